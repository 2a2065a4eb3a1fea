/*
 * Shares a link through the Facebook SDK's share dialog and reports the outcome to the inherited
 * callback. The constructor initialises the SDK, then creates a CallbackManager and registers
 * shareCallback on the dialog through it. The host activity must forward onActivityResult here, or
 * the dialog's result never reaches shareCallback. It can also call onResume and onPause to switch
 * app event logging on and off. publishLink runs the superclass handling of the builder before
 * postLink builds ShareLinkContent from the inherited link, title and description and shows the
 * dialog.
 */
package com.inqbarna.splyce.share.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookHelper extends ShareHelper {

    private static final String TAG = FacebookHelper.class.getSimpleName();

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    /**
     * Bridges SDK results to the inherited callback. Every branch checks callback for null, so a
     * share can run with no listener set.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {

        @Override
        public void onCancel() {
            Log.d(TAG, "Share Canceled");
            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        public void onError(FacebookException error) {
            Log.d(TAG, String.format("Share Error: %s", error.toString()));
            if (callback != null){
                callback.onError();
            }
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d(TAG, "Share Success! " + result.getPostId());
            // A success without a post id is reported to the callback as an error, although the
            // log line above still says success.
            if (result.getPostId() != null) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (callback != null) {
                    callback.onError();
                }
            }
        }
    };

    public FacebookHelper(Activity activity) {
        super(activity);

        // The SDK is initialised before the manager and dialog are created, using the application
        // context rather than the activity.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(activity);
        // Results reach shareCallback only through callbackManager, which depends on
        // onActivityResult below.
        shareDialog.registerCallback(callbackManager, shareCallback);
    }

    private void postLink() {

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .setContentTitle(title)
                .setContentDescription(description)
                .build();
        // The outcome arrives later through shareCallback, not from this call.
        shareDialog.show(content);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onResume() {
        AppEventsLogger.activateApp(activity);
    }

    public void onPause() {
        AppEventsLogger.deactivateApp(activity);
    }

    @Override
    public void publishLink(Builder builder) {
        super.publishLink(builder);
        postLink();
    }
}
