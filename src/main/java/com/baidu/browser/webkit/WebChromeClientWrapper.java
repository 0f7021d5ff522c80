/*
 * Base class that app code extends to receive page chrome events, such as titles, dialogs, custom
 * views, geolocation and storage quotas, from whichever of two engine adapters is active. The
 * constructor builds one adapter, zeus or sys, and hands it this wrapper; getTarget exposes that
 * adapter. The obtain methods convert platform objects into the wrapper types the hooks accept.
 * Each remembers its last wrapper in a soft reference and reuses it only while it still fits the
 * incoming object. The hooks themselves have empty bodies or fixed defaults.
 */
package com.baidu.browser.webkit;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.baidu.browser.webkit.sys.BdSysWebChromeClient;
import com.baidu.browser.webkit.zeus.BdWebChromeClientAdapter;

import java.lang.ref.SoftReference;
import java.util.Objects;

public class WebChromeClientWrapper {
    /**
     * Exactly one of sysClient and zeusClient is non-null after construction; getTarget, equals
     * and hashCode depend on that.
     */
    private BdSysWebChromeClient sysClient;
    private BdWebChromeClientAdapter zeusClient;
    /**
     * One single-entry cache per wrapped type. The collector may clear any of them, and a cleared
     * or mismatched entry just means a new wrapper is built.
     */
    private SoftReference viewCache;
    private SoftReference<CustomViewCallbackWrapper> customViewCache;
    private SoftReference jsResultCache;
    private SoftReference jsPromptCache;
    private SoftReference<QuotaUpdaterWrapper> quotaCache;
    private SoftReference geolocationCache;
    private SoftReference consoleCache;
    private SoftReference<ValueCallbackWrapper> valueCallbackCache;
    private SoftReference<ValueCallbackWrapper> fileChooserCache;
    
    public WebChromeClientWrapper() {
        // The engine is chosen once here; changing the manager's setting later does not switch an
        // existing wrapper.
        if (BdWebViewManager.getInstance().isZeusEnabled()) {
            zeusClient = new BdWebChromeClientAdapter(this);
        } else {
            sysClient = new BdSysWebChromeClient(this);
        }
    }
    
    public Object getTarget() {
        if (zeusClient != null) {
            return zeusClient;
        } else {
            return sysClient;
        }
    }
    
    public boolean isJsEnabled() {
        return true;
    }
    
    /**
     * From here on, hooks do nothing or return fixed values until a subclass overrides them.
     */
    public void onProgressChanged(BdWebView view, int newProgress) {
        
    }
    
    public void onReceivedTitle(BdWebView view, String title) {
        
    }
    
    public void onReceivedIcon(BdWebView view, Bitmap bitmap) {
        
    }
    
    public void onReceivedTouchIconUrl(BdWebView view, String url, boolean precomposed) {
        
    }
    
    public Bitmap getDefaultVideoPoster() {
        return null;
    }
    
    public View getVideoLoadingProgressView() {
        return null;
    }
    
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallbackWrapper callback) {
        
    }
    
    public void onShowCustomViewDefault(View view, CustomViewCallbackWrapper callback) {
        
    }
    
    public void onHideCustomView() {
        
    }
    
    public boolean onCreateWindow(BdWebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }
    
    public void onRequestFocus(BdWebView view) {
        
    }
    
    public void onCloseWindow(BdWebView window) {
        
    }
    
    public boolean onJsAlert(BdWebView view, String url, String message, JsResultWrapper result) {
        return false;
    }
    
    public boolean onJsConfirm(BdWebView view, String url, String message, JsResultWrapper result) {
        return false;
    }
    
    public boolean onJsPrompt(BdWebView view, String url, String message, String defaultValue,
            JsPromptResultWrapper result) {
        return false;
    }
    
    public boolean onJsBeforeUnload(BdWebView view, String url, String message,
            JsResultWrapper result) {
        return false;
    }
    
    public boolean onConsoleMessage(BdConsoleMessage consoleMessage) {
        return false;
    }
    
    public void onGeolocationPermissionsShowPrompt(String origin,
            GeolocationCallbackWrapper callback) {
        
    }
    
    public void onGeolocationPermissionsHidePrompt() {
        
    }
    
    public void getVisitedHistory(ValueCallbackWrapper callback) {
        
    }
    
    /**
     * The three overloads differ only in how many chooser details the engine supplies; none
     * delivers a value unless overridden, and an override answers through the wrapper's deliver.
     */
    public void openFileChooser(ValueCallbackWrapper uploadFile) {
        
    }
    
    public void openFileChooser(ValueCallbackWrapper uploadFiles, String acceptType) {
        
    }
    
    public void openFileChooser(ValueCallbackWrapper uploadFiles, String acceptType, String capture) {
        
    }
    
    /**
     * True lets the platform stop a script that runs too long.
     */
    public boolean onJsTimeout() {
        return true;
    }
    
    /**
     * Always answers the updater, granting 0, so the app cache gets no space. For example,
     * requiredStorage 5000000 still yields 0. A null updater throws.
     */
    public void onReachedMaxAppCacheSize(long estimatedSize, long currentQuota,
            QuotaUpdaterWrapper quotaUpdater) {
        quotaUpdater.updateQuota(0L);
    }
    
    /**
     * Re-grants currentQuota unchanged, so the database never grows. For example, 1048576 stays
     * 1048576 whatever estimatedSize asks for.
     */
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
            long estimatedSize, long totalUsedQuota, QuotaUpdaterWrapper quotaUpdater) {
        quotaUpdater.updateQuota(currentQuota);
    }
    
    /**
     * Two wrappers are equal only when they share the same adapter object, which means the same
     * instance, since each constructor builds its own adapter and the fields are private.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof WebChromeClientWrapper) {
            WebChromeClientWrapper otherWrapper = (WebChromeClientWrapper) other;
            return this.getTarget() == otherWrapper.getTarget();
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        if (zeusClient != null) {
            return zeusClient.hashCode();
        } else {
            return sysClient.hashCode();
        }
    }

    // Reuses the last wrapper while it still wraps the same view.
    public BdWebView obtainWebView(WebView view) {
        // isSameWebView decides reuse, so alternating between two views rebuilds every time: views
        // A, B, A produce three wrappers, while A, A, A produces one.
        BdWebView bdView = null;
        if (viewCache != null) {
            bdView = (BdWebView) viewCache.get();
        }
        if (bdView == null || !bdView.isSameWebView(view)) {
            bdView = new BdWebView(view);
            viewCache = new SoftReference(bdView);
        }
        return bdView;
    }
    
    
    /**
     * Kept apart from valueCallbackCache so a file chooser callback and one passed through
     * obtainValueCallback do not evict each other's wrapper; a shared cache would rebuild on every
     * switch between them.
     */
    public ValueCallbackWrapper obtainFileChooserCallback(ValueCallback callback) {
        ValueCallbackWrapper wrapper = null;
        if (fileChooserCache != null) {
            wrapper = fileChooserCache.get();
        }
        if (wrapper == null || !wrapper.matches(callback)) {
            wrapper = new ValueCallbackWrapper(callback);
            fileChooserCache = new SoftReference<ValueCallbackWrapper>(wrapper);
        }
        return wrapper;
    }
    
    /**
     * Same single-entry reuse as obtainFileChooserCallback, keyed on identity through
     * ValueCallbackWrapper.matches.
     */
    public ValueCallbackWrapper obtainValueCallback(ValueCallback callback) {
        ValueCallbackWrapper wrapper = null;
        if (valueCallbackCache != null) {
            wrapper = valueCallbackCache.get();
        }
        if (wrapper == null || !wrapper.matches(callback)) {
            wrapper = new ValueCallbackWrapper(callback);
            valueCallbackCache = new SoftReference<ValueCallbackWrapper>(wrapper);
        }
        return wrapper;
    }
    
    /**
     * Reuse is decided by BdConsoleMessage.matches against the incoming message; a miss replaces
     * the cached message.
     */
    public BdConsoleMessage obtainConsoleMessage(ConsoleMessage consoleMessage) {
        BdConsoleMessage message = null;
        if (consoleCache != null) {
            message = (BdConsoleMessage) consoleCache.get();
        }
        if (message == null || !message.matches(consoleMessage)) {
            message = new BdConsoleMessage(consoleMessage);
            consoleCache = new SoftReference(message);
        }
        return message;
    }
    
    /**
     * requireNonNull runs only when a new wrapper is built, so a null holder instance throws
     * NullPointerException on a cache miss but goes unnoticed on a hit.
     */
    public GeolocationCallbackWrapper obtainGeolocationCallback(GeolocationPermissions.Callback callback) {
        GeolocationCallbackWrapper wrapper = null;
        if (geolocationCache != null) {
            wrapper = (GeolocationCallbackWrapper) geolocationCache.get();
        }
        if (wrapper == null || !wrapper.isSameCallback(callback)) {
            wrapper = new GeolocationCallbackWrapper(Objects.requireNonNull(GeolocationPermissionsHolder.getInstance()), callback);
            geolocationCache = new SoftReference(wrapper);
        }
        return wrapper;
    }
    
    /**
     * Same pattern as obtainGeolocationCallback: WebStorageOwner.getInstance() is checked for null
     * only when the cache misses, and isSameUpdater decides reuse.
     */
    public QuotaUpdaterWrapper obtainQuotaUpdater(WebStorage.QuotaUpdater callback) {
        QuotaUpdaterWrapper wrapper = null;
        if (quotaCache != null) {
            wrapper = quotaCache.get();
        }
        if (wrapper == null || !wrapper.isSameUpdater(callback)) {
            wrapper = new QuotaUpdaterWrapper(Objects.requireNonNull(WebStorageOwner.getInstance()), callback);
            quotaCache = new SoftReference(wrapper);
        }
        return wrapper;
    }

    /**
     * Passes this client as owner, so the wrapper stays tied to the client that created it.
     */
    public CustomViewCallbackWrapper obtainCustomViewCallback(WebChromeClient.CustomViewCallback callback) {
        CustomViewCallbackWrapper wrapper = null;
        if (customViewCache != null) {
            wrapper = customViewCache.get();
        }
        if (wrapper == null || !wrapper.matches(callback)) {
            wrapper = new CustomViewCallbackWrapper(this, callback);
            customViewCache = new SoftReference(wrapper);
        }
        return wrapper;
    }
    
    /**
     * Identity match through JsResultWrapper.matches; a new dialog's result object replaces the
     * cache, so an alert followed by a confirm builds two wrappers.
     */
    public JsResultWrapper obtainJsResult(JsResult result) {
        JsResultWrapper wrapper = null;
        if (jsResultCache != null) {
            wrapper = (JsResultWrapper) jsResultCache.get();
        }
        if (wrapper == null || !wrapper.matches(result)) {
            wrapper = new JsResultWrapper(result);
            jsResultCache = new SoftReference(wrapper);
        }
        return wrapper;
    }

    /**
     * Cache kept separate from jsResultCache because prompt results need their own wrapper type.
     */
    public JsPromptResultWrapper obtainJsPromptResult(JsPromptResult result) {
        JsPromptResultWrapper wrapper = null;
        if (jsPromptCache != null) {
            wrapper = (JsPromptResultWrapper) jsPromptCache.get();
        }
        if (wrapper == null || !wrapper.matches(result)) {
            wrapper = new JsPromptResultWrapper(result);
            jsPromptCache = new SoftReference(wrapper);
        }
        return wrapper;
    }

    /**
     * Does nothing by default; the soft caches are not cleared here and are left to the collector.
     */
    public void onDestroy() {
    }
}
