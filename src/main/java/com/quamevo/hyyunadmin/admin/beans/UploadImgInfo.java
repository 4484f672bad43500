/*
 * Extends BaseBean with an info object carrying a single station_picture string.
 */
package com.quamevo.hyyunadmin.admin.beans;

public class UploadImgInfo extends BaseBean {

    public InfoBean info;

    public static class InfoBean {

        public String station_picture;
    }
}
