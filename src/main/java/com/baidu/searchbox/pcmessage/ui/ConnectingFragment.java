/*
 * Shows a spinning progress image and, as soon as its view is created, sends the session-start
 * request through MessageSender with itself as the listener. onSuccess parses the JSON reply. On
 * error_code 0 it stores the session id, token and connected flag in PCMessageConfig and opens the
 * connect-success activity. On 403 and 406 it drops any recorded connection; 406 selects the
 * server-error screen, and every other failure selects the network-disconnected screen. onStatus
 * shows the disconnected screen only when no connection is recorded. PCMessageConfig's static
 * connected flag is the state shared with the rest of the feature, and it decides which exit path
 * runs.
 */
package com.baidu.searchbox.pcmessage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.pcmessage.PCMessageConnectSuccessActivity;
import com.baidu.searchbox.pcmessage.config.PCMessageConfig;
import com.baidu.searchbox.pcmessage.config.PCMessageConstants;
import com.baidu.searchbox.pcmessage.net.MessageSender;
import com.baidu.searchbox.pcmessage.net.RequestListener;
import com.baidu.searchbox.pcmessage.net.RequestListener.Status;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox_zte.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接中
 *
 */
public class ConnectingFragment extends Fragment implements RequestListener {
    private final static String TAG = ConnectingFragment.class.getName();
    /**
     * The "& true" leaves debugEnabled unchanged, so debug logging follows PCMessageConstants
     * alone.
     */
    private final static boolean isDebug = PCMessageConstants.debugEnabled & true;
    
    /**
     * 容器页面
     */
    private FragmentActivity activity;

    /**
     * 进度条图片实例
     */
    private ImageView refreshImage;

    /**
     * 连接建立标识
     */
    private String sessionId = "";

    /**
     * Fragments need a public no-argument constructor.
     */
    public ConnectingFragment() {
    }

    /**
     * 构造函数
     */
    public ConnectingFragment(String sessionId) {
        // The session id is the single argument the factory passes for Connecting; on success it
        // is stored as the connect key.
        this.sessionId = sessionId;
    }
    
    @Override
    public void onStatus(Status status, String error) {
        // Every status callback is logged under the same event code that onSuccess uses for
        // non-zero error codes.
        StatisticsLogger.logEvent(activity, "014002");
        
        /*
         * 如果已经被kill了，那么就显示网络断开页面
         */
        if(PCMessageConfig.isConnected() == false) {
            // This runs only when no connection is recorded. If PCMessageConfig still reports
            // connected, the status is only logged.
            Fragment fragment = PCMessageFragmentFactory.getInstance().
                    createFragment(PCMessageFragmentFactory.Type.NetDisConnect.ordinal());
            /*
             * 显示网络断开页面
             */
            if(fragment != null) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.pcmessage_fragment, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                transaction.commit();
            } else {
                /*
                 * 退出容器页面
                 */
                activity.finish();
            }
        }
    }
    
    @Override
    public void onSuccess(String response) {
        
        // connected means this reply established a new session. type is the fallback screen:
        // NetDisConnect unless a 406 switches it to ServerError. Both are read after the try
        // block.
        boolean connected = false;
        
        int type = PCMessageFragmentFactory.Type.NetDisConnect.ordinal();
        
        try {
            // Malformed JSON, or a missing error_code, data or token, throws JSONException. That
            // skips the rest of the try block, including the statistics, and leaves connected
            // false.
            JSONObject jsonObject = new JSONObject(response);
            
            /**
             * 获取连接状态标识
             */
            int errorCode = jsonObject.getInt("error_code");
            
            if (isDebug) Log.d(TAG, "connect errorCode is " + errorCode);
            
            // Traces: {"error_code":0,"data":{"token":"t"}} sets connected and opens the success
            // activity. {"error_code":406} shows ServerError. {"error_code":500} matches no branch
            // and shows NetDisConnect, unless a connection is still recorded.
            if(errorCode == 0) {
                /*
                 * 如果已经连接了一个PC，那么先kill这个连接，然后再建立新的连接
                 */
                if(PCMessageConfig.isConnected()) {
                    
                    // The old session is shut down with a callback that does nothing, so the new
                    // session is recorded without waiting for the shutdown result. This runs
                    // before setConnectKey below replaces the stored key.
                    MessageSender sender = new MessageSender(activity, new ConnectingCallback(this));
                    
                    /**
                     * kill connectKey对应的连接
                     */
                    sender.send(PCMessageConfig.getInstance(activity).getSessionShutdownUrl());
                }
                
                /**
                 * 获取连接token
                 */
                JSONObject data = jsonObject.getJSONObject("data");
                String token = data.getString("token");
                
                /**
                 * 存储connectKey、token和connected，便于最终传递
                 */
                PCMessageConfig.setConnectKey(this.sessionId);
                PCMessageConfig.setToken(token);
                // From here on isConnected() is true, and the finally block reads it together with
                // the local connected flag.
                PCMessageConfig.setConnected(true);
                
                /**
                 * 设置连接成功标识，便于最终打开连接成功页面
                 */
                connected = true;
                
            } else if(errorCode == 403) {
                /*
                 * 如果本端kill掉连接则不设置connected=true，如果本端没有设置connected也不需要处理
                 */
                if(PCMessageConfig.isConnected()) {
                    // 403 only tears down a connection that is already recorded. type stays
                    // NetDisConnect.
                    PCMessageConfig.getInstance(activity).disconnect(false);
                }
            } else if(errorCode == 406) {
                /*
                 * 如果本端已经设置为connected，那么需要处理
                 */
                if(PCMessageConfig.isConnected()) {
                    PCMessageConfig.getInstance(activity).disconnect(false);
                }
                // 406 selects the ServerError screen, which the factory builds as CardData.
                type = PCMessageFragmentFactory.Type.ServerError.ordinal();
            }
            
            /**
             * 根据连接结果记录统计
             */
            if(errorCode == 0) {
                // 014001 is logged only for error_code 0; every other parsed code logs 014002.
                StatisticsLogger.logEvent(activity, "014001");
            } else {
                StatisticsLogger.logEvent(activity, "014002");
            }
            
        } catch (JSONException e) {
            if (isDebug) {
                e.printStackTrace();
            }
        } finally {
        
            // The finally block runs after both normal completion and JSONException. If a
            // connection is recorded but this reply did not create it, for example a parse failure
            // while an older session is recorded, it opens the success activity without finishing
            // the container. It then returns, skipping the screen replacement below. Returning
            // from finally also discards any unchecked exception thrown in the try block.
            if(PCMessageConfig.isConnected() && !connected) {
                /*
                 * 跳转已连接页面
                 */
                Intent intent = new Intent(activity, PCMessageConnectSuccessActivity.class);
                intent.setPackage(activity.getPackageName());
                activity.startActivity(intent);
                return;
            }
        }

        /**
         * 打开连接成功页面并关闭容器页面
         */
        if(connected) {
            // For a new session the success activity starts with FLAG_ACTIVITY_NEW_TASK and the
            // container is finished, unlike the finally path, which leaves the container open.
            Intent intent = new Intent(activity, PCMessageConnectSuccessActivity.class);
            intent.setPackage(activity.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.finish();
        } else {
            /**
             * 创建相应的页面并显示
             */
            Fragment fragment = PCMessageFragmentFactory.getInstance().createFragment(type);
            
            /*
             * 显示相应的页面
             */
            if(fragment != null) {
                // type is NetDisConnect or ServerError here; the factory builds both without
                // arguments.
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.pcmessage_fragment, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                transaction.commit();
            } else {
                /*
                 * 退出容器页面
                 */
                activity.finish();
            }
        }
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires a FragmentActivity host, because the reply handlers call
        // getSupportFragmentManager.
        this.activity = (FragmentActivity) activity;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            /**
             * 连接中视图布局
             */
            view = inflater.inflate(R.layout.pcmessage_connecting, null);

            /**
             * 获取进度条图片的实例
             */
            refreshImage = (ImageView) view.findViewById(R.id.pcmessage_connect_refresh);

            /**
             * 为进度条设置动画
             */
            AnimationSet rotateAnimation = (AnimationSet) AnimationUtils.loadAnimation(activity,
                    R.anim.pcmessage_connect_refresh);
            // The animation is attached and then started so the image keeps spinning while the
            // request is pending.
            refreshImage.setAnimation(rotateAnimation);

            /**
             * 启动动画
             */
            rotateAnimation.start();
            
            /**
             * 发送连接PC端建立请求
             */
            MessageSender sender = new MessageSender(activity, this);
            // The request is sent each time the view is created. The reply comes back through
            // onStatus or onSuccess, which rely on the activity captured in onAttach.
            sender.send(PCMessageConfig.getInstance(activity).getSessionStartUrl());
        } catch (InflateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
