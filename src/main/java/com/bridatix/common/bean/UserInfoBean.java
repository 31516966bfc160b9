/*
 * Stores the signed-in user's profile as plain strings behind getters and setters. The jwt field
 * can be set, but this class has no getter for it.
 */
package com.bridatix.common.bean;

/**
 * The signed-in user's profile.
 */
public class UserInfoBean {
    private String id;
    private String nickname;
    private String avatar;
    private String jwt;
    private String vipName;
    /**
     * Kept as text; nothing here parses or compares it, so its format is whatever the caller
     * stores.
     */
    private String vipEndTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }
}
