/*
 * Lookups compare the lower-case value, not the constant name, so getByName("FRIEND") finds no
 * match and gives NO_RELATION, while getByName("friend") gives FRIEND.
 */
package uk.co.valroro.disciple.core.kernel.model.value

/**
 * How the viewer stands to another user, by the server's relationship name.
 */
enum class Relationship(val value: String) {
    SELF("self"),
    FRIEND("friend"),
    NO_RELATION("no_relation"),
    OUTGOING_FRIEND_REQUEST("outgoing_friend_request"),
    INCOMING_FRIEND_REQUEST("incoming_friend_request");

    companion object {
        /**
         * Any name that matches no value falls back to NO_RELATION.
         */
        fun getByName(name: String): Relationship = values().firstOrNull { it.value == name } ?: NO_RELATION
    }
}
