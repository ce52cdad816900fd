package com.telsavik.gochuse.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog drawn with the given theme; InfoListSearch lays its search box in it.
 */
public class TransitionDialog extends Dialog {

	public TransitionDialog(Context context, int theme) {
		super(context, theme);
	}
}
