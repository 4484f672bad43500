/*
 * Supplies rows for a list of BdInverterInfo records. Each row shows only a label built from its
 * position, and no field of the record it stands for is read.
 */
package com.quamevo.hyyunadmin.admin.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BdInverterInfo;
import com.quamevo.hyyunadmin.utils.ViewHolderUtil;

import java.util.List;

public class InverterAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference rather than copied, so the caller's later edits show once the list is
     * redrawn. Null is allowed and counts as empty.
     */
    private List<BdInverterInfo> bdInverterInfos;

    public InverterAdapter(Context context, List<BdInverterInfo> bdInverterInfos) {
        this.context = context;
        this.bdInverterInfos = bdInverterInfos;
    }

    @Override
    public int getCount() {
        return bdInverterInfos != null?bdInverterInfos.size():0;
    }

    @Override
    public BdInverterInfo getItem(int i) {
        return bdInverterInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null){
            view = View.inflate(context, R.layout.lv_inverter_list,null);
        }
        TextView tv_name = ViewHolderUtil.get(view,R.id.tv_name);
        // Labels are one-based: position 0 shows the fixed prefix followed by 1, position 4 shows
        // it followed by 5.
        tv_name.setText("逆变器" + (i + 1));
        return view;
    }
}
