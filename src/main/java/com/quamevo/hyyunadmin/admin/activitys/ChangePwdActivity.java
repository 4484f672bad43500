/*
 * Lets the signed-in admin change their password. Three fields are checked locally, then the old,
 * new and repeated passwords are posted with the admin id from AppApplication. On success the
 * stored user id is overwritten with null, every activity held by ActivityManagerUtils is finished
 * and LoginActivity is started. A KProgressHUD spinner covers the time between passing the checks
 * and the server's answer. openWaitProgress must run before closeWaitProgress, because closing
 * uses the hud it created.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.httputils.ActivityManagerUtils;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.httputils.PreferencesUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.utils.ToastUtils;

import org.xutils.http.RequestParams;

public class ChangePwdActivity extends BaseActivity {

    private ImageView iv_home_geren;
    private TextView tv_name;
    private EditText et_re_new_password;
    private EditText et_new_password;
    private EditText et_old_password;
    private TextView tv_re_set;
    /**
     * This stays null until openWaitProgress assigns it.
     */
    private KProgressHUD hud;


    @Override
    protected int getRootView() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void initView() {
        iv_home_geren = (ImageView) findViewById(R.id.iv_home_geren);
        tv_name = (TextView) findViewById(R.id.tv_name);
        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_re_new_password = (EditText) findViewById(R.id.et_re_new_password);
        tv_re_set = (TextView) findViewById(R.id.tv_re_set);
    }

    @Override
    protected void initData() {
        tv_name.setText("修改密码");
    }

    @Override
    protected void initListener() {
        iv_home_geren.setOnClickListener(this);
        tv_re_set.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_home_geren:
                // The back icon removes this activity through ActivityManagerUtils, the same
                // manager used to clear every activity after a successful change.
                ActivityManagerUtils.getInstance().finishActivity(this);
                break;
            case R.id.tv_re_set:
                String old_password = et_old_password.getText().toString().trim();
                String new_password = et_new_password.getText().toString().trim();
                String re_new_password = et_re_new_password.getText().toString().trim();
                // The checks run in order and return at the first failure, so only one toast
                // appears. For example, an old password of "12345" (5 characters) stops at the
                // length check before the new password is looked at.
                if (TextUtils.isEmpty(old_password)) {
                    ToastUtils.showToast("请输入旧密码");
                    return;
                }
                // The test rejects only lengths below 6, so exactly 6 characters passes.
                if (old_password.length() < 6) {
                    ToastUtils.showToast("请输入大于6位数旧密码");
                    return;
                }
                if (TextUtils.isEmpty(new_password)) {
                    ToastUtils.showToast("请输入新密码");
                    return;
                }
                if (new_password.length() < 6) {
                    ToastUtils.showToast("请输入大于6位数新密码");
                    return;
                }
                if (TextUtils.isEmpty(re_new_password)) {
                    ToastUtils.showToast("请再次输入新密码");
                    return;
                }
                if (re_new_password.length() < 6) {
                    ToastUtils.showToast("请输入大于6位数新密码");
                    return;
                }
                // equals compares the exact characters, case included. The trims above mean that
                // leading or trailing spaces do not cause a mismatch.
                if (!new_password.equals(re_new_password)) {
                    ToastUtils.showToast("两次密码输入不一致");
                    return;
                }
                // The spinner opens only after every check passes, so the early returns above
                // never leave a HUD open.
                openWaitProgress("加载中");
                reChangePassword(old_password, new_password, re_new_password);
                break;
            default:
                break;
        }
    }

    private void reChangePassword(String old_password, String new_password, String re_new_password) {
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Ayhyy/admin_change_pwd");
        // getUserId_2 supplies the admin id. The repeated password is sent as well, even though it
        // already matched locally.
        params.addBodyParameter("admin_id", AppApplication.getUserId_2());
        params.addBodyParameter("beforepassword", old_password);
        params.addBodyParameter("newpassword", new_password);
        params.addBodyParameter("repassword", re_new_password);
        HttpUtils.getDataByNet(ChangePwdActivity.this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                ToastUtils.showToast("修改成功，请重新登录");
                // Writing null over "user_id" removes the saved id before the stack is cleared.
                PreferencesUtils.putString(ChangePwdActivity.this, "user_id", null);
                // All managed activities are finished before LoginActivity starts, so the screens
                // behind it are gone once login opens.
                ActivityManagerUtils.getInstance().finishAllActivity();
                Intent in = new Intent(ChangePwdActivity.this, LoginActivity.class);
                startActivity(in);
                // The field still holds the hud, so it can be dismissed after the activities are
                // finished.
                closeWaitProgress();
            }

            @Override
            public void onError() {
                // On failure only the spinner is closed, and the fields keep their input for
                // another try.
                closeWaitProgress();
            }
        });
    }


    /**
     * Each call builds a new spinner, dimmed at half strength, shows it at once and replaces the
     * reference held in hud.
     */
    public void openWaitProgress(String content) {
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(content)
                .setCancellable(false);
        hud.show();
    }


    public void closeWaitProgress() {
        // openWaitProgress must have run earlier, because hud is null until it does.
        hud.dismiss();
    }

}
