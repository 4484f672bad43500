/*
 * Runs a fragment that shows one store's station figures: a dial and wave fill for current power
 * against installed capacity, four text totals, per-state station counts, and a pager of day,
 * month and year pages under a date label. Two requests feed it, once in initData and again on
 * each pull-to-refresh, and each one ends the refresh spinner when it returns. The browsed date
 * lives in one Calendar. The field type (0 day, 1 month, 2 year) picks both the step unit and the
 * format of the public static dateStr. Every date change writes dateStr before posting the type as
 * a string on the default EventBus, so a subscriber that reads dateStr sees the new value.
 * initView must run before initData and initListener, because both use the views it looks up.
 */
package com.quamevo.hyyunadmin.admin.frags;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.quamevo.hyyunadmin.AppApplication;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.admin.activitys.MainActivity;
import com.quamevo.hyyunadmin.admin.activitys.ProjectListActivity;
import com.quamevo.hyyunadmin.admin.beans.BaseBean;
import com.quamevo.hyyunadmin.admin.beans.Bean1;
import com.quamevo.hyyunadmin.admin.beans.PowerSizeDataBean;
import com.quamevo.hyyunadmin.httputils.HttpUtils;
import com.quamevo.hyyunadmin.httputils.PreferencesUtils;
import com.quamevo.hyyunadmin.views.MyViewPager;
import com.quamevo.hyyunadmin.views.View_InstrumentPanel;
import com.quamevo.hyyunadmin.views.WaveProgressView;
import com.quamevo.hyyunadmin.yunwei.activitys.LoseAlarmActivity;
import com.quamevo.hyyunadmin.yunwei.adapters.MyViewPageAdapter;
import com.quamevo.hyyunadmin.yunwei.fragments.BaseFrag;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.http.RequestParams;

public class HomeFrag extends BaseFrag {

    private View_InstrumentPanel view_instrumentPanel;
    private WaveProgressView waveView;
    private TextView tv_01, tv_02, tv_data, tvd_1, tvd_2, tvd_3, tvd_4, tv_title, tv_yunxing_num, tv_tingyun_num, tv_guzhang_num, tv_jianshe_num, tv_power_num;
    private MyViewPager mvp_tu;
    private RadioGroup rg;
    private LinearLayout ll_yunxingzhong, ll_tingyun, ll_guzhang, ll_jianshezhong;
    /**
     * Holds the day, month and year pages in pager order, so a page index equals the matching type
     * value. doZxt clears the list before refilling it, so a repeat call does not stack extra
     * pages.
     */
    private List<BaseFrag> fragList = new ArrayList<>();
    private MyViewPageAdapter adapter;

    public static HomeFrag getInstance() {
        return new HomeFrag();
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_01;
    }

    /**
     * Date key for the shown period, written before each EventBus post. Its format follows type:
     * yyyy-MM-dd for day, yyyy-MM for month, yyyy for year. A type outside 0–2 leaves the old
     * value in place.
     */
    public static String dateStr = "";
    /**
     * Reset to 1.3 times the current power on each successful dial load, so 200 gives 260. It
     * starts at 1.0 and is static, so every instance of this class shares it.
     */
    public static float max = 1.0F;

    @Override
    public void initView() {
        view_instrumentPanel = (View_InstrumentPanel) findViewById(R.id
                .activity_main_panel);
        waveView = (WaveProgressView) findViewById(R.id.waveView);
        tv_01 = (TextView) findViewById(R.id.tv_01);
        tv_02 = (TextView) findViewById(R.id.tv_02);
        tv_data = (TextView) findViewById(R.id.tv_data);
        mvp_tu = (MyViewPager) findViewById(R.id.mvp_tu);
        rg = (RadioGroup) findViewById(R.id.rg);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tvd_1 = (TextView) findViewById(R.id.tvd_1);
        tvd_2 = (TextView) findViewById(R.id.tvd_2);
        tvd_3 = (TextView) findViewById(R.id.tvd_3);
        tvd_4 = (TextView) findViewById(R.id.tvd_4);
        tv_title = (TextView) findViewById(R.id.tv_title);

        ll_yunxingzhong = (LinearLayout) findViewById(R.id.ll_yunxingzhong);
        ll_tingyun = (LinearLayout) findViewById(R.id.ll_tingyun);
        ll_guzhang = (LinearLayout) findViewById(R.id.ll_guzhang);
        ll_jianshezhong = (LinearLayout) findViewById(R.id.ll_jianshezhong);
        ll_diushi = (LinearLayout) findViewById(R.id.ll_diushi);

        tv_yunxing_num = (TextView) findViewById(R.id.tv_yunxing_num);
        tv_tingyun_num = (TextView) findViewById(R.id.tv_tingyun_num);
        tv_guzhang_num = (TextView) findViewById(R.id.tv_guzhang_num);
        tv_jianshe_num = (TextView) findViewById(R.id.tv_jianshe_num);
        tv_power_num = (TextView) findViewById(R.id.tv_power_num);

        tv_diushi_num = (TextView) findViewById(R.id.tv_diushi_num);

        rb_mouth = (RadioButton) findViewById(R.id.rb_mouth);
        iv_pro = (ImageView) findViewById(R.id.iv_pro);

        // Load-more is switched off, which leaves pull-down refresh as the only gesture;
        // onLoadMore below is empty for that reason.
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        SinaRefreshView headerView = new SinaRefreshView(getActivity());
        headerView.setArrowResource(R.drawable.arrow);
        headerView.setTextColor(0xff745D5C);
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setEnableLoadmore(false);
    }

    @Override
    public void initData() {
        // calendar starts at now. preDate and preNext move it one unit at a time, and
        // checkIsShowNext snaps it back to now.
        calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        doBpdata();//表盘数据

        String store_name = PreferencesUtils.getString(mContext, "store_name");
        // A null or empty stored name falls back to the fixed title.
        if (TextUtils.isEmpty(store_name)) {
            tv_title.setText("首页");
        } else {
            tv_title.setText(store_name + "");
        }

        // Only roles "1" and "5" get the project-list icon. The equals calls sit on the literals,
        // so a null role takes the else branch, and INVISIBLE keeps the icon's layout space.
        if ("1".equals(AppApplication.getRole()) || "5".equals(AppApplication.getRole())) {
            iv_pro.setVisibility(View.VISIBLE);
        } else {
            iv_pro.setVisibility(View.INVISIBLE);
        }

        doZxt();
        getPowerListSize();
    }

    @Override
    public void initListener() {
        findViewById(R.id.rb_day).setOnClickListener(this);
        findViewById(R.id.rb_mouth).setOnClickListener(this);
        findViewById(R.id.rb_year).setOnClickListener(this);
        findViewById(R.id.tv_pre).setOnClickListener(this);
        iv_pro.setOnClickListener(this);

        ll_yunxingzhong.setOnClickListener(this);
        ll_tingyun.setOnClickListener(this);
        ll_guzhang.setOnClickListener(this);
        ll_jianshezhong.setOnClickListener(this);
        ll_diushi.setOnClickListener(this);
        tv_next.setOnClickListener(this);

        // Both requests call finishRefreshing on success and on error, so the spinner stops when
        // the first of the two answers.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                doBpdata();
                getPowerListSize();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            }
        });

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
                // type is stored only after the comparison above, so the check sees the previous
                // page.
                type = position;
                // rg.check only moves the checked mark. The buttons here listen for clicks, so
                // this does not re-enter onClick.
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
    }

    /**
     * Index of the shown period: 0 day, 1 month, 2 year. It matches both the pager position and
     * the checked radio button.
     */
    private int type = 0;
    private RadioButton rb_mouth;
    private ImageView iv_pro;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                preNext(type);
                break;
            case R.id.iv_pro:
                Intent in = new Intent(getActivity(), ProjectListActivity.class);
                startActivity(in);
                break;

            // Each state row opens the MainActivity page one below the state number shown in it:
            // state1 → "0", state2 → "1", state3 → "2", state4 → "3". The cast requires the host
            // activity to be a MainActivity.
            case R.id.ll_yunxingzhong:
                ((MainActivity) getActivity()).select_pager("1");
                break;
            case R.id.ll_tingyun:
                ((MainActivity) getActivity()).select_pager("3");
                break;
            case R.id.ll_guzhang:
                ((MainActivity) getActivity()).select_pager("2");
                break;
            case R.id.ll_jianshezhong:
                ((MainActivity) getActivity()).select_pager("0");
                break;
            case R.id.ll_diushi:
                // power_type 5 matches state5, the count shown in this row.
                Intent in2 = new Intent(getActivity(), LoseAlarmActivity.class);
                in2.putExtra("power_type", 5);
                startActivity(in2);
                break;

            // setCurrentItem also fires onPageSelected when the page actually changes. type is set
            // first, so that leaves the page to currwntDate, which then posts the event.
            case R.id.rb_day:
                type = 0;
                mvp_tu.setCurrentItem(0);
                currwntDate(type);
                break;
            case R.id.rb_mouth:
                type = 1;
                mvp_tu.setCurrentItem(1);
                currwntDate(type);

                break;
            case R.id.rb_year:
                type = 2;
                mvp_tu.setCurrentItem(2);
                currwntDate(type);
                break;
            case R.id.tv_pre:
                preDate(type);
                break;

        }
    }

    /**
     * Fetches per-state station counts and fills the four count labels, the optional state5 row
     * and the total line.
     */
    private void getPowerListSize() {
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Ayhyy/selectStationListCount");
        params.addBodyParameter("admin_id", AppApplication.getUserId_2());
        params.addBodyParameter("user_store_id", AppApplication.getStoreId());
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                // Called before parsing, so the spinner stops even when the body turns out to be
                // unusable.
                refreshLayout.finishRefreshing();
                PowerSizeDataBean powerSizeDataBean = new Gson().fromJson(result, PowerSizeDataBean.class);
                // A null body or missing info returns early and leaves the previous counts on
                // screen.
                if (powerSizeDataBean == null || powerSizeDataBean.info == null) {
                    return;
                }
                tv_yunxing_num.setText(powerSizeDataBean.info.state2);
                tv_tingyun_num.setText(powerSizeDataBean.info.state4);
                tv_guzhang_num.setText(powerSizeDataBean.info.state3);
                tv_jianshe_num.setText(powerSizeDataBean.info.state1);

                // The state5 row is shown only when the server sends that field; otherwise it is
                // removed from the layout.
                if (powerSizeDataBean.info.state5 != null) {
                    ll_diushi.setVisibility(View.VISIBLE);
                    tv_diushi_num.setText(powerSizeDataBean.info.state5);
                } else {
                    ll_diushi.setVisibility(View.GONE);
                }


                tv_power_num.setText("已建立的电站个数：" + powerSizeDataBean.info.all + "个");
            }

            @Override
            public void onError() {
                refreshLayout.finishRefreshing();
            }
        });
    }

    /**
     * Fetches power and capacity figures, fills the four totals, starts the dial animation, sets
     * max, and resets the date label and pager to day view.
     */
    private void doBpdata() {
        RequestParams params = new RequestParams("https://api.example/index.php/Api/Ayhyy/proceed_statistics_prof");
        params.addBodyParameter("admin_id", AppApplication.getUserId_2());
        params.addBodyParameter("user_store_id", AppApplication.getStoreId());
        HttpUtils.getDataByNet(getActivity(), params, new HttpUtils.OnGetDataByNetListener() {
            @Override
            public void onSuccess(String result, BaseBean baseBean) {
                // Called first, so the spinner stops even if one of the null checks below returns
                // early.
                refreshLayout.finishRefreshing();
                Bean1 bean1 = mGson.fromJson(result, Bean1.class);
                if (bean1 == null) {
                    return;
                }
                if (bean1.info == null) {
                    return;
                }
                if (bean1.info.index_info == null) {
                    return;
                }

                // Forces power to 0 when capacity is zero or negative. The dial then animates
                // nothing, and the progress below becomes 0/0 = NaN or -0.0, both of which the int
                // cast turns into 0.
                if (bean1.info.index_info.installedcapacity <= 0) {
                    bean1.info.index_info.current_power = 0;
                }

                tv_01.setText(bean1.info.index_info.current_power_text);
                tv_02.setText(bean1.info.index_info.installedcapacity_text);
                tvd_1.setText(bean1.info.index_info.current_capacity);
                tvd_2.setText(bean1.info.index_info.accumulate_capacity);
                tvd_3.setText(bean1.info.index_info.current_earning);
                tvd_4.setText(bean1.info.index_info.accumulative_earning);
                view_instrumentPanel.setMAX_Number(bean1.info.index_info.installedcapacity);
                // Current power is passed as both targets, so the big and small dial values climb
                // to the same number.
                setBiaopanAnim(bean1.info.index_info.current_power, bean1.info.index_info.current_power, bean1.info.index_info.installedcapacity);
                try {
                    max = bean1.info.index_info.current_power * 1.3F;
                } catch (Exception e) {
                    max = 1;
                }
                // Switches to day format, page 0 and a "0" event. calendar is not reset here, so
                // the label shows whatever date calendar currently holds.
                getCurrentData(0);
                mvp_tu.setCurrentItem(0);
                EventBus.getDefault().post("0");

                // Truncates toward zero: power 45.6 with capacity 100 gives 45. Negative results
                // are clamped to 0 below, but values above capacity pass through above 100.
                int pro = (int) ((bean1.info.index_info.current_power / bean1.info.index_info.installedcapacity) * 100);
                waveView.setProgress(pro <= 0 ? 0 : pro);
            }

            @Override
            public void onError() {
                refreshLayout.finishRefreshing();
                System.out.println("");
            }
        });
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the fragment, so the
     * dial setters run there rather than on the animation threads. what 1 feeds the big value and
     * what 2 the small one; obj is the boxed float step.
     */
    final Handler mHandler = new Handler() {
        public void handleMessage(Message m) {
            if (m.what == 1) {
                view_instrumentPanel.setmBigData((Float) m.obj);
            }
            if (m.what == 2) {
                view_instrumentPanel.setmSmallData((Float) m.obj);
            }
        }
    };

    private TwinklingRefreshLayout refreshLayout;

    private LinearLayout ll_diushi;
    private TextView tv_diushi_num, tv_next;

    /**
     * Two threads climb from 0 to their targets in steps of msize/500, sleeping 4 ms per step.
     * With msize 100 and target 30, the step is 0.2, giving about 151 messages over roughly 0.6 s.
     * Float accumulation can stop just short of the target. A negative target sends nothing, and
     * msize ≤ 0 sends a single 0 and stops.
     */
    public void setBiaopanAnim(final float data_top, final float data_current, final float msize) {
        new Thread() {
            public void run() {
                for (float i = 0; i <= data_top; i = i + msize / 500) {
                    try {
                        Thread.sleep(4);
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    }

                    final Message msg = new Message();
                    msg.obj = i;
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                    // without a positive step the loop would never end
                    if (msize <= 0) {
                        break;
                    }
                }
            }
        }.start();
        // Runs in parallel with the first thread, feeding the small value through what 2.
        new Thread() {
            public void run() {
                for (float j = 0; j <= data_current; j = j + msize / 500) {
                    try {
                        Thread.sleep(4);
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    }
                    final Message msg = new Message();
                    msg.obj = j;
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                    if (msize <= 0) {
                        break;
                    }
                }
            }
        }.start();
    }

    /**
     * Sets the date label for the current type, then rebuilds the three pages and attaches a fresh
     * adapter using the child fragment manager.
     */
    private void doZxt() {
        getCurrentData(type);
        fragList.clear();
        fragList.add(DayFrag.getInstance());
        fragList.add(MonthFrag.getInstance());
        fragList.add(YearFrag.getInstance());

        adapter = new MyViewPageAdapter(getChildFragmentManager(), fragList);
        mvp_tu.setAdapter(adapter);
        // A limit of 3 covers the two pages beside the current one, so none of the three pages is
        // torn down while paging.
        mvp_tu.setOffscreenPageLimit(3);

    }

    /**
     * Only reformats the label from calendar. It neither posts an event nor rechecks the next
     * arrow.
     */
    public void getCurrentData(int type) {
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

    /**
     * The date being browsed, shared by every date step in this class.
     */
    private Calendar calendar;

    /**
     * Steps calendar back one unit of the given type, then posts and updates the label. The next
     * arrow is always shown here, with no checkIsShowNext call, since any step back leaves a later
     * period to return to.
     */
    private void preDate(int type) {
        tv_next.setVisibility(View.VISIBLE);
        switch (type) {
            case 0:
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                dateStr = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                EventBus.getDefault().post("0");
                break;
            case 1:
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

    /**
     * Reformats the unmoved calendar in the given type's format, posts the event, and rechecks the
     * next arrow. type must be 0–2; otherwise sdf stays null when it reaches checkIsShowNext.
     */
    private void currwntDate(int type) {
        SimpleDateFormat sdf = null;

        switch (type) {
            case 0:
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                dateStr = sdf.format(calendar.getTime());
                EventBus.getDefault().post("0");
                break;
            case 1:
                sdf = new SimpleDateFormat("yyyy-MM");
                dateStr = sdf.format(calendar.getTime());
                EventBus.getDefault().post("1");
                break;

            case 2:
                sdf = new SimpleDateFormat("yyyy");
                dateStr = sdf.format(calendar.getTime());
                EventBus.getDefault().post("2");
                break;
        }
        tv_data.setText(dateStr);
        checkIsShowNext(sdf);
    }

    /**
     * Steps calendar forward one unit, posts, updates the label, then hides the arrow if the step
     * reached the present. Calendar.add clamps the day, so a month step from the 31st lands on the
     * last day of a shorter month.
     */
    @SuppressLint("WrongConstant")
    private void preNext(int type) {
        SimpleDateFormat sdf = null;
        switch (type) {
            case 0:
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                dateStr = sdf.format(calendar.getTime());
                EventBus.getDefault().post("0");
                break;
            case 1:
                calendar.add(Calendar.MONTH, 1);
                sdf = new SimpleDateFormat("yyyy-MM");
                dateStr = sdf.format(calendar.getTime());
                EventBus.getDefault().post("1");
                break;

            case 2:
                calendar.add(Calendar.YEAR, 1);
                sdf = new SimpleDateFormat("yyyy");
                dateStr = sdf.format(calendar.getTime());
                EventBus.getDefault().post("2");
                break;
        }

        tv_data.setText(dateStr);

        checkIsShowNext(sdf);
    }

    /**
     * Formatting now with the same pattern and parsing it back cuts now to the start of the day,
     * month or year; dateStr parses the same way. The comparison is therefore per period: in month
     * view, any day of the current month counts as equal. An earlier period returns false and
     * leaves the arrow alone. A ParseException also returns false.
     */
    private boolean checkIsShowNext(SimpleDateFormat df) {
        try {
            Date current = df.parse(dateStr);
            String nowDataStr = df.format(new Date());
            Date now = df.parse(nowDataStr);
            if (current.getTime() < now.getTime()) {
                return false;
            } else {
                tv_next.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        // The period shown is the current one or later, so calendar snaps to now and the arrow
        // ends INVISIBLE, keeping its space. In day view, stepping back three days and then
        // switching to month view lands here, and the three-day offset is lost.
        calendar.setTime(new Date());
        tv_next.setVisibility(View.INVISIBLE);
        return true;
    }
}
