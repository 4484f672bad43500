/*
 * Displays the app name and installed version, then loads a version history list from the server
 * and shows one row per entry through the inner adapter. versionHistoryListInfos is shared by the
 * fetch callback, the row click handler and VersionAdatper, which reads it for its count and rows.
 * Tapping a row opens VersionDetailActivity with that entry's info payload; the top-left icon
 * closes the screen through ActivityManagerUtils. The history is fetched once, from initData, so
 * it is not refreshed when the screen is resumed.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.VersionHistoryListInfo;
import com.quamevo.hyyunadmin.httputils.ActivityManagerUtils;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.utils.PackageUtils;
import com.quamevo.hyyunadmin.utils.ViewHolderUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class AboutActivity extends BaseActivity {
    private ImageView iv_home_geren;
    private TextView tv_app_name;
    private TextView tv_name;
    private TextView tv_version_num;
    private TextView tv_version_num1;
    private ListView lv_version_list;
    private List<VersionHistoryListInfo.InfoBean> versionHistoryListInfos = new ArrayList<>();
    private VersionAdatper versionAdatper;

    @Override
    protected int getRootView() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        tv_app_name = (TextView) findViewById(R.id.tv_app_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_version_num = (TextView) findViewById(R.id.tv_version_num);
        tv_version_num1 = (TextView) findViewById(R.id.tv_version_num1);
        iv_home_geren = (ImageView) findViewById(R.id.iv_home_geren);
        lv_version_list = (ListView) findViewById(R.id.lv_version_list);
    }

    @Override
    protected void initData() {
        tv_app_name.setText(getResources().getString(R.string.app_name));
        tv_name.setText("软件版本号");
        // The same version name is shown twice in two formats: a version name of 1.2.0 yields
        // "版本号v1.2.0" here and "V 1.2.0" on the next line.
        tv_version_num.setText("版本号v" + PackageUtils.getAppVersionName());
        tv_version_num1.setText("V " + PackageUtils.getAppVersionName());
        versionAdatper = new VersionAdatper(this, versionHistoryListInfos);
        lv_version_list.setAdapter(versionAdatper);
        getData();

    }

    @Override
    protected void initListener() {
        iv_home_geren.setOnClickListener(this);
        lv_version_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(AboutActivity.this, VersionDetailActivity.class);
                // The cast to Serializable lets putExtra accept the info object; position indexes
                // the list directly because no header views are added to this ListView.
                in.putExtra("version_info", (Serializable) versionHistoryListInfos.get(position).info);
                startActivity(in);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_home_geren:
                ActivityManagerUtils.getInstance().finishActivity(this);
                break;
        }
    }

    /**
     * 获取版本
     */
    private void getData() {
        RequestParams params = new RequestParams("https://admin-api.example/index.php/Api/Power/getAppVersionInfo");
        // Requests type "1" history; the result replaces the whole list only when info is present,
        // otherwise the previous rows stay.
        params.addBodyParameter("type", "1");
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                VersionHistoryListInfo versionHistoryListInfo = new Gson().fromJson(result, VersionHistoryListInfo.class);
                if (versionHistoryListInfo != null && versionHistoryListInfo.info != null) {
                    versionHistoryListInfos.clear();
                    versionHistoryListInfos.addAll(versionHistoryListInfo.info);
                    versionAdatper.notifyDataSetChanged();
                }

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Adapter over the list passed to its constructor; AboutActivity passes its own
     * versionHistoryListInfos, so getData's refill followed by notifyDataSetChanged shows up here.
     */
    class VersionAdatper extends BaseAdapter {
        private List<VersionHistoryListInfo.InfoBean> versionHistoryListInfos;
        private Context context;


        public VersionAdatper(Context context, List<VersionHistoryListInfo.InfoBean> versionHistoryListInfos) {
            this.context = context;
            this.versionHistoryListInfos = versionHistoryListInfos;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty, so the ListView shows no rows instead of failing.
            return versionHistoryListInfos != null ? versionHistoryListInfos.size() : 0;
        }

        @Override
        public VersionHistoryListInfo.InfoBean getItem(int position) {
            return versionHistoryListInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id argument of click callbacks carries nothing; the
            // click handler uses position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VersionHistoryListInfo.InfoBean infoBean = getItem(position);
            // Recycled rows are reused as they are and only their text is overwritten, so any
            // field shown on a row must be set here on each call.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.version_item, null);
            }
            TextView tv_version_name = ViewHolderUtil.get(convertView, R.id.tv_version_name);
            tv_version_name.setText("V " + infoBean.version);

            return convertView;
        }
    }
}
