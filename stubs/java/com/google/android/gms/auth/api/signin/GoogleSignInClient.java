// Stand-in for Google Play services (not served here): only the members this app calls.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /** Succeeds only when an account is already signed in. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        if (account == null) return Task.forException(new IllegalStateException("Sign-in required"));
        return Task.forResult(account);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signOut();
        return Task.forResult(null);
    }
}
