/*
 * Selects what bindThreeDotsMenu does: hide the dots, show them, or show them with a profile menu.
 */
package app.actionbar

enum class ThreeDotsMode {
    NONE, FRIEND_PROFILE, USER_PROFILE, WEB_VIEW
}
