/*
 * Feeds LosePowerListInfo.InfoBean entries to a list widget, one row per entry. For each row,
 * getView fetches the bean, reuses the recycled row or inflates a new one, then fills an image, a
 * title and four prefixed text lines. The lines hold the station name, the address, and the first
 * and latest alarm times. A status line in a fixed color comes last.
 */
package com.quamevo.hyyunadmin.admin.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.LosePowerListInfo;
import com.quamevo.hyyunadmin.utils.GlideImageUtils;
import com.quamevo.hyyunadmin.utils.ViewHolderUtil;

import java.util.List;

public class LoseAlarmAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied. Null means an empty list.
     */
    private List<LosePowerListInfo.InfoBean> powerInfos;

    public LoseAlarmAdapter(Context context, List<LosePowerListInfo.InfoBean> powerInfos) {
        this.context = context;
        this.powerInfos = powerInfos;
    }

    @Override
    public int getCount() {
        return powerInfos != null?powerInfos.size():0;
    }

    @Override
    public LosePowerListInfo.InfoBean getItem(int i) {
        // There is no null or range check here. The list widget only asks for positions below
        // getCount, which is 0 for a null list.
        return powerInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LosePowerListInfo.InfoBean powerInfo = getItem(i);
        // A recycled row still holds the previous entry's content, so every view below is
        // rewritten on each call.
        if(view == null){
            view = View.inflate(context, R.layout.lv_dianzhan_list,null);
        }
        ImageView iv_img = ViewHolderUtil.get(view,R.id.iv_img);
        // The station_picture value and the target ImageView are handed to GlideImageUtils for
        // this row.
        GlideImageUtils.GlideImage(context,powerInfo.station_picture,iv_img);
        TextView tv_power_name = ViewHolderUtil.get(view,R.id.tv_power_name);
        // The title shows username, while the first text line shows realname.
        tv_power_name.setText(powerInfo.username);
        TextView tv1 = ViewHolderUtil.get(view,R.id.tv1);
        TextView tv2 = ViewHolderUtil.get(view,R.id.tv2);
        TextView tv3 = ViewHolderUtil.get(view,R.id.tv3);
        TextView tv4 = ViewHolderUtil.get(view,R.id.tv4);
        tv1.setText("电站名称：" + powerInfo.realname);
        tv2.setText("电站具体位置：" + powerInfo.address);
        tv3.setText("初次丢失报警时间：" + powerInfo.first_time);
        tv4.setText("最新丢失报警时间：" + powerInfo.last_time);
        TextView tv_statue = ViewHolderUtil.get(view,R.id.tv_statue);
        tv_statue.setText(powerInfo.statusX);
        // The color is set on every call, so a recycled row always ends up with this same status
        // color.
        tv_statue.setTextColor(Color.parseColor("#ff6600"));
        return view;
    }
}
