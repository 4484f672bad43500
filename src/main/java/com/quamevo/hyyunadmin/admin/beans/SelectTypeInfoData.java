/*
 * Reply whose info supplies filter choices: a region block plus lists of owners, statuses, makers
 * and labels. Each list entry carries an is_select flag holding its selection state.
 */
package com.quamevo.hyyunadmin.admin.beans;

import java.util.List;

public class SelectTypeInfoData extends  BaseBean {

    public InfoBean info;

    public static class InfoBean {
        public RegionBean region;
        public List<YezhuListBean> yezhu_list;
        public List<StatusListBean> status_list;
        public List<ManufactorListBean> manufactor_list;
        public List<LabelListBean> label_list;

        public static class RegionBean {
            /**
             * level is a String. Next to it sit four fixed slots, l1 to l4, each a separate class
             * with the same id-and-name shape, and region_list holds the choices.
             */
            public String level;
            public L1Bean l1;
            public L2Bean l2;
            public L3Bean l3;
            public L4Bean l4;

           public List<RegionListBean> region_list;

            public static class L2Bean {
                public String region_id;
                public String region_name;
            }

            public static class RegionListBean {
                public String region_id;
                public String region_name;
            }

            public static class L3Bean {
                public String region_id;
                public String region_name;
            }
            public static class L4Bean {
                public String region_id;
                public String region_name;
            }
            public static class L1Bean {
                public String region_id;
                public String region_name;
            }
        }

        public static class YezhuListBean {
            /**
             * is_select defaults to false when not set, here and in the other list entry types.
             */
            public boolean is_select;
            public String id;
            public String name;
        }

        public static class StatusListBean {
            public boolean is_select;
            public String id;
            public String name;
        }

        /**
         * Makers have no id field, so a maker choice can only be matched by its name.
         */
        public static class ManufactorListBean {
            public boolean is_select;
            public String name;
        }

        public static class LabelListBean {
            public boolean is_select;
            public String id;
            public String name;
        }
    }
}
