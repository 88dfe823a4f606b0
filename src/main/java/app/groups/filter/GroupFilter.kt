/*
 * Enumerates the two orderings a group list can be filtered by.
 */
package app.groups.filter

enum class GroupFilter {
    HOTTEST,
    LATEST
}
