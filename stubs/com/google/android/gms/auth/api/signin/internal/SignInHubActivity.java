package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for Play services' sign-in screen: no account can be chosen, so its answer is "cancelled". */
public class SignInHubActivity extends Activity {
    private final int resultCode = RESULT_CANCELED;
    private final Intent resultData = new Intent();

    static int getResultCode(SignInHubActivity activity) {
        return activity.resultCode;
    }

    static Intent getResultData(SignInHubActivity activity) {
        return activity.resultData;
    }
}
