/*
 * Which screen the pay wall shows: the on-hold account notice or the product list.
 */
package app.paywall

enum class PayWallState {
    ON_HOLD, LIST
}
