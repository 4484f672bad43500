/*
 * Holds info.versnum, a list of product versions shown in a picker by their version string. It
 * does not extend BaseBean.
 */
package com.quamevo.hyyunadmin.admin.beans;

import com.quamevo.hyyunadmin.pickview.model.IPickerViewData;

import java.io.Serializable;
import java.util.List;

public class ProductVersionInfo {

    public ProductVersionBean info;

    public static class ProductVersionBean {
        public List<ProductVersionBean.ProductVersion> versnum;
        /**
         * Unlike Product, ProductVersion keeps Object's equals, so two entries match only when
         * they are the same instance.
         */
        public static class ProductVersion implements Serializable, IPickerViewData {
            public String id;
            public String version;
            public String rule_id;
            public String manufacturers;
            public String type;
            public String desc;

            @Override
            public String getPickerViewText() {
                return version;
            }
        }
    }
}
