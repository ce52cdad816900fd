/*
 * Specializes WebProgressView so its title text comes from the
 * request_loading_layout_progress_text view inside the wrapped view, while both constructors hand
 * their arguments unchanged to the superclass.
 */
package com.telsavik.gochuse.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telsavik.gochuse.R;
import com.telsavik.gochuse.web.WebProgressView;

public class MessageWebProgressView extends WebProgressView {

	public MessageWebProgressView(View view) {
		super(view);
	}

	public MessageWebProgressView(Context context, int packageResId) {
		super(context, packageResId);
	}

    @Override
    public TextView getTitleTextView() {
        // The view is found again on each call rather than kept in a field.
        return (TextView) getView().findViewById(R.id.request_loading_layout_progress_text);
    }
}
