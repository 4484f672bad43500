/*
 * Shows a two-tab screen in which a tab bar and a ViewPager hold a current-alarm fragment and a
 * history fragment, each following the other through listeners. initView looks up the views, so it
 * has to run before initData and initListener, which use them. initData builds tabs and pages from
 * the same title array and sets the header from the "title_name" extra, falling back to a fixed
 * title when that extra is missing or empty. Tapping the back icon finishes the activity.
 */
package com.quamevo.hyyunadmin.yunwei.activitys;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.yunwei.bean.TabEntity;
import com.quamevo.hyyunadmin.yunwei.fragments.AlarmCurrentFragment;
import com.quamevo.hyyunadmin.yunwei.fragments.AlarmHistoryFragment;

import java.util.ArrayList;

/**
 * 告警详情
 * */
public class AlarmDetailActivity extends BaseActivity {

    private ViewPager mViewPager;
    private ImageView iv_home_geren;

    private CommonTabLayout tab_ly;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab labels, also returned as page titles; their order must match the fragment order in
     * initData, since tab and page are linked only by index.
     */
    private String[] mTitles = {
            "当前告警", "历史告警"
    };
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private TextView tv_name;

    @Override
    protected int getRootView() {
        return R.layout.activity_nbq_detail;
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_content);
        tab_ly = (CommonTabLayout) findViewById(R.id.tab_ly);

        tv_name = (TextView) findViewById(R.id.tv_name);

        iv_home_geren = (ImageView) findViewById(R.id.iv_home_geren);

    }

    @Override
    protected void initData() {
        super.initData();
        // One tab entity per title, so the tab bar gets exactly two tabs.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i]));
        }
        tab_ly.setTabData(mTabEntities);

        mFragments.add(new AlarmCurrentFragment());
        mFragments.add(new AlarmHistoryFragment());
        // The adapter reads mFragments on demand, so the fragments are added before it is set.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));


        String title_name = getIntent().getStringExtra("title_name");
        if (TextUtils.isEmpty(title_name)) {
            tv_name.setText("告警详情");
        } else {
            tv_name.setText(title_name);
        }
    }

    @Override
    protected void initListener() {
        iv_home_geren.setOnClickListener(this);
        // Swipes are reported back to the tab bar so the highlighted tab follows the visible page;
        // the scroll callbacks are left empty.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tab_ly.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Reverse link: selecting a tab moves the pager, while reselecting the current tab does
        // nothing.
        tab_ly.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; only the back icon is handled here, and other
        // ids fall through.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_home_geren:
                this.finish();
                break;

            default:
                break;
        }
    }


    /**
     * Serves the prebuilt fragments from mFragments by position instead of creating new ones;
     * getPageTitle indexes mTitles, which has the same two entries.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {


        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
