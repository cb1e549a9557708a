/*
 * Shows a sort-order picker over the inventory list: newInstance captures the list fragment and
 * the current sort, onCreateDialog wires the seven options to one listener and highlights the
 * current choice, and a click hands the chosen option's view id to the list fragment as the new
 * sort before dismissing.
 */
package com.belsanor.getaways;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.belsanor.android.R;
import com.belsanor.android.util.OmnitureUtils;

import java.util.HashMap;
import java.util.Map;

public class SortDialogFragment extends DialogFragment {
	private FragmentInventoriesList mFragmentInventoriesList;
	/**
	 * The current sort is stored as the view id of one of the dialog's option rows, so these ids
	 * double as sort keys.
	 */
	int sort;

    public static SortDialogFragment newInstance(FragmentInventoriesList fragmentTemp) {
    	SortDialogFragment frag = new SortDialogFragment();
        frag.mFragmentInventoriesList = fragmentTemp;
        frag.sort = frag.mFragmentInventoriesList.getFragmentGetawayDates().getSort();
        return frag;
    }
    
    @Override
	public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	
    	Map<String, String> mValue = new HashMap<String, String>();
		mValue.put("eVar41", "Getaway");
		mValue.put("eVar44", "Destination Units Available for My Getaway: Sort");
		// Reports the opening of the sort dialog to analytics each time the fragment attaches.
		OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue, getActivity());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        
        final Dialog dialog = new Dialog(this.getActivity(), R.style.Transparent);
        dialog.setContentView(R.layout.dialog_sort);
        
    	dialog.findViewById(R.id.sort_city_a_z).setOnClickListener(onClickListener);
    	dialog.findViewById(R.id.sort_city_z_a).setOnClickListener(onClickListener);
    	dialog.findViewById(R.id.sort_name_a_z).setOnClickListener(onClickListener);
    	dialog.findViewById(R.id.sort_name_z_a).setOnClickListener(onClickListener);
    	dialog.findViewById(R.id.sort_price_high_low).setOnClickListener(onClickListener);
    	dialog.findViewById(R.id.sort_price_low_high).setOnClickListener(onClickListener);
    	dialog.findViewById(R.id.sort_resort_tier).setOnClickListener(onClickListener);

    	// If the stored id names no view in this layout, for example 0, Name A–Z is highlighted as
    	// the default.
    	if (null != dialog.findViewById(sort)) {
    		dialog.findViewById(sort).setBackgroundResource(R.drawable.list_focused_holo);
		} else {
			dialog.findViewById(R.id.sort_name_a_z).setBackgroundResource(R.drawable.list_focused_holo);
		}
    	
    	return dialog;
    }
    
    private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mFragmentInventoriesList != null) {
				mFragmentInventoriesList.setSort(v.getId());
			}
			// Dismisses even when no list fragment is set, so a click always closes the dialog.
			dismiss();
		}
	};
}
