/*
 * Lists data collectors, one text line per collector, made of a fixed label followed by that
 * collector's sn. A null list gives no rows, and each row's id is its position.
 */
package com.quamevo.hyyunadmin.admin.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.EditCollectorInfo;
import com.quamevo.hyyunadmin.utils.ViewHolderUtil;

import java.util.List;

public class CollectorListAdapter extends BaseAdapter {

    private List<EditCollectorInfo.InfoBean.CollectorListBean> collectorList;
    private Context context;

    public CollectorListAdapter(Context context, List<EditCollectorInfo.InfoBean.CollectorListBean> collectorList) {
        this.context = context;
        this.collectorList = collectorList;
    }
    @Override
    public int getCount() {
        // A null list counts as empty.
        return collectorList != null ? collectorList.size() : 0;
    }

    @Override
    public EditCollectorInfo.InfoBean.CollectorListBean getItem(int position) {
        return collectorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final EditCollectorInfo.InfoBean.CollectorListBean collectorInfoList = getItem(position);
        if (convertView == null) {
            // A recycled row view is reused as it is, since only its single text field changes.
            convertView = View.inflate(context, R.layout.lv_collector_list, null);
        }
        TextView tv_name = ViewHolderUtil.get(convertView, R.id.tv_name);
        // A null sn shows as the literal text "null" after the label.
        tv_name.setText("数据采集器编码："+collectorInfoList.sn);

        return convertView;
    }

}
