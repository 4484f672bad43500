/*
 * Scans a code with the ZBar view and hands a collector number back to the caller through
 * setResult with code 200 and the extra "sn". The camera runs from onStart to onStop, and spotting
 * restarts after every rejected or failed scan. An 8-digit code is returned unchanged. For a
 * 12-digit code, the first four digits are sent as rule_id for a rule lookup; on a hit, saveData
 * puts one inverter entry into the shared AppApplication list and returns the last eight digits.
 * The manual-entry link instead opens AddPowerStationNewActivity and closes this screen.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.content.Intent;
import android.os.Vibrator;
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
import com.quamevo.hyyunadmin.httputils.ActivityManagerUtils;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.utils.GsonUtils;
import com.quamevo.hyyunadmin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.http.RequestParams;

/**
 * 扫码界面
 */
public class SaoErWeiMaActivity extends BaseActivity implements QRCodeView.Delegate {
    private QRCodeView mQRCodeView;
    private TextView tv_input;
    private ImageView iv_home_geren;
    private KProgressHUD hud;
    private TextView tv_name;
    /**
     * Once saveData runs, this refers to AppApplication's shared list, so adding to it changes
     * app-wide state.
     */
    private List<BdInverterInfo> bdInverterInfos = new ArrayList<>();
    private ImageView iv_splash;
    /**
     * Tracks only the toggles made on this screen and starts false for each new activity.
     */
    private boolean isOpen = false;

    @Override
    protected int getRootView() {
        return R.layout.activity_sao_er_wei_ma;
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
                Intent inputIntent = new Intent(SaoErWeiMaActivity.this, AddPowerStationNewActivity.class);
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
        // Both start on every onStart, so returning to this screen resumes scanning with no extra
        // call.
        mQRCodeView.startCamera();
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
        // Spotting resumes at once so a rejected code can be scanned again; the accepted paths
        // then stop spotting or finish.
        mQRCodeView.startSpot();
        // The anchors apply to each alternative, so only a string of exactly 8 or exactly 12
        // digits matches; "1234567" or "12345678A" fall through to the error toast.
        Pattern p = Pattern.compile("^\\d{8}$|^\\d{12}$");
        Matcher m = p.matcher(result);
        if (m.find()) {
            // Eight digits is a bare collector number and needs no server call.
            if (result.length() == 8) {//8位采集器编号，直接返回
                Intent in = new Intent();
                in.putExtra("sn", result);
                setResult(200, in);
                ActivityManagerUtils.getInstance().finishActivity(SaoErWeiMaActivity.this);
            } else if (result.length() == 12) {//12位序列号，前4位为规则编号
                // Spotting waits for the rule lookup; its failure paths start it again.
                mQRCodeView.stopSpot();
                getNetData(result);
            }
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
        RequestParams requestParams = new RequestParams("https://api.example/index.php/Api/Ayhyy/code_rule");
        // For "123456789012" this sends rule_id "1234", and saveData later returns "56789012".
        requestParams.addBodyParameter("rule_id", num.substring(0, 4));
        // Both callbacks call closeWaitProgress, which relies on the hud field set here.
        openWaitProgress("加载中");
        HttpUtils.getDataByNet(SaoErWeiMaActivity.this, requestParams, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseResultBean) {
                NiBianqiBeanInfo niBianqiBeanInfo = GsonUtils.jsonToObject(result, NiBianqiBeanInfo.class);
                // Missing info means no rule was found for those four digits, so the user is
                // alerted and scanning restarts.
                if (niBianqiBeanInfo != null && niBianqiBeanInfo.info != null) {
                    saveData(niBianqiBeanInfo.info, num);
                } else {
                    vibrate();
                    mQRCodeView.startSpot();
                }
                // Runs after saveData, which has already asked the activity to finish.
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
        // The shared list is emptied so it ends up holding exactly one entry for the device just
        // scanned, with fixed dev_id "1", empty id and bd true.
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
        // Drops the four rule digits so the caller gets the 8-digit collector number.
        in.putExtra("sn", num.substring(4));
        setResult(200, in);
        ActivityManagerUtils.getInstance().finishActivity(SaoErWeiMaActivity.this);
    }

    public void openWaitProgress(String text) {
        // Not cancellable, so the user cannot dismiss it while the lookup runs; only
        // closeWaitProgress removes it.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(text).setCancellable(false);
        hud.show();
    }

    public void closeWaitProgress() {
        // Dismisses the HUD created by the latest openWaitProgress call.
        hud.dismiss();
    }
}
