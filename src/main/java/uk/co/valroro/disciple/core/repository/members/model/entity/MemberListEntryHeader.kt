/*
 * Just two constants; with no fields, each is known only by its name.
 */
package uk.co.valroro.disciple.core.repository.members.model.entity

/**
 * The two header rows of a member list; their names are the headers' list ids.
 */
enum class MemberListEntryHeader {
    REQUEST_HEADER,
    MEMBERS_HEADER
}
