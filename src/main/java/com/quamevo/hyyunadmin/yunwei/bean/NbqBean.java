/*
 * Plain data holder for a list of device records holding ids, owner, model, power, capacity and
 * coordinates, nearly all as Strings.
 */
package com.quamevo.hyyunadmin.yunwei.bean;

import com.google.gson.annotations.SerializedName;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;

import java.util.List;

public class NbqBean extends BaseBean {


    public List<InfoBean> info;

    public static class InfoBean {
        public String id;
        public String user_id;
        public String store_id;
        public String type;
        public String version;
        public String manufacturers;
        public String dev_id;
        public String sn;
        public String rule_id;
        /**
         * The JSON key status is read into statusX, and its value must be numeric because the
         * field is an int; dropping the annotation would make Gson look for the key statusX
         * instead.
         */
        @SerializedName("status")
        public int statusX;
        public String is_confirm;
        public String is_del;
        public String curr_power;
        public String all_power;
        public String capacity;
        public String curr_capacity;
        public String longitude;
        public String latitude;
    }
}
