/*
 * Standalone response holder with its own status, info and msg. alarm_info is a list of lists, so
 * the JSON holds an array of arrays of alarm records, and every record field, is_bad included, is
 * a String.
 */
package com.quamevo.hyyunadmin.yunwei.bean;

import java.util.List;

public class AlarmInfoBean2 {



    public int status;
    public InfoBean info;
    public String msg;

    public static class InfoBean {
        public List<List<AlarmInfoBean>> alarm_info;

        /**
         * Inside this file the simple name AlarmInfoBean means this nested class and hides the
         * top-level AlarmInfoBean of the same package, so code here that needs the other one must
         * write its full name.
         */
        public static class AlarmInfoBean {

            public String id;
            public String user_id;
            public String store_id;
            public String type;
            public String dev_id;
            public String sn;
            public String rule_id;
            public String index;
            public String index_desc;
            public String value_num;
            public String is_bad;
            public String is_del;
            public String flag;
            public String modify_time;
            public String confirm;
        }
    }
}
