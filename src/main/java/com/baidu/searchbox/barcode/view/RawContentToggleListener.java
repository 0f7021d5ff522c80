/*
 * Toggles a raw-content view inside the contact fragment's activity. On show, the view is filled
 * with the fragment's rawResult and then scrolled to the bottom; on hide, the view is collapsed
 * with GONE so it takes no space.
 */
package com.baidu.searchbox.barcode.view;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import com.baidu.searchbox_zte.R;

class RawContentToggleListener implements View.OnClickListener {
    
    final ContactResultFragment owner;
    
    RawContentToggleListener(ContactResultFragment ownerParam) {
        this.owner = ownerParam;
    }
    
    @Override
    public void onClick(View v) {
        Activity activity = owner.getActivity();
        if (activity != null) {
            // The view is found in the whole activity hierarchy rather than in the fragment's own
            // view, and the cast requires it to be an EditText.
            EditText rawContent = (EditText) activity
                    .findViewById(R.id.raw_content);
            if (rawContent.getVisibility() != View.VISIBLE) {
                rawContent.setVisibility(View.VISIBLE);
                // The text is set again on every show, so it reflects the current rawResult.
                rawContent.setText(owner.rawResult);
                
                if (Build.VERSION.SDK_INT >= 11) {
                    rawContent.setTextIsSelectable(true);
                }
                
                // Scrolling is posted to run on a later pass of the UI thread, after this
                // visibility change has been applied.
                rawContent.post(new ScrollToBottomRunnable(this));
            } else {
                rawContent.setVisibility(View.GONE);
            }
        }
    }
}
