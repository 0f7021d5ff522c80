package com.baidu.searchbox;

import android.os.Bundle;

import com.baidu.searchbox_zte.R;

/**
 * Help: the introduction pages again, each with a close button.
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int[] images = new int[] {
                R.drawable.introduction_01, R.drawable.introduction_02,
                R.drawable.introduction_03, R.drawable.introduction_04
        };
        Bundle config = new Bundle();
        config.putBoolean("KEY_ENABLE_CLOSE", true);
        setupIntroduction(images, new HelpCloseListener(this), config);
    }
}
