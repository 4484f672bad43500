/*
 * Plain data holder for a paged alarm-list response: info wraps alarm_info, whose entries give the
 * device id, serial, index and description.
 */
package com.quamevo.hyyunadmin.yunwei.bean;

import com.quamevo.hyyunadmin.admin.beans.BaseBean;

import java.util.List;

public class AlarmInfoBean extends BaseBean {


    public InfoBean info;

    public static class InfoBean {
        public List<AlarmInfo> alarm_info;

        public static class AlarmInfo {
            public String dev_id;
            public String sn;
            public String index;
            public String index_desc;
        }
    }
}
