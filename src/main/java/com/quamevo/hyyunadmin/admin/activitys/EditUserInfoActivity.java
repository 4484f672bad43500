/*
 * Loads one user's real name and phone into two fields and sends the edited values back. initData
 * requests get_userInfo only when a user_id extra is present. A successful response enables the
 * next button and fills the fields when the body parses. Pressing next posts edit_userInfo with
 * the trimmed text and closes the screen once the server succeeds; on error the screen stays open
 * with the entered values.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.EditUserInfo;
import com.quamevo.hyyunadmin.httputils.ActivityManagerUtils;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.utils.GsonUtils;

import org.xutils.http.RequestParams;

public class EditUserInfoActivity extends BaseActivity {
    private KProgressHUD hud;
    private TextView tv_cancel;
    private TextView tv_next;
    private EditText et_username;
    private EditText et_phone;
    /**
     * Intent extra. When it is null nothing is loaded and the fields stay as the layout defines
     * them.
     */
    private String user_id;

    @Override
    protected int getRootView() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    protected void initView() {
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_next = findViewById(R.id.tv_next);
        et_username = findViewById(R.id.et_username);
        et_phone = findViewById(R.id.et_phone);

    }

    @Override
    protected void initData() {
        user_id = getIntent().getStringExtra("user_id");
        if (user_id != null) {
            getEditUserInfo();
        }
    }

    /**
     * 获取编辑的userInfo
     */
    private void getEditUserInfo() {
        RequestParams params = new RequestParams("https://api.pv-admin.example/index.php/Api/Ayhyy/get_userInfo");
        params.addBodyParameter("userid", user_id);
        params.addBodyParameter("user_store_id", AppApplication.getStoreId());
        openWaitProgress("加载中");
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                closeWaitProgress();
                // Enabled on any successful response, even when the body fails to parse and the
                // fields stay as they were.
                tv_next.setEnabled(true);
                EditUserInfo info = GsonUtils.jsonToObject(result, EditUserInfo.class);
                // A null parse or a missing info object leaves the fields unchanged rather than
                // clearing them.
                if (info != null && info.info != null) {
                    et_username.setText(info.info.realname);
                    et_phone.setText(info.info.phone);
                }
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }

    @Override
    protected void initListener() {
        tv_cancel.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_cancel:
                ActivityManagerUtils.getInstance().finishActivity(this);
                break;
            case R.id.tv_next:
                editUserInfo();
                break;
        }
    }

    /**
     * 编辑用户信息
     */
    private void editUserInfo() {
        // Text is trimmed but not checked, so an empty name or phone is sent as-is; for example, "
        // " becomes "".
        String username = et_username.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        RequestParams params = new RequestParams("https://api.pv-admin.example/index.php/Api/Ayhyy/edit_userInfo");
        params.addBodyParameter("userid", user_id);
        params.addBodyParameter("user_store_id", AppApplication.getStoreId());
        params.addBodyParameter("realname", username);
        params.addBodyParameter("phone", phone);
        openWaitProgress("加载中");
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                closeWaitProgress();
                // Closes only after the server confirms. No result code is set, so the caller
                // learns nothing about the edit from this screen.
                ActivityManagerUtils.getInstance().finishActivity(EditUserInfoActivity.this);
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }

    /**
     * Each call creates and shows a new non-cancellable dialog stored in hud; closeWaitProgress
     * expects one to exist.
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
