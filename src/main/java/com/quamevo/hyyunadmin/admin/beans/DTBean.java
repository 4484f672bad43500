/*
 * Reply whose info carries map_data, a list of entries with short field names. l and t are
 * doubles, ts is an int and the rest are strings.
 */
package com.quamevo.hyyunadmin.admin.beans;

import java.util.List;

public class DTBean extends BaseBean {

    public InfoBean info;

    public static class InfoBean {
        public List<MapDataBean> map_data;

        public static class MapDataBean {
            public String p;
            public String c;
            public double l;
            public String n;
            public String u;
            public String s;
            public double t;
            public String tx;
            public int ts;
        }
    }
}
