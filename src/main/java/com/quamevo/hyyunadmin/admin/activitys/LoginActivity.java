/*
 * Login screen with two entry paths sharing one form. The normal login button and the operations
 * login button both validate the phone-number username and the password, then call doLogin, which
 * posts them to admin_login. On success the parsed user info is written through PreferencesUtils
 * and into static AppApplication fields, and the password is saved or cleared according to the
 * remember-me toggle. The next screen is then chosen from the returned admin_group and the
 * is_yw_login flag, and this activity is finished. A link also opens the password-reset flow.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.LoginUserInfo;
import com.quamevo.hyyunadmin.httputils.ActivityManagerUtils;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.httputils.PreferencesUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.utils.AnimationUtils;
import com.quamevo.hyyunadmin.utils.GsonUtils;
import com.quamevo.hyyunadmin.utils.KeyboardUtils;
import com.quamevo.hyyunadmin.utils.ToastUtils;
import com.quamevo.hyyunadmin.views.ClearEditText;
import com.quamevo.hyyunadmin.yunwei.activitys.YwMainActivity;

import org.xutils.http.RequestParams;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {
    private Button              btn_login;
    private Button              btn_yw_login;
    private EditText            et_username;
    private EditText            et_password;
    private TextView            tv_forget_pwd;
    private LinearLayout        ll_jzmm;
    private ImageView           iv_dg;
    private String              username,password;
    private KProgressHUD  hud;
    /**
     * is_jzmm mirrors the remember-password checkmark. is_yw_login records which button started
     * the last login; doLogin's success callback reads it to decide whether to open
     * YwMainActivity.
     */
    private boolean             is_jzmm = false;
    private boolean             is_yw_login = false;
    @Override
    protected int getRootView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        btn_login           = (Button) findViewById(R.id.btn_login);
        btn_yw_login        = (Button) findViewById(R.id.btn_yw_login);
        et_username         = (ClearEditText) findViewById(R.id.et_username);
        et_password         = (EditText) findViewById(R.id.et_password);
        tv_forget_pwd       = (TextView) findViewById(R.id.tv_forget_pwd);
        ll_jzmm             = (LinearLayout) findViewById(R.id.ll_jzmm);
        iv_dg               = (ImageView) findViewById(R.id.iv_dg);
    }

    @Override
    protected void initData() {
        // The fields are prefilled from what doLogin stored. A password is stored only if
        // remember-me was on at the last successful login, so its presence also restores the
        // checkmark.
        et_username.setText(PreferencesUtils.getString(LoginActivity.this,"username"));
        et_password.setText(PreferencesUtils.getString(LoginActivity.this,"password"));
        if(!TextUtils.isEmpty(PreferencesUtils.getString(LoginActivity.this,"password"))){
            iv_dg.setVisibility(View.VISIBLE);
            is_jzmm = true;
        }else{
            iv_dg.setVisibility(View.GONE);
            is_jzmm = false;
        }
    }
    @Override
    protected void initListener() {
        btn_login.setOnClickListener(this);
        btn_yw_login.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        ll_jzmm.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_jzmm:
                // Toggling changes only the flag and the checkmark; the stored password is updated
                // at the next successful login, not here.
                is_jzmm = !is_jzmm;
                if(is_jzmm){
                    iv_dg.setVisibility(View.VISIBLE);
                }else{
                    iv_dg.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.tv_forget_pwd:
                Intent in = new Intent(LoginActivity.this,ForgetVerifyActivity.class);
                // ForgetVerifyActivity forwards this role extra on to ForgetPwdActivity.
                in.putExtra("role","-1");
                startActivity(in);
                break;
            case R.id.btn_yw_login:
                KeyboardUtils.closeKeyboard(this);
                username = et_username.getText().toString().trim();
                password = et_password.getText().toString().trim();
                if (TextUtils.isEmpty(username)){
                    ToastUtils.showToast("请输入用户名");
                    return;
                }else if(TextUtils.isEmpty(password) && password.length()!=6){
                    ToastUtils.showToast("请输入6位密码");
                    return;
                }else if(username.length() == 11 && username.startsWith("1")){
                    // The username rule, 11 characters starting with "1", is the same as in
                    // ForgetVerifyActivity. doLogin opens its own progress HUD, so neither button
                    // opens one.
                    is_yw_login = true;
                    doLogin(username,password);
                }else{
                    ToastUtils.showToast("请输入合法的手机号");
                }
                break;
            case R.id.btn_login:
                // Cleared first, so an earlier operations-login tap that set the flag cannot send
                // this login to YwMainActivity.
                is_yw_login = false;
                KeyboardUtils.closeKeyboard(this);
                username = et_username.getText().toString().trim();
                password = et_password.getText().toString().trim();
                if (TextUtils.isEmpty(username)){
                    ToastUtils.showToast("请输入用户名");
                    // Along with the toast, the rejected field is shaken; only this button's
                    // checks do this.
                    et_username.startAnimation(AnimationUtils.shakeAnimation(3));
                    return;
                }else if (username.length() == 11 && username.startsWith("1")){
                    // The password is checked only after the username passes. An empty password
                    // fails, and fewer than six characters fails, e.g. "12345"; "123456" goes on
                    // to doLogin.
                    if (TextUtils.isEmpty(password)){
                        ToastUtils.showToast("请输入密码");
                        et_password.startAnimation(AnimationUtils.shakeAnimation(3));
                        return;
                    }else if (password.length() < 6){
                        ToastUtils.showToast("请输入大于6位数密码");
                        et_password.startAnimation(AnimationUtils.shakeAnimation(3));
                        return;
                    }else {
                        doLogin(username,password);
                    }
                }else{
                    ToastUtils.showToast("请输入合法的手机号");
                    et_username.startAnimation(AnimationUtils.shakeAnimation(3));
                }
                break;
            default:
                break;
        }
    }
    // 登录
    private void doLogin(final String username,final String password){
        // These parameters shadow the username and password fields; the callback saves these final
        // copies.
        RequestParams params = new RequestParams("https://api.example/index.php/Api/App/admin_login");
        params.addBodyParameter("admin_name",username);
        params.addBodyParameter("admin_password",password);
        openWaitProgress("登录中");
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                // If the result cannot be parsed or lacks info.user_info, only the HUD is closed,
                // and the user stays on this screen with the form intact.
                LoginUserInfo loginUserInfo = GsonUtils.jsonToObject(result, LoginUserInfo.class);
                if (loginUserInfo != null && loginUserInfo.info != null && loginUserInfo.info.user_info != null) {
                    PreferencesUtils.putString(LoginActivity.this,"user_id",loginUserInfo.info.user_info.admin_id);
                    PreferencesUtils.putString(LoginActivity.this, "username", username);
                    PreferencesUtils.putString(LoginActivity.this, "real_name", loginUserInfo.info.user_info.real_name);
                    PreferencesUtils.putString(LoginActivity.this, "role", loginUserInfo.info.user_info.admin_group);
                    PreferencesUtils.putString(LoginActivity.this,"access_token",loginUserInfo.info.user_info.access_token);
                    PreferencesUtils.putString(LoginActivity.this, "userheadimg", loginUserInfo.info.user_info.headimgurl);

                    // user_id and role are copied into static AppApplication fields as well as
                    // preferences, and both are set before the next activity is started.
                    AppApplication.user_id            =loginUserInfo.info.user_info.admin_id;
                    AppApplication.role               =loginUserInfo.info.user_info.admin_group;

                    // With remember-me off, the saved password is overwritten with null, so the
                    // next initData shows an empty password field and no checkmark.
                    if(is_jzmm){
                        PreferencesUtils.putString(LoginActivity.this,"password",password);
                    }else{
                        // 不记住密码时清除之前保存的密码
                        PreferencesUtils.putString(LoginActivity.this,"password",null);
                    }
                    // admin_group "1" or "5" goes to ProjectListActivity, or YwMainActivity,
                    // without any store data. Any other group, e.g. "3", first stores
                    // admin_store_id and store_name in AppApplication.store_id and the storeId and
                    // store_name keys, then opens MainActivity or YwMainActivity.
                    if ("1".equals(AppApplication.role) ||
                            "5".equals(AppApplication.role)){
                        LoginActivity.this.startActivity(new Intent(LoginActivity.this, is_yw_login ? YwMainActivity.class : ProjectListActivity.class));
                    }else{
                        AppApplication.store_id           =loginUserInfo.info.user_info.admin_store_id;
                        PreferencesUtils.putString(LoginActivity.this,"storeId",loginUserInfo.info.user_info.admin_store_id);
                        PreferencesUtils.putString(LoginActivity.this,"store_name",loginUserInfo.info.user_info.store_name);
                        LoginActivity.this.startActivity(new Intent(LoginActivity.this, is_yw_login ? YwMainActivity.class : MainActivity.class));
                    }
                    // This activity is finished through ActivityManagerUtils only on a parsed
                    // success, after the HUD is closed.
                    closeWaitProgress();
                    ActivityManagerUtils.getInstance().finishActivity(LoginActivity.this);
                }else{
                    closeWaitProgress();
                }

            }

            @Override
            public void onError() {
               closeWaitProgress();
            }
        });
    }
    /**
     * Each call replaces hud with a new non-cancellable spinner. doLogin opens it before the
     * request, and every callback path closes it.
     */
    public void openWaitProgress(String content)
    {
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(content)
                .setCancellable(false);
        hud.show();
    }

    public void closeWaitProgress()
    {
        hud.dismiss();
    }


}
