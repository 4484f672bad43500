/*
 * Reply listing regions with id, name, parent_id, level, zoom, sort_order and coordinates. Every
 * field is a String, so callers must parse any numbers themselves.
 */
package com.quamevo.hyyunadmin.admin.beans;

import java.io.Serializable;
import java.util.List;

public class AreaBean extends BaseBean implements Serializable {

    public InfoBean info;

    /**
     * InfoBean and RegionListBean are non-static inner classes, so each instance is bound to an
     * enclosing object and cannot be created directly without one.
     */
    public class InfoBean implements Serializable {
        public List<RegionListBean> region_list;

        public class RegionListBean implements Serializable {
            public String region_id;
            public String latitude;
            public String region_name;
            public String parent_id;
            public String level;
            public String zoom;
            public String sort_order;
            public String longitude;
        }
    }
}
