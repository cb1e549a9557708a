/*
 * Builds share texts for one resort for SMS, Twitter, Facebook, Pinterest, email and a generic
 * share target, with wording chosen by whether the stay is before or after confirmation. A
 * constructor captures the resort fields, the Mode and the Context's Resources. Each getter then
 * switches on that Mode and either fills a string resource's placeholders with String.format or
 * returns a raw field. Getters keep no state between calls, so they can be called in any order and
 * more than once.
 */
package com.belsanor.getaways;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import com.belsanor.android.R;

public class GetawayShareObject {

	/**
	 * Selects which of each pair of string resources a getter formats; every getter switches on
	 * it.
	 */
	public enum Mode {
		PRECONFIRMATION, 
		POSTCONFIRMATION
	}

	/**
	 * Resort fields are set only by the constructors and read by the getters; resortCode is set
	 * only by the eight-argument constructor and stays null after the other one.
	 */
	String resortName;
	String resortLink;
	String resortLocation;
	String resortImage;
	String resortDescription;
	String resortCode;
	
	/**
	 * Fixed store-listing address passed as an argument to the Facebook, Pinterest and email
	 * templates; neither constructor changes it.
	 */
	String appLink = "https://play.google.com/store/apps/details?id=com.belsanor.android";
	
	Mode mode;

	/**
	 * Resources taken from the constructor's Context; every templated getter loads its format
	 * string from here.
	 */
	Resources res;

	/**
	 * Form for callers without a resort code; with it, getPintrestMessage in POSTCONFIRMATION
	 * passes a null resortCode to its template.
	 */
	public GetawayShareObject(Context context, 
			String resortName, 
			String resortLink, 
			String resortLocation, 
			String resortImage, 
			String resortDescription,
			Mode mode) {

		res = context.getResources();

		this.resortName = resortName;
		this.resortLink = resortLink;
		this.resortLocation = resortLocation;
		this.resortImage = resortImage;
		this.resortDescription = resortDescription;

		this.mode = mode;
	}

	public GetawayShareObject(Context context, 
			String resortName, 
			String resortLink, 
			String resortLocation, 
			String resortImage, 
			String resortDescription,
			String resortCode,
			Mode mode) {

		res = context.getResources();

		this.resortName = resortName;
		this.resortLink = resortLink;
		this.resortLocation = resortLocation;
		this.resortImage = resortImage;
		this.resortDescription = resortDescription;
		this.resortCode = resortCode;

		this.mode = mode;
	}


	/**
	 * Get SMS Body
	 */

	public String getSmsBody() {
		String smsBody = "getSmsBody";
		
		// Both Mode values have a case, so the initial value is replaced whenever mode is
		// non-null, as in every getter here; a null mode makes the switch throw
		// NullPointerException before any resource is read.
		switch (mode) {
		case PRECONFIRMATION:
			// Only resortLink is passed; if the resource text has more placeholders than
			// arguments, String.format throws MissingFormatArgumentException.
			smsBody = String.format(res.getString(R.string.sms_pre_confirmation), resortLink);
			break;
			
		case POSTCONFIRMATION:
			smsBody = String.format(res.getString(R.string.sms_post_confirmation), resortLink);
			break;
			
		default:
		}
		return smsBody;
	}
	
	/**
	 * Get attach path
	 */
	public String getAttachPath() {
		// Returns resortImage unchanged, the same value getFacebookPicture gives; it is not
		// checked as a path or URL.
		return resortImage;
	}

	/**
	 * Get Twitter status
	 */

	public String getTwitterStatus() {
		String getTwitterStatus = "getTwitterStatus";
		
		switch (mode) {
		case PRECONFIRMATION:
			getTwitterStatus = String.format(res.getString(R.string.tweet_pre_confirmation), resortLink);
			break;
			
		case POSTCONFIRMATION:
			getTwitterStatus = String.format(res.getString(R.string.tweet_post_confirmation), resortLink);
			break;
			
		default:
		}
		return getTwitterStatus;
	}

	/**
	 * Get Facebook name
	 */

	public String getFacebookName() {
		String getFacebookName = "getFacebookName";

		// Both cases return the same field, so mode changes nothing here except that a null mode
		// still throws; the same holds for the link, description and picture getters below.
		switch (mode) {
		case PRECONFIRMATION:
			getFacebookName = resortName;
			break;

		case POSTCONFIRMATION:
			getFacebookName = resortName;
			break;

		default:
		}
		return getFacebookName;
	}

	public String getFacebookLink() {
		String getFacebookLink = "getFacebookCaption";

		switch (mode) {
		case PRECONFIRMATION:
			getFacebookLink = resortLink;
			break;

		case POSTCONFIRMATION:
			getFacebookLink = resortLink;
			break;

		default:
		}
		return getFacebookLink;
	}

	public String getFacebookDescription() {
		String facebookDescription = "getFacebookDescription";

		switch (mode) {
		case PRECONFIRMATION:
			facebookDescription = resortDescription;
			break;

		case POSTCONFIRMATION:
			facebookDescription = resortDescription;
			break;

		default:
		}
		return facebookDescription;
	}

	public String getFacebookPicture() {
		String getFacebookPicture = "getFacebookPicture";

		switch (mode) {
		case PRECONFIRMATION:
			getFacebookPicture = resortImage;
			break;
		case POSTCONFIRMATION:
			getFacebookPicture = resortImage;
			break;

		default:
		}
		return getFacebookPicture;
	}
	/**
	 * Get Facebook status
	 */

	 @SuppressLint("StringFormatMatches")
	public String getFacebookStatus() {
		String getFacebookStatus = "getFacebookMessage";

		switch (mode) {
		case PRECONFIRMATION:
			// Five arguments in the order name, location, image, description, store link. The lint
			// suppression above stops lint flagging a mismatch with the resource's placeholders,
			// so an edited template must keep this order.
			getFacebookStatus = String.format(res.getString(R.string.facebook_pre_confirmation), resortName, resortLocation, resortImage, resortDescription, appLink);
			break;
		case POSTCONFIRMATION:
			getFacebookStatus = String.format(res.getString(R.string.facebook_post_confirmation), resortName, resortLocation, resortImage, resortDescription, appLink);
			break;

		default:
		}

		return getFacebookStatus;
	}

	/**
	 * Get Pinterest message
	 */
	
	public String getPintrestMessage() {
		String message = "getPintrestMessage";
		
		switch (mode) {
		case PRECONFIRMATION:
			// Pre-confirmation passes three arguments (name, location, store link), while
			// post-confirmation passes five with code and link inserted after the name, so the two
			// templates number their placeholders differently.
			message = String.format(res.getString(R.string.pintrest_pre_confirmation), resortName, resortLocation, appLink);
			break;
		case POSTCONFIRMATION:
			message = String.format(res.getString(R.string.pintrest_post_confirmation), resortName, resortCode, resortLink, resortLocation, appLink);
			break;
			
		default:
		}
		return message;
	}

	/**
	 * Get Email subject
	 */
	public String getEmailSubject() {
		String emailSubject = "getEmailSubject";

		switch (mode) {
		case PRECONFIRMATION:
			emailSubject = String.format(res.getString(R.string.email_pre_confirmation_subject), resortName);
			break;

		case POSTCONFIRMATION:
			emailSubject = String.format(res.getString(R.string.email_post_confirmation_subject), resortName);
			break;

		default:
		}
		return emailSubject;
	}

	/**
	 * Get Email body
	 */
	public String getEmailBody() {
		String emailBody = "getEmailBody";

		switch (mode) {
		case PRECONFIRMATION:
			// Both bodies get the same five arguments in the same order, so the two templates
			// differ only in wording.
			emailBody = String.format(res.getString(R.string.email_pre_confirmation_body), resortName, resortLocation, resortDescription, appLink, resortLink);
			break;

		case POSTCONFIRMATION:
			emailBody = String.format(res.getString(R.string.email_post_confirmation_body), resortName, resortLocation, resortDescription, appLink, resortLink);
			break;

		default:
		}
		return emailBody;
	}

	/**
	 * Get Other title
	 */
	public String getShareTitle() {
		String getShareTitle = "getShareTitle";
		switch (mode) {
		case PRECONFIRMATION:
			// Uses the same resource and argument as getShareSubject, so title and subject are
			// identical strings for a given mode.
			getShareTitle = String.format(res.getString(R.string.other_pre_confirmation), resortLink);
			break;
		case POSTCONFIRMATION:
			getShareTitle = String.format(res.getString(R.string.other_post_confirmation), resortLink);
			break;
		default:
		}
		return getShareTitle;
	}

	/**
	 * Get Other subject
	 */
	public String getShareSubject() {
		String getShareSubject = "getShareSubject";
		
		switch (mode) {
		case PRECONFIRMATION:
			getShareSubject = String.format(res.getString(R.string.other_pre_confirmation), resortLink);
			break;
		case POSTCONFIRMATION:
			getShareSubject = String.format(res.getString(R.string.other_post_confirmation), resortLink);
			break;
			
		default:
		}
		return getShareSubject;
	}

	/**
	 * Get Other status
	 */
	public String getShareText() {
		String getShareText = "getShareText";
		
		switch (mode) {
		case PRECONFIRMATION:
			// Uses the same templates as getShareTitle but fills them with resortDescription
			// instead of resortLink; getShareHtmlText below returns exactly the same string.
			getShareText = String.format(res.getString(R.string.other_pre_confirmation), resortDescription);
			break;
		case POSTCONFIRMATION:
			getShareText = String.format(res.getString(R.string.other_post_confirmation), resortDescription);
			break;
			
		default:
		}
		return getShareText;
	}
	/**
	 * Get Other status
	 */
	public String getShareHtmlText() {
		String getShareText = "getShareHtmlText";
		
		switch (mode) {
		case PRECONFIRMATION:
			getShareText = String.format(res.getString(R.string.other_pre_confirmation), resortDescription);
			break;
		case POSTCONFIRMATION:
			getShareText = String.format(res.getString(R.string.other_post_confirmation), resortDescription);
			break;
			
		default:
		}
		return getShareText;
	}

}
