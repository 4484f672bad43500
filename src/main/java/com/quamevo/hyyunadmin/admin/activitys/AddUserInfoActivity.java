/*
 * Validates the two fields, then takes one of three paths based on the shared UserInfo. An owner
 * with an id and unchanged name and phone goes straight on, a changed owner is sent to
 * edit_userInfo, and an owner without an id is sent to add_userInfo. Each successful path calls
 * saveData so the shared UserInfo matches the form, and a new owner's id from the add reply is
 * also stored in preferences. A failed request only closes the progress indicator and leaves the
 * screen open.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.AddUerInfoBean;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.UserInfo;
import com.quamevo.hyyunadmin.httputils.ActivityManagerUtils;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.httputils.PreferencesUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.utils.GsonUtils;
import com.quamevo.hyyunadmin.utils.ToastUtils;

import org.xutils.http.RequestParams;

/**
 * Collects the owner's name and phone, creates or updates that user on the server, then opens
 * AddPowerStationNewActivity. Cancel and Back both return result code 400.
 */
public class AddUserInfoActivity extends BaseActivity {
    /**
     * The shared object from AppApplication; it is fetched again on each Next tap and changed by
     * saveData.
     */
    private UserInfo userInfo;
    private TextView tv_cancel;
    private TextView tv_next;
    private EditText et_username;
    private EditText et_phone;
    /**
     * Set only from a successful add reply; it stays null when an existing owner is edited.
     */
    private String addUser_id;
    private KProgressHUD hud;

    @Override
    protected int getRootView() {
        return R.layout.activity_add_user_info;
    }

    @Override
    protected void initView() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_next = (TextView) findViewById(R.id.tv_next);
        et_username = (EditText) findViewById(R.id.et_username);
        et_phone = (EditText) findViewById(R.id.et_phone);
    }

    @Override
    protected void initData() {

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
                setResult(400);
                finish();
                break;
            case R.id.tv_next:
                String username = et_username.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();

                if (TextUtils.isEmpty(username)) {
                    ToastUtils.showToast("请输入户主姓名");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast("请输入手机号");
                    return;
                }
                // Only the length and the first character are checked: an 11-character value
                // starting with "1" passes, while a 10-character value, or any value starting with
                // another character, is refused.
                if (phone.length() != 11 || !phone.startsWith("1")) {
                    ToastUtils.showToast("请输入合法的手机号");
                    return;
                }
                userInfo = AppApplication.getUserInfo();
                // A non-null id means the owner already exists on the server.
                if (userInfo.getUser_id() != null) {
                    // Unchanged values need no request, so the data is stored and the next screen
                    // opened at once.
                    if (username.equals(userInfo.getName()) && phone.equals(userInfo.getPhone())) {
                        saveData();
                        startActivity(new Intent(this, AddPowerStationNewActivity.class));
                    } else {
                        editUserName(username, phone);
                    }
                } else {
                    addUserName(username, phone);
                }
                break;
        }
    }

    /**
     * Sends the changed name and phone for the existing user id and store; on success it opens the
     * next screen and updates the shared UserInfo.
     */
    private void editUserName(String username, String phone) {
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Ayhyy/edit_userInfo");
        params.addBodyParameter("userid", userInfo.getUser_id());
        params.addBodyParameter("user_store_id", AppApplication.getStoreId());
        params.addBodyParameter("realname", username);
        params.addBodyParameter("phone", phone);
        openWaitProgress("加载中");
        HttpUtils.getDataByNet(AddUserInfoActivity.this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                startActivity(new Intent(AddUserInfoActivity.this, AddPowerStationNewActivity.class));
                saveData();
                closeWaitProgress();
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }

    /**
     * Creates the user under the store and admin id from AppApplication. Only a reply carrying
     * info.userid counts as success, and that id is then kept in addUser_id, in preferences and,
     * through saveData, in the shared UserInfo.
     */
    private void addUserName(String username, String phone) {
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Ayhyy/add_userInfo");
        params.addBodyParameter("user_store_id", AppApplication.getStoreId());
        params.addBodyParameter("admin_id", AppApplication.getUserId_2());
        params.addBodyParameter("realname", username);
        params.addBodyParameter("phone", phone);
        openWaitProgress("加载中");
        HttpUtils.getDataByNet(AddUserInfoActivity.this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                AddUerInfoBean uerInfoBean = GsonUtils.jsonToObject(result, AddUerInfoBean.class);
                // A reply without info.userid leaves the screen open and shows no message.
                if (uerInfoBean == null || uerInfoBean.info == null || uerInfoBean.info.userid == null) {
                    closeWaitProgress();
                    return;
                }
                startActivity(new Intent(AddUserInfoActivity.this, AddPowerStationNewActivity.class));
                addUser_id = uerInfoBean.info.userid;
                PreferencesUtils.putString(mActivity, "addUser_id", addUser_id);
                Log.e("addUser_id", addUser_id);
                saveData();
                closeWaitProgress();
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(400);
        ActivityManagerUtils.getInstance().finishActivity(this);
    }

    /**
     * Writes the trimmed form values into the shared UserInfo from AppApplication, and addUser_id
     * once a successful add has assigned it; an owner's existing user id stays otherwise.
     */
    private void saveData() {
        String username = et_username.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();

        userInfo.setName(username);
        userInfo.setPhone(phone);
        if (addUser_id != null) {
            userInfo.setUser_id(addUser_id);
        }
    }

    /**
     * Each call replaces hud with a new non-cancellable indicator, and closeWaitProgress dismisses
     * only the latest one.
     */
    public void openWaitProgress(String content) {
        hud = KProgressHUD.create(AddUserInfoActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(content)
                .setCancellable(false);
        hud.show();
    }

    /**
     * hud is null until openWaitProgress runs, and every caller here opens the indicator before
     * its request.
     */
    public void closeWaitProgress() {
        hud.dismiss();
    }
}
