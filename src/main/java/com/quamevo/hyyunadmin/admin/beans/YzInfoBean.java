/*
 * BaseBean subclass whose info object holds yezhu_list, a list of entries that each carry an id
 * and a name.
 */
package com.quamevo.hyyunadmin.admin.beans;

import java.util.List;

public class YzInfoBean extends BaseBean {

    public InfoBean info;

    public static class InfoBean {

        public List<YezhuListBean> yezhu_list;

        public static class YezhuListBean {
            public String id;
            public String name;
        }
    }
}
