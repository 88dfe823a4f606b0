/*
 * Exit choices for the pay wall: go on to login, or just leave.
 */
package app.paywall

enum class PayWallExitAction {
    LOGIN, EXIT
}
