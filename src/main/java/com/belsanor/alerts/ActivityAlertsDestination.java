/*
 * Lets the user build the set of resorts, up to MAX_NUM, that a rental alert watches, either while
 * creating an alert or while editing its resort list. Resorts come from typed searches, whose
 * responses reach the AlertsDestinationAdapter through onRequestComplete. They also come from
 * favorite, nearby and selected-resort screens, which are started for a result and merged in
 * onActivityResult. The selection is the adapter's ticked codes plus, in edit mode, the previously
 * selected codes. In create mode Next carries it to ActivityAlertsTravelDate; in edit mode it is
 * handed back as this activity's result under "search".
 */
package com.belsanor.alerts;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.dto.alert.GetAllDestinationsResquestTO;
import com.valvira.integration.rest.dto.alert.RentalAlert;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.getaway.DestinationLookupRequestTO;
import com.belsanor.adapter.AlertsDestinationAdapter;
import com.belsanor.android.R;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.getaways.GetawayBaseActivity;
import com.belsanor.view.ClearableEditText;
import com.belsanor.view.PinnedHeaderListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityAlertsDestination extends GetawayBaseActivity implements GetawayManagerServiceTask.GetawayTaskCallback{
	/**
	 * Request codes for the sub-screens, matched again in onActivityResult.
	 */
	private static final int DESTINATION_FAVORITE = 0;
	private static final int DESTINATION_NEARBY = 1;
	private static final int SELETED_RESORTS = 2;

	public PinnedHeaderListView listView;
	private AlertsDestinationAdapter mAdapter;
	
	/**
	 * Codes chosen earlier that are not ticked in the adapter list. They are filled in edit mode
	 * from the "resorts" extra, or from the selected-resorts screen's answer.
	 */
	private List<String> previousSelectedResortCodes;
	
	
	private Button btnNext;

    private Button btnNumOfSelected;
    
    private final int MAX_NUM = 100;
	
	/**
	 * Edit mode turns Next into Done, hides the step label and keeps Next enabled. It also returns
	 * the selection instead of moving on.
	 */
	public boolean isEditing;
	
	private boolean isFromCreate;
	
	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alerts_search);
		setTitleBar(null, R.drawable.ic_title_prev, "Destination", null, 0);
		if (getIntent().getBooleanExtra("isEditing", false)) {
			isEditing = true;
		}
        isFromCreate=getIntent().getBooleanExtra("isFromCreate", false);
		alerts = (List<RentalAlert>) getIntent().getSerializableExtra("alertsList");
		listView = (PinnedHeaderListView) findViewById(R.id.alist);
		listView.setEmptyView(findViewById(R.id.empty));
		listView.setEnabled(true);
		
		btnNumOfSelected = (Button) findViewById(R.id.btn_alerts_select);
		btnNext = (Button) findViewById(R.id.btn_destination_next);

		if (isEditing) {
			btnNext.setText(R.string.btn_done);
			((TextView)findViewById(R.id.tv_step_1)).setVisibility(View.GONE);
		}
		final ClearableEditText etSearch = (ClearableEditText) findViewById(R.id.search_edittext);
		
		previousSelectedResortCodes = new ArrayList<String>();
		if (isEditing) {
			int tempNumOfSelected = 0;
            if(getIntent().getExtras()!=null&&getIntent().getExtras().getSerializable("resorts")!=null)
            {
		   	 previousSelectedResortCodes = (List<String>) getIntent().getExtras().getSerializable("resorts");
		  	 tempNumOfSelected  = previousSelectedResortCodes.size();
            }
			btnNumOfSelected.setText(tempNumOfSelected+" of "+MAX_NUM+" Resorts Selected");
		}
		

		// An Enter key-down always hides the keyboard and is consumed, but a search runs only for
		// 3 or more trimmed characters, so "ab" just closes the keyboard.
		final View.OnKeyListener onKeyListener = new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean eaten = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_ENTER == keyCode)) {
					etSearch.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

					String strKeyword = etSearch.getText().toString().trim();
					if (strKeyword.length() >= 3) {
						if (strKeyword.length() >= 3) {
							search(strKeyword);
						}
					}

					eaten = true;
				}
				return eaten;
			}
		};

		etSearch.setOnKeyListener(onKeyListener);

		// The adapter starts empty and is filled from search responses; it also handles scrolling
		// and item clicks.
		mAdapter = new AlertsDestinationAdapter(this, new ArrayList<>(), new ArrayList<>());
		listView.setAdapter(mAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnScrollListener(mAdapter);
		listView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.list_head_resorts, listView, false));
		listView.setOnItemClickListener(mAdapter.new ListViewOnItemClickListener());
		
        // Next stays disabled until updateBottomView finds a selection or edit mode.
        btnNext.setEnabled(false);
	}
	
	public void updateBottomView() {
		int tempNumOfSelected = getSelectedResortCodes().size();
		btnNumOfSelected.setText(tempNumOfSelected+" of "+MAX_NUM+" Resorts Selected");
		// In edit mode Next stays enabled even with 0 selected, so the user can confirm an emptied
		// list.
		if (tempNumOfSelected > 0 || isEditing) {
			btnNext.setEnabled(true);
		} else {
			btnNext.setEnabled(false);
		}
	}

	public void limitReachedResort(){
		

		String events = "events20";
		Map<String, String> mValue = new HashMap<String, String>();
		mValue.put("eVar41", "Alerts");
		mValue.put("eVar44", "Alert Maximum Reached - Resort");
		
		// Edit mode uses the plain send and create mode uses the always variant; both carry the
		// same event and variables.
		if (isEditing) {
			OmnitureUtils.sendEveryPageOmnitureInfo(events, mValue, this);
		}else{

			OmnitureUtils.sendEveryPageOmnitureInfoAlways(events, mValue, this);

		}
		
	}
	
	public void limitReachedDestination(){
		
		
		String events = "events20";
		Map<String, String> mValue = new HashMap<String, String>();
		mValue.put("eVar41", "Alerts");
		mValue.put("eVar44", "Alert Maximum Reached - Destination");
		
		if (isEditing) {
			OmnitureUtils.sendEveryPageOmnitureInfo(events, mValue, this);
		}else{

			OmnitureUtils.sendEveryPageOmnitureInfoAlways(events, mValue, this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The destinations cache is reloaded once 24 hours (86,400,000 ms) have passed since
		// updateTime2, and the default of 0 makes the first resume load it. If a task is still
		// running, only the progress dialog is shown again.
		long updateTime = _prefs.getLong("updateTime2", 0); 
		if (mTask != null && mTask.isRunning()) {
			showProgress("Initializing, please wait...");
		} else if (System.currentTimeMillis() >= updateTime + 24 * 3600 * 1000) {
			mTask = new GetawayManagerServiceTask(this);
			GetAllDestinationsResquestTO request = app.getDefaultGetAllDestinationsResquest();
			request.setCallbackId(CallbackId.ALL_DESTINATIONS_CACHE);
			((GetawayManagerServiceTask) mTask).execute(request);
		}
	}

	@Override
	public boolean onRequestComplete(AbstractResponseTO response) {

		if (mAdapter != null)
			mAdapter.onRequestComplete(response);

		return false;
	}

	/**
	 * Cancels any earlier task first, so only the latest lookup is left running.
	 */
	private void search(String searchString) {
		if (mTask != null)
			mTask.cancel(true);
		mTask = new GetawayManagerServiceTask(this);
		DestinationLookupRequestTO request = app.getDefaultDestinationLookupRequest();
		request.setSearchString(searchString);
		request.setCallbackId(CallbackId.GETAWAY_DESTINATION_LOOKUP);
		((GetawayManagerServiceTask) mTask).execute(request);
	}

	/**
	 * Previous codes come first, followed by the adapter's ticked codes; in create mode only the
	 * ticked codes count.
	 */
	private List<String> getSelectedResortCodes() {
    	List<String> tempList = new ArrayList<String>();
    	
    	if (isEditing) {
    		tempList.addAll(previousSelectedResortCodes);
    	}
    	
        if (mAdapter != null) {
        	tempList.addAll(mAdapter.getResortCodes(true));
        }
        
        return tempList;
	}
	
	private List<RentalAlert> alerts;
	@Override
	public void onClick(View view) {
		List<String> list;
		Intent intent;
		Bundle bundle;
		
		switch (view.getId()) {
		case R.id.btn_destination_next:
			if (isEditing) {
				doConfirmResortsSelected();
			} else {
                list = getSelectedResortCodes();
                intent = new Intent(this, ActivityAlertsTravelDate.class);
                bundle = new Bundle();
                bundle.putSerializable("resorts", (Serializable) list);
                bundle.putSerializable("alertsList", (Serializable) alerts);
                intent.putExtras(bundle);
                startActivity(intent);
			}
			break;
		case R.id.destination_favorite:
            List<String> flist = getSelectedResortCodes();
            intent = new Intent(this, ActivityAlertsFavorite.class);
            bundle = new Bundle();
            bundle.putSerializable("resorts", (Serializable) flist);
            intent.putExtras(bundle);
            startActivityForResult(intent, DESTINATION_FAVORITE);
            break;
		case R.id.destination_nearby:
			List<String> nlist = getSelectedResortCodes();
            intent = new Intent(this, ActivityAlertsNearby.class);
            bundle = new Bundle();
            bundle.putSerializable("resorts", (Serializable) nlist);
            intent.putExtras(bundle);
            startActivityForResult(intent, DESTINATION_NEARBY);
			break;
		case R.id.btn_alerts_select:
			List<String> _list = getSelectedResortCodes();
			intent = new Intent(this, ActivityAlertsResorts.class);
			bundle = new Bundle();
			// Sent under "resort", the same key the answer is read back from in onActivityResult.
			bundle.putSerializable("resort", (Serializable) _list);
			intent.putExtras(bundle);
			startActivityForResult(intent, SELETED_RESORTS);
			break;
		case R.id.ibtn_prev:
			// Releases the shared AlertSearchCriteriaSaver before leaving this step of the flow.
			AlertSearchCriteriaSaver.release();
			if (isEditing) {
				doConfirmResortsSelected();
			}
			else {
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	private void doConfirmResortsSelected() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("search", (Serializable) getSelectedResortCodes());
		intent.putExtras(bundle);

		// When this activity runs inside a parent activity, the result is set on the parent,
		// because that is the result the launching activity receives.
		if (getParent() == null) {
			setResult(RESULT_OK, intent);
		} else {
			getParent().setResult(RESULT_OK, intent);
		}

		finish();
	}
	
	@Override
	protected String getEvents() {
		// event30 is added only when a new alert is being created via isFromCreate, not while
		// editing.
		return (!isEditing&&isFromCreate)?"event30,event20":"event20";
	}
	
	boolean	bBackFromSomePage=false;
	
	@Override
	protected Map<String, String> getEveryPageEVar() {
		Map<String, String> mValue = new HashMap<String, String>();
		// In edit mode, a page name already in omniturePageNameList yields null, so each such view
		// is reported once. In create mode, only eVar44 is limited to the first call.
		if (isEditing) {
			String	eVar44 = "Alert Destination";
			if( omniturePageNameList.contains(eVar44) )
				mValue = null;
			else {
				mValue.put("eVar41", "Alerts");
				mValue.put("eVar44", eVar44);
				omniturePageNameList.add(eVar44);
			}
		} else {
			if( !bBackFromSomePage ) {
				mValue.put("eVar44", "Alert Destination");
				bBackFromSomePage = true;
			}
			mValue.put("eVar41", "Alerts");
		}
		return mValue;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed sub-screen leaves the selection untouched.
		if (resultCode==RESULT_OK) {
			List<String> list = new ArrayList<String>();
			switch(requestCode) {
			case DESTINATION_FAVORITE:
				list = (List<String>) data.getSerializableExtra("favorite");
				break;
				
			case DESTINATION_NEARBY:
				list = (List<String>) data.getSerializableExtra("nearby");
				break;
				
			// Example: the adapter ticks [A, B, C] and the screen returns [A, C, D]. ticked
			// becomes [A, C], previous becomes [D], and the selection stays A, C, D with no code
			// counted twice.
			case SELETED_RESORTS:
				previousSelectedResortCodes = (List<String>) data.getSerializableExtra("resort");
				// The screen was given every selected code, so its answer is the whole selection:
				// codes the list still ticks stay ticked there, the rest are kept as previous codes.
				List<String> ticked = mAdapter.getResortCodes(true);
				ticked.retainAll(previousSelectedResortCodes);
				previousSelectedResortCodes.removeAll(ticked);
				mAdapter.selectEntries(ticked, false);
				break;
				
				default:break;
			}
			
			// For the selected-resorts case list is empty, so only the merged selection is
			// checked. Example: 95 selected plus 8 favorites gives 103 > 100, so an error is
			// shown, Next is disabled and nothing from list is applied.
			if (getSelectedResortCodes().size()+list.size()>MAX_NUM) {
				showError(getResources().getString(R.string.search_limit_reached), "limit");
				btnNext.setEnabled(false);
				limitReachedResort();
			} else {
				if (mAdapter!=null) {
					if (requestCode==DESTINATION_FAVORITE||requestCode==DESTINATION_NEARBY) {
						// Drops codes already held as previous selections, and i-- rechecks the
						// element that shifted into the removed slot. For example, [A, B] with A
						// already previous becomes [B].
						for (int i=0; i<list.size(); i++) {
							String tempCode = list.get(i);
							if (previousSelectedResortCodes.contains(tempCode)) {
								list.remove(tempCode);
								i--;
							}
						}
						mAdapter.selectEntries(list, false);
					}
				}
				
	        	updateBottomView();
	        }
		}
	}
	
	
	/**
	 * Only the destinations cache load uses the base progress dialog; searches use
	 * showProgressWithoutDismission instead.
	 */
	@Override
	protected void showProgress() {
		if (mTask != null && mTask instanceof GetawayManagerServiceTask
				&& ((GetawayManagerServiceTask) mTask).getCallbackId() == CallbackId.ALL_DESTINATIONS_CACHE) {
			super.showProgress();
		} else {
			showProgressWithoutDismission("");
		}
	}
	
	@Override
	public void onProgressUpdate(Integer progress) {
		dismissProgress();
		
		if (progress > 0) {
			showProgress();
		}
	}
}
