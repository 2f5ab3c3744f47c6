/*
 * Shows two tables of record figures and links each figure to a Play Games leaderboard for the
 * signed-in account. The first table is filled from the fields read by actualizacpu, the second
 * from those read by actualizaonl. Two more buttons open the achievements screen and the list of
 * all leaderboards. onCreate installs the layout, scales text and buttons from the real display
 * size and registers every click listener; onResume then fills both tables. Signing in runs from
 * the sign-in button through startSignInIntent to onActivityResult with request 1999, which calls
 * Connected to hide the sign-in button and show logros and records, while desconectabotones does
 * the reverse whenever a click or a returned screen finds no signed-in player.
 */
package com.game.escoba;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;

public class records1 extends recordutils {

    /**
     * Set to true only by the sign-in button listener, just before startSignInIntent opens the
     * sign-in screen; onCreate reads it together with isSignedIn() when deciding whether to show
     * the conectate toast and the sign-in button.
     */
    private boolean mSignInClicked = false;
    /**
     * True from construction and from each onResume until the next onPause; onCreate and Connected
     * show a toast only while it is true, so a sign-in result that arrives while the activity is
     * paused produces no toast.
     */
    boolean mtoast=true;
    /**
     * Holds the last toast shown by onCreate or Connected so that onPause can cancel it; onResume
     * resets it to null, and onPause calls cancel only when it is non-null.
     */
    Toast mT=null;

    /**
     * Pixel width of the whole display from getRealMetrics, which includes the areas taken by
     * system bars, unlike getMetrics; each call queries the display again, and onCreate calls it
     * several times.
     */
    public int Width() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Same query as Width but returns the height; onCreate compares the two to find the shorter
     * side whatever the orientation.
     */
    public int Height() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Fills the first table from npar, pargan, parper, nman, mangan and manper and from the best
     * and worst pairs. The win count carries a rounded percentage of the played count: pargan 7
     * with npar 9 gives 7*100.0/9 = 77.78, which rounds to 78 and is shown as "7 (78%)".
     */
    @Override
    public void actualizacpu(){
        String str1, str2;
        // The superclass update runs first, and the views below are written from the fields as
        // that call leaves them.
        super.actualizacpu();
        // Records
        if (npar>0) {
            str1= " ("+Long.toString(Math.round(pargan*100.0/npar))+"%)";
        } else {
            str1="";
        }
        // Same rounding for mangan over nman; for example, 3 of 4 gives 75.0 and the suffix "
        // (75%)".
        if (nman>0) {
            str2= " ("+Long.toString(Math.round(mangan*100.0/nman))+"%)";
        } else {
            str2="";
        }
        ((TextView) findViewById(R.id.TV_JugadasP)).setText(Integer.toString(npar));
        ((TextView) findViewById(R.id.TV_GanadasP)).setText(Integer.toString(pargan)+str1);
        ((TextView) findViewById(R.id.TV_PerdidasP)).setText(Integer.toString(parper));
        ((TextView) findViewById(R.id.TV_JugadasM)).setText(Integer.toString(nman));
        ((TextView) findViewById(R.id.TV_GanadasM)).setText(Integer.toString(mangan)+str2);
        ((TextView) findViewById(R.id.TV_PerdidasM)).setText(Integer.toString(manper));
        // The pair 0 and 50 marks an empty best result and leaves the cell blank; any other pair
        // is printed with a hyphen, so mejparjug 31 and mejparord 12 show "31-12".
        if (mejparjug==0 && mejparord==50) {
            ((TextView) findViewById(R.id.TV_MejorP)).setText("");
        } else {
            ((TextView) findViewById(R.id.TV_MejorP)).setText(mejparjug+"-"+mejparord);
        }
        // For the worst pair the blank marker is reversed, 50 then 0, mirroring the best-pair
        // check above.
        if (perparjug==50 && perparord==0) {
            ((TextView) findViewById(R.id.TV_PeorP)).setText("");
        } else {
            ((TextView) findViewById(R.id.TV_PeorP)).setText(perparjug+"-"+perparord);
        }
        // Same 0-50 blank rule as the first best pair, applied to mejmanjug and mejmanord.
        if (mejmanjug==0 && mejmanord==50) {
            ((TextView) findViewById(R.id.TV_MejorM)).setText("");
        } else {
            ((TextView) findViewById(R.id.TV_MejorM)).setText(mejmanjug+"-"+mejmanord);
        }
        // Same 50-0 blank rule as the first worst pair, applied to permanjug and permanord.
        if (permanjug==50 && permanord==0) {
            ((TextView) findViewById(R.id.TV_PeorM)).setText("");
        } else {
            ((TextView) findViewById(R.id.TV_PeorM)).setText(permanjug+"-"+permanord);
        }
    }

    /**
     * Mirrors actualizacpu for the second table, with the same percentage rounding and blank
     * markers, but reads the o-prefixed fields and writes the OTV_ views.
     */
    @Override
    public void actualizaonl(){
        String str1, str2;
        // As in actualizacpu, the superclass update runs before any view is written.
        super.actualizaonl();
        // An onpar of 0 leaves the suffix off; opargan 1 with onpar 3 gives 33.33, shown as "1
        // (33%)".
        if (onpar>0) {
            str1= " ("+Long.toString(Math.round(opargan*100.0/onpar))+"%)";
        } else {
            str1="";
        }
        // Same guard for onman; omangan 5 with onman 8 gives 62.5, which Math.round takes up to
        // 63.
        if (onman>0) {
            str2= " ("+Long.toString(Math.round(omangan*100.0/onman))+"%)";
        } else {
            str2="";
        }
        ((TextView) findViewById(R.id.OTV_JugadasP)).setText(Integer.toString(onpar));
        ((TextView) findViewById(R.id.OTV_GanadasP)).setText(Integer.toString(opargan)+str1);
        ((TextView) findViewById(R.id.OTV_PerdidasP)).setText(Integer.toString(oparper));
        ((TextView) findViewById(R.id.OTV_JugadasM)).setText(Integer.toString(onman));
        ((TextView) findViewById(R.id.OTV_GanadasM)).setText(Integer.toString(omangan)+str2);
        ((TextView) findViewById(R.id.OTV_PerdidasM)).setText(Integer.toString(omanper));
        // Here too, 0-50 for a best pair and 50-0 for a worst pair mean an empty cell.
        if (omejparjug==0 && omejparord==50) {
            ((TextView) findViewById(R.id.OTV_MejorP)).setText("");
        } else {
            ((TextView) findViewById(R.id.OTV_MejorP)).setText(omejparjug+"-"+omejparord);
        }
        if (operparjug==50 && operparord==0) {
            ((TextView) findViewById(R.id.OTV_PeorP)).setText("");
        } else {
            ((TextView) findViewById(R.id.OTV_PeorP)).setText(operparjug+"-"+operparord);
        }
        if (omejmanjug==0 && omejmanord==50) {
            ((TextView) findViewById(R.id.OTV_MejorM)).setText("");
        } else {
            ((TextView) findViewById(R.id.OTV_MejorM)).setText(omejmanjug+"-"+omejmanord);
        }
        if (opermanjug==50 && opermanord==0) {
            ((TextView) findViewById(R.id.OTV_PeorM)).setText("");
        } else {
            ((TextView) findViewById(R.id.OTV_PeorM)).setText(opermanjug+"-"+opermanord);
        }
    }

    /**
     * Runs after a successful sign-in result. After the superclass work it may toast the pulsa
     * string, then swaps the sign-in button for the logros and records buttons, the exact inverse
     * of desconectabotones.
     */
    @Override
    public void Connected(){
        super.Connected();
        // Skipped while paused, because onPause clears mtoast; mT keeps the toast so a later
        // onPause can cancel it.
        if (mtoast) {
            mT = Toast.makeText(getApplicationContext(), getString(R.string.pulsa), Toast.LENGTH_SHORT);
            mT.show();
        }
        // Setting GONE rather than INVISIBLE removes the button from layout, so views positioned
        // against it move.
        findViewById(R.id.sign_in_button).setVisibility(View.GONE);
        findViewById(R.id.logros).setVisibility(View.VISIBLE);
        findViewById(R.id.records).setVisibility(View.VISIBLE);
    }


    /**
     * Builds the screen once per activity instance in a fixed order: layout, sign-in prompt,
     * sizes, then every listener. The figures themselves are written later, in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {


        // The layout is set before super.onCreate, so any view lookups made during the
        // superclass's onCreate already find this layout's views.
        setContentView(R.layout.records);

        super.onCreate(savedInstanceState);

        // When no player is signed in, the sign-in button is made visible and, while toasts are
        // allowed, the conectate string is toasted with this activity as context.
        if (!isSignedIn()&&(!mSignInClicked)) {
            if (mtoast) {
                mT = Toast.makeText(this, getString(R.string.conectate), Toast.LENGTH_SHORT);
                mT.show();
            }
            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
        }

    // w is a base unit and h is the shorter screen side: in portrait the width is divided by 22,
    // and in landscape the height by 25. On a 1080x2340 portrait screen w is 49 and h is 1080; on
    // the same screen in landscape w is 43 and h is still 1080.
    int w, h;
        if (Width()< Height()) {
        w= Width() / 22; h= Width();
    } else {
        w= Height() / 25; h= Height();
    }
        // Both buttons get width h/2.2 and height w*2.4, truncated by the casts; with h 1080 and w
        // 49 that is 490 by 117 pixels. The fields are changed in place, which is enough because
        // the first layout pass has not run yet.
        findViewById(R.id.records).getLayoutParams().width=(int) (h/2.2);
        findViewById(R.id.logros).getLayoutParams().width=(int) (h/2.2);
        findViewById(R.id.records).getLayoutParams().height= (int) (w * 2.4);
        findViewById(R.id.logros).getLayoutParams().height= (int) (w * 2.4);
        ((Button) findViewById(R.id.records)).setTextSize(TypedValue.COMPLEX_UNIT_PX, w);
        ((Button) findViewById(R.id.logros)).setTextSize(TypedValue.COMPLEX_UNIT_PX, w);

    // The cast requires logros and records to be direct children of a RelativeLayout, or it throws
    // ClassCastException. With w 49, logros gets 49 px above and 12 px below.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)findViewById(R.id.logros).getLayoutParams();
        params.setMargins(0,w,0,w/4);
    // records gets the opposite margins, w/4 above and w below.
    params = (RelativeLayout.LayoutParams)findViewById(R.id.records).getLayoutParams();
        params.setMargins(0,w/4,0,w);

    // m is the shorter screen side, and m/36 is integer division done before any multiply. With m
    // 1080 the base is 30, so TV_0 gets 60 px, TV_1 and TV_2 get 45, and the cells TV_3 to TV_12
    // get 30 with (int)(30/1.5) = 20 px of side padding. With m 1000 the base is 27, not 27.8.
    int m=Math.min(Width(),Height());
        int resID;
        TextView tv;
        // Records
        resID = getResources().getIdentifier("TV_0", "id", getPackageName());
        // The id is found by name at runtime. Every name from TV_0 to TV_12 must exist as an id,
        // because getIdentifier returns 0 for an unknown name and the lookup then finds no view.
        tv = findViewById(resID);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, m/36*2);
        resID = getResources().getIdentifier("TV_1", "id", getPackageName());
        tv = findViewById(resID);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (m/36 *1.5));
        resID = getResources().getIdentifier("TV_2", "id", getPackageName());
        tv = findViewById(resID);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (m/36 *1.5));
        // The loop covers the ten views TV_3 to TV_12 inclusive; each gets base-size text and left
        // and right padding, while top and bottom padding are set to 0.
        for (int i=3; i<=12; i++) {
            resID = getResources().getIdentifier("TV_"+i, "id", getPackageName());
            tv = findViewById(resID);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, m/36);
                findViewById(resID).setPadding((int) (m/36 /1.5), 0, (int) (m/36 /1.5), 0);
        }
        ((TextView) findViewById(R.id.TV_JugadasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX,m/36);
        ((TextView) findViewById(R.id.TV_GanadasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX,m/36);
        ((TextView) findViewById(R.id.TV_PerdidasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX,m/36);
        ((TextView) findViewById(R.id.TV_JugadasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX,m/36);
        ((TextView) findViewById(R.id.TV_GanadasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX,m/36);
        ((TextView) findViewById(R.id.TV_PerdidasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX,m/36);
        ((TextView) findViewById(R.id.TV_MejorP)).setTextSize(TypedValue.COMPLEX_UNIT_PX,m/36);
        ((TextView) findViewById(R.id.TV_PeorP)).setTextSize(TypedValue.COMPLEX_UNIT_PX,m/36);
        ((TextView) findViewById(R.id.TV_MejorM)).setTextSize(TypedValue.COMPLEX_UNIT_PX,m/36);
        ((TextView) findViewById(R.id.TV_PeorM)).setTextSize(TypedValue.COMPLEX_UNIT_PX,m/36);
        // Records Online
        resID = getResources().getIdentifier("OTV_0", "id", getPackageName());
        // The second table's headers repeat the first table's scale: OTV_0 at twice the base,
        // OTV_1 and OTV_2 at one and a half times, then OTV_3 to OTV_12 at the base size with
        // padding.
        tv = findViewById(resID);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, m/36*2);
        resID = getResources().getIdentifier("OTV_1", "id", getPackageName());
        tv = findViewById(resID);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (m/36 *1.5));
        resID = getResources().getIdentifier("OTV_2", "id", getPackageName());
        tv = findViewById(resID);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (m/36 *1.5));
        // Same ten-view loop as for the TV_ cells, so both tables keep identical cell sizes.
        for (int i=3; i<=12; i++) {
            resID = getResources().getIdentifier("OTV_"+i, "id", getPackageName());
            tv = findViewById(resID);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, m/36);
            findViewById(resID).setPadding((int) (m/36 /1.5), 0, (int) (m/36 /1.5), 0);
        }
        ((TextView) findViewById(R.id.OTV_JugadasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX,m/36);
        ((TextView) findViewById(R.id.OTV_GanadasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX,m/36);
        ((TextView) findViewById(R.id.OTV_PerdidasP)).setTextSize(TypedValue.COMPLEX_UNIT_PX,m/36);
        ((TextView) findViewById(R.id.OTV_JugadasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX,m/36);
        ((TextView) findViewById(R.id.OTV_GanadasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX,m/36);
        ((TextView) findViewById(R.id.OTV_PerdidasM)).setTextSize(TypedValue.COMPLEX_UNIT_PX,m/36);
        ((TextView) findViewById(R.id.OTV_MejorP)).setTextSize(TypedValue.COMPLEX_UNIT_PX,m/36);
        ((TextView) findViewById(R.id.OTV_PeorP)).setTextSize(TypedValue.COMPLEX_UNIT_PX,m/36);
        ((TextView) findViewById(R.id.OTV_MejorM)).setTextSize(TypedValue.COMPLEX_UNIT_PX,m/36);
        ((TextView) findViewById(R.id.OTV_PeorM)).setTextSize(TypedValue.COMPLEX_UNIT_PX,m/36);


        // Each figure cell opens its own leaderboard, named by the string resource passed to
        // getLeaderboardIntent, for the last signed-in account. The intent arrives asynchronously
        // through the success listener; a failed task has no listener here, so nothing opens. If
        // no player is signed in, or the client throws SecurityException, desconectabotones puts
        // the sign-in button back.
        findViewById(R.id.TV_JugadasP).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(getString(R.string.leaderboard_partidas_jugadas_cpu))
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                // Request code 0 is not 1999, so when this screen
                                                // closes, onActivityResult only re-checks isSignedIn
                                                // and calls desconectabotones if the account is
                                                // gone.
                                                startActivityForResult(intent, 0);
                                            }
                                        });
                            }
                            else {
                                    desconectabotones();
                            }
                        }
                        catch (SecurityException se) {
                            // A SecurityException from the Games client is handled in the same way
                            // as being signed out.
                            desconectabotones();
                        }
                    }

                });
        // Same listener shape as the cell above, for the leaderboard named in
        // leaderboard_partidas_ganadas_cpu.
        findViewById(R.id.TV_GanadasP).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(getString(R.string.leaderboard_partidas_ganadas_cpu))
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                startActivityForResult(intent, 0);
                                            }
                                        });
                            }
                            else {
                                desconectabotones();
                            }
                        }
                        catch (SecurityException se) {
                            desconectabotones();
                        }
                    }

                });
        findViewById(R.id.TV_PerdidasP).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(getString(R.string.leaderboard_partidas_perdidas_cpu))
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                startActivityForResult(intent, 0);
                                            }
                                        });
                            }
                            else {
                                desconectabotones();
                            }
                        }
                        catch (SecurityException se) {
                            desconectabotones();
                        }
                    }

                });
        // The cells for the second group of counts follow; they point at the manos leaderboards
        // but behave exactly like the first three.
        findViewById(R.id.TV_JugadasM).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(getString(R.string.leaderboard_manos_jugadas_cpu))
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                startActivityForResult(intent, 0);
                                            }
                                        });
                            }
                            else {
                                desconectabotones();
                            }
                        }
                        catch (SecurityException se) {
                            desconectabotones();
                        }
                    }

                });
        findViewById(R.id.TV_GanadasM).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(getString(R.string.leaderboard_manos_ganadas_cpu))
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                startActivityForResult(intent, 0);
                                            }
                                        });
                            }
                            else {
                                desconectabotones();
                            }
                        }
                        catch (SecurityException se) {
                            desconectabotones();
                        }
                    }

                });
        findViewById(R.id.TV_PerdidasM).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(getString(R.string.leaderboard_manos_perdidas_cpu))
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                startActivityForResult(intent, 0);
                                            }
                                        });
                            }
                            else {
                            desconectabotones();
                             }
                        }
                        catch (SecurityException se) {
                            desconectabotones();
                        }
                    }

                });
        // The best and worst cells open their leaderboards even when the cell shows blank, since
        // the click does not depend on the text.
        findViewById(R.id.TV_MejorP).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(getString(R.string.leaderboard_mejor_partida_cpu))
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                startActivityForResult(intent, 0);
                                            }
                                        });
                            }
                            else {
                            desconectabotones();
                            }
                        }
                        catch (SecurityException se) {
                            desconectabotones();
                        }
                    }

                });
        findViewById(R.id.TV_PeorP).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(getString(R.string.leaderboard_peor_partida_cpu))
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                startActivityForResult(intent, 0);
                                            }
                                        });
                            }
                            else {
                                desconectabotones();
                            }
                        }
                        catch (SecurityException se) {
                            desconectabotones();
                        }
                    }

                });
        findViewById(R.id.TV_MejorM).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(getString(R.string.leaderboard_mejor_mano_cpu))
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                startActivityForResult(intent, 0);
                                            }
                                        });
                            }
                            else {
                            desconectabotones();
                             }
                        }
                        catch (SecurityException se) {
                            desconectabotones();
                        }
                    }

                });
        findViewById(R.id.TV_PeorM).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(getString(R.string.leaderboard_peor_mano_cpu))
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                startActivityForResult(intent, 0);
                                            }
                                        });
                            }
                            else {
                            desconectabotones();
                            }
                        }
                        catch (SecurityException se) {
                            desconectabotones();
                        }
                    }

                });
        // The OTV_ cells use the same listener shape as the TV_ cells, but their leaderboard
        // string names have no _cpu suffix.
        findViewById(R.id.OTV_JugadasP).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(getString(R.string.leaderboard_partidas_jugadas))
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                startActivityForResult(intent, 0);
                                            }
                                        });
                            }
                            else {
                                desconectabotones();
                            }
                        }
                        catch (SecurityException se) {
                            desconectabotones();
                        }
                    }

                });
        findViewById(R.id.OTV_GanadasP).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(getString(R.string.leaderboard_partidas_ganadas))
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                startActivityForResult(intent, 0);
                                            }
                                        });
                            }
                            else {
                                desconectabotones();
                            }
                        }
                        catch (SecurityException se) {
                            desconectabotones();
                        }
                    }

                });
        findViewById(R.id.OTV_PerdidasP).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(getString(R.string.leaderboard_partidas_perdidas))
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                startActivityForResult(intent, 0);
                                            }
                                        });
                            }
                            else {
                                desconectabotones();
                            }
                        }
                        catch (SecurityException se) {
                            desconectabotones();
                        }
                    }

                });
        findViewById(R.id.OTV_JugadasM).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(getString(R.string.leaderboard_manos_jugadas))
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                startActivityForResult(intent, 0);
                                            }
                                        });
                            }
                            else {
                                desconectabotones();
                            }
                        }
                        catch (SecurityException se) {
                            desconectabotones();
                        }
                    }

                });
        findViewById(R.id.OTV_GanadasM).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(getString(R.string.leaderboard_manos_ganadas))
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                startActivityForResult(intent, 0);
                                            }
                                        });
                            }
                            else {
                                desconectabotones();
                            }
                        }
                        catch (SecurityException se) {
                            desconectabotones();
                        }
                    }

                });
        findViewById(R.id.OTV_PerdidasM).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(getString(R.string.leaderboard_manos_perdidas))
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                startActivityForResult(intent, 0);
                                            }
                                        });
                            }
                            else {
                                desconectabotones();
                            }
                        }
                        catch (SecurityException se) {
                            desconectabotones();
                        }
                    }

                });
        findViewById(R.id.OTV_MejorP).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(getString(R.string.leaderboard_mejor_partida))
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                startActivityForResult(intent, 0);
                                            }
                                        });
                            }
                            else {
                                desconectabotones();
                            }
                        }
                        catch (SecurityException se) {
                            desconectabotones();
                        }
                    }

                });
        findViewById(R.id.OTV_PeorP).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(getString(R.string.leaderboard_peor_partida))
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                startActivityForResult(intent, 0);
                                            }
                                        });
                            }
                            else {
                                desconectabotones();
                            }
                        }
                        catch (SecurityException se) {
                            desconectabotones();
                        }
                    }

                });
        findViewById(R.id.OTV_MejorM).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(getString(R.string.leaderboard_mejor_mano))
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                startActivityForResult(intent, 0);
                                            }
                                        });
                            }
                            else {
                                desconectabotones();
                            }
                        }
                        catch (SecurityException se) {
                            desconectabotones();
                        }
                    }

                });
        findViewById(R.id.OTV_PeorM).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getLeaderboardIntent(getString(R.string.leaderboard_peor_mano))
                                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                            @Override
                                            public void onSuccess(Intent intent) {
                                                startActivityForResult(intent, 0);
                                            }
                                        });
                            }
                            else {
                                desconectabotones();
                            }
                        }
                        catch (SecurityException se) {
                            desconectabotones();
                        }
                    }

                });

        // Sign-in path: initcpu is reset to 0 and mSignInClicked is set before the sign-in screen
        // opens with request 1999; onActivityResult turns that result into Connected or an error
        // dialog.
        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initcpu=0;
                mSignInClicked = true;
                startSignInIntent();
            }
        });

        // Opens the achievements screen with request code 1001, using the same signed-in check and
        // SecurityException fallback as the leaderboard cells.
        findViewById(R.id.logros).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isSignedIn()) {
                        Games.getAchievementsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                                .getAchievementsIntent()
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        // 1001 differs from 1999, so returning from achievements
                                        // only re-checks the sign-in state in onActivityResult.
                                        startActivityForResult(intent, 1001);
                                    }
                                });
                    }
                    else {
                        desconectabotones();
                    }
                }
                catch (SecurityException se) {
                    desconectabotones();
                }
            }
        });

        // Opens the list of every leaderboard rather than a single one, with request code 1002.
        findViewById(R.id.records).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isSignedIn()) {
                        Games.getLeaderboardsClient(getApplicationContext(),GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getAllLeaderboardsIntent()
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, 1002);
                                    }
                                });
                    }
                    else {
                            desconectabotones();
                    }
                }
                catch (SecurityException se) {
                    desconectabotones();
                }
            }
        });
    }

    /**
     * Called by any click or returned screen that finds no signed-in player. After the superclass
     * work it hides logros and records and shows the sign-in button, undoing Connected.
     */
    @Override
    protected void desconectabotones(){
        super.desconectabotones();
        findViewById(R.id.logros).setVisibility(View.GONE);
        findViewById(R.id.records).setVisibility(View.GONE);
        findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
   }

    /**
     * Request 1999 is the sign-in screen opened by startSignInIntent. Every other request code,
     * including 0, 1001 and 1002, only leads to a re-check of the sign-in state.
     */
    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        if (request == 1999) {
            // The result is read from the returned intent, so data from request 1999 is expected
            // to carry a sign-in result.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Connected() runs only if isSignedIn() also reports a signed-in player.
                if (isSignedIn()) {
                    Connected();
                }
            } else {
                // On failure the status message is shown. When that message is null or empty, the
                // signin_other_error string is shown instead.
                String message = result.getStatus().getStatusMessage();
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.signin_other_error);
                }
                // A null button listener makes OK simply dismiss the dialog, and the button
                // visibility stays as it was.
                new AlertDialog.Builder(this).setMessage(message)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        } else  if (!isSignedIn()) {
            // A closed leaderboard or achievements screen leads here; if the player signed out
            // meanwhile, the buttons go back to the signed-out state.
            desconectabotones();
        }
    }

    private void startSignInIntent() {
        // Uses the default games sign-in options; the request code 1999 must match the check in
        // onActivityResult.
        startActivityForResult(GoogleSignIn.getClient(this,GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent(), 1999);
    }

    /**
     * Each return to the foreground allows toasts again, drops the old toast reference, and
     * rewrites both tables from the current field values.
     */
    @Override
    public void onResume() {
        super.onResume();
        mtoast=true;
        mT=null;
        actualizacpu();
        actualizaonl();
    }

    /**
     * Blocks toasts until the next onResume and cancels a toast still on screen, so it does not
     * linger over the sign-in, leaderboard or achievements screens.
     */
    @Override
    public void onPause() {
        super.onPause();
        mtoast=false;
        if (mT!=null) mT.cancel();
    }

}
