/*
 * Shows StatusListBean names as selectable status options, one text row each. A row is highlighted
 * when its bean's is_select flag is true and drawn grey otherwise, so the look follows the flags
 * in the list. changeState stores a position and triggers a redraw. The redraw re-runs getView for
 * the visible rows with the current flag values.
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

public class StatusTypeAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied. Null makes getCount return 0, so getItem is never reached for
     * it.
     */
    private List<SelectTypeInfoData.InfoBean.StatusListBean> status_list;
    private Context context;
    private int selectorPosition = -1;
    private String type;

    public StatusTypeAdapter(Context context, List<SelectTypeInfoData.InfoBean.StatusListBean> status_list) {
        this.status_list = status_list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return status_list != null?status_list.size():0;
    }

    @Override
    public SelectTypeInfoData.InfoBean.StatusListBean getItem(int position) {
        return status_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched once before inflating. The highlight check below fetches the same item again by
        // position.
        SelectTypeInfoData.InfoBean.StatusListBean statusListBean = getItem(position);
        if(convertView == null){
            convertView = View.inflate(context, R.layout.select_type_item,null);
        }
        TextView tv_type = ViewHolderUtil.get(convertView,R.id.tv_type);
        tv_type.setText(statusListBean.name);
        // Both branches reset the text color and the background. Without the else branch, a
        // recycled row could keep the highlight of the entry it showed before.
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
     * Records pos, then notifyDataSetChanged makes the widget redraw. The highlighting still comes
     * from each bean's is_select flag.
     */
    public void changeState(int pos) {
        selectorPosition = pos;
        notifyDataSetChanged();
    }
}
