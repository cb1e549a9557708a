/*
 * Checks keyword search on the directory screen. A first query fills a 20-row page, and selecting
 * the last row appends the next page without repeats. A word with no match then empties the list
 * and shows the no-result text.
 */
package com.belsanor.android;

import android.app.Activity;
import android.widget.ListView;

import com.belsanor.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;

import static com.belsanor.android.ActivityRDBrowseTest.column;
import static com.belsanor.android.ActivityRDBrowseTest.dashboard;
import static com.belsanor.android.ActivityRDBrowseTest.directory;
import static com.belsanor.android.ActivityRDBrowseTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentSearchTest {

    @Test
    public void keywordResultsLoadTheNextPageAtTheEndAndAnUnknownWordSaysSo() throws Exception {
        Activity browse = search(directory(dashboard(), false), "United States");
        ListView results = browse.findViewById(R.id.search_listview);
        assertEquals(20, results.getCount());
        assertFalse(browse.findViewById(R.id.tv_result).isShown());
        // Selecting the last row triggers the load of the next page, and settle lets that request
        // finish.
        results.setSelection(results.getCount() - 1);
        AppHost.settle(browse);
        List<String> codes = column(browse, R.id.search_listview, "resort_label");
        assertEquals("page 2 appended", 21, codes.size());
        // A set of the 21 codes must also have 21 members, so the appended row repeats none of the
        // first 20.
        assertEquals(21, new HashSet<>(codes).size());

        search(browse, "Atlantis");
        // The second query is typed into the same screen. It must clear the earlier rows and show
        // the no-result view that stayed hidden while results were listed.
        assertEquals(0, results.getCount());
        assertTrue(browse.findViewById(R.id.tv_result).isShown());
    }
}
