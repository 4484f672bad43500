/*
 * Reply whose info holds three lists, status_list, user_name and manufactor, all sharing the
 * id-and-name StatusListBean shape.
 */
package com.quamevo.hyyunadmin.admin.beans;

import java.util.List;

public class TJBean extends  BaseBean {

    public InfoBean info;

    /**
     * Both nested classes are non-static, so each needs an outer instance to be created.
     */
    public  class InfoBean {
        public List<StatusListBean> status_list;
        public List<StatusListBean> user_name;
        public List<StatusListBean> manufactor;

        public class StatusListBean {
            public String id;
            public String name;
        }
    }
}
