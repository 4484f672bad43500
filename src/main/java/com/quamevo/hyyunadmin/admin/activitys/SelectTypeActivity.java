/*
 * Shows a filter screen with four multi-select grids backed by manufactor_list, status_list,
 * yezhu_list and label_list, fills them from a remote endpoint, and returns the chosen values to
 * the calling screen as comma-joined extras. initData links each grid to its adapter and list,
 * splits the earlier selection passed in as extras into arrays, then calls getTypeData. Its
 * success callback refills the lists, marks entries found in those arrays as selected, and hides
 * any section whose list comes back empty. Grid taps toggle each entry's is_select flag. The
 * confirm button collects the flagged entries, and the reset button clears every flag and sets
 * is_cz, so that leaving by the home icon or back returns empty filters.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.adapters.GxhTypeAdapter;
import com.quamevo.hyyunadmin.admin.adapters.NbqTypeAdapter;
import com.quamevo.hyyunadmin.admin.adapters.StatusTypeAdapter;
import com.quamevo.hyyunadmin.admin.adapters.YzTypeAdapter;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.SelectTypeInfoData;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SelectTypeActivity extends BaseActivity {
    private NbqTypeAdapter nbqTypeAdapter;
    private StatusTypeAdapter statusTypeAdapter;
    private YzTypeAdapter yzTypeAdapter;
    private ImageView iv_home_geren;
    private TextView tv_name;
    private GxhTypeAdapter gxhTypeAdapter;
    /**
     * Section containers around the four grids, each set to GONE when its list loads empty and
     * VISIBLE otherwise.
     */
    private LinearLayout ll_nbq_type;
    private LinearLayout ll_power_state;
    private LinearLayout ll_yezu;
    private LinearLayout ll_gxh;

    @Override
    protected int getRootView() {
        return R.layout.activity_select_type;
    }

    private GridView gv_nbq_type;
    private GridView gv_staue_type;
    private GridView gv_yz_type;
    private GridView gv_gxh_type;
    private TextView tv_cz;
    private TextView tv_qd;
    /**
     * These lists are passed to the adapters in initData and are refilled in place with clear and
     * addAll rather than reassigned, followed by notifyDataSetChanged; each entry's is_select flag
     * is the selection state the confirm button reads.
     */
    public List<SelectTypeInfoData.InfoBean.ManufactorListBean> manufactor_list = new ArrayList<>();
    public List<SelectTypeInfoData.InfoBean.YezhuListBean> yezhu_list = new ArrayList<>();
    public List<SelectTypeInfoData.InfoBean.LabelListBean> label_list = new ArrayList<>();
    public List<SelectTypeInfoData.InfoBean.StatusListBean> status_list = new ArrayList<>();

    @Override
    protected void initView() {
        gv_nbq_type = (GridView) findViewById(R.id.gv_nbq_type);
        gv_staue_type = (GridView) findViewById(R.id.gv_staue_type);
        gv_yz_type = (GridView) findViewById(R.id.gv_yz_type);
        gv_gxh_type = (GridView) findViewById(R.id.gv_gxh_type);
        tv_cz = (TextView) findViewById(R.id.tv_cz);
        tv_qd = (TextView) findViewById(R.id.tv_qd);
        iv_home_geren = (ImageView) findViewById(R.id.iv_home_geren);
        tv_name = (TextView) findViewById(R.id.tv_name);
        ll_nbq_type = (LinearLayout) findViewById(R.id.ll_nbq_type);
        ll_power_state = (LinearLayout) findViewById(R.id.ll_power_state);
        ll_yezu = (LinearLayout) findViewById(R.id.ll_yezu);
        ll_gxh = (LinearLayout) findViewById(R.id.ll_gxh);

    }

    @Override
    public void initData() {
        tv_name.setText("筛选");
        nbqTypeAdapter = new NbqTypeAdapter(this, manufactor_list);
        gv_nbq_type.setAdapter(nbqTypeAdapter);
        statusTypeAdapter = new StatusTypeAdapter(this, status_list);
        gv_staue_type.setAdapter(statusTypeAdapter);
        yzTypeAdapter = new YzTypeAdapter(this, yezhu_list);
        gv_yz_type.setAdapter(yzTypeAdapter);
        gxhTypeAdapter = new GxhTypeAdapter(this, label_list);
        gv_gxh_type.setAdapter(gxhTypeAdapter);

        // Earlier selection from the caller, in the same comma-joined form the confirm button
        // produces; for example yz_id "3,7" splits to {"3","7"}.
        yz_id = getIntent().getStringExtra("yz_id");
        power_status = getIntent().getStringExtra("power_status");
        nbq_type_id = getIntent().getStringExtra("nbq_type_id");
        gxh_id = getIntent().getStringExtra("gxh_id");
        // A missing or empty extra leaves its array null, and getTypeData reads each array only
        // behind the same isEmpty check.
        if (!TextUtils.isEmpty(yz_id))
            yz_id_array = yz_id.split(",");
        if (!TextUtils.isEmpty(power_status))
            power_status_array = power_status.split(",");
        if (!TextUtils.isEmpty(nbq_type_id))
            nbq_type_id_array = nbq_type_id.split(",");
        if (!TextUtils.isEmpty(gxh_id))
            gxh_id_array = gxh_id.split(",");
        // Called last because its callback reads both the adapters and the split arrays set up
        // above.
        getTypeData();
    }

    /**
     * Posts the store id, shows a non-cancellable progress dialog, and closes it on both success
     * and error.
     */
    private void getTypeData() {
        openWaitProgress("加载中");
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Ayhyy/get_search_condition_new");
        params.addBodyParameter("user_store_id", AppApplication.getStoreId());
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                closeWaitProgress();
                // The raw result is parsed again into SelectTypeInfoData; a null body or null info
                // leaves all four lists and sections as they were.
                SelectTypeInfoData selectTypeInfoData = new Gson().fromJson(result, SelectTypeInfoData.class);
                if (selectTypeInfoData != null && selectTypeInfoData.info != null) {
                    if (selectTypeInfoData.info.manufactor_list != null) {
                        // Each entry is first cleared and then flagged if any element of the split
                        // array matches it; manufactor entries are matched by name, not id, so
                        // nbq_type_id carries names, e.g. array {"A"} flags the entry whose name
                        // is "A".
                        for (int i = 0; i < selectTypeInfoData.info.manufactor_list.size(); i++) {
                            selectTypeInfoData.info.manufactor_list.get(i).is_select = false;
                            if (!TextUtils.isEmpty(nbq_type_id))
                                for (int j = 0; j < nbq_type_id_array.length; j++) {
                                    if (nbq_type_id_array[j].equals(selectTypeInfoData.info.manufactor_list.get(i).name)) {
                                        selectTypeInfoData.info.manufactor_list.get(i).is_select = true;
                                    }
                                }
                        }
                        // Filled only after flags are set, so the adapter is notified once with
                        // the final state.
                        manufactor_list.clear();
                        manufactor_list.addAll(selectTypeInfoData.info.manufactor_list);
                        if (manufactor_list.size() == 0) {
                            ll_nbq_type.setVisibility(View.GONE);
                        } else {
                            ll_nbq_type.setVisibility(View.VISIBLE);
                        }
                        nbqTypeAdapter.notifyDataSetChanged();
                    }
                    // Same pattern as above, matching power_status_array against each entry's id.
                    if (selectTypeInfoData.info.status_list != null) {
                        for (int i = 0; i < selectTypeInfoData.info.status_list.size(); i++) {
                            selectTypeInfoData.info.status_list.get(i).is_select = false;
                            if (!TextUtils.isEmpty(power_status))
                                for (int j = 0; j < power_status_array.length; j++) {
                                    if (power_status_array[j].equals(selectTypeInfoData.info.status_list.get(i).id)) {
                                        selectTypeInfoData.info.status_list.get(i).is_select = true;
                                    }
                                }
                        }
                        status_list.clear();
                        status_list.addAll(selectTypeInfoData.info.status_list);
                        if (status_list.size() == 0) {
                            ll_power_state.setVisibility(View.GONE);
                        } else {
                            ll_power_state.setVisibility(View.VISIBLE);
                        }
                        statusTypeAdapter.notifyDataSetChanged();
                    }
                    // Same pattern, matching yz_id_array against each entry's id.
                    if (selectTypeInfoData.info.yezhu_list != null) {
                        for (int i = 0; i < selectTypeInfoData.info.yezhu_list.size(); i++) {
                            selectTypeInfoData.info.yezhu_list.get(i).is_select = false;
                            if (!TextUtils.isEmpty(yz_id))
                                for (int j = 0; j < yz_id_array.length; j++) {
                                    if (yz_id_array[j].equals(selectTypeInfoData.info.yezhu_list.get(i).id)) {
                                        selectTypeInfoData.info.yezhu_list.get(i).is_select = true;
                                    }
                                }
                        }
                        yezhu_list.clear();
                        yezhu_list.addAll(selectTypeInfoData.info.yezhu_list);
                        if (yezhu_list.size() == 0) {
                            ll_yezu.setVisibility(View.GONE);
                        } else {
                            ll_yezu.setVisibility(View.VISIBLE);
                        }
                        yzTypeAdapter.notifyDataSetChanged();
                    }
                    // Same pattern, matching gxh_id_array against each entry's id.
                    if (selectTypeInfoData.info.label_list != null) {
                        for (int i = 0; i < selectTypeInfoData.info.label_list.size(); i++) {
                            selectTypeInfoData.info.label_list.get(i).is_select = false;
                            if (!TextUtils.isEmpty(gxh_id))
                                for (int j = 0; j < gxh_id_array.length; j++) {
                                    if (gxh_id_array[j].equals(selectTypeInfoData.info.label_list.get(i).id)) {
                                        selectTypeInfoData.info.label_list.get(i).is_select = true;
                                    }
                                }
                        }
                        label_list.clear();
                        label_list.addAll(selectTypeInfoData.info.label_list);
                        if (label_list.size() == 0) {
                            ll_gxh.setVisibility(View.GONE);
                        } else {
                            ll_gxh.setVisibility(View.VISIBLE);
                        }
                        gxhTypeAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError() {
                closeWaitProgress();
                ToastUtils.showToast("请检测网络");
            }
        });
    }

    /**
     * Comma-joined selection read from the extras; the tap listeners overwrite these with the last
     * tapped entry's value, but the confirm button builds its result from the lists' flags and not
     * from these fields.
     */
    private String yz_id;
    private String power_status;
    private String nbq_type_id;
    private String gxh_id;

    /**
     * Split forms of the fields above, null until the matching extra is non-empty.
     */
    private String[] yz_id_array;
    private String[] power_status_array;
    private String[] nbq_type_id_array;
    private String[] gxh_id_array;

    /**
     * Each grid tap flips the tapped entry's flag and then calls changeState on its adapter with
     * that position.
     */
    @Override
    protected void initListener() {
        gv_nbq_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                nbq_type_id = manufactor_list.get(position).name;
                manufactor_list.get(position).is_select = !manufactor_list.get(position).is_select;
                nbqTypeAdapter.changeState(position);
            }
        });

        gv_staue_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                power_status = status_list.get(position).id;
                status_list.get(position).is_select = !status_list.get(position).is_select;
                statusTypeAdapter.changeState(position);
            }
        });

        gv_yz_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                yz_id = yezhu_list.get(position).id;
                yezhu_list.get(position).is_select = !yezhu_list.get(position).is_select;
                yzTypeAdapter.changeState(position);
            }
        });

        gv_gxh_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gxh_id = label_list.get(position).id;
                label_list.get(position).is_select = !label_list.get(position).is_select;
                gxhTypeAdapter.changeState(position);
            }
        });
        tv_cz.setOnClickListener(this);
        tv_qd.setOnClickListener(this);
        iv_home_geren.setOnClickListener(this);
    }

    /**
     * Set by the reset button and cleared only on confirm; it decides whether leaving by the home
     * icon or back sends an empty result.
     */
    private boolean is_cz = false;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Reset clears every flag in all four lists without closing the screen, then calls
            // changeState on each adapter with -1 instead of a position.
            case R.id.tv_cz:
                is_cz = true;
                for (int i = 0; i < manufactor_list.size(); i++) {
                    manufactor_list.get(i).is_select = false;
                }
                for (int i = 0; i < status_list.size(); i++) {
                    status_list.get(i).is_select = false;
                }
                for (int i = 0; i < yezhu_list.size(); i++) {
                    yezhu_list.get(i).is_select = false;
                }
                for (int i = 0; i < label_list.size(); i++) {
                    label_list.get(i).is_select = false;
                }
                nbqTypeAdapter.changeState(-1);
                statusTypeAdapter.changeState(-1);
                yzTypeAdapter.changeState(-1);
                gxhTypeAdapter.changeState(-1);
                break;
            // These locals shadow the fields. For example, with entries "3" and "7" flagged, the
            // string becomes "3,7," and the trailing comma is cut below to give "3,7".
            case R.id.tv_qd:
                String nbq_type_id = "";
                for (int i = 0; i < manufactor_list.size(); i++) {
                    if (manufactor_list.get(i).is_select) {
                        nbq_type_id += manufactor_list.get(i).name + ",";
                    }
                }
                String power_status = "";
                for (int i = 0; i < status_list.size(); i++) {
                    if (status_list.get(i).is_select) {
                        power_status += status_list.get(i).id + ",";
                    }
                }
                String yz_id = "";
                for (int i = 0; i < yezhu_list.size(); i++) {
                    if (yezhu_list.get(i).is_select) {
                        yz_id += yezhu_list.get(i).id + ",";
                    }
                }
                String gxh_id = "";
                for (int i = 0; i < label_list.size(); i++) {
                    if (label_list.get(i).is_select) {
                        gxh_id += label_list.get(i).id + ",";
                    }
                }
                Intent in = new Intent();
                // With nothing flagged the string stays empty and that extra is not added at all,
                // unlike the reset exit, which adds empty strings.
                if (!TextUtils.isEmpty(yz_id))
                    in.putExtra("yz_id", yz_id.substring(0, yz_id.length() - 1));
                if (!TextUtils.isEmpty(power_status))
                    in.putExtra("power_status", power_status.substring(0, power_status.length() - 1));
                if (!TextUtils.isEmpty(nbq_type_id))
                    in.putExtra("nbq_type_id", nbq_type_id.substring(0, nbq_type_id.length() - 1));
                if (!TextUtils.isEmpty(gxh_id))
                    in.putExtra("gxh_id", gxh_id.substring(0, gxh_id.length() - 1));
                // Confirm and the reset exit both use result code 200.
                setResult(200, in);
                is_cz = false;
                finish();
                break;
            // After a reset, the home icon returns code 200 with all four extras set to empty
            // strings so the caller receives cleared values; otherwise it closes without setting a
            // result.
            case R.id.iv_home_geren:
                if (is_cz) {
                    Intent in1 = new Intent();
                    in1.putExtra("yz_id", "");
                    in1.putExtra("power_status", "");
                    in1.putExtra("nbq_type_id", "");
                    in1.putExtra("gxh_id", "");
                    setResult(200, in1);
                    finish();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Mirrors the home icon: after a reset it returns code 200 with empty extras, otherwise it
     * closes without a result.
     */
    @Override
    public void onBackPressed() {
        if (is_cz) {
            Intent in1 = new Intent();
            in1.putExtra("yz_id", "");
            in1.putExtra("power_status", "");
            in1.putExtra("nbq_type_id", "");
            in1.putExtra("gxh_id", "");
            setResult(200, in1);
            finish();
        } else {
            finish();
        }
        // Last, so the result above is set before the screen finishes.
        super.onBackPressed();
    }

    /**
     * The dialog from the latest openWaitProgress call; closeWaitProgress dismisses it, so each
     * close must follow an open.
     */
    private KProgressHUD hud;

    public void openWaitProgress(String content) {
        // Dimmed at 0.5, spinning indeterminate style, with the given label, and it cannot be
        // cancelled by the user.
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setDimAmount(0.5f).setLabel(content).setCancellable(false);
        hud.show();
    }

    public void closeWaitProgress() {
        hud.dismiss();
    }
}
