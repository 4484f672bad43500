/*
 * Reply whose info holds region_list, a list of regions, each reduced to an id and a name.
 */
package com.quamevo.hyyunadmin.admin.beans;

import java.util.List;

public class AreaAllInfoBean extends BaseBean {

    public InfoBean info;


    public static class InfoBean {
        public List<RegionListBean> region_list;

        public static class RegionListBean {
            public String region_id;
            public String region_name;
        }
    }
}
