/*
 * Base screen for getaway features that turns callback ids into service calls and result codes
 * into error dialogs. onAttach and onCreate pick up the application object and the preference
 * stores. As the callback for GetawayManagerServiceTask, onServiceCall turns a request into a call
 * on the shared static service, and onRequestComplete handles the response. Resort directory
 * requests follow the same pattern, with search results passed on to a child search fragment. It
 * also builds analytics variables, ranking a member's products into a marketing benefit tier, and
 * keeps the last error dialog in a static field so the same code is not shown twice.
 */
package com.belsanor.getaways;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.adms.TrackingHelper;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.GetawayManagerService;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.ResortDirectoryRequestTO;
import com.valvira.integration.rest.ResortDirectoryResponseTO;
import com.valvira.integration.rest.ResortDirectoryServiceTask;
import com.valvira.integration.rest.dto.alert.AlertIdRequestTO;
import com.valvira.integration.rest.dto.alert.CacheRequestTO;
import com.valvira.integration.rest.dto.alert.CheckAppVerRequestTO;
import com.valvira.integration.rest.dto.alert.CreateOrUpdateAlertRequestTO;
import com.valvira.integration.rest.dto.alert.GetAllDestinationsResquestTO;
import com.valvira.integration.rest.dto.alert.GetAllResortsResquestTO;
import com.valvira.integration.rest.dto.alert.GetResortCodesByAS400AreaRequestTO;
import com.valvira.integration.rest.dto.alert.GetResortCodesByDestinationRequestTO;
import com.valvira.integration.rest.dto.alert.ListAlertsRequestTO;
import com.valvira.integration.rest.dto.alert.SearchGetawayByAlertRequestTO;
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.common.Hold;
import com.valvira.integration.rest.dto.common.Membership;
import com.valvira.integration.rest.dto.common.Product;
import com.valvira.integration.rest.dto.getaway.CancelCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.CommonGetRequestTO;
import com.valvira.integration.rest.dto.getaway.CompleteCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.DestinationLookupRequestTO;
import com.valvira.integration.rest.dto.getaway.GetDealsRequestTO;
import com.valvira.integration.rest.dto.getaway.HoldUnitRequestTO;
import com.valvira.integration.rest.dto.getaway.RecalculateCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.ReleaseUnitRequestTO;
import com.valvira.integration.rest.dto.getaway.SearchDatesRequestTO;
import com.valvira.integration.rest.dto.getaway.SearchInventoryRequestTO;
import com.valvira.integration.rest.dto.getaway.StartCheckoutRequestTO;
import com.valvira.integration.rest.dto.login.LoginRequestTO;
import com.belsanor.android.BaseFragment;
import com.belsanor.android.FragmentSearch;
import com.belsanor.android.R;
import com.belsanor.android.dao.Video;
import com.belsanor.android.util.ErrorDialogFragment;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetawayBaseFragment
        extends BaseFragment
		implements GetawayManagerServiceTask.GetawayTaskCallback, ResortDirectoryServiceTask.ResortDirectoryTaskCallback {
	private static final String TAG = GetawayBaseFragment.class.getSimpleName();
	/**
	 * Returns "MyTag:" plus the runtime class's simple name, so a subclass named SearchFragment
	 * gets "MyTag:SearchFragment".
	 */
	public String getMyTag() {
		return "MyTag:" + this.getClass().getSimpleName();
	}

	/**
	 * True between onAttach and onDetach; while it is false, the one- and two-argument showError
	 * overloads add nothing.
	 */
	protected boolean bAttached = false;
	/**
	 * prefs is a per-contact store named after the contact id, or "DEFAULT" when no contact is
	 * set; _prefs is the app's default store, read here for alertNum and written with updateTime.
	 */
	protected SharedPreferences prefs, _prefs;
	protected BaseApplication app;
	/**
	 * Static, so every instance of every subclass calls the same service object from
	 * onServiceCall.
	 */
	public static GetawayManagerService service = new GetawayManagerService();

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		bAttached = true;
		// app is set again in onCreate; onAttach runs first in the fragment lifecycle, so app is
		// already available for the preference name below.
		app = (BaseApplication) activity.getApplication();
		
		// When no contact is known, every such session shares the store named "DEFAULT".
		prefs = activity.getSharedPreferences(app.getContact()!=null?app.getContact().getContactId():"DEFAULT", Context.MODE_PRIVATE);
		_prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		
	}

	protected ViewGroup container;
	protected LayoutInflater inflater;
	protected Bundle savedInstanceState;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Kept so that code running after this method returns can inflate into the same container;
		// each call overwrites the previous values.
		this.inflater = inflater;
		this.container = container;
		this.savedInstanceState = savedInstanceState;

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Builds analytics eVar values from the current membership. It needs app.getMembership() and
	 * that membership's ownership resorts, core product and products to be non-null, and
	 * app.getMemberships() to be non-empty for eVar3.
	 */
	protected Map<String, String> getOmnitureEvent2EVars() {

		Membership membership = app.getMembership();

		Map<String, String> mValue = new HashMap<String, String>();

		mValue.put("eVar1", membership.getMemberNumber());
		mValue.put("eVar3", getHighestMarketingBenefitTier(app.getMemberships()));
		// eVar4 is the first resort the set's iterator yields, or an empty string when there are
		// none; eVar6 is their count.
		if (membership.getOwnershipResorts().size() > 0) {
			mValue.put("eVar4", membership.getOwnershipResorts().iterator()
					.next());
		} else {
			mValue.put("eVar4", "");
		}

		mValue.put("eVar6", membership.getOwnershipResorts().size() + "");

		// Auto-renew wins over corporate: a core product that is both gives "4", and one that is
		// neither gives "1".
		String eway_type = "1";
		if (membership.getCoreProduct().getAutoRenew())
			eway_type = "4";
		else if (membership.getCoreProduct().getIsCorporate())
			eway_type = "5";

		mValue.put("eVar7", eway_type);

		// Both a real null and the text "null" fall back to "iw us"; a locale of "fr" gives "iw
		// fr".
		if (membership.getMarketingLocale() == null
				|| membership.getMarketingLocale().equals("null"))
			mValue.put("eVar8", "iw us");
		else
			mValue.put("eVar8", "iw " + membership.getMarketingLocale());

		Date date = new Date();
		boolean is_pip = false;
		// Days left are the millisecond gap divided by 86,400,000 and truncated toward zero, so 36
		// hours left gives 1 and an expired product gives zero or less. BSC and CIG go to eVar9
		// and every other code to eVar10; with several products of one kind, the last one in the
		// list wins.
		for (Product p : membership.getProducts()) {
			if (!p.getCode().equals("BSC") && !p.getCode().equals("CIG")) {
				is_pip = true;
				mValue.put("eVar10",(p.getExpirationDate().getTimeInMillis() - date
						.getTime()) / 1000 / 60 / 60 / 24 + "");

			} else {
				mValue.put("eVar9", (p.getExpirationDate().getTimeInMillis() - date
						.getTime()) / 1000 / 60 / 60 / 24 + "");
			}
		}

		// eVar10 becomes the text "null" when every product is BSC or CIG, and also when there are
		// no products.
		if (!is_pip) {
			mValue.put("eVar10", "null");
		}
		mValue.put("eVar12", "0");
		mValue.put("eVar14", _prefs.getInt("alertNum", 0) + "");

		if(!app.isLoggedIn()){
			mValue.put("eVar27", "");
		} else {
			mValue.put("eVar27", app.getContact().getContactId());
		}
		return mValue;
	}

	/**
	 * Ranks each membership's tier with MarketingBenefitTierPriority and returns the one with the
	 * smallest priority number; for example, "Gold" (4) and "CIG" (3) give "CIG". The list must
	 * not be empty, because get(0) throws on an empty list.
	 */
	private String getHighestMarketingBenefitTier(List<Membership> lm) {

		List<MarketingBenefitTierPriority> listTiers = new ArrayList<MarketingBenefitTierPriority>();
		for (Membership m : lm) {
			MarketingBenefitTierPriority p = new MarketingBenefitTierPriority(getMarketingBenefitTier(m.getProducts()));
			listTiers.add(p);
		}
		// Subtracting is enough for ordering here, since every tier that getMarketingBenefitTier
		// can return has a priority between 1 and 11.
		Collections.sort(listTiers, new Comparator<MarketingBenefitTierPriority>() {
			@Override
			public int compare(MarketingBenefitTierPriority lhs, MarketingBenefitTierPriority rhs) {
				return lhs.priority - rhs.priority;
			}
		});
		log("-----");
		for (MarketingBenefitTierPriority p : listTiers) {
			log("-->" + p.priority + "," + p.tier);
		}
		return listTiers.get(0).tier;
	}

	/**
	 * Encodes each product as its code, with C_ added for corporate and then E_ for expired, so an
	 * expired corporate BSC becomes "E_C_BSC,". It then tests the joined string with substring
	 * checks. For example, an active PLT plus an expired BSC gives "PLT,E_BSC,", and so "Platinum,
	 * Expired Basic". An empty list, or one with none of the known codes, stays "Basic".
	 */
	private String getMarketingBenefitTier(List<Product> lp) {

		log("getMarketingBenefitTier()");

		// Construct product status
		String productStatus = "";
		GregorianCalendar currentGreg = new GregorianCalendar();
		for (Product p : lp) {
			String singleProductStatus = p.getCode();

			if (p.getIsCorporate()) {
				singleProductStatus = "C_" + singleProductStatus;
			}
			// before() is strict, so a product expiring at this very moment still counts as
			// active.
			if (p.getExpirationDate().before(currentGreg))
				singleProductStatus = "E_" + singleProductStatus;

			productStatus += singleProductStatus + ",";
		}
		log("productStatus:" + productStatus);

		String marketingBenefitTier = "Basic";
		// Any expired corporate BSC or CIG overrides all other products and yields "Expired
		// Corporate".
		if (!productStatus.contains("E_C_BSC") && !productStatus.contains("E_C_CIG")) {
			// The E_PLT and E_C_PLT tests are needed because contains("PLT") also matches expired
			// entries. An active PLT outranks GLD, which outranks CIG, then BSC.
			if (productStatus.contains("PLT") && !productStatus.contains("E_PLT") && !productStatus.contains("E_C_PLT")) {
				if (productStatus.contains("CIG") && !productStatus.contains("E_CIG")) {
					marketingBenefitTier = "CIG Platinum";
				} else if (productStatus.contains("E_BSC")) {
					marketingBenefitTier = "Platinum, Expired Basic";
				} else if (productStatus.contains("E_CIG")) {
					marketingBenefitTier = "Platinum, Expired CIG";
				} else {
					marketingBenefitTier = "Platinum";
				}
			} else if (productStatus.contains("GLD") && !productStatus.contains("E_GLD") && !productStatus.contains("E_C_GLD")) {
				if (productStatus.contains("E_BSC")) {
					marketingBenefitTier = "Gold, Expired Basic";
				} else {
					marketingBenefitTier = "Gold";
				}
			} else if (productStatus.contains("CIG")) {
				if (productStatus.contains("E_CIG")) {
					marketingBenefitTier = "Expired CIG";
				} else {
					marketingBenefitTier = "CIG";
				}
			} else if (productStatus.contains("BSC")) {
				if (productStatus.contains("E_BSC")) {
					marketingBenefitTier = "Expired Basic";
				} else {
					marketingBenefitTier = "Basic";
				}
			}
		}
		else {
			marketingBenefitTier = "Expired Corporate";
		}

		log("marketingBenefitTier:" + marketingBenefitTier);
		return marketingBenefitTier;
	}

	@Override
	public void onDetach() {

		super.onDetach();
		Log.d(TAG, "onDetach");
		bAttached = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		TrackingHelper.configureAppMeasurement(getActivity());
		app = (BaseApplication) getActivity().getApplication();
		setHasOptionsMenu(true);
	}

	/**
	 * Cancels any task still running, then sends a release request for the given hold. The request
	 * is tagged GETAWAY_RELEASE, so onServiceCall routes it to service.releaseUnit.
	 */
	public void releaseUnit(final Hold hold) {

		if (mTask != null)
			mTask.cancel(true);

		mTask = new GetawayManagerServiceTask(this);
		ReleaseUnitRequestTO request = app.getDefaultReleaseUnitRequest();
		request.setHold(hold);

		request.setCallbackId(CallbackId.GETAWAY_RELEASE);

		((GetawayManagerServiceTask) mTask)
				.execute(new AbstractRequestTO[] { request });
	}

	/**
	 * Does nothing here; subclasses can override it.
	 */
	public void updateMapView() {

	}

	public void destoyMapView() {

	}

	/**
	 * Picks the service method by the request's callback id and casts the request to that method's
	 * type, so a request whose id and class disagree throws ClassCastException. Ids not listed are
	 * logged and passed to unhandledCallbackId.
	 */
	@Override
	public AbstractResponseTO onServiceCall(AbstractRequestTO request) {

		AbstractResponseTO response = null;

		switch (request.getCallbackId()) {
		case CANCEL_CHECKOUT:
			response = service.completeCheckout((CancelCheckoutRequestTO) request);
			break;
		case COMPLETE_CHECKOUT:
			response = service.completeCheckout((CompleteCheckoutRequestTO) request);
			break;
		case GETAWAY_DEALS:
			response = service.getDeals((GetDealsRequestTO) request);
			break;
		case GETAWAY_DESTINATION_LOOKUP:
			response = service.destinationLookup((DestinationLookupRequestTO) request);
			break;
		case GETAWAY_HOLD:
			response = service.holdUnit((HoldUnitRequestTO) request);
			break;
		case GETAWAY_RELEASE:
			response = service.releaseUnit((ReleaseUnitRequestTO) request);
			break;
		case SEARCH_DATES:
			response = service.searchDates((SearchDatesRequestTO) request);
			break;
		case GETAWAY_SEARCH_INVENTORY:
			response = service.searchInventory((SearchInventoryRequestTO) request);
			break;
		case LOGIN:
			response = service.login((LoginRequestTO) request);
			break;
		case START_CHECKOUT:
			response = service.startCheckout((StartCheckoutRequestTO) request);
			break;
		case RECALCULATE_CHECKOUT:
			response = service.recalculateCheckout((RecalculateCheckoutRequestTO) request);
			break;
		case ALERT_CREATE:
			response = service.createAlert((CreateOrUpdateAlertRequestTO) request);
			break;
		case ALERT_LIST:
			response = service.getAlertList((ListAlertsRequestTO) request);
			break;
		case ALERT_ID:
			response = service.getAlertById((AlertIdRequestTO) request);
			break;
		case ALERT_DELETE_ID:
			response = service.deleteAlertById((AlertIdRequestTO) request);
			break;
		case ALERT_UPDATE:
			response = service.updateAlert((CreateOrUpdateAlertRequestTO) request);
			break;
		case ALERT_SEARCH:
			response = service.searchAlertById((SearchGetawayByAlertRequestTO) request);
			break;
		case CHECK_APP_VER:
			response = service.checkAppVer((CheckAppVerRequestTO) request);
			break;
		case CACHE_DATAS:
			response = service.getCacheDatas((CacheRequestTO) request);
			break;
		case ALL_RESORTS_CACHE:
			response = service.getAllResorts((GetAllResortsResquestTO) request);
			break;
		case ALL_DESTINATIONS_CACHE:
			response = service.getAllDestinations((GetAllDestinationsResquestTO) request);
			break;
		case GET_RESORTCODE_BY_DESTINATION:
			response = service.getResortCodeByDestination((GetResortCodesByDestinationRequestTO) request);
			break;
		case GET_RESORTCODE_BY_AREA:
			response = service.getResortCodeByAs400Area((GetResortCodesByAS400AreaRequestTO) request);
			break;
		case GETAWAY_UNIT_RESORT_INFO:
			response = service.getUnitsResortInformation((CommonGetRequestTO) request);
			break;
		case GETAWAY_UNIT_MEMBER_RATING:
			response = service.getUnitsMemberRatingResponseTo((CommonGetRequestTO) request);
			break;
		default:
			Log.wtf(TAG, "Unhandled callback: " + request.getCallbackId().toString());
			response = service.unhandledCallbackId(request);
			break;
		}

		return response;
	}

	/**
	 * Maps the result code to a user message. OK and CANCELLED show nothing. NORESULT only logs,
	 * except that for ALL_RESORTS_CACHE it also records the current time as updateTime. Known
	 * codes show fixed strings, and any other code shows the server's description unless the call
	 * was CHECK_APP_VER. It always returns false.
	 */
	@Override
	public boolean onRequestComplete(AbstractResponseTO response) {

		switch (response.getResult().getResultCode()) {
		case OK:
			break;
		case NORESULT:
			Log.wtf(TAG, "No Result Set: " + response.getCallbackId().toString());
			switch (response.getCallbackId()) {
			case ALL_RESORTS_CACHE:
				SharedPreferences.Editor editor = _prefs.edit();
				editor.putLong("updateTime", System.currentTimeMillis());
				editor.commit();
				break;
			default:
				break;
			}
			break;
		case ERR5313:
			showError(getString(R.string.error_invalid_membership), response.getResult().getResultCode().toString());
			break;
		// For ERR5327 the two-argument showError replaces this text: it first adds the renewal
		// dialog tagged ERR5327, and its second check then finds that tag and adds nothing more.
		case ERR5327:
			showError(getString(R.string.error_membership_pending), response.getResult().getResultCode().toString());
			break;
		case P0703:
			showError(getString(R.string.error_payment_not_allowed), response.getResult().getResultCode().toString());						
			break;
		case P0707:
			showError(getString(R.string.error_payment_not_accepted), response.getResult().getResultCode().toString());						
			break;
		case ERR5464:
			// The fixed tag "alertsSave" stops a repeated name clash from stacking another dialog
			// while the last one still carries that tag.
			showError(getResources().getString(R.string.alert_name_unique), "alertsSave");
			break;
		case ERR5469:
			showError(getResources().getString(R.string.alert_create_limit_active_description),
					getResources().getString(R.string.alert_create_limit), response.getResult().getResultCode().toString());
			break;
		case ERR5471:
			showError(getResources().getString(R.string.alert_create_limit_description),
					getResources().getString(R.string.alert_create_limit), response.getResult().getResultCode().toString());
			break;
		case ERR5305:
			showError(getResources().getString(R.string.date_passed), response.getResult().getResultCode().toString());
			break;
		case CANCELLED:
			break;
		default:
			// no error dialog for the app version check
			if(CallbackId.CHECK_APP_VER == response.getCallbackId()) {
				break;
			}

			showError(response.getResult().getDescription(), response.getResult().getCode());
			Log.e(TAG, response.getResult().getResultCode() + ": " + response.getResult().getDescription());
			break;
		}

		return false;
	}

	/**
	 * Shared by all instances and holds the most recent dialog; each showError compares this
	 * dialog's tag with the new tag so the same code is not shown twice in a row.
	 */
	protected static ErrorDialogFragment mErrorDialog;

	/**
	 * Always uses the tag "videoTag" and commits with commitAllowingStateLoss, so it does not
	 * throw after the activity has saved its state.
	 */
	public void showError(String description) {

		String tag = "videoTag";
		if (bAttached
				&& (mErrorDialog == null || mErrorDialog.getTag() == null || !mErrorDialog.getTag().equals(tag))) {
			mErrorDialog = ErrorDialogFragment.newInstance(description);
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.add(mErrorDialog, tag);
			transaction.commitAllowingStateLoss();
		}
	}

	public void showError(String description, String resultCode) {

		if (bAttached) {
			Log.d(TAG, "tag: " + resultCode);
			String tag = "ERR5327";
			if ((mErrorDialog == null || mErrorDialog.getTag() == null || !mErrorDialog.getTag().equals(tag))
					&& "ERR5327".equals(resultCode)) {
				mErrorDialog = ErrorDialogFragment.newInstance(getString(R.string.error_not_allowed_renewal));
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.add(mErrorDialog, tag);
				transaction.commitAllowingStateLoss();
			}
			
			if (mErrorDialog == null || mErrorDialog.getTag() == null || !mErrorDialog.getTag().equals(resultCode)) {
				mErrorDialog = ErrorDialogFragment.newInstance(description);
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.add(mErrorDialog, resultCode);
				transaction.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Unlike the overloads above, it does not check bAttached, and DialogFragment.show commits
	 * normally. A null title gives a dialog with the description only; a null resultCode skips the
	 * log and always shows the dialog.
	 */
	public void showError(String description, String title, String resultCode) {
    	if(resultCode != null)
    		Log.e(resultCode, description);
		if(mErrorDialog == null|| mErrorDialog.getTag() == null || !mErrorDialog.getTag().equals(resultCode)){
		
		if (title == null)
			mErrorDialog = ErrorDialogFragment.newInstance(description);
		else
			mErrorDialog = ErrorDialogFragment.newInstance(description, title);
		
   		mErrorDialog.show(getFragmentManager(), resultCode);
		}
   	}
	
	/**
	 * Same as the three-argument form, but the dialog also gets onClickListener and cannot be
	 * cancelled, so the user has to press a button.
	 */
	public void showError(String description, String title, String resultCode, DialogInterface.OnClickListener onClickListener) {
    	if(resultCode != null)
    		Log.e(resultCode, description);
    	
		if(mErrorDialog == null|| mErrorDialog.getTag() == null || !mErrorDialog.getTag().equals(resultCode)){
		
		if (title == null)
			mErrorDialog = ErrorDialogFragment.newInstance(description);
		else
			mErrorDialog = ErrorDialogFragment.newInstance(description, title);
		
		mErrorDialog.setOnClickListener(onClickListener);
		mErrorDialog.setCancelable(false);
   		mErrorDialog.show(getFragmentManager(), resultCode);
		}
   	}

	protected String getOmnitureReportName() {
		
		return "";
	}
	
	// resort directory method
	public void onProgressUpdate(Integer progress) {}
	
	/**
	 * Chooses the rdService call by callback id. RESORT_SEARCH and RESORT_SEARCH_AGAIN both use
	 * getSearchItemList, and any other id returns null.
	 */
	public ResortDirectoryResponseTO onResortDirectoryServiceCall(ResortDirectoryRequestTO request) {
		ResortDirectoryResponseTO response = null;
		switch(request.getCallBackId()){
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
	 * Passes search results to the child fragment in R.id.fragment_search, which must be a
	 * FragmentSearch. Other ids, a null response or a missing child are ignored, and it always
	 * returns false.
	 */
	public boolean onResortDirectoryServiceRequestComplete(ResortDirectoryResponseTO response) {
		if(response != null && response.getCallBackId() != null){
			switch(response.getCallBackId()){
			
			case RESORT_SEARCH:
			case RESORT_SEARCH_AGAIN: {
				Fragment searchFragment = getChildFragmentManager().findFragmentById(R.id.fragment_search);
				if(searchFragment != null)
					((FragmentSearch)searchFragment).onResortDirectoryServiceRequestComplete(response);
				
				break;
			}
			
			}
		}
		return false;
	}
	
	/**
	 * Sorts maps by the name of their "video" entry using the collator col, so every map needs a
	 * "video" entry.
	 */
	protected Comparator<? super HashMap<String, Video>> compare_name_a_z;

	/**
	 * Collator for the default locale at construction time, so names compare by that locale's
	 * rules rather than by raw character codes.
	 */
	final Collator col = Collator.getInstance();
	// compare Name A to Z
	public GetawayBaseFragment() {
		
		compare_name_a_z = new Comparator<HashMap<String, Video>>() {

			public int compare(HashMap<String, Video> object1, HashMap<String, Video> object2) {
				
				return col.compare(object1.get("video").getName(), object2.get("video").getName());
			}

		};
	}
	
	/**
	 * Maps each tier name to a rank where a smaller number is better; a name not listed keeps
	 * priority 0 and would sort first.
	 */
	class MarketingBenefitTierPriority {
		String tier;
		int priority;
		public MarketingBenefitTierPriority(String pTier) {
			tier = pTier;
			if (TextUtils.equals(tier, "CIG Platinum")) {
				priority = 1;
			}else if (TextUtils.equals(tier, "Platinum")) {
				priority = 2;
			}else if (TextUtils.equals(tier, "CIG")) {
				priority = 3;
			}else if (TextUtils.equals(tier, "Gold")) {
				priority = 4;
			}else if (TextUtils.equals(tier, "Basic")) {
				priority = 5;
			}else if (TextUtils.equals(tier, "Platinum, Expired CIG")) {
				priority = 6;
			}else if (TextUtils.equals(tier, "Platinum, Expired Basic")) {
				priority = 7;
			}else if (TextUtils.equals(tier, "Expired CIG")) {
				priority = 8;
			}else if (TextUtils.equals(tier, "Gold, Expired Basic")) {
				priority = 9;
			}else if (TextUtils.equals(tier, "Expired Basic")) {
				priority = 10;
			}else if (TextUtils.equals(tier, "Expired Corporate")) {
				priority = 11;
			}
		}
	}
	
}
