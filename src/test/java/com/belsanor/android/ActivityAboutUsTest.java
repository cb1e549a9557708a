/*
 * Checks the About Us screen: its title and body text, that the header search button starts
 * ActivityRDBrowse, and that the previous button finishes the activity.
 */
package com.belsanor.android;

import android.app.Activity;
import android.widget.TextView;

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
public class ActivityAboutUsTest {

    @Test
    public void showsTheTextSearchOpensTheDirectoryAndBackCloses() {
        StubServer.startOnce();
        Activity about = Robolectric.buildActivity(ActivityAboutUs.class).setup().get();
        assertEquals("About Us", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        String text = ((TextView) about.findViewById(R.id.about_us_textview)).getText().toString();
        // The text is passed as the failure message, so a mismatch shows the actual body.
        assertTrue(text, text.startsWith("Interval International operates") && text.contains("years.\n\nToday, Interval"));

        AppHost.act(about, "click:legal_headerbar_searchbutton");
        // getNextStartedActivity only returns the recorded intent; the directory activity itself
        // is never created.
        assertEquals(ActivityRDBrowse.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        AppHost.act(about, "click:ibtn_prev");
        assertTrue(about.isFinishing());
    }
}
