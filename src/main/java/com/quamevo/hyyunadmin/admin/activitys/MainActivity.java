/*
 * Runs the main three-page screen. A ViewPager holds HomeFrag, H02Frag and H04Frag, and a bottom
 * bar of three tabs restyles its icons and text colours on both taps and swipes. initData and
 * initListener use the views that initView finds. initData also stores the h02Frag instance, which
 * select_pager and the reset dialog write to. Both of those empty the region and search filters
 * kept in static AppApplication fields, then post the string update_power_list on the default
 * EventBus for its subscribers. On start it may request storage permission, then asks the server
 * for the latest version and passes the result to UpdateManager.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.ServiceVersionInfo;
import com.quamevo.hyyunadmin.admin.frags.H02Frag;
import com.quamevo.hyyunadmin.admin.frags.H04Frag;
import com.quamevo.hyyunadmin.admin.frags.HomeFrag;
import com.quamevo.hyyunadmin.httputils.ActivityManagerUtils;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.runtimepermissions.PermissionsManager;
import com.quamevo.hyyunadmin.runtimepermissions.PermissionsResultAction;
import com.quamevo.hyyunadmin.utils.UpdateManager;
import com.quamevo.hyyunadmin.views.MyViewPager;
import com.quamevo.hyyunadmin.yunwei.adapters.MyViewPageAdapter;
import com.quamevo.hyyunadmin.yunwei.fragments.BaseFrag;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class MainActivity extends BaseActivity {
    /**
     * Fragment集合
     */
    private List<BaseFrag> fragList = new ArrayList<>();
    /**
     * 组件
     */
    private MyViewPager vp_content;
    private RadioGroup rg;
    /**
     * Used only in customIconSize to resize their top drawables; switching tabs is driven by
     * ll_home, ll_dz and ll_my instead.
     */
    private RadioButton rb_home, rb_02, rb_03;
    private ImageView iv_home, iv_dz, iv_my;
    /**
     * The clickable tab containers; onClick matches their ids to choose a page, and each pairs
     * with the ImageView and TextView of the same suffix.
     */
    private LinearLayout ll_home, ll_dz, ll_my;
    private TextView tv_home, tv_dz, tv_my;

    /**
     * Holds the time of the last back press that showed the toast; onKeyDown compares it against a
     * fixed 1000 ms window, and starting at 0 makes the first press always show the toast.
     */
    private long startBackTime = 0;//启动的时候开始计时
    /**
     * Read only by onBackPressed; onKeyDown uses its own 1000 ms window instead.
     */
    private long effectiveIntervalTime = 2000;//2s之内有效点击两次，否则重启计时


    /**
     * Written by both the second tab's 500 ms double-tap check and onBackPressed, together with
     * currentTime, so the two timings are not independent of each other.
     */
    private long lastClickTime;
    private long currentTime;


    /*
    获取根布局
     */
    @Override
    public int getRootView() {
        return R.layout.activity_main;
    }

    /*
      初始化组件
    */
    @Override
    public void initView() {

        vp_content = (MyViewPager) findViewById(R.id.vp_content);
        rg = (RadioGroup) findViewById(R.id.rg);

        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        ll_dz = (LinearLayout) findViewById(R.id.ll_dz);
        ll_my = (LinearLayout) findViewById(R.id.ll_my);


        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_dz = (TextView) findViewById(R.id.tv_dz);
        tv_my = (TextView) findViewById(R.id.tv_my);

        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_dz = (ImageView) findViewById(R.id.iv_dz);
        iv_my = (ImageView) findViewById(R.id.iv_my);


        // Runs after the views above are found; it looks up the three RadioButtons itself.
        customIconSize();


    }

    /**
     * Gives each of the three RadioButtons a 50 by 50 pixel top icon taken from its selector
     * drawable.
     */
    private void customIconSize() {


        rb_home = (RadioButton) findViewById(R.id.rb_home);
        Drawable drawable_news = getResources().getDrawable(
                R.drawable.tab_home_selector);

        // setCompoundDrawables draws a drawable at its current bounds, so setBounds must come
        // first or the icon has no size; 50 is raw pixels, not dp.
        drawable_news.setBounds(0, 0, 50, 50);
        rb_home.setCompoundDrawables(null, drawable_news, null, null);


        rb_03 = (RadioButton) findViewById(R.id.rb_03);
        Drawable drawable_my = getResources().getDrawable(
                R.drawable.tab_grzx_selector);

        drawable_my.setBounds(0, 0, 50, 50);
        rb_03.setCompoundDrawables(null, drawable_my, null, null);


        rb_02 = (RadioButton) findViewById(R.id.rb_02);
        Drawable drawable_list = getResources().getDrawable(
                R.drawable.tab_luntan_selector);

        drawable_list.setBounds(0, 0, 50, 50);
        rb_02.setCompoundDrawables(null, drawable_list, null, null);


    }

    /*
    初始化数据
     */
    @Override
    public void initData() {

        // Cleared first so a repeated initData does not add the fragments twice; the order here
        // fixes page indexes 0, 1 and 2 used by onClick and onPageSelected.
        fragList.clear();
        fragList.add(HomeFrag.getInstance());
        // Kept in a field because select_pager and the reset dialog set filter fields on this same
        // instance, so both need initData to have run first.
        h02Frag = H02Frag.getInstance();
        fragList.add(h02Frag);
        fragList.add(H04Frag.getInstance());


        //配置ViewPager
        MyViewPageAdapter adapter = new MyViewPageAdapter(getSupportFragmentManager(), fragList);
        vp_content.setAdapter(adapter);

        //首页
        vp_content.setCurrentItem(0);
        //缓存8
        vp_content.setOffscreenPageLimit(8);


        //判断安卓版本是否为6.0及以上，需要动态申请SD卡读写权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The version check runs only after this grant; a denial shows showTipsDialog instead,
            // and then no update check happens.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    checkVersion();

                }

                @Override
                public void onDenied(String permission) {
                    showTipsDialog(MainActivity.this);
                }
            });
        } else {
            // Below Android 6.0 the permission is granted at install time, so the check starts at
            // once.
            checkVersion();
        }


    }

    H02Frag h02Frag;

    /**
     * Switches to the second page and stores status on h02Frag. It then sets every region and
     * search filter in AppApplication to an empty string and posts update_power_list. Unlike the
     * reset dialog, it leaves h02Frag's other filter fields as they are. The tab bar follows
     * through onPageSelected, which the ViewPager fires when the page changes.
     */
    public void select_pager(String status) {

        vp_content.setCurrentItem(1);
        h02Frag.power_status = status;

        AppApplication.sheng_id = "";
        AppApplication.sheng_name = "";
        AppApplication.shi_id = "";
        AppApplication.shi_name = "";
        AppApplication.qu_id = "";
        AppApplication.qu_name = "";

        AppApplication.zhen_id = "";
        AppApplication.zhen_name = "";

        AppApplication.xiang_id = "";
        AppApplication.xiang_name = "";


        AppApplication.search_sheng_id = "";
        AppApplication.search_sheng_name = "";
        AppApplication.search_shi_id = "";
        AppApplication.search_shi_name = "";
        AppApplication.search_qu_id = "";
        AppApplication.search_qu_name = "";
        AppApplication.search_zhen_id = "";
        AppApplication.search_zhen_name = "";
        AppApplication.search_xiang_id = "";
        AppApplication.search_xiang_name = "";
        AppApplication.search_level = "";
        AppApplication.default_level = "";

        // Posted last, after all the fields above are emptied, so subscribers see the cleared
        // values.
        EventBus.getDefault().post("update_power_list");


    }


    @Override
    public void initListener() {

        ll_home.setOnClickListener(this);
        ll_dz.setOnClickListener(this);
        ll_my.setOnClickListener(this);


        // Keeps the tab bar in step when the user swipes between pages; taps restyle the bar
        // themselves in onClick.
        vp_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {


                // Each case sets the chosen tab to its _p icon and color_bg text, and the other
                // two to their _d icons and grey #b3b3b3 text.
                switch (position) {
                    case 0:
                        iv_home.setImageResource(R.drawable.tab01_p);
                        iv_dz.setImageResource(R.drawable.tab02_d);
                        iv_my.setImageResource(R.drawable.tab03_d);

                        tv_home.setTextColor(getResources().getColor(R.color.color_bg));
                        tv_dz.setTextColor(Color.parseColor("#b3b3b3"));
                        tv_my.setTextColor(Color.parseColor("#b3b3b3"));
                        break;
                    case 1:
                        iv_home.setImageResource(R.drawable.tab01_d);
                        iv_dz.setImageResource(R.drawable.tab02_p);
                        iv_my.setImageResource(R.drawable.tab03_d);

                        tv_dz.setTextColor(getResources().getColor(R.color.color_bg));
                        tv_home.setTextColor(Color.parseColor("#b3b3b3"));
                        tv_my.setTextColor(Color.parseColor("#b3b3b3"));

                        vp_content.setCurrentItem(1, false);


                        break;
                    case 2:
                        iv_home.setImageResource(R.drawable.tab01_d);
                        iv_dz.setImageResource(R.drawable.tab02_d);
                        iv_my.setImageResource(R.drawable.tab03_p);

                        tv_my.setTextColor(getResources().getColor(R.color.color_bg));
                        tv_dz.setTextColor(Color.parseColor("#b3b3b3"));
                        tv_home.setTextColor(Color.parseColor("#b3b3b3"));

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Each case applies the same styling as onPageSelected, then jumps without the scroll
        // animation; a real page change then fires onPageSelected as well.
        switch (v.getId()) {
            case R.id.ll_home:
                iv_home.setImageResource(R.drawable.tab01_p);
                iv_dz.setImageResource(R.drawable.tab02_d);
                iv_my.setImageResource(R.drawable.tab03_d);

                tv_home.setTextColor(getResources().getColor(R.color.color_bg));
                tv_dz.setTextColor(Color.parseColor("#b3b3b3"));
                tv_my.setTextColor(Color.parseColor("#b3b3b3"));
                vp_content.setCurrentItem(0, false);
                break;
            case R.id.ll_dz:
                iv_home.setImageResource(R.drawable.tab01_d);
                iv_dz.setImageResource(R.drawable.tab02_p);
                iv_my.setImageResource(R.drawable.tab03_d);

                tv_dz.setTextColor(getResources().getColor(R.color.color_bg));
                tv_home.setTextColor(Color.parseColor("#b3b3b3"));
                tv_my.setTextColor(Color.parseColor("#b3b3b3"));


                // Read before the jump below, so the double-tap check applies only when the second
                // page was already showing. Example: taps at 10000 and 10300 ms give a gap of 300,
                // not over 500, so the reset dialog opens; the first tap only records 10000. The
                // else branch does not update lastClickTime, so any further tap within 500 ms of
                // 10000 also opens it.
                int page_position = vp_content.getCurrentItem();
                if (page_position == 1) {
                    currentTime = System.currentTimeMillis();
                    if (Math.abs(currentTime - lastClickTime) > 500) {
                        lastClickTime = currentTime;
                    } else {
                        showDeleteTipsDialog(this);
                    }

                }

                vp_content.setCurrentItem(1, false);
                break;
            case R.id.ll_my:
                iv_home.setImageResource(R.drawable.tab01_d);
                iv_dz.setImageResource(R.drawable.tab02_d);
                iv_my.setImageResource(R.drawable.tab03_p);

                tv_my.setTextColor(getResources().getColor(R.color.color_bg));
                tv_dz.setTextColor(Color.parseColor("#b3b3b3"));
                tv_home.setTextColor(Color.parseColor("#b3b3b3"));
                vp_content.setCurrentItem(2, false);
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Example: with startBackTime 0, a press at 5000 ms gives 5000 > 1000, so the toast shows
        // and 5000 is stored; a press at 5600 gives 600 and finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            long endBackTime = System.currentTimeMillis();//获取当前时间
            if (endBackTime - startBackTime > 1000) {/*更新时间*/
                startBackTime = endBackTime;
                Toast.makeText(MainActivity.this, "再按返回键退出", Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
            // Returning true consumes the back key, so super.onKeyDown does not handle it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts type=Android and different=1 to the version endpoint. On success Gson parses the JSON
     * into ServiceVersionInfo. UpdateManager runs only when the object, its info, version_code and
     * app_download_path are all non-null, with the download path appended to the server's base
     * address. Errors are ignored.
     */
    private void checkVersion() {
        // 新建一个请求
        RequestParams params = new RequestParams("https://hy13.server.example/index.php/Api/Ayhyy/get_banben");

        params.addBodyParameter("type", "Android");

        params.addBodyParameter("different", "1");

        // 回调
        HttpUtils.getDataByNet(this, params, new HttpUtils.OnGetDataByNetListener() {

            @Override
            public void onSuccess(String json, BaseBean baseBean) {
                Gson gson = new Gson();
                ServiceVersionInfo serviceVersionInfo = gson.fromJson(json, ServiceVersionInfo.class);
                if (serviceVersionInfo == null || serviceVersionInfo.info == null || serviceVersionInfo.info.version_code == null || serviceVersionInfo.info.app_download_path == null) {
                    return;
                }

                UpdateManager updateManager = new UpdateManager(MainActivity.this, serviceVersionInfo.info.version_code, "https://hy13.server.example/" + serviceVersionInfo.info.app_download_path);
                updateManager.checkUpdate();


            }
                    /*
                    当失败时回调
                     */


            @Override
            public void onError() {

            }

        });
    }

    /*
    双击返回键退出
     */


    @Override
    public void onBackPressed() {
        // The first press, or any press more than effectiveIntervalTime after lastClickTime, shows
        // a toast and records the time. A second press within 2000 ms calls
        // ActivityManagerUtils.finishAllActivity rather than finishing only this activity.
        currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastClickTime) > effectiveIntervalTime) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            lastClickTime = currentTime;
        } else {
            ActivityManagerUtils.getInstance().finishAllActivity();
        }
    }

    /**
     * Static, so it needs only a Context. The cancel button has no listener and just dismisses the
     * dialog; the confirm button opens this app's settings page.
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

    private static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's own page among the application details settings.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Asks before resetting. On confirm it empties the same AppApplication fields as select_pager,
     * plus five filter fields on h02Frag, then posts update_power_list. Cancel changes nothing.
     */
    public void showDeleteTipsDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示信息")
                .setMessage("检测到你双击电站图标，系统将重置所有筛选条件")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //这里写清除所有筛选条件，然后刷新界面
                        AppApplication.sheng_id = "";
                        AppApplication.sheng_name = "";
                        AppApplication.shi_id = "";
                        AppApplication.shi_name = "";
                        AppApplication.qu_id = "";
                        AppApplication.qu_name = "";

                        AppApplication.zhen_id = "";
                        AppApplication.zhen_name = "";

                        AppApplication.xiang_id = "";
                        AppApplication.xiang_name = "";


                        AppApplication.search_sheng_id = "";
                        AppApplication.search_sheng_name = "";
                        AppApplication.search_shi_id = "";
                        AppApplication.search_shi_name = "";
                        AppApplication.search_qu_id = "";
                        AppApplication.search_qu_name = "";
                        AppApplication.search_zhen_id = "";
                        AppApplication.search_zhen_name = "";
                        AppApplication.search_xiang_id = "";
                        AppApplication.search_xiang_name = "";
                        AppApplication.search_level = "";
                        AppApplication.default_level = "";

                        h02Frag.yz_id = "";

                        h02Frag.power_status = "";
                        h02Frag.nbq_type_id = "";
                        h02Frag.gxh_id = "";
                        h02Frag.nickname = "";

                        EventBus.getDefault().post("update_power_list");


                    }
                }).show();
    }
}
