/*
 * Shows power stations on a map, with a details panel for the station the user taps. The view
 * setup is followed by a request that loads every station's position and status for the current
 * store, optionally narrowed by the "ids" extra, and drops a coloured marker for each one. Each
 * marker carries its own data record, so tapping it can fetch that station's details and fill the
 * bottom panel. The details kept in power_info are shared by the panel's click handlers, which
 * either open the station's detail screen or hand its coordinates to an external map app. The map
 * view's lifecycle calls are forwarded from the fragment's own lifecycle methods.
 */
package com.quamevo.hyyunadmin.admin.frags;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.DTBean;
import com.quamevo.hyyunadmin.admin.beans.PowerNewInfo;
import com.quamevo.hyyunadmin.admin.beans.PowerStationNewInfo;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.runtimepermissions.PermissionsManager;
import com.quamevo.hyyunadmin.runtimepermissions.PermissionsResultAction;
import com.quamevo.hyyunadmin.utils.GlideImageUtils;
import com.quamevo.hyyunadmin.utils.GsonUtils;
import com.quamevo.hyyunadmin.utils.ToastUtils;
import com.quamevo.hyyunadmin.yunwei.activitys.YwMainDetailActivity;
import com.quamevo.hyyunadmin.yunwei.fragments.BaseFrag;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Description:数据地图
 */
public class H03Frag extends BaseFrag {
    private MapView mapView;
    private TextView tv1, tv2, tv3, tv_power_name, tv_dianzhan_dz;
    private ImageView iv_img, iv_state;
    private LinearLayout ll_dz, ll_dz_name, ll_jr_dh, ll_bottom;

    /**
     * Map controller taken from mapView in initView; every later camera, marker and listener call
     * goes through it, so it must not be used before initView has run.
     */
    private AMap aMap;
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption;
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;
    private KProgressHUD hud;
    /**
     * Holds the marker records from the latest list response; it is cleared and refilled on each
     * success, and markers keep references to its entries.
     */
    private List<DTBean.InfoBean.MapDataBean> dataList = new ArrayList<>();
    /**
     * Record of the last tapped marker, read back from the marker object set in getNetData.
     */
    DTBean.InfoBean.MapDataBean mapDataBean;
    /**
     * Details of the last station whose detail request succeeded; it stays null until then, and
     * the panel click handlers read it.
     */
    PowerStationNewInfo.InfoBean.UserInfoBean power_info;
    /**
     * Optional filter read from the hosting activity's intent; when empty, the list request sends
     * only the store id.
     */
    private String ids;

    /**
     * Returns a new fragment with no arguments; all input comes from the hosting activity's
     * intent.
     */
    public static H03Frag getInstance() {
        return new H03Frag();
    }

    /**
     * Layout resource that holds the map, the status views and the bottom details panel.
     */
    @Override
    public int getLayoutId() {
        return R.layout.frag_03;
    }

    /**
     * Binds the views, then creates the map and fixes its look before any data arrives;
     * initListener depends on aMap being set here.
     */
    @Override
    public void initView() {
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_power_name = (TextView) findViewById(R.id.tv_power_name);
        tv_dianzhan_dz = (TextView) findViewById(R.id.tv_dianzhan_dz);
        iv_state = (ImageView) findViewById(R.id.iv_state);
        mapView = (MapView) findViewById(R.id.map);
        ll_dz_name = (LinearLayout) findViewById(R.id.ll_dz_name);
        ll_dz = (LinearLayout) findViewById(R.id.ll_dz);
        ll_jr_dh = (LinearLayout) findViewById(R.id.ll_jr_dh);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
        //初始化地图控制器对象
        aMap = mapView.getMap();
        // Zoom 12 is set before the data loads; getNetData later moves only the centre, so this
        // zoom level stays.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));//设置默认缩放等级
        aMap.setTrafficEnabled(true);//开启交通路况图层
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);// 隐藏缩放按钮
        uiSettings.setRotateGesturesEnabled(false);// 禁止旋转
    }

    /**
     * Reads the optional ids filter before the list request, because getNetData decides from it
     * whether to add the parameter.
     */
    @Override
    public void initData() {
        //组装数据
        ids = getActivity().getIntent().getStringExtra("ids");
        getNetData();
    }

    /**
     * The panel views share this fragment's onClick; the map gets its own marker and map click
     * handlers.
     */
    @Override
    public void initListener() {

        ll_dz.setOnClickListener(this);
        ll_dz_name.setOnClickListener(this);
        iv_img.setOnClickListener(this);
        ll_jr_dh.setOnClickListener(this);

        //点击标记显示隐藏控件  和参数赋值
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // The cast is valid only because getNetData stores a DTBean.InfoBean.MapDataBean
                // on every marker it adds.
                mapDataBean = (DTBean.InfoBean.MapDataBean) marker.getObject();
                // The u field is sent as user_id, so the panel fills in only when the detail
                // response arrives.
                getPowerDetailJson(mapDataBean.u);
                // Returning true marks the click as handled, so the map SDK's default marker click
                // behaviour does not run.
                return true;
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map hides the panel; a later successful marker detail load shows
                // it again.
                ll_bottom.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Both branches read power_info, which is filled by setPowerStationSata after a marker's
     * details load.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_dz_name:
            case R.id.iv_img:
                PowerNewInfo temp_power_info = new PowerNewInfo();
                // Joins the five address parts with no separators, skipping empty or null ones;
                // for example province "A", empty city, area "B" gives "AB".
                String address = (TextUtils.isEmpty(power_info.province_name) ? "" : power_info.province_name) + (TextUtils.isEmpty(power_info.city_name) ? "" : power_info.city_name) + (TextUtils.isEmpty(power_info.area_name) ? "" : power_info.area_name) + (TextUtils.isEmpty(power_info.town_name) ? "" : power_info.town_name) + (TextUtils.isEmpty(power_info.street_name) ? "" : power_info.street_name);
                temp_power_info.address = address;
                temp_power_info.user_id = power_info.userid;
                temp_power_info.user_store_id = power_info.user_store_id;
                temp_power_info.username = power_info.username;
                temp_power_info.longitude = power_info.longitude;
                temp_power_info.latitude = power_info.latitude;
                temp_power_info.station_picture = power_info.station_picture;
                Intent in = new Intent(mContext, YwMainDetailActivity.class);
                // The detail screen gets a copied PowerNewInfo built from selected fields, and the
                // user id also goes as a separate extra.
                in.putExtra("power_detail", temp_power_info);
                in.putExtra("power_user_id", power_info.userid);
                startActivity(in);
                break;
            case R.id.ll_dz:
            case R.id.ll_jr_dh:
                // Fine location must be granted before an external map is opened; if it is
                // refused, onDenied offers a path to the app settings.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(H03Frag.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                //权限开启后的操作
                                try {
                                    // Appending "" turns each coordinate into a string before the
                                    // emptiness check.
                                    if (!TextUtils.isEmpty(power_info.latitude + "") && !TextUtils.isEmpty(power_info.longitude + "")) {
                                        StringBuffer stringBuffer = new StringBuffer();
                                        // This builds a URI such as "geo:30.5,120.1?z=18&q=name",
                                        // using zoom 18 and the station name as the query.
                                        stringBuffer.append("geo:").append(power_info.latitude).append(",").append(power_info.longitude).append("?").append("z=").append(18).append("&").append("q=").append(power_info.username);
                                        // The geo URI is parsed and sent as a view intent, so any
                                        // installed app that handles geo links can show the
                                        // station.
                                        Uri mUri = Uri.parse(stringBuffer.toString());
                                        Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                                        startActivity(mIntent);
                                    }

                                } catch (ActivityNotFoundException e) {
                                    // Raised when no installed app can handle the geo intent; the
                                    // user sees a toast instead of a crash.
                                    ToastUtils.showToast("手机暂无地图");
                                }
                            }

                            // The dialog is built on the hosting activity, so its settings button
                            // opens this app's settings page.
                            @Override
                            public void onDenied(String permission) {
                                //权限被拒后的操作
                                showTipsDialog(getActivity());

                            }
                        });
                break;
        }
    }

    /**
     * Fetches one station's details by user id behind a blocking progress dialog, and hands a
     * usable user_info to setPowerStationSata.
     */
    public void getPowerDetailJson(String user_id) {
        openWaitProgress("加载中");
        RequestParams params = new RequestParams("https://station.example/index.php/Api/Power/get_user_info");
        params.addBodyParameter("user_id", user_id);
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                closeWaitProgress();
                PowerStationNewInfo powerStationNewInfo = GsonUtils.jsonToObject(result, PowerStationNewInfo.class);
                // Shows the server's message instead of the panel when the parse fails or any
                // level of the nested info is missing.
                if (powerStationNewInfo == null || powerStationNewInfo.info == null || powerStationNewInfo.info.user_info == null) {
                    ToastUtils.showToast(baseBean.msg);
                } else {
                    setPowerStationSata(powerStationNewInfo.info.user_info);
                }
            }

            @Override
            public void onError() {
                // On error the spinner closes and nothing else changes, so the panel keeps
                // whatever it showed before.
                closeWaitProgress();
            }
        });
    }


    /**
     * Saves the record for the click handlers, shows the panel and fills its status, picture, name
     * and address.
     */
    private void setPowerStationSata(PowerStationNewInfo.InfoBean.UserInfoBean power_info) {
        this.power_info = power_info;
        ll_bottom.setVisibility(View.VISIBLE);
        // Status codes 0 to 3 each set a label, colour and dot icon; any other value leaves the
        // previous station's label and icon in place.
        if ("0".equals(power_info.power_status)) {
            tv1.setText("建设");
            tv1.setTextColor(getResources().getColor(R.color.js_blue_color));
            iv_state.setImageResource(R.mipmap.iv_grey);
        } else if ("1".equals(power_info.power_status)) {
            tv1.setText("运行");
            tv1.setTextColor(getResources().getColor(R.color.yx_green_color));
            iv_state.setImageResource(R.mipmap.iv_green);
        } else if ("2".equals(power_info.power_status)) {
            tv1.setText("故障");
            iv_state.setImageResource(R.mipmap.iv_orange);
            tv1.setTextColor(getResources().getColor(R.color.gz_red_color));
        } else if ("3".equals(power_info.power_status)) {
            tv1.setText("离线");
            tv1.setTextColor(getResources().getColor(R.color.lx_gray_color));
            iv_state.setImageResource(R.mipmap.iv_grey);
        }
        // Loads the station picture by URL through the app's image helper.
        GlideImageUtils.GlideImage(getActivity(), power_info.station_picture, iv_img);
        tv_power_name.setText(power_info.username);
        // Builds the same joined address as onClick and shows it after a fixed prefix.
        String address = (TextUtils.isEmpty(power_info.province_name) ? "" : power_info.province_name) + (TextUtils.isEmpty(power_info.city_name) ? "" : power_info.city_name) + (TextUtils.isEmpty(power_info.area_name) ? "" : power_info.area_name) + (TextUtils.isEmpty(power_info.town_name) ? "" : power_info.town_name) + (TextUtils.isEmpty(power_info.street_name) ? "" : power_info.street_name);
        tv_dianzhan_dz.setText("电站地址：" + address);
    }

    /**
     * Loads the marker list for the current store and puts one marker per record on the map.
     */
    private void getNetData() {
        openWaitProgress("加载中");
        RequestParams params = new RequestParams("https://station.example/index.php/Api/Ayhyy/map_info_prof");
        params.addBodyParameter("user_store_id", AppApplication.getStoreId());
        // The ids filter is added only when present; otherwise the request covers the whole store.
        if (!TextUtils.isEmpty(ids)) {
            params.addBodyParameter("ids", ids);
        }
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                closeWaitProgress();
                // Parsed with a plain Gson instance, unlike the detail request, and then each
                // level of the nested result is checked for null.
                DTBean dt = new Gson().fromJson(result, DTBean.class);
                if (dt != null && dt.info != null && dt.info.map_data != null) {
                    // The camera centres on the first record only, keeping the zoom set in
                    // initView; an empty list leaves the camera where it was.
                    if (dt.info.map_data.size() >= 1) {
                        // Field t is used as latitude and l as longitude, and the marker loop
                        // below does the same.
                        LatLng latLng = new LatLng(dt.info.map_data.get(0).t, dt.info.map_data.get(0).l);
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                    }
                    // Clearing the list before adding means dataList holds only the newest
                    // response.
                    dataList.clear();
                    dataList.addAll(dt.info.map_data);
                    //对数据每一个进行赋值
                    for (int i = 0; i < dataList.size(); i++) {
                        LatLng latLng = new LatLng(dataList.get(i).t, dataList.get(i).l);
                        MarkerOptions markerOption = new MarkerOptions();
                        markerOption.position(latLng);
                        // Status 1, 2 and 3 get green, orange and grey markers; records with any
                        // other status get no marker and cannot be tapped.
                        if ("1".equals(dataList.get(i).s)) {
                            markerOption.icon(BitmapDescriptorFactory
                                    .fromBitmap(BitmapFactory.decodeResource(
                                            getResources(), R.mipmap.iv_green)));
                            Marker marker = aMap.addMarker(markerOption);
                            // Storing the record on the marker lets onMarkerClick get the
                            // station's u value without searching dataList.
                            marker.setObject(dataList.get(i));
                        } else if ("2".equals(dataList.get(i).s)) {
                            markerOption.icon(BitmapDescriptorFactory
                                    .fromBitmap(BitmapFactory.decodeResource(
                                            getResources(), R.mipmap.iv_orange)));
                            Marker marker = aMap.addMarker(markerOption);
                            marker.setObject(dataList.get(i));
                        } else if ("3".equals(dataList.get(i).s)) {
                            markerOption.icon(BitmapDescriptorFactory
                                    .fromBitmap(BitmapFactory.decodeResource(
                                            getResources(), R.mipmap.iv_grey)));
                            Marker marker = aMap.addMarker(markerOption);
                            marker.setObject(dataList.get(i));
                        }

                    }
                }
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }

    /**
     * Shows a cancellable dialog explaining that a permission is missing; the positive button
     * opens the app's system settings.
     */
    public static void showTipsDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings(context);
                    }
                }).show();
    }

    /**
     * The package URI picks this app's own details page in the system settings.
     */
    private static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Each forwarded lifecycle call keeps the map view in step with the fragment; leaving one out
     * would stop the map from resuming, pausing, saving state or being destroyed at the right
     * time.
     */
    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mapView.onDestroy();
    }

    /**
     * Each call builds and shows a new non-cancellable spinner and stores it in hud, replacing the
     * previous reference.
     */
    public void openWaitProgress(String content) {
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(content)
                .setCancellable(false);
        hud.show();
    }

    /**
     * Closes only the spinner that hud currently holds, so it must follow an openWaitProgress
     * call.
     */
    public void closeWaitProgress() {
        hud.dismiss();
    }

}
