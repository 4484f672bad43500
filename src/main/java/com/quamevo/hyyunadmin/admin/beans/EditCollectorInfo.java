package com.quamevo.hyyunadmin.admin.beans;

import java.util.List;

/**
 * Holds info.collectorList, a list of collectors, each with an id and an sn. It has no status or
 * msg because it does not extend BaseBean.
 */
public class EditCollectorInfo {

    public InfoBean info;

    public static class InfoBean {
        public List<CollectorListBean> collectorList;

        public static class CollectorListBean {
            public String id;
            public String sn;
        }
    }
}
