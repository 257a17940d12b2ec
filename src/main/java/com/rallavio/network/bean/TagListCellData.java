/*
 * One row of a tag list, filled by Gson from the list endpoints or built by DataServer. Both
 * statuses default to 0, which SearchTagAdapter treats like any value other than 1, as an off
 * icon.
 */
package com.rallavio.network.bean;

/**
 * 主题列表的一行：主题、收藏状态(1已收藏)、组群状态(1正在组群)
 */
public class TagListCellData {
    private String tag;
    private int favorStatus;
    private int groupStatus;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getFavorStatus() {
        return favorStatus;
    }

    public void setFavorStatus(int favorStatus) {
        this.favorStatus = favorStatus;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }
}
