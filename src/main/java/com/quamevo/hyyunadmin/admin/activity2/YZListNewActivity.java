/*
 * Shows a selectable list of entries fetched for the current store and returns the tapped entry's
 * name and id to the caller. The list is reloaded from the server in onResume, so it refreshes on
 * first display and whenever the user comes back, for example from AddYzActivity opened by the
 * top-right action. A long press asks for confirmation, then posts a delete request whose success
 * triggers the same reload. yezhu_list is the one data store shared by the adapter setup, the
 * click handlers and both network callbacks.
 */
package com.quamevo.hyyunadmin.admin.activity2;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.activitys.AddYzActivity;
import com.quamevo.hyyunadmin.admin.adapters.YzListAdapter;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.YzInfoBean;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Description:选择业主
 */

public class YZListNewActivity extends BaseActivity {
    private ListView lv_country_list;
    private TextView tv_title_name;
    private TextView tv_next;
    /**
     * Mutated in place (cleared and refilled) rather than reassigned, because it is the instance
     * passed to YzListAdapter in initData; ListView positions index straight into it.
     */
    public List<YzInfoBean.InfoBean.YezhuListBean> yezhu_list = new ArrayList<>();
    private YzListAdapter yzListAdapter;

    @Override
    protected int getRootView() {
        return R.layout.activity_select_area_list_new;
    }


    @Override
    public void initView() {
        lv_country_list = (ListView) findViewById(R.id.lv_country_list);
        tv_title_name = (TextView) findViewById(R.id.tv_name);
        tv_next = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    public void initData() {
        // Relies on the views looked up in initView; running this before initView would throw a
        // NullPointerException.
        tv_title_name.setText("选择业主");
        tv_next.setText("添加");
        yzListAdapter = new YzListAdapter(this, yezhu_list);
        lv_country_list.setAdapter(yzListAdapter);
        View footerView = View.inflate(this, R.layout.item_tip_view, null);
        TextView tv_tip = (TextView) footerView.findViewById(R.id.tv_tip);
        TextView tv_tip2 = (TextView) footerView.findViewById(R.id.tv_tip2);
        tv_tip.setText("若无相应业主，请点击右上角添加");
        tv_tip2.setText("长按业主也可尝试删除");
        // Passing false as isSelectable keeps the tip footer from acting as a list item, so taps
        // on it are not reported to the listeners that index yezhu_list.
        lv_country_list.addFooterView(footerView, null, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here instead of in initData reloads the list on every return to this screen,
        // which picks up entries added in AddYzActivity.
        getData();
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        tv_next.setOnClickListener(this);
        lv_country_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent();
                in.putExtra("name", yezhu_list.get(position).name);
                in.putExtra("id", yezhu_list.get(position).id);
                // The caller reads result code 200 with the extras name and id; the screen closes
                // right after one pick.
                setResult(200, in);
                finish();
            }
        });
        lv_country_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showTwo(yezhu_list.get(position).id, yezhu_list.get(position).name);
                // Returning true consumes the long press so the ordinary item click does not also
                // fire and close the screen.
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_next:
                Intent in = new Intent(this, AddYzActivity.class);
                startActivity(in);
                break;
        }
    }

    /**
     * 先获取业主
     */
    private void getData() {
        RequestParams params = new RequestParams("https://admin-api.example/index.php/Api/Power/getYezhuByStore");
        params.addBodyParameter("user_store_id", AppApplication.getStoreId());
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                YzInfoBean yzInfoBean = new Gson().fromJson(result, YzInfoBean.class);
                // A response that parses to null or lacks info or yezhu_list leaves the current
                // rows and display untouched.
                if (yzInfoBean != null && yzInfoBean.info != null && yzInfoBean.info.yezhu_list != null) {
                    yezhu_list.clear();
                    yezhu_list.addAll(yzInfoBean.info.yezhu_list);
                    yzListAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError() {
                ToastUtils.showToast("请检测网络");
            }
        });
    }

    /**
     * 关于用户名删除的提示
     */
    private void showTwo(final String id, String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only the positive button sends the delete request.
                        delData(id);

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                    }
                });
        builder.setMessage("确认删除“" + name + "”？");
        builder.create().show();
    }


    private void delData(String id) {
        RequestParams params = new RequestParams("https://admin-api.example/index.php/Api/Power/delYezhu");
        params.addBodyParameter("yezhu_id", id);
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                ToastUtils.showToast("删除成功");
                // Reloads the whole list from the server after a successful delete instead of
                // removing the row locally, so the display follows the server state.
                getData();

            }

            @Override
            public void onError() {

            }
        });
    }


}
