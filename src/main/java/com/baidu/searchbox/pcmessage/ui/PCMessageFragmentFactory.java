/*
 * Maps a Type ordinal plus optional string arguments to a new fragment; callers pass
 * Type.X.ordinal() rather than the enum itself. A lazily created shared instance is returned by
 * the synchronized getInstance, although the public constructor also allows separate instances.
 */
package com.baidu.searchbox.pcmessage.ui;

import android.support.v4.app.Fragment;

/**
 * 负责各种Fragment的创建
 * 包括：
 * 1.连接确认ConnectConfirmFragment
 * 2.连接中ConnectingFragment
 * 3.网络断开NetDisConnectFragment
 * 4.服务端异常CardData
 *
 */
public class PCMessageFragmentFactory {

    /**
     * Fragment的创建也使用单例模式
     */
    private static PCMessageFragmentFactory instance = null;

    /**
     * Fragment种类的定义，主要是为了和Fragment的创建函数的type对应
     *
     */
    public enum Type {
        /*
         * 连接确认页面
         */
        ConnectConfirm,
        /*
         * 连接中页面
         */
        Connecting,
        /*
         * 连接成功页面
         */
        ConnectSuccess,
        /*
         * 网络断开页面
         */
        NetDisConnect,
        /*
         * 服务端异常页面
         */
        ServerError,
    }

    /**
     * 获取单例
     */
    public static synchronized PCMessageFragmentFactory getInstance() {
        if(instance == null) {
            instance = new PCMessageFragmentFactory();
        }
        return instance;
    }

    /**
     * 构造函数
     */
    public PCMessageFragmentFactory() {
    }

    /**
     * 创建Fragment，不带数据
     */
    public Fragment createFragment(int type) {
        // With null args, ConnectConfirm and Connecting always yield null, because both require
        // arguments.
        return createFragmentWithArgs(type, null);
    }

    /**
     * 创建Fragment，带指定数据数据
     */
    public Fragment createFragmentWithArgs(int type, String[] args) {
        Fragment fragment = null;
        if(type == Type.ConnectConfirm.ordinal()) {
            // Argument counts must match exactly: ConnectConfirm takes [name, token] and
            // Connecting takes [token]. Any other count returns null, which callers handle by
            // finishing the container.
            if (args != null && args.length == 2) {
                fragment = new ConnectConfirmFragment(args[0], args[1]);
            }
        } else if(type == Type.Connecting.ordinal()) {
            if (args != null && args.length == 1) {
                fragment = new ConnectingFragment(args[0]);
            }
        } else if(type == Type.NetDisConnect.ordinal()) {
            fragment = new NetDisConnectFragment();
        } else if (type == Type.ServerError.ordinal()) {
            // ServerError maps to CardData. ConnectSuccess has no branch, so it returns null.
            fragment = new CardData();
        }
        
        return fragment;
    }
}
