/*
 * Shows the collectors for the user being entered and lets the operator add or open one before
 * finishing the entry. Both requests take their store and user ids from the "storeId" and
 * "addUser_id" preferences, not from the intent extras. Child screens are opened with request code
 * 20, and a result of 200 reloads the list. The next button calls end_power only when the list is
 * non-empty and a power name was passed in. On success it clears "addUser_id" and calls
 * finishOthersActivity with MainActivity.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.adapters.CollectorListAdapter;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.EditCollectorInfo;
import com.quamevo.hyyunadmin.httputils.ActivityManagerUtils;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.httputils.PreferencesUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.utils.GsonUtils;
import com.quamevo.hyyunadmin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class CollectorListActivity2 extends BaseActivity {
    private TextView tv_cancel;
    private TextView tv_next;
    private ListView lv_collector_list;
    private LinearLayout ll_add_collector;
    private KProgressHUD hud;

    /**
     * Handed to the adapter in initData. getCollectorList refills this same object and then
     * notifies the adapter, and item clicks index into it by position.
     */
    private List<EditCollectorInfo.InfoBean.CollectorListBean> collectorList = new ArrayList<>();
    private CollectorListAdapter adapter;
    private String user_id;
    private String power_name;

    @Override
    protected int getRootView() {
        return R.layout.activity_collector_list;
    }

    @Override
    protected void initView() {
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_next = findViewById(R.id.tv_next);
        lv_collector_list = findViewById(R.id.lv_collector_list);
        ll_add_collector = findViewById(R.id.ll_add_collector);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including after AddCollectorActivity2 closes, so
        // inverter info held in AppApplication is dropped each time this list is shown again.
        AppApplication.getBdInverterInfo().clear();
    }

    @Override
    protected void initData() {
        adapter = new CollectorListAdapter(this, collectorList);
        lv_collector_list.setAdapter(adapter);
        // user_id is used only as a fallback for the child screen when the logged-in user has no
        // id; the list request itself uses the "addUser_id" preference.
        user_id = getIntent().getStringExtra("user_id");
        power_name = getIntent().getStringExtra("power_name");
        getCollectorList();
    }

    @Override
    protected void initListener() {
        tv_cancel.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        ll_add_collector.setOnClickListener(this);
        lv_collector_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(CollectorListActivity2.this, AddCollectorActivity2.class);
                // The logged-in user's id wins, and the extra is passed only when getUser_id()
                // returns null; the add button below makes the same choice.
                if (AppApplication.getUserInfo().getUser_id() != null) {
                    in.putExtra("user_id", AppApplication.getUserInfo().getUser_id());
                } else {
                    in.putExtra("user_id", user_id);
                }
                // collector_id and sn identify the tapped row; the add button below opens the same
                // screen without them.
                in.putExtra("collector_id", collectorList.get(position).id);
                in.putExtra("sn", collectorList.get(position).sn);
                startActivityForResult(in, 20);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_cancel:
                ActivityManagerUtils.getInstance().finishActivity(this);
                break;
            case R.id.tv_next:
                // Checks run in order, so an empty list with an empty power name shows only the
                // collector message.
                if (collectorList == null || collectorList.size() == 0) {
                    ToastUtils.showToast("请添加数据采集器");
                } else if (TextUtils.isEmpty(power_name)) {
                    ToastUtils.showToast("请添加电站信息");
                } else {
                    addFinish();
                }
                break;
            case R.id.ll_add_collector:
                Intent in = new Intent(this, AddCollectorActivity2.class);
                if (AppApplication.getUserInfo().getUser_id() != null) {
                    in.putExtra("user_id", AppApplication.getUserInfo().getUser_id());
                } else {
                    in.putExtra("user_id", user_id);
                }
                startActivityForResult(in, 20);
                break;
        }
    }

    /**
     * 录入完成
     */
    private void addFinish() {
        // A missing preference is sent as an empty string; "addUser_id" is the value
        // EditInfoActivity writes, and the preference "user_id" goes out as admin_id.
        RequestParams params = new RequestParams("https://api.pv-admin.example/index.php/Api/Ayhyy/end_power");
        params.addBodyParameter("user_store_id", PreferencesUtils.getString(mActivity, "storeId", ""));
        params.addBodyParameter("userid", PreferencesUtils.getString(mActivity, "addUser_id", ""));
        params.addBodyParameter("admin_id", PreferencesUtils.getString(mActivity, "user_id", ""));
        openWaitProgress("加载中");
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                closeWaitProgress();
                // After this, a get_collector_list call from this screen sends an empty user until
                // EditInfoActivity stores one again.
                PreferencesUtils.putString(CollectorListActivity2.this, "addUser_id", "");
                //录入成功，只保留主页面
                ActivityManagerUtils.getInstance().finishOthersActivity(MainActivity.class);
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }


    /**
     * 获取数据采集器列表
     */
    private void getCollectorList() {
        RequestParams params = new RequestParams("https://api.pv-admin.example/index.php/Api/Ayhyy/get_collector_list");
        params.addBodyParameter("store_id", PreferencesUtils.getString(mActivity, "storeId", ""));
        params.addBodyParameter("user_id", PreferencesUtils.getString(mActivity, "addUser_id", ""));
        openWaitProgress("加载中");
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                closeWaitProgress();
                EditCollectorInfo info = GsonUtils.jsonToObject(result, EditCollectorInfo.class);
                // A null body, info or list leaves the current rows untouched; an empty list
                // clears them, which then blocks the next button.
                if (info != null && info.info != null && info.info.collectorList != null) {
                    collectorList.clear();
                    collectorList.addAll(info.info.collectorList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen returns a code other than 200, so the list stays as it was.
        if (requestCode == 20) {
            if (resultCode == 200) {
                getCollectorList();
            }
        }
    }

    /**
     * Each call builds a new non-cancellable dialog and overwrites hud, so closeWaitProgress
     * dismisses only the latest one and must follow a call here.
     */
    public void openWaitProgress(String content) {
        this.hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(content)
                .setCancellable(false);
        this.hud.show();
    }

    public void closeWaitProgress() {
        hud.dismiss();
    }
}
