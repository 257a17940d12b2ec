/*
 * Result of register and login: the session token and the user, read-only and filled by Gson.
 */
package com.rallavio.network.bean;

public class RegisterResponse {
    private String token;
    private NYUserInfo userInfo;

    public String getToken() {
        return token;
    }

    public NYUserInfo getUserInfo() {
        return userInfo;
    }
}
