package app.player

/**
 * The player's session as the component injects it into MediaPlayerService3 (its presenter field);
 * no caller reads a member of it.
 */
interface PlayerSession
