package app.player

/**
 * What a PlayerView is given to show (PlayerView.setModel); no caller reads a member of it.
 */
interface PlayerModel
