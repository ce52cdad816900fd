/*
 * Checks the search history that SearchHelper saves, using one helper on the application context
 * that Robolectric supplies.
 */
package com.telsavik.gochuse.search;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchHelperTest {

    // History rules: newest first, repeats moved up, blank keys skipped, clear, cap of 50.
    @Test
    public void historyKeepsTheNewestFiftyDistinctKeys() {
        SearchHelper helper = new SearchHelper(RuntimeEnvironment.getApplication());
        helper.saveSearchHistory("a");
        helper.saveSearchHistory("b");
        helper.saveSearchHistory("   ");
        helper.saveSearchHistory("a");
        assertEquals(Arrays.asList("a", "b"), helper.getSearchHistory());

        helper.clearSharePrefSearchList();
        assertEquals(Collections.emptyList(), helper.getSearchHistory());

        List<String> newest = new ArrayList<>();
        // Saves 51 distinct keys and builds the expected list by inserting each at the front. The
        // cap of 50 must therefore drop only the oldest key, k1.
        for (int i = 1; i <= 51; i++) {
            helper.saveSearchHistory("k" + i);
            newest.add(0, "k" + i);
        }
        assertEquals(newest.subList(0, 50), helper.getSearchHistory());
    }
}
