/*
 * Shows the strings passed by the caller in the "version_info" extra, one list row per string,
 * with a back icon that closes the screen. initData reads the extra and hands it to the inner
 * VersionAdatper, which inflates the version_item_info row layout and writes each string into its
 * text view.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.utils.ViewHolderUtil;

import java.util.ArrayList;
import java.util.List;

public class VersionDetailActivity extends BaseActivity {
    private ListView lv_version_info;
    private List<String> version_info = new ArrayList<>();
    private ImageView iv_home_geren;
    private TextView tv_name;


    @Override
    protected int getRootView() {
        return R.layout.activity_version_detail;
    }

    @Override
    protected void initData() {
        // When the extra is absent this replaces the empty list with null, and the adapter's
        // getCount then reports zero rows.
        version_info = getIntent().getStringArrayListExtra("version_info");
        tv_name.setText("更新内容");
        lv_version_info.setAdapter(new VersionAdatper(this, version_info));
    }

    @Override
    protected void initView() {
        lv_version_info = (ListView) findViewById(R.id.lv_version_info);
        iv_home_geren = (ImageView) findViewById(R.id.iv_home_geren);
        tv_name = (TextView) findViewById(R.id.tv_name);

    }


    @Override
    protected void initListener() {
        iv_home_geren.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_home_geren:
                finish();
                break;
        }
    }

    /**
     * Holds the list it was given and reads it on each call.
     */
    class VersionAdatper extends BaseAdapter {
        private Context context;
        private List<String> version_info;

        public VersionAdatper(Context context, List<String> version_info) {
            this.context = context;
            this.version_info = version_info;
        }


        @Override
        public int getCount() {
            return version_info != null ? version_info.size() : 0;
        }

        @Override
        public String getItem(int position) {
            return version_info.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so id-based lookups can't tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when there is no recycled row to reuse; a reused row just gets new
            // text.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.version_item_info, null);
            }
            TextView tv_version_name = ViewHolderUtil.get(convertView, R.id.tv_version_name);
            tv_version_name.setText(getItem(position));
            return convertView;
        }
    }
}
