/*
 * Provides comparators for resorts, rental alerts, places and resort details, plus sort methods
 * that order lists in place. Multi-key orders chain several Collections.sort calls. That sort is
 * stable, so the last sort sets the primary key and earlier sorts decide ties. One Collator for
 * the default locale, created when the class loads, is shared by the comparators that use
 * collation.
 */
package com.belsanor.android.util;

import com.valvira.integration.rest.dto.alert.RentalAlert;
import com.valvira.integration.rest.dto.getaway.Place;
import com.valvira.integration.rest.dto.getaway.Resort;
import com.belsanor.android.dao.ResortDetails;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortUtils {

    final static Collator col = Collator.getInstance();

    /**
     * Puts selected resorts first: it returns -1 when only the first resort is selected, and 0
     * when both or neither are.
     */
    public final static Comparator<Resort> compare_resort_seleted = new Comparator<Resort>() {
        @Override
        public int compare(Resort first, Resort second) {
            if (second.isSelected() && !first.isSelected()) {
                return 1;
            } else if (!second.isSelected() && first.isSelected()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    public final static Comparator<Resort> compare_resort_city_a_z = new Comparator<Resort>() {
        @Override
        public int compare(Resort first, Resort second) {
            return compareWithAccents(first.getCity(), second.getCity());
        }
    };

    public final static Comparator<Resort> compare_resort_name_a_z = new Comparator<Resort>() {
        @Override
        public int compare(Resort first, Resort second) {
            return compareWithAccents(first.getName(), second.getName());
        }
    };

    /**
     * Uses the collator directly for the code, with no per-character fallback.
     */
    public final static Comparator<Resort> compare_resort_code_a_z = new Comparator<Resort>() {
        @Override
        public int compare(Resort first, Resort second) {
            return col.compare(first.getCode(), second.getCode());
        }
    };

    public final static Comparator<RentalAlert> compare_alert_chechindate = new Comparator<RentalAlert>() {
        @Override
        public int compare(RentalAlert first, RentalAlert second) {
            return first.getEarliestCheckInDate().compareTo(second.getEarliestCheckInDate());
        }
    };

    public final static Comparator<RentalAlert> compare_alert_status_a_z = new Comparator<RentalAlert>() {
        @Override
        public int compare(RentalAlert first, RentalAlert second) {
            return col.compare(first.getStatus(), second.getStatus());
        }
    };

    public final static Comparator<RentalAlert> compare_alert_name_a_z = new Comparator<RentalAlert>() {
        @Override
        public int compare(RentalAlert first, RentalAlert second) {
            return col.compare(first.getName(), second.getName());
        }
    };

    public final static Comparator<ResortDetails> compare_resort_details_name_a_z = new Comparator<ResortDetails>() {
       @Override
       public int compare(ResortDetails rd1, ResortDetails rd2) {
           return col.compare(rd1.getName(),rd2.getName());
       }
    };

    /**
     * The final order is selected resorts first, then city, then name, then code. For example, two
     * selected resorts in one city end up ordered by name.
     */
    public static final void sortSelectedResorts(List<Resort> rdList) {

        Collections.sort(rdList, compare_resort_code_a_z);
        Collections.sort(rdList, compare_resort_name_a_z);
        Collections.sort(rdList, compare_resort_city_a_z);
        Collections.sort(rdList, compare_resort_seleted);

    }

    /**
     * The final order is status first, then earliest check-in date, then name.
     */
    public static final void sortAlert(List<RentalAlert> alerts) {

        Collections.sort(alerts, compare_alert_name_a_z);
        Collections.sort(alerts, compare_alert_chechindate);
        Collections.sort(alerts, compare_alert_status_a_z);

    }

    public static final void sortSelectedPlaces(List<? extends Place> rdList) {

        // A Comparator<Place> fits a list of any Place subtype, and the list is ordered by name
        // alone.
        Collections.sort(rdList, new Comparator<Place>() {
            @Override
            public int compare(Place first, Place second) {
                return compareWithAccents(first.getName(), second.getName());
            }
        });
    }

    /**
     * Compares one UTF-16 unit at a time over the shorter length. The collator decides first, and
     * when it calls two different units equal, compareTo breaks the tie so that distinct text
     * never compares equal. If the shared prefix matches, the length difference decides, so
     * "Cancun" against "Cancuna" gives 6 − 7 = −1.
     */
    public static final int compareWithAccents(String first, String second) {
        int res = 0;

        int end = 0;

        // end holds the shorter of the two lengths, so substring never runs past either string.
        if (first.length() - second.length() < 0) {
            end = first.length();
        } else {
            end = second.length();
        }

        for (int i = 0; i < end; i++) {

            String c1 = first.substring(i, i + 1);
            String c2 = second.substring(i, i + 1);
            res = col.compare(c1, c2);
            if (res == 0) {
                // let's see at the accents
                res = c1.compareTo(c2);
            }
            if (res != 0) {
                // We found a battle winner so we stop here
                return res;
            }
        }
        // if we arrive here it means all characters from 0 to end are identical
        // let's see if one is longer than the other
        res = first.length() - second.length();

        return res;
    }

    /**
     * Orders by name with the collator alone, without compareWithAccents.
     */
    public static final void sortSelectedResortDetails(List<ResortDetails> list) {
        Collections.sort(list, compare_resort_details_name_a_z);
        
    }
}
