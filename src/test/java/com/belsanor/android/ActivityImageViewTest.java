/*
 * Drives ActivityImageView for resort ORL1, fetched from StubServer through ResortDirectoryService
 * and opened at image position 1. The test checks that a long press opens ActivityImageDetails
 * with the same bitmap, and that next wraps from the last image to the first. It also checks that
 * the last button jumps to the end, and that the favorite button stores the resort once and
 * reports it as already added on a second click.
 */
package com.belsanor.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.provider.ResortDatebase;
import com.belsanor.host.AppHost;
import com.valvira.integration.rest.ResortDirectoryRequestTO;
import com.valvira.integration.rest.ResortDirectoryService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityImageViewTest {

    @Test
    public void pagesTheResortImagesRoundAddsTheResortToFavoritesAndALongPressShowsTheImage() throws Exception {
        StubServer.startOnce();
        ResortDirectoryRequestTO request = new ResortDirectoryRequestTO();
        request.setResortCode("ORL1");
        ResortDetails resort = new ResortDirectoryService().getResortByResortCode(request);
        // The position is zero-based, so 1 is shown as "2 / 3".
        Intent intent = new Intent().putExtra("RESORT_DETAILS", resort).putExtra("position", 1);
        Activity images = AppHost.settle(Robolectric.buildActivity(ActivityImageView.class, intent).setup().get());
        assertEquals("Lakeview Palms Resort", text(images, R.id.imageview_headerbar_textview));
        assertEquals("2 / 3", text(images, R.id.imageview_counttextview));

        // a long press on the image opens it alone
        View image = images.findViewById(R.id.imageview_center_imageview);
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, with no up. Idling the main looper for a second lets the
        // long-press timeout fire.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity alone = AppHost.settle(images);
        assertTrue(alone instanceof ActivityImageDetails);
        ImageView shown = alone.findViewById(R.id.imageview_image_details);
        // The details screen must show the very bitmap that was on the pager's centre image.
        assertEquals(((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap(), ((BitmapDrawable) shown.getDrawable()).getBitmap());
        // Tapping the enlarged image closes its screen.
        shown.performClick();
        assertTrue(alone.isFinishing());

        AppHost.act(images, "click:imageview_nextbutton");
        assertEquals("3 / 3", text(images, R.id.imageview_counttextview));
        // Next from the last image wraps back to the first.
        AppHost.act(images, "click:imageview_nextbutton");
        assertEquals("1 / 3", text(images, R.id.imageview_counttextview));
        AppHost.act(images, "click:imageview_lastbutton");
        assertEquals("3 / 3", text(images, R.id.imageview_counttextview));

        ResortDatebase favorites = new ResortDatebase(images);
        assertFalse(favorites.findFavoriteByResortCode("ORL1"));
        AppHost.act(images, "click:imageview_favoritebutton");
        assertTrue(favorites.findFavoriteByResortCode("ORL1"));
        assertEquals(images.getString(R.string.resort_sucess_add), toast());
        // The second click adds nothing; it only shows the already-added message, and the
        // favorites count stays at 1.
        AppHost.act(images, "click:imageview_favoritebutton");
        assertEquals(images.getString(R.string.resort_already_add), toast());
        assertEquals(1, favorites.getFavorites().size());
        AppHost.settle(images); // the images asked for finish loading before the next test
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // The latest toast's view is taken to be a TextView holding the message.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}
