package com.quamevo.hyyunadmin.admin.beans;

/**
 * Reply whose info.index_info holds summary figures. Current power and installed capacity arrive
 * both as floats and as ready-made text, while capacity and earnings arrive only as strings.
 */
public class Bean1 extends BaseBean {
   public InfoBean info;

    public static class InfoBean {
        public IndexInfoBean index_info;

        public static class IndexInfoBean {
            public float current_power;
            public String current_power_text;
            public float installedcapacity;
            public String installedcapacity_text;
            public String current_capacity;
            public String current_earning;
            public String accumulate_capacity;
            public String accumulative_earning;
        }
    }
}
