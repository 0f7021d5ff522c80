/*
 * Entry screen for a scanned connection request, opened with the result and passportid extras and
 * an optional fragmentKey. onCreate finishes at once when the result is empty. It jumps to
 * PCMessageConnectSuccessActivity when already connected with the same passport id. Otherwise it
 * asks PCMessageFragmentFactory for the fragment that fragmentKey selects, passes it the result
 * and passport id, and places it in the pcmessage_fragment container.
 */
package com.baidu.searchbox.pcmessage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.searchbox.BaseActivity;
import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox.pcmessage.config.PCMessageConfig;
import com.baidu.searchbox.pcmessage.ui.PCMessageFragmentFactory;
import com.baidu.searchbox_zte.R;

public class PCMessageConnectionActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private String barcodeResult = null;
    /**
     * Ordinal of a PCMessageFragmentFactory.Type; it stays ConnectConfirm unless the intent
     * supplies another value.
     */
    private int fragmentKey = PCMessageFragmentFactory.Type.ConnectConfirm.ordinal();
    private String passportId = null;
    
    private void showFragment() {
        this.backButton = (ImageView) findViewById(R.id.pcmessage_main_back);
        this.backButton.setOnClickListener(this);
        PCMessageFragmentFactory factory = PCMessageFragmentFactory.getInstance();
        // The argument order is fixed: the barcode result first, the passport id second.
        String[] args = new String[2];
        args[0] = this.barcodeResult;
        args[1] = this.passportId;
        Fragment fragment = factory.createFragmentWithArgs(this.fragmentKey, args);
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.pcmessage_fragment, fragment, "plain text");
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            transaction.commit();
            return;
        }
        // With no fragment there is nothing to display, so the activity closes.
        finish();
    }
    
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP closes the activities stacked above an existing MainActivity in the task, this
        // one included.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pcmessage_main);
        this.barcodeResult = getIntent().getStringExtra("result");
        this.passportId = getIntent().getStringExtra("passportid");
        this.fragmentKey = getIntent().getIntExtra("fragmentKey", PCMessageFragmentFactory.Type.ConnectConfirm.ordinal());
        if (TextUtils.isEmpty(this.barcodeResult)) {
            finish();
        } else if (PCMessageConfig.isConnected() && this.passportId.equals(PCMessageConfig.getConnectKey())) {
            startActivity(new Intent(this, PCMessageConnectSuccessActivity.class));
            finish();
        } else {
            showFragment();
        }
    }
}
