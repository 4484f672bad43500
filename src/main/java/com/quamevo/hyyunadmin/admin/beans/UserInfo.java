/*
 * A plain holder of three strings, user id, name and phone, with getters and setters. Serializable
 * lets it travel between screens as an Intent extra.
 */
package com.quamevo.hyyunadmin.admin.beans;

import java.io.Serializable;

/**
 * 添加电站流程中新添加的业主
 */
public class UserInfo implements Serializable {
    private String user_id;
    private String name;
    private String phone;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
