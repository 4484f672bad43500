/*
 * Reply whose info is one product record with id, version, rule_id, maker, type, desc and
 * capacity. NiBianqiInfo is a non-static inner class and needs an outer instance.
 */
package com.quamevo.hyyunadmin.admin.beans;

public class NiBianqiBeanInfo extends BaseBean{

    public NiBianqiInfo info;

    public  class NiBianqiInfo {
        public String id;
        public String version;
        public String rule_id;
        public String manufacturers;
        public String type;
        public String desc;
        public String capacity;

    }
}
