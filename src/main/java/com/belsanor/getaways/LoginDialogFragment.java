/*
 * Runs the sign-in dialog. It validates the typed user name and password locally, sends a
 * LoginRequestTO through a GetawayManagerServiceTask, and reacts to the response. The host
 * activity must be a GetawayBaseActivity that implements LoginDialogListener: it performs the
 * actual service call, handles result codes this class does not handle itself, and receives
 * onLogin with the intent given through setIntent. Remember-me state is kept in the default
 * SharedPreferences under "rememberMe" and "userName". onAttach must run before onCreateDialog,
 * because the dialog setup reads prefs.
 */
package com.belsanor.getaways;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.login.LoginRequestTO;
import com.valvira.integration.rest.dto.login.LoginResponseTO;
import com.belsanor.android.BaseDialogFragment;
import com.belsanor.android.R;
import com.belsanor.android.util.EncodingHelper;
import com.belsanor.android.util.ErrorDialogFragment;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LoginDialogFragment extends BaseDialogFragment implements GetawayManagerServiceTask.GetawayTaskCallback 
{
    private static final String TAG = LoginDialogFragment.class.getSimpleName();
    
	// Values for User and password at the time of the login attempt.
	private String mUserName = "";
	private String mPassword = "";

	private EditText mUserNameView;
	private EditText mPasswordView;
	private CheckBox mRememberMeView;
	protected ErrorDialogFragment mErrorDialog;

	private BaseApplication app;
	private SharedPreferences prefs;

	private Intent mIntent;

	/**
	 * The intent is passed unchanged to onLogin after a successful login; it is null if this was
	 * never called.
	 */
	public void setIntent(Intent intent)
	{
		this.mIntent = intent;
	}

	private GetawayBaseActivity mActivity;
	/**
	 * Callback interface for the owning activity.
	 *
	 */
	public interface LoginDialogListener 
	{
		public void onLogin(Intent intent);
	}
	private LoginDialogListener mListener;

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// This cast is outside the try, so a host that is not a GetawayBaseActivity fails with a
		// plain ClassCastException before the listener check runs.
		this.mActivity = (GetawayBaseActivity) activity;
		this.app = (BaseApplication) activity.getApplication();
		this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		try 
		{
			mListener = (LoginDialogListener) activity;
		} 
		catch (ClassCastException e) 
		{
			throw new ClassCastException(activity.toString()+ " must implement LoginDialogListener");
		}
	}

	// Opens the URL stored in the tag of the tapped link view.
	private View.OnClickListener urlClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// The tapped view's tag must hold the URL as a String.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String)v.getTag()));
			startActivity( intent );

			if ( v.getId() == R.id.textViewURL1 )
			{
			}
		}
	};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_login, null);
		
		mUserNameView = (EditText) v.findViewById(R.id.username);
		InputFilter filter = new InputFilter() 
		{
		    @Override
		    public CharSequence filter(CharSequence source, int start, int end,
		            Spanned dest, int dstart, int dend) 
		            {
		        // The pattern must match the whole inserted chunk. Typing or pasting only
		        // whitespace is dropped, but a mixed chunk such as " bob " passes through
		        // unchanged.
		        String blockCharacterSet = "[\\s]+";

		        if (source.toString().matches(blockCharacterSet)) 
		        {
		            return "";
		        }
	            return source;
		    }
		};

		mUserNameView.setFilters(new InputFilter[] { filter });

		mPasswordView = (EditText) v.findViewById(R.id.password);
		mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) 
			{
				// Fires for any editor action, including the keyboard's done or enter key, and
				// returns true to consume the event.
				attemptLogin();
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(mPasswordView.getWindowToken(), 0);
				return true;
			}
		});
		// Every new dialog starts with an empty password field, even when the user name is filled
		// in from preferences.
		mPasswordView.setText("");

		mRememberMeView = (CheckBox) v.findViewById(R.id.rememberme);

		v.findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				mPasswordView.clearFocus();
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mPasswordView.getWindowToken(), 0);
				attemptLogin();
			}
		});

		v.findViewById(R.id.login_close_btn).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				dismiss();
			}
		});

		v.findViewById(R.id.textViewURL1).setOnClickListener(urlClickListener);
		v.findViewById(R.id.textViewURL2).setOnClickListener(urlClickListener);

		if ( prefs.getBoolean("rememberMe", false)  ) 
		{
			mUserNameView.setText(prefs.getString("userName", ""));
			mRememberMeView.setChecked(true);
		}
		
		Bundle bundle = getArguments();
		
		if ( bundle != null )
		{
			// A login_id argument is applied after the remembered name, so it takes precedence
			// over it.
			String loginId = bundle.getString("login_id");
			
			if ( loginId != null )
			{
				mUserNameView.setText(loginId);
			}
		}

		// Unchecking removes both saved keys at once. Checking stores nothing until a login
		// succeeds.
		mRememberMeView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if(isChecked==false)
				{
					SharedPreferences.Editor pe = prefs.edit();
					pe.remove("rememberMe");
					pe.remove("userName");
					pe.commit();
				}
			}
		});

		builder.setView(v);
		return builder.create();
	}

	@Override
	public void onResume() 
	{
		super.onResume();

		// Update the process dialog if there is a task running.
		if ( mTask != null && mTask.isRunning() ) 
		{ 
			// Shows the progress indicator again for a request that is still running after the
			// pause handler cancelled it.
			showProgress(this, mTask, getResources().getString(R.string.sign_in));
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		
		cancelProgress();
	}

	@Override
	public void onStop() 
	{
		super.onStop();
	}

	public void attemptLogin() 
	{
		// do local validation
		if ( !doValidate()) 
		{
			return;
		}

		// Guards against a second concurrent request when the button and the keyboard action fire
		// in quick succession.
		if (mTask != null && mTask.isRunning())
		{
			return;
		}
		
 		// do the login
		mTask = new GetawayManagerServiceTask(this);
		LoginRequestTO request = app.getDefaultLoginRequest();
		request.setUserName(mUserName);
		request.setPassword(mPassword);
		// The LOGIN callback id is what sends the response into the remember-me and login branch
		// of onRequestComplete.
		request.setCallbackId(CallbackId.LOGIN);
		((GetawayManagerServiceTask)mTask).execute(request);
	}

	/**
	 * Encodes the password as UTF-8 and falls back to the platform charset only if UTF-8 is
	 * rejected. The resulting MD5 digest is encoded as Base64.
	 */
	private String createPasswordHash(String plainPwd) 
	{
		// Falls back to the plain value if MD5 is unavailable.
		String crypted = plainPwd;
		byte[] bytes = null;
		try 
		{
			bytes = plainPwd.getBytes("UTF-8");
		} 
		catch (UnsupportedEncodingException e) 
		{
			bytes = plainPwd.getBytes();
		}

		try 
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes, 0, bytes.length);
			byte[] sha1hash = md.digest();
			crypted = EncodingHelper.encodeToBase64(sha1hash);
		} 
		catch (NoSuchAlgorithmException en) 
		{
		}
		return crypted;
	}

	private boolean doValidate() 
	{
		// Reset errors.
		mUserNameView.setError(null);
		mPasswordView.setError(null);

		// Store values at the time of the login attempt.
		mUserName = mUserNameView.getText().toString();
		// Values are trimmed neither here nor by the input filter, so leading or trailing spaces
		// inside a pasted name are kept.
		mPassword = mPasswordView.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Check for a valid password.
		if (TextUtils.isEmpty(mPassword)) 
		{
			mPasswordView.setError(getString(R.string.error_field_required));
			focusView = mPasswordView;
			cancel = true;
		}
		else if (mPassword.length() < 4) 
		{
			mPasswordView.setError(getString(R.string.error_invalid_password));
			focusView = mPasswordView;
			cancel = true;
		}

		// Check for a user name.
		if (TextUtils.isEmpty(mUserName)) 
		{
			mUserNameView.setError(getString(R.string.error_field_required));
			focusView = mUserNameView;
			cancel = true;
		}

		if (cancel) 
		{
			// There was an error; don't attempt login and focus the first form field with an error.
			focusView.requestFocus();
			return false;
		}

		return true;
	}

	@Override
	public AbstractResponseTO onServiceCall(AbstractRequestTO request) 
	{
		Log.v(TAG, "onServiceCall");
		// The request is passed on to the host activity, which performs the call and returns the
		// response.
		return mActivity.onServiceCall(request);
	}

	@Override
	public boolean onRequestComplete(AbstractResponseTO response) 
	{
		Log.v(TAG, "onRequestComplete");
		
		boolean handled = false;

		switch(response.getResult().getResultCode())
		{
			// A wrong password shows the error dialog and moves focus to the user name field;
			// handled stays false, so nothing is stored.
			case ERR0730:
			{
				Log.e(TAG,response.getResult().getResultCode() + ": "+ response.getResult().getDescription());
				mActivity.showError(getString(R.string.error_wrong_password), getString(R.string.error_wrong_password_title), "wrong_password");
				mUserNameView.requestFocus();
				handled = false;
				
				break;
			}
			case ERR5444:
			{
				mActivity.showTroubleLoggingIn();
				handled = false;
				break;
			}
			case ERR0476:
			case ERR5295:
			case AS400:  
			{
				Log.e(TAG,response.getResult().getResultCode() + ": "+ response.getResult().getDescription());
				View focusView = mUserNameView;
				mActivity.showError(getString(R.string.error_wrong_password), getString(R.string.error_wrong_password_title), "wrong_password");
				focusView.requestFocus();
				handled = false;
				
				break;
			}
			default:
			{
				// Codes not listed above are left to the host activity, and only its true result
				// lets the login be completed below.
				handled = mActivity.onRequestComplete(response);
				break;
			}
		}

		if (handled) 
		{
			switch (response.getCallbackId()) 
			{
				// User login response
				case LOGIN:
				{
					// Remember the user name if requested
					if (mRememberMeView.isChecked()) 
					{
						SharedPreferences.Editor pe = prefs.edit();
						pe.putBoolean("rememberMe", true);
						pe.putString("userName", mUserName);
						pe.commit();
					}
					else
					{
						SharedPreferences.Editor pe = prefs.edit();
						pe.putBoolean("rememberMe", false);
						pe.putString("userName", "");
						pe.commit();
					}
					
					// If the response has no memberships, nothing is logged in and the dialog
					// stays open with no message.
					if ( ((LoginResponseTO) response).getMemberships() != null ) 
					{
						app.logIn((LoginResponseTO) response);
						app.setPassword(mPassword);
						app.isLoggedIn(true);

						// Perform a callback to an owning activity, so it can do it's thing
						mListener.onLogin(mIntent);
						dismiss();
					}
					
					break;
				}
				default:
				{ 
					Log.wtf(TAG, "Unhandled callback: " + response.getCallbackId().toString());
					break;
				}
			}
		}
		
		// Always returns false, whatever happened above.
		return false;
	}

	@Override
	public void onProgressUpdate(Integer value) 
	{
		dismissProgress();

		// Zero or a negative value just removes the progress indicator; a positive value shows it
		// again for the current task.
		if (value > 0)
		{
			showProgress(this,mTask, getResources().getString(R.string.sign_in));
		}
	}
}
