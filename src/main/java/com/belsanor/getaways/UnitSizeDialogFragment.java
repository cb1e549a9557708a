package com.belsanor.getaways;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;

import com.belsanor.alerts.ActivityAlertsGetawaySearch;
import com.belsanor.android.R;

import java.util.ArrayList;
import java.util.List;

public class UnitSizeDialogFragment extends DialogFragment {
    private static final String TAG = UnitSizeDialogFragment.class.getSimpleName();
    /**
     * Index 0 is studio and 1 to 4 are one to four bedrooms, matching the checkbox order in
     * onCreateDialog.
     */
    private boolean[] mUnits  = { false, false, false, false, false };
    private CheckBox[] xbUnits;

    Button btnDone;
  
    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks. */
    public interface UnitSizeDialogListener {
        public void onUnitSizeSelection(List<Integer> mUnits);
    }

    // Use this instance of the interface to deliver action events
    UnitSizeDialogListener mListener;

    // Override the Fragment.onAttach() method to instantiate the UnitSizeDialogListener
    @Override
    public void onAttach(Activity activity) {
    	// The host must be ActivityGetawaySearch or ActivityAlertsGetawaySearch. Each entry of
    	// mUnitSizes must be 0 to 4, or the array index throws. Entries only set flags to true and
    	// never clear them.
    	super.onAttach(activity);
        List<Integer> listInt = activity instanceof ActivityAlertsGetawaySearch
                ? ((ActivityAlertsGetawaySearch) activity).mUnitSizes : ((ActivityGetawaySearch) activity).mUnitSizes;
        for (int i = 0; i < listInt.size(); i++) {
            mUnits[(int)listInt.get(i)]= true;
        }
    	// Verify that the host activity implements the callback interface
        try {
            // Instantiate the UnitSizeDialogListener so we can send events to the host
            mListener = (UnitSizeDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            Log.e(TAG, activity.toString() + " must implement UnitSizeDialogListener", e);
            throw new ClassCastException(activity.toString()
                    + " must implement UnitSizeDialogListener");
        }
    }
    
    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_unit_sizes, null);

        // The array order must match the indices in mUnits.
        xbUnits = new CheckBox[] {
	              (CheckBox) v.findViewById(R.id.studios),
	              (CheckBox) v.findViewById(R.id.oneBedroom),
	              (CheckBox) v.findViewById(R.id.twoBedroom),
	              (CheckBox) v.findViewById(R.id.threeBedroom),
	              (CheckBox) v.findViewById(R.id.fourBedroom)
	        };

        // l is a field initialised at construction, so it is already set when this loop runs.
        for (int i=0; i<xbUnits.length; i++) {
            xbUnits[i].setChecked(mUnits[i]);
            xbUnits[i].setOnClickListener(l);
        }

        v.findViewById(R.id.dialog_unit_sizes_btn_done_bg).setVisibility(View.VISIBLE);
        btnDone = (Button) v.findViewById(R.id.dialog_unit_sizes_btn_done);
        btnDone.setOnClickListener(new OnClickListener() {          
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        AlertDialog dialog = builder.setTitle("Bedrooms")
                .setView(v)
                .create();
        
        return dialog;
    }
    
    /**
     * On every click, copies all five box states, then reports the checked indices in ascending
     * order, such as [0, 2] for studio and two bedrooms.
     */
    private OnClickListener l = new OnClickListener() {
        public void onClick(View v) {
            // Done is re-enabled first and disabled again only when no size is checked, so at
            // least one must be selected to finish.
            btnDone.setEnabled(true);
            for (int i=0; i<xbUnits.length; i++) {
                mUnits[i] = xbUnits[i].isChecked();
            }
            
            List<Integer> listInt = new ArrayList<Integer>();
            for (int i=0; i<mUnits.length; i++) {
                if (mUnits[i]) {
                    listInt.add((Integer) i);
                }
            }

            mListener.onUnitSizeSelection(listInt);
            
            if(listInt.size() == 0){
                btnDone.setEnabled(false);                
            }
        }
    };
 
}
