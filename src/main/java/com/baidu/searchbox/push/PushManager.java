/*
 * Drives push registration: it binds the device to the push service, fetches an OAuth access token
 * when none is stored, and reports device, account and location parameters to servers. It also
 * turns push, statistics and another service back on after a waiting period. Network work goes
 * through PushRequestTask, which posts through PushHttpRequest and calls back into this manager
 * with the reply. A missing token makes bindPush start requestAccessToken; that task stores the
 * token and calls bindPush again, which then broadcasts the bind request. Ids, token, bind flag
 * and registration time live in PushSettings, which the broadcast receiver also uses.
 */
package com.baidu.searchbox.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.android.common.util.CommonParam;
import com.baidu.android.common.util.DeviceId;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushServiceReceiver;
import com.baidu.android.pushservice.util.Internal;
import com.baidu.searchbox.AppConfig;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.location.CoordinateFormatter;
import com.baidu.searchbox.location.LocationInfo;
import com.baidu.searchbox.location.LocationManager;
import com.baidu.searchbox.login.LoginManager;
import com.baidu.searchbox.login.LoginStateCallback;
import com.baidu.searchbox.net.Command;
import com.baidu.searchbox.net.CommandResult;
import com.baidu.searchbox.net.DataSet;
import com.baidu.searchbox.net.XmlCommandParser;
import com.baidu.searchbox.util.ActiveManager;
import com.baidu.searchbox.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParserException;

public final class PushManager {

    public static final String TAG = PushManager.class.getSimpleName();
    private static final boolean DEBUG = SearchBox.DEBUG;

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile PushManager sInstance = null;
    /**
     * Package-private so PushRequestTask can read it; it holds the application context, never the
     * context that was passed in.
     */
    Context mContext = null;
    
    /**
     * One listener per manager; checkBinding registers it with LoginManager each time it runs.
     */
    private LoginStateCallback mLoginListener = new PushLoginListener(this);

    private PushManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Creates the single instance lazily; only the context from the first call is used, and later
     * arguments are ignored once sInstance is set.
     */
    public static PushManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PushManager.class) {
                if (sInstance == null) {
                    sInstance = new PushManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Handles the type-1 reply from user-info registration by parsing the XML into commands and
     * checking every data item of each push_info command. An item whose user id is exactly "0"
     * makes it store the current login pass id and stamp the registration time, which restarts the
     * three-day timer in checkBinding. A parse error leaves commands null, so nothing is stored.
     */
    void handleRegisterResponse(String result) {
        ByteArrayInputStream in = new ByteArrayInputStream(result.getBytes());
        ArrayList<Command> commands = null;
        try {
            commands = XmlCommandParser.parse(in);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (commands != null) {
            for (Command command : commands) {
                if (TextUtils.equals(command.getName(), "push_info")) {
                    DataSet dataSet = command.getDataSet();
                    if (dataSet == null) {
                        // Returns from the whole method, not just this command, so any later
                        // commands are skipped when a push_info command has no data set.
                        return;
                    }
                    ArrayList<CommandResult> items = dataSet.getDataItems();
                    for (CommandResult commonResult : items) {
                        // Each item is cast to PushUserInfo; an item of another CommandResult type
                        // would throw ClassCastException here.
                        if (TextUtils.equals(((PushUserInfo) commonResult).getUserId(), "0")) {
                            PushSettings.setPassId(mContext, LoginManager.getInstance(mContext).getPassId());    
                            PushSettings.setRegisterUserInfoTime(mContext);
                        } 
                    }
                } 
            }
        }
    }

    /**
     * Collects the parameters for user-info registration. Ids and version strings are added only
     * when non-empty, so a failed package lookup just drops version_code and version_name. SDK
     * level and screen width, height and density are always sent. Returns null only if UTF-8 is
     * unsupported, and callers then skip the request.
     */
    private UrlEncodedFormEntity buildCommonParams(){
        String packageVersion = "";
        String packageVersionCode = "";
        PackageInfo packageInfo;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            packageVersion = packageInfo.versionName;
            packageVersionCode = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String cuid = CommonParam.getCUID(mContext);
        String imei = DeviceId.getIMEI(mContext);
        String channel_id = PushSettings.getChannelId(mContext);
        String user_id = PushSettings.getUserId(mContext);
        String pass_id = LoginManager.getInstance(mContext).getPassId();
        String sdkVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
        
        //获取高宽度及dpi密度
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        String width = String.valueOf(displayMetrics.widthPixels);
        String height = String.valueOf(displayMetrics.heightPixels);
        String densityDpi = String.valueOf(displayMetrics.densityDpi);
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        //提交cuid
        if (!TextUtils.isEmpty(cuid)){
            params.add(new BasicNameValuePair("cuid", cuid));
        }
        //提交user id
        if (!TextUtils.isEmpty(user_id)){
            params.add(new BasicNameValuePair("ch_uid", user_id));
        }
        //提交channel id
        if (!TextUtils.isEmpty(channel_id)){
            params.add(new BasicNameValuePair("ch_cid", channel_id));
        }
        
        //提交IMEI
        if (!TextUtils.isEmpty(imei)){
            params.add(new BasicNameValuePair("imei", imei));
        }
        
        //提交pass_id
        if(!TextUtils.isEmpty(pass_id)){
            params.add(new BasicNameValuePair("pass_id", pass_id));
        }
        
        //提交packageVersionCode
        if (!TextUtils.isEmpty(packageVersionCode)){
            params.add(new BasicNameValuePair("version_code", packageVersionCode));
        }
        
        //提交packageVersion
        if (!TextUtils.isEmpty(packageVersion)){
            params.add(new BasicNameValuePair("version_name", packageVersion));
        }
        
        //提交sdkVersion
        params.add(new BasicNameValuePair("sdk_version", sdkVersion));
        
        //提交width
        params.add(new BasicNameValuePair("mobile_width", width));
        
        //提交height
        params.add(new BasicNameValuePair("mobile_height", height));
        
        //提交densityDpi
        params.add(new BasicNameValuePair("mobile_density", densityDpi));
        
        UrlEncodedFormEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(params, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        return entity;
    }
    
    /**
     * Reads the push receiver's component state and enables the receiver if it is off. A lookup
     * failure leaves enabled false, so the receiver is enabled in that case too. DONT_KILL_APP
     * keeps the running process alive while the setting changes.
     */
    private void ensureReceiverEnabled(Context context) {
        boolean enabled = false;
        final ComponentName receiver = new ComponentName(context.getPackageName(),
                PushServiceReceiver.class.getName());

        try {
            ActivityInfo activityInfo = context.getPackageManager().getReceiverInfo(
                    receiver, 0);
            if (activityInfo != null) {
                enabled = activityInfo.enabled;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!enabled)
            context.getPackageManager().setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
    }
    
    private void enableBdService(Context context){
        Internal.enableBdServer(context.getApplicationContext());
    }

    /**
     * Binds when the bind flag is not set; otherwise it sends user info again once the last
     * registration is over three days old. Example: 3 * 24 * 3600 * 1000 = 259,200,000 ms, which
     * fits in an int. A stored time of 0 (never registered) is always older than that.
     */
    public void checkBinding(){
        LoginManager.getInstance(mContext).addLoginStateCallback(mLoginListener);
        
        if (!PushSettings.isBind(mContext)){
            bindPush();                    
        }else{
            //超过3天后更新user信息
            long last = PushSettings.getRegisterUserInfoTime(mContext);
            if (System.currentTimeMillis() - last > 3 * 24 * 3600 * 1000){
                PushManager.getInstance(mContext).registerUserInfo();
            }
        }
        
        
    }
    
    /**
     * Posts the location and account fields to the given URL on the caller's thread, because the
     * task is run directly rather than on a new thread. The task has type 2, so the server's reply
     * is not processed. Returns at once when the URL is empty or info is null.
     */
    public void uploadLocation(String url, LocationInfo info) {
        if (TextUtils.isEmpty(url) || info == null) {
            return;
        }

        String channel_id = PushSettings.getChannelId(mContext);
        String user_id = PushSettings.getUserId(mContext);
        String imei = DeviceId.getIMEI(mContext);
        String pass_id = LoginManager.getInstance(mContext).getPassId();
        // get packageVersionCode
        String packageVersionCode = "";
        PackageInfo packageInfo;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            packageVersionCode = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // 提交location info

        String crd = CoordinateFormatter.format(info.x) + "_"
                + CoordinateFormatter.format(info.y) + "_" + info.coordType;
        params.add(new BasicNameValuePair("crd", crd));

        // The address fields are added even when empty, unlike the ids below, which are sent only
        // when non-empty.
        params.add(new BasicNameValuePair("cc", info.cityCode));

        params.add(new BasicNameValuePair("city", info.city));

        params.add(new BasicNameValuePair("dist", info.district));

        params.add(new BasicNameValuePair("street", info.street));

        params.add(new BasicNameValuePair("addr", info.address));

        // Sent as "0" when LocationManager reports the location flag off, otherwise "1".
        String locationFlag = "1";
        LocationManager manager = LocationManager.getInstance(mContext);
        locationFlag = (manager.isLocationFlagOff() ? "0" : "1");
        params.add(new BasicNameValuePair("location_flag", locationFlag));

        // 提交user id
        if (!TextUtils.isEmpty(user_id)) {
            params.add(new BasicNameValuePair("ch_uid", user_id));
        }
        // 提交channel id
        if (!TextUtils.isEmpty(channel_id)) {
            params.add(new BasicNameValuePair("ch_cid", channel_id));
        }

        // 提交IMEI
        if (!TextUtils.isEmpty(imei)) {
            params.add(new BasicNameValuePair("imei", imei));
        }

        // 提交pass_id
        if (!TextUtils.isEmpty(pass_id)) {
            params.add(new BasicNameValuePair("pass_id", pass_id));
        }

        // 提交packageVersionCode
        if (!TextUtils.isEmpty(packageVersionCode)) {
            params.add(new BasicNameValuePair("version_code", packageVersionCode));
        }
        
        UrlEncodedFormEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(params, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (entity != null) {
            // The URL goes through three ActiveManager rewrites in this order before being
            // encoded; the flag call receives the output of processUrl.
            String ua = ActiveManager.getInstance(mContext).processUrl(url);
            ua = ActiveManager.getInstance(mContext).processUrlWithFlag(ua, false);
            String httpUrl = IoUtils.encodeUrl(ActiveManager.getInstance(mContext).processLocationUrl(ua));
            PushRequestTask req = new PushRequestTask(this, httpUrl, entity, 2);
            req.run();

        }
    }

    /**
     * With no stored token it starts the token request instead of binding. That request's task
     * calls bindPush again after saving the token, so the broadcast is only sent once a token
     * exists. The token is encrypted with PushConstants.rsaEncrypt, and the device model is sent
     * as the bind name.
     */
    public void bindPush() {
        if (DEBUG) {
            Log.i(TAG, "bind");
        }
        String accessToken = PushSettings.getPushAccessToken(mContext);
        
        if (TextUtils.isEmpty(accessToken)){
            //先获取accesstoken
            requestAccessToken();         
        }else{               
            Intent intent = Internal.createBdussInent(mContext);
            intent.putExtra("access_token", PushConstants.rsaEncrypt(accessToken));
            intent.putExtra("method", "method_bind");
            intent.putExtra("bind_name", android.os.Build.MODEL);
            intent.putExtra("bind_status", 0);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Applies only after activation. Each branch needs its own disabled check and at least 15 days
     * since the activation time: 15 * 24 * 3600 * 1000 = 1,296,000,000 ms, still within int range.
     * Re-enabling push also re-enables the receiver and sets statistics from the
     * join_user_experience_plan setting, which defaults to on.
     */
    public void resetIfExpired(Context context) {
        // re-enable the services once 15 days have passed since activation
        if (ActiveManager.getInstance(context).isActivated()) {
            long now = System.currentTimeMillis();
            long active = ActiveManager.getInstance(context).getActiveTime();
            if (Internal.isDisableService(context) && now - active >= 15 * 24 * 3600 * 1000) {
                enablePushService(context);
                ensureReceiverEnabled(context);
                SharedPreferences share = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
                // reopen whether is join statistics
                boolean isOpen = share.getBoolean("join_user_experience_plan", true);
                if (isOpen) {
                    enableStatistic(context);
                } else {
                    disableStatistic(context);
                }
            }
            
            if (Internal.isDisableBdServer(context) && now - active >= 15 * 24 * 3600 * 1000){
                enableBdService(context);
            }
        }
    }

    /**
     * Builds a client-credentials token request and posts it as a type-0 task on a new thread
     * named getAccessToken, so the caller does not block. PushRequestTask saves the token and
     * resumes binding when the reply parses.
     */
    public void requestAccessToken() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // 提交graph_type
        params.add(new BasicNameValuePair("grant_type", "client_credentials"));
        // 提交client_id
        params.add(new BasicNameValuePair("client_id", "YOUR_CLIENT_ID"));
        // 提交client_secret
        params.add(new BasicNameValuePair("client_secret", "YOUR_CLIENT_SECRET"));
        
        UrlEncodedFormEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(params, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        if (entity != null){
            String ua = ActiveManager.getInstance(mContext).processUrl("https://openapi.baidu.com/oauth/2.0/token");
            String serverCommandUrl = IoUtils.encodeUrl(ua);
            PushRequestTask req = new PushRequestTask(this, serverCommandUrl, entity, 0);
            
            Thread t = new Thread(req, "getAccessToken");
            t.start();
        }     
    }

    public boolean isServiceEnabled(Context context) {
        return !Internal.isDisableService(context);
    }

    /**
     * Sends the common parameters to AppConfig.pushUrl as a type-1 task on a new thread, and the
     * reply goes to handleRegisterResponse. Nothing is sent when the entity could not be built.
     */
    public void registerUserInfo(){
        UrlEncodedFormEntity entity = buildCommonParams();
        
        if (entity != null) {
            String ua = ActiveManager.getInstance(mContext).processUrl(AppConfig.pushUrl);
            String serverCommandUrl = IoUtils.encodeUrl(ua);
            PushRequestTask task = new PushRequestTask(this, serverCommandUrl, entity, 1);
            
            Thread t = new Thread(task, "registerUserInfo");
            t.start();
        }
    }
    
    public void enablePushService(Context context) {
        Internal.enablePushService(context.getApplicationContext());
    }
    
    /**
     * Sends the same request as registerUserInfo but runs it on the caller's thread, so the caller
     * blocks until all attempts (up to three) finish.
     */
    public void registerUserInfoSync(){
        UrlEncodedFormEntity entity = buildCommonParams();
        
        if (entity != null) {
            String ua = ActiveManager.getInstance(mContext).processUrl(AppConfig.pushUrl);
            String serverCommandUrl = IoUtils.encodeUrl(ua);
            PushRequestTask task = new PushRequestTask(this, serverCommandUrl, entity, 1);
            
            task.run();
        }
    }
    
    public void enableStatistic(Context context) {
        Internal.enableStatistic(context.getApplicationContext());
    }
    
    public void disableStatistic(Context context) {
        Internal.disableStatistic(context.getApplicationContext());
    }

    /**
     * Reports the same thing as isServiceEnabled: true unless the push service is disabled.
     */
    public boolean isRunning(Context context) {
        return isServiceEnabled(context);
    }

    /**
     * Joining or quitting the experience plan only toggles statistics; push itself is left
     * unchanged.
     */
    public void onJoinExperiencePlan(Context context) {
        enableStatistic(context);
    }

    public void onQuitExperiencePlan(Context context) {
        disableStatistic(context);
    }
}
