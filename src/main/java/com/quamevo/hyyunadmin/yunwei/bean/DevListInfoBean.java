/*
 * Plain data holder for a list of collectors, each with its own device list holding ids and power
 * figures, which are all Strings.
 */
package com.quamevo.hyyunadmin.yunwei.bean;

import com.quamevo.hyyunadmin.admin.beans.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Every nested class also implements Serializable, so the whole tree can go through Java
 * serialization; any new field whose type is not Serializable makes that throw
 * NotSerializableException.
 */
public class DevListInfoBean extends BaseBean implements Serializable {
    public List<InfoBean> info;

    public static class InfoBean implements Serializable {
        public CollectorBean collector;
        public List<DeviceListBean> device_list;

        public static class DeviceListBean implements Serializable {
            public String dev_id;
            public String device_id;
            public String curr_power;
            public String dev_power;
        }

        public static class CollectorBean implements Serializable {
            public String produce_time;
            public String equipment_type;
            public String card_num;
            public String card_supply;
            public String sn;
        }
    }
}
