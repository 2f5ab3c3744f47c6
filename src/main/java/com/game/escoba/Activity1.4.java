package com.game.escoba;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

/**
 * Activity that does the bookkeeping at the end of each hand and each game: local counters, best
 * and worst records, Play Games leaderboards and achievements.
 */
public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener{
    tcarta[] cartasj;
    tcarta[] cartaso;
    tcarta[] cartasm;
    boolean[] select;
    int ncj;
    int ncmes;
    int nco;
    ImageView marjugIv;
    ImageView marordIv;
    Canvas marjugCan;
    Canvas marordCan;
    int[] puntuacionord;
    int[] puntuacionjug;
    int npartidas;
    boolean pausado;
    String msg;
    boolean mospun;
    boolean mospar;
    String Empate;
    String GanaOp;
    boolean demostracion;
    TextView[] Tjug;
    AlertDialog alertDialog;

    // ign: -1 game ended on points, 0 lost, 1 opponent left, 2 opponent ran out of time
    public void ganpar(boolean local, int ign, int init) {
        String mens;
        final String sms;
        int pm;
        int spdif;
        int spdifper;
        int spmejjug;
        int spperord;

        pm=pparper+ppargan;    // offline results not yet sent to the leaderboards
        if(online) {
            spdif=spomejparjug-spomejparord;
            spdifper=spoperparjug-spoperparord;
            spmejjug=spomejparjug;
            spperord=spoperparord;
        }
        else{
            spdif=spmejparjug-spmejparord;
            spdifper=spperparjug-spperparord;
            spmejjug=spmejparjug;
            spperord=spperparord;
        }
        int dif=mejparjug-mejparord;
        int difper=perparjug-perparord;
        int pdif=pmejparjug-pmejparord;
        int pdifper=pperparjug-pperparord;

        // Demo games and non-local calls never touch the counters. Offline results go to the
        // leaderboard only when nothing is pending; otherwise pnpar counts one more unsent game.
        if(!demostracion && local) {
            if(online){onpar++; sponpar++;}
            else {
                npar++;
                spnpar++;
                // The pending check uses pm, the lost and won pending counts, not pnpar.
                if (isSignedIn() && leido == 0 && initcpu >= minrec && pm == 0){
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                            .submitScore(getString(R.string.leaderboard_partidas_jugadas_cpu), npar);
                }
                else pnpar++;
            }
        }

        if(ign==-1) {
            // Best game means a larger margin (player minus opponent), or the same margin with
            // more player points. dif was read before this update, so the comparison uses the old
            // record.
            if ((puntuacionjug[npartidas - 1] - puntuacionord[npartidas - 1] > dif)
                    || ((puntuacionjug[npartidas - 1] - puntuacionord[npartidas - 1] == dif) &&
                    (puntuacionjug[npartidas - 1] > mejparjug)))
                if(!demostracion && local){
                    if(online){omejparjug=puntuacionjug[npartidas-1];omejparord=puntuacionord[npartidas-1];}
                    else {mejparjug = puntuacionjug[npartidas - 1]; mejparord = puntuacionord[npartidas - 1];}
                }
            if ((puntuacionjug[npartidas - 1] - puntuacionord[npartidas - 1] > spdif)
                    || ((puntuacionjug[npartidas - 1] - puntuacionord[npartidas - 1] == spdif) &&
                    (puntuacionjug[npartidas - 1] > spmejjug)))
                if(!demostracion && local){
                    if(online){spomejparjug=puntuacionjug[npartidas-1];spomejparord=puntuacionord[npartidas-1];}
                    else{spmejparjug=puntuacionjug[npartidas-1];spmejparord=puntuacionord[npartidas-1];}
                }

            // Worst game is the mirror rule: a smaller margin, or the same margin with more
            // opponent points.
            if ((puntuacionjug[npartidas - 1] - puntuacionord[npartidas - 1] < difper)
                    || ((puntuacionjug[npartidas - 1] - puntuacionord[npartidas - 1] == difper) &&
                    (puntuacionord[npartidas - 1] > perparord)))
                if(!demostracion && local){
                    if(online){operparjug=puntuacionjug[npartidas-1];operparord=puntuacionord[npartidas-1];}
                    else {perparjug = puntuacionjug[npartidas - 1]; perparord = puntuacionord[npartidas - 1];}
                }
            if ((puntuacionjug[npartidas - 1] - puntuacionord[npartidas - 1] < spdifper)
                    || ((puntuacionjug[npartidas - 1] - puntuacionord[npartidas - 1] == spdifper) &&
                    (puntuacionord[npartidas - 1] > spperord)))
                if(!demostracion && local){
                    if(online){spoperparjug=puntuacionjug[npartidas-1];spoperparord=puntuacionord[npartidas-1];}
                    else{spperparjug=puntuacionjug[npartidas-1];spperparord=puntuacionord[npartidas-1];}
                }

            if(!online) {
                // Needs npartidas >= 1 whenever ign is -1, because every check reads the last
                // entry.
                if ((puntuacionjug[npartidas - 1] - puntuacionord[npartidas - 1] > pdif)
                        || ((puntuacionjug[npartidas - 1] - puntuacionord[npartidas - 1] == pdif) &&
                        (puntuacionjug[npartidas - 1] > pmejparjug))) {
                    if (!demostracion && local) {
                        // Submits only while the pending pair still holds 0 and 50. Otherwise the
                        // result is kept in the pending pair. The score puts the margin first and
                        // the player's points second, e.g. 25 to 12 gives 25 + 13*100 = 1325.
                        if (isSignedIn() && leido == 0 && initcpu >= minrec && (pmejparjug == 0) && pmejparord == 50){
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_mejor_partida_cpu),
                                            (puntuacionjug[npartidas - 1]) +
                                                    (puntuacionjug[npartidas - 1] - puntuacionord[npartidas - 1]) * 100);
                        }
                        else {
                            pmejparjug = puntuacionjug[npartidas - 1];
                            pmejparord = puntuacionord[npartidas - 1];
                        }
                    }
                }

                if ((puntuacionjug[npartidas - 1] - puntuacionord[npartidas - 1] < pdifper)
                        || ((puntuacionjug[npartidas - 1] - puntuacionord[npartidas - 1] == pdifper) &&
                        (puntuacionord[npartidas - 1] > pperparord))) {
                    if (!demostracion && local) {
                        // Same scheme from the opponent's side, e.g. opponent 30, player 18 gives
                        // 30 + 12*100 = 1230.
                        if (isSignedIn() && leido == 0 && initcpu >= minrec && pperparjug == 50 && pperparord == 0){
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_peor_partida_cpu),
                                            (puntuacionord[npartidas - 1]) +
                                                    (puntuacionord[npartidas - 1] - puntuacionjug[npartidas - 1]) * 100);
                        }
                        else {
                            pperparjug = puntuacionjug[npartidas - 1];
                            pperparord = puntuacionord[npartidas - 1];
                        }
                    }
                }
            }

        }

        // It counts as a loss only when the player lost (ign 0) or the opponent finished ahead on
        // points. A points tie, a walkover (1) and a timeout (2) all take the winning branch.
        if((ign==0)||((ign==-1)&&(puntuacionord[npartidas-1]>puntuacionjug[npartidas-1]))){
            mens=GanaOp+" "+getString(R.string.lapartida);
            if(ign==-1) mens+=": "+puntuacionord[npartidas-1]+" - "+puntuacionjug[npartidas-1];

            if(!demostracion && local) {
                if(online){oparper++;spoparper++;}
                else  {
                    parper++;
                    spparper++;
                    // Lost and won totals are submitted together so both boards move in step. Any
                    // pending result defers both.
                    if (isSignedIn() && leido == 0 && initcpu >= minrec && pm == 0){
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), parper);
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu), pargan);
                    }
                    else pparper++;
                }
            }


        }
        else{
            mens=getString(R.string.ganaspartida);
            if(ign==-1) mens+=": "+puntuacionjug[npartidas-1]+" - "+puntuacionord[npartidas-1];
            if(ign==1) mens=getString(R.string.onabandonado)+" "+mens;
            if(ign==2) mens=getString(R.string.ontiempo)+" "+mens;
            if(!demostracion && local) {
                if(online) {
                    opargan++;
                    spopargan++;
                    if(isSignedIn()){
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_ganar_partida_online));
                        // Sets the steps to the running online win total rather than adding one,
                        // so repeating the call does not overcount.
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .setStepsImmediate(getString(R.string.achievement_ganar_100_partidas_online),opargan);

                        if (ign == -1) {
                            // The thresholds add up: a 20-point margin unlocks the 10, 15 and 20
                            // achievements in one call.
                            if (puntuacionjug[npartidas-1] - puntuacionord[npartidas-1] >= 10)
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                        .unlockImmediate(getString(R.string.achievement_ganar_partida_online_10_o_ms));
                            if (puntuacionjug[npartidas-1] - puntuacionord[npartidas-1] >= 15)
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                        .unlockImmediate(getString(R.string.achievement_ganar_partida_online_15_o_ms));
                            if (puntuacionjug[npartidas-1] - puntuacionord[npartidas-1] >= 20)
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                        .unlockImmediate(getString(R.string.achievement_ganar_partida_online_20_o_ms));
                        }
                    }
                }
                else {
                    pargan++;
                    sppargan++;
                    if (isSignedIn() && leido == 0 && initcpu >= minrec && pm == 0){
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), parper);
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu), pargan);
                    }
                    else ppargan++;

                    if(isSignedIn()){
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_ganar_partida_contra_cpu));
                        // The incremental CPU achievement follows the same leido and initcpu
                        // conditions as the leaderboards.
                        if (leido == 0 && initcpu >= minrec)
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .setStepsImmediate(getString(R.string.achievement_ganar_100_partidas_cpu),pargan);

                        // These checks read the last game's scores even when ign is not -1, so
                        // npartidas must be at least 1 whenever an offline game is won.
                        if (puntuacionjug[npartidas-1] - puntuacionord[npartidas-1] >= 10)
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_10_o_ms));
                        if (puntuacionjug[npartidas-1] - puntuacionord[npartidas-1] >= 15)
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_15_o_ms));
                        if (puntuacionjug[npartidas-1] - puntuacionord[npartidas-1] >= 20)
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_20_o_ms));
                    }
                }
            }

        }

        // This needs more wins than losses over at least 100 games, checked after this game's
        // counters have been updated.
        if(!demostracion && local && isSignedIn()) {
            if (online) {
                if ((opargan > oparper) && (onpar >= 100)) {
                    Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                            .unlockImmediate(getString(R.string.achievement_ganar_online_en_partidas));
                }
            } else if ((pargan > parper) && (npar >= 100) && leido == 0 && initcpu >= minrec) {
                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .unlockImmediate(getString(R.string.achievement_ganar_a_la_cpu_en_partidas));
            }
        }

        // A demo game ends right away, with no saving and no dialog.
        if(demostracion){
            salir();
        }
        else {

            // Records are stored before the dialog waits for input.
            if(local)guardrecords(true);
            sms = mens;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog is not cancelable, so the player must choose one of its buttons.
            builder.setMessage(sms)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            salir();
                        }
                    });
            // The button that calls vultbaza is offered only offline.
            if(!online) {
                builder.setNegativeButton(getString(R.string.vultbazad), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        vultbaza(true);
                    }
                });
            }
            alertDialog = builder.create();
            // This avoids showing a dialog on an activity that is already closing.
            if(!isFinishing()) alertDialog.show();
        }
    }

    public void nuevo3(boolean demo,boolean parche){
        // nuevo2(true) runs when parche is set or the game is offline. For an online game without
        // parche, nuevo2 is skipped.
        if(parche||(!online)){nuevo2(true);}
        if(demo){
            for(int i=0;i<2;i++) {
                Tjug[i].setText(nombre(i));
            }
            dcarord(cartaso,nco);
            dcarjug(cartasj,ncj);
            dcarmes(cartasm,ncmes,select);
            // Mode CLEAR wipes both score canvases to transparent. invalidate then forces the
            // ImageViews to redraw.
            marordCan.drawColor(0,PorterDuff.Mode.CLEAR);
            marjugCan.drawColor(0,PorterDuff.Mode.CLEAR);
            marjugIv.invalidate();
            marordIv.invalidate();
            puntos(mospun,false);
            partida(mospar);
        }
    }

    int sumjug;
    int sumord;
    boolean salir;

    /**
     * Called at the end of each hand. Returns the result text and updates counters and records as
     * ganpar does, using sumjug and sumord.
     */
    public String ganmano(boolean local){
        // A non-zero total means offline hand results are still unsent. Leaderboard submits are
        // deferred until it is zero.
        int tmanos=pnman+pmanper+pmangan;
        pausado=true;
        String msg;

        if(!demostracion){
            if(online) {
                onman++;
                sponman++;
                // The zero-point achievement depends only on sumord being 0, whether the hand was
                // won or not.
                if(isSignedIn() && sumord==0)
                    Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_dejar_oponente_online_a_0_en_una_mano));
            }
            else{
                nman++;
                spnman++;
                if(isSignedIn() && leido==0 && initcpu>=minrec && tmanos==0){
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                            .submitScore(getString(R.string.leaderboard_manos_jugadas_cpu), nman);
                }
                else pnman++;

                if(isSignedIn() && sumord==0)
                    Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_dejar_cpu_a_0_en_una_mano));
            }
        }

        // Equal sums fall to the draw message and change neither the lost nor the won counters.
        if(sumord>sumjug){
            msg=GanaOp+" "+getString(R.string.lamano)+": "+sumord+" - "+sumjug;
            if(!demostracion){
                if(online) {
                    omanper++;
                    spomanper++;
                }
                else {
                    manper++;
                    spmanper++;
                    // Lost and won totals are submitted together. Any pending hand defers both.
                    if (isSignedIn() && leido == 0 && initcpu >= minrec && tmanos == 0) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .submitScore(getString(R.string.leaderboard_manos_perdidas_cpu), manper);
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .submitScore(getString(R.string.leaderboard_manos_ganadas_cpu), mangan);
                    } else pmanper++;
                }
            }
        }
        else if(sumord<sumjug){
            msg=getString(R.string.ganasmano)+": "+sumjug+" - "+sumord;
            if(!demostracion){
                if(online) {
                    omangan++;
                    spomangan++;
                    if(isSignedIn()){
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_ganar_mano_online));
                        // The thresholds add up: a margin of 10 or more unlocks both the 5 and the
                        // 10 achievement.
                        if (sumjug-sumord >= 5)
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .unlockImmediate(getString(R.string.achievement_gana_mano_online_5_o_ms));
                        if (sumjug-sumord >= 10)
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .unlockImmediate(getString(R.string.achievement_ganar_mano_online_10_o_ms));
                    }
                }
                else{
                    mangan++;
                    spmangan++;
                    if(isSignedIn()){
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_ganar_mano_cpu));
                        if (sumjug-sumord >= 5)
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .unlockImmediate(getString(R.string.achievement_ganar_mano_cpu_5_o_ms_puntos));
                        if (sumjug-sumord >= 10)
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .unlockImmediate(getString(R.string.achievement_ganar_mano_cpu_10_o_ms));
                    }


                    if (isSignedIn() && leido == 0 && initcpu >= minrec && tmanos == 0) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .submitScore(getString(R.string.leaderboard_manos_perdidas_cpu), manper);
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .submitScore(getString(R.string.leaderboard_manos_ganadas_cpu), mangan);
                    } else pmangan++;
                }
            }
        }
        else{
            msg=Empate+" "+getString(R.string.enestamano)+" "+sumord;
        }
        final String sms=msg;
        // The toast is shown only for demo games or non-local online calls. runOnUiThread posts it
        // to the UI thread.
        if((online&&!local)||demostracion)
            runOnUiThread(new Runnable() {
                public void run() {
                    showToast(sms);
                }
            });

        if(online){
            // Best hand means more player points, ties broken by fewer opponent points. Worst hand
            // means more opponent points, ties broken by fewer player points.
            if((sumjug>omejmanjug)||((sumjug==omejmanjug)&&(sumord<omejmanord)))
                if(!demostracion){omejmanjug=sumjug;omejmanord=sumord;}
            if((sumord>opermanord)||((sumord==opermanord)&&(sumjug<opermanjug)))
                if(!demostracion){opermanjug=sumjug;opermanord=sumord;}
            if((sumjug>spomejmanjug)||((sumjug==spomejmanjug)&&(sumord<spomejmanord)))
                if(!demostracion){spomejmanjug=sumjug;spomejmanord=sumord;}
            if((sumord>spopermanord)||((sumord==spopermanord)&&(sumjug<spopermanjug)))
                if(!demostracion){spopermanjug=sumjug;spopermanord=sumord;}
        }
        else{
            if((sumjug>mejmanjug)||((sumjug==mejmanjug)&&(sumord<mejmanord)))
                if(!demostracion){mejmanjug=sumjug;mejmanord=sumord;}
            if((sumord>permanord)||((sumord==permanord)&&(sumjug<permanjug)))
                if(!demostracion){permanjug=sumjug;permanord=sumord;}
            if((sumjug>spmejmanjug)||((sumjug==spmejmanjug)&&(sumord<spmejmanord)))
                if(!demostracion){spmejmanjug=sumjug;spmejmanord=sumord;}
            if((sumord>sppermanord)||((sumord==sppermanord)&&(sumjug<sppermanjug)))
                if(!demostracion){sppermanjug=sumjug;sppermanord=sumord;}

            if((sumjug>pmejmanjug)||((sumjug==pmejmanjug)&&(sumord<pmejmanord)))
                if(!demostracion){
                    // Submits only while the pending pair still holds 0 and 50. This score puts
                    // the player's points first and the margin second, e.g. 12 to 3 gives 9 +
                    // 12*100 = 1209.
                    if (isSignedIn() && leido == 0 && initcpu >= minrec && (pmejmanjug == 0) && pmejmanord == 50){
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .submitScore(getString(R.string.leaderboard_mejor_mano_cpu),
                                        (sumjug-sumord)+(sumjug)*100);
                    } else {
                        pmejmanjug = sumjug;
                        pmejmanord = sumord;
                    }
                }
            if((sumord>ppermanord)||((sumord==ppermanord)&&(sumjug<ppermanjug)))
                if(!demostracion){
                    // Mirror of the best-hand score, e.g. opponent 14, player 2 gives 12 + 14*100
                    // = 1412.
                    if (isSignedIn() && leido == 0 && initcpu >= minrec && ppermanjug == 50 && ppermanord == 0){
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .submitScore(getString(R.string.leaderboard_peor_mano_cpu),
                                        (sumord-sumjug)+(sumord)*100);
                    } else {
                        ppermanjug = sumjug;
                        ppermanord = sumord;
                    }
                }
        }

        // Demo hands change no records, so they are not saved.
        if(!demostracion) {
            guardrecords(true);
        }

        return(msg);
    }

}
