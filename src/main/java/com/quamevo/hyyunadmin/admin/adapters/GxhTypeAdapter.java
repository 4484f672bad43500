/*
 * Shows selectable labels as tags. A tag is drawn in white on the theme color when its bean's
 * is_select is true, and in dark text on light gray otherwise. Highlighting comes only from each
 * bean's is_select flag. A selection change therefore shows once those flags are updated and the
 * list is redrawn, which changeState triggers through notifyDataSetChanged.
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

public class GxhTypeAdapter extends BaseAdapter {

    private List<SelectTypeInfoData.InfoBean.LabelListBean> label_list;

    private int selectorPosition = -1;
    private Context context;
    private String type = "";

    public GxhTypeAdapter(Context context, List<SelectTypeInfoData.InfoBean.LabelListBean> label_list) {
        this.label_list = label_list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null label list counts as empty.
        return label_list != null ? label_list.size() : 0;

    }

    @Override
    public SelectTypeInfoData.InfoBean.LabelListBean getItem(int position) {
        return label_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SelectTypeInfoData.InfoBean.LabelListBean labelListBean = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.select_type_item, null);
        }
        TextView tv_type = ViewHolderUtil.get(convertView, R.id.tv_type);
        tv_type.setText(labelListBean.name);
        // Both branches set text color and background, so a recycled tag never keeps the previous
        // label's highlight.
        if (labelListBean.is_select) {
            tv_type.setTextColor(Color.parseColor("#FFFFFF"));
            tv_type.setBackgroundResource(R.color.color_bg);
        } else {
            tv_type.setTextColor(Color.parseColor("#343434"));
            tv_type.setBackgroundColor(Color.parseColor("#EEEEEE"));

        }
        return convertView;
    }

    public void changeState(int pos) {

        selectorPosition = pos;

        // Redraws every tag from the beans' current is_select values.
        notifyDataSetChanged();
    }
}
