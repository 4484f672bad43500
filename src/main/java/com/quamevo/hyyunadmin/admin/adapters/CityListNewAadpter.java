/*
 * Lists city regions by name and marks the chosen one with an arrow image. changeState records the
 * chosen region id and redraws the list. getView then shows the arrow only on rows whose region_id
 * equals that id, and hides it on every other row.
 */
package com.quamevo.hyyunadmin.admin.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.AreaAllInfoBean;
import com.quamevo.hyyunadmin.utils.ViewHolderUtil;

import java.util.List;

public class CityListNewAadpter extends BaseAdapter {

    private Context context;
    private List<AreaAllInfoBean.InfoBean.RegionListBean> cityList;
    /**
     * The id of the chosen region. It stays null until changeState runs, so no arrow shows before
     * then.
     */
    private String region_id;

    public CityListNewAadpter(Context context, List<AreaAllInfoBean.InfoBean.RegionListBean> cityList) {
        this.context = context;
        this.cityList = cityList;
    }


    @Override
    public int getCount() {
        return cityList.size();
    }

    @Override
    public AreaAllInfoBean.InfoBean.RegionListBean getItem(int position) {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AreaAllInfoBean.InfoBean.RegionListBean item = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.lv_country_list, null);
        }
        TextView tv_country_name = ViewHolderUtil.get(convertView, R.id.tv_country_name);
        tv_country_name.setText(item.region_name);
        ImageView iv_jt = ViewHolderUtil.get(convertView, R.id.iv_jt);

        // When nothing is chosen, equals(null) is false for every row, so all arrows stay hidden.
        // Both branches set visibility, so a recycled row drops a stale arrow.
        if (item.region_id.equals(region_id)) {
            iv_jt.setVisibility(View.VISIBLE);
        } else {
            iv_jt.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void changeState(String region_id) {

        this.region_id = region_id;

        // Redraws every row, so the arrow moves off the previous choice.
        notifyDataSetChanged();
    }
}
