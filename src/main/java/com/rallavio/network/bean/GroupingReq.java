/*
 * Payload for tag/grouping naming the tag and the user.
 */
package com.rallavio.network.bean;

public class GroupingReq {
    private String tag;
    private String userID;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
