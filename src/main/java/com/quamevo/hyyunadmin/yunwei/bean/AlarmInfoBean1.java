/*
 * Standalone response holder that declares status, info and msg itself instead of extending
 * BaseBean. Alarms are grouped by sn, and each group lists dev_id and index_desc pairs.
 */
package com.quamevo.hyyunadmin.yunwei.bean;

import java.util.List;

public class AlarmInfoBean1 {


    public int status;
    public InfoBean info;
    public String msg;

    public static class InfoBean {
        public List<AlarmInfo> alarm_info;

        public static class AlarmInfo {

            public String sn;
            public List<InfoListsBean> info_lists;

            public static class InfoListsBean {

                public String dev_id;
                public String index_desc;
            }
        }
    }
}
