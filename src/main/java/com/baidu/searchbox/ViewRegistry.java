package com.baidu.searchbox;

import android.content.Context;
import android.view.LayoutInflater;

import com.baidu.searchbox.ui.HomeView;
import com.baidu.searchbox_zte.R;

/**
 * Holds the one HomeView of the app. A HomeView registers itself when it is built; getHomeView
 * inflates one when none is registered.
 */
public final class ViewRegistry {

    private static HomeView homeView;

    private static ViewRegistry instance;

    private ViewRegistry() {
    }

    public static void register(HomeView view) {
        homeView = view;
    }

    public static void unregister() {
        homeView = null;
    }

    public static boolean hasHomeView() {
        return homeView != null;
    }

    public static boolean hasInstance() {
        return hasHomeView();
    }

    public static HomeView getHomeView(Context context) {
        if (homeView == null) {
            homeView = (HomeView) LayoutInflater.from(context).inflate(R.layout.home_view, null);
        }
        return homeView;
    }

    public static ViewRegistry getInstance(Context context) {
        getHomeView(context);
        if (instance == null) {
            instance = new ViewRegistry();
        }
        return instance;
    }

    public void onResume() {
        if (homeView != null) {
            homeView.onResumeHome();
        }
    }

    public void onPause() {
        if (homeView != null) {
            homeView.onPauseHome();
        }
    }

    public void onDestroy() {
        if (homeView != null) {
            homeView.onDestroyHome();
        }
    }
}
