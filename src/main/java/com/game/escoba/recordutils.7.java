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
 * Loads the player's leaderboard entries for each game statistic and passes them to the matching
 * processResult method. Each statistic has an l* loader and an i* loader. The l* loader uses
 * loadPlayerCenteredScores with one result, forced reload and the shared collection value. The i*
 * loader uses loadCurrentPlayerLeaderboardScore on the all-time public variant.
 */
public class recordutils extends Activity {

    /**
     * This is passed as the collection to every l* loader. After any l* failure whose message
     * starts with 26703, it is set to 0. Because the field is static, every later player-centered
     * load, in any loader or instance, then uses 0 as well.
     */
    static int collection = 3;

    /**
     * Only read here to add it to the no_friends log line.
     */
    static int initcpu = 0;

    /**
     * In the l* loaders, a failure whose message starts with 26504 on the final attempt passes
     * nulls to processResult only while the matching field here (pargan, parper, nman, mangan or
     * manper) still equals defrec.
     */
    static int pargan;
    static int parper;
    /**
     * The 26504 fallback for the best-game board needs mejparjug == 0 and mejparord == 50. The
     * best-hand board needs mejmanjug == 0 and mejmanord == 50.
     */
    static int mejparjug;
    static int mejparord;

    static int mejmanjug;
    static int mejmanord;
    static int mangan;
    static int manper;
    static int nman;

    /**
     * Retries happen only while reintentos < maxreint after it has been incremented. Starting from
     * 0, that means the first call plus retries when the count reaches 1 and 2, so three requests
     * at most. At 3 the loader stops.
     */
    public static int maxreint = 3;
    /**
     * One counter is shared by every loader, and these loaders only ever increment it. Attempts
     * spent on one board therefore reduce the retries left for any board loaded later.
     */
    int reintentos;
    /**
     * The value a counter field must still hold for the 26504 fallback to call processResult with
     * no data.
     */
    int defrec = 0;

    /**
     * Loads the all-time public score for games played. Null data counts as a failed attempt, just
     * like a failure.
     */
    private void iPJ() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_partidas_jugadas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            Depuracion2("iPJ_0");
                            // The flag pair (false, true) goes with a single-score result. The l*
                            // loaders pass (true, false) with centered scores, and the fallback
                            // passes (false, false) with no data at all.
                            processResultPJ(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            Depuracion2("iPJ_1:" + reintentos);
                            reintentos++;
                            // Retries only while still signed in and under the limit. In every
                            // other case, tim() is called.
                            if (isSignedIn() && reintentos < maxreint) {
                                iPJ();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    // This listener is registered without the activity, unlike the success
                    // listener, so it is not tied to the activity's lifecycle.
                    @Override
                    public void onFailure(Exception e) {
                        Depuracion2("iPJ_2:" + reintentos);
                        // A failure uses up an attempt the same way null data does.
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) {
                            iPJ();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Loads one player-centered all-time score for games won, with a forced reload, from the
     * current collection.
     */
    private void lPG() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_partidas_ganadas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1,
                        true)
                .addOnSuccessListener(this,
                        new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                            @Override
                            public void onSuccess(
                                    AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                                // The data goes through unchecked. The null check and retry happen
                                // only in the i* loaders.
                                processResultPG(leaderboardScoresAnnotatedData, null, true, false);
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // This branch does not increment reintentos. It switches collection to 0
                        // and reloads, provided the player is still signed in.
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:"+initcpu);
                            collection = 0;
                            if (isSignedIn()) {
                                lPG();
                            }
                        } else {
                            reintentos++;
                            // The 26504 check applies only on the attempt that brings reintentos
                            // to exactly maxreint. For example, at 2 -> 3 with pargan == 0,
                            // processResultPG gets nulls. At 1 or 2, a 26504 failure falls through
                            // to an ordinary retry.
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                                // When pargan no longer equals defrec, this branch does nothing,
                                // and tim() is not called either.
                                if (isSignedIn() && pargan == defrec) {
                                    processResultPG(null, null, false, false);
                                }
                            } else if (isSignedIn() && reintentos < maxreint) {
                                lPG();
                            } else {
                                tim();
                            }
                        }
                    }
                });
    }

    /**
     * Loads the all-time public score for games won. Null data or a failure uses up one attempt.
     */
    private void iPG() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_partidas_ganadas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            // Single-score result, flag pair (false, true).
                            processResultPG(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iPG();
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
                        if (isSignedIn() && reintentos < maxreint) {
                            iPG();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Loads one player-centered all-time score for games lost, with a forced reload, from the
     * current collection.
     */
    private void lPP() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_partidas_perdidas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1,
                        true)
                .addOnSuccessListener(this,
                        new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                            @Override
                            public void onSuccess(
                                    AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                                processResultPP(leaderboardScoresAnnotatedData, null, true, false);
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // This branch does not increment reintentos. It switches collection to 0
                        // and reloads while the player is signed in.
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:"+initcpu);
                            collection = 0;
                            if (isSignedIn()) {
                                lPP();
                            }
                        } else {
                            reintentos++;
                            // Only on the attempt that makes reintentos equal maxreint.
                            // processResultPP gets nulls only while parper equals defrec.
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                                if (isSignedIn() && parper == defrec) {
                                    processResultPP(null, null, false, false);
                                }
                            } else if (isSignedIn() && reintentos < maxreint) {
                                lPP();
                            }
                        }
                    }
                });
    }

    /**
     * Loads the all-time public score for games lost. Null data or a failure uses up one attempt.
     */
    private void iPP() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_partidas_perdidas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultPP(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iPP();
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
                        if (isSignedIn() && reintentos < maxreint) {
                            iPP();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Loads one player-centered all-time score for hands played, with a forced reload, from the
     * current collection.
     */
    private void lMJ() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_manos_jugadas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1,
                        true)
                .addOnSuccessListener(this,
                        new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                            @Override
                            public void onSuccess(
                                    AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                                processResultMJ(leaderboardScoresAnnotatedData, null, true, false);
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // This branch does not increment reintentos. It switches collection to 0
                        // and reloads while the player is signed in.
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:"+initcpu);
                            collection = 0;
                            if (isSignedIn()) {
                                lMJ();
                            }
                        } else {
                            reintentos++;
                            // Only on the attempt that makes reintentos equal maxreint.
                            // processResultMJ gets nulls only while nman equals defrec.
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                                if (isSignedIn() && nman == defrec) {
                                    processResultMJ(null, null, false, false);
                                }
                            } else if (isSignedIn() && reintentos < maxreint) {
                                lMJ();
                            } else {
                                tim();
                            }
                        }
                    }
                });
    }

    /**
     * Loads the all-time public score for hands played. Null data or a failure uses up one
     * attempt.
     */
    private void iMJ() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_manos_jugadas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultMJ(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iMJ();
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
                        if (isSignedIn() && reintentos < maxreint) {
                            iMJ();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Loads one player-centered all-time score for hands won, with a forced reload, from the
     * current collection.
     */
    private void lMG() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_manos_ganadas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1,
                        true)
                .addOnSuccessListener(this,
                        new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                            @Override
                            public void onSuccess(
                                    AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                                processResultMG(leaderboardScoresAnnotatedData, null, true, false);
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // This branch does not increment reintentos. It switches collection to 0
                        // and reloads while the player is signed in.
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:"+initcpu);
                            collection = 0;
                            if (isSignedIn()) {
                                lMG();
                            }
                        } else {
                            reintentos++;
                            // Only on the attempt that makes reintentos equal maxreint.
                            // processResultMG gets nulls only while mangan equals defrec.
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                                if (isSignedIn() && mangan == defrec) {
                                    processResultMG(null, null, false, false);
                                }
                            } else if (isSignedIn() && reintentos < maxreint) {
                                lMG();
                            } else {
                                tim();
                            }
                        }
                    }
                });
    }

    /**
     * Loads the all-time public score for hands won. Null data or a failure uses up one attempt.
     */
    private void iMG() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_manos_ganadas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultMG(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iMG();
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
                        if (isSignedIn() && reintentos < maxreint) {
                            iMG();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Loads one player-centered all-time score for hands lost, with a forced reload, from the
     * current collection.
     */
    private void lMP() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_manos_perdidas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1,
                        true)
                .addOnSuccessListener(this,
                        new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                            @Override
                            public void onSuccess(
                                    AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                                processResultMP(leaderboardScoresAnnotatedData, null, true, false);
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // This branch does not increment reintentos. It switches collection to 0
                        // and reloads while the player is signed in.
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:"+initcpu);
                            collection = 0;
                            if (isSignedIn()) {
                                lMP();
                            }
                        } else {
                            reintentos++;
                            // Only on the attempt that makes reintentos equal maxreint.
                            // processResultMP gets nulls only while manper equals defrec.
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                                if (isSignedIn() && manper == defrec) {
                                    processResultMP(null, null, false, false);
                                }
                            } else if (isSignedIn() && reintentos < maxreint) {
                                lMP();
                            } else {
                                tim();
                            }
                        }
                    }
                });
    }

    /**
     * Loads the all-time public score for hands lost. Null data or a failure uses up one attempt.
     */
    private void iMP() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_manos_perdidas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultMP(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iMP();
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
                        if (isSignedIn() && reintentos < maxreint) {
                            iMP();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Loads one player-centered all-time score for the best game, with a forced reload, from the
     * current collection.
     */
    private void lMejP() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_mejor_partida),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1,
                        true)
                .addOnSuccessListener(this,
                        new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                            @Override
                            public void onSuccess(
                                    AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                                processResultMejP(leaderboardScoresAnnotatedData, null, true, false);
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Same collection fallback as the other l* loaders, except that nothing is
                        // logged here.
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            collection = 0;
                            if (isSignedIn()) {
                                lMejP();
                            }
                        } else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                                // This fallback compares against fixed values, 0 and 50, not
                                // defrec. Both must hold before processResultMejP gets nulls.
                                if (isSignedIn() && mejparjug == 0 && mejparord == 50) {
                                    processResultMejP(null, null, false, false);
                                }
                            } else if (isSignedIn() && reintentos < maxreint) {
                                lMejP();
                            } else {
                                tim();
                            }
                        }
                    }
                });
    }

    /**
     * Loads the all-time public score for the best game. Null data or a failure uses up one
     * attempt.
     */
    private void iMejP() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_mejor_partida),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultMejP(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iMejP();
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
                        if (isSignedIn() && reintentos < maxreint) {
                            iMejP();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Loads one player-centered all-time score for the best hand, with a forced reload, from the
     * current collection.
     */
    private void lMejM() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_mejor_mano),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1,
                        true)
                .addOnSuccessListener(this,
                        new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                            @Override
                            public void onSuccess(
                                    AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                                processResultMejM(leaderboardScoresAnnotatedData, null, true, false);
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Same collection fallback as the other l* loaders, except that nothing is
                        // logged here.
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            collection = 0;
                            if (isSignedIn()) {
                                lMejM();
                            }
                        } else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                                // This fallback compares against fixed values, 0 and 50, not
                                // defrec. Both must hold before processResultMejM gets nulls.
                                if (isSignedIn() && mejmanjug == 0 && mejmanord == 50) {
                                    processResultMejM(null, null, false, false);
                                }
                            } else if (isSignedIn() && reintentos < maxreint) {
                                lMejM();
                            } else {
                                tim();
                            }
                        }
                    }
                });
    }

    /**
     * Loads the all-time public score for the best hand. Null data or a failure uses up one
     * attempt.
     */
    private void iMejM() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_mejor_mano),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultMejM(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iMejM();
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
                        if (isSignedIn() && reintentos < maxreint) {
                            iMejM();
                        } else {
                            tim();
                        }
                    }
                });
    }

}
