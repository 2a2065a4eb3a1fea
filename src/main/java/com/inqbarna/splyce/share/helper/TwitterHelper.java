/*
 * Starts the share intent built by the superclass's createIntent for a result. Only results
 * carrying its own request code are passed on to the superclass handling.
 */
package com.inqbarna.splyce.share.helper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class TwitterHelper extends ShareHelper {

    private static final String TAG = TwitterHelper.class.getSimpleName();

    /**
     * Tags the started activity so onActivityResult can tell its result from others.
     */
    private static final int REQUEST_CODE = 125;

    public TwitterHelper(Activity activity) {
        super(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored, for example those meant for another
        // helper on the same activity.
        if (requestCode == REQUEST_CODE) {
            Log.v(TAG, "resultCode: " + resultCode);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void postlink() {
        activity.startActivityForResult(createIntent(), REQUEST_CODE);
    }

    @Override
    public void publishLink(Builder builder) {
        // The superclass handles the builder before createIntent is called in postlink.
        super.publishLink(builder);
        postlink();
    }
}
