/*
 * Payload for tag/add naming the new word and the user who adds it.
 */
package com.rallavio.network.bean;

public class NewWordReq {
    private String word;
    private String userID;

    public void setWord(String word) {
        this.word = word;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
