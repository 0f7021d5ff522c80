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
import com.baidu.searchbox.barcode.result.ParsedResult;
import com.baidu.searchbox_zte.R;

/**
 * Shows a scanned result as plain text with copy, search and share actions. The view and its
 * listeners are built in onCreateView.
 */
public class PlainTextResultFragment extends ResultFragment {
    
    EmailIntentSender actionHelper;
    private Button copyButton;
    private View searchZone;
    private View shareZone;
    EditText contentText;
    
    /**
     * Fragments need a public no-argument constructor.
     */
    public PlainTextResultFragment() {
        
    }
    
    /**
     * Just call super class's constructor.
     */
    public PlainTextResultFragment(ParsedResult resultParam) {
        super(resultParam);
    }
    
    /**
     * Bind all click listeners to click elements
     */
    private void bindClickListeners() {
        // A view is null here if inflation failed or the layout lacks that id, so it is left
        // without a listener.
        if (copyButton != null) {
            copyButton.setOnClickListener(new PlainTextCopyListener(this));
        }
        
        if (searchZone != null) {
            searchZone.setOnClickListener(new PlainTextSearchListener(this));
        }
        
        if (shareZone != null) {
            shareZone.setOnClickListener(new PlainTextBookmarkListener(this));
        }
    }
    
    /**
     * Called when this fragment is first attached to its activity. Init a
     * parsedResult-to-other converter. And get fragment argument.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // Created after super.onAttach so that it receives the result restored from the fragment
        // arguments, if there were any.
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
            // With a null root the inflated view comes back unattached, and the layout params of
            // its own root are ignored.
            rootView = inflater.inflate(R.layout.barcode_plain_text_result,
                    null);
            
            contentText = (EditText) rootView.findViewById(R.id.content);
            String content = null;
            if (this.result != null) {
                content = this.result.getDisplayResult();
            }
            // With no result or no display text, the layout's default text stays.
            if (content != null) {
                contentText.setText(content);
            }

            copyButton = (Button) rootView.findViewById(R.id.copy_text);

            searchZone = rootView.findViewById(R.id.search_zone);
            
            shareZone = rootView.findViewById(R.id.share_zone);
            
            // setTextIsSelectable exists only from API level 11, so older releases skip it.
            if (Build.VERSION.SDK_INT >= 11) {
                this.contentText.setTextIsSelectable(true);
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
