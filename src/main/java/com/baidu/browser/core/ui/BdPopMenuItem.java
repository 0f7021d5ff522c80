/*
 * A vertical cell with an icon above a centred single-line label that ends in an ellipsis when too
 * long. The item mirrors its own press state onto the icon, so the icon shows pressed feedback
 * while the item itself receives the touch and the click.
 */
package com.baidu.browser.core.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;

/**
 * 浮层菜单项
 *
 */
public class BdPopMenuItem extends LinearLayout {
    private ImageView icon;
    private TextView label;

    /**
     * 构造函数
     * @param context 上下文
     */
    public BdPopMenuItem(Context context) {
        this(context, null);
    }

    /**
     * The label is as wide as the cell so its centred gravity centres the text across it; the
     * item's own background drawable is set last.
     */
    public BdPopMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER;
        icon = new ImageView(context);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER;
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setSingleLine();
        addView(icon, iconParams);
        addView(label, labelParams);
        setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundResource(R.drawable.browser_select_btn_bg);
    }

    /**
     * 返回菜单项标签
     * @return 标签字符串
     */
    public String getLabel() {
        // Reads the text back from the TextView, so it returns whatever setLabel last stored.
        return label != null ? label.getText().toString() : "";
    }

    /**
     * 设置菜单图标
     * @param resid 图标资源id
     */
    public void setIconResource(int resid) {
        if (icon != null) {
            icon.setImageResource(resid);
        }
    }

    /**
     * 设置菜单项颜色
     * @param csl 颜色
     */
    public void setLabelColor(ColorStateList csl) {
        if (label != null) {
            label.setTextColor(csl);
        }
    }

    /**
     * 设置标签
     * @param strlabel 标签
     */
    public void setLabel(String strlabel) {
        if (label != null) {
            label.setText(strlabel);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Presses the icon on down and releases it on up or cancel; the event still reaches the
     * LinearLayout handler, so clicks get to the listener the menu set.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (icon != null) {
                    icon.setPressed(true);
                }
                break;
    
            case MotionEvent.ACTION_UP:
                if (icon != null) {
                    icon.setPressed(false);
                }
                break;
                
            case MotionEvent.ACTION_CANCEL:
                if (icon != null) {
                    icon.setPressed(false);
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
