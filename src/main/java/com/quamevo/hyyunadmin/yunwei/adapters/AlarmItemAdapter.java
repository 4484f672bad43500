/*
 * Renders the per-device entries of one alarm group as rows inside the nested ListView that
 * AlarmAdapter1 sets up. Each row shows a device label from dev_id and a content line that joins
 * dev_id with index_desc. The list is held as passed in, not copied.
 */
package com.quamevo.hyyunadmin.yunwei.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.utils.ViewHolderUtil;
import com.quamevo.hyyunadmin.yunwei.bean.AlarmInfoBean1;

import java.util.List;

public class AlarmItemAdapter extends BaseAdapter {

    private Context context;
    private List<AlarmInfoBean1.InfoBean.AlarmInfo.InfoListsBean> info_lists;

    public AlarmItemAdapter(Context context, List<AlarmInfoBean1.InfoBean.AlarmInfo.InfoListsBean> info_lists) {

        this.context = context;
        this.info_lists = info_lists;
    }

    @Override
    public int getCount() {
        // A null info_lists gives an empty inner list rather than a crash, which covers groups
        // whose entry list is absent.
        return info_lists != null ? info_lists.size() : 0;
    }

    @Override
    public AlarmInfoBean1.InfoBean.AlarmInfo.InfoListsBean getItem(int position) {

        return info_lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0; the id is not used here.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AlarmInfoBean1.InfoBean.AlarmInfo.InfoListsBean infoListsBean = getItem(position);

        // A row is inflated only when no recycled view is given. Otherwise the old row's text is
        // overwritten below.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.lv_alarm_list_item, null);
        }

        TextView tv_name = ViewHolderUtil.get(convertView, R.id.tv_name);
        TextView tv_content= ViewHolderUtil.get(convertView, R.id.tv_content);
        tv_name.setText("逆变器-" + infoListsBean.dev_id);
        // The content line joins the prefix, dev_id, a hyphen and index_desc. For example, dev_id
        // 5 gives the prefix, then "5-", then index_desc.
        tv_content.setText("逆变器"+infoListsBean.dev_id+"-" + infoListsBean.index_desc );
        return convertView;
    }
}
