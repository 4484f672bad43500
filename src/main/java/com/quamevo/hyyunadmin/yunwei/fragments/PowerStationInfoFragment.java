/*
 * Shows one power station's details for the id passed in the hosting activity's intent extra
 * "power_user_id": getPowerDetailJson fetches it and setPowerStationSata writes the fields into
 * text views and loads the station picture. The shared field power_info stays null until a fetch
 * succeeds, and the picture and map handlers check it, so clicking them before data arrives does
 * nothing. The change button asks for confirmation, then posts the same id to a second endpoint
 * behind a blocking progress HUD, finishes the activity and broadcasts "update_power_list" on
 * EventBus. The phone row asks for confirmation and places a call only when the SIM is ready.
 */
package com.quamevo.hyyunadmin.yunwei.fragments;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.PowerStationNewInfo;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.runtimepermissions.PermissionsManager;
import com.quamevo.hyyunadmin.runtimepermissions.PermissionsResultAction;
import com.quamevo.hyyunadmin.utils.GlideImageUtils;
import com.quamevo.hyyunadmin.utils.GsonUtils;
import com.quamevo.hyyunadmin.utils.ToastUtils;
import com.quamevo.hyyunadmin.yunwei.activitys.ImagePagerActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.http.RequestParams;

/**
 * 电站信息界面
 */
public class PowerStationInfoFragment extends BaseFrag {
    private ImageView iv_add_pic;
    private TextView tv_zjrl;
    private TextView tv_jzsj;
    private TextView tv_sheng;
    private TextView tv_shi;
    private TextView tv_qu;
    private TextView tv_zhen;
    private TextView tv_cun;
    private TextView tv_jingdu;
    private TextView tv_weidu;
    private TextView tv_huzhu;
    private TextView tv_huzhu_phone;
    private TextView tv_dianjia;
    private TextView tv_yezhu;
    private TextView tv_name;
    private RelativeLayout rl_dz;
    private Button btn_change;
    /**
     * Last successfully parsed response; it is replaced on each successful fetch, and power_info
     * is taken from it.
     */
    PowerStationNewInfo powerStationNewInfo;
    private RelativeLayout rl_phone;
    /**
     * Each openWaitProgress call creates a new HUD and overwrites this field, so closeWaitProgress
     * dismisses only the most recent one.
     */
    private KProgressHUD hud;
    /**
     * Null until setPowerStationSata runs; the picture and map click handlers read it.
     */
    private PowerStationNewInfo.InfoBean.UserInfoBean power_info;

    /**
     * Read from the activity intent in initData and sent as "user_id" by both requests; it stays
     * null if the extra is absent.
     */
    String power_user_id;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_power_station_info;
    }

    @Override
    public void initView() {
        iv_add_pic = (ImageView) findViewById(R.id.iv_add_pic);
        tv_zjrl = (TextView) findViewById(R.id.tv_zjrl);
        tv_jzsj = (TextView) findViewById(R.id.tv_jzsj);
        tv_sheng = (TextView) findViewById(R.id.tv_sheng);
        tv_shi = (TextView) findViewById(R.id.tv_shi);
        tv_qu = (TextView) findViewById(R.id.tv_qu);
        tv_zhen = (TextView) findViewById(R.id.tv_zhen);
        tv_cun = (TextView) findViewById(R.id.tv_cun);
        tv_jingdu = (TextView) findViewById(R.id.tv_jingdu);
        tv_weidu = (TextView) findViewById(R.id.tv_weidu);
        tv_huzhu = (TextView) findViewById(R.id.tv_huzhu);
        tv_huzhu_phone = (TextView) findViewById(R.id.tv_huzhu_phone);
        tv_dianjia = (TextView) findViewById(R.id.tv_dianjia);
        tv_yezhu = (TextView) findViewById(R.id.tv_yezhu);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_dz = (RelativeLayout) findViewById(R.id.rl_dz);
        btn_change = (Button) findViewById(R.id.btn_change);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
    }

    @Override
    public void initData() {
        super.initData();

        power_user_id = getActivity().getIntent().getStringExtra("power_user_id");
        // A missing or empty id skips the fetch, leaving the views at their layout defaults and
        // power_info null.
        if (!TextUtils.isEmpty(power_user_id)) getPowerDetailJson();
    }

    @Override
    public void initListener() {
        super.initListener();
        rl_dz.setOnClickListener(this);
        iv_add_pic.setOnClickListener(this);
        btn_change.setOnClickListener(this);
        // The back icon is looked up here rather than stored in a field; clicking it finishes the
        // hosting activity.
        findViewById(R.id.iv_home_geren).setOnClickListener(this);
        rl_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handler runs before the switch below.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_change:
                showTwo();

                break;

            case R.id.rl_phone:
                // The number comes from the displayed text rather than power_info, so it is
                // whatever setPowerStationSata last wrote; text that is empty or only whitespace
                // trims to empty and shows no dialog.
                String phone = tv_huzhu_phone.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) callPhone(phone);
                break;

            case R.id.iv_add_pic:
                // The single picture URL is wrapped in a one-item list and opened at index 0, so
                // the pager starts on it.
                if (power_info != null && !TextUtils.isEmpty(power_info.station_picture)) {
                    ArrayList<String> imgs = new ArrayList<>();
                    imgs.add(power_info.station_picture);
                    imageBrower(0, imgs);
                }

                break;
            case R.id.rl_dz:
                // Asks for fine location before opening a map; the outcome arrives through
                // onGranted or onDenied below.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(PowerStationInfoFragment.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        try {
                            // Both coordinates must be non-empty, otherwise the click silently
                            // does nothing.
                            if (power_info != null && !TextUtils.isEmpty(power_info.latitude) && !TextUtils.isEmpty(power_info.longitude)) {
                                //设置 geo:latitude,longitude
                                StringBuffer sb = new StringBuffer();
                                // Both coordinates are parsed as doubles before being written
                                // back. For example, latitude "30.5", longitude "114.3" and
                                // username "A1" give "geo:30.5,114.3?z=18&q=A1".
                                sb.append("geo:").append(Double.parseDouble(power_info.latitude)).append(",").append(Double.parseDouble(power_info.longitude)).append("?").append("z=").append("18")
                                        .append("&").append("q=").append(power_info.username);
                                Uri mUri = Uri.parse(sb.toString());
                                Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                                startActivity(mIntent);//启动调用
                            }
                        } catch (ActivityNotFoundException e) {
                            // Raised when no installed app handles the geo URI.
                            ToastUtils.showToast("手机暂无地图");
                        }

                    }

                    @Override
                    public void onDenied(String permission) {
                        // On denial, shows the dialog that can send the user to this app's system
                        // settings page.
                        PowerStationInfoFragment.showTipsDialog(getActivity());
                    }
                });

                break;

            case R.id.iv_home_geren:
                PowerStationInfoFragment.this.getActivity().finish();
                break;
            default:
                break;

        }

    }

    /**
     * Sends the URL list and start position under the extras "image_urls" and "image_index".
     */
    private void imageBrower(int position, ArrayList<String> imageUrls) {
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * Switches the station to the building state; the HUD is opened before the request and both
     * callbacks close it.
     */
    public void change_jianshe() {

        openWaitProgress("加载中");
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Power/switch2building");
        params.addBodyParameter("user_id", power_user_id);
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                // The success path shows the server's message, finishes the activity, then
                // broadcasts the update event.
                ToastUtils.showToast(baseBean.msg);
                PowerStationInfoFragment.this.getActivity().finish();

                // Subscribers must match this exact string to reload their station list.
                EventBus.getDefault().post("update_power_list");

                closeWaitProgress();
            }

            @Override
            public void onError() {

                closeWaitProgress();
            }
        });


    }

    /**
     * 当某个权限被拒绝后，显示一个AlertDialog，引导跳转至系统设置中打开相应权限
     */
    public static void showTipsDialog(final Context context) {
        // Static, so the caller passes the context to build the dialog and launch settings; the
        // null negative listener only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。" +
                        "如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings(context);
                    }
                }).show();
    }

    private static void startAppSettings(Context context) {
        // Builds a "package:" URI from this app's package name so the settings screen opens on
        // this app's details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Only the positive button calls change_jianshe; cancelling just dismisses.
     */
    private void showTwo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                change_jianshe();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

            }
        });
        builder.setMessage("确定修改为建设状态？");
        builder.create().show();
    }

    /**
     * Fetches the station details for power_user_id; onSuccess receives both the raw JSON and a
     * parsed BaseBean.
     */
    public void getPowerDetailJson() {
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Power/get_user_info");
        params.addBodyParameter("user_id", power_user_id);
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                // The raw result is parsed again into the full detail type, because BaseBean
                // carries only the message used below.
                powerStationNewInfo = GsonUtils.jsonToObject(result, PowerStationNewInfo.class);

                // A failed parse or a missing info or user_info shows the server message instead,
                // so setPowerStationSata always gets a non-null user_info.
                if (powerStationNewInfo == null || powerStationNewInfo.info == null || powerStationNewInfo.info.user_info == null) {
                    ToastUtils.showToast(baseBean.msg);
                } else {
                    setPowerStationSata();
                }


            }

            // Network errors are ignored here, so the views stay unfilled and power_info keeps its
            // previous value.
            @Override
            public void onError() {
            }
        });
    }

    private void setPowerStationSata() {
         // Assigning power_info here is what enables the picture and map click handlers.
         power_info = powerStationNewInfo.info.user_info;

        tv_zjrl.setText(power_info.installedcapacity);

        tv_jzsj.setText(power_info.add_time);

        tv_sheng.setText(power_info.province_name);

        tv_shi.setText(power_info.city_name);

        tv_qu.setText(power_info.area_name);

        tv_zhen.setText(power_info.town_name);

        tv_cun.setText(power_info.street_name);

        // Longitude fills tv_jingdu and latitude fills tv_weidu; the map handler later reads the
        // same two strings.
        tv_jingdu.setText(power_info.longitude);

        tv_weidu.setText(power_info.latitude);

        tv_huzhu.setText(power_info.realname);

        tv_huzhu_phone.setText(power_info.phone);

        tv_dianjia.setText(power_info.internetprice);

        tv_yezhu.setText(power_info.yezhu_name);

        tv_name.setText(power_info.username);

        // The picture is loaded into the same ImageView whose click opens the pager.
        GlideImageUtils.GlideImage(mContext, power_info.station_picture, iv_add_pic);

    }

    public void openWaitProgress(String content) {
        // The spinner dims the background by half and cannot be cancelled, so it stays until
        // closeWaitProgress is called.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f).setLabel(content).setCancellable(false);
        hud.show();
    }

    public void closeWaitProgress() {
        // Dismisses the HUD most recently created by openWaitProgress.
        hud.dismiss();
    }

    /**
     * Shows a confirmation dialog containing the number; the call is attempted only from its
     * positive button.
     */
    private void callPhone(final String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("确定拨打" + phone + "？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TelephonyManager mTelephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                // Any SIM state other than READY, such as absent or locked, shows a toast instead
                // of calling.
                if (mTelephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                    ToastUtils.showToast("请确认sim卡是否插入或者sim卡暂时不可用");
                } else {
                    // ACTION_CALL places the call directly rather than opening the dialer, so it
                    // is started only when CALL_PHONE is already granted.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + phone);
                    intent.setData(data);
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    } else {
                        startActivity(intent);
                    }

                }

            }
        });
        // The button has no action of its own; AlertDialog closes itself when a button is pressed.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
