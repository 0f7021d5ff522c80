package com.baidu.searchbox.pcmessage.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;

/**
 * 服务端异常页面: the page of a failed connection, telling of the server's error; retry scans
 * again, cancel leaves.
 */
public class CardData extends NetDisConnectFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            ((TextView) view.findViewById(R.id.pcmessage_fail_text)).setText(R.string.pcmessage_server_error);
        }
        return view;
    }
}
