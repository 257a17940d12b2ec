/*
 * Wraps any request payload in one parameter field, so Gson serializes it under that key.
 */
package com.rallavio.network.bean;

/**
 * 请求体：参数放在parameter里
 */
public class BaseHttpRequest<T> {
    private T parameter;

    public void setParameter(T parameter) {
        this.parameter = parameter;
    }
}
