/*
 * Payload for tag/search carrying the query text and the searching user's ID.
 */
package com.rallavio.network.bean;

public class SearchTagsReq {
    private String query;
    private String userID;

    public void setQuery(String query) {
        this.query = query;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
