/*
 * Lays out search keywords three to a row: each list item is a SearchItemPackBean whose inner list
 * fills up to three cells with a name and an icon. getView recycles rows through a ViewHolder that
 * holds a header view and three cell holders, then hands the inner list to setView. setView
 * decides which cells show and fills them in order. For each icon it picks a bundled drawable or
 * an ImageLoader load. When a click listener is set, it tags each cell with its SearchItemBean so
 * the listener can get it from the clicked view's tag.
 */
package com.telsavik.gochuse.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsavik.gochuse.GoChuSeApplication;
import com.telsavik.gochuse.R;
import com.telsavik.gochuse.bean.SearchItemBean;
import com.telsavik.gochuse.bean.SearchItemPackBean;
import com.telsavik.gochuse.utils.ImageUtils;

import java.util.List;

public class SearchItemAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<SearchItemPackBean> searchItemBeans;
    private DisplayImageOptions options;

    /**
     * Shared by every cell; the listener tells cells apart by the SearchItemBean stored as the
     * view's tag.
     */
    private View.OnClickListener onItemclickListener;

    public void setOnViewClickListener(View.OnClickListener onItemclickListener) {
        this.onItemclickListener = onItemclickListener;
    }

    public SearchItemAdapter(Context context,
                             List<SearchItemPackBean> searchItemBeans) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.searchItemBeans = searchItemBeans;
        // Display options are read once here from the application and reused for every icon load.
        options = ((GoChuSeApplication) context.getApplicationContext())
                .getOptions();
    }

    /**
     * Swaps the whole list reference and redraws. The list must not be null, because getCount
     * reads its size.
     */
    public void setSearchItemBeans(List<SearchItemPackBean> searchItemBeans) {
        this.searchItemBeans = searchItemBeans;
        notifyDataSetChanged();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.search_right_key_item_layout, parent, false);
            holder = new ViewHolder();
            holder.holderHeader = convertView
                    .findViewById(R.id.search_item_cateheader);

            holder.holderItemOne = new ViewHolderItem();
            holder.holderItemOne.mImage = (ImageView) convertView
                    .findViewById(R.id.search_item_pic_one);
            holder.holderItemOne.mTitle = (TextView) convertView
                    .findViewById(R.id.search_item_title_one);
            holder.holderItemOne.view = convertView
                    .findViewById(R.id.search_item_one);

            holder.holderItemTwo = new ViewHolderItem();
            holder.holderItemTwo.mImage = (ImageView) convertView
                    .findViewById(R.id.search_item_pic_two);
            holder.holderItemTwo.mTitle = (TextView) convertView
                    .findViewById(R.id.search_item_title_two);
            holder.holderItemTwo.view = convertView
                    .findViewById(R.id.search_item_two);

            holder.holderItemThree = new ViewHolderItem();
            holder.holderItemThree.mImage = (ImageView) convertView
                    .findViewById(R.id.search_item_pic_three);
            holder.holderItemThree.mTitle = (TextView) convertView
                    .findViewById(R.id.search_item_title_three);
            holder.holderItemThree.view = convertView
                    .findViewById(R.id.search_item_three);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SearchItemPackBean searchItemBean = (SearchItemPackBean) getItem(position);
        setView(holder, searchItemBean.getSearchItemBeans());
        return convertView;
    }

    private void setView(ViewHolder holder,
                         List<SearchItemBean> searchItemBeans) {
        int count = searchItemBeans.size();
        // Unused cells are set INVISIBLE rather than GONE, so they keep their space and a row with
        // one or two items stays aligned with full rows. Three or more items show all three cells.
        if (count == 1) {
            holder.holderItemOne.view.setVisibility(View.VISIBLE);
            holder.holderItemTwo.view.setVisibility(View.INVISIBLE);
            holder.holderItemThree.view.setVisibility(View.INVISIBLE);
        } else if (count == 2) {
            holder.holderItemOne.view.setVisibility(View.VISIBLE);
            holder.holderItemTwo.view.setVisibility(View.VISIBLE);
            holder.holderItemThree.view.setVisibility(View.INVISIBLE);
        } else {
            holder.holderItemOne.view.setVisibility(View.VISIBLE);
            holder.holderItemTwo.view.setVisibility(View.VISIBLE);
            holder.holderItemThree.view.setVisibility(View.VISIBLE);
        }

        ViewHolderItem holderItem;
        // With four items, indices 0 to 2 fill the three cells, and index 3 hits the default
        // branch, which returns and leaves the rest undrawn.
        for (int i = 0; i < count; i++) {
            SearchItemBean searchItem = searchItemBeans.get(i);
            switch (i) {
                case 0:
                    holderItem = holder.holderItemOne;
                    break;
                case 1:
                    holderItem = holder.holderItemTwo;
                    break;
                case 2:
                    holderItem = holder.holderItemThree;
                    break;
                default:
                    return;
            }
            holderItem.mTitle.setText(searchItem.getName());
            String iconurl = searchItem.getUrlName();
            // A URL that ImageUtils maps to a local drawable, meaning any result other than -1, is
            // shown directly; any other non-empty URL goes to ImageLoader.
            if (!TextUtils.isEmpty(iconurl)) {
                int res = ImageUtils.getIconResIdFromUrl(iconurl);
                if (res != -1) {
                    holderItem.mImage.setImageResource(res);
                } else {
                    ImageLoader.getInstance().displayImage(iconurl,
                            holderItem.mImage, options);

                }

            }
            if (onItemclickListener != null) {
                // The listener reads this tag to learn which SearchItemBean was clicked. Without a
                // listener, neither the tag nor the listener is set on this bind.
                holderItem.view.setTag(searchItem);
                holderItem.view.setOnClickListener(onItemclickListener);
            }
        }

    }

    private static class ViewHolder {

        View holderHeader;
        ViewHolderItem holderItemOne;
        ViewHolderItem holderItemTwo;
        ViewHolderItem holderItemThree;
    }

    /**
     * One cell of a row: its container view, which changes visibility and takes clicks, plus its
     * icon and title.
     */
    private static class ViewHolderItem {
        View view;
        ImageView mImage;
        TextView mTitle;
    }
}
