/*
 * Opens the top-ten deals from a logged-in start through the Screens helper of the getaway search
 * tests, and checks the deal headers and a dollar price. It then picks a deal and follows it
 * through the tutorial into the dates screen. That screen's search request and searchDate extra
 * are compared with dates counted from today by inDays.
 */
package com.belsanor.getaways;

import android.widget.GridView;
import android.widget.TextView;

import com.belsanor.android.R;
import com.belsanor.getaways.ActivityGetawaySearchTest.Screens;
import com.valvira.integration.rest.dto.getaway.Deal;
import com.valvira.integration.rest.dto.getaway.SearchDatesRequestTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static com.belsanor.getaways.ActivityGetawaySearchTest.inDays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityTop10DealsTest {

    @Test
    public void dealsListWithTheirPricesAndPickingOneSearchesItsResortsAndDates() throws Exception {
        Screens s = Screens.loggedIn().act("click:top10");
        assertTrue(s.front() instanceof ActivityTop10Deals);
        GridView grid = s.front().findViewById(R.id.gridView);
        List<String> headers = new ArrayList<>();
        // Headers are read from every adapter item, not only from the grid cells laid out.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Deal deal = (Deal) grid.getAdapter().getItem(i);
            headers.add(deal.getHeader());
        }
        assertEquals(List.of("Orlando family week", "Hawaii escape", "Caribbean all inclusive", "Sunny Spain and Portugal"), headers);
        // a member who pays in dollars sees one price
        String price = ((TextView) grid.getChildAt(1).findViewById(R.id.from_price)).getText().toString();
        // Only a dollar sign followed by digits and commas passes: $1,299 matches, while $1,299.00
        // would fail. The text itself is the failure message.
        assertTrue(price, price.matches("\\$[0-9,]+"));

        // Hawaii escape: the Hawaii area, from 30 to 120 days ahead, centred on day 75
        shadowOf(grid).performItemClick(1);
        s.settle();
        // The tutorial screen comes first; back closes it and leaves the dates screen in front.
        assertTrue(s.front() instanceof ActivityTutorialCircles);
        s.act("back");
        assertTrue(s.front() instanceof ActivityGetawayDates);
        SearchDatesRequestTO request = (SearchDatesRequestTO) s.front().getIntent().getSerializableExtra("SearchDatesRequestTO");
        // The deal searches by area, with a single area code in the list.
        assertEquals(Collections.singletonList("HAW"), request.getAreaCodes());
        // %tF formats dates as year-month-day, so only the calendar date is compared, not the time
        // of day.
        assertEquals(String.format("%tF", inDays(30)), String.format("%tF", request.getFromDate()));
        assertEquals(String.format("%tF", inDays(120)), String.format("%tF", request.getToDate()));
        assertEquals(String.format("%tF", inDays(75)), String.format("%tF", (Calendar) s.front().getIntent().getSerializableExtra("searchDate")));
        // Kaanapali Shores (every other Saturday) and Waikiki Sands (Sundays) have tabs; earlier dates can be asked for
        assertTrue(s.texts(), s.texts().contains("Saturday") && s.texts().contains("Sunday") && s.texts().contains("Earlier dates"));
    }
}
