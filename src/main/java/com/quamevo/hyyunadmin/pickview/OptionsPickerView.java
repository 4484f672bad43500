/*
 * Shows a single-column list in a dialog anchored to the bottom of the screen and reports the
 * confirmed row through a listener. Builder collects colours, text size, title, outside-tap
 * behaviour and the listener, and build creates the dialog once. setPicker must supply the items
 * before show, which refreshes the list and checks the default row. Taps only move the ListView's
 * single checked position. The submit button reads that position, stores it as the next default
 * and calls the listener; cancel just closes. Rows colour themselves from the checked position, so
 * each tap triggers a redraw.
 */
package com.quamevo.hyyunadmin.pickview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.pickview.model.IPickerViewData;
import com.quamevo.hyyunadmin.pickview.utils.PickerViewAnimateUtil;

import java.util.List;

/**
 * 单列条件选择器：底部弹出，列出选项（IPickerViewData 取 getPickerViewText），
 * 点选一项后按“确定”回调 OnOptionsSelectListener(选中位置, 0, 0, 确定按钮)
 */
public class OptionsPickerView<T> implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private View contentView;
    private ListView listView;
    private View btnSubmit;
    private OnOptionsSelectListener optionsSelectListener;
    private int textColorCenter;
    private int contentTextSize;

    /**
     * Held by reference and read on every adapter refresh, so changes to this list appear the next
     * time show runs.
     */
    private List<T> items;
    /**
     * The default row for the next show; it is updated after each confirmed choice, so reopening
     * highlights the last pick.
     */
    private int selectOption;
    private ItemAdapter adapter = new ItemAdapter();

    private OptionsPickerView(Builder builder) {
        context = builder.context;
        optionsSelectListener = builder.optionsSelectListener;
        textColorCenter = builder.textColorCenter;
        contentTextSize = builder.contentTextSize;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pickerview_options);
        // Decides whether a tap outside closes the dialog; closing that way never calls the
        // listener.
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full width, content height and bottom gravity make the dialog sit as a sheet along the
        // bottom edge.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        contentView = dialog.findViewById(R.id.pickerview_content);
        ((TextView) dialog.findViewById(R.id.pickerview_title)).setText(builder.titleText);
        btnSubmit = dialog.findViewById(R.id.pickerview_submit);
        btnSubmit.setOnClickListener(this);
        dialog.findViewById(R.id.pickerview_cancel).setOnClickListener(this);

        listView = (ListView) dialog.findViewById(R.id.pickerview_list);
        // Single choice mode lets the ListView itself track the chosen row, which both getView and
        // onClick read.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setDivider(new ColorDrawable(builder.dividerColor));
        listView.setDividerHeight(1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap changes the checked row, so all rows are redrawn to move the highlight
                // colour.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void setPicker(List<T> optionsItems) {
        this.items = optionsItems;
    }

    /**
     * 打开时默认选中的位置（越界的按 0 处理）
     */
    public void setSelectOptions(int option1) {
        this.selectOption = option1;
    }

    public void show() {
        // Refreshing first makes getCount reflect the current items before the default position is
        // checked against it.
        adapter.notifyDataSetChanged();
        int count = adapter.getCount();
        if (count > 0) {
            // With 5 items, a stored 7 or -1 selects row 0, while 3 stays 3.
            int pos = selectOption >= 0 && selectOption < count ? selectOption : 0;
            listView.setItemChecked(pos, true);
            listView.setSelection(pos);
        }
        dialog.show();
        int anim = PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true);
        // The content slides in with the bottom-entry animation chosen by PickerViewAnimateUtil.
        contentView.startAnimation(AnimationUtils.loadAnimation(context, anim));
    }

    @Override
    public void onClick(View v) {
        // Any other click, meaning the cancel button, skips this block and only dismisses.
        if (v == btnSubmit) {
            int pos = listView.getCheckedItemPosition();
            // With no checked row the position is below 0, so submitting with nothing chosen
            // closes without a callback.
            if (pos >= 0 && pos < adapter.getCount()) {
                selectOption = pos;
                if (optionsSelectListener != null) {
                    // The second and third options are always 0 because the picker has one column.
                    optionsSelectListener.onOptionsSelect(pos, 0, 0, v);
                }
            }
        }
        dialog.dismiss();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public T getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.pickerview_item, null);
            }
            TextView tv = (TextView) convertView;
            T item = getItem(position);
            // Items implementing IPickerViewData supply their own text; anything else falls back
            // to String.valueOf, so a null item shows "null".
            tv.setText(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
            // The checked row gets the builder's centre colour and every other row a fixed grey.
            if (position == listView.getCheckedItemPosition()) {
                tv.setTextColor(textColorCenter);
            } else {
                tv.setTextColor(Color.parseColor("#A8A8A8"));
            }
            return convertView;
        }
    }

    /**
     * Defaults: empty title, light grey divider, dark text, 18 sp rows, and outside taps that
     * close the dialog.
     */
    public static class Builder {
        private Context context;
        private OnOptionsSelectListener optionsSelectListener;
        private String titleText = "";
        private int dividerColor = Color.parseColor("#D5D5D5");
        private int textColorCenter = Color.parseColor("#2A2A2A");
        private int contentTextSize = 18;
        private boolean outSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<T>(this);
        }
    }
}
