/*
 * Drives the getaway review-and-pay screen. It reads the resort, held unit, renewed products and
 * start-checkout response from the intent extras, shows fees, advisements, promotions, insurance
 * and guest-certificate options, and collects the card, email and acknowledgements needed to book.
 * Each option change sends a recalculate-checkout request. A successful answer restarts this same
 * activity with FLAG_ACTIVITY_SINGLE_TOP, so onNewIntent rebuilds the screen through
 * initViewAndData from the new response; a failed answer rolls the last change back. Book Now runs
 * a chain of validators and then sends the complete-checkout request, whose success opens
 * ActivityBookConfirmation. A new card goes through an access-token, session-user and tokenization
 * chain, and all requests share the single mTask slot.
 */
package com.belsanor.getaways;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.integration.common.CallbackId;
import com.valvira.integration.common.ResultCode;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.common.Address;
import com.valvira.integration.rest.dto.common.Advisement;
import com.valvira.integration.rest.dto.common.BookPriceInfo;
import com.valvira.integration.rest.dto.common.CheckoutTax;
import com.valvira.integration.rest.dto.common.ConfirmationDelivery;
import com.valvira.integration.rest.dto.common.CreditCard;
import com.valvira.integration.rest.dto.common.Detail;
import com.valvira.integration.rest.dto.common.GetawayTransaction;
import com.valvira.integration.rest.dto.common.Guest;
import com.valvira.integration.rest.dto.common.OfferContent;
import com.valvira.integration.rest.dto.common.ProductToRenew;
import com.valvira.integration.rest.dto.common.Promotion;
import com.valvira.integration.rest.dto.common.UnitDetail;
import com.valvira.integration.rest.dto.getaway.AllianzMessage;
import com.valvira.integration.rest.dto.getaway.AllianzMessagesRequestTO;
import com.valvira.integration.rest.dto.getaway.AllianzMessagesResponseTO;
import com.valvira.integration.rest.dto.getaway.CompleteCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.CompleteCheckoutResponseTO;
import com.valvira.integration.rest.dto.getaway.GetawaysCreditCard;
import com.valvira.integration.rest.dto.getaway.HoldUnitResponseTO;
import com.valvira.integration.rest.dto.getaway.RecalculateCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.RecalculateCheckoutResponseTO;
import com.valvira.integration.rest.dto.getaway.ResortData;
import com.valvira.integration.rest.dto.getaway.StartCheckoutResponseTO;
import com.valvira.integration.sdk.SdkAbstractResponseTO;
import com.valvira.integration.sdk.client.task.AccessTokenTask;
import com.valvira.integration.sdk.client.task.CreditCardTokenTask;
import com.valvira.integration.sdk.client.task.SessionUserTask;
import com.valvira.integration.sdk.model.request.AccessTokenRequestTO;
import com.valvira.integration.sdk.model.request.CreditCardTokenRequestTO;
import com.valvira.integration.sdk.model.request.SessionUserRequestTO;
import com.valvira.integration.sdk.model.response.AccessTokenResponseTO;
import com.valvira.integration.sdk.model.response.CreditCardTokenResponseTO;
import com.valvira.integration.sdk.model.response.SessionUserResponseTO;
import com.belsanor.adapter.AdapterListCreditCards;
import com.belsanor.adapter.PromotionsListAdapter;
import com.belsanor.android.R;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.util.Constants;
import com.belsanor.android.util.FastClickUtils;
import com.belsanor.android.util.HoldUnitTimeoutCountDownTimer;
import com.belsanor.android.util.InputTools;
import com.belsanor.android.util.LogUtils;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.android.util.SharedPreferencesUtils;
import com.belsanor.view.ClearableEditText;
import com.belsanor.view.ListViewForScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as the screen and as the callback target for the shared hold countdown timer, the CVV and
 * card-selection dialogs, the add-card dialog and the three SDK tasks of the new-card chain.
 * onRequestComplete is overloaded once per response type; the AbstractResponseTO overload handles
 * the getaway service calls.
 */
public class ActivityBook extends GetawayBaseActivity implements
		HoldUnitTimeoutCountDownTimer.UpdateTextUI, CVVDialogListener,
		View.OnClickListener,
		DialogFragmentSelectCreditCard.OnCreditCardSelectListner,
		DialogFragmentAddNewCreditCard.OnAddNewCardListener,
		AccessTokenTask.AccessTokenTaskCallback,
		SessionUserTask.SessionUserTaskCallback,
		CreditCardTokenTask.CreditCardTokenTaskCallback {

	private static final String TAG = ActivityBook.class.getSimpleName();
	private TextView tvResortName, tvResortCode, mTvLocation;
	private TextView cdtBillingText;
	private TextView cdtOpText;
	private ImageView iconType;
	private TextView tvIcon;
	private ImageView ivIconAllInclusive, ivIconGolf;
	private TextView tvUnitDetailsBedrooms;
	private TextView tvDates;
	private ImageView ivInventoryThumbnail;
	public ListView mListViewPromotion;
	private WebView wvInsurance;
	private CheckBox chkBoxInsurance;
	/**
	 * Holds the answer given in the insurance offer web page. It stays null until the user picks
	 * an option, then becomes true or false through WebAppInterface.check. chkBoxInsurance is the
	 * native checkbox used when no offer HTML is sent. Either one being on counts as insurance in
	 * the fee, the layout and the request.
	 */
	private Boolean bAllianzInsurance = null;
	private ImageView imgCertificateInformation;
	private CheckBox chkBoxGuestCertificate;
	private TextView tvInsuranceCheckBox, tvCertificateCheckBox;
	private View layoutAddCreditCard;
	private ListViewForScrollView mListViewCreditCard;
	private AdapterListCreditCards mAdapter;
	/**
	 * Holds at most one card, the one shown on the screen. It is the backing list of mAdapter, so
	 * it is cleared and refilled in place rather than replaced.
	 */
	private List<GetawaysCreditCard> mCreditCardToShow = new ArrayList<GetawaysCreditCard>();
	/**
	 * Full card list passed to the selection dialog. It is loaded from the application only while
	 * it is null, so cards added on this screen survive every rebuild.
	 */
	private List<GetawaysCreditCard> mCreditCards;
	private HoldUnitResponseTO mHoldUnitResponseTO;
	/**
	 * Set at the end of initViewAndData and cleared in onResume, so refreshValues runs once after
	 * every build of the screen.
	 */
	private boolean bRefreshValues;
	private WaringDialogFragment mWarningDialog;
	private View lrequired_resort_charges, lAdvisements, lother, lTouristInfo,
			lInsurance, lAdditonalInfo;
	private TextView tvrequired_resort_charges, tvAdvisements, tvother,
			tvTouristInfo, tvUnitDetails, tvAdditionalInfo;
	private StringBuilder sb;
	private ImageView ivUnit, ivAdditional;

	private TextView tvDiscountFee, tvDiscountTitle;
	private CheckBox cbInfoTerms, cbAllInclusive, cbConfirmationEmail;
	private TextView tvConfirmationEmailTitle;
	private View lAllInclusive;
	private String promotionTxt;

	private LinearLayout rlMembershipFee;

	private CompleteCheckoutRequestTO mCompleteCheckoutRequestTO;
	private TextView tvInsurance;
	private TextView tvInsuranceFee;
	private TextView tvInsuranceFeeChangedHint;
	private TextView tvTaxesFee;
	private TextView tvGuestCertificate;
	private TextView tvGuestCertificateFee;
	private View rlInsuranceCertificate;
	private ImageView imgInsuranceInformation;
	private TextView tvGetawayFee;
	private TextView tvTotalTextFee;
    public StartCheckoutResponseTO mStartCheckoutResponseTO;
	/**
	 * Controls whether the guest certificate fee counts in showTotalFee.
	 * showGuestCertificateFee(true) sets it.
	 */
	private boolean isGuestCertificateChecked = Boolean.FALSE;
	ReviewPopWindow menuWindow; // 自定义的弹出框类

	/**
	 * Mirrors whether either insurance choice is on. showInsuranceFee sets it; showTotalFee and
	 * showStaticInsuranceAndGuestCertifacateFee read it.
	 */
	private boolean isTravelGuardInsuChecked = Boolean.FALSE;

	private Promotion mPromotion;
	/**
	 * Becomes true after a card is added from this screen. It is passed to the selection dialog,
	 * and selectCreditCard resets it when the "addNewCardInBook" preference is false.
	 */
	private boolean isCreditCardAdd = Boolean.FALSE;

	private List<Promotion> mPromotionsList;
	/**
	 * Holds the promotion that was selected before the latest row click, so a failed recalculation
	 * can put it back.
	 */
	private Promotion mPreviousPromotion;
	private String mStrPromotionType;

	private ResortData mResort;
	private ResortDetails mResortDetails;
	private List<ProductToRenew> mRenewedProducts;
	private Calendar mCheckInDate;
	private Calendar mCheckOutDate;

	/**
	 * Product string handed to the confirmation screen. It is read from the extras on each build
	 * and then extended with one ",;" entry per renewed product that has a display code.
	 */
	String ProductID = "";
	private BookPriceInfo mBookPriceInfo;
	/**
	 * Each fee part starts at zero, so showTotalFee can run before every part is known. The parts
	 * are summed into total and copied into BookPriceInfo at booking.
	 */
	BigDecimal mGetawayFee = new BigDecimal(0);
	BigDecimal mTaxesFee = new BigDecimal(0);
	BigDecimal mInsuranceFee = new BigDecimal(0);
	BigDecimal mGuestCerficateFee = new BigDecimal(0);
	BigDecimal mPromotionFee = new BigDecimal(0);
	BigDecimal mMembershipOneYearFee = new BigDecimal(0);
	BigDecimal mMembershipGoldFee = new BigDecimal(0);
	BigDecimal total = new BigDecimal(0);
	private boolean mIsGuestCertificateChecked = Boolean.FALSE;
	/**
	 * Makes the insurance WebView load the offer a second time after its first page finishes; the
	 * flag then clears itself.
	 */
	private boolean bLoadAgain;
	private GetawaysCreditCard mSelectedCreditCard;
	/**
	 * Getaway fee less the chosen promotion amount. It is used in the s.products report value and
	 * passed to the confirmation screen.
	 */
	private BigDecimal getawayPrice = new BigDecimal(0);
	private GetawaysCreditCard mNewCard;
	/**
	 * Report fragment for the guest certificate. It is set when the fee row is shown and passed on
	 * as "oGuestCert".
	 */
	private String oGuestCert = "";
	private Guest mGuestCertificate;
	/**
	 * Holds a release broadcast that arrived while the screen was not resumed. onResume performs
	 * the release and clears it.
	 */
	private Intent intentPending;
	private IntentFilter intentFilter = new IntentFilter(
			"com.belsanor.getaways.release");
	/**
	 * Listens on the local broadcast manager for the release action. If the base class reports the
	 * screen resumed, the hold is released at once; otherwise the intent is parked for onResume.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isResumed) {

				releaseUnit(mHoldUnitResponseTO.getHold());

			} else {
				intentPending = intent;
			}
		}
	};
	/**
	 * Guest certificate box state as of the last successful recalculation, used to undo a rejected
	 * change.
	 */
	private boolean bPreviousGuestCertificateState;
	/**
	 * Insurance answer held before the latest web page answer, restored if the recalculation for
	 * that answer fails.
	 */
	private Boolean bPreviousAllianzInsurance;

    @Override
    protected String getOmnitureReportName() {
        return "";
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book);

		// Registers this screen as the one the shared countdown timer updates. onResume registers
		// it again, so whichever screen comes to the front takes over the updates.
		Constants.holdUnitTimeoutCountDownTimer
				.setActvitiyShowingHoldUnitCountDown(this);

        setTitleBar(
                null,
                R.drawable.ic_title_prev,
                R.string.title_activity_getaways_booking,
                null,
                0
        );

		// Paired with the unregister call in onDestroy, so the receiver lives exactly as long as
		// the activity.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				broadcastReceiver, intentFilter);

		// Restores the offer-name flag written by onSaveInstanceState, so a recreated screen keeps
		// treating the server's selected offer as binding.
		if (savedInstanceState != null) {
			getIntent().getExtras().putAll(savedInstanceState);
            isSelectedOfferNameValid = savedInstanceState.getBoolean("isSelectedOfferNameValid");
		}

		mListViewPromotion = (ListViewForScrollView) findViewById(R.id.listViewPromotion);

		btnBookNow = (Button) findViewById(R.id.btnBookNow);
		// Book Now starts disabled. The cbInfoTerms and cbAllInclusive click cases enable it only
		// while both boxes are ticked.
		btnBookNow.setEnabled(false);

		tvDiscountFee = (TextView) findViewById(R.id.tvDiscountFee);
		// The discount views stay hidden until updatePromotion fills them. The fee-change hint
		// stays hidden until a recalculation reports a different insurance fee. These views are
		// hidden only here and not in initViewAndData, so a rebuild leaves them as they are.
		tvDiscountFee.setVisibility(View.GONE);
		tvDiscountTitle = (TextView) findViewById(R.id.tvDiscountTitle);
		tvDiscountTitle.setVisibility(View.GONE);
		tvInsuranceFeeChangedHint = (TextView) findViewById(R.id.tvInsuranceFeeChangedHint);
		tvInsuranceFeeChangedHint.setVisibility(View.GONE);

        // First build, from the launch extras. onNewIntent calls the same method with true after
        // each successful recalculation.
        initViewAndData(false);

		// Fetches the message texts with request type 0, which matches none of the REQUEST_ codes.
		// The response therefore only caches the texts in preferences for later validations and
		// shows nothing.
		getAllianzMsgs(0);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.w("onNewIntent(" + intent + ")");
        // 这里一定要调用setIntent(intent)方法
        setIntent(intent);
        // Rebuilds from the extras of the recalculation intent. Passing true tells initViewAndData
        // this is not the first build, which changes how a server-selected offer is handled.
        initViewAndData(true);
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				broadcastReceiver);
	}

	/**
	 * Requests the two message texts by number and stores requestType in mRequestAllianzMsg. The
	 * GET_ALLIANZ_MSGS branch of onRequestComplete reads that value to decide whether to show the
	 * fee-change hint, the error dialog or the warning dialog. Unlike the other senders, it
	 * replaces mTask without first cancelling it.
	 */
	private void getAllianzMsgs(int requestType) {
        mRequestAllianzMsg = requestType;

        mTask = new GetawayManagerServiceTask(this);
        AllianzMessagesRequestTO allianzMessagesRequestTo = app.getDefaultAllianzMessagesRequest();
        allianzMessagesRequestTo.setMessageNumber(new int[]{ALLIANZ_MSG_NUMBER_INITIAL_QUOTE_CHANGES, ALLIANZ_MSG_NUMBER_NO_OPTIONS_SELECTED});
        allianzMessagesRequestTo.setCallbackId(CallbackId.GET_ALLIANZ_MSGS);
        ((GetawayManagerServiceTask) mTask).execute(allianzMessagesRequestTo);
    }

    /**
     * Builds the whole screen from the intent extras: the booking objects, views, fees,
     * advisements, unit details, promotions, email and card sections, ending with showTotalFee. It
     * runs once from onCreate and again after each successful recalculation. Views, the promotion
     * adapter and the card list that already exist are reused. afterRecalculateCheckout is false
     * only on the first run. Every extra written by the launching screen or by the recalculation
     * branch must be present.
     */
    private void initViewAndData(boolean afterRecalculateCheckout){
		Bundle b = getIntent().getExtras();
		mRenewedProducts = (List<ProductToRenew>) b
				.getSerializable("mRenewedProducts");
		mResort = (ResortData) b
				.getSerializable("resortData");
		mResortDetails = (ResortDetails) b
				.getSerializable("mResortDetails");
		mCheckInDate = (Calendar) b
				.getSerializable("checkInDate");
		mCheckOutDate = (Calendar) b
				.getSerializable("checkOutDate");
		mCompleteCheckoutRequestTO = (CompleteCheckoutRequestTO) b
				.getSerializable("CompleteCheckoutRequestTO");
		mHoldUnitResponseTO = (HoldUnitResponseTO) b
				.getSerializable("HoldUnitResponseTO");
		mStartCheckoutResponseTO = (StartCheckoutResponseTO) b
				.getSerializable("StartCheckoutResponseTO");

		// Set before any fee in this method is formatted for display.
		app.setCurrencySymbol(mStartCheckoutResponseTO.getCurrencyCode(), null);
		mPromotion = (Promotion) b
				.getSerializable("promotion");
		// Re-read on every build. The recalculation intent passes on the original "ProductID"
		// extra, not this field, so the renewal suffixes appended below never pile up across
		// rebuilds.
		promotionTxt = b.getString("promotiontext");
		ProductID = b.getString("ProductID");

		tvResortName = (TextView) findViewById(R.id.tvResortName);
		tvResortCode = (TextView) findViewById(R.id.tvResortCode);
		mTvLocation = (TextView) findViewById(R.id.tvResortLocation);
		imgInsuranceInformation = (ImageView) findViewById(R.id.imgInsuranceInformation);
		imgInsuranceInformation
				.setOnClickListener(new OnClickTravelGuardInsurance()); // show
																		// travel
																		// guard
																		// info
																		// dialog
																		// fragment
		iconType = (ImageView) findViewById(R.id.icon_type);
		tvIcon = (TextView) findViewById(R.id.tvIcon);
		cdtOpText = (TextView) findViewById(R.id.cdt_op_text);
		ivIconAllInclusive = (ImageView) findViewById(R.id.ivIconAllInclusive);
		ivIconGolf = (ImageView) findViewById(R.id.ivIconGolf);
		tvUnitDetailsBedrooms = (TextView) findViewById(R.id.tvUnitDetailsBedrooms);
		tvDates = (TextView) findViewById(R.id.tvDates);
		ivInventoryThumbnail = (ImageView) findViewById(R.id.ivInventoryThumbnail);
		wvInsurance = (WebView) findViewById(R.id.wvInsurance);
		lInsurance = findViewById(R.id.lInsurance);
		chkBoxInsurance = (CheckBox) findViewById(R.id.checkBoxInsurance);
		imgCertificateInformation = (ImageView) findViewById(R.id.imageViewCertificateInformation);
		imgCertificateInformation.setOnClickListener(this);
		chkBoxGuestCertificate = (CheckBox) findViewById(R.id.checkBoxCertificate);
		tvInsuranceCheckBox = (TextView) findViewById(R.id.tvInsuranceCheckBox);
		tvCertificateCheckBox = (TextView) findViewById(R.id.tvCertificateCheckBox);

		// Shows a fixed 18 until onResume replaces it with the timer's real remaining minutes.
		cdtOpText.setText(String.format(
				getResources().getString(R.string.countDown_text),
				18));
		mListViewCreditCard = (ListViewForScrollView) findViewById(R.id.listViewCreditCard);
		layoutAddCreditCard = findViewById(R.id.layoutAddCreditCard);

		// Loaded only once, so a card added earlier on this screen is not lost when the screen
		// rebuilds.
		if (mCreditCards == null) {

			mCreditCards = BaseApplication.getInstance().getCreditCards();

		}

		// Appends each renewal's display code. Example: a product whose display code is "X" turns
		// "P1" into "P1,;X"; a product with an empty display code adds nothing.
		for (ProductToRenew p : mRenewedProducts) {
			String renewalText = app.getDisplayOmnitureMembershipCode(p
					.getCode());
			if (!TextUtils.isEmpty(renewalText)) {
				ProductID += ",;" + renewalText;
			}
		}

		lrequired_resort_charges = findViewById(R.id.lrequired_resort_charges);
		tvrequired_resort_charges = (TextView) findViewById(R.id.tvrequired_resort_charges);

		lAdvisements = findViewById(R.id.lAdvisements);
		tvAdvisements = (TextView) findViewById(R.id.tvAdvisements);

		lother = findViewById(R.id.lother);
		tvother = (TextView) findViewById(R.id.tvother);

		lTouristInfo = findViewById(R.id.lTouristInfo);
		tvTouristInfo = (TextView) findViewById(R.id.tvTouristInfo);
		tvUnitDetails = (TextView) findViewById(R.id.tvUnitDetails);
		ivUnit = (ImageView) findViewById(R.id.ivExpand);
		ivAdditional = (ImageView) findViewById(R.id.ivExpand_additional);
		lAdditonalInfo = findViewById(R.id.lAdditonalInfo);
		tvAdditionalInfo = (TextView) findViewById(R.id.tvAdditionalInfo);
		cbInfoTerms = (CheckBox) findViewById(R.id.cbInfoTerms);

		lAllInclusive = findViewById(R.id.lAllInclusive);
		cbAllInclusive = (CheckBox) findViewById(R.id.cbAllInclusive);

		tvGetawayFee = (TextView) findViewById(R.id.tvGetawayFee);
		tvTaxesFee = (TextView) findViewById(R.id.tvTaxesFee);
		tvInsuranceFee = (TextView) findViewById(R.id.tvInsuranceFee);
		tvGuestCertificateFee = (TextView) findViewById(R.id.tvGuestCertificateFee);
		tvTotalTextFee = (TextView) findViewById(R.id.tvTotalTextFee);

		rlInsuranceCertificate = findViewById(R.id.rl_insurance_certificate);
		tvInsurance = (TextView) findViewById(R.id.tvInsurance);
		tvGuestCertificate = (TextView) findViewById(R.id.tvGuestCertificate);

		rlMembershipFee = (LinearLayout) findViewById(R.id.rl_membership_fee);

		// Decides which insurance UI is shown and may null the insurance on the response, so it
		// must run before the fee steps below read that insurance.
		setInsuranceInfo();

		// Each toggle of the native checkbox recomputes the insurance row and the total locally,
		// without a server call.
		chkBoxInsurance
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						showInsuranceFee();
					}
				});
		// The getaway fee seeds both mGetawayFee and getawayPrice. updatePromotion later lowers
		// getawayPrice by the promotion amount.
		mGetawayFee = mStartCheckoutResponseTO.getGetaway().getPrice().getFee();
		tvGetawayFee.setText(app.getDisplayLongPrice(mGetawayFee));
		getawayPrice = mGetawayFee;
		// Order matters here. Taxes, insurance and membership fees are set before
		// showStaticInsuranceAndGuestCertifacateFee zeroes the fees of options that are off. The
		// showTotalFee call at the end of this method then sums the settled parts.
		calculateTax();
		showInsuranceFee();
		showMembershipOneYearFee();

		showStaticInsuranceAndGuestCertifacateFee();

		// Only advisements with one of the five titles below are shown. Each one becomes its item
		// descriptions joined by two spaces, followed by a newline, so items "Pool closed" and
		// "Cash only" give "Pool closed  Cash only  " and then a newline. Advisements with other
		// titles are skipped.
		if (mHoldUnitResponseTO.getUnit().getAdvisements().size() == 0) {
			lAdvisements.setVisibility(View.GONE);
		} else {
			for (Advisement a : mHoldUnitResponseTO.getUnit().getAdvisements()) {
				if (a.getTitle() != null
						&& "IMPORTANT ADVISEMENTS".equals(a.getTitle())) {
					sb = new StringBuilder();
					for (Detail d : a.getItems()) {
						sb.append(d.getDescription());
						sb.append("  ");
					}
					sb.append("\n");
					lAdvisements.setVisibility(View.VISIBLE);
					tvAdvisements.setText(sb.toString());
				} else if (a.getTitle() != null
						&& "ADDITIONAL INFORMATION".equals(a.getTitle())) {
					sb = new StringBuilder();
					for (Detail d : a.getItems()) {
						sb.append(d.getDescription());
						sb.append("  ");
					}
					sb.append("\n");
					lAdditonalInfo.setVisibility(View.VISIBLE);
					tvAdditionalInfo.setText(sb.toString());
				} else if (a.getTitle() != null
						&& "REQUIRED RESORT CHARGES".equals(a.getTitle())) {
					sb = new StringBuilder();
					for (Detail d : a.getItems()) {
						sb.append(d.getDescription());
						sb.append("  ");
					}
					sb.append("\n");
					lrequired_resort_charges.setVisibility(View.VISIBLE);
					tvrequired_resort_charges.setText(sb.toString());
				} else if (a.getTitle() != null
						&& "OTHER ADDRESSES/EMAIL".equals(a.getTitle())) {
					sb = new StringBuilder();
					for (Detail d : a.getItems()) {
						sb.append(d.getDescription());
						sb.append("  ");
					}
					sb.append("\n");
					lother.setVisibility(View.VISIBLE);
					tvother.setText(sb.toString());
				} else if (a.getTitle() != null
						&& "TOURIST INFO/RESORT'S WEB SITE".equals(a.getTitle())) {
					sb = new StringBuilder();
					for (Detail d : a.getItems()) {
						sb.append(d.getDescription());
						sb.append("  ");
					}
					sb.append("\n");
					lTouristInfo.setVisibility(View.VISIBLE);
					tvTouristInfo.setText(sb.toString());
				}
			}
		}

		// Each unit detail becomes a heading line, one " - " line per item and a blank line. The
		// heading falls back to the category when the title is null, and the codes OT and KT are
		// replaced by readable headings. Example: category KT with item Oven gives "KITCHEN
		// FACILITIES", then " - Oven", then a blank line.
		sb = new StringBuilder();
		for (UnitDetail u : mHoldUnitResponseTO.getUnit().getUnitDetails()) {

			String title = u.getTitle();
			if (title == null) {
				title = u.getCategory();
			}
			if ("OT".equals(title)) {
				title = "OTHER FACILITIES";
			} else if ("KT".equals(title)) {
				title = "KITCHEN FACILITIES";
			}
			sb.append(title);
			sb.append("\n");
			for (Detail d : u.getItems()) {
				sb.append(" - " + d.getDescription());
				sb.append("\n");
			}
			sb.append("\n");
		}
		tvUnitDetails.setText(sb.toString());
		// For an all-inclusive resort the acknowledgement row is shown and the user must tick it.
		// Otherwise the row is hidden and ticked here, so validateAllInClusive and the Book Now
		// enabling treat it as accepted.
		if (mResort.getAllInclusive()) {
			lAllInclusive.setVisibility(View.VISIBLE);
		} else {
			lAllInclusive.setVisibility(View.GONE);
			cbAllInclusive.setChecked(true);
		}

        // The list is rebuilt on every pass. The synthetic entry from getDefaultPromotion goes
        // last, and only when the response has a promotion list; a null list leaves the section
        // empty and hidden.
        mPromotionsList = new ArrayList<Promotion>();
        if (mStartCheckoutResponseTO.getPromotions() != null) {
			mPromotionsList.addAll(mStartCheckoutResponseTO.getPromotions());
			mPromotionsList.add(getDefaultPromotion());
        }

        // Applies when the response names a selected offer and this is either the first build or
        // that offer was already binding. Every entry with a different name is then removed, which
        // also drops the default entry. Example: [A, B, default] with selected B becomes [B]. The
        // flag is set true even when no entry matches, and in that case the list is left whole.
        if ((!afterRecalculateCheckout || isSelectedOfferNameValid) && !TextUtils.isEmpty(mStartCheckoutResponseTO.getSelectedOfferName())) {
            isSelectedOfferNameValid = true;
            for (int i = 0; i < mPromotionsList.size(); i++) {
                Promotion tempPromotion = mPromotionsList.get(i);
                if (tempPromotion.getOfferName().equals(mStartCheckoutResponseTO.getSelectedOfferName())) {
                    for (int j = 0; j < mPromotionsList.size(); j++) {
                        tempPromotion = mPromotionsList.get(j);
                        if (!tempPromotion.getOfferName().equals(mStartCheckoutResponseTO.getSelectedOfferName())) {
                            // Stepping j back after a removal keeps the loop from skipping the
                            // entry that slides into the freed slot.
                            mPromotionsList.remove(j);
                            j--;
                        }
                    }
                    break;
                }
            }
        }

		// The adapter and its click listener are created once; later builds swap in the new list
		// and recompute taxes. A row click remembers the previous promotion for rollback, applies
		// the new one locally and asks the server to recalculate.
		if (promotionsListAdapter == null) {
			promotionsListAdapter = new PromotionsListAdapter(this,
					mPromotionsList, mStartCheckoutResponseTO.getGetaway()
							.getPrice().getFee());
			mListViewPromotion.setAdapter(promotionsListAdapter);
			mListViewPromotion.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mListViewPromotion
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
                                                View v, int position, long id) {
							mPreviousPromotion = mPromotion;
							updatePromotion(position);
							recalculateCheckout();
						}
					});
		} else {
			promotionsListAdapter.setPromotionsList(mPromotionsList);
			promotionsListAdapter.notifyDataSetChanged();
			calculateTax();
		}

		// Three outcomes. With no entries, the section is hidden. When the list is not a single
		// entry equal to a binding server offer, the check is restored on the row that matches
		// mPromotion. When it is, that row is checked, applied and the list disabled so it cannot
		// be changed.
		if (mPromotionsList.size() == 0) {
			findViewById(R.id.lPromotions).setVisibility(View.GONE);
		} else if ((afterRecalculateCheckout && !isSelectedOfferNameValid)
				|| mPromotionsList.size() != 1
				|| !mPromotionsList.get(0).getOfferName().equals(mStartCheckoutResponseTO.getSelectedOfferName())) {
            if (mPromotion != null) {
                for (int i = 0; i < mPromotionsList.size(); i++) {
                    Promotion tempPromotion = mPromotionsList.get(i);
                    if (tempPromotion.getOfferName().equals(
                            mPromotion.getOfferName())) {
                        // Reading the checked position back after setItemChecked makes mPromotion
                        // the list's own instance with that offer name.
                        mListViewPromotion.setItemChecked(i, true);
                        promotionsListAdapter.notifyDataSetChanged();
                        mPromotion = mPromotionsList.get(mListViewPromotion
                                .getCheckedItemPosition());
                        break;
                    }
                }
            }
        } else {
            mListViewPromotion.setItemChecked(0, true);
            promotionsListAdapter.notifyDataSetChanged();
            mListViewPromotion.setEnabled(false);
            mPromotion = mPromotionsList.get(mListViewPromotion
                    .getCheckedItemPosition());
            updatePromotion(0);
        }

		tvConfirmationEmailTitle = (TextView) findViewById(R.id.tvConfirmationEmailTitle);
		editEmailAddress = (ClearableEditText) findViewById(R.id.editEmailAddress);
		cbConfirmationEmail = (CheckBox) findViewById(R.id.cbConfirmationEmail);

		// The keyboard's Done action runs validateEmail; other actions are left to default
		// handling.
		editEmailAddress
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							validateEmail();
							handled = true;
						}
						return handled;
					}
				});

		// Focusing the email field shows cbConfirmationEmail already ticked. getGetawayTransaction
		// sends that state as updateProfile.
		editEmailAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					cbConfirmationEmail.setVisibility(View.VISIBLE);
					cbConfirmationEmail.setChecked(Boolean.TRUE);
				}
			}
		});

		// The field's height is set to the close icon's intrinsic height.
		Drawable closeIcon = getResources().getDrawable(R.drawable.btn_close);
		editEmailAddress.setHeight(closeIcon.getIntrinsicHeight());

		// The email field takes the title's width once layout has measured it.
		getEmailWidth(tvConfirmationEmailTitle);
		initCreditCard();

		// Lets the next onResume run refreshValues for this build.
		bRefreshValues = true;

		showTotalFee();
	}

    /**
     * Both overloads save the flag, so it is kept whichever save callback the platform calls;
     * onCreate reads it back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putBoolean("isSelectedOfferNameValid", isSelectedOfferNameValid);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isSelectedOfferNameValid", isSelectedOfferNameValid);
    }

    /**
     * Applies the promotion at position locally. It sets mPromotion and mPromotionFee, shows the
     * discount as a negative amount with its title, checks the row and recomputes taxes. A null
     * amount is treated as zero and written back into the list entry, so later reads of that
     * amount are not null. It does not refresh the total: callers either run showTotalFee or go on
     * to rebuild the screen.
     */
    private void updatePromotion(int position) {
		mPromotion = mPromotionsList.get(position);

		String amount;
		if (mPromotionsList.get(position).getAmount() != null) {
			mPromotionFee = mPromotionsList.get(position).getAmount();
			amount = "-" + app.getDisplayLongPrice(mPromotionFee);
		} else {
			mPromotionFee = BigDecimal.valueOf(0.0);
			amount = app.getDisplayLongPrice(BigDecimal.valueOf(0.0));

			Promotion tempPromotion = mPromotionsList.get(position);
			tempPromotion.setAmount(BigDecimal.valueOf(0.0));
			mPromotionsList.set(position, tempPromotion);
		}
		tvDiscountFee.setText(amount);
		tvDiscountFee.setVisibility(View.VISIBLE);

		promotionTxt = promotionsListAdapter.getPromotionDetails(mPromotion);
		mStrPromotionType = promotionTxt;
		tvDiscountTitle.setText(promotionTxt);
		tvDiscountTitle.setVisibility(View.VISIBLE);

		mListViewPromotion.setItemChecked(position, true);
		promotionsListAdapter.notifyDataSetChanged();

		// Unless the title is "No Thanks", getawayPrice becomes the fee less the amount. Example:
		// a 500.00 getaway with a 50.00 promotion gives 450.00.
		if (promotionTxt != null && !promotionTxt.equals("No Thanks")) {
			if (mPromotion != null && mPromotion.getAmount() != null) {
				tvDiscountTitle.setText(promotionTxt + ":");
				getawayPrice = mGetawayFee.subtract(mPromotion.getAmount());

			}

		}

		calculateTax();

	}

	/**
	 * Sums the amounts of every tax on the response; for example, 12.50 and 7.50 give 20.00. With
	 * a null or empty tax list, mTaxesFee and its text keep their previous values, which are zero
	 * on the first build.
	 */
	private void calculateTax() {
		if (mStartCheckoutResponseTO.getGetaway().getPrice().getTax() != null
				&& mStartCheckoutResponseTO.getGetaway().getPrice().getTax()
						.size() != 0) {
			mTaxesFee = BigDecimal.ZERO;
			for (CheckoutTax t : mStartCheckoutResponseTO.getGetaway()
					.getPrice().getTax()) {
				mTaxesFee = mTaxesFee.add(t.getAmount());
			}
			tvTaxesFee.setText(app.getDisplayLongPrice(mTaxesFee));
		}
	}

	/**
	 * Reads the insurance page template from the assets as UTF-8 and returns it as a single line,
	 * dropping any line that starts with // once trimmed. The lines are joined with no newline, so
	 * a kept // comment inside a script would comment out all the joined text after it. Any read
	 * failure is printed and null is returned.
	 */
	private String getHTML() {
		// Build the HTML code
		InputStream is;
		String s = null;
		try {
			StringBuilder sb = new StringBuilder();
			is = getAssets().open("insurance/insuranceOfferHTML.html");
			BufferedReader in = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));
			String str;
			while ((str = in.readLine()) != null) {
				if (!str.trim().startsWith("//")) {
					sb.append(str);
				}
			}
			in.close();
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Cancels whatever request is in mTask and asks the server to reprice the same checkout
	 * process. The request carries the current promotion name and the options from
	 * getGetawayTransaction, with the currency taken from the hold response. The answer arrives in
	 * the RECALCULATE_CHECKOUT branch of onRequestComplete, which either rebuilds the screen or
	 * rolls back the last change.
	 */
	public void recalculateCheckout() {
		if (mTask != null) {
			mTask.cancel(true);
		}

		mTask = new GetawayManagerServiceTask(this);
		RecalculateCheckoutRequestTO request = app
				.getDefaultRecalculateCheckoutRequest();
		request.setCheckoutProcessId(mStartCheckoutResponseTO
				.getCheckoutProcessId());
        if (mPromotion != null) {
			request.setSelectedOfferName(mPromotion.getOfferName());
        }
		request.setGetaway(getGetawayTransaction());
        request.setCurrencyCode(mHoldUnitResponseTO.getCurrencyCode());
		request.setCallbackId(CallbackId.RECALCULATE_CHECKOUT);

		((GetawayManagerServiceTask) mTask).execute(request);
	}

	/**
	 * True only when the response carries insurance with non-empty offer HTML. This chooses the
	 * web page path over the native checkbox, and it also gates insurance validation and the
	 * "insuranceAmount" extra.
	 */
	private boolean isInsuranceHTMLOffered() {
		return mStartCheckoutResponseTO != null
				&& mStartCheckoutResponseTO.getGetaway() != null
				&& mStartCheckoutResponseTO.getGetaway().getInsurance() != null
				&& !TextUtils.isEmpty(mStartCheckoutResponseTO.getGetaway()
						.getInsurance().getInsuranceOfferHTML());
	}

	/**
	 * Forwards the permission result to the guest certificate form when that form is open, since
	 * the form asked for the permission; otherwise the default handling applies.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		DialogFragmentGuestCertificate fragGuestCertificate = (DialogFragmentGuestCertificate) getSupportFragmentManager()
				.findFragmentByTag(
						DialogFragmentGuestCertificate.class.getSimpleName());
		if (fragGuestCertificate != null) {
			fragGuestCertificate.onRequestPermissionsResult(requestCode,
					permissions, grantResults);
		} else {
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	/*
	 * Set Email editText width the same as the confirmationEmailTitle Text width
	 */
	private void getEmailWidth(final TextView textView) {
		// Waits for the first global layout, when the title has its measured width, copies that
		// width to the email field and removes the listener so this runs once.
		// removeOnGlobalLayoutListener exists only from API 16, so older devices use the
		// deprecated name.
		ViewTreeObserver viewTreeObserver = textView.getViewTreeObserver();
		// 监听试图树
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				float width = textView.getWidth();
				editEmailAddress.setWidth((int) width);
				if (Build.VERSION.SDK_INT >= 16) {
					textView.getViewTreeObserver()
							.removeOnGlobalLayoutListener(this);
				} else {
					textView.getViewTreeObserver().removeGlobalOnLayoutListener(
							this);
				}

			}
		});
	}

	/**
	 * Puts the selected card into the shown list, or the first saved card when none is selected,
	 * but makes the list visible only when a card is selected. Otherwise the add/select button is
	 * shown, labelled by whether any card is saved. A new adapter is set on every call, and
	 * tapping the shown card reopens the selection dialog.
	 */
	private void initCreditCard() {
		mCreditCardToShow.clear();
		if (mSelectedCreditCard != null) {
			mCreditCardToShow.add(mSelectedCreditCard);
		} else {
			if (mCreditCards.size() > 0) {
				mCreditCardToShow.add(mCreditCards.get(0));
			}
		}

		if (mSelectedCreditCard == null) {
			layoutAddCreditCard.setVisibility(View.VISIBLE);
			mListViewCreditCard.setVisibility(View.GONE);
			TextView tvCreditCard = (TextView) findViewById(R.id.tvAddCreditCardTxt);
			if (mCreditCards.size() > 0) {
				tvCreditCard.setText(R.string.button_select_credit_card);
			} else {
				tvCreditCard.setText(R.string.button_add_credit_card);
			}

		} else {
			layoutAddCreditCard.setVisibility(View.GONE);
			mListViewCreditCard.setVisibility(View.VISIBLE);
		}

		mAdapter = new AdapterListCreditCards(ActivityBook.this,
				mCreditCardToShow);
		mListViewCreditCard.setAdapter(mAdapter);

		mListViewCreditCard
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
						selectCreditCard();
					}
				});
	}

	/**
	 * Writes the catalogue prices of insurance and the guest certificate next to their checkboxes.
	 * It then zeroes the fee field of each option that is off, so an unchosen option adds nothing
	 * to the total or to BookPriceInfo. When the insurance fee is missing, mInsuranceFee keeps its
	 * current value.
	 */
	private void showStaticInsuranceAndGuestCertifacateFee() {
		if (mStartCheckoutResponseTO.getGetaway() != null
				&& mStartCheckoutResponseTO.getGetaway().getInsurance() != null
				&& mStartCheckoutResponseTO.getGetaway().getInsurance().getFee() != null) {
			mInsuranceFee = mStartCheckoutResponseTO.getGetaway()
					.getInsurance().getFee();
		}

		if (mStartCheckoutResponseTO.getGetaway() != null
				&& mStartCheckoutResponseTO.getGetaway().getGuestCertificate() != null) {
			mGuestCerficateFee = mStartCheckoutResponseTO.getGetaway()
					.getGuestCertificate().getFee();

		}
		tvInsuranceCheckBox.setText(app.getDisplayLongPrice(mInsuranceFee));
		tvCertificateCheckBox.setText(app
				.getDisplayLongPrice(mGuestCerficateFee));
		if (!isTravelGuardInsuChecked) {
			mInsuranceFee = BigDecimal.valueOf(0.0);
		}
		if (!isGuestCertificateChecked) {
			mGuestCerficateFee = BigDecimal.valueOf(0.0);
		}
	}

	/**
	 * Total = getaway + taxes + insurance (if on) + guest certificate (if on) + both membership
	 * fees − promotion. Example: 500.00 + 60.00 + 30.00 insurance + 0 + 0 − 50.00 = 540.00, shown
	 * in bold.
	 */
	private void showTotalFee() {

		total = BigDecimal.valueOf(0.0);
		total = total
				.add(mGetawayFee)
				.add(mTaxesFee)
				.add(isTravelGuardInsuChecked ? mInsuranceFee : BigDecimal.ZERO)
				.add(isGuestCertificateChecked ? mGuestCerficateFee
						: BigDecimal.ZERO).add(mMembershipGoldFee)
				.add(mMembershipOneYearFee).subtract(mPromotionFee);
		tvTotalTextFee.setText(Html.fromHtml("<b>"
				+ app.getDisplayLongPrice(total) + "</b>"));
	}

	/**
	 * Insurance is on when either the native checkbox is ticked or the web page answer is true.
	 * The fee is then taken from the response, its row shown and isTravelGuardInsuChecked set.
	 * Otherwise the fee is zeroed and the row hidden. Finally the option block and the total are
	 * refreshed.
	 */
	private void showInsuranceFee() {
		if (chkBoxInsurance.isChecked()
				|| (bAllianzInsurance != null && bAllianzInsurance)) {

			if (mStartCheckoutResponseTO.getGetaway() != null
					&& mStartCheckoutResponseTO.getGetaway().getInsurance() != null
					&& mStartCheckoutResponseTO.getGetaway().getInsurance()
							.getFee() != null) {
				mInsuranceFee = mStartCheckoutResponseTO.getGetaway()
						.getInsurance().getFee();
			}
			tvInsuranceFee.setText(app.getDisplayLongPrice(mInsuranceFee));
			tvInsurance.setVisibility(View.VISIBLE);
			tvInsuranceFee.setVisibility(View.VISIBLE);
			isTravelGuardInsuChecked = true;

		} else {
			mInsuranceFee = BigDecimal.valueOf(0.0);
			tvInsurance.setVisibility(View.GONE);
			tvInsuranceFee.setVisibility(View.GONE);
			isTravelGuardInsuChecked = false;
		}
		showRlInsuranceCertificate();
		this.showTotalFee();
	}

	/**
	 * The combined options block is visible while the guest certificate or either insurance choice
	 * is on.
	 */
	private void showRlInsuranceCertificate() {
		if (isGuestCertificateChecked || chkBoxInsurance.isChecked()
				|| (bAllianzInsurance != null && bAllianzInsurance)) {
			rlInsuranceCertificate.setVisibility(View.VISIBLE);
		} else {
			rlInsuranceCertificate.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows or hides the guest certificate fee row. The insurance rows get extra bottom padding
	 * only while the guest certificate rows are hidden. The true branch expects the response to
	 * carry a guest certificate.
	 */
	private void showGuestCertificateFee(boolean isGuestCertificateFeeChecked) {
		if (isGuestCertificateFeeChecked) {
			mGuestCerficateFee = mStartCheckoutResponseTO.getGetaway()
					.getGuestCertificate().getFee();
			tvGuestCertificateFee
					.setText(app.getDisplayLongPrice(mGuestCerficateFee));
			tvGuestCertificateFee.setVisibility(View.VISIBLE);
			tvGuestCertificate.setVisibility(View.VISIBLE);
			isGuestCertificateChecked = true;
			// Example: a fee of 25.00 gives ",;GetawayGuestCertificate;7;25.00".
			oGuestCert = ",;GetawayGuestCertificate;7;"
					+ mStartCheckoutResponseTO.getGetaway().getGuestCertificate().getFee();

			tvInsurance
					.setPadding(
							(int) this
									.getResources()
									.getDimension(
											R.dimen.getaway_transaction_content__margin_left),
							(int) this.getResources().getDimension(
									R.dimen.getaway_booking_divider),
							0,
							0);
			tvInsuranceFee
					.setPadding(
							0,
							(int) this.getResources().getDimension(
									R.dimen.getaway_booking_divider),
							(int) this
									.getResources()
									.getDimension(
											R.dimen.getaway_transaction_fee__margin_right),
							0);
		} else {
			mGuestCerficateFee = BigDecimal.valueOf(0.0);
			tvGuestCertificateFee.setVisibility(View.GONE);
			tvGuestCertificate.setVisibility(View.GONE);
			tvInsurance
					.setPadding(
							(int) this
									.getResources()
									.getDimension(
											R.dimen.getaway_transaction_content__margin_left),
							(int) this.getResources().getDimension(
									R.dimen.getaway_booking_divider),
							0,
							(int) this
									.getResources()
									.getDimension(
											R.dimen.getaway_transaction_content__between_bottom));
			tvInsuranceFee
					.setPadding(
							0,
							(int) this.getResources().getDimension(
									R.dimen.getaway_booking_divider),
							(int) this
									.getResources()
									.getDimension(
											R.dimen.getaway_transaction_fee__margin_right),
							(int) this
									.getResources()
									.getDimension(
											R.dimen.getaway_transaction_content__between_bottom));
		}
		showRlInsuranceCertificate();
	}

	/**
	 * Rebuilds one fee row per renewed product in rlMembershipFee, each showing fee plus tax; for
	 * example, 99.00 + 8.00 gives 107.00. Core products set mMembershipOneYearFee and the others
	 * set mMembershipGoldFee. With several products of one kind, the field keeps the last one
	 * while each row shows its own amount. The container is made visible only inside the loop.
	 */
	private void showMembershipOneYearFee() {
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		rlMembershipFee.removeAllViews();

		for (ProductToRenew p : mRenewedProducts) {
			View taxesFee = layoutInflater.inflate(
					R.layout.list_item_transaction_fee, null);
			String renewalText;
			if (p.isCore()) {
				renewalText = this.getResources().getString(
						R.string.one_year_core_renewal);
				mMembershipOneYearFee = p.getFee().getFeeAmount()
						.add(p.getFee().getTaxAmount());
				rlMembershipFee.setVisibility(View.VISIBLE);
			} else {
				renewalText = this.getResources().getString(
						R.string.one_year_noncore_renewal);
				mMembershipGoldFee = p.getFee().getFeeAmount()
						.add(p.getFee().getTaxAmount());
				rlMembershipFee.setVisibility(View.VISIBLE);
			}

			// The label format string depends on the product's display code: one exact name,
			// compared ignoring case, uses one_year_cig instead of the core or non-core text.
			if (app.getDisplayMembershipCode(p.getCode()).equalsIgnoreCase(
					"Club Interval Gold")) {
				renewalText = this.getResources().getString(R.string.one_year_cig);
                ((TextView) taxesFee.findViewById(R.id.tvFeeLabel)).setText(String.format(
						renewalText, app.getDisplayMembershipCode(p.getCode())));
			} else {
                ((TextView) taxesFee.findViewById(R.id.tvFeeLabel)).setText(String.format(
                        renewalText, app.getDisplayMembershipCode(p.getCode())));
			}

			BigDecimal taxes = new BigDecimal(0);
			taxes = taxes.add(p.getFee().getFeeAmount());
			taxes = taxes.add(p.getFee().getTaxAmount());
			((TextView) taxesFee.findViewById(R.id.tvFeeShow)).setText(app
					.getDisplayLongPrice(taxes));
			rlMembershipFee.addView(taxesFee);
		}
	}

    /**
     * Fixed event list reported with this page.
     */
    @Override
    protected String getEvents() {
        return "event20"+",scCheckout"+",event12"+",event13"+",event14" ;
    }

    /**
     * Builds the per-page report values. s.products is ";code-unitSize;7;price" followed by one
     * ",;text;years;fee" entry per renewed product that has a display code, where years is terms /
     * 12 in integer division. Example: code R1, size 2B, price 450.00 and a 24-month renewal X at
     * 99.00 give ";R1-2B;7;450.00,;X;2;99.00". eVar63 reports whether any card is saved; eVar72
     * reports whether insurance carries a fee.
     */
    @Override
    protected Map<String, String> getEveryPageEVar() {
        Map<String, String> mValue = new HashMap<String, String>();
        mValue.put("eVar41", "Getaway");
        mValue.put("eVar44", "Getaway Review Information");
        String product = "";
        for (ProductToRenew p : mRenewedProducts) {
            String renewalText = app.getDisplayOmnitureMembershipCode(p
                    .getCode());
            if (!renewalText.equals("")) {
                product += ",;" + renewalText + ";"
                        + Integer.valueOf(p.getTerms()).intValue() / 12 + ";"
                        + p.getFee().getFeeAmount();
            }
        }

        mValue.put("s.products", ";"
                + mResort.getCode()
                + "-"
                + mHoldUnitResponseTO.getUnit()
                .getUnitSize() + ";7;" + getawayPrice.toString()
                + product);
        if (mCreditCards != null && mCreditCards.size() > 0) {
            mValue.put("eVar63", "Y");
        } else {
            mValue.put("eVar63", "N");
        }
        if (mStartCheckoutResponseTO.getGetaway() != null
                && mStartCheckoutResponseTO.getGetaway().getInsurance() != null
                && mStartCheckoutResponseTO.getGetaway().getInsurance()
                .getFee() != null) {
            mValue.put("eVar72", "Y");
        } else {
            mValue.put("eVar72", "N");
        }
        return mValue;
    }

	/**
	 * Fills the header: resort name and code, address, the all-inclusive and golf icons, the tier
	 * icon, the unit summary, the dates and the image. The email field is filled from the contact
	 * only while it is empty, so an address the user typed is kept across rebuilds.
	 */
	protected void refreshValues() {

		tvResortName.setText(mResort.getName());
		tvResortCode.setText(mResort.getCode());
        if (mResortDetails != null) {
			mTvLocation
                    .setText(((BaseApplication) getApplication()).getDisplayAddressNoSpace(mResortDetails));
        } else {
			mTvLocation.setText("");
        }

		if (mResort.getAllInclusive()) {
			ivIconAllInclusive.setVisibility(View.VISIBLE);
		} else {
			ivIconAllInclusive.setVisibility(View.GONE);
		}
		if (mResort.getGolf()) {
			ivIconGolf.setVisibility(View.VISIBLE);
		} else {
			ivIconGolf.setVisibility(View.GONE);
		}

		// A tier that TierType does not know hides the icon.
		if (TierType.getTierTypeByKey(mResort.getTier()) != null) {
			iconType.setImageResource(TierType.getTierTypeByKey(
					mResort.getTier()).getImgsrc());
		} else {
			iconType.setVisibility(View.GONE);
		}
		tvIcon.setText(mResort.getCode());
		tvUnitDetailsBedrooms.setText(app.getDisplayUnitDetails(mHoldUnitResponseTO.getUnit()));
		tvDates.setText(app.getDisplayDate(mCheckInDate, mCheckOutDate));

        // Image priority: the first resort-detail image, then the resort's full-size URL, and
        // FIT_XY when that load fails or no URL exists.
        if (null != mResortDetails && mResortDetails.getFullSizeImages().size() > 0) {
			ImageLoader.getInstance().displayImage(
					mResortDetails.getFullSizeImages().get(0).getImageUrl()
							.toString(), ivInventoryThumbnail);
		} else if (null != mResort.getFullsizeImage().getUrl()
				&& !"".equals(mResort.getFullsizeImage().getUrl())) {
			ImageLoader.getInstance().displayImage(mResort.getFullsizeImage().getUrl(),
                    ivInventoryThumbnail, new SimpleImageLoadingListener(){

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            ivInventoryThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    });

		} else {
            ivInventoryThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        }
		tvCertificateCheckBox.setText(app
				.getDisplayLongPrice(mStartCheckoutResponseTO.getGetaway()
						.getGuestCertificate().getFee()));
		if (TextUtils.isEmpty(editEmailAddress.getText().toString())
				&& app.getContact() != null
				&& app.getContact().getEmailAddress() != null) {
			editEmailAddress.setText(app.getContact().getEmailAddress());
			editEmailAddress.setClearIconVisible(false);
		}

	}

	/**
	 * Chooses the insurance UI. If the first address is in MN, AK or MT, insurance is removed from
	 * the response itself, so every later check sees none. Otherwise, when a fee exists, an offer
	 * with HTML goes to the WebView; one without HTML goes to the native checkbox row, which is
	 * shown only for USA or CAN addresses outside MN, WA and MO.
	 */
	private void setInsuranceInfo() {

        String[] showOutInsuranceStates = new String[] {"MN", "AK", "MT"};
        List<String> showOutInsuranceStateList = Arrays.asList(showOutInsuranceStates);

        if (app.getAdresses() != null && !app.getAdresses().isEmpty()) {
			Address address = app.getAdresses().get(0);
            if(address != null && showOutInsuranceStateList.contains(address.getStateOrTerritory())) {
                mStartCheckoutResponseTO.getGetaway().setInsurance(null);
            }
        }

		// Both insurance UIs start hidden and unchecked; the branches below reveal at most one of
		// them.
		chkBoxInsurance.setChecked(false);

		lInsurance.setVisibility(View.GONE);
		wvInsurance.setVisibility(View.GONE);
		if (mStartCheckoutResponseTO.getGetaway() != null
				&& mStartCheckoutResponseTO.getGetaway().getInsurance() != null
				&& mStartCheckoutResponseTO.getGetaway().getInsurance()
						.getFee() != null) {
			tvInsuranceFee
					.setText(app.getDisplayLongPrice(mStartCheckoutResponseTO
							.getGetaway().getInsurance().getFee()));
            if (isInsuranceHTMLOffered()) {
				wvInsurance.setVisibility(View.VISIBLE);
				wvInsurance.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						// loadData is asynchronous, so the first onPageFinished arrives after
						// bLoadAgain is set below. It reloads once with the current answer and
						// clears the flag, so the second finish does nothing.
						if (bLoadAgain) {
							loadReplacedHTML(bAllianzInsurance);
							bLoadAgain = false;
						}
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Links in the offer page are reported and opened outside the app.
						// Returning true keeps the WebView on the offer.
						Map<String, String> mValue = new HashMap<String, String>();
						mValue.put("eVar41", "Getaway");
						mValue.put("eVar44",
								"Getaway Insurance Details");
						OmnitureUtils.sendEveryPageOmnitureInfo(
								"event20", mValue, ActivityBook.this);
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(url)));
						return true;
					}
				});
				WebSettings webSettings = wvInsurance.getSettings();
				// JavaScript is enabled so the offer page can call check on the interface
				// registered under the name "Android".
				webSettings.setJavaScriptEnabled(true);
				wvInsurance.addJavascriptInterface(new WebAppInterface(this),
						"Android");

				loadReplacedHTML(bAllianzInsurance);
				bLoadAgain = true;

			} else {
                String[] optOutInsuranceStates = new String[] {"MN", "WA", "MO"};
                List<String> optOutInsuranceStateList = Arrays.asList(optOutInsuranceStates);
                if (app.getAdresses() != null && !app.getAdresses().isEmpty()){
                    Address address = app.getAdresses().get(0);
                    if(null != address){
                        if ((address.getCountry().getCode().equalsIgnoreCase("USA") || address.getCountry().getCode().equalsIgnoreCase("CAN")
                                                        )
                                && !optOutInsuranceStateList.contains(address.getStateOrTerritory())
                                ) {

                            lInsurance.setVisibility(View.VISIBLE);
                        } else {
                            LogUtils.d("lInsurance hide because of none USA/Canada user or excluded from specified states");
                        }
                    }

                }
            }
		}
	}

	/**
	 * Inserts the offer HTML, with newlines removed, into the empty body of the asset template and
	 * loads it. A true answer pre-checks option 0 and a false answer pre-checks option 1; null
	 * leaves both unchecked. Encoding the page as base64 keeps characters such as # and % in it
	 * from being read as URL syntax by loadData.
	 */
	private void loadReplacedHTML(Boolean tempInsurance) {

		String newStr = mStartCheckoutResponseTO.getGetaway().getInsurance()
				.getInsuranceOfferHTML().replaceAll("\\n", "");
		if (tempInsurance != null) {
			if (tempInsurance) {
				newStr = newStr
						.replace("id='WASCInsuranceOfferOption0'",
								"id='WASCInsuranceOfferOption0' checked='checked'");
			} else {
				newStr = newStr
						.replace("id='WASCInsuranceOfferOption1'",
								"id='WASCInsuranceOfferOption1' checked='checked'");
			}
		}

		String rs = getHTML();
		rs = rs.replace("<body></body>", "<body>" + newStr + "</body>");
		wvInsurance.loadData(Base64.encodeToString(rs.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
	}

	/**
	 * Shows the info web view as a dialog on tablets. On phones it is added over the content view
	 * and placed on the back stack, so Back closes it.
	 */
	private void showWebViewDialogFragment(Bundle b) {
		DialogFragmentInfoWebView mDialog = DialogFragmentInfoWebView
				.newInstance(b);
		if (getResources().getBoolean(R.bool.is_tablet)) {
			mDialog.show(getSupportFragmentManager(),
					DialogFragmentInfoWebView.class.getSimpleName());
		} else {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.add(android.R.id.content, mDialog,
					DialogFragmentInfoWebView.class.getSimpleName())
					.addToBackStack(null).commit();
		}
	}

	/**
	 * Takes the timer updates back, refreshes the minutes, performs any release parked by the
	 * broadcast receiver, and runs refreshValues once after each build. Example: 61,000 ms left
	 * gives ceil(1.02) = 2 minutes.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		Constants.holdUnitTimeoutCountDownTimer
				.setActvitiyShowingHoldUnitCountDown(this);
		if (cdtOpText != null) {
			cdtOpText.setText(String.format(
					this.getResources().getString(R.string.countDown_text),
					(int) Math.ceil(Constants.holdUnitTimeoutCountDownTimer
							.getMillisUntilFinished() / 60000.0)));
		}
		if (intentPending != null) {

			releaseUnit(mHoldUnitResponseTO.getHold());

			intentPending = null;
		}

		if (bRefreshValues) {
			refreshValues();
			bRefreshValues = false;
		}
	}

	/**
	 * Stops the countdown and releases the held unit. It then removes from the application's card
	 * list every card whose save indicator is non-null, using the iterator so that removing during
	 * the walk is allowed.
	 */
	@Override
	public void finish() {
		super.finish();
		Constants.holdUnitTimeoutCountDownTimer.cancel();

		releaseUnit(mHoldUnitResponseTO.getHold());
		if(app.getCreditCards()!=null && !app.getCreditCards().isEmpty()){
			Iterator<GetawaysCreditCard> iterator = app.getCreditCards().iterator();
			while(iterator.hasNext()) {
				GetawaysCreditCard creditCard = iterator.next();
				if(creditCard.isSaveCardIndicator()!=null){
					iterator.remove();
				}
			}
		}
		
	}

	/**
	 * Routes taps from the screen's views. Info and form pages open as dialogs on tablets and as
	 * back-stacked fragments over the content view on phones. Unknown ids go to the base class.
	 */
	@Override
	public void onClick(View v) {
		Map<String, String> mValue = new HashMap<String, String>();
		switch (v.getId()) {
		case R.id.imageViewCertificateInformation:// show getaway guest
													// certificate info dialog
													// fragment
			if (!FastClickUtils.isFastClick()) {
				Bundle bInfo = new Bundle();
				bInfo.putString("title", getResources().getString(
						R.string.info_title_certificate));
				bInfo.putString("content", Constants.env.CONTENT_ENDPOINT
						+ "/content/guestcertificate-info.html ");
				final DialogFragmentInfoWebView mDialogWebView = DialogFragmentInfoWebView
						.newInstance(bInfo);
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				if (getResources().getBoolean(R.bool.is_tablet)) {
					transaction.add(mDialogWebView,
							DialogFragmentInfoWebView.class.getSimpleName())
							.addToBackStack(null).commit();
				} else {
					transaction
							.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					transaction.add(android.R.id.content, mDialogWebView,
							DialogFragmentInfoWebView.class.getSimpleName())
							.addToBackStack(null).commit();
				}
				Map<String, String> mValue1 = new HashMap<String, String>();
				mValue1.put("eVar41", "Getaway");
				mValue1.put("eVar44", "Getaway Guest Certificate Details");
				OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue1,
						ActivityBook.this);
			}
			break;
		case R.id.checkBoxCertificate:
			// A click that leaves the box ticked is undone at once: the box becomes ticked only
			// when the guest form returns through saveGuest. A repeated fast click stops here with
			// the box unticked. Unticking hides the fee and reprices.
			if (chkBoxGuestCertificate.isChecked()) {
				chkBoxGuestCertificate.setChecked(false);
				if (FastClickUtils.isFastClick()) {
					break;
				}
				Bundle b = new Bundle();
				b.putSerializable("mGuestCertificate", mGuestCertificate);
				DialogFragmentGuestCertificate mDialogGuestCertificate = DialogFragmentGuestCertificate
						.newInstance(b);
				if (getResources().getBoolean(R.bool.is_tablet)) {
					mDialogGuestCertificate
							.show(getSupportFragmentManager(),
									DialogFragmentGuestCertificate.class
											.getSimpleName());
				} else {
					FragmentTransaction transaction = getSupportFragmentManager()
							.beginTransaction();
					transaction
							.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					transaction.add(android.R.id.content,
							mDialogGuestCertificate,
							DialogFragmentGuestCertificate.class
									.getSimpleName()).addToBackStack(null)
							.commit();
				}
				mValue.put("eVar41", "Getaway");
				mValue.put("eVar44", "Getaway Guest Certificate Form");
				OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue,
						ActivityBook.this);
			} else {
				showGuestCertificateFee(false);
				recalculateCheckout();
			}
			break;

		case R.id.btnBookNow:
			if (!FastClickUtils.isFastClick()) {
				doBookNow();
			}
			break;
		case R.id.layoutAddCreditCard:
			// With no saved cards the add form opens directly; otherwise the selection dialog
			// opens.
			if (mCreditCards == null || mCreditCards.size() == 0) {
				addCreditCard();
			} else {
				selectCreditCard();
			}

			break;
		case R.id.cbInfoTerms:
		case R.id.cbAllInclusive:
			// Both the terms box and the all-inclusive box must be ticked for Book Now to be
			// enabled.
			if (cbInfoTerms.isChecked() && cbAllInclusive.isChecked()) {
				btnBookNow.setEnabled(true);
			} else {
				btnBookNow.setEnabled(false);
			}
			break;
		case R.id.ivInfoTerms:
			menuWindow = new ReviewPopWindow(ActivityBook.this, itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation((View) findViewById(R.id.rl_book_all),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.lAdditonalInfo:
		case R.id.ivExpand_additional:
			if (tvAdditionalInfo.getVisibility() == View.GONE) {
				tvAdditionalInfo.setVisibility(View.VISIBLE);
				ivAdditional.setImageResource(R.drawable.icon_collapse);
			} else {
				tvAdditionalInfo.setVisibility(View.GONE);
				ivAdditional.setImageResource(R.drawable.icon_expand);
			}
			break;

		case R.id.lUnitDetails:
		case R.id.ivExpand:
		case R.id.tvExpandUnitDetails:
			if (tvUnitDetails.getVisibility() == View.GONE) {
				tvUnitDetails.setVisibility(View.VISIBLE);
				ivUnit.setImageResource(R.drawable.icon_collapse);
			} else {
				tvUnitDetails.setVisibility(View.GONE);
				ivUnit.setImageResource(R.drawable.icon_expand);
			}
			break;
		case R.id.ibtn_prev:
			finish();
			break;
        case R.id.tvDetails:
            Log.d(TAG, "" + (String) ((TextView)v).getTag());
            break;
		default:
			super.onClick(v);
		}

	}

	/**
	 * Checks the field against the platform's email address pattern. On failure the field shows an
	 * error and an error dialog opens; on success the error is cleared and the keyboard hidden.
	 */
	private boolean validateEmail() {
		boolean result;

		if (!Patterns.EMAIL_ADDRESS.matcher(editEmailAddress.getText().toString()).matches()) {
			editEmailAddress.setError(getString(R.string.error_invalid_email));
			showError(getResources().getString(R.string.error_invalid_email),
					"edit email");
			result = false;
		} else {
			editEmailAddress.setError(null);
			InputTools.hideKeyBoardView(editEmailAddress);
			result = true;
		}

		return result;
	}

	/**
	 * Handles the getaway service callbacks. A null response counts as handled. The
	 * GET_ALLIANZ_MSGS branch returns early; every other branch leaves handled false, so the base
	 * class also receives recalculation and checkout responses.
	 */
	@Override
	public boolean onRequestComplete(AbstractResponseTO response) {
		if (response == null) {
			return true;
		}

		boolean handled = false;
		switch (response.getCallbackId()) {
        case RECALCULATE_CHECKOUT:
            if (response.getResult().getResultCode() == ResultCode.OK) {
                // Records the box state the server has just accepted, which the rollback compares
                // against later.
                bPreviousGuestCertificateState = chkBoxGuestCertificate.isChecked();

                RecalculateCheckoutResponseTO recalculateCheckoutResponseTO = (RecalculateCheckoutResponseTO) response;
                // When the repriced insurance fee differs from the fee now on screen, the change
                // hint is shown from the cached text, or the text is fetched first.
                // initViewAndData does not reset this hint, so it stays visible after the rebuild.
                if (recalculateCheckoutResponseTO.getGetaway() != null
                        && recalculateCheckoutResponseTO.getGetaway().getInsurance() != null
                        && mStartCheckoutResponseTO.getGetaway() != null
                        && mStartCheckoutResponseTO.getGetaway().getInsurance() != null
                        && recalculateCheckoutResponseTO.getGetaway().getInsurance().getFee().compareTo(mStartCheckoutResponseTO
                        .getGetaway().getInsurance().getFee())!=0) {
                    String insuranceFeeChangedHint = (String) SharedPreferencesUtils.getParam(getClass().getSimpleName(), this, PREFS_ALLIANZ_MSGS_INITIAL_QUOTE_CHANGES, "");
                    if (TextUtils.isEmpty(insuranceFeeChangedHint)) {
                        getAllianzMsgs(REQUEST_INITIAL_QUOTE_CHANGES);
                    } else {
                        showAllianzInitalQuoteChanges(insuranceFeeChangedHint);
                    }
                }

                // A fresh complete-checkout request carrying only the new process id replaces the
                // old one for the rebuilt screen.
                CompleteCheckoutRequestTO checkout = app.getDefaultCompleteCheckoutRequest();
                checkout.setCheckoutProcessId(recalculateCheckoutResponseTO.getCheckoutProcessId());

                // Restarts this screen with FLAG_ACTIVITY_SINGLE_TOP. Because this screen is on
                // top, the platform delivers the intent to onNewIntent of this instance instead of
                // creating a new one. The recalculated response goes under the
                // StartCheckoutResponseTO key, so the rebuild reads it as its checkout data.
                Intent i = new Intent(ActivityBook.this, ActivityBook.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle b = new Bundle();
                b.putSerializable("resortData", mResort);
                b.putSerializable("checkInDate", mCheckInDate);
                b.putSerializable("checkOutDate", mCheckOutDate);
                b.putSerializable("mResortDetails", mResortDetails);
                b.putString("ProductID", getIntent().getStringExtra("ProductID"));
                b.putSerializable("mRenewedProducts",
                        (Serializable) mRenewedProducts);
                if (mPromotion != null) {
                    b.putSerializable("promotion", mPromotion);
                    b.putString("promotiontext", promotionTxt);
                }
                b.putSerializable("CompleteCheckoutRequestTO", checkout);

                b.putSerializable("HoldUnitResponseTO", mHoldUnitResponseTO);

                b.putSerializable("StartCheckoutResponseTO", response);

                i.putExtras(b);
                startActivity(i);
            } else {
                // Rollback order: a changed insurance answer is undone first, else a changed guest
                // certificate state, else a changed promotion. Only one of these is undone per
                // failure.
                if (bPreviousAllianzInsurance != bAllianzInsurance) {
                    bAllianzInsurance = bPreviousAllianzInsurance;

                    loadReplacedHTML(bPreviousAllianzInsurance);
                    showInsuranceFee();
                } else if (bPreviousGuestCertificateState != chkBoxGuestCertificate.isChecked()) {
                    chkBoxGuestCertificate.setChecked(bPreviousGuestCertificateState);
                    showGuestCertificateFee(bPreviousGuestCertificateState);
                } else if (mPreviousPromotion != mPromotion) {
                    // Rows before the previous promotion's row are unchecked, and its row is
                    // reapplied through updatePromotion. With no previous promotion, every row is
                    // unchecked, the checked position becomes -1 and the discount views are
                    // hidden.
                    Promotion tempPromotion;
                    for (int i = 0; i < mPromotionsList.size(); i++) {
                        tempPromotion = mPromotionsList.get(i);
                        if (mPreviousPromotion != null
                                && tempPromotion.getOfferName().equals(
                                mPreviousPromotion.getOfferName())) {
                            updatePromotion(i);
                            break;
                        }else {
							mListViewPromotion.setItemChecked(i, false);
							promotionsListAdapter.notifyDataSetChanged();
                        }
                    }
					if (mListViewPromotion.getCheckedItemPosition() == -1) {
						tvDiscountFee.setVisibility(View.GONE);
						tvDiscountTitle.setVisibility(View.GONE);
					}
                    calculateTax();
                    showTotalFee();

                    // Restores the reference itself, after updatePromotion may have set mPromotion
                    // to the list entry.
                    mPromotion = mPreviousPromotion;
                }
            }
            break;
		// On success the hold timer is stopped and the confirmation intent is built from the
		// current extras plus the checkout results and the price snapshot. A non-OK result shows
		// nothing here and is left to the base class.
		case COMPLETE_CHECKOUT:
			if (response.getResult().getResultCode() == ResultCode.OK) {

				CompleteCheckoutResponseTO mCompleteCheckoutResponseTO = (CompleteCheckoutResponseTO) response;

				// The notification flag and alert id are read from the timer's hold before the
				// timer is cancelled, and are handed on to the confirmation screen.
				Boolean isFromNotification = Constants.holdUnitTimeoutCountDownTimer
						.getHold().getIsFromNotification();
				String alertId = Constants.holdUnitTimeoutCountDownTimer
						.getHold().getAlertId();
				Constants.holdUnitTimeoutCountDownTimer.cancel();
				Intent intent = new Intent(this,
						ActivityBookConfirmation.class);
				Bundle b = getIntent().getExtras();
				b.putSerializable("HoldUnitResponseTO",
						mHoldUnitResponseTO);
				b.putSerializable("mRenewedProducts",
						(Serializable) mRenewedProducts);
				b.putSerializable(
						"CompleteCheckoutResponseTO",
						mCompleteCheckoutResponseTO);
				b.putSerializable(
						"CompleteCheckoutRequestTO",
						mCompleteCheckoutRequestTO);
				b.putSerializable("getawayPrice", getawayPrice);
				b.putString("oGuestCert", oGuestCert);
				b.putBoolean("isFromNotification",
						isFromNotification);
				b.putString("alertId", alertId);
				b.putSerializable("StartCheckoutResponseTO", mStartCheckoutResponseTO);

				if (mPromotion != null) {
					mCompleteCheckoutRequestTO
							.setSelectedOfferName(mPromotion.getOfferName());
					b.putSerializable("promotion",
							mPromotion);
					b.putString("promotiontext", promotionTxt);
				}

				b.putSerializable("mSelectedCreditCard", mSelectedCreditCard);
				b.putString("ProductID", ProductID);
				b.putSerializable("mBookPriceInfo", mBookPriceInfo);
				b.putBoolean("isGuestCertificateChecked",
						isGuestCertificateChecked);
				// Reflects only the native checkbox; a web page answer is carried by the request
				// and by "insuranceAmount".
				b.putBoolean("isXbInsuraceChecked", chkBoxInsurance.isChecked());
				b.putSerializable(
						"mCreditCards",
						(Serializable) mCreditCards);

				// The insured amount is passed on only when the offer came as HTML.
				if (isInsuranceHTMLOffered()) {
					b.putString("insuranceAmount", mCompleteCheckoutResponseTO
							.getInsuranceAmount());
				}
				intent.putExtras(b);

				// An insurance error message is shown first, and the confirmation screen opens
				// from that dialog's confirm button.
				processAllianzInsuranceError(
						mCompleteCheckoutResponseTO.getInsuranceErrorMessage(),
						intent);
			}
			break;

        // Picks the two texts by message number and caches each non-empty one in preferences. A
        // failed call clears both, so later validations fetch them again. The pending request type
        // then decides what to show, falling back to string resources when the server text is
        // empty; type 0 shows nothing.
        case GET_ALLIANZ_MSGS:
            String msgInitialQuoteChanges = null;
            String msgNoOptionSelected = null;
            if (response.getResult().getResultCode() == ResultCode.OK) {
                AllianzMessagesResponseTO allianzMessagesResponseTO = (AllianzMessagesResponseTO) response;
                List<AllianzMessage> msgList = allianzMessagesResponseTO.getAllianzMessageList();
                for (AllianzMessage msg : msgList) {
                    if (msg.getMessageNumber() == ALLIANZ_MSG_NUMBER_NO_OPTIONS_SELECTED) {
                        msgNoOptionSelected = msg.getMessageText();
                    } else if (msg.getMessageNumber() == ALLIANZ_MSG_NUMBER_INITIAL_QUOTE_CHANGES) {
                        msgInitialQuoteChanges = msg.getMessageText();
                    }
                }

                if (!TextUtils.isEmpty(msgInitialQuoteChanges)) {
                    SharedPreferencesUtils.setParam(getClass().getSimpleName(), this, PREFS_ALLIANZ_MSGS_INITIAL_QUOTE_CHANGES, msgInitialQuoteChanges);
                }

                if (!TextUtils.isEmpty(msgNoOptionSelected)) {
                    SharedPreferencesUtils.setParam(getClass().getSimpleName(), this, PREFS_ALLIANZ_MSGS_NO_OPTION_SELECTED, msgNoOptionSelected);
                }
            } else {
                SharedPreferencesUtils.setParam(getClass().getSimpleName(), this, PREFS_ALLIANZ_MSGS_INITIAL_QUOTE_CHANGES, "");
                SharedPreferencesUtils.setParam(getClass().getSimpleName(), this, PREFS_ALLIANZ_MSGS_NO_OPTION_SELECTED, "");
            }

            if (mRequestAllianzMsg == REQUEST_INITIAL_QUOTE_CHANGES) {
                if (TextUtils.isEmpty(msgInitialQuoteChanges)) {
                    msgInitialQuoteChanges = getResources().getString(
                            R.string.hint_insurance_fee_changes);
                }

                showAllianzInitalQuoteChanges(msgInitialQuoteChanges);
            } else if (mRequestAllianzMsg == REQUEST_NO_OPTIONS_SELECTED_REQUIRED) {
                if (TextUtils.isEmpty(msgNoOptionSelected)) {
                    msgNoOptionSelected = getResources().getString(R.string.error_unselected_insurance);
                }

                showError(msgNoOptionSelected, "select insurance");
            } else if (mRequestAllianzMsg == REQUEST_NO_OPTIONS_SELECTED_REQUIRED_LITE) {
                if (TextUtils.isEmpty(msgNoOptionSelected)) {
                    msgNoOptionSelected = getResources().getString(R.string.error_unselected_insurance);
                }

                mWarningDialog = WaringDialogFragment.newInstance(msgNoOptionSelected);
                mWarningDialog.show(getSupportFragmentManager(), "no selected insurance");
            }
            return true;

		default:
			// Unknown callbacks are logged and then left to the base class.
			Log.wtf(TAG,
					"Unhandled callback: "
							+ response.getCallbackId().toString());
			break;
		}
		if (!handled) {
			handled = super.onRequestComplete(response);
		}

		return handled;
	}

	/**
	 * With no error message the confirmation screen opens at once; otherwise a dialog shows the
	 * message and opens the screen when confirmed.
	 */
	private void processAllianzInsuranceError(String insuranceErrorMessage,
			Intent intent) {
		if (TextUtils.isEmpty(insuranceErrorMessage)) {
			startActivity(intent);
		} else {
			InsuranceDialogFragment insuranceDialogFragment = InsuranceDialogFragment
					.newInstance(insuranceErrorMessage, intent);
			insuranceDialogFragment.show(getSupportFragmentManager(),
					"insuranceErrorMessage");
		}
	}

	/**
	 * Shows the server text trimmed of surrounding whitespace.
	 */
	private void showAllianzInitalQuoteChanges(String insuranceFeeChangedHint) {
		tvInsuranceFeeChangedHint.setText(insuranceFeeChangedHint.trim());
		tvInsuranceFeeChangedHint.setVisibility(View.VISIBLE);
	}

	/**
	 * True when a row is checked, taking mPromotion from that row if it is not yet set. Also true
	 * when there are no promotions to choose from. An unchecked, non-empty list fails.
	 */
	private boolean isPromotionSelected() {
		if (mListViewPromotion.getCheckedItemPosition() >= 0) {
			if (mPromotion == null) {
				mPromotion = mPromotionsList.get(mListViewPromotion
						.getCheckedItemPosition());
			}
			if (mPromotion != null) {
				return true;
			}
		} else if (mPromotionsList.size() == 0) {
			return true;
		}

		return false;
	}

	/**
	 * Closes any open error dialog first, then reports a missing promotion with an error dialog
	 * and a report event.
	 */
	private boolean validatePromotion() {
		if (mErrorDialog != null) {
			mErrorDialog.dismiss();
		}

		if (isPromotionSelected()) {
			return true;
		} else {
			showError(
					getResources().getString(R.string.error_unselected_promotion),
					"selectpromotion");
			Map<String, String> mValue = new HashMap<String, String>();
			mValue.put("eVar41", "Getaway");
			mValue.put("eVar44", "Select Promotion");
			OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue, this);
		}

		return false;
	}

	/**
	 * Blocks booking only when the offer page is shown, no answer has been given, and the offer's
	 * active choice is not "NoRequiredChoice". For "RequiredChoiceLite" a warning with Select and
	 * Ignore buttons is shown; any other choice gets an error dialog. The text comes from
	 * preferences, or is fetched and shown when the response arrives. Both blocking paths return
	 * false.
	 */
	private boolean validateInsurance() {
		boolean result = true;

		if (isInsuranceHTMLOffered() && bAllianzInsurance == null
				&& !TextUtils.equals(mStartCheckoutResponseTO.getGetaway().getInsurance().getActiveChoice(), "NoRequiredChoice")) {
            if (TextUtils.equals(mStartCheckoutResponseTO.getGetaway().getInsurance().getActiveChoice(), "RequiredChoiceLite")) {
                if (mErrorDialog != null) {
                    mErrorDialog.dismiss();
                }

                String msgNoOptionSelected = (String) SharedPreferencesUtils.getParam(getClass().getSimpleName(), this, PREFS_ALLIANZ_MSGS_NO_OPTION_SELECTED, "");

                if (TextUtils.isEmpty(msgNoOptionSelected)) {
                    getAllianzMsgs(REQUEST_NO_OPTIONS_SELECTED_REQUIRED_LITE);
                } else {
                    mWarningDialog = WaringDialogFragment.newInstance(msgNoOptionSelected);
                    mWarningDialog.show(getSupportFragmentManager(), "no selected insurance");
                }

                result = false;
            } else {
                String msgNoOptionSelected = (String) SharedPreferencesUtils.getParam(getClass().getSimpleName(), this, PREFS_ALLIANZ_MSGS_NO_OPTION_SELECTED, "");

                if (TextUtils.isEmpty(msgNoOptionSelected)) {
                    getAllianzMsgs(REQUEST_NO_OPTIONS_SELECTED_REQUIRED);
                } else {
                    showError(msgNoOptionSelected, "select insurance");
                }

                result = false;
            }
		}

		return result;
	}

	/**
	 * Passes only when a card is selected and its CVV2 is non-empty; each failure shows its own
	 * fixed message.
	 */
	private boolean validataSelectPayment() {
		boolean result = false;
		if (mErrorDialog != null) {
			mErrorDialog.dismiss();
		}

		if (mSelectedCreditCard != null) {
			if (!TextUtils.isEmpty(mSelectedCreditCard.getCvv2())) {
				result = true;
			} else {
				Log.d(TAG , "cvv code is null");
				showError("Please select a card and input the correct cvv code.");
			}
		} else {
			showError("Please select a card or add a new card.");
		}

		return result;
	}

	/**
	 * Checks the all-inclusive acknowledgement before the terms box, so only the first missing one
	 * is reported.
	 */
	private boolean validateAllInClusive() {
		if (mErrorDialog != null) {
			mErrorDialog.dismiss();
		}

		if (cbAllInclusive.isChecked()) {
			if (cbInfoTerms.isChecked()) {
				return true;
			} else {
				showError(
						getResources().getString(R.string.validate_terms),
						"terms");
			}
		} else {
			showError(
					getResources().getString(R.string.validate_allinclusive),
					"allinclusive");
		}

		return false;
	}

	/**
	 * Builds the fallback entry: amount zero, empty reward type, content id 0, and the
	 * default_promotion text as both offer name and fragment. It is appended after the server
	 * promotions.
	 */
	private Promotion getDefaultPromotion() {
		Promotion p = new Promotion();
		p.setRewardType("");
		p.setOfferName(getResources().getString(R.string.default_promotion));
		p.setAmount(new BigDecimal(0));

		OfferContent oc = new OfferContent();
		oc.setFragment(getResources().getString(R.string.default_promotion));
		oc.setId(0L);

		p.setOfferContent(oc);

		return p;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Called by the shared timer. Remaining milliseconds are rounded up to whole minutes, so 1 ms
	 * left still shows 1 and 120,000 ms shows 2. cdtBillingText is written only when it has been
	 * set.
	 */
	@Override
	public void updateTvHoldCountDown(long millisUntilFinished) {
		if (cdtOpText != null) {
			cdtOpText.setText(String.format(this.getResources().getString(
					R.string.countDown_text),
					(int) Math.ceil(millisUntilFinished / 60000.0)));
		}
		if (cdtBillingText != null) {
			cdtBillingText.setText(String.format(this.getResources().getString(
					R.string.countDown_text),
					(int) Math.ceil(millisUntilFinished / 60000.0)));
		}
	}

	/**
	 * Closes any insurance warning first. If the email field already shows an error, this tap only
	 * re-runs email validation, and booking needs another tap.
	 */
	private void doBookNow() {
		if (mWarningDialog != null) {
			mWarningDialog.dismiss();
		}

		if (!TextUtils.isEmpty(editEmailAddress.getError())) {
			validateEmail();
		} else {
			continueBooking(false);
		}
	}

	/**
	 * The validators run in order and stop at the first failure: promotion, insurance (skipped
	 * when ignoreInsurance is true, as from the warning's Ignore button), payment, email, then
	 * all-inclusive. After all pass, the prices are snapshotted and the checkout is sent.
	 */
	private void continueBooking(boolean ignoreInsurance) {
		if (validatePromotion() && (ignoreInsurance || validateInsurance())
				&& validataSelectPayment() && validateEmail()
				&& validateAllInClusive()) {

			// The snapshot is taken before the request so the confirmation screen gets the prices
			// exactly as shown.
			mBookPriceInfo = new BookPriceInfo();
			mBookPriceInfo.setmGetawayFee(mGetawayFee);
			mBookPriceInfo.setmTaxesFee(mTaxesFee);
			mBookPriceInfo.setmInsuranceFee(mInsuranceFee);
			mBookPriceInfo.setmGuestCerficateFee(mGuestCerficateFee);
			mBookPriceInfo.setmPromotionFee(mPromotionFee);
			mBookPriceInfo.setTotal(total);
			mBookPriceInfo.setmStrPromotionType(mStrPromotionType);
			mBookPriceInfo
					.setmIsGuestCertificateChecked(mIsGuestCertificateChecked);
			mBookPriceInfo.setmMembershipGoldFee(mMembershipGoldFee);
			mBookPriceInfo.setmMembershipOneYearFee(mMembershipOneYearFee);
			serviceCompleteCheckout();
		}
	}

	/**
	 * Builds the option part of both the recalculation and checkout requests. Insurance is on if
	 * either insurance UI says yes. The guest is included only while its box is ticked. Delivery
	 * is EMAIL to the typed address, with updateProfile following cbConfirmationEmail.
	 */
	private GetawayTransaction getGetawayTransaction() {

		GetawayTransaction getawayTransaction = new GetawayTransaction();

		getawayTransaction
				.setInsurance(chkBoxInsurance.isChecked() || (bAllianzInsurance != null && bAllianzInsurance));

		if (chkBoxGuestCertificate.isChecked()) {
			getawayTransaction.setGuestCertificate(mGuestCertificate);
		} else {
			getawayTransaction.setGuestCertificate(null);
		}

		ConfirmationDelivery confirmationDelivery = new ConfirmationDelivery();
		confirmationDelivery.setEmailAddress(editEmailAddress.getText()
				.toString());
		confirmationDelivery.setType("EMAIL");
		confirmationDelivery.setUpdateProfile(cbConfirmationEmail.isChecked() ? true : false);
		getawayTransaction.setConfirmationDelivery(confirmationDelivery);

		return getawayTransaction;
	}

	/**
	 * Cancels the running request and sends the checkout with the selected card. A new card is
	 * sent with its token in place of the card number; in offline tokenization mode it is also
	 * marked not to be saved. The current options, currency and promotion name are written into
	 * the request kept from the extras.
	 */
	private void serviceCompleteCheckout() {

		if (mTask != null) {
			mTask.cancel(true);
		}

		CreditCard payWithCreditCard = GetawaysCreditCard
				.getCreditCard(mSelectedCreditCard);

		if (payWithCreditCard.isNew()) {

			if (mSelectedCreditCard.getCreditCardTokenization().isOffline()) {

				Log.i(TAG,"Payment Gateway is in OFFLINE mode.");

				payWithCreditCard.setSaveCardIndicator(false);
				
			}

			payWithCreditCard.setCardNumber(mSelectedCreditCard
					.getCreditCardTokenization().getCardToken());
		}

		mTask = new GetawayManagerServiceTask(this);
		mCompleteCheckoutRequestTO.setGetaway(getGetawayTransaction());
		mCompleteCheckoutRequestTO.setCurrencyCode(mStartCheckoutResponseTO
				.getCurrencyCode());
		mCompleteCheckoutRequestTO.setCreditCard(payWithCreditCard);
		mCompleteCheckoutRequestTO.setCallbackId(CallbackId.COMPLETE_CHECKOUT);
		if (mPromotion != null) {
			mCompleteCheckoutRequestTO.setSelectedOfferName(mPromotion
					.getOfferName());
		}
		((GetawayManagerServiceTask) mTask)
				.execute(mCompleteCheckoutRequestTO);

	}

	/**
	 * Any progress update first dismisses the progress dialog; a positive value shows it again
	 * through showProgressWithoutDismission, so zero leaves none.
	 */
	@Override
	public void onProgressUpdate(Integer progress) {

		dismissProgress();
		if (progress > 0) {
			showProgressWithoutDismission("");
		}
	}

	/**
	 * Opens the add-card form with the last added card and the allowed card types. On tablets it
	 * is added as a dialog; on phones it goes over the content view. Both are placed on the back
	 * stack, so dismissAddNewDialog can pop it.
	 */
	protected void addCreditCard() {

		Bundle bundle = new Bundle();
		bundle.putSerializable("mNewCard", mNewCard);
		bundle.putSerializable("allowedCreditCardTypes",
				(Serializable) mStartCheckoutResponseTO
						.getAllowedCreditCardTypes());

		DialogFragmentAddNewCreditCard mDialogAddNewCard = DialogFragmentAddNewCreditCard
				.newInstance(bundle);
		final FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		if (getResources().getBoolean(R.bool.is_tablet)) {
			transaction.add(mDialogAddNewCard,
					DialogFragmentAddNewCreditCard.class.getSimpleName())
					.addToBackStack(null).commit();
		} else {
			transaction.add(android.R.id.content, mDialogAddNewCard,
					DialogFragmentAddNewCreditCard.class.getSimpleName())
					.addToBackStack(null).commit();
		}
		Map<String, String> mValue = new HashMap<String, String>();
		mValue.put("eVar41", "Getaway");
		mValue.put("eVar44", "Getaway Add Credit Card");
		OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue,
				ActivityBook.this);
	}

	/**
	 * The bundle captures isCreditCardAdd before the flag may be reset from the preference. The
	 * fast-click check guards only the commit, so a rapid second tap builds the dialog but never
	 * shows it.
	 */
	private void selectCreditCard() {

		Bundle bundle = new Bundle();
		bundle.putSerializable("allowedCreditCardTypes",
				(Serializable) mStartCheckoutResponseTO
						.getAllowedCreditCardTypes());

		bundle.putSerializable("mSelectedCreditCard", mSelectedCreditCard);
		bundle.putSerializable("mCreditCards", (Serializable) mCreditCards);

		bundle.putBoolean("isCreditCardAdd",
				isCreditCardAdd);

		if (!(Boolean) SharedPreferencesUtils.getParam(
				"addNewCardInBook", this, "boolean",
				false)) {
			isCreditCardAdd = Boolean.FALSE;
		}

		DialogFragmentSelectCreditCard mDialogSelectCard = DialogFragmentSelectCreditCard.newInstance(bundle);
		final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (!FastClickUtils.isFastClick()) {
            if (getResources().getBoolean(R.bool.is_tablet)) {
                transaction.add(mDialogSelectCard,
                                DialogFragmentSelectCreditCard.class.getSimpleName())
                        .addToBackStack(null).commit();
            } else {
                transaction.add(android.R.id.content, mDialogSelectCard,
                                DialogFragmentSelectCreditCard.class.getSimpleName())
                        .addToBackStack(null).commit();
            }
        }
	}

	/**
	 * Closes the top back-stack entry, records that a card was added (both the field and the
	 * "addNewCardInBook" preference), keeps the card, and starts the tokenization chain with
	 * getUserAccessToken.
	 */
	@Override
	public void onCreditCardAdded(Bundle bundle) {

		dismissSelectDialog();

		isCreditCardAdd = Boolean.TRUE;

		SharedPreferencesUtils.setParam(
				"addNewCardInBook", this, "boolean", true);
		mNewCard = (GetawaysCreditCard) bundle
				.getSerializable("mNewCard");
		getUserAccessToken();

	}

	/**
	 * An open info web view gets Back first, so it can handle Back inside its page before the
	 * screen itself is left.
	 */
	@Override
	public void onBackPressed() {
		DialogFragmentInfoWebView dialogWeb = (DialogFragmentInfoWebView) getSupportFragmentManager()
				.findFragmentByTag(
						DialogFragmentInfoWebView.class.getSimpleName());
		if (dialogWeb != null) {
			dialogWeb.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreditCardSelected(Bundle b) {
		// The chosen card becomes the selection and is shown; the dialog is then closed.
		mSelectedCreditCard = (GetawaysCreditCard) b
				.getSerializable("mSelectedCreditCard");
		boolean isAddNewCard = (Boolean) SharedPreferencesUtils.getParam("addNewCardInBook", this, "boolean", false);
		// The dialog's updated card list is taken only when the "addNewCardInBook" preference is true.
		if (isAddNewCard) {
			mCreditCards = (List<GetawaysCreditCard>) b.getSerializable("mCreditCardsNew");
		}
		refreshCurrentCreditCard();
		dismissSelectDialog();
	}

	/**
	 * Pops one back-stack entry, which closes the dialog most recently added with addToBackStack,
	 * and hides the keyboard.
	 */
	public void dismissSelectDialog() {
		FragmentManager manager = getSupportFragmentManager();
		if (manager.getBackStackEntryCount() > 0) {
			manager.popBackStack();
		}

		InputTools.hideKeyBoard(this);
	}

	public void dismissAddNewDialog() {
		FragmentManager manager = getSupportFragmentManager();
		if (manager.getBackStackEntryCount() > 0) {
			manager.popBackStack();
		}

		InputTools.hideKeyBoard(this);
	}

	/**
	 * The card returned with its CVV becomes the selection, which validataSelectPayment then
	 * checks.
	 */
	@Override
	public void onCvv2Selection(GetawaysCreditCard creditCard) {
		mSelectedCreditCard = creditCard;
		refreshCurrentCreditCard();
		dismissSelectDialog();
	}

	/**
	 * Replaces the shown card with mSelectedCreditCard and shows the list instead of the
	 * add/select button, creating the adapter only when none exists.
	 */
	private void refreshCurrentCreditCard() {
		mCreditCardToShow.clear();
		mCreditCardToShow.add(mSelectedCreditCard);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new AdapterListCreditCards(ActivityBook.this,
					mCreditCardToShow);
			mListViewCreditCard.setAdapter(mAdapter);
		}

		layoutAddCreditCard.setVisibility(View.GONE);
		mListViewCreditCard.setVisibility(View.VISIBLE);

	}

	/**
	 * Called by the guest certificate form on save. It ticks the box, keeps the returned guest,
	 * shows the fee according to the form's flag and reprices, so the guest goes into the
	 * recalculation request.
	 */
	public void saveGuest(Bundle b) {
		chkBoxGuestCertificate.setChecked(true);
		if (b.getSerializable("mGuestCertificate") != null) {
			mGuestCertificate = (Guest) b.getSerializable("mGuestCertificate");
			mIsGuestCertificateChecked = true;
		}
		showGuestCertificateFee(b.getBoolean("mIsCertificateChecked"));
		InputTools.hideKeyBoard(ActivityBook.this);
		recalculateCheckout();
	}

	/**
	 * Called when the guest form is cancelled. The box is unticked and the fee hidden only when
	 * the form reports the certificate as not chosen; otherwise the current state stays.
	 */
	public void cancelGuest(Bundle b) {
		if (!b.getBoolean("mIsCertificateChecked")) {
			chkBoxGuestCertificate.setChecked(false);
			mIsGuestCertificateChecked = false;
			showGuestCertificateFee(b.getBoolean("mIsCertificateChecked"));
		}
		InputTools.hideKeyBoard(ActivityBook.this);
	}

	/************************************** New Credit Card ************************************/

	private AccessTokenRequestTO mAccessTokenRequestTO;
	/**
	 * Requests of the new-card chain, kept so each step can be sent through mTask.
	 */
	private SessionUserRequestTO mSessionUserRequestTO;
	private CreditCardTokenRequestTO mCreditCardTokenRequestTO;

	/**
	 * First step of the new-card chain: cancels the running request and asks for an access token
	 * with the stored user name and password. The result goes to
	 * onRequestComplete(AccessTokenResponseTO), which calls setSessionUser.
	 */
	private void getUserAccessToken() {

		if (mTask != null) {
			mTask.cancel(true);
		}

		mTask = new AccessTokenTask(ActivityBook.this);
		mAccessTokenRequestTO = new AccessTokenRequestTO();
		mAccessTokenRequestTO.setUsername(BaseApplication.getInstance()
				.getContact().getUserName());
		mAccessTokenRequestTO.setPassword(BaseApplication.getInstance()
				.getPassword());
		mAccessTokenRequestTO.setCallbackId(CallbackId.OAUTH_PROVIDER_ACCESS_TOKEN);

		((AccessTokenTask) mTask).execute(mAccessTokenRequestTO);
	}

	/**
	 * The task calls this with its request. It picks the client call by callback id, and unknown
	 * ids get the client's unhandled response.
	 */
	@Override
	public AccessTokenResponseTO onClientCall(AccessTokenRequestTO request) {

		AccessTokenResponseTO to;
		switch (request.getCallbackId()) {
        case OAUTH_PROVIDER_ACCESS_TOKEN:
			to = AccessTokenTask.authProviderRestClient.accessToken(request);
			break;
        default:
            Log.wtf(TAG, "Unhandled callback: " + request.getCallbackId().toString());
            to = AccessTokenTask.authProviderRestClient.unhandledCallbackId(request);
            break;
		}
		return to;
	}

	/**
	 * OK stores the token and moves on to setSessionUser. The listed error codes show an error and
	 * return false; any other code returns false without a message. The chain stops on any non-OK
	 * result.
	 */
	@Override
	public boolean onRequestComplete(AccessTokenResponseTO response) {

        switch (response.getResult().getResultCode()) {
            case OK:
                switch (response.getCallbackId()) {
                    case OAUTH_PROVIDER_ACCESS_TOKEN:
                        Log.i(TAG, "User Access Token received");
                        BaseApplication.getInstance().setAccessToken(response.getAccessToken());
                        setSessionUser();
                        break;
                    default:
                }
                return true;
            case OAUTH_ACCESS_DENIED:
                showError("OAUTH_ACCESS_DENIED", response.getResult().getResultCode().toString());
                break;
            case ERRJSON:
                showError("ERRJSON", resolverSDKErrorMsg(response));
                break;
            case ERRHTTP:
                showError("ERRHTTP", resolverSDKErrorMsg(response));
                break;
            case TIMEOUT:
                showError("TIMEOUT", resolverSDKErrorMsg(response));
                break;
		}
		return false;
	}

	/**
	 * Second step: registers the member number in the session, then continues in
	 * onRequestComplete(SessionUserResponseTO).
	 */
	private void setSessionUser() {

		if (mTask != null) {
			mTask.cancel(true);
		}

		mTask = new SessionUserTask(ActivityBook.this);
		mSessionUserRequestTO = new SessionUserRequestTO();
		mSessionUserRequestTO.setMembershipNumber(BaseApplication.getInstance()
				.getMembership().getMemberNumber());
		mSessionUserRequestTO.setCallbackId(CallbackId.DARWIN_USER_API_SESSION_USER);

		((SessionUserTask) mTask).execute(mSessionUserRequestTO);
	}

	@Override
	public SessionUserResponseTO onClientCall(SessionUserRequestTO request) {

		SessionUserResponseTO to;

		switch (request.getCallbackId()) {
        case DARWIN_USER_API_SESSION_USER:
			// Sends the access token stored by the first step, in its prefixed form.
			to = SessionUserTask.userApiRestClient.setSessionUser(
					BaseApplication.getInstance().getAccessToken()
							.getAccessTokenWithPrefix(), request);
			break;
        default:
            Log.wtf(TAG, "Unhandled callback: " + request.getCallbackId().toString());
            to = SessionUserTask.userApiRestClient.unhandledCallbackId(request);
            break;
		}
		return to;
	}

	@Override
	public boolean onRequestComplete(SessionUserResponseTO response) {

        // OK moves on to getCreditCardToken; the listed errors show a message, and the chain stops
        // on every non-OK code.
        switch (response.getResult().getResultCode()) {
            case OK:
                switch (response.getCallbackId()) {
                    case DARWIN_USER_API_SESSION_USER:
                        Log.i(TAG, "Set User in Session: OK");
                        getCreditCardToken();
                        break;
                    default:
                }
                return true;
            case ERRJSON:
                showError("ERRJSON", resolverSDKErrorMsg(response));
                break;
            case ERRHTTP:
                showError("ERRHTTP", resolverSDKErrorMsg(response));
                break;
            case TIMEOUT:
                showError("TIMEOUT", resolverSDKErrorMsg(response));
                break;
		}
		return false;
	}

	/**
	 * Last step: sends the new card's number for tokenization, replacing any running request.
	 */
	private void getCreditCardToken() {

		if (mTask != null) {
			mTask.cancel(true);
		}

		mTask = new CreditCardTokenTask(ActivityBook.this);
		mCreditCardTokenRequestTO = new CreditCardTokenRequestTO();
		mCreditCardTokenRequestTO.setCardNumber(mNewCard.getCardNumber());
		mCreditCardTokenRequestTO.setCallbackId(CallbackId.TOKENIZE_API_CREDIT_CARD_TOKEN);

		((CreditCardTokenTask) mTask).execute(mCreditCardTokenRequestTO);

	}

	@Override
	public CreditCardTokenResponseTO onClientCall(
			CreditCardTokenRequestTO request) {

		CreditCardTokenResponseTO to;
		switch (request.getCallbackId()) {
        case TOKENIZE_API_CREDIT_CARD_TOKEN:
			to = CreditCardTokenTask.tokenizeApiRestClient
					.creditCardToken(BaseApplication.getInstance()
							.getAccessToken().getAccessTokenWithPrefix(),
							request);
			break;
        default:
            Log.wtf(TAG, "Unhandled callback: " + request.getCallbackId().toString());
            to = CreditCardTokenTask.tokenizeApiRestClient.unhandledCallbackId(request);
            break;
		}
		return to;
	}

	/**
	 * On success the card takes the returned tokenization and card type and becomes the selection.
	 * It replaces any saved card with the same saved-card id and is shown. Declined verification
	 * and the transport errors show a message and leave the previous selection in place.
	 */
	@Override
	public boolean onRequestComplete(CreditCardTokenResponseTO response) {

        switch (response.getResult().getResultCode()) {
            case OK:
                /**
                 * Tokenize the card successfully
                 */
                switch (response.getCallbackId()) {
                    case TOKENIZE_API_CREDIT_CARD_TOKEN:
                        mNewCard.setCreditCardTokenization(response.getCreditCardTokenization());
                        mNewCard.setTypeCode(mNewCard.getCreditCardTokenization().getCardType());
                        mSelectedCreditCard = mNewCard;
                        /**
                         * Replace the saved card that has the new card's ID
                         */
                        for (GetawaysCreditCard creditcard : mCreditCards) {
                            if (TextUtils.equals(creditcard.getSavedCardId(), mNewCard.getSavedCardId())) {
                                mCreditCards.remove(creditcard);
                                break;
                            }
                        }
                        mCreditCards.add(mNewCard);
                        refreshCurrentCreditCard();
                        dismissAddNewDialog();
                        break;
                    default:
                }
                return true;
            case ERRJSON:
                showError("ERRJSON", resolverSDKErrorMsg(response));
                break;
            case ERRHTTP:
                showError("ERRHTTP", resolverSDKErrorMsg(response));
                break;
            case TIMEOUT:
                showError("TIMEOUT", resolverSDKErrorMsg(response));
                break;
            case TOKENIZATION_VERIFICATION_DECLINED:
                showError("TOKENIZATION_VERIFICATION_DECLINED", response.getResult().getResultCode().toString());
                break;
		}
		return false;
	}

	/**
	 * Picks the first available text: the result description, then the result code's name, then an
	 * empty string. Example: no description and code TIMEOUT give "TIMEOUT".
	 */
	private String resolverSDKErrorMsg(SdkAbstractResponseTO response) {

		String errorMsg = null;

		if (response.getResult().getDescription() != null) {
			errorMsg = response.getResult().getDescription().toString();
		}

		if (errorMsg == null && response.getResult().getResultCode() != null) {
			errorMsg = response.getResult().getResultCode().toString();
		}

		if (errorMsg == null) {
			errorMsg = "";
		}

		return errorMsg;
	}

	/**
	 * Shows an error message with one confirm button that only closes the dialog; the confirm
	 * button is styled blue at 18sp when shown.
	 */
	public static class CreditCardTokenizeOfflineDialogFragment extends
			DialogFragment {
		private static final String ERROR = "error";
		private Intent intent;

		public static CreditCardTokenizeOfflineDialogFragment newInstance(
				final String error, Intent intent) {
			CreditCardTokenizeOfflineDialogFragment frag = new CreditCardTokenizeOfflineDialogFragment();
			frag.intent = intent;
			Bundle args = new Bundle();
			args.putString(ERROR, error);
			frag.setArguments(args);
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			String error = getArguments().getString(ERROR);

			Dialog alertDialog = new AlertDialog.Builder(getActivity())
					.setMessage(error)
					.setPositiveButton(R.string.btn_confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
											int which) {

									dialog.dismiss();
								}
							}).create();

			alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					Button bt2 = ((AlertDialog) dialog)
							.getButton(AlertDialog.BUTTON_POSITIVE);
					bt2.setTextColor(CreditCardTokenizeOfflineDialogFragment.this
							.getActivity().getResources()
							.getColor(R.color.blue));
					bt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				}
			});

			return alertDialog;
		}
	}

	/**
	 * Shows an insurance error message. Confirming closes the dialog and starts the intent given
	 * to newInstance, which in this screen opens the booking confirmation.
	 */
	public static class InsuranceDialogFragment extends DialogFragment {
		private static final String ERROR = "error";
		private Intent intent;

		public static InsuranceDialogFragment newInstance(final String error, Intent intent) {
			InsuranceDialogFragment frag = new InsuranceDialogFragment();
			frag.intent = intent;
			Bundle args = new Bundle();
			args.putString(ERROR, error);
			frag.setArguments(args);
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			String error = getArguments().getString(ERROR);

			Dialog alertDialog = new AlertDialog.Builder(getActivity())
					.setMessage(error)
					.setPositiveButton(R.string.btn_confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
											int which) {

									dialog.dismiss();

									InsuranceDialogFragment.this.getActivity().startActivity(intent);
								}
							}).create();

			alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					Button bt2 = ((AlertDialog) dialog)
							.getButton(AlertDialog.BUTTON_POSITIVE);
					bt2.setTextColor(InsuranceDialogFragment.this.getActivity().getResources()
							.getColor(R.color.blue));
					bt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				}
			});

			return alertDialog;
		}
	}

	/**
	 * Warning used when the lighter insurance choice is unanswered. Select only closes it so the
	 * user can answer; Ignore closes it and calls continueBooking(true), which skips insurance
	 * validation.
	 */
	public static class WaringDialogFragment extends DialogFragment {
		private static final String ERROR = "error";

		public static WaringDialogFragment newInstance(final String error) {
			WaringDialogFragment frag = new WaringDialogFragment();
			Bundle args = new Bundle();
			args.putString(ERROR, error);
			frag.setArguments(args);
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			String error = getArguments().getString(ERROR);

			Dialog alertDialog = new AlertDialog.Builder(getActivity())
					.setMessage(error)
					.setNegativeButton("Select",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
											int which) {

									dialog.dismiss();

								}
							})
					.setPositiveButton("Ignore",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
											int which) {

									dialog.dismiss();

									((ActivityBook) getActivity())
											.continueBooking(true);
								}
							}).create();

			alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					Button bt1 = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
					bt1.setTextColor(WaringDialogFragment.this.getActivity()
							.getResources().getColor(R.color.blue));
					bt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

					Button bt2 = ((AlertDialog) dialog)
							.getButton(AlertDialog.BUTTON_POSITIVE);
					bt2.setTextColor(WaringDialogFragment.this.getActivity()
							.getResources().getColor(R.color.blue));
					bt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				}
			});

			return alertDialog;
		}
	}

	/**
	 * Object registered on the insurance WebView under the name "Android", through which the offer
	 * page reports the chosen option.
	 */
	class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		/** Called by the insurance offer page when an option is chosen */
		@JavascriptInterface
		public void check(final boolean checked) {
			wvInsurance.post(new Runnable() {
				// Methods exposed through addJavascriptInterface are called on a WebView
				// background thread, not the UI thread, so the answer handling and the
				// recalculation are posted to the view to run on the main thread.
				@Override
				public void run() {
					// The previous answer is recorded first, so a failed recalculation can restore
					// it.
					bPreviousAllianzInsurance = bAllianzInsurance;

					// Only a first answer or a changed answer triggers repricing: null to true
					// reprices, true to true does nothing.
					if (bAllianzInsurance == null
							|| bAllianzInsurance.booleanValue() != checked) {
						bAllianzInsurance = checked;
						recalculateCheckout();
					}
				}
			});
		}
	}

	/**
	 * Opens the insurance info page, as a dialog on tablets or as a back-stacked fragment on
	 * phones, skipping fast repeat taps. The report event is sent on every tap.
	 */
	class OnClickTravelGuardInsurance implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			DialogFragmentTravelGuardInsurance mDialog = DialogFragmentTravelGuardInsurance
					.newInstance();
			if (ActivityBook.this.getResources().getBoolean(R.bool.is_tablet)
					&& !FastClickUtils.isFastClick()) {
				mDialog.show(ActivityBook.this.getSupportFragmentManager(),
						DialogFragmentTravelGuardInsurance.class
								.getSimpleName());
			} else if (!FastClickUtils.isFastClick()) {
				FragmentTransaction transaction = ActivityBook.this
						.getSupportFragmentManager().beginTransaction();
				transaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				transaction.add(
						android.R.id.content,
						mDialog,
						DialogFragmentTravelGuardInsurance.class
								.getSimpleName()).addToBackStack(null).commit();
			}
			Map<String, String> mValue1 = new HashMap<String, String>();
			mValue1.put("eVar41", "Getaway");
			mValue1.put("eVar44", "Getaway Travel Guard Insurance Detail");
			OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue1,
					ActivityBook.this);

		}

	}

	private Button btnBookNow;
	private ClearableEditText editEmailAddress;
	private PromotionsListAdapter promotionsListAdapter;

	/**
	 * Request type of the last getAllianzMsgs call, read by the GET_ALLIANZ_MSGS branch to choose
	 * what to show.
	 */
	private int mRequestAllianzMsg;
	/**
	 * Message numbers sent by getAllianzMsgs and matched in its response.
	 */
	private final int ALLIANZ_MSG_NUMBER_INITIAL_QUOTE_CHANGES = 26;
	private final int ALLIANZ_MSG_NUMBER_NO_OPTIONS_SELECTED = 4;
	/**
	 * Request types stored in mRequestAllianzMsg; each one selects the hint, the error dialog or
	 * the warning dialog. onCreate uses 0, which matches none of them.
	 */
	private final int REQUEST_INITIAL_QUOTE_CHANGES = 101;
	private final int REQUEST_NO_OPTIONS_SELECTED_REQUIRED = 111;
	private final int REQUEST_NO_OPTIONS_SELECTED_REQUIRED_LITE = 112;
	/**
	 * Preference keys under which the fetched message texts are cached, and which a failed fetch
	 * clears.
	 */
	private final String PREFS_ALLIANZ_MSGS_NO_OPTION_SELECTED = "prefs_allianz_msgs_no_options_selected";
	private final String PREFS_ALLIANZ_MSGS_INITIAL_QUOTE_CHANGES = "prefs_allianz_msgs_initial_quote_changes";
	/**
	 * Whether the server's selected offer is binding for this screen. Set in initViewAndData,
	 * saved across recreation, and read when the promotion list is filtered and checked.
	 */
	private boolean isSelectedOfferNameValid = false;

	/**
	 * Handles the terms popup. It closes the popup, then opens either the terms page from the hold
	 * response or the privacy page in the info web view, and reports which page was opened.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			String urlTermAndConditions = mHoldUnitResponseTO.getTermsAndConditions();
			Bundle b = new Bundle();
			Map<String, String> mValue = new HashMap<String, String>();

			switch (v.getId()) {

			case R.id.btn_details_terms:
				b.putString("title", getResources()
						.getString(R.string.terms_amp_conditions));
				b.putString("content", urlTermAndConditions);
				final DialogFragmentInfoWebView mDialogWebViewTerm = DialogFragmentInfoWebView
						.newInstance(b);
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				if (getResources().getBoolean(R.bool.is_tablet)) {
					transaction
							.add(mDialogWebViewTerm,
									DialogFragmentInfoWebView.class
											.getSimpleName())
							.addToBackStack(null).commit();
				} else {
					transaction
							.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					transaction.add(android.R.id.content, mDialogWebViewTerm,
							DialogFragmentInfoWebView.class.getSimpleName())
							.addToBackStack(null).commit();
				}

				mValue.put("eVar41", "Getaway");
				mValue.put("eVar44", "Getaway Terms and Conditions");
				OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue,
						ActivityBook.this);
				break;

			case R.id.btn_details_privacy:
				Bundle b1 = new Bundle();
				b1.putString("title", getResources().getString(R.string.privacy_policy));
				b1.putString("content", "http://www.getaway-resorts.example/web/cs?a=60&p=privacy-policy");
				final DialogFragmentInfoWebView mDialogWebViewPri = DialogFragmentInfoWebView
						.newInstance(b1);
				FragmentTransaction transaction1 = getSupportFragmentManager()
						.beginTransaction();
				if (getResources().getBoolean(R.bool.is_tablet)) {
					transaction1
							.add(mDialogWebViewPri,
									DialogFragmentInfoWebView.class
											.getSimpleName())
							.addToBackStack(null).commit();
				} else {
					transaction1
							.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					transaction1.add(android.R.id.content, mDialogWebViewPri,
							DialogFragmentInfoWebView.class.getSimpleName())
							.addToBackStack(null).commit();
				}

				mValue.put("eVar41", "Getaway");
				mValue.put("eVar44", "Privacy Policy");
				OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue,
						ActivityBook.this);

				break;

			default:
				break;
			}

		}
	};

}
