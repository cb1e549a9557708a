/*
 * Checks ActivityBookTravelInfo: both web views have their pages loaded on creation, each
 * section's header row toggles its own content area and expand icon, and the back button finishes
 * the activity. Clicks go through AppHost step strings once StubServer.startOnce has run.
 */
package com.belsanor.getaways;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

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
public class ActivityBookTravelInfoTest {

    @Test
    public void eachSectionOpensAndClosesItsPage() {
        StubServer.startOnce();
        // setup() runs create, start and resume, so the web views have already been handed their
        // URLs by the time of the asserts below.
        Activity info = Robolectric.buildActivity(ActivityBookTravelInfo.class).setup().get();
        assertEquals("https://mobservices.portal.example/mobile/content/resortaccomdationinsurance-info.html",
                shadowOf((WebView) info.findViewById(R.id.wvInfoDesriptionCoverage)).getLastLoadedUrl());
        assertEquals("https://www.travelguard.com/disclaimer/", shadowOf((WebView) info.findViewById(R.id.wvInfoDislaimere)).getLastLoadedUrl());
        View coverage = info.findViewById(R.id.llWebDesriptionCoverage);
        View disclaimer = info.findViewById(R.id.llWebDislaimer);
        // The coverage area starts collapsed, so the first click on its header must show it.
        assertEquals(View.GONE, coverage.getVisibility());

        AppHost.act(info, "click:rlDesriptionCoverage");
        assertEquals(View.VISIBLE, coverage.getVisibility());
        // Opening coverage leaves the disclaimer closed, so each header controls only its own
        // area.
        assertEquals(View.GONE, disclaimer.getVisibility());
        // getCreatedFromResId identifies which drawable the icon was set from: collapse while the
        // area is open.
        assertEquals(R.drawable.icon_collapse, shadowOf(((ImageView) info.findViewById(R.id.ivExpandDesriptionCoverage)).getDrawable()).getCreatedFromResId());
        AppHost.act(info, "click:rlDislaimer");
        assertEquals(View.VISIBLE, disclaimer.getVisibility());
        // A second click on the coverage header collapses it again and swaps the icon back to
        // expand.
        AppHost.act(info, "click:rlDesriptionCoverage");
        assertEquals(View.GONE, coverage.getVisibility());
        assertEquals(R.drawable.icon_expand, shadowOf(((ImageView) info.findViewById(R.id.ivExpandDesriptionCoverage)).getDrawable()).getCreatedFromResId());

        AppHost.act(info, "click:ibtn_prev");
        // isFinishing turns true as soon as finish() is called, so no further lifecycle step is
        // needed to see the back button's effect.
        assertTrue(info.isFinishing());
    }
}
