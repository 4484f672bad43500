package com.quamevo.hyyunadmin.admin.beans;

import java.util.List;

/**
 * Groups a type and sn with a list of DeviceListsBean devices; it carries no status or msg.
 */
public class SubmitBeanInfo {
    public String type;
    public String sn;

    public List<DeviceListsBean> device_lists;
}
