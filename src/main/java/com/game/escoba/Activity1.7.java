package com.game.escoba;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener {

    ttirada tirada = new ttirada(0,new tcarta[8], false);

    int nj; // La y del array
    tcarta[] jugcar; // En el array las cartas se almacenan desde el 0

    int neo; // La y del array
    int[] ordesc; // En el array las escobas se almacenan desde el 0

    int nej; // La y del array
    int[] jugesc; // En el array las escobas se almacenan desde el 0

    int ncartas;
    int ncmes;
    int nco;
    int ncj;

    tcarta[] cartasm;
    tcarta [] cartaso;
    tcarta[] cartasj;
    public class tcarta {
        int valor, palo;

        public tcarta(int valor, int palo) {
            this.valor = valor;
            this.palo = palo;
        }

        // Relación  0 bastos 1 oros 2 copas 3 espadas
        public String getbitmapname() {
            String palostr;
            int valor2;
            if (palo == 1)
                palostr = "oro";
            else if (palo == 2)
                palostr = "cop";
            else if (palo == 3)
                palostr = "esp";
            else
                palostr = "bas";

            valor2 = valor;
            // Values above 7 are shifted by 2 in the bitmap name. For example, palo 1 with valor 9
            // gives "oro11", or "oro11hd" with cartashd.
            if (valor2 > 7)
                valor2 = valor2 + 2;
            if (cartashd) {
                return palostr + Integer.toString(valor2) + "hd";
            }
            else {
                return palostr + Integer.toString(valor2);
            }
        }
    }

    boolean[] select; // Array de booleans selecionadas o no las cartas de la mesa
    boolean[] cestar; // Array con las cartas de la mesa que hay que mirar si están

    boolean[] cestar2; // Array con las cartas de la mesa que estan

    boolean pausado;
    Handler HandlerOrd;

    int animacion;

    int unc,uncmes;
    tcarta[] ucartas;
    tcarta[] ucartasm;
    int no; // La y del array
    tcarta[] ordcar; // En el array las cartas se almacenan desde el 0

    int altoc,anchoc;
    ImageView[] Icartasj;
    ImageView[] Icartaso;
    ImageView[] Icartasm;
    TextView[] Tjug;
    int cpad;

    boolean ordult,uordult;

    int hjug,ojug;

    boolean pausado2,mospun,mospar,marind,demostracion;
    int pfinanimacion;

    boolean oland;

    int npartidas,gnj,gno;

    boolean cartashd;

    boolean pnuevo;

    // Ordenador
    public void ordenador(int tiem) {
        int tiempo;

        // Faster pace for animated, offline play, for example 1000 ms becomes 800.
        if ((animacion==2||(animacion==1&&tirada.caro!=-1))&&!online)
            tiempo=(int) (tiem/1.25);
        else
            tiempo=tiem;

        // While pausado is set, JugClick ignores the player, and the delayed Runnable only acts if
        // pausado is still true when it runs.
        pausado = true;
        selactjug(ojug, hjug);
        pensar(cartaso, nco);
        if (tirada.caro == -1) {
            tirada.caro = nocoger(cartaso, nco);
            Icartaso[tirada.caro].setImageBitmap(numeros(cartaso[tirada.caro]));
            Tjug[ojug].bringToFront();
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.LayoutP);
            layout.requestLayout();
            layout.invalidate();
            HandlerOrd.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pausado) {
                        almacenaulto();
                        psonido(R.raw.echar);
                        cartasm[ncmes] = cartaso[tirada.caro];
                        ncmes++;
                        for (int j = tirada.caro; j < nco - 1; j++)
                            cartaso[j] = cartaso[j + 1];
                        nco--;
                        fin(tirada.caro, false ,nco);
                    }
                }
            }, tiempo);
        } else {
            int sum, i, i2;
            boolean bool;
            if (!scopa)
                sum = cartaso[tirada.caro].valor;
            else
                sum = 0;
            // All 8 slots of tirada.carm are read, so every slot must hold a card, and unused
            // slots need valor 0 for the check to pass.
            for (i = 0; i < 8; i++)
                sum = sum + tirada.carm[i].valor;
            // Escoba needs the table cards plus the played card to total 15; scopa needs the table
            // cards alone to equal the played card. A mismatch only shows a toast and the move
            // still goes ahead.
            if (((sum != 15) && (!scopa)) || ((sum != cartaso[tirada.caro].valor) && (scopa))) {
                showToast("Error de pensamiento, suma= " + Integer.toString(sum));
                }
            Icartaso[tirada.caro].setImageBitmap(numeros(cartaso[tirada.caro]));
            setBackgroundColor(Icartaso[tirada.caro],Color.BLUE);
            for (i = 0; i < ncmes; i++) {
                bool=true;
                for (i2 = 0; i2 < 8; i2++) {
                    if((cartasm[i].valor == tirada.carm[i2].valor) && (cartasm[i].palo == tirada.carm[i2].palo)&&bool) {
                        setBackgroundColor(Icartasm[i],Color.BLUE);
                        bool=false;
                    }
                }
            }

            Tjug[ojug].bringToFront();
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.LayoutP);
            layout.requestLayout();
            layout.invalidate();
            HandlerOrd.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pausado) {
                        almacenaulto();
                        int j,i,i2,jm;
                        boolean bool;
                        boolean esteoro = cartaso[tirada.caro].valor == 7 && cartaso[tirada.caro].palo == 1;
                        setBackgroundEmpty(Icartaso[tirada.caro]);
                        ordult=true;
                        // Keeps the position in ordcar of the first card of this capture, which is
                        // recorded as the escoba marker.
                        jm=no;
                        for (i=0;i<ncmes;i++) {
                            bool=true;
                            for (i2=0;i2<8;i2++)
                                if((bool)&&(cartasm[i].valor==tirada.carm[i2].valor)&&(cartasm[i].palo==tirada.carm[i2].palo)) {
                                    if (cartasm[i].valor == 7 && cartasm[i].palo == 1)
                                        esteoro = true;
                                    ordcar[no] = cartasm[i];
                                    no++;
                                    for (j = i; j < ncmes - 1; j++)
                                        cartasm[j] = cartasm[j + 1];
                                    ncmes--;
                                    // Removing card i shifts the next card into slot i, so the
                                    // same index is checked again.
                                    i--;
                                    bool=false;
                            }

                        }
                        ordcar[no] = cartaso[tirada.caro];
                        no++;
                        // An emptied table counts as an escoba. In scopa it does not count once
                        // both piles hold all 40 cards, which happens on the capture that takes
                        // the last cards.
                        if((ncmes==0)&&((!scopa)||(nj+no<40))) {
                            ordesc[neo] = jm;
                            neo++;
                            psonido(R.raw.escoba);
                        }
                        else if(esteoro)
                            psonido(R.raw.sietev);
                        else
                            psonido(R.raw.baza);

                        for (j = tirada.caro; j < nco - 1; j++)
                            cartaso[j] = cartaso[j + 1];
                        nco--;
                        fin(tirada.caro, false,nco);
                    }
                }
            }, tiempo);
        }
    }

    /**
     * Consumes the first unmarked table card of value i.
     */
    public boolean estar(int i) {
        for (int i2 = 0; i2 < ncmes; i2++) {
            if ((cartasm[i2].valor == i) && (cestar[i2])) {
                cestar[i2] = false;
                return true;
            }
        }
        return false;
    }

    public boolean estar2(int i) {
        if ((cestar2[i])) {
            cestar2[i] = false;
            return true;
        }
        return false;
    }

    public void todas() {
        for (int i2 = 0; i2 < ncmes; i2++) {
            cestar[i2] = true;
        }
    }

    public void todas2() {
        for (int i2 = 0; i2 < ncmes; i2++) {
            cestar2[i2] = true;
        }
    }

    /**
     * Returns false as soon as some group of table cards reaches the target, meaning card nc could
     * capture and may not be dropped. For example, playing a 5 in escoba gives target 10, and a
     * table holding 3 and 7 makes it false.
     */
    public boolean poder(int nc) {
        int num = 1, pal = 10, num2, num3, num4, num5, num6, num7, num8, sum;
        boolean sol = true;
        for (int i = 0; i < ncmes; i++) {
            if (cartasm[i].valor > num) {
                num = cartasm[i].valor;
            }
            if (cartasm[i].valor < pal) {
                pal = cartasm[i].valor;
            }
        }
        todas();
        if (scopa)
            sum = cartasj[nc].valor;
        else
            sum = 15 - cartasj[nc].valor;
        // Values run from the lowest to the highest table value and never decrease, so each
        // multiset of up to 8 cards is tried once. With an empty table pal starts at 10 and num at
        // 1, the loop never runs and the method returns true.
        for (; pal <= num; pal++) {
            if ((pal == sum) && (estar(pal))) {
                sol = false;
            }
            for (num2 = pal; num2 <= num; num2++) {
                if (((pal + num2) == sum) && (estar(pal)) && (estar(num2))) {
                    sol = false;
                }
                for (num3 = num2; num3 <= num; num3++) {
                    if (((pal + num2 + num3) == sum) && (estar(pal)) && (estar(num2)) && (estar(num3))) {
                        sol = false;
                    }
                    for (num4 = num3; num4 <= num; num4++) {
                        if (((pal + num2 + num3 + num4) == sum) && (estar(pal)) && (estar(num2)) && (estar(num3)) && (estar(num4))) {
                            sol = false;
                        }
                        for (num5 = num4; num5 <= num; num5++) {
                            if (((pal + num2 + num3 + num4 + num5) == sum) && (estar(pal)) && (estar(num2)) && (estar(num3)) && (estar(num4)) && (estar(num5))) {
                            sol = false;
                            }
                            for (num6 = num5; num6 <= num; num6++) {
                                if (((pal + num2 + num3 + num4 + num5 + num6) == sum) && (estar(pal)) && (estar(num2)) && (estar(num3)) && (estar(num4)) && (estar(num5)) && (estar(num6))) {
                                    sol = false;
                                }
                                for (num7 = num6; num7 <= num; num7++) {
                                    if (((pal + num2 + num3 + num4 + num5 + num6 + num7) == sum) && (estar(pal)) && (estar(num2)) && (estar(num3)) && (estar(num4)) && (estar(num5)) && (estar(num6)) && (estar(num7))) {
                                        sol = false;
                                    }

                                    for (num8 = num7; num8 <= num; num8++) {
                                        // estar() marks each table card it matches as used, so a
                                        // combination that repeats a value, such as 5+5, only
                                        // counts when two separate 5s lie on the table; todas()
                                        // clears the marks after every innermost try.
                                        if (((pal + num2 + num3 + num4 + num5 + num6 + num7 + num8) == sum) && (estar(pal)) && (estar(num2)) && (estar(num3)) && (estar(num4)) && (estar(num5)) && (estar(num6)) && (estar(num7)) && (estar(num8))) {
                                            sol = false;
                                        }
                                        todas();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return sol;
    }

    /**
     * Copies values into the existing ucartas and ucartasm objects, so both arrays must already
     * hold cards up to ncj and ncmes. uordult=false marks the player as the one who made the
     * stored move.
     */
    public void almacenajug() {
        int i;
        unc = ncj;
        uordult=false;
        for (i = 0; i < ncj; i++) {
            ucartas[i].valor = cartasj[i].valor;
            ucartas[i].palo = cartasj[i].palo;
        }
        uncmes = ncmes;
        for (i = 0; i < ncmes; i++) {
            ucartasm[i].valor = cartasm[i].valor;
            ucartasm[i].palo = cartasm[i].palo;
        }
    }

    public boolean ocultavult() {
        Depuracion2("Mll_oc:"+ pausado2+" "+pfinanimacion+" "+unc+" "+ncmes+" "+no+" "+nj);
        // Only acts while pausado2 is set and no animation is running. It drops the pending
        // delayed actions and redraws the final state at once; true tells the caller the click was
        // used for this.
        if(pausado2) {
                if (pfinanimacion==0) {
                HandlerOrd.removeCallbacksAndMessages(null);
                pausado2=false;
                    dcarmes(cartasm, ncmes, select);
                if (unc == 0) {
                    if (ncmes != 0) {
                       dcarord(cartaso, nco);
                        dcarjug(cartasj, ncj);
                    } else {
                        if (uordult) {
                            gno=0;
                            dmono(no);
                            gno=no;
                        }
                        else {
                            gnj=0;
                            dmonj(nj);
                            gnj=nj;
                        }
                    }
                } else {
                    if (uordult) {
                        int i2;
                        // Hands hold at most three cards, so only those slots need their highlight
                        // cleared.
                        for (i2 = 0; i2 < 3; i2++ )
                            setBackgroundEmpty(Icartaso[i2]);
                        dcarord(cartaso, nco);
                        dmono(no);
                    }
                    else {
                        int i2;
                        for (i2 = 0; i2 < 3; i2++ )
                            setBackgroundEmpty(Icartasj[i2]);
                        dcarjug(cartasj, ncj);
                        dmonj(nj);
                    }
                }
                    // All 40 cards are out and both hands are empty, so the hand is over.
                    if(ncj==0&&nco==0&&ncartas==40)
                        cargadialogs();
            }
            return true;
        }
        else
            return false;

    }

    /**
     * The parameter neo hides the field neo inside this method. It returns true if either the
     * score table or the match table was visible and was handled.
     */
    private boolean pulsap(boolean neo) {
        boolean pulsado = false;
        if( (ncartas<40||ncj!=0||nco!=0)||neo) {
            if ((!oland || marind)) {
                if (findViewById(R.id.tableMarc).getVisibility() == View.VISIBLE) {
                    puntos(mospun, false);
                    dncartas();
                    pulsado = true;
                }
                if (findViewById(R.id.tablePartida).getVisibility() == View.VISIBLE) {
                    partida(mospar);
                    pulsado = true;
                }
            }
        }
        return pulsado;
    }
    // Función Click de cartas humano
    public boolean JugClick(int ca) {
        int sum, i;
        if(pnuevo)
            return false;
        // A click that only finishes a pending display does not also play a card.
        if(ocultavult())
            return true;
        pulsap(false);
        if ((!pausado) && (pfinanimacion == 0)) {
            if(ca>=ncj||Icartasj[ca].getVisibility()==View.GONE)
                new err().execute(cplayer,"22", ca+" "+ncj+" "+demostracion+" "+Icartasj[ca].getVisibility()+" "+ncartas+" "+npartidas);
            if(Icartasj[ca].getVisibility()==View.GONE)
                return false;
            int i2 = 0;
            boolean bool, solucion = false, siete;
            if (tirada.caro != -1&&!online) {
                setBackgroundEmpty(Icartasj[tirada.caro]);
                tirada.caro = -1;
            }
            bool = false;
            if (!scopa)
                sum = cartasj[ca].valor;
            else
                sum = 0;
            siete = false;
            if ((cartasj[ca].valor == 7) && (cartasj[ca].palo == 1)) {
                siete = true;
            }
            for (i = 0; i < ncmes; i++) {
                if (select[i]) {
                    sum = sum + cartasm[i].valor;
                    i2++;
                    if ((cartasm[i].valor == 7) && (cartasm[i].palo == 1))
                        siete = true;
                    bool = true;
                }
                // solucion records that a single table card equals the played card. In scopa,
                // taking several cards while such a card exists is rejected below; for example,
                // playing a 6 onto 2, 4 and 6 with 2+4 selected.
                if (cartasm[i].valor == cartasj[ca].valor)
                    solucion = true;
            }
            if (scopa) {
                if ((sum != cartasj[ca].valor) && (bool)) {
                    psonido(R.raw.error);
                    showToast(getString(R.string.nosuman));
                    return false;
                }
            } else if ((sum != 15) && (bool)) {
                psonido(R.raw.error);
                showToast(getString(R.string.noquince));
                return false;
            }
            // With nothing selected this condition always holds, since a single card is never 15
            // and the scopa sum is 0. The card may only be dropped when poder finds no capture.
            if (((sum != 15) && (!bool) && (!scopa)) ||
                    ((sum != cartasj[ca].valor) && (!bool) && (scopa))) {
                if (!poder(ca)) {
                    psonido(R.raw.error);
                    showToast(getString(R.string.puedescoger));
                    return false;
                } else {
                    almacenajug();
                    ncmes++;
                    cartasm[ncmes - 1] = cartasj[ca];
                    select[ncmes - 1] = false;
                }
            }
            if (((sum == cartasj[ca].valor) && (scopa) && (i2 > 1)) &&
                    (solucion)) {
                psonido(R.raw.error);
                showToast(getString(R.string.mismovalor));
                return false;
            } else {
                // && binds tighter than ||, so each sum test pairs with its own game mode.
                if ((sum == 15) && (!scopa) ||
                        (sum == cartasj[ca].valor) && (scopa))
                    ordult = false;
                if (bool) {
                    almacenajug();
                }
                ncj--;
                // nj only advances on a capture, so a dropped card left at jugcar[nj] is
                // overwritten by the next capture.
                jugcar[nj] = cartasj[ca];
                if(bool)
                nj++;
                for (i = ca; i < ncj; i++) {
                    cartasj[i] = cartasj[i + 1];
                }
                if (bool) {
                    i = 0;
                    // i is not advanced after a removal, because the shift moves the next card and
                    // its select flag into slot i.
                    while (i < ncmes) {
                        if (select[i]) {
                            ncmes--;
                            jugcar[nj] = cartasm[i];
                            nj++;
                            for (i2 = i; i2 < ncmes; i2++) {
                                cartasm[i2] = cartasm[i2 + 1];
                                select[i2] = select[i2 + 1];
                            }
                        } else
                            i++;
                    }
                }
                else {
                    if (!online)
                        psonido(R.raw.echar);
                }
                // The <= also clears the slot left behind by the last shift, so select needs room
                // for at least ncmes+1 entries.
                for (i = 0; i <= ncmes; i++) {
                    select[i] = false;
                }
                // The player's escoba marker is nj after the captured cards have been added.
                if ((ncmes == 0) && ((!scopa) || (nj + no < 40))) {
                    jugesc[nej] = nj;
                    nej++;
                    if (isSignedIn()) {
                        if (online)
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_hacer_escoba_contra_jugador_online));
                        else
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate(getString(R.string.achievement_hacer_escoba_contra_cpu));
                    }
                    if (!online)
                        psonido(R.raw.escoba);
                } else  if(bool&&!online){
                    if(siete)
                        psonido(R.raw.sietev);
                    else
                        psonido(R.raw.baza);
                }
            }
            finjug(ca,false,ncj);
            return true;
        }

        return false;
    }

    public void finjug(int car, boolean verant,int ncj) {
        double escala;
        int xini,yini1,yini2;
        TranslateAnimation[] mover;
        // Animates when animacion is 2, or when it is 1 and the move was a capture, meaning the
        // table did not grow by exactly one card.
        if((animacion==2||(animacion==1&&ncmes!=uncmes+1))&&!online) {
            if(verant) {
                pfinanimacion=12;
            }else {
                pausado = true;
                pfinanimacion=2;
            }
            // Table slots, including the played card as the last one, plus the remaining hand
            // cards. For example, a table of 3 reduced to 1 with 2 cards left in hand gives
            // max(1,4)+2 = 6.
            mover = new TranslateAnimation[Math.max(ncmes, uncmes + 1) + ncj];
            double alt,ini,esc,tam;
            if(oland) {
                alt=0;
                ini=1;
                esc=0.25;
                tam=2;
            }
            else {
                tam=0.5;
                alt=0.06;
                ini=0.88;
                esc=0.5;
            }
            // HD cards scale by 5/3.5, so 0.5 becomes about 0.71.
            if(cartashd)
                escala=tam*5/3.5;
            else
                escala=tam;
            // Centres the hand as it was before the play (ncj+1 cards), then steps to slot car.
            xini=((int)((Width()-(anchoc+cpad*2)*(ncj+1)-cpad*escala*(ncj))/2))+
                            (int)(anchoc+cpad*(2+escala))*car;
            yini1=(int)((Height()-getStatusBarHeight())*(ini*2.0/3.0+alt)+(
                    (Height()-getStatusBarHeight())/3.0*ini-
                    (altoc+cpad*2))*esc);
            yini2=(int)((Height()-getStatusBarHeight())/3.0+
                            ((Height()-getStatusBarHeight())/3.0-
                            (altoc+cpad*2))/2);
            // The table grew by one, so the card was dropped.
            if(ncmes == uncmes + 1)
                finjugA(mover,escala,xini,yini2,yini1);
            else
                finjugB(mover, escala, xini, yini2, yini1);
            finjug5(mover,car,escala,ncj,verant);
            finjug4(car,verant,mover,ncj);
            finjug3(car,mover);
            finjug2(car,mover,ncj);
        }
        else {
            finanimacionjug(verant);
        }
    }

    public void finjug2(int car, TranslateAnimation[] mover,int ncj) {
        int j2=0;
        // Runs over the hand as it was before the play and skips the played card; these animations
        // follow the table block in mover.
        for (int j = 0; j <= ncj; j++) {
            if (j!=car) {
                Icartasj[j].startAnimation(mover[Math.max(ncmes, uncmes + 1) + j2]);
                j2++;
            }
        }
    }

    public void finjug3(int car, TranslateAnimation[] mover) {
        int i;
        for (i = 0; i < Math.max(ncmes, uncmes + 1); i++) {
            // The last table slot takes the played card flying from the hand.
            if (i==Math.max(ncmes, uncmes + 1)-1) {
                setBackgroundEmpty(Icartasj[car]);
                Icartasj[car].startAnimation(mover[i]);
            }
            else {
                setBackgroundEmpty(Icartasm[i] );
                Icartasm[i].startAnimation(mover[i]);
            }
        }
    }

}
