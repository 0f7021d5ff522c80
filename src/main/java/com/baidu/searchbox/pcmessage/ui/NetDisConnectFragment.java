/*
 * Failure screen with retry and cancel buttons that share one click listener. Retry opens the
 * barcode scanner activity and finishes the container; cancel only finishes the container.
 * ConnectConfirmFragment and ConnectingFragment show it through the factory when the network is
 * down or the connection attempt fails. The container is captured in onAttach, which must run
 * before any click.
 */
package com.baidu.searchbox.pcmessage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.searchbox.BarcodeScanner;
import com.baidu.searchbox_zte.R;

/**
 * 网络断开页面
 *
 */
public class NetDisConnectFragment extends Fragment implements OnClickListener {

    /**
     * 容器页面
     */
    private FragmentActivity activity;
    
    /**
     * 重试按钮
     */
    private Button retryButton;
    
    /**
     * 取消按钮
     */
    private Button cancelButton;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires a FragmentActivity host; any other Activity host throws
        // ClassCastException.
        this.activity = (FragmentActivity) activity;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.pcmessage_retry_button:
            /**
             * 响应重试按钮，退出容器页面，启动扫一扫页面
             */
            Intent intent = new Intent(activity, BarcodeScanner.class);
            intent.setPackage(activity.getPackageName());
            // With FLAG_ACTIVITY_CLEAR_TOP, if the scanner is already in the task, the activities
            // above it are cleared and it is brought forward instead of a second copy being
            // stacked. The container is finished right after.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
            break;
        case R.id.pcmessage_fail_cancel_button:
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
        // Exceptions are only printed. The partly built view, or null if inflation failed, is
        // still returned.
        try {
            /**
             * 连接失败视图布局
             */
            view = inflater.inflate(R.layout.pcmessage_connect_fail, null);
            
            /**
             * 获取重试按钮实例
             */
            retryButton = (Button) view.findViewById(R.id.pcmessage_retry_button);
            
            /**
             * 获取取消按钮实例
             */
            cancelButton = (Button) view.findViewById(R.id.pcmessage_fail_cancel_button);
            
            /**
             * 为重试按钮设置点击监听
             */
            retryButton.setOnClickListener(this);
            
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
