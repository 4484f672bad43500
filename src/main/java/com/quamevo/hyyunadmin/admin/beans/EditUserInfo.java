package com.quamevo.hyyunadmin.admin.beans;

public class EditUserInfo extends  BaseBean {

    public InfoBean info;

    /**
     * Editable user fields: real name and phone, both kept as strings.
     */
    public static class InfoBean {
        public String realname;
        public String phone;
    }
}
