/*
 * Lists YezhuListBean entries from YzInfoBean by name, one text row each. Each row reuses the
 * recycled view when the list widget passes one and inflates the row layout otherwise.
 */
package com.quamevo.hyyunadmin.admin.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.YzInfoBean;
import com.quamevo.hyyunadmin.utils.ViewHolderUtil;

import java.util.List;

public class YzListAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes made by the caller appear after the next redraw. Null counts
     * as an empty list.
     */
    private List<YzInfoBean.InfoBean.YezhuListBean> yezhu_list;
    private Context context;

    public YzListAdapter(Context context, List<YzInfoBean.InfoBean.YezhuListBean> yezhu_list) {
        this.yezhu_list = yezhu_list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return yezhu_list != null?yezhu_list.size():0;
    }

    @Override
    public YzInfoBean.InfoBean.YezhuListBean getItem(int position) {
        return yezhu_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and change if entries move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YzInfoBean.InfoBean.YezhuListBean yezhuListBean = getItem(position);
        if(convertView == null){
            convertView = View.inflate(context, R.layout.lv_country_list,null);
        }
        // The name goes into tv_country_name and is rewritten on every call, so a recycled row
        // always shows the current entry.
        TextView tv_type = ViewHolderUtil.get(convertView,R.id.tv_country_name);
        tv_type.setText(yezhuListBean.name);
        return convertView;
    }
}
