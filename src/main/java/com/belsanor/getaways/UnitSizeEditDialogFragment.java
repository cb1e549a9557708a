/*
 * Lets the user pick bedroom sizes in a dialog that only its Done button closes, from studio
 * (index 0) to four bedrooms (index 4). The checked flags start from the host's current sizes and
 * from the list passed to newInstance. Each checkbox click rebuilds the selection as a list of
 * checked indices. It then turns Done on or off both in the dialog and on the host, and reports
 * the list to the shared listener.
 */
package com.belsanor.getaways;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import com.belsanor.alerts.ActivityAlertsEdit;
import com.belsanor.android.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UnitSizeEditDialogFragment extends DialogFragment {
    private final String TAG = UnitSizeDialogFragment.class.getSimpleName();
    /**
     * Flag i belongs to checkbox i. Inputs only ever set flags to true, so the host's sizes and
     * the argument list are combined.
     */
    private boolean[] mUnits  = { false, false, false, false, false };
    private CheckBox[] xbUnits;
    AlertDialog dialog;
  
    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks. */
    static UnitSizeDialogListener mListener;
    
    /**
     * The list must be Serializable, for example an ArrayList, or the cast throws. The listener
     * lives in a static field shared by all instances, and onAttach replaces it with the host.
     */
    public static UnitSizeEditDialogFragment newInstance(List<Integer> mUnitSizes,  UnitSizeDialogListener listener){
        UnitSizeEditDialogFragment  frag = new UnitSizeEditDialogFragment();
        Bundle b = new Bundle();
        b.putSerializable("mUnitSizes", (Serializable) mUnitSizes);
        frag.setArguments(b);
        mListener = listener;
        return frag;
    }
        
    
    // Override the Fragment.onAttach() method to instantiate the UnitSizeDialogListener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be ActivityAlertsEdit and each size must be 0 to 4, or the cast or the
        // array index throws.
        List<Integer> listInt = ((ActivityAlertsEdit) activity).mUnitSizes;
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
    public void onDetach() {
        super.onDetach();
        // Clearing the static field drops its reference to the detached activity.
        mListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_unit_sizes, null);
        
        xbUnits = new CheckBox[] {
                  (CheckBox) v.findViewById(R.id.studios),
                  (CheckBox) v.findViewById(R.id.oneBedroom),
                  (CheckBox) v.findViewById(R.id.twoBedroom),
                  (CheckBox) v.findViewById(R.id.threeBedroom),
                  (CheckBox) v.findViewById(R.id.fourBedroom)
            };
        // Arguments exist only when the fragment comes from newInstance; without them, only the
        // host's sizes set the boxes.
        Bundle b = getArguments();
        if(b!=null){
            List<Integer> listInt = (List<Integer>) b.getSerializable("mUnitSizes");
            for (int i = 0; i < listInt.size(); i++) {
                mUnits[(int)listInt.get(i)]= true;
            }
        }
        
        for (int i=0; i<xbUnits.length; i++) {
            xbUnits[i].setChecked(mUnits[i]);
            xbUnits[i].setOnClickListener(l);
        }
        
        AlertDialog dialog = builder.setTitle("Bedrooms")
                .setView(v)
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {                    
                        dismiss();
                    }
                }) 
                .create();
        
        // Together with setCancelable(false) below, neither the back key nor a tap outside closes
        // the dialog.
        dialog.setCanceledOnTouchOutside(Boolean.FALSE);
        setCancelable(false);
        
        return dialog;
    }
    
    
    private OnClickListener l = new OnClickListener() {
        
        public void onClick(View v) {
            // Rebuilds from every box, not just the one clicked; with studio and two bedrooms
            // checked the list becomes [0, 2].
            for (int i=0; i<xbUnits.length; i++) {
                mUnits[i] = xbUnits[i].isChecked();
            }
            
            List<Integer> listInt = new ArrayList<Integer>();
            for (int i=0; i<mUnits.length; i++) {
                if (mUnits[i]) {
                    listInt.add((Integer) i);
                }
            }
            
            // An empty choice disables Done both in the dialog and on the host, so at least one
            // size must stay checked for the dialog to close.
            if(listInt.isEmpty()){
                ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(Boolean.FALSE);
                ((ActivityAlertsEdit) getActivity()).disableDone();
                
            }else{
                ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(Boolean.TRUE);
                ((ActivityAlertsEdit) getActivity()).enableDone();
            }

            // Called on every click, including when the list is empty.
            mListener.onUnitSizeSelection(listInt);
            
        }
    };
}
