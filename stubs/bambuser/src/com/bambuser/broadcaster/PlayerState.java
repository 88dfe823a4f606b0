// Stands in for the Bambuser broadcaster/player SDK (com.bambuser.broadcaster), a live video broadcasting
// service that no registry serves: only the members the live screens call; nothing is captured, sent or played.
package com.bambuser.broadcaster;

public enum PlayerState {
    CONSTRUCTION, LOADING, BUFFERING, PLAYING, PAUSED, COMPLETED, ERROR, CLOSED
}
