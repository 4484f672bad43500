/*
 * Binds AreaBean.InfoBean.RegionListBean entries to a ListView, one text row per entry showing
 * region_name. It uses the same row layout and text view as the other region adapters. The list is
 * stored by reference, so a caller that changes it must then call notifyDataSetChanged.
 */
package com.quamevo.hyyunadmin.admin.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.AreaBean;
import com.quamevo.hyyunadmin.utils.ViewHolderUtil;

import java.util.List;

/**
 * 地区列表（含“全部”行），每行显示 region_name
 */
public class CityListAadpter3 extends BaseAdapter {

    private Context context;
    private List<AreaBean.InfoBean.RegionListBean> cityList;

    public CityListAadpter3(Context context, List<AreaBean.InfoBean.RegionListBean> cityList) {
        this.context = context;
        this.cityList = cityList;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, so the ListView stays empty instead of throwing.
        return cityList != null ? cityList.size() : 0;
    }

    @Override
    public AreaBean.InfoBean.RegionListBean getItem(int position) {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and carry no meaning from the region data itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaBean.InfoBean.RegionListBean item = getItem(position);
        // Only inflates when no recycled row is offered; a reused row simply gets new text.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.lv_country_list, null);
        }
        TextView tv_country_name = ViewHolderUtil.get(convertView, R.id.tv_country_name);
        tv_country_name.setText(item.region_name);
        return convertView;
    }
}
