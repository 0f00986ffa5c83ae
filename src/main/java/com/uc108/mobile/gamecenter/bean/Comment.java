/*
 * Gson model of one comment: its author, text, time, area and nested replies of the same type.
 * Identity rests on id alone, because equals and hashCode read only that field. Two instances with
 * the same id are therefore equal in collections such as HashSet or List.contains, even when their
 * other fields differ.
 */
package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One comment (or reply) on a game or a news item, as listed by api/pl/getlist. Two comments are
 * the same when their ids are equal, which is how a fetched page is de-duplicated against the
 * list already shown.
 */
public class Comment implements Serializable {
    /**
     * The only field used by equality and the hash code. Changing it with setId while the object
     * sits in a hash set leaves it filed under its old hash.
     */
    @SerializedName("ID")
    private String id; // 评论编号
    @SerializedName("UserID")
    private int userId; // 用户编号
    @SerializedName("UserName")
    private String userName; // 用户昵称
    @SerializedName("HeadImg")
    private String headImg; // 头像
    @SerializedName("HeadFrameUrl")
    private String headFrameUrl; // 头像框
    @SerializedName("Content")
    private String content; // 评论内容
    /**
     * A boxed Long, so it stays null when Time is missing from the JSON.
     */
    @SerializedName("Time")
    private Long time; // 评论时间
    @SerializedName("Area")
    private String area; // 地区
    /**
     * Replies are Comment objects too, so they use the same id-based equality. This is null when
     * ListReply is missing.
     */
    @SerializedName("ListReply")
    private List<Comment> listReply; // 回复列表

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHeadFrameUrl() {
        return headFrameUrl;
    }

    public void setHeadFrameUrl(String headFrameUrl) {
        this.headFrameUrl = headFrameUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public List<Comment> getListReply() {
        return listReply;
    }

    public void setListReply(List<Comment> listReply) {
        this.listReply = listReply;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A null o fails this test and gives false; subclasses pass it.
        if (!(o instanceof Comment)) {
            return false;
        }
        Comment other = (Comment) o;
        // Two comments that both have a null id count as equal.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
