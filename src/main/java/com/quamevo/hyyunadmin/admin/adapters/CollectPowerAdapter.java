/*
 * Shows power stations as list rows. Each row has a picture, a name, four flag indicators, the
 * daily and total energy, the current power, a colored status word, and a nested list of that
 * station's warnings. Each bind gives the nested list a new GjAdapter over the station's
 * warning_list. Tapping a warning opens AlarmDetailActivity with that warning's device id, sn and
 * title.
 */
package com.quamevo.hyyunadmin.admin.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.PowerListInfo;
import com.quamevo.hyyunadmin.utils.GlideImageUtils;
import com.quamevo.hyyunadmin.utils.ViewHolderUtil;
import com.quamevo.hyyunadmin.yunwei.activitys.AlarmDetailActivity;

import java.util.List;

public class CollectPowerAdapter extends BaseAdapter {
    private List<PowerListInfo.InfoBean.StationinfoBean> powerInfos;
    private Context context;
    private int flag;

    public CollectPowerAdapter(Context context, List<PowerListInfo.InfoBean.StationinfoBean> powerInfos, int flag) {
        this.context = context;
        this.powerInfos = powerInfos;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        // A null station list counts as empty.
        return powerInfos != null ? powerInfos.size() : 0;

    }

    @Override
    public PowerListInfo.InfoBean.StationinfoBean getItem(int position) {
        return powerInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the warning-click handler below can read this station's warning list.
        final PowerListInfo.InfoBean.StationinfoBean powerInfo = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.lv_dianzhan_new_list, null);
        }

        ImageView iv_img = ViewHolderUtil.get(convertView, R.id.iv_img);

        GlideImageUtils.GlideImage(context, powerInfo.station_picture, iv_img);

        TextView tv_power_name = ViewHolderUtil.get(convertView, R.id.tv_power_name);
        tv_power_name.setText(powerInfo.username);

        ImageView iv_gj = ViewHolderUtil.get(convertView, R.id.iv_gj);
        ImageView iv_xh = ViewHolderUtil.get(convertView, R.id.iv_xh);//是否弱信号
        ImageView iv_sc = ViewHolderUtil.get(convertView, R.id.iv_sc);//是否收藏
        TextView tv_txsb = ViewHolderUtil.get(convertView, R.id.tv_txsb);//是否报故障，如果是则为1，否则为0
        ListView lv_gj_list = ViewHolderUtil.get(convertView, R.id.lv_gj_list);


        // Each flag is set in both directions on every bind, so a recycled row never keeps the
        // previous station's icons. A value of 0 hides the flag and any other value shows it.
        if (powerInfo.warning_status == 0) {
            iv_gj.setVisibility(View.GONE);
        } else {
            iv_gj.setVisibility(View.VISIBLE);
            iv_gj.setImageResource(R.mipmap.flag_icon_diushi);

        }


        // The same zero-hides rule holds for is_weak, is_mark and is_bad_sign.
        if (powerInfo.is_weak == 0) {

            iv_xh.setVisibility(View.GONE);
        } else {
            iv_xh.setVisibility(View.VISIBLE);
        }

        if (powerInfo.is_mark == 0) {

            iv_sc.setVisibility(View.GONE);
        } else {
            iv_sc.setVisibility(View.VISIBLE);

        }

        if (powerInfo.is_bad_sign == 0) {

            tv_txsb.setVisibility(View.GONE);
        } else {
            tv_txsb.setVisibility(View.VISIBLE);

        }

        TextView tv1 = ViewHolderUtil.get(convertView, R.id.tv1);
        TextView tv2 = ViewHolderUtil.get(convertView, R.id.tv2);
        TextView tv3 = ViewHolderUtil.get(convertView, R.id.tv3);
        // Values are appended as they come. A null field shows the literal text "null" after the
        // label.
        tv1.setText("日发电量：" + powerInfo.current_capacity);
        tv2.setText("总发电量：" + powerInfo.accumulate_capacity);
        tv3.setText("当前功率：" + powerInfo.current_power);

        TextView tv_statue = ViewHolderUtil.get(convertView, R.id.tv_statue);

        // With the constant on the left, a null power_status matches nothing. The codes are 0
        // building (blue), 1 running (green), 2 fault (red) and 3 offline (gray). Any other code
        // clears the text.
        if ("0".equals(powerInfo.power_status)) {
            tv_statue.setText("建设");
            tv_statue.setTextColor(context.getResources().getColor(R.color.js_blue_color));
        } else if ("1".equals(powerInfo.power_status)) {
            tv_statue.setText("运行");
            tv_statue.setTextColor(context.getResources().getColor(R.color.yx_green_color));
        } else if ("2".equals(powerInfo.power_status)) {
            tv_statue.setText("故障");
            tv_statue.setTextColor(context.getResources().getColor(R.color.gz_red_color));
        } else if ("3".equals(powerInfo.power_status)) {
            tv_statue.setText("离线");
            tv_statue.setTextColor(context.getResources().getColor(R.color.lx_gray_color));
        } else {
            tv_statue.setText("");
        }


        // A new nested adapter is built on every bind. A null warning_list gives an empty nested
        // list.
        GjAdapter gjAdapter = new GjAdapter(context, powerInfo.warning_list);
        lv_gj_list.setAdapter(gjAdapter);


        // Here position is the tapped warning's index in warning_list, not the outer row position.
        // The listener is replaced on each bind, so it always reads the station now shown.
        lv_gj_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent in = new Intent(context, AlarmDetailActivity.class);
                // All three extras come from the same tapped warning. AlarmDetailActivity reads
                // them under the keys device_id, sn and title_name.
                in.putExtra("device_id", powerInfo.warning_list.get(position).dev_id);
                in.putExtra("sn", powerInfo.warning_list.get(position).sn);
                in.putExtra("title_name", powerInfo.warning_list.get(position).show_text);
                context.startActivity(in);

            }
        });

        return convertView;
    }

    /**
     * Nested adapter for one station's warnings. Each row shows the warning's text and
     * description, plus its time.
     */
    class GjAdapter extends BaseAdapter {
        private List<PowerListInfo.InfoBean.StationinfoBean.WarningInfo> warning_list;
        private Context context;

        public GjAdapter(Context context, List<PowerListInfo.InfoBean.StationinfoBean.WarningInfo> warning_list) {
            this.context = context;
            this.warning_list = warning_list;
        }


        @Override
        public int getCount() {


            // A null warning list gives zero rows.
            return warning_list != null ? warning_list.size() : 0;

        }

        @Override
        public PowerListInfo.InfoBean.StationinfoBean.WarningInfo getItem(int position) {
            return warning_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PowerListInfo.InfoBean.StationinfoBean.WarningInfo bean = getItem(position);
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_gj, null);
            }


            TextView tv_gj_content = ViewHolderUtil.get(convertView, R.id.tv_gj_content);

            TextView tv_gj_time = ViewHolderUtil.get(convertView, R.id.tv_gj_time);


            // The text and description are joined by a full-width colon, so "A" and "B" show as
            // "A：B".
            tv_gj_content.setText(bean.show_text + "：" + bean.index_desc);
            tv_gj_time.setText(bean.bad_time);


            return convertView;
        }
    }

}
