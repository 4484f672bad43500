/*
 * Reply whose info gives an app build's version code, download path and release time, all as
 * strings.
 */
package com.quamevo.hyyunadmin.admin.beans;

public class ServiceVersionInfo extends BaseBean {

    public InfoBean info;

    public static class InfoBean {
        public String version_code;
        public String app_download_path;
        public String release_time;
    }
}
