/*
 * Shows the units a resort has free for a searched date range and runs the hold, renewal and
 * checkout flow for the unit a member picks. onCreate merges saved state with the intent extras
 * into one bundle. initViewData then fills the header and its pinned copy, the image pager with
 * dots, the amenity grids, the unit list and the map fragment, and starts the resort-info request,
 * whose reply chains the member-rating request. holdUnit sends a hold; its reply either goes
 * straight to startCheckout or, when needsRenewal shows a renewal dialog, waits for onRenew to
 * continue. The checkout reply starts the shared hold countdown and opens ActivityBook; every
 * request goes through the single mTask field, and holdUnit, releaseUnit and startCheckout cancel
 * the pending one first.
 */
package com.belsanor.getaways;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.adobe.adms.TrackingHelper;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.common.CheckoutFee;
import com.valvira.integration.rest.dto.common.CheckoutTax;
import com.valvira.integration.rest.dto.common.Getaway;
import com.valvira.integration.rest.dto.common.Hold;
import com.valvira.integration.rest.dto.common.Inventory;
import com.valvira.integration.rest.dto.common.Membership;
import com.valvira.integration.rest.dto.common.Product;
import com.valvira.integration.rest.dto.common.ProductToRenew;
import com.valvira.integration.rest.dto.getaway.CommonGetRequestTO;
import com.valvira.integration.rest.dto.getaway.CompleteCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.HoldUnitRequestTO;
import com.valvira.integration.rest.dto.getaway.HoldUnitResponseTO;
import com.valvira.integration.rest.dto.getaway.ReleaseUnitRequestTO;
import com.valvira.integration.rest.dto.getaway.ResortData;
import com.valvira.integration.rest.dto.getaway.SearchInventoryRequestTO;
import com.valvira.integration.rest.dto.getaway.StartCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.StartCheckoutResponseTO;
import com.valvira.integration.rest.dto.getaway.Unit;
import com.valvira.integration.rest.dto.getaway.UnitAvailableProfile;
import com.valvira.integration.rest.dto.getaway.UnitsMemberRatingResponseTo;
import com.valvira.integration.rest.dto.getaway.UnitsResortInformationResponseTO;
import com.belsanor.adapter.AdapterUnitsAvailableViewpagerTop;
import com.belsanor.adapter.AmenitiesDetailAdapter;
import com.belsanor.adapter.MemberRationAdapter;
import com.belsanor.adapter.RenewDialogFragment;
import com.belsanor.adapter.UnitsAvailableTabListAdapter;
import com.belsanor.android.ActivityFacebookShare;
import com.belsanor.android.R;
import com.belsanor.android.dao.Amentity;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.provider.ResortDatebase;
import com.belsanor.android.util.Constants;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.android.util.SharedPreferencesUtils;
import com.belsanor.android.util.StringUtils;
import com.belsanor.map.ActivityDetailsGoogleMap;
import com.belsanor.map.FragmentDetailsGoogleMap;
import com.belsanor.view.GridViewForScrollView;
import com.belsanor.view.ListViewForScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for one resort's available units; it also receives the results of its own service calls
 * through onRequestComplete.
 */
@SuppressLint("ClickableViewAccessibility")
public class ActivityUnitAvailable extends ActivityFacebookShare implements
		OnClickListener {
	private static final String TAG = ActivityUnitAvailable.class
			.getSimpleName();
	/**
	 * Cache key of a placeholder Unit put into mShowUnits to mark where units outside the searched
	 * sizes begin.
	 */
	private static final String TITLEKEY = "other_view";

	/**
	 * Share menu popup; the share button shows it when closed and dismisses it when open, building
	 * a fresh view each time it opens.
	 */
	private PopupWindow m_popupWindow;

	// Top
	public ImageView imgTop;
	/**
	 * Placeholder image shown instead of the pager and dots when the resort details have no
	 * full-size images.
	 */
	public ImageView imgTopNull;

	private ImageButton ibtnNext;

	private TextView top_btn_share_email;
	private TextView top_btn_share_text;
	private TextView top_btn_share_facebook;
	private TextView top_btn_share_twitter;
	private TextView top_btn_share_pinterest;

	/**
	 * Each view whose name ends in Pin mirrors its unpinned counterpart inside the pinned header
	 * rlUnitResortInfoPin and is always set to the same value.
	 */
	private TextView tvIcon;
	private TextView tvIconPin;
	private TextView tvLocation;
	private TextView tvLocationPin;
	private TextView tvDates;

	private ImageView ivFavorite;
	private ImageView ivFavoritePin;

	private TextView tvResortName;
	private TextView tvResortNamePin;
	private TextView tvResortPhone;
	private TextView tvPhoneNumberPin;

	private ImageView ivIconType;
	private ImageView ivIconTypePin;

	private ImageView ivIconAllInclusive;
	private ImageView ivIconAllInclusivePin;

	private ImageView ivIconGolf;
	private ImageView ivIconGolfPin;
	// -------------Detail
	private ListViewForScrollView mListView;
	private TextView tvUnitsCheckInDays;
	private TextView tvUnitsNeareastAirport;
	private ImageView ivExpandResortInfo;
	private ImageView ivExpandAmenities;
	private ImageView ivExpandMemberInfo;

	private View llResortInfoDetails;
	private View rlExpandMemberRating;
	private View rlExpandAmenities;

	private GridViewForScrollView gridViewMemberRating;
	private TextView tvUnitsMemberResortDesciption;

	private GridViewForScrollView gridViewOnsite;
	private GridViewForScrollView gridViewNearby;
	private GridViewForScrollView gridViewOther;

	private TextView tvUnitsAmenitiesOnsiteTitle;
	private TextView tvUnitsAmenitiesNearbyTitle;
	private TextView tvUnitsAmenitiesOtherTitle;

	private TextView tvUnitTravelDemand;

	private ScrollView mScrollUnitAvailable;
	/**
	 * Screen coordinates filled by getLocationOnScreen for the normal header and the pinned
	 * header; index 1 holds the y value that the scroll handler compares.
	 */
	int location[] = new int[2];
	int location2[] = new int[2];

	/**
	 * The inventory from the intent; its units feed mUnits and it is the only entry added to
	 * mInventories.
	 */
	private Inventory mInventory;
	private List<Unit> mUnits;
	/**
	 * List handed to the unit adapter: units whose size was searched, then the TITLEKEY marker,
	 * then the rest.
	 */
	private List<Unit> mShowUnits;
	// To distinguish which are in preference and which are not
	private List<Unit> mTempUnits;
	private ResortData mResort;
	private Calendar mCheckInDate;
	private Calendar mCheckOutDate;
	/**
	 * Search that led here; its unit sizes decide which units come first in mShowUnits.
	 */
	private SearchInventoryRequestTO searchRequest;
	private boolean isFromNotification;
	/**
	 * Alert id from the extras; startCheckout forwards it only when it is numeric.
	 */
	private String alertId;
	/**
	 * Renewal products sent on to ActivityBook; needsRenewal clears it and adds the forced core
	 * product, and onRenew adds the optional one.
	 */
	private List<ProductToRenew> mRenewedProducts = new ArrayList<ProductToRenew>();
	/**
	 * Membership sent with every start-checkout request; getProduct results for renewals are
	 * appended to its product list.
	 */
	private Membership membership = new Membership();
	private Unit mUnit;
	/**
	 * Non-core product that lapses by checkout; it is added to the order only when the member
	 * presses the positive renewal button.
	 */
	private ProductToRenew mOptionalProduct;
	/**
	 * Set by the hold reply and cleared by the release reply; startCheckout, releaseUnit and
	 * needsRenewal read it, so they need a completed hold first.
	 */
	private HoldUnitResponseTO mHoldUnitResponseTO;
	private UnitsResortInformationResponseTO resortInformationResponseTO;
	private UnitsMemberRatingResponseTo memberRatingResponseTo;
	/**
	 * Getaway built from the held unit's cache key and hold; it is passed to startCheckout
	 * directly or later through onRenew.
	 */
	private Getaway mGetaway;
	/**
	 * Saved state merged with the intent extras; it is also given to the map fragment and the full
	 * map screen.
	 */
	private Bundle bundle;
	private ResortDetails mResortDetails;

	private TextView tvResortNameDetailFul;

	private String mStrDetail;

	/**
	 * Set once the member taps the description, which stops it being cut back to three lines.
	 */
	private boolean isDetailExpand = false;

	private List<String> mListOnsite = new ArrayList<String>();
	private List<String> mListNearby = new ArrayList<String>();
	private List<String> mListOther = new ArrayList<String>();

	/**
	 * True when there are no full-size images, so the pager stays hidden and no page listener is
	 * attached.
	 */
	private boolean isTopImageSizeNull = false;

	/**
	 * One dot per image; the dot for the current page is blue and all others are white.
	 */
	private ImageView[] indicator_imgs;
	private LinearLayout indicator;
	List<View> mList;
	private AdapterUnitsAvailableViewpagerTop mAdapter;
	private LayoutInflater mInflater;
	/**
	 * Number of resort images; page positions are reduced modulo this value to find the image.
	 */
	private int mImageViewSize;
	private View item;

	ViewPager mUnitViewPager;
	private ShareActionProvider mShareActionProvider;
	// ----------------
	private GetawayShareObject gso;

	/**
	 * Holds only the inventory added in onCreate.
	 */
	private List<Inventory> mInventories = new ArrayList<Inventory>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_unit_available);

		setTitleBar(null, R.drawable.ic_title_prev,
				R.string.display_units_title, null, R.drawable.ic_action_share);

		// Without a membership, go back to the dashboard
		if (app.getMembership() == null) {
			Intent intent = new Intent(this, ActivityDashboard.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			bundle = new Bundle();

			// Saved state is copied in first and the intent extras after it, so for a key present
			// in both, the extras value wins.
			if (savedInstanceState != null) {
				bundle.putAll(savedInstanceState);
			}
			bundle.putAll(getIntent().getExtras());

			mInventory = (Inventory) bundle.getSerializable("inventory");
			mResort = (ResortData) bundle.getSerializable("resortData");
			mCheckInDate = (Calendar) bundle.getSerializable("checkInDate");
			mCheckOutDate = (Calendar) bundle.getSerializable("checkOutDate");
			mResortDetails = (ResortDetails) bundle
					.getSerializable("mResortDetails");
			isFromNotification = bundle.getBoolean("isFromNotification", false);
			alertId = bundle.getString("alertId");
			searchRequest = (SearchInventoryRequestTO) bundle
					.getSerializable("searchRequest");
			// initViewData reads the fields set above, so it must run only after they are loaded.
			mInventories.add(mInventory);
			initViewData();
		}
	}

	/**
	 * Builds the whole screen from the loaded fields, then sends the resort-info request as its
	 * last step so the reply finds every view already bound.
	 */
	private void initViewData() {

		// Share content
		String attUrl = "http://images.example/images/not_available.jpg";
		if (mResort.getFullsizeImage().getUrl() != null
				&& !"".equals(mResort.getFullsizeImage().getUrl())) {

			attUrl = mResort.getFullsizeImage().getUrl();

		} else if (mResortDetails != null
				&& mResortDetails.getFullSizeImages().size() > 0) {
			attUrl = mResortDetails.getFullSizeImages().get(0).getImageUrl()
					.toString();
		}
		String resortDescription = "";
		if (mResortDetails != null) {
			resortDescription = mResortDetails.getDescription();
		}
		// Share data is built once here and read by every share listener below.
		gso = new GetawayShareObject(this, mResort.getName(),
				"http://share.example/resort/" + mResort.getCode(),
				app.getDisplayAddress(mResortDetails), attUrl,
				resortDescription, mResort.getCode(),
				GetawayShareObject.Mode.PRECONFIRMATION);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mUnits = mInventory.getUnits();
		mListView = (ListViewForScrollView) findViewById(R.id.listView_units_available);
		mScrollUnitAvailable = (ScrollView) findViewById(R.id.scrollUnitAvailable);
		rlUnitResortInfoPin = findViewById(R.id.rlUnitResortInfoPin);
		setTitle("Units Available");

		ibtnNext = (ImageButton) findViewById(R.id.ibtn_next);
		ibtnNext.setOnClickListener(new ShareClickLisnter());

		rlUnitResortInfo = findViewById(R.id.rlUnitResortInfo);
		tvResortName = (TextView) findViewById(R.id.tvResortName);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvDates = (TextView) findViewById(R.id.tvDates);
		ivFavorite = (ImageView) findViewById(R.id.ivFavorite);
		tvIcon = (TextView) findViewById(R.id.tvIcon);
		ivIconType = (ImageView) findViewById(R.id.icon_type);
		ivIconAllInclusive = (ImageView) findViewById(R.id.ivIconAllInclusive);
		ivIconGolf = (ImageView) findViewById(R.id.ivIconGolf);
		findViewById(R.id.goTogetaway).setVisibility(View.GONE);

		mUnitViewPager = (ViewPager) findViewById(R.id.unitViewPager);
		imgTopNull = (ImageView) findViewById(R.id.imgTopNull);
		indicator = (LinearLayout) findViewById(R.id.indicator);

		// With no images, the pager and dots are hidden and the placeholder image is loaded
		// instead.
		if (mResortDetails.getFullSizeImages() == null
				|| mResortDetails.getFullSizeImages().size() <= 0) {
			isTopImageSizeNull = true;
			mUnitViewPager.setVisibility(View.GONE);
			indicator.setVisibility(View.GONE);
			imgTopNull.setVisibility(View.VISIBLE);
			String strNotAvailableUrl = "http://images.example/images/not_available.jpg";
			ImageLoader.getInstance().displayImage(strNotAvailableUrl,
					imgTopNull);
		} else {
			mImageViewSize = mResortDetails.getFullSizeImages().size();
			isTopImageSizeNull = false;
			mList = new ArrayList<View>();
			mInflater = LayoutInflater.from(this);
			// One page view is inflated per image; the adapter shows them over many virtual
			// positions, which onPageSelected maps back with position % mImageViewSize.
			for (int i = 0; i < mImageViewSize; i++) {
				item = mInflater.inflate(
						R.layout.getaway_unit_book_topviewpager, null);
				mList.add(item);
			}
			// The dot array must exist before initDot fills it, and mList must be full before
			// initTopAdapter hands it to the adapter.
			indicator_imgs = new ImageView[mImageViewSize];
			initDot();
			initTopAdapter();
		}

		// ----------------------suspendpin
		tvResortNamePin = (TextView) findViewById(R.id.tvResortNamePin);
		ivFavoritePin = (ImageView) findViewById(R.id.ivFavoritePin);
		tvLocationPin = (TextView) findViewById(R.id.tvLocationPin);
		tvPhoneNumberPin = (TextView) findViewById(R.id.tvPhoneNumberPin);
		ivIconTypePin = (ImageView) findViewById(R.id.icon_type_pin);
		tvIconPin = (TextView) findViewById(R.id.tvIconPin);
		ivIconGolfPin = (ImageView) findViewById(R.id.ivIconGolfPin);
		ivIconAllInclusivePin = (ImageView) findViewById(R.id.ivIconAllInclusivePin);
		findViewById(R.id.goTogetawayPin).setVisibility(View.GONE);

		ivFavorite.setOnClickListener(new OnClickIconFavoriteListener());
		ivFavoritePin.setOnClickListener(new OnClickIconFavoriteListener());

		tvResortName.setText(mResort.getName());
		tvResortNamePin.setText(mResort.getName());

		// The favorite icon starts orange only when the resort is already a favorite; otherwise
		// the layout's default image stays.
		if (this.app.isFavorite(mResortDetails)) {
			ivFavorite.setImageResource(R.drawable.icon_favorite_orange);
			ivFavoritePin.setImageResource(R.drawable.icon_favorite_orange);
		}
		if (mResort.getAllInclusive()) {
			ivIconAllInclusive.setVisibility(View.VISIBLE);
			ivIconAllInclusivePin.setVisibility(View.VISIBLE);
		} else {
			ivIconAllInclusive.setVisibility(View.GONE);
			ivIconAllInclusivePin.setVisibility(View.GONE);
		}
		if (mResort.getGolf()) {
			ivIconGolf.setVisibility(View.VISIBLE);
			ivIconGolfPin.setVisibility(View.VISIBLE);
		} else {
			ivIconGolf.setVisibility(View.GONE);
			ivIconGolfPin.setVisibility(View.GONE);
		}
		// A tier with no known TierType hides both tier icons instead of showing a wrong one.
		if (TierType.getTierTypeByKey(mResort.getTier()) != null) {
			ivIconType.setImageResource(TierType.getTierTypeByKey(
					mResort.getTier()).getImgsrc());
			ivIconTypePin.setImageResource(TierType.getTierTypeByKey(
					mResort.getTier()).getImgsrc());
		} else {
			ivIconType.setVisibility(View.GONE);
			ivIconTypePin.setVisibility(View.GONE);
		}
		tvIcon.setText(mResort.getCode());
		tvIconPin.setText(mResort.getCode());

		mShowUnits = new ArrayList<Unit>();
		mTempUnits = new ArrayList<Unit>();
		// Example: searched sizes {A, C} and units A, B, C give mShowUnits = A, C, marker, B.
		for (Unit unit : mUnits) {
			if (this.searchRequest.getUnitSizes().contains(unit.getUnitSize())) {
				mShowUnits.add(unit);
			} else {
				mTempUnits.add(unit);
			}
		}
		// The marker is added only when at least one unit falls outside the searched sizes, so a
		// list of matching units alone has no divider.
		if (mTempUnits.size() != 0) {
			Unit tUnit = new Unit();
			tUnit.setCacheKey(TITLEKEY);
			mShowUnits.add(tUnit);

			mShowUnits.addAll(mTempUnits);
		}

		tvResortNameDetailFul = (TextView) findViewById(R.id.tvResortDetailsFullNew);
		tvResortPhone = (TextView) findViewById(R.id.tvPhoneNumber);
		if (mResortDetails != null) {
			tvLocation.setText(((BaseApplication) this.getApplication())
					.getDisplayAddress(mResortDetails));
			tvLocationPin.setText(((BaseApplication) this.getApplication())
					.getDisplayAddress(mResortDetails));
			tvResortPhone.setText(mResortDetails.getPhone());
			tvPhoneNumberPin.setText(mResortDetails.getPhone());
		} else {
			tvLocation.setText("");
			tvLocationPin.setText("");
			tvResortPhone.setText("");
			tvPhoneNumberPin.setText("");
		}
		// Linkify runs after setText because it scans the text that is currently set; a later
		// setText would drop the links.
		Linkify.addLinks(tvResortPhone, Linkify.PHONE_NUMBERS);
		Linkify.addLinks(tvPhoneNumberPin, Linkify.PHONE_NUMBERS);

		tvDates.setText(this.app.getDisplayDate(mCheckInDate, mCheckOutDate));

		llResortInfoDetails = findViewById(R.id.llResortInfoDetails);
		tvUnitsNeareastAirport = (TextView) findViewById(R.id.tvUnitsNeareastAirport);
		tvUnitsCheckInDays = (TextView) findViewById(R.id.tvUnitsCheckInDays);
		ivExpandResortInfo = (ImageView) findViewById(R.id.ivExpand_resort_info);

		rlExpandAmenities = findViewById(R.id.rlExpandAmenities);
		ivExpandAmenities = (ImageView) findViewById(R.id.ivExpand_amenities);
		ivExpandMemberInfo = (ImageView) findViewById(R.id.ivExpand_member_info);

		rlExpandMemberRating = findViewById(R.id.rlExpandMemberRating);
		gridViewMemberRating = (GridViewForScrollView) findViewById(R.id.gridViewMemberRating);
		tvUnitsMemberResortDesciption = (TextView) findViewById(R.id.tvUnitsMemberResortDesciption);

		tvUnitTravelDemand = (TextView) findViewById(R.id.tvUnitTravelDemand);
		tvUnitTravelDemand.setOnClickListener(onTravelIndexListener);

		gridViewOnsite = (GridViewForScrollView) findViewById(R.id.gridViewOnsite);
		gridViewNearby = (GridViewForScrollView) findViewById(R.id.gridViewNearby);
		gridViewOther = (GridViewForScrollView) findViewById(R.id.gridViewOther);
		tvUnitsAmenitiesOnsiteTitle = (TextView) findViewById(R.id.tvUnitsAmenitiesOnsiteTitle);
		tvUnitsAmenitiesNearbyTitle = (TextView) findViewById(R.id.tvUnitsAmenitiesNearbyTitle);
		tvUnitsAmenitiesOtherTitle = (TextView) findViewById(R.id.tvUnitsAmenitiesOtherTitle);
		// The detail text is just the resort description, and it stays empty when there are no
		// resort details.
		StringBuilder sb = new StringBuilder();

		if (mResortDetails != null) {
			sb.append(mResortDetails.getDescription());
			// Onsite is checked before nearby, so an amenity marked as both counts only as onsite;
			// Boolean.parseBoolean treats null and anything other than "true", in any case, as
			// false, which sends such amenities to Other.
			for (Amentity amenity : mResortDetails.getAmentities()) {
				if (Boolean.parseBoolean(amenity.getOnsite())) {
					mListOnsite.add(amenity.getName());
				} else if (Boolean.parseBoolean(amenity.getNearby())) {
					mListNearby.add(amenity.getName());
				} else {
					mListOther.add(amenity.getName());
				}
			}
		}
		// Must run after the loop above, because it only shows the grids whose lists now have
		// entries.
		initAmenitiesExpand();
		mStrDetail = sb.toString();
		initDetailView();
		UnitsAvailableTabListAdapter adapter = new UnitsAvailableTabListAdapter(
				this, mShowUnits);
		mListView.setAdapter(adapter);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		// zoomSmall stays in the shared bundle, so the full map screen opened from onClick also
		// receives it.
		bundle.putBoolean("zoomSmall", true);
		FragmentDetailsGoogleMap rightFragment = FragmentDetailsGoogleMap.newInstance(bundle);
		transaction.add(R.id.flUnitsMap, rightFragment);
		transaction.commit();

		// Shows the pinned header once the normal header has scrolled up to it, and keeps checking
		// after the finger lifts so that flings are tracked too.
		mScrollUnitAvailable.setOnTouchListener(new OnTouchListener() {
			// Scroll position at the last check; polling stops once two checks in a row see the
			// same value.
			private int lastY = 0;
			private int touchEventId = -9983761;

			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					// Each check that finds the scroll position changed schedules another check 18
					// ms later and re-tests the headers, so tracking lasts as long as the view
					// keeps moving.
					if (msg.what == touchEventId) {
						if (lastY != mScrollUnitAvailable.getScrollY()) {
							// still scrolling
							handler.sendMessageDelayed(handler.obtainMessage(
									touchEventId, mScrollUnitAvailable), 18);
							lastY = mScrollUnitAvailable.getScrollY();
							rlUnitResortInfo.getLocationOnScreen(location);
							rlUnitResortInfoPin.getLocationOnScreen(location2);
							// The pin shows when the normal header's top y is at or above the
							// pin's top y, meaning it has scrolled up to or past the pin's place.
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
				// Both move and up events start polling; a stop check that finds no change sends
				// nothing further.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 18);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 18);
				}
				// Returning false leaves the touch to the ScrollView, so scrolling itself still
				// works.
				return false;
			}

		});
		// The reply arrives in onRequestComplete under GETAWAY_UNIT_RESORT_INFO, which then asks
		// for member ratings.
		getResortInfo();
	}

	/**
	 * Each category's title and grid are made visible, with an adapter, only when its list has
	 * entries; empty categories keep their layout visibility.
	 */
	private void initAmenitiesExpand() {
		if (mListOnsite.size() > 0) {
			tvUnitsAmenitiesOnsiteTitle.setVisibility(View.VISIBLE);
			gridViewOnsite.setVisibility(View.VISIBLE);
			gridViewOnsite.setAdapter(new AmenitiesDetailAdapter(this,
					mListOnsite));
		}

		if (mListNearby.size() > 0) {
			tvUnitsAmenitiesNearbyTitle.setVisibility(View.VISIBLE);
			gridViewNearby.setVisibility(View.VISIBLE);
			gridViewNearby.setAdapter(new AmenitiesDetailAdapter(this,
					mListNearby));
		}

		if (mListOther.size() > 0) {
			gridViewOther.setVisibility(View.VISIBLE);
			tvUnitsAmenitiesOtherTitle.setVisibility(View.VISIBLE);
			gridViewOther.setAdapter(new AmenitiesDetailAdapter(this, mListOther));
		}
	}

	/**
	 * Sets the full text and, unless the member has already expanded it, registers the layout
	 * listener that cuts it to three lines.
	 */
	private void initDetailView() {
		tvResortNameDetailFul.setText(mStrDetail);
		if (!isDetailExpand)
			initDetailObserver();
		tvResortNameDetailFul.setOnClickListener(new OnClickTextListener());
	}

	private void initDetailObserver() {
		observer = tvResortNameDetailFul.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(myObserver);
	}

	/**
	 * The ViewTreeObserver is fetched again because an earlier one may no longer be alive, and
	 * removal must happen on the current one.
	 */
	private void disableObserver() {
		observer = tvResortNameDetailFul.getViewTreeObserver();
		observer.removeGlobalOnLayoutListener(myObserver);
	}

	/**
	 * Tapping the description removes the truncating listener before putting back the full text,
	 * so the next layout pass leaves it whole.
	 */
	class OnClickTextListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			disableObserver();
			tvResortNameDetailFul.setText(mStrDetail);
			isDetailExpand = true;
		}
	}

	private ViewTreeObserver observer;
	/**
	 * On each layout pass, text longer than three lines is cut at the end of line three minus 7
	 * characters and "...more" (7 characters) is appended in blue; for example, if line three ends
	 * at offset 180, the text becomes characters 0–172 plus "...more", colored from 173 to 180.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener myObserver = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			if (tvResortNameDetailFul.getLineCount() > 3) {
				String text;
				SpannableStringBuilder style;
				int lineEndIndex = tvResortNameDetailFul.getLayout()
						.getLineEnd(2);

				text = (String) mStrDetail.subSequence(0, lineEndIndex - 7)
						+ "...more";

				style = new SpannableStringBuilder(text);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.text_blue)), lineEndIndex - 7, lineEndIndex,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				// The listener stays registered, so it also runs after the layout that this
				// setText triggers.
				tvResortNameDetailFul.setText(style);
			}
		}

	};

	@SuppressLint("NewApi")
	private void initDot() {
		ViewGroup v = (ViewGroup) findViewById(R.id.indicator);
		for (int i = 0; i < mImageViewSize; i++) {
			indicator_imgs[i] = (ImageView) mInflater.inflate(
					R.layout.iv_indicater, v, false);

			if (i == 0) {
				indicator_imgs[i].setImageResource(R.drawable.dot_blue);
			} else {
				indicator_imgs[i].setImageResource(R.drawable.dot_white);
			}
			v.addView(indicator_imgs[i]);
		}

	}

	/**
	 * The normal resort header and its pinned copy, whose screen y values the scroll handler
	 * compares.
	 */
	private View rlUnitResortInfo;
	private View rlUnitResortInfoPin;

	/**
	 * Each expandable section toggles between GONE and VISIBLE and swaps its arrow icon; the
	 * header row and its arrow share a case, so tapping either one toggles the section.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flUnitsMapClick:
			// The map screen gets the whole shared bundle plus its title.
			if (bundle != null) {
				bundle.putString("mapTitle", getResources().getString(R.string.display_units_map));
				Intent intent = new Intent(this, ActivityDetailsGoogleMap.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.rlAmenities:
		case R.id.ivExpand_amenities:
			if (rlExpandAmenities.getVisibility() == View.GONE) {
				rlExpandAmenities.setVisibility(View.VISIBLE);
				ivExpandAmenities.setImageResource(R.drawable.icon_collapse);
			} else {
				rlExpandAmenities.setVisibility(View.GONE);
				ivExpandAmenities.setImageResource(R.drawable.icon_expand);
			}
			break;
		case R.id.rlMemberRating:
		case R.id.ivExpand_member_info:
			if (rlExpandMemberRating.getVisibility() == View.GONE) {
				rlExpandMemberRating.setVisibility(View.VISIBLE);
				ivExpandMemberInfo.setImageResource(R.drawable.icon_collapse);
			} else {
				rlExpandMemberRating.setVisibility(View.GONE);
				ivExpandMemberInfo.setImageResource(R.drawable.icon_expand);
			}
			break;
		case R.id.rlResortInfo:
		case R.id.ivExpand_resort_info:
			if (llResortInfoDetails.getVisibility() == View.GONE) {
				llResortInfoDetails.setVisibility(View.VISIBLE);
				ivExpandResortInfo.setImageResource(R.drawable.icon_collapse);
			} else {
				llResortInfoDetails.setVisibility(View.GONE);
				ivExpandResortInfo.setImageResource(R.drawable.icon_expand);
			}
			break;
		case R.id.ibtn_prev:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the card-selection flags kept in shared preferences whenever this screen comes
		// back to the front.
		SharedPreferencesUtils.setParam("addNewCard", this,
				"boolean", false);
		SharedPreferencesUtils.setParam("haveSelectCard", this,
				"boolean", false);

		// Show an error if the hold was released automatically
		if (Boolean.TRUE.equals(Constants.holdUnitTimeoutCountDownTimer.isReleased())
				&& Boolean.TRUE.equals(Constants.holdUnitTimeoutCountDownTimer.isAutoReleased())) {
			Constants.holdUnitTimeoutCountDownTimer.setReleased(false);
			showError(getResources().getString(R.string.hold_time_out),
					"TIMEOUT OR CANCELLED");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keys must match those read in onCreate, or a restored screen loses that value.
		super.onSaveInstanceState(outState);
		outState.putSerializable("inventory", mInventory);
		outState.putSerializable("resortData", mResort);
		outState.putSerializable("checkInDate", mCheckInDate);
		outState.putSerializable("checkOutDate", mCheckOutDate);
		outState.putSerializable("mResortDetails", mResortDetails);
		outState.putBoolean("isFromNotification", isFromNotification);
		outState.putString("alertId", alertId);
		outState.putSerializable("searchRequest", searchRequest);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Sends a share analytics event tagged with the share channel and the resort code.
	 */
	protected void trackShareOmnitureInfo(String sharType) {
		Map<String, String> mValue = new HashMap<String, String>();
		mValue.put("eVar41", "Getaway");
		mValue.put("eVar60", sharType);
		mValue.put("eVar64", mResort.getCode());

		OmnitureUtils.addPostLoginOmnitureVar(mValue, this);
		TrackingHelper.trackCustomEvents("event24",
				mValue, this);

	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setShareIntent(Intent shareIntent) {
		Log.d(TAG, "setShareIntent");
		// The provider is used only on API 14 and above and only once it has been assigned;
		// otherwise the intent is ignored.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (mShareActionProvider != null)
				mShareActionProvider.setShareIntent(shareIntent);
		}
	}

	/**
	 * Cancels any pending request, then asks for resort information by member number and resort
	 * code; the callback id routes the reply to initResortInfo.
	 */
	private void getResortInfo() {
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
		UnitAvailableProfile profile = new UnitAvailableProfile();
		profile.setResortCode(mResort.getCode());
		profile.setMemberId(app.getMembership().getMemberNumber());

		mTask = new GetawayManagerServiceTask(this);
		CommonGetRequestTO requestTO = app.getDefaultCommonGetRequestTO();
		ContentValues values = new ContentValues();
		values.put("memberId", profile.getMemberId());
		values.put("resortCode", profile.getResortCode());
		requestTO.setParameters(values);
		requestTO.setCallbackId(CallbackId.GETAWAY_UNIT_RESORT_INFO);
		((GetawayManagerServiceTask) mTask).execute(requestTO);
	}

	/**
	 * Same request shape as getResortInfo, but with the member-rating callback id; it is called
	 * only from the resort-info reply, so the two requests never overlap in mTask.
	 */
	private void getMemberRatingInfo() {
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
		UnitAvailableProfile profile = new UnitAvailableProfile();
		profile.setResortCode(mResort.getCode());
		profile.setMemberId(app.getMembership().getMemberNumber());

		mTask = new GetawayManagerServiceTask(this);
		CommonGetRequestTO requestTO = app.getDefaultCommonGetRequestTO();
		ContentValues values = new ContentValues();
		values.put("memberId", profile.getMemberId());
		values.put("resortCode", profile.getResortCode());
		requestTO.setParameters(values);
		requestTO.setCallbackId(CallbackId.GETAWAY_UNIT_MEMBER_RATING);
		((GetawayManagerServiceTask) mTask).execute(requestTO);
	}

	/**
	 * Remembers the unit because the hold reply needs its cache key to build mGetaway.
	 */
	public void holdUnit(Unit unit) {
		mUnit = unit;
		if (mTask != null) {
			mTask.cancel(true);
		}
		mTask = new GetawayManagerServiceTask(this);
		HoldUnitRequestTO request = app.getDefaultHoldUnitRequest();
		request.setCacheKey(unit.getCacheKey());
		request.setCallbackId(CallbackId.GETAWAY_HOLD);
		((GetawayManagerServiceTask) mTask).execute(request);
	}

	/**
	 * Releases the hold from the last hold reply, so it needs a successful hold first.
	 */
	public void releaseUnit() {
		if (mTask != null) {
			mTask.cancel(true);
		}

		mTask = new GetawayManagerServiceTask(this);
		ReleaseUnitRequestTO request = app.getDefaultReleaseUnitRequest();
		request.setHold(mHoldUnitResponseTO.getHold());
		request.setCallbackId(CallbackId.GETAWAY_RELEASE);
		((GetawayManagerServiceTask) mTask).execute(request);
	}

	/**
	 * The membership carries any renewal products added by needsRenewal or onRenew, and the
	 * currency comes from the hold reply.
	 */
	public void startCheckout(Getaway getaway) {
		if (mTask != null) {
			mTask.cancel(true);
		}
		mTask = new GetawayManagerServiceTask(this);
		StartCheckoutRequestTO request = app.getDefaultStartCheckoutRequest();
		request.setMembership(membership);
		request.setGetaway(getaway);
		request.setCurrencyCode(mHoldUnitResponseTO.getCurrencyCode());
		if (StringUtils.isNumeric(alertId))
			request.setAlertId(Integer.parseInt(alertId));
		request.setCallbackId(CallbackId.START_CHECKOUT);
		((GetawayManagerServiceTask) mTask).execute(request);
	}

	/**
	 * Only responses that the parent accepts are handled; the method always returns false.
	 */
	@Override
	public boolean onRequestComplete(AbstractResponseTO response) {
		if (super.onRequestComplete(response)) {
			switch (response.getCallbackId()) {
			case GETAWAY_HOLD:
				mGetaway = new Getaway();
				mHoldUnitResponseTO = (HoldUnitResponseTO) response;
				this.app.setCurrencySymbol(
						mHoldUnitResponseTO.getCurrencyCode(), null);

				mGetaway.setCacheKey(mUnit.getCacheKey());
				mGetaway.setHold(mHoldUnitResponseTO.getHold());

				// With nothing to renew, checkout starts at once; otherwise needsRenewal has shown
				// a dialog and onRenew resumes the flow.
				if (!needsRenewal(mHoldUnitResponseTO.getUnit()
						.getProductsToRenew())) {
					startCheckout(mGetaway);
				}
				break;
			case GETAWAY_RELEASE:
				mHoldUnitResponseTO = null;
				mGetaway = null;
				break;
			// Builds the complete-checkout request from the new process id and bundles everything
			// the booking screen needs.
			case START_CHECKOUT:
				CompleteCheckoutRequestTO checkout = app
						.getDefaultCompleteCheckoutRequest();
				checkout.setCheckoutProcessId(((StartCheckoutResponseTO) response)
						.getCheckoutProcessId());
				Intent i = new Intent(this, ActivityBook.class);
				Bundle b = new Bundle();
				b.putSerializable("resortData", mResort);
				b.putSerializable("checkInDate", mCheckInDate);
				b.putSerializable("checkOutDate", mCheckOutDate);
				b.putSerializable("mResortDetails", mResortDetails);
				b.putSerializable("mRenewedProducts",
						(Serializable) mRenewedProducts);
				b.putSerializable("CompleteCheckoutRequestTO", checkout);
				b.putSerializable("HoldUnitResponseTO", mHoldUnitResponseTO);
				b.putSerializable("StartCheckoutResponseTO",
						((StartCheckoutResponseTO) response));
				i.putExtras(b);
				Hold hold = mHoldUnitResponseTO.getHold();
				// The hold is stamped with the notification origin, and the shared countdown
				// starts before the booking screen opens, so a timeout can be noticed in onResume.
				hold.setIsFromNotification(isFromNotification);
				hold.setAlertId(alertId);
				Constants.holdUnitTimeoutCountDownTimer.startCountDown(this, mHoldUnitResponseTO.getHold());
				startActivity(i);
				break;
			// The resort-info reply chains the member-rating request, which makes the two calls
			// run one after the other.
			case GETAWAY_UNIT_RESORT_INFO:
				resortInformationResponseTO = (UnitsResortInformationResponseTO) response;
				initResortInfo(resortInformationResponseTO);
				getMemberRatingInfo();
				break;
			case GETAWAY_UNIT_MEMBER_RATING:
				memberRatingResponseTo = (UnitsMemberRatingResponseTo) response;
				setMemberRating(memberRatingResponseTo);
				break;

			default:
				Log.wtf(TAG,
						"Unhandled callback: "
								+ response.getCallbackId().toString());
			}
		}
		return false;
	}

	/**
	 * Check-in day views are always hidden, and only the airport line is filled; the (int) casts
	 * drop the fractions, so 12.7 miles and 20.4 km read "12 Miles/ 20 KM".
	 */
	private void initResortInfo(UnitsResortInformationResponseTO resortInfo) {
		findViewById(R.id.tvUnitsCheckInDaysTitle).setVisibility(View.GONE);
		tvUnitsCheckInDays.setVisibility(View.GONE);
		String mStrAirPortInfo = resortInfo.getClosestMajorAirport()
				+ "/"
				+ resortInfo.getNearestAirportCode()
				+ " "
				+ (int) resortInfo.getAirportDistanceinMiles()
				+ " Miles/ "
				+ (int) resortInfo
						.getAirportDistanceinKilometer()
				+ " KM";
		tvUnitsNeareastAirport.setText(mStrAirPortInfo);
	}

	/**
	 * The rating grid gets an adapter only when categories exist, but the description is always
	 * formatted with the response count.
	 */
	private void setMemberRating(UnitsMemberRatingResponseTo ratingResponse) {
		if (ratingResponse.getCatatory() != null) {
			if (ratingResponse.getCatatory().size() > 0) {
				MemberRationAdapter adapter = new MemberRationAdapter(this,
						ratingResponse.getCatatory());
				gridViewMemberRating.setAdapter(adapter);
			}
		}
		String format = getResources().getString(
				R.string.units_member_resort_description);
		String result = String.format(format,
				ratingResponse.getNumberOfResponses());
		tvUnitsMemberResortDesciption.setText(result);
	}

	/**
	 * Copies a renewal offer into a checkout Product with a single tax entry; Integer.parseInt
	 * throws NumberFormatException if terms is not numeric.
	 */
	private Product getProduct(ProductToRenew productToRenew) {
		Product product = new Product();
		product.setCode(productToRenew.getCode());
		product.setCoreProduct(productToRenew.isCore());
		product.setExpirationDate(productToRenew.getNewExpirationDate());
		product.setName(productToRenew.getName());

		CheckoutFee checkoutFee = new CheckoutFee();
		checkoutFee.setFee(productToRenew.getFee().getFeeAmount());
		CheckoutTax checkoutTax = new CheckoutTax();
		checkoutTax.setAmount(productToRenew.getFee().getTaxAmount());
		checkoutTax.setType(productToRenew.getFee().getFeeType());
		checkoutFee.setTax(new ArrayList<CheckoutTax>());
		checkoutFee.getTax().add(checkoutTax);
		product.setPrice(checkoutFee);
		product.setTerms(Integer.parseInt(productToRenew.getTerms()));
		product.setTransactionType(productToRenew.getTransactionType());
		return product;
	}

	/**
	 * Returns true when it has shown a renewal dialog, which defers checkout to onRenew, and false
	 * when checkout may go on at once; an empty list returns before anything is cleared.
	 */
	private boolean needsRenewal(List<ProductToRenew> productsToRenew) {
		if (productsToRenew.size() == 0) {
			return false;
		}

		mRenewedProducts.clear();
		boolean coreOK = true;
		boolean nonCoreOK;

		String nonCoreProductCode = null;
		ProductToRenew coreProductToRenew = null;
		ProductToRenew okCoreProductToRenew = null;
		ProductToRenew nonCoreProductToRenew = null;

		Map<String, String> mValue = new HashMap<String, String>();
		// An expiry at or before checkout counts as lapsing; a core product is a problem only when
		// it is also force-renew, while a non-core product only needs to lapse.
		for (final ProductToRenew p : productsToRenew) {
			if (p.isCore()) {
				if (p.isForceRenew()
						&& p.getCurrentExpirationDate().getTimeInMillis() <= mCheckOutDate
								.getTimeInMillis()) {
					// not OK, you must renew
					coreOK = false;
					coreProductToRenew = p;
				} else {
					coreOK = true;
					// keep track of a valid product
					okCoreProductToRenew = p;
				}
			} else {
				nonCoreProductCode = p.getCode();
				if (p.getCurrentExpirationDate().getTimeInMillis() <= mCheckOutDate
						.getTimeInMillis()) {
					nonCoreProductToRenew = p;
				}
			}
		}

		// A valid core product means no forced renewal is needed
		if (okCoreProductToRenew != null) {
			coreOK = true;
		}

		// The forced core product goes into the order at once, before the dialog, because that
		// dialog only lets the member continue.
		if (coreProductToRenew != null && coreOK == false) {
			membership.getProducts().add(getProduct(coreProductToRenew));
			mRenewedProducts.add(coreProductToRenew);
		}

		// If several non-core products lapse, the last one in the list is the one offered;
		// nonCoreProductCode holds the code of the last non-core product, lapsing or not.
		if (nonCoreProductToRenew == null) {
			nonCoreOK = true;
		} else {
			nonCoreOK = false;
			mOptionalProduct = nonCoreProductToRenew;
		}

		/********* Big if and decide what to do **************/
		String memberType = "";
		app.getMembership().getHighestProduct().getCode();

		// The member type label comes from the first core product's billing entity, with "CIG"
		// appended when that product's code is CIG; it is only used in analytics labels.
		for (Product product : app.getMembership().getProducts()) {
			if (!product.getCoreProduct())
				continue;

			memberType = setFristWordUp(product.getBillingEntity());
			if (product.getCode().equals("CIG"))
				memberType += "CIG";
			break;
		}

		// No dialog is needed when nothing must or may be renewed.
		if (coreOK && nonCoreOK) {
			return false;
		}

		String message;
		String title;
		String positive;
		String negative;

		// Core must renew and non-core is fine: the dialog has no positive button, only one that
		// continues with the forced renewal already added.
		if (coreOK == false && nonCoreOK == true) {
			title = getResources().getString(R.string.renew_dialog_title);

			message = String.format(
					getResources().getString(R.string.message_core_notok),
					app.getDisplayMembershipCode(coreProductToRenew.getCode()),
					this.app.setCurrencySymbol(
							mHoldUnitResponseTO.getCurrencyCode(), null)
							+ coreProductToRenew.getFee().getFeeAmount());
			negative = getResources().getString(R.string.renew_continue);
			showRenew(title, message, null, negative, false);

			mValue.put("eVar44", "Getaway Home");
			mValue.put("eVar37", "Getaway Sc2 "
					+ memberType);
			mValue.put("eVar41", "Getaway");
			mValue.put("eVar44", "Membership Renewal");
			OmnitureUtils.sendEveryPageOmnitureInfo("event20,event5", mValue,
					this);
			return true;

		} else if (coreOK == true && nonCoreOK == false) {

			title = getResources().getString(R.string.renew_discount_title);
			message = String
					.format(getResources().getString(
							R.string.message_noncore_notok), app
							.getDisplayMembershipCode(nonCoreProductToRenew
									.getCode()), this.app.setCurrencySymbol(
							mHoldUnitResponseTO.getCurrencyCode(), null)
							+ nonCoreProductToRenew.getFee().getFeeAmount());
			positive = getResources().getString(R.string.renew_now_btn);
			negative = getResources().getString(R.string.renew_cancel);
			showRenew(title, message, positive, negative, false);

			if (Membership.ProductCodeEnum.GLD.toString().equals(
					nonCoreProductCode)) {
				mValue.put("eVar44", "Getaway Home");
				mValue.put("eVar37", "Getaway Sc3a "
						+ memberType);
				mValue.put("eVar41", "Getaway");
				mValue.put("eVar44", "Membership Renewal");
				OmnitureUtils.sendEveryPageOmnitureInfo("event20,event5",
						mValue, this);
			} else {
				mValue.put("eVar44", "Getaway Home");
				mValue.put("eVar37", "Getaway Sc3b "
						+ memberType);
				mValue.put("eVar41", "Getaway");
				mValue.put("eVar44", "Membership Renewal");
				OmnitureUtils.sendEveryPageOmnitureInfo("event20,event5",
						mValue, this);
			}

			return true;
		} else if (coreOK == false && nonCoreOK == false) {

			title = getResources().getString(
					R.string.renew_membership_discount_title);
			message = String
					.format(getResources().getString(
							R.string.message_core_notok_noncore_notok),
							app.getDisplayMembershipCode(coreProductToRenew
									.getCode()), this.app.setCurrencySymbol(
									mHoldUnitResponseTO.getCurrencyCode(),
									null)
									+ coreProductToRenew.getFee()
											.getFeeAmount(), app
									.getDisplayMembershipCode(nonCoreProductToRenew
											.getCode()));

			positive = String.format(getResources().getString(
					R.string.renew_with_code_benefits), app
					.getDisplayMembershipCode(nonCoreProductToRenew.getCode()));
			negative = String.format(getResources().getString(
					R.string.renew_without_code_benefits), app
					.getDisplayMembershipCode(nonCoreProductToRenew.getCode()));
			showRenew(title, message, positive, negative, true);

			if (Membership.ProductCodeEnum.GLD.toString().equals(
					nonCoreProductCode)) {
				mValue.put("eVar44", "Getaway Home");
				mValue.put("eVar37", "Getaway Sc4a "
						+ memberType);
				mValue.put("eVar41", "Getaway");
				mValue.put("eVar44", "Membership Renewal");
				OmnitureUtils.sendEveryPageOmnitureInfo("event20,event5",
						mValue, this);
			} else {
				mValue.put("eVar44", "Getaway Home");
				mValue.put("eVar37", "Getaway Sc4b "
						+ memberType);
				mValue.put("eVar41", "Getaway");
				mValue.put("eVar44", "Membership Renewal");

				OmnitureUtils.sendEveryPageOmnitureInfo("event20,event5",
						mValue, this);
			}
			return true;
		}
		return false;
	}

	/**
	 * Maps four upper-case billing-entity codes to mixed case and returns any other value
	 * unchanged; a null argument throws NullPointerException.
	 */
	private String setFristWordUp(String src) {
		if (src.equals("CORP"))
			return src = "Corp";
		else if (src.equals("NONCORP"))
			return src = "NonCorp";
		else if (src.equals("NONCORPCIG"))
			return src = "NonCorpCIG";
		else if (src.equals("CORPCIG"))
			return src = "CorpCIG";

		return src;
	}

	private void showRenew(String title, String message, String positiveText,
			String neutralText, boolean isShowCancel) {
		RenewDialogFragment dialog = RenewDialogFragment.newInstance(title,
				message, positiveText, neutralText, isShowCancel);
		// Not cancelable, so the member must press a button, and the result comes back through
		// onRenew.
		dialog.setCancelable(false);
		dialog.show(getSupportFragmentManager(), "RenewDialogFragment");
	}

	/**
	 * The positive button adds the optional non-core product before checking out, and the neutral
	 * button checks out with only what needsRenewal added.
	 */
	public void onRenew(final View view) {
		switch (view.getId()) {
		// "Renew now" button
		case R.id.btnPostitive:
			membership.getProducts().add(getProduct(mOptionalProduct));
			mRenewedProducts.add(mOptionalProduct);
			startCheckout(mGetaway);
			break;
		// "Book now" button
		case R.id.btnNeutral:
			startCheckout(mGetaway);
			break;
		default:
			break;
		}
	}

	private void initTopAdapter() {
		if (mResortDetails != null) {
			mAdapter = new AdapterUnitsAvailableViewpagerTop(this, mList,
					mResortDetails, mResort);
		}

		// Both branches attach the adapter and start at mList.size() * 100 so the member can swipe
		// either way, but only this branch attaches the page listener that moves the dots and sets
		// the gallery click.
		if (mAdapter != null && !isTopImageSizeNull) {
			mUnitViewPager.setAdapter(mAdapter);
			mUnitViewPager
					.setOnPageChangeListener(new ViewpagerChangedListner());
			mUnitViewPager.setCurrentItem(mList.size() * 100);
			// Data is refreshed 50 ms later, after the pager has been laid out.
			mUnitViewPager.postDelayed(new Runnable() {
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			}, 50);
		} else {
			mUnitViewPager.setAdapter(mAdapter);
			mUnitViewPager.setCurrentItem(mList.size() * 100);
			mUnitViewPager.postDelayed(new Runnable() {
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			}, 50);
		}
	}

	/**
	 * Any progress update first hides the dialog, then shows it again only when the value is
	 * positive, so zero or less leaves it hidden.
	 */
	@Override
	public void onProgressUpdate(Integer progress) {
		dismissProgress();
		if (progress > 0) {
			showProgressWithoutDismission("");
		}
	}

	private class ViewpagerChangedListner implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Maps the virtual page to its image; for example, with 4 images, position 403 gives
			// image 3.
			final View view = mList.get(position % mImageViewSize);
			final int currentPosition = position % mImageViewSize;
			// The click listener is set when a page is selected, so it opens the gallery at the
			// index of that image.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ActivityUnitAvailable.this,
							ActivityGallery.class);
					intent.putExtra("position", currentPosition);
					if (mResortDetails != null) {
						intent.putExtra("list",
								(Serializable) mResortDetails
										.getFullSizeImages());
					}
					startActivity(intent);
				}
			});

			// All dots are reset to white before the current one turns blue, so exactly one dot is
			// highlighted.
			for (int i = 0; i < indicator_imgs.length; i++) {
				indicator_imgs[i].setImageResource(R.drawable.dot_white);
			}

			indicator_imgs[position % mImageViewSize]
					.setImageResource(R.drawable.dot_blue);
		}
	}

	/**
	 * Reads the favorite state from the database on every tap instead of from a cached flag, then
	 * flips both icons; only adding a favorite is tracked.
	 */
	private class OnClickIconFavoriteListener implements OnClickListener {

		final FragmentActivity activity = ActivityUnitAvailable.this;

		@Override
		public void onClick(View v) {

			ResortDatebase resortDB = new ResortDatebase(
					ActivityUnitAvailable.this);
			boolean tag = resortDB
					.findFavoriteByResortCode(mResort.getCode());
			if (!tag) {
				ivFavorite.setImageResource(R.drawable.icon_favorite_orange);
				ivFavoritePin.setImageResource(R.drawable.icon_favorite_orange);
				app.addFavorite(mResortDetails);
				Map<String, String> mValue = new HashMap<String, String>();
				mValue.put("eVar41", "Getaway");
				mValue.put("eVar60", "Add to Favorites");
				mValue.put("eVar64", mResort.getCode());
				TrackingHelper.trackCustomEvents(
						"event24", mValue, activity);
			} else {
				ivFavorite.setImageResource(R.drawable.icon_favorite_gray);
				ivFavoritePin.setImageResource(R.drawable.icon_favorite_gray);
				app.removeFavorite(mResortDetails);
			}
		}
	}

	class ShareClickLisnter implements OnClickListener {

		@Override
		public void onClick(View v) {

			// The share analytics event fires on every tap, including taps that only close the
			// menu.
			Map<String, String> mValue = new HashMap<String, String>();

			mValue.put("eVar41", "Getaway");
			mValue.put("eVar44", "Share");

			OmnitureUtils.sendEveryPageOmnitureInfoAlways("event20", mValue,
					ActivityUnitAvailable.this);
			if (m_popupWindow != null && m_popupWindow.isShowing()) {
				m_popupWindow.dismiss();
			} else {
				View view = getLayoutInflater().inflate(R.layout.menu_top_share,
						null);
				top_btn_share_email = (TextView) view
						.findViewById(R.id.top_btn_share_email);
				top_btn_share_text = (TextView) view
						.findViewById(R.id.top_btn_share_text);
				top_btn_share_twitter = (TextView) view
						.findViewById(R.id.top_btn_share_twitter);
				top_btn_share_facebook = (TextView) view
						.findViewById(R.id.top_btn_share_facebook);
				top_btn_share_pinterest = (TextView) view
						.findViewById(R.id.top_btn_share_pinterest);

				m_popupWindow = new PopupWindow(view,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						true);
				// A background drawable is set so that the outside-touch setting can dismiss the
				// popup.
				m_popupWindow.setBackgroundDrawable(new BitmapDrawable(
						getResources()));
				m_popupWindow.setOutsideTouchable(true);
				// Drops the menu 50 pixels below the share button.
				m_popupWindow.showAsDropDown(ibtnNext, 0, 50);
				top_btn_share_email.setOnClickListener(shareEmaiListener);
				top_btn_share_text.setOnClickListener(shareTextListener);
				top_btn_share_twitter.setOnClickListener(shareTwitterListener);
				top_btn_share_facebook.setOnClickListener(shareFacebookListener);
				top_btn_share_pinterest
						.setOnClickListener(sharePinterestListener);
			}
		}
	}

	private OnClickListener shareEmaiListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Email share uses the subject, body and image path prepared in gso.
			app.shareWithEmail(ActivityUnitAvailable.this, "",
					gso.getEmailSubject(), gso.getFacebookName(),
					gso.getEmailBody(), gso.getAttachPath());
			trackShareOmnitureInfo("Send Email");

		}
	};

	private OnClickListener shareTextListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// SMS share with an empty recipient and the prepared text.
			app.shareWithSms(ActivityUnitAvailable.this, "", gso.getSmsBody());
			trackShareOmnitureInfo("Send Text");
		}
	};

	// Twitter
	private OnClickListener shareTwitterListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Twitter share with the prepared status text.
			app.shareWithTwitter(ActivityUnitAvailable.this,
					gso.getTwitterStatus());
			trackShareOmnitureInfo("Twitter");
		}
	};

	// Facebook
	private OnClickListener shareFacebookListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Facebook share goes through the parent activity's shareWithFacebook, using the link,
			// picture and texts from gso.
			ActivityUnitAvailable.this.shareWithFacebook(gso.getFacebookName(),
					gso.getFacebookLink(), gso.getFacebookDescription(),
					gso.getFacebookPicture(), gso.getFacebookStatus());

			trackShareOmnitureInfo("Facebook");
		}
	};

	// Pinterest
	private OnClickListener sharePinterestListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			trackShareOmnitureInfo("Pinterest");

			// The image order here is the reverse of initViewData: the first details image comes
			// first, then the resort's own image, then the placeholder.
			String imageUrl = "http://images.example/images/not_available.jpg";

			if (mResortDetails.getFullSizeImages().size() > 0)
				imageUrl = mResortDetails.getFullSizeImages().get(0)
						.getImageUrl();
			else {
				if (mResort.getFullsizeImage().getUrl() != null
						&& !"".equals(mResort.getFullsizeImage().getUrl()))
					imageUrl = mResort.getFullsizeImage().getUrl();
			}

			app.shareWithPintrest(ActivityUnitAvailable.this,
					mResort.getName(), imageUrl, gso.getPintrestMessage(),
					mResort.getCode());
		}
	};

	// Travel demand index chart
	private OnClickListener onTravelIndexListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens the chart screen only when the chart URL is non-blank; otherwise the tap does
			// nothing.
			if (mResortDetails.getTdiChartUrl() != null
					&& !mResortDetails.getTdiChartUrl().trim().isEmpty()) {
				String strUrl = mResortDetails.getTdiChartUrl();
				// QA chart URLs carry an extra segment that is cut out
				if (strUrl.contains("soa-qa")) {
					// Takes the eight characters at indexes 11 through 18, and replaceAll removes
					// every match of them, read as a regular expression, anywhere in the URL.
					String strDelete = strUrl.substring(11, 19);
					strUrl = strUrl.replaceAll(strDelete, "");
				}
				Intent intent = new Intent(ActivityUnitAvailable.this,
						ActivityBookUnitTravelDemandIndex.class);
				Bundle b = new Bundle();
				b.putString("tdiChartUrl", strUrl);
				intent.putExtras(b);
				startActivity(intent);
			}
		}
	};
}
