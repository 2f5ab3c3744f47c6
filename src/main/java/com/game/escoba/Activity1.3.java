package com.game.escoba;

import android.graphics.Paint;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

public class Activity1 extends recordutils implements
        MediaPlayer.OnPreparedListener {

    //////////////////////////////
    //Para el estado de la actividad
    //////////////////////////////
    boolean oland; //orientación de la pantalla
    int npartidas;
    int[] puntuacionord;
    int[] puntuacionjug;

    int vcarta;
    int voro;
    int v7;
    int vsot;
    int v7velo;

    boolean ordpri;
    boolean ordult;
    //Quién sale la primera mano y quién la última

    int no, nj, neo, nej, sumord, sumjug;
    //Las variables numéricas del juego
    int modoint;

    boolean marind, mospun, mospar;//Si hay marcador
    //y si lo hay su formato

    tcarta[] ordcar;
    tcarta[] jugcar;

    TextView[] Tjug;

    int[] psetenta;

    /**
     * Recomputes both sides' totals from the cards each side has taken. During online play with
     * upd set, the labels are left untouched and only the sums and flags change. nsum decides
     * whether the marcador is shown.
     */
    public void puntos(boolean nsum, boolean upd) {
        // Nombre del rival: oponente en línea u ordenador
        String mel;
        if(online) {
            mel = getString(R.string.op);
        }
        else {
            mel = getString(R.string.ord);
        }
        if(!upd || !online) {
            ((TextView) findViewById(R.id.TV_Ord)).setText(mel);

            if (ordpri) {
                ((TextView) findViewById(R.id.TV_Ord)).setTextColor(getResources().getColor(R.color.botonrec));
                ((TextView) findViewById(R.id.TV_Jug)).setTextColor(getResources().getColor(R.color.boton));
            } else {
                ((TextView) findViewById(R.id.TV_Ord)).setTextColor(getResources().getColor(R.color.boton));
                ((TextView) findViewById(R.id.TV_Jug)).setTextColor(getResources().getColor(R.color.botonrec));
            }
            // The underline is set on one label and cleared on the other, so repeated calls never
            // leave both underlined.
            if (ordult) {
                ((TextView) findViewById(R.id.TV_Ord)).setPaintFlags(((TextView) findViewById(R.id.TV_Ord)).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                ((TextView) findViewById(R.id.TV_Jug)).setPaintFlags(((TextView) findViewById(R.id.TV_Jug)).getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            } else {
                ((TextView) findViewById(R.id.TV_Ord)).setPaintFlags(((TextView) findViewById(R.id.TV_Ord)).getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                ((TextView) findViewById(R.id.TV_Jug)).setPaintFlags(((TextView) findViewById(R.id.TV_Jug)).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }

            ((TextView) findViewById(R.id.TV_CartasO)).setText(Integer.toString(no));
            ((TextView) findViewById(R.id.TV_CartasJ)).setText(Integer.toString(nj));

            ((TextView) findViewById(R.id.TV_EscobasO)).setText(Integer.toString(neo));
            ((TextView) findViewById(R.id.TV_EscobasJ)).setText(Integer.toString(nej));
        }

        // Totals start from the escobas. Each category below adds at most one point, and a tie
        // gives the point to nobody.
        sumord = neo;
        sumjug = nej;

        if (no > 20 || nj > 20) {
            // vcarta is cleared only in modo 1, or in modo 2 when nsum is set. The other flags use
            // mospun instead of nsum.
            if (modoint == 1 || (modoint == 2 && nsum)) {
                vcarta = 0;
            }
        }
        if (nj > no) {
            sumjug++;
        }
        if (no > nj) {
            sumord++;
        }

        int sietenta = 0;
        int oroso = 0;
        boolean tienes7 = false;
        boolean siete = false;

        // ordcar must hold at least no entries, and only the first no are read.
        for (int ij = 0; ij < no; ij++) {
            if (ordcar[ij].valor == 7) {
                sietenta += 1;
                if (ordcar[ij].palo == 1) siete = true;
            }

            if (ordcar[ij].palo == 1) oroso++;
        }

        // In setenta mode the seven count is replaced by a sum over palos 1 to 4 of the highest
        // psetenta weight held in each palo. With best weights 21, 18, 21 and 15 the total is 75,
        // and a side lacking any palo gets 0. psetenta must have an entry for every valor that can
        // occur.
        if(setenta) {
            // Suma de la mejor carta de cada palo; cero si falta algún palo
            sietenta = 0;
            tienes7 = true;
            int mejor = -1;
            for (int ip = 1; ip < 5; ip++) {
                mejor = -1;
                for (int ic = 0; ic < no; ic++) {
                    if (ordcar[ic].palo == ip)
                        if (mejor == -1 || psetenta[ordcar[ic].valor] > psetenta[ordcar[mejor].valor])
                            mejor = ic;
                }
                // A missing palo voids the whole sum. The loop still visits the remaining palos,
                // but the total is zeroed afterwards.
                if (mejor == -1) {
                    tienes7 = false;
                    continue;
                }
                sietenta += psetenta[ordcar[mejor].valor];
            }
            if (!tienes7) sietenta = 0;
        }

        // Holding the 7 of palo 1 is worth its own point and clears v7velo under the same modo
        // rule.
        if (siete) {

            if (!upd || !online)
                ((TextView) findViewById(R.id.TV_SVeloO)).setText("X");

            sumord += 1;

            if (modoint == 1 || (modoint == 2 && mospun)) {
                v7velo = 0;
            }


        } else {
            if (!upd || !online)
                ((TextView) findViewById(R.id.TV_SVeloO)).setText("");
        }

        int sieteaj = 0;
        int orosaj = 0;
        tienes7 = false;
        siete = false;

        for (int ij = 0; ij < nj; ij++) {
            if (jugcar[ij].valor == 7) {
                sieteaj += 1;
                if (jugcar[ij].palo == 1) siete = true;
            }
            if (jugcar[ij].palo == 1) orosaj++;
        }

        if(setenta) {
            sieteaj = 0;
            tienes7 = true;
            int mejor = -1;
            for (int ip = 1; ip < 5; ip++) {
                mejor = -1;
                for (int ic = 0; ic < nj; ic++) {
                    if (jugcar[ic].palo == ip)
                        if (mejor == -1 || psetenta[jugcar[ic].valor] > psetenta[jugcar[mejor].valor])
                            mejor = ic;
                }
                if (mejor == -1) {
                    tienes7 = false;
                    continue;
                }
                sieteaj += psetenta[jugcar[mejor].valor];
            }
            if (!tienes7) sieteaj = 0;
        }

        if (siete) {
            if(!upd || !online)
                ((TextView) findViewById(R.id.TV_SVeloJ)).setText("X");
            sumjug += 1;
            if (modoint == 1 || (modoint == 2 && mospun)) {
                v7velo = 0;
            }
        } else {
            if(!upd || !online)
                ((TextView) findViewById(R.id.TV_SVeloJ)).setText("");
        }
        if(!upd || !online) {
            ((TextView) findViewById(R.id.TV_OrosO)).setText(Integer.toString(oroso));
            ((TextView) findViewById(R.id.TV_OrosJ)).setText(Integer.toString(orosaj));
            ((TextView) findViewById(R.id.TV_SietesO)).setText(Integer.toString(sietenta));
            ((TextView) findViewById(R.id.TV_SietesJ)).setText(Integer.toString(sieteaj));
        }

        // Outside setenta, v7 is cleared when one side has more than two sevens, or when all four
        // sevens are taken between both sides.
        if(!setenta) {
            if (sieteaj > 2 || sietenta > 2) {
                if (modoint == 1 || (modoint == 2 && mospun)) {
                    v7 = 0;
                }
            }
            if (sieteaj + sietenta == 4) {
                if (modoint == 1 || (modoint == 2 && mospun)) {
                    v7 = 0;
                }
            }

            // vsot is cleared only once both v7 and v7velo have been.
            if (v7 == 0 && v7velo == 0) {
                if (modoint == 1 || (modoint == 2 && mospun)) {
                    vsot = 0;
                }
            }
        }
        else{
            if (sieteaj > 78 || sietenta > 78) {
                if (modoint == 1 || (modoint == 2 && mospun)) {
                    v7 = 0;
                }
            }
            // In setenta mode, v7velo alone decides vsot.
            if (v7velo == 0) {
                if (modoint == 1 || (modoint == 2 && mospun)) {
                    vsot = 0;
                }
            }
        }

        if (orosaj > 5 || oroso > 5) {
            if (modoint == 1 || (modoint == 2 && mospun)) {
                voro = 0;
            }
        }
        if (orosaj > oroso) sumjug += 1;
        if (oroso > orosaj) sumord += 1;
        if (sieteaj > sietenta) sumjug += 1;
        if (sietenta > sieteaj) sumord += 1;
        // This runs even when upd skips the labels, so the in-game marcador stays current online.
        if (marind) dibmarind();
        if(!upd || !online) {
            ((TextView) findViewById(R.id.TV_TotalO)).setText(Integer.toString(sumord));
            ((TextView) findViewById(R.id.TV_TotalJ)).setText(Integer.toString(sumjug));

            // Landscape shows the table. Portrait shows a single line plus textMano.
            if (nsum && !marind) {
                if (oland) {
                    findViewById(R.id.tableMarc).setVisibility(View.VISIBLE);
                    findViewById(R.id.textViewMarc).setVisibility(View.GONE);
                    findViewById(R.id.textMano).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.tableMarc).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.textViewMarc)).setText(mel + ": " + sumord + " - " + getString(R.string.jug) + ": " + sumjug);
                    findViewById(R.id.textViewMarc).setVisibility(View.VISIBLE);
                    findViewById(R.id.textMano).setVisibility(View.VISIBLE);
                }
            } else {
                findViewById(R.id.textViewMarc).setVisibility(View.GONE);
                findViewById(R.id.tableMarc).setVisibility(View.GONE);
                findViewById(R.id.textMano).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills Tjug[0] for the player and Tjug[1] for the rival. sd is the last stored total, or 0
     * before any partida, and s is the current hand's total. If neither mospun nor mospar is set,
     * the text is left as it was.
     */
    public void dibmarind() {
        for (int i = 0; i < 2; i++) {
            String s;
            if (i == 0) {
                s = Integer.toString(sumjug);
            } else {
                s = Integer.toString(sumord);
            }
            String sd;
            if (npartidas == 0) {
                sd = "0";
            } else if (i == 0) {
                sd = Integer.toString(puntuacionjug[npartidas - 1]);
            } else {
                sd = Integer.toString(puntuacionord[npartidas - 1]);
            }
            if (mospun && mospar) Tjug[i].setText(nombre(i) + ": " + sd + " (" + s + ")");
            else if (mospun) Tjug[i].setText(nombre(i) + ": (" + s + ")");
            else if (mospar) Tjug[i].setText(nombre(i) + ": " + sd);
        }

    }
}
