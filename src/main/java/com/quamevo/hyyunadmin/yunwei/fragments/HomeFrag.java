/*
 * Shows the home screen for one power station taken from the hosting activity's intent. The screen
 * holds the station's name, address and picture, earnings and capacity figures, weather and a list
 * of notes, each loaded by its own POST request. A day/month/year pager and three radio buttons
 * share the field type and the calendar cursor. Stepping back or forward moves the calendar,
 * writes the formatted period into the static dateStr and posts the type as a String EventBus
 * event. The fragment also takes string events from EventBus that reload the picture, the figures
 * or the notes, and posts such events itself after a note is added or deleted.
 */
package com.quamevo.hyyunadmin.yunwei.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.NoteListInfo;
import com.quamevo.hyyunadmin.admin.beans.PowerNewInfo;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.httputils.PreferencesUtils;
import com.quamevo.hyyunadmin.loading.KProgressHUD;
import com.quamevo.hyyunadmin.runtimepermissions.PermissionsManager;
import com.quamevo.hyyunadmin.runtimepermissions.PermissionsResultAction;
import com.quamevo.hyyunadmin.utils.DimenUtils;
import com.quamevo.hyyunadmin.utils.GlideImageUtils;
import com.quamevo.hyyunadmin.utils.GsonUtils;
import com.quamevo.hyyunadmin.utils.KeyboardUtils;
import com.quamevo.hyyunadmin.utils.ToastUtils;
import com.quamevo.hyyunadmin.utils.ViewHolderUtil;
import com.quamevo.hyyunadmin.views.CircleImageView;
import com.quamevo.hyyunadmin.views.MyViewPager;
import com.quamevo.hyyunadmin.yunwei.activitys.ImagePagerActivity;
import com.quamevo.hyyunadmin.yunwei.adapters.MyViewPageAdapter;
import com.quamevo.hyyunadmin.yunwei.bean.SYBean;
import com.quamevo.hyyunadmin.yunwei.bean.WeatherInfoBean;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 首页
 */
public class HomeFrag extends BaseFrag {


    private ImageView iv_pic;
    private TextView tv_dz;
    private TextView tv_data;
    private MyViewPager mvp_tu;
    private RadioGroup rg;
    private RadioButton rb_mouth;
    private ImageView iv_more;


    private TextView tv_name;
    private TextView tv_sy01;
    private TextView tv_sy02;
    private TextView tv_sy03;
    private TextView tv_sy04;
    private TextView tv_sy05;
    private TextView tv_next;
    /**
     * Cursor for the period on display. preDate and preNext shift it by one unit of the current
     * type, and checkIsShowNext sets it back to the present moment once the period reaches the
     * current one.
     */
    private Calendar calendar;

    /**
     * Selected period: 0 day, 1 month, 2 year. The value matches both the pager page index and the
     * order in which initData fills fragList.
     */
    private int type = 0;

    /**
     * Formatted label of the selected period. It is static, so every HomeFrag instance shares it
     * and it can be read without an instance. Its pattern follows type: yyyy-MM-dd, yyyy-MM or
     * yyyy.
     */
    public static String dateStr = "";
    private MyViewPageAdapter adapter;
    private List<BaseFrag> fragList = new ArrayList<>();
    private PowerNewInfo powerinfo;
    private ListView lv_note_list;
    private NoteAdapter noteAdapter;

    /**
     * NoteAdapter keeps this same list instance, so getStationNotes refills it in place and calls
     * notifyDataSetChanged rather than creating a new adapter.
     */
    public List<NoteListInfo.InfoBean> noteList = new ArrayList<>();
    private TwinklingRefreshLayout refreshLayout;
    private TextView tv_weather_num;
    private ImageView iv_weather_img;
    private TextView tv_weather_type;
    private TextView tv_location_city;

    /**
     * This view lives in the list header view, not in the fragment layout, so initView finds it
     * through headView.
     */
    private LinearLayout ll_note;
    /**
     * The weather success callback shows one of these two and hides the other; onError changes
     * neither.
     */
    private RelativeLayout rl_weather_success;
    private RelativeLayout rl_weather_err;

    /**
     * Registers the new instance on the default EventBus at creation, so it can take string events
     * before its view exists. initData repeats the check because onDestroyView unregisters.
     */
    public static HomeFrag getInstance() {
        HomeFrag homeFrag = new HomeFrag();
        if (!EventBus.getDefault().isRegistered(homeFrag)) {
            EventBus.getDefault().register(homeFrag);
        }
        return homeFrag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView() {
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_dz = (TextView) findViewById(R.id.tv_dz);
        tv_data = (TextView) findViewById(R.id.tv_data);
        mvp_tu = (MyViewPager) findViewById(R.id.mvp_tu);
        rg = (RadioGroup) findViewById(R.id.rg);
        tv_sy01 = (TextView) findViewById(R.id.tv_sy01);
        tv_sy02 = (TextView) findViewById(R.id.tv_sy02);
        tv_sy03 = (TextView) findViewById(R.id.tv_sy03);
        tv_sy04 = (TextView) findViewById(R.id.tv_sy04);
        tv_sy05 = (TextView) findViewById(R.id.tv_sy05);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_weather_num = (TextView) findViewById(R.id.tv_weather_num);
        iv_weather_img = (ImageView) findViewById(R.id.iv_weather_img);
        tv_weather_type = (TextView) findViewById(R.id.tv_weather_type);
        tv_location_city = (TextView) findViewById(R.id.tv_location_city);
        rl_weather_success = (RelativeLayout) findViewById(R.id.rl_weather_success);
        rl_weather_err = (RelativeLayout) findViewById(R.id.rl_weather_err);

        rb_mouth = (RadioButton) findViewById(R.id.rb_mouth);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        // Bookmark icon; setData sets its image from powerinfo.is_mark.
        iv_more.setVisibility(View.VISIBLE);
        lv_note_list = (ListView) findViewById(R.id.lv_note_list);
        View headView = View.inflate(getActivity(), R.layout.lv_note_top, null);
        // The header is added here, before initData sets the adapter, so header and notes scroll
        // as one list. Positions that ListView passes to the adapter do not count this header.
        lv_note_list.addHeaderView(headView);
        ll_note = (LinearLayout) headView.findViewById(R.id.ll_note);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        SinaRefreshView headerView = new SinaRefreshView(getActivity());
        headerView.setArrowResource(R.drawable.arrow);
        headerView.setTextColor(0xFF745D5C);
        refreshLayout.setHeaderView(headerView);
        // Only pull-down refresh is used; the listener set in initListener reloads the figures and
        // the weather.
        refreshLayout.setEnableLoadmore(false);


    }


    @Override
    public void initData() {
        if (!EventBus.getDefault().isRegistered(HomeFrag.this)) {
            EventBus.getDefault().register(HomeFrag.this);
        }
        // The station comes from the hosting activity's intent extra. When it is absent nothing
        // below runs, so calendar and both adapters stay unset and no request is sent.
        powerinfo = (PowerNewInfo) getActivity().getIntent().getSerializableExtra("power_detail");
        if (powerinfo != null) {
            //得到当前日期
            calendar = Calendar.getInstance();
            // Starts at today; getCurrentData with the initial type 0 shows today's date.
            calendar.setTime(new Date());
            getCurrentData(this.type);
            // Today is the latest period allowed, so next starts hidden. INVISIBLE keeps the
            // button's space in the date row.
            tv_next.setVisibility(View.INVISIBLE);
            fragList.clear();
            fragList.add(DayFrag.getInstance());
            fragList.add(MonthFrag.getInstance());
            fragList.add(YearFrag.getInstance());
            adapter = new MyViewPageAdapter(getChildFragmentManager(), fragList);
            mvp_tu.setAdapter(adapter);
            // There are three pages, so a limit of 3 keeps every period fragment alive while the
            // user swipes.
            mvp_tu.setOffscreenPageLimit(3);
            noteAdapter = new NoteAdapter(getActivity(), noteList);
            lv_note_list.setAdapter(noteAdapter);
            setData();
        }
    }

    /**
     * Fills the header from powerinfo, then starts the figures, weather and notes requests. They
     * run independently, and each callback updates only its own views.
     */
    private void setData() {
        tv_name.setText(powerinfo.username);
        tv_dz.setText("地址：" + powerinfo.address);
        // An is_mark of 1 means bookmarked and shows the filled icon; any other value shows the
        // empty one. add_mark_station and del_mark_station repeat the same test after they change
        // the flag.
        if (powerinfo.is_mark == 1) {
            iv_more.setImageResource(R.mipmap.shoucang_p);
        } else {
            iv_more.setImageResource(R.mipmap.shoucang_d);
        }
        GlideImageUtils.GlideImage(mContext, powerinfo.station_picture, iv_pic);
        getMoneyDataByNet();
        getWeatherDataByNet();
        getStationNotes();
    }

    /**
     * Posts user_id and parses the raw JSON into WeatherInfoBean. A missing bean, info or
     * weather_info switches to the error layout.
     */
    private void getWeatherDataByNet() {
        RequestParams params = new RequestParams("https://server.example/index.php/Api/Ayhyy/get_weather_app");
        params.addBodyParameter("user_id", powerinfo.user_id);
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {

                WeatherInfoBean bean = GsonUtils.jsonToObject(result, WeatherInfoBean.class);
                if (bean == null || bean.info == null || bean.info.weather_info == null) {
                    rl_weather_err.setVisibility(View.VISIBLE);
                    rl_weather_success.setVisibility(View.GONE);
                    return;
                }

                rl_weather_success.setVisibility(View.VISIBLE);
                rl_weather_err.setVisibility(View.GONE);
                Glide.with(getActivity()).load(bean.info.weather_info.pic).into(iv_weather_img);
                tv_weather_num.setText(bean.info.weather_info.temperature);
                tv_weather_type.setText(bean.info.weather_info.weather);
                tv_location_city.setText(bean.info.weather_info.city);

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * EventBus delivers posted String events to this method on the main thread by its name. Three
     * values are handled here. Any other string, including the 0/1/2 period events this fragment
     * posts, is ignored.
     */
    public void onEventMainThread(String type) {
        if (type.equals("change_pic")) {
            // Reads the new picture path from preferences and loads it with the server base URL
            // prefixed. powerinfo keeps the unprefixed path, and that path is what a tap hands to
            // the full-screen viewer.
            String station_picture = PreferencesUtils.getString(getActivity(), "station_picture");
            // An empty or missing preference leaves the current picture untouched.
            if (!TextUtils.isEmpty(station_picture)) {
                powerinfo.station_picture = station_picture;
                Glide.with(this).load("https://server.example/" + station_picture)
                        .placeholder(R.drawable.ybj3x).into(iv_pic);
            }
        }
        // home_refresh reloads only the money figures. note_refresh, which submitData and
        // deleteNoteData post, reloads the notes list.
        if (type.equals("home_refresh")) {
            openWaitProgress("加载中");
            getMoneyDataByNet();
        }
        if (type.equals("note_refresh")) {
            openWaitProgress("加载中");
            getStationNotes();
        }
    }

    /**
     * 浏览图片
     */
    private void imageBrower(int position, ArrayList<String> imageUrls) {
        // ImagePagerActivity receives the URL list and the index of the image to show first.
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    @Override
    public void initListener() {
        // Every view registered here is handled in onClick below, which dispatches on the view id.
        findViewById(R.id.rb_day).setOnClickListener(this);
        findViewById(R.id.rb_mouth).setOnClickListener(this);
        findViewById(R.id.rb_year).setOnClickListener(this);
        findViewById(R.id.tv_pre).setOnClickListener(this);
        findViewById(R.id.ll_dz).setOnClickListener(this);
        iv_more.setOnClickListener(this);

        tv_next.setOnClickListener(this);

        iv_pic.setOnClickListener(this);
        ll_note.setOnClickListener(this);
        findViewById(R.id.iv_home_geren).setOnClickListener(this);
        findViewById(R.id.tv_dz).setOnClickListener(this);

        mvp_tu.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe reloads the page and checks "next"; a tap has set type already and
                // leaves that to currwntDate.
                if (position != type) {
                    currwntDate(position);
                }
                // type is updated only after the comparison above, so that comparison still sees
                // the previous page.
                type = position;
                // rg.check changes the checked state without firing the buttons' click listeners,
                // so this does not loop back into onClick.
                switch (position) {
                    case 0:
                        rg.check(R.id.rb_day);
                        break;
                    case 1:
                        rg.check(R.id.rb_mouth);
                        break;
                    case 2:
                        rg.check(R.id.rb_year);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mvp_tu.setOffscreenPageLimit(3);
        // Pull-to-refresh reloads figures and weather but not notes. Only the money request's
        // callbacks call finishRefreshing.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getMoneyDataByNet();
                getWeatherDataByNet();

            }
        });
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_next:
                // preNext moves the calendar forward by one unit of the current type and may hide
                // this button again.
                preNext(this.type);
                break;

            case R.id.iv_pic:
                // A tap with no station or no picture path does nothing.
                if (powerinfo == null || TextUtils.isEmpty(powerinfo.station_picture)) {
                } else {
                    ArrayList<String> imgs = new ArrayList<>();
                    imgs.add(powerinfo.station_picture);
                    imageBrower(0, imgs);
                }
                break;
            case R.id.ll_dz:
                // Fine location permission is requested first. When granted, the station's
                // coordinates open in a map app; when denied, a dialog offers the settings page.
                PermissionsManager.getInstance()
                        .requestPermissionsIfNecessaryForResult(HomeFrag.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                try {
                                    // Both coordinates must be non-empty, or the tap does nothing.
                                    // The URI has the form geo:lat,lng?z=18&q=name, where 18 is
                                    // the zoom level and the station's username is the search
                                    // label.
                                    if (!TextUtils.isEmpty(powerinfo.latitude) && !TextUtils.isEmpty(powerinfo.longitude)) {
                                        StringBuffer sb = new StringBuffer();
                                        sb.append("geo:").append(Double.parseDouble(powerinfo.latitude)).append(",").append(Double.parseDouble(powerinfo.longitude))
                                                .append("?").append("z=").append(18).append("&").append("q=")
                                                .append(powerinfo.username);
                                        Uri mUri = Uri.parse(sb.toString());

                                        Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                                        startActivity(mIntent);

                                    }
                                } catch (ActivityNotFoundException e) {
                                    // ACTION_VIEW with a geo URI needs an installed map app;
                                    // without one startActivity throws and this toast is shown.
                                    ToastUtils.showToast("手机暂无地图");
                                }
                            }

                            @Override
                            public void onDenied(String permission) {
                                showTipsDialog(getActivity());
                            }
                        });

                break;
            case R.id.rb_day:
                this.type = 0;
                mvp_tu.setCurrentItem(0);
                // currwntDate keeps the calendar where it is and only reformats it for the new
                // type. For example, a day view stepped back to some date switches to that date's
                // month.
                currwntDate(this.type);
                break;
            case R.id.rb_mouth:
                this.type = 1;
                mvp_tu.setCurrentItem(1);
                currwntDate(this.type);

                break;
            case R.id.rb_year:
                this.type = 2;
                mvp_tu.setCurrentItem(2);
                currwntDate(this.type);
                break;
            case R.id.tv_pre:
                preDate(this.type);
                break;
            case R.id.iv_home_geren:
                // Leaves the screen by finishing the hosting activity.
                getActivity().finish();
                break;
            case R.id.iv_more:
                // Toggles the bookmark: a bookmarked station is removed and any other is added.
                // The flag and icon change only in the success callbacks.
                if (powerinfo.is_mark == 1) {
                    del_mark_station();
                } else {
                    add_mark_station();
                }
                break;
            case R.id.ll_note:
                shouDialog();
                break;

        }
    }

    /**
     * Static, so it needs only a Context. Cancel just closes the dialog; confirm opens this app's
     * details page in system settings.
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
        // A package: URI with this application's package name makes the settings screen open on
        // this app's own entry.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    //根据type显示当前日期
    public void getCurrentData(int type) {
        // A type outside 0 to 2 leaves dateStr as it was and shows it again.
        switch (type) {
            case 0:
                dateStr = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                break;
            case 1:
                dateStr = new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
                break;
            case 2:
                dateStr = new SimpleDateFormat("yyyy").format(calendar.getTime());
                break;
        }
        tv_data.setText(dateStr);
    }

    //前回
    @SuppressLint("WrongConstant")
    private void preDate(int type) {
        // Stepping back always leaves a later period, so next is made visible without a check.
        tv_next.setVisibility(View.VISIBLE);
        switch (type) {
            case 0:
                //前一天
                calendar.add(Calendar.DATE, -1);
                //实例化SimpleDateFormat并且指定格式，使用给化的格式默认将日期转化为指定格式的字符串
                dateStr = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                // Each branch posts its type as a String on the bus; this fragment's own handler
                // ignores 0, 1 and 2.
                EventBus.getDefault().post("0");
                break;
            case 1:
                // Calendar.add clamps the day when the target month is shorter. A calendar on day
                // 31 stepped back into a 30-day month lands on day 30 and keeps that day on later
                // steps.
                calendar.add(Calendar.MONTH, -1);
                dateStr = new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
                EventBus.getDefault().post("1");
                break;
            case 2:
                calendar.add(Calendar.YEAR, -1);
                dateStr = new SimpleDateFormat("yyyy").format(calendar.getTime());
                EventBus.getDefault().post("2");
                break;
        }
        tv_data.setText(dateStr);
    }

    //当前
    private void currwntDate(int type) {
        // The format is passed on so that checkIsShowNext parses dateStr with the same pattern it
        // was formatted with.
        SimpleDateFormat format = null;
        switch (type) {
            case 0:
                format = new SimpleDateFormat("yyyy-MM-dd");
                dateStr = format.format(calendar.getTime());
                EventBus.getDefault().post("0");
                break;
            case 1:
                format = new SimpleDateFormat("yyyy-MM");
                dateStr = format.format(calendar.getTime());
                EventBus.getDefault().post("1");

                break;
            case 2:
                format = new SimpleDateFormat("yyyy");
                dateStr = format.format(calendar.getTime());
                EventBus.getDefault().post("2");
                break;
        }
        tv_data.setText(dateStr);
        checkIsShowNext(format);
    }

    //后回
    @SuppressLint("WrongConstant")
    private void preNext(int type) {
        SimpleDateFormat format = null;
        switch (type) {
            case 0:
                // Moving forward can reach the present period; checkIsShowNext then hides next and
                // resets the calendar to now.
                calendar.add(Calendar.DATE, 1);
                format = new SimpleDateFormat("yyyy-MM-dd");
                dateStr = format.format(calendar.getTime());
                EventBus.getDefault().post("0");
                break;
            case 1:
                calendar.add(Calendar.MONTH, 1);
                format = new SimpleDateFormat("yyyy-MM");
                dateStr = format.format(calendar.getTime());
                EventBus.getDefault().post("1");
                break;
            case 2:
                calendar.add(Calendar.YEAR, 1);
                format = new SimpleDateFormat("yyyy");
                dateStr = format.format(calendar.getTime());
                EventBus.getDefault().post("2");
                break;
        }
        tv_data.setText(dateStr);
        checkIsShowNext(format);
    }

    //是否显示下一期
    private boolean checkIsShowNext(SimpleDateFormat format) {
        try {
            // Compares at the granularity of the format. dateStr is parsed back, and now is
            // formatted and parsed with the same pattern, so both fall to the start of their day,
            // month or year. In month mode, any day of the current month gives equal times and
            // counts as reached.
            Date current = format.parse(dateStr);
            String nowDataStr = format.format(new Date());
            Date now = format.parse(nowDataStr);
            if (current.getTime() >= now.getTime()) {
                tv_next.setVisibility(View.GONE);
                // Resets the cursor to the current moment, so later steps start from now rather
                // than from a day left over from earlier steps, such as a clamped day 30.
                calendar.setTime(new Date());
                // The final state is INVISIBLE, which keeps the button's space in the layout.
                tv_next.setVisibility(View.INVISIBLE);
                return true;
            }
        } catch (ParseException e) {
            // A parse failure leaves next and the calendar as they were, and the method returns
            // false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取首页金额信息
     */
    private void getMoneyDataByNet() {
        RequestParams params = new RequestParams("https://server.example/index.php/Api/Ayhyy/proceed_statistics");
        params.addBodyParameter("user_id", powerinfo.user_id);
        // The request needs both user_id and a non-empty user_store_id. Without the store id, a
        // long toast is shown and no request is sent.
        if (TextUtils.isEmpty(powerinfo.user_store_id)) {
            ToastUtils.showLongToast("接口返回的store_id字段的值为null");
        } else {
            params.addBodyParameter("store_id", powerinfo.user_store_id);
            HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
                @Override
                public void onSuccess(String result, BaseBean baseBean) {
                    if (hud != null) {
                        closeWaitProgress();
                    }
                    // Ends a pull-to-refresh whether or not the body parses.
                    refreshLayout.finishRefreshing();
                    SYBean bean = GsonUtils.jsonToObject(result, SYBean.class);
                    // A response missing info or index_info leaves the previous figures on screen.
                    if (bean == null || bean.info == null || bean.info.index_info == null) {
                        return;
                    }
                    // The two earnings values get a ¥ prefix; the power and capacity values are
                    // shown as the server sends them.
                    tv_sy01.setText("¥" + bean.info.index_info.current_earning);
                    tv_sy02.setText("¥" + bean.info.index_info.accumulative_earning);
                    tv_sy03.setText(bean.info.index_info.current_power);
                    tv_sy04.setText(bean.info.index_info.current_capacity);
                    tv_sy05.setText(bean.info.index_info.accumulate_capacity);
                }

                @Override
                public void onError() {
                    refreshLayout.finishRefreshing();
                    if (hud != null) {
                        closeWaitProgress();
                    }
                }
            });
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in getInstance and initData. After this, no string events
        // reach this fragment until initData registers it again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取站点留言
     */
    private void getStationNotes() {
        // Sends only user_id.
        RequestParams params = new RequestParams("https://server.example/index.php/Api/Power/get_station_notes");
        params.addBodyParameter("user_id", powerinfo.user_id);
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                if (hud != null) {
                    closeWaitProgress();
                }
                refreshLayout.finishRefreshing();
                NoteListInfo bean = GsonUtils.jsonToObject(result, NoteListInfo.class);
                // A response without info empties the list, so notes from an earlier load do not
                // stay on screen.
                if (bean == null || bean.info == null) {
                    noteList.clear();
                    noteAdapter.notifyDataSetChanged();
                    return;
                }
                noteList.clear();
                noteList.addAll(bean.info);
                noteAdapter.notifyDataSetChanged();


            }

            @Override
            public void onError() {
                refreshLayout.finishRefreshing();
                if (hud != null) {
                    closeWaitProgress();
                }
            }
        });
    }

    /**
     * 站点加入收集列表
     */
    private void add_mark_station() {
        // Sends only user_id. On success it shows the server message, posts update_power_list for
        // other subscribers and sets is_mark to 1, which the check below turns into the filled
        // icon.
        RequestParams params = new RequestParams("https://server.example/index.php/Api/Power/add_mark_station");
        params.addBodyParameter("user_id", powerinfo.user_id);
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                ToastUtils.showToast(baseBean.msg);
                if (hud != null) {
                    closeWaitProgress();
                }
                EventBus.getDefault().post("update_power_list");
                powerinfo.is_mark = 1;
                if (powerinfo.is_mark == 1) {
                    iv_more.setImageResource(R.mipmap.shoucang_p);
                } else {
                    iv_more.setImageResource(R.mipmap.shoucang_d);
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
     * 站点从收集列表移除
     */
    private void del_mark_station() {
        // Counterpart of add_mark_station: on success it sets is_mark to 0, posts
        // update_power_list and redraws the icon. onError leaves the flag and the icon unchanged.
        RequestParams params = new RequestParams("https://server.example/index.php/Api/Power/del_mark_station");
        params.addBodyParameter("user_id", powerinfo.user_id);
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                ToastUtils.showToast(baseBean.msg);
                powerinfo.is_mark = 0;
                EventBus.getDefault().post("update_power_list");


                if (powerinfo.is_mark == 1) {
                    iv_more.setImageResource(R.mipmap.shoucang_p);
                } else {
                    iv_more.setImageResource(R.mipmap.shoucang_d);
                }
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
     * Adapter for the notes rows. It holds the same List instance as the outer noteList, and it
     * uses the outer fragment's getActivity for image loading and showTwo for deletions.
     */
    class NoteAdapter extends BaseAdapter {
        private Context context;
        private List<NoteListInfo.InfoBean> noteList;

        public NoteAdapter(Context context, List<NoteListInfo.InfoBean> noteList) {
            this.context = context;
            this.noteList = noteList;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return noteList != null ? noteList.size() : 0;
        }

        @Override
        public NoteListInfo.InfoBean getItem(int position) {
            return noteList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the row id; each note's own id is used only for deletion.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final NoteListInfo.InfoBean bean = getItem(position);
            // Inflates only when there is no recycled row; a recycled row is fully rebound below.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.lv_note_list, null);
            }
            TextView tv_admin_name = ViewHolderUtil.get(convertView, R.id.tv_admin_name);
            TextView tv_time = ViewHolderUtil.get(convertView, R.id.tv_time);
            TextView tv_content = ViewHolderUtil.get(convertView, R.id.tv_content);
            ImageView iv_delete = ViewHolderUtil.get(convertView, R.id.iv_delete);
            CircleImageView iv_pic = ViewHolderUtil.get(convertView, R.id.iv_pic);
            tv_admin_name.setText(bean.real_name);
            tv_time.setText(bean.add_time);
            tv_content.setText(bean.content);
            // A deletable value of 0 hides the delete icon but keeps its space; any other value
            // shows it.
            if (bean.deletable == 0) {
                iv_delete.setVisibility(View.INVISIBLE);
            } else {
                iv_delete.setVisibility(View.VISIBLE);
            }

            // A new listener is set on each bind, so a recycled row deletes the note it now shows,
            // not the one it showed before.
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTwo(bean.id);
                }
            });

            GlideImageUtils.GlideImage(getActivity(), bean.headimgurl, iv_pic);
            return convertView;
        }


    }

    public void openWaitProgress(String content) {
    }


    public void closeWaitProgress() {
    }

    private KProgressHUD hud;
    /**
     * The current note dialog and its input field. shouDialog replaces both each time it opens,
     * and submitData uses them to clear the text and dismiss.
     */
    private Dialog dialog;
    private EditText et_content;

    /**
     * Deletes by note_id alone. On success it posts note_refresh, which onEventMainThread turns
     * into a fresh getStationNotes.
     */
    private void deleteNoteData(String id) {
        RequestParams params = new RequestParams("https://server.example/index.php/Api/Power/del_station_notes");
        params.addBodyParameter("note_id", id);
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                closeWaitProgress();
                ToastUtils.showToast(baseBean.msg);
                EventBus.getDefault().post("note_refresh");
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }

    private void shouDialog() {
        // A new dialog is built on every tap of ll_note.
        dialog = new Dialog(getActivity(), R.style.DialogTheme);
        View view = View.inflate(getActivity(), R.layout.dialog_note_submit, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Fixes the dialog width at 290 dp, converted to pixels for this device; the height stays
        // as the layout gives it.
        lp.width = DimenUtils.dpToPxInt(getActivity(), 290);
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        dialog.show();
        et_content = (EditText) dialog.findViewById(R.id.et_content);
        KeyboardUtils.openKeyboard(getActivity(), et_content);

        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.closeKeyboard(getActivity());
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so input that is only whitespace is rejected with a toast
                // and nothing is sent.
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast("输入内容");
                } else {
                    openWaitProgress("提交中");
                    submitData(content);
                }
            }
        });
        // Closing the keyboard on dismiss covers the close icon, the back key and a successful
        // submit alike.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtils.closeKeyboard(getActivity());
            }
        });
    }

    /**
     * Posts user_id and the trimmed text. On success it clears and dismisses the dialog held in
     * the fields and posts note_refresh to reload the list. On error the dialog stays open and
     * keeps the text.
     */
    private void submitData(String content) {
        RequestParams params = new RequestParams("https://server.example/index.php/Api/Power/add_station_notes");
        params.addBodyParameter("user_id", powerinfo.user_id);
        params.addBodyParameter("content", content);
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                closeWaitProgress();
                ToastUtils.showToast(baseBean.msg);
                et_content.setText("");
                dialog.dismiss();
                EventBus.getDefault().post("note_refresh");
            }

            @Override
            public void onError() {
                closeWaitProgress();
            }
        });
    }


    /**
     * Asks for confirmation before deleting. Only the positive button calls deleteNoteData, with
     * the note id captured from the row.
     */
    private void showTwo(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openWaitProgress("删除中");
                deleteNoteData(id);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setMessage("确认删除该笔记？");
        builder.create().show();
    }

}
