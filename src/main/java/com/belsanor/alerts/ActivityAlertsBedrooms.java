/*
 * Lets the user tick which unit sizes, studio through four bedrooms, a rental alert should cover,
 * as one step of the alert setup flow. The ticks start from the shared AlertSearchCriteriaSaver
 * state, and each click rebuilds the list of ticked indices. Next forwards those indices and the
 * incoming alerts list to ActivityAlertsSave, while going back stores the flags in the saver
 * again.
 */
package com.belsanor.alerts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.valvira.integration.rest.dto.alert.RentalAlert;
import com.belsanor.android.R;
import com.belsanor.getaways.GetawayBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityAlertsBedrooms extends GetawayBaseActivity {
	/**
	 * One flag per checkbox in xbUnits, in the same order; onCreate replaces this default with the
	 * array read from the saver.
	 */
	private boolean[] mUnits = new boolean[] { true, true, true, true, true };
	/**
	 * Indices 0 to 4 of the ticked boxes, so studio plus two bedrooms gives [0, 2]; this list is
	 * sent on as unitSizes.
	 */
	private List<Integer> listUnitSize = new ArrayList<Integer>();
	private CheckBox[] xbUnits;
	Button nextButton;
	private List<RentalAlert> alerts;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alerts_bedrooms);
		setTitleBar(null, R.drawable.ic_title_prev, "Bedrooms", null, 0);

		xbUnits = new CheckBox[] {
				(CheckBox) findViewById(R.id.studios),
				(CheckBox) findViewById(R.id.oneBedroom),
				(CheckBox) findViewById(R.id.twoBedroom),
				(CheckBox) findViewById(R.id.threeBedroom),
				(CheckBox) findViewById(R.id.fourBedroom) };

		mUnits = AlertSearchCriteriaSaver.getInstance().getmUnits();
		for (int i = 0; i < xbUnits.length; i++)
		{
			if (mUnits[i]) {
				listUnitSize.add(i);
			}
			
			xbUnits[i].setChecked(mUnits[i]);
			xbUnits[i].setOnClickListener(checkBoxClickListener);
		}
		
		nextButton = (Button) findViewById(R.id.alerts_bedrooms_next);
		
		alerts = (List<RentalAlert>) getIntent().getSerializableExtra("alertsList");
	}
    
    /**
     * Rereads every checkbox rather than only the clicked one, so mUnits and listUnitSize stay in
     * step with the screen. Next is disabled while nothing is ticked.
     */
    private View.OnClickListener checkBoxClickListener = new View.OnClickListener() {

    	@Override
    	public void onClick(View v) {
    		for (int i = 0; i < xbUnits.length; i++) {
    			mUnits[i] = xbUnits[i].isChecked();
    		}
    		
    		List<Integer> listInt = new ArrayList<Integer>();
    		
    		for (int i = 0; i < mUnits.length; i++) {
    			if (mUnits[i])
    				listInt.add(i);
    		}
    		
    		if(listInt.isEmpty()){
    			nextButton.setEnabled(Boolean.FALSE);
    		}else{
    			nextButton.setEnabled(Boolean.TRUE);
    		}
    		
    		listUnitSize = listInt;		
    	}

    };
    
	@Override
	protected String getEvents() {
		return "event20";
	}
	
	boolean	bBackFromSomePage=false;
	
	@Override
	protected Map<String, String> getEveryPageEVar() {
		Map<String, String> mValue = new HashMap<String, String>();
		// eVar44 is added only on the first call, so coming back to this screen reports just
		// eVar41.
		if( !bBackFromSomePage ) {
			mValue.put("eVar44", "Alert Bedrooms");
			bBackFromSomePage = true;
		}
		mValue.put("eVar41", "Alerts");
		return mValue;
	}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alerts_bedrooms_next:
            	// Reuses the incoming extras so values from earlier steps travel on, with the
            	// sizes and alerts added.
            	Bundle bundle = this.getIntent().getExtras();
                Intent intent = new Intent(this, ActivityAlertsSave.class);
                bundle.putSerializable("unitSizes", (Serializable) listUnitSize);
        		bundle.putSerializable("alertsList", (Serializable) alerts);
            	intent.putExtras(bundle);
        		startActivity(intent);
                break;
            case R.id.ibtn_prev:
                // Storing the flags lets the screen show the same ticks when it is opened again.
                AlertSearchCriteriaSaver.getInstance().setmUnits(mUnits);
                finish();
                break;
            default:
                break;
        }
    }
}
