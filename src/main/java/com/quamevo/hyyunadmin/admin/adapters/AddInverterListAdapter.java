/*
 * Binds each inverter row to one DeviceInfo in the caller's list. Each row shows the manufacturer
 * and version, or a prompt text when either is empty, and passes taps on the two selector areas to
 * listeners stored by the two setters, along with the row's position. The two edit fields write
 * every change back into that DeviceInfo and also report it to the host screen. The host context
 * must be an AddPowerStationNewActivity, since the watchers cast it to one. One ViewHolder, with
 * its two watchers, lives on each inflated row view and is reused when the view is recycled.
 */
package com.quamevo.hyyunadmin.admin.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.activitys.AddPowerStationNewActivity;
import com.quamevo.hyyunadmin.admin.beans.DeviceInfo;

import java.util.List;

public class AddInverterListAdapter extends BaseAdapter {

    /**
     * The caller's list object itself, not a copy, so edits made through the watchers are visible
     * to whoever holds the list.
     */
    private List<DeviceInfo> deviceInfos;
    private Context context;
    private onClickCJListener mOnClickCJListeber = null;
    private onClickVersionListener mOnClickVersionListeber = null;

    public AddInverterListAdapter(Context context, List<DeviceInfo> deviceInfos) {
        this.context = context;
        this.deviceInfos = deviceInfos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
        return deviceInfos != null ? deviceInfos.size() : 0;

    }

    @Override
    public DeviceInfo getItem(int position) {
        return deviceInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DeviceInfo deviceInfo = getItem(position);
        ViewHolder holder;
        // A fresh view gets a new holder, and its watchers are attached once. A recycled view
        // brings back its old holder, which getView then retargets through the tags.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.lv_device_list, null);
            holder = new ViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The click listeners are replaced on every bind, so a tap reports the position the row
        // shows now rather than the one it was built for.
        holder.ll_select_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickCJListeber.onClick(v, position);
            }
        });
        holder.ll_select_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickVersionListeber.onClick(v, position);
            }
        });
        // Both branches set the text, so a recycled row never keeps the previous item's
        // manufacturer. A null or empty value shows the prompt.
        if (!TextUtils.isEmpty(deviceInfo.manufacturers)) {
            holder.tv_select_product.setText(deviceInfo.manufacturers);
        } else {
            holder.tv_select_product.setText("请选择厂家名");
        }

        if (!TextUtils.isEmpty(deviceInfo.version)) {
            holder.tv_select_version.setText(deviceInfo.version);
        } else {
            holder.tv_select_version.setText("请选择版本号");
        }
        // The fields take the row they show now before their text is reset from its item, so the
        // watchers below save to that item.
        holder.et_inverter_num.setTag(position);
        holder.et_address.setTag(position);
        // setText fires the watchers, so binding a row writes its current values back into the
        // item and the activity. A null capacity is shown as empty and written back as an empty
        // string.
        holder.et_inverter_num.setText(deviceInfo.capacity);
        holder.et_address.setText(deviceInfo.dev_id);

        return convertView;
    }

    /**
     * 供外部调用该方法
     */
    public void setOnClickCJListeber(onClickCJListener mOnClickCJListeber) {
        // Stores the callback that the manufacturer selector's click handler calls with the row
        // position.
        this.mOnClickCJListeber = mOnClickCJListeber;
    }

    /**
     * Callback for taps on the manufacturer selector. The position is an index into the adapter's
     * list.
     */
    public interface onClickCJListener {

        void onClick(View view, int position);

    }


    /**
     * 供外部调用该方法
     */
    public void setOnClickVersionListeber(onClickVersionListener mOnClickVersionListeber) {
        // Stores the callback that the version selector's click handler calls with the row
        // position.
        this.mOnClickVersionListeber = mOnClickVersionListeber;
    }

    /**
     * Callback for taps on the version selector, with the same position meaning.
     */
    public interface onClickVersionListener {

        void onClick(View view, int position);

    }

    /**
     * Holds one row's views and owns the two text watchers, which stay attached for the life of
     * that view.
     */
    private class ViewHolder {

        private EditText et_inverter_num, et_address;
        private LinearLayout ll_select_product, ll_select_version;
        private TextView tv_select_product, tv_select_version;

        /**
         * The watchers below are attached once, when the row view is first inflated, and read the
         * position that getView last put in their field's tag.
         */
        public ViewHolder(View view, final int position) {


            et_inverter_num = (EditText) view.findViewById(R.id.et_inverter_num);
            // This initial tag only lasts until getView sets the tag again right after the holder
            // is built.
            et_inverter_num.setTag(position);
            et_address = (EditText) view.findViewById(R.id.et_address);

            ll_select_product = (LinearLayout) view.findViewById(R.id.ll_select_product);
            ll_select_version = (LinearLayout) view.findViewById(R.id.ll_select_version);

            tv_select_product = (TextView) view.findViewById(R.id.tv_select_product);
            tv_select_version = (TextView) view.findViewById(R.id.tv_select_version);

            et_address.setTag(position);


            et_inverter_num.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int row = (Integer) et_inverter_num.getTag();
                    // The stored value is trimmed. For example, typing " 12 " saves "12" while the
                    // field still shows " 12 ".
                    deviceInfos.get(row).capacity = s.toString().trim();
                    ((AddPowerStationNewActivity) context).saveEditInverterNumText(row, s.toString().trim());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            et_address.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                // The same rule applies: the host activity receives the trimmed address on every
                // change, under the position of the row the field shows now.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int row = (Integer) et_address.getTag();
                    deviceInfos.get(row).dev_id = s.toString().trim();
                    ((AddPowerStationNewActivity) context).saveEditInverterAddressText(row, s.toString().trim());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }

    }

}
