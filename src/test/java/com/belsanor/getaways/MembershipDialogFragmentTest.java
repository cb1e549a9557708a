/*
 * Logs in with an account that has two memberships and checks that none is set until one is picked
 * in the membership dialog. The pick is kept and opens the search. My account reopens the same
 * choice with the kept one checked and switches to the other without starting an activity.
 * memberships() finds the showing dialog and lays its list out by hand so its rows exist.
 */
package com.belsanor.getaways;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.belsanor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

import static com.belsanor.getaways.LoginDialogFragmentTest.idle;
import static com.belsanor.getaways.LoginDialogFragmentTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing one of a member's two memberships, after log-in and from my account. */
@RunWith(RobolectricTestRunner.class)
public class MembershipDialogFragmentTest {

    @Test
    public void memberWithTwoMembershipsChoosesOneAndItIsKept() throws Exception {
        StubServer.startOnce();
        ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        logIn(dashboard, "mgarcia", "Sunshine22");
        // With two memberships, login leaves the membership unset until the dialog choice.
        assertNull(dashboard.app.getMembership());

        ListView list = memberships(dashboard);
        assertEquals(2, list.getCount());
        choose(list, 1);
        assertEquals("100200401", dashboard.app.getMembership().getMemberNumber());
        assertEquals(ActivityGetawaySearch.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        // My account opens the same choice, marks the kept membership and lets the other be chosen without leaving.
        dashboard.findViewById(R.id.btn_my_account).performClick();
        idle();
        list = memberships(dashboard);
        // The checkmark is visible on the kept membership at position 1 and invisible on the
        // other.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.checkmark).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.checkmark).getVisibility());
        // The close button is found from the dialog's root view; opened from my account, it is
        // shown.
        assertEquals(View.VISIBLE, ((View) list.getParent()).getRootView().findViewById(R.id.membership_close_btn).getVisibility());
        choose(list, 0);
        assertEquals("100200400", dashboard.app.getMembership().getMemberNumber());
        // Switching from my account starts no activity.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    /** The list of the membership dialog in front, laid out. */
    private static ListView memberships(ActivityDashboard dashboard) {
        MembershipDialogFragment fragment = null;
        for (android.support.v4.app.Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            // Only a fragment whose dialog is showing counts, and the last such one wins. With
            // none, fragment stays null and getDialog() below throws NullPointerException.
            if (f instanceof MembershipDialogFragment && ((MembershipDialogFragment) f).getDialog().isShowing()) {
                fragment = (MembershipDialogFragment) f;
            }
        }
        Dialog dialog = fragment.getDialog();
        ListView list = dialog.findViewById(R.id.listView);
        // Measuring and laying out at 480 by 800 makes the ListView create its row views, so
        // getChildAt returns real rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static void choose(ListView list, int position) {
        // Passes the row view, its position and the adapter id to fire the item click listener;
        // idle() then runs what the choice posted.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
    }
}
