/*
 * Tests the hot-search tab of IndexActivity with the test server running. Before each test the
 * activity is set up, the history tab is tapped and the main looper is idled. The first test reads
 * the served categories and key rows, switches category, and opens SearchWebActivity from a key.
 * The second drives the search-box dialog: the button label, delete, searching by button, editor
 * action and history row, plus history order and clearing. rows() and historyRows() turn what the
 * lists show into values that can be compared.
 */
package com.telsavik.gochuse.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavik.gochuse.R;
import com.telsavik.gochuse.TestSupport;
import com.telsavik.gochuse.activity.IndexActivity;
import com.telsavik.gochuse.activity.SearchWebActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * CELLS and TITLES are parallel: index c gives a row's cell and that cell's title view.
     */
    private static final int[] CELLS = { R.id.search_item_one, R.id.search_item_two, R.id.search_item_three };
    private static final int[] TITLES = { R.id.search_item_title_one, R.id.search_item_title_two, R.id.search_item_title_three };

    private IndexActivity activity;

    @Before
    public void openHotSearchTab() throws Exception {
        TestSupport.startServer();
        activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        activity.findViewById(R.id.home_tab_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Categories from search.json, keys three a row, category switch, key opens the search page.
    @Test
    public void hotKeysFollowTheCategoryAndOpenTheSearchPage() {
        ListView cates = activity.findViewById(R.id.home_search_cate_listview);
        ListView keys = activity.findViewById(R.id.home_search_item_listview);
        // Key rows arrive asynchronously, so the test waits until at least one row is shown.
        TestSupport.waitUntil(() -> keys.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cates.getChildCount(); i++) {
            names.add(((TextView) cates.getChildAt(i).findViewById(R.id.search_item_title)).getText().toString());
        }
        assertEquals(Arrays.asList("女装", "男装", "母婴", "美妆"), names);
        // The first category, 女装, shows by default: five keys in two rows, with the last cell
        // invisible.
        assertEquals("连衣裙,雪纺,T恤;半身裙,毛衣,_;", rows(keys));

        // Tapping category 2 (母婴) shows its seven keys in three rows, and only that category's
        // background becomes selected.
        cates.performItemClick(cates.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("奶粉,纸尿裤,童装;玩具,奶瓶,婴儿车;辅食,_,_;", rows(keys));
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 2, cates.getChildAt(i).findViewById(R.id.search_item_bg).isSelected());
        }

        // Row 1, cell two of the 母婴 rows holds 奶瓶.
        keys.getChildAt(1).findViewById(R.id.search_item_two).performClick();
        assertSearchPageOpened("奶瓶");
    }

    // Search box dialog: button states, delete, three ways to search, history order, clear.
    @Test
    public void searchBoxSearchesAndKeepsHistory() {
        Dialog dialog = openSearchBox();
        EditText input = dialog.findViewById(R.id.searcherInputEditText);
        TextView button = dialog.findViewById(R.id.home_search_dosearcher_button);
        View delete = dialog.findViewById(R.id.search_del_btn);
        View empty = dialog.findViewById(R.id.empty_searcher_text);
        ListView history = dialog.findViewById(R.id.searcherHistoryListView);
        // With empty input the button reads 取消 and the empty-history text is shown.
        assertEquals("取消", button.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());

        // Any input switches the button to 搜索 and shows delete; clearing the input reverts both.
        input.setText("a");
        assertEquals("搜索", button.getText().toString());
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals("取消", button.getText().toString());

        input.setText("a");
        button.performClick();
        assertSearchPageOpened("a");
        input.setText("b");
        // An editor action with IME_NULL also starts a search for the current text.
        input.onEditorAction(EditorInfo.IME_NULL);
        assertSearchPageOpened("b");
        // A click here must close the dialog.
        button.performClick();
        assertFalse(dialog.isShowing());

        // The returned dialog is ignored and the earlier views are reused, so this relies on the
        // same dialog being shown again.
        openSearchBox();
        // History lists the newest search first: b, then a.
        assertEquals(Arrays.asList("b", "a"), historyRows(history));
        // Searching "a" from history moves it to the front, giving a, b.
        history.performItemClick(history.getChildAt(1), 1, 1);
        assertSearchPageOpened("a");
        button.performClick();
        openSearchBox();
        assertEquals(Arrays.asList("a", "b"), historyRows(history));
        // Position 2, just after the two entries, is the footer and must not be enabled.
        assertFalse(history.getAdapter().isEnabled(2));

        // The recommend button clears the history: the empty text shows, the list is hidden, and
        // this still holds after reopening.
        dialog.findViewById(R.id.searcherRecommendButton).performClick();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, history.getVisibility());
        button.performClick();
        openSearchBox();
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    private Dialog openSearchBox() {
        activity.findViewById(R.id.home_search_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void assertSearchPageOpened(String key) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(key, intent.getStringExtra("TITLE_KEY"));
    }

    private static List<String> historyRows(ListView history) {
        List<String> rows = new ArrayList<>();
        // Footer rows are left out and each remaining item is read as its String.
        for (int i = 0; i < history.getCount() - history.getFooterViewsCount(); i++) {
            rows.add((String) history.getItemAtPosition(i));
        }
        return rows;
    }

    /** Each shown row as its cells' titles, "_" for an INVISIBLE cell. */
    private static String rows(ListView keys) {
        StringBuilder text = new StringBuilder();
        for (int r = 0; r < keys.getChildCount(); r++) {
            View row = keys.getChildAt(r);
            for (int c = 0; c < 3; c++) {
                int visibility = row.findViewById(CELLS[c]).getVisibility();
                // A VISIBLE cell gives its title and a GONE cell gives "?", which no expected
                // string contains. Cells are joined by "," and each row ends with ";", e.g.
                // "辅食,_,_;".
                text.append(visibility == View.INVISIBLE ? "_"
                        : visibility == View.VISIBLE ? ((TextView) row.findViewById(TITLES[c])).getText() : "?")
                        .append(c < 2 ? "," : ";");
            }
        }
        return text.toString();
    }
}
