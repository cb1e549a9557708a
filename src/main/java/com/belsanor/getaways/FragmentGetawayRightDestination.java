/*
 * Lets the user pick resorts for a getaway search in two panels switched by a toggle: a
 * pinned-header list filled by destination lookups, and a favorites list read from the local
 * resort database. The current selection is read from GetawayDestinationAdapter through
 * getResortCodes(true). The favorites panel copies that selection into each ResortDetails flag. It
 * sends changes back through selectResorts, or to the parent FragmentGetawaySearch when there is
 * no adapter. Network calls run through the single task held in mTask; its responses go to the
 * adapter and its progress drives the progress dialog. onCreateView must run first, because every
 * other method uses the views and adapters it builds.
 */
package com.belsanor.getaways;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.activeandroid.query.Select;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.dto.alert.GetAllDestinationsResquestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.getaway.DestinationLookupRequestTO;
import com.valvira.integration.rest.dto.getaway.Resort;
import com.belsanor.adapter.GetawayDestinationAdapter;
import com.belsanor.android.CustomProgressDialog;
import com.belsanor.android.R;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.dao.TableAllDestinations;
import com.belsanor.android.dao.TableAllResorts;
import com.belsanor.android.provider.ResortDatebase;
import com.belsanor.android.util.InputTools;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.android.util.SortUtils;
import com.belsanor.view.ClearableEditText;
import com.belsanor.view.PinnedHeaderListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fragment for searching destinations and selecting resorts,
 * either from the search results or from the user's favorites.
 */
public class FragmentGetawayRightDestination extends GetawayBaseFragment implements GetawayManagerServiceTask.GetawayTaskCallback{

	/**
	 * Request code that onActivityResult handles, expecting a result that carries a
	 * "selectedResortCodes" list.
	 */
	private static final int RESORT_DETAILS = 101;
	protected BaseApplication app;
	protected CustomProgressDialog progressDialog;
	public PinnedHeaderListView listView;
	private GetawayDestinationAdapter mAdapter;
	/**
	 * Upper bound on selected resort codes; onFavoriteListItemCheckChanged reverts any check that
	 * would push the count past 100.
	 */
	private final int MAX_NUM = 100;
	
	ListView favoritesList;
	FavoritesAdapter favoritesAdapter;
	private View mLlFavoriteView;
	private TextView mTextFavoriteData;
	/**
	 * Set to true once a resort is checked from the favorites panel and never reset here; it is
	 * sent to the parent as "isFavorite".
	 */
	public boolean fromFavorite = false;
	private ResortDatebase resortDB;
	private ClearableEditText etSearch;
	
	public static FragmentGetawayRightDestination newInstance(Bundle arguments) {
		FragmentGetawayRightDestination fragment = new FragmentGetawayRightDestination();
		fragment.setArguments(arguments);
		return fragment;
    }

	public FragmentGetawayRightDestination() {
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_getaway_right_destination, container, false);
        app = (BaseApplication) getActivity().getApplication();
        final RelativeLayout layoutListView = (RelativeLayout) rootView.findViewById(R.id.layoutListView);
        listView = (PinnedHeaderListView) rootView.findViewById(R.id.alist);
        listView.setEnabled(true);
        final ToggleButton tbtnFavoriteResorts = (ToggleButton) rootView.findViewById(R.id.destination_favorite);
        // Checking rebuilds the favorites panel from the database before showing it; unchecking
        // redraws the search list and hides the favorites panel.
        tbtnFavoriteResorts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {				
					refreshFavoriteList();
					layoutListView.setVisibility(View.GONE);
					mLlFavoriteView.setVisibility(View.VISIBLE);
				} else {
					refreshList();
					layoutListView.setVisibility(View.VISIBLE);
					mLlFavoriteView.setVisibility(View.GONE);
				}
			}        	
        });
        
        etSearch = (ClearableEditText) rootView.findViewById(R.id.search_edittext);
        // On ACTION_DOWN this focuses the field, shows the keyboard and unchecks the favorites
        // toggle, which fires the toggle listener above and brings the search list back; the down
        // event is consumed, so the field's own touch handling does not run for it.
        etSearch.setOnTouchListener(new View.OnTouchListener() {
						
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			boolean consumed = false;
			if(event.getAction() == MotionEvent.ACTION_DOWN){
			listView.setVisibility(View.GONE);
			mLlFavoriteView.setVisibility(View.GONE);
			etSearch.requestFocus();
			InputTools.showKeyboard(etSearch);
			listView.setVisibility(View.VISIBLE);			
			tbtnFavoriteResorts.setChecked(false);
			consumed = true;
			}
			return consumed;
			}
		});
         
        mTextFavoriteData = (TextView) rootView.findViewById(R.id.tv_alert_favorite_resort_show);
        mLlFavoriteView = rootView.findViewById(R.id.rl_alert_favorite);  
		
        // Rebuilds the preselected resorts from the codes in the "selectedResorts" argument,
        // looking each one up in TableAllResorts; codes with no row are skipped, so ["A1","B2"]
        // with only A1 stored yields one Resort, marked selected.
        List<Resort> resortData = new ArrayList<Resort>();
        if(getArguments() != null && getArguments().containsKey("selectedResorts"))
        {
        	List<String> selectedResorts = (ArrayList<String>) getArguments().getSerializable("selectedResorts");
        	for (int i = 0; i < selectedResorts.size(); i++) {    		
        		TableAllResorts tableResort = new Select().from(TableAllResorts.class).where("resortCode = ?", selectedResorts.get(i)).executeSingle();
        		if(tableResort != null)
        		{
        			Resort resort = new Resort();
        			resort.setName(tableResort.resortName);
        			resort.setCity(tableResort.city);
        			resort.setCode(tableResort.resortCode);
        			resort.setTier(tableResort.tier);
        			// Locale.ROOT keeps the lowercasing of the code independent of the device
        			// language when it is put into the resort_image format string.
        			resort.setThumbnailImageUrl(String.format(getResources().getString(R.string.resort_image), resort.getCode().toLowerCase(Locale.ROOT)));
        			resort.setSelected(true);
                    resortData.add(resort);
        		}        		
        	}    	
        }

        // The adapter starts with no search results and the preselected resorts; it also serves as
        // the scroll listener that moves the pinned header.
        mAdapter = new GetawayDestinationAdapter(this, new ArrayList(),resortData);
        listView.setAdapter(mAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnScrollListener(mAdapter);
        listView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.list_head_resorts, listView, false));        
        // Enter hides the keyboard and starts a lookup only when the trimmed text has at least 3
        // characters; "  ab " trims to "ab" (length 2), so the key is consumed but nothing is
        // searched.
        View.OnKeyListener onKeyListener = new View.OnKeyListener() {
			@SuppressLint("NewApi")
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				boolean consumed = false;
				if (event.getAction() == android.view.KeyEvent.ACTION_DOWN) {
					if (android.view.KeyEvent.KEYCODE_ENTER == keyCode) { 
                        consumed = true;
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE); 
                        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);                      
                        
                        String strKeyword = etSearch.getText().toString().trim();
                        if(strKeyword.length()>=3)
						{						
                        	if(strKeyword.length() >= 3 )
                        	{
                        		search(strKeyword);                        		                        	
                        	}
						}						
					}
				}
				return consumed;
			}
		};
		
		etSearch.setOnKeyListener(onKeyListener);		
        // Taps on search rows are handled by the adapter's own inner listener.
        listView.setOnItemClickListener(mAdapter.new ListViewOnItemClickListener());
        
        resortDB = new ResortDatebase(getActivity());
        favoritesList = (ListView) rootView.findViewById(R.id.list); 
        favoritesList.setEmptyView(rootView.findViewById(R.id.empty));   
		favoritesList.setOnItemClickListener(new ListViewFavoriteOnItemClickListener());
       
		return rootView;
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESORT_DETAILS result with RESULT_OK and a non-null "selectedResortCodes" changes
		// the adapter's selection; every other result is ignored.
		switch (requestCode) {		
			case RESORT_DETAILS:
				if (resultCode == Activity.RESULT_OK) {
					Bundle extras = data.getExtras(); 					
					if(extras.getSerializable("selectedResortCodes") != null)
					{
						mAdapter.selectResorts((ArrayList<String>) extras.getSerializable("selectedResortCodes"), false); 
					}					
				}
				break;
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// If a task is still running, only the progress dialog is shown again; otherwise the
		// destination cache is refetched when the table is empty or a day has passed since
		// "updateTime2".
		TableAllDestinations destinations = new Select().from(TableAllDestinations.class).executeSingle();
		long updateTime = _prefs.getLong("updateTime2", 0);
		if (mTask != null && mTask.isRunning()) {
			showProgress();
			log("show progress directly");
		} else if(destinations == null || System.currentTimeMillis() >= updateTime + 1 * 24 * 60 * 60 * 1000){			
			mTask = new GetawayManagerServiceTask(this);
			GetAllDestinationsResquestTO requestAllDestination = app.getDefaultGetAllDestinationsResquest();
			requestAllDestination.setCallbackId(CallbackId.ALL_DESTINATIONS_CACHE);
			((GetawayManagerServiceTask) mTask).execute(requestAllDestination);
		}			
	}

	private void refreshList() {    	
    if (mAdapter != null)
    {
    	mAdapter.notifyDataSetChanged();
    }

    }
	private void refreshFavoriteList(){
		
		// Each favorite is flagged as selected when its code is among the adapter's selected
		// codes, so both panels show the same selection.
		List<ResortDetails> tempFavorites = resortDB.getFavorites();
		
		if (mAdapter != null) {
			List<String> tempSelectedResortCodes = mAdapter.getResortCodes(true);			
		    for (int i = 0; i < tempFavorites.size(); i++)
		    {
		    	if(tempSelectedResortCodes.contains(tempFavorites.get(i).getCode()))
		    	{
		    		tempFavorites.get(i).setSelectedToGetaways(true);
		    	}
		    	else 
		    		tempFavorites.get(i).setSelectedToGetaways(false);
		    			    		
		    }
		}
		
      		// Sorts by name through SortUtils.compareWithAccents, so accented names sort by that
      		// comparison rather than by raw character order.
      		Collections.sort(tempFavorites, new Comparator<ResortDetails>() {
  			@Override
  			public int compare(ResortDetails obj1, ResortDetails obj2) {
  				return SortUtils.compareWithAccents(obj1.getName(), obj2.getName());
  			}
      		});        

		// If the adapter is null, then create it.  Otherwise set it to show the new favorites.		
		if (favoritesAdapter == null) 
		{
			favoritesAdapter = new FavoritesAdapter(getActivity(), tempFavorites);
			favoritesList.setAdapter(favoritesAdapter);
		}else {
			// Refilling the existing list in place keeps the same instance bound to the ListView,
			// so notifyDataSetChanged is enough to redraw it.
			favoritesAdapter.mFavorites.clear();
			favoritesAdapter.mFavorites.addAll(tempFavorites);
			favoritesAdapter.notifyDataSetChanged();
		}
		
		// The "no favorites" text is shown only when the database returned no favorites.
		if (tempFavorites.size() == 0) 
	    {
		    	mTextFavoriteData.setVisibility(View.VISIBLE);
	    } else 
		 {    		
       		mTextFavoriteData.setVisibility(View.GONE);    		
		 }
		
		
	}
	
	private void search(String searchString) {
		// Any earlier task is cancelled before a new one is created, so mTask always refers to the
		// newest request.
		if (mTask != null) {
			mTask.cancel(true);
		}
		mTask = new GetawayManagerServiceTask(this);
		DestinationLookupRequestTO request = app.getDefaultDestinationLookupRequest();
		request.setSearchString(searchString);
		request.setCallbackId(CallbackId.GETAWAY_DESTINATION_LOOKUP);
		((GetawayManagerServiceTask) mTask).execute(request);
	}
	
	/**
	 * Sends the "maximum reached" analytics event; it differs from limitReachedDestination only in
	 * the eVar44 value.
	 */
	public void limitReachedResort()
	{
		String events = "events20";
		Map<String,String> mValue = new HashMap<String,String>();
		mValue.put("eVar41", "Alerts");
		mValue.put("eVar44", "Alert Maximum Reached - Resort");
		OmnitureUtils.sendEveryPageOmnitureInfoAlways(events, mValue,getActivity());
	}
	public void limitReachedDestination()
	{
		String events = "events20";
		Map<String,String> mValue = new HashMap<String,String>();
		mValue.put("eVar41", "Alerts");
		mValue.put("eVar44", "Alert Maximum Reached - Destination");
		OmnitureUtils.sendEveryPageOmnitureInfoAlways(events, mValue,getActivity());
	}

	
	/**
	 * Returns an empty list instead of null before the adapter exists, so callers can take size()
	 * without a check.
	 */
	public List<String> getSelectedResortCodes() {
		return mAdapter!=null ? mAdapter.getResortCodes(true) : new ArrayList<String>();
	}
	

	@Override
	public boolean onRequestComplete(AbstractResponseTO response) {
		if (mAdapter != null) {
			mAdapter.onRequestComplete(response);
		}
		return false;
	}
	
	/**
	 * With 100 codes already selected, checking a favorite gives 100 + 1 > MAX_NUM, so the box is
	 * unchecked again, an error is shown and analytics are sent. Otherwise the item flag and the
	 * code list are updated, and the list is pushed to the adapter or the parent only if it
	 * changed.
	 */
	private void onFavoriteListItemCheckChanged(CompoundButton buttonView, boolean isChecked, int position)
	{
		List<String> tempSelectedResortCodes = getSelectedResortCodes();
		int checkNum = tempSelectedResortCodes.size();
			if (isChecked)
			{
				if (checkNum + 1 > MAX_NUM)
				{
					buttonView.setChecked(false);
					showError(getResources().getString(R.string.search_limit_reached), "limit");
					limitReachedResort();
					return;
				}
				buttonView.setChecked(true);
				favoritesAdapter.getItem(position).setSelectedToGetaways(true);
				tempSelectedResortCodes.add(favoritesAdapter.getItem(position).getCode());
				fromFavorite = true;				
			} else
			{
				favoritesAdapter.getItem(position).setSelectedToGetaways(false);
				tempSelectedResortCodes.remove(favoritesAdapter.getItem(position).getCode());
				buttonView.setChecked(false);
			}
			favoritesAdapter.notifyDataSetChanged();
		    
			// A size comparison detects a real change: removing a code that was not in the list
			// leaves the size unchanged, so nothing is pushed.
			if (checkNum != tempSelectedResortCodes.size()) {	
				if (mAdapter != null) {
					mAdapter.selectResorts(tempSelectedResortCodes, false);
				} else {				
					// With no adapter, the selection goes to the parent fragment as a Bundle; this
					// cast requires the parent to be a FragmentGetawaySearch.
					Bundle bSelect = new Bundle();
					bSelect.putSerializable("selectedResorts", (Serializable) tempSelectedResortCodes);
					bSelect.putBoolean("isFavorite", fromFavorite);
					((FragmentGetawaySearch) getParentFragment()).onDestinationChanged(bSelect);
				}			
			}
	}
	
	@Override
	public void onProgressUpdate(Integer progress) {
		dismissProgress();
		if (progress.intValue() > 0) {
    		showProgress();
    	}
	}
	
	/**
	 * Backs the favorites ListView with a list that refreshFavoriteList refills in place;
	 * getItemId returns 0 for every row.
	 */
	class FavoritesAdapter extends BaseAdapter {

		public List<ResortDetails> mFavorites;

		public FavoritesAdapter(Activity context, List<ResortDetails> list) {
			mFavorites = list;
		}

		public int getCount() {
			return mFavorites.size();
		}

		public ResortDetails getItem(int index) {
			return mFavorites.get(index);
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * Inflates a row only when there is no recycled view, and keeps its child views in a
		 * ViewHolderFavorite stored as the tag for reuse.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			ViewHolderFavorite viewHolder;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.alerts_item_listview_favorite,
						null);				
				viewHolder = new ViewHolderFavorite();
				viewHolder.title = (TextView) view
						.findViewById(R.id.resort_title);
				viewHolder.label = (TextView) view
						.findViewById(R.id.resort_label);
				viewHolder.arrow = (CheckBox) view
						.findViewById(R.id.arrow_image);
				viewHolder.item = (ImageView) view
						.findViewById(R.id.browse_itemlist_item_image);
				viewHolder.tvIconType = (RelativeLayout)view.findViewById(R.id.tvIconType);
				viewHolder.tvIcon = (TextView)view.findViewById(R.id.tvIcon);
				viewHolder.tvIconImg = (ImageView)view.findViewById(R.id.icon_type);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderFavorite) view.getTag();
			}
			if (viewHolder != null) {
				ResortDetails resortDetails = mFavorites.get(position);
				if (resortDetails != null) {
					viewHolder.title.setText(resortDetails.getName());
					viewHolder.tvIcon.setText(resortDetails.getCode());
					viewHolder.label.setText(resortDetails.getCity() + ", " + resortDetails.getCountry());
					// The tier icon is shown only when the tier maps to a TierType; otherwise it
					// is hidden, so a recycled row does not keep an old icon.
					if(TierType.getTierTypeByKey(resortDetails.getTier()) != null) {
					viewHolder.tvIconImg.setImageResource(TierType.getTierTypeByKey(resortDetails.getTier()).getImgsrc());
					// a recycled row may have hidden the icon
					viewHolder.tvIconImg.setVisibility(View.VISIBLE);
					}
					else{
						viewHolder.tvIconImg.setVisibility(View.GONE);
					}
					
					// A non-empty URL is loaded with a listener that falls back to the no_image
					// drawable on failure; an empty or null URL loads the placeholder image.
					if(resortDetails.getUrl() != null && !"".equals(resortDetails.getUrl())) {
						ImageLoader.getInstance().displayImage(resortDetails.getUrl(), viewHolder.item, new SimpleImageLoadingListener() {

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								if(view != null){
									((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
									((ImageView)view).setImageResource(R.drawable.no_image);
								}
							}
						});
					}else {
						ImageLoader.getInstance().displayImage("http://images.example/images/not_available.jpg", viewHolder.item);
					}			
					viewHolder.arrow.setTag(resortDetails);
					
					// Setting the state while the recycled row's old listener is still attached
					// does not trigger it, because that listener acts only while the box is
					// pressed.
					viewHolder.arrow.setChecked(resortDetails.isSelectedToGetaways());
					viewHolder.arrow.setOnCheckedChangeListener(null);
					viewHolder.arrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				        	// isPressed() limits the handler to user touches, so the programmatic
				        	// setChecked calls in this adapter and in
				        	// onFavoriteListItemCheckChanged do not loop back into it.
				        	if(buttonView.isPressed()){				        		
				        		onFavoriteListItemCheckChanged(buttonView, isChecked, position);
				        	}
				        }
					});				
				}
			}
			return view;
		}
	}

	class ViewHolderFavorite {
		TextView title;
		TextView label;
		CheckBox arrow;
		ImageView item;
		RelativeLayout tvIconType;
		TextView tvIcon;
		ImageView tvIconImg;
	}
	
	class ListViewFavoriteOnItemClickListener implements android.widget.AdapterView.OnItemClickListener {

		/**
		 * A tap anywhere on the row toggles the box, by passing the inverse of its current state
		 * and the row position to the same handler the checkbox uses.
		 */
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long row) {
			ViewHolderFavorite holder = (ViewHolderFavorite)view.getTag();
			onFavoriteListItemCheckChanged(holder.arrow, !holder.arrow.isChecked(), position);
		}
	}
}
