package com.game.escoba;

import android.app.Activity;
import android.os.Bundle;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that pulls the player's records from the Play Games leaderboards one stage at a time,
 * and submits any pending local record before moving on to the next stage.
 */
public class recordutils extends Activity {

    private GoogleSignInClient mGoogleSignInClient;
    GoogleSignInOptions signInOptions;

    boolean online = false, setenta = false, scopa = false;
    int pungana = 21;

    /**
     * Stage counters shared by every instance. Each result handler acts only when its counter
     * holds its own value, so a late callback for a finished stage is ignored.
     */
    static int initcpu = 0,initonl=0;

    static int aonpar;
    /**
     * The p-prefixed values are pending local records. The pairs 0/50 (best hand) and 50/0 (worst
     * hand and worst game) mean nothing is pending, and are restored after a submit.
     */
    static int mejmanjug,mejmanord,pmejmanjug,pmejmanord,permanjug, permanord,ppermanjug, ppermanord;
    static int perparjug, perparord,pperparjug, pperparord;
    /**
     * leido and leidoonl stay -1 until a stage has read a score. collection starts at 3 and is
     * switched to COLLECTION_PUBLIC on the error handled in lPerM_CPU.
     */
    static int leido = -1, leidoonl = -1, collection = 3;

    /**
     * Retry limit for a single stage. Handlers ignore it while online is true.
     */
    public static int maxreint = 3;

    int reintentos;

    boolean conectado = false;

    static Timer timer3;
    MyTimerTask3 myTimerTask3;
    int delay = 10000;

    /**
     * Sum of initonl and initcpu when tim() last ran. tim() compares against it to tell whether
     * any stage has advanced since.
     */
    int antinit=-1;

    static String cplayer="";

    /**
     * Runs on the Timer's own thread, not the main thread. The null check lets only the first run
     * act.
     */
    class MyTimerTask3 extends TimerTask {

        @Override
        public void run() {

            if (timer3!=null) {

                reintentos=0;

                recactl();

                // Cancelling and clearing timer3 makes the task run once, even though tim()
                // schedules it with a period, and lets tim() schedule again.
                timer3.cancel();

                timer3=null;

            }

        }

    }
    /**
     * Tries a silent sign-in only when the last account lacks the games scopes. Connected() is
     * skipped if conectado is already set.
     */
    protected void signInSilently() {

        GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;

        if (!GoogleSignIn.hasPermissions(
                GoogleSignIn.getLastSignedInAccount(this),
                signInOptions.getScopeArray())) {

            GoogleSignInClient signInClient = GoogleSignIn.getClient(this, signInOptions);

            signInClient.silentSignIn().addOnCompleteListener(this,
                    new OnCompleteListener<GoogleSignInAccount>() {

                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {

                            if (task.isSuccessful()) {

                                GoogleSignInAccount signedInAccount = task.getResult();

                                if (isSignedIn() && !conectado)
                                {
                                    Connected();
                                }

                            }

                        }

                    }

            );

        }

    }
    /**
     * Loads the single player-centred entry of the worst-hand board, forcing a reload. Failures
     * either switch collection, retry, or fall back to the timer.
     */
    private void lPerM_CPU() {
        Games.getLeaderboardsClient(this,GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_peor_mano_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection, 1, true)
                .addOnSuccessListener(this,new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {

                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> data) {
                        processResultPerM_CPU(data,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {

            @Override
            public void onFailure(Exception e) {

                // no friends collection available: retry with the public one
                if (e.getMessage().startsWith(Integer.toString(26703))){

                    Depuracion2("no_friends:"+initcpu);
                    collection=LeaderboardVariant.COLLECTION_PUBLIC;
                    if (isSignedIn()) {
                        lPerM_CPU();
                    }

                }else {

                    reintentos++;
                    // For this status, the last retry goes on with an empty result only when the
                    // worst-hand values are still 50/0.
                    if (e.getMessage().startsWith(Integer.toString(26504))) {

                        if (reintentos == maxreint) {
                            if (isSignedIn() && permanjug == 50 && permanord == 0) {
                                processResultPerM_CPU(null,null,false,false);
                            }
                        }
                        else {
                            if (isSignedIn() && reintentos < maxreint) {
                                lPerM_CPU();
                            } else {
                                tim();
                            }
                        }

                    } else {
                        if (isSignedIn() && reintentos < maxreint) {
                            lPerM_CPU();
                        } else {
                            tim();
                        }
                    }

                }

            }

        });
    }
    /**
     * Fallback read of the current player's own worst-hand score, always from the public
     * collection.
     */
    private void iPerM_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_peor_mano_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this,new OnSuccessListener<AnnotatedData<LeaderboardScore> >() {

                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> data) {
                        // A null result counts as a failed try and shares the retry budget with
                        // onFailure.
                        if (data != null) {
                            processResultPerM_CPU(null,data,false,true);
                        } else {

                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iPerM_CPU();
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
                    iPerM_CPU();
                } else {
                    tim();
                }

            }

        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the idioma string is "it", pungana becomes 11 instead of 21 and both rule flags are
        // set.
        if (getString(R.string.idioma).equals("it"))
        {
            pungana=11;
            scopa = true;
            setenta = true;
        }
        signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;

        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());

        if (isSignedIn()){
            Connected();
        }

    }

    /**
     * Schedules one delayed recactl() after retries run out. If no stage moved since the last
     * call, the wait is 61 s instead of 10 s. A call while a timer is pending only logs.
     */
    private void tim() {

        if (timer3==null) {

            // longer delay when nothing has advanced since the last retry
            if (initonl+initcpu==antinit)
                delay=61000;
            else
                delay=10000;

            antinit=initonl+initcpu;

            Depuracion2("itim:"+initcpu+" "+initonl+" "+antinit+" "+delay);

            timer3 = new Timer();
            myTimerTask3 = new MyTimerTask3();
            timer3.schedule(myTimerTask3, delay, delay);

        } else {

            Depuracion2("timer3_nonull");

        }

    }

    /**
     * Stage 7: best hand against the CPU. pto marks a player-centred result in data, personal
     * marks a current-player result in data1. With neither, no score is read, but the pending
     * value can still be submitted.
     */
    private void processResultMejM_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                       AnnotatedData<LeaderboardScore> data1, boolean pto, boolean personal) {

        try {

            if (initcpu == 7) {

                    if (data == null && pto) {

                        if (personal) {

                            reintentos++;
                            // While online is true, retries here have no upper bound.
                            if (isSignedIn() && (reintentos < maxreint || online))
                                iMejM_CPU();
                            else {
                                tim();
                            }

                        } else {

                            reintentos++;
                            if (isSignedIn() && (reintentos < maxreint || online)) {
                                lMejM_CPU();
                            } else {
                                tim();
                            }

                        }

                    } else {

                        int mejmanjugaux,mejmanordaux;

                        mejmanjugaux=mejmanjug;mejmanordaux=mejmanord;

                        // Once any stage has read a score, the pending record is taken as the
                        // starting value. It is replaced only by a better server value.
                        if (leido!=-1)
                        {
                            mejmanjug=pmejmanjug;mejmanord=pmejmanord;
                        }

                        int jug,ord;

                        if (pto) {

                            // get the playerId associated with the score
                            if (data.get().getScores().getCount() > 0) {
                                // The first entry is used only if it belongs to cplayer. Otherwise
                                // the saved values are restored and the current-player query is
                                // tried instead.
                                if (data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {

                                    // The score is jug*100 + (jug - ord). For example, 21-5 gives
                                    // 2116, which decodes to jug 21 and ord 5. For 3-10 it gives
                                    // 293, where ord first comes out as -91 and the fix-up yields
                                    // 10 with jug 3.
                                    jug = (int) (data.get().getScores().get(0).getRawScore() / 100);
                                    ord = (int) (jug - (data.get().getScores().get(0).getRawScore() - (jug * 100)));
                                    if (ord < 0) {
                                        ord = 100 + ord + 1;
                                        jug++;
                                    }

                                    // A higher jug is better, and on a tie a lower ord is better.
                                    if (jug>pmejmanjug || (jug==pmejmanjug && ord<pmejmanord))
                                    {
                                        mejmanjug=jug;
                                        mejmanord=ord;
                                    }

                                    if (leido == -1) {
                                        leido = initcpu;
                                    }

                                } else {

                                    mejmanjug=mejmanjugaux;mejmanord=mejmanordaux;

                                    if (isSignedIn())
                                        iMejM_CPU();

                                    return;

                                }
                            } else {

                                // With no entry on the board, this reads as 0/50, the same as
                                // nothing pending.
                                jug=0;ord=50;

                            }

                        } else if (personal) {

                            if (data1.get() != null) {

                                jug = (int) (data1.get().getRawScore() / 100);
                                ord = (int) (jug - (data1.get().getRawScore() - (jug * 100)));
                                if (ord < 0) {
                                    ord = 100 + ord + 1;
                                    jug++;
                                }

                                if (jug>pmejmanjug || (jug==pmejmanjug && ord<pmejmanord))
                                {
                                    mejmanjug=jug;
                                    mejmanord=ord;
                                }

                            } else {

                                jug=0;ord=50;

                            }

                            if (leido == -1) {
                                leido = initcpu;
                            }

                        } else {

                            jug=0;ord=50;

                        }

                        if (leido != -1) {

                            // Achievements are checked against both the server score and the
                            // pending one, so either can unlock them.
                            if ((pmejmanord == 0 || ord == 0) && isSignedIn())
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                        .unlockImmediate(getString(R.string.achievement_dejar_cpu_a_0_en_una_mano));

                            int dif = jug - ord;

                            if ((dif >= 5 || pmejmanjug - pmejmanord >= 5) && isSignedIn())
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                        .unlockImmediate(getString(R.string.achievement_ganar_mano_cpu_5_o_ms_puntos));

                            if ((dif >= 10 || pmejmanjug - pmejmanord >= 10) && isSignedIn())
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                        .unlockImmediate(getString(R.string.achievement_ganar_mano_cpu_10_o_ms));

                        }

                        // A pending record is submitted only when it is not the 0/50 pair, and
                        // either a score was read or the current value already equals it.
                        if (pmejmanjug != 0 && pmejmanord != 50 && (leido != -1 || ((mejmanjug == pmejmanjug) && (mejmanord == pmejmanord))))
                            if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_mejor_mano_cpu), (pmejmanjug - pmejmanord) + (pmejmanjug*100));

                            pmejmanjug=0;pmejmanord=50;
                            guardrecords(false);
                        }

                        // Advancing the counter before the next load makes any late callback for
                        // this stage fail the guard.
                        initcpu++;actualizacpu();

                        if (isSignedIn())
                            lPerP_CPU();

                    }

                }

                if (pto)
                    data.get().release();

        } catch (SecurityException e) {

            // A SecurityException from the games client ends the chain here without any retry.
            desconectabotones();

        }
    }

    /**
     * Stage 9: worst hand against the CPU. It mirrors stage 7 with the roles swapped: ord is the
     * high part of the score, and 50/0 means nothing is pending.
     */
    private void processResultPerM_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                       AnnotatedData<LeaderboardScore> data1, boolean pto, boolean personal) {

        try {

            if (initcpu == 9) {

                    if (data == null && pto) {

                        if (personal) {

                            reintentos++;
                            if (isSignedIn() && (reintentos < maxreint || online))
                                iPerM_CPU();
                            else {
                                tim();
                            }

                        } else {

                            reintentos++;
                            if (isSignedIn() && (reintentos < maxreint || online)) {
                                lPerM_CPU();
                            } else {
                                tim();
                            }

                        }

                    } else {

                        int permanjugaux,permanordaux;

                        permanjugaux=permanjug;permanordaux=permanord;

                        if (leido!=-1)
                        {
                            permanjug=ppermanjug;permanord=ppermanord;
                        }

                        if (pto) {

                            // get the playerId associated with the score
                            if (data.get().getScores().getCount() > 0) {
                                if (data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {

                                    // The score is ord*100 + (ord - jug). For example, 21-5 gives
                                    // 2116, which decodes to ord 21 and jug 5.
                                    int ord = (int) (data.get().getScores().get(0).getRawScore() / 100);
                                    int jug = (int) (ord - (data.get().getScores().get(0).getRawScore() - (ord * 100)));
                                    if (jug < 0) {
                                        jug = 100 + jug + 1;
                                        ord++;
                                    }

                                    // A higher ord is worse and is kept, and on a tie a lower jug
                                    // is kept.
                                    if (ord>ppermanord || (ord==ppermanord && jug<ppermanjug))
                                    {
                                        permanjug=jug;
                                        permanord=ord;
                                    }

                                    if (leido == -1) {
                                        leido = initcpu;
                                    }

                                } else {

                                    permanjug=permanjugaux;permanord=permanordaux;

                                    if (isSignedIn())
                                        iPerM_CPU();

                                    return;

                                }
                            }

                        } else if (personal) {

                            if (data1.get() != null) {

                                int ord = (int) (data1.get().getRawScore() / 100);
                                int jug = (int) (ord - (data1.get().getRawScore() - (ord * 100)));
                                if (jug < 0) {
                                    jug = 100 + jug + 1;
                                    ord++;
                                }

                                if (ord>ppermanord || (ord==ppermanord && jug<ppermanjug))
                                {
                                    permanjug=jug;
                                    permanord=ord;
                                }

                            }

                            if (leido == -1) {
                                leido = initcpu;
                            }

                        }

                        // A pending value is submitted only if it differs from 50/0, under the
                        // same read-or-equal rule as stage 7.
                        if (ppermanjug != 50 && ppermanord != 0 && (leido != -1 || ((permanjug == ppermanjug) && (permanord == ppermanord))))
                            if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_peor_mano_cpu), (ppermanord - ppermanjug) + (ppermanord*100));

                            ppermanjug=50;ppermanord=0;
                            guardrecords(false);
                        }

                        initcpu++;actualizacpu();

                        // Stage 9 hands over to lMejP().
                        if (isSignedIn())
                            lMejP();

                    }

                }

                if (pto)
                    data.get().release();

        } catch (SecurityException e) {

            desconectabotones();

        }
    }
    /**
     * Stage 8: worst game against the CPU. It is reached from stage 7 and leads to stage 9. Here
     * the margin is the high part of the score.
     */
    private void processResultPerP_CPU( AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                                                               AnnotatedData<LeaderboardScore> data1, boolean pto, boolean personal) {

            try {

                if (initcpu == 8) {

                    if (data == null && pto) {

                        if (personal) {

                            reintentos++;
                            if (isSignedIn() && (reintentos < maxreint || online))
                                iPerP_CPU();
                            else {
                                tim();
                            }

                        } else {

                            reintentos++;
                            if (isSignedIn() && (reintentos < maxreint || online)) {
                                lPerP_CPU();
                            } else {
                                tim();
                            }

                        }

                    } else {

                        int perparjugaux,perparordaux;

                        perparjugaux=perparjug;perparordaux=perparord;

                        if (leido!=-1)
                        {
                            perparjug=pperparjug;perparord=pperparord;
                        }

                        if (pto) {

                            // get the playerId associated with the score
                            if (data.get().getScores().getCount() > 0) {
                                if (data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {

                                    // The score is (ord - jug)*100 + ord. For example, 21-5 gives
                                    // 1621, which decodes to ord 21 and jug 5. For 10-21 it gives
                                    // -1090: ord comes out as -90 and jug as -80, and the fix-up
                                    // yields 10 and 21.
                                    int ord = (int) (data.get().getScores().get(0).getRawScore() - ((data.get().getScores().get(0).getRawScore() / 100) * 100));
                                    int jug = (int) (ord - (data.get().getScores().get(0).getRawScore() - ord)/100);
                                    if (ord < 0) {
                                        ord = 100 + ord;
                                        jug = jug + 101;
                                    }

                                    // The server value is kept when its margin ord-jug is larger
                                    // than the pending one.
                                    if ((ord-jug)>(pperparord-pperparjug) || ((ord-jug)==(pperparord-pperparjug) && ord>pperparjug))
                                    {
                                        perparjug=jug;
                                        perparord=ord;
                                    }

                                    if (leido == -1) {
                                        leido = initcpu;
                                    }

                                } else {

                                    perparjug=perparjugaux;perparord=perparordaux;

                                    if (isSignedIn())
                                        iPerP_CPU();

                                    return;

                                }
                            }

                        } else if (personal) {

                            if (data1.get() != null) {

                                int ord = (int) (data1.get().getRawScore() - ((data1.get().getRawScore() / 100) * 100));
                                int jug = (int) (ord - (data1.get().getRawScore() - ord)/100);
                                if (ord < 0) {
                                    ord = 100 + ord;
                                    jug = jug + 101;
                                }

                                if ((ord-jug)>(pperparord-pperparjug) || ((ord-jug)==(pperparord-pperparjug) && ord>pperparjug))
                                {
                                    perparjug=jug;
                                    perparord=ord;
                                }

                            }

                            if (leido == -1) {

                                leido = initcpu;

                            }

                        }

                        if (pperparjug != 50 && pperparord != 0 && (leido != -1 || ((perparjug == pperparjug) && (perparord == pperparord)))) {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                        .submitScore(getString(R.string.leaderboard_peor_partida_cpu), ((pperparord - pperparjug) * 100) + pperparord);
                                pperparjug = 50;
                                pperparord = 0;
                                guardrecords(false);
                            }
                        }

                        initcpu++;
                        actualizacpu();

                        if (isSignedIn())
                            lPerM_CPU();

                    }

                }

                if (pto)
                    data.get().release();

            }catch (SecurityException e) {

                desconectabotones();

            }
    }
    /**
     * First online stage. The raw score goes into aonpar with no decoding, and the chain continues
     * with lPG().
     */
    private void processResultPJ(AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                                           AnnotatedData<LeaderboardScore> data1, boolean pto, boolean personal)
    {

        try {

            // Only acts while initonl is 0. The initonl() call further down advances the stage, so
            // a late callback is then ignored.
            if (initonl==0) {
                if (data == null && pto) {

                    if (personal) {

                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online))
                            iPJ();
                        else {
                            tim();
                        }

                    } else {

                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online))
                            lPJ();
                        else {
                            tim();
                        }

                    }

                } else {

                    if (pto) {
                        // get the playerId associated with the score
                        if (data.get().getScores().getCount() > 0) {
                            if (data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {

                                aonpar = (int) data.get().getScores().get(0).getRawScore();

                                if (leidoonl == -1)
                                    leidoonl = initonl;

                            } else {

                                if (isSignedIn()) {

                                    iPJ();

                                }

                                return;

                            }
                        }
                    } else if (personal) {
                        if (data1.get() != null) {

                            aonpar = (int) data1.get().getRawScore();

                        }

                        if (leidoonl == -1)
                            leidoonl = initonl;

                    }

                    initonl();
                    actualizaonl();

                    if (isSignedIn())
                        lPG();

                }

            }

            if (pto)
                data.get().release();

        }
        catch (SecurityException e) {

            desconectabotones();

        }

    }
}
