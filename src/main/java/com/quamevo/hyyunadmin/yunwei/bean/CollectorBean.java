/*
 * Holds a list of collector serial numbers under info. InfoBean and CollectorInfo are inner, not
 * static, classes, so creating one in code needs an enclosing instance.
 */
package com.quamevo.hyyunadmin.yunwei.bean;

import com.quamevo.hyyunadmin.admin.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class CollectorBean extends BaseBean {
    public InfoBean info;

    public class InfoBean {
        /**
         * The list starts as an empty ArrayList whenever InfoBean is constructed, so code that
         * builds one itself never sees null here.
         */
        public List<CollectorInfo> collectorList = new ArrayList<>();
    }

    public class CollectorInfo {
        public String sn;
    }

}
