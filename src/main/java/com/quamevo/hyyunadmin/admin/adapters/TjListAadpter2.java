/*
 * Binds TJBean.InfoBean.StatusListBean entries to a ListView, showing each entry's name field in
 * the shared region row layout. The list is held by reference, so a caller that updates it must
 * call notifyDataSetChanged to redraw.
 */
package com.quamevo.hyyunadmin.admin.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.TJBean;
import com.quamevo.hyyunadmin.utils.ViewHolderUtil;

import java.util.List;

/**
 * 搜索条件列表（厂家/业主/状态），每行显示 name
 */
public class TjListAadpter2 extends BaseAdapter {

    private Context context;
    private List<TJBean.InfoBean.StatusListBean> tjList;

    public TjListAadpter2(Context context, List<TJBean.InfoBean.StatusListBean> tjList) {
        this.context = context;
        this.tjList = tjList;
    }

    @Override
    public int getCount() {
        // A null list gives a count of zero, so an unset list shows an empty ListView.
        return tjList != null ? tjList.size() : 0;
    }

    @Override
    public TJBean.InfoBean.StatusListBean getItem(int position) {
        return tjList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; the adapter reads no id from the entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TJBean.InfoBean.StatusListBean item = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.lv_country_list, null);
        }
        TextView tv_country_name = ViewHolderUtil.get(convertView, R.id.tv_country_name);
        // The text comes from the name field, whereas the region adapters use region_name.
        tv_country_name.setText(item.name);
        return convertView;
    }
}
