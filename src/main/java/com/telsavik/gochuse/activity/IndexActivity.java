/*
 * Hosts three tab fragments in one container and switches between them when a tab is tapped.
 * onCreate sets this activity as the click listener of each tab view. onClick finds the tapped
 * view's index in mTabIds and passes it to showTab. showTab adds a fragment the first time it is
 * shown and afterwards only shows or hides it, so each fragment keeps its state across switches.
 * onActivityResult sets isSelectSex for HomeFragment to read.
 */
package com.telsavik.gochuse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.telsavik.gochuse.R;
import com.telsavik.gochuse.fragment.HomeFragment;
import com.telsavik.gochuse.fragment.PersonalCenterFragment;
import com.telsavik.gochuse.fragment.SearchFragment;

/**
 * 首页: three tabs, home, hot search and personal centre, each showing its fragment.
 */
public class IndexActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set when an identity was chosen from the personal centre; HomeFragment.onResume refreshes
	 * for it and clears it.
	 */
	public boolean isSelectSex;

	/**
	 * Matched with mFragments by index: entry i of each array belongs to the same tab.
	 */
	private final int[] mTabIds = { R.id.home_tab_index, R.id.home_tab_history, R.id.home_tab_center };

	/**
	 * Created once with the activity and reused; after the first add they are only shown and
	 * hidden.
	 */
	private final Fragment[] mFragments = { new HomeFragment(), new SearchFragment(),
			new PersonalCenterFragment() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for (int id : mTabIds) {
			findViewById(id).setOnClickListener(this);
		}
		// Starts on the home tab: showTab(0) adds HomeFragment and marks only tab 0 as selected.
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < mTabIds.length; i++) {
			if (mTabIds[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	/**
	 * Example: showTab(1) while home is added hides HomeFragment, adds SearchFragment into
	 * home_whole_layout on its first showing, and leaves only tab 1 selected.
	 */
	private void showTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < mFragments.length; i++) {
			findViewById(mTabIds[i]).setSelected(i == index);
			if (i == index) {
				// The fragment manager refuses to add an already added fragment, so isAdded
				// chooses between show and add.
				if (mFragments[i].isAdded()) {
					transaction.show(mFragments[i]);
				} else {
					transaction.add(R.id.home_whole_layout, mFragments[i]);
				}
			} else if (mFragments[i].isAdded()) {
				transaction.hide(mFragments[i]);
			}
		}
		transaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the identity choice that PersonalCenterFragment starts.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			isSelectSex = true;
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_index;
	}
}
