/*
 * Displays one decoded barcode passed in the launching intent as a DecodeResult under the "result"
 * extra. onCreate pulls the parsed result out, finishing at once when the intent or extra is
 * missing, then sets the title bar by result type and places a type-specific fragment from
 * ResultFragmentFactory into the layout. getResultFromIntent also stores the raw decoded text in
 * rawResult, so it must run before showResult, which hands both the parsed result and that text to
 * the fragment as arguments.
 */
package com.baidu.searchbox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.baidu.searchbox.barcode.DecodeResult;
import com.baidu.searchbox.barcode.result.ParsedResult;
import com.baidu.searchbox.barcode.result.ParsedResultType;
import com.baidu.searchbox.barcode.view.ResultFragment;
import com.baidu.searchbox.barcode.view.ResultFragmentFactory;
import com.baidu.searchbox_zte.R;

public class BarcodeResult extends BaseActivity {

    /**
     * Raw decoded text, written by getResultFromIntent and passed to the fragment as "raw_result".
     */
    private String rawResult;

    private ParsedResult getResultFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }

        DecodeResult barcode = (DecodeResult) intent.getSerializableExtra("result");
        if (barcode == null) {
            return null;
        }

        rawResult = barcode.getText();
        ParsedResult result = barcode.getParsedResult();

        return result;

    }

    /**
     * URI, ADDRESSBOOK and EMAIL_ADDRESS get their own titles; every other type, such as TEXT,
     * falls to the plain-text title. The left zone gets finish and touch listeners and the right
     * button is hidden.
     */
    private void updateTitle(ParsedResultType type) {
        TextView title = (TextView) findViewById(R.id.titlebar_mid_txt);
        switch (type) {
        case URI:
            title.setText(R.string.barcode_uri_result_title);
            break;
        case ADDRESSBOOK:
            title.setText(R.string.barcode_address_book_title);
            break;
        case EMAIL_ADDRESS:
            title.setText(R.string.barcode_email_result_title);
            break;
        default:
            title.setText(R.string.barcode_plaintext_title);
            break;
        }

        View back = findViewById(R.id.titlebar_left_zone);
        back.setOnClickListener(new BarcodeFinishListener(this));
        back.setOnTouchListener(new BarcodeTouchListener(this));
        View btn = findViewById(R.id.titlebar_right_btn);
        btn.setVisibility(View.GONE);

    }

    /**
     * A result type the factory returns no fragment for closes the activity instead of showing an
     * empty screen.
     */
    private void showResult(ParsedResult result) {
        if (result == null) {
            return;
        }
        ResultFragmentFactory fragmentFactroy = ResultFragmentFactory.getInstance();
        ResultFragment fragment = fragmentFactroy.createFragment(result);

        if (fragment == null) {
            finish();
            return;
        }

        FragmentManager fragManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragManager.beginTransaction();

        Bundle args = new Bundle();
        args.putSerializable("result", result);
        args.putString("raw_result", rawResult);

        fragment.setArguments(args);

        // Replaces whatever is in the fragment container, using the tag "plain text" for every
        // result type.
        transaction.replace(R.id.layout_for_fragment, fragment, "plain text");

        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.commit();

    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Transition animations are registered before super.onCreate.
        setExitTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_result_main);

        ParsedResult rst = getResultFromIntent(getIntent());
        if (rst == null) {
            finish();
            return;
        }
        updateTitle(rst.getType());
        showResult(rst);
    }

}
