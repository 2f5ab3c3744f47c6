package com.game.escoba;

import android.app.Activity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

// Leaderboard loaders and result handlers for the CPU score boards, along with their shared static counters.
public class recordutils extends Activity {

    /**
     * Stage of the CPU board chain. Each processResult method acts only at its own value (0 games
     * played, 3 hands played, 4 hands won, 5 hands lost) and advances it by one on success, so
     * results arriving at the wrong stage are ignored.
     */
    static int initcpu;
    /**
     * Collection for player-centered loads. A 26703 failure sets it to 0, and because it is static
     * every later load in the process uses 0 as well.
     */
    static int collection=3;
    int defrec=0;
    /**
     * Shared by every load and retry of this instance and never reset here, so retries spent at
     * one stage reduce the budget left for the next.
     */
    int reintentos;
    public static int maxreint=3;
    /**
     * Stays -1 until some board value has been read from the server, then holds the initcpu stage
     * of that first read. Several stages use it to decide whether their totals can be submitted.
     */
    static int leido=-1;
    //PARTIDAS JUGADAS
    static int npar;
    /**
     * anpar is the server value and pnpar the increments added to it. pnpar is zeroed and saved
     * once the sum is submitted.
     */
    static int anpar;
    static int pnpar;
    /**
     * Played-game totals are submitted only while this is above 0.
     */
    static int ppcpu;
    //MANOS
    static int mangan;
    static int manper;
    static int nman;
    static int anman;
    static int pnman;
    /**
     * Increments added to the server value of each hand board, zeroed after a submit.
     */
    static int pmangan;
    static int pmanper;
    /**
     * Hand totals are submitted only while this is above 0.
     */
    static int pmcpu;
    //PARTIDAS GANADAS Y PERDIDAS
    static int pargan;
    static int parper;
    //MEJOR PARTIDA
    static int mejparord;
    static int mejparjug;


    static String cplayer="";

    /**
     * When true, a null list result retries even after reintentos reaches maxreint. The i… retries
     * still stop at maxreint.
     */
    boolean online=false;

    /**
     * Handles the hands-played board at stage 3. gug marks a player-centered list, gug2 a
     * current-player score, and both false means no server value. It submits anman + pnman and
     * moves on to lMG_CPU.
     */
    private void processResultMJ_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> mejAnnotatedData, AnnotatedData<LeaderboardScore> mejAnnotatedData1, boolean gug, boolean gug2) {
        try {
            if (initcpu == 3) {
                // A missing list is retried: by the current-player load if gug2 is set, otherwise
                // by the same list load.
                if (mejAnnotatedData == null && gug) {
                    if (gug2) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            iMJ_CPU();
                        }else{
                            tim();
                        }
                    } else {
                        //google
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint||online)) {
                            lMJ_CPU();
                        }else{
                            tim();
                        }

                    }
                } else {
                    // Starts from 0 so a board with no entry, or no server data at all, counts as
                    // an empty server total.
                    anman = 0;
                    if (gug) {
                        //google
                        if (mejAnnotatedData.get().getScores().getCount() > 0) {
                            // With one result, the entry can belong to another player when the
                            // current one has no rank in the collection. Fall back to the
                            // current-player load and return without advancing the stage.
                            if (!mejAnnotatedData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                if (isSignedIn()) {
                                    iMJ_CPU();
                                }
                                return;
                            }
                            // getRawScore is a long; the cast keeps only the low 32 bits for
                            // scores above Integer.MAX_VALUE.
                            anman = (int) mejAnnotatedData.get().getScores().get(0).getRawScore();
                            if(leido==-1){
                                leido=initcpu;
                            }
                        }
                    } else if (gug2) {
                        //interno
                        if (mejAnnotatedData1.get() != null) {
                            // A null score means no entry yet, so anman stays 0 but still counts
                            // as a read.
                            anman = (int) mejAnnotatedData1.get().getRawScore();
                        }
                        if(leido==-1){
                            leido=initcpu;
                        }
                    }
                    // Server 40 with 5 pending gives nman 45.
                    nman = anman + pnman;
                    // Submits only when a read has happened or the total is just the pending part.
                    // This keeps a failed read from overwriting the board with a smaller value.
                    if(pmcpu>0&&(leido!=-1||nman==pnman)){
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_manos_jugadas_cpu), nman);
                            // Keeps anman at the value just submitted.
                            if (nman > anman) {
                                anman = nman;
                            }
                            // Clearing and saving pending only after a submit stops the same hands
                            // from being added twice.
                            if (pnman > 0) {
                                pnman = 0;
                                guardrecords(false);
                            }
                        }
                    }
                    // Advanced before the next load starts, so its result passes that method's
                    // stage check.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) {
                        lMG_CPU();
                    }
                }
            }
            // The score list is a data buffer and must be released after use.
            if(gug && mejAnnotatedData != null){
                mejAnnotatedData.get().release();
            }
        }catch (SecurityException e){
            // A SecurityException from the games client stops the chain here without advancing
            // initcpu.
            desconectabotones();
        }
    }

    /**
     * Loads one all-time (span 2) entry around the player for the hands-lost board.
     */
    private void lMP_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).loadPlayerCenteredScores(
                getString(R.string.leaderboard_manos_perdidas_cpu), 2, collection, 1, true).addOnSuccessListener(
                this,new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMP_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Reloads with the public collection without spending a retry.
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    // no access to friends: reload with collection 0
                    Depuracion2("no_friends:" + initcpu);
                    collection=0;
                    if(isSignedIn()){
                        lMP_CPU();
                    }
                }else {
                    reintentos++;
                    // On a 26504 failure that uses up the last retry, processing goes on without
                    // server data, but only while manper still equals defrec. Otherwise, when this
                    // condition holds, neither a retry nor tim() runs.
                    if(e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint){
                        if(isSignedIn()&&manper==defrec){
                            // Both flags false: no server value is read and only the pending count
                            // can be submitted.
                            processResultMP_CPU(null,null,false,false);
                        }
                    }else if (isSignedIn()&&reintentos<maxreint) {
                        lMP_CPU();
                    }else{
                        tim();
                    }
                }
            }
        });
    }

    /**
     * Current-player all-time score for the hands-lost board, public collection. Used as a
     * fallback when the centered list does not start with this player.
     */
    private void iMP_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).loadCurrentPlayerLeaderboardScore(
                getString(R.string.leaderboard_manos_perdidas_cpu), 2, 0).addOnSuccessListener(
                this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        // A null result counts as a failure and is retried up to maxreint.
                        if (leaderboardScoreAnnotatedData!=null){
                            processResultMP_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        }else{
                            reintentos++;
                            if (isSignedIn()&&reintentos<maxreint) {
                                iMP_CPU();
                            }else{
                                tim();
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reintentos++;
                if (isSignedIn()&&reintentos<maxreint) {
                    iMP_CPU();
                }else{
                    tim();
                }

            }
        });
    }

    /**
     * Handles the hands-lost board at stage 5. It submits pmanper plus the server value and moves
     * on to lPJ.
     */
    private void processResultMP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> mpeAnnotatedData, AnnotatedData<LeaderboardScore> mpeAnnotatedData1, boolean gug, boolean gug2) {
        try {
            if (initcpu == 5) {
                if (mpeAnnotatedData == null && gug) {
                    if (gug2) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint||online)) {
                            iMP_CPU();
                        } else{
                            tim();
                        }
                    } else {
                        //google
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint||online)) {
                            lMP_CPU();
                        }else{
                            tim();
                        }
                    }
                } else {
                    // Kept so the value can be restored if this result is handed off to the
                    // current-player load.
                    int apmp=manper;
                    // Once any read has succeeded, the total is rebuilt from pending plus server,
                    // not from the earlier value.
                    if(leido!=-1){
                        manper=pmanper;
                    }
                    if (gug) {
                        //google
                        if (mpeAnnotatedData.get().getScores().getCount() > 0) {
                            if (!mpeAnnotatedData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                // The result is discarded, so the earlier value is restored.
                                manper=apmp;
                                if (isSignedIn()) {
                                    iMP_CPU();
                                }
                                return;
                            }
                            // Pending 2 plus server 30 gives manper 32.
                            manper = (int) (pmanper+mpeAnnotatedData.get().getScores().get(0).getRawScore());
                            if(leido==-1){
                                leido=initcpu;
                            }
                        }
                    } else if (gug2) {
                        //interno
                        if (mpeAnnotatedData1.get() != null) {
                            manper = (int) (pmanper+mpeAnnotatedData1.get().getRawScore());
                        }
                        if(leido==-1){
                            leido=initcpu;
                        }
                    }
                    // Same submit rule as hands played. Without any read, submits only when manper
                    // is just the pending count.
                    if(pmcpu>0&&(leido!=-1||manper==pmanper)){
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_manos_perdidas_cpu), manper);
                            if(pmanper>0){
                                pmanper=0;
                                guardrecords(false);
                            }
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) {
                        lPJ();
                    }
                }
            }
            if(gug && mpeAnnotatedData != null){
                mpeAnnotatedData.get().release();
            }
        }catch (SecurityException e){
            desconectabotones();
        }
    }

    /**
     * Handles the hands-won board at stage 4. It submits pmangan plus the server value, may unlock
     * the win-a-hand achievement, then loads hands lost.
     */
    private void processResultMG_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> mpgAnnotatedData, AnnotatedData<LeaderboardScore> mpgAnnotatedData1, boolean gug, boolean gug2) {
        try {
            if (initcpu == 4) {
                if (mpgAnnotatedData == null && gug) {
                    if (gug2) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint||online)) {
                            iMG_CPU();
                        } else{
                            tim();
                        }
                    } else {
                        //google
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint||online)) {
                            lMG_CPU();
                        }else{
                            tim();
                        }
                    }
                } else {
                    int amg=mangan;
                    if(leido!=-1){
                        // Once any read has succeeded, the total is rebuilt from pending plus
                        // server.
                        mangan=pmangan;
                    }
                    if (gug) {
                        //google
                        if (mpgAnnotatedData.get().getScores().getCount() > 0) {
                            if (!mpgAnnotatedData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                mangan=amg;
                                if (isSignedIn()) {
                                    iMG_CPU();
                                }
                                return;
                            }
                            // Pending 1 plus server 12 gives mangan 13.
                            mangan = (int) (pmangan+mpgAnnotatedData.get().getScores().get(0).getRawScore());
                            if(leido==-1){
                                leido=initcpu;
                            }
                        }
                    } else if (gug2) {
                        //interno
                        if (mpgAnnotatedData1.get() != null) {
                            mangan = (int) (pmangan+mpgAnnotatedData1.get().getRawScore());
                        }
                        if(leido==-1){
                            leido=initcpu;
                        }
                    }
                    // Submits only after a read, or when mangan is just the pending count.
                    if(pmcpu>0&&(leido!=-1||mangan==pmangan)){
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_manos_ganadas_cpu), mangan);
                            if(pmangan>0){
                                pmangan=0;
                                guardrecords(false);
                            }
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    // Checked after initcpu moves on. Unlocks only once a server read has happened
                    // and at least one hand is won.
                    if(leido!=-1&&mangan>0&&isSignedIn()){
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate
                                (getString(R.string.achievement_ganar_mano_cpu));
                    }
                    if (isSignedIn()) {
                        lMP_CPU();
                    }
                }
            }
            if(gug && mpgAnnotatedData != null){
                mpgAnnotatedData.get().release();
            }
        }catch (SecurityException e){
            desconectabotones();
        }
    }

    /**
     * Loads one all-time entry around the player for the games-won board. Failure handling follows
     * lMP_CPU.
     */
    private void lPG_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_partidas_ganadas_cpu), 2, collection, 1, true)
                .addOnSuccessListener(this,new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPG_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    // no access to friends: reload with collection 0
                    Depuracion2("no_friends:" + initcpu);
                    collection=0;
                    if(isSignedIn()){
                        lPG_CPU();
                    }
                }else {
                    reintentos++;
                    if(e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint){
                        // Continues without server data only while pargan still equals defrec.
                        if(isSignedIn()&&pargan==defrec){
                            processResultPG_CPU(null,null,false,false);
                        }
                    }else if (isSignedIn()&&reintentos<maxreint) {
                        lPG_CPU();
                    }else{
                        tim();
                    }
                }
            }
        });
    }

    /**
     * Current-player games-won score, public collection, retried up to maxreint on null or
     * failure.
     */
    private void iPG_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_partidas_ganadas_cpu), 2, 0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData!=null){
                            processResultPG_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        }else{
                            reintentos++;
                            if (isSignedIn()&&reintentos<maxreint) {
                                iPG_CPU();
                            }else{
                                tim();
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reintentos++;
                if (isSignedIn() && reintentos<maxreint) {
                    iPG_CPU();
                }else{
                    tim();
                }

            }
        });
    }

    /**
     * First stage (0): games-played board. It submits anpar + pnpar and then loads games won.
     */
    private void processResultPJ_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> jugadasAnnotatedData, AnnotatedData<LeaderboardScore> jugadasAnnotatedData1, boolean gug, boolean gug2) {
        try {
            if (initcpu == 0) {
                if (jugadasAnnotatedData == null && gug) {
                    if (gug2) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint||online)) {
                            iPJ_CPU();
                        } else{
                            tim();
                        }
                    } else {
                        //google
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint||online)) {
                            lPJ_CPU();
                        }else{
                            tim();
                        }
                    }
                } else {
                    anpar = 0;
                    if (gug) {
                        //google
                        if (jugadasAnnotatedData.get().getScores().getCount() > 0) {
                            if (!jugadasAnnotatedData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                if (isSignedIn()) {
                                    iPJ_CPU();
                                }
                                return;
                            }
                            // Truncated to int like the other raw scores.
                            anpar = (int) jugadasAnnotatedData.get().getScores().get(0).getRawScore();
                            if(leido==-1){
                                leido=initcpu;
                            }
                        }
                    } else if (gug2) {
                        //interno
                        if (jugadasAnnotatedData1.get() != null) {
                            anpar = (int) jugadasAnnotatedData1.get().getRawScore();
                        }
                        if(leido==-1){
                            leido=initcpu;
                        }
                    }
                    // Server 7 with 1 pending gives npar 8.
                    npar = anpar + pnpar;
                    // Gated by ppcpu rather than pmcpu. Without any read, submits only the pending
                    // count.
                    if(ppcpu>0&&(leido!=-1||npar==pnpar)){
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_partidas_jugadas_cpu), npar);
                            if (npar > anpar) {
                                anpar = npar;
                            }
                            if (pnpar > 0) {
                                pnpar = 0;
                                guardrecords(false);
                            }
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) {
                        lPG_CPU();
                    }
                }
            }
            if(gug && jugadasAnnotatedData != null){
                jugadasAnnotatedData.get().release();
            }
        }catch (SecurityException e){
            desconectabotones();
        }
    }

    /**
     * Loads one all-time entry around the player for the best-game board. Failure handling follows
     * lMP_CPU.
     */
    private void lMejP_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_mejor_partida_cpu), 2, collection, 1, true)
                .addOnSuccessListener(this,new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMejP_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    // no access to friends: reload with collection 0
                    Depuracion2("no_friends:" + initcpu);
                    collection=0;
                    if(isSignedIn()){
                        lMejP_CPU();
                    }
                }else {
                    reintentos++;
                    if(e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint){
                        // Continues without server data only while mejparjug is 0 and mejparord is
                        // 50.
                        if(isSignedIn()&&(mejparjug==0&&mejparord==50)){
                            processResultMejP_CPU(null,null,false,false);
                        }
                    }else if (isSignedIn()&&reintentos<maxreint) {
                        lMejP_CPU();
                    }else{
                        tim();
                    }
                }
            }
        });
    }

    /**
     * Current-player best-game score, public collection, retried up to maxreint on null or
     * failure.
     */
    private void iMejP_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_mejor_partida_cpu), 2, 0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData!=null){
                            processResultMejP_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        }else{
                            reintentos++;
                            if (isSignedIn()&&reintentos<maxreint) {
                                iMejP_CPU();
                            }else{
                                tim();
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reintentos++;
                if (isSignedIn()&&reintentos<maxreint) {
                    iMejP_CPU();
                }else{
                    tim();
                }

            }
        });
    }

    /**
     * Loads one all-time entry around the player for the games-lost board. Failure handling
     * follows lMP_CPU.
     */
    private void lPP_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).loadPlayerCenteredScores(
                getString(R.string.leaderboard_partidas_perdidas_cpu), 2, collection, 1, true).addOnSuccessListener(
                this,new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPP_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    // no access to friends: reload with collection 0
                    Depuracion2("no_friends:" + initcpu);
                    collection=0;
                    if(isSignedIn()){
                        lPP_CPU();
                    }
                }else {
                    reintentos++;
                    if(e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint){
                        // Continues without server data only while parper still equals defrec.
                        if(isSignedIn()&&parper==defrec){
                            processResultPP_CPU(null,null,false,false);
                        }
                    }else if (isSignedIn()&&reintentos<maxreint) {
                        lPP_CPU();
                    }else{
                        tim();
                    }
                }
            }
        });
    }

    /**
     * Current-player games-lost score, public collection, retried up to maxreint on null or
     * failure.
     */
    private void iPP_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).loadCurrentPlayerLeaderboardScore(
                getString(R.string.leaderboard_partidas_perdidas_cpu), 2, 0).addOnSuccessListener(
                this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData!=null){
                            processResultPP_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        }else{
                            reintentos++;
                            if (isSignedIn()&&reintentos<maxreint) {
                                iPP_CPU();
                            }else{
                                tim();
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reintentos++;
                if (isSignedIn() && reintentos<maxreint) {
                    iPP_CPU();
                }else{
                    tim();
                }

            }
        });
    }
}
