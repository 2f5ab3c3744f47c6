// Stand-in for Google Play services (not served here): only the members this app calls.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public final class Auth {
    public static final SignInApi GoogleSignInApi = new SignInApi();

    private Auth() {
    }

    public static class SignInApi {
        /**
         * The sign-in screen's answer: data comes back only when the player accepts, and signs
         * them in. Without it (the player backed out) the result has no account.
         */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return new GoogleSignInResult(data == null ? null : GoogleSignIn.signIn());
        }
    }
}
