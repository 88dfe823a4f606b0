package app.invite

/** to be used for showing appropriate view on invite link display itself*/
enum class InviteLinkState {
    /**
     * COPY means the link can be used; RETRY reloads on the next copy or share.
     */
    LOADING, RETRY, COPY
}
