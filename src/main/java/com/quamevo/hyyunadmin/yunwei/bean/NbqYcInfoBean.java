/*
 * Holds a collection end time and a list of indexed readings, each with its description, value and
 * unit kept as Strings.
 */
package com.quamevo.hyyunadmin.yunwei.bean;

import com.quamevo.hyyunadmin.admin.beans.BaseBean;

import java.util.List;

public class NbqYcInfoBean extends BaseBean {


    public InfoBean info;

    public static class InfoBean {
        public String collect_end_time;
        public List<YcInfoBean> yc_info;

        public static class YcInfoBean {

            public String index;
            public String index_desc;
            public String value_num;
            public String index_unit;
        }
    }
}
