/*
 * Feeds a list widget one row per alarm group. The row title shows the group's sn, and an inner
 * ListView lists the group's info_lists entries through AlarmItemAdapter. Each group brings its
 * own inner list, and this outer adapter only wires the two together on each bind.
 */
package com.quamevo.hyyunadmin.yunwei.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.utils.ViewHolderUtil;
import com.quamevo.hyyunadmin.yunwei.bean.AlarmInfoBean1;

import java.util.List;

public class AlarmAdapter1 extends BaseAdapter {

    private Context context;
    private List<AlarmInfoBean1.InfoBean.AlarmInfo> alarm_infos;

    public AlarmAdapter1(Context context, List<AlarmInfoBean1.InfoBean.AlarmInfo> alarm_infos) {

        this.context = context;
        this.alarm_infos = alarm_infos;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the adapter may be built before data is loaded.
        return alarm_infos != null ? alarm_infos.size() : 0;
    }

    @Override
    public AlarmInfoBean1.InfoBean.AlarmInfo getItem(int position) {

        return alarm_infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AlarmInfoBean1.InfoBean.AlarmInfo alarmInfo = getItem(position);

        if (convertView == null) {
            // A fresh row is inflated only when no recycled view is supplied. A recycled row still
            // holds its old inner adapter until that adapter is replaced below.
            convertView = View.inflate(context, R.layout.lv_alarm_list1, null);
        }

        TextView tv_name = ViewHolderUtil.get(convertView, R.id.tv_name);
        ListView lv_item= ViewHolderUtil.get(convertView, R.id.lv_item);
        tv_name.setText("采集器-" + alarmInfo.sn);
        // A new inner adapter is made on every bind, so a recycled row never shows the previous
        // group's entries. A null info_lists gives an empty inner list, because AlarmItemAdapter
        // counts null as zero rows.
        lv_item.setAdapter(new AlarmItemAdapter(context,alarmInfo.info_lists));
        return convertView;
    }
}
