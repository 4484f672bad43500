package com.quamevo.hyyunadmin.admin.beans;

import java.util.List;

/**
 * Holds info.converterList, a list of converters carrying id, sn, device, store, user, capacity
 * and product fields. It does not extend BaseBean.
 */
public class EditInverterList {

    public InfoBean info;

    public static class InfoBean {
        public List<ConverterListBean> converterList;

        public static class ConverterListBean {
            public String id;
            public String version;
            public String rule_id;
            public String manufacturers;
            public String sn;
            /**
             * type is declared Object rather than String, so it accepts any value shape and
             * callers must check its runtime type before casting.
             */
            public Object type;
            public String dev_id;
            public String store_id;
            public String capacity;
            public String user_id;
        }
    }
}
