/*
 * Hub screen for one user's entry: it links to the user info, power station and collector screens
 * and closes the entry with end_power. initData writes the user_id extra to the "addUser_id"
 * preference, which CollectorListActivity2 reads for its requests, so the collector screen opened
 * from here works against this user. The next button runs three steps in order: a power-name
 * check, then a get_collector_list call that must return at least one collector, then addFinish,
 * which sets result 600 and closes this screen. Both requests share the hud dialog.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.EditCollectorInfo;
import com.quamevo.hyyunadmin.httputils.ActivityManagerUtils;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.httputils.PreferencesUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.utils.GsonUtils;
import com.quamevo.hyyunadmin.utils.ToastUtils;

import org.xutils.http.RequestParams;

/**
 * 类描述：编辑界面
 */
public class EditInfoActivity extends BaseActivity {
    private TextView tv_user_info;
    private TextView tv_power_info;
    private TextView tv_change_collector_info;
    private ImageView iv_back;
    private TextView tv_next;
    /**
     * Taken from the intent. Each link below does nothing while it is null, and it is the fallback
     * userid for end_power.
     */
    private String user_id;
    private String power_name;
    private KProgressHUD hud;

    @Override
    protected int getRootView() {
        return R.layout.activity_edit_info;
    }

    @Override
    protected void initView() {
        tv_user_info = findViewById(R.id.tv_user_info);
        tv_power_info = findViewById(R.id.tv_power_info);
        tv_change_collector_info = findViewById(R.id.tv_change_collector_info);
        iv_back = findViewById(R.id.iv_back);
        tv_next = findViewById(R.id.tv_next);
    }

    @Override
    protected void initData() {
        user_id = getIntent().getStringExtra("user_id");
        PreferencesUtils.putString(mActivity, "addUser_id", user_id);
        power_name = getIntent().getStringExtra("power_name");
    }

    @Override
    protected void initListener() {
        tv_user_info.setOnClickListener(this);
        tv_power_info.setOnClickListener(this);
        tv_change_collector_info.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_next:
                // Fails only when both the extra and AppApplication's power name are empty; for
                // example, no extra but a name stored in AppApplication passes.
                if (TextUtils.isEmpty(power_name) && TextUtils.isEmpty(AppApplication.getPowerInfo().getPower_name())) {
                    ToastUtils.showToast("请添加电站信息");
                } else {
                    getCollectorList();
                }
                break;
            case R.id.iv_back:
                ActivityManagerUtils.getInstance().finishActivity(this);
                break;
            case R.id.tv_user_info:
                if (user_id != null) {
                    Intent in = new Intent(EditInfoActivity.this, EditUserInfoActivity.class);
                    in.putExtra("user_id", user_id);
                    startActivity(in);
                }
                break;
            case R.id.tv_power_info:
                if (user_id != null) {
                    Intent in = new Intent(EditInfoActivity.this, EditPowerStationNewActivity.class);
                    // The power screen receives the id under power_user_id, not user_id.
                    in.putExtra("power_user_id", user_id);
                    startActivity(in);
                }
                break;
            case R.id.tv_change_collector_info:
                if (user_id != null) {
                    Intent in = new Intent(EditInfoActivity.this, CollectorListActivity2.class);
                    in.putExtra("user_id", user_id);
                    // The intent's power name is preferred, with AppApplication's name as the
                    // fallback; CollectorListActivity2 will not finish without one.
                    if (!TextUtils.isEmpty(power_name)) {
                        in.putExtra("power_name", power_name);
                    } else {
                        in.putExtra("power_name", AppApplication.getPowerInfo().getPower_name());
                    }
                    startActivity(in);
                }
                break;
        }
    }

    /**
     * 获取数据采集器列表
     */
    private void getCollectorList() {
        RequestParams params = new RequestParams("https://api.pv-admin.example/index.php/Api/Ayhyy/get_collector_list");
        // Unlike CollectorListActivity2, this request uses the intent's user_id and
        // AppApplication's store id rather than the preferences.
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("store_id", AppApplication.getStoreId());
        openWaitProgress("加载中");
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                closeWaitProgress();
                EditCollectorInfo info = GsonUtils.jsonToObject(result, EditCollectorInfo.class);
                // Only a non-empty list moves on to addFinish, so the entry cannot be closed until
                // the server has at least one collector; a null body or an empty list shows the
                // add-collector message instead.
                if (info != null && info.info != null && info.info.collectorList != null && info.info.collectorList.size() != 0) {
                    addFinish();
                } else {
                    ToastUtils.showToast("请添加数据采集器");
                }
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }


    private void addFinish() {
        RequestParams params = new RequestParams("https://api.pv-admin.example/index.php/Api/Ayhyy/end_power");
        // The logged-in user's id is sent when present; otherwise the intent's user_id is used.
        if (AppApplication.getUserInfo().getUser_id() != null) {
            params.addBodyParameter("userid", AppApplication.getUserInfo().getUser_id());
        } else {
            params.addBodyParameter("userid", user_id);
        }
        params.addBodyParameter("user_store_id", AppApplication.getStoreId());
        params.addBodyParameter("admin_id", AppApplication.getUserId_2());
        openWaitProgress("加载中");
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                closeWaitProgress();
                // Set before finish so the caller receives 600 as the sign that the entry was
                // completed.
                setResult(600);
                finish();
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }

    /**
     * Replaces hud on every call; closeWaitProgress dismisses whichever dialog was stored last.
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
