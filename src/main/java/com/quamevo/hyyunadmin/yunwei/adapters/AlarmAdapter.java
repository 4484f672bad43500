/*
 * Feeds a list widget one row per alarm record, each showing a device label built from dev_id and
 * sn above the record's index_desc text. The list is held exactly as passed in and is not copied,
 * so after changing it the caller must call notifyDataSetChanged.
 */
package com.quamevo.hyyunadmin.yunwei.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.utils.ViewHolderUtil;
import com.quamevo.hyyunadmin.yunwei.bean.AlarmInfoBean;

import java.util.List;

public class AlarmAdapter extends BaseAdapter {

    private Context context;
    private List<AlarmInfoBean.InfoBean.AlarmInfo> alarm_infos;

    public AlarmAdapter(Context context, List<AlarmInfoBean.InfoBean.AlarmInfo> alarm_infos) {

        this.context = context;
        this.alarm_infos = alarm_infos;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of an exception, so the adapter can be built before
        // any data arrives.
        return alarm_infos != null ? alarm_infos.size() : 0;
    }

    @Override
    public AlarmInfoBean.InfoBean.AlarmInfo getItem(int position) {

        return alarm_infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, and nothing in this adapter reads the id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AlarmInfoBean.InfoBean.AlarmInfo alarmInfo = getItem(position);

        // A row is inflated only when the list has no recycled view to hand back. Otherwise the
        // old view is rebound below, so both text fields must be set on every call.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.lv_alarm_list, null);
        }

        TextView tv_name = ViewHolderUtil.get(convertView, R.id.tv_name);
        TextView tv_content = ViewHolderUtil.get(convertView, R.id.tv_content);
        // The label is the prefix, then dev_id, then sn in parentheses. For example, dev_id 3 with
        // sn A1 gives the prefix followed by "3(A1)".
        tv_name.setText("逆变器-" + alarmInfo.dev_id + "(" + alarmInfo.sn + ")");
        tv_content.setText(alarmInfo.index_desc);
        return convertView;
    }
}
