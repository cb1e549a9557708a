package com.belsanor.getaways;

import java.util.List;

/* The activity that creates an instance of this dialog fragment must
 * implement this interface in order to receive event callbacks. */
    public interface UnitSizeDialogListener {
        /**
         * Receives the checked unit indices, 0 to 4, in ascending order.
         */
        public void onUnitSizeSelection(List<Integer> mUnits);
    }
