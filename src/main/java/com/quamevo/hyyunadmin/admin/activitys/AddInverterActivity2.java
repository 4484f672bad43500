/*
 * Edits one entry of the inverter list held by AppApplication.getBdInverterInfo(). With a
 * "bdInverterInfo" extra it edits the entry at the "position" index; without one it appends a new
 * entry. On start it loads the manufacturer list from the server into a picker, choosing a
 * manufacturer loads that manufacturer's versions, and choosing a version also sets rule_id. Save
 * checks that every field is filled and that no other entry uses the transfer address, then writes
 * into the shared list and finishes with result code 200. Delete either calls the server or only
 * drops the local entry, depending on whether the entry has an id.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.content.Intent;
import android.graphics.Color;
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
import com.quamevo.hyyunadmin.admin.beans.BdInverterInfo;
import com.quamevo.hyyunadmin.admin.beans.InverterInfo;
import com.quamevo.hyyunadmin.admin.beans.ProductInfo;
import com.quamevo.hyyunadmin.admin.beans.ProductVersionInfo;
import com.quamevo.hyyunadmin.httputils.ActivityManagerUtils;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.pickview.OptionsPickerView;
import com.quamevo.hyyunadmin.utils.GsonUtils;
import com.quamevo.hyyunadmin.utils.KeyboardUtils;
import com.quamevo.hyyunadmin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class AddInverterActivity2 extends BaseActivity {
    private Button btn_delete;
    private EditText et_address;
    private EditText et_inverter_num;
    private ImageView iv_back;
    private LinearLayout ll_delete;
    private LinearLayout ll_select_product;
    private LinearLayout ll_select_version;
    private TextView tv_save;
    private TextView tv_nbq;
    private TextView tv_select_product;
    private TextView tv_select_version;

    private List<InverterInfo> inverterInfos = new ArrayList<>();
    private boolean isNew = false;
    private String manufacturers;
    private String version;
    private String rule_id;
    private String id;
    /**
     * Index of the edited entry in the shared list, or -1 when the screen adds a new one.
     */
    private int position;
    /**
     * Manufacturer choices, filled only by a successful getProdector; the product picker shows
     * this same list.
     */
    private ArrayList<ProductInfo.ProductBean.Product> optionsProduct = new ArrayList<>();
    /**
     * Versions for the current manufacturer; each manufacturer choice clears it and getVersion
     * refills it.
     */
    private ArrayList<ProductVersionInfo.ProductVersionBean.ProductVersion> optionsProductVersion = new ArrayList<>();
    /**
     * Built only when the manufacturer list arrives, and null before that.
     */
    private OptionsPickerView pvOptions;
    private OptionsPickerView pvOptions1;
    private List<BdInverterInfo> bdInverterInfos = new ArrayList<>();
    /**
     * The entry passed in for editing; null means add mode, and this decides between updateData
     * and saveData.
     */
    private BdInverterInfo bdInverterInfo;
    /**
     * The indicator opened most recently; closeWaitProgress dismisses only this one.
     */
    private KProgressHUD hud;

    @Override
    protected int getRootView() {
        return R.layout.activity_add_inverter;
    }

    @Override
    protected void initView() {
        et_address = (EditText) findViewById(R.id.et_address);
        et_inverter_num = (EditText) findViewById(R.id.et_inverter_num);
        tv_save = (TextView) findViewById(R.id.tv_save);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_nbq = (TextView) findViewById(R.id.tv_nbq);
        tv_select_product = (TextView) findViewById(R.id.tv_select_product);
        tv_select_version = (TextView) findViewById(R.id.tv_select_version);
        ll_select_version = (LinearLayout) findViewById(R.id.ll_select_version);
        ll_select_product = (LinearLayout) findViewById(R.id.ll_select_product);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
    }

    @Override
    protected void initData() {

        position = getIntent().getIntExtra("position", -1);
        // A missing extra yields -1, and the heading then numbers the new entry after the current
        // list size: with 3 entries it shows 4, while position 0 shows 1.
        if (position != -1) {
            tv_nbq.setText("逆变器" + (position + 1));
        } else {
            tv_nbq.setText("逆变器" + (AppApplication.getBdInverterInfo().size() + 1));
        }
        // In edit mode its values are copied into fields, because save reads the picker values and
        // delete reads id from fields rather than from the form.
        bdInverterInfo = (BdInverterInfo) getIntent().getSerializableExtra("bdInverterInfo");

        if (bdInverterInfo != null) {
            et_address.setText(bdInverterInfo.getDev_id());
            et_inverter_num.setText(bdInverterInfo.getCapacity());
            tv_select_product.setText(bdInverterInfo.getManufacturers());
            tv_select_version.setText(bdInverterInfo.getVersion());
            manufacturers = bdInverterInfo.getManufacturers();
            version = bdInverterInfo.getVersion();
            rule_id = bdInverterInfo.getRule_id();
            id = bdInverterInfo.getId();
            ll_delete.setVisibility(View.VISIBLE);
            // Loads versions for the stored manufacturer now, so the version picker has entries
            // without a new manufacturer choice.
            if (manufacturers != null) {
                getVersion(manufacturers);
            }
        }
        // This runs synchronously right after any getVersion call above, so hud is set before
        // either response can call closeWaitProgress.
        openWaitProgress("加载中");
        getProdector();
    }

    @Override
    protected void initListener() {
        tv_save.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ll_select_version.setOnClickListener(this);
        ll_select_product.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_delete:
                // A non-empty id means the entry exists on the server and must be reset there;
                // otherwise the entry is only local and is removed from the shared list at
                // position directly.
                if (!TextUtils.isEmpty(id)) {
                    deleteCollector();
                } else {
                    AppApplication.getBdInverterInfo().remove(position);
                    Intent in = new Intent();
                    setResult(200, in);
                    ActivityManagerUtils.getInstance().finishActivity(AddInverterActivity2.this);
                }
                break;
            case R.id.iv_back:
                ActivityManagerUtils.getInstance().finishActivity(this);
                break;
            case R.id.tv_save:
                String address = et_address.getText().toString().trim();
                String inverter_num = et_inverter_num.getText().toString().trim();

                // The checks run in this order and only the first gap is reported; manufacturers
                // and version come from the pickers, not from text fields.
                if (TextUtils.isEmpty(manufacturers)) {
                    ToastUtils.showToast("请选择生产厂家");
                    return;
                } else if (TextUtils.isEmpty(version)) {
                    ToastUtils.showToast("请选择版本号");
                    return;
                } else if (TextUtils.isEmpty(inverter_num)) {
                    ToastUtils.showToast("请输入容量");
                    return;
                } else if (TextUtils.isEmpty(address)) {
                    ToastUtils.showToast("请输入传输地址");
                    return;
                }

                // Edit mode rewrites the entry in place, and add mode appends a new one.
                if (bdInverterInfo != null) {
                    updateData();
                } else {
                    saveData();
                }
                break;
            case R.id.ll_select_product:
                KeyboardUtils.closeKeyboard(this);
                // The list is filled only together with building pvOptions, so this check also
                // keeps ShowPickerView from showing a picker that does not exist yet.
                if (optionsProduct == null || optionsProduct.size() == 0) {
                    ToastUtils.showToast("请选择生产厂家");
                    return;
                }
                ShowPickerView();
                break;
            case R.id.ll_select_version:
                KeyboardUtils.closeKeyboard(this);
                // Only a null manufacturer is refused here; right after a manufacturer choice the
                // version list may still be empty while getVersion runs.
                if (manufacturers == null) {
                    ToastUtils.showToast("请选择生产厂家");
                    return;
                }
                ShowPickerView1();
                break;
        }
    }

    /**
     * Asks the server to reset the entry by its id. Only on success is the entry at position
     * removed locally and result 200 returned; on error the screen stays open.
     */
    private void deleteCollector() {
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Ayhyy/reset_conventorInfo");
        params.addBodyParameter("id", bdInverterInfo.getId());
        openWaitProgress("删除中");
        HttpUtils.getDataByNet(AddInverterActivity2.this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                closeWaitProgress();
                AppApplication.getBdInverterInfo().remove(position);
                Intent in = new Intent();
                setResult(200, in);
                ActivityManagerUtils.getInstance().finishActivity(AddInverterActivity2.this);
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }

    /**
     * Appends a new entry, but first rejects an address that any entry in the shared list already
     * uses.
     */
    private void saveData() {

        String address = et_address.getText().toString().trim();
        String inverter_num = et_inverter_num.getText().toString().trim();

        bdInverterInfos = AppApplication.getBdInverterInfo();
        for (int i = 0; i < bdInverterInfos.size(); i++) {
            if (address.equals(bdInverterInfos.get(i).getDev_id())) {
                ToastUtils.showToast("传输地址已被使用");
                return;

            }
        }

        // This local variable shadows the field, which is null in add mode; nothing sets id in add
        // mode either, so the new entry carries no server id.
        BdInverterInfo bdInverterInfo = new BdInverterInfo();
        bdInverterInfo.setBd(true);
        bdInverterInfo.setCapacity(inverter_num);
        bdInverterInfo.setDev_id(address);
        bdInverterInfo.setManufacturers(manufacturers);
        bdInverterInfo.setVersion(version);
        bdInverterInfo.setRule_id(rule_id);
        bdInverterInfo.setId(id);
        if (bdInverterInfos != null) {
            bdInverterInfos.add(bdInverterInfo);
        }
        Intent in = new Intent();
        setResult(200, in);
        ActivityManagerUtils.getInstance().finishActivity(this);
    }

    /**
     * Rewrites the entry at position in the shared list with the form and picker values, and
     * finishes with result code 200 like the other paths.
     */
    private void updateData() {

        String address = et_address.getText().toString().trim();
        String inverter_num = et_inverter_num.getText().toString().trim();

        bdInverterInfos = AppApplication.getBdInverterInfo();
        // The duplicate check runs only when the address changed, so keeping the entry's own
        // address is not a clash: an entry with address A saved again as A skips the loop, while A
        // changed to B is refused if any entry already has B.
        if (!address.equals(this.bdInverterInfo.getDev_id())) {
            for (int i = 0; i < bdInverterInfos.size(); i++) {
                if (address.equals(bdInverterInfos.get(i).getDev_id())) {
                    ToastUtils.showToast("传输地址已被使用");
                    return;
                }
            }
        }

        // The list element itself is modified, not the bdInverterInfo field, so the shared list
        // holds the change after this screen finishes.
        BdInverterInfo bdInverterInfo = bdInverterInfos.get(position);
        bdInverterInfo.setBd(true);
        bdInverterInfo.setCapacity(inverter_num);
        bdInverterInfo.setDev_id(address);
        bdInverterInfo.setManufacturers(manufacturers);
        bdInverterInfo.setVersion(version);
        bdInverterInfo.setRule_id(rule_id);
        bdInverterInfo.setId(id);

        Intent in = new Intent();
        setResult(200, in);
        ActivityManagerUtils.getInstance().finishActivity(this);
    }

    /**
     * Requests the manufacturer list and, on a usable reply, replaces optionsProduct and builds
     * the product picker; every outcome closes the indicator.
     */
    private void getProdector() {
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Ayhyy/collector_produce_manufactor");
        params.addBodyParameter("type", "1");
        // Integer.MAX_VALUE + "" sends the string "2147483647" as pagenum.
        params.addBodyParameter("pagenum", Integer.MAX_VALUE + "");
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                final ProductInfo productInfo = GsonUtils.jsonToObject(result, ProductInfo.class);
                // If any level of info.manufactorlists is missing, the list stays empty and the
                // product row keeps showing its toast.
                if (productInfo == null || productInfo.info == null || productInfo.info.manufactorlists == null) {
                    closeWaitProgress();
                    return;
                }
                optionsProduct.clear();
                optionsProduct.addAll(productInfo.info.manufactorlists);
                setWelProductData(optionsProduct);
                closeWaitProgress();
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }

    /**
     * Replaces optionsProductVersion with the reply's versnum list. Unlike getProdector it builds
     * no picker, because ShowPickerView1 builds a new one from the list each time.
     */
    private void getVersion(String manufacturers) {
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Ayhyy/collector_version_number");
        params.addBodyParameter("manufacturers", manufacturers);
        params.addBodyParameter("pagenum", Integer.MAX_VALUE + "");
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                final ProductVersionInfo productVersionInfo = GsonUtils.jsonToObject(result, ProductVersionInfo.class);
                if (productVersionInfo == null || productVersionInfo.info == null || productVersionInfo.info.versnum == null) {
                    closeWaitProgress();
                    return;
                }
                optionsProductVersion.clear();
                optionsProductVersion.addAll(productVersionInfo.info.versnum);
                closeWaitProgress();
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }

    /**
     * The parameter is the optionsProduct field itself, so a selected index maps straight into the
     * list the picker shows.
     */
    private void setWelProductData(final ArrayList<ProductInfo.ProductBean.Product> optionsProduct) {
        //条件选择器
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the chosen row; only the first level of the picker is used.
                manufacturers = optionsProduct.get(options1).getPickerViewText();
                tv_select_product.setText(manufacturers);

                // Choosing a manufacturer empties the version and the old manufacturer's version
                // list, so saving needs a fresh pick, and reloads the list for the new manufacturer.
                openWaitProgress("加载中");
                version = "";
                optionsProductVersion.clear();
                tv_select_version.setText("请选择版本号");
                getVersion(manufacturers);
            }
        })
                .setTitleText("厂家名")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setOutSideCancelable(true)
                .build();
        pvOptions.setPicker(optionsProduct);//条件选择器
    }

    private void ShowPickerView() {// 弹出选择器
        pvOptions.show();
    }

    /**
     * Rebuilt on every tap, so it shows the current contents of optionsProductVersion, which
     * change with each manufacturer choice.
     */
    private void ShowPickerView1() {// 弹出选择器
        pvOptions1 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                version = optionsProductVersion.get(options1).getPickerViewText();
                // rule_id comes from the same version row and is saved with the entry.
                rule_id = optionsProductVersion.get(options1).rule_id;
                tv_select_version.setText(version);
            }
        })
                .setTitleText("版本号")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setOutSideCancelable(true)
                .build();

        pvOptions1.setPicker(optionsProductVersion);
        pvOptions1.show();
    }

    /**
     * Each call creates a new non-cancellable indicator and overwrites hud, so closeWaitProgress
     * can no longer reach an earlier one that is still open.
     */
    public void openWaitProgress(String content) {
        hud = KProgressHUD.create(AddInverterActivity2.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(content)
                .setCancellable(false);
        hud.show();
    }

    /**
     * Requires openWaitProgress to have run first, because hud starts null.
     */
    public void closeWaitProgress() {
        hud.dismiss();
    }

}
