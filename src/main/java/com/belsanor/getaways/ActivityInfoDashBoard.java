/*
 * Shows the About screen: the installed version name read from the package manager, plus entries
 * that open either a web-page fragment for a fixed address or the contact fragment. The two show
 * methods add their fragment with no container on tablets and as a full-screen back-stack entry
 * over the content view on phones, and onBackPressed gives the web fragment first claim on the
 * back key.
 */
package com.belsanor.getaways;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.belsanor.android.R;

public class ActivityInfoDashBoard extends GetawayBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_dashboard_info);
		setTitleBar(null, R.drawable.ic_title_prev, "About Vacation Club", null, 0);
		try {
			// The version comes from this app's own package info; NameNotFoundException is only
			// logged, leaving the text as the layout defines it.
			final TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
			tvVersion.setText("Version "
					+ app.getPackageManager().getPackageInfo(
							app.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Bundle b;
		switch (v.getId()) {
		// Each web entry packs a title and an address into a bundle passed to
		// DialogFragmentInfoWebView.newInstance.
		case R.id.tvTandC:
			b = new Bundle();
			b.putString("title", getResources()
					.getString(R.string.terms_amp_conditions));
			b.putString("content",
					"https://docs.google.com/viewer?url=http://www.vacationclub.example/media/pdf/buyers-guide.pdf");
			showInfoDialogFragment(b);
			break;
		case R.id.tvPrivacy:
			b = new Bundle();
			b.putString("title", getResources().getString(
					R.string.privacy_policy));
			b.putString("content",
					"http://www.vacationclub.example/web/cs?a=60&p=privacy-policy");
			showInfoDialogFragment(b);
			break;
		case R.id.tvLegal:
			b = new Bundle();
			b.putString("title",
					getResources().getString(R.string.legal_notices));
			b.putString("content",
					"http://www.vacationclub.example/web/cs?a=60&p=legal");
			showInfoDialogFragment(b);
			break;
		case R.id.tvContact:
			b = new Bundle();
			b.putString("title", "Contact Us");
			showContactUsFragment();
			break;
		case R.id.tvEmail:
			b = new Bundle();
			b.putString("title", "Email Us");
			b.putString("content", "http://www.vacationclub.example/web/cs?a=80");
			showInfoDialogFragment(b);
			break;
		case R.id.tvOffices:
			b = new Bundle();
			b.putString("title", "Our Offices");
			b.putString("content",
					"http://www.vacationclub.example/web/cs?a=60&p=offices");
			showInfoDialogFragment(b);
			break;
		case R.id.tvMagazine:
			b = new Bundle();
			b.putString("title", "Vacation Club");
			b.putString("content", "http://www.vacationclub.example/media/magazine/fall/index.html");
			showInfoDialogFragment(b);
			break;
		case R.id.ibtn_prev:
			this.finish();
			break;
		}
	}

	/**
	 * On tablets the fragment is added with only a tag and no container view; on phones it is
	 * placed in android.R.id.content with an open transition and added to the back stack, so Back
	 * removes it.
	 */
	private void showInfoDialogFragment(Bundle bundle) {
		DialogFragmentInfoWebView mDialog = DialogFragmentInfoWebView
				.newInstance(bundle);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (getResources().getBoolean(R.bool.is_tablet)) {
			transaction.add(mDialog,
					DialogFragmentInfoWebView.class.getSimpleName()).commit();
		} else {
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction
					.add(android.R.id.content, mDialog,
							DialogFragmentInfoWebView.class.getSimpleName())
					.addToBackStack(null).commit();
		}
	}

	/**
	 * Same placement rules as showInfoDialogFragment, for the contact fragment.
	 */
	private void showContactUsFragment() {
		DialogFragmentContactUs mDialog = DialogFragmentContactUs.newInstance();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (getResources().getBoolean(R.bool.is_tablet)) {
			transaction.add(mDialog,
					DialogFragmentContactUs.class.getSimpleName()).commit();
		} else {
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction
					.add(android.R.id.content, mDialog,
							DialogFragmentContactUs.class.getSimpleName())
					.addToBackStack(null).commit();
		}
	}

	/**
	 * Finds the web fragment by the tag it was added with, its class's simple name; when present
	 * it receives the back press and the activity's own back handling is skipped.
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
}
