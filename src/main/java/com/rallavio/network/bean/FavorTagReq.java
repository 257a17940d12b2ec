/*
 * Payload for tag/favor. Gson sends all three fields, so an unset cmd goes out as 0, the cancel
 * action.
 */
package com.rallavio.network.bean;

/**
 * 收藏请求：cmd 1收藏，0取消收藏
 */
public class FavorTagReq {
    private int cmd;
    private String tag;
    private String userID;

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
