/*
 * Shows five checkboxes for unit sizes from studio to four bedrooms and keeps a list of the chosen
 * sizes, where the box at position i stands for size i. The list starts from the fragment
 * arguments, and each toggle edits it and then sends the whole list to the parent search fragment.
 */
package com.belsanor.getaways;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.belsanor.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentGetawayRightBedrooms extends GetawayBaseFragment implements CompoundButton.OnCheckedChangeListener
{

    private List<Integer> mUnitSizes;

    public static FragmentGetawayRightBedrooms NewInstance(Bundle b)
    {
    	FragmentGetawayRightBedrooms fGetawayRightBedrooms = new FragmentGetawayRightBedrooms();
    	fGetawayRightBedrooms.setArguments(b);
    	return fGetawayRightBedrooms;
    	
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.fragment_alert_edit_right_bedrooms, container, false);
		Bundle bundle = getArguments();
		// With no saved selection every size counts as chosen; copying into an ArrayList keeps the
		// list growable for the later add and remove calls.
		mUnitSizes = new ArrayList<Integer>(Arrays.asList(0,1,2,3,4));
		if (bundle.containsKey("bedRoomSelected")) {
			mUnitSizes =  bundle.getIntegerArrayList("bedRoomSelected"); 
		}
		CheckBox[] xbUnits = {(CheckBox) rootView.findViewById(R.id.studios),
		(CheckBox) rootView.findViewById(R.id.oneBedroom),
		(CheckBox) rootView.findViewById(R.id.twoBedroom),
		(CheckBox) rootView.findViewById(R.id.threeBedroom),
		(CheckBox) rootView.findViewById(R.id.fourBedroom)};
		for (int i = 0; i < xbUnits.length; i++){	
			// Boxes are checked before the listener is attached, so restoring the saved state
			// sends nothing to the parent.
			xbUnits[i].setChecked((mUnitSizes.contains(i) == true));					
			xbUnits[i].setOnCheckedChangeListener(this);
		}
		return rootView;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		if (view.getId() == R.id.studios) {
			// Removal passes an Integer so the value itself is removed, not the element at that
			// index; with a list of [4], remove(4) as an int would go out of range.
			if (isChecked)
				mUnitSizes.add(0);
			else
				mUnitSizes.remove(new Integer(0));
		}
		if (view.getId() == R.id.oneBedroom) {
			if (isChecked)
				mUnitSizes.add(1);
			else
				mUnitSizes.remove(new Integer(1));
		}
		if (view.getId() == R.id.twoBedroom) {
			if (isChecked)
				mUnitSizes.add(2);
			else
				mUnitSizes.remove(new Integer(2));
		}
		if (view.getId() == R.id.threeBedroom) {
			if (isChecked)
				mUnitSizes.add(3);
			else
				mUnitSizes.remove(new Integer(3));
		}
		if (view.getId() == R.id.fourBedroom) {
			if (isChecked)
				mUnitSizes.add(4);
			else
				mUnitSizes.remove(new Integer(4));
		}
		Bundle bundle = new Bundle();
		// The cast holds because mUnitSizes is always built as, or read back from, an ArrayList.
		bundle.putIntegerArrayList("bedRoomSelected", (ArrayList<Integer>) mUnitSizes);
		((FragmentGetawaySearch)getParentFragment()).onBedRoomNumChanged(bundle);
	}
	
}
