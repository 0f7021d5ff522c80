package com.baidu.searchbox.prompt;

import android.content.Context;

/**
 * The prompt of new cards that the menu shows: once the menu is dismissed the prompt has been
 * seen and is not shown on home again.
 */
public final class PromptManager {
    private static PromptManager instance = null;

    private final Context context;

    private PromptManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PromptManager getInstance(Context context) {
        if (instance == null) {
            instance = new PromptManager(context);
        }
        return instance;
    }

    public void dismiss() {
        PromptStore.getInstance(context).disableNotifyHome();
    }
}
