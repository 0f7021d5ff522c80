package com.baidu.searchbox.barcode.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.searchbox.barcode.result.ParsedResult;

/**
 * Base class for result screens. It holds the parsed and raw result and tracks whether onResume
 * has run.
 */
public class ResultFragment extends Fragment {
    /**
     * resumed is false default. Set resumed to true after onResume called.
     */
    protected boolean resumed;
    /**
     * The parsed result.
     */
    protected ParsedResult result = null;
    /**
     * Raw result used to display in contatct mode.
     */
    protected String rawResult = null;

    /**
     * Default constructor.
     */
    protected ResultFragment() {

    }

    /**
     * Set parsedResult here
     * 
     * @param resultParam
     *            The paser result.
     */
    protected ResultFragment(ParsedResult resultParam) {
        this.result = resultParam;
    }

    /**
     * Get fragment argument here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Arguments replace any constructor-supplied result, because a recreated fragment goes
        // through the no-argument constructor.
        Bundle args = getArguments();
        if (args != null) {
            this.result = (ParsedResult) args.getSerializable("result");
            this.rawResult = args.getString("raw_result");
        }
    }

    /**
     * Call super class's method and set resumed to true.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Share listeners require this flag and clear it after a successful share. It becomes true
        // again on the next onResume.
        resumed = true;
    }
}
