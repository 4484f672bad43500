/*
 * Shows SelectTypeInfoData YezhuListBean names as selectable options. The row for each bean is
 * highlighted when its is_select flag is true and drawn grey otherwise. What looks selected is
 * therefore decided by the flags in the list. changeState stores a position and asks the widget to
 * redraw, re-running getView for the rows on screen.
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

public class YzTypeAdapter extends BaseAdapter {

    /**
     * Held by reference. Null counts as empty, and flags set on these beans elsewhere show after a
     * redraw.
     */
    private List<SelectTypeInfoData.InfoBean.YezhuListBean> yezhu_list;
    private Context context;
    private int selectorPosition = -1;
    private String type = "";

    public YzTypeAdapter(Context context, List<SelectTypeInfoData.InfoBean.YezhuListBean> yezhu_list) {
        this.yezhu_list = yezhu_list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return yezhu_list != null?yezhu_list.size():0;
    }

    @Override
    public SelectTypeInfoData.InfoBean.YezhuListBean getItem(int position) {
        return yezhu_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectTypeInfoData.InfoBean.YezhuListBean yezhuListBean = getItem(position);
        if(convertView == null){
            convertView = View.inflate(context, R.layout.select_type_item,null);
        }
        TextView tv_type = ViewHolderUtil.get(convertView,R.id.tv_type);
        tv_type.setText(yezhuListBean.name);
        // The check reads the local bean fetched above. Both branches set color and background, so
        // a recycled row cannot keep the other look.
        if (yezhuListBean.is_select) {
            tv_type.setTextColor(Color.parseColor("#FFFFFF"));
            tv_type.setBackgroundResource(R.color.color_bg);
        } else {
            tv_type.setTextColor(Color.parseColor("#343434"));
            tv_type.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }
        return convertView;
    }

    /**
     * Stores pos and calls notifyDataSetChanged. The redraw reflects the is_select values held by
     * the beans at that time.
     */
    public void changeState(int pos) {
        selectorPosition = pos;
        notifyDataSetChanged();
    }
}
