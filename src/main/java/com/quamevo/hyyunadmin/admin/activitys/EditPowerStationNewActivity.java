/*
 * Edits an existing power station record. The record is fetched by the "power_user_id" intent
 * extra and poured into a form covering name, owner, grid price, five area levels, coordinates, a
 * picture, one collector serial and a list of inverter rows. The form is then saved or deleted
 * through HTTP calls. Inverter rows live in three structures that must stay index-aligned: the
 * children of ll_add_view, dex_views and deviceInfos. Picker callbacks write into deviceInfos at
 * mPosition. A picture goes camera or gallery, then crop, then upload, and only the returned
 * server path is submitted. Cancel compares the form with the loaded record before finishing.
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
import com.quamevo.hyyunadmin.admin.beans.PowerStationNewInfo;
import com.quamevo.hyyunadmin.admin.beans.ProductInfo;
import com.quamevo.hyyunadmin.admin.beans.ProductVersionInfo;
import com.quamevo.hyyunadmin.admin.beans.TempAreaInfo;
import com.quamevo.hyyunadmin.admin.beans.UpCollectorInfo;
import com.quamevo.hyyunadmin.admin.beans.UploadImgBean;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.pickview.OptionsPickerView;
import com.quamevo.hyyunadmin.utils.Base64;
import com.quamevo.hyyunadmin.utils.DimenUtils;
import com.quamevo.hyyunadmin.utils.GetImagePath;
import com.quamevo.hyyunadmin.utils.GlideImageUtils;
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
 * Supplies its layout and setup through BaseActivity's overridden hooks. Every clickable view
 * routes to the single onClick below, which calls super first.
 */
public class EditPowerStationNewActivity extends BaseActivity {

    private TextView tv_cancel;
    private TextView tv_name;
    private TextView tv_next;
    private EditText et_power_name;
    private EditText et_power_user_name;
    private EditText et_power_user_phone;
    private EditText et_collector_num;
    private EditText et_net_price;
    private LinearLayout ll_net_price;
    private TextView tv_user_select;
    private LinearLayout ll_user_select;
    private LinearLayout ll_add_img;
    private LinearLayout ll_add_dev;
    private ImageView iv_add_pic;
    private EditText et_jingdu;
    private EditText et_weidu;
    private TextView tv_cxdw;
    private TextView tv_sheng;
    private TextView tv_shi;
    private TextView tv_qu;
    private TextView tv_zhen;
    private TextView tv_cun;
    private TextView tv_delete;
    private LinearLayout ll_add_view;
    private ImageView iv_select_zd;
    private ImageView iv_select_mrdj;
    private LinearLayout ll_select_zd;
    private LinearLayout ll_select_mrdj;
    /**
     * Built only in setWelProductData, after a product list has loaded, so ShowPickerCJView
     * depends on that fetch having succeeded at least once.
     */
    private OptionsPickerView pvOptions;
    /**
     * Rebuilt on every version fetch, because the version list depends on the manufacturer of the
     * row being edited.
     */
    private OptionsPickerView pvOptions1;
    private ArrayList<PowerPriceInfo.InfoBean.ElectrovalencyInfoBean> optionsPower = new ArrayList<>();
    /**
     * Manufacturer list cached for the whole screen. Once it is non-empty, later product taps on
     * any row reuse it without a network call.
     */
    private ArrayList<ProductInfo.ProductBean.Product> optionsProduct = new ArrayList<>();
    private ArrayList<ProductVersionInfo.ProductVersionBean.ProductVersion> optionsProductVersion = new ArrayList<>();
    /**
     * One DeviceInfo per inverter row, at the same index as the row view in dex_views and
     * ll_add_view. Every add and remove must touch all three together.
     */
    private List<DeviceInfo> deviceInfos = new ArrayList<>();
    /**
     * When true, the name field is cleared and disabled, isSubmit skips the name check, and
     * submitData sends isCreateName as "1".
     */
    private boolean is_select_zd = false;
    /**
     * Tracks the default-price checkbox. Only its icon and the isDefaultPrice parameter ("1" when
     * set, "2" otherwise) depend on it.
     */
    private boolean is_select_mrdj = false;
    /**
     * Index of the inverter row whose product or version picker was opened last. Both picker
     * callbacks write into deviceInfos and dex_views at this index.
     */
    private int mPosition = 0;
    /**
     * Row views in insertion order. setViewData finds the tapped row by scanning this list, so the
     * index found here is the index used in deviceInfos.
     */
    private List<View> dex_views = new ArrayList<>();
    /**
     * Holds the id and name for each of the sheng, shi, qu, zhen and cun levels. All five ids must
     * be non-empty for isSubmit to pass.
     */
    private TempAreaInfo tempAreaInfo;
    /**
     * Set to true before a save from the next button, and to false before a save from the leave
     * prompt. It is sent as isFinish "1" or "2".
     */
    private boolean isFinish = false;
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mLocationClient;
    /**
     * Request codes for the image flow. The gallery uses 100 below Android N and 101 from N on.
     * The camera uses 104, and the crop result returns with 102.
     */
    private static final int IMAGE_REQUEST_CODE = 100;
    private static final int SELECT_PIC_NOUGAT = 101;
    private static final int RESULT_REQUEST_CODE = 102;
    private static final int CAMERA_REQUEST_CODE = 104;
    /**
     * Fixed files under external storage. Each capture, gallery pick or crop overwrites the same
     * file, so only one image is in flight at a time.
     */
    String path = Environment.getExternalStorageDirectory()+"/download/";
    File mCameraFile = new File(path, "IMAGE_FILE_NAME.jpg");
    File mCropFile = new File(path, "PHOTO_FILE_NAME.jpg");
    File mGalleryFile = new File(path, "IMAGE_GALLERY_NAME.jpg");
    /**
     * Coordinates kept as strings. They are set from a location fix or from the loaded record,
     * then used for the area lookup and sent on submit.
     */
    String longitude;
    String latitude;
    /**
     * Owner id, taken from the owner picker result or from the loaded yezhu_id, and sent as
     * yezhu_id.
     */
    private String realname_id;
    private Bitmap bitmap;
    private KProgressHUD hud;
    /**
     * Station key from the launching intent. The load, save and delete requests all send it as
     * user_id.
     */
    private String user_id;
    PowerStationNewInfo powerStationNewInfo;
    /**
     * Server path of the station picture, set from the loaded record or from a finished upload.
     * isSubmit requires it to be non-empty.
     */
    private String upload_pic;
    /**
     * Holds the typed or loaded name while auto-naming is on, so turning auto-naming off can put
     * it back.
     */
    private String temp_power_name;
    /**
     * Id of the first collector in the loaded record, sent back as collector_id. It stays null
     * when the record had no collectors.
     */
    String collector_id;

    /**
     * Returns the layout BaseActivity inflates. The screen uses the add-station layout and
     * retitles it in initData.
     */
    @Override
    protected int getRootView() {
        return R.layout.activity_add_power_station_new;
    }

    /**
     * Binds every view field. All later methods dereference these fields without null checks, so
     * this binding must come first.
     */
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
        tv_cxdw = (TextView) findViewById(R.id.tv_cxdw);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        ll_add_view = (LinearLayout) findViewById(R.id.ll_add_view);
        ll_add_dev = (LinearLayout) findViewById(R.id.ll_add_dev);
        iv_select_zd = (ImageView) findViewById(R.id.iv_select_zd);
        iv_select_mrdj = (ImageView) findViewById(R.id.iv_select_mrdj);
        ll_select_zd = (LinearLayout) findViewById(R.id.ll_select_zd);
        ll_select_mrdj = (LinearLayout) findViewById(R.id.ll_select_mrdj);
    }
    /**
     * Appends an empty inverter row. The three row buttons report the clicked child view, not the
     * row, so setViewData has to find the row by identity.
     */
    private void addDefaultDevView() {
        View view = View.inflate(this, R.layout.lv_device_list, null);
        view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setViewData(view);
            }
        });
        view.findViewById(R.id.ll_select_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setViewData(view);
            }
        });
        view.findViewById(R.id.ll_select_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setViewData(view);
            }
        });
        // The view, the dex_views entry and the DeviceInfo are appended together, so all three
        // lists end at the same index.
        ll_add_view.addView(view);
        dex_views.add(view);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfos.add(deviceInfo);
    }

    /**
     * Finds the row by scanning each row for the child with the same id and comparing identity;
     * the matching index i drives the action. For example, with three rows, tapping the version
     * button of the third row gives i = 2, so mPosition = 2 and versions are fetched for
     * deviceInfos.get(2).manufacturers.
     */
    private void setViewData(View v) {
        for(int i =0;i<dex_views.size();i++){
            if(dex_views.get(i).findViewById(R.id.ll_select_product) ==v){
                // Hides the soft keyboard so it does not cover the bottom picker about to open.
                KeyboardUtils.closeKeyboard(this);
                mPosition = i;
                // On the first product tap the list is fetched, and getProdector shows the picker
                // once it succeeds. Later taps show the cached picker directly.
                if(optionsProduct ==null||optionsProduct.size()==0){
                    getProdector();
                }else{
                    ShowPickerCJView();
                }
                break;
            }else if(dex_views.get(i).findViewById(R.id.ll_select_version) ==v){
                KeyboardUtils.closeKeyboard(this);
                mPosition = i;
                // A version list only exists per manufacturer, so the row must have one picked
                // first; otherwise only a toast appears.
                if(deviceInfos.get(mPosition).manufacturers!=null){
                    getVersion(deviceInfos.get(mPosition).manufacturers);
                }else{
                    ToastUtils.showToast("请选择生产厂家");
                }
                break;
            }else if(dex_views.get(i).findViewById(R.id.btn_delete) ==v){
                // The last remaining row cannot be deleted. Removing the same index from all three
                // structures keeps them aligned for later loops.
                if(dex_views.size()==1){
                    ToastUtils.showToast("至少保留一个逆变器");
                }else{
                    ll_add_view.removeViewAt(i);
                    dex_views.remove(i);
                    deviceInfos.remove(i);
                }
                break;
            }
        }
    }
    /**
     * Sets the title and reads the station key. Without the extra, no request is made and no
     * inverter row is created until the user adds one.
     */
    @Override
    protected void initData() {
        tv_name.setText("编辑电站");
        tempAreaInfo = new TempAreaInfo();
        user_id = getIntent().getStringExtra("power_user_id");
        if(user_id!=null){
            getPowerDetailJson();
        }
    }

    /**
     * Every listener is this activity, so all taps arrive in onClick and are told apart by view
     * id.
     */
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
        tv_cxdw.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        ll_select_zd.setOnClickListener(this);
        ll_select_mrdj.setOnClickListener(this);
    }

    /**
     * Central tap dispatcher for the form's top-level views. Inverter row buttons use their own
     * listeners instead.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_cancel:
                // Cancel goes through the change check, which may prompt to save, rather than
                // finishing straight away.
                checkDataIsEdit();
                break;
            case R.id.tv_next:
                // Only a validated form from this button is submitted with isFinish set to true.
                if(isSubmit()){
                    isFinish = true;
                    submitData();
                }
                break;
            case R.id.ll_user_select:
                Intent in = new Intent(mActivity, YZListNewActivity.class);
                // Opens the owner list. Its result is matched in onActivityResult by request code
                // 302 together with result code 200.
                startActivityForResult(in, 302);
                break;
            case R.id.tv_cxdw:
                // A location fix needs the location permission. getLoction runs only after it is
                // granted, and a refusal shows the permission tips dialog.
                PermissionUtils.getPermissionLocation(this, new PermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        getLoction();
                    }

                    @Override
                    public void onPermissionDenied() {
                        PermissionUtils.showTipsDialog(EditPowerStationNewActivity.this);
                    }
                });
                break;
            case R.id.iv_add_pic:
                // The photo source dialog is shown only once storage read and camera permissions
                // are granted, since both sources write files under external storage.
                PermissionUtils.getPermissionReadAndCamera(this, new PermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        shouDialog();
                    }

                    @Override
                    public void onPermissionDenied() {
                        PermissionUtils.showTipsDialog(EditPowerStationNewActivity.this);
                    }
                });
                break;
            case R.id.ll_select_zd:
                // Toggles auto-naming. Turning it on stashes the current text, clears the field
                // and disables it; turning it off re-enables the field and restores the stash. For
                // example, with "A" typed, checking gives an empty disabled field and
                // temp_power_name "A", and unchecking shows "A" again.
                is_select_zd = !is_select_zd;
                if(is_select_zd){
                    iv_select_zd.setImageResource(R.mipmap.kuang_p);
                    et_power_name.setHint("镇/街道+村/社区+自动编号");
                    temp_power_name = et_power_name.getText().toString().trim();
                    et_power_name.setText("");
                    et_power_name.setEnabled(false);
                }else{
                    iv_select_zd.setImageResource(R.mipmap.kuang);
                    et_power_name.setEnabled(true);
                    et_power_name.setHint("电站名称不可重复");
                    et_power_name.setText(temp_power_name);
                }
                break;
            case R.id.ll_select_mrdj:
                // Flips only the flag and its icon; et_net_price is left as it is.
                is_select_mrdj = !is_select_mrdj;
                if(is_select_mrdj){
                    iv_select_mrdj.setImageResource(R.mipmap.kuang_p);
                }else{
                    iv_select_mrdj.setImageResource(R.mipmap.kuang);
                }
                break;
            case R.id.tv_sheng:
                // Each area level opens the same list activity with region_type "1" to "5" and the
                // id and name of the level above. All five share request code 500.
                Intent in2 = new Intent(this, SelectAreaListNewActivity.class);
                in2.putExtra("region_type", "1");
                startActivityForResult(in2, 500);
                break;
            case R.id.tv_shi:
                Intent in3 = new Intent(this, SelectAreaListNewActivity.class);
                in3.putExtra("region_id",tempAreaInfo.shengid);
                in3.putExtra("region_name",tempAreaInfo.shengname);
                in3.putExtra("region_type", "2");
                startActivityForResult(in3, 500);
                break;
            case R.id.tv_qu:
                Intent in4 = new Intent(this, SelectAreaListNewActivity.class);
                in4.putExtra("region_id",tempAreaInfo.shiid);
                in4.putExtra("region_name",tempAreaInfo.shiname);
                in4.putExtra("region_type","3");
                startActivityForResult(in4, 500);
                break;
            case R.id.tv_zhen:
                Intent in5 = new Intent(this, SelectAreaListNewActivity.class);
                in5.putExtra("region_id",tempAreaInfo.quid);
                in5.putExtra("region_name",tempAreaInfo.quname);
                in5.putExtra("region_type","4");
                startActivityForResult(in5, 500);
                break;
            case R.id.tv_cun:
                // Only the cun level checks that its parent id is set. The other levels launch
                // even when the level above is still empty.
                if(!TextUtils.isEmpty(tempAreaInfo.zhenid)){
                    Intent in6 = new Intent(this, SelectAreaListNewActivity.class);
                    in6.putExtra("region_id",tempAreaInfo.zhenid);
                    in6.putExtra("region_name",tempAreaInfo.zhenname);
                    in6.putExtra("region_type","5");
                    startActivityForResult(in6, 500);
                }else{
                    ToastUtils.showToast("请先选择镇");
                }
                break;
            case R.id.ll_add_dev:
                addDefaultDevView();
                break;
            case R.id.tv_delete:
                showTwo();
                break;
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast. The order is name
     * (unless auto-naming is on), price, all five area ids, picture path, collector serial, then
     * each inverter row. Row manufacturer and version come from deviceInfos, while capacity and
     * address are read from the row's EditTexts, because submitData copies them only later.
     */
    private boolean isSubmit() {
        String power_name = et_power_name.getText().toString().trim();
        String power_user_name = et_power_user_name.getText().toString().trim();
        String power_user_phone = et_power_user_phone.getText().toString().trim();
        String power_price = et_net_price.getText().toString().trim();
        String selcet_user_name = tv_user_select.getText().toString().trim();
        String collector_num = et_collector_num.getText().toString().trim();
        // With auto-naming on, an empty name passes this step. Example: is_select_zd true and name
        // "" moves on to the price check.
        if (!is_select_zd&&TextUtils.isEmpty(power_name)) {
            ToastUtils.showToast("请输入电站名称");
            return false;
        } else if (TextUtils.isEmpty(power_price)) {
            ToastUtils.showToast("请选择上网电价");
            return false;
        } else if (TextUtils.isEmpty(tempAreaInfo.shengid)||TextUtils.isEmpty(tempAreaInfo.shiid)||
                TextUtils.isEmpty(tempAreaInfo.quid)||TextUtils.isEmpty(tempAreaInfo.zhenid)||
                TextUtils.isEmpty(tempAreaInfo.cunid)) {
            ToastUtils.showToast("请选择地区");
            return false;
        } else if (TextUtils.isEmpty(upload_pic)) {
            ToastUtils.showToast("请上传电站图片");
            return false;
        }  else if (TextUtils.isEmpty(collector_num)) {
            ToastUtils.showToast("请输入采集器编号");
            return false;
        }else{
            // Iterates over child views but indexes deviceInfos, which relies on the two staying
            // the same length.
            for(int i =0;i<ll_add_view.getChildCount();i++){
                EditText et_inverter_num = (EditText) ll_add_view.getChildAt(i).findViewById(R.id.et_inverter_num);
                EditText et_address = (EditText) ll_add_view.getChildAt(i).findViewById(R.id.et_address);
                if(TextUtils.isEmpty(deviceInfos.get(i).manufacturers)){
                    ToastUtils.showToast("请选择逆变器厂家");
                    return  false;
                }else if(TextUtils.isEmpty(deviceInfos.get(i).version)){
                    ToastUtils.showToast("请选择逆变器版本");
                    return  false;
                }else if(TextUtils.isEmpty(et_inverter_num.getText().toString().trim())){
                    ToastUtils.showToast("请输入逆变器容量");
                    return  false;
                } else if(TextUtils.isEmpty(et_address.getText().toString().trim())){
                    ToastUtils.showToast("请输入逆变器地址");
                    return  false;
                }
            }
            return true;
        }
    }

    /**
     * Three separate checks follow. The image codes run only on RESULT_OK, the owner picker needs
     * code 302 with result 200, and area picks with code 500 run whenever data is present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    if (data != null) {
                        Uri uri = data.getData();
                        // The pre-N gallery URI goes straight to the crop step, which converts it
                        // to a file path itself on KitKat and later.
                        startPhotoZoomnew(uri);
                    }
                    break;
                case SELECT_PIC_NOUGAT:
                    // From N on, the picked content is turned into a file path and re-exposed
                    // through this app's FileProvider, so the crop activity gets a URI it is
                    // granted access to.
                    File imgFile = new File(GetImagePath.getPath(this, data.getData()));
                    Uri dataUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imgFile);
                    startPhotoZoomnew(dataUri);
                    break;
                case RESULT_REQUEST_CODE:
                    // The crop wrote into mCropFile rather than returning data, so the result is
                    // read back from that file.
                    Uri inputUri = FileProvider.getUriForFile(this,getPackageName()+".fileprovider",mCropFile);
                    try {
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(inputUri));
                    } catch (FileNotFoundException e) {
                        // If decoding fails, bitmap keeps its previous value, and the upload below
                        // still runs from the file.
                        e.printStackTrace();
                    }
                    iv_add_pic.setImageBitmap(bitmap);
                    // The preview is shown before the upload finishes. upload_pic changes only
                    // when the server replies with a path.
                    uploadPic(mCropFile);
                    break;
                case CAMERA_REQUEST_CODE:
                    // The camera wrote into mCameraFile through EXTRA_OUTPUT, so the result intent
                    // is ignored and the URI is rebuilt the same way takePictures built it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri cameraUri = FileProvider.getUriForFile(this,getPackageName()+".fileprovider",mCameraFile);
                        startPhotoZoomnew(cameraUri);
                    } else {
                        Uri cameraUri = Uri.fromFile(mCameraFile);
                        startPhotoZoomnew(cameraUri);
                    }
                    break;
                default:
                    break;
            }
        }
        // The owner list reports success with result code 200, not RESULT_OK. Its id is kept for
        // submit and its name is shown.
        if (requestCode == 302 && resultCode == 200) {
            String name = data.getStringExtra("name");
            realname_id = data.getStringExtra("id");
            tv_user_select.setText(name);
        }
        // Area results are applied whenever data is present, whatever the result code.
        if (requestCode == 500) {
            if(data!=null){
                updateSetAreaText(data);
            }
        }
    }

    /**
     * Applies an area pick level by level. The sheng, shi and qu levels change only when the
     * result carries their id, so earlier choices survive. A missing zhen or cun id resets only
     * that label and its grey colour, leaving the stored id as it is. For example, a result
     * carrying qu ids but no zhen id updates qu and shows the zhen placeholder.
     */
    private void updateSetAreaText(Intent data) {
        String shengid =  data.getStringExtra("shengid");
        String shiid =  data.getStringExtra("shiid");
        String quid =  data.getStringExtra("quid");
        String zhenid =  data.getStringExtra("zhenid");
        String cunid =  data.getStringExtra("cunid");

        String shengname =  data.getStringExtra("shengname");
        String shiname =  data.getStringExtra("shiname");
        String quname =  data.getStringExtra("quname");
        String zhenname =  data.getStringExtra("zhenname");
        String cunname =  data.getStringExtra("cunname");
        if(!TextUtils.isEmpty(shengid)){
            tempAreaInfo.shengid = shengid;
            tempAreaInfo.shengname = shengname;
            tv_sheng.setText(tempAreaInfo.shengname);
        }
        if(!TextUtils.isEmpty(shiid)){
            tempAreaInfo.shiid = shiid;
            tempAreaInfo.shiname = shiname;
            tv_shi.setText(tempAreaInfo.shiname);
        }
        if(!TextUtils.isEmpty(quid)){
            tempAreaInfo.quid = quid;
            tempAreaInfo.quname = quname;
            tv_qu.setText(tempAreaInfo.quname);
            // Dark text marks a chosen value, and #999999 grey marks a placeholder, the same pair
            // used in setPowerStationSata and setAreaInfo.
            tv_qu.setTextColor(Color.parseColor("#343434"));
        }
        if(!TextUtils.isEmpty(zhenid)){
            tempAreaInfo.zhenid = zhenid;
            tempAreaInfo.zhenname = zhenname;
            tv_zhen.setText(tempAreaInfo.zhenname);
            tv_zhen.setTextColor(Color.parseColor("#343434"));
        }else{
            tv_zhen.setTextColor(Color.parseColor("#999999"));
            tv_zhen.setText("镇/街道");
        }
        if(!TextUtils.isEmpty(cunid)){
            tempAreaInfo.cunid = cunid;
            tempAreaInfo.cunname = cunname;
            tv_cun.setText(tempAreaInfo.cunname);
            tv_cun.setTextColor(Color.parseColor("#343434"));
        }else{
            tv_cun.setTextColor(Color.parseColor("#999999"));
            tv_cun.setText("村/社区");
        }
    }
    /**
     * Creates a new client on every tap and asks for one fix. A successful fix (error code 0)
     * fills both coordinate fields and starts getAreaJson; any other code is only logged.
     */
    public void getLoction() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {

                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        longitude = String.valueOf(aMapLocation.getLongitude());
                        latitude = String.valueOf(aMapLocation.getLatitude());
                        et_jingdu.setText(longitude);
                        et_weidu.setText(latitude);
                        getAreaJson();
                    } else {
                        Log.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        });
        mLocationOption = new AMapLocationClientOption();
        // A one-shot fix: the client reports once and the listener does not keep firing.
        mLocationOption.setOnceLocation(true);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }
    /**
     * Loads the station record by user_id behind a spinner. The parsed object is kept in
     * powerStationNewInfo, which both fills the form and later serves as the baseline for
     * checkDataIsEdit.
     */
    public void getPowerDetailJson() {
        openWaitProgress("加载中");
        RequestParams params = new RequestParams("https://hy.example/index.php/Api/Power/get_user_info");
        params.addBodyParameter("user_id", user_id);
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                closeWaitProgress();
                powerStationNewInfo = GsonUtils.jsonToObject(result, PowerStationNewInfo.class);
                // The form is filled only when the record and its user_info are present. Otherwise
                // the server message is shown and the form stays empty.
                if (powerStationNewInfo != null&&powerStationNewInfo.info!=null&&powerStationNewInfo.info.user_info!=null) {
                    setPowerStationSata();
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
     * Copies the loaded record into the views and also into every piece of state that submitData
     * reads: temp_power_name, coordinates, tempAreaInfo, realname_id, upload_pic, collector_id and
     * the inverter rows.
     */
    private void setPowerStationSata() {
        PowerStationNewInfo.InfoBean.UserInfoBean power_info = powerStationNewInfo.info.user_info;
        et_power_name.setText(power_info.username);
        temp_power_name = power_info.username;
        et_power_user_name.setText(power_info.realname);
        et_net_price.setText(power_info.internetprice);
        et_power_user_phone.setText(power_info.phone);
        // When either owner field is empty, the owner label is left at its layout default.
        if(TextUtils.isEmpty(power_info.yezhu_id)||TextUtils.isEmpty(power_info.yezhu_name)){

        }else{
            tv_user_select.setText(power_info.yezhu_name);
        }
        et_jingdu.setText(power_info.longitude);
        et_weidu.setText(power_info.latitude);
        longitude = power_info.longitude;
        latitude = power_info.latitude;
        tv_sheng.setText(power_info.province_name);
        tv_shi.setText(power_info.city_name);
        tv_qu.setText(power_info.area_name);

        // The sheng, shi and qu ids are copied unconditionally. The zhen and cun ids below are
        // copied only when their names are non-empty, so a record without town_name leaves zhenid
        // unset and isSubmit will demand a new pick.
        tempAreaInfo.shengid = power_info.province;
        tempAreaInfo.shengname = power_info.province_name;
        tempAreaInfo.shiid = power_info.city;
        tempAreaInfo.shiname = power_info.city_name;
        tempAreaInfo.quid = power_info.area;
        tempAreaInfo.quname = power_info.area_name;
        if(!TextUtils.isEmpty(power_info.area_name)){
            tv_qu.setTextColor(Color.parseColor("#343434"));
            tv_qu.setText(power_info.area_name);
            tempAreaInfo.quid = power_info.area;
            tempAreaInfo.quname = power_info.area_name;
        }else{
            tv_qu.setTextColor(Color.parseColor("#999999"));
            tv_qu.setText("镇/街道");
        }
        if(!TextUtils.isEmpty(power_info.town_name)){
            tv_zhen.setTextColor(Color.parseColor("#343434"));
            tv_zhen.setText(power_info.town_name);
            tempAreaInfo.zhenid = power_info.town;
            tempAreaInfo.zhenname = power_info.town_name;
        }else{
            tv_zhen.setTextColor(Color.parseColor("#999999"));
            tv_zhen.setText("镇/街道");
        }
        if(!TextUtils.isEmpty(power_info.street_name)){
            tv_cun.setTextColor(Color.parseColor("#343434"));
            tv_cun.setText(power_info.street_name);
            tempAreaInfo.cunname = power_info.street_name;
            tempAreaInfo.cunid = power_info.street;
        }else{
            tv_cun.setTextColor(Color.parseColor("#999999"));
            tv_cun.setText("村/社区");
        }
        if(!TextUtils.isEmpty(power_info.yezhu_id)){
            realname_id = power_info.yezhu_id;
        }
        // The existing picture is shown, and its server path is reused as upload_pic, so saving
        // without a new photo still passes isSubmit.
        if(!TextUtils.isEmpty(power_info.station_picture)){
            GlideImageUtils.GlideImage(this,power_info.station_picture,iv_add_pic);
            upload_pic = power_info.station_picture;
        }
        // Only the first collector is used. Its devices become rows, and an empty device list
        // still gets one blank row so there is always at least one row.
        if(powerStationNewInfo.info!=null&&powerStationNewInfo.info.collector_list!=null&&powerStationNewInfo.info.collector_list.size()!=0){
            List<PowerStationNewInfo.InfoBean.CollectorListBean> collector_list = powerStationNewInfo.info.collector_list;
            PowerStationNewInfo.InfoBean.CollectorListBean collectorListBean = collector_list.get(0);
            et_collector_num.setText(collectorListBean.collector.sn);
            collector_id = collectorListBean.collector.id;
            if(collectorListBean.device_list.size()==0){
                addDefaultDevView();
            }
            for(int i =0;i<collectorListBean.device_list.size();i++){
                addDevView(collectorListBean.device_list.get(i));
            }
        }else{
            addDefaultDevView();
        }
    }

    /**
     * Same wiring and alignment as addDefaultDevView, but the row's DeviceInfo and fields are
     * prefilled from a server device. dev_id goes into the address field and capacity into the
     * inverter count field, while a missing manufacturer or version shows its placeholder.
     */
    private void addDevView(PowerStationNewInfo.InfoBean.CollectorListBean.DeviceListBean deviceListBean) {
        View view =View.inflate(this, R.layout.lv_device_list,null);
        view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setViewData(view);
            }
        });
        view.findViewById(R.id.ll_select_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setViewData(view);
            }
        });
        view.findViewById(R.id.ll_select_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setViewData(view);
            }
        });
        ll_add_view.addView(view);
        dex_views.add(view);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.dev_id = deviceListBean.dev_id;
        deviceInfo.manufacturers = deviceListBean.manufacturers;
        deviceInfo.version = deviceListBean.version;
        deviceInfo.capacity = deviceListBean.capacity;
        deviceInfos.add(deviceInfo);
        TextView tv_select_product = (TextView)view.findViewById(R.id.tv_select_product);
        TextView tv_select_version = (TextView)view.findViewById(R.id.tv_select_version);
        EditText inverter_num = (EditText)view.findViewById(R.id.et_inverter_num);
        EditText address = (EditText)view.findViewById(R.id.et_address);
        if(!TextUtils.isEmpty(deviceInfo.manufacturers)){
            tv_select_product.setText(deviceInfo.manufacturers);
        }else{
            tv_select_product.setText("请选择厂家名");
        }
        if(!TextUtils.isEmpty(deviceInfo.version)){
            tv_select_version.setText(deviceInfo.version);
        }else{
            tv_select_version.setText("请选择版本号");
        }
        if(!TextUtils.isEmpty(deviceInfo.capacity)){
            inverter_num.setText(deviceInfo.capacity);
        }
        if(!TextUtils.isEmpty(deviceInfo.dev_id)){
            address.setText(deviceInfo.dev_id);
        }
    }

    /**
     * Reverse-looks up the area for the current coordinates and store id. A reply with info
     * replaces the upper area levels through setAreaInfo; otherwise the server message is shown.
     */
    public void getAreaJson() {
        openWaitProgress("加载中");
        RequestParams params = new RequestParams("https://hy.example/index.php/Api/Power/getLocation3AndInsert45");
        params.addBodyParameter("lat", latitude);
        params.addBodyParameter("lng", longitude);
        params.addBodyParameter("store_id", AppApplication.getStoreId());
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                closeWaitProgress();
                AreaInfo areaInfo = GsonUtils.jsonToObject(result, AreaInfo.class);
                if (areaInfo != null&&areaInfo.info!=null) {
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
     * Overwrites sheng, shi and qu from the lookup. It clears the zhen and cun ids and names to
     * empty strings, which forces the user to pick them again before isSubmit passes.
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
        tv_zhen.setTextColor(Color.parseColor("#999999"));
        tv_cun.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * Uploads the cropped file as picture_file. A reply carrying a path replaces upload_pic; any
     * other outcome keeps the previous path. The spinner closes on every path.
     */
    private void uploadPic(File mCropFile) {
        openWaitProgress("加载中");
        RequestParams params = new RequestParams("https://hy.example/index.php/Api/Power/upload_picture");
        params.addBodyParameter("picture_file", mCropFile);
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                UploadImgBean uploadImgBean = GsonUtils.jsonToObject(result, UploadImgBean.class);
                if (uploadImgBean != null&&uploadImgBean.info!=null&&uploadImgBean.info.picture_file!=null) {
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
     * Saves the form. Row text is copied into deviceInfos first (address into dev_id, capacity
     * from the count field), and this is the only place those two fields are synced from the
     * screen. The form is then wrapped in one collector entry, serialised to JSON, Base64-encoded
     * and posted with the other fields. When reached from showEditTwo, no validation has run.
     */
    private void submitData() {
        String power_name = et_power_name.getText().toString().trim();
        String power_user_name = et_power_user_name.getText().toString().trim();
        String power_user_phone = et_power_user_phone.getText().toString().trim();
        String power_price = et_net_price.getText().toString().trim();
        String collector_num = et_collector_num.getText().toString().trim();
        // The copy loop walks child views and writes by the same index into deviceInfos, so the
        // two must be aligned.
        for(int i =0;i<ll_add_view.getChildCount();i++){
            EditText et_inverter_num = (EditText) ll_add_view.getChildAt(i).findViewById(R.id.et_inverter_num);
            EditText et_address = (EditText) ll_add_view.getChildAt(i).findViewById(R.id.et_address);
            deviceInfos.get(i).dev_id = et_address.getText().toString().trim();
            deviceInfos.get(i).capacity = et_inverter_num.getText().toString().trim();
        }
        List<UpCollectorInfo> upCollectorInfos = new ArrayList<>();
        UpCollectorInfo  upCollectorInfo = new UpCollectorInfo();
        upCollectorInfo.collector_id = collector_id;
        upCollectorInfo.sn = collector_num;
        // Exactly one collector entry is sent, carrying all rows and type "1".
        upCollectorInfo.type = "1";
        upCollectorInfo.device_lists = deviceInfos;
        upCollectorInfos.add(upCollectorInfo);
        String json_info = GsonUtils.toJson(upCollectorInfos);
        openWaitProgress("加载中");
        RequestParams params = new RequestParams("https://hy.example/index.php/Api/Power/saveStationInfo");
        params.addBodyParameter("admin_id", AppApplication.getUserId_2());
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("store_id", AppApplication.store_id);
        params.addBodyParameter("username", power_name);
        params.addBodyParameter("phone", power_user_phone);
        params.addBodyParameter("realname", power_user_name);
        params.addBodyParameter("internetprice", power_price);
        params.addBodyParameter("yezhu_id", realname_id);
        params.addBodyParameter("province", tempAreaInfo.shengid);
        params.addBodyParameter("city", tempAreaInfo.shiid);
        params.addBodyParameter("area", tempAreaInfo.quid);
        params.addBodyParameter("town", tempAreaInfo.zhenid);
        params.addBodyParameter("street", tempAreaInfo.cunid);
        params.addBodyParameter("longitude", longitude);
        params.addBodyParameter("latitude", latitude);
        params.addBodyParameter("station_picture", upload_pic);
        // The three flags use "1" for set and "2" for not set.
        params.addBodyParameter("isDefaultPrice", is_select_mrdj?"1":"2");
        params.addBodyParameter("isCreateName",is_select_zd?"1":"2");
        params.addBodyParameter("isFinish", isFinish?"1":"2");
        // getBytes() uses the platform default charset before the app's Base64 utility encodes the
        // JSON.
        params.addBodyParameter("json_info", Base64.encode(json_info.getBytes()));
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                // On success, the message is shown, the update_power_list string is posted on the
                // default EventBus and the screen finishes. On error, only the spinner closes, so
                // the form stays open.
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
     * Shows a full-width dialog anchored to the bottom with three choices: camera, gallery or
     * cancel. Each choice dismisses the dialog first.
     */
    private void shouDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View view = View.inflate(this, R.layout.dialog_photo, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Widens the window to the screen width; the window's default width would not span the
        // screen.
        lp.width = DimenUtils.getScreenWidth(this);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        dialog.findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                takePictures();
            }
        });
        dialog.findViewById(R.id.tv_take_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                takePicturesGallery();
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fetches the manufacturer list with type "1" and pagenum Integer.MAX_VALUE (2147483647) as
     * text. A successful reply replaces the cache, builds pvOptions and shows it at once.
     */
    private void getProdector() {
        RequestParams params = new RequestParams("https://hy.example/index.php/Api/Ayhyy/collector_produce_manufactor");
        params.addBodyParameter("type", "1");
        params.addBodyParameter("pagenum", Integer.MAX_VALUE+"");
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                ProductInfo productInfo = GsonUtils.jsonToObject(result, ProductInfo.class);
                if(productInfo!=null&&productInfo.info!=null&&productInfo.info.manufactorlists!=null){
                    optionsProduct.clear();
                    optionsProduct.addAll(productInfo.info.manufactorlists);
                    setWelProductData(optionsProduct);
                    ShowPickerCJView();
                    closeWaitProgress();
                }else{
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
     * Builds the manufacturer picker over the given list. A selection stores the name in the row
     * at mPosition and clears that row's version to "", since a version chosen for another
     * manufacturer no longer applies. Both labels are then refreshed.
     */
    private void setWelProductData(final ArrayList<ProductInfo.ProductBean.Product> optionsProduct) {
        //选项选择器
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String manufacturers = optionsProduct.get(options1).getPickerViewText();
                deviceInfos.get(mPosition).manufacturers = manufacturers;
                deviceInfos.get(mPosition).version = "";
                TextView tv_select_product = (TextView)dex_views.get(mPosition).findViewById(R.id.tv_select_product);
                TextView tv_select_version = (TextView)dex_views.get(mPosition).findViewById(R.id.tv_select_version);
                if(!TextUtils.isEmpty(manufacturers)){
                    tv_select_product.setText(manufacturers);
                }else{
                    tv_select_product.setText("请选择厂家名");
                }
                tv_select_version.setText("请选择版本号");
            }
        })
                .setTitleText("厂家名")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setOutSideCancelable(true)
                .build();
        pvOptions.setPicker(optionsProduct);
    }

    private void ShowPickerCJView() {
        pvOptions.show();
    }

    private void ShowPickerVersionView() {
        pvOptions1.show();
    }

    /**
     * Fetches the versions for one manufacturer behind a spinner. A successful reply replaces
     * optionsProductVersion and opens a freshly built picker.
     */
    private void getVersion(String manufacturers) {
        openWaitProgress("加载中");
        RequestParams params = new RequestParams("https://hy.example/index.php/Api/Ayhyy/collector_version_number");
        params.addBodyParameter("manufacturers", manufacturers);
        params.addBodyParameter("pagenum", Integer.MAX_VALUE+"");
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                ProductVersionInfo productVersionInfo = GsonUtils.jsonToObject(result, ProductVersionInfo.class);
                if(productVersionInfo!=null&&productVersionInfo.info!=null&&productVersionInfo.info.versnum!=null){
                    optionsProductVersion.clear();
                    optionsProductVersion.addAll(productVersionInfo.info.versnum);
                    setPickerVersionView();
                    closeWaitProgress();
                }else{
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
     * Builds a new version picker over the current list and shows it immediately. A selection
     * writes the version into deviceInfos and the label of row mPosition.
     */
    private void setPickerVersionView() {
        pvOptions1 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String version = optionsProductVersion.get(options1).getPickerViewText();
                deviceInfos.get(mPosition).version = version;
                TextView tv_select_version = (TextView)dex_views.get(mPosition).findViewById(R.id.tv_select_version);
                tv_select_version.setText(version);
            }
        })
                .setTitleText("版本号")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setOutSideCancelable(true)
                .build();
        pvOptions1.setPicker(optionsProductVersion);
        ShowPickerVersionView();
    }

    /**
     * Creates and shows a new non-cancellable HUD, replacing the hud reference, so
     * closeWaitProgress dismisses only the most recent one.
     */
    public void openWaitProgress(String content) {
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f).setLabel(content)
                .setCancellable(false);
        hud.show();
    }

    /**
     * Dereferences hud directly, so it relies on openWaitProgress having run earlier.
     */
    public void closeWaitProgress() {
        hud.dismiss();
    }

    /**
     * Sends the camera to write straight into mCameraFile. From N on, the file is exposed through
     * this app's FileProvider with read and write grants, because plain file URIs cannot be passed
     * to other apps there.
     */
    private void takePictures() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uriForFile = FileProvider.getUriForFile(this,getPackageName() + ".fileprovider",mCameraFile);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,uriForFile);
            intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentFromCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mCameraFile));
        }
        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
    }
    /**
     * Opens the system picker for any image. From N on, the result is routed through
     * SELECT_PIC_NOUGAT so onActivityResult re-wraps it as a FileProvider URI; earlier versions
     * use IMAGE_REQUEST_CODE and pass the URI on as is.
     */
    private void takePicturesGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uriForFile = FileProvider.getUriForFile(this,getPackageName() + ".fileprovider",mGalleryFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, SELECT_PIC_NOUGAT);
        } else {
            startActivityForResult(intent, IMAGE_REQUEST_CODE);
        }
    }

    /**
     * Sends the image to the system crop activity and asks for a square 1:1 crop scaled to 750 by
     * 750 JPEG, written into mCropFile. Because return-data is false, the result arrives only as
     * that file, which onActivityResult reads under RESULT_REQUEST_CODE.
     */
    public void startPhotoZoomnew(Uri inputUri) {
        // A null URI only logs; no crop starts and the picture stays unchanged.
        if (inputUri == null) {
            Log.e("error", "The uri is not exist.");
        } else {
            Intent intent = new Intent("com.android.camera.action.CROP");
            Uri outPutUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                outPutUri = Uri.fromFile(mCropFile);
                intent.setDataAndType(inputUri, "image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                outPutUri = Uri.fromFile(mCropFile);
                // Below N on KitKat and later, a content URI is converted to a file path so the
                // crop activity can open it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String url = GetImagePath.getPath(EditPowerStationNewActivity.this, inputUri);
                    intent.setDataAndType(Uri.fromFile(new File(url)),"image/*");
                } else {
                    intent.setDataAndType(inputUri,"image/*");
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
            }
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
    /**
     * Asks for confirmation. The positive button opens the spinner before del_station runs, so
     * del_station itself never opens one.
     */
    private void showTwo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                openWaitProgress("删除中");
                del_station();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setMessage("确认删除该电站？");
        builder.create().show();
    }

    /**
     * Deletes the station by user_id. On success, the message is shown, update_power_list is
     * posted and the screen finishes. Both outcomes close the spinner only when one exists.
     */
    private void del_station() {
        RequestParams params = new RequestParams("https://hy.example/index.php/Api/Power/del_station");
        params.addBodyParameter("user_id", user_id);
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                ToastUtils.showToast(baseBean.msg);
                EventBus.getDefault().post("update_power_list");
                finish();
                if (hud != null) {
                    closeWaitProgress();
                }
            }
            @Override
            public void onError() {
                if (hud != null) {
                    closeWaitProgress();
                }
            }
        });
    }

    /**
     * Decides whether leaving should prompt to save. With a loaded record, it compares each
     * non-empty form value against the record in a fixed chain, and the first difference shows
     * showEditTwo and returns. Emptied fields never count as changes. For example, clearing a
     * loaded name to "" is ignored. Without a loaded record it simply finishes.
     */
    public void checkDataIsEdit() {
        if(powerStationNewInfo!=null&&powerStationNewInfo.info!=null&&powerStationNewInfo.info.user_info!=null){
            PowerStationNewInfo.InfoBean.UserInfoBean power_info = powerStationNewInfo.info.user_info;
            String power_name = et_power_name.getText().toString().trim();
            String power_user_name = et_power_user_name.getText().toString().trim();
            String power_user_phone = et_power_user_phone.getText().toString().trim();
            String power_price = et_net_price.getText().toString().trim();
            String collector_num = et_collector_num.getText().toString().trim();
            String selcet_user_name = tv_user_select.getText().toString().trim();
            String sheng = tv_sheng.getText().toString().trim();
            String shi = tv_shi.getText().toString().trim();
            String qu = tv_qu.getText().toString().trim();
            String zhen = tv_zhen.getText().toString().trim();
            String cun = tv_cun.getText().toString().trim();
            String jingdu = et_jingdu.getText().toString().trim();
            String weidu = et_weidu.getText().toString().trim();
            if (!TextUtils.isEmpty(power_name)&&!power_name.equals(power_info.username)) {
                showEditTwo();
            return;
            } else if (is_select_zd) {
                showEditTwo();
                return;
            }else if (!TextUtils.isEmpty(power_user_name)&&!power_user_name.equals(power_info.realname)) {
                showEditTwo();
                return;
            }else if (!TextUtils.isEmpty(power_user_phone)&&!power_user_phone.equals(power_info.phone)) {
                showEditTwo();
                return;
            }else if (!TextUtils.isEmpty(power_price)&&!power_price.equals(power_info.internetprice)) {
                showEditTwo();
                return;
            }else if (is_select_mrdj) {
                showEditTwo();
                return;
            }else if (realname_id != null && !realname_id.equals(power_info.yezhu_id)) {
                showEditTwo();
                return;
            } else if (!TextUtils.isEmpty(sheng)&&!sheng.equals(power_info.province_name)) {
                showEditTwo();
                return;
            }else if (!TextUtils.isEmpty(shi)&&!shi.equals(power_info.city_name)) {
                showEditTwo();
                return;
            }else if (!TextUtils.isEmpty(qu)&&!qu.equals(power_info.area_name)) {
                showEditTwo();
                return;
            }else if (!TextUtils.isEmpty(zhen)&&!zhen.equals(power_info.town_name)) {
                showEditTwo();
                return;
            }else if (!TextUtils.isEmpty(cun)&&!cun.equals(power_info.street_name)) {
                showEditTwo();
                return;
            }else if (!TextUtils.isEmpty(jingdu)&&!jingdu.equals(power_info.longitude)) {
                showEditTwo();
                return;
            }else if (!TextUtils.isEmpty(weidu)&&!weidu.equals(power_info.latitude)) {
                showEditTwo();
                return;
            }if(powerStationNewInfo.info.collector_list!=null&&powerStationNewInfo.info.collector_list.size()!=0){
                List<PowerStationNewInfo.InfoBean.CollectorListBean> collector_list = powerStationNewInfo.info.collector_list;
                PowerStationNewInfo.InfoBean.CollectorListBean collectorListBean = collector_list.get(0);
                if(!TextUtils.isEmpty(collectorListBean.collector.sn)&&!collector_num.equals(collectorListBean.collector.sn)){
                    showEditTwo();
                    return;
                }else if(deviceInfos.size()!=collectorListBean.device_list.size()){
                    showEditTwo();
                    return;
                }else if(deviceInfos.size()==collectorListBean.device_list.size()){
                    for(int i =0;i<deviceInfos.size();i++){
                        if(!TextUtils.equals(deviceInfos.get(i).capacity, collectorListBean.device_list.get(i).capacity)){
                            showEditTwo();
                            return;
                        }else  if(!TextUtils.equals(deviceInfos.get(i).dev_id, collectorListBean.device_list.get(i).dev_id)){
                            showEditTwo();
                            return;
                        }else  if(!TextUtils.equals(deviceInfos.get(i).manufacturers, collectorListBean.device_list.get(i).manufacturers)){
                            showEditTwo();
                            return;
                        }else  if(!TextUtils.equals(deviceInfos.get(i).version, collectorListBean.device_list.get(i).version)){
                            showEditTwo();
                            return;
                        }
                    }
                }
            }else{
                // With no collector in the record, any serial or any value in the first row counts
                // as a change. This relies on at least one row existing at index 0.
                if(!TextUtils.isEmpty(collector_num)){
                    showEditTwo();
                    return;
                }else  if(!TextUtils.isEmpty(deviceInfos.get(0).dev_id)){
                    showEditTwo();
                    return;
                }else  if(!TextUtils.isEmpty(deviceInfos.get(0).version)){
                    showEditTwo();
                    return;
                }else  if(!TextUtils.isEmpty(deviceInfos.get(0).manufacturers)){
                    showEditTwo();
                    return;
                }else  if(!TextUtils.isEmpty(deviceInfos.get(0).capacity)){
                    showEditTwo();
                    return;
                }
            }
        }
        // Reached when nothing differs or no record was loaded, so the screen closes without
        // prompting.
        finish();
    }

    /**
     * Offers to save before leaving. Confirming saves with isFinish false and skips isSubmit,
     * while cancelling closes the screen and discards the edits.
     */
    private void showEditTwo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                isFinish = false;
                submitData();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });
        String collector_num = et_collector_num.getText().toString().trim();
        // The short prompt appears when the first row is untouched (all four fields still null) or
        // a serial is present. Otherwise the prompt adds that inverter data cannot be saved
        // without a collector serial. For example, an empty serial with a manufacturer picked in
        // row one gives the longer message.
        if((deviceInfos.get(0).version==null&&deviceInfos.get(0).capacity==null&&deviceInfos.get(0).dev_id==null&&deviceInfos.get(0).manufacturers==null)
                ||!TextUtils.isEmpty(collector_num)){
            builder.setMessage("是否保存当前电站信息？");
        }else{
            builder.setMessage("是否保存当前电站信息？（由于没有填写采集器编号，逆变器信息无法保存）");
        }
        builder.create().show();
    }
}
