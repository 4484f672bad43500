/*
 * Serializable holder for one collector number. It has an empty constructor and a one-argument
 * constructor that sets the number directly; the getter and setter read and replace it.
 */
package com.quamevo.hyyunadmin.admin.beans;

import java.io.Serializable;

public class CollectorInfo implements Serializable {

    private String collector_num;

    public CollectorInfo() {
    }

    public CollectorInfo(String collector_num) {
        this.collector_num = collector_num;
    }

    public String getCollector_num() {
        return collector_num;
    }

    public void setCollector_num(String collector_num) {
        this.collector_num = collector_num;
    }
}
