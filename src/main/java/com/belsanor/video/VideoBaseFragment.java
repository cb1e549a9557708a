/*
 * Base for the video fragments. It tracks attachment, routes service calls by callback id to
 * VideoHDManagerService and turns result codes into success or an error dialog. It also supplies
 * the duplicate filter and name comparator that subclasses apply to video rows. The task gets this
 * fragment as its callback, calls onServiceCall with the request and passes the response back to
 * onRequestComplete, which subclasses override and call into. Error dialogs go through one static
 * field shared by every instance, and showError does nothing unless the fragment is attached.
 */
package com.belsanor.video;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.adobe.adms.TrackingHelper;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.VideoHDManagerService;
import com.valvira.integration.rest.dto.common.AbstractRequestTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.getaway.VideoListRequestTO;
import com.belsanor.android.BaseFragment;
import com.belsanor.android.R;
import com.belsanor.android.dao.Video;
import com.belsanor.android.util.ErrorDialogFragment;
import com.belsanor.getaways.BaseApplication;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class VideoBaseFragment extends BaseFragment implements GetawayManagerServiceTask.GetawayTaskCallback {
    private static final String TAG = VideoBaseFragment.class
            .getSimpleName();
    private VideoHDManagerService service = new VideoHDManagerService();
	
	protected Dialog progressDialog;
	
	/**
	 * Because this is static, one dialog reference is shared by all instances. Its tag is compared
	 * before a new dialog is added, so a dialog with the same tag is not stacked on itself.
	 */
	protected static ErrorDialogFragment mErrorDialog;
	protected BaseApplication app;
	
	@Override
	public void onProgressUpdate(Integer progress) {
		
	}
	
	/**
	 * True between onAttach and onDetach. showError and the subclasses check it before touching
	 * resources or the fragment manager.
	 */
	boolean bAttached=false;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		bAttached=true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		bAttached=false;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackingHelper.configureAppMeasurement(getActivity());
		// The host application must be a BaseApplication for this cast to succeed. Subclasses use
		// app to build their default requests.
		app = (BaseApplication)getActivity().getApplication();
		this.setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	
	@Override
	public AbstractResponseTO onServiceCall(AbstractRequestTO request) {
		AbstractResponseTO response;
		// Destination, resort and helpful-video requests all go to getVideoList. Any other id is
		// logged at wtf level and answered by unhandledCallbackId.
		switch ( request.getCallbackId() ) {
		case DESTINATION:
		case RESORT:
		case HELPFUL_VIDEO:
			response = service.getVideoList((VideoListRequestTO)request);
			break;
		default:
			Log.wtf(TAG,  "Unhandled callback: "+request.getCallbackId().toString());
			response = service.unhandledCallbackId(request);
		}
		return response;
	}

	/**
	 * Keeps the first row for each external reference id and deletes later ones in place, then
	 * returns the same list. For each i, j walks back from the end so removals never shift an
	 * index still to be visited. Example: refs A,B,A,C,B lose index 2 (A) at i=0, giving A,B,C,B,
	 * then index 3 (B) at i=1, giving A,B,C. An empty or one-row list skips the loop.
	 */
	public static <T> List<HashMap<String, Video>> removeDuplicateWithOrder(List<HashMap<String, Video>> arlList)
    {
        for(int i=0; i<arlList.size()-1; i++)
        {
           for(int j = arlList.size()-1; j>i; j--)
            if ( arlList.get(j).get("video").getExternalRefId().equals(arlList.get(i).get("video").getExternalRefId()) ) 
            {
                arlList.remove(j);
            }
        }
        return arlList;
    }	
	
	/**
	 * Collator for the default locale, so names sort by locale rules rather than by raw character
	 * codes.
	 */
	final Collator col = Collator.getInstance();

    Comparator<? super HashMap<String, Video>> compare_name_a_z = new Comparator<HashMap<String, Video>>() {

        @Override
        public int compare(HashMap<String, Video> m1, HashMap<String, Video> m2)
        {
            return col.compare(m1.get("video").getName(), m2.get("video").getName());
        }

    };

	@Override
	public boolean onRequestComplete (AbstractResponseTO result) {
		boolean ret = true;
		// NORESULT is logged and then falls through to OK, so both count as success. CANCELLED
		// fails without a dialog. Any other code shows the result description with the result's
		// code as the dialog tag, and logs it.
		switch(result.getResult().getResultCode()) {
			case NORESULT:
				Log.wtf(TAG,  "No Result Set: "+result.getCallbackId().toString());
			case OK:
				ret=true;
				break;
			case CANCELLED:
				ret=false;
				break;
			default:
				showError(result.getResult().getDescription(),result.getResult().getCode());
				Log.e(TAG,  result.getResult().getResultCode()+": "+result.getResult().getDescription());
				ret=false;
				break;
		}
		return ret;
	}
	
	public void showError(String error) {
		if ( bAttached ) {
			// A new dialog is added only when the shared dialog is absent or carries a tag other
			// than "videoTag". commitAllowingStateLoss lets the add go through even after state
			// has been saved.
			if((mErrorDialog == null || mErrorDialog.getTag() == null || !mErrorDialog.getTag().equals("videoTag"))) {
				mErrorDialog = ErrorDialogFragment.newInstance(error);
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.add(mErrorDialog, "videoTag");
				ft.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void showError(String error,String tag) {
		if ( bAttached ) {
			Log.d(TAG,  "tag: "+tag);
			
			// For tag ERR5327, a fixed renewal message is shown under that tag in place of the
			// given text.
			if ( ( mErrorDialog == null || mErrorDialog.getTag() == null || !mErrorDialog.getTag().equals("ERR5327") ) && "ERR5327".equals(tag) ) {
				// Not allowed to renew membership
				mErrorDialog = ErrorDialogFragment.newInstance(getString(R.string.error_not_allowed_renewal));
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.add(mErrorDialog, "ERR5327");
				ft.commitAllowingStateLoss();
			}
			// After that, the given error is shown under its own tag unless the shared dialog
			// already carries that tag.
			if ( mErrorDialog == null || mErrorDialog.getTag() == null || !mErrorDialog.getTag().equals(tag)) {
				mErrorDialog = ErrorDialogFragment.newInstance(error);
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.add(mErrorDialog, tag);
				ft.commitAllowingStateLoss();
			}
		}
	}

}
