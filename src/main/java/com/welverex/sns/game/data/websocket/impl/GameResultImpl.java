package com.welverex.sns.game.data.websocket.impl;

/**
 * A game server message whose payload is under "message".
 */
public class GameResultImpl<T> {
    /**
     * T is the payload's type, and getMessage returns the payload exactly as it is held.
     */
    private T message;

    public T getMessage() {
        return message;
    }
}
