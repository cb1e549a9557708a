/*
 * Lets the user pick getaway destinations and resorts, then returns that selection to the calling
 * activity as its result. onCreate rebuilds the previous selection from intent extras by matching
 * each entry against the local destination and resort tables, and hands both lists to a
 * GetawayDestinationAdapter that backs a pinned-header list. Pressing Enter with enough text
 * starts a lookup task; its response, like that of the daily destination cache refresh started in
 * onResume, is forwarded through onRequestComplete to the adapter. Picking a destination or
 * pressing done clears the other kind of selection and ends through searchCompleted, which writes
 * the result extras before finish runs.
 */
package com.belsanor.getaways;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.dto.alert.GetAllDestinationsResquestTO;
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.getaway.Destination;
import com.valvira.integration.rest.dto.getaway.DestinationLookupRequestTO;
import com.valvira.integration.rest.dto.getaway.Resort;
import com.belsanor.adapter.GetawayDestinationAdapter;
import com.belsanor.android.ActivityFavorite;
import com.belsanor.android.R;
import com.belsanor.android.dao.TableAllDestinations;
import com.belsanor.android.dao.TableAllResorts;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.view.ClearableEditText;
import com.belsanor.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the task callback so progress and responses of each GetawayManagerServiceTask started
 * here come back to this activity.
 */
public class ActivityGetawayDestination extends GetawayBaseActivity implements
		GetawayManagerServiceTask.GetawayTaskCallback {
	private static final String TAG = ActivityGetawayDestination.class
			.getSimpleName();

	private GetawayDestinationAdapter mAdapter;
	public PinnedHeaderListView listView;
	/**
	 * Destinations passed in by the caller that still exist in the local table, handed to the
	 * adapter as the initially selected destinations.
	 */
	private List<Destination> destinationsFromSeletedList;
	private List<Resort> resortsFromSeletedList;
	private boolean fromFavorite = false;
	/**
	 * Request codes handled in onActivityResult; FAVORITE is used when opening the favorites
	 * screen, and RESORT_DETAILS is handled the same way.
	 */
	private static final int RESORT_DETAILS = 101;
	private static final int FAVORITE = 3;
	/**
	 * Kept as a field because a ViewTreeObserver can stop being alive, in which case the listener
	 * fetches a fresh one before unregistering.
	 */
	private ViewTreeObserver vtobs;
	private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
	private RelativeLayout layoutBottomSelect;
	private TextView tv_select_bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getaway_destination);

		setTitleBar(null, R.drawable.ic_title_prev, "Destination", null,
				R.drawable.ic_action_add_favorite);

		listView = (PinnedHeaderListView) findViewById(R.id.list);
		listView.setEmptyView(findViewById(R.id.empty));
		listView.setEnabled(true);

		// Add List footer view.
		final View mListFooterView = new View(this);
		// Empty footer whose height is later set to the bottom selection bar's height, so the list
		// ends with blank space as tall as that bar.
		listView.addFooterView(mListFooterView);
		layoutBottomSelect = (RelativeLayout) findViewById(R.id.layout_bottom_select);
		layoutBottomSelect.setVisibility(View.VISIBLE);
		// Auto resize the list footer view.
		vtobs = layoutBottomSelect.getViewTreeObserver();
		onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			// Runs on layout passes: when the bar has a height but the footer has none, the footer
			// is sized to match; otherwise the listener unregisters itself, so it stops running
			// after the sizing pass.
			@SuppressLint("NewApi")
			public void onGlobalLayout() {
				// Update the footer view height.
				if (mListFooterView.getHeight() == 0
						&& layoutBottomSelect.getHeight() > 0)
					mListFooterView
							.setLayoutParams(new AbsListView.LayoutParams(
									AbsListView.LayoutParams.MATCH_PARENT,
									layoutBottomSelect.getHeight()));
				else {
					// The observer fetched in onCreate may have been replaced, and calling a dead
					// observer throws, so a fresh one is fetched first.
					if (!vtobs.isAlive())
						vtobs = layoutBottomSelect.getViewTreeObserver();
					if (vtobs.isAlive()) {
						// removeOnGlobalLayoutListener exists only from API 16; older releases
						// only have removeGlobalOnLayoutListener.
						if (android.os.Build.VERSION.SDK_INT < 16)
							vtobs.removeGlobalOnLayoutListener(onGlobalLayoutListener);
						else
							vtobs.removeOnGlobalLayoutListener(onGlobalLayoutListener);
					}
				}
			}
		};
		if (vtobs.isAlive())
			vtobs.addOnGlobalLayoutListener(onGlobalLayoutListener);
		// Manage components of bottom view.
		tv_select_bottom = (TextView) findViewById(R.id.tv_select_bottom);

		final ClearableEditText etSearch = (ClearableEditText) findViewById(R.id.search);
		// A value of "City" is treated as no previous entry; any other value goes into the search
		// box with the cursor placed at its end.
		if (!getIntent().getExtras().getString("destinationTextValue")
				.equals("City")) {
			String strDestination = getIntent().getStringExtra(
					"destinationTextValue");
			etSearch.setText(strDestination);
			etSearch.setSelection(strDestination.length());
		}

		destinationsFromSeletedList = new ArrayList<Destination>();
		List<Destination> selectedDestinations = (List<Destination>) getIntent()
				.getExtras().getSerializable("selectedDestinations");
		// Each destination from the caller is looked up by id in the local table; matches get
		// their resort codes and resort count refreshed from it and are marked selected, while ids
		// missing locally are dropped.
		if (selectedDestinations != null) {
			for (Destination selectedDest : selectedDestinations) {
				TableAllDestinations localDest = new Select()
						.from(TableAllDestinations.class)
						.where("destinationId = ?", selectedDest.getId())
						.executeSingle();
				if (localDest != null) {
					selectedDest.setResortCodes(localDest.resortCodes);
					selectedDest.setNumberOfResorts(localDest.resortCount);
					selectedDest.setSelected(true);
					destinationsFromSeletedList.add(selectedDest);
				}
			}
		}

		resortsFromSeletedList = new ArrayList<Resort>();
		List<String> selectedResortCodes = (List<String>) getIntent()
				.getExtras().getSerializable("selectedResorts");
		// Resort codes from the caller are rebuilt into Resort objects from the local table; codes
		// with no local row are dropped.
		if (selectedResortCodes != null) {
			for (String selectedResortCode : selectedResortCodes) {
				TableAllResorts localResort = new Select()
						.from(TableAllResorts.class)
						.where("resortCode = ?", selectedResortCode)
						.executeSingle();
				if (localResort != null) {
					Resort r = new Resort();
					r.setCode(localResort.resortCode);
					r.setName(localResort.resortName);
					r.setCity(localResort.city);
					r.setTier(localResort.tier);
					// The thumbnail URL is a format string resource filled with the lowercased
					// code; Locale.ROOT keeps the lowercasing the same on devices whose language
					// has other case rules.
					r.setThumbnailImageUrl(String.format(getResources()
							.getString(R.string.resort_image), r.getCode()
							.toLowerCase(Locale.ROOT)));
					r.setSelected(true);
					resortsFromSeletedList.add(r);
				}
			}
		}

		mAdapter = new GetawayDestinationAdapter(this,
				destinationsFromSeletedList, resortsFromSeletedList);
		listView.setAdapter(mAdapter);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		listView.setOnScrollListener(mAdapter);
		listView.setPinnedHeaderView(LayoutInflater.from(this).inflate(
				R.layout.list_head_resorts, listView, false));
		listView.setOnItemClickListener(mAdapter.new ListViewOnItemClickListener());

		View.OnKeyListener onKeyListener = new View.OnKeyListener() {
			@SuppressLint("NewApi")
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter on key-down hides the keyboard and starts a lookup only when the trimmed
				// text has at least three characters, e.g. "ro " trims to two and is ignored; the
				// key-down is consumed either way.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& KeyEvent.KEYCODE_ENTER == keyCode) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
					String strKeyword = etSearch.getText().toString().trim();
					 if (strKeyword.length() >= 3 && strKeyword.length() >= 3)
						 search(strKeyword);
					return true;
				}
				return false;
			}
		};
		etSearch.setOnKeyListener(onKeyListener);
		// Sets the counter text for the selection restored above.
		updateBottomView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes carry back the resort codes chosen on the other screen, which are
		// applied to the adapter before the counter is refreshed; a non-OK result or a missing
		// extra leaves the selection unchanged.
		switch (requestCode) {
		case RESORT_DETAILS:
		case FAVORITE:
			if (resultCode == RESULT_OK) {
				Bundle b = data.getExtras();
				if (b.getSerializable("selectedResortCodes") != null) {
					mAdapter.selectResorts((ArrayList<String>) b
							.getSerializable("selectedResortCodes"), false);
					updateBottomView();
				}
			}
			break;
		}
	}

	/**
	 * Shows the number of selected resort codes against a fixed total of 100, e.g. "3 of 100
	 * Resorts Selected".
	 */
	public void updateBottomView() {
		tv_select_bottom.setText((getSelectedResortCodes().size() + " of "
				+ 100 + " Resorts Selected"));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The stored time defaults to 0, so with no stored value the check below passes and the
		// cache is refreshed.
		long updateTime = _prefs.getLong("updateTime2", 0l);
		// A task still running from before the pause gets its progress indicator back instead of a
		// second task being started.
		if (mTask != null && mTask.isRunning()) {
			showProgress();
		} else {
			// Refresh the destination cache at most once a day.
			if (System.currentTimeMillis() >= (updateTime + 86400000L)) {
				mTask = new GetawayManagerServiceTask(this);
				GetAllDestinationsResquestTO request = app
						.getDefaultGetAllDestinationsResquest();
				request.setCallbackId(CallbackId.ALL_DESTINATIONS_CACHE);
				((GetawayManagerServiceTask) mTask)
						.execute(new AbstractRequestTO[] { request });
			}
		}
	}

	@Override
	protected String getOmnitureReportName() {

		return "Getaway City or Resort";
	}

	private void search(String searchString) {
		// Any earlier task is cancelled so only the newest lookup delivers a response; since mTask
		// is shared, this also cancels a running cache refresh.
		if (mTask != null) {
			mTask.cancel(true);
		}

		mTask = new GetawayManagerServiceTask(this);
		DestinationLookupRequestTO request = app
				.getDefaultDestinationLookupRequest();
		request.setSearchString(searchString);
		request.setCallbackId(CallbackId.GETAWAY_DESTINATION_LOOKUP);
		((GetawayManagerServiceTask) mTask)
				.execute(new AbstractRequestTO[] { request });
		supportInvalidateOptionsMenu();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibtn_prev:
			this.finish();
			break;
		// Opens the favorites screen with the current resort codes; its reply comes back through
		// onActivityResult under FAVORITE.
		case R.id.ibtn_next:
			Intent intent = new Intent(this, ActivityFavorite.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("selectedResortCodes",
					(java.io.Serializable) getSelectedResortCodes());
			bundle.putBoolean("isFromDestination", true);
			intent.putExtras(bundle);
			startActivityForResult(intent, FAVORITE);
			break;
		// Done ends with resorts only: destinations are cleared before the result is built.
		case R.id.btn_select_done:
			if (mAdapter != null) {
				mAdapter.unSelectAllDestinations();
			}
			searchCompleted();
			break;
		}
	}

	/**
	 * Counterpart of done: resorts are cleared so the result carries only the selected
	 * destinations.
	 */
	public void destinationSelectedAction() {
		if (mAdapter != null) {
			mAdapter.unSelectAllResorts();
		}
		searchCompleted();
	}

	/**
	 * Packs the selected destinations, the selected resort codes and the favorite flag into the
	 * result, setting it on the parent when this activity is embedded in one, then finishes.
	 */
	private void searchCompleted() {
		Intent i = new Intent();
		Bundle bSelect = new Bundle();
		bSelect.putSerializable("selectedDestinations",
				(java.io.Serializable) getSelectedDestinations());
		bSelect.putSerializable("selectedResorts",
				(java.io.Serializable) getSelectedResortCodes());
		bSelect.putBoolean("isFavorite", fromFavorite);
		i.putExtras(bSelect);
		if (getParent() == null) {
			setResult(RESULT_OK, i);
		} else {
			getParent().setResult(RESULT_OK, i);
		}
		finish();
	}

	/**
	 * @return A list of the Resort codes that are selected from the resort
	 *         lists.
	 */
	private List<String> getSelectedResortCodes() {
		return mAdapter != null ? mAdapter.getResortCodes(true)
				: new ArrayList<String>();
	}

	/**
	 * Like getSelectedResortCodes, falls back to an empty list while no adapter exists.
	 */
	private List<Destination> getSelectedDestinations() {
		return mAdapter != null ? mAdapter.getDestinations(true)
				: new ArrayList<Destination>();
	}

	@Override
	public void finish() {
		// With nothing selected, lists with no entries are returned as RESULT_OK even on back
		// navigation; with a selection, no result is set here, so only one set earlier, as in
		// searchCompleted, reaches the caller.
		if (getSelectedResortCodes().size() == 0
				&& getSelectedDestinations().size() == 0) {
			Intent i = new Intent();
			Bundle bSelect = new Bundle();
			bSelect.putSerializable("selectedDestinations",
					(java.io.Serializable) getSelectedDestinations());
			bSelect.putSerializable("selectedResorts",
					(java.io.Serializable) getSelectedResortCodes());
			bSelect.putBoolean("isFavorite", fromFavorite);
			i.putExtras(bSelect);
			if (getParent() == null) {
				setResult(RESULT_OK, i);
			} else {
				getParent().setResult(RESULT_OK, i);
			}
		}
		// The result is handed over here, so it has to be set first.
		super.finish();
	}
	
	/**
	 * Fire an omniture Event, reporting that the resort selection limit was
	 * reached.
	 */
	public void limitReachedResort() {
		String events = "events20";
		// Carries the two variable values sent with the event; limitReachedDestination differs
		// only in these strings.
		Map<String, String> mValue = new HashMap<String, String>();
		mValue.put("eVar41", "DestinationLookup");
		mValue.put("eVar44", "Destination Maximum Reached - Resort");
		OmnitureUtils.sendEveryPageOmnitureInfoAlways(events, mValue,this);
	}

	public void limitReachedDestination() {
		String events = "events20";
		Map<String, String> mValue = new HashMap<String, String>();
		mValue.put("eVar41", "Getaway");
		mValue.put("eVar44", "Getaway Maximum Reached - Destination");
		OmnitureUtils.sendEveryPageOmnitureInfoAlways(events, mValue,this);
	}
	 @Override
	 protected void onDestroy() {
	 super.onDestroy();
	 }
	@Override
	public void onProgressUpdate(Integer progress) {
		// Any progress dialog is closed first; a positive progress reopens it, the cache refresh
		// through showProgress and the lookup through showProgressWithoutDismission, while zero or
		// less leaves it closed.
		dismissProgress();

		if (progress > 0) {

			if (((GetawayManagerServiceTask) mTask).getCallbackId() == CallbackId.ALL_DESTINATIONS_CACHE) {
				showProgress();
			} else {
				showProgressWithoutDismission("");
			}
		}
	}

	@Override
	public boolean onRequestComplete(AbstractResponseTO response) {
		// Every response, from the cache refresh or a lookup, goes to the adapter; the return
		// value is always false.
		if (mAdapter != null) {
			mAdapter.onRequestComplete(response);
		}
		return false;
	}

}
