/*
 * Shows a three-second countdown, then calls finishOthersActivity with MainActivity. The button
 * makes the same call at once, and the back key is ignored.
 */
package com.quamevo.hyyunadmin.admin.activitys;

import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quamevo.hyyunadmin.BaseActivity;
import com.quamevo.hyyunadmin.R;
import com.quamevo.hyyunadmin.httputils.ActivityManagerUtils;

public class AddFinishActivity extends BaseActivity {
    private TextView tv_time;
    private Button btn_back_home;

    private CountDownTimer timer;
    @Override
    protected int getRootView() {
        return R.layout.activity_add_finish;
    }

    @Override
    protected void initView() {
        tv_time = (TextView) findViewById(R.id.tv_time);
        btn_back_home = (Button) findViewById(R.id.btn_back_home);
    }

    @Override
    protected void initData() {
        // Ticks every 1000 ms over 3000 ms. Integer division shows whole seconds left, so a tick
        // with 2999 ms remaining shows 2.
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_time.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                timer.cancel();
                ActivityManagerUtils.getInstance().finishOthersActivity(MainActivity.class);
            }
        };
        timer.start();
    }

    @Override
    protected void initListener() {
        btn_back_home.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_back_home:
                // Cancelling first keeps the timer's onFinish from making the same call again
                // later.
                timer.cancel();
                ActivityManagerUtils.getInstance().finishOthersActivity(MainActivity.class);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the event, so only the button and the timer leave this
            // screen.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so onFinish can't fire after the screen is gone.
        timer.cancel();
    }
}
