/*
 * Shows a confirmation screen naming the PC device and waits for one of two buttons, both handled
 * by a single click listener. Connect first asks ConnectManager whether the network is up. If it
 * is, the screen is replaced with a connecting screen built by PCMessageFragmentFactory from the
 * stored token; if not, it is replaced with a network-disconnected screen. Cancel finishes the
 * container activity, which is also what happens when the factory returns null. The container is
 * captured in onAttach and used by every click path, so clicks only work once the fragment is
 * attached.
 */
package com.baidu.searchbox.pcmessage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.android.common.net.ConnectManager;
import com.baidu.searchbox_zte.R;

/**
 * 连接确认页面
 *
 */
public class ConnectConfirmFragment extends Fragment implements OnClickListener {
    /**
     * 容器页面
     */
    private FragmentActivity activity;
    
    /**
     * 待连接的PC设备名称
     */
    private String deviceName = "";
    
    /**
     * 连接token
     */
    private String connectToken = "";
    
    /**
     * 连接确认提示
     */
    private TextView connectionText;
    
    /**
     * 连接按钮
     */
    private Button connectButton;
    
    /**
     * 取消按钮
     */
    private Button cancelButton;
    
    /**
     * Fragments need a public no-argument constructor.
     */
    public ConnectConfirmFragment() {
    }

    /**
     * 构造函数
     * @param name 待连接的设备名称
     */
    public ConnectConfirmFragment(String name, String token) {
        // Name and token are set only here; the no-argument constructor leaves both as empty
        // strings. In that case the prompt shows an empty device name and the connecting screen
        // receives an empty token.
        this.deviceName = name;
        this.connectToken = token;
    }
    
    /**
     * 启动连接
     */
    private void startConnect() {
        /**
         * 检查网络
         */
        if(ConnectManager.isNetworkConnected(activity) == true) {
            /**
             * 网络连接，那么继续
             */
            Fragment fragment = PCMessageFragmentFactory.getInstance().
                    createFragmentWithArgs(PCMessageFragmentFactory.Type.Connecting.ordinal(), new String[]{connectToken});
            
            /*
             * 显示连接中页面
             */
            if(fragment != null) {
                // Replace removes this confirm screen from the pcmessage_fragment container. No
                // back stack entry is added, so Back does not return to it.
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
        } else {
            /**
             * 网络不可达
             */
            Fragment fragment = PCMessageFragmentFactory.getInstance().
                    createFragment(PCMessageFragmentFactory.Type.NetDisConnect.ordinal());
            /*
             * 显示网络断开页面
             */
            if(fragment != null) {
                // Same replacement pattern as above. NetDisConnect is built through
                // createFragment, which passes null args, because that type needs no data.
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
        // The cast requires a FragmentActivity host, since startConnect calls
        // getSupportFragmentManager. Any other Activity host throws ClassCastException here.
        this.activity = (FragmentActivity) activity;
    }
    
    @Override
    public void onClick(View v) {
        // Both buttons wired in onCreateView share this listener, so the view id decides the
        // action. Other ids are ignored.
        switch (v.getId()) {
        case R.id.pcmessage_connect_button:
            /**
             * 响应连接按钮
             */
            startConnect();
            break;
        case R.id.pcmessage_confirm_cancel_button:
            /**
             * 响应取消按钮，退出容器页面
             */
            activity.finish();
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Any exception during inflation or wiring is only printed. The view built so far is still
        // returned: null if inflation failed, or a view whose buttons may lack listeners if a
        // lookup failed.
        try {
            /**
             * 连接确认视图布局
             */
            view = inflater.inflate(R.layout.pcmessage_connect_confirm, null);
            
            /**
             * 获取连接提示实例
             */
            connectionText = (TextView) view.findViewById(R.id.pcmessageConnectConfirmText2);
            
            /**
             * 设置连接提示文字
             */
            connectionText.setText(getString(R.string.pcmessage_connect_confirm_text2, deviceName));
            
            /**
             * 获取连接按钮实例
             */
            connectButton = (Button) view.findViewById(R.id.pcmessage_connect_button);
            
            /**
             * 获取取消按钮实例
             */
            cancelButton = (Button) view.findViewById(R.id.pcmessage_confirm_cancel_button);
            
            /**
             * 为连接按钮设置点击监听
             */
            connectButton.setOnClickListener(this);
            
            /**
             * 为取消按钮设置点击监听
             */
            cancelButton.setOnClickListener(this);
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
