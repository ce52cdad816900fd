/*
 * Specializes WebErrorView so its title text comes from the request_loading_layout_error_text view
 * inside the wrapped view, while both constructors pass their arguments straight to the
 * superclass.
 */
package com.telsavik.gochuse.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telsavik.gochuse.R;
import com.telsavik.gochuse.web.WebErrorView;

public class MessageWebErrorView extends WebErrorView {

	public MessageWebErrorView(View view) {
		super(view);
	}

	public MessageWebErrorView(Context context, int packageResId) {
		super(context, packageResId);
	}

	@Override
	public TextView getTitleTextView() {
		// Looks the view up on every call rather than caching it.
		return (TextView) getView().findViewById(R.id.request_loading_layout_error_text);
	}

}
