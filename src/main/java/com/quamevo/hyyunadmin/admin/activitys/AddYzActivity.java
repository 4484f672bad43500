/*
 * Takes one name typed into a text field and posts it to a server endpoint together with the store
 * id held in AppApplication. The screen closes once the server reports success. The overridden
 * hooks bind the widgets, set the title and send both taps to onClick, which checks the input
 * before it calls submitData.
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

public class AddYzActivity extends BaseActivity {
    private Button btn_submit;
    private ImageView iv_home_geren;
    private TextView tv_name;
    private EditText et_content;

    @Override
    protected int getRootView() {
        // The layout resource named for area entry is reused for this screen, and initData
        // overwrites its title text.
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
        tv_name.setText("添加业主");
    }

    @Override
    protected void initListener() {
        // The activity itself is the listener, so both taps arrive in onClick below.
        btn_submit.setOnClickListener(this);
        iv_home_geren.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The BaseActivity handler runs first, before the switch on the view id.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_submit:
                // The text is trimmed, so an entry of only spaces counts as empty and shows the
                // toast instead of submitting.
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast("请业主名称");
                    break;
                }
                submitData();
                break;
            case R.id.iv_home_geren:
                finish();
                break;
            default:
                break;
        }
    }

    private void submitData() {
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Power/addYezhuInfo");
        // The field is read again here rather than passed in, with the same trim as the check in
        // onClick.
        params.addBodyParameter("yezhu_name", et_content.getText().toString().trim());
        // store_id is read from the static field at the moment the request is built.
        params.addBodyParameter("user_store_id", AppApplication.store_id);
        HttpUtils.getDataByNet(AddYzActivity.this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                // The toast shows whatever message the server returned, then the screen closes.
                ToastUtils.showToast(baseBean.msg);
                finish();
            }

            @Override
            public void onError() {
            }
        });
    }
}
