/*
 * Groups a type, sn and collector_id with a list of DeviceInfo records rather than
 * DeviceListsBean.
 */
package com.quamevo.hyyunadmin.admin.beans;

import java.util.List;

public class UpCollectorInfo {

    public String type;
    public String sn;
    public String collector_id;
    public List<DeviceInfo> device_lists;

}
