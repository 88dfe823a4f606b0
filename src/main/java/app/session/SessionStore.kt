package app.session

import app.music.MusicRepository

/**
 * The session's store that AppModule.createSessionStore builds over the music repository; no
 * caller reads a member yet.
 */
class SessionStore(val musicRepository: MusicRepository)
