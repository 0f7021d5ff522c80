/*
 * Hosts the shared home view inside a fragment and loads the rest of the browser screen later.
 * onCreateView moves the HomeView from ViewRegistry into a new layout and disables the back,
 * forward and home buttons. onResume starts a 50 ms animation that moves nothing, with a
 * ViewAnimationEndListener holding this fragment; HomeUpdateTask calls initFragments through such
 * a listener. Once per instance, initFragments adds the browser fragments, removes any fragment
 * tagged HomeFragment and initialises the home cards.
 */
package com.baidu.searchbox.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.baidu.browser.BrowserFragment;
import com.baidu.searchbox.BaseActivity;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.ViewRegistry;
import com.baidu.searchbox.browser.SearchBrowserFragment;
import com.baidu.searchbox.ui.HomeView;
import com.baidu.searchbox_zte.R;

public class HomeMainFragment extends Fragment {

    private boolean mLoaded = false;

    public void initFragments() {
        // mLoaded is set before the activity check, so if there is no activity the work is skipped
        // for good rather than retried.
        if (!mLoaded) {
            mLoaded = true;
            if (getActivity() == null) {
                return;
            }
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // Looking up by tag first reuses a fragment the manager already has, such as a
            // retained one, instead of adding a second one.
            BrowserFragment browserFragment = (BrowserFragment) fm.findFragmentByTag("Browser");
            if (browserFragment == null) {
                browserFragment = new BrowserFragment();
                // A retained fragment survives the activity being recreated.
                browserFragment.setRetainInstance(true);

                FragmentTransaction trans = fm.beginTransaction();
                // Added without a container id, so this fragment gets no place in the layout; the
                // search browser fragment below goes into layout_for_fragment.
                trans.add(browserFragment, "Browser");
                // commitAllowingStateLoss lets the commit go ahead even after the activity has
                // saved its state, though the change may then be missing if that state is
                // restored.
                trans.commitAllowingStateLoss();
            }
            SearchBrowserFragment searchBrowserFragment = (SearchBrowserFragment) fm
                    .findFragmentByTag("SearchBrowser");
            if (searchBrowserFragment == null) {
                searchBrowserFragment = new SearchBrowserFragment();
                searchBrowserFragment.setRetainInstance(true);
                FragmentTransaction trans = fm.beginTransaction();
                trans.add(R.id.layout_for_fragment, searchBrowserFragment, "SearchBrowser");
                trans.commitAllowingStateLoss();
            }

            if (SearchBox.isGrabbingEnabled()) {
                BaseActivity.startGrabbingServer((Context) getActivity());
            }

            HomeMainFragment homeFragment = (HomeMainFragment) fm.findFragmentByTag("HomeFragment");
            if (homeFragment != null) {
                FragmentTransaction trans = fm.beginTransaction();
                trans.remove(homeFragment);
                trans.commitAllowingStateLoss();
            }

            HomeView home = ViewRegistry.getHomeView(getActivity());
            home.initCards();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstState) {
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.home_fragment,
                container, false);
        HomeView home = ViewRegistry.getHomeView(getActivity());
        // A View can have only one parent, so the shared HomeView must be detached from its
        // previous layout before addView, which would otherwise throw IllegalStateException.
        if (home.getParent() instanceof ViewGroup) {
            ((ViewGroup) home.getParent()).removeView(home);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        home.setLayoutParams(lp);
        // Index 0 draws it beneath the layout's other children.
        layout.addView(home, 0);

        View navi = layout.findViewById(R.id.browser_back);
        navi.setEnabled(false);
        navi = layout.findViewById(R.id.browser_forward);
        navi.setEnabled(false);
        navi = layout.findViewById(R.id.browser_home);
        navi.setEnabled(false);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeView home = ViewRegistry.getHomeView(getActivity());
        View view = home.findViewById(R.id.home_header_searchbox);

        // All offsets are 0, so nothing moves; the animation only gives its listener a 50 ms
        // delay.
        Animation translateAnimation = new TranslateAnimation(0, 0, 0, 0);
        translateAnimation.setDuration(50);
        translateAnimation.setAnimationListener(new ViewAnimationEndListener(this, view));
        view.startAnimation(translateAnimation);

    }

}
