/*
 * Feeds an AdapterView where each row shows one pack: a category and up to three items, each with
 * a title and an icon. The constructor scans the packs once and records, per category, the row
 * where a run of that category begins, and getPosFromKey answers from that record so callers can
 * jump to a category. getView reuses inflated rows through a holder kept in the view tag, fills
 * the item slots through setView, and shows the category header only on the first row of a run. An
 * icon comes from a local drawable when ImageUtils finds one for its URL, and otherwise from
 * ImageLoader with the options built in setOnItemclickListener.
 */
package com.telsavik.gochuse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telsavik.gochuse.R;
import com.telsavik.gochuse.bean.SearchItemBean;
import com.telsavik.gochuse.bean.SearchItemPackBean;
import com.telsavik.gochuse.utils.ImageUtils;

import java.util.HashMap;
import java.util.List;

public class SearchRightItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	// category name -> position of its first row
	private HashMap<String, Integer> mKeyIndexer;
	/**
	 * Shared by every remote icon load in setView; it is created in setOnItemclickListener.
	 */
	private DisplayImageOptions options;
	private Context context;

	private List<SearchItemPackBean> searchItemBeans;
	/**
	 * One listener shared by all item slots; each slot view carries its SearchItemBean as its tag.
	 */
	private View.OnClickListener onItemclickListener;

	/**
	 * setView attaches the listener only when it is non-null, so rows bound before this call get
	 * no listener until they are bound again.
	 */
	public void	setOnItemclickListener(View.OnClickListener onItemclickListener) {
		this.onItemclickListener = onItemclickListener;
		
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_loading)
				.showImageOnFail(R.drawable.image_loading).showImageOnLoading(R.drawable.image_loading)
				.resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
	}

	public SearchRightItemAdapter(Context context, List<SearchItemPackBean> searchItemBeans) {

		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.searchItemBeans = searchItemBeans;

		mKeyIndexer = new HashMap<String, Integer>();

		// Example: categories A, A, B, A put A at 0, then B at 2, then A again at 3; put replaces
		// the first entry, so the map ends as A to 3 and B to 2.
		for (int i = 0; i < searchItemBeans.size(); i++) {
			String currentCate = searchItemBeans.get(i).getSearchCate();
			// Row 0 is compared with a single space, so it starts a run unless its category is
			// exactly a space.
			String preCate = i - 1 >= 0 ? searchItemBeans.get(i - 1).getSearchCate() : " ";

			if (!preCate.equals(currentCate)) {
				mKeyIndexer.put(currentCate, i);
			}
		}
	}

	@Override
	public int getCount() {
		return searchItemBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return searchItemBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// Child views are looked up only for a newly inflated row; a recycled row brings its
		// holder back through the tag set below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_right_key_item_layout, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.holderHeader = convertView.findViewById(R.id.search_item_cateheader);

			viewHolder.holderItemOne = new ViewHolderItem();
			viewHolder.holderItemOne.mImage = (ImageView) convertView.findViewById(R.id.search_item_pic_one);
			viewHolder.holderItemOne.mTitle = (TextView) convertView.findViewById(R.id.search_item_title_one);
			viewHolder.holderItemOne.view = convertView.findViewById(R.id.search_item_one);

			viewHolder.holderItemTwo = new ViewHolderItem();
			viewHolder.holderItemTwo.mImage = (ImageView) convertView.findViewById(R.id.search_item_pic_two);
			viewHolder.holderItemTwo.mTitle = (TextView) convertView.findViewById(R.id.search_item_title_two);
			viewHolder.holderItemTwo.view = convertView.findViewById(R.id.search_item_two);

			viewHolder.holderItemThree = new ViewHolderItem();
			viewHolder.holderItemThree.mImage = (ImageView) convertView.findViewById(R.id.search_item_pic_three);
			viewHolder.holderItemThree.mTitle = (TextView) convertView.findViewById(R.id.search_item_title_three);
			viewHolder.holderItemThree.view = convertView.findViewById(R.id.search_item_three);

			convertView.setTag(viewHolder);

		} else
			viewHolder = (ViewHolder) convertView.getTag();

		SearchItemPackBean searchItemBean = (SearchItemPackBean) getItem(position);
		// A pack's item list must be non-null, since setView reads its size.
		setView(viewHolder, searchItemBean.getSearchItemBeans());
		
		// A row starts a run when its category differs from the row above, compared as in the
		// constructor. The header is set to GONE as well as VISIBLE because a recycled row may
		// still show a header from an earlier position.
		String preCate = position - 1 >= 0 ? searchItemBeans.get(position - 1).getSearchCate() : " ";
		if (!preCate.equals(searchItemBean.getSearchCate())) {
			viewHolder.holderHeader.setVisibility(View.VISIBLE);
		} else {
			viewHolder.holderHeader.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Items are placed into slots by their index in the list. Items after the third are never
	 * shown, because the default branch returns. The second and third slots are hidden when the
	 * pack has no item for them, so a recycled row shows no item of its earlier pack.
	 */
	private void setView(ViewHolder viewHolder, List<SearchItemBean> searchItemBeans) {
		
		// INVISIBLE keeps an empty slot's space in the layout, unlike GONE. Slot one has no
		// toggle, so it stays visible even for a pack with no items.
		viewHolder.holderItemTwo.view.setVisibility(searchItemBeans.size() > 1 ? View.VISIBLE : View.INVISIBLE);
		viewHolder.holderItemThree.view.setVisibility(searchItemBeans.size() > 2 ? View.VISIBLE : View.INVISIBLE);
		for(int i=0;i<searchItemBeans.size();i++) {
			SearchItemBean searchItemBean = searchItemBeans.get(i);
			ImageView mImage = null;
			TextView mTitle = null;
			View view=null;
			switch(i) {
			case 0:
				mImage = viewHolder.holderItemOne.mImage;
				mTitle = viewHolder.holderItemOne.mTitle;
				view = viewHolder.holderItemOne.view;
				break;
			case 1:
				mImage = viewHolder.holderItemTwo.mImage;
				mTitle = viewHolder.holderItemTwo.mTitle;
				view = viewHolder.holderItemTwo.view;
				break;
			case 2:
				mImage = viewHolder.holderItemThree.mImage;
				mTitle = viewHolder.holderItemThree.mTitle;
				view = viewHolder.holderItemThree.view;
				break;
			default:
				return ;
			}
			mTitle.setText(searchItemBean.getName());
			
            String iconurl =searchItemBean.getUrlName();
			
			if (!TextUtils.isEmpty(iconurl)) {

				// A value other than -1 is used as a drawable bundled with the app, with no image
				// load; -1 sends the URL to ImageLoader instead.
				int resId = ImageUtils.getIconResIdFromUrl(iconurl);

				if (resId != -1) {
					mImage.setImageResource(resId);
				} else {
					ImageLoader.getInstance().displayImage(iconurl, mImage, options);
				}
			}
			
			if(onItemclickListener!=null) {
				// The listener receives the slot view, so the item is put in its tag for the
				// listener to read.
				view.setTag(searchItemBean);
				view.setOnClickListener(onItemclickListener);
			}
		}
	}

	public int getPosFromKey(String key) {
		// The key must be a category that occurs in the list; otherwise get returns null and
		// unboxing it to int throws NullPointerException.
		return mKeyIndexer.get(key);
	}

	/**
	 * Views of one item slot: icon, title, and the container whose visibility, tag and click
	 * listener setView sets.
	 */
	private static class ViewHolderItem {

		ImageView mImage;
		TextView mTitle;
		View view;
	}

	/**
	 * Kept as the row view's tag so getView finds child views only once per inflated row.
	 */
	private static class ViewHolder {

		View holderHeader;
		ViewHolderItem holderItemOne;
		ViewHolderItem holderItemTwo;
		ViewHolderItem holderItemThree;
	}

}
