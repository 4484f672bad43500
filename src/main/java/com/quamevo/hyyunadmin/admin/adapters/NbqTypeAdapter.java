/*
 * Shows ManufactorListBean names as selectable options. getView highlights a row when the bean's
 * is_select flag is true and draws it grey otherwise. Which rows look selected therefore depends
 * on the flags held in the list. changeState records a position and asks the list to redraw, which
 * re-runs getView for the visible rows.
 */
package com.quamevo.hyyunadmin.admin.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.SelectTypeInfoData;
import com.quamevo.hyyunadmin.utils.ViewHolderUtil;

import java.util.List;

public class NbqTypeAdapter extends BaseAdapter {

    /**
     * Held by reference, so flags changed on these beans by the caller show on the next redraw.
     * Null counts as empty.
     */
    private List<SelectTypeInfoData.InfoBean.ManufactorListBean> manufactor_list;
    private Context context;
    private int selectorPosition = -1;
    private String nbq_type = "";

    public NbqTypeAdapter(Context context, List<SelectTypeInfoData.InfoBean.ManufactorListBean> manufactor_list) {
        this.manufactor_list = manufactor_list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return manufactor_list != null?manufactor_list.size():0;
    }

    @Override
    public SelectTypeInfoData.InfoBean.ManufactorListBean getItem(int position) {
        return manufactor_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = View.inflate(context, R.layout.select_type_item,null);
        }
        TextView tv_type = ViewHolderUtil.get(convertView,R.id.tv_type);
        tv_type.setText(getItem(position).name);
        // Both branches set the text color and the background. This stops a recycled row from
        // carrying over the other state.
        if (getItem(position).is_select) {
            tv_type.setTextColor(Color.parseColor("#FFFFFF"));
            tv_type.setBackgroundResource(R.color.color_bg);
        } else {
            tv_type.setTextColor(Color.parseColor("#343434"));
            tv_type.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }
        return convertView;
    }

    /**
     * Stores pos and calls notifyDataSetChanged. The redraw shows whatever is_select values the
     * beans hold at that moment.
     */
    public void changeState(int pos) {
        selectorPosition = pos;
        notifyDataSetChanged();
    }
}
