/*
 * Plain data holder for an alarm-detail response: info is a list of per-index records with
 * description, unit, value, bad and ok times, and an int is_bad flag.
 */
package com.quamevo.hyyunadmin.yunwei.bean;

import com.quamevo.hyyunadmin.admin.beans.BaseBean;

import java.util.List;

public class AlarmDetailInfoBean extends BaseBean {
    public List<InfoBean> info;

    public static class InfoBean {
        public String index;
        public String index_desc;
        public String index_unit;

        public String bad_time;
        public String value_num;
        public String ok_time;
        public int is_bad;


    }
}
