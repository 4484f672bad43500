/*
 * Wraps a title-less Dialog as a loading overlay. The constructor builds the window once, and the
 * chainable setters adjust that same dialog before or while it is shown. The window background is
 * made transparent and the content background is replaced with a rounded drawable, so only the
 * dark block is drawn over the dimmed screen.
 */
package com.quamevo.hyyunadmin.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quamevo.hyyunadmin.R;

/**
 * 加载框：半透明深色圆角块里一个转圈和一行文字。create 只创建不显示，show 显示，dismiss 关闭
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private Dialog mDialog;
    private TextView mLabel;

    private KProgressHUD(Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.kprogresshud_hud);
        // Touches outside never close the overlay; whether back closes it is left to
        // setCancellable.
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#B0000000"));
        // The radius is 10 dp turned into pixels, for example 30 px at density 3.
        bg.setCornerRadius(10 * context.getResources().getDisplayMetrics().density);
        mDialog.findViewById(R.id.kprogresshud_background).setBackgroundDrawable(bg);
        mLabel = (TextView) mDialog.findViewById(R.id.kprogresshud_label);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * 只有转圈一种样式
     */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        // Sets how dark the screen behind gets, from 0 for none to 1 for fully dark; this takes
        // effect because the constructor set FLAG_DIM_BEHIND.
        mDialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD setLabel(String label) {
        // A null or empty label removes the text line entirely instead of leaving a blank row.
        if (TextUtils.isEmpty(label)) {
            mLabel.setVisibility(View.GONE);
        } else {
            mLabel.setText(label);
            mLabel.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * true 时返回键可关闭
     */
    public KProgressHUD setCancellable(boolean isCancellable) {
        mDialog.setCancelable(isCancellable);
        return this;
    }

    public KProgressHUD show() {
        // The isShowing checks here and in dismiss make repeated show or dismiss calls harmless.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
