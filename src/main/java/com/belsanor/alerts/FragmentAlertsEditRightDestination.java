/*
 * Lets the user build the resort list for an alert, capped at MAX_NUM (100) codes, from four
 * panels: keyword search results in a pinned-header list run by AlertsDestinationAdapter,
 * favorites read from the local resort database, nearby resorts fetched from the resort directory
 * service, and an edit panel of the resorts already chosen. The shared state is
 * previousSelectedResortCodes: it is seeded from the fragment arguments, consulted by
 * getSelectedResortCodes together with the codes checked in the search adapter, and rewritten when
 * the edit panel's done button is tapped. Every panel switch first calls hideListViews and then
 * makes one panel visible. Network calls go through two task types whose callbacks pick the
 * service method by callback ID and hand the results back to this fragment.
 */
package com.belsanor.alerts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.ResortDirectoryRequestTO;
import com.valvira.integration.rest.ResortDirectoryResponseTO;
import com.valvira.integration.rest.ResortDirectoryServiceTask;
import com.valvira.integration.rest.dto.alert.GetAllDestinationsResquestTO;
import com.valvira.integration.rest.dto.alert.GetResortCodesByDestinationRequestTO;
import com.valvira.integration.rest.dto.android.NearResortResponseTO;
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.getaway.DestinationLookupRequestTO;
import com.valvira.integration.rest.dto.getaway.Resort;
import com.belsanor.adapter.AlertsDestinationAdapter;
import com.belsanor.android.CustomProgressDialog;
import com.belsanor.android.R;
import com.belsanor.android.dao.GpsResort;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.dao.TableAllDestinations;
import com.belsanor.android.dao.TableAllResorts;
import com.belsanor.android.provider.ResortDatebase;
import com.belsanor.android.util.LogUtils;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.android.util.SortUtils;
import com.belsanor.getaways.BaseApplication;
import com.belsanor.getaways.GetawayBaseFragment;
import com.belsanor.getaways.TierType;
import com.belsanor.view.ClearableEditText;
import com.belsanor.view.PinnedHeaderListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The fragment is its own click listener for the panel buttons and its own callback for the resort
 * directory task that loads nearby resorts.
 */
public class FragmentAlertsEditRightDestination extends GetawayBaseFragment implements
        View.OnClickListener, ResortDirectoryServiceTask.ResortDirectoryTaskCallback {
    /**
     * Holds the search results; the codes checked here are added to previousSelectedResortCodes
     * whenever the current selection is computed.
     */
    private AlertsDestinationAdapter mAdapter;
    private View mLlSearchBar;
    private View mLlSearch;
    private View mLlFavoriteView;
    private View mLlNearby;
    private View mLlEdit;
    private View mLlEditBottom;
    /**
     * Created the first time the edit panel opens; later openings refill its own mResorts list in
     * place.
     */
    private EditAdapter resortEditAdapter;
    private ClearableEditText etSearch;
    /**
     * Set unless the arguments carry isFromAdd=true; when set, the earlier selection counts toward
     * the current one and the edit panel opens at once.
     */
    private boolean isEditing;
    /**
     * The same list object is handed to FavoritesAdapter and is only cleared and refilled, never
     * replaced after onCreateView, so the adapter's reference stays current.
     */
    private List<String> previousSelectedResortCodes;
    /**
     * Upper bound checked by all three click handlers; the count labels spell out 100 as literal
     * text.
     */
    private final int MAX_NUM = 100;
    private TextView tvNumOfSelectedResorts;
    private TextView tvAlertEditCount;

    public PinnedHeaderListView listView;
    View rootView;
    ListView favoritesList;
    FavoritesAdapter favoritesAdapter;
    List<ResortDetails> mFavorites;
    private ResortDatebase resortDB;

    /**
     * Each row is a map keyed by resort_title, resort_instruction, resort_label (the resort code),
     * resort_tier and resort_image.
     */
    List<HashMap<String, String>> mNearbyList;
    List<GpsResort> resortList;
    ListView nearbyList;
    NearbyAdapter nearbyAdapter;
    String latitude;
    String longitude;

    protected CustomProgressDialog progressDialog;
    protected BaseApplication app;
    /**
     * Kept so that a repeated nearby request can cancel the previous one.
     */
    private ResortDirectoryServiceTask mTaskNearResort;

    public FragmentAlertsEditRightDestination() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // getArguments() must not be null here; a missing isFromAdd key counts as false, so the
        // fragment enters editing mode.
        if (!getArguments().getBoolean("isFromAdd", false))
            isEditing = true;
        rootView = inflater.inflate(R.layout.fragment_alert_edit_right_destination, container,
                false);
        // The search result list; its empty view shows while no results have arrived.
        listView = (PinnedHeaderListView) rootView.findViewById(R.id.alist);
        listView.setEmptyView(rootView.findViewById(R.id.empty));
        listView.setEnabled(true);

        ImageButton mImgBtnAlertCollect = (ImageButton) rootView
                .findViewById(R.id.destination_favorite);
        ImageButton mImgBtnAlertNearBy = (ImageButton) rootView
                .findViewById(R.id.destination_nearby);
        // Both buttons get a larger touch area through a TouchDelegate on their parent.
        expandTouchArea(mImgBtnAlertCollect);
        expandTouchArea(mImgBtnAlertNearBy);
        mImgBtnAlertCollect.setOnClickListener(this);
        mImgBtnAlertNearBy.setOnClickListener(this);

        etSearch = (ClearableEditText) rootView.findViewById(R.id.search_edittext);
        // A finger-down on the search box hides the other panels and shows the search panel;
        // returning false lets the edit text still handle the touch for focus and the keyboard.
        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hideListViews();
                        etSearch.requestFocus();
                        mLlSearch.setVisibility(View.VISIBLE);
                        break;
                }
                return false;
            }
        });
        // Runs a search when Enter is pressed on the soft or hardware keyboard.
        View.OnKeyListener onKeyListener = new View.OnKeyListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                    // Only the key-down of Enter is acted on. The event is reported as handled
                    // even when the keyword is too short, so Enter never falls through to the edit
                    // text's default handling.
                    if ((event.getAction() == KeyEvent.ACTION_DOWN)
                            && (KeyEvent.KEYCODE_ENTER == keyCode)) {
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                        String strKeyword = etSearch.getText().toString().trim();
                        // Only search for keywords of at least three characters
                        if (strKeyword.length() >= 3) {
                            search(strKeyword);
                        }
                        handled = true;
                    }
                return handled;
            }
        };
        etSearch.setOnKeyListener(onKeyListener);
        tvNumOfSelectedResorts = (TextView) rootView.findViewById(R.id.tv_count_items);

        // Starts as an empty list so that later code never sees null when the argument is absent.
        previousSelectedResortCodes = new ArrayList<String>();
        if (getArguments().containsKey("resortCoes")) {
            // Unchecked cast of the serialized list; setViewDestinationFormat then tells the
            // parent fragment and updates the count label.
            previousSelectedResortCodes = (List<String>) getArguments().getSerializable("resortCoes");
            setViewDestinationFormat(previousSelectedResortCodes);
        }

        // Starts with no rows; search results reach it through onRequestComplete.
        mAdapter = new AlertsDestinationAdapter(this, new ArrayList<>(),
                new ArrayList<Resort>());
        listView.setAdapter(mAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter also listens to scrolling, which is what PinnedHeaderListView relies on to
        // refresh its pinned header.
        listView.setOnScrollListener(mAdapter);
        listView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(
                R.layout.list_head_resorts, listView, false));
        listView.setOnItemClickListener(mAdapter.new ListViewOnItemClickListener());
        initView(rootView);

        // Must exist before updateFavoriteList reads the favorites.
        resortDB = new ResortDatebase(getActivity());
        favoritesList = (ListView) rootView.findViewById(R.id.list);
        favoritesList.setEmptyView(rootView.findViewById(R.id.empty_favorite));
        favoritesList.setOnItemClickListener(new ListViewFavoriteOnItemClickListener());
        // The first call creates FavoritesAdapter with previousSelectedResortCodes as its initial
        // selection.
        updateFavoriteList();

        // app must be set before requestNearbyData, which builds its request from it.
        app = (BaseApplication) getActivity().getApplication();
        nearbyList = (ListView) rootView.findViewById(R.id.aler_list_nearby);
        nearbyList.setEmptyView(rootView.findViewById(R.id.empty_nearby));
        nearbyList.setOnItemClickListener(new ListViewOnItemNearbyClickListener());
        // Nearby data is requested up front so that the nearby panel can open at once when its
        // button is tapped.
        requestNearbyData();

        rootView.findViewById(R.id.tv_alert_edit_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.tv_alert_edit_done).setOnClickListener(this);
        tvAlertEditCount = (TextView) rootView.findViewById(R.id.tv_alert_edit_count);
        ListView listViewSelected = (ListView) rootView.findViewById(R.id.aler_list_edit);
        listViewSelected.setEmptyView(rootView.findViewById(R.id.empty_edit));
        View footerSearchAlert = rootView.findViewById(R.id.search_alert_footer);
        footerSearchAlert.setOnClickListener(this);
        if (isEditing) {
            footerSearchAlert.performClick();
        }
        return rootView;
    }
    
    @Override
    public void onResume() {
        // Reloads the all-destinations cache when it is empty or stale, unless a task is already
        // running.
        super.onResume();
        
        // Only one row is read, just enough to tell whether the cache holds any data.
        TableAllDestinations destinations = new Select().from(TableAllDestinations.class)
                .executeSingle();
        // A missing timestamp reads as 0, so the first run always counts as stale. Example: an
        // updateTime of 1,000,000 ms makes the cache stale once currentTimeMillis reaches
        // 87,400,000.
        long updateTime = _prefs.getLong("updateTime2", 0);
        // If a task in mTask (a search or a cache load) is still running, only the progress
        // indicator is shown again.
        if (mTask != null && mTask.isRunning()) {
            showProgress();
        } else {
            // Refresh the destination cache when it is empty or older than one day
            if (destinations == null || (System.currentTimeMillis() >= 86400000L + updateTime)) {
                // Reuses the same mTask field as search, so a later search cancels this cache
                // load.
                mTask = new GetawayManagerServiceTask(this);
                GetAllDestinationsResquestTO requestAllDestination = app.getDefaultGetAllDestinationsResquest();
                // This callback ID makes onServiceCall call getAllDestinations.
                requestAllDestination.setCallbackId(CallbackId.ALL_DESTINATIONS_CACHE);
                ((GetawayManagerServiceTask) mTask)
                        .execute(new AbstractRequestTO[] {
                            requestAllDestination
                        });
            }
        }
    }

    /**
     * Rebuilds the edit panel rows from previousSelectedResortCodes, one cache query per code,
     * with every row marked selected. Codes with no TableAllResorts row get no row, while the
     * header still counts all previous codes. Example: codes [A,B,C] with no cached row for C show
     * "3 of 100 resorts Selected" and two rows.
     */
    private void initSelectedResorts() {
        ListView listViewSelected = (ListView) rootView.findViewById(R.id.aler_list_edit);
        int sizeOfPreviousSelectedResortCodes = previousSelectedResortCodes.size();
        String tvAlertEidt =sizeOfPreviousSelectedResortCodes + " of 100 resorts Selected";
        tvAlertEditCount.setText(tvAlertEidt);
        List<Resort> fromSeletedList = new ArrayList<Resort>();
        // Clearing the adapter's own list, rather than making a new one, keeps the adapter bound
        // to the same list and drops any unchecked state from an earlier visit.
        if(resortEditAdapter != null) {
            fromSeletedList = resortEditAdapter.mResorts;
            fromSeletedList.clear();
        }
        for(int i=0; i < sizeOfPreviousSelectedResortCodes; i++) {
            TableAllResorts tableResort = new Select().from(TableAllResorts.class)
                    .where("resortCode = ?", previousSelectedResortCodes.get(i)).executeSingle();
            if (tableResort != null) {
                Resort r = new Resort();
                r.setName(tableResort.resortName);
                r.setCity(tableResort.city);
                r.setCode(tableResort.resortCode);
                r.setTier(tableResort.tier);
                // Builds the thumbnail URL from a format string resource and the lowercased code;
                // Locale.ROOT keeps the lowercasing independent of the device language.
                r.setThumbnailImageUrl(String.format(getResources().getString(R.string.resort_image), r.getCode().toLowerCase(Locale.ROOT)));
                r.setSelected(true);
                fromSeletedList.add(r);
            }
        }
        if(resortEditAdapter == null) {
            resortEditAdapter =  new EditAdapter(getActivity(), fromSeletedList);
            // The sort by city with accent-aware comparison happens only when the adapter is first
            // built; later rebuilds keep the order of previousSelectedResortCodes.
            Collections.sort(fromSeletedList, new Comparator<Resort>() {
                                                                @Override
                                                                public int compare(Resort lhs, Resort rhs) {
                                                                    return SortUtils.compareWithAccents(lhs.getCity(), rhs.getCity()
                                                                            );
                                                                }
                                                            });
            listViewSelected.setAdapter(resortEditAdapter);
            listViewSelected.setOnItemClickListener(new ListViewOnItemEditClickListener());
        }
        else {
            // Later visits only refresh the existing adapter, which is already bound to the list
            // refilled above.
            resortEditAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancels any earlier nearby task and starts a new one. onResortDirectoryServiceCall routes it
     * by RESORT_NEARBY, and the result arrives in onResortDirectoryServiceRequestComplete.
     */
    private void requestNearbyData() {
        if (mTaskNearResort != null)
            mTaskNearResort.cancel(true);
        mTaskNearResort = new ResortDirectoryServiceTask(this);
        ResortDirectoryRequestTO request = app.getDefaultResortDirectoryRequest();
        request.setCallBackId(CallbackId.RESORT_NEARBY);
        mTaskNearResort.execute(new ResortDirectoryRequestTO[] {
            request
        });
    }

    /**
     * Caches the search bar, the four panel containers and the footer that toggles the edit panel.
     */
    private void initView(View rootView) {
        mLlSearchBar = rootView.findViewById(R.id.rl_alert_search_bar);
        mLlSearch = rootView.findViewById(R.id.rl_alert_search);
        mLlFavoriteView = rootView.findViewById(R.id.rl_alert_favorite);
        mLlNearby = rootView.findViewById(R.id.rl_alert_nearby);
        mLlEdit = rootView.findViewById(R.id.rl_alert_edit);
        mLlEditBottom = rootView.findViewById(R.id.search_alert_footer);
    }

    /**
     * Sends an analytics event that marks the resort limit being reached; the handlers call it
     * after showing the limit error.
     */
    public void limitReachedResort() {
        String events = "events20";
        Map<String, String> mValue = new HashMap<String, String>();
        mValue.put("eVar41", "Alerts");
        mValue.put("eVar44", "Alert Maximum Reached - Resort");
        OmnitureUtils.sendEveryPageOmnitureInfoAlways(events, mValue, getActivity());
    }
    
    /**
     * Same event as limitReachedResort, with the destination label instead.
     */
    public void limitReachedDestination() {
        String events = "events20";
        Map<String, String> mValue = new HashMap<String, String>();
        mValue.put("eVar41", "Alerts");
        mValue.put("eVar44", "Alert Maximum Reached - Destination");
        OmnitureUtils.sendEveryPageOmnitureInfoAlways(events, mValue, getActivity());
    }

    /**
     * Returns a new list that callers may change freely: the earlier codes (only in editing mode)
     * followed by the codes checked in the search adapter. Duplicates are not removed here.
     */
    public List<String> getSelectedResortCodes() {
        List<String> tempList = new ArrayList<String>();
        if (isEditing)
            tempList.addAll(previousSelectedResortCodes);
        if (mAdapter != null)
            tempList.addAll(mAdapter.getResortCodes(true));
        return tempList;
    }

    /**
     * Chooses the service method from the request's callback ID: resort codes for a destination,
     * keyword lookup, or the full destination cache. Any other ID is logged and passed to
     * unhandledCallbackId.
     */
    @Override
    public AbstractResponseTO onServiceCall(AbstractRequestTO request) {
        AbstractResponseTO response;
        switch (request.getCallbackId()) {
            case GET_RESORTCODE_BY_DESTINATION:
                response = service
                        .getResortCodeByDestination((GetResortCodesByDestinationRequestTO) request);
                break;
            case GETAWAY_DESTINATION_LOOKUP:
                response = service.destinationLookup((DestinationLookupRequestTO) request);
                break;
            case ALL_DESTINATIONS_CACHE:
                response = service.getAllDestinations((GetAllDestinationsResquestTO) request);
                break;
            default:
                LogUtils.w("onServiceCall Unhandled callback: "
                        + request.getCallbackId().toString());
                response = service.unhandledCallbackId(request);
                break;
        }
        return response;
    }

    @Override
    public boolean onRequestComplete(AbstractResponseTO response) {
        if (mAdapter != null)
            mAdapter.onRequestComplete(response);
        return false;
    }

    /**
     * getParentFragment() must be a FragmentAlertsEdit or the cast fails; tvNumOfSelectedResorts
     * must already be assigned.
     */
    public void setViewDestinationFormat(List<String> list) {
        ((FragmentAlertsEdit) getParentFragment()).onDestinationNameChanged(list);
        tvNumOfSelectedResorts.setText(list.size() + " of 100 resorts Selected");
    }

    /**
     * Cancels whatever task is in mTask, including a cache load in progress, before starting the
     * lookup.
     */
    private void search(String searchString) {
        if (mTask != null) {
            mTask.cancel(true); // cancels the search currently in progress.
        }
        mTask = new GetawayManagerServiceTask(this);
        DestinationLookupRequestTO request = app.getDefaultDestinationLookupRequest();
        request.setSearchString(searchString);
        request.setCallbackId(CallbackId.GETAWAY_DESTINATION_LOOKUP);

        ((GetawayManagerServiceTask) mTask).execute(new AbstractRequestTO[] {
            request
        });
    }

    /**
     * Resets to a base state with every panel hidden and the edit footer shown; each caller then
     * shows the one panel it wants.
     */
    private void hideListViews() {
        mLlSearch.setVisibility(View.GONE);
        mLlFavoriteView.setVisibility(View.GONE);
        mLlNearby.setVisibility(View.GONE);
        mLlEdit.setVisibility(View.GONE);
        mLlEditBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        hideListViews();
        // Each branch starts from the state hideListViews leaves.
        switch (v.getId()) {
            case R.id.destination_favorite:
                mLlFavoriteView.setVisibility(View.VISIBLE);
                updateFavoriteList();
                break;
            case R.id.destination_nearby:
                // The nearby panel opens only after data has arrived. Otherwise the data is
                // requested again and the panel stays hidden until the next tap.
                if (nearbyAdapter != null) {
                    mLlNearby.setVisibility(View.VISIBLE);
                    updateNearbyAdapter();
                } else
                    requestNearbyData();
                break;
            case R.id.search_alert_footer:
                // Opening the edit panel hides the footer and the search bar, then rebuilds the
                // rows from previousSelectedResortCodes.
                mLlEdit.setVisibility(View.VISIBLE);
                mLlEditBottom.setVisibility(View.GONE);
                mLlSearchBar.setVisibility(View.GONE);
                initSelectedResorts();
                break;
            case R.id.tv_alert_edit_cancel:
                // Cancel leaves previousSelectedResortCodes as it was; checkbox changes in the
                // edit panel are lost, because the next opening marks every row selected again.
                mLlSearch.setVisibility(View.VISIBLE);
                mLlSearchBar.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_alert_edit_done:
                // resortEditAdapter is created when the edit panel opens, which is the only way to
                // reach this button. Example: previous [A,B,C] with no cached row for C, and rows
                // A checked and B unchecked, gives [A] from the loop and then [A,C].
                List<String> resortCodes = new ArrayList<String>();
                List<String> listedCodes = new ArrayList<String>();
                for (Resort resort : resortEditAdapter.mResorts) {
                    listedCodes.add(resort.getCode());
                    if(resort.isSelected())
                        resortCodes.add(resort.getCode());
                }
                // Codes without a cached resort row were never listed, so they are kept as they were.
                for (String code : previousSelectedResortCodes)
                    if (!listedCodes.contains(code))
                        resortCodes.add(code);
                
                // Clearing and refilling keeps the same list object, which FavoritesAdapter also
                // holds.
                previousSelectedResortCodes.clear();
                previousSelectedResortCodes.addAll(resortCodes);
                setViewDestinationFormat(previousSelectedResortCodes);
                mLlSearch.setVisibility(View.VISIBLE);
                mLlSearchBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Holds the favorites, with each row's checkbox state kept by position in a
     * SparseBooleanArray.
     */
    class FavoritesAdapter extends ArrayAdapter<ResortDetails> {
        private List<ResortDetails> mFavorites;
        private int mLayout;
        private SparseBooleanArray isSelected;
        private List<String> seletedResorts;

        public FavoritesAdapter(Activity context, List<ResortDetails> list,
                List<String> _seletedResorts) {
            super(context, R.layout.alerts_item_listview_favorite, list);
            this.mFavorites = list;
            this.mLayout = R.layout.alerts_item_listview_favorite;
            this.seletedResorts = _seletedResorts;
            isSelected = new SparseBooleanArray();
            // Marks each favorite checked when its code is in the given selection; the list is
            // read only here.
            initDate();
        }

        private void initDate() {
            for (int i = 0; i < mFavorites.size(); i++) {
                if (seletedResorts.contains(mFavorites.get(i).getCode())) {
                    getIsSelected().put(i, true);
                } else {
                    getIsSelected().put(i, false);
                }
            }
        }

        /**
         * Recomputes every position's state against a new selection and redraws.
         */
        public void updateSeleted(List<String> seletedResort) {
            for (int i = 0; i < mFavorites.size(); i++) {
                if (seletedResort.contains(mFavorites.get(i).getCode())) {
                    getIsSelected().put(i, true);
                } else {
                    getIsSelected().put(i, false);
                }
            }
            this.notifyDataSetChanged();
        }

        /**
         * getCount and getItem read mFavorites, so replacing that field in updateFavoriteList
         * changes what the list shows.
         */
        @Override
        public int getCount() {
            return mFavorites.size();
        }

        @Override
        public ResortDetails getItem(int index) {
            return mFavorites.get(index);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolderFavorite viewHolder;
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(mLayout, null);
                viewHolder = new ViewHolderFavorite();
                viewHolder.title = (TextView) convertView.findViewById(R.id.resort_title);
                viewHolder.label = (TextView) convertView.findViewById(R.id.resort_label);
                viewHolder.arrow = (CheckBox) convertView.findViewById(R.id.arrow_image);
                viewHolder.item = (ImageView) convertView
                        .findViewById(R.id.browse_itemlist_item_image);
                viewHolder.tvIconType = (RelativeLayout) convertView.findViewById(R.id.tvIconType);
                viewHolder.tvIcon = (TextView) convertView.findViewById(R.id.tvIcon);
                viewHolder.tvIconImg = (ImageView) convertView.findViewById(R.id.icon_type);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderFavorite) convertView.getTag();
            }
            if (viewHolder != null) {
                final ResortDetails resortDetails = mFavorites.get(position);
                if (resortDetails != null) {
                    viewHolder.title.setText(resortDetails.getName());
                    viewHolder.tvIcon.setText(resortDetails.getCode());
                    viewHolder.label.setText((resortDetails).getCity() + ", "
                            + (resortDetails).getCountry());
                    // The tier badge is shown only when TierType recognises the tier key.
                    if (TierType.getTierTypeByKey(resortDetails.getTier()) != null) {
                        viewHolder.tvIconImg.setVisibility(View.VISIBLE);
                        viewHolder.tvIconImg.setImageResource(TierType.getTierTypeByKey(
                                resortDetails.getTier()).getImgsrc());
                    } else
                        viewHolder.tvIconImg.setVisibility(View.GONE);
                    String imageUrl;

                    // Favorites with an image URL switch to FIT_XY scaling if loading fails; the
                    // others load a fixed placeholder image.
                    if (resortDetails.getUrl() != null && !"".equals(resortDetails.getUrl())) {
                        imageUrl = resortDetails.getUrl();
                        ImageLoader.getInstance().displayImage(imageUrl, viewHolder.item,
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                                        super.onLoadingFailed(imageUri, view, failReason);
                                        ((ImageView) view)
                                                .setScaleType(ImageView.ScaleType.FIT_XY);
                                    }
                                });
                    } else {
                        imageUrl = "http://resorts.example/images/not_available.jpg";
                        ImageLoader.getInstance().displayImage(imageUrl, viewHolder.item);
                    }
                    viewHolder.arrow.setTag(resortDetails);
                    // A position with no stored state reads as false.
                    viewHolder.arrow.setChecked(getIsSelected().get(position));
                    viewHolder.arrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Only a user press on the checkbox runs the handler; setChecked
                            // during binding leaves isPressed false, so it is ignored.
                            if (buttonView.isPressed())
                                onFavoriteListItemClick(position, viewHolder);
                        }
                    });
                }
            }
            return convertView;
        }

        public SparseBooleanArray getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(SparseBooleanArray isSelected) {
            this.isSelected = isSelected;
        }
    }
    
    /**
     * Reloads the favorites from the database on every call. Later calls swap the list into the
     * existing adapter and recompute checks from the full current selection, not only from the
     * earlier codes.
     */
    private void updateFavoriteList() {
        mFavorites = resortDB.getFavorites();
        if (favoritesAdapter == null) {
            favoritesAdapter = new FavoritesAdapter(getActivity(), mFavorites, previousSelectedResortCodes);
            favoritesList.setAdapter(favoritesAdapter);
        } else {
            favoritesAdapter.mFavorites = mFavorites;
            favoritesAdapter.updateSeleted(getSelectedResortCodes());
            favoritesAdapter.notifyDataSetChanged();
        }
    }

    private void updateNearbyAdapter() {
        // Does nothing until the first nearby response has created the adapter.
        if (nearbyAdapter != null) {
            nearbyAdapter.updateSeleted(getSelectedResortCodes());
            nearbyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same scheme as FavoritesAdapter, but rows are maps and the resort code is read from the
     * resort_label entry.
     */
    class NearbyAdapter extends ArrayAdapter<HashMap<String, String>> {

        private List<HashMap<String, String>> mNearby;
        private int mLayout;
        private SparseBooleanArray isSelected;
        private List<String> seletedResorts;

        public NearbyAdapter(Activity context, List<HashMap<String, String>> list,
                List<String> _seletedResorts) {
            super(context, R.layout.alerts_item_listview_favorite, list);
            this.mNearby = list;
            this.mLayout = R.layout.alerts_item_listview_favorite;
            this.seletedResorts = _seletedResorts;
            isSelected = new SparseBooleanArray();
            initDate();
        }

        private void initDate() {
            for (int i = 0; i < mNearby.size(); i++) {
                if (seletedResorts.contains(mNearby.get(i).get("resort_label"))) {
                    getIsSelected().put(i, true);
                } else {
                    getIsSelected().put(i, false);
                }
            }
        }

        public void updateSeleted(List<String> seletedResort) {
            for (int i = 0; i < mNearby.size(); i++) {
                if (seletedResort.contains(mNearby.get(i).get("resort_label"))) {
                    getIsSelected().put(i, true);
                } else {
                    getIsSelected().put(i, false);
                }
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mNearby.size();
        }

        @Override
        public HashMap<String, String> getItem(int index) {
            return mNearby.get(index);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolderNearBy holder;
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(mLayout, null);
                holder = new ViewHolderNearBy();
                holder.title = (TextView) convertView.findViewById(R.id.resort_title);
                holder.label = (TextView) convertView.findViewById(R.id.resort_label);
                holder.arrow = (CheckBox) convertView.findViewById(R.id.arrow_image);
                holder.item = (ImageView) convertView
                        .findViewById(R.id.browse_itemlist_item_image);
                holder.tvIconType = (RelativeLayout) convertView.findViewById(R.id.tvIconType);
                holder.tvIcon = (TextView) convertView.findViewById(R.id.tvIcon);
                holder.tvIconImg = (ImageView) convertView.findViewById(R.id.icon_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderNearBy) convertView.getTag();
            }
            if (holder != null) {
                HashMap<String, String> hashMap = mNearby.get(position);
                if (hashMap != null) {
                    holder.title.setText(hashMap.get("resort_title"));
                    holder.label.setText(hashMap.get("resort_instruction"));
                    holder.tvIcon.setText(hashMap.get("resort_label"));
                    if (TierType.getTierTypeByKey(hashMap.get("resort_tier")) != null) {
                        holder.tvIconImg.setVisibility(View.VISIBLE);
                        holder.tvIconImg.setImageResource(TierType.getTierTypeByKey(
                                hashMap.get("resort_tier")).getImgsrc());
                    } else
                        holder.tvIconImg.setVisibility(View.GONE);
                    // The image URL from the map is passed on without a fallback.
                    String imageUrl = hashMap.get("resort_image");
                    ImageLoader.getInstance().displayImage(imageUrl, holder.item);

                    holder.arrow.setTag(hashMap);
                    holder.arrow.setChecked(getIsSelected().get(position));
                    holder.arrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // As in the favorites list, only a real press on the checkbox reaches
                            // the handler.
                            if (buttonView.isPressed())
                                onNearbyListItemClick(position, holder);
                        }
                    });
                }
            }
            return convertView;
        }

        public SparseBooleanArray getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(SparseBooleanArray isSelected) {
            this.isSelected = isSelected;
        }

    }

    /**
     * A tap anywhere on the row toggles the checkbox first, so the shared handler reads the new
     * checked state just as after a direct press.
     */
    class ListViewFavoriteOnItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ViewHolderFavorite holder = (ViewHolderFavorite) view.getTag();
            holder.arrow.toggle();
            onFavoriteListItemClick(position, holder);
        }
        
    }

    class ListViewOnItemNearbyClickListener implements  android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ViewHolderNearBy holder = (ViewHolderNearBy) view.getTag();
            holder.arrow.toggle();
            onNearbyListItemClick(position, holder);
        }
        
    }
    
    class ListViewOnItemEditClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row tag is the holder set in EditAdapter.getView.
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.arrow.toggle();
            onSelectedListItemClick(position, holder);
        }
    }
    
    /**
     * Builds the prospective selection and applies the cap before accepting a new check. Example:
     * with 100 codes already chosen, checking one more gives 101 > 100, so the box is unchecked,
     * the error shown, the event sent, and nothing else changes.
     */
    private void onFavoriteListItemClick(final int position, final ViewHolderFavorite holder) {
        List<String> tempSelectedResortCodes = getSelectedResortCodes();
        
        int checkNum = tempSelectedResortCodes.size();
        String currentResortCode =  favoritesAdapter.getItem(position).getCode();
        if (holder.arrow.isChecked()) {
            if (checkNum + 1 > MAX_NUM) {
                holder.arrow.setChecked(false);
                favoritesAdapter.getIsSelected().put(position, holder.arrow.isChecked());
                showError(getResources().getString(R.string.search_limit_reached), "limit");
                limitReachedResort();
                return;
            } else {
                tempSelectedResortCodes.add(currentResortCode);
            }
        } else {
            tempSelectedResortCodes.remove(currentResortCode);
        }
        // Stores the final state by position so that redraws and recycled rows show it.
        favoritesAdapter.getIsSelected().put(position, holder.arrow.isChecked());
        favoritesAdapter.notifyDataSetChanged();
        // Passes the updated selection to updatePreviousSelectedResortCodes.
        updatePreviousSelectedResortCodes(tempSelectedResortCodes, holder.arrow.isChecked(), currentResortCode);
    }

    /**
     * Same flow as onFavoriteListItemClick, with the code taken from the nearby row map.
     */
    private void onNearbyListItemClick(final int position, final ViewHolderNearBy holder) {
        List<String> tempSelectedResortCodes = getSelectedResortCodes();
        
        int checkNum = tempSelectedResortCodes.size();
        String currentResortCode =  nearbyAdapter.getItem(position).get("resort_label");
        if (holder.arrow.isChecked()) {
            if (checkNum + 1 > MAX_NUM) {
                holder.arrow.setChecked(false);
                nearbyAdapter.getIsSelected().put(position, holder.arrow.isChecked());
                showError(getResources().getString(R.string.search_limit_reached), "limit");
                limitReachedResort();
            } else {
                tempSelectedResortCodes.add(currentResortCode);
            }
        } else {
            tempSelectedResortCodes.remove(currentResortCode);
        }
        nearbyAdapter.getIsSelected().put(position, holder.arrow.isChecked());
        nearbyAdapter.notifyDataSetChanged();
        updatePreviousSelectedResortCodes(tempSelectedResortCodes, holder.arrow.isChecked(), currentResortCode);
    }

    /**
     * Counts only the edit panel's selected rows. The Resort flag is not yet updated, so checkNum
     * is the count before this change. Example: with 3 selected, checking one gives 4 and the
     * header reads "4 of 100 Resorts Selected"; unchecking gives 2.
     */
    private void onSelectedListItemClick(final int position, final ViewHolder holder) {
        int checkNum = 0;
        for (Resort resort : resortEditAdapter.mResorts)
            if(resort.isSelected())
                checkNum++;
        if (holder.arrow.isChecked()) {
            if (checkNum + 1 > MAX_NUM) {
                // Clearing the pressed state first means the unchecking on the next line does not
                // pass the isPressed guard and re-enter this handler.
                holder.arrow.setPressed(false);
                holder.arrow.setChecked(false);
                resortEditAdapter.checked(position,holder.arrow.isChecked());
                showError(getResources().getString(R.string.search_limit_reached), "limit");
                limitReachedResort();
                return;
            } else {
                checkNum++;
            }
        } else {
            checkNum--;
        }
        resortEditAdapter.checked(position,holder.arrow.isChecked());
        resortEditAdapter.notifyDataSetChanged(); 
        tvAlertEditCount.setText(checkNum + " of " + MAX_NUM + " Resorts Selected");
    }
    
    /**
     * Removes the codes that are already in previousSelectedResortCodes, stepping i back after
     * each removal so the element shifted into that slot is checked too. Example: temp [A,B,C]
     * with previous [A,C] leaves [B]. An unchecked code also leaves previousSelectedResortCodes at
     * once, and the remaining codes go to mAdapter.selectEntries.
     */
    private void updatePreviousSelectedResortCodes(List<String> tempSelectedResortCodes, boolean checkState, String resortCode) {
        for ( int i = 0; i < tempSelectedResortCodes.size(); i++) {
            String tempCode = tempSelectedResortCodes.get(i);
            if (previousSelectedResortCodes.contains(tempCode)) {
                tempSelectedResortCodes.remove(tempCode);
                i--;
            }
        }
        if (!checkState && previousSelectedResortCodes.contains(resortCode)) 
            previousSelectedResortCodes.remove(resortCode);
        mAdapter.selectEntries(tempSelectedResortCodes, false);
    }

    /**
     * Row holder for the favorites and nearby rows; ViewHolder below adds the fields the edit
     * panel uses.
     */
    class ViewHolderNearBy {
        TextView title;
        TextView label;
        CheckBox arrow;
        ImageView item;
        RelativeLayout tvIconType;
        TextView tvIcon;
        ImageView tvIconImg;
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
    
    class ViewHolder {
        TextView title;
        TextView label;
        TextView text;
        ImageView item;
        CheckBox arrow;
        RelativeLayout tvIconType;
        TextView tvIcon;
        ImageView tvIconImg;
        ImageView ivIconGolf;
        ImageView ivIconAllInclusive;
    }
    
    /**
     * Lists the edit panel rows. Unlike the other two adapters, selection is kept on each Resort's
     * selected flag, so it is tied to the item and not to its position.
     */
    class EditAdapter extends ArrayAdapter<Resort> {
        private List<Resort> mResorts;
        private int mLayout;

        public EditAdapter(Activity context, List<Resort> list) {
            super(context, R.layout.alerts_item_listview_favorite, list);
            this.mResorts = list;
            this.mLayout = R.layout.alerts_item_listview_favorite;
        }

        @Override
        public int getCount() {
            return mResorts.size();
        }

        @Override
        public Resort getItem(int index) {
            return mResorts.get(index);
        }
        
        /**
         * Writes the checkbox state into the Resort itself; done and the count in
         * onSelectedListItemClick read it from there.
         */
        public void checked (final int position, boolean checked) {
            getItem(position).setSelected(checked);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(mLayout, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.resort_title);
                viewHolder.label = (TextView) convertView.findViewById(R.id.resort_label);
                viewHolder.arrow = (CheckBox) convertView.findViewById(R.id.arrow_image);
                viewHolder.item = (ImageView) convertView
                        .findViewById(R.id.browse_itemlist_item_image);
                viewHolder.tvIconType = (RelativeLayout) convertView.findViewById(R.id.tvIconType);
                viewHolder.tvIcon = (TextView) convertView.findViewById(R.id.tvIcon);
                viewHolder.tvIconImg = (ImageView) convertView.findViewById(R.id.icon_type);
                viewHolder.ivIconAllInclusive = (ImageView) convertView.findViewById(R.id.ivIconAllInclusive);
                viewHolder.ivIconGolf = (ImageView) convertView.findViewById(R.id.ivIconGolf);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (viewHolder != null) {
                final Resort resortDetails = mResorts.get(position);
                if (resortDetails != null) {
                    viewHolder.title.setText(resortDetails.getName());
                    viewHolder.label.setText((resortDetails).getCity());
                    if (TierType.getTierTypeByKey(resortDetails.getTier()) != null) {
                        viewHolder.tvIconImg.setVisibility(View.VISIBLE);
                        viewHolder.tvIconImg.setImageResource(TierType.getTierTypeByKey(
                                resortDetails.getTier()).getImgsrc());
                    } else
                        viewHolder.tvIconImg.setVisibility(View.GONE);
                    String imageUrl;

                    // A null or empty thumbnail URL falls back to a fixed placeholder image.
                    if (resortDetails.getThumbnailImageUrl() != null && !"".equals(resortDetails.getThumbnailImageUrl())) {
                        imageUrl = resortDetails.getThumbnailImageUrl();
                    } else {
                        imageUrl = "http://resorts.example/images/not_available.jpg";
                    }
                    ImageLoader.getInstance().displayImage(imageUrl, viewHolder.item);
                    viewHolder.tvIcon.setText(resortDetails.getCode());
                    viewHolder.arrow.setTag(resortDetails);
                    viewHolder.arrow.setChecked(resortDetails.isSelected());
                    viewHolder.arrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // A programmatic setChecked during binding leaves isPressed false, so
                            // only a user press on the checkbox runs the handler.
                            if (buttonView.isPressed()) {
                                onSelectedListItemClick(position, viewHolder);
                            }
                        }
                    });
                }
            }
            return convertView;
        }
    }
    
    // Enlarges the touchable area of the given view by 30 pixels on each side
    private void expandTouchArea (final View delegate) {
        // The parent must be a View. Posting waits until layout has run so that getHitRect returns
        // real bounds; the 30 is in pixels, not dp. A parent keeps only one TouchDelegate, so a
        // later call on a sibling replaces this one.
        final View parent = (View) delegate.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                final Rect r = new Rect();
                delegate.getHitRect(r);
                r.top -=30;
                r.bottom +=30;
                r.left -=30;
                r.right +=30;
                parent.setTouchDelegate(new TouchDelegate(r, delegate));
            }
        });
    }

    @Override
    public ResortDirectoryResponseTO onResortDirectoryServiceCall(
            ResortDirectoryRequestTO request) {
        // Only RESORT_NEARBY is served; any other ID returns null, which the completion callback
        // shows as a connection error.
        ResortDirectoryResponseTO response = null;
        switch (request.getCallBackId()) {
            case RESORT_NEARBY:
                response = rdService.getNearByItemList(request);
                break;
            default:
                break;
        }
        return response;
    }

    @Override
    public boolean onResortDirectoryServiceRequestComplete(ResortDirectoryResponseTO response) {
        // A null response shows the connection error message.
        if (response == null) {
            showError(getResources().getString(R.string.connect_error_msg), null);
        } else {
            switch (response.getCallBackId()) {
                case RESORT_NEARBY:
                    NearResortResponseTO nearResponse = (NearResortResponseTO) response;
                    // Keeps the rows, GPS list and coordinates from the response, then binds a new
                    // adapter checked against the current selection. The nearby panel is not made
                    // visible here.
                    mNearbyList = nearResponse.getResortMapList();
                    resortList = nearResponse.getListGps();
                    latitude = nearResponse.getLatitude();
                    longitude = nearResponse.getLongitude();
                    nearbyAdapter = new NearbyAdapter(getActivity(), mNearbyList, getSelectedResortCodes());
                    nearbyList.setAdapter(nearbyAdapter);
                    break;
            }
        }
        return false;
    }

    @Override
    public void onProgressUpdate(Integer progress) {
        // The indicator is always dismissed first and shown again only for a progress value above
        // zero, so 0 or less just hides it.
        dismissProgress();
        if (progress > 0) {
            showProgress();
        }
    }

}
