/*
 * Shows one inverter's detail as three swipeable fragment pages with a matching tab strip. mTitles
 * supplies both the tab entries and the page titles, and mFragments supplies the pages in the same
 * order. The page-change and tab-select listeners move each control to match the other. The header
 * shows the "title_name" extra, or a default label when it is absent.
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
import com.quamevo.hyyunadmin.yunwei.fragments.NbqInfoFragment;
import com.quamevo.hyyunadmin.yunwei.fragments.NbqYcFragment;
import com.quamevo.hyyunadmin.yunwei.fragments.NbqYxFragment;

import java.util.ArrayList;

public class NbqDetailActivity extends BaseActivity {
    private ViewPager mViewPager;
    private ImageView iv_home_geren;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private CommonTabLayout tab_ly;
    /**
     * The order must match the order fragments are added in initData, since both are looked up by
     * the same index.
     */
    private String[] mTitles = {"信息", "遥信", "遥测"};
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
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i]));
        }
        tab_ly.setTabData(mTabEntities);
        mFragments.add(new NbqInfoFragment());
        mFragments.add(new NbqYxFragment());
        mFragments.add(new NbqYcFragment());
        // The adapter is set after all three fragments are added, so getCount reports 3 from the
        // start.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        String title_name = getIntent().getStringExtra("title_name");
        // A null or empty extra falls back to the default label.
        if(TextUtils.isEmpty(title_name)){
            tv_name.setText("逆变器");
        }else {
            tv_name.setText(title_name);
        }
    }

    @Override
    protected void initListener() {
        iv_home_geren.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // A swipe moves the tab highlight to the selected page.
                tab_ly.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

        });
        tab_ly.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                // A tab tap moves the pager to the same index.
                mViewPager.setCurrentItem(i);
            }

            @Override
            public void onTabReselect(int i) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_home_geren:
                finish();
                break;
        }
    }

    /**
     * Serves the prebuilt fragments by position, with the count taken from mFragments.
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
            // Indexes mTitles by the pager position, so mTitles needs at least as many entries as
            // mFragments; both hold 3.
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

}
