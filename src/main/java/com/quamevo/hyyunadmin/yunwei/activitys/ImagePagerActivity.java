/*
 * Shows a swipeable set of images from the image_urls extra, starting at image_index, with a
 * "position/count" label that follows the page. initData builds a PagerAdapter that creates one
 * ImageView per page, loads it through GlideImageUtils and removes it when the pager drops the
 * page. A tap on any image finishes the screen. initData uses the views found in initView, so
 * initView must run first.
 */
package com.quamevo.hyyunadmin.yunwei.activitys;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.httputils.ActivityManagerUtils;
import com.quamevo.hyyunadmin.utils.GlideImageUtils;

import java.util.ArrayList;

/**
 * 浏览图片：显示 image_urls 中的图片，从 image_index 开始，点击图片返回
 */
public class ImagePagerActivity extends BaseActivity {
    private ViewPager vp_images;
    private TextView tv_indicator;
    private ArrayList<String> image_urls;

    @Override
    protected int getRootView() {
        return R.layout.activity_image_pager;
    }

    @Override
    protected void initView() {
        vp_images = (ViewPager) findViewById(R.id.vp_images);
        tv_indicator = (TextView) findViewById(R.id.tv_indicator);
    }

    @Override
    protected void initData() {
        // A missing extra becomes an empty list, which gives a pager with no pages.
        image_urls = getIntent().getStringArrayListExtra("image_urls");
        if (image_urls == null) {
            image_urls = new ArrayList<>();
        }
        vp_images.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return image_urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(ImagePagerActivity.this);
                GlideImageUtils.GlideImage(ImagePagerActivity.this, image_urls.get(position), iv);
                // Each page uses the activity itself as its click listener, so a tap on an image
                // reaches onClick below.
                iv.setOnClickListener(ImagePagerActivity.this);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        int index = getIntent().getIntExtra("image_index", 0);
        vp_images.setCurrentItem(index);
        showIndicator(index);
    }

    @Override
    protected void initListener() {
        vp_images.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    /**
     * The label is 1-based: index 2 of five images shows "3/5".
     */
    private void showIndicator(int position) {
        tv_indicator.setText((position + 1) + "/" + image_urls.size());
    }

    @Override
    public void onClick(View v) {
        ActivityManagerUtils.getInstance().finishActivity(this);
    }
}
