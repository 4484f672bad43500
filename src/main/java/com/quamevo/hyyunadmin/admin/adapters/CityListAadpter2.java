/*
 * Binds a list of DiqvBean.Area0Bean entries to a ListView, one text row per entry showing its
 * region_name. The constructor keeps a reference to the caller's list rather than a copy, so a
 * caller that edits that list must call notifyDataSetChanged to refresh the rows.
 */
package com.quamevo.hyyunadmin.admin.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.DiqvBean;
import com.quamevo.hyyunadmin.utils.ViewHolderUtil;

import java.util.List;

/**
 * 地区列表（省市县），每行显示 region_name
 */
public class CityListAadpter2 extends BaseAdapter {

    private Context context;
    private List<DiqvBean.Area0Bean> cityList;

    public CityListAadpter2(Context context, List<DiqvBean.Area0Bean> cityList) {
        this.context = context;
        this.cityList = cityList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return cityList != null ? cityList.size() : 0;
    }

    @Override
    public DiqvBean.Area0Bean getItem(int position) {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever entries are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DiqvBean.Area0Bean item = getItem(position);
        // A recycled row is reused as is, and a new row is inflated only when the ListView has
        // none to hand back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.lv_country_list, null);
        }
        TextView tv_country_name = ViewHolderUtil.get(convertView, R.id.tv_country_name);
        tv_country_name.setText(item.region_name);
        return convertView;
    }
}
