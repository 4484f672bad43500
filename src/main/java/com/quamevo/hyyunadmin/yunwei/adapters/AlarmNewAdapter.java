/*
 * Lists the alarmed devices under one collector, one row per device with its address and current
 * alarm count. Tapping a device's row area opens AlarmDetailActivity for that device. The
 * collector sn is given once at construction and sent with every tap, while the device id and
 * title come from the tapped row's bean. Data comes in only through the constructor and leaves
 * only through the launch Intent.
 */
package com.quamevo.hyyunadmin.yunwei.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.utils.ViewHolderUtil;
import com.quamevo.hyyunadmin.yunwei.activitys.AlarmDetailActivity;
import com.quamevo.hyyunadmin.yunwei.bean.AlarmNewInfoBean;

import java.util.List;

public class AlarmNewAdapter extends BaseAdapter {
    private Context context;
    private List<AlarmNewInfoBean.InfoBean.DeviceListBean> alarm_list;
    /**
     * The collector sn is shared by all rows and is passed to the detail screen as the sn extra.
     */
    private String sn;

    public AlarmNewAdapter(Context context,List<AlarmNewInfoBean.InfoBean.DeviceListBean> alarm_list,String sn)
    {
        this.context=context;
        this.alarm_list=alarm_list;
        this.sn=sn;
    }
    @Override
    public int getCount()
    {
        // A null list gives zero rows, so the adapter can exist before the alarm list is fetched.
        return alarm_list!=null?alarm_list.size():0;
    }

    @Override
    public AlarmNewInfoBean.InfoBean.DeviceListBean getItem(int position)
    {
        return alarm_list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row id is the position itself, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final AlarmNewInfoBean.InfoBean.DeviceListBean deviceListBean=getItem(position);

        // A row is inflated only when the list offers no recycled view. The text and the click
        // listener are reset on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.lv_alarm_item, null);
        }
        TextView tv_dz=ViewHolderUtil.get(convertView,R.id.tv_dz);
        TextView tv_sl=ViewHolderUtil.get(convertView,R.id.tv_sl);
        tv_dz.setText("地址："+deviceListBean.dev_id);
        // warning_count is shown as-is after a fixed label, so a count of 4 appears as the label
        // followed by "4".
        tv_sl.setText("当前告警数量："+deviceListBean.warning_count);

        LinearLayout ll_nbq=ViewHolderUtil.get(convertView,R.id.ll_nbq);

        // Setting a new listener on each bind replaces the one from the row's previous use. A tap
        // therefore opens the bean captured for the current position.
        ll_nbq.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent in=new Intent(context, AlarmDetailActivity.class);
                // dev_id is sent under the device_id key, and the title extra is a fixed prefix
                // followed by that same dev_id.
                in.putExtra("device_id",deviceListBean.dev_id);
                in.putExtra("sn",sn);
                in.putExtra("title_name","逆变器"+deviceListBean.dev_id);
                context.startActivity(in);
            }
        });

        return convertView;
    }
}
