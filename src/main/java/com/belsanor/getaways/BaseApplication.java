package com.belsanor.getaways;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.belsanor.android.R;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.provider.ResortDatebase;
import com.belsanor.android.util.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valvira.arca.CrashHandler;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.ResortDirectoryRequestTO;
import com.valvira.integration.rest.dto.alert.AlertIdRequestTO;
import com.valvira.integration.rest.dto.alert.CheckAppVerRequestTO;
import com.valvira.integration.rest.dto.alert.CreateOrUpdateAlertRequestTO;
import com.valvira.integration.rest.dto.alert.GetAllDestinationsResquestTO;
import com.valvira.integration.rest.dto.alert.GetAllResortsResquestTO;
import com.valvira.integration.rest.dto.alert.GetResortCodesByAS400AreaRequestTO;
import com.valvira.integration.rest.dto.alert.GetResortCodesByDestinationRequestTO;
import com.valvira.integration.rest.dto.alert.ListAlertsRequestTO;
import com.valvira.integration.rest.dto.alert.SearchGetawayByAlertRequestTO;
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.Address;
import com.valvira.integration.rest.dto.common.Client;
import com.valvira.integration.rest.dto.common.Contact;
import com.valvira.integration.rest.dto.common.Membership;
import com.valvira.integration.rest.dto.common.Price;
import com.valvira.integration.rest.dto.common.SleepCapacity;
import com.valvira.integration.rest.dto.common.UnitHold;
import com.valvira.integration.rest.dto.getaway.AllianzMessagesRequestTO;
import com.valvira.integration.rest.dto.getaway.CommonGetRequestTO;
import com.valvira.integration.rest.dto.getaway.CompleteCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.DestinationLookupRequestTO;
import com.valvira.integration.rest.dto.getaway.GetDealsRequestTO;
import com.valvira.integration.rest.dto.getaway.GetMagazinesInfoRequestTO;
import com.valvira.integration.rest.dto.getaway.GetawaysCreditCard;
import com.valvira.integration.rest.dto.getaway.HoldUnitRequestTO;
import com.valvira.integration.rest.dto.getaway.RecalculateCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.ReleaseUnitRequestTO;
import com.valvira.integration.rest.dto.getaway.SearchDatesRequestTO;
import com.valvira.integration.rest.dto.getaway.SearchInventoryRequestTO;
import com.valvira.integration.rest.dto.getaway.StartCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.VideoListRequestTO;
import com.valvira.integration.rest.dto.login.LoginRequestTO;
import com.valvira.integration.rest.dto.login.LoginResponseTO;
import com.valvira.integration.sdk.model.AccessToken;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * The application object: holds the signed-in session, builds the default service requests and
 * formats values for display. onCreate does the process-wide set-up nothing else does.
 */
public class BaseApplication extends Application {

	/** Link of a resort page, the same one the share objects are built with. */
	private static final String RESORT_LINK = "http://share.example/resort/";

	private static BaseApplication instance;

	private boolean loggedIn;
	private Contact contact;
	private Membership membership;
	private List<Membership> memberships;
	private List<Address> addresses;
	private List<GetawaysCreditCard> creditCards;
	private AccessToken accessToken;
	private String password;
	private Bundle unitAvailableBundle;

	/** Symbol put before every price; setCurrencySymbol changes it. */
	private String currencySymbol = "$";
	private final DecimalFormat shortPriceFormat = new DecimalFormat("#,##0");
	private final DecimalFormat longPriceFormat = new DecimalFormat("#,##0.00");

	private ResortDatebase resortDB;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Services copy the endpoints when they are built, so the environment is read first.
		Constants.initializeEnvironment(getResources());
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		ActiveAndroid.initialize(this);
		// The crash handler wraps the restart handler: a crash first marks isCrashed, then the
		// dashboard is restarted.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		CrashHandler.init(this, true);
		resortDB = new ResortDatebase(this);
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	/**
	 * "versionName(versionCode)", the version sent with every request.
	 */
	public String getVersion() {
		return Constants.getVersion(this);
	}

	/**
	 * Keeps the first of each equal string, in list order. The result is a new, modifiable list.
	 */
	public static List<String> removeDupList(List<String> list) {
		return new ArrayList<String>(new LinkedHashSet<String>(list));
	}

	/**
	 * As removeDupList(list), then sorted when sort is true.
	 */
	public static List<String> removeDupList(List<String> list, boolean sort) {
		List<String> result = removeDupList(list);
		if (sort) {
			Collections.sort(result);
		}
		return result;
	}

	// Session

	/**
	 * Keeps what the login answer holds. The session counts as logged in only after
	 * isLoggedIn(true); the membership is chosen afterwards.
	 */
	public void logIn(LoginResponseTO response) {
		contact = response.getContact();
		memberships = response.getMemberships();
		addresses = response.getAddresses();
		creditCards = GetawaysCreditCard.getList(response.getSavedCreditCards());
	}

	public void logOut() {
		loggedIn = false;
		contact = null;
		membership = null;
		memberships = null;
		addresses = null;
		creditCards = null;
		accessToken = null;
		password = null;
		unitAvailableBundle = null;
	}

	/**
	 * Ends the session without the user asking: the inactivity timer stops as well.
	 */
	public void autoLogOut() {
		Constants.cdt.cancel();
		logOut();
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void isLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public Contact getContact() {
		return contact;
	}

	public Membership getMembership() {
		return membership;
	}

	public void setMembership(Membership membership) {
		this.membership = membership;
	}

	public List<Membership> getMemberships() {
		return memberships;
	}

	public List<Address> getAdresses() {
		return addresses;
	}

	public List<GetawaysCreditCard> getCreditCards() {
		return creditCards;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUnitAvailableBundle(Bundle bundle) {
		unitAvailableBundle = bundle;
	}

	public void initBundleNull() {
		unitAvailableBundle = null;
	}

	// Default requests

	/**
	 * Client app, device and version, the fixed product line and language, and the member number
	 * and contact id once a membership is chosen.
	 */
	private <T extends AbstractRequestTO> T getDefaultRequest(T requestTO) {
		Client client = new Client();
		client.setApp(getPackageName());
		client.setDevice(Build.MODEL);
		client.setVersion(getVersion());
		requestTO.setClient(client);
		requestTO.setProductLine(GetawayBaseActivity.productLine);
		requestTO.setLanguageCode(GetawayBaseActivity.languageCode);
		if (membership != null && contact != null) {
			requestTO.setMemberNumber(membership.getMemberNumber());
			requestTO.setContactId(contact.getContactId());
		}
		return requestTO;
	}

	/**
	 * Directory requests carry no client or member data.
	 */
	public ResortDirectoryRequestTO getDefaultResortDirectoryRequest() {
		return new ResortDirectoryRequestTO();
	}

	public LoginRequestTO getDefaultLoginRequest() {
		return getDefaultRequest(new LoginRequestTO());
	}

	public CheckAppVerRequestTO getCheckAppVerRequest() {
		return getDefaultRequest(new CheckAppVerRequestTO());
	}

	/**
	 * Deals are asked for the chosen membership's marketing locale.
	 */
	public GetDealsRequestTO getDefaultGetDealsRequest() {
		GetDealsRequestTO requestTO = getDefaultRequest(new GetDealsRequestTO());
		requestTO.setMarketingLocale(membership.getMarketingLocale());
		return requestTO;
	}

	public DestinationLookupRequestTO getDefaultDestinationLookupRequest() {
		return getDefaultRequest(new DestinationLookupRequestTO());
	}

	public SearchDatesRequestTO getDefaultSearchDatesRequest() {
		return getDefaultRequest(new SearchDatesRequestTO());
	}

	public SearchInventoryRequestTO getDefaultSearchInventoryRequest() {
		return getDefaultRequest(new SearchInventoryRequestTO());
	}

	public HoldUnitRequestTO getDefaultHoldUnitRequest() {
		return getDefaultRequest(new HoldUnitRequestTO());
	}

	public ReleaseUnitRequestTO getDefaultReleaseUnitRequest() {
		return getDefaultRequest(new ReleaseUnitRequestTO());
	}

	public StartCheckoutRequestTO getDefaultStartCheckoutRequest() {
		return getDefaultRequest(new StartCheckoutRequestTO());
	}

	public RecalculateCheckoutRequestTO getDefaultRecalculateCheckoutRequest() {
		return getDefaultRequest(new RecalculateCheckoutRequestTO());
	}

	public CompleteCheckoutRequestTO getDefaultCompleteCheckoutRequest() {
		return getDefaultRequest(new CompleteCheckoutRequestTO());
	}

	public AllianzMessagesRequestTO getDefaultAllianzMessagesRequest() {
		return getDefaultRequest(new AllianzMessagesRequestTO());
	}

	public CommonGetRequestTO getDefaultCommonGetRequestTO() {
		return getDefaultRequest(new CommonGetRequestTO());
	}

	public ListAlertsRequestTO getDefaultListAlertsRequest() {
		return getDefaultRequest(new ListAlertsRequestTO());
	}

	public AlertIdRequestTO getDefaultAlertIdRequest() {
		return getDefaultRequest(new AlertIdRequestTO());
	}

	public CreateOrUpdateAlertRequestTO getDefaultCreateOrUpdateAlertRequest() {
		return getDefaultRequest(new CreateOrUpdateAlertRequestTO());
	}

	public SearchGetawayByAlertRequestTO getDefaultSearchGetawayByAlertRequest() {
		return getDefaultRequest(new SearchGetawayByAlertRequestTO());
	}

	public GetAllResortsResquestTO getDefaultGetAllResortsResquest() {
		return getDefaultRequest(new GetAllResortsResquestTO());
	}

	public GetAllDestinationsResquestTO getDefaultGetAllDestinationsResquest() {
		return getDefaultRequest(new GetAllDestinationsResquestTO());
	}

	public GetResortCodesByDestinationRequestTO getDefaultGetResortCodesByDestinationRequest() {
		return getDefaultRequest(new GetResortCodesByDestinationRequestTO());
	}

	public GetResortCodesByAS400AreaRequestTO getDefaultGetResortCodesByAS400AreaRequest() {
		return getDefaultRequest(new GetResortCodesByAS400AreaRequestTO());
	}

	public VideoListRequestTO getDefaultVideoListRequest() {
		return getDefaultRequest(new VideoListRequestTO());
	}

	/**
	 * The magazine screens execute this request as it comes, so its callback id is set here.
	 */
	public GetMagazinesInfoRequestTO getMagazinesInfoRequest() {
		GetMagazinesInfoRequestTO requestTO = getDefaultRequest(new GetMagazinesInfoRequestTO());
		requestTO.setCallbackId(CallbackId.GET_MAGAZINES);
		return requestTO;
	}

	// Display helpers

	/**
	 * Street lines, "city, state postal code" and country, one per line; empty parts are left out.
	 * No details give "".
	 */
	public String getDisplayAddress(ResortDetails resortDetails) {
		return getDisplayAddress(resortDetails, "\n");
	}

	/**
	 * The same parts as getDisplayAddress on one line, comma separated.
	 */
	public String getDisplayAddressNoSpace(ResortDetails resortDetails) {
		return getDisplayAddress(resortDetails, ", ");
	}

	private String getDisplayAddress(ResortDetails rd, String separator) {
		List<String> parts = new ArrayList<String>();
		if (rd != null) {
			String cityLine = joinNotEmpty(", ", rd.getCity(),
					joinNotEmpty(" ", rd.getStateOrProvince(), rd.getPostalCode()));
			for (String part : new String[] { rd.getStreetAddress1(), rd.getStreetAddress2(), cityLine, rd.getCountry() }) {
				if (!TextUtils.isEmpty(part)) {
					parts.add(part.trim());
				}
			}
		}
		return TextUtils.join(separator, parts);
	}

	private static String joinNotEmpty(String separator, String first, String second) {
		return TextUtils.isEmpty(first) ? second : TextUtils.isEmpty(second) ? first : first + separator + second;
	}

	/**
	 * Looks the currency up in the currency database and keeps its symbol for the prices shown
	 * from now on. context opens the database; null means this application.
	 */
	public String setCurrencySymbol(String currencyCode, Context context) {
		currencySymbol = new CurrencyDatabase(context != null ? context : this).getSymbol(currencyCode);
		return currencySymbol;
	}

	/** Whole amount with the current symbol, e.g. "$1,234". */
	public String getDisplayShortPrice(BigDecimal price) {
		return currencySymbol + shortPriceFormat.format(price);
	}

	/** Whole amount with the symbol of the given currency; the current symbol stays. */
	public String getDisplayShortPrice(String currencyCode, BigDecimal price) {
		return new CurrencyDatabase(this).getSymbol(currencyCode) + shortPriceFormat.format(price);
	}

	/** Amount with cents and the current symbol, e.g. "$1,234.50". */
	public String getDisplayLongPrice(BigDecimal price) {
		return currencySymbol + longPriceFormat.format(price);
	}

	/**
	 * The price for the chosen membership's highest product, else the first one.
	 */
	public Price getPrice(List<Price> prices) {
		String productCode = membership.getHighestProduct().getCode();
		for (Price price : prices) {
			if (productCode.equals(price.getProductCode())) {
				return price;
			}
		}
		return prices.get(0);
	}

	/**
	 * The card image of the membership whose price getPrice picks.
	 */
	public int getPriceImage() {
		int[] cards = { R.raw.membercard_basic, R.raw.membercard_cig, R.raw.membercard_gold, R.raw.membercard_platinum };
		return cards[Membership.ProductCodeEnum.valueOf(membership.getHighestProduct().getCode()).ordinal()];
	}

	/** e.g. "Mar 5, 2025 - Mar 12, 2025". */
	public String getDisplayDate(Calendar from, Calendar to) {
		return getDisplayDate(from, "MMM d, yyyy") + " - " + getDisplayDate(to, "MMM d, yyyy");
	}

	/** e.g. "Wednesday, March 5, 2025". */
	public String getDisplayDateLong(Calendar date) {
		return getDisplayDate(date, "EEEE, MMMM d, yyyy");
	}

	/** e.g. "03/05/2025". */
	public String getDisplayDateMMDDYYYY(Calendar date) {
		return getDisplayDate(date, "MM/dd/yyyy");
	}

	private static String getDisplayDate(Calendar date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(date.getTime());
	}

	/** 0 is a studio, then "1 Bedroom", "2 Bedrooms", ... */
	public String getDisplayBedroom(int unitSize) {
		return unitSize == 0 ? "Studio" : unitSize + (unitSize == 1 ? " Bedroom" : " Bedrooms");
	}

	/** e.g. "Sleeps 6 / 4 Private". */
	public String getDisplayBedrooms(SleepCapacity sleepCapacity) {
		return "Sleeps " + sleepCapacity.getPublicSleepCapacity() + " / " + sleepCapacity.getPrivateSleepCapacity() + " Private";
	}

	/** e.g. "FULL" gives "Kitchen: Full"; no type gives "". */
	public String getDisplayKitchen(String kitchenType) {
		return TextUtils.isEmpty(kitchenType) ? ""
				: "Kitchen: " + kitchenType.substring(0, 1).toUpperCase(Locale.US) + kitchenType.substring(1).toLowerCase(Locale.US);
	}

	/** Bedrooms, kitchen and sleeping capacity of a held unit, comma separated. */
	public String getDisplayUnitDetails(UnitHold unit) {
		String bedroomsAndSleeps = getDisplayBedroom(unit.getUnitSize()) + ", " + getDisplayBedrooms(unit.getSleepCapacity());
		return joinNotEmpty(", ", bedroomsAndSleeps, getDisplayKitchen(unit.getKitchenType()));
	}

	/** e.g. "VISA ending in 1111". */
	public String getDisplayCardDetails(GetawaysCreditCard creditCard) {
		return getString(R.string.card_details, creditCard.getCardTypeName(), creditCard.getLastFourDigits());
	}

	/**
	 * Product name of a membership code; an unknown code is shown as it is.
	 */
	public String getDisplayMembershipCode(String code) {
		switch (code) {
		case "BSC":
			return "Basic";
		case "CIG":
			return "Club Interval Gold";
		case "GLD":
			return "Gold";
		case "PLT":
			return "Platinum";
		default:
			return code;
		}
	}

	/**
	 * Analytics name of a renewed product, or "" for a code analytics does not track.
	 */
	public String getDisplayOmnitureMembershipCode(String code) {
		OmnitureRenewalType type = OmnitureRenewalType.getOmnitureRenewalTypeByKey(code);
		return type != null ? type.getDisplayName() : "";
	}

	// Favorites, kept in the resort database

	public boolean isFavorite(ResortDetails resortDetails) {
		return resortDB.findFavoriteByResortCode(resortDetails.getCode());
	}

	public void addFavorite(ResortDetails resortDetails) {
		resortDB.addFavorite(resortDetails);
	}

	public void removeFavorite(ResortDetails resortDetails) {
		resortDB.deleteFavoriteByResortCode(resortDetails.getCode());
	}

	// Sharing, each through the apps that handle the intent

	/**
	 * A mail to "to"; the picture link follows the body, and name titles the app chooser.
	 */
	public void shareWithEmail(Activity activity, String to, String subject, String name, String body, String attachPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body + "\n\n" + attachPath);
		activity.startActivity(Intent.createChooser(intent, name));
	}

	public void shareWithSms(Activity activity, String number, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", body);
		activity.startActivity(Intent.createChooser(intent, null));
	}

	/**
	 * Opens the tweet composer, in the Twitter app or the browser.
	 */
	public void shareWithTwitter(Activity activity, String status) {
		Uri uri = Uri.parse("https://twitter.com/intent/tweet").buildUpon().appendQueryParameter("text", status).build();
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), null));
	}

	/**
	 * Pins the image with the message, linked to the resort page of code, as the configured
	 * partner; title titles the app chooser.
	 */
	public void shareWithPintrest(Activity activity, String title, String imageUrl, String message, String code) {
		Uri uri = Uri.parse("https://www.pinterest.com/pin/create/button/").buildUpon()
				.appendQueryParameter("url", RESORT_LINK + code)
				.appendQueryParameter("media", imageUrl)
				.appendQueryParameter("description", message)
				.appendQueryParameter("partner_id", Constants.env.PARTNER_ID).build();
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), title));
	}
}
