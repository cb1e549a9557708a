// Stand-in for the Facebook Android SDK's ShareDialog (not served). There is no Facebook app or
// account here, so a shown share is taken as posted, under a new post id, and reported back as the
// share activity's result through the registered CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.UUID;

public final class ShareDialog {

    private static final int REQUEST_CODE = 0xface;
    private static final String EXTRA_POST_ID = "com.facebook.platform.extra.POST_ID";

    private final Activity mActivity;
    private CallbackManager mCallbackManager;

    public ShareDialog(Activity activity) {
        mActivity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return FacebookSdk.isInitialized();
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        mCallbackManager = callbackManager;
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(data.getStringExtra(EXTRA_POST_ID)));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void show(ShareLinkContent content) {
        final Intent result = new Intent().putExtra(EXTRA_POST_ID, UUID.randomUUID().toString());
        mActivity.runOnUiThread(() -> mCallbackManager.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, result));
    }
}
