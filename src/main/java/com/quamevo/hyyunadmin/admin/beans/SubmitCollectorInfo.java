package com.quamevo.hyyunadmin.admin.beans;

import java.util.List;

/**
 * Like SubmitBeanInfo, but adds id, store_id and old_sn next to sn, with the same DeviceListsBean
 * device list.
 */
public class SubmitCollectorInfo {
    public String id;
    public String type;
    public String store_id;
    public String sn;
    public String old_sn;

    public List<DeviceListsBean> device_lists;
}
