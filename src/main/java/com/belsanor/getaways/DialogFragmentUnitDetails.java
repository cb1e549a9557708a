/*
 * Shows the amenity details of a held unit, read from a HoldUnitResponseTO stored under
 * "mHoldUnitResponseTO" in the arguments given to newInstance. initView turns each UnitDetail into
 * one text block: a heading, then one " - description" line per item, then a blank line. Back and
 * next both close the dialog, just as in the insurance dialog.
 */
package com.belsanor.getaways;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.valvira.integration.rest.dto.common.Detail;
import com.valvira.integration.rest.dto.common.UnitDetail;
import com.valvira.integration.rest.dto.getaway.HoldUnitResponseTO;
import com.belsanor.android.BaseDialogFragment;
import com.belsanor.android.R;

/**
 * Unit Details dialog fragment
 */
public class DialogFragmentUnitDetails extends BaseDialogFragment {
    
    private HoldUnitResponseTO mHoldUnitResponseTO;
    private TextView tvUnitDetails;
    
    /**
     * The bundle must hold a serializable HoldUnitResponseTO under "mHoldUnitResponseTO", because
     * initView reads and casts it without checks.
     */
    public static DialogFragmentUnitDetails newInstance(Bundle bundle) {
        DialogFragmentUnitDetails fragment = new DialogFragmentUnitDetails();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_unit_details, container, false);
        initView(v);
        return v;
    }
    
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
    
    private void initView(View v) {
        setTitleBarWithBack(v, "Unit Details");
        mHoldUnitResponseTO = (HoldUnitResponseTO) getArguments().getSerializable("mHoldUnitResponseTO");
        tvUnitDetails = (TextView) v.findViewById(R.id.tv_dialog_unit_details);
        StringBuilder sb = new StringBuilder();
        // When the details list is null, setText is skipped and the text view keeps whatever its
        // layout defines.
        if (null != mHoldUnitResponseTO.getUnit().getUnitDetails()) {
            for (UnitDetail u : mHoldUnitResponseTO.getUnit().getUnitDetails()) {
                String title = u.getTitle();
                // A missing title falls back to the category code.
                if (title == null) {
                    title = u.getCategory();
                }
                // Only these two codes become full headings, and any other title is shown as it
                // is. For example, a null title with category "KT" prints "KITCHEN FACILITIES".
                if ("OT".equals(title))
                    title = "OTHER FACILITIES";
                else if ("KT".equals(title))
                    title = "KITCHEN FACILITIES";
                sb.append(title).append("\n");
                for (Detail d : u.getItems()) {
                    // A unit with one item produces, for example, "KITCHEN FACILITIES\n -
                    // Microwave\n\n".
                    sb.append(" - " + d.getDescription()).append("\n");
                }
                sb.append("\n");
            }
            tvUnitDetails.setText(sb.toString());
        }
        
        v.findViewById(R.id.tv_next).setOnClickListener(this);
        v.findViewById(R.id.ibtn_prev).setOnClickListener(this);
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibtn_prev:
        case R.id.tv_next: {
            dismissDialogFragment();
        }
            break;
        }
    }
    
    private void dismissDialogFragment() {
        // The fragment is removed by its class-name tag if it was shown under that tag; otherwise
        // the dialog is dismissed directly.
        DialogFragmentUnitDetails dialogGuest = (DialogFragmentUnitDetails) getActivity()
                .getSupportFragmentManager().findFragmentByTag(DialogFragmentUnitDetails.class.getSimpleName());
        if (dialogGuest != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(dialogGuest).commit();
        } else {
            getDialog().dismiss();
        }
    }
}
