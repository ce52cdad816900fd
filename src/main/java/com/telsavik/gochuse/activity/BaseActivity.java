package com.telsavik.gochuse.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Activity基类: each screen hands its layout in through getLayout().
 */
public abstract class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
	}

	protected abstract int getLayout();
}
