/*
 * Lists the five kinds of membership change a MemberEvent can report.
 */
package app.inapp.event

enum class MemberEventType {
    JOIN, LEAVE, CANCEL, ACCEPT, DECLINE
}
