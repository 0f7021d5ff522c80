/*
 * Wraps a platform WebSettings object and exposes its getters and setters one to one, so the
 * browser reads and changes page settings through its own type. Most accessors are synchronized on
 * the wrapper instance, so calls made through one wrapper from several threads do not interleave.
 * A few, such as the cache mode, zoom, file access, form-data and password methods, take no lock.
 * Two wrappers are equal exactly when they hold the same WebSettings instance, and wraps and
 * getSettings let callers test or reach that instance directly.
 */
package com.baidu.browser.webkit.zeus;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebSettings.ZoomDensity;

public class WebSettingsWrapper {
    
    /**
     * Protected, so subclasses can reach the platform object directly, and such access skips the
     * wrapper's lock. It is assigned only by the constructor and serves as the identity for
     * equals, hashCode and wraps.
     */
    protected WebSettings settings;
    
    public WebSettingsWrapper(WebSettings settings) {
        this.settings = settings;
    }
    
    /**
     * synchronized holds this wrapper's monitor, not a lock inside WebSettings, so it orders calls
     * only among callers that go through the same wrapper.
     */
    public synchronized boolean getBlockNetworkLoads() {
        return settings.getBlockNetworkLoads();
    }

    public synchronized boolean getDomStorageEnabled() {
        return settings.getDomStorageEnabled();
    }

    public synchronized String getDatabasePath() {
        return settings.getDatabasePath();
    }

    public synchronized boolean getDatabaseEnabled() {
        return settings.getDatabaseEnabled();
    }

    public synchronized boolean getJavaScriptEnabled() {
        return settings.getJavaScriptEnabled();
    }

    public synchronized PluginState getPluginState() {
        return settings.getPluginState();
    }

    public synchronized boolean getJavaScriptCanOpenWindowsAutomatically() {
        return settings.getJavaScriptCanOpenWindowsAutomatically();
    }

    public synchronized String getDefaultTextEncodingName() {
        return settings.getDefaultTextEncodingName();
    }

    public synchronized String getUserAgentString() {
        return settings.getUserAgentString();
    }

    /**
     * Takes no lock, unlike the getters before it; the int is one of the platform's WebSettings
     * cache-mode constants, as is the value given to setCacheMode.
     */
    public int getCacheMode() {
        return settings.getCacheMode();
    }

    /**
     * Returns the wrapped instance typed as Object, so callers must cast to WebSettings to use it;
     * equals compares wrappers through this value.
     */
    public Object getSettings() {
        return settings;
    }

    /**
     * Does nothing: the page cache setting (WebSettings up to API 15, WebSettingsClassic up to
     * API 18) is gone from the platform.
     */
    public synchronized void setPageCacheCapacity2(int cacheCapacity) {
    }

    /**
     * The size is forwarded unchanged, with no check here for zero or negative values.
     */
    public synchronized void setAppCacheMaxSize(long appCacheMaxSize) {
        settings.setAppCacheMaxSize(appCacheMaxSize);
    }

    public synchronized void setLayoutAlgorithm(
            LayoutAlgorithm l) {
        settings.setLayoutAlgorithm(l);
    }

    public synchronized void setPluginState(PluginState state) {
        settings.setPluginState(state);
    }

    public synchronized void setRenderPriority(
            RenderPriority priority) {
        settings.setRenderPriority(priority);
    }

    public synchronized void setTextSize(TextSize t) {
        settings.setTextSize(t);
    }

    /**
     * ZoomDensity and the other platform enums in this class are forwarded as is, so callers still
     * depend on android.webkit types for them.
     */
    public void setDefaultZoom(ZoomDensity zoom) {
        settings.setDefaultZoom(zoom);
    }

    public synchronized void setStandardFontFamily(String font) {
        settings.setStandardFontFamily(font);
    }

    public void setNavDump(boolean enabled) {
        settings.setNavDump(enabled);
    }

    /**
     * An identity test, not equals: a different WebSettings object holding the same values gives
     * false, and wraps(null) is true only for a wrapper built with null.
     */
    public boolean wraps(Object settings) {
        return this.settings == settings;
    }
    
    public synchronized void setMinimumFontSize(int minimumFontSize) {
        settings.setMinimumFontSize(minimumFontSize);
    }

    public synchronized void setFixedFontFamily(String font) {
        settings.setFixedFontFamily(font);
    }

    public void setSupportZoom(boolean support) {
        settings.setSupportZoom(support);
    }

    public boolean getNavDump() {
        return settings.getNavDump();
    }

    public synchronized void setMinimumLogicalFontSize(int minimumLogicalFontSize) {
        settings.setMinimumLogicalFontSize(minimumLogicalFontSize);
    }

    public synchronized void setSansSerifFontFamily(String font) {
        settings.setSansSerifFontFamily(font);
    }

    public void setDisplayZoomControls(boolean flag) {
        settings.setDisplayZoomControls(flag);
    }

    /**
     * Maps to the platform's supportZoom, which has no get prefix; getSupportMultipleWindows does
     * the same with supportMultipleWindows.
     */
    public boolean getSupportZoom() {
        return settings.supportZoom();
    }

    /**
     * Font sizes are forwarded as ints with no range check here, so the platform's own handling of
     * out-of-range values applies.
     */
    public synchronized void setDefaultFontSize(int defaultFontSize) {
        settings.setDefaultFontSize(defaultFontSize);
    }

    public synchronized void setSerifFontFamily(String font) {
        settings.setSerifFontFamily(font);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        settings.setBuiltInZoomControls(enabled);
    }

    public boolean getBuiltInZoomControls() {
        return settings.getBuiltInZoomControls();
    }

    public synchronized void setDefaultFixedFontSize(int defaultFontSize) {
        settings.setDefaultFixedFontSize(defaultFontSize);
    }

    public synchronized void setCursiveFontFamily(String font) {
        settings.setCursiveFontFamily(font);
    }

    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    public boolean getAllowFileAccess() {
        return settings.getAllowFileAccess();
    }

	@Override
	public boolean equals(Object obj) {
		// Equality rests on the identity of the wrapped WebSettings. Two distinct wrappers built
		// around the same settings are equal, a subclass instance counts too since instanceof
		// accepts it, and any other argument, including null, gives false.
		if(obj instanceof WebSettingsWrapper){
			WebSettingsWrapper webSettingsWrapper = (WebSettingsWrapper)obj;
			if(this.getSettings() == webSettingsWrapper.getSettings()){
				return true;
			}
		}
		return false;
	}

	/**
	 * mode is passed through unchecked, so the platform's own handling of unknown values applies.
	 */
	public void setCacheMode(int mode) {
		settings.setCacheMode(mode);
	}

    public synchronized void setFantasyFontFamily(String font) {
        settings.setFantasyFontFamily(font);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    public boolean getLoadWithOverviewMode() {
        return settings.getLoadWithOverviewMode();
    }

    public synchronized void setDatabasePath(String databasePath) {
        settings.setDatabasePath(databasePath);        
    }

    public void setSaveFormData(boolean save) {
        settings.setSaveFormData(save);                
    }

    public boolean getSaveFormData() {
        return settings.getSaveFormData();
    }

    public synchronized void setGeolocationDatabasePath(String databasePath) {
        settings.setGeolocationDatabasePath(databasePath);
    }

    public void setSavePassword(boolean save) {
        settings.setSavePassword(save);
    }

    public boolean getSavePassword() {
        return settings.getSavePassword();
    }

    @Override
    public int hashCode() {
        // Consistent with equals: wrappers equal by identity of settings share that object's hash
        // code. This requires settings to be non-null.
        return settings.hashCode();
    }

    public synchronized TextSize getTextSize() {
        return settings.getTextSize();
    }

    public synchronized void setAppCachePath(String appCachePath) {
        settings.setAppCachePath(appCachePath);
    }

    public void setLightTouchEnabled(boolean enabled) {
        settings.setLightTouchEnabled(enabled);
    }

    public ZoomDensity getDefaultZoom() {
        return settings.getDefaultZoom();
    }

    public synchronized void setDefaultTextEncodingName(String encoding) {
        settings.setDefaultTextEncodingName(encoding);
    }

    /**
     * setUseWideViewPort and getUseWideViewPort share the wrapper lock, so a read made through
     * this wrapper sees any write made earlier through it.
     */
    public synchronized void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    /**
     * Replaces the user agent the platform sends; getUserAgentString reads it back under the same
     * lock.
     */
    public synchronized void setUserAgentString(String ua) {
        settings.setUserAgentString(ua);
    }

    public synchronized void setSupportMultipleWindows(boolean support) {
        settings.setSupportMultipleWindows(support);
    }

    public boolean getLightTouchEnabled() {
        return settings.getLightTouchEnabled();
    }

    public synchronized void setLoadsImagesAutomatically(boolean flag) {
        settings.setLoadsImagesAutomatically(flag);
    }

    public synchronized boolean getUseWideViewPort() {
        return settings.getUseWideViewPort();
    }

    public synchronized void setBlockNetworkImage(boolean flag) {
        settings.setBlockNetworkImage(flag);
    }

    public synchronized boolean getSupportMultipleWindows() {
        return settings.supportMultipleWindows();
    }

    public synchronized LayoutAlgorithm getLayoutAlgorithm() {
        return settings.getLayoutAlgorithm();
    }

    public synchronized void setBlockNetworkLoads(boolean flag) {
        settings.setBlockNetworkLoads(flag);
    }

    public synchronized String getStandardFontFamily() {
        return settings.getStandardFontFamily();
    }

    public synchronized void setJavaScriptEnabled(boolean flag) {
        settings.setJavaScriptEnabled(flag);
    }

    public synchronized String getFixedFontFamily() {
        return settings.getFixedFontFamily();
    }

    public synchronized void setAppCacheEnabled(boolean flag) {
        settings.setAppCacheEnabled(flag);
    }

    public synchronized String getSansSerifFontFamily() {
        return settings.getSansSerifFontFamily();
    }

    public synchronized void setDatabaseEnabled(boolean flag) {
        settings.setDatabaseEnabled(flag);
    }

    public synchronized String getSerifFontFamily() {
        return settings.getSerifFontFamily();
    }

    public synchronized void setDomStorageEnabled(boolean flag) {
        settings.setDomStorageEnabled(flag);
    }

    public synchronized String getCursiveFontFamily() {
        return settings.getCursiveFontFamily();
    }

    public synchronized void setGeolocationEnabled(boolean flag) {
        settings.setGeolocationEnabled(flag);
    }

    public synchronized String getFantasyFontFamily() {
        return settings.getFantasyFontFamily();
    }

    public synchronized void setJavaScriptCanOpenWindowsAutomatically(
            boolean flag) {
        settings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public synchronized int getMinimumFontSize() {
        return settings.getMinimumFontSize();
    }

    public void setNeedInitialFocus(boolean flag) {
        settings.setNeedInitialFocus(flag);
    }

    public synchronized int getMinimumLogicalFontSize() {
        return settings.getMinimumLogicalFontSize();
    }

    public synchronized int getDefaultFontSize() {
        return settings.getDefaultFontSize();
    }

    public synchronized int getDefaultFixedFontSize() {
        return settings.getDefaultFixedFontSize();
    }

    public synchronized boolean getLoadsImagesAutomatically() {
        return settings.getLoadsImagesAutomatically();
    }

    /**
     * Like the other getters here, reads the same platform flag its setter writes, under the
     * wrapper lock.
     */
    public synchronized boolean getBlockNetworkImage() {
        return settings.getBlockNetworkImage();
    }

}
