/*
 * Footer element of the home view: it inflates the tail layout and attaches a HomeFeedbackListener
 * to the feedback view when one exists. It has nothing to prepare or rebind.
 */
package com.baidu.searchbox.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.searchbox_zte.R;

public class HomeTailElement extends HomeElement {

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View tail = inflater.inflate(R.layout.home_tail, container, false);
        View feedback = tail.findViewById(R.id.home_feedback);
        // The null check lets a tail layout without home_feedback still inflate and show.
        if (feedback != null) {
            feedback.setOnClickListener(new HomeFeedbackListener(this));
        }
        return tail;
    }

    @Override
    public void onPrepare(Context context, boolean isFirstRun) {
    }

    @Override
    public void onBindView(View view) {
    }

}
