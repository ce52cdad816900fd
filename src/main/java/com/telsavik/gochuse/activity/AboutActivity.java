/*
 * Shows the about screen: getLayout supplies its layout, and onCreate sets the shared title view's
 * text after the base class has run.
 */
package com.telsavik.gochuse.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.telsavik.gochuse.R;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		((TextView) findViewById(R.id.title))
		.setText("关于我们");
	}

	@Override
	protected int getLayout() {
		return R.layout.about;
	}

}
