/*
 * Lets the user create a collector or edit an existing one, entering its serial by hand or from a
 * QR scan, and manage the inverters bound to it. Edit mode applies when the starting intent
 * carries both "sn" and "collector_id"; the existing inverters are then fetched and the delete row
 * is shown. The inverter data lives in the application-wide list from
 * AppApplication.getBdInverterInfo(). bdInverterInfos is only the copy the adapter shows, and it
 * is rebuilt from that shared list whenever the inverter editor or the scanner returns result 200.
 * Add and edit turn the shared list into a Base64-encoded JSON request, and a successful add, edit
 * or delete ends in callBack, which returns 200 to the caller and finishes.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.adapters.InverterAdapter;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.BdInverterInfo;
import com.quamevo.hyyunadmin.admin.beans.DeviceListsBean;
import com.quamevo.hyyunadmin.admin.beans.EditInverterList;
import com.quamevo.hyyunadmin.admin.beans.SubmitCollectorInfo;
import com.quamevo.hyyunadmin.httputils.ActivityManagerUtils;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.httputils.PreferencesUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.runtimepermissions.PermissionsManager;
import com.quamevo.hyyunadmin.runtimepermissions.PermissionsResultAction;
import com.quamevo.hyyunadmin.utils.Base64;
import com.quamevo.hyyunadmin.utils.GsonUtils;
import com.quamevo.hyyunadmin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 添加或编辑采集器，可扫描二维码获取采集器编号
 */
public class AddCollectorActivity2 extends BaseActivity {
    private TextView tv_cancel;
    private TextView tv_next;
    private ListView lv_inverter_list;
    private InverterAdapter adapter;
    /**
     * Adapter-backed copy of the shared inverter list. It is cleared and refilled from
     * AppApplication.getBdInverterInfo() rather than edited on its own, so inverter changes must
     * be made in the shared list to survive the next refresh.
     */
    private List<BdInverterInfo> bdInverterInfos = new ArrayList<>();
    private EditText et_collector_num;
    private ImageView iv_add_inverter;
    /**
     * Trimmed serial from the input box, read again at each submit.
     */
    private String collector_num;

    /**
     * Progress dialog of the latest request; replaced on each openWaitProgress call.
     */
    private KProgressHUD hud;
    private Button btn_delete;
    /**
     * Serial the collector had when opened for editing, and null when adding. It is the lookup key
     * for the inverter fetch and is sent as old_sn on edit.
     */
    private String sn;
    private LinearLayout ll_delete;
    /**
     * Server id of the collector being edited; together with sn it puts the screen into edit mode
     * and is the only field the delete request sends.
     */
    private String collector_id;
    /**
     * User id from the starting intent. Edit uses it only when the logged-in user has no id.
     */
    private String user_id;
    private ImageView iv_saomiao;

    @Override
    protected int getRootView() {
        return R.layout.activity_add_collector;
    }

    @Override
    protected void initView() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_next = (TextView) findViewById(R.id.tv_next);
        et_collector_num = (EditText) findViewById(R.id.et_collector_num);
        // The add-inverter button sits in a list footer, so it always follows the last inverter
        // row. Passing false as isSelectable keeps the footer from acting as a list item.
        View footerView = View.inflate(this, R.layout.lv_inverter_list_footer, null);
        iv_add_inverter = (ImageView) footerView.findViewById(R.id.iv_add_inverter);
        lv_inverter_list = (ListView) findViewById(R.id.lv_inverter_list);
        lv_inverter_list.addFooterView(footerView, null, false);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
        iv_saomiao = (ImageView) findViewById(R.id.iv_saomiao);
    }

    @Override
    protected void initData() {
        // The adapter holds bdInverterInfos itself, so later changes to that list only need
        // notifyDataSetChanged.
        adapter = new InverterAdapter(this, bdInverterInfos);
        lv_inverter_list.setAdapter(adapter);

        //编辑采集器
        sn = getIntent().getStringExtra("sn");
        collector_id = getIntent().getStringExtra("collector_id");
        user_id = getIntent().getStringExtra("user_id");
        // Both extras must be present; with either one missing, the screen is in add mode and no
        // list is fetched.
        if (sn != null && collector_id != null) {
            et_collector_num.setText(sn);
            ll_delete.setVisibility(View.VISIBLE);
            getInverterList();
        }
    }

    /**
     * 获取采集器下的逆变器列表
     */
    private void getInverterList() {
        // Fetches the inverters bound to sn. The store and user ids come from stored preferences,
        // not from the intent's user_id.
        RequestParams params = new RequestParams("https://solar-admin.example/index.php/Api/Ayhyy/get_converter_list");
        params.addBodyParameter("store_id", PreferencesUtils.getString(mActivity, "storeId", ""));
        params.addBodyParameter("user_id", PreferencesUtils.getString(mActivity, "addUser_id",""));
        params.addBodyParameter("sn", sn);

        openWaitProgress("加载中");
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                EditInverterList inverterList = GsonUtils.jsonToObject(result, EditInverterList.class);
                // If the reply can't be parsed or lacks info or converterList, the list is left
                // untouched; the dialog still closes below.
                if (inverterList != null && (inverterList.info != null && inverterList.info.converterList != null)) {
                    for (int i = 0; i < inverterList.info.converterList.size(); i++) {
                        EditInverterList.InfoBean.ConverterListBean converterListBean = inverterList.info.converterList.get(i);
                        BdInverterInfo bdInverterInfo = new BdInverterInfo();
                        // Server-side inverters get setBd(true). Their id is copied as well, so an
                        // edit can send it back as cid.
                        bdInverterInfo.setBd(true);
                        bdInverterInfo.setCapacity(converterListBean.capacity);
                        bdInverterInfo.setDev_id(converterListBean.dev_id);
                        bdInverterInfo.setManufacturers(converterListBean.manufacturers);
                        bdInverterInfo.setVersion(converterListBean.version);
                        bdInverterInfo.setId(converterListBean.id);
                        bdInverterInfo.setRule_id(converterListBean.rule_id);

                        //将已经获取到的逆变器信息添加到原纪录中
                        AppApplication.getBdInverterInfo().add(bdInverterInfo);
                    }

                    // The display is rebuilt from the whole shared list, not from the reply alone;
                    // entries already in that list stay and the fetched ones follow them.
                    bdInverterInfos.clear();
                    bdInverterInfos.addAll(AppApplication.getBdInverterInfo());
                    adapter.notifyDataSetChanged();
                }

                closeWaitProgress();
            }

            @Override
            public void onError() {
                // On failure the list stays as it was and only the dialog closes.
                closeWaitProgress();
            }
        });
    }

    @Override
    protected void initListener() {
        tv_cancel.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        iv_add_inverter.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        iv_saomiao.setOnClickListener(this);

        lv_inverter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer follows the last row at position bdInverterInfos.size(). With 3
                // inverters, rows 0 to 2 open the editor and position 3 is ignored.
                if (bdInverterInfos.size()!=position){
                    // The editor gets the item and its index under request code 20 and reports
                    // back through onActivityResult.
                    Intent in = new Intent(AddCollectorActivity2.this, AddInverterActivity2.class);
                    in.putExtra("bdInverterInfo", bdInverterInfos.get(position));
                    in.putExtra("position", position);
                    startActivityForResult(in, 20);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cancel:
                ActivityManagerUtils.getInstance().finishActivity(AddCollectorActivity2.this);
                break;
            case R.id.tv_next:
                collector_num = et_collector_num.getText().toString().trim();
                // Checks run in order and stop at the first failure: empty serial, no inverters
                // shown, then any inverter without a capacity.
                if (TextUtils.isEmpty(collector_num)) {
                    ToastUtils.showToast("请输入采集器编号");
                    break;
                }
                if (bdInverterInfos == null || bdInverterInfos.size() == 0) {
                    ToastUtils.showToast("请添加逆变器");
                    break;
                }
                // Capacity is checked on the shared list, because the request bodies are built
                // from that list.
                for (BdInverterInfo inverterInfo : AppApplication.getBdInverterInfo()) {
                    if (TextUtils.isEmpty(inverterInfo.getCapacity())) {
                        ToastUtils.showToast("请输入逆变器容量");
                        return;
                    }
                }
                // The same sn and collector_id test as in initData decides between edit and add.
                if (sn != null && collector_id != null) {
                    //编辑采集器
                    editCollectorInfo();
                } else {
                    //添加采集器
                    addCollectorInfo();
                }
                break;
            case R.id.iv_saomiao:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0才用动态权限
                    // Results of this request arrive in onRequestPermissionsResult, which hands
                    // them to PermissionsManager; that in turn runs onGranted or onDenied here.
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                            new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            Intent in = new Intent(AddCollectorActivity2.this, SaoErWeiMaActivity.class);
                            // The scanner shares request code 20 with the inverter editor.
                            // onActivityResult tells the two apart only by whether an "sn" extra
                            // comes back.
                            startActivityForResult(in, 20);
                        }

                        @Override
                        public void onDenied(String permission) {
                            // Any denied permission opens the dialog that offers this app's
                            // settings page.
                            showTipsDialog(AddCollectorActivity2.this);
                        }
                    });
                }else {
                    //跳转到二维码扫描
                    Intent in = new Intent(this, SaoErWeiMaActivity.class);
                    startActivityForResult(in, 20);
                }
                break;
            case R.id.btn_delete:
                // Sends only collector_id, so it relies on the field set from the intent in edit
                // mode.
                deleteCollector();
                break;
            case R.id.iv_add_inverter:
                // Opened with no extras, the editor starts a new inverter. This screen sees it
                // only if it is in the shared list when the editor returns 200, because
                // onActivityResult reads nothing else except the "sn" extra.
                Intent in = new Intent(this, AddInverterActivity2.class);
                startActivityForResult(in, 20);
                break;
        }
    }

    /**
     * 删除采集器
     */
    private void deleteCollector() {
        // Posts the collector id to the reset endpoint. On success the caller gets result 200, as
        // with add and edit.
        RequestParams params = new RequestParams("https://solar-admin.example/index.php/Api/Ayhyy/reset_collectorInfo");
        params.addBodyParameter("id", collector_id);

        openWaitProgress("删除中");
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                closeWaitProgress();
                callBack();
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }

    /**
     * 编辑采集器
     */
    private void editCollectorInfo() {
        // Re-reads the box, so a changed serial goes out as sn while the original goes as old_sn.
        collector_num = et_collector_num.getText().toString().trim();
        List<DeviceListsBean> device_lists = new ArrayList<>();
        List<SubmitCollectorInfo> submitCollectorInfos = new ArrayList<>();

        SubmitCollectorInfo submitCollectorInfo = new SubmitCollectorInfo();
        submitCollectorInfo.sn = collector_num;
        submitCollectorInfo.old_sn = sn;
        submitCollectorInfo.id = collector_id;
        submitCollectorInfo.type = "1";
        submitCollectorInfo.store_id = AppApplication.getStoreId();

        // Adds one DeviceListsBean per entry of the shared list, in list order. Unlike the add
        // request, each entry also carries cid (the inverter's id), store_id and user_id.
        for (int i = 0; i < AppApplication.getBdInverterInfo().size(); i++) {
            DeviceListsBean deviceListsBean = new DeviceListsBean();
            deviceListsBean.dev_id = AppApplication.getBdInverterInfo().get(i).getDev_id();
            deviceListsBean.manufacturers = AppApplication.getBdInverterInfo().get(i).getManufacturers();
            deviceListsBean.rule_id = AppApplication.getBdInverterInfo().get(i).getRule_id();
            deviceListsBean.capacity = AppApplication.getBdInverterInfo().get(i).getCapacity();
            deviceListsBean.version = AppApplication.getBdInverterInfo().get(i).getVersion();
            deviceListsBean.cid = AppApplication.getBdInverterInfo().get(i).getId();
            deviceListsBean.store_id = AppApplication.getStoreId();
            // The logged-in user's id wins; the intent's user_id is only the fallback when that id
            // is null.
            if (AppApplication.getUserInfo().getUser_id() != null){
                deviceListsBean.user_id = AppApplication.getUserInfo().getUser_id();
            }else {
                deviceListsBean.user_id = user_id;
            }

            device_lists.add(deviceListsBean);
        }
        submitCollectorInfo.device_lists = device_lists;
        submitCollectorInfos.add(submitCollectorInfo);

        // The payload is a one-element JSON array, Base64-encoded from the string's bytes in the
        // platform default charset. The collector id also travels as a separate field.
        String json_info = GsonUtils.toJson(submitCollectorInfos);
        RequestParams params = new RequestParams("https://solar-admin.example/index.php/Api/Ayhyy/edit_collectorInfo");
        params.addBodyParameter("id", collector_id);
        params.addBodyParameter("json_info", Base64.encode(json_info.getBytes()));

        openWaitProgress("提交中");
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                closeWaitProgress();
                callBack();
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }

    /**
     * Returns result code 200 with an empty intent, the same code this screen waits for from the
     * screens it opens, then finishes through ActivityManagerUtils.
     */
    private void callBack() {
        Intent in = new Intent();
        setResult(200, in);
        ActivityManagerUtils.getInstance().finishActivity(AddCollectorActivity2.this);
    }

    /**
     * 完成采集器的添加
     */
    private void addCollectorInfo() {
        // Builds the same request shape as editCollectorInfo, but without old_sn, id, or the
        // per-inverter cid, store_id and user_id.
        collector_num = et_collector_num.getText().toString().trim();
        List<DeviceListsBean> device_lists = new ArrayList<>();
        List<SubmitCollectorInfo> submitCollectorInfos = new ArrayList<>();

        SubmitCollectorInfo submitCollectorInfo = new SubmitCollectorInfo();
        submitCollectorInfo.sn = collector_num;
        submitCollectorInfo.type = "1";
        submitCollectorInfo.store_id = AppApplication.getStoreId();

        for (int i = 0; i < AppApplication.getBdInverterInfo().size(); i++) {
            DeviceListsBean deviceListsBean = new DeviceListsBean();
            deviceListsBean.dev_id = AppApplication.getBdInverterInfo().get(i).getDev_id();
            deviceListsBean.manufacturers = AppApplication.getBdInverterInfo().get(i).getManufacturers();
            deviceListsBean.rule_id = AppApplication.getBdInverterInfo().get(i).getRule_id();
            deviceListsBean.capacity = AppApplication.getBdInverterInfo().get(i).getCapacity();
            deviceListsBean.version = AppApplication.getBdInverterInfo().get(i).getVersion();
            device_lists.add(deviceListsBean);
        }
        submitCollectorInfo.device_lists = device_lists;
        submitCollectorInfos.add(submitCollectorInfo);

        String json_info = GsonUtils.toJson(submitCollectorInfos);
        RequestParams params = new RequestParams("https://solar-admin.example/index.php/Api/Ayhyy/add_collectorInfo");
        // The owning user goes as userid, read from the same "addUser_id" preference that
        // getInverterList uses.
        params.addBodyParameter("userid", PreferencesUtils.getString(mActivity,"addUser_id",""));
        params.addBodyParameter("json_info", Base64.encode(json_info.getBytes()));

        openWaitProgress("提交中");
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                closeWaitProgress();

                callBack();
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 20 with result 200 counts; any other return, such as a cancel, leaves the
        // list and the serial unchanged.
        if (requestCode == 20 && resultCode == 200) {
            bdInverterInfos.clear();
            bdInverterInfos.addAll(AppApplication.getBdInverterInfo());
            adapter.notifyDataSetChanged();

            // A return that carries a non-empty "sn" extra overwrites the serial box; one without
            // it only refreshes the list.
            if (!TextUtils.isEmpty(data.getStringExtra("sn"))) {
                String sn = data.getStringExtra("sn");
                et_collector_num.setText(sn);
            }
        }
    }

    /**
     * 等待动画
     */
    public void openWaitProgress(String content) {
        // Builds a new dialog on every call and keeps it in hud, so closeWaitProgress dismisses
        // only the one opened last. The user can't cancel it, and it dims the screen by half.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(content)
                .setCancellable(false);
        hud.show();
    }

    /**
     * 关闭进度条
     */
    public void closeWaitProgress() {
        // Requires openWaitProgress to have run first, since hud starts out null.
        hud.dismiss();
    }

    /**
     * 引导用户到设置中去进行设置
     */
    public static void showTipsDialog(final Context context) {
        // Static, so it needs only a Context. Cancel just closes the dialog; confirm opens this
        // app's system settings page.
        new AlertDialog.Builder(context)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings(context);
                    }
                })
                .show();
    }

    //启动应用的设置
    private static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI built from this app's package name selects its details page in system
        // settings.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * 处理权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwards the outcome so PermissionsManager can fire the PermissionsResultAction given in
        // onClick.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
