/*
 * Shows date-availability search results as a horizontal strip of date tabs (radio buttons in a
 * scroll view) kept in step with a ViewPager, where each page is a FragmentInventoriesList for one
 * check-in date and its resort codes. onCreateView reads the request and response from the
 * arguments, merges check-in and surrounding dates into a sorted, de-duplicated list, builds one
 * tab and one page per date, and selects the date nearest the searched day. The "more before" and
 * "more after" buttons reuse the shared request object to ask GetawayManagerServiceTask for up to
 * ninety more days. onRequestComplete then widens the loaded span, and updateDateTab rebuilds
 * every tab, taking each date's resorts from the stored search window that holds it. The fields
 * mDates, locateBefore and locateAfter, more_id and the loaded-span calendars carry state between
 * these calls, and prices cached by updateRadioButtonUi can be shown again after a rebuild.
 */
package com.belsanor.getaways;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.integration.common.CallbackId;
import com.valvira.integration.common.ResultCode;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.getaway.SearchDatesRequestTO;
import com.valvira.integration.rest.dto.getaway.SearchDatesResponseTO;
import com.belsanor.alerts.ActivityAlertsList;
import com.belsanor.android.R;
import com.belsanor.android.dao.UpdateData;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.android.util.Utility;
import com.belsanor.view.CustomToast;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Hosts the date tabs and pager for one search; the tab strip, cursor image and pager are all
 * indexed by the same position in mDates.
 */
public class FragmentGetawayDates extends GetawayBaseFragment  implements View.OnClickListener {
  /**
   * Kept between taps so a second tap on the sort icon dismisses the open popup instead of
   * stacking another.
   */
  private PopupWindow mPopWindowSort; 
  private RadioGroup tab_content;
  private ImageView ivCursor;
  private RelativeLayout rl_scroll;
  private ImageView main_iv_left; 
  private ImageView main_iv_right;
  /**
   * Start of the span already loaded; setCurrentSearchDate widens it after each successful "more"
   * search, and searchBeforeMoreDate steps back from it.
   */
  private Calendar currentFromDate;
  /**
   * End of the loaded span; searchAfterMoreDate steps forward from it.
   */
  private Calendar currentToDate;
  /**
   * A third of the screen width, so three tabs fill the visible strip; each tab and the cursor
   * offsets use it.
   */
  private int cursorWidth;
  private static final String SORTID = "sortId";
  
  private SharedPreferences.Editor pe;
  /**
   * Resource id of the last chosen sort option, persisted under SORTID; defaults to name A to Z.
   */
  private int sort = R.id.sort_name_a_z;
  Calendar searchDate;
  /**
   * Set from the first and last entries of mDates as received, check-in dates first and then
   * surrounding dates, before the list is sorted.
   */
  public Calendar maxOriginalDate;
  public Calendar minOriginalDate;
  /**
   * First and last dates of the tab list as last built; after a "more" search they locate the tab
   * next to the old edge, then move to the new edges.
   */
  private Calendar locateBefore; 
  private Calendar locateAfter;
  /**
   * Compared by calendar day with minSearchDate and maxSearchDate to decide whether the "more"
   * buttons stay visible.
   */
  private Calendar hasMinSearchDate;
  private Calendar hasMaxSearchDate;
  private List<String> mResorts;
  private List<String> mSurroundingResortCodes;
  private List<Calendar> mDates;
  
  /**
   * Bounds in epoch milliseconds from the arguments; getFromDate and getToDate clamp every "more"
   * window to them.
   */
  private long minSearchDate;
  private long maxSearchDate;
  private List<Calendar> mSurroundingDates; 

  private boolean fromAlerts;
  private SearchDatesRequestTO mSearchDatesRequestTO;
  private SearchDatesResponseTO mResult;
  /**
   * One entry for the first search and one for each successful "more" search, each holding its
   * date window and resort codes.
   */
  private List<UpdateData> mUpdateDatas;
  private String searchDestination;
  
  private SyncHorizontalScrollView svTabs;
  private Button btnMoreBefore;
  private Button btnMoreAfter;
  ViewPager mViewPager;
  TabsAdapter mTabsAdapter;
  private ArrayList<FragmentTabInfo> mTabs = new ArrayList<FragmentGetawayDates.FragmentTabInfo>();
  /**
   * Index of the tab whose date lies nearest the search date; setPagerAdapter and scrollToTab
   * select it.
   */
  int currentTabIndex = 0;
  int scroll_offset = 50; 
  protected FragmentInventoriesList mCurrentFragmentInventoriesList;
  private int currentPosition;
  
  private int mCurrentCheckedRadioLeft;
  /**
   * Width of the "more before" button, added to scroll targets so the selected tab is not hidden
   * behind it.
   */
  int buttonWidth = 50;
  private boolean isTopTen = false;
  private String searchType = "";
  private String eVar24 = "";
  private int uSize=0;
  private boolean isFavorite = false; 
  private boolean isResortDirectory=false;
  /**
   * Edges of the first loaded date list; assigned only in onCreateView and exposed through
   * getoMinDate and getoMaxDate.
   */
  private Calendar oMinDate;
  private Calendar oMaxDate;  
  
  /**
   * Set once either "more" button is clicked, before the response arrives.
   */
  private boolean isMore=false;
  private String topTenTravelDate=null;
   
  /**
   * Ninety days in milliseconds: 90 × 86,400,000 = 7,776,000,000, the widest window a "more"
   * search asks for.
   */
  private static final long nintydays = 7776000000L; 
  /**
   * One day in milliseconds, used so a new window starts or ends next to the loaded span rather
   * than overlapping its edge day.
   */
  private static final long onedays = 86400000L;
  
  private boolean isFromNotification = false;
  private String alertId;
  private boolean isFromAlertCreate = false;
  
  /**
   * Each entry maps one check-in date to its formatted price, appended by updateRadioButtonUi;
   * lookup is by Calendar equality, so only an equal Calendar finds the price.
   */
  private List<HashMap<Calendar, String>> mListCalendarTempDatas= new ArrayList<HashMap<Calendar,String>>();
  /**
   * Set only for alert searches when a "more" search starts; updateDateTab uses it to restore
   * cached prices on the rebuilt tabs.
   */
  private Boolean isMoreClicked=false;
  private final int REQUEST_TUTORIAL = 101;
  /**
   * 1 after a "before" search and 2 after an "after" search; addDates may overwrite it from the
   * actual merge direction, and updateDateTab uses it to choose the tab to select.
   */
  int more_id = 0;
  /**
   * Builds the tab strip and pager from the arguments. The arguments must hold "searchResult",
   * "SearchDatesRequestTO" and "searchDate"; if any is absent, a later dereference throws. The
   * pager selects its starting tab only after the tutorial finishes or, if the tutorial was
   * already seen, at the end of this method.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_getaway_dates, container, false);
    
    // Phones drop the fragment's own title bar and wire the host activity's toolbar buttons here,
    // so the host must be an ActivityGetawayDates; tablets keep the title bar and its icons.
    if(!this.getResources().getBoolean(R.bool.is_tablet)){
      View fragmentTitle = rootView.findViewById(R.id.tilte_layout);
      ((RelativeLayout) rootView).removeView(fragmentTitle);
      
      ActivityGetawayDates activityGetawayDates = ((ActivityGetawayDates) getActivity());
      activityGetawayDates.findViewById(R.id.ibtn_next2).setOnClickListener(this);
      activityGetawayDates.findViewById(R.id.ibtn_next).setOnClickListener(this);
      activityGetawayDates.findViewById(R.id.ibtn_prev).setOnClickListener(this);
      activityGetawayDates.findViewById(R.id.tutorial_ib_ll).setOnClickListener(this);
      activityGetawayDates.findViewById(R.id.tutorial_ib).setOnClickListener(this);
    } else {
      rootView.findViewById(R.id.icon_tip).setOnClickListener(this);
      rootView.findViewById(R.id.icon_map).setOnClickListener(this);
      rootView.findViewById(R.id.icon_sort).setOnClickListener(this);
    }
    
    mResult = ((SearchDatesResponseTO) getArguments().getSerializable("searchResult"));
    
    mSearchDatesRequestTO = ((SearchDatesRequestTO) getArguments().getSerializable("SearchDatesRequestTO"));
    currentFromDate = mSearchDatesRequestTO.getFromDate();
    currentToDate = mSearchDatesRequestTO.getToDate();
    // Unit size count drives getEVar57.
    uSize =mSearchDatesRequestTO.getUnitSizes().size();
    
    fromAlerts = getArguments().getBoolean("fromAlerts");
    searchDate = ((Calendar) getArguments().getSerializable("searchDate"));
    minSearchDate = getArguments().getLong("minSearchDate");
    maxSearchDate = getArguments().getLong("maxSearchDate");
    // Starting from the request bounds lets the "more" buttons be hidden at once when the first
    // search already reached the allowed limits.
    hasMinSearchDate=mSearchDatesRequestTO.getFromDate();
    hasMaxSearchDate=mSearchDatesRequestTO.getToDate();
    isTopTen = getArguments().getBoolean("isTopTen");
    isFromNotification = getArguments().getBoolean("isFromNotification",false);
    alertId = getArguments().getString("alertId");
    isFromAlertCreate=getArguments().getBoolean("isFromAlertCreate",false);
    searchType = getArguments().getString("searchType");
    searchDestination = getArguments().getString("searchDestination");
    isFavorite = getArguments().getBoolean("isFavorite");
    isResortDirectory=getArguments().getBoolean("isResortDirectory");
    
    // Check-in dates come first, then surrounding dates; both are merged and ordered further down.
    mDates = new LinkedList<Calendar>();
    if (mResult.hasCheckInDates()) {
      mDates.addAll(mResult.getCheckInDates());
    }
    if (mResult.hasSurroundingCheckInDates()) {
      mSurroundingDates = mResult.getSurroundingCheckInDates();
      mDates.addAll(mSurroundingDates);
    }
    if(mDates.size()>0){
         minOriginalDate =  mDates.get(0);
         maxOriginalDate = mDates.get(mDates.size()-1);
       } 
    
    // With no resort codes, a list holding one empty code is used, so every tab bundle still
    // carries a non-null list.
    if (mResult.hasResortCodes()) {
      mResorts = mResult.getResortCodes();
    } else {
      mResorts = new ArrayList<String>();
      mResorts.add("");
    }
    mSurroundingResortCodes = mResult.getSurroundingResortCodes();
    // Alert searches show no surrounding resorts.
    if (fromAlerts) {
      mSurroundingResortCodes = new ArrayList<String>();
    }
    
    // The first window is recorded so later rebuilds can give dates from this search the resorts
    // it returned.
    mUpdateDatas = new ArrayList<UpdateData>();
    UpdateData ud = new UpdateData();
    ud.setFromDate(currentFromDate);
    ud.setToDate(currentToDate);
    ud.setmResorts(mResorts);
    ud.setmSurroundingResortCodes(mSurroundingResortCodes);
    mUpdateDatas.add(ud);
    
    // prefs comes from the base class; the editor is reused by setSort.
    pe = prefs.edit();
    sort = prefs.getInt(SORTID, R.id.sort_name_a_z);

    mViewPager = (ViewPager) rootView.findViewById(R.id.vPager);
    tab_content = (RadioGroup) rootView.findViewById(R.id.tab_content);
    ivCursor = (ImageView) rootView.findViewById(R.id.iv_cursor);
    DisplayMetrics dm = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    // For example, a 1080-pixel-wide screen gives 360-pixel tabs and a scroll_offset of 180.
    cursorWidth = dm.widthPixels/3;
    scroll_offset = cursorWidth/2;

    rl_scroll = (RelativeLayout) rootView.findViewById(R.id.rl_scroll);
    main_iv_left = (ImageView) rootView.findViewById(R.id.main_iv_left);
    main_iv_right = (ImageView) rootView.findViewById(R.id.main_iv_right);
    svTabs = (SyncHorizontalScrollView) rootView.findViewById(R.id.svTabs);
    svTabs.setSomeParam(rl_scroll, main_iv_left, main_iv_right, getActivity());
    btnMoreBefore = (Button) rootView.findViewById(R.id.btnMoreBefore);
    btnMoreBefore.setOnClickListener(new BeforeClickListener());
    btnMoreAfter = (Button) rootView.findViewById(R.id.btnMoreAfter);
    btnMoreAfter.setOnClickListener(new AfterClickListener());

    // Starting at Long.MAX_VALUE guarantees the first date becomes the nearest candidate.
    long nearestMillis = Long.MAX_VALUE;

    // Hour, minute and millisecond of the search date are zeroed before it is compared with, and
    // possibly inserted among, the check-in dates.
    searchDate.set(Calendar.HOUR_OF_DAY, 0);
    searchDate.set(Calendar.MINUTE, 0);
    searchDate.set(Calendar.MILLISECOND, 0);
    
    Calendar maxC = Calendar.getInstance();
    Calendar minC= Calendar.getInstance();
    maxC.setTimeInMillis(maxSearchDate);
    minC.setTimeInMillis(minSearchDate);
    
    // Sorting first and then de-duplicating keeps the list in time order, because duplicates are
    // dropped in place.
    Collections.sort(mDates, new DatasComparetor());
    mDates = removeDuplicateWithOrder(mDates);
    // Unless this is a top-ten search, the searched day gets its own tab when no loaded date falls
    // on the same calendar day; containsDate returns a negative value in that case.
    if(!isTopTen&&(containsDate(mDates, searchDate)<0)){
      mDates.add(searchDate);
      Collections.sort(mDates, new DatasComparetor());
      }
    
    // Year, month and day are compared separately so the time of day in the two calendars does not
    // matter.
    if(hasMaxSearchDate.get(Calendar.YEAR)== maxC.get(Calendar.YEAR) && hasMaxSearchDate.get(Calendar.MONTH)== maxC.get(Calendar.MONTH) &&
        hasMaxSearchDate.get(Calendar.DATE)== maxC.get(Calendar.DATE))
    btnMoreAfter.setVisibility(View.GONE);
    if(hasMinSearchDate.get(Calendar.YEAR)== minC.get(Calendar.YEAR) && hasMinSearchDate.get(Calendar.MONTH)== minC.get(Calendar.MONTH) &&
        hasMinSearchDate.get(Calendar.DATE)== minC.get(Calendar.DATE))
    btnMoreBefore.setVisibility(View.GONE);
    tab_content.removeAllViews();
    // Each tab's id is its index, so a checked id doubles as the pager position and the index into
    // mTabs.
    for (int index = 0; index < mDates.size(); index++) {
      Calendar c = mDates.get(index);
      
      // Picks the date at the smallest absolute distance; for a search on day 10 with dates on
      // days 8 and 11, the gaps are 2 and 1 days, so day 11 wins. On a tie the earlier date stays,
      // because the comparison is strict.
      long millisBetween = c.getTimeInMillis()-searchDate.getTimeInMillis();
      if (nearestMillis > Math.abs(millisBetween)) {
        nearestMillis = Math.abs(millisBetween);
        currentTabIndex = index;
      }
      
      RadioButton radioButton;
      int day = c.get(Calendar.DAY_OF_MONTH);
      String day_of_month ;
      // Pads single-digit days, so day 5 shows as "05".
      if(day<10 )    day_of_month ="0" + day ;
      else  day_of_month = day + "";
      radioButton = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.homepage_tabgroup_item, null);
      radioButton.setId(index);
      // First line: bold short month, padded day and year; second line: full weekday. Names are
      // always in US English whatever the device locale.
      radioButton.setText(Html.fromHtml(
          "<b>" + 
              c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US) + " " +
              day_of_month + " " +
              c.get(Calendar.YEAR) + "</b><br>" +
          c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US)));
      radioButton.setLayoutParams(new ViewGroup.LayoutParams(cursorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
      tab_content.addView(radioButton);
      
      // Each page gets its resorts, surrounding resorts, date in milliseconds, unit sizes and tag
      // through its argument bundle.
      Bundle b = new Bundle();
      b.putSerializable("resorts", (Serializable) mResorts);
      b.putSerializable("surroundingResortCodes", (Serializable) mSurroundingResortCodes);
      b.putLong("date", c.getTimeInMillis());
      b.putSerializable("unitSizes", (Serializable) mSearchDatesRequestTO.getUnitSizes());
      b.putString("tabTag", index+"");
      b.putBoolean("isFromNotification", isFromNotification);
      b.putString("alertId", alertId);
      
      FragmentTabInfo info = new FragmentTabInfo(index+"", FragmentInventoriesList.class, b);
      
      mTabs.add(info);
    }
    if(mDates.size()>0){
      locateBefore =  mDates.get(0);
      locateAfter = mDates.get(mDates.size()-1);
    } 
    
    oMinDate=locateBefore;
    oMaxDate=locateAfter;
    
    // The TabsAdapter constructor installs itself as the pager's adapter and page listener;
    // MyOnPageChangeListener is then added as a second listener.
    mTabsAdapter = new TabsAdapter(this, mViewPager, mTabs);
    tab_content.setOnCheckedChangeListener(tab_onCheckedChangeListener);
    mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
    // Restores the pager's saved fragment state after recreation.
    if (savedInstanceState != null) {
      mTabsAdapter.restoreState(savedInstanceState.getParcelable("pager"), getActivity()
          .getClassLoader());
    }
    
    
    // On the first visit the tutorial opens 500 ms later for a result and the starting tab is
    // chosen in onActivityResult; on later visits it is chosen at once. The flag is cleared after
    // launch, so the tutorial opens by itself only once.
    if (prefs.getBoolean("isShowTutorial", true)) {
      Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          // Left already: the tutorial waits for the next visit.
          if (getActivity() == null) {
            return;
          }
          Intent intent = new Intent(getActivity(), ActivityTutorialCircles.class);
          // On tablets the tutorial is started from the activity, so its result goes to the
          // activity's onActivityResult rather than straight to this fragment's.
          if (getResources().getBoolean(R.bool.is_tablet)) {
            getActivity().startActivityForResult(intent, REQUEST_TUTORIAL);
          } else {
            startActivityForResult(intent, REQUEST_TUTORIAL);
          }
          FragmentGetawayDates.this.prefs.edit().putBoolean("isShowTutorial", false).commit();
        }
      };
      handler.sendEmptyMessageDelayed(0, 500);
    } else {
      setPagerAdapter();
    }
    
    
    // Outside top-ten searches the day span reported is "90"; top-ten searches report the
    // "searchDayNum" argument unless it is empty.
    if(!isTopTen){
      eVar24="90";
      topTenTravelDate=null;
    }else{
      if(!getArguments().getString("searchDayNum").equals(""))
        eVar24=getArguments().getString("searchDayNum");
      else
        eVar24="90";
      topTenTravelDate=getArguments().getString("topTenTravelDate");
    }
    return rootView;
  }
  
  /**
   * Any result from the tutorial, whatever its result code, moves the pager to the starting tab.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) { 
    if (requestCode == REQUEST_TUTORIAL) {
      setPagerAdapter();   
    }
  }

/**
 * Sets no adapter: it moves the pager to currentTabIndex and scrolls the tab strip and cursor to
 * match.
 */
private void setPagerAdapter() {
    mViewPager.setCurrentItem(currentTabIndex);
    scrollToTab(currentTabIndex);
  }

  /**
   * Routes clicks from the activity toolbar (phone) and the fragment icons (tablet); the map and
   * sort actions need mCurrentFragmentInventoriesList to be set already.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tutorial_ib_ll:
      case R.id.tutorial_ib:
      case R.id.icon_tip:      
        Intent intent = new Intent(getActivity(), ActivityTutorialCircles.class);
        startActivity(intent);
        break;
      case R.id.icon_map:
        mCurrentFragmentInventoriesList.iconMapChoose();
        break;
      case R.id.icon_sort:
        sortInventery(v);
        break;
      // When the screen was reached from creating an alert, the alerts list is opened first; then
      // the fragment's back stack entry is popped on tablets and the activity is finished on
      // phones.
      case R.id.ibtn_prev:
        if(isFromAlertCreate)
        {
          Intent i=new Intent(getActivity(), ActivityAlertsList.class);
          startActivity(i);
        }
        if(getResources().getBoolean(R.bool.is_tablet)== true)
          getFragmentManager().popBackStackImmediate();
        else
          getActivity().finish();
          
        break;
      case R.id.ibtn_next2:
        // The phone sort action uses a dialog bound to the current list, while the tablet uses the
        // popup from sortInventery.
        DialogFragment dialog = SortDialogFragment.newInstance(mCurrentFragmentInventoriesList);
        dialog.show(getFragmentManager(), "SortDialogFragment");
        break;
      case R.id.ibtn_next:
        mCurrentFragmentInventoriesList.showMap();
        break; 
        
      default:
        break;
    }  
  }
  
  /**
   * Shared by every option in the sort popup: reports an analytics event, passes the chosen
   * option's view id to the current list, then closes the popup.
   */
  private View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Map<String, String> mValue = new HashMap<String, String>();
      mValue.put("eVar41","Getaway");
      mValue.put("eVar44","Destination Units Available for My Getaway: Sort");
      OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue, getActivity());
      
      mCurrentFragmentInventoriesList.iconSortChoose(v.getId());
      mPopWindowSort.dismiss();
    }
  };

  /**
   * Toggles the sort popup. The last chosen option is tinted orange, falling back to name A to Z
   * when the saved id is not in this layout. A focusable popup with a background and outside touch
   * enabled closes when the user touches outside it; it drops 90 dp to the left of the anchor and
   * 2 pixels below.
   */
  private void sortInventery(View v) {
    if (mPopWindowSort != null && mPopWindowSort.isShowing()) {
      mPopWindowSort.dismiss();
    } else {
      View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_sort, null);
      
      view.findViewById(R.id.sort_city_a_z).setOnClickListener(onClickListener);
      view.findViewById(R.id.sort_city_z_a).setOnClickListener(onClickListener);
      
      view.findViewById(R.id.sort_name_a_z).setOnClickListener(onClickListener);
      view.findViewById(R.id.sort_name_z_a).setOnClickListener(onClickListener);

      view.findViewById(R.id.sort_price_high_low).setOnClickListener(onClickListener);
      view.findViewById(R.id.sort_price_low_high).setOnClickListener(onClickListener);
      
      view.findViewById(R.id.sort_resort_tier).setOnClickListener(onClickListener);
      
      /*-set text color for last selected text views*/
      if (view.findViewById(sort) != null) {
        ((TextView) view.findViewById(sort)).setTextColor(getResources().getColor(R.color.getaways_orange));      
      } else {
        ((TextView) view.findViewById(R.id.sort_name_a_z)).setTextColor(getResources().getColor(R.color.getaways_orange));
      }
      mPopWindowSort = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
      mPopWindowSort.setBackgroundDrawable(new BitmapDrawable());
      mPopWindowSort.setOutsideTouchable(true);
      mPopWindowSort.showAsDropDown(v, Utility.getPxByDpNum(getContext(), 90) * -1, 2);
    }
  }
  
  /**
   * Styles the tab at currentPosition and the cursor; API 16 and later use setBackground, while
   * older versions use setBackgroundDrawable.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  protected void setBlockDateSelectedColor(int resid, int color) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      tab_content.getChildAt(this.currentPosition).setBackground(getResources().getDrawable(resid));
      ivCursor.setBackground(getResources().getDrawable(color));
    } else {
      tab_content.getChildAt(this.currentPosition).setBackgroundDrawable(getResources().getDrawable(resid));
      ivCursor.setBackgroundDrawable(getResources().getDrawable(color));
    }
  }
  
  protected String getSearchType(){
    return searchType;
  }  
  
  protected String getEvar18() {
    return searchDestination;
  }
  
  protected String getEvar19(){
    return topTenTravelDate;
  }
  
  protected Calendar getSearchDate(){
    return searchDate;
  }
  
  protected void setEvar19(){
    topTenTravelDate=null;
  }
  
  protected String getEVar24(){
    return eVar24;  
  }
  
  protected String getEVar61(){
    // Precedence is top ten, then favorites, then resort directory, otherwise "Getaway".
    return isTopTen?"Top Getaway Deals":isFavorite?"Favorites":isResortDirectory?"Resort Directory":"Getaway";
  }
  
  public Calendar getoMinDate(){
    return oMinDate;
  }

  public Calendar getoMaxDate(){
    return oMaxDate;
  }

  /**
   * "Yes" when fewer than five unit sizes were requested: 3 sizes give "Yes", 5 give "No".
   */
  protected String getEVar57(){
    return uSize<5?"Yes":"No"; 
  } 
  
  /**
   * Starts the earlier-dates search; isMore is set as soon as the request is sent.
   */
  private class BeforeClickListener implements View.OnClickListener{
    @Override
    public void onClick(View v) {
      searchBeforeMoreDate();
      isMore=true;
    }  
  } 
  
  private class AfterClickListener implements View.OnClickListener{
    @Override
    public void onClick(View v) {
      searchAfterMoreDate();
      isMore=true;
    }  
  } 
  
 @Override
  protected String getOmnitureReportName() {
    return "";
  }
 
 /**
  * Keeps the first occurrence of each element, judged by equals and hashCode, in the original
  * order and returns a new list: [A, B, A] becomes [A, B]. For Calendar, equals also compares
  * settings besides the instant, so two calendars for the same instant with different settings
  * both stay.
  */
 public static <T> List<T> removeDuplicateWithOrder(List<T> list){
   Set<T> set = new HashSet<T>();
   List<T> newList = new ArrayList<T>();
   for(Iterator<T> iter = list.iterator(); iter.hasNext();){
   T element = iter.next();
     if(set.add(element))
       newList.add(element); 
   } 
   return newList;
 }

 /**
  * Binary search by calendar day: returns the index of a date on the same day as searchDate, or a
  * negative value when there is none. The list must be sorted by time; an empty list returns -1
  * without a search.
  */
 public static int containsDate(List<Calendar> list, final Calendar searchDate) {
          int index =-1;
        for(int i=0;i<list.size();i++){
             index= Collections.binarySearch(list,searchDate, new Comparator<Calendar>() {
                    @Override
                    public int compare(Calendar lhs, Calendar rhs) {
                        // Calendars on the same day compare equal; otherwise they are ordered by
                        // their instants.
                        return lhs.get(Calendar.YEAR)== rhs.get(Calendar.YEAR) &&  lhs.get(Calendar.MONTH)== rhs.get(Calendar.MONTH) 
                              && lhs.get(Calendar.DATE)== rhs.get(Calendar.DATE)? 0:lhs.getTimeInMillis()>rhs.getTimeInMillis()?1 
                                : lhs.getTimeInMillis()<rhs.getTimeInMillis()?-1:-1;
                    }           
                });
         }      
        return index;
   }
 
  /**
   * Centres the tab at position: with 360-pixel tabs on a 1080-pixel screen, position 4 gives 4 ×
   * 360 + 180 − 540 = 1080, plus the width of the "more before" button.
   */
  private void scrollToTab(int position) {
    Display display = getActivity().getWindowManager().getDefaultDisplay();
    @SuppressWarnings("deprecation")
    int screenWidth = display.getWidth();
    int tabWidth = cursorWidth;
    int tabSpacer = 0;
    final int x = tabWidth * position + tabSpacer * position + tabWidth / 2 - screenWidth / 2;

    // Posted so it runs after layout, when the button's width is known.
    svTabs.post(new Runnable() {
      @Override
      public void run() {
        buttonWidth = btnMoreBefore.getWidth();
        svTabs.smoothScrollTo(x + buttonWidth, 0);
      }
    });
    // Checks and animates the tab at currentTabIndex, not the position argument. The cursor slides
    // from one tab width to the left of that tab to cursorWidth/4 + 15 pixels past its left edge,
    // and stays there because fillAfter is set.
    ivCursor.post(new Runnable() {
      
      @Override
      public void run() {
        if (tab_content != null && tab_content.getChildCount() > 0 && tab_content.getChildAt(currentTabIndex) != null) {
           ((RadioButton) tab_content .getChildAt(currentTabIndex)).setChecked(true);
           mCurrentCheckedRadioLeft = ((RadioButton) tab_content .getChildAt(currentTabIndex)).getLeft();
           int index_w = ((RadioButton) tab_content .getChildAt(currentTabIndex)).getWidth();

              TranslateAnimation _TranslateAnimation = new TranslateAnimation(
                  mCurrentCheckedRadioLeft -  index_w, 
                  mCurrentCheckedRadioLeft + cursorWidth/4 + 15, 0f, 0f);
              _TranslateAnimation.setInterpolator(new LinearInterpolator());
              _TranslateAnimation.setDuration(100l);
              _TranslateAnimation.setFillAfter(true);
                ivCursor.startAnimation(_TranslateAnimation);
        }    
      }
    });
  }
  
  protected SearchDatesRequestTO getSearchDatesRequestTO() {
    return mSearchDatesRequestTO;
  }
  /**
   * Widens the loaded span to include the window just searched, which is still held in the shared
   * request: loaded days 100 to 190 plus a "before" window of days 10 to 99 give 10 to 190. It
   * must run before updateDateTab, which checks these edges against the allowed bounds.
   */
  private void setCurrentSearchDate() {
    currentFromDate = currentFromDate.getTimeInMillis() < mSearchDatesRequestTO.getFromDate().getTimeInMillis() ? currentFromDate: mSearchDatesRequestTO.getFromDate();
    currentToDate = currentToDate.getTimeInMillis() > mSearchDatesRequestTO.getToDate().getTimeInMillis()? currentToDate: mSearchDatesRequestTO.getToDate();
    // The "more" buttons hide once the loaded span reaches the allowed bounds.
    hasMinSearchDate = currentFromDate;
    hasMaxSearchDate = currentToDate;
  }
  
  /**
   * What the pager needs to create one page: a tag, the fragment class and its argument bundle.
   */
  static final class FragmentTabInfo {
    private final String tag;
    private final Class<?> clss;
    private final Bundle args;

    FragmentTabInfo(String _tag, Class<?> _class, Bundle _args) {
      tag = _tag;
      clss = _class;
      args = _args;
    }
  }

  /**
   * A state pager adapter that creates each page from its FragmentTabInfo and also keeps the radio
   * tabs checked as pages change.
   */
  public class TabsAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
    
    private final ViewPager mViewPager;
    private ArrayList<FragmentTabInfo> mTabs;
    private FragmentGetawayDates mParentFragment;

    public TabsAdapter(FragmentGetawayDates fragment, ViewPager pager, ArrayList<FragmentTabInfo> tabs) {
      // Uses the parent fragment's own FragmentManager rather than a child manager.
      super(fragment.getFragmentManager());
      mParentFragment = fragment;
      mViewPager = pager;
      mTabs = tabs;
      // Attaches itself here, so constructing the adapter is enough to drive the pager;
      // setOnPageChangeListener replaces any earlier listener, which is why the second listener is
      // added afterwards.
      mViewPager.setAdapter(this);
      mViewPager.setOnPageChangeListener(this);
    }
    
    /**
     * Replaces the page list with a new list holding the given entries and tells the pager to
     * refresh its pages.
     */
    public void clearAndAdd(ArrayList<FragmentTabInfo> args) {
      mTabs = null;
      mTabs = new ArrayList<FragmentTabInfo>();
      mTabs.clear();
      mTabs.addAll(args);
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return mTabs.size();
    }

    /**
     * Each call creates a fresh fragment from the stored class name and arguments.
     */
    @Override
    public Fragment getItem(int position) {
      FragmentTabInfo info = mTabs.get(position);
      return Fragment.instantiate(mParentFragment.getContext(), info.clss.getName(), info.args);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
      
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
      
    }

    /**
     * Checking the radio fires tab_onCheckedChangeListener, which moves the cursor and scrolls the
     * strip.
     */
    @Override
    public void onPageSelected(int position) {
      ((RadioButton) tab_content.getChildAt(position)).setChecked(true);
    }
  }

  /**
   * Besides checking the tab, it records the page as currentPosition for
   * setBlockDateSelectedColor.
   */
  public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageSelected(int position) {
      currentPosition = position;
      ((RadioButton) tab_content.getChildAt(position)).setChecked(true);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
      
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
      
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The pager's page state is saved under "pager" and restored in onCreateView.
    outState.putParcelable("pager", mTabsAdapter.saveState());
  }

  /**
   * Commits at once so the choice survives the next visit.
   */
  public void setSort(int id) {
    sort = id;
    pe.putInt(SORTID, sort);
    pe.commit();
  }

  public int getSort() {
    return sort;
  }

  public boolean isMore() {
    return isMore;
  }

  /**
   * Runs when a tab is checked, whether by a tap, a page change or performClick, and keeps the
   * cursor, pager and scroll position in step.
   */
  private RadioGroup.OnCheckedChangeListener tab_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
      // checkedId equals the tab's index because each radio's id was set to its index.
      currentPosition = checkedId;
      try {
        if (tab_content != null && tab_content.getChildCount() > 0 && tab_content.getChildAt(checkedId) != null) {
         // Slides the cursor from the previous tab's left edge to cursorWidth/4 + 15 pixels past
         // the new tab's left edge.
         TranslateAnimation _TranslateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, 
              ((RadioButton) tab_content.getChildAt(checkedId)).getLeft() + cursorWidth/4+15, 0f, 0f);
            _TranslateAnimation.setInterpolator(new LinearInterpolator());
            _TranslateAnimation.setDuration(100l);
            _TranslateAnimation.setFillAfter(true);
            ivCursor.startAnimation(_TranslateAnimation);

            mViewPager.setCurrentItem(checkedId);
            mCurrentCheckedRadioLeft = ((RadioButton) tab_content.getChildAt(checkedId)).getLeft();
            // For tabs after the second, scrolls to the tab's left edge minus the second tab's
            // left edge, plus the button width and 5 pixels; for the first two the result is
            // negative, which the scroll view clamps to its start.
            svTabs.smoothScrollTo
              ((checkedId > 1 ? ((RadioButton) tab_content.getChildAt(checkedId)).getLeft() : 0) - 
                  ((RadioButton) tab_content.getChildAt(1)).getLeft() 
                  + buttonWidth + 5,  
                  0);
        }
      } catch (Exception ex) {
        // With a single tab there is no child at index 1, so the scroll step throws; the exception
        // is caught and logged after the pager has already moved.
        ex.printStackTrace();
      }
    }
  };

  @Override
  public void onProgressUpdate(Integer progress) {
    dismissProgress();
    // The old progress view is always dismissed first; a new one is shown only while progress is
    // positive.
    if (progress > 0) {
      showProgressWithoutDismission("");
    }
  }
  
  /**
   * Requests the window from up to ninety days before the loaded start (never before
   * minSearchDate) to the day before it, reusing the shared request object, which
   * setCurrentSearchDate reads back afterwards.
   */
  void searchBeforeMoreDate(){
      
      more_id=1;
      mTask = new GetawayManagerServiceTask(this );
      mSearchDatesRequestTO.setFromDate(getFromDate(currentFromDate));
      Calendar toDate = Calendar.getInstance();
      // One day before the earliest loaded date, so the new window ends right where the loaded
      // range begins.
      toDate.setTimeInMillis(currentFromDate.getTimeInMillis() - onedays);
      mSearchDatesRequestTO.setToDate(toDate); 
      mSearchDatesRequestTO.setCallbackId(CallbackId.SEARCH_DATES);
      ((GetawayManagerServiceTask) mTask).execute(new AbstractRequestTO[] {mSearchDatesRequestTO});
      if(fromAlerts){
        isMoreClicked=true;
      }
    }
  
  /**
   * Requests the window from the day after the loaded end to ninety days past it, never beyond
   * maxSearchDate.
   */
  void searchAfterMoreDate(){      
      more_id=2;
      mTask = new GetawayManagerServiceTask(this );
      Calendar fromDate = Calendar.getInstance();
      fromDate.setTimeInMillis(currentToDate.getTimeInMillis() + onedays);
      mSearchDatesRequestTO.setFromDate(fromDate);
      mSearchDatesRequestTO.setToDate(getToDate(currentToDate));
      mSearchDatesRequestTO.setCallbackId(CallbackId.SEARCH_DATES);
      ((GetawayManagerServiceTask) mTask).execute(new AbstractRequestTO[] {mSearchDatesRequestTO});
      if(fromAlerts){
        isMoreClicked=true;
      }
    }
  
  /**
   * Returns the earlier of maxSearchDate and the date plus ninety days; with a bound 40 days past
   * the date, the bound wins.
   */
  Calendar getToDate(Calendar selectedDate){
      Calendar c = Calendar.getInstance();
      c.setTimeInMillis(maxSearchDate<=(selectedDate.getTimeInMillis() + nintydays) ? maxSearchDate : selectedDate.getTimeInMillis() + nintydays);  
      return c;
  }
  
  /**
   * Returns the later of minSearchDate and the date minus ninety days.
   */
  Calendar getFromDate(Calendar selectedDate){
      Calendar c = Calendar.getInstance();
      c.setTimeInMillis(minSearchDate>=(selectedDate.getTimeInMillis() - nintydays) ? minSearchDate : selectedDate.getTimeInMillis() - nintydays);  
      return c;
  }
  
  /**
   * Only a successful SEARCH_DATES response updates the tabs; the base class handles every
   * response and supplies the return value.
   */
  @Override
  public boolean onRequestComplete(AbstractResponseTO response) {
    if(response != null && response.getResult().getResultCode() == ResultCode.OK){
      switch (response.getCallbackId()) {
        case SEARCH_DATES:
          setCurrentSearchDate();
          updateDateTab(response);
          break;
        default:
          break;
      }
    }
    return super.onRequestComplete(response);
  }
  
  /**
   * Rebuilds every tab and page after a "more" search. When new check-in dates arrive, their
   * window is recorded, the dates are merged, tabs and pages are rebuilt, and the tab next to the
   * old edge is selected; otherwise a no-availability toast is shown and only the button
   * visibility is rechecked.
   */
  private void updateDateTab(AbstractResponseTO response) {
    if(((SearchDatesResponseTO) response).getCheckInDates().size()>0){
      RadioButton radioButton;
      mTabs=null;
      if(mSurroundingDates!=null)
        mSurroundingDates.clear();
      mTabs = new ArrayList<FragmentGetawayDates.FragmentTabInfo>();
        
      Calendar maxC = Calendar.getInstance();
      Calendar minC= Calendar.getInstance();
      maxC.setTimeInMillis(maxSearchDate);
      minC.setTimeInMillis(minSearchDate);
      
      // Records the window just searched, along with its resorts, so tabs in this range get them
      // below.
      UpdateData ud = new UpdateData();
      ud.setFromDate(mSearchDatesRequestTO.getFromDate());
      ud.setToDate(mSearchDatesRequestTO.getToDate());
      ud.setmResorts(((SearchDatesResponseTO) response).getResortCodes());
      ud.setmSurroundingResortCodes(((SearchDatesResponseTO) response).getSurroundingResortCodes());
      mUpdateDatas.add(ud);
      // Merges in the direction of the new dates and sets more_id to match.
      mDates=addDates(mDates,((SearchDatesResponseTO) response).getCheckInDates());
      mSurroundingDates= ((SearchDatesResponseTO) response).getSurroundingCheckInDates();
      if(mSurroundingDates!=null)
        mDates.addAll(mSurroundingDates);
      
      // Here duplicates are removed before sorting; sorting afterwards restores time order either
      // way.
      mDates = removeDuplicateWithOrder(mDates);
      Collections.sort(mDates, new DatasComparetor());
    
      if(hasMaxSearchDate.get(Calendar.YEAR)== maxC.get(Calendar.YEAR) && hasMaxSearchDate.get(Calendar.MONTH)== maxC.get(Calendar.MONTH) &&
          hasMaxSearchDate.get(Calendar.DATE)== maxC.get(Calendar.DATE))
      btnMoreAfter.setVisibility(View.GONE);
      if(hasMinSearchDate.get(Calendar.YEAR)== minC.get(Calendar.YEAR) && hasMinSearchDate.get(Calendar.MONTH)== minC.get(Calendar.MONTH) &&
          hasMinSearchDate.get(Calendar.DATE)== minC.get(Calendar.DATE))
      btnMoreBefore.setVisibility(View.GONE);
      
      tab_content.removeAllViews();
      for (int index = 0; index < mDates.size(); index++) {
        Calendar c = mDates.get(index);
        // Uses the resorts of the first stored window that holds the date; when none match, the
        // previous date's resorts carry over.
        for(UpdateData element : mUpdateDatas){
          if(element.compareDateRegion(c)){
            mResorts=element.getmResorts();
            mSurroundingResortCodes=element.getmSurroundingResortCodes();
            break;
          }
        }
        int day = c.get(Calendar.DAY_OF_MONTH);
        String day_of_month ;
        if(day<10 )    day_of_month ="0" + day ;
        else  day_of_month = day + "";
        radioButton = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.homepage_tabgroup_item, null);
        radioButton.setId(index);
        
        Spanned textSpanned;
        String strFromPrice = "";
        Boolean isCalendarTouched = false;
        // The flag is cleared at the first date found with a cached price, so later dates in this
        // rebuild are checked no further and show no price.
        if(isMoreClicked){
          for(int i=0;i<mListCalendarTempDatas.size(); i++ ) {
            if(mListCalendarTempDatas.get(i).get(c)!=null){
              strFromPrice=mListCalendarTempDatas.get(i).get(c);
              isCalendarTouched = true;
              isMoreClicked = false;
            }
          }
        }  
        
        
        if(!isCalendarTouched){
          textSpanned =Html.fromHtml(
              "<b>" + 
                  c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US) + " " +
                  day_of_month + " " +
                  c.get(Calendar.YEAR) + "</b><br>" +
                  c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US));
        } else {
          // A priced label shows a three-letter weekday, month, day and year, then the price in
          // orange on the second line.
          textSpanned = Html.fromHtml(
              "<b> " + c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US).substring(0,3) + " " + 
              c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US) + " " +
              day_of_month + " " +
              c.get( Calendar.YEAR) + "</b><br>" + 
              "<b>" +"<font size=\"7\" color=\"#fe8402\" >" + strFromPrice + "<font>" + "</b>");
        }
  
        radioButton.setText(textSpanned);
        radioButton.setLayoutParams(new ViewGroup.LayoutParams(cursorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        tab_content.addView(radioButton);
        
        Bundle b = new Bundle();
        b.putSerializable("resorts", (Serializable) mResorts);
        b.putSerializable("surroundingResortCodes", (Serializable) mSurroundingResortCodes);
        b.putLong("date", c.getTimeInMillis());
        b.putSerializable("unitSizes", (Serializable) mSearchDatesRequestTO.getUnitSizes());
        b.putString("tabTag", index+"");
        b.putBoolean("isFromNotification", isFromNotification);
        b.putString("alertId", alertId);
        
        FragmentTabInfo info = new FragmentTabInfo(index+"", FragmentInventoriesList.class, b);
        
        mTabs.add(info);
      }
      mTabsAdapter.clearAndAdd(mTabs);
      int position=0;
      
      // After a "before" search, selects the tab just before the old first date, or 0 if that lies
      // outside the list; after an "after" search, the tab just after the old last date, or the
      // old last date itself when nothing follows. With any other more_id the first tab is
      // selected.
      switch (more_id) {
        case 1:
          if((mDates.indexOf(locateBefore)-1)>=0) position = mDates.indexOf(locateBefore)-1;  else position =0;
          updateScrollToTab(position);
          break;
        case 2:
          position = mDates.indexOf(locateAfter)+1;
          if(position>=mDates.size()){
            position = mDates.indexOf(locateAfter);
          }
          updateScrollToTab(position);
          break;
      }
    
      mViewPager.setCurrentItem(position);
      // performClick checks the radio, which runs the tab listener and its cursor animation and
      // scroll.
      tab_content.getChildAt(position).performClick();
      // The new edges become the anchors for the next "more" search.
      locateBefore= mDates.get(0);
      locateAfter = mDates.get(mDates.size()-1);

    }else{
      // The span was already widened in setCurrentSearchDate, so a search that returns no dates
      // can still hide a button that has reached its bound.
      CustomToast.show(getActivity(), getResources().getString(R.string.no_availability), Toast.LENGTH_LONG);
      Calendar maxC = Calendar.getInstance();
      Calendar minC= Calendar.getInstance();
      maxC.setTimeInMillis(maxSearchDate);
      minC.setTimeInMillis(minSearchDate);
  
      if(hasMaxSearchDate.get(Calendar.YEAR)== maxC.get(Calendar.YEAR) && hasMaxSearchDate.get(Calendar.MONTH)== maxC.get(Calendar.MONTH) &&
          hasMaxSearchDate.get(Calendar.DATE)== maxC.get(Calendar.DATE))
      btnMoreAfter.setVisibility(View.GONE);
      if(hasMinSearchDate.get(Calendar.YEAR)== minC.get(Calendar.YEAR) && hasMinSearchDate.get(Calendar.MONTH)== minC.get(Calendar.MONTH) &&
          hasMinSearchDate.get(Calendar.DATE)== minC.get(Calendar.DATE))
      btnMoreBefore.setVisibility(View.GONE);
    }
    
  }  
  /**
   * Caches the formatted price for this check-in date, so updateDateTab can show it again after a
   * rebuild, and relabels the tab at index with it; each call appends a new one-entry map.
   */
  public void updateRadioButtonUi(BigDecimal fromPrice, int index, Calendar mCheckInDate) {
    String strFromPrice = app.getDisplayShortPrice(fromPrice);
    
    HashMap<Calendar, String> mapCalendarDatas = new HashMap<Calendar, String>();
    mapCalendarDatas.put(mCheckInDate, strFromPrice);
    mListCalendarTempDatas.add(mapCalendarDatas);
    
    int day = mCheckInDate.get(Calendar.DAY_OF_MONTH);
    String day_of_month ;
    if(day<10) day_of_month ="0" + day; 
    else day_of_month = day + "";
    
    Spanned text = Html.fromHtml(
          "<b> " + mCheckInDate.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US).substring(0,3) + " " +  
          mCheckInDate.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US) + " " +
          day_of_month + " " +
          mCheckInDate.get( Calendar.YEAR) + "</b><br>" + 
          "<b>" + "<font size=\"7\" color=\"#fe8402\" >" + app.getDisplayShortPrice(fromPrice) + "<font>" + "</b>");
    
    ((RadioButton) tab_content.getChildAt(index)).setText(text);
  }
  
  private void updateScrollToTab(final int position) {
    Display display = getActivity().getWindowManager().getDefaultDisplay();
    @SuppressWarnings("deprecation")
    int screenWidth = display.getWidth();
    int tabWidth = cursorWidth;
    int tabSpacer = 0;
    // Same centring as scrollToTab; for example, position 2 with 360-pixel tabs on a 1080-pixel
    // screen gives 720 + 180 − 540 = 360.
    final int x = tabWidth * position + (tabSpacer) * position + tabWidth / 2 - screenWidth / 2;
    
    svTabs.post(new Runnable() {
      @Override
      public void run() {
        // Once the "more before" button is hidden, its width is set to 0, and it stays 0 until
        // scrollToTab reads the width again.
        if(!btnMoreBefore.isShown()) 
          buttonWidth=0;      
        svTabs.smoothScrollTo(x+buttonWidth-10, 0);
      }
    });
    ivCursor.post(new Runnable() {
      
      @Override
      public void run() {
        // Unlike scrollToTab, this animates the cursor at the given position.
        mCurrentCheckedRadioLeft = ((RadioButton) tab_content.getChildAt(position)).getLeft();
             int index_w = ((RadioButton) tab_content.getChildAt(position)).getWidth();
        
            TranslateAnimation _TranslateAnimation = new TranslateAnimation(
                mCurrentCheckedRadioLeft -  index_w, 
                mCurrentCheckedRadioLeft + cursorWidth/4 + 15, 0f, 0f);
            _TranslateAnimation.setInterpolator(new LinearInterpolator());
            _TranslateAnimation.setDuration(100l);
            _TranslateAnimation.setFillAfter(true);
              ivCursor.startAnimation(_TranslateAnimation);
      }
    });
  }
  
  /**
   * Joins two date lists without sorting. If either list is empty, the other is copied and more_id
   * is left unchanged; otherwise the new list goes in front when its first date is earlier, else
   * at the end.
   */
  private List<Calendar> addDates(List<Calendar> currentList,
      List<Calendar> willAddList) {
    List<Calendar> resultList = new ArrayList<Calendar>();
    if (currentList.isEmpty()) {
      resultList.addAll(willAddList);
    } else if (willAddList.isEmpty()) {
      resultList.addAll(currentList);
    }else{
    Calendar firstCurrentCal = currentList.get(0);
    Calendar firstWillAddCal = willAddList.get(0);
    /** 判断以此加载的时候从前向后还是从后向前*/
    if (firstCurrentCal.getTimeInMillis() > firstWillAddCal.getTimeInMillis()) {/** more_id=1 向前加载 */
      resultList.addAll(willAddList);
      resultList.addAll(currentList);
      more_id=1;
    } else {/** more_id=2 向后加载 */
      resultList.addAll(currentList);
      resultList.addAll(willAddList);
      more_id=2;
    }
    }
    return resultList;
  }

  /**
   * Orders calendars by their instant in milliseconds, ascending; equal instants compare as 0.
   */
  public class DatasComparetor implements Comparator<Calendar>{
    @Override
    public int compare(Calendar lhs, Calendar rhs){
      return lhs.getTimeInMillis()>rhs.getTimeInMillis()?1:lhs.getTimeInMillis()<rhs.getTimeInMillis()?-1:0;
    }
  }

  
}
