/*
 * Drives the magazine list from the dashboard against the stub server. A click on the dashboard
 * button settles into the magazine grid, whose first two rows are checked for their titles and the
 * current-issue marker. A click on the second row then settles into the web page for that issue.
 * AppHost.settle is given the activity in front and returns the one the test goes on with, so each
 * step's result feeds the next.
 */
package com.belsanor.getaways;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.belsanor.android.R;
import com.belsanor.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMagazineGridTest {

    @Test
    public void listsTheIssuesWithTheFirstAsCurrentAndOpensAnIssuePage() throws Exception {
        // Started before the dashboard is built, so the screens' requests have a server to answer
        // them.
        StubServer.startOnce();
        Activity dashboard = AppHost.settle(Robolectric.buildActivity(ActivityDashboard.class).setup().get());
        AppHost.act(dashboard, "click:btn_alerts_mz");
        Activity magazines = AppHost.settle(dashboard);
        assertTrue(magazines instanceof ActivityMagazineGrid);
        GridView grid = magazines.findViewById(R.id.magazine_grid);
        // There are three issues, and only the first is marked current: its indicator is VISIBLE
        // while the second's is GONE.
        assertEquals(3, grid.getCount());
        assertEquals("Fall issue 2024", text(grid.getChildAt(0), R.id.magazine_one_tv));
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.magazine_current_indicator_tv).getVisibility());
        assertEquals("Summer issue 2024", text(grid.getChildAt(1), R.id.magazine_one_tv));
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.magazine_current_indicator_tv).getVisibility());

        // Position 1 and id 1 pick the summer issue, with its live child view passed as the
        // clicked row.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Activity page = AppHost.settle(magazines);
        assertTrue(page instanceof ActivityInfoWebView);
        assertEquals("Summer issue 2024", text(page.getWindow().getDecorView(), R.id.tv_title));
        WebView web = page.findViewById(R.id.wvInfo);
        // The WebView shadow's last loaded URL shows that the issue's HTML page was loaded from
        // the local stub address.
        assertEquals("http://127.0.0.1:8089/content/content/magazine-summer.html", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * A missing id or a view that is not a TextView throws instead of failing an assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
