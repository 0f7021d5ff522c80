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
    private int fragmentKey = PCMessageFragmentFactory.Type.ConnectConfirm.ordinal();
    private String passportId = null;
    
    private void checkUpgrade() {
        this.backButton = (ImageView) findViewById(R.id.pcmessage_main_back);
        this.backButton.setOnClickListener(this);
        PCMessageFragmentFactory instance = PCMessageFragmentFactory.getInstance();
        String[] strArr = new String[2];
        strArr[0] = this.barcodeResult;
        strArr[1] = this.passportId;
        Fragment createFragmentWithArgs = instance.createFragmentWithArgs(this.fragmentKey, strArr);
        if (createFragmentWithArgs != null) {
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.replace(R.id.pcmessage_fragment, createFragmentWithArgs, "plain text");
            beginTransaction.setTransition(0);
            beginTransaction.commit();
            return;
        }
        finish();
    }
    
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(67108864);
        startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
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
            checkUpgrade();
        }
    }
}
