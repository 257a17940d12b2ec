/*
 * Payload for msg/welcome carrying only a user ID.
 */
package com.rallavio.network.bean;

public class SendWelcomeReq {
    private String userID;

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
