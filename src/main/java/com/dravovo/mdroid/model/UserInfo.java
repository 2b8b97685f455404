/*
 * A Bmob row holding a numeric user id and a phone number. It implements Serializable, so it can
 * be placed in Intent extras.
 */
package com.dravovo.mdroid.model;

import java.io.Serializable;

import cn.bmob.v3.BmobObject;

/**
 * 用户信息，同时是登录用的Bmob用户表。userId为空表示未登录
 */
public class UserInfo extends BmobObject implements Serializable {

    /**
     * A boxed Integer, so an id that was never set stays null rather than 0.
     */
    private Integer userId;
    private String phone;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
