/*
 * Uses the same two-level row layout as the group alarm list, but its data is a list of lists.
 * Each inner list is one group of alarm entries, drawn as one outer row whose inner ListView is
 * driven by AlarmItemAdapter2. Only the sn of a group's first entry is shown in the row title.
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
import com.quamevo.hyyunadmin.yunwei.bean.AlarmInfoBean2;

import java.util.List;

public class AlarmAdapter2 extends BaseAdapter {

    private Context context;
    private List<List<AlarmInfoBean2.InfoBean.AlarmInfoBean>> alarm_infos;

    public AlarmAdapter2(Context context, List<List<AlarmInfoBean2.InfoBean.AlarmInfoBean>> alarm_infos) {

        this.context = context;
        this.alarm_infos = alarm_infos;
    }

    @Override
    public int getCount() {
        // A null outer list gives zero rows rather than a crash.
        return alarm_infos != null ? alarm_infos.size() : 0;
    }

    @Override
    public List<AlarmInfoBean2.InfoBean.AlarmInfoBean> getItem(int position) {

        return alarm_infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        List<AlarmInfoBean2.InfoBean.AlarmInfoBean> alarmInfo = getItem(position);

        if (convertView == null) {
            // A row is inflated only without a recycled view; the title and the inner adapter are
            // both reset below on each bind.
            convertView = View.inflate(context, R.layout.lv_alarm_list1, null);
        }

        TextView tv_name = ViewHolderUtil.get(convertView, R.id.tv_name);
        ListView lv_item= ViewHolderUtil.get(convertView, R.id.lv_item);
        // This reads the sn of entry 0, so each inner list must hold at least one entry. An empty
        // group throws IndexOutOfBoundsException here.
        tv_name.setText("采集器-" + alarmInfo.get(0).sn);
        // Replacing the inner adapter on each bind keeps a recycled row from showing the previous
        // group's entries.
        lv_item.setAdapter(new AlarmItemAdapter2(context,alarmInfo));
        return convertView;
    }
}
