/*
 * User record that serves as the request payload for register, login and checkCode and as the user
 * returned after login. userID has a getter but no setter, so callers read it from a deserialized
 * user, and only username of the request fields can be read back.
 */
package com.rallavio.network.bean;

public class NYUserInfo {
    private String userID;
    private String username;
    private String phone;
    private String nationCode;
    private String password;
    private String captcha;

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setNationCode(String nationCode) {
        this.nationCode = nationCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
