/*
 * Holds one device's basic details together with collect_end_time, beside a separate debug holder.
 */
package com.quamevo.hyyunadmin.yunwei.bean;

import com.quamevo.hyyunadmin.admin.beans.BaseBean;

public class NbqInfoBean extends BaseBean {


    public InfoBean info;

    public static class InfoBean {
        public DevInfoBean devInfo;
        public String collect_end_time;

        public static class DevInfoBean {

            public String id;
            public String dev_id;
            public String sn;
            public String manufacturers;
            public String capacity;
            public String version;
        }
    }

    /**
     * DebugBean is not referenced by any field of NbqInfoBean, and because its info is typed
     * Object, any JSON shape can be read into it.
     */
    public static class DebugBean {
        public Object info;
    }
}
