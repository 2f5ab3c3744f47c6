package com.game.escoba;

import android.app.Activity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Keeps local CPU and online match statistics in static fields shared by every instance, and syncs
 * them with Play Games leaderboards.
 */
public class recordutils extends Activity {

    static int initcpu,initonl;
    static int nman,mangan,manper,npar,pargan,parper;
    static int pmejparjug,pmejparord,pmejmanjug,pmejmanord,ppermanjug,ppermanord,pperparjug,pperparord;
    static int onman,omangan,omanper,onpar,opargan,oparper;
    static int omejparjug,omejparord,omejmanjug,omejmanord,opermanjug,opermanord,operparjug,operparord;
    static int anman,aomangan,aomanper,anpar,aopargan,aoparper;
    static int aomejparjug,aomejparord,aomejmanjug,aomejmanord,aopermanjug,aopermanord,aoperparjug,aoperparord;
    static int mejparjug,mejparord,mejmanjug,mejmanord,permanjug,permanord,perparjug,perparord;
    static int aonman,aonpar;
    static int pnman,pmangan,pmanper,pnpar,ppargan,pparper;
    static int spnman,spmangan,spmanper,spnpar,sppargan,spparper;
    static int spmejparjug,spmejparord,spmejmanjug,spmejmanord,sppermanjug,sppermanord,spperparjug,spperparord;
    static int sponman,spomangan,spomanper,sponpar,spopargan,spoparper;
    static int spomejparjug,spomejparord,spomejmanjug,spomejmanord,spopermanjug,spopermanord,spoperparjug,spoperparord;
    static int leido=-1;
    int reintentos;
    public static int maxreint=3;
    static int collection=3;
    int defrec=0;
    static int minrec=6;
    static String cplayer ="";
    boolean sqldat=false;

    private void lPJ_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).loadPlayerCenteredScores(getString(R.string.leaderboard_partidas_jugadas_cpu),2,collection,1,true).addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
            @Override
            public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoreAnnotatedData) {
                processResultPJ_CPU(leaderboardScoreAnnotatedData, null, true, false);
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A message starting with 26703 is logged as no_friends. The load is then
                        // repeated with collection set to 0 and without counting a retry, so
                        // maxreint does not bound this path. Because collection is static, every
                        // later load, lMG_CPU included, keeps using 0.
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:"+initcpu);
                            collection = 0;
                            if (isSignedIn()) {
                                lPJ_CPU();
                            }
                        }
                        else {
                            reintentos++;
                            // A 26504 failure falls back to processing an empty result only on the
                            // last allowed attempt, and only while npar still equals defrec. If
                            // npar differs, nothing more happens and tim() is not called. Earlier
                            // 26504 failures retry like any other error.
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                                if (isSignedIn()) {
                                    if (npar == defrec) {
                                        processResultPJ_CPU(null, null, false, false);
                                    }
                                }
                            } else {
                                // reintentos is shared by every load and is reset only in
                                // actualizaonl and actualizacpu. With maxreint at 3, a load is
                                // tried at most three times before tim() takes over.
                                if (isSignedIn() && reintentos < maxreint) {
                                    lPJ_CPU();
                                } else {
                                    tim();
                                }

                            }
                        }
                    }
                });
    }

    private void iPJ_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_partidas_jugadas_cpu),2,0).addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardAnnotatedData) {
                if (leaderboardAnnotatedData != null) {
                    Depuracion2("iPJ_0");
                    processResultPJ_CPU(null, leaderboardAnnotatedData, false, true);
                } else {
                    // A null result counts as a failed attempt and goes through the same retry
                    // limit.
                    Depuracion2("iPJ_1:"+reintentos);
                    reintentos++;
                    if (isSignedIn() && reintentos < maxreint) {
                        iPJ_CPU();
                    } else {
                        tim();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Depuracion2("iPJ_2:"+reintentos);
                reintentos++;
                if (isSignedIn() && reintentos<maxreint) {
                    iPJ_CPU();
                }
                else{
                    tim();
                }
            }
        });

    }

    public void initonl()
    {
        // Each call advances one step. Only the 6th and 10th calls act, and calls past 10 do
        // nothing until actualizacpu resets initonl to 0.
        initonl++;
        if (initonl==6) {
            // Step 6 copies the a-prefixed online counts and saves only when one of them differs.
            if (onpar != aonpar || opargan != aopargan || oparper != aoparper || onman != aonman || omangan != aomangan || omanper != aomanper) {
                onpar = aonpar;
                opargan = aopargan;
                oparper = aoparper;
                onman = aonman;
                omangan = aomangan;
                omanper = aomanper;
                guardrecords(false);
            }
        }
        else if (initonl==10){
            // Step 10 copies the online best and worst records when any differ, but saves with
            // true whether or not they changed.
            if (omejparord != aomejparord || opermanord != aopermanord || omejmanord != aomejmanord || operparord != aoperparord
                || omejparjug != aomejparjug || opermanjug != aopermanjug || omejmanjug != aomejmanjug || operparjug != aoperparjug) {

                omejparord = aomejparord;
                opermanord = aopermanord;
                omejmanord = aomejmanord;
                operparord = aoperparord;
                omejparjug = aomejparjug;
                opermanjug = aopermanjug;
                omejmanjug = aomejmanjug;
                operparjug = aoperparjug;

                Depuracion2("guardrecords_ion_10");
            }
            guardrecords(true);
        }
    }

    public void actualizaonl(){
        Depuracion2("actualizaonl:"+initonl);
        reintentos=0;
    }

    public void actualizacpu(){
        Depuracion2("actualizacpu:"+initcpu);
        reintentos=0;
        // When initcpu reaches 10, leido picks the action. Above 0 resets the counters and
        // restarts the loads from lPJ_CPU. At 0 it submits pending scores and saves. At -1 it
        // reads records from the "Escoba" preferences. While sqldat is true this branch is
        // skipped.
        if (initcpu==10 && !sqldat){
            Depuracion2("init10:"+leido);
            if (leido>0){
                initcpu=0;
                initonl=0;
                reintentos=0;
                leido=0;
                try {
                    lPJ_CPU();
                }
                catch (SecurityException x) {
                    desconectabotones();
                }
            }
            else if (leido==0){
                actpend();
                guardrecords(false);
            }
            else
                if (leido==-1){
                    cargarecords(getSharedPreferences("Escoba",0),cplayer,false);
                }
        }
        else
        if (initcpu==minrec && leido==0){
            // pnpar is the number of games played since anpar was taken, and npar is recomputed as
            // wins plus losses. For example, pargan 30, parper 20 and anpar 45 give pnpar 5 and
            // npar 50. npar must be set before actpend, which submits the total rather than the
            // difference.
            pnpar=pargan+parper-anpar;
            npar=pargan+parper;
            // The hand total is only ever raised here, never lowered.
            if (nman<mangan+manper) {
                pnman = mangan + manper - anman;
                nman = mangan + manper;
            }
            // The achievement needs more wins than losses and at least 100 games.
            if (pargan>parper && npar>=100 && isSignedIn()) {
                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .unlockImmediate(getString(R.string.achievement_ganar_a_la_cpu_en_partidas));
            }
            actpend();
            guardrecords(false);
        }
    }

    /**
     * Each p-prefixed counter holds a pending difference. When it is positive the full total is
     * submitted, then the counter is zeroed so the value is sent once. When the player is not
     * signed in, everything stays pending.
     */
    protected void actpend(){
        if (isSignedIn()) {

            if (pnpar > 0) {
                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
                leaderboardsClient.submitScore(getString(R.string.leaderboard_partidas_jugadas_cpu), npar);
                pnpar = 0;
            }

            if (ppargan > 0) {
                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
                leaderboardsClient.submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu), pargan);
                ppargan = 0;
            }

            if (pparper > 0) {
                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
                leaderboardsClient.submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), parper);
                pparper = 0;
            }

            if (pnman > 0) {
                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
                leaderboardsClient.submitScore(getString(R.string.leaderboard_manos_jugadas_cpu), nman);
                pnman = 0;
            }

            if (pmangan > 0) {
                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
                leaderboardsClient.submitScore(getString(R.string.leaderboard_manos_ganadas_cpu), mangan);
                pmangan = 0;
            }

            if (pmanper > 0) {
                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
                leaderboardsClient.submitScore(getString(R.string.leaderboard_manos_perdidas_cpu), manper);
                pmanper = 0;
            }

            // A pending best record uses jug 0 and ord 50 to mean empty. It is sent only when both
            // values differ from that marker, and the marker is restored after sending. Worst
            // records use the reverse marker, jug 50 and ord 0.
            if (pmejparjug != 0 && pmejparord != 50) {
                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
                // Best game is packed into one score as the margin times 100 plus the player's
                // points, so a larger margin always ranks first and points break ties. For
                // example, jug 40 and ord 20 give 2040. Points of 100 or more would spill into the
                // margin digits.
                leaderboardsClient.submitScore(getString(R.string.leaderboard_mejor_partida_cpu), (pmejparjug - pmejparord) * 100 + pmejparjug);
                pmejparjug = 0;
                pmejparord = 50;
            }

            if (pmejmanjug != 0 && pmejmanord != 50) {
                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
                // Best hand is packed the other way round: the player's points times 100 plus the
                // margin, so points rank first. For example, jug 40 and ord 20 give 4020.
                leaderboardsClient.submitScore(getString(R.string.leaderboard_mejor_mano_cpu), pmejmanjug - pmejmanord + pmejmanjug * 100);
                pmejmanjug = 0;
                pmejmanord = 50;
            }

            if (pperparjug != 50 && pperparord != 0) {
                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
                // Worst game is the losing margin times 100 plus the opponent's points. For
                // example, ord 40 and jug 25 give 1540.
                leaderboardsClient.submitScore(getString(R.string.leaderboard_peor_partida_cpu), (pperparord - pperparjug) * 100 + pperparord);
                pperparjug = 50;
                pperparord = 0;
            }

            if (ppermanjug != 50 && ppermanord != 0) {
                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
                // Worst hand is the opponent's points times 100 plus the margin. For example, ord
                // 40 and jug 25 give 4015.
                leaderboardsClient.submitScore(getString(R.string.leaderboard_peor_mano_cpu), ppermanord - ppermanjug + ppermanord * 100);
                ppermanjug = 50;
                ppermanord = 0;
            }
        }
    }

    /**
     * Adds the sp-prefixed values onto the totals and merges the sp best and worst records. actSQL
     * runs for cplayer only if something changed.
     */
    protected void actpendSQL(){

        boolean upd=false;

        if (spnpar>0){
            npar=npar+spnpar;
            upd=true;
        }

        if (sppargan>0){
            pargan=pargan+sppargan;
            upd=true;
        }
        if (spparper>0){
            parper=parper+spparper;
            upd=true;
        }
        if (spnman>0){
            nman=nman+spnman;
            upd=true;
        }
        if (spmangan>0){
            mangan=mangan+spmangan;
            upd=true;
        }
        if (spmanper>0){
            manper=manper+spmanper;
            upd=true;
        }
        if (spmejparjug!=0 && spmejparord!=50) {
            // A best game replaces the stored one on a larger margin, then on higher player
            // points.
            if (spmejparjug - spmejparord > mejparjug - mejparord || (spmejparjug - spmejparord == mejparjug - mejparord && spmejparjug > mejparjug)) {
                mejparjug=spmejparjug;
                mejparord=spmejparord;
                upd=true;
            }
        }
        if (spperparjug!=50 && spperparord!=0) {
            // A worst game replaces the stored one on a larger losing margin.
            if (spperparord - spperparjug > perparord - perparjug || (spperparord - spperparjug == perparord - perparjug && spperparord > perparjug)) {
                perparjug = spperparjug;
                perparord = spperparord;
                upd=true;
            }
        }
        if (spmejmanjug!=0 && spmejmanord!=50) {
            // A best hand replaces the stored one on higher player points, then on a smaller
            // opponent total.
            if (spmejmanjug > mejmanjug || (spmejmanjug == mejmanjug && spmejmanord < mejmanord)) {
                mejmanjug = spmejmanjug;
                mejmanord = spmejmanord;
                upd=true;
            }
        }
        if (sppermanjug!=50 && sppermanord!=0) {
            // A worst hand replaces the stored one on higher opponent points, then on fewer player
            // points.
            if (sppermanord > permanord || (sppermanord == permanord && sppermanjug < permanjug)) {
                permanjug = sppermanjug;
                permanord = sppermanord;
                upd=true;
            }
        }
        if (sponpar>0){
            onpar=onpar+sponpar;
            upd=true;
        }
        if (spopargan>0){
            opargan=opargan+spopargan;
            upd=true;
        }
        if (spoparper>0){
            oparper=oparper+spoparper;
            upd=true;
        }
        if (sponman>0){
            onman=onman+sponman;
            upd=true;
        }
        if (spomangan>0){
            omangan=omangan+spomangan;
            upd=true;
        }
        if (spomanper>0){
            omanper=omanper+spomanper;
            upd=true;
        }
        if (spomejparjug!=0 || spomejparord!=50) {
            if (spomejparjug - spomejparord > omejparjug - omejparord || (spomejparjug - spomejparord == omejparjug - omejparord && spomejparjug > omejparjug)) {
                omejparjug=spomejparjug;
                omejparord=spomejparord;
                upd=true;
            }
        }
        if (spoperparjug!=50 || spoperparord!=0) {
            if (spoperparord - spoperparjug > operparord - operparjug || (spoperparord - spoperparjug == operparord - operparjug && spoperparord > operparjug)) {
                operparjug = spoperparjug;
                operparord = spoperparord;
                upd=true;
            }
        }
        if (spomejmanjug!=0 || spomejmanord!=50) {
            if (spomejmanjug > omejmanjug || (spomejmanjug == omejmanjug && spomejmanord < omejmanord)) {
                omejmanjug = spomejmanjug;
                omejmanord = spomejmanord;
                upd=true;
            }
        }
        if (spopermanjug!=50 || spopermanord!=0) {
            if (spopermanord > opermanord || (spopermanord == opermanord && spopermanjug < opermanjug)) {
                opermanjug = spopermanjug;
                opermanord = spopermanord;
                upd=true;
            }
        }
        if (upd){
            new actSQL().execute(new String[]{cplayer});
        }
    }

    protected void desconectabotones() {
        // Signs out only when a session exists.
        if (isSignedIn()) {
            signOut();
        }
    }

    protected void signOut() {
        // sign out of google play games
        GoogleSignInClient client = GoogleSignIn.getClient(this,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

        client.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // at this point, the user is signed out.
                    }
                });
    }

    // Manos ganadas

    private void lMG_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).loadPlayerCenteredScores(getString(R.string.leaderboard_manos_ganadas_cpu),2,collection,1,true).addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
            @Override
            public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoreAnnotatedData) {
                processResultMG_CPU(leaderboardScoreAnnotatedData, null, true, false);
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:" + initcpu);
                            collection = 0;
                            if (isSignedIn()) {
                                lMG_CPU();
                            }
                        }
                        else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                                if (isSignedIn()) {
                                    if (mangan == defrec) {
                                        processResultMG_CPU(null, null, false, false);
                                    }
                                }
                            } else {

                                if (isSignedIn() && reintentos < maxreint) {
                                    lMG_CPU();
                                } else {
                                    tim();
                                }
                            }
                        }
                    }
                });
    }

    private void iMG_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_manos_ganadas_cpu),2,0).addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardAnnotatedData) {
                if (leaderboardAnnotatedData != null) {
                    processResultMG_CPU(null, leaderboardAnnotatedData, false, true);
                } else {
                    reintentos++;
                    if (isSignedIn() && reintentos < maxreint) {
                        iMG_CPU();
                    } else {
                        tim();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reintentos++;
                if (isSignedIn() && reintentos < maxreint) {
                    iMG_CPU();
                } else {
                    tim();
                }
            }
        });
    }

}
