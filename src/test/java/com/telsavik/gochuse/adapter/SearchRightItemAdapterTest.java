/*
 * Parses a hot-key JSON with two categories, flattens each category's row packs into one list in
 * category order, and binds that list with SearchRightItemAdapter. The test then checks several
 * behaviours: keys are grouped three per row, the category header shows only on each category's
 * first row, and the cell image comes from the key's img name. It also checks that getPosFromKey
 * maps a category id to its first row, that a recycled row view is reset for its new row, and that
 * a cell tap hands the listener the item bean stored in the cell's tag.
 */
package com.telsavik.gochuse.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavik.gochuse.R;
import com.telsavik.gochuse.bean.SearchCateBean;
import com.telsavik.gochuse.bean.SearchHotKeyBean;
import com.telsavik.gochuse.bean.SearchItemBean;
import com.telsavik.gochuse.bean.SearchItemPackBean;
import com.telsavik.gochuse.parser.SearchHotKeyParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchRightItemAdapterTest {

    /**
     * Category "1" has four keys, which make one full row and one row holding a single key.
     * Category "2" has two keys, which make one row with an empty third cell, so there are three
     * rows in all.
     */
    private static final String JSON = "[{\"id\":\"1\",\"name\":\"女装\",\"hotKeysList\":["
            + key("连衣裙", "meinvzhuang") + "," + key("雪纺", "meinvzhuang") + "," + key("T恤", "meinvzhuang") + ","
            + key("半身裙", "meinvzhuang") + "]},{\"id\":\"2\",\"name\":\"男装\",\"hotKeysList\":["
            + key("衬衫", "nanzhuang") + "," + key("夹克", "nanzhuang") + "]}]";

    // Hot keys in rows of up to three, a header on each category's first row, a tap hands over the key.
    @Test
    public void rowsOfKeysUnderCategoryHeaders() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SearchHotKeyBean hotKeys = new SearchHotKeyParser().parse(JSON);
        List<SearchItemPackBean> rows = new ArrayList<>();
        // Rows are appended in getSearchCateBeans order, and each category's packs are looked up
        // in the map by its key. That order is what puts category 1 in rows 0–1 and category 2 in
        // row 2.
        for (SearchCateBean cate : hotKeys.getSearchCateBeans()) {
            rows.addAll(hotKeys.getSearchItemPackBeanMaps().get(cate.getKey()));
        }
        SearchRightItemAdapter adapter = new SearchRightItemAdapter(ctx, rows);
        List<SearchItemBean> clicked = new ArrayList<>();
        // The listener casts the clicked view's tag, so it relies on the adapter tagging each cell
        // with its SearchItemBean.
        adapter.setOnItemclickListener(v -> clicked.add((SearchItemBean) v.getTag()));
        ListView list = new ListView(ctx);

        // Four keys give ceil(4/3) = 2 rows and two keys give 1 row, for a total of 3.
        assertEquals(3, adapter.getCount());
        View[] views = new View[3];
        for (int i = 0; i < 3; i++) {
            views[i] = adapter.getView(i, null, list);
        }
        assertEquals("连衣裙|雪纺|T恤", titles(views[0]));
        // Unused cells are expected to have an empty title.
        assertEquals("半身裙||", titles(views[1]));
        assertEquals("衬衫|夹克|", titles(views[2]));
        // 夹克 sits in row 2, cell two, with img "cate_bimg_nanzhuang.png". The shadow reports the
        // resource id the drawable was created from, which must be R.drawable.cate_bimg_nanzhuang.
        assertEquals(R.drawable.cate_bimg_nanzhuang, shadowOf(((ImageView) views[2]
                .findViewById(R.id.search_item_pic_two)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, views[0].findViewById(R.id.search_item_cateheader).getVisibility());
        assertEquals(View.GONE, views[1].findViewById(R.id.search_item_cateheader).getVisibility());
        assertEquals(View.VISIBLE, views[2].findViewById(R.id.search_item_cateheader).getVisibility());
        // Each category maps to the position of its first row: "1" gives 0, and "2" gives 2
        // because category 1 fills rows 0 and 1.
        assertEquals(0, adapter.getPosFromKey("1"));
        assertEquals(2, adapter.getPosFromKey("2"));
        // The full row 0 view is passed as convertView for the one-key row 1. The adapter must set
        // cell one's title and make cells two and three INVISIBLE, which keeps their space.
        View recycled = adapter.getView(1, views[0], list);
        assertEquals("半身裙", text(recycled, R.id.search_item_title_one));
        assertEquals(View.INVISIBLE, recycled.findViewById(R.id.search_item_two).getVisibility());
        assertEquals(View.INVISIBLE, recycled.findViewById(R.id.search_item_three).getVisibility());
        // Binding the same view back to the full row must make the third cell visible again, so
        // the adapter has to set visibility in both directions.
        views[0] = adapter.getView(0, recycled, list);
        assertEquals(View.VISIBLE, views[0].findViewById(R.id.search_item_three).getVisibility());

        // Clicks are recorded in order: row 2 cell two (夹克) first, then row 1 cell one (半身裙).
        views[2].findViewById(R.id.search_item_two).performClick();
        views[1].findViewById(R.id.search_item_one).performClick();
        assertEquals(2, clicked.size());
        assertEquals("夹克", clicked.get(0).getName());
        assertEquals("半身裙", clicked.get(1).getName());
    }

    private static String titles(View row) {
        return text(row, R.id.search_item_title_one) + "|" + text(row, R.id.search_item_title_two) + "|"
                + text(row, R.id.search_item_title_three);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds one hot-key object in which target_url is derived from the key name and img from the
     * image stem.
     */
    private static String key(String name, String img) {
        return "{\"key\":\"" + name + "\",\"target_url\":\"search?q=" + name + "\",\"img\":\"cate_bimg_" + img + ".png\"}";
    }
}
