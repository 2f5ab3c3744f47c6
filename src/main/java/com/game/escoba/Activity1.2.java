package com.game.escoba;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener {


    int npartidas;
    int nj, no, uncmes, unc, gno, gnj, altoc, anchoc, cpad;
    boolean ordult;
    int[] puntuacionjug;
    int[] puntuacionord;
    int TSize,TSize3,ojug,hjug;
    int IntTcarta;
    int sepm;
    TextView[] Tjug;
    boolean[] gtjug;
    double TEsc;
    boolean oland;
    double oancho;
    Bitmap rback; //imagen del reverso de las cartas
    ImageView[] Icartasm, Icartaso, Icartasj; //imagen para cartas mesa, cartas oponente, cartas jugador
    boolean[] select; //cartas que seleccionas
    ttirada tirada = new ttirada(0,new tcarta[8],false);
    int nej,neo;

    boolean pausado, mospar, marind, demostracion, cartashd,pescmesa,pnuevo;
    int pfinanimacion;


    /**
     * This is an inner class, so getbitmapname reads the activity's current cartashd.
     */
    public class tcarta {
        int valor;
        int palo;

        public tcarta(int valor, int palo) {
            this.valor = valor;
            this.palo = palo;
        }

        public String getbitmapname() {
            String bmn;

            if (palo==1)
                bmn="oro";
            else if (palo==2)
                bmn="cop";
            else if (palo==3)
                bmn="esp";
            else
                bmn="bas";
            //Del 7 se salta al 10, añadiendo dos más al valor.
            int val = valor;
            // Face cards have no 8 or 9 image, so valor 8 maps to image 10 and valor 10 to image
            // 12; with palo 1 and valor 8 the name is "oro10". Any palo other than 1 to 3 falls to
            // "bas".
            if (val>7) val=val+2;
            bmn=bmn+Integer.toString(val);
            if (cartashd) bmn= bmn+"hd";
            return bmn;
        }

    }

    //cartas ordenador
    public void dcarord(tcarta[] array, int nartm) {

        //Cartas de oponentes.

        double y3,x3,y4,sepc;
        if (oland) {
            y3 = 0;
            x3 = 1;
            y4 = 3.00/4;
            sepc = 2;
        } else {
            y3 = 0.06;
            x3 = 0.88;
            y4 = 1.00/2;
            sepc = 0.5;
        }

        // HD cards widen the gap by 5/3.5, so 0.5 becomes about 0.714 and 2 about 2.857.
        if (cartashd) {sepc=sepc*5/3.5;}
        // The opponent band is the top x3/3 of the usable height, starting y3 down. The card sits
        // y4 of the way into the space the card leaves free, so in landscape (3/4) it is near the
        // bottom of the band.
        int yhc = (int) (y3 * (Height() - getStatusBarHeight()) + ((Height() - getStatusBarHeight()) * (x3 / 3.0) - (altoc + cpad * 2)) * y4);
        int xpri = cpad; //posición horizontal de la primera carta

        for (int i = 0; i < 3; i++) {
            if (i < nartm) {

                Icartaso[i].setImageBitmap(rback); //carga la imagen reverso

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) Icartaso[i].getLayoutParams();
                // Centres the row. Its width is nartm card widths (anchoc+2*cpad) plus nartm-1
                // gaps of cpad*sepc. With Width 1000, anchoc 100, cpad 10, sepc 0.5 and 3 cards,
                // the row is 370, the start is 315 and the step is 125.
                int xhc = (int) ((Width() - ((anchoc + cpad * 2) * nartm + cpad * sepc * (nartm - 1))) / 2.0)
                        + i * (int) ((anchoc + cpad * (sepc + 2)));
                params.setMargins(xhc, yhc, 0, 0);
                Icartaso[i].setLayoutParams(params);

                //Añadimos por debajo el relleno.
                Icartaso[i].setPadding(cpad, cpad, cpad, cpad);

                Icartaso[i].setVisibility(View.VISIBLE);

                if (i == 0) {
                    xpri = xhc;
                }

            } else {
                Icartaso[i].setVisibility(View.GONE);

            }
        }
        // With no cards, the label is placed as if one centred card were shown.
        if (nartm == 0) {
            xpri = (int) (((Width() - (anchoc + cpad * 2)) / 2.0));
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) Tjug[ojug].getLayoutParams();
        Math.round(sepm * anchoc / oancho);
        // The label goes under the cards only when IntTcarta is below 94 and it still fits above
        // the bottom edge. Otherwise it overlays the card bottom on a grey background, and gtjug
        // records which mode is in use.
        if (IntTcarta < 94 &&
                !(yhc + altoc + cpad * 1.5 + TSize3 > Height() - getStatusBarHeight()
                )) {
            setTextEmpty(Tjug[ojug]);
            params.setMargins(xpri + cpad, (int) ((yhc + altoc + cpad * 1.5)), 0, 0);
            gtjug[ojug] = false;
        } else {
            // With no cards the overlay label stays transparent, because there is no card to
            // cover.
            if (nartm == 0) {
                setTextEmpty(Tjug[ojug]);
            } else {
                ((GradientDrawable) Tjug[ojug].getBackground()).setColor(0xff999999); //#999999
            }
            params.setMargins(xpri + cpad * 2, yhc + altoc + cpad - TSize3, 0, 0);
            gtjug[ojug] = true;
        }
        Tjug[ojug].bringToFront();
        Tjug[ojug].setVisibility(View.VISIBLE);
        RelativeLayout lp = findViewById(R.id.LayoutP);
        lp.requestLayout();
        lp.invalidate();
    }

    /** Ponemos vacío el campo marcador*/
    public void setTextEmpty(TextView Tv)
    {
        ((GradientDrawable) Tv.getBackground()).setColor(0x00000000);
    }
    /** Ponemos variable el color fondo de una imagen*/
    public void setBackgroundColor(ImageView Im, int color)
    {
        ((GradientDrawable) Im.getBackground()).setColor(color);
    }
    /** Ponemos transparente el color fondo de una imagen*/
    public void setBackgroundEmpty(ImageView Im)
    {
        ((GradientDrawable) Im.getBackground()).setColor(0x00000000);//Transparente
    }
    //cartas propias
    public void dcarjug(tcarta[] array, int nartj) {

        //Cartas de jugador.

        double y3,x3,y4,sepc;
        if (oland) {
            y3 = 0;
            x3 = 1;
            y4 = 1.00/4;
            sepc = 2;
        } else {
            y3 = 0.06;
            x3 = 0.88;
            y4 = 1.00/2;
            sepc = 0.5;
        }

        if (cartashd) {sepc=sepc*5/3.5;}
        // The player band starts x3*2/3+y3 down the usable height. In landscape y4 of 1/4 keeps
        // the cards near the top of that band.
        int yhc = (int) ((Height() - getStatusBarHeight()) * (x3 * 2.0 / 3.0 + y3) + ((Height() - getStatusBarHeight()) / 3.0 * x3 - (altoc + cpad * 2)) * y4);
        int xpri = cpad; //posición horizontal de la primera carta

        for (int i = 0; i < 3; i++) {
            if (i < nartj) {

                if (array[i]==null) {Depuracion2("cj_null_dc:"+i);}
                else {Depuracion2("cj_no_null_dc:"+i);}
                Icartasj[i].setImageBitmap(numeros(array[i]));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) Icartasj[i].getLayoutParams();
                int xhc = (int) ((Width() - ((anchoc + cpad * 2) * nartj + cpad * sepc * (nartj - 1))) / 2.0)
                        + i * (int) ((anchoc + cpad * (sepc + 2)));
                params.setMargins(xhc, yhc, 0, 0);
                Icartasj[i].setLayoutParams(params);

                //Añadimos por debajo el relleno.
                Icartasj[i].setPadding(cpad, cpad, cpad, cpad);

                Icartasj[i].setVisibility(View.VISIBLE);
                Icartasj[i].setEnabled(true);

                if (i == 0) {
                    xpri = xhc;
                }

            } else {
                Icartasj[i].setVisibility(View.GONE);
                Icartasj[i].setEnabled(false);

            }
        }
        if (nartj == 0) {
            xpri = (int) (((Width() - (anchoc + cpad * 2)) / 2.0));
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) Tjug[hjug].getLayoutParams();
        Math.round(sepm * anchoc / oancho);
        if (IntTcarta < 94 &&
                !(!oland && mospar && !marind &&
                        yhc + altoc + cpad * 1.5 + TSize3 > Height() - getStatusBarHeight()-TEsc *4-(TSize*0.8+TSize*0.55)/0.9
                        ) &&

                !(yhc + altoc + cpad * 1.5 + TSize3 > Height() - getStatusBarHeight()
                )) {
            setTextEmpty(Tjug[hjug]);
            params.setMargins(xpri + cpad, (int) ((yhc + altoc + cpad * 1.5)), 0, 0);
            gtjug[hjug] = false;
        } else {
            if (nartj == 0) {
                setTextEmpty(Tjug[hjug]);
            } else {
                ((GradientDrawable) Tjug[hjug].getBackground()).setColor(0xff999999); //#999999
            }
            params.setMargins(xpri + cpad * 2, yhc + altoc + cpad - TSize3, 0, 0);
            gtjug[hjug] = true;
        }
        Tjug[hjug].bringToFront();
        Tjug[hjug].setVisibility(View.VISIBLE);
        RelativeLayout lp = findViewById(R.id.LayoutP);
        lp.requestLayout();
        lp.invalidate();
    }

    public void dcarmes(tcarta[] array, int nartm, boolean [] marcadas) {

        //Cartas de la mesa.

        double sepc;
        if (oland) {sepc = 2;} else {sepc = 0.5;}
        if (cartashd) {sepc=sepc*5/3.5;}

        // There are only 20 table slots. array and marcadas need nartm entries, and cards past 20
        // are never shown.
        for (int i = 0; i < 20; i++) {

            if (i < nartm) {

                Icartasm[i].setImageBitmap(numeros(array[i]));
                // Propiedades
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) Icartasm[i].getLayoutParams();
                int xhc = (int) (Math.round((Width() - ((anchoc + cpad * 2) * nartm + Math.round(cpad * sepc * (nartm - 1))))/2.0));
                if (xhc>0) {
                    xhc = (int) (xhc + i * Math.round((anchoc + cpad * (sepc + 2)))) ;
                } else {
                    // no caben: se reparten a lo ancho de la pantalla
                    xhc = (int) ((i*Math.round((Width()-anchoc-cpad*2)))/(nartm-1));
                }
                // Table cards are centred vertically in the middle third of the usable height.
                int yhc = (int) ((Height() - getStatusBarHeight())/3.0+((Height() - getStatusBarHeight())/3.0-(altoc+cpad*2))/2.0);
                params.setMargins(xhc,yhc,0,0);
                Icartasm[i].setLayoutParams(params);

                Icartasm[i].setPadding(cpad,cpad,cpad,cpad);

                if  (marcadas [i]==true) {
                    setBackgroundColor(Icartasm[i],0xff0000ff); //blue
                } else {
                   // While pescmesa is set, unmarked cards keep their current background instead
                   // of being cleared.
                   if (! pescmesa) setBackgroundEmpty(Icartasm[i]);
                }

                Icartasm[i].bringToFront();
                Icartasm[i].setVisibility(View.VISIBLE);

            }
            else {
                Icartasm[i].setVisibility(View.GONE);
            }

        }// for
    }  //dcarmes

    // se ha pulsado una carta de la mesa
    public void MesaClick(int indcmesa) {
        if (pnuevo) return;
        if (ocultavult()) return;
        // pulsap runs before the pause, demo and animation check, so it still fires when selection
        // is blocked.
        pulsap(false);
        if (pausado||demostracion||pfinanimacion != 0) return;

        // A table touch clears any highlighted hand card. caro of -1 means no hand card is chosen.
        if (tirada.caro != -1) {
            setBackgroundEmpty(Icartasj[tirada.caro]);
            tirada.caro = -1;
        }
        select[indcmesa]= select[indcmesa] ^ true;
        if (select[indcmesa]==true) {
            setBackgroundColor(Icartasm[indcmesa],0xff0000ff); //blue
        } else {
            setBackgroundEmpty(Icartasm[indcmesa]);
        }
    }

    public void nuevo2(boolean cb) {

        if (cb) barajar();
        ordult=false;
        nj = 0; no = 0;
        uncmes = unc = 0;
        gnj = gno = 0;
        nej = neo = 0;
        // select must hold at least 20 entries.
        for (int i = 0; i < 20; i++) {
            select[i] = false;
        }
    }

    public void partida(boolean journ) {

        String obtimp;
        if (online) {
            obtimp=getString(R.string.op);
        } else {
            obtimp=getString(R.string.ord);
        }
        TextView Ttmp;
        Ttmp=findViewById(R.id.TV_Ord_P2);
        Ttmp.setText (obtimp);
        Ttmp=findViewById(R.id.TV_Ord_P1);
        Ttmp.setText (obtimp);


        if (journ) {
            int k = 0;

            // solo se muestran las últimas 12 partidas
            if (npartidas <= 12) { k = 0;}
            else {k = npartidas - 12;}

            for (int i=k;i<npartidas;i++) {

                Resources res = getResources();
                // The layout must define TV_POrd1 to TV_POrd12 and TV_PJug1 to TV_PJug12.
                Ttmp = findViewById(res.getIdentifier("TV_POrd" + (i-k+1), "id", getPackageName()));
                Ttmp.setText(Integer.toString(puntuacionord[i]));
                Ttmp = findViewById(res.getIdentifier("TV_PJug" + (i-k+1), "id", getPackageName()));
                Ttmp.setText(Integer.toString(puntuacionjug[i]));
                // On a tie both scores turn bold green, because the checks use >= and <=.
                if (puntuacionord[i]>=puntuacionjug[i]) {
                    Ttmp=(TextView) findViewById(res.getIdentifier("TV_POrd"+(i-k+1), "id", getPackageName()));
                    Ttmp.setTextColor(Color.argb(255,0x00,0x8f,0x39));
                    Ttmp.setTypeface(Typeface.DEFAULT_BOLD);
                }
                if (puntuacionord[i]<=puntuacionjug[i]) {
                    Ttmp=(TextView) findViewById(res.getIdentifier("TV_PJug"+(i-k+1), "id", getPackageName()));
                    Ttmp.setTextColor(Color.argb(255,0x00,0x8f,0x39));
                    Ttmp.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }
            if (marind) {
                dibmarind();
            } else {
                if (oland) {
                    findViewById(R.id.tablePartida).setVisibility(View.VISIBLE);
                    findViewById(R.id.textViewPartida).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.tablePartida).setVisibility(View.GONE);
                    Ttmp=findViewById(R.id.textViewPartida);
                    // With no games played, 0 - 0 is shown, which avoids reading index -1.
                    if (npartidas==0) {
                        Ttmp.setText(obtimp + ": 0 - " + getString(R.string.jug) + ": 0");
                    } else {
                        Ttmp.setText(obtimp + ": " + puntuacionord[npartidas-1] + " - " + getString(R.string.jug) + ": " + puntuacionjug[npartidas-1]);

                    }
                    findViewById(R.id.textViewPartida).setVisibility(View.VISIBLE);
                }
            }
            Ttmp=findViewById(R.id.textPartida);
            Ttmp.setText(getString(R.string.partida)+ " " + getString(R.string.a) + " " + pungana);
        }

        if (journ) {
            findViewById(R.id.textPartida).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.textPartida).setVisibility(View.GONE);
        }

        // This runs last, so when marind is set it hides views that the branch above may have made
        // visible.
        if (!journ || marind) {
            findViewById(R.id.textViewPartida).setVisibility(View.GONE);
            findViewById(R.id.tablePartida).setVisibility(View.GONE);
        }

    }

}
