/*
 * Base screen for the resort directory activities. It hooks analytics and the login timeout timer
 * into the lifecycle, routes resort directory service calls by callback id, and builds an overflow
 * popup menu. onResume reports the page through getEvents and getEveryPageEVar, which subclasses
 * override, and each resume or user interaction restarts the login timeout timer. The popup is
 * opened by SearchButtonOnClickListener and kept in m_popupWindow, and it links to the map, nearby
 * and favorites screens. The map entry takes its results from the search fragment through
 * getSearchData, or from mapList. Errors go through showError, which shares one static dialog
 * reference across every activity built on this class.
 */
package com.belsanor.android;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.adobe.adms.TrackingHelper;
import com.valvira.integration.rest.ResortDirectoryRequestTO;
import com.valvira.integration.rest.ResortDirectoryResponseTO;
import com.valvira.integration.rest.ResortDirectoryServiceTask;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.util.Constants;
import com.belsanor.android.util.ErrorDialogFragment;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.getaways.BaseApplication;
import com.belsanor.map.ActivityResortsGoogleMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description Menu interface. Provides header actionbar and UI button handlers.
 */
public class ActivityMenu extends BaseActivity implements ResortDirectoryServiceTask.ResortDirectoryTaskCallback {
    /**
     * Application object cached in onCreate. onResume and onUserInteraction pass it to the login
     * timeout timer, so they depend on onCreate having run first.
     */
    protected BaseApplication app;

    /**
     * Static, so every activity built on this class shares one error dialog reference. showError
     * compares its tag with the error type, so an error of the same type as the last one shown is
     * not shown again while that dialog is still showing.
     */
    protected static ErrorDialogFragment mErrorDialog;
    /**
     * Popup menu last built by SearchButtonOnClickListener. The click listeners check it, so a
     * second tap on the button or a choice in the menu closes it.
     */
    protected PopupWindow m_popupWindow;

    ImageButton ibtnNext;
    ImageButton ibtnBack;
    List<HashMap<String, String>> list;
    /**
     * Fallback results for the map entry, used when the search fragment is not expanded. It starts
     * empty, so the map entry stays hidden until something fills it.
     */
    List<ResortDetails> mapList = new ArrayList<ResortDetails>();


    private String emailTitle;
    private String emailResortCode;

    public String getEmailTitle() {
        return emailTitle;
    }

    public void setEmailTitle(String emailTitle) {
        this.emailTitle = emailTitle;
    }

    public String getEmailResortCode() {
        return emailResortCode;
    }

    public void setEmailResortCode(String emailResortCode) {
        this.emailResortCode = emailResortCode;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // config Adobe Analytics
        TrackingHelper.configureAppMeasurement(this);
        // The cast requires the application class to be a BaseApplication.
        app = (BaseApplication) getApplication();
            // Cancels any service task still referenced when the screen is created.
            if (mTask != null)
                mTask.cancel(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        return super.onKeyUp(keyCode, msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getEvents and getEveryPageEVar are hooks, so a subclass changes what is reported for its
        // page without overriding onResume.
        OmnitureUtils.sendEveryPageOmnitureInfo(getEvents(), getEveryPageEVar(), this);
        ActivityCompat.invalidateOptionsMenu(this);
        // The timer restarts on every resume and, in onUserInteraction, on every touch or key, so
        // the timeout counts time since the last of these.
        Constants.cdt.resetLoginTimoutTimer(ActivityMenu.this, app);
    }

    /**
     * The default report name is empty; subclasses return their own.
     */
    protected String getOmnitureReportName() {
        return "";
    }

    protected String getEvents() {
        return "event20";
    }

    /**
     * Null by default, meaning no page variables. A subclass returns a map, for example eVar44 in
     * ActivityNearby.
     */
    protected Map<String, String> getEveryPageEVar() {
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        //Adobe Tags - Tell ACT that you stopped the activity.
        TrackingHelper.stopActivity();
    }

    @Override
    protected void onStop() {
        // Any pending service task is cancelled whenever the screen stops. Nothing here restarts
        // it, so a subclass that still needs the data must request it again.
        if (mTask != null)
            mTask.cancel(true);
        super.onStop();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        Constants.cdt.resetLoginTimoutTimer(ActivityMenu.this, app);
    }

    /**
     * The default ignores progress; a subclass overrides this to show or hide its own progress
     * dialog.
     */
    public void onProgressUpdate(Integer progress) {

    }

    /**
     * Dispatches the request to the matching rdService method by callback id. RESORT_SEARCH and
     * RESORT_SEARCH_AGAIN both call getSearchItemList, and any id without a case returns null.
     */
    public ResortDirectoryResponseTO onResortDirectoryServiceCall(ResortDirectoryRequestTO request) {
        ResortDirectoryResponseTO response = null;
        switch (request.getCallBackId()) {
            case CHECK_UPDATE:
                response = rdService.getUpdateVersion(request);
                break;
            case START_ITEM:
                response = rdService.getStartItemList(request);
                break;
            case RESORT_DETAILS:
                response = rdService.getResortDetailsByResortCode(request);
                break;
            case RESORT_SEARCH:
                response = rdService.getSearchItemList(request);
                break;
            case RESORT_NEARBY:
                response = rdService.getNearByItemList(request);
                break;
            case RESORT_SEARCH_AGAIN:
                response = rdService.getSearchItemList(request);
                break;
        }
        return response;
    }

    /**
     * The default completion handler ignores the response and returns false; subclasses override
     * it to use the result.
     */
    public boolean onResortDirectoryServiceRequestComplete(ResortDirectoryResponseTO response) {
        return false;
    }

    /**
     * Returns the search fragment's list only when the fragment_search view has MATCH_PARENT
     * height, the fragment exists and its list is not empty; otherwise it returns a new empty
     * list. For example, a fragment holding 3 results at MATCH_PARENT gives those 3, while the
     * same fragment at any other height gives an empty list. The view must exist in the current
     * layout, and the fragment must be a FragmentSearch.
     */
    public List<ResortDetails> getSearchData() {
        View view = this.findViewById(R.id.fragment_search);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_search);


        if (view.getLayoutParams().height == LinearLayout.LayoutParams.MATCH_PARENT && fragment != null)
            if (((FragmentSearch) fragment).mapList.size() > 0)
                return ((FragmentSearch) fragment).mapList;
        return new ArrayList<ResortDetails>();
    }

    /**
     * Passes the region and area code to the search fragment, and does nothing when no fragment
     * sits at fragment_search.
     */
    public void setRegionAreaCode(String regionId, String areaCode) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_search);
        if (fragment != null)
            ((FragmentSearch) fragment).setRegionAreaCode(regionId,areaCode);
    }

    /**
     * Opens the map screen under the key "mFavorites". It passes the search results when
     * getSearchData has any, and otherwise passes this activity's mapList.
     */
    class MapTextOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent i = new Intent(ActivityMenu.this, ActivityResortsGoogleMap.class);
            Bundle b = new Bundle();
            List<ResortDetails> list = getSearchData();
            if (list.size() > 0) {
                // The cast requires the list object to be Serializable at runtime.
                b.putSerializable("mFavorites", (Serializable) list);
            }
            else {
                b.putSerializable("mFavorites", (Serializable) mapList);
            }
            i.putExtras(b);
            startActivity(i);
            // The popup is closed after the new screen is started.
            if (m_popupWindow != null && m_popupWindow.isShowing())
                m_popupWindow.dismiss();
        }

    }

    class NearbyTextOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(ActivityMenu.this, ActivityNearby.class);

            startActivity(intent);
            if (m_popupWindow != null && m_popupWindow.isShowing())
                m_popupWindow.dismiss();

        }

    }

    class FavoritesTextOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent();
            intent.setClass(ActivityMenu.this, ActivityFavorite.class);

            startActivity(intent);
            if (m_popupWindow != null && m_popupWindow.isShowing())
                m_popupWindow.dismiss();
        }

    }

    /**
     * Toggles the popup. A tap while it is showing closes it; otherwise a fresh menu is inflated
     * and shown below ibtnNext.
     */
    class SearchButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (m_popupWindow != null && m_popupWindow.isShowing())
                m_popupWindow.dismiss();
            else {

                View searchView = getLayoutInflater().inflate(R.layout.menu_resort_title, null);
                // The browse row is always hidden in this version of the menu.
                searchView.findViewById(R.id.menu_resort_browse).setVisibility(View.GONE);
                final LinearLayout btn_resort_item_nearby = (LinearLayout) searchView.findViewById(R.id.menu_resort_nearby);
                final LinearLayout btn_resort_item_favorites = (LinearLayout) searchView.findViewById(R.id.menu_resort_favorites);
                final LinearLayout btn_resort_item_map = (LinearLayout) searchView.findViewById(R.id.menu_resort_map);

                // show the map entry only when there are results to display
                View view = findViewById(R.id.fragment_search);
                // With the search fragment expanded, the map entry depends on getSearchData;
                // otherwise it depends on mapList. This is the same choice MapTextOnClickListener
                // makes when the entry is tapped.
                if (view.getLayoutParams().height == LinearLayout.LayoutParams.MATCH_PARENT) {
                    if (getSearchData().size() > 0)
                        searchView.findViewById(R.id.menu_resort_map).setVisibility(View.VISIBLE);
                    else
                        searchView.findViewById(R.id.menu_resort_map).setVisibility(View.GONE);
                }
                else {

                    if (mapList.size() > 0)
                        searchView.findViewById(R.id.menu_resort_map).setVisibility(View.VISIBLE);
                    else
                        searchView.findViewById(R.id.menu_resort_map).setVisibility(View.GONE);

                }

                // The popup is sized to its content and created focusable, so it takes input while
                // open. With outside touches enabled, a tap outside it closes it.
                m_popupWindow = new PopupWindow(searchView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                m_popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
                m_popupWindow.setOutsideTouchable(true);
                // The popup is anchored below ibtnNext, which must be assigned before this
                // listener runs.
                m_popupWindow.showAsDropDown(ibtnNext, 0, 0);

                // Listeners go on the row layouts, so tapping anywhere in a row triggers them.
                btn_resort_item_map.setOnClickListener(new MapTextOnClickListener());
                btn_resort_item_nearby.setOnClickListener(new NearbyTextOnClickListener());
                btn_resort_item_favorites.setOnClickListener(new FavoritesTextOnClickListener());
            }
        }
    }

    class OnBtnBackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }

    }

    /**
     * Shows an error with no title. ActivityNearby overrides this exact signature and treats the
     * second argument as a title instead.
     */
    public void showError(String message, String type) {
        showError(message, null, type);
    }


    /**
     * Logs the message with the type as the log tag, then shows a dialog whose fragment tag is the
     * type. For example, two "net" errors in a row open one dialog. A "net" error followed by a
     * "parse" error opens a second dialog and replaces the static reference.
     */
    public void showError(String message, String title, String type) {
        Log.d(type, message);

        // A missing dialog or a dialog without a tag always lets a new one through.
        if (mErrorDialog == null || mErrorDialog.getTag() == null || !mErrorDialog.getTag().equals(type)) {
            if (title == null)
                mErrorDialog = ErrorDialogFragment.newInstance(message);
            else
                mErrorDialog = ErrorDialogFragment.newInstance(message, title);
            mErrorDialog.show(getSupportFragmentManager(), type);
        }
    }

}
