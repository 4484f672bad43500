/*
 * Builds and submits a form that creates a power station with a name, an owner, a feed-in price, a
 * photo, a five-level region, a collector number and one or more inverter rows. A single AMap
 * location fix fills the coordinates and asks the server for province, city and district, while
 * the town and village come from a region-picker screen. Inverter rows live in two lists,
 * dex_views and deviceInfos, which are kept index-aligned with the children of ll_add_view, and
 * mPosition tells each picker callback which row to write. The photo goes from camera or gallery
 * through a crop activity to an upload, and the returned path is sent with the form. Cancel either
 * leaves the screen or offers to save a draft with isFinish set to false.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.activity2.YZListNewActivity;
import com.quamevo.hyyunadmin.admin.beans.AreaInfo;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.DeviceInfo;
import com.quamevo.hyyunadmin.admin.beans.PowerPriceInfo;
import com.quamevo.hyyunadmin.admin.beans.ProductInfo;
import com.quamevo.hyyunadmin.admin.beans.ProductVersionInfo;
import com.quamevo.hyyunadmin.admin.beans.SaoMaPowerInfo;
import com.quamevo.hyyunadmin.admin.beans.TempAreaInfo;
import com.quamevo.hyyunadmin.admin.beans.UpCollectorInfo;
import com.quamevo.hyyunadmin.admin.beans.UploadImgBean;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.pickview.OptionsPickerView;
import com.quamevo.hyyunadmin.utils.Base64;
import com.quamevo.hyyunadmin.utils.DimenUtils;
import com.quamevo.hyyunadmin.utils.GetImagePath;
import com.quamevo.hyyunadmin.utils.GsonUtils;
import com.quamevo.hyyunadmin.utils.KeyboardUtils;
import com.quamevo.hyyunadmin.utils.PermissionUtils;
import com.quamevo.hyyunadmin.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * The screen is wired through BaseActivity hooks: getRootView supplies the layout, initView binds
 * widgets, initData seeds state and the first inverter row, and initListener routes clicks to
 * onClick.
 */
public class AddPowerStationNewActivity extends BaseActivity {

    /**
     * Request code for a gallery pick below Android 7.0 (SDK_INT < N); the returned URI goes
     * straight to the crop step.
     */
    private static final int IMAGE_REQUEST_CODE = 100;
    /**
     * Request code for a gallery pick on Android 7.0 and later; the returned URI is turned into a
     * file path and re-wrapped as a FileProvider content URI before cropping.
     */
    private static final int SELECT_PIC_NOUGAT = 101;
    /**
     * Request code for the crop activity, whose output is read back from mCropFile rather than
     * from the result intent.
     */
    private static final int RESULT_REQUEST_CODE = 102;
    private TextView tv_cancel;
    private TextView tv_next;
    private TextView tv_name;
    private EditText et_power_name;
    private EditText et_power_user_name;
    private EditText et_power_user_phone;
    private EditText et_collector_num;
    private EditText et_net_price;
    private LinearLayout ll_net_price;
    private TextView tv_user_select;
    private LinearLayout ll_user_select;
    private LinearLayout ll_add_img;
    private ImageView iv_add_pic;
    private EditText et_jingdu;
    private EditText et_weidu;
    private TextView tv_sheng;
    private TextView tv_shi;
    private TextView tv_qu;
    private TextView tv_zhen;
    private TextView tv_cun;
    /**
     * Last feed-in price chosen in ShowPickerView, used there to preselect the matching entry;
     * onClick and submitData declare locals with the same name that hide this field.
     */
    private String power_price;
    /**
     * Manufacturer picker, built by setWelProductData after the first successful manufacturer
     * fetch; ShowPickerCJView shows it as built.
     */
    private OptionsPickerView pvOptions;
    /**
     * Version picker, rebuilt by setPickerVersionView each time getVersion succeeds.
     */
    private OptionsPickerView pvOptions1;
    private String versionManufacturers;// 版本选择器所列版本的厂家，选择器建好前为空
    /**
     * Entries for the feed-in price picker; the index the picker reports is used directly as an
     * index into this list.
     */
    private ArrayList<PowerPriceInfo.InfoBean.ElectrovalencyInfoBean> optionsPower =
            new ArrayList<>();
    private LinearLayout ll_add_view;
    private LinearLayout ll_add_dev;
    /**
     * Manufacturer entries; getProdector clears and refills this list, and the same list object
     * backs pvOptions.
     */
    private ArrayList<ProductInfo.ProductBean.Product> optionsProduct =
            new ArrayList<>();
    /**
     * Version entries for the manufacturer in versionManufacturers, cleared and refilled on each
     * successful getVersion.
     */
    private ArrayList<ProductVersionInfo.ProductVersionBean.ProductVersion> optionsProductVersion =
            new ArrayList<>();
    private LinearLayout ll_select_zd;
    private LinearLayout ll_select_mrdj;
    private ImageView iv_select_zd;
    private ImageView iv_select_mrdj;
    private TextView tv_cxdw;
    /**
     * Owner id returned by YZListNewActivity under request code 302; submitData sends it as
     * yezhu_id only when it is non-empty.
     */
    private String realname_id;
    /**
     * Progress indicator that is currently open; openWaitProgress replaces it and
     * closeWaitProgress dismisses it.
     */
    private KProgressHUD hud;
    /**
     * Coordinates from the last successful location fix, stored as strings and sent both to the
     * region lookup and with the saved station.
     */
    String longitude;
    String latitude;
    /**
     * Server path of the uploaded station photo; the next button refuses to submit while it is
     * empty.
     */
    private String upload_pic;
    /**
     * One DeviceInfo per inverter row, at the same index as the row's view in dex_views and its
     * child in ll_add_view; add and delete touch all three together.
     */
    private List<DeviceInfo> deviceInfos = new ArrayList<>();
    /**
     * Index of the inverter row whose manufacturer or version picker was opened last, so that
     * picker callbacks know which row to update.
     */
    private int mPosition = 0;
    private List<View> dex_views = new ArrayList<>();
    /**
     * Selected region as five id/name pairs (province, city, district, town, village), filled by
     * the location lookup and by the region-picker screens.
     */
    private TempAreaInfo tempAreaInfo;
    /**
     * Scanned station data passed in under "saoma_power_info"; when its dev_info is present it
     * seeds the first inverter row.
     */
    private SaoMaPowerInfo.InfoBean saomaPowerInfo;
    private String collect_num;
    /**
     * Auto-name mode: when true the name field is cleared and disabled, the name checks in cancel
     * and next are skipped, and isCreateName is sent as "1".
     */
    private boolean is_select_zd = false;
    /**
     * Default-price checkbox state, sent as isDefaultPrice "1" when checked and "2" when not.
     */
    private boolean is_select_mrdj = false;
    /**
     * Name typed before auto-name was switched on, put back into the field when it is switched
     * off.
     */
    private String temp_power_name;
    /**
     * Marks a completed submission: it is set to true by the validated next path and to false by
     * the save option in the cancel dialog, then sent as "1" or "2".
     */
    private boolean isFinish = false;

    @Override
    protected int getRootView() {
        return R.layout.activity_add_power_station_new;
    }

    @Override
    protected void initView() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_next = (TextView) findViewById(R.id.tv_next);
        et_power_name = (EditText) findViewById(R.id.et_power_name);
        et_power_user_name = (EditText) findViewById(R.id.et_power_user_name);
        et_power_user_phone = (EditText) findViewById(R.id.et_power_user_phone);
        et_collector_num = (EditText) findViewById(R.id.et_collector_num);
        et_net_price = (EditText) findViewById(R.id.et_net_price);
        ll_net_price = (LinearLayout) findViewById(R.id.ll_net_price);
        tv_user_select = (TextView) findViewById(R.id.tv_user_select);
        ll_user_select = (LinearLayout) findViewById(R.id.ll_user_select);
        ll_add_img = (LinearLayout) findViewById(R.id.ll_add_img);
        iv_add_pic = (ImageView) findViewById(R.id.iv_add_pic);
        et_jingdu = (EditText) findViewById(R.id.et_jingdu);
        et_weidu = (EditText) findViewById(R.id.et_weidu);
        tv_sheng = (TextView) findViewById(R.id.tv_sheng);
        tv_shi = (TextView) findViewById(R.id.tv_shi);
        tv_qu = (TextView) findViewById(R.id.tv_qu);
        tv_zhen = (TextView) findViewById(R.id.tv_zhen);
        tv_cun = (TextView) findViewById(R.id.tv_cun);
        ll_add_view = (LinearLayout) findViewById(R.id.ll_add_view);
        ll_add_dev = (LinearLayout) findViewById(R.id.ll_add_dev);
        ll_select_zd = (LinearLayout) findViewById(R.id.ll_select_zd);
        ll_select_mrdj = (LinearLayout) findViewById(R.id.ll_select_mrdj);
        iv_select_zd = (ImageView) findViewById(R.id.iv_select_zd);
        iv_select_mrdj = (ImageView) findViewById(R.id.iv_select_mrdj);
        tv_cxdw = (TextView) findViewById(R.id.tv_cxdw);
    }

    /**
     * Appends a blank inverter row, which is used at startup without scan data and by the
     * add-device button. The delete button, manufacturer area and version area all go to
     * setViewData, which finds the row by view identity because the listeners do not carry an
     * index. The view and an empty DeviceInfo are appended at the same time so that both lists
     * stay aligned.
     */
    private void addDefaultDevView() {
        View view = View.inflate(this, R.layout.lv_device_list, null);
        view.findViewById(R.id.btn_delete).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewData(v);
            }
        });
        view.findViewById(R.id.ll_select_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewData(v);
            }
        });
        view.findViewById(R.id.ll_select_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewData(v);
            }
        });
        ll_add_view.addView(view);
        dex_views.add(view);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfos.add(deviceInfo);
    }

    /**
     * Like addDefaultDevView, but seeds the row's DeviceInfo and visible fields from
     * saomaPowerInfo.dev_info, so it needs both of those to be non-null, which initData checks
     * before calling it.
     */
    private void addDevView() {
        View view = View.inflate(this, R.layout.lv_device_list, null);
        view.findViewById(R.id.btn_delete).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewData(v);
            }
        });
        view.findViewById(R.id.ll_select_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewData(v);
            }
        });
        view.findViewById(R.id.ll_select_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewData(v);
            }
        });
        ll_add_view.addView(view);
        dex_views.add(view);
        DeviceInfo deviceInfo = new DeviceInfo();
        // The scanned device id is stored here, but submitData later replaces dev_id with whatever
        // text is in the row's address field.
        deviceInfo.dev_id = saomaPowerInfo.dev_info.id;
        deviceInfo.manufacturers = saomaPowerInfo.dev_info.manufacturers;
        deviceInfo.version = saomaPowerInfo.dev_info.version;
        deviceInfo.capacity = saomaPowerInfo.dev_info.capacity;
        deviceInfos.add(deviceInfo);
        TextView tv_select_product = view.findViewById(R.id.tv_select_product);
        TextView tv_select_version = view.findViewById(R.id.tv_select_version);
        EditText inverter_num = view.findViewById(R.id.et_inverter_num);
        // Each field shows the scanned value when there is one, and otherwise falls back to its
        // placeholder prompt.
        if (!TextUtils.isEmpty(deviceInfo.manufacturers))
            tv_select_product.setText(deviceInfo.manufacturers);
        else
            tv_select_product.setText("请选择厂家名");
        if (!TextUtils.isEmpty(deviceInfo.version))
            tv_select_version.setText(deviceInfo.version);
        else
            tv_select_version.setText("请选择版本号");
        // The prefilled capacity goes into the capacity field, and submitData reads it back from
        // that field rather than from this DeviceInfo.
        if (!TextUtils.isEmpty(deviceInfo.capacity))
            inverter_num.setText(deviceInfo.capacity);
    }

    /**
     * Walks the rows and compares the clicked view by reference (==) with each row's manufacturer
     * area, version area and delete button. The first match sets mPosition and acts, and the loop
     * then stops. For example, a tap on the version area of the third row matches at i = 2, so
     * mPosition becomes 2.
     */
    private void setViewData(View v) {
        for (int i = 0; i < dex_views.size(); i++) {
            if (dex_views.get(i).findViewById(R.id.ll_select_product) == v) {
                KeyboardUtils.closeKeyboard(this);
                mPosition = i;
                // Manufacturers are fetched only while the list is empty; getProdector builds and
                // shows the picker, and later taps reuse both.
                if (optionsProduct == null || optionsProduct.size() == 0) {
                    getProdector();
                } else {
                    ShowPickerCJView();
                }
                break;
            }

            if (dex_views.get(i).findViewById(R.id.ll_select_version) == v) {
                KeyboardUtils.closeKeyboard(this);
                mPosition = i;
                // A version needs a chosen manufacturer. Versions are fetched again only when this
                // row's manufacturer differs from the one already loaded into pvOptions1. For
                // example, if row 0 loaded versions for A and row 1 also has A, the picker opens
                // directly; if row 1 has B, B's versions are fetched.
                if (deviceInfos.get(mPosition).manufacturers != null) {
                    if (!deviceInfos.get(mPosition).manufacturers.equals(versionManufacturers))
                        getVersion(deviceInfos.get(mPosition).manufacturers);
                    else ShowPickerVersionView();
                } else {
                    ToastUtils.showToast("请选择生产厂家");
                }
                break;
            }

            if (dex_views.get(i).findViewById(R.id.btn_delete) == v) {
                // Deleting the only remaining row is refused, so at least one inverter row always
                // exists.
                if (dex_views.size() == 1) {
                    ToastUtils.showToast("至少保留一个逆变器");
                } else {
                    // The row is removed at the same index from the layout, dex_views and
                    // deviceInfos so they stay aligned; the rows after it shift down by one.
                    ll_add_view.removeViewAt(i);
                    dex_views.remove(i);
                    deviceInfos.remove(i);
                }
                break;
            }
        }
    }

    @Override
    protected void initData() {
        tv_name.setText("添加电站");
        tempAreaInfo = new TempAreaInfo();
        // When location permission is granted, a single fix starts, and its success triggers the
        // region lookup that fills the first three levels.
        PermissionUtils.getPermissionLocation(this, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                getLoction();
            }

            @Override
            public void onPermissionDenied() {
                PermissionUtils.showTipsDialog(AddPowerStationNewActivity.this);
            }
        });
        // Scan data decides whether the first row is prefilled or blank, so the form starts with
        // exactly one inverter row.
        saomaPowerInfo = (SaoMaPowerInfo.InfoBean) getIntent().getSerializableExtra
                ("saoma_power_info");
        collect_num = getIntent().getStringExtra("collect_num");
        if (saomaPowerInfo != null && saomaPowerInfo.dev_info != null) addDevView();
        else {
            addDefaultDevView();
        }

        // A collector number passed in by the caller prefills the field.
        if (!TextUtils.isEmpty(collect_num)) {
            et_collector_num.setText(collect_num);
        }
    }

    public void saveEditInverterNumText(int i, String trim) {
        // Shows the label followed by the index and the text joined with no separator; for
        // example, i = 2 and "abc" produce the label followed by "2abc".
        ToastUtils.showToast("采集器编号" + i + trim);
    }

    public void saveEditInverterAddressText(int i, String trim) {
        // Same as saveEditInverterNumText, with a different label.
        ToastUtils.showToast("采集器地址" + i + trim);
    }

    @Override
    protected void initListener() {
        tv_cancel.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        ll_net_price.setOnClickListener(this);
        ll_user_select.setOnClickListener(this);
        iv_add_pic.setOnClickListener(this);
        tv_sheng.setOnClickListener(this);
        tv_shi.setOnClickListener(this);
        tv_qu.setOnClickListener(this);
        tv_zhen.setOnClickListener(this);
        tv_cun.setOnClickListener(this);
        ll_add_dev.setOnClickListener(this);
        ll_select_zd.setOnClickListener(this);
        ll_select_mrdj.setOnClickListener(this);
        tv_cxdw.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // BaseActivity's click handling runs before this switch.
        super.onClick(view);
        // The name is read once here because both the cancel and next cases check it.
        String power_name = et_power_name.getText().toString().trim();
        switch (view.getId()) {
            case R.id.tv_cancel:
                // Cancel exits at once when any region level is empty, or when the name is empty
                // with auto-name off. Only a full region plus either a name or auto-name leads to
                // the save-draft dialog.
                if (TextUtils.isEmpty(tempAreaInfo.shengid) || TextUtils.isEmpty(tempAreaInfo
                        .shiid) || TextUtils.isEmpty(tempAreaInfo.quid) || TextUtils.isEmpty
                        (tempAreaInfo.zhenid) || TextUtils.isEmpty(tempAreaInfo.cunid)
                        || (!is_select_zd && TextUtils.isEmpty(power_name))) {
                    finish();
                } else {
                    showTwo();
                }
                break;
            case R.id.tv_next:
                String power_user_name = et_power_user_name.getText().toString().trim();
                String power_user_phone = et_power_user_phone.getText().toString().trim();
                String power_price = et_net_price.getText().toString().trim();
                String power_select = tv_user_select.getText().toString().trim();
                String collector_num = et_collector_num.getText().toString().trim();
                // Checks run in order and the first failure shows its toast and stops. Owner name,
                // phone and owner selection are not required here.
                if (!is_select_zd && TextUtils.isEmpty(power_name)) {
                    ToastUtils.showToast("请输入电站名称");
                } else if (TextUtils.isEmpty(power_price)) {
                    ToastUtils.showToast("请输入上网电价");
                } else if (TextUtils.isEmpty(upload_pic)) {
                    ToastUtils.showToast("请上传电站图片");
                } else if (TextUtils.isEmpty(tempAreaInfo.shengid) || TextUtils.isEmpty
                        (tempAreaInfo.shiid) || TextUtils.isEmpty(tempAreaInfo.quid) || TextUtils
                        .isEmpty(tempAreaInfo.zhenid) || TextUtils.isEmpty(tempAreaInfo.cunid)) {
                    ToastUtils.showToast("请选择地区");
                } else if (TextUtils.isEmpty(collector_num)) {
                    ToastUtils.showToast("请输入采集器编号");
                } else {
                    // Row checks walk the ll_add_view children and use the same index into
                    // deviceInfos. Manufacturer and version come from deviceInfos, while capacity
                    // and address are read from the row's edit fields; the first empty one stops
                    // submission.
                    for (int i = 0; i < ll_add_view.getChildCount(); i++) {
                        final EditText et_inverter_num = ll_add_view.getChildAt(i).findViewById(R
                                .id.et_inverter_num);
                        final EditText et_address = ll_add_view.getChildAt(i).findViewById(R.id
                                .et_address);
                        if (TextUtils.isEmpty(deviceInfos.get(i).manufacturers)) {
                            ToastUtils.showToast("请选择逆变器厂家");
                            return;
                        } else if (TextUtils.isEmpty(deviceInfos.get(i).version)) {
                            ToastUtils.showToast("请选择逆变器版本");
                            return;
                        } else if (TextUtils.isEmpty(et_inverter_num.getText().toString().trim())) {
                            ToastUtils.showToast("请输入逆变器容量");
                            return;
                        } else if (TextUtils.isEmpty(et_address.getText().toString().trim())) {
                            ToastUtils.showToast("请输入逆变器地址");
                            return;
                        }
                    }
                    // Only this path, after every check has passed, submits with isFinish set to
                    // true.
                    isFinish = true;
                    submitData();
                }
                break;
            case R.id.ll_net_price:
                KeyboardUtils.closeKeyboard(this);
                ShowPickerView();
                break;
            case R.id.ll_user_select:
                Intent in = new Intent(mActivity, YZListNewActivity.class);
                // The owner list returns under request code 302, and onActivityResult accepts it
                // only when resultCode is 200.
                startActivityForResult(in, 302);
                break;
            case R.id.tv_cxdw:
                // Locating again replaces the coordinates and the first three region levels, and
                // clears town and village through setAreaInfo.
                PermissionUtils.getPermissionLocation(this, new PermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        getLoction();
                    }

                    @Override
                    public void onPermissionDenied() {
                        PermissionUtils.showTipsDialog(AddPowerStationNewActivity.this);
                    }
                });
                break;
            case R.id.iv_add_pic:
                // Storage read and camera permissions must both be granted before the photo source
                // dialog opens.
                PermissionUtils.getPermissionReadAndCamera(this, new PermissionUtils
                        .OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        shouDialog();
                    }

                    @Override
                    public void onPermissionDenied() {
                        PermissionUtils.showTipsDialog(AddPowerStationNewActivity.this);
                    }
                });
                break;
            case R.id.ll_select_zd:
                is_select_zd = !is_select_zd;
                if (is_select_zd) {
                    iv_select_zd.setImageResource(R.mipmap.kuang_p);
                    et_power_name.setHint("镇/街道+村/社区+自动编号");
                    // The typed name is saved before the field is cleared so that switching
                    // auto-name off can restore it.
                    temp_power_name = et_power_name.getText().toString().trim();
                    et_power_name.setText("");
                    et_power_name.setEnabled(false);
                } else {
                    iv_select_zd.setImageResource(R.mipmap.kuang);
                    et_power_name.setEnabled(true);
                    et_power_name.setHint("电站名称不可重复");
                    et_power_name.setText(temp_power_name);
                }
                break;
            case R.id.ll_select_mrdj:
                is_select_mrdj = !is_select_mrdj;
                if (is_select_mrdj) iv_select_mrdj.setImageResource(R.mipmap.kuang_p);
                else iv_select_mrdj.setImageResource(R.mipmap.kuang);
                break;
            case R.id.tv_sheng:
                // Each region level opens SelectAreaListNewActivity with region_type 1 to 5 and
                // the parent level's id and name, all under request code 500. Only the village
                // level checks that its parent id is set; the others pass whatever parent id is
                // stored, which may be null or empty.
                Intent in1 = new Intent(this, SelectAreaListNewActivity.class);
                in1.putExtra("region_type", "1");   //省
                startActivityForResult(in1, 500);
                break;
            case R.id.tv_shi:
                Intent in2 = new Intent(this, SelectAreaListNewActivity.class);
                in2.putExtra("region_id", tempAreaInfo.shengid);   //id
                in2.putExtra("region_name", tempAreaInfo.shengname);
                in2.putExtra("region_type", "2");   //市
                startActivityForResult(in2, 500);
                break;
            case R.id.tv_qu:
                Intent in3 = new Intent(this, SelectAreaListNewActivity.class);
                in3.putExtra("region_id", tempAreaInfo.shiid);   //id
                in3.putExtra("region_name", tempAreaInfo.shiname);
                in3.putExtra("region_type", "3");   //区
                startActivityForResult(in3, 500);
                break;
            case R.id.tv_zhen:
                Intent in4 = new Intent(this, SelectAreaListNewActivity.class);
                in4.putExtra("region_id", tempAreaInfo.quid);   //id
                in4.putExtra("region_name", tempAreaInfo.quname);
                in4.putExtra("region_type", "4");   //镇
                startActivityForResult(in4, 500);
                break;
            case R.id.tv_cun:
                // The village list is opened only after a town id exists.
                if (!TextUtils.isEmpty(tempAreaInfo.zhenid)) {
                    Intent in5 = new Intent(this, SelectAreaListNewActivity.class);
                    in5.putExtra("region_id", tempAreaInfo.zhenid);   //id
                    in5.putExtra("region_name", tempAreaInfo.zhenname);
                    in5.putExtra("region_type", "5");   //社区/村
                    startActivityForResult(in5, 500);
                } else {
                    ToastUtils.showToast("请先选择镇");
                }
                break;
            case R.id.ll_add_dev:
                addDefaultDevView();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image chain (gallery, camera, crop) runs only on RESULT_OK; the owner and region
        // results are checked separately below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Below Android 7.0 the gallery URI is handed to the crop activity as it is.
                case IMAGE_REQUEST_CODE:
                    if (data != null) {
                        Uri uri = data.getData();
                        //打开裁剪界面
                        startPhotoZoomnew(uri);
                    }
                    break;
                case SELECT_PIC_NOUGAT:
                    // On Android 7.0 and later the picked URI is resolved to a file path, then
                    // wrapped as a content URI under the authority package name + ".fileprovider"
                    // for the crop activity.
                    File imgFile = new File(GetImagePath.getPath(this, data.getData()));
                    Uri dataUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imgFile);
                    //打开裁剪界面
                    startPhotoZoomnew(dataUri);
                    break;
                case RESULT_REQUEST_CODE:
                    // The crop activity wrote its output to mCropFile; the file is read through a
                    // FileProvider URI, shown in the add-picture view and then uploaded.
                    Uri inputUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mCropFile);//通过FileProvider创建一个content类型的Uri
                    try {
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(inputUri));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    iv_add_pic.setImageBitmap(bitmap);
                    uploadPic(mCropFile);
                    break;
                // The camera wrote to mCameraFile through EXTRA_OUTPUT, so the result intent is
                // not read; the file is passed as a content URI on 7.0 and later, and as a file
                // URI below that.
                case CAMERA_REQUEST_CODE:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri cameraUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mCameraFile);//通过FileProvider创建一个content类型的Uri
                        startPhotoZoomnew(cameraUri);
                    } else {
                        Uri cameraUri = Uri.fromFile(mCameraFile);
                        //打开裁剪界面
                        startPhotoZoomnew(cameraUri);
                    }
                    break;
                default:
                    break;
            }
        }
        // The owner picker reports success with resultCode 200 rather than RESULT_OK, which is why
        // this check sits outside the switch.
        if (requestCode == 302 && resultCode == 200) {
            String name = data.getStringExtra("name");
            realname_id = data.getStringExtra("id");
            tv_user_select.setText(name);
        }
        // Region results are applied whatever the resultCode is; a result with no data intent
        // changes nothing.
        if (requestCode == 500) {
            //设置区域
            if (data != null) {
                updateSetAreaText(data);
            }
        }
    }

    /**
     * Updates each level only when the result carries a non-empty id for it, so a result holding
     * just a town id leaves province, city and district as they were. The town and village text
     * turns dark when that level is set by this result and grey when the result lacks it.
     */
    private void updateSetAreaText(Intent data) {
        String shengid = data.getStringExtra("shengid");
        String shiid = data.getStringExtra("shiid");
        String quid = data.getStringExtra("quid");
        String zhenid = data.getStringExtra("zhenid");
        String cunid = data.getStringExtra("cunid");
        String shengname = data.getStringExtra("shengname");
        String shiname = data.getStringExtra("shiname");
        String quname = data.getStringExtra("quname");
        String zhenname = data.getStringExtra("zhenname");
        String cunname = data.getStringExtra("cunname");
        if (!TextUtils.isEmpty(shengid)) {
            tempAreaInfo.shengid = shengid;
            tempAreaInfo.shengname = shengname;
            tv_sheng.setText(tempAreaInfo.shengname);
        }
        if (!TextUtils.isEmpty(shiid)) {
            tempAreaInfo.shiid = shiid;
            tempAreaInfo.shiname = shiname;
            tv_shi.setText(tempAreaInfo.shiname);
        }
        if (!TextUtils.isEmpty(quid)) {
            tempAreaInfo.quid = quid;
            tempAreaInfo.quname = quname;
            tv_qu.setText(tempAreaInfo.quname);
        }
        if (!TextUtils.isEmpty(zhenid)) {
            tempAreaInfo.zhenid = zhenid;
            tempAreaInfo.zhenname = zhenname;
            tv_zhen.setText(tempAreaInfo.zhenname);
            tv_zhen.setTextColor(Color.parseColor("#343434"));
        } else {
            tv_zhen.setTextColor(Color.parseColor("#999999"));
        }
        if (!TextUtils.isEmpty(cunid)) {
            tempAreaInfo.cunid = cunid;
            tempAreaInfo.cunname = cunname;
            tv_cun.setText(tempAreaInfo.cunname);
            tv_cun.setTextColor(Color.parseColor("#343434"));
        } else {
            tv_cun.setTextColor(Color.parseColor("#999999"));
        }
    }

    //声明AmapLocationClient类对象
    public AMapLocationClient mLocationClient;

    // 使用AMapLocationClientOption，这是一个定位参数类，可以用来配置定位类型、签到间隔、地址信息类型等...
    public AMapLocationClientOption mLocationOption = null;

    //手动定位
    public void getLoction() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());

        AMapLocationListener mLocationListener = new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // An error code of 0 means AMap got a fix. The coordinates then go into both text
                // fields and the region lookup starts; any other code is only logged.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        longitude = String.valueOf(amapLocation.getLongitude());
                        latitude = String.valueOf(amapLocation.getLatitude());
                        et_jingdu.setText(longitude);
                        et_weidu.setText(latitude);
                        getAreaJson();
                    } else {
                        //定位失败
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }
            }
        };

        // The listener is attached before startLocation, and setOnceLocation(true) makes the
        // client stop after one fix. Each call to getLoction creates a new client.
        mLocationClient.setLocationListener(mLocationListener);// 设置定位回调监听
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setOnceLocation(true);//可选，设置是否单次定位。默认是false
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * Builds a new price picker on every call; the local pvOptions hides the manufacturer picker
     * field of the same name.
     */
    private void ShowPickerView() {// 弹出选择器

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                power_price = optionsPower.get(options1).getPickerViewText();

                et_net_price.setText(power_price);
            }
        })
                .setTitleText("上网电价")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setOutSideCancelable(true)
                .build();

        pvOptions.setPicker(optionsPower);//一级选择器
        // Preselects the entry whose text equals the last chosen price; if several match, the last
        // one wins, and if none match the picker keeps its default position.
        for (int i = 0; i < optionsPower.size(); i++) {
            if (power_price != null) {
                if (power_price.equals(optionsPower.get(i).getPickerViewText())) {
                    pvOptions.setSelectOptions(i);
                }
            }
        }
        pvOptions.show();
    }

    public void getAreaJson() {
        openWaitProgress("加载中");
        // Posts latitude, longitude and store id, and expects the province, city and district for
        // that point.
        String url = "https://server.example/index.php/Api/Power/getLocation3AndInsert45";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("lat", latitude);
        params.addBodyParameter("lng", longitude);
        params.addBodyParameter("store_id", AppApplication.getStoreId());
        HttpUtils.getDataByNet(AddPowerStationNewActivity.this, params, new HttpUtils
                .OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                closeWaitProgress();
                // A parsed response with info fills the region; otherwise the server's msg is
                // shown. The progress indicator closes on success and on error.
                AreaInfo areaInfo = GsonUtils.jsonToObject(result, AreaInfo.class);
                if (areaInfo != null && areaInfo.info != null) {
                    setAreaInfo(areaInfo.info);
                } else {
                    ToastUtils.showToast(baseBean.msg);
                }
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }

    /**
     * Fills province, city and district from the lookup and resets town and village to empty ids,
     * placeholder text and grey colour, so no town or village from another district can stay
     * selected.
     */
    private void setAreaInfo(AreaInfo.InfoBean info) {
        tempAreaInfo.shengid = info.province_id;
        tempAreaInfo.shengname = info.province;
        tempAreaInfo.shiid = info.city_id;
        tempAreaInfo.shiname = info.city;
        tempAreaInfo.quid = info.area_id;
        tempAreaInfo.quname = info.area;
        tv_sheng.setText(tempAreaInfo.shengname);
        tv_shi.setText(tempAreaInfo.shiname);
        tv_qu.setText(tempAreaInfo.quname);
        tempAreaInfo.zhenid = "";
        tempAreaInfo.cunid = "";
        tempAreaInfo.zhenname = "";
        tempAreaInfo.cunname = "";
        tv_zhen.setText("镇/街道");
        tv_cun.setText("村/社区");
        tv_cun.setTextColor(Color.parseColor("#999999"));
        tv_zhen.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * Uploads the cropped file as the multipart field picture_file. A response with a picture path
     * stores it in upload_pic; any other outcome leaves the previous value and just closes the
     * progress indicator.
     */
    private void uploadPic(File mCropFile) {
        openWaitProgress("加载中");
        String url = "https://server.example/index.php/Api/Power/upload_picture";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("picture_file", mCropFile);
        HttpUtils.getDataByNet(AddPowerStationNewActivity.this, params, new HttpUtils
                .OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                UploadImgBean uploadImgBean = GsonUtils.jsonToObject(result, UploadImgBean.class);
                if (uploadImgBean != null && uploadImgBean.info != null && uploadImgBean.info
                        .picture_file != null) {
                    upload_pic = uploadImgBean.info.picture_file;
                    closeWaitProgress();
                } else {
                    closeWaitProgress();
                }
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }

    /**
     * Called from the next button after validation with isFinish true, and from the cancel dialog
     * without validation with isFinish false.
     */
    private void submitData() {
        String power_name = et_power_name.getText().toString().trim();
        String power_user_name = et_power_user_name.getText().toString().trim();
        String power_user_phone = et_power_user_phone.getText().toString().trim();
        String power_price = et_net_price.getText().toString().trim();
        String collector_num = et_collector_num.getText().toString().trim();
        String url = "https://server.example/index.php/Api/Power/saveStationInfo";
        RequestParams params = new RequestParams(url);
        // Inverter rows are sent only together with a collector number, which is why the cancel
        // dialog warns that they cannot be saved without one.
        if (!TextUtils.isEmpty(collector_num)) {
            for (int i = 0; i < ll_add_view.getChildCount(); i++) {
                final EditText et_inverter_num = ll_add_view.getChildAt(i).findViewById(R.id
                        .et_inverter_num);
                final EditText et_address = ll_add_view.getChildAt(i).findViewById(R.id
                        .et_address);
                // Before serializing, each row's dev_id is overwritten with the address field text
                // and its capacity with the capacity field text, again by aligned index.
                deviceInfos.get(i).dev_id = et_address.getText().toString().trim();
                deviceInfos.get(i).capacity = et_inverter_num.getText().toString().trim();
            }
            // Wraps all rows in one collector entry with sn set to the collector number and type
            // "1", turns the list into JSON with Gson, and sends the JSON bytes Base64-encoded as
            // json_info.
            List<UpCollectorInfo> upCollectorInfos = new ArrayList<>();
            UpCollectorInfo upCollectorInfo = new UpCollectorInfo();
            upCollectorInfo.sn = collector_num;
            upCollectorInfo.type = "1";
            upCollectorInfo.device_lists = deviceInfos;
            upCollectorInfos.add(upCollectorInfo);
            params.addBodyParameter("json_info", Base64.encode
                    (GsonUtils.toJson(upCollectorInfos).getBytes()));
        }
        openWaitProgress("加载中");
        params.addBodyParameter("admin_id", AppApplication.getUserId_2());
        // Name, phone, owner name, price and owner id are added only when non-empty, while store,
        // region ids, coordinates and picture path are always added, even when empty or null.
        if (!TextUtils.isEmpty(power_name)) params.addBodyParameter("username", power_name);
        if (!TextUtils.isEmpty(power_user_phone)) params.addBodyParameter("phone",
                power_user_phone);
        if (!TextUtils.isEmpty(power_user_name)) params.addBodyParameter("realname",
                power_user_name);
        if (!TextUtils.isEmpty(power_price)) params.addBodyParameter("internetprice", power_price);
        if (!TextUtils.isEmpty(realname_id)) params.addBodyParameter("yezhu_id", realname_id);
        params.addBodyParameter("store_id", AppApplication.store_id);
        params.addBodyParameter("province", tempAreaInfo.shengid);
        params.addBodyParameter("city", tempAreaInfo.shiid);
        params.addBodyParameter("area", tempAreaInfo.quid);
        params.addBodyParameter("town", tempAreaInfo.zhenid);
        params.addBodyParameter("street", tempAreaInfo.cunid);
        params.addBodyParameter("longitude", longitude);
        params.addBodyParameter("latitude", latitude);
        params.addBodyParameter("station_picture", upload_pic);
        // Each boolean flag is sent as "1" for true and "2" for false.
        params.addBodyParameter("isDefaultPrice", is_select_mrdj ? "1" : "2");
        params.addBodyParameter("isCreateName", is_select_zd ? "1" : "2");
        params.addBodyParameter("isFinish", isFinish ? "1" : "2");
        HttpUtils.getDataByNet(AddPowerStationNewActivity.this, params, new HttpUtils
                .OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                // On success the server message is shown, "update_power_list" is posted on the
                // default EventBus so that subscribers can refresh, and the screen closes.
                ToastUtils.showToast(baseBean.msg);
                closeWaitProgress();
                EventBus.getDefault().post("update_power_list");
                finish();
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }

    /**
     * Opens a bottom dialog that spans the screen width and offers camera, gallery or cancel; each
     * button dismisses the dialog before acting.
     */
    private void shouDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.dialog_photo, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is set to the full screen width, and gravity BOTTOM anchors the dialog to the
        // lower edge.
        lp.width = DimenUtils.getScreenWidth(this);

        window.setWindowAnimations(R.style.main_menu_animstyle);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        dialog.findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() { //拍照
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                takePictures();
            }
        });
        dialog.findViewById(R.id.tv_take_pic).setOnClickListener(new View.OnClickListener() { //相册
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                takePicturesGallery();
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() { //取消
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Requests the manufacturer list with type "1" and pagenum set to Integer.MAX_VALUE
     * (2147483647).
     */
    private void getProdector() {
        openWaitProgress("加载中");
        String url = "https://server.example/index.php/Api/Ayhyy/collector_produce_manufactor";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("type", "1");
        params.addBodyParameter("pagenum", String.valueOf(Integer.MAX_VALUE));

        HttpUtils.getDataByNet(AddPowerStationNewActivity.this, params, new HttpUtils
                .OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                ProductInfo productInfo = GsonUtils.jsonToObject(result, ProductInfo.class);
                if (productInfo != null && productInfo.info != null && productInfo.info
                        .manufactorlists != null) {
                    // The cached list is replaced, the picker is rebuilt around it and shown at
                    // once; a response without the list only closes the progress indicator.
                    optionsProduct.clear();
                    optionsProduct.addAll(productInfo.info.manufactorlists);
                    setWelProductData(optionsProduct);
                    ShowPickerCJView();
                    closeWaitProgress();
                } else {
                    closeWaitProgress();
                }
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }

    /**
     * The picker is bound to the list passed in, which is the optionsProduct field itself, so its
     * indexes match the picker's positions.
     */
    private void setWelProductData(final ArrayList<ProductInfo.ProductBean.Product>
                                           optionsProduct) {
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView
                .OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String manufacturers = optionsProduct.get(options1).getPickerViewText();
                // Choosing a manufacturer writes it to row mPosition and clears that row's
                // version, because a version belongs to a single manufacturer.
                deviceInfos.get(mPosition).manufacturers = manufacturers;
                deviceInfos.get(mPosition).version = "";
                TextView tv_select_product = dex_views.get(mPosition).findViewById(R.id
                        .tv_select_product);
                TextView tv_select_version = dex_views.get(mPosition).findViewById(R.id
                        .tv_select_version);
                if (!TextUtils.isEmpty(manufacturers))
                    tv_select_product.setText(manufacturers);
                else
                    tv_select_product.setText("请选择厂家名");
                tv_select_version.setText("请选择版本号");
                // Fetches the new manufacturer's versions right away; this only rebuilds
                // pvOptions1, and the user opens it by tapping the version area.
                getVersion(manufacturers);
            }
        })
                .setTitleText("厂家名")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setOutSideCancelable(true)
                .build();
        pvOptions.setPicker(optionsProduct);
    }

    private void ShowPickerCJView() {// 弹出选择器
        // Shows the picker as built by the last setWelProductData call.
        pvOptions.show();
    }

    private void ShowPickerVersionView() {// 弹出选择器
        // Shows the picker built by the last successful getVersion.
        pvOptions1.show();
    }

    /**
     * On success the version cache and picker are replaced and versionManufacturers is recorded.
     * On failure both the old cache and the old key stay in place.
     */
    private void getVersion(String manufacturers) {
        openWaitProgress("加载中");
        String url = "https://server.example/index.php/Api/Ayhyy/collector_version_number";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("manufacturers", manufacturers);
        params.addBodyParameter("pagenum", String.valueOf(Integer.MAX_VALUE));
        HttpUtils.getDataByNet(AddPowerStationNewActivity.this, params, new HttpUtils
                .OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                ProductVersionInfo productVersionInfo = GsonUtils.jsonToObject(result,
                        ProductVersionInfo.class);
                if (productVersionInfo != null && productVersionInfo.info != null &&
                        productVersionInfo.info.versnum != null) {
                    optionsProductVersion.clear();
                    optionsProductVersion.addAll(productVersionInfo.info.versnum);
                    setPickerVersionView();
                    // The key is set only after the picker has been rebuilt, so the equality check
                    // in setViewData matches only when pvOptions1 really holds this manufacturer's
                    // versions.
                    versionManufacturers = manufacturers;
                    closeWaitProgress();
                } else {
                    closeWaitProgress();
                }
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }

    private void setPickerVersionView() {
        pvOptions1 = new OptionsPickerView.Builder(this, new OptionsPickerView
                .OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String version = optionsProductVersion.get(options1).getPickerViewText();
                // Writes the chosen version to row mPosition and shows it in that row.
                deviceInfos.get(mPosition).version = version;
                TextView tv_select_version = dex_views.get(mPosition).findViewById(R.id
                        .tv_select_version);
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
    }

    /**
     * The positive button saves a draft through submitData with isFinish false and no validation;
     * the negative button leaves without saving. The message changes when the collector number is
     * empty, because submitData then leaves out all inverter data.
     */
    private void showTwo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                isFinish = false;
                submitData();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });
        String collector_num = et_collector_num.getText().toString().trim();
        if (!TextUtils.isEmpty(collector_num))
            builder.setMessage("是否保存当前电站信息？");
        else
            builder.setMessage("是否保存当前电站信息？（由于没有填写采集器编号，逆变器信息无法保存）");
        builder.create().show();
    }

    // 打开请求进度条
    public void openWaitProgress(String content) {
        if (hud != null) hud.dismiss();// 请求重叠时先关掉上一个，免得它无人关闭
        // Shows a spinner that cannot be cancelled and dims the screen behind it to 0.5, so the
        // user waits for the request to finish.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f).setLabel(content)
                .setCancellable(false);
        hud.show();
    }

    // 关闭请求进度条
    public void closeWaitProgress() {
        // Dismisses whichever indicator openWaitProgress created most recently.
        hud.dismiss();
    }

    /**
     * Request code for the camera capture, whose output is read from mCameraFile.
     */
    private static final int CAMERA_REQUEST_CODE = 104;
    /**
     * Last bitmap decoded from the cropped file, shown in the add-picture view.
     */
    private Bitmap bitmap;
    /**
     * Fixed paths under external storage /download/, so each new capture, crop or gallery pick
     * overwrites the previous file of the same name.
     */
    String path = Environment.getExternalStorageDirectory() + "/download/";
    File mCameraFile = new File(path, "IMAGE_FILE_NAME.jpg");
    File mCropFile = new File(path, "PHOTO_FILE_NAME.jpg");
    File mGalleryFile = new File(path, "IMAGE_GALLERY_NAME.jpg");

    private void takePictures() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri
            Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mCameraFile);
            //给目标应用一个临时授权
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentFromCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
        }
        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
    }

    /**
     * Opens any openable image. On 7.0 and later it also passes mGalleryFile as EXTRA_OUTPUT with
     * grants and uses SELECT_PIC_NOUGAT; below that it uses IMAGE_REQUEST_CODE.
     */
    private void takePicturesGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mGalleryFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, SELECT_PIC_NOUGAT);
        } else {
            startActivityForResult(intent, IMAGE_REQUEST_CODE);
        }
    }

    public void startPhotoZoomnew(Uri uri) {
        // A null URI stops the chain here: nothing is cropped, shown or uploaded.
        if (uri == null) {
            Log.e("error", "The uri is not exist.");
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        // On 7.0 and later the content URI is passed with read and write grants. From 4.4 up to
        // 7.0 the URI is first resolved to a real path and passed as a file URI, and older
        // versions pass it unchanged. In every case the output target is a file URI for mCropFile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //7.0以上版本
            Uri outPutUri = Uri.fromFile(mCropFile);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            Uri outPutUri = Uri.fromFile(mCropFile);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {      //4.4以上版本需要进行Uri解析
                String url = GetImagePath.getPath(this, uri);
                intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
            } else {
                intent.setDataAndType(uri, "image/*");
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        }
        // Asks for a 1:1 crop scaled to 750 by 750 as JPEG. With return-data false the image is
        // not put in the result intent, so onActivityResult reads it from mCropFile.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 750);
        intent.putExtra("outputY", 750);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

}
