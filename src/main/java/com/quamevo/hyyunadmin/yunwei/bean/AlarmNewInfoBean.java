/*
 * Plain data holder in which each info entry pairs one collector, known only by its sn, with the
 * devices under it. warning_count is kept as a String.
 */
package com.quamevo.hyyunadmin.yunwei.bean;

import com.quamevo.hyyunadmin.admin.beans.BaseBean;

import java.util.List;

public class AlarmNewInfoBean extends BaseBean {
    public List<InfoBean> info;

    public static class InfoBean {
        public CollectorBean collector;
        public List<DeviceListBean> device_list;

        public static class DeviceListBean {
            public String device_id;
            public String dev_id;
            public String type;
            public String sn;
            public String warning_count;
        }

        /**
         * This nested CollectorBean hides the top-level CollectorBean of the same package inside
         * this file.
         */
        public static class CollectorBean {
            public String sn;
        }
    }
}
