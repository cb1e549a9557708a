/*
 * Posts a link preview through the Facebook SDK share dialog and reports the outcome in a long
 * toast. onCreate initializes the SDK, creates the callback manager and registers shareCallback
 * with the dialog. It also checks once whether a link dialog can be shown. shareWithFacebook
 * builds the link content and shows the dialog only if that check passed. The dialog's result
 * arrives through onActivityResult, which forwards it to the callback manager so that
 * shareCallback runs.
 */
package com.belsanor.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.belsanor.getaways.GetawayBaseActivity;
import com.belsanor.view.CustomToast;

public class ActivityFacebookShare extends GetawayBaseActivity {

	private CallbackManager callbackManager;
	private ShareDialog shareDialog;
	/**
	 * Computed only once, in onCreate, so a later change in whether the dialog can be shown is not
	 * picked up until the activity is recreated.
	 */
	private boolean canPresentShareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initialize the Facebook SDK with the application context
		FacebookSdk.sdkInitialize(this.getApplicationContext());

		// create a callback manager to handle responses from FB servers
		callbackManager = CallbackManager.Factory.create();

		// specify how the manager handles those responses
		shareDialog = new ShareDialog(this);
		// shareCallback is a field initializer, so it already exists when this registration runs
		// in onCreate.
		shareDialog.registerCallback(callbackManager, shareCallback);

		// Can we present the share dialog for links?
		canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, the share dialog's result never reaches shareCallback.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * onSuccess toasts only when the result carries a post id, so a success without one is logged
	 * but shows nothing. onError toasts the exception's own message.
	 */
	private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
		@Override
		public void onCancel() {
			log("Canceled");
			toast(getString(R.string.share_canceled));
		}

		@Override
		public void onError(FacebookException error) {
			log("onError(" + error.getLocalizedMessage() + ")");
			String alertMessage = error.getMessage();
			toast(alertMessage);
		}

		@Override
		public void onSuccess(Sharer.Result result) {
			log("Success!");
			if (result.getPostId() != null) {
				toast(getString(R.string.share_success));
			}
		}
	};

	private void showResult(String title, String alertMessage) {
	}

	private void toast(String msg) {
		log("toast(" + msg + ")");
		CustomToast.show(this, msg, Toast.LENGTH_LONG);
	}

	/**
	 * status is only logged and is never put into the content. link and picture are both parsed as
	 * URIs for the preview.
	 */
	public void shareWithFacebook(String name, String link, String description, String picture, String status) {
		log("shareWithFacebook()");
		log("name:" + name);
		log("link:" + link);
		log("description:" + description);
		log("picture:" + picture);
		log("status(won't post):" + status);
		ShareLinkContent linkContent = new ShareLinkContent.Builder()
				.setContentTitle(name)
				.setContentDescription(description)
				.setContentUrl(Uri.parse(link))
				.setImageUrl(Uri.parse(picture))
				.build();
		if (canPresentShareDialog) {
			shareDialog.show(linkContent);
		} else {
			toast("Facebook Poster is not available now!");
		}
	}
}
