/*
 * Holds one inverter record: capacity, device id, record id, manufacturer, rule id and version,
 * all as strings, plus a boolean bd flag. Serializable lets the record be placed in an Intent or
 * Bundle extra and passed between screens.
 */
package com.quamevo.hyyunadmin.admin.beans;

import java.io.Serializable;

/**
 * 采集器下绑定的逆变器
 */
public class BdInverterInfo implements Serializable {
    private boolean bd;
    /**
     * Capacity is kept as text, so any numeric use must parse it and cope with empty or malformed
     * values.
     */
    private String capacity;
    private String dev_id;
    private String id;
    private String manufacturers;
    private String rule_id;
    private String version;

    public void setBd(boolean bd) {
        this.bd = bd;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getManufacturers() {
        return manufacturers;
    }

    public void setManufacturers(String manufacturers) {
        this.manufacturers = manufacturers;
    }

    public String getRule_id() {
        return rule_id;
    }

    public void setRule_id(String rule_id) {
        this.rule_id = rule_id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
