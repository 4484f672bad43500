/*
 * Serializable BaseBean subclass whose info field is a list of version records made of string
 * fields.
 */
package com.quamevo.hyyunadmin.admin.beans;

import java.io.Serializable;
import java.util.List;

public class VersionHistoryListInfo extends BaseBean implements Serializable {

    public List<InfoBean> info;

    public static class InfoBean implements Serializable {

        public String type;
        public String version;
        public String add_time;
        public String publish_time;
        public String version_id;
        /**
         * Per-record list of strings, separate from the outer info list.
         */
        public List<String> info;
    }
}
