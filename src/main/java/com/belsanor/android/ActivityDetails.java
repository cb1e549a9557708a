/*
 * Shows one resort's details screen. It loads the resort record for the code passed in the launch
 * intent, then fills an image pager with dot indicators, two copies of the header (one pinned
 * while scrolling), amenities, a collapsible description, a map and a share menu. Control runs
 * from onCreate through ResortDirectoryServiceTask to onResortDirectoryServiceCall and
 * onResortDirectoryServiceRequestComplete, which calls initData; for logged-in members two getaway
 * requests follow, resort information first and member rating second, each started from the
 * previous result. When opened from favorites or getaway search, a bottom bar lets the user mark
 * the resort as selected, and on exit the passed-in code list is updated and returned as the
 * activity result. The resortDetails field, read by the listeners and share handlers, stays null
 * until the details response arrives; tasks are cancelled in onStop and the details request is
 * resent in onRestart.
 */
package com.belsanor.android;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.adobe.adms.TrackingHelper;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.ResortDirectoryRequestTO;
import com.valvira.integration.rest.ResortDirectoryResponseTO;
import com.valvira.integration.rest.ResortDirectoryServiceTask;
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.getaway.CommonGetRequestTO;
import com.valvira.integration.rest.dto.getaway.UnitAvailableProfile;
import com.valvira.integration.rest.dto.getaway.UnitsMemberRatingResponseTo;
import com.valvira.integration.rest.dto.getaway.UnitsResortInformationResponseTO;
import com.belsanor.adapter.AdapterUnitsAvailableViewpagerTop;
import com.belsanor.adapter.AmenitiesDetailAdapter;
import com.belsanor.adapter.MemberRationAdapter;
import com.belsanor.android.dao.Amentity;
import com.belsanor.android.dao.Image;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.dao.TableAllResorts;
import com.belsanor.android.provider.ResortDatebase;
import com.belsanor.android.util.Constants;
import com.belsanor.android.util.LogUtils;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.getaways.ActivityBookUnitTravelDemandIndex;
import com.belsanor.getaways.ActivityDashboard;
import com.belsanor.getaways.ActivityGallery;
import com.belsanor.getaways.ActivityGetawaySearch;
import com.belsanor.getaways.ActivityMainTablet;
import com.belsanor.getaways.BaseApplication;
import com.belsanor.getaways.GetawayShareObject;
import com.belsanor.getaways.TierType;
import com.belsanor.map.ActivityDetailsGoogleMap;
import com.belsanor.map.FragmentDetailsGoogleMap;
import com.belsanor.view.GridViewForScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the callback for ResortDirectoryServiceTask and as the click listener whose onClick
 * switches on view id, so a new clickable view is handled by adding a case there.
 */
public class ActivityDetails extends ActivityFacebookShare implements ResortDirectoryServiceTask.ResortDirectoryTaskCallback,View.OnClickListener {
	protected BaseApplication app;
	/**
	 * Set once the user taps the description to show it in full; initDetailView checks it to
	 * decide whether to attach the truncating layout listener again.
	 */
	private boolean isDetailExpand = Boolean.FALSE;
	private GridViewForScrollView gridViewOnsite,gridViewNearby,gridViewOther;
	private TextView tvResortName, tvLocation, tvPhoneNumber, tvIcon;
	private TextView tvResortNamePin, tvLocationPin, tvPhoneNumberPin, tvIconPin;
	private ImageView ivFavoriteGetaway,imgTopNull,ivExpandAmenities,ivExpandResortInfo,ivExpandMemberInfo;
	private ImageView ivFavoritePin;
	public ImageView imgTop;
	private ImageView ivIconType ,ivIconGolf,ivIconAllInclusive;
	private ImageView ivIconTypePin,ivIconGolfPin,ivIconAllInclusivePin;
	private GridViewForScrollView gridViewMemberRating;
	private TextView tvUnitsNeareastAirport,tvUnitsAmenitiesOnsiteTitle,tvUnitsAmenitiesNearbyTitle,tvUnitsAmenitiesOtherTitle;
	private TextView tvUnitsMemberResortDesciption,tvUnitTravelDemand;
	/**
	 * Amenity names sorted by initData into three buckets, one per grid; each amenity goes into
	 * exactly one list.
	 */
	private List<String> mListOnsite = new ArrayList<String>();
	private List<String> mListNearby = new ArrayList<String>();
	private List<String> mListOther= new ArrayList<String>();
	private AdapterUnitsAvailableViewpagerTop mAdapter;
	private View rlUnitResortInfoPin,rlUnitResortInfo;
	private View llMemberRating,llResortInfo,rlExpandAmenities,rlExpandMemberRating;
	private View flUnitsMapClick,unitDividerLine1,unitDividerLine3,unitDividerLine4,unitDividerLine5;
	private View llResortInfoDetails;
	private LinearLayout indicator;
	/**
	 * One dot view per full-size image, allocated in initViewpagerData before initDot fills it;
	 * mImageViewSize holds that image count and is the modulo used to map pager positions to
	 * images.
	 */
	private ImageView[] indicator_imgs;
	private int mImageViewSize;
	private LayoutInflater mInflater;
	private ScrollView mScrollUnitAvailable;
	private MapParams mMapParams;
	/**
	 * Built in initData and reused both for the embedded map fragment and for the full-screen map
	 * activity started when the map area is tapped.
	 */
	private Bundle mMapBundle;
	/**
	 * Plain description text; the truncating layout listener cuts from this string, so it must
	 * match what the description view shows.
	 */
	private String mStrDetail;
	private UnitsResortInformationResponseTO resortInformationResponseTO;
	private UnitsMemberRatingResponseTo memberRatingResponseTo;
	
	private boolean isFromFavorite, isFromGetawaySearch;
	private TextView tvSelectedNum, tvSelectResort;
	private RelativeLayout layoutSelectResort, layoutUnitAvailableFootview;
	private RelativeLayout layoutBottomSelect;
	private CheckBox chkSelectResort;
	/**
	 * Resort codes the caller had selected, passed in with the intent; it may be null, and the
	 * back handler replaces a null list with an empty one before returning it.
	 */
	private List<String> mSelectResortCodes;
	/**
	 * Holds the checkbox state for this resort; the count shown and the list returned are derived
	 * from this flag together with mSelectResortCodes.
	 */
	private ResortDetails mSelectResortDetails;

	private String emailTitle, emailResortCode;
	/**
	 * Share texts and links built when the details response arrives; the share button listener is
	 * only attached after it exists.
	 */
	private GetawayShareObject gso;
	
	
    String resortTitle;
    String tagFavorites;
    String resortCode;
    /**
     * Full resort record from the details response; null until
     * onResortDirectoryServiceRequestComplete runs, and onRestart tests it to decide whether to
     * resend the request.
     */
    ResortDetails resortDetails;
    /**
     * Page views for the image pager, one per full-size image, indexed by position modulo
     * mImageViewSize.
     */
    List<View> mList;
    ViewPager mUnitViewPager;
	private TextView top_btn_share_email;
	private TextView top_btn_share_text;
	private TextView top_btn_share_twitter;
	private TextView top_btn_share_facebook;
	private TextView top_btn_share_pinterest;
	private ImageButton shareButton;
	private TextView tvResortDetailsFullNew;
	/**
	 * Kept so OnClickTextListener can remove the same global layout listener that
	 * initDetailObserver added.
	 */
	private ViewTreeObserver observer;


	private PopupWindow m_popupWindow;
	protected CustomProgressDialog progressDialog;
	private ResortDatebase resortDB;
    
    /**
     * Reused buffers for getLocationOnScreen in the scroll poller, so no arrays are allocated on
     * each 18 ms check; index 1 is the on-screen y.
     */
    int[] location = new int[2] ;
    int[] location2 = new int[2] ;
    
    /**
     * At most one details request at a time: a new one cancels the previous, onStop cancels it,
     * and the completion callback sets it back to null.
     */
    protected ResortDirectoryServiceTask mTask = null;
    /**
     * Shared by the resort-info and member-rating requests; each start cancels whatever task this
     * field still refers to.
     */
    protected GetawayManagerServiceTask mTaskGetaway = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
	    setTitleBar(null, R.drawable.ic_title_prev, R.string.display_units_title, null, R.drawable.ic_action_share);
		TrackingHelper.configureAppMeasurement(this);

    	app = (BaseApplication) getApplication();
		resortDB = new ResortDatebase(this);
		mInflater = LayoutInflater.from(this);

		// The launch intent must carry extras; resortCode keys the details request and the local
		// lookup, and resortTitle becomes the screen title.
		Bundle bundle = getIntent().getExtras();
		resortTitle = bundle.getString("resortTitle");
		resortCode = bundle.getString("resortCode");
		tagFavorites = bundle.getString("tagFavorite");
		isFromFavorite = bundle.getBoolean("isFromFavorite");
		isFromGetawaySearch = bundle.getBoolean("isFromGetawaySearch");

		// Unchecked cast of the caller's list; null when the caller sent none.
		mSelectResortCodes = (List<String>) bundle.getSerializable("selectedResortCodes");
		mSelectResortDetails = getSelectSwitchResortDetails(mSelectResortCodes, resortCode);
		// The resort cache is filled only by getaway and alert screens; the favorites screens pass
		// their row along.
		if (mSelectResortDetails == null) {
			mSelectResortDetails = (ResortDetails) bundle.getSerializable("selectedResortDetails2ActivityDetails");
		}
		// Stored separately from resortDetails so the Pinterest share uses the title and code the
		// screen was opened with.
		setEmailResortCode(resortCode);
		setEmailTitle(resortTitle);

	    setTitle(resortTitle);
	    
		// Must follow the extras reads above, because initView branches on isFromFavorite,
		// isFromGetawaySearch and mSelectResortDetails.
		initView();
			
			// Page-view analytics tagged with the resort code in the products field, sent before
			// the details load.
			Map<String, String> mValue = new HashMap<String, String>();
	        mValue.put("eVar41", "Getaway");	        
	        mValue.put("eVar44", "Resort Directory: Destination Resort");
	        mValue.put("s.products", ";" + resortCode);
	        OmnitureUtils.sendEveryPageOmnitureInfoAlways("event20,prodView", mValue, ActivityDetails.this);
			
	    	// Cancels any earlier details task before replacing the field, so a stale result
	    	// cannot arrive for this screen.
	    	if (mTask != null) {				
				mTask.cancel(true);
			}
	    	
			mTask = new ResortDirectoryServiceTask(this);
			// Starts from the application's default directory request and narrows it to this
			// resort; the RESORT_DETAILS callback id routes both the service call and the
			// completion handler.
			ResortDirectoryRequestTO detailsRequest = app.getDefaultResortDirectoryRequest();
			detailsRequest.setResortCode(resortCode);
			detailsRequest.setCallBackId(CallbackId.RESORT_DETAILS);
			mTask.execute(detailsRequest);
		
    }

	/**
	 * Builds a minimal ResortDetails (name, code, tier and selection flag only) from the locally
	 * stored resort row, or returns null when no row has that code. For example, with codes [A, B]
	 * and resortCode B, the result is marked selected; with a null or empty list it is marked
	 * unselected.
	 */
	public ResortDetails getSelectSwitchResortDetails(List<String> selectedResortCodes, String resortCode) {
		ResortDetails resortDetails = null;
		// Single-row ActiveAndroid query on the stored resort table; executeSingle returns null
		// when nothing matches.
		TableAllResorts tableResort = new Select().
				from(TableAllResorts.class).
				where("resortCode = ?", resortCode).executeSingle();
		if (tableResort != null) {
			resortDetails = new ResortDetails();
			resortDetails.setName(tableResort.resortName);
			resortDetails.setCode(tableResort.resortCode);
			resortDetails.setTier(tableResort.tier);

			if (selectedResortCodes != null && selectedResortCodes.size() > 0) {
				resortDetails.setSelectedToGetaways(selectedResortCodes.contains(resortCode));
			} else {
				resortDetails.setSelectedToGetaways(false);
			}
		}
		return resortDetails;
	}

	/**
	 * Binds all views and sets the visibility that does not depend on loaded data; data-dependent
	 * content is filled later by initData.
	 */
	private void initView() {
		shareButton = (ImageButton) findViewById(R.id.ibtn_next);
		mUnitViewPager = (ViewPager) findViewById(R.id.unitViewPager);
		imgTopNull = (ImageView) findViewById(R.id.imgTopNull);
		indicator = (LinearLayout) findViewById(R.id.indicator);
		tvResortName = (TextView) findViewById(R.id.tvResortName);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		ivFavoriteGetaway = (ImageView) findViewById(R.id.ivFavorite);
		tvPhoneNumber = (TextView) findViewById(R.id.tvPhoneNumber);
		tvResortNamePin = (TextView) findViewById(R.id.tvResortNamePin);
		tvLocationPin = (TextView) findViewById(R.id.tvLocationPin);
		ivFavoritePin = (ImageView) findViewById(R.id.ivFavoritePin);
		tvPhoneNumberPin = (TextView) findViewById(R.id.tvPhoneNumberPin);
		tvIcon = (TextView) findViewById(R.id.tvIcon);
		ivIconType = (ImageView) findViewById(R.id.icon_type);
		ivIconAllInclusive = (ImageView) findViewById(R.id.ivIconAllInclusive);
		ivIconGolf = (ImageView) findViewById(R.id.ivIconGolf);
		
		tvIconPin = (TextView) findViewById(R.id.tvIconPin);
		ivIconTypePin = (ImageView) findViewById(R.id.icon_type_pin);
		ivIconAllInclusivePin = (ImageView) findViewById(R.id.ivIconAllInclusivePin);
		ivIconGolfPin = (ImageView) findViewById(R.id.ivIconGolfPin);
		llResortInfo = findViewById(R.id.rlResortInfo);
		llResortInfoDetails = findViewById(R.id.llResortInfoDetails);
		tvUnitsNeareastAirport = (TextView) findViewById(R.id.tvUnitsNeareastAirport);
		ivExpandResortInfo = (ImageView) findViewById(R.id.ivExpand_resort_info);
		tvResortDetailsFullNew = (TextView) findViewById(R.id.tvResortDetailsFullNew);
		rlExpandAmenities = findViewById(R.id.rlExpandAmenities);
		ivExpandAmenities = (ImageView) findViewById(R.id.ivExpand_amenities);
		
		
		gridViewOnsite = (GridViewForScrollView) findViewById(R.id.gridViewOnsite);
		gridViewNearby = (GridViewForScrollView) findViewById(R.id.gridViewNearby);
		gridViewOther = (GridViewForScrollView) findViewById(R.id.gridViewOther);
		tvUnitsAmenitiesOnsiteTitle = (TextView) findViewById(R.id.tvUnitsAmenitiesOnsiteTitle);
		tvUnitsAmenitiesNearbyTitle = (TextView) findViewById(R.id.tvUnitsAmenitiesNearbyTitle);
		tvUnitsAmenitiesOtherTitle = (TextView) findViewById(R.id.tvUnitsAmenitiesOtherTitle);
		
		gridViewMemberRating = (GridViewForScrollView) findViewById(R.id.gridViewMemberRating);
		llMemberRating 		 = findViewById(R.id.rlMemberRating);
		ivExpandMemberInfo   = (ImageView) findViewById(R.id.ivExpand_member_info);
		rlExpandMemberRating = findViewById(R.id.rlExpandMemberRating);
		tvUnitsMemberResortDesciption      = (TextView) findViewById(R.id.tvUnitsMemberResortDesciption);
		tvUnitTravelDemand   				= (TextView)findViewById(R.id.tvUnitTravelDemand);
		unitDividerLine1 	= findViewById(R.id.unitDividerLine1);
		unitDividerLine3 	= findViewById(R.id.unitDividerLine3);
		unitDividerLine4 	= findViewById(R.id.unitDividerLine4);
		unitDividerLine5 	= findViewById(R.id.unitDividerLine5);
		//Check whether to show the member details or not
		if(isMembershipSelected()){
			llResortInfo.setVisibility(View.VISIBLE);
			llMemberRating.setVisibility(View.VISIBLE);
			unitDividerLine1.setVisibility(View.VISIBLE);
			unitDividerLine3.setVisibility(View.VISIBLE);
			unitDividerLine4.setVisibility(View.VISIBLE);
			unitDividerLine5.setVisibility(View.VISIBLE);
			tvUnitTravelDemand.setVisibility(View.VISIBLE);
		}else{
			llResortInfo.setVisibility(View.GONE);
			llMemberRating.setVisibility(View.GONE);
			unitDividerLine1.setVisibility(View.GONE);
			unitDividerLine3.setVisibility(View.GONE);
			unitDividerLine4.setVisibility(View.GONE);
			unitDividerLine5.setVisibility(View.GONE);
			tvUnitTravelDemand.setVisibility(View.GONE);
		}

		tvUnitTravelDemand.setOnClickListener(onTravelIndexListener);
		
		flUnitsMapClick      = findViewById(R.id.flUnitsMapClick);
		mScrollUnitAvailable        = (ScrollView) findViewById(R.id.scrollUnitAvailable);
		rlUnitResortInfoPin     	= findViewById(R.id.rlUnitResortInfoPin);
		rlUnitResortInfo          = findViewById(R.id.rlUnitResortInfo);
	   
	   
	    // The bottom select bar and its views are bound only on these two entry paths, so
	    // layoutBottomSelect, chkSelectResort and the rest stay null otherwise and are only
	    // touched behind the same flags.
	    if (isFromFavorite | isFromGetawaySearch ){
	    	layoutBottomSelect = (RelativeLayout) findViewById(R.id.layout_bottom_select);
	    	layoutBottomSelect.setVisibility(View.VISIBLE);
	    	tvSelectedNum = (TextView) findViewById(R.id.tv_select_bottom);
	    	chkSelectResort = (CheckBox) findViewById(R.id.chk_select_resort);
			tvSelectResort = (TextView) findViewById(R.id.tv_select_resort);
	    	// Taps on the label and on the surrounding layout are forwarded to the checkbox, so
	    	// all three toggle the same state through its listener.
	    	tvSelectResort.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chkSelectResort.performClick();
				}
			});
	    	tvSelectResort.setFocusable(false);
	    	
	    	layoutSelectResort = (RelativeLayout) findViewById(R.id.layout_select_resort);
	    	layoutSelectResort.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chkSelectResort.performClick();
				}
			});
	    	
	    	layoutUnitAvailableFootview = (RelativeLayout) findViewById(R.id.layout_unit_available_footview);
	    	
			// Assumes mSelectResortDetails is non-null here. A selected resort starts on the first
			// background layer with no animation; an unselected one animates to the second layer.
			chkSelectResort.setChecked(mSelectResortDetails.isSelectedToGetaways());
			if (mSelectResortDetails.isSelectedToGetaways()){
				resortSelected(true, false);
			}else{
				resortSelected(false, true);
			}
			updateBottomView();
			// Runs on each toggle. Checking first enforces the selection limit; any accepted
			// change then updates the flag, bar look, stored favorite row and count, in that
			// order.
			chkSelectResort.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					// The flag still holds the old state here, because it is only updated further
					// down. For example, 4 codes not including this resort and flag false gives 4,
					// which is then compared with the limit.
					if (isChecked) {
						int selectedSize;
						if (mSelectResortCodes.contains(mSelectResortDetails.getCode())){
							selectedSize = mSelectResortCodes.size() + (mSelectResortDetails.isSelectedToGetaways() ? 0 : -1);
						}else{
							selectedSize = mSelectResortCodes.size() + (mSelectResortDetails.isSelectedToGetaways() ? 1 : 0);
						}
						// Over the limit the box is set back to unchecked; that call fires this
						// listener again with isChecked false, which runs the unselect steps below
						// before the error is shown.
						if (selectedSize >= Constants.MAX_NUM_OF_SELECTIVE_RESORTS) {
							buttonView.setChecked(isChecked ? false : true);
							showError(getResources().getString(R.string.search_getaway_limit_reached), getResources().getString(R.string.search_create_limit), "limit");
							return;
						}
					}
					// The count and the returned list are both derived from this flag, so it must
					// be set before updateBottomView.
					mSelectResortDetails.setSelectedToGetaways(isChecked);
					resortSelected(isChecked, true);
					updateResortDetails(resortCode,isChecked);
					updateBottomView();
				}
			});
	    }
	   
    }
    /**
     * Writes the new check state to the stored favorite row, only when the resort is already saved
     * as a favorite; otherwise nothing is stored.
     */
    private void updateResortDetails(String Code, boolean b) {
        if (resortDB.findFavoriteByResortCode(Code)){
			LogUtils.e(Code);
			resortDB.updateFavoriteResortDetailsByCode(Code, true,b);
        }
   }
    /**
     * Counts the selection as the passed-in list adjusted for this resort's current flag. For
     * example, 5 codes including this one with the flag cleared shows 4; 5 codes without it and
     * the flag set shows 6.
     */
    private void updateBottomView() {
        int selectNum;
        if (mSelectResortCodes.contains(mSelectResortDetails.getCode())){
            selectNum = mSelectResortCodes.size() + (mSelectResortDetails.isSelectedToGetaways() ? 0 : -1);
        }else{
            selectNum = mSelectResortCodes.size() + (mSelectResortDetails.isSelectedToGetaways() ? 1 : 0);
        }
        tvSelectedNum.setText(selectNum + " of 100 Selected Resorts");
    }
    /**
     * The select bar background is a two-layer TransitionDrawable: the first layer is the selected
     * look and the second the unselected one, so unselecting runs startTransition and selecting
     * reverses it over 500 ms.
     */
    private void resortSelected(boolean selected, boolean needTransition) {
        log("resortSelected(" + selected + ")");
        TransitionDrawable transition = (TransitionDrawable) layoutSelectResort.getBackground();
        if (selected) {
            tvSelectResort.setText(R.string.resort_selected);
            tvSelectResort.setTextColor(getResources().getColor(R.color.text_primary));
            if (needTransition) {
                transition.reverseTransition(500);
            }
        } else {
            tvSelectResort.setText(R.string.select_resort);
            tvSelectResort.setTextColor(getResources().getColor(R.color.white));
            if (needTransition) {
                transition.startTransition(500);
            }
        }
    }
   
   /**
    * For the non-members, do not show member specific information.
    */
   private boolean isMembershipSelected(){
	    // Member details require both a logged-in session and a membership record.
	    return app.isLoggedIn() && app.getMembership() != null;
   }
   
    /**
     * Fills every data-driven view from the loaded record; the Pin views mirror the header copy
     * that is pinned at the top while scrolling. The address mixes resortDetailsNew with the
     * resortDetails field, which the caller sets to the same object first.
     */
    private void initData(ResortDetails resortDetailsNew){
   	 setTitle(resortTitle);
     
		shareButton.setOnClickListener(new ShareClickLisnter());
		// Names can contain HTML markup, so they are rendered through Html.fromHtml rather than
		// shown as raw text.
		tvResortName.setText(Html.fromHtml(resortDetailsNew.getName()));
		tvLocation.setText(resortDetailsNew.getStreetAddress1() + "," + resortDetails.getCity() + "," + resortDetails.getCountry());
		tvPhoneNumber.setText(resortDetailsNew.getPhone());
		tvResortNamePin.setText(Html.fromHtml(resortDetailsNew.getName()));
		tvLocationPin.setText(resortDetailsNew.getStreetAddress1() + "," + resortDetails.getCity() + "," + resortDetails.getCountry());
		tvPhoneNumberPin.setText(resortDetailsNew.getPhone());
		
		// Turns phone numbers in both header copies into tappable dial links.
		Linkify.addLinks(tvPhoneNumber, Linkify.PHONE_NUMBERS);
		Linkify.addLinks(tvPhoneNumberPin, Linkify.PHONE_NUMBERS);

		tvIcon.setText(resortDetailsNew.getCode());
		tvIconPin.setText(resortDetailsNew.getCode());

		// set favorite image
        if(app.isFavorite(resortDetailsNew)){
        	ivFavoriteGetaway.setImageResource(R.drawable.icon_favorite_orange);
        	ivFavoritePin.setImageResource(R.drawable.icon_favorite_orange);
        }
        
		// set all inclusive image
        if(resortDetailsNew.getAllInclusive()){
        	ivIconAllInclusive.setVisibility(View.VISIBLE);
        	ivIconAllInclusivePin.setVisibility(View.VISIBLE);
        }else{
        	ivIconAllInclusive.setVisibility(View.GONE);
        	ivIconAllInclusivePin.setVisibility(View.GONE);
        }
        if(resortDetailsNew.getGolf()){
        	ivIconGolf.setVisibility(View.VISIBLE);
        	ivIconGolfPin.setVisibility(View.VISIBLE);
        }else{
        	ivIconGolf.setVisibility(View.GONE);
        	ivIconGolfPin.setVisibility(View.GONE);
        }
        
        //set resort tier image
		if(TierType.getTierTypeByKey(resortDetailsNew.getTier()) != null){
			ivIconType.setImageResource(TierType.getTierTypeByKey(resortDetailsNew.getTier()).getImgsrc());
			ivIconTypePin.setImageResource(TierType.getTierTypeByKey(resortDetailsNew.getTier()).getImgsrc());
		}else{
			ivIconType.setVisibility(View.GONE);
			ivIconTypePin.setVisibility(View.GONE);
		}
		
		//set favorite listner
	    if(resortDetails != null){
	    	ivFavoriteGetaway.setOnClickListener(new FavoriteOnClickListener());
		    ivFavoritePin.setOnClickListener(new FavoriteOnClickListener());
	    }
	    
	    // Initial Amenities
	    StringBuilder sb = new StringBuilder();
	    if(resortDetailsNew != null){
			sb.append(resortDetailsNew.getDescription());
	    	// Onsite wins over nearby: an amenity flagged both ways lands only in the onsite list.
	    	// Flags are strings, and Boolean.parseBoolean treats null or anything but "true" (any
	    	// case) as false, sending it to the other list.
	    	for (Amentity amenity : resortDetailsNew.getAmentities()) {
				if (Boolean.parseBoolean(amenity.getOnsite())) {
					mListOnsite.add(amenity.getName());
				} else if (Boolean.parseBoolean(amenity.getNearby())) {
					mListNearby.add(amenity.getName());
				} else {
					mListOther.add(amenity.getName());
				}
			}
	    }
	    
	    // Must run after the loop above, since each grid is shown only when its list is non-empty.
	    initAmenitiesExpand();
	    
	    // mStrDetail must be set before initDetailView, which displays it and whose layout
	    // listener cuts from it.
	    mStrDetail = sb.toString();
	    initDetailView();
	    tvResortDetailsFullNew.setText(resortDetailsNew.getDescription());
	    
	    // Latitude and longitude arrive as strings; Double.parseDouble throws on null or malformed
	    // values, which would stop initData before the map is added.
	    Double latitude = Double.parseDouble(resortDetailsNew.getLatitude());
		Double longitude = Double.parseDouble(resortDetailsNew.getLongitude());
		mMapParams = new MapParams();
		mMapParams.setCity(resortDetails.getCity());
		mMapParams.setName(resortDetails.getName());
		mMapParams.setLatitude(latitude);
		mMapParams.setLongitude(longitude);
		
		// initialize mapFragment
        mMapBundle = new Bundle();
        mMapBundle.putSerializable("mMapParams", mMapParams);
        
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        mMapBundle.putBoolean("zoomSmall", Boolean.TRUE);
        mMapBundle.putString("mapTitle", getResources().getString(R.string.display_units_map));
        FragmentDetailsGoogleMap mapFragment = FragmentDetailsGoogleMap.newInstance(mMapBundle);
        transaction.add(R.id.flUnitsMap, mapFragment);
        transaction.commit();

        // Add lisner to mapView
        flUnitsMapClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMapBundle != null) {
					Intent mapIntent = new Intent(ActivityDetails.this, ActivityDetailsGoogleMap.class);
					mapIntent.putExtras(mMapBundle);
					startActivity(mapIntent);
				}
			}
		});

		// add onTouchLister to scrollUnitAvailable
        mScrollUnitAvailable.setOnTouchListener(new View.OnTouchListener() {
				private int lastY = 0;
				private int touchEventId = -9983761;
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// Each poll re-posts itself only while scrollY differs from the previous
						// read, so polling stops once the view has come to rest. For example,
						// reads of 400, 520, 600 and 600 schedule three follow-ups and stop at the
						// second 600.
						if (msg.what == touchEventId) {
							if (lastY != mScrollUnitAvailable.getScrollY()) {
								handler.sendMessageDelayed(handler.obtainMessage(touchEventId, mScrollUnitAvailable), 18);
								lastY = mScrollUnitAvailable.getScrollY();
								rlUnitResortInfo.getLocationOnScreen(location);
								rlUnitResortInfoPin.getLocationOnScreen(location2);
								// The pinned copy is shown once the in-page header's top reaches
								// or passes the pinned copy's top on screen, and hidden when the
								// header is below it again.
								if (location[1] <= location2[1]) {
									rlUnitResortInfoPin.setVisibility(View.VISIBLE);
								} else {
									rlUnitResortInfoPin.setVisibility(View.GONE);
								}
							}
						}
					}
				};

            @Override
			public boolean onTouch(View v, MotionEvent event) {
            	// Both moves and finger-up start a poll 18 ms later; the finger-up poll is what
            	// tracks a fling after contact ends.
            	if (event.getAction() == MotionEvent.ACTION_MOVE) {
					handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 18);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 18);
				}

                // Done at touch time because getHeight returns 0 before layout; the footer margin
                // is set to the bottom bar's height once, while it is still 0.
                if (isFromFavorite){
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutUnitAvailableFootview.getLayoutParams();
					if (layoutParams.bottomMargin == 0) {
						layoutParams.bottomMargin = layoutBottomSelect.getHeight();
						layoutUnitAvailableFootview.setLayoutParams(layoutParams);
					}
				}
				// Returning false leaves the touch to the ScrollView, so scrolling itself is
				// unaffected.
				return false;
            }
        });
	}

	@SuppressLint("NewApi")
	private void initDot() {
		ViewGroup group = (ViewGroup) findViewById(R.id.indicator);
		for (int i = 0; i < mImageViewSize; i++) {

			indicator_imgs[i] = (ImageView) mInflater.inflate(
					R.layout.iv_indicater, group, false);
			if (i == 0) {
				indicator_imgs[i].setImageResource(R.drawable.dot_blue);
			} else {
				indicator_imgs[i].setImageResource(R.drawable.dot_white);
			}
			group.addView(indicator_imgs[i]);
		}
	}
	/**
	 * Handles the title bar back button, the three expand and collapse toggles and the two
	 * go-to-getaway buttons; other ids are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_prev: // handle typical home key
			// Brings the passed-in list in line with the checkbox before returning it. For
			// example, [A, B] with C selected becomes [A, B, C]; [A, B, C] with C cleared becomes
			// [A, B]. The list object is changed in place, so the field sees the same edits.
			if (isFromGetawaySearch | isFromFavorite) {
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				List<String> mSelectedCodes = mSelectResortCodes;
				if (mSelectedCodes == null){
				    mSelectedCodes = mSelectResortCodes = new ArrayList<String>();
				}
				if (mSelectedCodes != null && mSelectResortCodes.contains(mSelectResortDetails.getCode())) {
					if (!mSelectResortDetails.isSelectedToGetaways()){
					    mSelectedCodes.remove(mSelectResortDetails.getCode());
					}
				}else if (mSelectedCodes != null && !mSelectResortCodes.contains(mSelectResortDetails.getCode())) {
				    if (mSelectResortDetails.isSelectedToGetaways()){
						mSelectedCodes.add(mSelectResortDetails.getCode());
					}
				}
				// The updated list is returned under the same key the caller sent, with RESULT_OK;
				// other entry paths finish without setting a result.
				bundle.putSerializable("selectedResortCodes", (Serializable) mSelectResortCodes);
				resultIntent.putExtras(bundle);
				setResult(RESULT_OK, resultIntent);
				
			}
			finish();
			break;
		// Each section pair toggles between GONE and VISIBLE and swaps the arrow icon to match;
		// the header row and its arrow share one case so either tap works.
		case R.id.rlAmenities:
		case R.id.ivExpand_amenities:
			if(rlExpandAmenities.getVisibility() == View.GONE){
				rlExpandAmenities.setVisibility(View.VISIBLE);
				ivExpandAmenities.setImageResource(R.drawable.icon_collapse);
			}else{
				rlExpandAmenities.setVisibility(View.GONE);
				ivExpandAmenities.setImageResource(R.drawable.icon_expand);
			}
			break;
		case R.id.rlMemberRating:
		case R.id.ivExpand_member_info:
			if(rlExpandMemberRating.getVisibility() == View.GONE){
				rlExpandMemberRating.setVisibility(View.VISIBLE);
				ivExpandMemberInfo.setImageResource(R.drawable.icon_collapse);
			}else{
				rlExpandMemberRating.setVisibility(View.GONE);
				ivExpandMemberInfo.setImageResource(R.drawable.icon_expand);
			}
			break;
		case R.id.rlResortInfo:
		case R.id.ivExpand_resort_info:
			if(llResortInfoDetails.getVisibility() == View.GONE){
				llResortInfoDetails.setVisibility(View.VISIBLE);
				ivExpandResortInfo.setImageResource(R.drawable.icon_collapse);
			}else{
				llResortInfoDetails.setVisibility(View.GONE);
				ivExpandResortInfo.setImageResource(R.drawable.icon_expand);
			}
			break;
		// Opens getaway search for this resort with a purpose marker: on phones the search screen
		// when logged in and the dashboard otherwise, on tablets the main tablet screen with the
		// getaway side menu.
		case R.id.goTogetaway:
		case R.id.goTogetawayPin:
			Bundle bundle=new Bundle();
			bundle.putString("resortName", resortTitle);
			bundle.putString("resortCode", resortCode);
			bundle.putString("tagFavorite", tagFavorites);
			bundle.putString("purpose", "search_getaway_from_details");
			Intent intent;
			if (!getResources().getBoolean(R.bool.is_tablet)) {
				if (app.isLoggedIn()) {
					intent = new Intent(this, ActivityGetawaySearch.class);
				}else{
					intent = new Intent(this, ActivityDashboard.class);				
				}
			}else{
				intent = new Intent(this, ActivityMainTablet.class);
				intent.putExtra("side_menu_id", R.id.side_menu_gw);
			}
			// FLAG_ACTIVITY_CLEAR_TOP clears any activities above the target when an instance of
			// it is already in the task.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onBackPressed() {
		// Back goes through the same path as the title bar back button, so the selection result is
		// returned either way.
		findViewById(R.id.ibtn_prev).performClick();
	}
	

	/**
	 * Opens the travel demand chart only when the loaded record has a non-blank chart URL;
	 * resortDetails must already be loaded when this is tapped.
	 */
	private View.OnClickListener onTravelIndexListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (resortDetails.getTdiChartUrl() != null && !resortDetails.getTdiChartUrl().trim().isEmpty() ) {
				
				String strUrl = resortDetails.getTdiChartUrl();
				// When the URL contains this marker, the characters from index 11 up to, not
				// including, 19 are taken and every match of them is removed from the URL.
				if (strUrl.contains("soa-qa")) {
					String strDelete = strUrl.substring(11, 19);
					strUrl = strUrl.replaceAll(strDelete, "");
				}
				
				Intent intent = new Intent(ActivityDetails.this,
						ActivityBookUnitTravelDemandIndex.class);
				Bundle bundle = new Bundle();
				bundle.putString("tdiChartUrl", strUrl);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};
    
	/**
	 * Shows the full text first; the layout listener then shortens it after measurement, unless
	 * the user has already expanded it.
	 */
	private void initDetailView() {
		tvResortDetailsFullNew.setText(mStrDetail);
		if(!isDetailExpand){
			initDetailObserver();
		}
		tvResortDetailsFullNew.setOnClickListener(new OnClickTextListener());
	}
	
	private void initDetailObserver() {
		observer = tvResortDetailsFullNew.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(myObserver);
	}
	/**
	 * After each layout, text longer than three lines is cut to the end of line three and its last
	 * seven characters replaced with the seven-character "...more" trail, colored blue. For
	 * example, if line three ends at index 150, the first 143 characters plus "...more" are shown
	 * with the span on 143 to 150.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener myObserver = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			if (tvResortDetailsFullNew.getLineCount() > 3) {			
				// getLineEnd(2) is the offset just past the third line, so the cut assumes that
				// line ends at least seven characters into the text.
				int end = tvResortDetailsFullNew.getLayout().getLineEnd(2);
				String text=mStrDetail.subSequence(0, end-7) + "...more";// the - for the trail's length 
				SpannableStringBuilder span = new SpannableStringBuilder(
						text);// turn string into spannable to allow coloring the trail
						
				span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), end-7,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvResortDetailsFullNew.setText(span);
			}
		}
	};

	/**
	 * Expanding is one-way: the layout listener is removed first so it cannot shorten the text
	 * again, then the full text is restored and the flag set.
	 */
	class OnClickTextListener implements View.OnClickListener {
		public void onClick(View v) {
			observer= tvResortDetailsFullNew.getViewTreeObserver();
			observer.removeGlobalOnLayoutListener(myObserver);
			tvResortDetailsFullNew.setText(mStrDetail);
			isDetailExpand =Boolean.TRUE;
		}
	}
	
    /**
     * Shows each amenity title and grid only when its list has entries; empty sections keep the
     * visibility set in the layout.
     */
    private void initAmenitiesExpand(){
        if (mListOnsite.size() > 0) {
        	tvUnitsAmenitiesOnsiteTitle.setVisibility(View.VISIBLE);
        	gridViewOnsite.setVisibility(View.VISIBLE);
        	gridViewOnsite.setAdapter(new AmenitiesDetailAdapter(this, mListOnsite));
        }
        if (mListNearby.size() > 0) {
        	tvUnitsAmenitiesNearbyTitle.setVisibility(View.VISIBLE);
        	gridViewNearby.setVisibility(View.VISIBLE);
        	gridViewNearby.setAdapter(new AmenitiesDetailAdapter(this, mListNearby));
        }
        if (mListOther.size() > 0) {
        	gridViewOther.setVisibility(View.VISIBLE);
        	tvUnitsAmenitiesOtherTitle.setVisibility(View.VISIBLE);
        	gridViewOther.setAdapter(new AmenitiesDetailAdapter(this, mListOther));
        }
    }
    /**
     * Builds the airport line with distances cast to int, which truncates. For example, airport
     * "North Field", code "NFD", 12.7 miles and 20.4 km gives "North Field/NFD 12 Miles/ 20 KM".
     */
    private void initResortInfo(UnitsResortInformationResponseTO resortInfo) {
        String mStrAirPortInfo = resortInfo.getClosestMajorAirport() + "/" + resortInfo.getNearestAirportCode()
        		+ " " + (int) resortInfo.getAirportDistanceinMiles() + " Miles/ " + (int) resortInfo.getAirportDistanceinKilometer()
        		+ " KM";
        
		setCheckinDays(resortInfo);
        tvUnitsNeareastAirport.setText(mStrAirPortInfo);
    }
    /**
     * A null check-in day leaves the field with its layout text.
     */
    private void setCheckinDays(UnitsResortInformationResponseTO resortInfo){
    	TextView tvUnitsCheckInDays = (TextView) findViewById(R.id.tvUnitsCheckInDays);
    	String mStrChekinDays = resortInfo.getCheckInDay();
    	
    	if (mStrChekinDays != null) {
    		tvUnitsCheckInDays.setText(mStrChekinDays.toString());	
    	}
    }
    
    /**
     * Second request of the member chain, started from the resort-info result; the earlier task
     * has completed by then, so cancelling it only clears the field. It needs both resortDetails
     * and a membership.
     */
    private void getMemberRatingInfo() {
    	//this method requests the member rating for the selected resort
    	if (mTaskGetaway != null) {
			mTaskGetaway.cancel(true);
			mTaskGetaway = null;
		}
		UnitAvailableProfile unitAvailableProfile = new UnitAvailableProfile();
		unitAvailableProfile.setResortCode(resortDetails.getCode());
		unitAvailableProfile.setMemberId(app.getMembership().getMemberNumber());
		
		mTaskGetaway = new GetawayManagerServiceTask(this);
		CommonGetRequestTO getawayUnitsRequest = app
				.getDefaultCommonGetRequestTO();
		ContentValues parameters = new ContentValues();
		parameters.put("memberId", unitAvailableProfile.getMemberId());
		parameters.put("resortCode", unitAvailableProfile.getResortCode());
		getawayUnitsRequest.setParameters(parameters);
		getawayUnitsRequest.setCallbackId(CallbackId.GETAWAY_UNIT_MEMBER_RATING);
		mTaskGetaway.execute(getawayUnitsRequest);
   }

    /**
     * The rating grid gets an adapter only when categories exist; the response count is always
     * formatted into the description string resource.
     */
    private void setMemberRating(UnitsMemberRatingResponseTo memberRatingTO) {
    	//this method shows the member rating for the selected resort
		if (memberRatingTO.getCatatory() != null && memberRatingTO.getCatatory().size() > 0) {
			MemberRationAdapter memberRationAdapter = new MemberRationAdapter(this, memberRatingTO.getCatatory());
			gridViewMemberRating.setAdapter(memberRationAdapter);
		}
       	String responseFormat = getResources().getString(R.string.units_member_resort_description);
    	String responeText = String.format(responseFormat, memberRatingTO.getNumberOfResponses());
        tvUnitsMemberResortDesciption.setText(responeText);
    }
  
	@Override
	protected void onResume() {
	    super.onResume();
        // Rebuilds the options menu and restarts the login inactivity timer each time the screen
        // returns to the foreground.
        ActivityCompat.invalidateOptionsMenu(this);
        Constants.cdt.resetLoginTimoutTimer(this,app);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the tracking configured in onCreate, stopping activity tracking while the
		// screen is not in front.
		TrackingHelper.stopActivity();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A details request cancelled in onStop before it finished is sent again on return.
		if (resortDetails == null && mTask != null && mTask.isCancelled()) {
			mTask = new ResortDirectoryServiceTask(this);
			ResortDirectoryRequestTO detailsRequest = app.getDefaultResortDirectoryRequest();
			detailsRequest.setResortCode(resortCode);
			detailsRequest.setCallBackId(CallbackId.RESORT_DETAILS);
			mTask.execute(detailsRequest);
		}
	}

	@Override
    protected void onStop() {
		 // Cancels both request tasks so no results are delivered while stopped; onRestart resends
		 // the details request if it had not finished.
		 if (mTask != null) {				
			 mTask.cancel(true);
		 }
		 if (mTaskGetaway != null) {
			 mTaskGetaway.cancel(true);
		 }
         super.onStop();
    }

	/**
	 * Nothing of this screen is saved; onCreate rebuilds everything from the intent extras and a
	 * fresh details request.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// is called to ask the activity to save its current "dynamic" state if
		// later needed. This method is typically called before onStop, but not
		// necessarily called every time that onStop is called and you should
		// call onPause or onStop if you need to save persistent state (ex: data
		// that should be saved to a database like the correctly updated
		// records).
		// Differently, onSaveInstanceState is called specifically to save the
		// dynamic state such as user input in a form to the Bundle object that
		// will be given to both onRestoreInstanceState and onCreate. This
		// method is also called before an Activity is destroyed, but as with
		// onStop you should use onPause instead if you need to save persistent
		// state. And one more thing, onSaveInstanceState is not called before
		// the activity is destroyed in all standard cases, for example, when
		// the user presses the back button, the instance of the activity is
		// really required for the next activity so there isn't any saved state
		// to restore. However onSaveInstanceState is called before
		// onRestoreInstanceState.

		super.onSaveInstanceState(outState);
	}

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
	/**
	 * Sends the share analytics event with the chosen channel and the loaded resort code plus the
	 * post-login variables; resortDetails must be loaded.
	 */
	protected void trackShareOmnitureInfo(String shareType) {
		Map<String, String> mValue = new HashMap<String, String>();
	    mValue.put("eVar41", "Getaway");
	    mValue.put("eVar60", shareType);
	    mValue.put("eVar64", resortDetails.getCode());
	    OmnitureUtils.addPostLoginOmnitureVar(mValue, ActivityDetails.this);
		TrackingHelper.trackCustomEvents("event24", mValue, ActivityDetails.this);
	}
    /**
     * Resets the inactivity timer for logout
     */
    public void onUserInteraction() {
        super.onUserInteraction();
        Constants.cdt.resetLoginTimoutTimer(this,app);
    }

    /**
     * Handles the two getaway results only when the inherited handler returns true; other callback
     * ids are logged as unhandled. It always returns false.
     */
    @Override
    public boolean onRequestComplete(AbstractResponseTO response) {
        if (super.onRequestComplete(response)) {
            switch (response.getCallbackId()) {
                case GETAWAY_UNIT_RESORT_INFO:
                	resortInformationResponseTO = (UnitsResortInformationResponseTO) response;
                	initResortInfo(resortInformationResponseTO);
                	// Chains the member-rating request only after the resort info arrives, so the
                	// two requests never share mTaskGetaway at the same time.
                	getMemberRatingInfo();
                    break;
                case GETAWAY_UNIT_MEMBER_RATING:
                	memberRatingResponseTo = (UnitsMemberRatingResponseTo) response;
                	setMemberRating(memberRatingResponseTo);
                    break;
                default:
                    LogUtils.w("Unhandled callback: " + response.getCallbackId().toString());
                    break;
            }
        }
        return false;
    }
    
    @Override
	public ResortDirectoryResponseTO onResortDirectoryServiceCall(ResortDirectoryRequestTO request) {
		ResortDirectoryResponseTO resortDirectoryResponse = null;
		
		switch (request.getCallBackId()) {
		case CHECK_UPDATE:
			resortDirectoryResponse = rdService.getUpdateVersion(request);
			break;
		case START_ITEM:
			resortDirectoryResponse = rdService.getStartItemList(request);
			break;
		case RESORT_DETAILS:
			resortDirectoryResponse = rdService.getResortDetailsByResortCode(request);
			break;
		case RESORT_SEARCH:
			resortDirectoryResponse = rdService.getSearchItemList(request);
			break;
		case RESORT_NEARBY:
			resortDirectoryResponse = rdService.getNearByItemList(request);
			break;
		case RESORT_SEARCH_AGAIN:
			resortDirectoryResponse = rdService.getSearchItemList(request);
			break;
		}

		return resortDirectoryResponse;
	}

	@Override
	public boolean onResortDirectoryServiceRequestComplete(ResortDirectoryResponseTO response) {
		// Cleared first so onRestart, which resends only when mTask is non-null and cancelled,
		// does not repeat a request that already finished.
		mTask = null;
		if (response == null) {
			showError(getResources().getString(R.string.connect_error_msg), null);
		} else {
			switch (response.getCallBackId()) {
				case RESORT_DETAILS:
					resortDetails = (ResortDetails) response;
					String strDesc = "";
					if(resortDetails != null){
						strDesc = resortDetails.getDescription();
					}
					// Placeholder image URL for sharing when the record has no full-size images.
					String imgUrl = "http://resorts.example/images/not_available.jpg";
					
					// With images, the first one becomes the share image and the pager and dots
					// are built; without any, the pager and dots are hidden and a fixed
					// placeholder view is shown.
					if(resortDetails.getFullSizeImages() != null && resortDetails.getFullSizeImages().size() > 0) {
						imgUrl = resortDetails.getFullSizeImages().get(0).getImageUrl();
						mImageViewSize = resortDetails.getFullSizeImages().size();
						initViewpagerData();
						if (resortDetails != null) {
							mAdapter = new AdapterUnitsAvailableViewpagerTop(this, mList, resortDetails,null);
						}
						
	                    if (mAdapter != null) {
	            			mUnitViewPager.setAdapter(mAdapter);
	            			mUnitViewPager.setOnPageChangeListener(new ViewpagerChangedListner());
	            			// Starting at size times 100 leaves many pages on both sides of the
	            			// start; for example, 4 images start at item 400, and 400 % 4 is 0,
	            			// the first image.
	            			mUnitViewPager.setCurrentItem(mList.size() * 100);
	            			
	            			// The adapter is told to refresh 50 ms after it is attached, once the
	            			// pager has been given the starting item.
	            			mUnitViewPager.postDelayed(new Runnable() {
	            				@Override
	            				public void run() {
	            					mAdapter.notifyDataSetChanged();
	            					
	            				}
	            			}, 50);
	                    }else {
	                    	showError(getResources().getString(R.string.connect_error_msg), "ERROR691");
	                    }
	                    
					}else {
						mUnitViewPager.setVisibility(View.GONE);
						indicator.setVisibility(View.GONE);
						imgTopNull.setVisibility(View.VISIBLE);
					}
					// The share object must exist before initData attaches the share button
					// listener, because every share item reads from it.
					gso =new GetawayShareObject(this, resortDetails.getName(), "http://share.example/resort/"+resortDetails.getCode(),
							app.getDisplayAddress(resortDetails), 
							imgUrl, 
							strDesc, resortDetails.getCode(), GetawayShareObject.Mode.PRECONFIRMATION);
					
					// Get all info for current resort
					initData(resortDetails);
					// Get resort info
					if(isMembershipSelected()){
						startGetawayService();	
					}
					break;
				default:
					showError(getResources().getString(R.string.connect_error_msg), null);
					break;
			}
		}
		return false;
	}
    
    /**
     * Inflates one page view per image, then sizes the dot array; initDot relies on that array
     * existing.
     */
    private void initViewpagerData() {
    	mList = new ArrayList<View>();
		for (int i = 0; i < mImageViewSize; i++) {
			View contentView = mInflater.inflate(R.layout.getaway_unit_book_topviewpager, null);			
			mList.add(contentView);
			
		}
		indicator_imgs = new ImageView[mImageViewSize];
		initDot();
    }
    
    /**
     * First request of the member chain, for resort info; its result arrives in onRequestComplete,
     * which then asks for the member rating.
     */
    private void startGetawayService(){
		// request the resort info for the selected resort
		if (mTaskGetaway != null) {
			mTaskGetaway.cancel(true);
			mTaskGetaway = null;
		}
		UnitAvailableProfile unitAvailableProfile = new UnitAvailableProfile();
		unitAvailableProfile.setResortCode(resortDetails.getCode());
		unitAvailableProfile.setMemberId(app.getMembership().getMemberNumber());
		
		mTaskGetaway = new GetawayManagerServiceTask(this);
		CommonGetRequestTO getawayUnitsRequest = app
				.getDefaultCommonGetRequestTO();
		ContentValues parameters = new ContentValues();
		parameters.put("memberId", unitAvailableProfile.getMemberId());
		parameters.put("resortCode", unitAvailableProfile.getResortCode());
		getawayUnitsRequest.setParameters(parameters);
		getawayUnitsRequest.setCallbackId(CallbackId.GETAWAY_UNIT_RESORT_INFO);
		mTaskGetaway.execute(getawayUnitsRequest);
    }
    
    /**
     * Only page selection matters here; the scroll callbacks are intentionally empty.
     */
    private class ViewpagerChangedListner implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Maps the pager position back to an image index, for example position 503 with 5
			// images gives index 3; a tap on that page opens the gallery at that index with the
			// full image list.
			if (mImageViewSize!=0) {
				View unitView = mList.get(position % mImageViewSize);
				final int currentPosition = position % mImageViewSize;
				unitView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(ActivityDetails.this, ActivityGallery.class);
						intent.putExtra("position", currentPosition);
						if(resortDetails != null){
							intent.putExtra("list", (Serializable) resortDetails.getFullSizeImages());
						}
						startActivity(intent);
					}
				});
				// Clears every dot and then marks the current one, so exactly one dot is blue.
				for (int i = 0; i < indicator_imgs.length; i++) {
					indicator_imgs[i].setImageResource(R.drawable.dot_white);
				}
				indicator_imgs[position % mImageViewSize].setImageResource(R.drawable.dot_blue);
			}
		}
	}
   
    /**
     * Toggles the favorite from the stored state rather than the icon: not stored means add,
     * stored means remove, and both header hearts change together.
     */
    class FavoriteOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
	        boolean tag = resortDB.findFavoriteByResortCode(resortDetails.getCode());
			if (!tag) {
			    
				// set favorite image
				ivFavoriteGetaway.setImageResource(R.drawable.icon_favorite_orange);
	            ivFavoritePin.setImageResource(R.drawable.icon_favorite_orange);
	            
	            app.addFavorite(resortDetails);
	            
			    Map<String, String> mValue = new HashMap<String, String>();
	            mValue.put("eVar28", "EN");
	            mValue.put("eVar41", "Resort Directory");
	            mValue.put("eVar60", "Add to Favorites");	            
	            mValue.put("eVar64", resortDetails.getCode());	            
                TrackingHelper.trackCustomEvents("event24", mValue, ActivityDetails.this);
                
            	// On the favorites path, adding shows the select bar again and makes room for it
            	// under the footer before the count is refreshed.
            	if (isFromFavorite) {
					layoutBottomSelect.setVisibility(View.VISIBLE);

					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutUnitAvailableFootview.getLayoutParams();
					if (layoutParams.bottomMargin == 0) {
						layoutParams.bottomMargin = layoutBottomSelect.getHeight();
						layoutUnitAvailableFootview.setLayoutParams(layoutParams);
					}

					updateBottomView();
				}
			}else{
				// clear favorite image
				ivFavoriteGetaway.setImageResource(R.drawable.icon_favorite_gray);
	            ivFavoritePin.setImageResource(R.drawable.icon_favorite_gray);
	            
	            app.removeFavorite(resortDetails);

				// INVISIBLE keeps the bar's layout space, so the footer margin is cleared
				// separately.
				if (isFromFavorite) {
					layoutBottomSelect.setVisibility(View.INVISIBLE);

					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutUnitAvailableFootview.getLayoutParams();
					if (layoutParams.bottomMargin > 0) {
						layoutParams.bottomMargin = 0;
						layoutUnitAvailableFootview.setLayoutParams(layoutParams);
					}
					// If the box was checked, this fires its change listener, which clears the
					// selection flag and animates the bar before the count refresh below.
					chkSelectResort.setChecked(false);
					updateBottomView();
				}
			}
		}
    }
    
    /**
     * Toggles the share popup: a second tap dismisses an open one, otherwise a fresh menu is
     * inflated below the share button and its five items get their listeners.
     */
    class ShareClickLisnter implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Map<String, String> mValue = new HashMap<String, String>();
			mValue.put("eVar41", "Getaway");
			mValue.put("eVar44", "Share");
			OmnitureUtils.sendEveryPageOmnitureInfoAlways("event20", mValue, ActivityDetails.this);
			
			if (m_popupWindow != null && m_popupWindow.isShowing()) {
				m_popupWindow.dismiss();
			} else {
				View vm = getLayoutInflater().inflate(R.layout.menu_top_share, null);
				top_btn_share_email = (TextView) vm.findViewById(R.id.top_btn_share_email);
				top_btn_share_text = (TextView) vm.findViewById(R.id.top_btn_share_text);
				top_btn_share_twitter = (TextView) vm.findViewById(R.id.top_btn_share_twitter);
				
				top_btn_share_facebook = (TextView) vm.findViewById(R.id.top_btn_share_facebook);
				top_btn_share_pinterest = (TextView) vm.findViewById(R.id.top_btn_share_pinterest);
				// Focusable popup with outside touch enabled and a background set, so a tap
				// outside it dismisses it.
				m_popupWindow = new PopupWindow(vm, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				m_popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
				m_popupWindow.setOutsideTouchable(true);
				m_popupWindow.showAsDropDown(shareButton, 0, 0);

				//add email share listener
				top_btn_share_email.setOnClickListener(shareEmaiListener);
				//add text share listener
				top_btn_share_text.setOnClickListener(shareTextListener);
				//add twitter share listener
				top_btn_share_twitter.setOnClickListener(shareTwitterListener);
				//add facebook share listener
				top_btn_share_facebook.setOnClickListener(shareFacebookListener);
				//add pinterest share listener
				top_btn_share_pinterest.setOnClickListener(sharePinterestListener);
			}
			
		} 
    }
    
    /**
     * Each share item reads from gso and then records its channel through trackShareOmnitureInfo.
     */
    private View.OnClickListener shareEmaiListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			app.shareWithEmail(ActivityDetails.this, "", 
			gso.getEmailSubject(), gso.getFacebookName(),gso.getEmailBody(),gso.getAttachPath());
			trackShareOmnitureInfo("Send Email");
		}
	};
	// Send Text OnClick Listener
	private View.OnClickListener shareTextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			app.shareWithSms(ActivityDetails.this, "",gso.getSmsBody());
			trackShareOmnitureInfo("Send Text");
		}
	};
	// Twitter share OnClick Listener
	private View.OnClickListener shareTwitterListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			app.shareWithTwitter(ActivityDetails.this, gso.getTwitterStatus());
			trackShareOmnitureInfo("Twitter");
		}
	};
	// Facebook share OnClick Listener
	private View.OnClickListener shareFacebookListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				shareWithFacebook(gso.getFacebookName(), gso.getFacebookLink(), gso.getFacebookDescription(), gso.getFacebookPicture(), gso.getFacebookStatus());
				trackShareOmnitureInfo("Facebook");
		}
	};
	// Pinterest share OnClick Listener
	private View.OnClickListener sharePinterestListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Title and code come from the launch extras; the image is the first full-size image
			// or the placeholder, chosen the same way as for gso.
			String title = getEmailTitle();
			String code = getEmailResortCode();
			String imgUrl = "http://resorts.example/images/not_available.jpg";
			if(resortDetails.getFullSizeImages() != null && resortDetails.getFullSizeImages().size() > 0) {
				imgUrl = resortDetails.getFullSizeImages().get(0).getImageUrl();
			}
			
			app.shareWithPintrest(ActivityDetails.this, title, imgUrl,gso.getPintrestMessage(), code);
			
			trackShareOmnitureInfo("Pinterest");
		}
	};
	
	
    /**
     * The progress dialog is always dismissed first and shown again only while the reported count
     * is above zero.
     */
    @Override
    public void onProgressUpdate(Integer numComplete) {
        dismissProgress();
        if (numComplete > 0) {
            showProgress();
        }
    }

	/**
	 * Set in onCreate from the launch extras and read by the Pinterest share.
	 */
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
}
