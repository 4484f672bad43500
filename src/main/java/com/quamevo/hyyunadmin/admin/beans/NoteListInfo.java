/*
 * Reply whose info is a list of notes, each with time, content, id, and the author's names and
 * avatar.
 */
package com.quamevo.hyyunadmin.admin.beans;

import java.util.List;

public class NoteListInfo extends BaseBean {

    public List<InfoBean> info;

    public static class InfoBean {
        public String add_time;
        public String content;
        /**
         * deletable is an int flag that stays 0 unless set.
         */
        public int deletable;
        public String id;
        public String headimgurl;
        public String real_name;
        public String admin_name;
    }
}
