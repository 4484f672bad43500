/*
 * Shows the projects (stores) the admin may manage and makes one of them the app's current store.
 * initData binds ProAdapter to proList before getData fills it. The adapter holds that same list
 * instance, so getData only clears and refills it and then calls selectPosion, whose
 * notifyDataSetChanged redraws the rows and highlights the saved store id. Picking a row, or
 * leaving through the header icon while no store is set, writes the id into
 * AppApplication.store_id and into preferences as "storeId" and "store_name", opens MainActivity
 * and finishes all tracked activities.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.ProListInfo;
import com.quamevo.hyyunadmin.httputils.ActivityManagerUtils;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.httputils.PreferencesUtils;
import com.quamevo.hyyunadmin.utils.ViewHolderUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class ProjectListActivity extends BaseActivity {

    private ListView lv_xm_list;
    /**
     * Shared by reference with ProAdapter, so it must be changed in place; assigning a new list
     * here would leave the adapter showing the old one.
     */
    private List<ProListInfo.InfoBean> proList = new ArrayList<>();
    private ProAdapter proAdapter;
    private ImageView iv_home_geren;

    private TextView tv_name;

    @Override
    protected int getRootView() {
        return R.layout.activity_project_list;
    }

    @Override
    protected void initView() {
        lv_xm_list = (ListView) findViewById(R.id.lv_xm_list);
        iv_home_geren = (ImageView) findViewById(R.id.iv_home_geren);
        tv_name = (TextView) findViewById(R.id.tv_name);
    }

    @Override
    protected void initData() {
        // The adapter must exist before getData runs, because the request callback calls
        // proAdapter.selectPosion.
        proAdapter = new ProAdapter(this,proList);
        lv_xm_list.setAdapter(proAdapter);
        tv_name.setText("我的项目");
        getData();
    }

    @Override
    protected void initListener() {
        iv_home_geren.setOnClickListener(this);
        lv_xm_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped row, then sets the id globally and persists it, so
                // MainActivity and later launches use the same store.
                proAdapter.selectPosion(proList.get(position).store_id);
                AppApplication.store_id = proList.get(position).store_id;
                PreferencesUtils.putString(ProjectListActivity.this,"storeId",proList.get(position).store_id);
                PreferencesUtils.putString(ProjectListActivity.this,"store_name",proList.get(position).store_name);
                Intent intent = new Intent(ProjectListActivity.this, MainActivity.class);
                startActivity(intent);
                ActivityManagerUtils.getInstance().finishAllActivity();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.iv_home_geren:
                // With no current store there is nothing to go back to, so a choice is forced: an
                // empty list closes every tracked activity, otherwise the first project is taken
                // as if it had been tapped. When a store is already set, the icon just closes this
                // screen.
                if(TextUtils.isEmpty(AppApplication.store_id)){
                    if(proList == null || proList.size() == 0){
                        ActivityManagerUtils.getInstance().finishAllActivity();
                    }else{
                        AppApplication.store_id = proList.get(0).store_id;
                        PreferencesUtils.putString(ProjectListActivity.this,"storeId",proList.get(0).store_id);
                        PreferencesUtils.putString(ProjectListActivity.this,"store_name",proList.get(0).store_name);
                        Intent intent = new Intent(ProjectListActivity.this, MainActivity.class);
                        startActivity(intent);
                        ActivityManagerUtils.getInstance().finishAllActivity();
                    }
                }else{
                    finish();
                }
                break;
            default:break;
        }
    }

    private void getData() {
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Power/get_projects_by_admin");
        HttpUtils.getDataByNet(this,params,new HttpUtils.OnGetDataByNetListener(){

            @Override
            public void onSuccess(String result, BaseBean baseResultBean) {
                // Parsed again from the raw result rather than taken from baseResultBean; a null
                // object or null info leaves the previous list and highlight unchanged.
                ProListInfo proListInfo = new Gson().fromJson(result,ProListInfo.class);
                if(proListInfo != null&& proListInfo.info != null){
                    proList.clear();
                    proList.addAll(proListInfo.info);
                    // This is the only refresh after loading: it highlights the row whose store_id
                    // equals the saved id, or no row when that id is null or not in the list.
                    proAdapter.selectPosion(AppApplication.getStoreId());
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Inner class, so getView can use the activity's getResources; store_id holds the id of the
     * highlighted row.
     */
    class ProAdapter extends BaseAdapter{
        private Context context;
        private String store_id;
        private List<ProListInfo.InfoBean> proList;

        public ProAdapter(Context context, List<ProListInfo.InfoBean> proList) {
            this.context = context;
            this.proList = proList;
        }

        @Override
        public int getCount() {
            return proList != null?proList.size():0;
        }

        @Override
        public ProListInfo.InfoBean getItem(int position) {
            return proList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProListInfo.InfoBean bean = getItem(position);
            // A recycled row is reused when the ListView supplies one, so both branches below must
            // set the background and the text color, or a reused row would keep its old highlight.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.lv_pro_item,null);
            }

            TextView tv_pro_name = ViewHolderUtil.get(convertView,R.id.tv_pro_name);
            tv_pro_name.setText(bean.store_name);
            // Rows are matched on store_id strings, so rows sharing an id are all highlighted
            // together.
            if(store_id != null && store_id.equals(bean.store_id)){
                tv_pro_name.setBackgroundResource(R.mipmap.yxz_pro_icon);
                tv_pro_name.setTextColor(Color.parseColor("#ffffff"));
            }else{
                tv_pro_name.setBackgroundResource(R.mipmap.wxz_pro_icon);
                tv_pro_name.setTextColor(getResources().getColor(R.color.color_bg));
            }

            return convertView;
        }

        /**
         * Stores the id to highlight and redraws every row; passing null clears the highlight.
         */
        public void selectPosion(String store_id){
            this.store_id =  store_id;
            notifyDataSetChanged();
        }
    }
}
