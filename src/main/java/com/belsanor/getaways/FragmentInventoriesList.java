/*
 * Shows the getaway inventory found for one check-in date on one tab of a date pager, split into a
 * primary list and a surrounding-area list, and opens the unit screen when a row is tapped. When
 * the tab becomes visible, setUserVisibleHint builds a search request from the fragment arguments
 * and runs it; onRequestComplete then splits the results, fills and sorts both lists, saves them
 * to shared preferences and sends analytics values. Tapping a row stores the chosen inventory and
 * resort, then requests resort details; onResortDirectoryServiceRequestComplete packs everything
 * into a bundle for ActivityUnitAvailable. Sort order and much of the analytics state live in the
 * FragmentGetawayDates fragment, which is looked up by tag on each use.
 */
package com.belsanor.getaways;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valvira.integration.common.CallbackId;
import com.valvira.integration.common.ResultCode;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.ResortDirectoryRequestTO;
import com.valvira.integration.rest.ResortDirectoryResponseTO;
import com.valvira.integration.rest.ResortDirectoryServiceTask;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.common.Inventory;
import com.valvira.integration.rest.dto.getaway.ResortData;
import com.valvira.integration.rest.dto.getaway.SearchDatesRequestTO;
import com.valvira.integration.rest.dto.getaway.SearchInventoryRequestTO;
import com.valvira.integration.rest.dto.getaway.SearchInventoryResponseTO;
import com.belsanor.android.CustomProgressDialog;
import com.belsanor.android.R;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.android.util.Utility;
import com.belsanor.map.ActivityResortsGoogleMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Receives both the inventory search callbacks and the resort directory callbacks; mTask, app and
 * rdService are not declared here and come from GetawayBaseFragment.
 */
public class FragmentInventoriesList extends GetawayBaseFragment implements
        GetawayManagerServiceTask.GetawayTaskCallback {

    private ListView mListView;
    private CustomProgressDialog progressDialog;

    private ListView mSurrondingListView;
    private View inventories_null_txt;

    /**
     * Replaced by the response's own list on each successful search, after the surrounding entries
     * have been removed from it.
     */
    private List<Inventory> mInventories = new ArrayList<Inventory>();
    /**
     * Holds the entries whose resort code is in surroundingResortCodes, moved out of the response
     * list in onRequestComplete.
     */
    private List<Inventory> mSurrondingInventories = new ArrayList<Inventory>();
    /**
     * Filled only from the serialized list saved in preferences, when the map icon is chosen.
     */
    private List<Inventory> mInventoriesMap = new ArrayList<Inventory>();
    private List<Inventory> mSurrondingInventoriesMap = new ArrayList<Inventory>();
    /**
     * One resort list shared by both adapters, which use it to find the resort for each inventory
     * row.
     */
    private List<ResortData> mResorts = new ArrayList<ResortData>();
    private InventoryListAdapter mAdapter;
    private SurrondingInventoryListAdapter mSurrondingAdapter;

    /**
     * Set by a row tap before the resort details request and read back when that request
     * completes.
     */
    private Inventory mInventory;
    private ResortData mResort;

    /**
     * Check-in starts as the "date" argument and both values are overwritten by the dates the
     * response returns.
     */
    private Calendar mCheckInDate, mCheckOutDate;
    private SearchInventoryRequestTO searchRequest;
    private List<String> surroundingResortCodes;
    /**
     * Tab position parsed from the "tabTag" argument and passed to updateRadioButtonUi with the
     * lowest price.
     */
    private int index;
    /**
     * Formats the search date for eVar19 when the dates fragment has no stored value.
     */
    private SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat sf3 = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    /**
     * Sets no arguments, so the caller must attach "tabTag", "date", "resorts", "unitSizes" and
     * optionally "surroundingResortCodes" before the page becomes visible.
     */
    public static FragmentInventoriesList newInstance() {
        return new FragmentInventoriesList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps a progress dialog from staying on screen after the fragment leaves the foreground.
        cancelProgress();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Positions are shifted by one because of the list header view
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The click target must be stored before getResortDetails, because the completion
                // callback reads it to build the bundle.
                mInventory = mAdapter.getItem(position - 1);
                mResort = mAdapter.getResortData(position - 1);
                getResortDetails(mResort.getCode());

            }
        });
        mSurrondingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                mInventory = mSurrondingAdapter.getItem(position - 1);
                mResort = mSurrondingAdapter.getResortData(position - 1);
                getResortDetails(mResort.getCode());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Both lists start hidden and are shown only when onRequestComplete runs, so an empty
        // screen shows nothing until the search answers.
        View view = inflater.inflate(R.layout.inventorieslist_fragment,
                container, false);
        mListView = (ListView) view.findViewById(android.R.id.list);
        mSurrondingListView = (ListView) view
                .findViewById(R.id.inventories_surronding_list);
        inventories_null_txt = view.findViewById(R.id.inventories_null_txt);
        mListView.setVisibility(View.GONE);
        mSurrondingListView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible it runs a new search, so swiping back to a page
        // repeats the request.
        if (isVisibleToUser) {
            getFragmentGetawayDates().mCurrentFragmentInventoriesList = this;
            if (mTask != null) {
                // Cancels a search still running from an earlier visit so that its result does not
                // arrive after the new one.
                mTask.cancel(true);
            }
            mTask = new GetawayManagerServiceTask(this);
            // "tabTag" must hold a decimal integer string, or parseInt throws.
            index = Integer.parseInt(getArguments().getString("tabTag"));
            // The pager makes a new page visible before it attaches it, so there is no activity yet.
            searchRequest = BaseApplication.getInstance()
                        .getDefaultSearchInventoryRequest();
            
            mCheckInDate = Calendar.getInstance();
            // The "date" argument is epoch milliseconds; the response later replaces this calendar
            // with its own check-in date.
            mCheckInDate.setTimeInMillis(getArguments().getLong("date"));
            searchRequest.setCheckInDate(mCheckInDate);
            // Adds to whatever resort codes the default request already holds; a missing "resorts"
            // argument makes addAll throw.
            searchRequest.getResortCodes().addAll(
                    (List<String>) getArguments()
                            .getSerializable("resorts"));
            
            surroundingResortCodes = (List<String>) getArguments()
                    .getSerializable("surroundingResortCodes");
            // A missing argument becomes an empty list, which skips the primary/surrounding split
            // in onRequestComplete.
            if(surroundingResortCodes==null){
                surroundingResortCodes = new ArrayList<String>();
            }
            searchRequest.setSurroundingResortCodes(surroundingResortCodes);
            searchRequest.setUnitSizes((List<Integer>) getArguments()
                    .getSerializable("unitSizes"));
            // onRequestComplete acts only on responses carrying this callback id.
            searchRequest.setCallbackId(CallbackId.GETAWAY_SEARCH_INVENTORY);
            Calendar c = new GregorianCalendar();
            c.setTimeInMillis(Long.parseLong(getArguments().getString("tabTag")));
            ((GetawayManagerServiceTask) mTask).execute(searchRequest);
            
        }
    }

   

    /**
     * Copies the primary list before appending the surrounding entries, so mInventories itself is
     * not changed.
     */
    protected void showMap() {
        List<Inventory> mapInventories = new ArrayList<Inventory>(mInventories);
        mapInventories.addAll(mSurrondingInventories);

        Intent i = new Intent(getActivity(), ActivityResortsGoogleMap.class);
        Bundle b = new Bundle();

        b.putSerializable("mInventories", (Serializable) mapInventories);
        b.putSerializable("mResorts", (Serializable) mResorts);

        i.putExtras(b);

        this.startActivity(i);

    }
   
    /**
     * Turns the list into a string for shared preferences: Java serialization to bytes, each byte
     * read as one ISO-8859-1 character, then URL-encoded.
     */
    private String writeResortsSerialize(List<ResortData> list) throws IOException {
     

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                byteArrayOutputStream);

        objectOutputStream.writeObject(list);
     
        // ISO-8859-1 maps every byte value 0 to 255 to one character, so readResortsSerialization
        // can get the exact bytes back with getBytes("ISO-8859-1").
        String serStr = URLEncoder.encode(byteArrayOutputStream.toString("ISO-8859-1"), "UTF-8");

        objectOutputStream.close();
        byteArrayOutputStream.close();

        Log.d("serial", "serialize str ="+serStr);
     
        return serStr;
    }
    /**
     * Reverses writeResortsSerialize: URL-decode, back to bytes through ISO-8859-1, then
     * deserialize; a string from another writer throws IOException or ClassNotFoundException.
     */
    private List<ResortData> readResortsSerialization(String str) throws IOException, ClassNotFoundException {

        String redStr = URLDecoder.decode(str, "UTF-8");
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                redStr.getBytes("ISO-8859-1"));
      
        ObjectInputStream objectInputStream = new ObjectInputStream(
                byteArrayInputStream);
        
        List<ResortData> list = (List<ResortData>) objectInputStream.readObject();

        objectInputStream.close();
        byteArrayInputStream.close();

        return list;
    }
   
    /**
     * Same encoding as writeResortsSerialize, for the inventory list.
     */
    private String writeInventorysSerialize(List<Inventory> list) throws IOException {
        

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                byteArrayOutputStream);

        objectOutputStream.writeObject(list);
     
        String serStr = URLEncoder.encode(byteArrayOutputStream.toString("ISO-8859-1"), "UTF-8");

        objectOutputStream.close();
        byteArrayOutputStream.close();

        Log.d("serial", "serialize str ="+serStr);
     
        return serStr;
    }
    
    /**
     * Reverses writeInventorysSerialize in the same steps as readResortsSerialization.
     */
    private List<Inventory> readInventorysSerialization(String str) throws IOException, ClassNotFoundException {

        String redStr = URLDecoder.decode(str, "UTF-8");
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                redStr.getBytes("ISO-8859-1"));
      
        ObjectInputStream objectInputStream = new ObjectInputStream(
                byteArrayInputStream);
        
        List<Inventory> list = (List<Inventory>) objectInputStream.readObject();

        objectInputStream.close();
        byteArrayInputStream.close();

        return list;
    }
    /**
     * Uses spName both as the preferences file name and as the key inside it; commit writes
     * synchronously before returning.
     */
    public void saveObject(String strObject,String spName){
        SharedPreferences sp = getActivity().getSharedPreferences(spName, 0);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(spName, strObject);
        edit.commit();
    }
    
    /**
     * Returns null when nothing has been saved under that name yet; needs an attached activity.
     */
    String getObject(String spName){
        SharedPreferences sp = getActivity().getSharedPreferences(spName, 0);
        return sp.getString(spName, null);
        
    }
    


    @Override
    public boolean onRequestComplete(AbstractResponseTO response) {

        // Each letter is set only by its own branch and the three are joined into the analytics
        // key, e.g. results in both lists give "pa" and a failed search gives "n".
        String primary = "", aoi = "", noAvailability = "";
        mListView.setVisibility(View.VISIBLE);
        mSurrondingListView.setVisibility(View.VISIBLE);
        if (response.getResult().getResultCode() == ResultCode.OK) {
            switch (response.getCallbackId()) {
            case GETAWAY_SEARCH_INVENTORY:
                // The response's currency code becomes the app currency used for the prices in the
                // lists.
                app.setCurrencySymbol(
                        ((SearchInventoryResponseTO) response)
                                .getCurrencyCode(), null);
                mInventories.clear();
                mResorts.clear();
                
                // Only a response with a lowest price updates this tab's radio button, for this
                // tab index and check-in date.
                if (((SearchInventoryResponseTO) response).getPriceFrom() != null) {
                    BigDecimal fromPrice = ((SearchInventoryResponseTO) response).getPriceFrom();
                    getFragmentGetawayDates()
                            .updateRadioButtonUi(fromPrice, index,mCheckInDate);
                }
                
                mInventories = ((SearchInventoryResponseTO) response)
                        .getInventories();
                mResorts = ((SearchInventoryResponseTO) response)
                        .getResorts();
                
                
                mSurrondingInventories.clear();
              
                // Split surrounding-area inventories out of the primary list
                if(surroundingResortCodes.size()>0)
                {
                    // Example: surrounding codes [B] and response entries for resorts A, B, A
                    // leave A, A in mInventories and B in mSurrondingInventories.
                    for(int i=0;i<mInventories.size();i++){
                        if(surroundingResortCodes.contains(mInventories.get(i).getResortCode())){
                            mSurrondingInventories.add(mInventories.get(i));
                        }
                    }
                    
                   // removeAll matches entries by equals, so it takes out exactly the entries just
                   // copied.
                   mInventories.removeAll(mSurrondingInventories);
                   
                }
             
                if (mInventories.size() > 0) {
                    
                      // The header is added only once, because a repeated search on the same page
                      // would otherwise stack headers; it is added as not selectable.
                      if (mListView.getHeaderViewsCount() <= 0) {
                      ViewGroup header = (ViewGroup) getActivity().getLayoutInflater().inflate( R.layout.header_inventories_list, mListView, false);
                      mListView.addHeaderView(header, null, false); 
                    }

                    
                    mAdapter = new InventoryListAdapter(getActivity(),
                            mInventories, mResorts);
                    mListView.setAdapter(mAdapter);
                    // Applies the sort already chosen in the dates fragment, so a new page opens
                    // in the same order as the others.
                    doSort(getFragmentGetawayDates().getSort());
                    // Gives the list its full height from its rows, since both lists sit in one
                    // layout rather than each scrolling alone.
                    Utility.setListViewHeightBasedOnChildren(mListView,getActivity());
                    
                    primary = "p";
                } else if(mSurrondingInventories.size()>0) {
                    // Only surrounding results: the date tab turns blue, and the surrounding list
                    // is pulled up by one pixel to close the gap left by the hidden primary list.
                    getFragmentGetawayDates().setBlockDateSelectedColor(R.drawable.tab_blue_background,R.drawable.cursor_blue);
                    
                    LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, -1, 0, 0);
                    mSurrondingListView.setLayoutParams(lp);
                }
                
                // This runs for both cases above, so the surrounding list is shown whenever it has
                // entries.
                if (mSurrondingInventories.size() > 0) {
                    if(mInventories.size()<=0){
                        mListView.setVisibility(View.GONE);
                    }

                    if (mSurrondingListView.getHeaderViewsCount() <= 0) {
                        ViewGroup header = (ViewGroup) getActivity().getLayoutInflater().inflate( R.layout.header_inventories_slist, mSurrondingListView, false);
                        mSurrondingListView.addHeaderView(header, null, false); 
                      }

                    mSurrondingAdapter = new SurrondingInventoryListAdapter(
                            getActivity(), mSurrondingInventories, mResorts);
                    mSurrondingListView.setAdapter(mSurrondingAdapter);
                    doSurrondingSort(getFragmentGetawayDates().getSort());
                    Utility.setListViewHeightBasedOnChildren(mSurrondingListView,getActivity());
                    
                    aoi = "a";
                } else {
                    // No surrounding entries: the primary list gets the empty text, which shows
                    // only if the primary list is also empty.
                    mListView.setEmptyView(inventories_null_txt);
                    mSurrondingListView.setVisibility(View.GONE);
                }
                mCheckInDate = ((SearchInventoryResponseTO) response)
                        .getCheckInDate();
                mCheckOutDate = ((SearchInventoryResponseTO) response)
                        .getCheckOutDate();
                
                // These saved strings are what iconMapChoose reads back to build the map; a
                // serialization failure is only printed and the map keeps the previous strings.
                try {
                    
                    saveObject(writeInventorysSerialize(mInventories),"mInventories");
                    saveObject(writeResortsSerialize(mResorts),"mResorts");
                    
                } catch (IOException e) {
                    e.printStackTrace();
                }
                
                break;
                
            default:
                break;
            
            }
            
          
            
        } else {
            // A non-OK result turns the date tab grey, keeps a grey header and the empty text, and
            // sets the "n" letter.
            if (getFragmentGetawayDates()
                    != null) {
                getFragmentGetawayDates()
                        .setBlockDateSelectedColor(R.drawable.tab_grey_background,R.drawable.cursor_grey);
                if (mListView.getHeaderViewsCount() <= 0) {
                    ViewGroup header = (ViewGroup) getActivity().getLayoutInflater().inflate( R.layout.header_inventories_grey_list, mListView, false);
                    mListView.addHeaderView(header, null, false); 
                  }
                // Builds the adapter from whatever lists the fields hold now, since a failed
                // response brings no inventory.
                mAdapter = new InventoryListAdapter(getActivity(),
                        mInventories, mResorts);
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                mListView.setEmptyView(inventories_null_txt);
                noAvailability = "n";
                
              mSurrondingListView.setVisibility(View.GONE);
            }
        }
        
        // Send Omniture search info
        if(getFragmentGetawayDates()!=null){
            Map<String,String> mValue =  new HashMap<String, String>();
            mValue.put("eVar41", "Getaway");
            mValue.put("eVar44", "Destination Units Available for My Getaway");
            mValue.put("eVar17", getFragmentGetawayDates().getSearchType());
            if("ResortSearch".equals(getFragmentGetawayDates().getSearchType())){
                SearchDatesRequestTO searchDatesRequestTO = getFragmentGetawayDates().getSearchDatesRequestTO();
                
                List<String> resortCodes = searchDatesRequestTO.getResortCodes();
                // Example: codes [A, B] give ";" then ";,;A" then ";,;A,;B", and replaceFirst
                // turns that into ";A,;B"; an empty list leaves ";".
                String produts=";";
                for(String code : resortCodes){
                    produts =produts+",;"+code;
                }
                produts = produts.replaceFirst(";,", "");
                mValue.put("s.products",produts);
                // eVar68 is the number of searched resorts for a resort search and "N/A" for other
                // search types.
                mValue.put("eVar68", "" + resortCodes.size());
                mValue.put("eVar18", "N/A");
                
            }else{
                mValue.put("eVar68", "N/A");
                mValue.put("eVar18", getFragmentGetawayDates().getEvar18());
            }
            
            // A stored eVar19 from the dates fragment wins and setEvar19 is then called; otherwise
            // the search date is sent as yyyy-MM-dd.
            if(getFragmentGetawayDates().getEvar19()!=null){
                mValue.put("eVar19", getFragmentGetawayDates().getEvar19());
                getFragmentGetawayDates().setEvar19();
            }else{
                mValue.put("eVar19", sf2.format(getFragmentGetawayDates().getSearchDate().getTime()));
            }
            
            // The first completed request of this fragment is reported as the original search
            // display, and all later ones as swipes.
            if(isFirstRequestCompleted){
                isFirstRequestCompleted = false;
                mValue.put("eVar23", OmnitureSearchType.getOmnitureSearchTypeByKey(primary+aoi+noAvailability).getDisplayName());
                mValue.put("eVar24", getFragmentGetawayDates().getEVar24());
                mValue.put("eVar57", getFragmentGetawayDates().getEVar57());
                mValue.put("eVar58", "Original Search Display");
                mValue.put("eVar61", getFragmentGetawayDates().getEVar61());
                
                OmnitureUtils.sendEveryPageOmnitureInfoAlways("event20,event1", mValue,getActivity());
            }else{
                // A later request appends "n" to the key unless its check-in date falls inside the
                // original date range; e.g. primary results outside it give "pn", inside it "p".
                String eVar23 = OmnitureSearchType.getOmnitureSearchTypeByKey(primary+aoi+noAvailability+"n").getDisplayName();
                if(getFragmentGetawayDates().minOriginalDate.getTimeInMillis()<=mCheckInDate.getTimeInMillis()&&
                        getFragmentGetawayDates().maxOriginalDate.getTimeInMillis()>=mCheckInDate.getTimeInMillis()){
                    eVar23 = OmnitureSearchType.getOmnitureSearchTypeByKey(primary+aoi+noAvailability).getDisplayName();
                }
                mValue.put("eVar23",eVar23 );
                mValue.put("eVar24", getFragmentGetawayDates().getEVar24());
                mValue.put("eVar57", getFragmentGetawayDates().getEVar57());
                // Stays "Swipe Search Display" unless more dates were loaded and the check-in date
                // lies outside the oMinDate to oMaxDate range.
                if(!getFragmentGetawayDates().isMore()){
                    mValue.put("eVar58", "Swipe Search Display");
                }else if(getFragmentGetawayDates().getoMinDate().getTimeInMillis()<=mCheckInDate.getTimeInMillis()&&
                        getFragmentGetawayDates().getoMaxDate().getTimeInMillis()>=mCheckInDate.getTimeInMillis()){
                    mValue.put("eVar58", "Swipe Search Display");
                }else{
                    mValue.put("eVar58", "Swipe Search More Display");
                }
                
                mValue.put("eVar61", getFragmentGetawayDates().getEVar61());
                OmnitureUtils.sendEveryPageOmnitureInfoAlways("event20,event1", mValue,getActivity());
            }
            
          
        }
        return false;

    }

    

    /**
     * Runs the resort lookup through the directory service with the request built in
     * getResortDetails.
     */
    @Override
    public ResortDirectoryResponseTO onResortDirectoryServiceCall(
            ResortDirectoryRequestTO request) {
        return rdService.getResortByResortCode(request);
    }

    @Override
    public boolean onResortDirectoryServiceRequestComplete(
            ResortDirectoryResponseTO response) {
        // A null response means the lookup failed, so an error is shown and the unit screen is not
        // opened.
        ResortDetails tempResortDetails = (ResortDetails) response;
        if (tempResortDetails == null) {
            showError(getResources().getString(R.string.connect_error_msg), "");
        } else {
            Intent i = new Intent(getActivity(), ActivityUnitAvailable.class);
            Bundle b = new Bundle();
            b.putSerializable("inventory", mInventory);
            b.putSerializable("resortData", mResort);
            // Check-in and check-out come from the last search response, so a tap before any
            // response sends the argument date and no check-out.
            b.putSerializable("checkInDate", mCheckInDate);
            b.putSerializable("checkOutDate", mCheckOutDate);
            b.putSerializable("mResortDetails", tempResortDetails);
        	b.putSerializable("searchRequest", searchRequest);
            // A search from an alert hands its origin on to the unit screen and the booking.
            b.putBoolean("isFromNotification", getArguments().getBoolean("isFromNotification"));
            b.putString("alertId", getArguments().getString("alertId"));
            b.putSerializable("inventoryList", (Serializable)mInventories);
            b.putSerializable("surrondingInventoryList", (Serializable)mSurrondingInventories);
            b.putSerializable("resortDataList", (Serializable)mResorts);

            // The same bundle is kept on the application object as well as passed in the intent.
            app.setUnitAvailableBundle(b);
            i.putExtras(b);
            this.startActivity(i);

        }

        return false;
    }

    /**
     * Replaces mTask with a resort directory task, sends a product-view analytics event for the
     * chosen resort, then starts the lookup.
     */
    private void getResortDetails(String resortCode) {
        mTask = new ResortDirectoryServiceTask(
                this);
        ResortDirectoryRequestTO resortRequest = app.getDefaultResortDirectoryRequest();
        resortRequest.setResortCode(resortCode);
        // The directory request carries GETAWAY_DEALS as its callback id.
        resortRequest.setCallBackId(CallbackId.GETAWAY_DEALS);
        
        // Product view event: sent when the user selects a unit
        Map<String,String> mValue =  new HashMap<String, String>();
        mValue.put("eVar41", "Getaway");
        mValue.put("eVar44", "Destination Units Available for My Getaway: Units");
        // One resort code gives a products string such as ";ABC".
        String products = ";"+resortCode;
        mValue.put("s.products", products);
        OmnitureUtils.sendEveryPageOmnitureInfoAlways("event20,prodView,event11", mValue,getActivity());
        
        ((ResortDirectoryServiceTask) mTask).execute(resortRequest);
    }

    /**
     * Does nothing before the first successful result, when mAdapter is still null; an id not
     * listed leaves the current order.
     */
    public void doSort(int id) {
        if (mAdapter != null) {
            switch (id) {
            
            case R.id.sort_price_low_high:
                mAdapter.sort(mAdapter.compare_price_low_high);
                break;

            case R.id.sort_price_high_low:
                mAdapter.sort(mAdapter.compare_price_high_low);
                break;
            case R.id.sort_name_a_z:
                mAdapter.sort(mAdapter.compare_name_a_z);
                break;

            case R.id.sort_name_z_a:
                mAdapter.sort(mAdapter.compare_name_z_a);
                break;
            case R.id.sort_city_a_z:
                mAdapter.sort(mAdapter.compare_city_a_z);
                break;

            case R.id.sort_city_z_a:
                mAdapter.sort(mAdapter.compare_city_z_a);
                break;
            case R.id.sort_resort_tier:
                mAdapter.sort(mAdapter.compare_resort_tier);
                break;
            }
        }

    }

    /**
     * Same choices as doSort for the surrounding list; a null adapter, as when there were no
     * surrounding results, does nothing.
     */
    public void doSurrondingSort(int id) {
        if (mSurrondingAdapter != null) {
            switch (id) {
            
            case R.id.sort_price_low_high:
                mSurrondingAdapter.sort(mSurrondingAdapter.compare_price_low_high);
                break;

            case R.id.sort_price_high_low:
                mSurrondingAdapter.sort(mSurrondingAdapter.compare_price_high_low);
                break;
            case R.id.sort_name_a_z:
                mSurrondingAdapter.sort(mSurrondingAdapter.compare_name_a_z);
                break;

            case R.id.sort_name_z_a:
                mSurrondingAdapter.sort(mSurrondingAdapter.compare_name_z_a);
                break;
            case R.id.sort_city_a_z:
                mSurrondingAdapter.sort(mSurrondingAdapter.compare_city_a_z);
                break;

            case R.id.sort_city_z_a:
                mSurrondingAdapter.sort(mSurrondingAdapter.compare_city_z_a);
                break;
            case R.id.sort_resort_tier:
                mSurrondingAdapter.sort(mSurrondingAdapter.compare_resort_tier);
                break;
            }
        }

    }
    /**
     * Stores the choice in the dates fragment so that every page reads the same order, re-sorts
     * both lists, and sends the sort label; an id not listed sends an empty label.
     */
    public void setSort(int id){
        getFragmentGetawayDates().setSort(id);
        doSort(getFragmentGetawayDates().getSort());
        doSurrondingSort(getFragmentGetawayDates().getSort());
        
      //Send Omniture Sort event
      Map<String,String> mValue =  new HashMap<String, String>();
      mValue.put("eVar41", "Getaway");
      mValue.put("eVar44", "Destination Units Available for My Getaway: Sort");
      switch(id){
          case R.id.sort_price_low_high:
              mValue.put("eVar65","Price Low-High");
              break;
          case R.id.sort_price_high_low:
              mValue.put("eVar65","Price High-Low");
              break;
          case R.id.sort_name_a_z:
              mValue.put("eVar65","Resort Name A-Z");
              break;
          case R.id.sort_name_z_a:
              mValue.put("eVar65","Resort Name Z-A");
              break;
          case R.id.sort_city_a_z:
              mValue.put("eVar65","City A-Z");
              break;
          case R.id.sort_city_z_a:
              mValue.put("eVar65","City Z-A");
              break;
          case R.id.sort_resort_tier:
              mValue.put("eVar65","Resort Tier");
              break;
          default:
              mValue.put("eVar65","");
              break;
      }
      OmnitureUtils.sendEveryPageOmnitureInfo("event20,event22", mValue,getActivity());
    }
    /**
     * Entry point for the sort icon; it only calls setSort.
     */
    public void iconSortChoose(int i) {
       
        setSort(i);
    }

    public void iconMapChoose() { 
      
        try {
            // The map is built from the lists saved to preferences in onRequestComplete, not from
            // the fields. Every tab writes the same preference names, so the last search to
            // complete in any tab decides what the map shows. An empty saved list shows nothing,
            // and so does no list, before any search has completed.
            String savedInventories = getObject("mInventories");
            if (savedInventories == null) {
                return;
            }
            // Any tab may have written this string, so the list can belong to another date.
            mInventoriesMap = readInventorysSerialization(savedInventories);
            if(mInventoriesMap.size()!=0){
                List<Inventory> mapInventories = mInventoriesMap;
                // mapInventories is the same list object as mInventoriesMap, so addAll appends to
                // that field in place.
                mapInventories.addAll(mSurrondingInventoriesMap);

                Bundle b = new Bundle();

                b.putSerializable("mInventories", (Serializable) mapInventories);
                // Resorts are read from preferences too, so the map pairs inventories and resorts
                // saved by the same search.
                b.putSerializable("mResorts", (Serializable) readResortsSerialization(getObject("mResorts")));
                b.putBoolean("topShow", true);
                // The map bundle goes to the parent fragment found by its class-name tag; if it is
                // not found, nothing is shown.
                FragmentParentGetaway fragmentParentGetaway = (FragmentParentGetaway) getActivity().getSupportFragmentManager().
                        findFragmentByTag(FragmentParentGetaway.class.getSimpleName());
                if(fragmentParentGetaway!=null){
                    fragmentParentGetaway.onResortMapGot(b);
                }
            }
            
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

  /**
   * Returns null when this fragment has no fragment manager or no fragment carries the
   * FragmentGetawayDates tag; some callers above check for null and others do not.
   */
  protected FragmentGetawayDates getFragmentGetawayDates() {
  if (getFragmentManager() == null) {
      return null;
  }
  Fragment fragment = getFragmentManager().findFragmentByTag(
      FragmentGetawayDates.class.getSimpleName());
  if (fragment == null) {
      return null;
  }
  return (FragmentGetawayDates) fragment;
}

  /**
   * Per fragment instance, so each page reports its own first completed search as the original
   * display.
   */
  private boolean isFirstRequestCompleted = true;

   

    @Override
    public void onProgressUpdate(Integer progress) {
        dismissProgress();
        if (progress > 0) {
            showProgress();
        }
    }
}
