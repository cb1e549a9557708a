/*
 * Shows the confirmation screen after a getaway booking has been paid for, and offers follow-up
 * actions. onCreate reads the checkout results, resort data, price breakdown and card data from
 * the launching intent's extras into fields, then calls initView. initView binds those fields to
 * the layout through showGuestInsuranceFee, showGuestInfo and showMembershipOneYearFee. Click
 * handlers then share the booking through a popup menu, add the stay to a calendar, open unit
 * details or go back to the dashboard. Each of these actions also sends analytics variables built
 * from the same fields.
 */
package com.belsanor.getaways;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.adobe.adms.TrackingHelper;
import com.valvira.integration.rest.dto.common.BookPriceInfo;
import com.valvira.integration.rest.dto.common.Guest;
import com.valvira.integration.rest.dto.common.ProductToRenew;
import com.valvira.integration.rest.dto.getaway.CompleteCheckoutRequestTO;
import com.valvira.integration.rest.dto.getaway.CompleteCheckoutResponseTO;
import com.valvira.integration.rest.dto.getaway.GetawaysCreditCard;
import com.valvira.integration.rest.dto.getaway.HoldUnitResponseTO;
import com.valvira.integration.rest.dto.getaway.ResortData;
import com.valvira.integration.rest.dto.getaway.StartCheckoutResponseTO;
import com.belsanor.alerts.ActivityAlertsList;
import com.belsanor.android.ActivityFacebookShare;
import com.belsanor.android.R;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.util.FastClickUtils;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.android.util.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("InlinedApi")
public class ActivityBookConfirmation extends ActivityFacebookShare {

	/** The credit card views. */
	private TextView tvCardHolderName, tvCardName, tvlastFourDigits,tvConfirmationBillingCardName,tvConfirmationBillingLastFour;

	/** The resort views. */
	private TextView tvResortName, tvResortCode, mTvLocation;

    private ImageView ivInventoryThumbnail;

	/** The unit views. */
	private TextView tvUnitDetailsBedrooms, tvDates, tvIcon;
	
	/** The guest certificate flag. */
	private boolean mIsGuestCerrificateChecked = Boolean.FALSE;

	/** The getaway price. */
	private BigDecimal getawayPrice = new BigDecimal(0.00);

	/**
	 * Response of the completed checkout; it supplies the confirmation number, the insurance
	 * policy number and the charged total shown on screen.
	 */
	private CompleteCheckoutResponseTO mCompleteCheckoutResponseTO;

	private StartCheckoutResponseTO mStartCheckoutResponseTO;

	private HoldUnitResponseTO mHoldUnitResponseTO;

	/**
	 * The request that was sent to complete checkout; it supplies the guest certificate, the
	 * confirmation e-mail address and the flag for updating the profile e-mail.
	 */
	private CompleteCheckoutRequestTO mCompleteCheckoutRequestTO;

	/** The guest certificate layout and its divider. */
	private View mGuestLayout, mGusetLayoutDivider;

	/** The tv confirmation number. */
	private TextView tvConfirmationNumber;

	private TextView tvPolicyNumber;
	
	/** The tv confirmation email. */
	private TextView tvConfirmationEmail;
	
	/**guest**/
	private Guest mGuest;
	/** The tv guest info. */
	private TextView tvGuestInfo;
	/**fees**/
	private BookPriceInfo mBookPriceInfo;
	private TextView tvGetawayFee, tvTaxesFee, tvInsuranceFee,
			tvGuestCertificateFee, tvDiscountFee, tvDiscountTitle,
			tvTotalFee;
	
	private TextView tvInsurance;
	
	private TextView tvGuestCertificate;

	private ResortData mResort;
	private ImageView  iconType;
	private ImageView ivIconAllInclusive;
	private ImageView ivIconGolf;
	private LinearLayout rlMembershipFee;

	/**
	 * Stay dates from the extras; check-in drives the analytics lead time and both dates feed the
	 * calendar event.
	 */
	private Calendar mCheckInDate, mCheckOutDate;
	private List<GetawaysCreditCard> mCreditCards = new ArrayList<>();
	private GetawaysCreditCard mCreditCard;
	private ResortDetails mResortDetails;
	private ShareActionProvider mShareActionProvider;
	
	
    private List<ProductToRenew> mRenewedProducts;
	
	/**
	 * Taken from the extras and used only by showGuestInsuranceFee to decide whether the
	 * certificate fee row and the shared fee container are shown.
	 */
	private boolean isGuestCertificateChecked;
	
	private boolean isXbInsuraceChecked;
	private String alertId;
	private Button btnShowAlertList;
	
	
	private View rl_insurance_certificate;
	
	/** The Constant TAG. */
    private static final String TAG = ActivityBookConfirmation.class.getSimpleName();

    private ImageView mImgInsuranceDetail;
    
    /**
     * Share content built once in initView and read by every share option in itemsOnClick.
     */
    private GetawayShareObject gso;
    /**
     * Analytics product fragment handed over by the previous screen and appended unchanged to the
     * s.products value in getEveryPageEVar.
     */
    private String oGuestCert="";
    /**
     * Formats the check-in date for eVar29 in the form 2024-01-31 style pattern yyyy-MM-dd, using
     * the device's default locale.
     */
    private SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here: the currency symbol is set from the start-checkout response
        // before initView formats any price, and initView runs last because it reads every field
        // filled from the extras.
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmation);
		setTitleBar("Home", R.drawable.ic_title_prev, "Confirmation", null, 0);
		 Bundle b = getIntent().getExtras();
		 mResort = (ResortData) b.getSerializable("resortData");
		 
    	 mCheckInDate = (Calendar)b.getSerializable("checkInDate");
    	 mCheckOutDate = (Calendar)b.getSerializable("checkOutDate");
    	 mHoldUnitResponseTO = (HoldUnitResponseTO) b.getSerializable("HoldUnitResponseTO");
    	 mStartCheckoutResponseTO = (StartCheckoutResponseTO)b.getSerializable("StartCheckoutResponseTO");
    	 app.setCurrencySymbol(mStartCheckoutResponseTO.getCurrencyCode(), null);
    	 mCompleteCheckoutRequestTO = (CompleteCheckoutRequestTO)b.getSerializable("CompleteCheckoutRequestTO");
    	 mCompleteCheckoutResponseTO = (CompleteCheckoutResponseTO)b.getSerializable("CompleteCheckoutResponseTO");
    	 mResortDetails = (ResortDetails) b.getSerializable("mResortDetails");
    	 getawayPrice = (BigDecimal) b.getSerializable("getawayPrice");
    	 mRenewedProducts = (List<ProductToRenew>) b.getSerializable("mRenewedProducts");
    	 oGuestCert = b.getString("oGuestCert");
    	 alertId = b.getString("alertId");
    	 mCreditCard =(GetawaysCreditCard) b.getSerializable("mSelectedCreditCard");
    	 mCreditCards =(List<GetawaysCreditCard>) b.getSerializable("mCreditCards");
    	 // Stores the card list handed over by the checkout screen in shared preferences under
    	 // "GetawayCreditCards". An IOException is only printed, and the screen still loads.
    	 try {
 			SharedPreferencesUtils.saveObject(
 	                "GetawayCreditCards", getApplicationContext(),
 	                "GetawayCreditCards", SharedPreferencesUtils.serializeGetawayCreditCards(mCreditCards));
 		} catch (IOException e) {
 			e.printStackTrace();
 		}
    	 
		mBookPriceInfo = (BookPriceInfo) b.getSerializable("mBookPriceInfo");
		isGuestCertificateChecked = b.getBoolean("isGuestCertificateChecked");
		isXbInsuraceChecked = b.getBoolean("isXbInsuraceChecked");
    	 
		initView();

	}

    @Override
    protected String getEvents() {
        // event6 is added only when at least one membership product was renewed in the same
        // purchase; a null or empty list sends only event20 and purchase.
        if(mRenewedProducts!=null && mRenewedProducts.size()>0) {
            return "event20,purchase,event6";
        }else {
            return "event20,purchase";
        }
    }

    @Override
    protected Map<String, String> getEveryPageEVar() {
    	String fireInsurance="";
		// The insurance product segment is added only when the response carries a non-empty policy
		// number. The price comes from the start-checkout getaway insurance fee, so it becomes
		// ",;GetawayResortAccommodationInsurance;7;" followed by that fee.
		if(!TextUtils.isEmpty(mCompleteCheckoutResponseTO.getInsurancePolicyNumber())){
			 BigDecimal insurancePrice = mStartCheckoutResponseTO.getGetaway().getInsurance().getFee();
		   	fireInsurance = ",;GetawayResortAccommodationInsurance;7;"+ insurancePrice.toString();
		}
    	String product = "";
        String core="";
        String noncore="";
        int coreyear=0;
        int noncoreyear=0;
        // Each renewed product overwrites core or noncore according to its flag, so when there are
        // several products of one kind the last one wins. Terms are in months: "24" gives 2 years,
        // and "6" gives 0, which leaves eVar39 or eVar40 unset below.
        for(ProductToRenew p:mRenewedProducts) {
        	if(p.isCore()){
        	  core = p.getCode();
        	  coreyear = Integer.valueOf(p.getTerms())/12;
        	}else{
        	 noncore = p.getCode();
       	  	 noncoreyear = Integer.valueOf(p.getTerms())/12;
        	}
        	String renewalText = app.getDisplayOmnitureMembershipCode(p.getCode());
			// Products whose display code maps to an empty string are left out of the product
			// list, though they still count toward core/noncore above.
			if (!renewalText.equals("")) {
				product = product + ",;" + renewalText + ";"
						+ Integer.valueOf(p.getTerms())/12+";"
						+ p.getFee().getFeeAmount();
			}
         }
        Date date = new Date();
        Map<String,String> mValue = new HashMap<String,String>();
        mValue.put("eVar41", "Getaway");
        // Example: resort code ABC with unit size 2BR and price 499.00 gives ";ABC-2BR;7;499.00".
        // The insurance segment, the guest-certificate fragment and the renewal segments are then
        // appended in that order.
        mValue.put("s.products", ";" + mResort.getCode() +"-" + mHoldUnitResponseTO.getUnit().getUnitSize()+";7;" + getawayPrice.toString()+fireInsurance+oGuestCert+product);
        mValue.put("eVar13",  mCompleteCheckoutResponseTO.getConfirmationNumber() );
        mValue.put("eVar29",  sf2.format(mCheckInDate.getTime()));
        mValue.put("eVar30",  "7"  );
        mValue.put("eVar44","Getaway Transaction Completed");
        // Whole days from now until check-in, found by integer division of the millisecond
        // difference. A check-in 36 hours away gives 129,600,000 ms, which is 1.5 days, truncated
        // to 1; a past check-in gives a negative or zero value.
        mValue.put("eVar62", ""+  (mCheckInDate.getTimeInMillis() -  date.getTime())/1000/60/60/24 );
        if(!TextUtils.isEmpty(mCompleteCheckoutResponseTO.getInsurancePolicyNumber())){
        	mValue.put("eVar73",  "Y" );
		}else{
			mValue.put("eVar73",  "N");
		}
		
		// The lookup key is the two codes joined, so a core-only renewal uses just the core code
		// and a combined renewal uses core followed by noncore.
		if(!core.equals("")||!noncore.equals("")){
      	  mValue.put("eVar38", OmnitureRenewalType.getOmnitureRenewalTypeByKey(core+noncore).getDisplayName());
        }
        if(coreyear>0){
        	 mValue.put("eVar39", ""+coreyear);
        }
        if(noncoreyear>0){
        	mValue.put("eVar40", ""+noncoreyear);
        }
        return mValue;
    }


    @Override
    protected String getOmnitureReportName() {
        return "";
    }


	/**
	 * Init data.
	 */
	private void initView() {

		// mGuest stays null when no certificate was sent, and showGuestInfo then leaves the guest
		// text untouched.
		if(mCompleteCheckoutRequestTO.getGetaway().getGuestCertificate()!=null){
			mGuest =mCompleteCheckoutRequestTO.getGetaway().getGuestCertificate();
        }
		
		String attUrl="http://www.resorts.example/images/not_available.jpg";
		// Share image order: first the resort's own full-size URL if it is non-empty, then the
		// first resort-details image, otherwise the placeholder URL.
		if(mResort.getFullsizeImage().getUrl() != null&&!"".equals(mResort.getFullsizeImage().getUrl())){
        	 attUrl =mResort.getFullsizeImage().getUrl();
		}else if(mResortDetails!=null&&mResortDetails.getFullSizeImages().size() > 0) {
        	 attUrl = mResortDetails.getFullSizeImages().get(0).getImageUrl().toString();
		}
        // The share description is empty when no resort details were passed in.
        gso = new GetawayShareObject(this,
                mResort.getName(),
                "http://short.example/resort/"+mResort.getCode(),
                app.getDisplayAddress(mResortDetails),
                attUrl,
                mResortDetails != null ? mResortDetails.getDescription() : "",
                mResort.getCode(),GetawayShareObject.Mode.POSTCONFIRMATION);
		tvResortName = (TextView) findViewById(R.id.tvResortName);
		tvResortCode = (TextView) findViewById(R.id.tvResortCode);
		mTvLocation = (TextView) findViewById(R.id.tvResortLocation);
		ivInventoryThumbnail = (ImageView) findViewById(R.id.ivInventoryThumbnail);
		tvUnitDetailsBedrooms = (TextView) findViewById(R.id.tvUnitDetailsBedrooms);
		tvDates = (TextView) findViewById(R.id.tvDates);
		ivIconAllInclusive = (ImageView) findViewById(R.id.ivIconAllInclusive);
		ivIconGolf = (ImageView) findViewById(R.id.ivIconGolf);
		iconType = (ImageView) findViewById(R.id.icon_type);
		tvIcon = (TextView) findViewById(R.id.tvIcon);
		tvCardHolderName = (TextView) findViewById(R.id.tvCardHolderName);
		tvCardName = (TextView) findViewById(R.id.tvCardName);
		tvlastFourDigits = (TextView) findViewById(R.id.tvlastFourDigits);
		tvConfirmationBillingCardName = (TextView) findViewById(R.id.tvConfirmationBillingCardName);
		tvConfirmationBillingLastFour = (TextView) findViewById(R.id.tvConfirmationBillingLastFour);
		findViewById(R.id.llCorfi2).setOnClickListener(new OnUnitDetailsClickListener());
		
		mGuestLayout = (LinearLayout) findViewById(R.id.ll_cer_info);
		mGusetLayoutDivider = findViewById(R.id.viewDivider);
       
		tvGetawayFee = (TextView) findViewById(R.id.tvGetawayFee);
		tvTaxesFee = (TextView) findViewById(R.id.tvTaxesFee);
		tvInsuranceFee = (TextView) findViewById(R.id.tvInsuranceFee);

		tvGuestCertificateFee = (TextView) findViewById(R.id.tvGuestCertificateFee);
		tvDiscountFee = (TextView) findViewById(R.id.tvDiscountFee);
		tvDiscountTitle = (TextView) findViewById(R.id.tvDiscountTitle);
		tvTotalFee = (TextView) findViewById(R.id.tvTotalTextFee);
		
		rl_insurance_certificate = findViewById(R.id.rl_insurance_certificate);
		tvInsurance = (TextView) findViewById(R.id.tvInsurance);
		tvGuestCertificate = (TextView) findViewById(R.id.tvGuestCertificate);
		
		// The guest block and its divider are shown or hidden together.
		mIsGuestCerrificateChecked = mBookPriceInfo.ismIsGuestCertificateChecked();
		if(mIsGuestCerrificateChecked){
			mGuestLayout.setVisibility(View.VISIBLE);
			mGusetLayoutDivider.setVisibility(View.VISIBLE);
		}else{
			mGuestLayout.setVisibility(View.GONE);
			mGusetLayoutDivider.setVisibility(View.GONE);
		}
		
		tvConfirmationNumber = (TextView) findViewById(R.id.tvConfirmationNumber);
		tvPolicyNumber =  (TextView) findViewById(R.id.tvPolicyNumber);
		tvConfirmationEmail = (TextView) findViewById(R.id.tvConfirmationEmail);
		btnShowAlertList = (Button)findViewById(R.id.btnShowAlertList);
		// The alert-list button is made visible only when an alert id was passed in; otherwise it
		// keeps its layout visibility.
		if(!TextUtils.isEmpty(alertId)){
			btnShowAlertList.setVisibility(View.VISIBLE);
		}
		
		String	mStrConfirNum=String.format(getResources().getString(R.string.confirmation_number),
				mCompleteCheckoutResponseTO.getConfirmationNumber());
		
		SpannableStringBuilder style=new SpannableStringBuilder(mStrConfirNum);
		// Colours from character offset 21 to the end of the formatted string, so only the text
		// after that offset turns orange.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.getaways_orange)),21, mStrConfirNum.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		tvConfirmationNumber.setText(style);
		// When there is no policy number, the policy row and its view0 divider are both removed
		// from layout.
		if(!TextUtils.isEmpty(mCompleteCheckoutResponseTO.getInsurancePolicyNumber())){
			String mStrPolicyNum=String.format(getResources().getString(R.string.insurance_policy_number),
					mCompleteCheckoutResponseTO.getInsurancePolicyNumber());
			SpannableStringBuilder stylePolicy=new SpannableStringBuilder(mStrPolicyNum);
			// Same colouring as the confirmation number, but starting at offset 25 of the policy
			// string.
			stylePolicy.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.getaways_orange)),25, mStrPolicyNum.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvPolicyNumber.setText(stylePolicy);
		}else{
			findViewById(R.id.llCorfi_policy).setVisibility(View.GONE);
			findViewById(R.id.view0).setVisibility(View.GONE);
		}
	
		tvConfirmationEmail.setText(String.format(getResources().getString(R.string.confirmation_email),
				mCompleteCheckoutRequestTO.getGetaway().getConfirmationDelivery().getEmailAddress()));
		 // Every app-level card whose save flag is TRUE has the flag reset to null; cards whose
		 // flag is FALSE or null are left as they are.
		 for(GetawaysCreditCard creditCard:app.getCreditCards()) {
			 if(Boolean.TRUE.equals(creditCard.isSaveCardIndicator())){
				 creditCard.setSaveCardIndicator(null);
			 }
		 }
		//extra fees
		
		rlMembershipFee = (LinearLayout) findViewById(R.id.rl_membership_fee);
		tvGuestInfo = (TextView) findViewById(R.id.tvGuestInfo);
		
		/**Initialize Data**/

		tvResortName.setText(mResort.getName());
		tvResortCode.setText(mResort.getCode());
		if(mResortDetails!=null){
			mTvLocation.setText(((BaseApplication) this.getApplication()).getDisplayAddressNoSpace(mResortDetails));
			
		}else {
			mTvLocation.setText("");
		}
		if(mResort.getAllInclusive()){
			ivIconAllInclusive.setVisibility(View.VISIBLE);
		}else{
			ivIconAllInclusive.setVisibility(View.GONE);
		}
		if(mResort.getGolf()){
			ivIconGolf.setVisibility(View.VISIBLE);
		}else{
			ivIconGolf.setVisibility(View.GONE);
		}
		// A tier with no matching TierType hides the icon instead of leaving the layout's default
		// image.
		if(TierType.getTierTypeByKey(mResort.getTier())!=null){
			iconType.setImageResource(TierType.getTierTypeByKey(mResort.getTier()).getImgsrc());
		}else{
			iconType.setVisibility(View.GONE);
		}
		tvIcon.setText(mResort.getCode());
		tvUnitDetailsBedrooms.setText(app.getDisplayUnitDetails(mHoldUnitResponseTO.getUnit()));
		tvDates.setText(app.getDisplayDate(mCheckInDate, mCheckOutDate));

		// thumbnail
		
		if(mResortDetails!=null&&mResortDetails.getFullSizeImages().size() > 0) {
			
			// The thumbnail prefers the resort-details image, which is the reverse of the
			// share-image order above. Only the resort-URL branch switches to FIT_XY when loading
			// fails, and with neither source FIT_XY is set at once.
			ImageLoader.getInstance().displayImage(
					mResortDetails.getFullSizeImages().get(0).getImageUrl().toString(),
					 ivInventoryThumbnail);
        }else if(mResort.getFullsizeImage().getUrl() != null&&!"".equals(mResort.getFullsizeImage().getUrl())){
        	
        	ImageLoader.getInstance().displayImage(mResort.getFullsizeImage().getUrl(),
        			ivInventoryThumbnail,new SimpleImageLoadingListener(){
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						ivInventoryThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
					}});
        } else{
        	ivInventoryThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        }
		
		
		tvCardHolderName.setText(mCreditCard.getCardHolderName());
		tvCardName.setText(mCreditCard.getCardTypeName()+":");
		tvlastFourDigits.setText(mCreditCard.getLastFourDigits());
		
		tvConfirmationBillingCardName.setText(mCreditCard.getCardTypeName()+":");
		// Masks the card number, so last four digits 1234 display as "**** **** **** 1234".
		tvConfirmationBillingLastFour.setText(headStartStr+mCreditCard.getLastFourDigits());
		
		//fees
		tvGetawayFee.setText(app.getDisplayLongPrice(mBookPriceInfo.getmGetawayFee()));
		tvTaxesFee.setText(app.getDisplayLongPrice(mBookPriceInfo.getmTaxesFee()));
		showGuestInsuranceFee();
		// The promotion amount is shown as a negative, e.g. 50.00 becomes "-" followed by the
		// formatted 50.00.
		tvDiscountFee.setText("-"+app.getDisplayLongPrice(mBookPriceInfo.getmPromotionFee()));
		tvDiscountTitle.setText(mBookPriceInfo.getmStrPromotionType());
		// The total is taken as charged from the checkout response, not summed from the rows
		// above.
		tvTotalFee.setText(app.getDisplayLongPrice(mCompleteCheckoutResponseTO.getTotal()));
		
		//guest
        showGuestInfo();

		/**Update the profile e-mail address when requested**/
		if(       mCompleteCheckoutRequestTO.getGetaway()
                .getConfirmationDelivery()
                .getUpdateProfile()){
			// Copies the confirmation e-mail to the app contact only when the request asked for a
			// profile update; a null address is stored as "".
			app.getContact().setEmailAddress(       mCompleteCheckoutRequestTO.getGetaway()
                    .getConfirmationDelivery()
                    .getEmailAddress()==null?"":mCompleteCheckoutRequestTO.getGetaway()
                    .getConfirmationDelivery()
                    .getEmailAddress());
		}
		//member fees
		showMembershipOneYearFee();
	}
	


	/**
	 * Adds one inflated fee row to rlMembershipFee for each renewed product. The label uses a
	 * core, noncore or special one-year template formatted with the membership display name. The
	 * amount shown is fee plus tax, so 89.00 and 7.12 display as 96.12. With no renewed products
	 * the container keeps its layout visibility.
	 */
	private void showMembershipOneYearFee() {
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		String renewalText;
		View taxesFee;
        for(ProductToRenew p:mRenewedProducts) {
        	taxesFee  = layoutInflater.inflate(R.layout.list_item_transaction_fee, null);
            if(p.isCore()) {
            	renewalText = getResources().getString(R.string.one_year_core_renewal);
            	rlMembershipFee.setVisibility(View.VISIBLE);
            }else{
            	renewalText = getResources().getString(R.string.one_year_noncore_renewal);
            	rlMembershipFee.setVisibility(View.VISIBLE);
            }
            // One membership display name uses its own label template; the final setText below
            // formats with whichever template was chosen.
            if(app.getDisplayMembershipCode(p.getCode()).equalsIgnoreCase("Club Interval Gold")){
            	 renewalText=getResources().getString(R.string.one_year_cig);
            	 ((TextView)taxesFee.findViewById(R.id.tvFeeLabel)).
                 setText(String.format(renewalText,app.getDisplayMembershipCode(p.getCode())));
            }else{
            	((TextView)taxesFee.findViewById(R.id.tvFeeLabel)).
                setText(String.format(renewalText,app.getDisplayMembershipCode(p.getCode())));
            }
           
            ((TextView)taxesFee.findViewById(R.id.tvFeeLabel)).
                    setText(String.format(renewalText,app.getDisplayMembershipCode(p.getCode())));
            BigDecimal taxes = new BigDecimal(0.00);
            taxes =taxes.add(p.getFee().getFeeAmount());
            taxes =taxes.add(p.getFee().getTaxAmount());
            ((TextView)taxesFee.findViewById(R.id.tvFeeShow)).
                    setText(app.getDisplayLongPrice(taxes));
            rlMembershipFee.addView(taxesFee);
        }		
	}
	/**
	 * Builds up to five or six lines: name, address lines, city with an optional postal code,
	 * country, optional e-mail, then phones. The country code is preferred over the country name.
	 * With two or more telephones the first two are shown as Home and Business; otherwise only the
	 * first is shown as Home.
	 */
	private void showGuestInfo() {
		StringBuilder sbGuest =new StringBuilder();
		if(mGuest!=null){
			sbGuest.append(mGuest.getFirstName()+" "+mGuest.getLastName());
			sbGuest.append("\n"+mGuest.getAddress().getAddrLine1());
			if(mGuest.getAddress().getAddrLine2()!=null){
				sbGuest.append(" "+mGuest.getAddress().getAddrLine2());
			}
			if(mGuest.getAddress().getAddrLine3()!=null){
				sbGuest.append(" "+mGuest.getAddress().getAddrLine3());
			}
			sbGuest.append("\n"+mGuest.getAddress().getCity());
			if(mGuest.getAddress().getPostalCode()!=null){
		    	sbGuest.append(", "+mGuest.getAddress().getPostalCode());
		    }
			if(mGuest.getAddress().getCountry().getCode()!=null) {
	    	 sbGuest.append("\n"+mGuest.getAddress().getCountry().getCode());
			}else{
			 sbGuest.append("\n"+mGuest.getAddress().getCountry().getName());
			}
			if(!TextUtils.isEmpty(mGuest.getEmail())) {
	    	 sbGuest.append("\n"+mGuest.getEmail());
			}
			if(mGuest.getTelephones().size()>1){
		    	sbGuest.append("\nHome:"+mGuest.getTelephones().get(0).getPhoneNumber());
		    	sbGuest.append("\nBusiness:"+mGuest.getTelephones().get(1).getPhoneNumber());
		    }else {
		    	sbGuest.append("\nHome:"+mGuest.getTelephones().get(0).getPhoneNumber());
		    }
		    tvGuestInfo.setText(sbGuest.toString());
	    }	
		
		
	}
	
	   @Override
	   public void onBackPressed(){
	        // After the default back handling, the image memory cache is cleared and the dashboard
	        // is started with CLEAR_TOP, so any activities above an existing dashboard in the task
	        // are removed.
	        super.onBackPressed();
	        ImageLoader.getInstance().clearMemoryCache();
	        Intent i = new Intent(this,ActivityDashboard.class);
	        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(i);
	    }
	
	
	/**
	 * Sends event24 with the share channel and the resort code, plus the post-login variables
	 * added by OmnitureUtils.
	 */
	protected void trackOmnitureInfo(String shareType){
		/*Omniture EVENT 24*/

		Map<String,String> mValue = new HashMap<String,String>();
		mValue.put("eVar41", "Getaway");
		mValue.put("eVar60", shareType);
		mValue.put("eVar64", mResort.getCode());
		 OmnitureUtils.addPostLoginOmnitureVar(mValue, this);
		TrackingHelper
				.trackCustomEvents("event24", mValue, this);
	}
	
	
	/** share with pop window layout **/
	ConfirmationPopWindow menuWindow;
	/**
	 * Prefix that masks all but the last four card digits.
	 */
	private static final String headStartStr = "**** **** **** ";
	/**
	 * 86,400,000 ms. The first factor is cast to long so the product is computed in long
	 * arithmetic.
	 */
	private static final long oneDay = (long)1000 * 60 * 60 * 24;
	

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is dismissed before the chosen share action runs, so the share target
			// opens over the confirmation screen rather than the menu.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_share_facebook:
				shareWithFacebook(gso.getFacebookName(),
						gso.getFacebookLink(),
						gso.getFacebookDescription(),
						gso.getFacebookPicture(),
						gso.getFacebookStatus());
				trackOmnitureInfo("Facebook");
				break;

			case R.id.btn_share_twitter:
				app.shareWithTwitter(ActivityBookConfirmation.this, gso.getTwitterStatus());
				trackOmnitureInfo("Twitter");
				break;

			case R.id.btn_share_email:
				 app.shareWithEmail(ActivityBookConfirmation.this,"",
                         gso.getEmailSubject(),
                         gso.getFacebookName(),
                         gso.getEmailBody(),
                         gso.getAttachPath());
				trackOmnitureInfo("Send Email");
				break;

			case R.id.btn_share_text:

				 app.shareWithSms(ActivityBookConfirmation.this, "",gso.getSmsBody());
				trackOmnitureInfo("Send Text");
				break;

			case R.id.btn_share_pin:
				// Pin image order: first the resort-details image, then the resort's own URL if it
				// is non-empty, otherwise the placeholder.
				String imgUrl  ="http://www.resorts.example/images/not_available.jpg";
				 if(mResortDetails.getFullSizeImages().size() > 0) {
			        	 imgUrl =mResortDetails.getFullSizeImages().get(0).getImageUrl();
					}else if(mResort.getFullsizeImage().getUrl() != null&&!"".equals(mResort.getFullsizeImage().getUrl())){
			        	 imgUrl =mResort.getFullsizeImage().getUrl();
					}
				 app.shareWithPintrest(ActivityBookConfirmation.this, 
                         mResort.getName(),
                         imgUrl,
                         gso.getPintrestMessage(),
                         mResort.getCode());
				trackOmnitureInfo("Pintrest");
				break;

			default:
				break;
			}

		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		    case R.id.btnShowAlertList:
		    	// This screen is finished before the alert list opens, so back from that list does
		    	// not return here.
		    	finish();
		    	Intent i = new Intent(this,ActivityAlertsList.class);
                startActivity(i);
		    	break;
			case R.id.btnShare:
				/** share button action **/
				menuWindow = new ConfirmationPopWindow(this, itemsOnClick);
				if(getResources().getBoolean(R.bool.is_tablet)) {
					menuWindow.setWidth(LayoutParams.WRAP_CONTENT);
					menuWindow.setHeight(LayoutParams.WRAP_CONTENT);
				}
				menuWindow.showAtLocation((View) findViewById(R.id.confirmation_layout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				Map<String,String> mValue = new HashMap<String,String>();
				mValue.put("eVar41", "Getaway");
				mValue.put("eVar44", "Share");
				OmnitureUtils.sendEveryPageOmnitureInfo("event20",mValue,this);
				break;
			case R.id.btnAddToCalendar:
				addToCalendar();
				break; 
			case R.id.ibtn_prev:
			case R.id.tv_prev:
				// CLEAR_TOP together with SINGLE_TOP reuses an existing dashboard instance instead
				// of creating another; this screen is then finished.
				ImageLoader.getInstance().clearMemoryCache();
				Intent intent = new Intent(this, ActivityDashboard.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				break;
			default:
				// Ids not handled here, such as other title-bar buttons, go to the base activity.
				super.onClick(v);
				break;
		}

	}
	//Calendar
	private static final int CALENDAR = 984;

	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only a RESULT_OK for the CALENDAR request code (984) shows the confirmation dialog. Its
		// neutral button has an empty listener, so pressing it just closes the dialog.
		switch (requestCode) {
		case CALENDAR:
			switch (resultCode) {
			case RESULT_OK:
				new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.confirmation_calendar_updated))
				.setMessage(getResources().getString(R.string.confirmation_add_calendar))
				
				.setNeutralButton(getResources().getString(R.string.confirmation_calendar_button), 
					new DialogInterface.OnClickListener() { 
					     @Override
					     public void onClick(DialogInterface dialog, int whichButton) {
					         
					     }})
				.show();
				
				break;
			default:
				break;
			}
			break;
		default:
			break;
			
		}
	 }
	
	/**
	 * Builds an all-day insert-event intent for the stay and launches it through a chooser with
	 * the CALENDAR request code, so onActivityResult can match the reply. The end time is the
	 * check-out time plus oneDay, so the all-day span includes the check-out day. The analytics
	 * call runs right after launch, whether or not the user saves the event.
	 */
	@SuppressLint("InlinedApi") private void addToCalendar() {
		
		//Create the Calendar Intent and add details
		
		Intent calIntent = new Intent(Intent.ACTION_INSERT);
		calIntent.setType("vnd.android.cursor.item/event");
		calIntent.putExtra("title", getResources().getString(R.string.share_calendar_title));
		
		String address = app.getDisplayAddress(mResortDetails);

		calIntent.putExtra("eventLocation",address );
		
		String description = String.format(getResources().getString(R.string.share_calendar_description), mResort.getName(),app.getDisplayAddress(mResortDetails),mResortDetails.getPhone(),mCompleteCheckoutResponseTO.getConfirmationNumber());
		
		calIntent.putExtra("description",description);
		calIntent.putExtra("allDay", true);
		calIntent.putExtra("beginTime", mCheckInDate.getTimeInMillis());
		
		Calendar c = Calendar.getInstance();
		// plus one day
		c.setTimeInMillis(mCheckOutDate.getTimeInMillis()+oneDay);
		calIntent.putExtra("endTime", c.getTimeInMillis());
		calIntent.putExtra("accessLevel", 2);
		calIntent.putExtra("availability", 0);
		
		startActivityForResult(Intent.createChooser(calIntent, getResources().getString(R.string.calendar_chooser_title)), CALENDAR);
		/*Omniture EVENT 24*/

		Map<String,String> mValue = new HashMap<String,String>();
		mValue.put("eVar41", "Getaway");
		
		mValue.put("eVar44","Getaway Added to Calendar");
		mValue.put("eVar60", "Add to Calendar");
		mValue.put("eVar64", mResort.getCode());
		
		OmnitureUtils.sendEveryPageOmnitureInfo("event20,event24", mValue, this);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setShareIntent(Intent shareIntent) {
        Log.d(TAG, "setShareIntent");
		// Does nothing below API 14 or when no share provider has been set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// When you want to share set the share intent.
			if (mShareActionProvider != null) {
				mShareActionProvider.setShareIntent(shareIntent);
			}
		}
    }

	/**
	 * Opens the unit-details fragment for the held unit. FastClickUtils ignores rapid repeat taps,
	 * and the analytics event is sent only when the fragment is actually shown.
	 */
	class OnUnitDetailsClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Map<String,String> mValue = new HashMap<String,String>();
			if (!FastClickUtils.isFastClick()) {
				
				Bundle b = new Bundle();
				b.putSerializable("mHoldUnitResponseTO", mHoldUnitResponseTO);

				DialogFragmentUnitDetails mDialog = DialogFragmentUnitDetails.newInstance(b);
				// Tablets show the fragment as a dialog. Phones add it over android.R.id.content
				// on the back stack, so the back button removes it.
				if(getResources().getBoolean(R.bool.is_tablet)) {
					mDialog.show((ActivityBookConfirmation.this).getSupportFragmentManager(), DialogFragmentUnitDetails.class.getSimpleName());
				}else {
					FragmentTransaction transaction = (ActivityBookConfirmation.this).getSupportFragmentManager().beginTransaction();
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					transaction.add(android.R.id.content, mDialog, DialogFragmentUnitDetails.class.getSimpleName()).addToBackStack(null).commit();
				}
				

				mValue.put("eVar41", "Getaway");
				mValue.put("eVar44", "Getaway Unit Details");
				OmnitureUtils.sendEveryPageOmnitureInfo("event20",mValue,ActivityBookConfirmation.this);
			}

		}

	}

	/**
	 * Shows or hides the guest-certificate and insurance fee rows and adjusts padding so spacing
	 * stays right. With the certificate row present, the insurance row has no bottom padding;
	 * without it, the insurance row takes the bottom spacing. The shared container is visible when
	 * either row may show.
	 */
	private void showGuestInsuranceFee(){
		if(isGuestCertificateChecked ){
			tvGuestCertificate.setVisibility(View.VISIBLE);
			tvGuestCertificateFee.setVisibility(View.VISIBLE);
			tvGuestCertificateFee.setText(app.getDisplayLongPrice(mBookPriceInfo.getmGuestCerficateFee()));
			tvInsurance.setPadding((int) this.getResources().getDimension(R.dimen.getaway_transaction_content__margin_left),
					(int) this.getResources().getDimension(R.dimen.getaway_booking_divider),
					0,
					0);
			tvInsuranceFee.setPadding(0,
					(int) this.getResources().getDimension(R.dimen.getaway_booking_divider),
					(int) this.getResources().getDimension(R.dimen.getaway_transaction_fee__margin_right),
					0);
			
		}else{
			tvGuestCertificate.setVisibility(View.GONE);
			tvGuestCertificateFee.setVisibility(View.GONE);
			tvInsurance.setPadding((int) this.getResources().getDimension(R.dimen.getaway_transaction_content__margin_left),
					(int) this.getResources().getDimension(R.dimen.getaway_booking_divider),
					0,
					(int) this.getResources().getDimension(R.dimen.getaway_transaction_content__between_bottom));
			tvInsuranceFee.setPadding(0,
					(int) this.getResources().getDimension(R.dimen.getaway_booking_divider),
					(int) this.getResources().getDimension(R.dimen.getaway_transaction_fee__margin_right),
					(int) this.getResources().getDimension(R.dimen.getaway_transaction_content__between_bottom));
		}
		
		// An "insuranceAmount" extra takes priority over mBookPriceInfo's insurance fee and parses
		// as a plain decimal such as "49.00". If the key is present but its value is null, both
		// insurance views are hidden again.
		if(isXbInsuraceChecked||getIntent().hasExtra("insuranceAmount")){
			tvInsurance.setVisibility(View.VISIBLE);
			tvInsuranceFee.setVisibility(View.VISIBLE);
			if(getIntent().hasExtra("insuranceAmount")){
				String insuranceAmount = getIntent().getStringExtra("insuranceAmount");
				if(insuranceAmount!=null){
					tvInsuranceFee.setText(app.getDisplayLongPrice(new BigDecimal(insuranceAmount)));
				}else{
					tvInsurance.setVisibility(View.GONE);
					tvInsuranceFee.setVisibility(View.GONE);
				}
				
			}else{
				tvInsuranceFee.setText(app.getDisplayLongPrice(mBookPriceInfo.getmInsuranceFee()));
			}
		}else{
			tvInsurance.setVisibility(View.GONE);
			tvInsuranceFee.setVisibility(View.GONE);
		}
		
		
		// The container stays visible when the extra exists even if its value is null, since this
		// check only tests for the key.
		if(isGuestCertificateChecked || isXbInsuraceChecked||getIntent().hasExtra("insuranceAmount")){
			rl_insurance_certificate.setVisibility(View.VISIBLE);
		}else{
			rl_insurance_certificate.setVisibility(View.GONE);
		}
		
	}
	
	
}
