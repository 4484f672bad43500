/*
 * Holds one series for current_power: xdata and ydata.datavalue are two separate String lists, and
 * nothing here ties their lengths together. Each level is an inner class that needs an enclosing
 * instance.
 */
package com.quamevo.hyyunadmin.yunwei.bean;

import com.quamevo.hyyunadmin.admin.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class TJBean extends BaseBean {
    public InfoBean info;


    public class InfoBean {
        public CurrentPowerBean current_power;

        public class CurrentPowerBean {
            public YdataBean ydata;
            public List<String> xdata;

            public class YdataBean {
                public List<String> datavalue = new ArrayList<>();
            }
        }
    }
}
