package com.evvinex.playparksdk.internal;

import android.util.Log;

/**
 * Base of every SDK callback; subclasses answer success in their own form, failure only logs
 * unless overridden.
 */
public abstract class PPSCallback {
    /**
     * The default only logs. A subclass that doesn't override it gives its caller no failure
     * notice.
     */
    public void onFailure(String message) {
        Log.e(PPSConstants.LOG_TAG, "onFailure: " + message);
    }
}
