/*
 * Keeps one instance bound to the "new_ding_prompt" preferences file opened in private mode, along
 * with a single editor created once at construction. disableNotifyHome writes false under
 * "notify_home" and commits it synchronously through that shared editor.
 */
package com.baidu.searchbox.prompt;

import android.content.Context;
import android.content.SharedPreferences;

public final class PromptStore {
    private static PromptStore instance = null;

    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor = null; 
    private Context context = null;
    
    private PromptStore(Context context) {
        
        this.context = context.getApplicationContext();
        
        initPreferences();
    }

    /**
     * The first call's context fixes the instance, and later calls reuse it whatever context they
     * pass.
     */
    public static PromptStore getInstance(Context context) {
        if(instance == null) {
            instance = new PromptStore(context);
        }

        return instance;
    }

    private void initPreferences() {
        prefs = context.getSharedPreferences("new_ding_prompt", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
    
    public void disableNotifyHome() {
        editor.putBoolean("notify_home", false);
        editor.commit();      
    }

}
