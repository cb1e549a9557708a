/*
 * Tests the fling gallery and the full-screen image viewer. The gallery test builds three images,
 * opens on the last one, and drives swipes as real touch-event sequences, then runs the main
 * looper one task at a time with the clock advanced so the gallery's animation can finish. The
 * viewer test hands a bitmap-bearing ImageView to viewImage and checks that the started
 * ActivityImageView shows a bitmap of the same size and closes on a tap.
 */
package com.belsanor.getaways;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsanor.android.R;
import com.belsanor.android.dao.Image;
import com.belsanor.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityGalleryTest {

    @Test
    public void aFlingMovesOneImageAndTheSecondFlingPastTheEndSaysSo() throws Exception {
        StubServer.startOnce();
        List<Image> images = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            Image image = new Image();
            // Only the count and order of the images matter here; each gets a distinct URL.
            image.setImageUrl("http://127.0.0.1:8089/images/orl1-" + i);
            images.add(image);
        }
        // Position 2 is the last of three, counted from zero, so the gallery opens at its end; the
        // list is cast so putExtra takes it as Serializable.
        Intent intent = new Intent().putExtra("position", 2).putExtra("list", (java.io.Serializable) images);
        ActivityGallery gallery = Robolectric.buildActivity(ActivityGallery.class, intent).setup().get();
        GalleryExt view = gallery.findViewById(R.id.ic_fling_gallery);
        assertEquals(3, view.getCount());
        assertEquals(2, view.getSelectedItemPosition());

        // At the last image a leftward swipe from 250 to 50 shows no toast, while a second one
        // shows the last-picture message and the position stays at 2.
        fling(view, 250, 50);
        assertNull(ShadowToast.getLatestToast());
        fling(view, 250, 50);
        assertEquals(gallery.getString(R.string.last_pic), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(2, view.getSelectedItemPosition());
        // A rightward swipe moves back by exactly one, to position 1.
        fling(view, 50, 250);
        assertEquals(1, view.getSelectedItemPosition());
    }

    @Test
    public void viewImageShowsThePictureOverTheScreenUntilTapped() throws Exception {
        StubServer.startOnce();
        ActivityTutorialCircles screen = Robolectric.buildActivity(ActivityTutorialCircles.class).setup().get();
        ImageView thumbnail = new ImageView(screen);
        // A 40 by 30 bitmap lets the shown image be recognised by its size.
        thumbnail.setImageBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        screen.viewImage(thumbnail);
        // The activity settle returns is expected to be the viewer that viewImage started.
        Activity picture = AppHost.settle(screen);
        assertTrue(picture instanceof ActivityImageView);
        // The viewer's picture is taken as the first child of its content frame.
        ImageView shown = (ImageView) ((ViewGroup) picture.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(40, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
        shown.performClick();
        assertTrue(picture.isFinishing());
    }

    /** A swipe across the gallery as a finger makes it: down, two moves, up. */
    private static void fling(GalleryExt view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // The midpoint and end give two moves; the up event repeats the final x, so it adds no
        // distance.
        float[] xs = {fromX, (fromX + toX) / 2, toX, toX};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            // All events share one down time and are 10 ms apart, at a fixed y of 50 with no meta
            // state.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, actions[i], xs[i], 50, 0));
        }
        // the gallery's fling re-posts itself at once until its scroller ends, so time moves per task
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }
}
