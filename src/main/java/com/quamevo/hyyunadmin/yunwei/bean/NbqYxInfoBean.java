/*
 * Holds a collection end time and a list of indexed readings. Unlike the other fields, is_bad is
 * an int, and the bad and ok times come with each reading.
 */
package com.quamevo.hyyunadmin.yunwei.bean;

import com.quamevo.hyyunadmin.admin.beans.BaseBean;

import java.util.List;

public class NbqYxInfoBean extends BaseBean {


    public InfoBean info;

    public static class InfoBean {
        public String collect_end_time;
        public List<YxInfoBean> yx_info;

        public static class YxInfoBean {

            public String index;
            public String index_desc;
            public String value_num;
            public String index_unit;
            public int is_bad;
            public String bad_time;
            public String ok_time;
        }
    }
}
