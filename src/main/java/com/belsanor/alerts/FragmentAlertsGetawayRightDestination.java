/*
 * Provides the alerts screen's destination picker: a searchable resort list plus a favorites
 * panel, with a toggle button switching between them. Resort codes passed in the "selectedResorts"
 * argument are looked up in the local resort table and pre-selected. Pressing Enter with three or
 * more characters starts a lookup task, whose responses reach the list adapter through
 * onRequestComplete. The main adapter holds the shared selection. The favorites panel reads that
 * selection each time it is rebuilt, and writes back to it when a favorite is checked, up to a cap
 * of 100 codes. Each time it resumes, the fragment reloads the all-destinations cache if the cache
 * is empty or more than a day old.
 */
package com.belsanor.alerts;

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
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.getaway.DestinationLookupRequestTO;
import com.valvira.integration.rest.dto.getaway.Resort;
import com.belsanor.adapter.AlertsDestinationAdapter;
import com.belsanor.android.CustomProgressDialog;
import com.belsanor.android.R;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.dao.TableAllDestinations;
import com.belsanor.android.dao.TableAllResorts;
import com.belsanor.android.provider.ResortDatebase;
import com.belsanor.android.util.InputTools;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the service task's callback: results and progress from every task this fragment starts
 * come back through onRequestComplete and onProgressUpdate.
 */
public class FragmentAlertsGetawayRightDestination extends GetawayBaseFragment implements GetawayManagerServiceTask.GetawayTaskCallback {
    /**
     * Request code matched in onActivityResult; a RESULT_OK result carrying "selectedResortCodes"
     * replaces the adapter's selection with those codes.
     */
    private static final int RESORT_DETAILS = 101;
    public PinnedHeaderListView listView;
    /**
     * Cap on selected resort codes, enforced when a favorite is checked; with 100 codes already
     * selected, checking one more gives 101 > 100 and is refused.
     */
    private final int MAX_NUM = 100;
    protected BaseApplication app;
    ListView favoritesList;
    /**
     * Created on the first refreshFavoriteList call and reused afterwards, so it stays null until
     * the favorites toggle is first checked.
     */
    FavoritesAdapter favoritesAdapter;
    protected CustomProgressDialog progressDialog;
    private AlertsDestinationAdapter mAdapter;
    private ClearableEditText etSearch;
    private TextView mTextFavoriteData;
    private View mLlFavoriteView;
    /**
     * Source of the favorites rows; it is built in onCreateView, before any toggle or click can
     * read it.
     */
    private ResortDatebase resortDB;

    /**
     * Expects args to hold, under "selectedResorts", an ArrayList<String> of resort codes to
     * pre-select; args may be null.
     */
    public static FragmentAlertsGetawayRightDestination newInstance(Bundle args) {
        FragmentAlertsGetawayRightDestination fragment = new FragmentAlertsGetawayRightDestination();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(
                R.layout.fragment_getaway_right_destination, container, false);
        // Kept because onResume and search build their requests from the application's default
        // request templates.
        app = (BaseApplication) getActivity().getApplication();
        final RelativeLayout layoutListView = (RelativeLayout) rootView
                .findViewById(R.id.layoutListView);
        listView = (PinnedHeaderListView) rootView.findViewById(R.id.alist);
        listView.setEnabled(true);
        final ToggleButton tbtnFavoriteResorts = (ToggleButton) rootView
                .findViewById(R.id.destination_favorite);
        // Checking the toggle rebuilds the favorites from the database and hides the main list.
        // Unchecking it redraws the main list so selections made in favorites show there.
        tbtnFavoriteResorts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
        etSearch = (ClearableEditText) rootView
                .findViewById(R.id.search_edittext);
        // On ACTION_DOWN this hides the favorites panel, focuses the field and opens the keyboard.
        // It also unchecks the toggle, which runs the toggle listener above only if the toggle was
        // checked. Returning true consumes the down event, so the field's own touch handling never
        // sees it.
        etSearch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    listView.setVisibility(View.GONE);
                    mLlFavoriteView.setVisibility(View.GONE);
                    etSearch.requestFocus();
                    InputTools.showKeyboard(etSearch);
                    listView.setVisibility(View.VISIBLE);
                    tbtnFavoriteResorts.setChecked(false);
                    return true;
                }
                return false;
            }
        });

        mTextFavoriteData = (TextView) rootView.findViewById(R.id.tv_alert_favorite_resort_show);
        // Assigned after the listeners above are registered; those listeners read these fields
        // only when they fire, after onCreateView has returned.
        mLlFavoriteView = rootView.findViewById(R.id.rl_alert_favorite);

        List<Resort> resortData = new ArrayList<Resort>();
        if (getArguments() != null && getArguments().containsKey("selectedResorts")) {
            // When the key is present, its value is cast straight to a list of codes, so it must
            // be a non-null ArrayList<String>.
            List<String> selectedResorts = (ArrayList<String>) getArguments().getSerializable("selectedResorts");
            for (int i = 0; i < selectedResorts.size(); i++) {
                // One query per code; a code with no matching row is skipped, so the pre-selected
                // list can be shorter than the argument list.
                TableAllResorts resortRow = new Select().from(TableAllResorts.class)
                        .where("resortCode = ?", selectedResorts.get(i)).executeSingle();
                if (resortRow != null) {
                    Resort resort = new Resort();
                    resort.setName(resortRow.resortName);
                    resort.setCity(resortRow.city);
                    resort.setCode(resortRow.resortCode);
                    resort.setTier(resortRow.tier);
                    // The thumbnail URL is built from the lowercased resort code, lowercased with
                    // the root locale.
                    resort.setThumbnailImageUrl(String.format(getResources().getString(R.string.resort_image), resort.getCode().toLowerCase(Locale.ROOT)));
                    // Marks the resort as already chosen, so the adapter treats it as part of the
                    // starting selection.
                    resort.setSelected(true);
                    resortData.add(resort);
                }
            }
        }

        // Starts with an empty first list; the search results delivered through onRequestComplete
        // are handled by the adapter.
        mAdapter = new AlertsDestinationAdapter(this, new ArrayList<>(), resortData);
        listView.setAdapter(mAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter also listens to scrolling, which a pinned-header list uses to move the
        // header view set on the next line.
        listView.setOnScrollListener(mAdapter);
        listView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.list_head_resorts, listView, false));
        // Consumes only the key-down of Enter: it hides the keyboard and searches the trimmed
        // text. For example, " ab " trims to "ab", which is 2 characters, so no search runs,
        // although the key is still consumed. Every other key and action returns false, so the
        // field handles it normally.
        View.OnKeyListener onKeyListener = new View.OnKeyListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean flag = true;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(
                                    etSearch.getWindowToken(), 0);
                            String strKeyword = etSearch.getText().toString()
                                    .trim();
                            if (strKeyword.length() >= 3) {
                                if (strKeyword.length() >= 3) {
                                    search(strKeyword);
                                }
                            }
                            break;

                        default:
                            flag = false;
                            break;
                    }
                } else {
                    flag = false;
                }
                return flag;
            }
        };
        etSearch.setOnKeyListener(onKeyListener);
        // The click listener is an inner class of the adapter, so clicks change that adapter's
        // selection.
        listView.setOnItemClickListener(mAdapter.new ListViewOnItemClickListener());
        resortDB = new ResortDatebase(getActivity());
        favoritesList = (ListView) rootView.findViewById(R.id.list);

        // The empty view shows whenever the favorites adapter reports zero rows.
        favoritesList.setEmptyView(rootView.findViewById(R.id.empty));

        favoritesList.setOnItemClickListener(new ListViewFavoriteOnItemClickListener());
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RESORT_DETAILS:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();

                    if (extras.getSerializable("selectedResortCodes") != null) {
                        // The false flag is the same one the favorites handler passes when it
                        // pushes its selection into the adapter.
                        mAdapter.selectEntries((ArrayList<String>) extras.getSerializable("selectedResortCodes"), false);

                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Used only as a null check: with no row at all the cache counts as empty.
        TableAllDestinations allDestinations = new Select().from(
                TableAllDestinations.class)
                .executeSingle();
        // With no stored time the default 0 makes any current clock reading count as stale, so a
        // first run always loads.
        long updateTime = _prefs.getLong("updateTime2", 0);
        // A task still running, for example after the fragment comes back to the foreground, only
        // gets its progress dialog shown again; no second request is started.
        if (mTask != null && mTask.isRunning()) {
            showProgress();
            log("show progress directly");
        } else if (allDestinations == null
                || System.currentTimeMillis() >= (1000 * 60 * 60 * 24 + updateTime)) {
            // Reload the destinations cache when empty or older than a day
            mTask = new GetawayManagerServiceTask(this);
            GetAllDestinationsResquestTO requestAllDestination = app
                    .getDefaultGetAllDestinationsResquest();
            // The callback id lets the response handler tell this cache load apart from a
            // destination lookup.
            requestAllDestination
                    .setCallbackId(CallbackId.ALL_DESTINATIONS_CACHE);
            ((GetawayManagerServiceTask) mTask)
                    .execute(new AbstractRequestTO[]{requestAllDestination});
        }
    }

    /**
     * Only redraws; the adapter's data and selection stay as they are.
     */
    private void refreshList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks each favorite as selected when its code is among the adapter's selected codes; if the
     * adapter is null, the flags keep their loaded values. It then sorts the favorites by name
     * using the accent-aware comparison and shows the empty-state text when there are none.
     */
    private void refreshFavoriteList() {
        List<ResortDetails> tempFavorites = resortDB.getFavorites();
        if (mAdapter != null) {
            List<String> tempSelectedResortCodes = mAdapter.getResortCodes(true);
            for (int i = 0; i < tempFavorites.size(); i++) {
                if (tempSelectedResortCodes.contains(tempFavorites.get(i).getCode())) {
                    tempFavorites.get(i).setSelectedToGetaways(true);
                } else {
                    tempFavorites.get(i).setSelectedToGetaways(false);
                }
            }
        }
        Collections.sort(tempFavorites, new Comparator<ResortDetails>() {
            @Override
            public int compare(ResortDetails lhs, ResortDetails rhs) {
                return SortUtils.compareWithAccents(lhs.getName(),
                        rhs.getName());
            }
        });
        // The adapter holds a reference to mFavorites, so later refreshes change that list in
        // place and notify, rather than setting a new adapter.
        if (favoritesAdapter == null) {
            favoritesAdapter = new FavoritesAdapter(getActivity(), tempFavorites);
            favoritesList.setAdapter(favoritesAdapter);
        } else {
            favoritesAdapter.mFavorites.clear();
            favoritesAdapter.mFavorites.addAll(tempFavorites);
            favoritesAdapter.notifyDataSetChanged();
        }
        if (tempFavorites.size() == 0) {
            mTextFavoriteData.setVisibility(View.VISIBLE);

        } else {
            mTextFavoriteData.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels whatever task is in mTask, including a cache load started in onResume, so only the
     * newest lookup is left to report back.
     */
    private void search(String searchString) {
        if (mTask != null) {
            mTask.cancel(true);
        }
        mTask = new GetawayManagerServiceTask(this);
        DestinationLookupRequestTO request = app
                .getDefaultDestinationLookupRequest();
        request.setSearchString(searchString);
        request.setCallbackId(CallbackId.GETAWAY_DESTINATION_LOOKUP);
        ((GetawayManagerServiceTask) mTask).execute(new AbstractRequestTO[]{request});
    }

    /**
     * Sends an analytics event with two named values when the resort cap is hit;
     * limitReachedDestination below differs only in the label value.
     */
    public void limitReachedResort() {
        String events = "events20";
        Map<String, String> mValue = new HashMap<String, String>();
        mValue.put("eVar41", "Alerts");
        mValue.put("eVar44", "Alert Maximum Reached - Resort");
        OmnitureUtils.sendEveryPageOmnitureInfoAlways(events, mValue,
                getActivity());
    }

    public void limitReachedDestination() {
        String events = "events20";
        Map<String, String> mValue = new HashMap<String, String>();
        mValue.put("eVar41", "Alerts");
        mValue.put("eVar44", "Alert Maximum Reached - Destination");
        OmnitureUtils.sendEveryPageOmnitureInfoAlways(events, mValue,
                getActivity());
    }

    public List<String> getSelectedResortCodes() {
        // With no adapter yet, callers get an empty list and see zero selected codes.
        return mAdapter != null ? mAdapter.getResortCodes(true) : new ArrayList<String>();
    }

    /**
     * Hands every response to the adapter and always returns false.
     */
    @Override
    public boolean onRequestComplete(AbstractResponseTO response) {
        if (mAdapter != null) {
            mAdapter.onRequestComplete(response);
        }
        return false;
    }

    /**
     * Rows are ResortDetails whose selected flag drives the checkbox; the list is replaced in
     * place by refreshFavoriteList.
     */
    class FavoritesAdapter extends BaseAdapter {

        public List<ResortDetails> mFavorites;

        public FavoritesAdapter(Activity context,
                                List<ResortDetails> list) {
            super();
            mFavorites = list;
        }

        @Override
        public int getCount() {
            return mFavorites.size();
        }

        @Override
        public ResortDetails getItem(int index) {
            return mFavorites.get(index);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handlers work from position instead.
            return 0;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolderFavorite viewHolder;
            // Holder pattern: a new row is inflated and its child views cached in the tag, while
            // recycled rows reuse the cached holder.
            if (convertView == null) {
                convertView = ((LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.alerts_item_listview_favorite, null);

                viewHolder = new ViewHolderFavorite();
                viewHolder.title = (TextView) convertView.findViewById(R.id.resort_title);
                viewHolder.label = (TextView) convertView.findViewById(R.id.resort_label);
                viewHolder.arrow = (CheckBox) convertView.findViewById(R.id.arrow_image);
                viewHolder.item = (ImageView) convertView.findViewById(R.id.browse_itemlist_item_image);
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
                    viewHolder.label.setText(resortDetails.getCity() + ", "
                            + resortDetails.getCountry());
                    // The tier badge is shown only when TierType maps the row's tier key;
                    // otherwise it is removed from layout.
                    if (TierType.getTierTypeByKey(resortDetails.getTier()) != null) {
                        viewHolder.tvIconImg.setVisibility(View.VISIBLE);
                        viewHolder.tvIconImg.setImageResource(TierType.getTierTypeByKey(resortDetails.getTier()).getImgsrc());
                    } else {
                        viewHolder.tvIconImg.setVisibility(View.GONE);
                    }
                    // A non-empty URL is loaded with a fallback that switches to the no-image
                    // drawable on failure. A null or empty URL loads a fixed placeholder image
                    // instead.
                    if (resortDetails.getUrl() != null
                            && !"".equals(resortDetails.getUrl())) {

                        ImageLoader.getInstance().displayImage(
                                resortDetails.getUrl(),
                                viewHolder.item,
                                new SimpleImageLoadingListener() {

                                    @Override
                                    public void onLoadingFailed(String imageUri,
                                                                View view, FailReason failReason) {
                                        if (view != null) {
                                            ImageView v = (ImageView) view;
                                            v.setScaleType(ImageView.ScaleType.FIT_XY);
                                            v.setImageResource(R.drawable.no_image);
                                        }
                                    }
                                });
                    } else {
                        ImageLoader.getInstance().displayImage(
                                "http://images.example/not_available.jpg",
                                viewHolder.item);
                    }

                    // setChecked runs while a recycled row may still carry its old listener. That
                    // listener ignores the change because the box is not pressed, and it is then
                    // replaced so the handler gets this row's position.
                    viewHolder.arrow.setTag(resortDetails);
                    viewHolder.arrow.setChecked(resortDetails.isSelectedToGetaways());

                    viewHolder.arrow.setOnCheckedChangeListener(null);
                    viewHolder.arrow
                            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                                    // Only user taps pass this check; programmatic setChecked
                                    // calls, here and in onFavoriteListItemCheckChanged, do not
                                    // re-enter the handler.
                                    if (buttonView.isPressed()) {
                                        onFavoriteListItemCheckChanged(buttonView, isChecked, position);
                                    }
                                }
                            });
                }
            }


            return convertView;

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

    /**
     * Set true when a favorite is checked and never reset in this class; it is forwarded with the
     * selection when no main adapter exists.
     */
    public boolean fromFavorite = false;

    /**
     * Reads the current count, applies the cap, and then adds or removes this favorite's code in
     * the list returned by getSelectedResortCodes. The new selection is pushed only when that
     * list's size changed. For example, with 5 codes, checking a favorite gives 6; since 6 differs
     * from 5, the selection is sent. Unchecking a code that is not in the list leaves the size at
     * 5, so nothing is sent.
     */
    private void onFavoriteListItemCheckChanged(CompoundButton buttonView, boolean isChecked, int position) {
        List<String> tempSelectedResortCodes = getSelectedResortCodes();
        int checkNum = tempSelectedResortCodes.size();
        if (isChecked) {
            // A refused check unticks the box, shows the limit message, logs the analytics event
            // and returns before any state changes.
            if ((checkNum + 1) > MAX_NUM) {
                buttonView.setChecked(false);
                showError(
                        getResources().getString(
                                R.string.search_limit_reached),
                        "limit");
                limitReachedResort();
                return;
            } else {
                buttonView.setChecked(true);
                favoritesAdapter.getItem(position).setSelectedToGetaways(true);
                tempSelectedResortCodes.add(favoritesAdapter
                        .getItem(position).getCode());
                fromFavorite = Boolean.TRUE;
            }
        } else {
            favoritesAdapter.getItem(position).setSelectedToGetaways(false);
            tempSelectedResortCodes.remove(favoritesAdapter
                    .getItem(position).getCode());
            buttonView.setChecked(false);
        }
        favoritesAdapter.notifyDataSetChanged();
        if (checkNum != tempSelectedResortCodes.size()) {
            if (mAdapter != null) {
                mAdapter.selectEntries(tempSelectedResortCodes, false);
            } else {
                // Without a main adapter the selection goes to the parent fragment instead, which
                // must be a FragmentAlertsGetawaySearch for the cast to succeed.
                Bundle bSelect = new Bundle();
                bSelect.putSerializable("selectedResorts", (Serializable) tempSelectedResortCodes);
                bSelect.putBoolean("isFavorite", fromFavorite);
                ((FragmentAlertsGetawaySearch) getParentFragment()).onDestinationChanged(bSelect);
            }
        }
    }

    /**
     * A tap on the row flips its checkbox through the same handler, so the cap and selection sync
     * apply to row taps as well as checkbox taps.
     */
    class ListViewFavoriteOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            ViewHolderFavorite viewHolder = (ViewHolderFavorite) v.getTag();
            onFavoriteListItemCheckChanged(viewHolder.arrow, !viewHolder.arrow.isChecked(), position);
        }
    }

    /**
     * Any open dialog is first dismissed; it is shown again only for progress above 0, so 0 or a
     * negative value leaves it hidden.
     */
    @Override
    public void onProgressUpdate(Integer progress) {
        dismissProgress();
        if (progress > 0) {
            showProgress();
        }
    }


}
