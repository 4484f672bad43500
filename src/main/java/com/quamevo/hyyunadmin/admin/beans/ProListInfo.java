/*
 * Reply whose info is a list of stores, each an id and a name.
 */
package com.quamevo.hyyunadmin.admin.beans;

import java.util.List;

public class ProListInfo extends BaseBean {

    public List<InfoBean> info;

    public static class InfoBean {
        public String store_id;
        public String store_name;
    }
}
