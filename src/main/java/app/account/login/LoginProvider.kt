/*
 * Enumerates three login sources, email, facebook and gmail, as enum constants.
 */
package app.account.login

enum class LoginProvider {
    email, facebook, gmail
}
