/*
 * First step of password reset: takes a phone number, checks its shape locally, then asks the
 * check_admin endpoint whether an admin account exists under that number. On success it opens
 * ForgetPwdActivity with the number and the role extra this screen was started with. A blocking
 * progress HUD covers the request, and each callback closes it.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.httputils.ActivityManagerUtils;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.utils.ToastUtils;

import org.xutils.http.RequestParams;

/**
 * 修改密码，验证手机号
 */

public class ForgetVerifyActivity extends BaseActivity {
    private Button      btn_next;
    private EditText    et_phone;
    private ImageView   iv_back;
    private String      role;
    private KProgressHUD  hud;
    @Override
    protected int getRootView() {
        return R.layout.activity_forget_verify;
    }

    @Override
    protected void initView() {
        et_phone        = (EditText) findViewById(R.id.et_phone);
        btn_next        = (Button) findViewById(R.id.btn_next);
        iv_back         = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected void initData() {
        // LoginActivity passes "-1" here; this screen only forwards the value to
        // ForgetPwdActivity.
        role            = getIntent().getStringExtra("role");
    }

    @Override
    protected void initListener() {
        btn_next.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_back:
                ActivityManagerUtils.getInstance().finishActivity(ForgetVerifyActivity.this);
                break;
            case R.id.btn_next:
                String phone = et_phone.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    ToastUtils.showToast("手机号不能为空");
                    return;
                }
                //判断手机号是否合法
                else if(phone.length() == 11 && phone.startsWith("1")){
                    openWaitProgress("验证中");
                    verifyPhone(phone);
                }else{
                    ToastUtils.showToast("请输入合法的手机号");
                }
                break;
            default:
                break;
        }
    }

    // 验证手机号
    private void verifyPhone(final String phone){
        RequestParams params = new RequestParams("https://api.example/index.php/Api/App/check_admin");
        params.addBodyParameter("admin_name",phone);
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                // This activity stays open under ForgetPwdActivity; only the HUD is closed after
                // the new screen starts.
                Intent in = new Intent(ForgetVerifyActivity.this,ForgetPwdActivity.class);
                in.putExtra("phone",phone);
                in.putExtra("role",role);
                startActivity(in);
                closeWaitProgress();
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }

    /**
     * Each call builds a new HUD that replaces the last. closeWaitProgress dismisses the latest
     * one and needs a prior open, which verifyPhone's callbacks rely on.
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
