/*
 * Runnable that shows the connect-failure message as a long toast when run; Toast.makeText needs a
 * thread with a Looper, so it has to run on one, such as the main thread.
 */
package com.baidu.searchbox.intelligentcard;

import android.content.Context;
import android.widget.Toast;

import com.baidu.searchbox_zte.R;

class ConnectFailureToast implements Runnable{
    
    final CardCenterCallback callback;
    final Context context;
    ConnectFailureToast(CardCenterCallback callback, Context context) {
        
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        
        Toast.makeText(context, context.getString(R.string.card_connect_failure), Toast.LENGTH_LONG).show();
        
    }

}
