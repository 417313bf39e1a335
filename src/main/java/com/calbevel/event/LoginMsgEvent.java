/*
 * Immutable carrier of one message string for EventBus posts; LoginActivity compares it with
 * Constance.LOGINSUCCESS.
 */
package com.calbevel.event;

/**
 * EventBus 登录消息
 */
public class LoginMsgEvent {
    private String msg;

    public LoginMsgEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
