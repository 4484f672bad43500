/*
 * Hosts four station-detail pages (home, station info, monitoring and alarms) in a pager that a
 * bottom radio group switches without animation. When the home, monitoring or alarm tab is
 * selected, a string event is posted on the default EventBus so that page can reload, but only
 * when that tab differs from the last of those three tabs recorded in type. An intent extra
 * gz_pager opens the activity directly on the alarm page. The radio buttons are looked up in
 * customIconSize, so initData must run before setSelectorPage or anything else that touches them.
 */
package com.quamevo.hyyunadmin.yunwei.activitys;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.views.MyViewPager;
import com.quamevo.hyyunadmin.yunwei.adapters.MyViewPageAdapter;
import com.quamevo.hyyunadmin.yunwei.fragments.AlarmNewFrag;
import com.quamevo.hyyunadmin.yunwei.fragments.BaseFrag;
import com.quamevo.hyyunadmin.yunwei.fragments.HomeFrag;
import com.quamevo.hyyunadmin.yunwei.fragments.PowerStationInfoFragment;
import com.quamevo.hyyunadmin.yunwei.fragments.WatchNewFrag;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class YwMainDetailActivity extends BaseActivity implements View.OnClickListener{

    private MyViewPager vp_content;
    private RadioGroup rg;
    private RadioButton rb_home;
    private RadioButton rb_power_info;
    private RadioButton rb_sbjk;
    private RadioButton rb_alarm;

    /**
     * Order fixes the page indices 0 to 3 that the radio listener and setSelectorPage rely on; it
     * is cleared first so a repeated initData does not add the fragments twice.
     */
    private List<BaseFrag> fragList =new ArrayList<>();
    private String power_user_id;
    String gz_pager;
    /**
     * Last tab among home (0), monitoring (2) and alarms (3) that posted a refresh event; -1 until
     * the first one. The info tab leaves it unchanged.
     */
    private int type = -1;

    @Override
    protected int getRootView() {
        return R.layout.activity_yw_main_detail;
    }

    @Override
    public void initView() {
        vp_content = (MyViewPager) findViewById(R.id.vp_content);
        rg = (RadioGroup) findViewById(R.id.rg);
        power_user_id =getIntent().getStringExtra("power_user_id");
        gz_pager =getIntent().getStringExtra("gz_pager");
    }

    @Override
    public void initData() {
        fragList.clear();
        fragList.add(HomeFrag.getInstance());
        fragList.add(new PowerStationInfoFragment());
        fragList.add(WatchNewFrag.getInstance());
        fragList.add(AlarmNewFrag.getInstance());

        vp_content.setAdapter(new MyViewPageAdapter(getSupportFragmentManager(), fragList));
        // Asks the pager to keep up to three pages beyond the current one, which with four
        // fragments covers them all.
        vp_content.setOffscreenPageLimit(3);

        customIconSize();
        if (!TextUtils.isEmpty(gz_pager)) {//带有gz_pager时直接选中告警页
            // Checking rb_alarm here requires customIconSize to have run first, since that method
            // assigns the field.
            vp_content.setCurrentItem(3);
            rb_alarm.setChecked(true);
        }else{
            vp_content.setCurrentItem(0);
        }
    }
    /**
     * 自定义图片的宽高
     */
    private void customIconSize() {
        Drawable drawable_news = null;
        Drawable drawable_my = null;
        Drawable drawable_list = null;
        Drawable drawable_faliure = null;
        rb_home = (RadioButton) findViewById(R.id.rb_home);
        drawable_news = getResources().getDrawable(R.drawable.tab_home1_selector);
        // setCompoundDrawables draws with the drawable's existing bounds, so each icon is given an
        // explicit 50x50 pixel box first.
        drawable_news.setBounds(0,0,50,50);//第一0是距左右边距离，第二0是距上下边距离，第三长度,第四宽度
        rb_home.setCompoundDrawables(null, drawable_news, null, null);//只放上边
        rb_power_info = (RadioButton) findViewById(R.id.rb_power_info);
        drawable_my = getResources().getDrawable(R.drawable.tab_info_selector);
        drawable_my.setBounds(0,0,50,50);//第一0是距左右边距离，第二0是距上下边距离，第三长度,第四宽度
        rb_power_info.setCompoundDrawables(null, drawable_my, null, null);//只放上边
        rb_sbjk = (RadioButton) findViewById(R.id.rb_sbjk);
        drawable_list = getResources().getDrawable(R.drawable.tab_sbjk_selector);
        drawable_list.setBounds(0,0,50,50);//第一0是距左右边距离，第二0是距上下边距离，第三长度,第四宽度
        rb_sbjk.setCompoundDrawables(null, drawable_list, null, null);//只放上边

        rb_alarm = (RadioButton) findViewById(R.id.rb_alarm);
        drawable_faliure = getResources().getDrawable(R.drawable.tab_gj_selector);
        drawable_faliure.setBounds(0,0,50,50);//第一0是距左右边距离，第二0是距上下边距离，第三长度,第四宽度
        rb_alarm.setCompoundDrawables(null, drawable_faliure, null, null);//只放上边
    }

    @Override
    public void initListener() {

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_home:
                        vp_content.setCurrentItem(0, false);
                        // Example: home, then info, then home posts home_refresh only the first
                        // time, because info leaves type at 0; home, then alarms, then home posts
                        // it again.
                        if (type != 0) {
                            type=0;
                            EventBus.getDefault().post("home_refresh");
                        }
                        break;
                    case R.id.rb_power_info:
                        vp_content.setCurrentItem(1, false);
                        break;
                    case R.id.rb_sbjk:
                        vp_content.setCurrentItem(2, false);
                        if (type != 2) {
                            type=2;
                            EventBus.getDefault().post("watch_refresh");
                        }
                        break;
                    case R.id.rb_alarm:
                        vp_content.setCurrentItem(3, false);
                        if (type != 3) {
                            type=3;
                            EventBus.getDefault().post("alarm_refresh");
                        }
                        break;
                }
            }
        });
    }
    /**
     * Returns to the first page and checks the home button, which also runs the radio listener and
     * posts home_refresh unless type is already 0.
     */
    public void setSelectorPage(){
        vp_content.setCurrentItem(0);
        rb_home.setChecked(true);
    }

}
