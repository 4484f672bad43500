/*
 * Form that sends one new region name under a parent region chosen by the caller, who passes
 * region_id and region_type in the intent. region_type "4" or "5" selects the title and the
 * empty-input prompt. The submit handler rejects blank input before posting, and a successful post
 * shows the server's message and closes the screen.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.utils.ToastUtils;

import org.xutils.http.RequestParams;

/**
 * 添加镇/街道或村/社区
 */
public class AddAreaActivity extends BaseActivity {
    private ImageView iv_home_geren;
    private Button btn_submit;
    private TextView tv_name;
    private String region_id;
    private String region_type;//4是区下面的  5是镇下面的
    private EditText et_content;

    @Override
    protected int getRootView() {
        return R.layout.activity_add_area;
    }

    @Override
    protected void initView() {
        btn_submit = (Button) findViewById(R.id.btn_submit);
        iv_home_geren = (ImageView) findViewById(R.id.iv_home_geren);
        tv_name = (TextView) findViewById(R.id.tv_name);
        et_content = (EditText) findViewById(R.id.et_content);
    }

    @Override
    public void initData() {
         region_id = getIntent().getStringExtra("region_id");
         region_type = getIntent().getStringExtra("region_type");
        // Any other region_type, including a missing extra, leaves the title as the layout sets
        // it.
        if ("4".equals(region_type)) {
            tv_name.setText("添加镇/街道");
        } else if ("5".equals(region_type)) {
            tv_name.setText("添加村/社区");

        }

    }

    @Override
    protected void initListener() {
        btn_submit.setOnClickListener(this);
        iv_home_geren.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_submit:
                String content = et_content.getText().toString().trim();
                // Trimming first makes input of only spaces count as empty; with an unrecognised
                // region_type the submit is still blocked, but no prompt appears.
                if (TextUtils.isEmpty(content)){
                    if ("4".equals(region_type)) {
                        ToastUtils.showToast("请添加镇/街道");
                    } else if ("5".equals(region_type)) {
                        ToastUtils.showToast("请添加村/社区");
                    }
                    return;
                }
                submitData();
                break;
            case R.id.iv_home_geren:
                finish();
                break;
        }

    }

    /**
     * 提交数据
     */
    private void submitData() {
        RequestParams params = new RequestParams("https://admin-api.example/index.php/Api/Power/add45Location");
        params.addBodyParameter("parent_id", region_id);
        params.addBodyParameter("region_type", region_type);
        // Re-reads and trims the field rather than taking the value checked in onClick, so the two
        // must stay in step.
        params.addBodyParameter("region_name", et_content.getText().toString().trim());
        params.addBodyParameter("store_id", AppApplication.store_id);

        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                // The toast shows the msg field of the server response; the form closes only on
                // success, and on error it stays open with its input.
                ToastUtils.showToast(baseBean.msg);
                finish();
            }

            @Override
            public void onError() {

            }
        });

    }
}
