/*
 * Scans a collector code and asks the server what the code belongs to, then opens the matching
 * screen instead of returning a result. Any string of exactly 8 or 12 digits is sent whole as
 * "sn". The reply's info.user_status picks the target: 3 opens AddPowerStationNewActivity to
 * complete station data, 1 opens EditPowerStationNewActivity, and any other value opens
 * YwMainDetailActivity with a PowerNewInfo built from the reply. Each target finishes this screen,
 * while an empty reply or a request error restarts spotting. The camera runs from onStart to
 * onStop, the flash icon toggles the light, and the manual-entry link opens
 * AddPowerStationNewActivity.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.content.Intent;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.BdInverterInfo;
import com.quamevo.hyyunadmin.admin.beans.NiBianqiBeanInfo;
import com.quamevo.hyyunadmin.admin.beans.PowerNewInfo;
import com.quamevo.hyyunadmin.admin.beans.SaoMaPowerInfo;
import com.quamevo.hyyunadmin.httputils.ActivityManagerUtils;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.utils.GsonUtils;
import com.quamevo.hyyunadmin.utils.ToastUtils;
import com.quamevo.hyyunadmin.yunwei.activitys.YwMainDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.http.RequestParams;

/**
 * 扫码界面
 */
public class SaoErWeiMaNewActivity extends BaseActivity implements QRCodeView.Delegate {
    private QRCodeView mQRCodeView;
    private TextView tv_input;
    private ImageView iv_home_geren;
    private KProgressHUD hud;
    private TextView tv_name;
    private List<BdInverterInfo> bdInverterInfos = new ArrayList<>();
    private ImageView iv_splash;
    /**
     * Tracks only the toggles made on this screen and starts false for each new activity.
     */
    private boolean isOpen = false;

    @Override
    protected int getRootView() {
        return R.layout.activity_sao_er_wei_ma_new;
    }

    @Override
    protected void initView() {
        mQRCodeView = (ZBarView) findViewById(R.id.zbarview);
        iv_splash = (ImageView) findViewById(R.id.iv_splash);
        mQRCodeView.setDelegate(this);
        iv_home_geren = (ImageView) findViewById(R.id.iv_home_geren);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_input = (TextView) findViewById(R.id.tv_input);
    }

    @Override
    protected void initData() {
        tv_name.setText("扫描");
    }

    @Override
    protected void initListener() {
        iv_splash.setOnClickListener(this);
        iv_home_geren.setOnClickListener(this);
        tv_input.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_splash://闪光灯
                if (isOpen) {
                    mQRCodeView.closeFlashlight();
                    isOpen = false;
                } else {
                    mQRCodeView.openFlashlight();
                    isOpen = true;
                }
                break;
            case R.id.tv_input://填写信息
                Intent inputIntent = new Intent(SaoErWeiMaNewActivity.this, AddPowerStationNewActivity.class);
                startActivity(inputIntent);
                finish();
                break;
            case R.id.iv_home_geren:
                finish();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mQRCodeView.startCamera();
        // Both start on every onStart, so coming back from another screen resumes scanning.
        mQRCodeView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // Releases the camera while the screen is hidden; onStart reopens it.
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // Spotting resumes at once so a rejected code can be scanned again straight away.
        mQRCodeView.startSpot();
        // Accepts exactly 8 or exactly 12 digits and nothing else; both lengths go to the server
        // unchanged.
        Pattern p = Pattern.compile("^\\d{8}$|^\\d{12}$");
        Matcher m = p.matcher(result);
        if (m.find()) {
            getNetData(result);
            // Pauses detection while the lookup is pending so a further scan does not send another
            // request; the failure branches restart it.
            mQRCodeView.stopSpot();
        } else {
            ToastUtils.showToast("该采集器编号不存在");
            vibrate();
            mQRCodeView.startSpot();
        }

    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    private void getNetData(String num) {
        Log.i("扫码","扫码"+num);
        RequestParams requestParams = new RequestParams("https://api.example/index.php/Api/Power/scan_code");
        requestParams.addBodyParameter("sn", num);
        // Both callbacks close this HUD, so it must be opened before the request is sent.
        openWaitProgress("加载中");
        HttpUtils.getDataByNet(SaoErWeiMaNewActivity.this, requestParams, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseResultBean) {
                SaoMaPowerInfo saoMaPowerInfo = GsonUtils.jsonToObject(result,SaoMaPowerInfo.class);
                if (saoMaPowerInfo != null && saoMaPowerInfo.info != null) {
                    // Status 3 passes the whole info object along with the collector number.
                    if (saoMaPowerInfo.info.user_status == 3) {//补充电站资料
                        Intent intent = new Intent(SaoErWeiMaNewActivity.this,AddPowerStationNewActivity.class);
                        intent.putExtra("saoma_power_info",saoMaPowerInfo.info);
                        // A 12-digit code loses its four-digit prefix, so "123456789012" becomes
                        // "56789012"; an 8-digit code is passed as scanned.
                        intent.putExtra("collect_num",num.length() == 12?num.substring(4):num);
                        startActivity(intent);
                        finish();
                    }else if(saoMaPowerInfo.info.user_status == 1){ //编辑电站
                        Intent intent = new Intent(SaoErWeiMaNewActivity.this,EditPowerStationNewActivity.class);
                        intent.putExtra("power_user_id",saoMaPowerInfo.info.user_id);
                        startActivity(intent);
                        finish();
                    }else{  //运维
                        // Any other status, including unexpected values, leads here; only address,
                        // ids, name, coordinates and picture are copied, so the remaining
                        // PowerNewInfo fields keep their defaults.
                        PowerNewInfo temp_power_info = new PowerNewInfo();
                        temp_power_info.address = saoMaPowerInfo.info.address;
                        temp_power_info.user_id = saoMaPowerInfo.info.user_id;
                        temp_power_info.user_store_id = saoMaPowerInfo.info.user_store_id;
                        temp_power_info.username = saoMaPowerInfo.info.username;
                        temp_power_info.longitude = saoMaPowerInfo.info.longitude;
                        temp_power_info.latitude = saoMaPowerInfo.info.latitude;
                        temp_power_info.station_picture = saoMaPowerInfo.info.station_picture;
                        Intent intent = new Intent(SaoErWeiMaNewActivity.this, YwMainDetailActivity.class);
                        intent.putExtra("power_user_id",saoMaPowerInfo.info.user_id);
                        intent.putExtra("power_detail",temp_power_info);
                        startActivity(intent);
                        finish();
                    }
                    // Keeps detection off while the activity is finishing, since finish does not
                    // close the screen immediately.
                    mQRCodeView.stopSpot();
                } else {
                    // A reply without info is handled like a failure: vibrate and scan again.
                    vibrate();
                    mQRCodeView.startSpot();
                }
                // Closed in both branches, after any navigation has already started.
                closeWaitProgress();
            }

            @Override
            public void onError() {
                closeWaitProgress();
                vibrate();
                mQRCodeView.startSpot();
            }
        });
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils.showToast("打开相机出错");
    }

    private void saveData(NiBianqiBeanInfo.NiBianqiInfo niBianqiInfo, String num) {
        // Builds a single bound inverter entry in the shared AppApplication list, clearing the
        // list first. It returns the digits after the four-digit rule prefix as "sn" with result
        // code 200, so it expects info from a rule lookup and a 12-digit num.
        AppApplication.getBdInverterInfo().clear();
        bdInverterInfos = AppApplication.getBdInverterInfo();
        bdInverterInfos.clear();
        BdInverterInfo bdInverterInfo = new BdInverterInfo();
        bdInverterInfo.setBd(true);
        bdInverterInfo.setCapacity(niBianqiInfo.capacity);
        bdInverterInfo.setDev_id("1");
        bdInverterInfo.setManufacturers(niBianqiInfo.manufacturers);
        bdInverterInfo.setVersion(niBianqiInfo.version);
        bdInverterInfo.setRule_id(niBianqiInfo.rule_id);
        bdInverterInfo.setId("");
        if (bdInverterInfos != null)
            bdInverterInfos.add(bdInverterInfo);
        Intent in = new Intent();
        in.putExtra("sn", num.substring(4));
        setResult(200, in);
        ActivityManagerUtils.getInstance().finishActivity(SaoErWeiMaNewActivity.this);
    }

    public void openWaitProgress(String text) {
        // A dimmed spinner that cannot be cancelled; closeWaitProgress dismisses whichever HUD was
        // created last.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(text).setCancellable(false);
        hud.show();
    }

    public void closeWaitProgress() {
        hud.dismiss();
    }
}
