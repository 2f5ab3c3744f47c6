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

/**
 * Reads the local player's own records from Play Games leaderboards one at a time, in a fixed
 * chain. The static initonl holds the current stage: 1 PG, 2 PP, 3 MJ, 4 MG, 5 MP, 6 MejP, 7 MejM,
 * 8 PerP, 9 PerM. Each processResult* handler starts the next load.
 */
public class recordutils extends Activity {

    /**
     * Each failure adds one to reintentos before this limit is checked, so with 3 the third failed
     * attempt goes to tim() instead of reloading. The limit does not apply while online is true.
     */
    public static int maxreint = 3; // Reintentos
    static int npar;
    static String cplayer = ""; // player ID local
    static int initcpu;
    int reintentos;
    /**
     * Passed as the collection to loadPlayerCenteredScores. It is static, so once lPJ sets it to
     * 0, every later load in the process uses 0.
     */
    static int collection = 3;

    static int initonl;
    int defrec = 0;
    /**
     * Stays -1 until the first stage that yields a value. It then keeps that stage number, and
     * later stages do not overwrite it.
     */
    static int leidoonl= -1;
    /**
     * Values read back from the leaderboards. The MejP, MejM, PerP and PerM pairs are each decoded
     * from a single raw score.
     */
    static int aopargan = 0;
    static int aoparper = 0;
    static int aonman = 0;
    static int aomangan = 0;
    static int aomanper = 0;
    static int aopermanord = 0;
    static int aopermanjug = 0;
    static int aomejparjug = 0;
    static int aomejparord = 0;
    static int aomejmanjug = 0;
    static int aomejmanord = 0;
    static int aoperparjug = 0;
    static int aoperparord = 0;
        boolean online = false;


    /**
     * Handles stage 1 and then chains to lPP(). success with a null data means an empty answer,
     * which is retried; nameless picks which loader is repeated. success with data is a
     * player-centred page. !success with nameless reads the single score in data1, so data1 must
     * not be null. !success without nameless only advances the chain.
     */
    private void processResultPG(AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                 AnnotatedData<LeaderboardScore> data1,
                                 boolean success,
                                 boolean nameless) {
        try {
            // A result that arrives when initonl holds another stage changes no value and starts
            // no load.
            if (initonl == 1) {
                if (data==null && success) {
                    if ((nameless)) {
                        reintentos += 1;
                        // reintentos is one counter shared by every stage and by lPJ, so earlier
                        // failures use up this stage's retries too.
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) iPG();
                        else tim();
                    } else {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) lPG();
                        else tim();
                    }
                } else {
                    if ((success)) {
                        // The else below binds to the inner if. An empty page keeps the stored
                        // value and still moves on to the next stage.
                        if ((data.get().getScores().getCount()>0))
                        if (!data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                            // The top score belongs to another player
                            if ((isSignedIn())) iPG();
                            // The top entry is someone else's, so this player's score is read
                            // through iPG(), the loader the nameless retry also uses. The chain
                            // continues from that result instead.
                            return;
                        } else {
                            aopargan = (int) data.get().getScores().get(0).getRawScore();
                            if (leidoonl==-1) leidoonl = initonl;
                        }
                    } else if ((nameless)) {
                        if (data1.get()!=null) aopargan = (int) data1.get().getRawScore();
                         if (leidoonl==-1) leidoonl = initonl;
                    }
                    // The next load starts only after initonl() and actualizaonl(). Its handler
                    // acts only when initonl holds the next stage number.
                    initonl();
                    actualizaonl();
                    if ((isSignedIn())) lPP();
                }
            }
            if ((success)) data.get().release();
        } catch (SecurityException securityException) {
            desconectabotones();
        }
    }
    /**
     * Same flow as processResultPG for stage 2. It stores aoparper and chains to lMJ().
     */
    private void processResultPP(AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                 AnnotatedData<LeaderboardScore> data1,
                                 boolean success,
                                 boolean nameless) {
        try {
            if (initonl == 2) {
                if (data==null && success) {
                    if ((nameless)) {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) iPP();
                        else tim();
                    } else {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) lPP();
                        else tim();
                    }
                } else {
                    if ((success)) {
                        if ((data.get().getScores().getCount()>0))
                        if (!data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                            // The top score belongs to another player
                            if ((isSignedIn())) iPP();
                            return;
                        } else {
                            aoparper = (int) data.get().getScores().get(0).getRawScore();
                            if (leidoonl==-1) leidoonl = initonl;
                        }
                    } else if ((nameless)) {
                        if (data1.get()!=null) aoparper = (int) data1.get().getRawScore();
                        if (leidoonl==-1) leidoonl = initonl;
                    }
                    initonl();
                    actualizaonl();
                    if ((isSignedIn())) lMJ();
                }
            }
            if ((success)) data.get().release();
        } catch (SecurityException securityException) {
            desconectabotones();
        }
    }
    /**
     * Same flow for stage 3. It stores aonman and chains to lMG().
     */
    private void processResultMJ(AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                 AnnotatedData<LeaderboardScore> data1,
                                 boolean success,
                                 boolean nameless) {
        try {
            if (initonl == 3) {
                if (data==null && success) {
                    if ((nameless)) {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) iMJ();
                        else tim();
                    } else {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) lMJ();
                        else tim();
                    }
                } else {
                    if ((success)) {
                        if ((data.get().getScores().getCount()>0))
                        if (!data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                            // The top score belongs to another player
                            if ((isSignedIn())) iMJ();
                            return;
                        } else {
                            aonman = (int) data.get().getScores().get(0).getRawScore();
                            if (leidoonl==-1) leidoonl = initonl;
                        }
                    } else if ((nameless)) {
                        if (data1.get()!=null) aonman = (int) data1.get().getRawScore();
                        if (leidoonl==-1) leidoonl = initonl;
                    }
                    initonl();
                    actualizaonl();
                    if ((isSignedIn())) lMG();
                }
            }
            if ((success)) data.get().release();
        } catch (SecurityException securityException) {
            desconectabotones();
        }
    }
    /**
     * Same flow for stage 4. It stores aomangan and chains to lMP().
     */
    private void processResultMG(AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                 AnnotatedData<LeaderboardScore> data1,
                                 boolean success,
                                 boolean nameless) {
        try {
            if (initonl == 4) {
                if (data==null && success) {
                    if ((nameless)) {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) iMG();
                        else tim();
                    } else {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) lMG();
                        else tim();
                    }
                } else {
                    if ((success)) {
                        if ((data.get().getScores().getCount()>0))
                        if (!data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                            // The top score belongs to another player
                            if ((isSignedIn())) iMG();
                            return;
                        } else {
                            aomangan = (int) data.get().getScores().get(0).getRawScore();
                            if (leidoonl==-1) leidoonl = initonl;
                        }
                    } else if ((nameless)) {
                        if (data1.get()!=null) aomangan = (int) data1.get().getRawScore();
                        if (leidoonl==-1) leidoonl = initonl;
                    }
                    initonl();
                    actualizaonl();
                    if ((isSignedIn())) lMP();
                }
            }
            if ((success)) data.get().release();
        } catch (SecurityException securityException) {
            desconectabotones();
        }
    }
    /**
     * Same flow for stage 5. It stores aomanper and chains to lMejP_CPU().
     */
    private void processResultMP(AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                 AnnotatedData<LeaderboardScore> data1,
                                 boolean success,
                                 boolean nameless) {
        try {
            if (initonl == 5) {
                if (data==null && success) {
                    if ((nameless)) {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) iMP();
                        else tim();
                    } else {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) lMP();
                        else tim();
                    }
                } else {
                    if ((success)) {
                        if ((data.get().getScores().getCount()>0))
                        if (!data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                            // The top score belongs to another player
                            if ((isSignedIn())) iMP();
                            return;
                        } else {
                            aomanper = (int) data.get().getScores().get(0).getRawScore();
                            if (leidoonl==-1) leidoonl = initonl;
                        }
                    } else if ((nameless)) {
                        if (data1.get()!=null) aomanper = (int) data1.get().getRawScore();
                        if (leidoonl==-1) leidoonl = initonl;
                    }
                    initonl();
                    actualizaonl();
                    if ((isSignedIn())) lMejP_CPU();
                }
            }
            if ((success)) data.get().release();
        } catch (SecurityException securityException) {
            desconectabotones();
        }
    }
    /**
     * Stage 6 stores two values, aomejparjug and aomejparord, decoded from one raw score. It
     * chains to lMejM().
     */
    private void processResultMejP(AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                 AnnotatedData<LeaderboardScore> data1,
                                 boolean success,
                                 boolean nameless) {
        try {
            if (initonl == 6) {
                if (data==null && success) {
                    if ((nameless)) {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) iMejP();
                        else tim();
                    } else {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) lMejP();
                        else tim();
                    }
                } else {
                    if ((success)) {
                        if ((data.get().getScores().getCount()>0))
                        if (!data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                            // The top score belongs to another player
                            if ((isSignedIn())) iMejP();
                            return;
                        } else {
                            // The raw score packs two values
                            aomejparjug = (int)( data.get().getScores().get(0).getRawScore() - (data.get().getScores().get(0).getRawScore()/100)*100);
                            // The raw score is 101*jug - 100*ord, so jug is the remainder by 100
                            // and the quotient is jug - ord. For example, jug 7 and ord 3 give
                            // 407, which reads back as 7 and 7 - 4 = 3.
                            aomejparord = (int)( aomejparjug - (data.get().getScores().get(0).getRawScore() - aomejparjug )/100);
                            // Java division truncates toward zero, so a negative raw gives a
                            // negative remainder. For example, jug 3 and ord 5 give -197, which
                            // reads as -97 and -96. Adding 100 and 101 restores 3 and 5.
                            if (aomejparjug<0) {
                                aomejparjug+=100;
                                aomejparord+=101;
                            }
                            if (leidoonl==-1) leidoonl = initonl;
                        }
                    } else if ((nameless)) {
                        if (data1.get()!=null){
                            // Same decoding as the page branch, applied to the single score of the
                            // nameless read.
                            aomejparjug = (int)( data1.get().getRawScore() - (data1.get().getRawScore()/100)*100);
                            aomejparord = (int)( aomejparjug - (data1.get().getRawScore() - aomejparjug )/100);
                            if (aomejparjug<0) {
                                aomejparjug+=100;
                                aomejparord+=101;
                            }
                        }
                        if (leidoonl==-1) leidoonl = initonl;
                    }
                    initonl();
                    actualizaonl();
                    if ((isSignedIn())) lMejM();
                }
            }
            if ((success)) data.get().release();
        } catch (SecurityException securityException) {
            desconectabotones();
        }
    }
    /**
     * Stage 7 stores aomejmanjug and aomejmanord, decoded from one raw score. It chains to
     * lPerP().
     */
    private void processResultMejM(AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                 AnnotatedData<LeaderboardScore> data1,
                                 boolean success,
                                 boolean nameless) {
        try {
            if (initonl == 7) {
                if (data==null && success) {
                    if ((nameless)) {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) iMejM();
                        else tim();
                    } else {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) lMejM();
                        else tim();
                    }
                } else {
                    if ((success)) {
                        if ((data.get().getScores().getCount()>0))
                        if (!data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                            // The top score belongs to another player
                            if ((isSignedIn())) iMejM();
                            return;
                        } else {
                            // The raw score packs two values
                            aomejmanjug = (int)( data.get().getScores().get(0).getRawScore() / 100);
                            // The raw score is 101*jug - ord. For example, jug 7 and ord 3 give
                            // 704, which reads back as 7 and 7 - 4 = 3.
                            aomejmanord = (int)( aomejmanjug - (data.get().getScores().get(0).getRawScore()- aomejmanjug*100));
                            // When ord exceeds jug the quotient comes out one short. For example,
                            // jug 3 and ord 5 give 298, which reads as 2 and -96. Adding 101 and
                            // one restores 5 and 3.
                            if (aomejmanord<0) {
                                aomejmanord+=101;
                                aomejmanjug++;
                            }
                            if (leidoonl==-1) leidoonl = initonl;
                        }
                    } else if ((nameless)) {
                        if (data1.get()!=null){
                            aomejmanjug = (int)( data1.get().getRawScore() / 100);
                            aomejmanord = (int)( aomejmanjug - (data1.get().getRawScore()- aomejmanjug*100));
                            if (aomejmanord<0) {
                                aomejmanord+=101;
                                aomejmanjug++;
                            }
                        }
                        if (leidoonl==-1) leidoonl = initonl;
                    }
                    initonl();
                    actualizaonl();
                    Depuracion2("MejM:" +aomejmanord+ " " +aomejmanjug);
                    if ((isSignedIn())) lPerP();
                }
            }
            if ((success)) data.get().release();
        } catch (SecurityException securityException) {
            desconectabotones();
        }
    }
    /**
     * Stage 8 uses the same packing as MejP with the roles swapped: aoperparord comes from the
     * remainder. It chains to lPerM().
     */
    private void processResultPerP(AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                 AnnotatedData<LeaderboardScore> data1,
                                 boolean success,
                                 boolean nameless) {
        try {
            if (initonl == 8) {
                if (data==null && success) {
                    if ((nameless)) {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) iPerP();
                        else tim();
                    } else {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) lPerP();
                        else tim();
                    }
                } else {
                    if ((success)) {
                        if ((data.get().getScores().getCount()>0))
                        if (!data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                            // The top score belongs to another player
                            if ((isSignedIn())) iPerP();
                            return;
                        } else {
                            // The raw score packs two values
                            aoperparord = (int)( data.get().getScores().get(0).getRawScore() - (data.get().getScores().get(0).getRawScore()/100)*100);
                            // The raw score is 101*ord - 100*jug. For example, ord 7 and jug 3
                            // give 407, which reads back as 7 and 3.
                            aoperparjug = (int)( aoperparord - (data.get().getScores().get(0).getRawScore() - aoperparord )/100);
                            // Corrects the truncated remainder of a negative raw score in the same
                            // way as the MejP stage.
                            if (aoperparord<0) {
                                aoperparord+=100;
                                aoperparjug+=101;
                            }
                            if (leidoonl==-1) leidoonl = initonl;
                        }
                    } else if ((nameless)) {
                        if (data1.get()!=null){
                            aoperparord = (int)( data1.get().getRawScore() - (data1.get().getRawScore()/100)*100);
                            aoperparjug = (int)( aoperparord - (data1.get().getRawScore() - aoperparord )/100);
                            if (aoperparord<0) {
                                aoperparord+=100;
                                aoperparjug+=101;
                            }
                        }
                        if (leidoonl==-1) leidoonl = initonl;
                    }
                    initonl();
                    actualizaonl();
                    if ((isSignedIn())) lPerM();
                }
            }
            if ((success)) data.get().release();
        } catch (SecurityException securityException) {
            desconectabotones();
        }
    }
    /**
     * Stage 9 is the last stage and starts no further load. It uses the same packing as MejM with
     * the roles swapped.
     */
    private void processResultPerM(AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                 AnnotatedData<LeaderboardScore> data1,
                                 boolean success,
                                 boolean nameless) {
        try {
            if (initonl == 9) {
                if (data==null && success) {
                    if ((nameless)) {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) iPerM();
                        else tim();
                    } else {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) lPerM();
                        else tim();
                    }
                } else {
                    if ((success)) {
                        if ((data.get().getScores().getCount()>0))
                        if (!data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                            // The top score belongs to another player
                            if ((isSignedIn())) iPerM();
                            return;
                        } else {
                            // The raw score packs two values
                            aopermanord = (int)( data.get().getScores().get(0).getRawScore() / 100);
                            // The raw score is 101*ord - jug. For example, ord 7 and jug 3 give
                            // 704, which reads back as 7 and 3.
                            aopermanjug = (int)( aopermanord - (data.get().getScores().get(0).getRawScore()- aopermanord*100));
                            // When jug exceeds ord, adding 101 and one restores the pair. For
                            // example, ord 3 and jug 5 give 298, which reads as 2 and -96, then
                            // corrects to 3 and 5.
                            if (aopermanjug<0) {
                                aopermanjug+=101;
                                aopermanord++;
                            }
                            if (leidoonl==-1) leidoonl = initonl;
                        }
                    } else if ((nameless)) {
                        if (data1.get()!=null){
                            aopermanord = (int)( data1.get().getRawScore() / 100);
                            aopermanjug = (int)( aopermanord - (data1.get().getRawScore()- aopermanord*100));
                            if (aopermanjug<0) {
                                aopermanjug+=101;
                                aopermanord++;
                            }
                        }
                        if (leidoonl==-1) leidoonl = initonl;
                    }
                    // Nothing is chained after the last stage.
                    initonl();
                    actualizaonl();
                }
            }
            if ((success)) data.get().release();
        } catch (SecurityException securityException) {
            desconectabotones();
        }
    }
    /**
     * Loads one player-centred entry of the games-played leaderboard with forceReload set.
     * Failures are sorted by the leading status number in the exception message.
     */
    private void lPJ() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(
                        getString(R.string.leaderboard_partidas_jugadas), LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> data) {
                        processResultPJ(data, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // This branch does not add to reintentos. The retry runs with collection
                        // already switched to 0.
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:" + initcpu);
                            // Friends collection not available: retry with the public collection
                            collection = 0;
                            if (isSignedIn()) lPJ();
                        } else {
                            // Counts toward the same reintentos limit used by the processResult*
                            // handlers.
                            reintentos += 1;
                            // Only a 26504 failure that arrives exactly at the limit is routed
                            // here. Earlier 26504 failures fall through to the ordinary retry
                            // below.
                            if ((e.getMessage().startsWith(Integer.toString(26504))) &&
                                    (reintentos == maxreint)) {
                                // The stage is skipped through processResultPJ with success and
                                // nameless both false, and only when npar equals defrec. Otherwise
                                // no retry and no tim() follow.
                                if ((isSignedIn()) && (npar == defrec))
                                    processResultPJ(null, null, false, false);
                            } else {
                                // Retries while still under the limit. Unlike the result handlers,
                                // online does not lift the limit here.
                                if ((isSignedIn()) && (reintentos < maxreint)) lPJ();
                                else tim();
                            }
                        }
                    }
                });
    }


}
