package com.baidu.searchbox.barcode.view;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.searchbox.barcode.result.EmailIntentSender;
import com.baidu.searchbox.barcode.result.ParsedResult;
import com.baidu.searchbox.barcode.result.UriParsedResult;
import com.baidu.searchbox_zte.R;

/**
 * Shows a scanned URI with browse, copy and share actions. The result must be a UriParsedResult.
 */
public class UriResultFragment extends ResultFragment {

    EmailIntentSender actionHelper;
    private Button browseButton;
    private View copyZone;
    private View shareZone;
    EditText contentText;

    /**
     * Fragments need a public no-argument constructor.
     */
    public UriResultFragment() {
    }

    /**
     * Just call super class's constructor.
     */
    public UriResultFragment(ParsedResult resultParam) {
        super(resultParam);
    }

    /**
     * Bind all click listeners to click elements
     */
    private void bindClickListeners() {
        // Views missing after a failed inflation, or absent from the layout, are skipped.
        if (browseButton != null) {
            browseButton.setOnClickListener(new UriBrowseListener(this));
        }

        if (copyZone != null) {
            copyZone.setOnClickListener(new UriCopyListener(this));
        }

        if (shareZone != null) {
            shareZone.setOnClickListener(new UriBookmarkListener(this));

        }
    }

    /**
     * Browses the field's current text, so any edit the user made is what gets opened.
     */
    final void openUri() {
        FragmentActivity activity = getActivity();

        // Does nothing when detached, before onAttach, or before the view exists.
        if (actionHelper != null && activity != null && contentText != null
                && contentText.getText() != null) {
            actionHelper.browse(contentText.getText().toString());
        }
    }

    /**
     * Called when this fragment is first attached to its activity. Init a
     * parsedResult-to-other converter. And get fragment argument.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Created after super.onAttach so that it sees the result restored from the fragment
        // arguments.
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
            // With a null root the view is returned unattached, and the fragment manager attaches
            // it.
            rootView = inflater.inflate(R.layout.barcode_uri_result, null);

            contentText = (EditText) rootView.findViewById(R.id.content);
            String uri = null;
            // A result of another type throws here. The exception is caught below and leaves only
            // contentText set.
            UriParsedResult parsedResult = (UriParsedResult) this.result;
            if (parsedResult != null) {
                uri = parsedResult.getUri();
            }
            if (uri != null) {
                contentText.setText(uri);
            }

            browseButton = (Button) rootView.findViewById(R.id.browse);

            copyZone = rootView.findViewById(R.id.copy_zone);

            shareZone = rootView.findViewById(R.id.share_zone);
            // setTextIsSelectable is available only from API level 11, so older releases skip it.
            if (Build.VERSION.SDK_INT >= 11) {
                contentText.setTextIsSelectable(true);
            }

        } catch (InflateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs even after a failure. Fields that were never reached stay null and are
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
