/*
 * Reply whose info holds two region lists, area0 and area1, both using the id-and-name Area0Bean
 * shape.
 */
package com.quamevo.hyyunadmin.admin.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiqvBean extends  BaseBean implements Serializable{

    public InfoBean info;
    public  class InfoBean implements Serializable {
        /**
         * Both lists start as empty ArrayLists, so a freshly built InfoBean has neither list null
         * until something assigns over them.
         */
        public List<Area0Bean> area0=new ArrayList<>();
        public List<Area0Bean> area1=new ArrayList<>();

    }

    /**
     * Area0Bean is an inner class of DiqvBean itself, not of InfoBean, so creating one needs a
     * DiqvBean instance.
     */
    public class Area0Bean implements Serializable {
        public String region_id;
        public String region_name;
    }
}
