/*
 * Extends BaseBean with an info object carrying a single picture_file string.
 */
package com.quamevo.hyyunadmin.admin.beans;

public class UploadImgBean extends BaseBean {

    public InfoBean info;

    public static class InfoBean {

        public String picture_file;
    }
}
