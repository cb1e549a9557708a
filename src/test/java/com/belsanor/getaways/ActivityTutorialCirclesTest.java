/*
 * Builds the tutorial screen on its own and checks its two pager pages, the circle indicator and
 * the picture each page shows. It then clicks the button on the second page and expects the
 * activity to finish.
 */
package com.belsanor.getaways;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.belsanor.android.R;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityTutorialCirclesTest {

    @Test
    public void showsTwoPicturesUnderTheCirclesAndDoneCloses() {
        StubServer.startOnce();
        ActivityTutorialCircles tutorial = Robolectric.buildActivity(ActivityTutorialCircles.class).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.tutorial_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(tutorial.findViewById(R.id.tutorial_indicator) instanceof CirclePageIndicator);
        assertEquals(R.drawable.tutorial1, picture(tutorial, 0));
        pager.setCurrentItem(1);
        // Runs the main looper so the pager creates the second page's fragment before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.tutorial2, picture(tutorial, 1));

        page(tutorial, 1).findViewById(R.id.btn_tutorial).performClick();
        assertTrue(tutorial.isFinishing());
    }

    private static android.view.View page(ActivityTutorialCircles tutorial, int position) {
        // FragmentPagerAdapter tags each page's fragment as android:switcher:<pager
        // id>:<position>, so a page is found by that tag.
        return tutorial.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tutorial_pager + ":" + position).getView();
    }

    private static int picture(ActivityTutorialCircles tutorial, int position) {
        ImageView image = page(tutorial, position).findViewById(R.id.iv_tutorial);
        // The drawable's shadow gives the resource id the image was created from, which is
        // compared with the expected drawable.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
