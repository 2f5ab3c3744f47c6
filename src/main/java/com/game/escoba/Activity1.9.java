package com.game.escoba;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Activity1 extends recordutils implements
        MediaPlayer.OnPreparedListener {

    boolean nofiligrana;

    int IntTcarta;

    double TEsc;
    int TSize;
    int TSize3;

    int color;

    Bitmap rback;
    Bitmap rmback;

    ImageView marordIv;
    ImageView marjugIv;
    Canvas marordCan;
    Canvas marjugCan;

    Bitmap marordBmp;
    Bitmap marjugBmp;

    ImageView tmpIv;
    Bitmap tmpBmp;
    Canvas tmpCan;
    TextView[] Tjug;
    boolean[] gtjug;

    ImageView[] Icartasm;
    ImageView[] Icartaso;
    ImageView[] Icartasj;
	Bitmap[][] bcarta;

	tcarta[] cartaso;

    tcarta[] cartasj;

	int cpad;

	boolean mospun;

	boolean marind;
	boolean cartashd;

    int ctapete, cdorso, cmarcador;

    int sepm;

    boolean oland;

    double oancho,oalto;

    int altoc,anchoc;

	/**
	 * Works out card, text and marker sizes from the screen size and saved preferences. It then
	 * rebuilds the card back bitmaps and reapplies sizes, margins and colours to every view.
	 */
	protected void calcalto() {
		SharedPreferences preferences = getSharedPreferences("Escoba", 0);


		String TCarta = preferences.getString("TCarta", "Auto");

        // HD cards when asked for, or in "Auto" mode on screens taller than 480 px
        if (preferences.getString("CartasHD","Auto").equals("HD") || (preferences.getString("CartasHD","Auto").equals("Auto") && Height()>480)) {
			cartashd = true;
			oalto = 351;
			oancho = 229;
			sepm = 6;
		} else {
			oalto = 110;
			oancho = 80;
			sepm = 2;
		}



		double heck= 1;

		// Portrait layouts budget only 88% of the usable height for card rows.
		if (Width() < Height()) {
			oland = false;
			heck= 0.88;
		} else {
			oland = true;
		}

		if (TCarta.equals("Auto") || TCarta.equals("Original")) {
            IntTcarta = 0;
            // Auto mode takes the smaller of two limits. One is the height that a card 1/3.6 of
            // the width wide would have. The other is 1/3.6 of the usable height times heck.
            // Example: HD art in portrait, 1080 wide, 2100 usable height. The width limit is
            // 300*351/229 = 459 and the height limit is 2100*0.88/3.6 = 513, so altoc becomes 459.
            if (Width()/3.6 / oancho * oalto < (Height()-getStatusBarHeight())*heck/3.6) {
                altoc = (int) (Width()/3.6 / oancho * oalto);
            } else {
                altoc = (int) ((Height()-getStatusBarHeight())*heck / 3.6);
            }
            // LD cards whose computed height falls within 107..120 are snapped to the art's native
            // 110 px, except in Original mode.
            if (altoc>=107 && altoc<=120 && !cartashd && !TCarta.equals("Original"))altoc=(int)oalto;
            else if (altoc>250 && !oland && !TCarta.equals("Original")){
                altoc = (int)(altoc*0.95);
                // In portrait, LD cards are capped at 250 whatever the 0.95 shrink gave. HD cards
                // keep the shrink, so 459 becomes 436.
                if (!cartashd)altoc = 250;
            }
        } else {
            // Any value other than "Auto" or "Original" is read as a percentage. A stored
            // non-numeric string throws NumberFormatException here.
            IntTcarta = Integer.parseInt(TCarta);
            if (Width()/3.48125 *IntTcarta/100.0 / oancho * oalto < (Height()-getStatusBarHeight())*heck/3.3 *IntTcarta/100.0) {
                altoc = (int) (Width()/3.48125 *IntTcarta/100.0 / oancho * oalto);
            } else {
                altoc = (int) ((Height()-getStatusBarHeight())*heck / 3.3*IntTcarta/100.0);
            }
            // In landscape with a custom size, HD cards shrink 6% only when the aspect ratio is
            // below 1.42. LD cards always shrink 10%.
            if (oland && (1.0*Width()/Height()<1.42 || !cartashd)){
                if (cartashd)altoc = (int)(altoc * 0.94);
                    else altoc = (int)(altoc*0.9);
            }
		}
		Depuracion2("rat:"+1.0*Width()/Height());

		// TSize3 follows the larger of 90% of the width and the usable height, so it stays similar
		// across rotations.
		TSize3 = (int) (Math.max(Width()*0.9, Height()-getStatusBarHeight()) / 36.0);
        TSize = (Height()-getStatusBarHeight()) / 36;

        // TEsc scales fixed margins with screen height. Example: 2100 usable px gives 4.41.
        TEsc = (Height()-getStatusBarHeight())*0.0021;
        cargaconf();

        double marxEsc = 15.0;
        if (oland) {
            // Landscape screens at 1.85:1 or wider push the card counter further from the right
            // edge.
            if (1.0*Width()/Height()>=1.85)marxEsc = 232;else marxEsc = 195;
        }
        else if (!mospun) {
            marxEsc = 15.0;
        } else {
            marxEsc = 87.0;
        }

		///////////////////////////////////////


        if (oland && 1.0*Width()/Height()<1.45){
            // On near-square landscape screens, Auto cards shrink 7.5% below a 1.42 ratio, and
            // text shrinks 12% below 1.45.
            if (1.0*Width()/Height()<1.42 && TCarta.equals("Auto")) altoc = (int) (altoc * 0.925);
            TSize = (int) (TSize * 0.88);

        }

        // Original mode never draws cards taller than the art's native height.
        if (TCarta.equals("Original") && altoc>oalto) {
            altoc = (int) oalto;
        }

        anchoc = (int) ((altoc) / oalto * oancho);


        if (cartashd) {
            cpad = (int) (altoc * 0.035);
        } else {
            cpad = (int) (altoc * 0.05);
        }

        // altoc is recomputed from the truncated anchoc so that both sides keep the art's aspect
        // ratio. cpad was already taken from the earlier altoc. Example for HD: altoc 436 gives
        // anchoc 436/351*229 = 284.45, so 284, then cpad 15, then altoc 284/229*351 = 435.3, so
        // 435.
        altoc = (int) ((anchoc) / oancho * oalto);


        // Card back drawable
        int tCarta = -1;

        // Only an explicit "LD" setting uses the f* backs. "Auto" and "HD" both use the *esp
        // backs. cdorso values outside 1..6 fall back to the original back.
        if (preferences.getString("CartasHD","Auto").equals("LD") ) {
            if (cdorso == 1) {
                tCarta = R.drawable.frojo;
            } else if (cdorso == 2) {
                tCarta = R.drawable.fazul;
            } else if (cdorso == 3) {
                tCarta = R.drawable.fverde;
            } else if (cdorso == 4) {
                tCarta = R.drawable.fverde2;
            } else if (cdorso == 5) {
                tCarta = R.drawable.fvioleta;
            } else  if (cdorso == 6) {
                tCarta = R.drawable.fpistacho;
            } else {
                tCarta = R.drawable.forig;
            }
        } else {
            if (cdorso == 1) {
                tCarta = R.drawable.brojoesp;
            } else if (cdorso == 2) {
                tCarta = R.drawable.bazulesp;
            } else if (cdorso == 3) {
                tCarta = R.drawable.bverdeesp;
            } else if (cdorso == 4) {
                tCarta = R.drawable.bverde2esp;
            } else if (cdorso == 5) {
                tCarta = R.drawable.bvioletaesp;
            } else if (cdorso == 6) {
                tCarta = R.drawable.bpistachoesp;
            } else {
                tCarta = R.drawable.borigesp;
            }

        }

        // With the watermark on, the back is composed through overlay. Otherwise the plain back is
        // scaled to anchoc x altoc with bitmap filtering.
        if (!nofiligrana) {

            // Filigrana
            if (preferences.getString("CartasHD","Auto").equals("LD") ) {
                rback = overlay(anchoc,altoc, BitmapFactory.decodeResource(getResources(), tCarta),
                        BitmapFactory.decodeResource(getResources(), R.drawable.fdib));
            } else if (!cartashd) {
                rback = overlay(anchoc,altoc, BitmapFactory.decodeResource(getResources(), tCarta),
                        BitmapFactory.decodeResource(getResources(), R.drawable.fdibauto));
            } else {

                // The HD watermark variant is picked by card height: up to 100, under 150, or
                // larger.
                if (altoc<=100) {
                    rback = overlay(anchoc,altoc, BitmapFactory.decodeResource(getResources(), tCarta),
                            BitmapFactory.decodeResource(getResources(), R.drawable.bdib100esp));
                } else if (altoc<150) {
                    rback = overlay(anchoc,altoc, BitmapFactory.decodeResource(getResources(), tCarta),
                            BitmapFactory.decodeResource(getResources(), R.drawable.bdib150esp));

                } else {
                    rback = overlay(anchoc,altoc, BitmapFactory.decodeResource(getResources(), tCarta),
                            BitmapFactory.decodeResource(getResources(), R.drawable.bdibesp));
                }
            }
        } else {
            Bitmap background = BitmapFactory.decodeResource(getResources(), tCarta);

            Matrix matrix = new android.graphics.Matrix();
            matrix.postScale((float)(anchoc*1.0 / background.getWidth()), (float)(altoc*1.0 / background.getHeight()));

            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);

            rback = Bitmap.createBitmap(anchoc, altoc, background.getConfig());
            Canvas canvas = new Canvas(rback);
            canvas.drawBitmap(background, matrix, paint);
        }


        ///////////////

        for (int i = 0; i < 10; i++) {
            // All 40 cached card bitmaps are dropped. They were sized for the previous card
            // dimensions.
            for (int j = 0; j < 4; j++) {
                bcarta[i][j] = null;
            }
        }
///////////////////////////////////////////

/// Colores

       RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.LayoutP);
        // Felt colour comes from ctapete 1..5. Any other value gives teal.
        if (ctapete == 1) {
            color = Color.rgb(190, 190, 190);
        } else if (ctapete == 2) {
            color = Color.rgb(35, 67, 118);
        } else if (ctapete == 3) {
            color = Color.rgb(55, 100, 67);
        } else if (ctapete == 4) {
            color = Color.rgb(90, 28, 49);;
        } else if (ctapete == 5){
            color = Color.rgb(92, 34, 33);
        } else {
            color = Color.rgb(0, 128, 128);
        }
        relativeLayout.setBackgroundColor(color);

///////////////

        int ccartas;
    // Scoreboard text color

        if (cmarcador == 1) {
            ccartas = Color.rgb(0,0,0);
        } else ccartas = Color.rgb(255,255,255);

        for (int i = 0; i < 2; i++) {

            // Text-size unit 0 is TypedValue.COMPLEX_UNIT_PX, so every size set this way is in raw
            // pixels, not sp.
            Tjug[i].setTextSize(0, (int)(TSize3 * 0.60));

            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius((float)(TSize3 / 3.8));

                 Tjug[i].setBackground(shape);

                 Tjug[i].setPadding(TSize3 /7, 0,TSize3 /7, 0);
             gtjug[i] = false;


            Tjug[i].setTextColor(ccartas);
        }

        ((TextView) findViewById(R.id.textViewMarc)).setTextColor(ccartas);
        ((TextView) findViewById(R.id.textViewPartida)).setTextColor(ccartas);


        ((TextView) findViewById(R.id.textPartida)).setTextColor(ccartas);
        ((TextView) findViewById(R.id.textMano)).setTextColor(ccartas);

        if (setenta) {
            ((TextView) findViewById(R.id.TV_Sietes)).setText(getString(R.string.setenta));
        }


        ((TextView) findViewById(R.id.TV_OrdJug)).setTextSize(0, TSize);

        ((TextView) findViewById(R.id.TV_Ord)).setTextSize(0, TSize);
        ((TextView) findViewById(R.id.TV_Jug)).setTextSize(0, TSize);

        ((TextView) findViewById(R.id.TV_Cartas)).setTextSize(0, TSize);
        ((TextView) findViewById(R.id.TV_CartasO)).setTextSize(0, TSize);
        ((TextView) findViewById(R.id.TV_CartasJ)).setTextSize(0, TSize);

        ((TextView) findViewById(R.id.TV_Oros)).setTextSize(0, TSize);
        ((TextView) findViewById(R.id.TV_OrosO)).setTextSize(0, TSize);
        ((TextView) findViewById(R.id.TV_OrosJ)).setTextSize(0, TSize);

        ((TextView) findViewById(R.id.TV_Sietes)).setTextSize(0, TSize);
        ((TextView) findViewById(R.id.TV_SietesO)).setTextSize(0, TSize);
        ((TextView) findViewById(R.id.TV_SietesJ)).setTextSize(0, TSize);

        ((TextView) findViewById(R.id.TV_SVelo)).setTextSize(0, TSize);
        ((TextView) findViewById(R.id.TV_SVeloO)).setTextSize(0, TSize);
        ((TextView) findViewById(R.id.TV_SVeloJ)).setTextSize(0, TSize);

        ((TextView) findViewById(R.id.TV_Escobas)).setTextSize(0, TSize);
        ((TextView) findViewById(R.id.TV_EscobasO)).setTextSize(0, TSize);
        ((TextView) findViewById(R.id.TV_EscobasJ)).setTextSize(0, TSize);

        ((TextView) findViewById(R.id.TV_Total)).setTextSize(0, TSize);
        ((TextView) findViewById(R.id.TV_TotalO)).setTextSize(0, TSize);
        ((TextView) findViewById(R.id.TV_TotalJ)).setTextSize(0, TSize);


        ((TextView) findViewById(R.id.TV_Ord)).getLayoutParams().width = (int) (TSize * 3.6);
        ((TextView) findViewById(R.id.TV_Jug)).getLayoutParams().width = (int) (TSize * 3.6);


        findViewById(R.id.tableMarc).setPadding(TSize / 8, TSize / 8, TSize / 8, 0 + TSize / 8);

        for (int i=1;i<=6;i++) {
             // Rows are looked up by name, tableRow1..tableRow6. If a row is renamed,
             // getIdentifier returns 0 and findViewById gives null, so setPadding throws.
             findViewById(getResources().getIdentifier("tableRow" + i, "id",
                    getPackageName())).setPadding(TSize / 8, TSize / 8, TSize / 8, 0+TSize/8);
        }

        findViewById(R.id.TV_Ord).setPadding((int) ((TSize / 1.5)), 0, (int) ((TSize / 1.5)), 0);
        findViewById(R.id.TV_Jug).setPadding((int) ((TSize / 1.5)), 0, (int) ((TSize / 1.5)), 0);


        // Free horizontal space on each side of the three centre card slots
        int pCartas = (int) ((Width() - ((anchoc+cpad*2) * 3 + (cpad * 4))) / 2);
        int mPartida = TSize * 2;
        int pNCartas = (int) (TSize * 4.4);
        int pMPartida = (int) (TSize * 3.6);
        if (oland) {
            // In landscape the scoreboard margin spreads the space left beside the cards. Example:
            // pCartas 765, TSize 30 gives (765 - 132 - 216)/4 = 104. A narrow screen can make this
            // negative.
            mPartida = (int) ((pCartas - pNCartas - pMPartida * 2) / 4);
        }

        RelativeLayout.LayoutParams layoutParams;



        layoutParams = (RelativeLayout.LayoutParams)
                findViewById(R.id.tableMarc).getLayoutParams();
        layoutParams.setMargins(0, (int) (TSize / 1.5), mPartida, 0);
        findViewById(R.id.tableMarc).setLayoutParams(layoutParams);


        for (int i=1;i<=7;i++) {
            // The same lookup by name applies to tableRowP1..7 and to TV_POrd1..12 / TV_PJug1..12
            // below.
            findViewById(getResources().getIdentifier("tableRowP" + i, "id",
                    getPackageName())).setPadding(TSize / 8, TSize / 8, TSize / 8, 0+TSize/8);
        }

        for (int i=1;i<=12;i++) {
            ((TextView) findViewById(getResources().getIdentifier("TV_POrd"+i, "id", getPackageName()))).setTextSize(0, TSize);
            ((TextView) findViewById(getResources().getIdentifier("TV_PJug"+i, "id", getPackageName()))).setTextSize(0, TSize);
        }

            findViewById(R.id.TV_Ord_P1).setPadding((int) ((TSize / 1.5)), 0, (int) ((TSize / 1.5)), 0);
            findViewById(R.id.TV_Jug_P1).setPadding((int) ((TSize / 1.5)), 0, (int) ((TSize / 1.5)), 0);

            findViewById(R.id.TV_Ord_P2).setPadding((int) ((TSize / 1.5)), 0, (int) ((TSize / 1.5)), 0);
            findViewById(R.id.TV_Jug_P2).setPadding((int) ((TSize / 1.5)), 0, (int) ((TSize / 1.5)), 0);

        ((TextView) findViewById(R.id.TV_Ord_P1)).setTextSize(0, TSize);
        ((TextView) findViewById(R.id.TV_Jug_P1)).setTextSize(0, TSize);

        ((TextView) findViewById(R.id.TV_Ord_P2)).setTextSize(0, TSize);
        ((TextView) findViewById(R.id.TV_Jug_P2)).setTextSize(0, TSize);

        mPartida = (int) (TSize * 2);
        if (oland) {
            // The match table gets its own landscape margin, assuming it is about 12*TSize wide.
            // Example: (765 - 360)/4 = 101.
            mPartida = (int) ((pCartas - (int) (TSize) * 12) / 4);
        }

        layoutParams = (RelativeLayout.LayoutParams)
                findViewById(R.id.tablePartida).getLayoutParams();
        layoutParams.setMargins(mPartida, 0, 0, (int) (TSize / 1.5));
        findViewById(R.id.tablePartida).setLayoutParams(layoutParams);


///// Texto marcador y fuentes partidas


        if (Width() < Height()) {
            layoutParams = (RelativeLayout.LayoutParams)
                    findViewById(R.id.textViewMarc).getLayoutParams();
            layoutParams.setMargins(0, (int) (8 * TEsc), (int) ((15)*TEsc), 0);

            layoutParams = (RelativeLayout.LayoutParams)
                    findViewById(R.id.textPartida).getLayoutParams();

            if (!marind) {
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.textViewPartida);
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.textViewPartida);
                layoutParams = (RelativeLayout.LayoutParams)
                        findViewById(R.id.textViewPartida).getLayoutParams();
                layoutParams.setMargins((int) ((15) * TEsc), 0, 0, (int) (4 * TEsc));
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.setMargins((int) ((15) * TEsc), 0, 0, (int) (8 * TEsc));
            }

            ((TextView) findViewById(R.id.textViewMarc)).setTextSize(0, (int) (TSize * 0.8));
            ((TextView) findViewById(R.id.textViewPartida)).setTextSize(0, (int) (TSize * 0.8));

            ((TextView) findViewById(R.id.textMano)).setTextSize(0, (int) (TSize * 0.55));
            ((TextView) findViewById(R.id.textPartida)).setTextSize(0, (int) (TSize * 0.55));


        } else {
            ((TextView) findViewById(R.id.textPartida)).setTextSize(0, (int) (TSize * 0.85));

            layoutParams = (RelativeLayout.LayoutParams)
                    findViewById(R.id.textPartida).getLayoutParams();

            if (!marind) {
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.tablePartida);
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.tablePartida);
            } else {  layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.setMargins((int) ((15) * TEsc), 0, 0, (int) (8 * TEsc));
            }

        }

        // Marker areas of both players
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        layoutParams = (RelativeLayout.LayoutParams)
                marordIv.getLayoutParams();

        double escMax = Math.max((Height()-getStatusBarHeight()) * 0.0021, (Width()-getStatusBarHeight()) * 0.0021);

        int mbord;
        int xmar = 0;

        if (oland) {
            mbord = altoc;

            int mbord2 = (int) (Width() * 0.2 - mbord);
            // The landscape marker's left margin is never less than 23*escMax.
            if (mbord2<(escMax*23)) {
                xmar = (int)(escMax*23);
            } else {
                xmar = mbord2;
            }

            marordIv.getLayoutParams().width = mbord;
            // In landscape the marker is a vertical strip altoc wide. Its height is a quarter of
            // the usable height plus (oalto-oancho)*5/3 scaled to the card. For HD with altoc 300
            // that extra is 122*5/3*300/351 = 174 px.
            marordIv.getLayoutParams().height = (int) (((Height()-getStatusBarHeight()) * 0.25)
                    + (oalto-oancho)*5.0/3.0 * altoc
                    / oalto);
            marordBmp = createBitmap2(altoc, (int)(((Height()-getStatusBarHeight()) * 0.25)
                    + (oalto-oancho)*5.0/3.0 * altoc
                    / oalto), conf);

            layoutParams.setMargins(xmar, 0, 0, 0);
        } else {
            mbord = altoc;
            // hmar is 80% of the space a third of the screen leaves beside one slot. When it does
            // not exceed altoc, mbord becomes 0.75*altoc if hmar is above that, otherwise hmar. So
            // mbord never exceeds altoc.
            int hmar = (int)( (((Height()-getStatusBarHeight()) / 3.0)
                    - (cpad * 2 + altoc))*0.8);
            if (hmar <= mbord) {
                if (hmar > mbord * 0.75) {
                    mbord = (int) (mbord * 0.75);
                } else {
                    mbord = hmar;
                }
            }
            int ymar = (int)(
                    (((Height()-getStatusBarHeight()) / 3.0)
                            - (altoc + cpad * 2)) * 0.1);
            // Keep the marker clear of the player's cards
            int ycartas = (int) ((Height()-getStatusBarHeight()) * 0.06
                    + ((Height()-getStatusBarHeight()) * (heck / 3.0) - (altoc + cpad * 2)) * 0.5);
            // This keeps mbord + 2*ymar within ycartas + cpad, so the marker ends before the card
            // row begins.
            if (mbord + ymar > ycartas + cpad - ymar) {
                mbord = ycartas + cpad - ymar - ymar;
            }
            marordIv.getLayoutParams().width = (int) (Width() * 0.6);
            marordIv.getLayoutParams().height = mbord;
            marordBmp = createBitmap3((int) (Width() * 0.6), mbord, conf);
            layoutParams.setMargins((int) ((15) * TEsc), ymar, 0, 0);
            xmar = 0;
        }

        // anchoMarc is the width of a back drawn mbord tall at the art's aspect ratio.
        int anchoMarc = (int) (oancho * mbord / oalto);

        marordCan = new Canvas(marordBmp);
        marordIv.setImageBitmap(marordBmp);
        marordIv.setLayoutParams(layoutParams);

        //////////////////////////////


        layoutParams = (RelativeLayout.LayoutParams)
                marjugIv.getLayoutParams();


        if (oland) {
            marjugIv.getLayoutParams().width = mbord;
            marjugIv.getLayoutParams().height = (int) (((Height()-getStatusBarHeight()) * 0.25)
                    + (oalto-oancho)*5.0/3.0 * altoc
                    / oalto);
            marjugBmp = createBitmap4(mbord, (int) (((Height()-getStatusBarHeight()) * 0.25)
                    + (oalto-oancho)*5.0/3.0 * altoc
                    / oalto), conf);

        } else {
            marjugIv.getLayoutParams().width = (int) (Width() * 0.6);
            marjugIv.getLayoutParams().height = mbord;
            marjugBmp = createBitmap5((int) (Width() * 0.6), mbord, conf);
        }

        // In landscape the player's marker sits at the bottom right. It mirrors xmar, because its
        // width mbord equals altoc there.
        if (oland) layoutParams.setMargins(Width() - altoc - xmar, Height()-getStatusBarHeight() - marjugIv.getLayoutParams().height, 0, 0);

        else
            layoutParams.setMargins((int) (Width() - marjugIv.getLayoutParams().width - TEsc * 25.0),
                    (int) (Height()-getStatusBarHeight() - marjugIv.getLayoutParams().height
                    - ((Height()-getStatusBarHeight()) / 3.0 - (altoc + cpad * 2)) * 0.1), 0, 0);

        marjugCan = new Canvas(marjugBmp);
        marjugIv.setImageBitmap(marjugBmp);
        marjugIv.setLayoutParams(layoutParams);

        ////
            ((TextView) findViewById(R.id.TV_NCartas)).setTextSize(0, (int) (Math.max(Width(), Height()-getStatusBarHeight()) / 36 * 0.55));

            layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.TV_NCartas).getLayoutParams();
            if (oland && 1.0*Width()/Height()<1.45) {
                // On near-square landscape screens the card counter is placed below the scoreboard
                // rows, about 7.25 or 7.5 rows of 1.65*TSize down.
                int sep= (pCartas - pNCartas - pMPartida * 2) / 4;
                int sep2=(int) (TSize * 1.65);
                int sep3=(int) (TSize/1.5);
                if (1.0*Width()/Height()<1.42)
                    layoutParams.setMargins(0, (int) (sep3+ sep2 * 7.5), sep, 0);
                else
                    layoutParams.setMargins(0, (int) (sep3+ sep2 * 7.25), sep, 0);

            } else{
                layoutParams.setMargins(0, (int) (15 * TEsc), (int) (((marxEsc))*TEsc), 0);
            }
            findViewById(R.id.TV_NCartas).setPadding((int)(altoc*0.025),(int)(altoc*0.008)
                    ,(int)(altoc*0.025),(int)(altoc*0.008));


            int tamt = Math.max(Width(), Height()-getStatusBarHeight()) / 36;

            tmpIv.getLayoutParams().height = (int)(tamt*1.5);
            tmpIv.getLayoutParams().width = (int)(tamt*1.5);

            tmpBmp = Bitmap.createBitmap((int)(tamt*1.5),(int)(tamt*1.5),conf);
            tmpCan = new Canvas(tmpBmp);
            tmpIv.setImageBitmap(tmpBmp);

            ((TextView) findViewById(R.id.TV_penalizacion)).setTextSize(0, (int) (Math.max(Width(), Height()-getStatusBarHeight()) / 36 * 0.55));
            findViewById(R.id.TV_penalizacion).setPadding((int)(altoc*0.025),(int)(altoc*0.008)
                    ,(int)(altoc*0.025),(int)(altoc*0.008));

            // In portrait the penalty label and its icon sit left of the card counter. In
            // landscape they sit beneath it.
            if (!oland) {
                layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.TV_penalizacion).getLayoutParams();
                layoutParams.setMargins(0, (int) (15 * TEsc), (int) ((marxEsc*TEsc+TSize*1.3)), 0);


                layoutParams = (RelativeLayout.LayoutParams) tmpIv.getLayoutParams();
                layoutParams.setMargins(Width() - (int) (marxEsc*TEsc+TSize*2.6+TSize*1.5), (int)(15*TEsc-TSize*0.25), 0, 0);

            } else {
                layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.TV_penalizacion).getLayoutParams();
                layoutParams.setMargins(0, (int) (15 * TEsc + TSize * 2 + 2.1 * tamt), (int) ((marxEsc * TEsc + tamt * 0.425)), 0);

                layoutParams = (RelativeLayout.LayoutParams) tmpIv.getLayoutParams();
                layoutParams.setMargins(Width() - (int) (marxEsc * TEsc + tamt * 1.5), (int) (15 * TEsc + TSize * 2.3), 0, 0);
            }

            tmpIv.setLayoutParams(layoutParams);
            // The penalty indicator is only shown in online games.
            if (!online)
            {
                tmpIv.setVisibility(View.GONE);
                findViewById(R.id.TV_penalizacion).setVisibility(View.GONE);
            }

        // Card back shown in the marker areas
        if (!nofiligrana) {

            // Filigrana
            if (preferences.getString("CartasHD","Auto").equals("LD") ) {
                rmback = overlay(anchoMarc, mbord, BitmapFactory.decodeResource(getResources(), tCarta),
                        BitmapFactory.decodeResource(getResources(), R.drawable.fdib));
            } else if (!cartashd) {
                rmback = overlay(anchoMarc, mbord, BitmapFactory.decodeResource(getResources(), tCarta),
                        BitmapFactory.decodeResource(getResources(), R.drawable.fdibauto));
            } else {

                // The marker watermark is picked by marker height, with steps at 30, 60, 100 and
                // under 150.
                if (mbord<=30) {
                    rmback = overlay(anchoMarc,mbord, BitmapFactory.decodeResource(getResources(), tCarta),
                            BitmapFactory.decodeResource(getResources(), R.drawable.bdib30esp));
                }else if (mbord<=60) {
                    rmback = overlay(anchoMarc,mbord, BitmapFactory.decodeResource(getResources(), tCarta),
                            BitmapFactory.decodeResource(getResources(), R.drawable.bdib60esp));
                }else if (mbord<=100) {
                    rmback = overlay(anchoMarc,mbord, BitmapFactory.decodeResource(getResources(), tCarta),
                            BitmapFactory.decodeResource(getResources(), R.drawable.bdib100esp));
                } else if (mbord<150) {
                    rmback = overlay(anchoMarc,mbord, BitmapFactory.decodeResource(getResources(), tCarta),
                            BitmapFactory.decodeResource(getResources(), R.drawable.bdib150esp));

                } else {
                    rmback = overlay(anchoMarc,mbord, BitmapFactory.decodeResource(getResources(), tCarta),
                            BitmapFactory.decodeResource(getResources(), R.drawable.bdibesp));
                }
            }


        } else {
            Bitmap background = BitmapFactory.decodeResource(getResources(), tCarta);
            Matrix matrix = new Matrix();
            matrix.postScale((float) (anchoMarc * 1.0 / background.getWidth()),
                    (float) (mbord * 1.0 / background.getHeight()));

            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);

            rmback = Bitmap.createBitmap(anchoMarc, mbord, background.getConfig());
            Canvas canvas = new Canvas(rmback);
            canvas.drawBitmap(background, matrix, paint);
        }

        if (oland) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            // The landscape marker is a vertical strip, so the back is turned 90 degrees. The
            // result is mbord wide and anchoMarc tall.
            matrix.postRotate(90);
            // Rotating Bitmap
            rmback = Bitmap.createBitmap(rmback, 0, 0, anchoMarc, mbord, matrix, true);

        }

        //Background
        for (int i=0;i<20;i++) {
                // Each table slot is the card plus cpad on every side, with corners rounded at
                // altoc/18.
                Icartasm[i].getLayoutParams().width = anchoc + cpad * 2;
                Icartasm[i].getLayoutParams().height = altoc + cpad * 2;
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius((float)(altoc / 18.0));

                        Icartasm[i].setBackground(shape);

                setBackgroundEmpty(Icartasm[i] );

        }

            for (int i=0;i<3;i++) {
                Icartaso[i].getLayoutParams().width = anchoc + cpad * 2;
                Icartaso[i].getLayoutParams().height = altoc + cpad * 2;

                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius((float)(altoc / 18.0));
                    Icartaso[i].setBackground(shape);

                setBackgroundEmpty(Icartaso[i]);
                // Hand contents are cleared only offline. Online hands keep their cards across a
                // relayout.
                if (!online)
                    cartaso[i] = null;
            }

            for (int i=0;i<3;i++) {
                Icartasj[i].getLayoutParams().width = anchoc + cpad * 2;
                Icartasj[i].getLayoutParams().height = altoc + cpad * 2;

                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius((float)(altoc / 18.0));
                    Icartasj[i].setBackground(shape);

                setBackgroundEmpty(Icartasj[i]);
                if (!online)
                    cartasj[i] = null;
            }

    }

	}
