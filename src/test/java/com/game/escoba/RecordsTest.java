/*
 * Tests the records screen under Robolectric: it is opened from the launcher menu, shows the
 * counts saved in the "Escoba" preferences, and goes through the stub sign-in. Every test starts
 * from nuevoProceso, which signs out and resets the static recordutils fields. The reset is needed
 * because the static fields and the stub's account outlive a test in the same JVM. The signIn
 * helper clicks SIGN IN, checks the request code, returns the chosen result and runs the main
 * looper. The assertions then read the views, the toast, the dialog and recordutils.
 */
package com.game.escoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    @Before
    public void signedOut() {
        // Without this reset, a sign-in or a finished leaderboard load from an earlier test would
        // carry over and change what the records screen shows.
        nuevoProceso();
    }

    /** The app's static state as a new process has it, signed out. */
    static void nuevoProceso() {
        Context context = RuntimeEnvironment.getApplication();
        // In the stub, signOut clears the static account, so getLastSignedInAccount returns null
        // until signIn runs again.
        GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        // A signed-in test expects both counters to reach 10 once loading ends, so they must start
        // at zero here.
        recordutils.initcpu = 0;
        recordutils.initonl = 0;
        recordutils.cplayer = "";
        recordutils.leido = -1;
    }

    private records1 openRecords() {
        inicio start = Robolectric.buildActivity(inicio.class).setup().get();
        // The content frame's first child is the menu layout, and the records entry is taken to be
        // its third child; the assertion on the started intent catches a reordered menu.
        ViewGroup menu = (ViewGroup) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
        menu.getChildAt(2).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(records1.class.getName(), next.getComponent().getClassName());
        // The screen is built from the captured intent, so any extras that inicio put on it reach
        // records1.
        return Robolectric.buildActivity(records1.class, next).setup().get();
    }

    /** Presses SIGN IN and answers the sign-in screen with that result and data. */
    static void signIn(Activity screen, int result, Intent data) {
        screen.findViewById(R.id.sign_in_button).performClick();
        // If the activity changes the request code it passes to startActivityForResult, the test
        // fails here.
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1999, signIn.requestCode);
        // receiveResult calls onActivityResult, and the idle after it runs what that posts, such
        // as the toast or the error dialog.
        shadowOf(screen).receiveResult(signIn.intent, result, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void recordsShowsTheStoredLocalRecords() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("Escoba", 0).edit()
                .putInt("Records_Npartidas", 3).putInt("Records_Pganadas", 2).commit();
        records1 records = openRecords();
        assertEquals("3", text(records, R.id.TV_JugadasP));
        // 2 wins out of 3 games is 66.7%, and it is expected as 67, not 66.
        assertEquals("2 (67%)", text(records, R.id.TV_GanadasP));
        // No best game is stored in the preferences, so the field stays empty.
        assertEquals("", text(records, R.id.TV_MejorP));
        assertEquals(View.VISIBLE, records.findViewById(R.id.sign_in_button).getVisibility());
    }

    @Test
    public void signingInShowsTheGamesButtonsAndTheirScreens() {
        records1 records = openRecords();
        ShadowActivity shadow = shadowOf(records);
        signIn(records, Activity.RESULT_OK, new Intent());

        assertEquals(records.getString(R.string.pulsa), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, records.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, records.findViewById(R.id.logros).getVisibility());
        assertEquals(View.VISIBLE, records.findViewById(R.id.records).getVisibility());
        // cplayer takes the stub account's id, which is jugador1 unless the stub.player property
        // says otherwise.
        assertEquals("jugador1", recordutils.cplayer);
        // getSQL finds no records server, so the leaderboard chain reads every board.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(10, recordutils.initcpu);
        assertEquals(10, recordutils.initonl);

        // Clicking the won-games figure opens that one leaderboard, and the intent carries the
        // board's id as an extra.
        records.findViewById(R.id.TV_GanadasP).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent board = shadow.getNextStartedActivity();
        assertEquals(records.getString(R.string.leaderboard_partidas_ganadas_cpu),
                board.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        records.findViewById(R.id.logros).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadow.getNextStartedActivity().getAction());
        records.findViewById(R.id.records).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void aCancelledSignInLeavesThePlayerSignedOutAndSaysSo() {
        records1 records = openRecords();
        // Cancelled with null data: the stub's getSignInResultFromIntent returns a result with no
        // account, so the sign-in fails.
        signIn(records, Activity.RESULT_CANCELED, null);

        assertEquals(records.getString(R.string.signin_other_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, records.findViewById(R.id.sign_in_button).getVisibility());
        assertNull(GoogleSignIn.getLastSignedInAccount(records));
        assertEquals("", recordutils.cplayer);
    }
}
