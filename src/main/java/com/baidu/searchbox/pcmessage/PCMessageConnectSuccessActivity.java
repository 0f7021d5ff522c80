/*
 * Shows the connected screen for the PC message link and lets the user disconnect. onCreate checks
 * PCMessageConfig.isConnected(). When connected, it starts PCMessageConnectionService, cancels the
 * disconnect notification and uploads all contacts; otherwise it forwards to the barcode scanner
 * or MainActivity and finishes. Both branches then register a disconnect receiver and a
 * connectivity receiver, which onDestroy unregisters. The disconnect button ends the session in
 * the config and on the server, then reworks the same screen into a scan-again prompt.
 */
package com.baidu.searchbox.pcmessage;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.searchbox.BarcodeScanner;
import com.baidu.searchbox.BaseActivity;
import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.pcmessage.config.PCMessageConfig;
import com.baidu.searchbox.pcmessage.contacts.ContactsSync;
import com.baidu.searchbox.pcmessage.net.MessageSender;
import com.baidu.searchbox.pcmessage.net.RequestListener;
import com.baidu.searchbox_zte.R;

public class PCMessageConnectSuccessActivity extends BaseActivity implements View.OnClickListener, RequestListener {
    private ImageView backButton;
    ImageView connectTipImage;
    /**
     * Both receivers are handed this activity. They are registered in onCreate and unregistered in
     * onDestroy, and those calls must stay paired.
     */
    BroadcastReceiver connectivityReceiver = new ConnectivityChangeReceiver(this);
    BroadcastReceiver disconnectReceiver = new DisconnectReceiver(this);
    Button disconnectButton;
    TextView successText1;
    TextView successText2;
    /**
     * Starts as NONE and is reassigned in onCreate and when the user disconnects.
     */
    PCMessageConnectSuccessActivity$STATUS status = PCMessageConnectSuccessActivity$STATUS.NONE;

    /**
     * Replies to the shutdown request that disconnectSession sends arrive here and are ignored.
     */
    @Override
    public void onSuccess(String response) {
    }

    @Override
    public void onStatus(RequestListener.Status status, String msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcmessage_notification);
        this.disconnectButton = (Button) findViewById(R.id.pcmessage_notification_disconnect_button);
        this.backButton = (ImageView) findViewById(R.id.pcmessage_success_back);
        this.successText1 = (TextView) findViewById(R.id.pcmessageConnectSuccessText1);
        this.successText2 = (TextView) findViewById(R.id.pcmessageConnectSuccessText2);
        if (PCMessageConfig.isConnected()) {
            this.status = PCMessageConnectSuccessActivity$STATUS.SUCCESS;
            this.disconnectButton.setOnClickListener(this);
            this.backButton.setOnClickListener(this);
            getApplicationContext().startService(new Intent(getApplicationContext(), PCMessageConnectionService.class));
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Clears the disconnect notification now that a connection exists.
            notificationManager.cancel(R.id.pcmessage_disconnect_notification);
            ContactsSync.uploadAllContacts(this);
        } else {
            this.status = PCMessageConnectSuccessActivity$STATUS.FUNCTION_DISCONNECT;
            // The scan_barcode extra chooses where to send a user who is not connected: to the
            // scanner, after clearing the disconnect notification, or to the main screen.
            if (getIntent().getBooleanExtra("scan_barcode", false)) {
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(R.id.pcmessage_disconnect_notification);
                startActivity(new Intent(this, BarcodeScanner.class));
                finish();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
        // Runs even after finish() above, because finish only schedules the destroy. onDestroy
        // unregisters both receivers unconditionally and relies on these registrations having
        // happened, since unregistering an unknown receiver throws IllegalArgumentException.
        IntentFilter intentFilter = new IntentFilter();
        // The action string that disconnectReceiver listens for.
        intentFilter.addAction("com.baidu.searchbox.pcmessage.PCMessageConnectSuccessActivity.DisconnectFilter");
        registerReceiver(this.disconnectReceiver, intentFilter);
        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(this.connectivityReceiver, connectivityFilter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(this.disconnectReceiver);
        unregisterReceiver(this.connectivityReceiver);
        super.onDestroy();
    }

    private void disconnectSession() {
        // Marks the session as ended locally before sending the shutdown URL, with this activity
        // as the request listener.
        PCMessageConfig.getInstance(this).disconnect(false);
        new MessageSender(this, this).send(PCMessageConfig.getInstance(this).getSessionShutdownUrl());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pcmessage_success_back:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return;
            case R.id.pcmessage_notification_disconnect_button:
                // A tap while not connected falls through and does nothing.
                if (PCMessageConfig.isConnected()) {
                    disconnectSession();
                    StatisticsLogger.logEvent(this, "014004");
                    this.status = PCMessageConnectSuccessActivity$STATUS.FUNCTION_DISCONNECT;
                    // switch the screen to the "scan again" state
                    this.connectTipImage = (ImageView) findViewById(R.id.pcmessageConnectTipImage);
                    this.connectTipImage.setImageDrawable(getResources().getDrawable(R.drawable.pcmessage_connect_tel_fail));
                    this.successText2.setText(getResources().getString(R.string.pcmessage_scan_again));
                    this.successText1.setText("");
                    this.disconnectButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.pcmessage_blue_selector));
                    this.disconnectButton.setText(R.string.pcmessage_scan);
                    // From here on, taps on this button go to BarcodeScanClickListener instead of
                    // onClick, so this branch runs at most once per screen.
                    this.disconnectButton.setOnClickListener(new BarcodeScanClickListener(this));
                    return;
                }
                return;
            default:
                return;
        }
    }
}
