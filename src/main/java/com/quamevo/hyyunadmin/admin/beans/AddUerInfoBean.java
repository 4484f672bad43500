/*
 * Reply that carries the shared status and msg plus an info object holding only a userid.
 */
package com.quamevo.hyyunadmin.admin.beans;

public class AddUerInfoBean extends  BaseBean{
    public InfoBean info;

    public static class InfoBean {
        public String userid;
    }
}
