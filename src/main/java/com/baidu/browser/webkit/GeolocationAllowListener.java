/*
 * Click handler that grants geolocation access by calling providePermission(true) on the prompt
 * given to its constructor.
 */
package com.baidu.browser.webkit;

import android.view.View;

class GeolocationAllowListener implements View.OnClickListener {
    final BdGeolocationPermissionsPrompt prompt;
    
    GeolocationAllowListener(BdGeolocationPermissionsPrompt prompt) {
        this.prompt = prompt;
    }
    
    @Override
    public void onClick(View v) {
        prompt.providePermission(true);
    }
}
