/*
 * Runs the guide screens: a ViewPager of pages with a row of dots, one per page, where the enabled
 * dot marks the current page. The skip text, the adapter's jump control, and a left fling on the
 * last page all go through onBackPressed. That method opens sex selection when no sex is stored,
 * otherwise the index, and then finishes. currentIndex holds the selected page and is shared by
 * the dot updater and the fling check. onDestroy detaches the adapter from the pager and clears
 * its cache.
 */
package com.telsavik.gochuse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.telsavik.gochuse.R;
import com.telsavik.gochuse.adapter.LeadingViewPagerAdapter;
import com.telsavik.gochuse.utils.SharedPreferencesUtils;
import com.telsavik.gochuse.view.FlingableRelativeLayout;

public class LeadingActivity extends BaseActivity implements ViewSwitcher.ViewFactory {

	public static final String TAG = LeadingActivity.class.getSimpleName();

	private ViewPager mViewPager;
    
    private LeadingViewPagerAdapter viewPagerAdapter;
	
	/**
	 * Selected page, starting at 0 to match the first dot being enabled.
	 */
	private int currentIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		findViewById(R.id.leading_jump_text).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onBackPressed();
			}});
		
		FlingableRelativeLayout leadingViewLayout = (FlingableRelativeLayout) findViewById(R.id.leading_switcher_layout);
        leadingViewLayout.setOnGestureDetectedListener(new FlingableRelativeLayout.OnGestureDetectedListener(){

			@Override
			public void flingRight() {
			}

			@Override
			public void flingLeft() {
				// Only a left fling on the last page leaves the guide. With 3 pages, currentIndex
				// 2 gives 2 + 1 >= 3.
				if ((currentIndex + 1) >= viewPagerAdapter.getCount()) {
					onBackPressed();
				}
			}});
        
        mViewPager = (ViewPager)findViewById(R.id.leading_viewpager);
        viewPagerAdapter = new LeadingViewPagerAdapter(this);
        viewPagerAdapter.setOnClickJumpListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
        mViewPager.setAdapter(viewPagerAdapter);
        
        final ViewGroup dotViewGroup = (ViewGroup)findViewById(R.id.leading_dots);
        
        int margin = getResources().getDimensionPixelSize(R.dimen.leading_dot_margin);
        
        // One dot is added per adapter page, each with a margin on the left and top only.
        for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        	params.setMargins(margin, margin, 0, 0);
        	ImageView imageView = new ImageView(this);
        	imageView.setLayoutParams(params);
        	imageView.setImageResource(R.drawable.btn_dot_bg);
        	// Only the first dot starts enabled, matching the pager's initial page 0.
        	if (0 == i) {
        		imageView.setEnabled(true);
        	} else {
        		imageView.setEnabled(false);
        	}
        	dotViewGroup.addView(imageView);
        }
        
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageSelected(int position) {
				// The new dot is enabled and the old one disabled before currentIndex moves. An
				// unchanged position is skipped, so the same dot is never enabled and then
				// disabled at once.
				if (position >=0 && position <= viewPagerAdapter.getCount() - 1
						&& currentIndex != position) {
					dotViewGroup.getChildAt(position).setEnabled(true);
					dotViewGroup.getChildAt(currentIndex).setEnabled(false);
					currentIndex = position;
				}
			}});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != viewPagerAdapter) {
			// The pager drops the adapter before its cache is cleared and the reference is
			// released.
			mViewPager.setAdapter(null);
			viewPagerAdapter.clearCache();
			viewPagerAdapter = null;
		}
	}

	@Override
    public View makeView() {
        return null;
    }
	
	@Override
	public void onBackPressed(){
		final String sex = SharedPreferencesUtils.getSex(this);
		if (TextUtils.isEmpty(sex)) {
			final Intent intent = new Intent(this,
					SexSelectActivity.class);
			// FROM_INDEX is set to true for sex selection, the same as on the launch path.
			intent.putExtra(SexSelectActivity.FROM_INDEX, true);
			startActivity(intent);
		} else {
			startActivity(new Intent(this, IndexActivity.class));
		}
		finish();
	}

	@Override
	protected int getLayout() {
		return R.layout.launch_leading;
	}

}
