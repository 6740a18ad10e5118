package com.cytalor.cleanwater.widget;

/**
 * EventBus message to the tuner: code 1 starts listening, code 2 stops it.
 */
public class MessageEvent {
    /**
     * Final, so every subscriber receiving the same event sees the same code.
     */
    private final int code;

    public MessageEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
