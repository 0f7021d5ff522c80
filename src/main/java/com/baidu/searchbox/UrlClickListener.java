/*
 * Click handler that reads a URL from the clicked view's tag and opens it in the in-app browser
 * fragment under key_url. The tag must be a String or null.
 */
package com.baidu.searchbox;

import android.os.Bundle;
import android.view.View;

import com.baidu.searchbox.browser.SearchBrowserFragment;

class UrlClickListener implements View.OnClickListener {

    final AboutActivity activity;
    
    UrlClickListener(AboutActivity about){
        this.activity = about;
    }
    
    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("key_url", (String) view.getTag());
        SearchBrowserFragment.openInFragment(activity, bundle);
    }
    
}
