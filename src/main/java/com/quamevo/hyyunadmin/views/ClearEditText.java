/*
 * Puts a clear icon in the right compound-drawable slot and shows it only while there is text.
 * Releasing a touch over that area empties the field and notifies the listener. The constructor
 * fixes mClearDrawable once, and both the constructor and onTextChanged show or hide the icon
 * through setClearIconVisible.
 */
package com.quamevo.hyyunadmin.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有文字时右侧显示清除图标（布局里的 drawableRight，没有则用系统图标），
 * 点击图标清空文字并回调 onClearClickListener
 */
public class ClearEditText extends EditText {

    private Drawable mClearDrawable;
    private onClearClickListener mOnClearClickListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right-side drawable. A drawableRight from the layout keeps its own
        // bounds; otherwise the system icon is sized at 1.2 times the text size, so 40 px text
        // gives a 48 px square.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
            int size = (int) (getTextSize() * 1.2f);
            mClearDrawable.setBounds(0, 0, size, size);
        }
        setClearIconVisible(length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        setClearIconVisible(text.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The clear area is the total right padding, which includes the icon and its padding. The
        // event still goes to super afterwards, so normal cursor handling runs as well.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            if (mOnClearClickListener != null) {
                mOnClearClickListener.onClearClickListener();
            }
        }
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        // 父类构造时 setText 也会走到这里，此时图标还没准备好
        if (mClearDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = visible ? mClearDrawable : null;
        // The identity check skips setCompoundDrawables when the slot already holds the wanted
        // drawable, or is already empty when hiding.
        if (drawables[2] != right) {
            setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
        }
    }

    public void setOnClearClickListener(onClearClickListener listener) {
        mOnClearClickListener = listener;
    }

    public interface onClearClickListener {
        void onClearClickListener();
    }
}
