/*
 * Reply listing product makers in info.manufactorlists. Each Product is shown in a picker by its
 * manufacturers name and compared with other Products by id.
 */
package com.quamevo.hyyunadmin.admin.beans;

import com.quamevo.hyyunadmin.pickview.model.IPickerViewData;

import java.io.Serializable;
import java.util.List;

public class ProductInfo extends BaseBean {

    public ProductBean info;

    /**
     * ProductBean and Product are static nested classes, so a Product holds no enclosing instance.
     */
    public static class ProductBean {
        public List<ProductBean.Product> manufactorlists;
        public static class Product implements Serializable, IPickerViewData {
            public String manufacturers;
            public String version;
            public String type;
            public String rule_id;
            public String id;
            public String desc;

            @Override
            public String getPickerViewText() {
                return manufacturers;
            }

            @Override
            public boolean equals(Object obj) {
                // Equality looks only at id. For example, two Products with id 7 but different
                // versions or makers count as equal, and this is what List.contains and indexOf
                // use on these lists.
                Product products = (Product) obj;
                if (id.equals(products.id)) {
                    return true;
                } else {
                    return false;
                }

            }
        }
    }

}
