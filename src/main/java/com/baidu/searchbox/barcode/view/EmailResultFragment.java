package com.baidu.searchbox.barcode.view;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.searchbox.barcode.result.EmailIntentSender;
import com.baidu.searchbox.barcode.result.EmailParsedResult;
import com.baidu.searchbox.barcode.result.ParsedResult;
import com.baidu.searchbox_zte.R;

/**
 * Shows a scanned email address with send, copy and share actions. The result must be an
 * EmailParsedResult.
 */
public class EmailResultFragment extends ResultFragment {

    EmailIntentSender actionHelper;
    private Button sendButton;
    private View copyZone;
    private View shareZone;
    EditText contentText;

    /**
     * Fragments need a public no-argument constructor.
     */
    public EmailResultFragment() {
        super();
    }

    /**
     * Just call super class's constructor.
     */
    public EmailResultFragment(ParsedResult resultParam) {
        super(resultParam);
    }

    /**
     * Bind all click listeners to click elements
     */
    private void bindClickListeners() {
        // A view is null when inflation failed or the layout lacks that id. Such views are left
        // without listeners.
        if (this.sendButton != null) {
            sendButton.setOnClickListener(new EmailSendListener(this));
        }

        if (this.copyZone != null) {
            copyZone.setOnClickListener(new EmailCopyListener(this));
        }

        if (this.shareZone != null) {
            shareZone.setOnClickListener(new EmailBookmarkListener(this));
        }
    }

    /**
     * Opens an email with the parsed address, subject and body. Nothing happens without a result
     * or a helper.
     */
    final void sendEmail() {
        // The factory creates this fragment only for EMAIL_ADDRESS results. Any other result type
        // makes this cast throw ClassCastException.
        EmailParsedResult r = (EmailParsedResult) this.result;
        if (r != null && this.actionHelper != null) {
            this.actionHelper.sendEmail(r.getEmailAddress(), r.getSubject(),
                    r.getBody());
        }
    }

    /**
     * Called when this fragment is first attached to its activity. Init a
     * parsedResult-to-other converter. And get fragment argument.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Built after super.onAttach so that the result restored from the arguments is the one
        // passed in.
        actionHelper = new EmailIntentSender(activity, this.result);
    }

    /**
     * Called to do initial creation of a fragment. This is called after
     * onAttach(Activity) and before onCreateView(LayoutInflater, ViewGroup,
     * Bundle).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called to have the fragment instantiate its user interface view. This is
     * optional, and non-graphical fragments can return null. This will be
     * called between onCreate(Bundle) and
     * onActivityCreated(Bundle).onCreateView:Return the
     * View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = null;
        try {
            // With a null root the view is returned unattached, and attaching it is left to the
            // fragment manager.
            rootView = inflater.inflate(R.layout.barcode_email_address_result,
                    null);
            contentText = (EditText) rootView.findViewById(R.id.content);
            // A result of the wrong type throws here. The exception is caught below and leaves
            // only contentText set.
            EmailParsedResult parsedResult = (EmailParsedResult) this.result;
            String address = null;
            if (parsedResult != null) {
                address = parsedResult.getEmailAddress();
            }
            // Without an address, the layout's default text stays.
            if (address != null) {
                this.contentText.setText(address);
            }

            this.sendButton = (Button) rootView.findViewById(R.id.send_mail);

            this.copyZone = rootView.findViewById(R.id.copy_zone);

            this.shareZone = rootView.findViewById(R.id.share_zone);
            // setTextIsSelectable is available only from API level 11, so it is skipped on older
            // releases.
            if (Build.VERSION.SDK_INT >= 11) {
                this.contentText.setTextIsSelectable(true);
            }
        } catch (InflateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is called even after a failure. Fields that were never reached stay null and are
        // skipped.
        bindClickListeners();

        return rootView;
    }

    /**
     * This is called when the Fragment's Activity is ending.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called when the fragment is no longer resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called when the fragment is visible to the user and actively running.
     * This is generally tied to Activity.onResume() of the containing Activity.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
