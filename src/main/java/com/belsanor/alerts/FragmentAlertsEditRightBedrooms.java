/*
 * Shows five bedroom checkboxes (studio to four bedrooms) that edit the parent
 * FragmentAlertsEdit's mUnits array in place. onCreateView takes the parent's array by reference
 * and unchecks every size missing from mUnitSizes. After that, each click copies all checkbox
 * states back and calls onBedroomsSelected. It also supplies an analytics event and per-page
 * values.
 */
package com.belsanor.alerts;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.belsanor.android.R;
import com.belsanor.getaways.GetawayBaseFragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentAlertsEditRightBedrooms    extends                          GetawayBaseFragment
{
	private FragmentAlertsEdit parAlertsEdit;
	View rootView;
   private CheckBox xbUnits[];
   /**
    * These defaults are replaced in onCreateView by the parent's own array.
    */
   private boolean mUnits[] = { true, true, true, true, true };
   
	public static FragmentAlertsEditRightBedrooms newInstance(FragmentAlertsEdit parAlertsEdit)
	{
		FragmentAlertsEditRightBedrooms fragment = new FragmentAlertsEditRightBedrooms();
		// The parent is stored directly. onCreateView falls back to getParentFragment() when this
		// field is still null.
		fragment.parAlertsEdit = parAlertsEdit;
		return fragment;
	}
	
	private View.OnClickListener checkBoxClickListener = new View.OnClickListener() 
   {
      @Override
      public void onClick(View v)
      {
         // Copies every box, not just the clicked one. The xbUnits order matches the mUnits
         // indices.
         for (int i = 0; i < xbUnits.length; i++)
         {
            mUnits[i] = xbUnits[i].isChecked();
         }
         
         parAlertsEdit.onBedroomsSelected();
      }
   };
   
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
	}
	
   @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
	   super.onCreateView(inflater, container, savedInstanceState);
      
		rootView = inflater.inflate(R.layout.fragment_alert_edit_right_bedrooms, container, false);
		    
	   xbUnits = new CheckBox[] { (CheckBox) rootView.findViewById(R.id.studios),(CheckBox) rootView.findViewById(R.id.oneBedroom),
              (CheckBox) rootView.findViewById(R.id.twoBedroom),(CheckBox) rootView.findViewById(R.id.threeBedroom),(CheckBox) rootView.findViewById(R.id.fourBedroom) };
      
      if (parAlertsEdit == null && getParentFragment() instanceof FragmentAlertsEdit)
      {
         parAlertsEdit = (FragmentAlertsEdit) getParentFragment();
      }
      // This is the same array object, so every later write to mUnits changes the parent's state.
      mUnits = parAlertsEdit.mUnits;
      
      for (int i = 0; i < xbUnits.length; i++) 
      {
         // The index is treated as a unit size. A size absent from mUnitSizes is forced to false,
         // and nothing here turns a flag back to true.
         if (!parAlertsEdit.mUnitSizes.contains(i)) 
         {
            mUnits[i] = false;
         }
         xbUnits[i].setChecked(mUnits[i]);
         xbUnits[i].setOnClickListener(checkBoxClickListener);
      }
      
      return rootView;
	}
   
   @Override
   public void onResume()
   {
      super.onResume();
   }
   
   protected String getEvents()
   {   
      return "event20";
   }
   
   /**
    * Makes eVar44 appear only in the first map returned. Every later call returns eVar41 alone.
    */
   boolean bBackFromSomePage = false;
   protected Map<String, String> getEveryPageEVar()
   {
      Map<String, String> mValue = new HashMap<String, String>();
      if (!bBackFromSomePage)
      {  
         mValue.put("eVar44", "Alert Bedrooms");
         bBackFromSomePage = true;
      }
      mValue.put("eVar41", "Alerts");
      
      return mValue;
   }
}
