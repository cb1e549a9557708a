/*
 * Runs a keyword search over the resort directory and shows the results in a paged list. Pressing
 * Enter in the search field requests page 1, and scrolling to the end of the list requests the
 * next page until the reported page count is reached. Both requests go through a
 * ResortDirectoryServiceTask, whose background call and completion callback are implemented here
 * and told apart by callback id. A new search replaces list (rows for the adapter) and mapList
 * (resort details for the map), while later pages append to both. On tablets the results also go
 * to a grandparent browse fragment's map, and the map's previous resorts are restored when the
 * search text is cleared.
 */
package com.belsanor.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.ResortDirectoryRequestTO;
import com.valvira.integration.rest.ResortDirectoryResponseTO;
import com.valvira.integration.rest.ResortDirectoryServiceTask;
import com.valvira.integration.rest.dto.android.SearchResortResponseTO;
import com.belsanor.adapter.ResortDirectoryItemAdapter;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.util.InputTools;
import com.belsanor.getaways.BaseApplication;
import com.belsanor.getaways.FragmentResortsDirectoryBrowse;
import com.belsanor.map.FragmentGoogleMapPad;
import com.belsanor.view.ClearableEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentSearch extends BaseFragment implements ResortDirectoryServiceTask.ResortDirectoryTaskCallback {

	private  BaseActivity activity;
	private ClearableEditText etSearch;
	private TextView tvResult;

	/**
	 * Page count from the latest response, compared with the pages loaded so far to decide whether
	 * scrolling should fetch more; it starts at 0.
	 */
	int totalNumberOfPages;
	ResortDirectoryItemAdapter itemAdapter;
	ListView listView;
	ImageButton imageButton;
	Button imageView;
	private FragmentResortsDirectoryBrowse fragmentResortsDirectoryBrowse;

	/**
	 * Resort details for the map, filled in step with list and sent to the tablet map after each
	 * response.
	 */
	public List<ResortDetails> mapList = new ArrayList<ResortDetails>();
	/**
	 * Rows backing itemAdapter; each is a map whose resort_title and resort_label keys are read on
	 * click.
	 */
	List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	HashMap<String, Bitmap> imageUrlMap = new HashMap<String, Bitmap>();
	private String regionCode;
	private String areaCode;
	/**
	 * Resorts the tablet map showed before a fresh search replaced them; they are restored, then
	 * cleared, when the search text is cleared.
	 */
	private List<ResortDetails> lastMapList;
	/**
	 * Later pages reuse these keywords, so paging continues the search that started the list even
	 * if the field has been edited since.
	 */
	private String lastKeywords;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity)this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_search, container, false);

		listView = (ListView)layout.findViewById(R.id.search_listview);
		itemAdapter = new ResortDirectoryItemAdapter(activity, list);
		listView.setAdapter(itemAdapter);
		listView.setOnItemClickListener(new ListViewOnItemClickListener());
		listView.setOnScrollListener(new ListViewOnScrollListener());
		
		etSearch = (ClearableEditText)layout.findViewById(R.id.search_searchfield);

		tvResult = (TextView) layout.findViewById(R.id.tv_result);
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (this.getResources().getBoolean(R.bool.is_tablet)) {
			// On tablets the browse fragment sits two levels up; on phones the field stays null,
			// which the click and map paths check for.
			fragmentResortsDirectoryBrowse = (FragmentResortsDirectoryBrowse) getParentFragment().getParentFragment();
		}
        etSearch.setOnKeyListener(onKeyListener);
        etSearch.setOnClearListener(new ClearableEditText.OnClearListener() {
			@Override
			public void onTextCleared() {
				// Clearing the text shrinks the fragment back to the search bar's height.
				setFragmentHeight(false);
				// Restores only a saved, non-empty list, and only once, because the field is set
				// to null afterwards.
				if(lastMapList!=null && lastMapList.size()>0){
					showResortsOnMap(lastMapList);
					lastMapList = null;
				}
			}
		});
		return layout;
	}
    
	protected String getEvents() {
		return "event20";
	};
	
	protected Map<String, String> getEveryPageEVar() {
		Map<String, String> mValue = new HashMap<String, String>();
		mValue.put("eVar44", "Resort Directory Search");
		return mValue;
	};
    
	/**
	 * Results per page, used both in requests and to turn the loaded row count into a page count.
	 */
	final int PAGE_SIZE = 20;

	View.OnKeyListener onKeyListener = new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean res = false;
					// Only the key-down of Enter triggers a search; other events return false so
					// the field handles them normally.
					if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_ENTER == keyCode) {
						doSearch();
						InputTools.hideKeyBoardView(etSearch);
						res = true;
					}
					return res;
				}

				private void doSearch() {
					// A blank or whitespace-only query puts an error on the field instead of
					// searching.
					if (!"".equals(etSearch.getText().toString().trim())) {
						// Any running task, including a next-page load, is cancelled before the
						// new search replaces mTask.
						if(mTask != null)
						{
							mTask.cancel(true);
						}
						mTask = new ResortDirectoryServiceTask(FragmentSearch.this);
						ResortDirectoryRequestTO searchRequest = ((BaseApplication)activity.getApplication()).getDefaultResortDirectoryRequest();
						// RESORT_SEARCH marks a fresh search, so the completion handler clears old
						// results instead of appending.
						searchRequest.setCallBackId(CallbackId.RESORT_SEARCH);
						lastKeywords = etSearch.getText().toString();
						searchRequest.setKeywords(lastKeywords);
						searchRequest.setPageSize(PAGE_SIZE);
						searchRequest.setPageNum(1);
						((ResortDirectoryServiceTask)mTask).execute(searchRequest);
					}else {
						etSearch.setError(getResources().getString(R.string.error_finish_search));
					}
				}
		
	};

	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			// Position indexes list directly, so the adapter's rows have to stay in the same order
			// as list.
			HashMap<String, String> hashMap = list.get(position);
			// DO something when item is clicked.
			if (!getResources().getBoolean(R.bool.is_tablet)) {
				// Phones open the details screen with the resort title and code. Tablets pass the
				// same values to the browse fragment, if one was found.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("resortTitle",hashMap.get("resort_title"));
				bundle.putString("resortCode",hashMap.get("resort_label"));
				intent.putExtras(bundle);
				intent.setClass(activity, ActivityDetails.class);
				startActivity(intent);
			}else {
				Bundle b = new Bundle();
				b.putString("resortTitle",hashMap.get("resort_title"));
				b.putString("resortCode",hashMap.get("resort_label"));
				if (fragmentResortsDirectoryBrowse!=null) {
					fragmentResortsDirectoryBrowse.onItemRDClick(b);
				}
			}

		}

	}
	
	private int getCurrentPageNum(int size) {
		// Rounds up to whole pages: 45 rows give 2 with a remainder, so 3; 40 rows give exactly 2;
		// 0 rows give 0.
		return size % PAGE_SIZE == 0 ? (size / PAGE_SIZE) : (size / PAGE_SIZE + 1);
	}

	class ListViewOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			// Load the next page when the end of the list is reached
			int currentPageNum = getCurrentPageNum(totalItemCount);
			// Fires when the last row is visible; requiring visibleItemCount > 0 keeps an empty
			// list from triggering a load.
			if(visibleItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount){
				// For example, 40 rows loaded with totalNumberOfPages 5 gives currentPageNum 2, so
				// page 3 is requested. Once the loaded pages equal the total, nothing more is
				// requested.
				if(totalNumberOfPages != currentPageNum)
				{
					if(mTask != null)
					{
						mTask.cancel(true);
					}
					mTask = new ResortDirectoryServiceTask(FragmentSearch.this);
					ResortDirectoryRequestTO searchRequest = ((BaseApplication)activity.getApplication()).getDefaultResortDirectoryRequest();
					// RESORT_SEARCH_AGAIN makes the completion handler append rows instead of
					// replacing them.
					searchRequest.setCallBackId(CallbackId.RESORT_SEARCH_AGAIN);
					searchRequest.setKeywords(lastKeywords);
					searchRequest.setPageSize(PAGE_SIZE);
					searchRequest.setPageNum(currentPageNum + 1);
					((ResortDirectoryServiceTask)mTask).execute(searchRequest);
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

	}

	@Override
	public boolean onResortDirectoryServiceRequestComplete(ResortDirectoryResponseTO response) 
	{
		if(null != response)
		{
			switch(response.getCallBackId())
			{
				
				case RESORT_SEARCH:
					SearchResortResponseTO searchResponse =  (SearchResortResponseTO)response;
					// The page count arrives as a string and is parsed here; a non-numeric value
					// throws NumberFormatException.
					totalNumberOfPages = Integer.parseInt(searchResponse.getTotalNumberOfPages());
					mapList.clear();
					list.clear();
					addFilteredList(searchResponse);
					setFragmentHeight(true);
					if(list.size() == 0)
					{
						// 0 is View.VISIBLE and 8 is View.GONE, so the no-results label shows only
						// when list is empty.
						tvResult.setVisibility(0);
					}else
					{
						tvResult.setVisibility(8);
					}
					itemAdapter.notifyDataSetChanged();
					// Runs before showResortsOnMap so it captures the map's earlier resorts rather
					// than the new results.
					saveLastResortsOnMapPad();
					showResortsOnMap(mapList);
					break;
				case RESORT_SEARCH_AGAIN:
					SearchResortResponseTO searchResponse1 =  (SearchResortResponseTO)response;
					totalNumberOfPages = Integer.parseInt(searchResponse1.getTotalNumberOfPages());
					addFilteredList(searchResponse1);
					setFragmentHeight(true);
					if(list.size() == 0)
					{
						tvResult.setVisibility(0);
					}else
					{
						tvResult.setVisibility(8);
					}
					itemAdapter.notifyDataSetChanged();
					// The whole accumulated mapList is sent, not just the new page.
					showResortsOnMap(mapList);
					break;
				default:
					break;
			}
		}
		// Returns false for every response, including null.
		return false;
	}
	
	// Save the resorts currently shown on the pad map so they can be restored when the search is cleared.
	private void saveLastResortsOnMapPad(){
		if (this.getResources().getBoolean(R.bool.is_tablet)) {
			FragmentGoogleMapPad fragmentGoogleMapPad = (FragmentGoogleMapPad) this.getParentFragment().getFragmentManager().findFragmentByTag(FragmentGoogleMapPad.class.getSimpleName());
			if(fragmentGoogleMapPad != null)
			{
				lastMapList = fragmentGoogleMapPad.getMapList();
			}
		}
	}
	
	private void showResortsOnMap(List<ResortDetails> tempMapList){
		//Update pad map
		Bundle b = new Bundle();
		// The list is cast to Serializable so it can go in the bundle; mapList is an ArrayList,
		// which qualifies.
		b.putSerializable("mapList", (Serializable) tempMapList);
		// On phones, or when no browse fragment was found, the bundle is built but not delivered.
		if (this.getResources().getBoolean(R.bool.is_tablet) && fragmentResortsDirectoryBrowse!=null) {
			fragmentResortsDirectoryBrowse.onItemMapListGot(b);
		}
	}

	@Override
	public ResortDirectoryResponseTO onResortDirectoryServiceCall(
			ResortDirectoryRequestTO request) {
		// Both search ids run the same directory lookup with the request as built on the UI side;
		// any other id returns null.
		SearchResortResponseTO searchItemList = null;
		
		switch(request.getCallBackId())
		{
				
			default:
				break;
			case RESORT_SEARCH:
				searchItemList = rdService.getSearchItemList(request);
				break;
			case RESORT_SEARCH_AGAIN:
				searchItemList = rdService.getSearchItemList(request);
				break;
		}
		
		return searchItemList;
	}

	@Override
	public void onProgressUpdate(Integer progress) 
	{
		// Any open dialog is dismissed first. A positive progress value then opens a new one tied
		// to mTask, and zero or less leaves none open.
		dismissProgress();
		if(progress > 0)
		{
			showProgressWithoutDismission("");
		}
	}
	
	private void addFilteredList(SearchResortResponseTO searchResponse) {
		// Both lists grow from the same response, which keeps rows and map entries in step.
		list.addAll(searchResponse.getResortMapList());
		mapList.addAll(searchResponse.getMapList());
	}
	
	public void setRegionAreaCode(String regionId, String areaCode) {
		// Null or empty arguments leave the stored codes unchanged.
		if(!TextUtils.isEmpty(regionId)) regionCode = regionId;
		if(!TextUtils.isEmpty(areaCode)) this.areaCode = areaCode;
	}
	
	public void setFragmentHeight(boolean matchParent){
		View viewFragment = null;
		// Looks for the container in the parent fragment's view first, then falls back to the
		// activity's views.
		if (getParentFragment()!=null) {
			viewFragment = getParentFragment().getView().findViewById(R.id.fragment_search);
		}
		if (viewFragment==null) {
			viewFragment = activity.findViewById(R.id.fragment_search);
		}
		ViewGroup.LayoutParams params = viewFragment.getLayoutParams();
		
		if(matchParent){
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}else{
			// The collapsed height equals the current height of the search bar's container, so
			// only the search field stays visible.
			params.height = ((RelativeLayout)(etSearch.getParent())).getHeight();
		}
		viewFragment.setLayoutParams(params);
		
	}
	
}
