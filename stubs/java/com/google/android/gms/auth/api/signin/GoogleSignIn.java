// Stand-in for Google Play services (not served here): only the members this app calls.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

/**
 * Keeps the signed-in account for the life of the process. The player's id and name come from the
 * system properties stub.player and stub.playerName, so two runs can be two players.
 */
public final class GoogleSignIn {
    private static GoogleSignInAccount account;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static boolean hasPermissions(GoogleSignInAccount signedIn, String... scopes) {
        return signedIn != null && signedIn == account;
    }

    /** What the sign-in screen does when the player accepts. */
    public static GoogleSignInAccount signIn() {
        account = new GoogleSignInAccount(System.getProperty("stub.player", "jugador1"),
                System.getProperty("stub.playerName", "Jugador"));
        return account;
    }

    static void signOut() {
        account = null;
    }
}
