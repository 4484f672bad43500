/*
 * Lists devices one row each, showing curr_power, dev_id and dev_power behind fixed labels.
 * Tapping a row area opens NbqDetailActivity for that device. The row displays dev_id, but the
 * detail screen receives the bean's separate device_id field, with dev_id used only in its title.
 * The list is kept as passed in, with no copy.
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
import com.quamevo.hyyunadmin.yunwei.activitys.NbqDetailActivity;
import com.quamevo.hyyunadmin.yunwei.bean.DevListInfoBean;

import java.util.List;

public class NbqAdapter extends BaseAdapter {
    private Context context;
    private List<DevListInfoBean.InfoBean.DeviceListBean> device_list;

    public NbqAdapter(Context context,List<DevListInfoBean.InfoBean.DeviceListBean> device_list)
    {
        this.context=context;
        this.device_list=device_list;
    }
    @Override
    public int getCount()
    {
        // A null device_list gives zero rows instead of throwing, so the adapter can exist before
        // the device list loads.
        return device_list!=null?device_list.size():0;
    }

    @Override
    public DevListInfoBean.InfoBean.DeviceListBean getItem(int position)
    {
        return device_list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row id equals the position, so it is not stable across reordering of the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final DevListInfoBean.InfoBean.DeviceListBean deviceListBean=getItem(position);

        // A row is inflated only when no recycled view is supplied. The three text fields and the
        // click listener are all rewritten below, so reused rows never keep stale data.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.lv_nbq_item, null);
        }
        TextView tv_dqgl=ViewHolderUtil.get(convertView,R.id.tv_dqgl);
        TextView tv_dz=ViewHolderUtil.get(convertView,R.id.tv_dz);
        TextView tv_fdl=ViewHolderUtil.get(convertView,R.id.tv_fdl);
        // Each value is appended after its label as-is. For example, curr_power 12.5 shows as the
        // label followed by "12.5", with no unit added here.
        tv_dqgl.setText("当前功率:"+deviceListBean.curr_power);
        tv_dz.setText("地址:"+deviceListBean.dev_id);
        tv_fdl.setText("总发电量:"+deviceListBean.dev_power);

        LinearLayout ll_nbq=ViewHolderUtil.get(convertView,R.id.ll_nbq);

        // A fresh listener per bind replaces the one from the row's earlier use, so the captured
        // bean always matches the row now shown.
        ll_nbq.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent in=new Intent(context, NbqDetailActivity.class);
                // This sends device_id, not the displayed dev_id, while the title built on the
                // next line uses dev_id. Changing either field changes what the detail screen
                // receives.
                in.putExtra("device_id",deviceListBean.device_id);
                in.putExtra("title_name","逆变器"+deviceListBean.dev_id);
                context.startActivity(in);
            }
        });

        return convertView;
    }
}
