/*
 * Lets the user pick one of three identities, saving the choice key and a matching header value
 * through SharedPreferencesUtils and highlighting the picked label. mTempSelectText holds the
 * label currently highlighted, so each tap can reset it before highlighting the new one. Back is
 * refused with a toast until some choice is saved. In first-run mode, a tap on any option saves
 * it, opens IndexActivity and closes this screen.
 */
package com.telsavik.gochuse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavik.gochuse.ConfigHeader;
import com.telsavik.gochuse.R;
import com.telsavik.gochuse.utils.SharedPreferencesUtils;

public class SexSelectActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Keys saved as the sex preference and matched in onCreate to restore the highlight.
	 */
	public static final String SEX_KEY_LAMA = "1";
	public static final String SEX_KEY_MEINV = "2";
	public static final String SEX_KEY_SHUAIGE = "3";

	private View lama;
	private View meinv;
	private View shuaige;
	private TextView lamaText;
	private TextView meinvText;
	private TextView shuaigeText;

	/**
	 * Label currently highlighted; it is null when no choice was saved, which initTempText
	 * tolerates.
	 */
	private TextView mTempSelectText;
	private boolean fromIndex;

	public static final String FROM_INDEX = "FROM_INDEX";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String sex = SharedPreferencesUtils.getSex(this);

		if (TextUtils.isEmpty(sex)) {
		}
		fromIndex = getIntent().getBooleanExtra(FROM_INDEX, false);

		// When opened on first run (FROM_INDEX), the OK button is hidden and tapping any option
		// picks it and goes on to the index at once.
		if (fromIndex) {
			findViewById(R.id.sex_ok_btn).setVisibility(View.GONE);
		}
		findViewById(R.id.sex_ok_btn).setOnClickListener(this);

		lama = findViewById(R.id.sex_lama_image);
		lama.setOnClickListener(this);
		meinv = findViewById(R.id.sex_meinv_image);
		meinv.setOnClickListener(this);
		shuaige = findViewById(R.id.sex_shuaige_image);
		shuaige.setOnClickListener(this);

		lamaText = (TextView) findViewById(R.id.sex_lama_text);
		meinvText = (TextView) findViewById(R.id.sex_meinv_text);
		shuaigeText = (TextView) findViewById(R.id.sex_shuaige_text);

		// Restores the highlight for a previously saved choice; with none saved, no label is
		// highlighted.
		if (SEX_KEY_LAMA.equals(sex)) {
			mTempSelectText = lamaText;
			mTempSelectText.setBackgroundResource(R.drawable.sex_lama_text_bg);
		} else if (SEX_KEY_MEINV.equals(sex)) {
			mTempSelectText = meinvText;
			mTempSelectText.setBackgroundResource(R.drawable.sex_mienv_text_bg);
		} else if (SEX_KEY_SHUAIGE.equals(sex)) {
			mTempSelectText = shuaigeText;
			mTempSelectText.setBackgroundResource(R.drawable.sex_shuaige_text_bg);
		}
		if (mTempSelectText != null) {
			mTempSelectText.setTextColor(getResources().getColor(R.color.white));
		}
	}

	private void initTempText() {
		// Undoes the highlight of the previous label before a new one is set, and does nothing
		// when none is highlighted.
		if (mTempSelectText != null) {
			mTempSelectText.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			mTempSelectText.setTextColor(getResources().getColor(
					R.color.black));
		}
	}

	@Override
	public void onBackPressed() {
		// Reads the saved value, so once an option tap has saved a choice, back closes the screen
		// normally.
		String sex = SharedPreferencesUtils.getSex(this);
		if (TextUtils.isEmpty(sex)) {
			Toast.makeText(this, "请选择身份", Toast.LENGTH_SHORT).show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sex_lama_image:
			// Clears the selected state of the other two images so only one option looks chosen.
			meinv.setSelected(false);
			shuaige.setSelected(false);
			SharedPreferencesUtils.saveSex(this, SEX_KEY_LAMA);
			// The value goes both into the shared static field, for use in this process, and into
			// preferences, so it survives a restart. Each option writes its own distinct value.
			ConfigHeader.UserInfo.HEAD_SEX_VALUE = "100";
			SharedPreferencesUtils.saveSexHeader(this,
					ConfigHeader.UserInfo.HEAD_SEX_VALUE);
			initTempText();
			lamaText.setBackgroundResource(R.drawable.sex_lama_text_bg);
			lamaText.setTextColor(getResources().getColor(R.color.white));
			mTempSelectText = lamaText;
			break;
		case R.id.sex_meinv_image:
			lama.setSelected(false);
			shuaige.setSelected(false);
			SharedPreferencesUtils.saveSex(this, SEX_KEY_MEINV);
			ConfigHeader.UserInfo.HEAD_SEX_VALUE = "010";
			SharedPreferencesUtils.saveSexHeader(this,
					ConfigHeader.UserInfo.HEAD_SEX_VALUE);
			initTempText();
			meinvText.setBackgroundResource(R.drawable.sex_mienv_text_bg);
			meinvText.setTextColor(getResources().getColor(R.color.white));
			mTempSelectText = meinvText;
			break;
		case R.id.sex_shuaige_image:
			lama.setSelected(false);
			meinv.setSelected(false);
			SharedPreferencesUtils.saveSex(this, SEX_KEY_SHUAIGE);
			ConfigHeader.UserInfo.HEAD_SEX_VALUE = "001";
			SharedPreferencesUtils.saveSexHeader(this,
					ConfigHeader.UserInfo.HEAD_SEX_VALUE);
			initTempText();
			shuaigeText.setBackgroundResource(R.drawable.sex_shuaige_text_bg);
			shuaigeText.setTextColor(getResources().getColor(R.color.white));
			mTempSelectText = shuaigeText;
			break;
		case R.id.sex_ok_btn:
			// The result is set before closing so the caller receives it.
			setResult(RESULT_OK, new Intent());
			// If nothing has been saved yet, onBackPressed shows the toast instead of closing,
			// though the result is already set.
			onBackPressed();
			break;
		default:
			break;
		}

		// The OK button already closes in its own case; this covers the option taps in index mode,
		// where nothing lies beneath this screen, so the index is opened.
		if (fromIndex && v.getId() != R.id.sex_ok_btn) {
			setResult(RESULT_OK, new Intent());
			v.setSelected(true);
			// The option handled above has just saved a choice, so the onBackPressed after this
			// finishes the screen rather than showing the toast.
			startActivity(new Intent(this, IndexActivity.class));
			onBackPressed();
		}
	}

	@Override
	protected int getLayout() {
		// onCreate looks up the OK button, three option images and three labels by id, so this
		// layout must provide them.
		return R.layout.sex_select_activity;
	}

}
