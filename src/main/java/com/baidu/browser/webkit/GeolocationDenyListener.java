/*
 * Click handler that refuses geolocation access by calling providePermission(false) on the prompt
 * given to its constructor.
 */
package com.baidu.browser.webkit;

import android.view.View;

class GeolocationDenyListener implements View.OnClickListener {
    final BdGeolocationPermissionsPrompt prompt;
    
    GeolocationDenyListener(BdGeolocationPermissionsPrompt prompt) {
        this.prompt = prompt;
    }
    
    @Override
    public void onClick(View v) {
        prompt.providePermission(false);
    }
}
