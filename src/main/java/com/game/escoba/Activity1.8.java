package com.game.escoba;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener{

	int altoc;
	int anchoc;

	double oalto;
	double oancho;
	boolean oland;

	ImageView[] Icartasj;
	ImageView[] Icartasm;

	tcarta[] cartasj;
	tcarta[] cartasm;

	int ncj;
	int nco;
	int ncmes;
	int ncartas;

	int vel;

	TextView[] Tjug;
	boolean[] gtjug;

	int cpad;
	int npartidas;

	boolean pausado;
	boolean pausado2;
	int pfinanimacion;

	Handler HandlerI;
	Handler HandlerOrd;

	Canvas marjugCan;
	ImageView marjugIv;

	Canvas marordCan;
	ImageView marordIv;

	boolean ordpri;

	int nej;
	int neo;
	int[] jugesc;
	int[] ordesc;

	int nj;
	int no;

	int gnj;
	int gno;

	int unc;
	int uncmes;
	tcarta[] ucartasm;

	int sepm;

	int hjug;
	int ojug;

	Bitmap rmback;
	tcarta[] jugcar;
	tcarta[] ordcar;

	ttirada tirada = new ttirada(0, new tcarta[8], false);

	boolean mospun;
	boolean demostracion;

	int cmarcador;

	boolean pnuevo;

	boolean pescmesa;

	boolean[] select;

	public void finjugA(TranslateAnimation[] t, double dtrans, double marin, int movrec, int tamrec){
		for (int i =0;i<ncmes;i++){
			//Tamaño         carta      Separación
			int x1=(int)Math.round((Width()-(anchoc+2*cpad)*ncmes-Math.round(cpad*dtrans*(ncmes-1)))/2.0);
			int finali;
			if (x1>0)
			{
				finali=(int)(x1+i*Math.round(anchoc+cpad*(dtrans+2)));
			}else{
				finali=Math.round(Width()-anchoc-2*cpad)*i/(ncmes-1);
			}
			// The last slot is the newly placed card, moving from marin and down by movrec-tamrec.
			// The others shift from the uncmes-card layout to the ncmes-card layout.
			if (i==ncmes-1)
			{
				t[i] =new TranslateAnimation(0,(float)(finali-marin),0,(movrec-tamrec));
			}else{
				x1=(int)Math.round((Width()-(anchoc+2*cpad)*uncmes-Math.round(cpad*dtrans*(uncmes-1)))/2.0);
				int finalj;
				if (x1>0)
				{
					finalj=(int)(x1+i*Math.round(anchoc+cpad*(dtrans+2)));
				}else{
					finalj=i*Math.round(Width()-anchoc-2*cpad)/(uncmes-1);
				}
				t[i] = new TranslateAnimation(0,(finali-finalj),0,0);
			}

			t[i].setInterpolator(new LinearInterpolator());
			t[i].setFillAfter(true);
			t[i].setRepeatCount(0);
			// For example, vel 900 gives 200 ms.
			t[i].setDuration((int)(vel/4.5));
		}
	}

	public void finjugB(TranslateAnimation[] t, double dtrans, double marin, int movrec, int tamrec){
		int finalo=0;
		for (int i =0;i<uncmes+1;i++)
		{
			if(i==uncmes)
			{
				t[i] = new TranslateAnimation(0, (float)(Width()-cpad-marin), 0, Height()-getStatusBarHeight()-cpad-tamrec);
			}else{
				boolean trans;
				// When unc is 0, every old table card goes to the corner.
				if(unc==0)
				{
					trans=true;
				}else{
					trans=true;
					// An old table card that is no longer in cartasm flies to the bottom-right
					// corner. One still present slides to the next free slot in the new layout.
					for (int j=0;j<ncmes;j++)
					{
						if (ucartasm[i].valor==cartasm[j].valor && ucartasm[i].palo==cartasm[j].palo)
						{
							trans=false;
						}
					}
				}

				//Tamaño         carta      Separación
				int x2=(int)Math.round((Width()-(anchoc+2*cpad)*uncmes-Math.round(cpad*dtrans*(uncmes-1)))/2.0);
				int finalj;
				if (x2>0)
				{
					finalj=(int)(x2+i*Math.round(anchoc+cpad*(dtrans+2)));
				}else{
					finalj=Math.round(Width()-anchoc-2*cpad)*i/(uncmes-1);
				}
				int x1=(int)Math.round((Width()-(anchoc+2*cpad)*ncmes-Math.round(cpad*dtrans*(ncmes-1)))/2.0);
				int finali;
				if (x1>0)
				{
					finali=(int)(x1+finalo*Math.round(anchoc+cpad*(dtrans+2)));
				}else{
					finali=Math.round(Width()-anchoc-2*cpad)*finalo/(ncmes-1);
				}

				if (trans)
				{
					Icartasm[i].bringToFront();
					t[i]= new TranslateAnimation(0, Width()-cpad-finalj, 0, Height()-getStatusBarHeight()-cpad-movrec);
				}else{
					t[i] = new TranslateAnimation(0,finali-finalj,0,0);
					// finalo counts only kept cards, so they close ranks in their old order.
					finalo++;
				}
			}
			t[i].setInterpolator(new LinearInterpolator());
			t[i].setFillAfter(true);
			t[i].setRepeatCount(0);
			t[i].setDuration((int)(vel/4.5));
		}
	}

	public void finjug5(TranslateAnimation[] t, int car,double dtrans, int tamrec, final boolean verant){
		int contj=0;
		for (int i =0;i<tamrec+1;i++)
		if(i!=car){
			//Tamaño         carta      Separación
			int x2=(int)((Width()-(anchoc+2*cpad)*tamrec-cpad*dtrans*(tamrec-1))/2.0);
			int finalj=x2+(int)(anchoc+cpad*(dtrans+2))*contj;
			int x1=(int)((Width()-(anchoc+2*cpad)*(tamrec+1)-cpad*dtrans*(tamrec))/2.0);
			int finali=x1+(int)(anchoc+cpad*(dtrans+2))*i;

			// This only fires when car is outside 0..tamrec, which would let contj reach tamrec
			// and overrun this method's slots. It reports the state through err and returns
			// without hiding Tjug[hjug].
			if(contj+Math.max(ncmes,uncmes+1)>=Math.max(ncmes,uncmes+1)+tamrec){
				new err().execute(cplayer,"1",verant+" "+ncmes+" "+uncmes+" "+tamrec+" "+car+" "+i+" "+ncartas+" "+no+" "+nj+" "+demostracion);
				return;
			}
			// Hand-card slots start after the table slots, at max(ncmes, uncmes+1), so both groups
			// share one array.
			t[contj+Math.max(ncmes, uncmes+1)] =new TranslateAnimation(0,(finalj-finali),0,0);
			t[contj+Math.max(ncmes,uncmes+1)].setInterpolator(new LinearInterpolator());
			t[contj+Math.max(ncmes,uncmes+1)].setFillAfter(true);
			t[contj+Math.max(ncmes,uncmes+1)].setRepeatCount(0);
			t[contj+Math.max(ncmes,uncmes+1)].setDuration((int)(vel/4.5));
			contj++;
		}
		Tjug[hjug].setVisibility(View.GONE);
	}

	public void finjug4(final int car2, final boolean verant, TranslateAnimation[] t, final int tamrec){
		Icartasj[car2].bringToFront();

		RelativeLayout lmain = (RelativeLayout)findViewById(R.id.LayoutP);
		lmain.requestLayout();
		lmain.invalidate();

		// Only t[0] gets a listener. Every animation in the batch has the same duration (vel/4.5)
		// and a linear interpolator, so its end marks the end of the batch.
		t[0].setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Indices below max(ncmes, uncmes+1)-1 are table cards and the last index is the
				// played hand card, matching how finjugA/finjugB and finjug5 fill t. Clearing the
				// fill-after animations lets the views take the positions redrawn by
				// finanimacionjug.
				for (int i=0;i<Math.max(ncmes, uncmes+1);i++){
					if (i==Math.max(ncmes, uncmes+1)-1){
						Icartasj[car2].setAnimation(null);
					}else{
						Icartasm[i].setAnimation(null);
					}
				}
				for (int j=0;j<tamrec+1;j++)
					if (j!=car2)
						Icartasj[j].setAnimation(null);

				finanimacionjug(verant);
			}
		});

	}

	public void finanimacionjug(boolean verant){
		pfinanimacion=0;
		// Assumes Icartasj holds at least 3 views and Icartasm at least 20.
		for (int i =0;i<3;i++)
			Icartasj[i].bringToFront();
		for (int i =0;i<20;i++)
			Icartasm[i].bringToFront();

		RelativeLayout lmain = (RelativeLayout)findViewById(R.id.LayoutP);
		lmain.requestLayout();
		lmain.invalidate();

		if(online==false)dcarjug(cartasj, ncj);
		if(online==false)dcarmes(cartasm, ncmes, select);//colocar las cartas en la mesa
		if(online==false)dmonj(nj);
		gnj=nj;
		if(verant==false){
			if(online==false)puntos(mospun, online);
			// When both hands are empty and dar returns true, the computer does not move.
			if(nco==0 && ncj==0 && dar(online))return;
			if(online==false)ordenador((int)vel);
		}else{//terminado
			pausado2=false;
			if(ncj==0 && nco==0){
				cargadialogs();
			}
		}
	}

	public void dmonj(int nj2){
		double sepcj= (double)oancho/5;	   // Separación de cartas con respecto a ellas mismas
		sepcj=sepcj*marjugIv.getLayoutParams().height/oalto;
		// When the pile view is taller than 0.7 of a card, face-up cards get no extra gap.
		if(marjugIv.getLayoutParams().height>altoc*.7)sepcj=0;
		double seph;
		if(marjugIv.getLayoutParams().height>altoc*.7){
			// For example, sepm 4, view height 60 and oalto 120 give 2 px, doubled to 4 px when
			// the view is short. The step is never below 1 px.
			seph=Math.round(sepm*marjugIv.getLayoutParams().height/(double)oalto);
		}else{
			seph=Math.round(sepm*2*marjugIv.getLayoutParams().height/(double)oalto);
		}
		if (seph<1)seph=1;
		double sepv= Math.round((sepm*anchoc/(double)oancho));
		if (sepv<1)sepv=1;

		int c=0;

		for (int i = 0;i < nj2;i++)
		{
			boolean blanca=true;

			// Indices listed in jugesc are drawn face up from numeros(). Others are drawn as
			// rmback, and c shifts every later card by sepcj per face-up card.
			for (int a = 0;a < nej;a++)
			{
				if (i==jugesc[a])
				{
					blanca=false;
					// Only indices from gnj on are drawn. The caller sets gnj to nj afterwards, so
					// each call adds just the new cards to the canvas.
					if (i>=gnj)
					{
						Matrix m= new Matrix();
						Bitmap numeroMap=numeros(jugcar[i]);
						if(oland){
							m.postScale((float)marjugIv.getLayoutParams().width/(float)numeroMap.getWidth()*anchoc/altoc, (float)marjugIv.getLayoutParams().width/(float)numeroMap.getHeight());
							marjugCan.drawBitmap(Bitmap.createBitmap(numeroMap, 0, 0, numeroMap.getWidth(), numeroMap.getHeight(), m, true), (altoc-anchoc)/2,Math.round(i*sepv), null);
						}else{
							m.preScale((float)marjugIv.getLayoutParams().height/(float)numeroMap.getWidth()*anchoc/altoc, (float)marjugIv.getLayoutParams().height/(float)numeroMap.getHeight());
							m.postRotate(90);
							// In portrait, the player's pile grows leftwards from the right edge.
							// dmono grows the computer's pile rightwards from the left.
							marjugCan.drawBitmap(Bitmap.createBitmap(numeroMap, 0, 0, numeroMap.getWidth(), numeroMap.getHeight(), m, true), (int)(marjugCan.getWidth()-marjugIv.getLayoutParams().height-c*sepcj-i*seph),(int)((oalto-oancho)*.5*marjugIv.getLayoutParams().height/oalto), null);
						}
					}
					c++;
				}
			}
			if (blanca && i>=gnj)
			{
				if(oland){
					marjugCan.drawBitmap(rmback, 0, (float)Math.round(i*sepv+oalto*5.0/11*anchoc/oancho), null);
				}else{
					marjugCan.drawBitmap(rmback, (int)(marjugCan.getWidth()-(oancho+oalto*5.0/11)*marjugIv.getLayoutParams().height/oalto-c*sepcj-i*seph), 0, null);
				}
			}
		}
		marjugIv.invalidate();
	}

	public void dmono(int no2){
		double sepcj=oancho/5.0;	   // Separación de cartas con respecto a ellas mismas
		sepcj=sepcj*marordIv.getLayoutParams().height/oalto;
		if(marordIv.getLayoutParams().height>altoc*.7)sepcj=0;
		double seph;
		if(marordIv.getLayoutParams().height>altoc*.7){
			seph=Math.round(sepm*marordIv.getLayoutParams().height/(double)oalto);
		}else{
			seph=Math.round(sepm*2*marordIv.getLayoutParams().height/(double)oalto);
		}
		if (seph<1)seph=1;
		double sepv= Math.round((sepm*anchoc/(double)oancho));
		if (sepv<1)sepv=1;
		int c=0;

		for (int i = 0;i < no2;i++)
		{
			boolean blanca=true;
			for (int a = 0;a < neo;a++)
			{
				if (i==ordesc[a])
				{
					blanca=false;
					// Same incremental rule as dmonj, with gno and ordesc.
					if (i>=gno)
					{
						Matrix m= new Matrix();
						Bitmap numeroMap=numeros(ordcar[i]);
						if(oland){
							m.postScale((float)marordIv.getLayoutParams().width/(float)numeroMap.getWidth()*anchoc/altoc, (float)marordIv.getLayoutParams().width/(float)numeroMap.getHeight());
							marordCan.drawBitmap(Bitmap.createBitmap(numeroMap, 0, 0, numeroMap.getWidth(), numeroMap.getHeight(), m, true), (altoc-anchoc)/2,Math.round(marordCan.getHeight()-altoc-i*sepv), null);
						}else{
							m.preScale((float)marordIv.getLayoutParams().height/(float)numeroMap.getWidth()*anchoc/altoc, (float)marordIv.getLayoutParams().height/(float)numeroMap.getHeight());
							m.postRotate(90);
							marordCan.drawBitmap(Bitmap.createBitmap(numeroMap, 0, 0, numeroMap.getWidth(), numeroMap.getHeight(), m, true), (int)(c*sepcj+i*seph),(int)((oalto-oancho)*.5*marordIv.getLayoutParams().height/oalto), null);
						}
					}
					c++;
				}
			}
			if (blanca && i>=gno)
			{
				if(oland){
					marordCan.drawBitmap(rmback, 0, Math.round(marordCan.getHeight()-(oalto*5.0/11+oancho)*anchoc/oancho-i*sepv), null);
				}else{
					marordCan.drawBitmap(rmback, (int)(oalto*5.0/11*marordIv.getLayoutParams().height/oalto+c*sepcj+i*seph), 0, null);
				}
			}
		}
		marordIv.invalidate();
	}

	public void nuevo4(boolean cargar){
		if(cargar)return;

		detectamesa(true);

		// detectamesa may set pescmesa, in which case the turn is not started here.
		if(pescmesa==true)return;

		if (ordpri)
		{
			pausado=true;
			selactjug(ojug, -1);
			HandlerOrd.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The computer plays only if nothing cleared pausado during the delay.
					if (pausado && online==false) {
						ordenador(vel*2);//jugada ordenador
					}
				}
			}, (int)(vel/2.0));
		}else{//empieza jugador
			pausado=false;
			selactjug(hjug, -1);
		}
	}

	public void nuevo(final boolean cargar){

		initcarpun();
		npartidas=0;

		// Who plays first is chosen with even odds.
		if (Math.random() < 0.5)
		{//turno ordenador
			ordpri = true;
		}else{//turno jugador
			ordpri=false;
		}
		nuevo3(!cargar, true);
		pnuevo=true;
		HandlerI.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clearing pnuevo within the 500 ms skips this. Resetting it here makes it run at
				// most once.
				if(pnuevo){
					pnuevo=false;
					findViewById(R.id.blackLayout).setVisibility(View.GONE);
					nuevo4(cargar);
				}
			}
		}, 500);

	}

	private void JugDemo(int mili){
		recomienda();
		HandlerOrd.postDelayed(new Runnable() {
			@Override
			public void run() {
				// tirada.caro is read when the delay expires, so it uses whatever recomienda left
				// in tirada.
				if (demostracion) {
					JugClick(tirada.caro);
				}
			}
		}, mili);
	}

	public Bitmap overlay(int width,int height,Bitmap bmp1, Bitmap bmp2) {
		//Crea el Bitmap de tamaño width x height
		Bitmap bmOverlay = Bitmap.createBitmap(width, height, bmp1.getConfig());
		Paint paint = new Paint();
		// Smooths the scaled drawing.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);

		Matrix mat1 = new Matrix();
		mat1.postScale((float) (1.0*width/bmp1.getWidth()),(float) (1.0*height/bmp1.getHeight()));

		Matrix mat2 = new Matrix();

		//Redimensiona bmp2 al mismo tamaño que bmp1
		mat2.postScale((float) (1.0*width/bmp2.getWidth()),(float) (1.0*height/bmp2.getHeight()));

		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, mat1, paint);

		//Se coloca el bmp2 sobre el bmp1
		canvas.drawBitmap(bmp2, mat2, paint);
		return bmOverlay;
	}

	private Bitmap createBitmap1(Bitmap srcBmp,int x,int y,int width,int height,Matrix mat,boolean result){
		return Bitmap.createBitmap(srcBmp, x, y, width, height, mat, result);
	}

	private Bitmap createBitmap6(Bitmap srcBmp,int x,int y,int width,int height,Matrix mat,boolean result){
		return Bitmap.createBitmap(srcBmp, x, y, width, height, mat, result);
	}

	private Bitmap createBitmap7(Bitmap srcBmp,int x,int y,int width,int height,Matrix mat,boolean result){
		return Bitmap.createBitmap(srcBmp, x, y, width, height, mat, result);
	}

	private Bitmap createBitmap2(int width,int height,Bitmap.Config config){
		return Bitmap.createBitmap(width, height, config);
	}

	private Bitmap createBitmap3(int width,int height,Bitmap.Config config){
		return Bitmap.createBitmap(width, height, config);
	}

	private Bitmap createBitmap4(int width,int height,Bitmap.Config config){
		return Bitmap.createBitmap(width, height, config);
	}

	private Bitmap createBitmap5(int width,int height,Bitmap.Config config){
		return Bitmap.createBitmap(width, height, config);
	}

	protected void selactjug(int nodo,int nodo2){
		if(online==false){
			int maxj;
			// maxj is the card count of the side whose label nodo2 is. A nodo2 of -1 resets
			// nothing.
			if(nodo2==hjug){
				maxj=ncj;
			}else{
				maxj=nco;
			}
			if (nodo2!=-1)
			{
				// A label for an empty hand, or one with gtjug false, is emptied instead of
				// greyed.
				if (maxj==0 || gtjug[nodo2]==false){
					setTextEmpty(Tjug[nodo2]);
				}else{
					((GradientDrawable)Tjug[nodo2].getBackground()).setColor(Color.rgb(153,153,153));
				}
			}
			int col;
			if(cmarcador==0){
				col=Color.rgb(0,0,0);
			}else{
				col=Color.rgb(255,255,255);
			}
			if (nodo==hjug)
			{
				// The player's label turns yellow only when gtjug[hjug] is set and cmarcador is 1.
				// Otherwise it is black for cmarcador 0 and white for any other value.
				if(nodo==hjug && gtjug[hjug] && cmarcador==1)
				{
					((GradientDrawable)Tjug[nodo].getBackground()).setColor(Color.rgb(255,255,0));
				}else{
					((GradientDrawable)Tjug[nodo].getBackground()).setColor(col);
				}
			}else{
				((GradientDrawable)Tjug[nodo].getBackground()).setColor(col);
			}
		}
	}

}
