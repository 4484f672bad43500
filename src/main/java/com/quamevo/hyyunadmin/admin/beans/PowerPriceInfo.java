/*
 * Reply listing grid prices. It declares its own status and msg rather than extending BaseBean.
 */
package com.quamevo.hyyunadmin.admin.beans;

import com.quamevo.hyyunadmin.pickview.model.IPickerViewData;

import java.util.List;

public class PowerPriceInfo {

    public int status;
    public String msg;
    public InfoBean info;

    public static class InfoBean {
        public List<ElectrovalencyInfoBean> electrovalency_info;

        public static class ElectrovalencyInfoBean implements IPickerViewData {
            public String internetprice;

            /**
             * Picker rows are labelled by the internetprice string itself, so the shown text is
             * exactly the price value received.
             */
            @Override
            public String getPickerViewText() {
                return  internetprice;
            }
        }
    }
}
