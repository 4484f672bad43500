/*
 * Second step of password reset: it shows the phone number verified on the previous screen, asks
 * the server to text a code to it, and submits the new password with that code. Both the send-code
 * tap and the submit tap first check the two password fields: each must be non-empty, at least six
 * characters, and the two must match. Each tap then opens a blocking progress HUD and fires an
 * HttpUtils request, and both callbacks close that HUD. A successful code request starts a
 * once-per-second countdown, driven by the Handler, that keeps the send label unclickable until it
 * reaches zero.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.httputils.ActivityManagerUtils;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.httputils.PreferencesUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.utils.ToastUtils;

import org.xutils.http.RequestParams;

/**
 * 重置密码
 */

public class ForgetPwdActivity extends BaseActivity{
    private ImageView   iv_back;
    private TextView    tv_phone;
    private TextView    tv_send_code;
    private Button      btn_re_pwd;
    private EditText    et_pwd;
    private EditText    et_repwd;
    private EditText    et_code;
    private String      phone;
    private String      role;
    private KProgressHUD  hud;
    /**
     * Each message carries the seconds left in arg1. A positive value updates the label and
     * schedules the next message one second later with one less; zero restores the label and makes
     * it clickable again. Starting from sendTime(60), the label shows 60 after one second and 1
     * after sixty seconds, then resets at sixty-one.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int time = msg.arg1;
            if(time>0){
                tv_send_code.setText(time +"秒后重新获取");
                sendTime(time-1);
            }else{
                tv_send_code.setText("发送验证码");
                tv_send_code.setClickable(true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending countdown message, so the chain stops and the handler no longer
        // touches the views once the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    protected int getRootView() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initView() {
        tv_phone           = (TextView) findViewById(R.id.tv_phone);
        et_pwd             = (EditText) findViewById(R.id.et_pwd);
        et_repwd           = (EditText) findViewById(R.id.et_repwd);
        et_code            = (EditText) findViewById(R.id.et_code);
        btn_re_pwd         = (Button) findViewById(R.id.btn_re_pwd);
        tv_send_code       = (TextView) findViewById(R.id.tv_send_code);
        iv_back            = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected void initData() {
        // phone comes from ForgetVerifyActivity, which starts this screen only after check_admin
        // succeeded for that number.
        phone                   = getIntent().getStringExtra("phone");
        role                    = getIntent().getStringExtra("role");
        if(phone !=null){
            tv_phone.setText(phone+" 验证成功");
        }
    }

    @Override
    protected void initListener() {
        btn_re_pwd.setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_back:
                ActivityManagerUtils.getInstance().finishActivity(ForgetPwdActivity.this);
                break;
            case R.id.tv_send_code:
                // The new password is checked before any code is sent, so an SMS cannot be
                // requested with short or mismatched entries.
                String pwd1   = et_pwd.getText().toString().trim();
                String repwd1 = et_repwd.getText().toString().trim();
                if(TextUtils.isEmpty(pwd1)){
                    ToastUtils.showToast("请输入密码");
                    return;
                } else if(pwd1.length()<6){
                    ToastUtils.showToast("请输入大于6位数密码");
                    return;
                }
                if(TextUtils.isEmpty(repwd1)){
                    ToastUtils.showToast("请再次输入新密码");
                    return;
                } else if(repwd1.length()<6){
                    ToastUtils.showToast("请再次输入大于6位数新密码");
                    return;
                }
                if(!pwd1.equals(repwd1)){
                    ToastUtils.showToast("两次密码输入不一致");
                    return;
                }
                // The HUD opened here is closed in either callback of getVerifyCode.
                openWaitProgress("加载中");
                getVerifyCode();
                break;
            case R.id.btn_re_pwd:
                String pwd = et_pwd.getText().toString().trim();
                String repwd = et_repwd.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                if(TextUtils.isEmpty(pwd)){
                    ToastUtils.showToast("请输入密码");
                    return;
                } else if(pwd.length()<6){
                    ToastUtils.showToast("请输入大于6位数密码");
                    return;
                }
                if(TextUtils.isEmpty(repwd)){
                    ToastUtils.showToast("请再次输入新密码");
                    return;
                }else if(repwd.length()<6){
                    ToastUtils.showToast("请输入大于6位数密码");
                    return;
                }

                // The code is only required to be non-empty here; checking its value is left to
                // the server.
                if(TextUtils.isEmpty(code)){
                    ToastUtils.showToast("请输入验证码");
                    return;
                }
                if(!pwd.equals(repwd)){
                    ToastUtils.showToast("两次密码输入不一致");
                    return;
                }
                openWaitProgress("加载中");
                rePwd(pwd,code);
                break;
            default:
                break;
        }
    }



    // 获取验证码（验证码由服务端生成并以短信发到该手机）
    private void getVerifyCode(){
        final RequestParams params = new RequestParams("https://api.example/index.php/Api/App/sms");
        params.addBodyParameter("mobile_phone",phone);
        // On success the label is locked and the countdown starts. On error only the HUD is
        // closed, so the user can tap again at once.
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                ToastUtils.showToast(baseBean.msg);
                sendTime(60);// 启动定时器
                tv_send_code.setClickable(false);
                closeWaitProgress();
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });

    }
    // 发送验证码倒计时
    private void sendTime(int i) {
        Message msg = new Message();
        msg.arg1 = i;
        handler.sendMessageDelayed(msg, 1000);
    }

    // 请求修改密码
    private void rePwd(String pwd,String code){
        // The phone number doubles as the account name, matching how ForgetVerifyActivity checks
        // it with admin_name.
        RequestParams params = new RequestParams("https://api.example/index.php/Api/App/admin_phone_seek");
        params.addBodyParameter("admin_name",phone);
        params.addBodyParameter("mobile_phone",phone);
        params.addBodyParameter("admin_password",pwd);
        params.addBodyParameter("code",code);
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                ToastUtils.showToast(baseBean.msg);
                // After a successful reset, LoginActivity.class is handed to finishOthersActivity,
                // and the stored user_id is set to null so no earlier login id survives the
                // password change.
                ActivityManagerUtils.getInstance().finishOthersActivity(LoginActivity.class);
                PreferencesUtils.putString(ForgetPwdActivity.this,"user_id",null);
                closeWaitProgress();
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }

    /**
     * Builds a new non-cancellable, dimmed spinner on each call and keeps it in hud.
     * closeWaitProgress dismisses whichever HUD was opened last, so it must follow an
     * openWaitProgress call; otherwise hud is still null.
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
