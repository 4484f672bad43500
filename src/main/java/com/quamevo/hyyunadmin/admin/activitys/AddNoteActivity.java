/*
 * Lets the user write a note for the user id passed in the "user_id" extra and posts it to the
 * server; on success it shows the server's message, closes the screen and posts the "note_refresh"
 * event.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import org.xutils.http.RequestParams;

public class AddNoteActivity extends BaseActivity {

    private Button btn_submit;
    /**
     * Read from the "user_id" extra, and null when that extra is absent.
     */
    private String power_user_id;
    private ImageView iv_home_geren;
    private EditText et_content;
    private TextView tv_name;

    @Override
    protected int getRootView() {
        return R.layout.activity_add_note;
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
        power_user_id = getIntent().getStringExtra("user_id");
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
                // Text that is blank or only whitespace is refused after trimming, and nothing is
                // sent.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast("输入内容");
                    break;
                }
                submitData();
                break;
            case R.id.iv_home_geren:
                finish();
                break;
        }
    }

    /**
     * Reads the trimmed text from the field again when it sends. On error nothing happens, so the
     * screen stays open with the text for another try.
     */
    private void submitData() {
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Power/add_station_notes");
        params.addBodyParameter("user_id", power_user_id);
        params.addBodyParameter("content", et_content.getText().toString().trim());
        HttpUtils.getDataByNet(AddNoteActivity.this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                ToastUtils.showToast(baseBean.msg);
                finish();
                // Posted as a plain String on the default EventBus, so subscribers to String
                // events receive it after this screen has begun finishing.
                EventBus.getDefault().post("note_refresh");
            }

            @Override
            public void onError() {
            }
        });
    }
}
