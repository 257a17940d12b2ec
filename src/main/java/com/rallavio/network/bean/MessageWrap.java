/*
 * Immutable text message; getInstance returns a new wrapper on every call, not a shared one.
 */
package com.rallavio.network.bean;

/**
 * EventBus消息
 */
public class MessageWrap {
    public final String message;

    private MessageWrap(String message) {
        this.message = message;
    }

    public static MessageWrap getInstance(String message) {
        return new MessageWrap(message);
    }
}
