/*
 * Response of tag/grouping; statusCode stays 0 if the field is absent.
 */
package com.rallavio.network.bean;

/**
 * 组群结果：1正在组群，2加入群总数超限，3单个主题加入群总数超限，4已退出该主题群
 */
public class GroupingResp {
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }
}
