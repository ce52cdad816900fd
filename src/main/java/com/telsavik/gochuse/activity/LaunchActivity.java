package com.telsavik.gochuse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.telsavik.gochuse.R;
import com.telsavik.gochuse.utils.SharedPreferencesUtils;

public class LaunchActivity extends Activity{
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// A back press may already have finished the activity; this guard keeps the delayed
			// message from starting a second screen.
			if (!isFinishing()) {
				onBack();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.launch);
		
		// The launch screen stays for 1200 ms, unless back is pressed first.
		handler.sendMessageDelayed(new Message(), 1200);
	}
	
	@Override
	public void onBackPressed(){
		onBack();
	}
	
	private void onBack(){
		
		final boolean leadingShown = SharedPreferencesUtils
				.isLeadingShown(this);
				// When the flag is false, the guide is opened and saveLeadingShown is called.
				// Otherwise the user goes to sex selection if no sex is stored, or to the index.
				if (leadingShown) {
					final String sex = SharedPreferencesUtils.getSex(this);
					if (TextUtils.isEmpty(sex)) {
						final Intent intent = new Intent(this,
								SexSelectActivity.class);
						intent.putExtra(SexSelectActivity.FROM_INDEX, true);
						startActivity(intent);
					} else {
						startActivity(new Intent(this, IndexActivity.class));
					}
				} else {
					final Intent intent = new Intent(this, LeadingActivity.class);
					startActivity(intent);
					SharedPreferencesUtils.saveLeadingShown(this);
				}
				// Launch is finished in every branch, so back never returns to it.
				finish();
	}

}
