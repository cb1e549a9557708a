/*
 * Robolectric tests of the video screens. The first goes from the dashboard to the tab screen,
 * reads each tab's video names through its pager fragment and opens one video, whose player shows
 * a still and a name. The second starts the player directly with a video at an http address and
 * checks that it plays that address. tab finds a page's fragment by its pager tag, and texts
 * gathers the strings under a view.
 */
package com.belsanor.video;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.VideoView;

import com.belsanor.android.R;
import com.belsanor.android.dao.Video;
import com.belsanor.getaways.ActivityDashboard;
import com.belsanor.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityVideoTabsTest {

    @Test
    public void eachTabListsItsVideosByNameOnceAndAVideoShowsItsStillAndName() throws Exception {
        StubServer.startOnce();
        Activity dashboard = AppHost.settle(Robolectric.buildActivity(ActivityDashboard.class).setup().get());
        AppHost.act(dashboard, "click:btn_interval_hd");
        FragmentActivity tabs = (FragmentActivity) AppHost.settle(dashboard);
        assertTrue(tabs instanceof ActivityVideoTabs);
        assertEquals(Arrays.asList("Destination", "Resort", "Helpful Videos"), texts(tabs.findViewById(R.id.indicator)));

        // the server sends Orlando twice and after Maui
        assertEquals(Arrays.asList("Discover Orlando", "Maui from above"), texts(tab(tabs, 0).getView()));
        assertEquals(Arrays.asList("Lakeview Palms Resort tour", "Playa Turquesa Resort tour"), texts(tab(tabs, 1).getView()));
        assertEquals(Arrays.asList("How to book a getaway"), texts(tab(tabs, 2).getView()));

        GridView grid = tab(tabs, 0).getView().findViewById(R.id.videoGrid);
        // Item 1 of the Destination grid is the second name listed above, so the player should
        // show Maui from above.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Activity player = AppHost.settle(tabs);
        assertTrue(player instanceof ActivityVideoPlayer);
        // For this video the still and the name show while the video view stays hidden.
        assertTrue(player.findViewById(R.id.video_player_still).isShown());
        assertEquals(Arrays.asList("Maui from above"), texts(player.getWindow().getDecorView()));
        assertFalse(player.findViewById(R.id.video_player_view).isShown());
    }

    @Test
    public void aVideoAtAWebAddressPlays() {
        // The Video goes straight to the player in the intent, with no dashboard or server
        // involved.
        Video video = new Video();
        video.setName("Tour");
        video.setExternalRefId("http://127.0.0.1:8089/media/tour.mp4");
        Intent intent = new Intent().putExtra("video", video);
        Activity player = Robolectric.buildActivity(ActivityVideoPlayer.class, intent).setup().get();
        VideoView view = player.findViewById(R.id.video_player_view);
        assertTrue(view.isShown());
        assertEquals("http://127.0.0.1:8089/media/tour.mp4", shadowOf(view).getVideoURIString());
        // Here the VideoView shows with the address as its URI and the name is hidden, the reverse
        // of the still case.
        assertFalse(player.findViewById(R.id.video_player_name).isShown());
    }

    private static Fragment tab(FragmentActivity tabs, int position) {
        // FragmentPagerAdapter tags each page it adds as android:switcher:<pager id>:<position>,
        // so a tab's fragment is found by position; a page the pager has not yet created gives
        // null.
        return tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        AppHost.collect(root, texts);
        return texts;
    }
}
