/*
 * Reply whose info gives the station total in all plus state1 to state5, all as strings.
 */
package com.quamevo.hyyunadmin.admin.beans;

public class PowerSizeDataBean extends BaseBean {

    public InfoBean info;

    public static class InfoBean {
        public String all;
        // 各状态下的电站数量
        public String state1;
        public String state2;
        public String state3;
        public String state4;
        public String state5;
    }
}
