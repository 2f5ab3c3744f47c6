package com.game.escoba;

import android.app.Activity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

// Reads the CPU-match leaderboard results (games won, games lost, best and worst games, hands
// played), submits new scores and unlocks achievements, with retry handling for each.
public class recordutils extends Activity {
    /**
     * This counter is shared by every load and retry in this class; each failed or empty attempt
     * adds one.
     */
    int reintentos;
    /**
     * This is passed as the leaderboard collection and becomes the public collection after a 26703
     * failure.
     */
    static int collection = 3;
    /**
     * This is the step counter that decides which process method acts; each one checks for its own
     * value.
     */
    static int initcpu = 0;
    static int pargan = 0;
    static int parper = 0;
    static int mejparjug = 0;
    static int mejparord;
    static int perparjug;
    static int perparord = 0;
    static int mejmanjug = 0;
    static int mejmanord;
    static int ppargan = 0;
    static int pparper = 0;
    static int pmejparjug = 0;
    static int pmejparord;
    public static int maxreint = 3;
    static String cplayer = "";
    static int ppcpu = 0;
    static int nman = 0;
    int defrec = 0;
    /**
     * This is -1 until the first successful leaderboard read, and then holds the initcpu step at
     * which that read happened.
     */
    static int leido = -1;
    /**
     * While this is set, a null list keeps being retried past maxreint.
     */
    boolean online = false;

    private void processResultPG_CPU(
            AnnotatedData<LeaderboardsClient.LeaderboardScores> result, AnnotatedData<LeaderboardScore> playerscore,
            boolean islist, boolean isPlayer) {
        try {
            // Runs only when initcpu is 1. On success it moves initcpu on and starts the
            // lost-games load, so the boards are read one at a time in a fixed order. A call that
            // arrives at another step only releases the buffer.
            if (initcpu == 1) {
                // A null list counts as a failed attempt. It is retried until maxreint is reached,
                // or without limit while online, and is then handed to tim().
                if ((result == null) && (islist)) {
                    if (isPlayer) {
                        reintentos++;
                        if ((isSignedIn()) && ((reintentos < maxreint) || (online))) {
                            iPG_CPU();
                        } else {
                            tim();
                        }
                    } else {
                        reintentos++;
                        if ((isSignedIn()) && ((reintentos < maxreint) || (online))) {
                            lPG_CPU();
                        } else {
                            tim();
                        }
                    }
                } else {
                    // This keeps the earlier value so it can be restored if the list does not
                    // belong to this player.
                    int pargansql = pargan;
                    // After a first read, the total is rebuilt from the pending local wins plus
                    // the server score instead of being added to the previous total. This keeps a
                    // repeated read from counting the server score twice.
                    if (leido != -1) {
                        pargan = ppargan;
                    }
                    if (islist) {
                        final int tamano = result.get().getScores().getCount();
                        if (tamano > 0) {
                            // With a single player-centered result, the first entry should be the
                            // signed-in player. If it is someone else, the earlier total is
                            // restored and the player's own score is loaded instead.
                            if (result.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                // Only the first entry is read, because the loop always leaves
                                // after one pass.
                                for (int i = 0; i < tamano; i++) {
                                    pargan = (int) (ppargan + result.get().getScores().get(i).getRawScore());
                                    // This is set only once, to the step at which the first
                                    // successful read happened.
                                    if (leido == -1) {
                                        leido = initcpu;
                                    }
                                    break;
                                }
                            } else {
                                pargan = pargansql;
                                if (isSignedIn()) {
                                    iPG_CPU();
                                }
                                return;
                            }
                        }
                    } else if (isPlayer) {
                        // A player with no score yet leaves pargan at the pending local count.
                        if (playerscore.get() != null)
                            pargan = (int) (ppargan + playerscore.get().getRawScore());
                        if (leido == -1) {
                            leido = initcpu;
                        }
                    }
                    if (ppcpu > 0) {
                        // The total is submitted once any step has read successfully, or when it
                        // equals the pending count alone.
                        if ((leido != -1) || (pargan == ppargan)) {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this)).submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu), pargan);
                                // Pending wins are cleared and saved only after the submit call,
                                // so the next read does not add them again.
                                if (ppargan > 0) {
                                    ppargan = 0;
                                    guardrecords(false);
                                }
                            }
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if ((leido != -1) && (pargan > 0)) {
                        if (isSignedIn()) {
                            Games.getAchievementsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this))
                                    .unlockImmediate(getString(R.string.achievement_ganar_partida_contra_cpu));
                            // The incremental achievement's steps are set to the total games won,
                            // not incremented.
                            Games.getAchievementsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this))
                                    .setStepsImmediate(getString(R.string.achievement_ganar_100_partidas_cpu), pargan);
                        }
                    }
                    if (isSignedIn()) {
                        lPP_CPU();
                    }
                }
            }
            // The score buffer is released once processing ends on this path.
            if (islist && result != null) {
                result.get().release();
            }
        } catch (SecurityException e) {
            // A SecurityException from the games clients is handled by desconectabotones() instead
            // of propagating.
            desconectabotones();
        }
    }

    private void lMJ_CPU() {
        // This loads one player-centered all-time entry, forcing a fresh read from the server.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_manos_jugadas_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMJ_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failure whose message starts with 26703 switches to the public
                        // collection and retries. That retry does not add to reintentos, and
                        // collection stays public for later loads.
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:" + initcpu);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()) {
                                lMJ_CPU();
                            }
                        } else {
                            reintentos++;
                            // The step is processed with no data only on the attempt that reaches
                            // maxreint with a message starting with 26504, and only while nman
                            // equals defrec. Otherwise nothing further is called here.
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                                if ((isSignedIn()) && (nman == defrec)) {
                                    processResultMJ_CPU(null, null, false, false);
                                }
                            } else {
                                // Other failures retry until maxreint and then go to tim(). Unlike
                                // the process methods, being online does not lift the limit here.
                                if ((isSignedIn()) && (reintentos < maxreint)) {
                                    lMJ_CPU();
                                } else {
                                    tim();
                                }
                            }
                        }
                    }
                });

    }

    private void iMJ_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_manos_jugadas_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, 0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        // A successful load that returns null data still counts as a failed
                        // attempt.
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultMJ_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if ((isSignedIn()) && reintentos < maxreint) {
                                iMJ_CPU();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if ((isSignedIn()) && reintentos < maxreint) {
                            iMJ_CPU();
                        } else {
                            tim();
                        }
                    }
                });

    }

    private void processResultPP_CPU(
            AnnotatedData<LeaderboardsClient.LeaderboardScores> result, AnnotatedData<LeaderboardScore> playerscore,
            boolean islist, boolean isPlayer) {
        try {
            // Runs only when initcpu is 2, and on success it chains to the hands-played load.
            if (initcpu == 2) {
                if ((result == null) && (islist)) {
                    if (isPlayer) {
                        reintentos++;
                        if ((isSignedIn()) && ((reintentos < maxreint) || (online))) {
                            iPP_CPU();
                        } else {
                            tim();
                        }
                    } else {
                        reintentos++;
                        if ((isSignedIn()) && ((reintentos < maxreint) || (online))) {
                            lPP_CPU();
                        } else {
                            tim();
                        }
                    }
                } else {
                    // This keeps the earlier value so it can be restored if the list belongs to
                    // another player.
                    int parpersql = parper;
                    // After a first read, the total restarts from the pending local losses so the
                    // server score is not counted twice.
                    if (leido != -1) {
                        parper = pparper;
                    }
                    if (islist) {
                        final int tamano = result.get().getScores().getCount();
                        if (tamano > 0) {
                            if (result.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                for (int i = 0; i < tamano; i++) {
                                    // Only the first entry is read, and it must be the signed-in
                                    // player's.
                                    parper = (int) (pparper + result.get().getScores().get(i).getRawScore());
                                    if (leido == -1) {
                                        leido = initcpu;
                                    }
                                    break;
                                }
                            } else {
                                parper = parpersql;
                                if (isSignedIn()) {
                                    iPP_CPU();
                                }
                                return;
                            }
                        }
                    } else if (isPlayer) {
                        if (playerscore.get() != null)
                            parper = (int) (pparper + playerscore.get().getRawScore());
                        if (leido == -1) {
                            leido = initcpu;
                        }
                    }
                    if (ppcpu > 0) {
                        // The condition matches the games-won step: submit after any successful
                        // read, or when the total is the pending count alone.
                        if ((leido != -1) || (parper == pparper)) {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this)).submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), parper);
                                // Pending losses are cleared and saved only once the submit call
                                // has been made.
                                if (pparper > 0) {
                                    pparper = 0;
                                    guardrecords(false);
                                }
                            }
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) {
                        lMJ_CPU();
                    }
                }
            }
            if (islist && result != null) {
                result.get().release();
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    private void lMejM_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_mejor_mano_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMejM_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Here too, a message starting with 26703 moves to the public collection
                        // without using up a retry.
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:" + initcpu);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()) {
                                lMejM_CPU();
                            }
                        } else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) &&
                                    reintentos == maxreint) {
                                // The no-data path is taken only while mejmanjug and mejmanord
                                // still hold 0 and 50.
                                if ((isSignedIn()) && (mejmanjug == 0) && (mejmanord == 50)) {
                                    processResultMejM_CPU(null, null, false, false);
                                }
                            } else {
                                if ((isSignedIn()) && (reintentos < maxreint)) {
                                    lMejM_CPU();
                                } else {
                                    tim();
                                }
                            }
                        }
                    }
                });
    }

    private void iMejM_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_mejor_mano_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, 0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultMejM_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if ((isSignedIn()) && reintentos < maxreint) {
                                iMejM_CPU();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if ((isSignedIn()) && reintentos < maxreint) {
                            iMejM_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }

    private void processResultMejP_CPU(
            AnnotatedData<LeaderboardsClient.LeaderboardScores> result, AnnotatedData<LeaderboardScore> playerscore,
            boolean islist, boolean isPlayer) {
        try {
            // Runs only when initcpu is 6, and on success it chains to the best-hand load.
            if (initcpu == 6) {
                if ((result == null) && (islist)) {
                    if (isPlayer) {
                        reintentos++;
                        if ((isSignedIn()) && ((reintentos < maxreint) || (online))) {
                            iMejP_CPU();
                        } else {
                            tim();
                        }
                    } else {
                        reintentos++;
                        if ((isSignedIn()) && ((reintentos < maxreint) || (online))) {
                            lMejP_CPU();
                        } else {
                            tim();
                        }
                    }
                } else {
                    int jugmejparsql = mejparjug;
                    // After a first read, the best game is reset to the pending local best before
                    // the server result is compared.
                    if (leido != -1) {
                        mejparjug = pmejparjug;
                        mejparord = pmejparord;
                    }
                    if (islist) {
                        // The score is read from the first entry only, and only if that entry is
                        // the signed-in player's.
                        final int tamano = result.get().getScores().getCount();
                        if (tamano > 0) {
                            if (result.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                for (int i = 0; i < tamano; i++) {
                                    // The score holds (player points - CPU points) * 100 + player points
                                    int env = (int) (result.get().getScores().get(i).getRawScore() - ((result.get().getScores().get(i).getRawScore() / 100) * 100));
                                    // neo recovers the CPU points. From 1540 (40 against 25), env
                                    // is 40 and neo = 40 - (1540 - 40) / 100 = 25.
                                    int neo = (int) (env - ((long) (result.get().getScores().get(i).getRawScore() - env) / 100));
                                    // Java's remainder keeps the sign of the raw score, so a lost
                                    // game decodes into negative parts. For 30 points against 45
                                    // the score is -1470; env comes out as -70 and neo as -56, and
                                    // adding 100 and 101 gives back 30 and 45.
                                    if (env < 0) {
                                        env += 100;
                                        neo += 101;
                                    }
                                    // The best game is the one with the wider margin over the
                                    // pending local best. On an equal margin, the one with more
                                    // player points wins.
                                    if ((env - neo) > (pmejparjug - pmejparord)) {
                                        mejparjug = env;
                                        mejparord = neo;
                                    } else {
                                        if ((env - neo) == (pmejparjug - pmejparord)) {
                                            if (env > pmejparjug) {
                                                mejparjug = env;
                                                mejparord = neo;
                                            }
                                        }
                                    }
                                    if (leido == -1) {
                                        leido = initcpu;
                                    }
                                    break;
                                }
                            } else {
                                mejparjug = jugmejparsql;
                                mejparord = jugmejparsql;
                                if (isSignedIn()) {
                                    iMejP_CPU();
                                }
                                return;
                            }
                        }
                    } else if (isPlayer) {
                        if (playerscore.get() != null) {
                            // This is the same decoding as in the list branch, and the two copies
                            // must change together.
                            int env = (int) (playerscore.get().getRawScore() - ((playerscore.get().getRawScore() / 100) * 100));
                            int neo = (int) (env - ((long) (playerscore.get().getRawScore() - env) / 100));
                            if (env < 0) {
                                env += 100;
                                neo += 101;
                            }
                            if ((env - neo) > (pmejparjug - pmejparord)) {
                                mejparjug = env;
                                mejparord = neo;
                            } else {
                                if ((env - neo) == (pmejparjug - pmejparord)) {
                                    if (env > pmejparjug) {
                                        mejparjug = env;
                                        mejparord = neo;
                                    }
                                }
                            }
                        }
                        if (leido == -1) {
                            leido = initcpu;
                        }
                    }
                    // 0 player points with 50 CPU points is the state this method leaves after a
                    // submit, so an empty pending best is never sent.
                    if (pmejparjug != 0) {
                        if (pmejparord != 50) {
                            if ((leido != -1) || ((mejparjug == pmejparjug) && (mejparord == pmejparord))) {
                                if (isSignedIn()) {
                                    // The score is re-encoded with the same formula: 40 against 25
                                    // is submitted as 40 + 15 * 100 = 1540.
                                    Games.getLeaderboardsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this)).submitScore(getString(R.string.leaderboard_mejor_partida_cpu), pmejparjug + (pmejparjug - pmejparord) * 100);
                                    // 0 and 50 mark the pending best as empty so it is not
                                    // submitted again.
                                    pmejparjug = 0;
                                    pmejparord = 50;
                                    guardrecords(false);
                                }
                            }
                        }
                    }
                    if (leido != -1) {
                        // The thresholds apply to the margin of the best game, so a single game
                        // won by 20 unlocks all three achievements.
                        if ((mejparjug - mejparord) >= 10) {
                            if (isSignedIn()) {
                                Games.getAchievementsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this))
                                        .unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_10_o_ms));
                            }
                        }
                        if ((mejparjug - mejparord) >= 15) {
                            if (isSignedIn()) {
                                Games.getAchievementsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this))
                                        .unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_15_o_ms));
                            }
                        }
                        if ((mejparjug - mejparord) >= 20) {
                            if (isSignedIn()) {
                                Games.getAchievementsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this))
                                        .unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_20_o_ms));
                            }
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) {
                        lMejM_CPU();
                    }
                }
            }
            if (islist && result != null) {
                result.get().release();
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    private void lPerP_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_peor_partida_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPerP_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Here too, a message starting with 26703 moves to the public collection
                        // without using up a retry.
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:" + initcpu);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()) {
                                lPerP_CPU();
                            }
                        } else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) &&
                                    reintentos == maxreint) {
                                // The no-data path is taken only while perparjug and perparord
                                // still hold 50 and 0.
                                if ((isSignedIn()) && (perparjug == 50) && (perparord == 0)) {
                                    processResultPerP_CPU(null, null, false, false);
                                }
                            } else {
                                if ((isSignedIn()) && (reintentos < maxreint)) {
                                    lPerP_CPU();
                                } else {
                                    tim();
                                }
                            }
                        }
                    }
                });

    }

    private void iPerP_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_peor_partida_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, 0)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        // A null result is retried like a failure, up to maxreint, and then goes
                        // to tim().
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultPerP_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if ((isSignedIn()) && reintentos < maxreint) {
                                iPerP_CPU();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if ((isSignedIn()) && reintentos < maxreint) {
                            iPerP_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }
}
