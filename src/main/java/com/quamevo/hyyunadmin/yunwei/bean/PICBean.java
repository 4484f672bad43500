/*
 * Holds one station picture value under info, in an inner (non-static) class.
 */
package com.quamevo.hyyunadmin.yunwei.bean;

import com.quamevo.hyyunadmin.admin.beans.BaseBean;

public class PICBean extends BaseBean {
    public PICInfo info;


    public class PICInfo {
        public String station_picture;
    }
}
