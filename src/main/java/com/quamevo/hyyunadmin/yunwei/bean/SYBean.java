/*
 * Holds five summary figures for power, capacity and earnings under info.index_info, all as
 * Strings, so any arithmetic needs parsing first.
 */
package com.quamevo.hyyunadmin.yunwei.bean;

import com.quamevo.hyyunadmin.admin.beans.BaseBean;

public class SYBean extends BaseBean {
    public InfoBean info;

    public static class InfoBean {
        public IndexInfoBean index_info;

        public static class IndexInfoBean {
            public String current_power;
            public String current_capacity;
            public String accumulate_capacity;
            public String current_earning;
            public String accumulative_earning;
        }
    }
}
