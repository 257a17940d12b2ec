/*
 * Payload for the three tag list endpoints, carrying only a user ID.
 */
package com.rallavio.network.bean;

public class TagListReq {
    private String userID;

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
