package com.baidu.browser.webkit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;

/**
 * Bar that asks whether a site may use the device location. It stays hidden until showPrompt, and
 * the answer goes back through the callback, which the bar then forgets.
 */
public class BdGeolocationPermissionsPrompt extends LinearLayout {
    private TextView message;
    private String origin;
    private GeolocationCallbackWrapper callback;

    public BdGeolocationPermissionsPrompt(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFFFF8E1);
        setVisibility(View.GONE);

        message = new TextView(context);
        message.setTextColor(0xFF333333);
        addView(message, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        Button allow = new Button(context);
        allow.setText(R.string.geolocation_permissions_prompt_share);
        allow.setOnClickListener(new GeolocationAllowListener(this));
        addView(allow, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        Button deny = new Button(context);
        deny.setText(R.string.geolocation_permissions_prompt_dont_share);
        deny.setOnClickListener(new GeolocationDenyListener(this));
        addView(deny, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void showPrompt(String origin, GeolocationCallbackWrapper callback) {
        this.origin = origin;
        this.callback = callback;
        message.setText(getContext().getString(R.string.geolocation_permissions_prompt_message, origin));
        setVisibility(View.VISIBLE);
    }

    public void providePermission(boolean allow) {
        setVisibility(View.GONE);
        if (callback != null) {
            callback.invoke(origin, allow, false);
            callback = null;
            origin = null;
        }
    }
}
