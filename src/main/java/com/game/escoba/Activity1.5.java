package com.game.escoba;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Most steps check online and on so each side of an online game does only its share: state changes
 * run when on is true or offline, redraws when on is false or offline.
 */
public class Activity1 extends recordutils implements  MediaPlayer.OnPreparedListener
  {
      		
		int nec,ncar,cpad;
		
		boolean pausado;
		boolean pescmesa;
		
		public class tcarta {int valor,palo;
		public tcarta(int v, int p)
			{
			valor=v;palo=p;
			}
		
		public String getbitmapname()
			{
			String fich="";
			String num;
			int v;
			// Suit 1 maps to "oro", 2 to "cop", 3 to "esp", anything else to "bas".
			if(palo==1) fich="oro";else if(palo==2) fich="cop";else if(palo==3) fich="esp";else fich="bas";
			
			v=valor;
			// Values above 7 skip two numbers, so valor 9 of palo 3 gives "esp11", or "esp11hd"
			// with cartashd.
			if(v>7) v+=2;
			num=Integer.toString(v); 
			
			if(cartashd)
				return ""+fich+num+"hd";
			else
				return ""+fich+num;
			}
		}

		tcarta[] carta,jugcar,ordcar,cartasj,cartaso,ucartasm;
		
		tcarta[] cartasm;
		int ncmes,fsumord,fsumjug;
		boolean finmano;
		int ojug,hjug;
		int unc,ncartas;
		/**
		 * Fixed capacity: ncom must stay below 200, as guarda and asignar index both arrays with
		 * it.
		 */
		tcarcom[] carcom= new tcarcom[200];
		
		int ncom;
		
		/**
		 * Holds the computer's chosen move; caro is -1 and every card is 0 when no combination
		 * exists.
		 */
		ttirada tirada=new ttirada(0,new tcarta[8],false);
		
		int no, gno, nj,voro,v7,v7velo,vsot,vesc,gnj;
		int[] puntuacionjug, puntuacionord;
		tcombinaciones[] combinaciones= new tcombinaciones[200];
		tcarta[] carta2;
		boolean cont;
		boolean ordult;
		boolean ordpri;
		String  msg,msgonline;
		int uncmes;
		ImageView[] Icartasm;
		boolean[] select;
		 Handler HandlerOrd;
		boolean oland;
		boolean demostracion,cartashd,pausado2;
		int npartidas;
		int altoc,anchoc,ncj,nco,sumjug,sumord,vcarta,vel,pfinanimacion,animacion;
		boolean mospun,mospar;
		int[] psetenta;
		AlertDialog alertDialog;

	public void siguientemano(boolean on)
		{
		// Flips each hand, so the side that starts alternates.
		ordpri=!ordpri;
		if(online==false || on==true) nuevo3(!online,on);
		else nuevo3(true,on);
		detectamesa(true);		
		initcarpun();
		if(!pescmesa)
			{
			if(ordpri)
				{
				pausado=true;
				selactjug(ojug,-1);
				// The check repeats when the delay expires, since pausado or online may have
				// changed by then.
				HandlerOrd.postDelayed(new Runnable() {public void run() {if(pausado==true && online==false)  ordenador(vel);}}, vel/2);																		
				}
			else
				{
				pausado=false;
				selactjug(hjug,-1);
				if(demostracion==true) JugDemo(vel*2);
				}
			}
		}

	public void animfin(final boolean on, final boolean esord)
		{
		// anim[0] gets the listener below, so at least one table card is required.
		if(animacion!=0 && online==false && uncmes>0)
			{
			if(ncartas==10) pfinanimacion=23;
			else if(esord==true) pfinanimacion=13;else pfinanimacion=3;
			
			
			TranslateAnimation[] anim=new TranslateAnimation[uncmes];
			double dx;
			if(oland==false)
				dx=0.5;
			else	
				dx=2;
			// Widens the gap for HD cards, e.g. 2 becomes about 2.86.
			if(cartashd==true) dx=5*dx/3.5;
			
			int dy=(int)(((Height()-getStatusBarHeight())/3.+((Height()-getStatusBarHeight())/3.-(altoc+2*cpad))/2));

			for (int i1=0;i1<uncmes;i1++)
				{
				int dx1;
				// Left margin that centres the row; e.g. width 800, anchoc 60, cpad 5, dx 0.5,
				// four cards: row 288, dif 256.
				int dif=(int)Math.round((Width()-((uncmes*(anchoc+cpad*2)+Math.round(cpad*dx*(uncmes-1))))/2.));
				if(dif>0)
					{
					dx1=(int)(dif+Math.round(i1)*Math.round((anchoc+cpad*(dx+2))));
					}
				else
					dx1=Math.round(Width()-anchoc-2*cpad)*i1/(uncmes-1);
				// Cards slide up and left when ordult is set, otherwise down and right.
				if(ordult==true)
					anim[i1] = new TranslateAnimation(0, 0-anchoc-cpad-dx1, 0, 0-altoc-cpad-dy);
				else
					anim[i1] = new TranslateAnimation(0, Width()-cpad-dx1, 0, Height()-getStatusBarHeight()-cpad-dy);
				
				
				anim[i1].setInterpolator(new LinearInterpolator());
				// Keeps cards at the end position until the listener clears the animations.
				anim[i1].setFillAfter(true);
				anim[i1].setRepeatCount(0);
				anim[i1].setDuration((int)(vel/4.5));
		
				}
			// Every animation has the same duration, so the end of the first marks the end of all.
			anim[0].setAnimationListener(new Animation.AnimationListener()
				{
				@Override
				public void onAnimationStart(Animation arg0) {	}

				@Override
				public void onAnimationRepeat(Animation arg0) {}

				@Override
				public void onAnimationEnd(Animation arg0) 
					{
					for (int i1=0;i1<uncmes;i1++)
						{
						Icartasm[i1].setAnimation(null);
						}
					finanimfin(on,esord,ncartas==10);
					}				
				});
			for (int i1=0;i1<uncmes;i1++)
				{
				setBackgroundEmpty(Icartasm[i1]);
				Icartasm[i1].bringToFront();
				}
			RelativeLayout LP=(RelativeLayout) findViewById(R.id.LayoutP);
			LP.requestLayout();
			LP.invalidate();
			for (int i1=0;i1<uncmes;i1++)Icartasm[i1].startAnimation(anim[i1]);
			}
		else
			finanimfin(on,esord,ncartas==10);
		}
	public void finanimfin(final boolean on,final boolean esord, boolean finev)
		{
		pfinanimacion=0;
		if(ordult==true)
			{
			if(on==false || online==false  )  dcarmes(cartasm,ncmes,select);
			if(on==false || online==false  ) {dmono(no);gno=no;}
			}
		else
			{
			if(on==false || online==false  )  dcarmes(cartasm,ncmes,select);
			if(on==false || online==false  ) {dmonj(nj);gnj=nj;}
			}
		// With ncartas 10 or esord only the pause ends; scoring is skipped.
		if(finev==true || esord==true)
			{
			pausado2=false;
			if(ncj==0 && nco==0) cargadialogs();
			}
		else
			{
			puntos(mospun,on);
			if(on==true || online==false  )
				{
				// Scores are cumulative per hand, e.g. a previous total of 12 plus 5 this hand
				// stores 17.
				if(npartidas==0){puntuacionord[0]=sumord;puntuacionjug[0]=sumjug;}
				else {puntuacionord[npartidas]=puntuacionord[npartidas-1]+sumord;	puntuacionjug[npartidas]=puntuacionjug[npartidas-1]+sumjug;}
				}
			// Incremented after storing, so npartidas-1 below is the hand just scored.
			if(on==true || online==false  )   npartidas++;
			if(on==false || online==false  ) partida(mospar);
			
			if(on==true || online==false  ) 
				{
				finmano=true;
				fsumjug=sumjug;
				fsumord=sumord;
				}
				
			if(on==false && online)
				{
				runOnUiThread(new Runnable() {public void run() {showToast(msg);}});
				}
			else
				{  
				msg=ganmano(on);	
				}

			// The game ends only when a side reaches pungana and the totals differ; a tie such as
			// 21 to 21 plays another hand.
			if(  (puntuacionord[npartidas-1]>=pungana || puntuacionjug[npartidas-1]>=pungana)  && puntuacionord[npartidas-1]!=puntuacionjug[npartidas-1])
				{	  
				if(online==false && demostracion==false)showToast(msg);
				if(online==false)ganpar(true,-1,-1);
				if(online==false && demostracion==false) mostrarmarc();
				
				}
			else
				{
				if(online==false && demostracion==false )
					{
					AlertDialog.Builder builder0 = new AlertDialog.Builder(this);
					builder0.setMessage(msg).setCancelable(false).setNegativeButton(getString(R.string.vultbazad), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int id){
						vultbaza(true);}}).setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog,int id){siguientemano(on);}});
					alertDialog = builder0.create();
					if(!isFinishing()) alertDialog.show();
					mostrarmarc();
					}
				else
					{
					siguientemano(on);
					}
				}
			}

		}

	public boolean dar(final boolean on)
		{
		Depuracion2("dar:"+on+" "+ncartas+" "+ncmes+" "+ncj+" "+nco);
		// Between 33 and 39 cards dealt, this is the last deal of six.
		if((ncartas>32 && ncartas<40 && online==false) || 
				(ncartas==40 && online==true && on==false))
				
			{psonido(R.raw.ultimas);showToast(getString(R.string.ultimas));}

		if(ncartas>32 && ncartas<40 && (on==true || online==false)) msgonline=getString(R.string.ultimas);
		
		// && binds first: the deck is out and (offline, on, or all hands and table empty), or the
		// online case with ncartas 10.
		if(ncartas>=40 && ((online==false) || on==true || ncmes==0 && ncj==0&& nco==0) || (online==true && ncartas==10 && on==false))//ultima mano
			{
			// Values are copied because the cartasm entries move into a pile below, while the
			// animation still needs them.
			uncmes=ncmes;
			for (int i1=0;i1<ncmes;i1++)
				{
				ucartasm[i1].valor=cartasm[i1].valor;
				ucartasm[i1].palo=cartasm[i1].palo;
				}
			unc=0;
			// Cards left on the table go to whoever captured last.
			if(ordult==true)//el último es la máquina
				{
				if(on==true || online==false  )  {for (int i=0;i<ncmes;i++){ordcar[no]=cartasm[i];no++;}ncmes=0;}
				}
			else//el último es el jugador
				{
				if(on==true || online==false  )  {for (int i=0;i<ncmes;i++){jugcar[nj]=cartasm[i];nj++;	}ncmes=0;}
				}
			animfin(on,false);
			return(true);
			}
		else//quedan cartas: se reparten tres a cada uno
			{
			// Player gets carta[ncartas..ncartas+2], computer the next three; ncartas then
			// advances by 6.
			if(on==true || online==false  ){ncj=3;nco=3;for (int i=0;i<ncj;i++)cartasj[i]=carta[ncartas+i];}
			if(on==true || online==false  ){for (int i=0;i<nco;i++)cartaso[i]=carta[ncartas+3+i];}
			if(on==false || online==false  ) dcarord(cartaso,nco);
			if(on==false || online==false  ) dcarjug(cartasj,ncj);
			if(on==true || online==false  ) ncartas+=6;
			if(on==false || online==false  ) dncartas();
			return(false);
			}
		}
	public void guarda(int caro,int n1, int n2, int n3, int n4, int n5, int n6, int n7, int n8)
		{
		combinaciones[ncom].caro=caro;
		combinaciones[ncom].n1=n1;
		combinaciones[ncom].n2=n2;
		combinaciones[ncom].n3=n3;
		combinaciones[ncom].n4=n4;
		combinaciones[ncom].n5=n5;
		combinaciones[ncom].n6=n6;
		combinaciones[ncom].n7=n7;
		combinaciones[ncom].n8=n8;
		ncom++;
		}
	public void ordenar() 
		{tcarta tmp;
		for (int i=1;i<ncmes;i++) 
			{
			for (int j=ncmes-1; j>=i; j--) 
				{
				if (carta2[j-1].valor>carta2[j].valor) 
					{
					tmp=carta2[j-1];
					carta2[j-1]=carta2[j];
					carta2[j]=tmp;
					}
				}
			}
		// Among equal values the palo 1 card moves first, so asignar picks it and puntua adds
		// voro.
		for (int i=0;i<ncmes;i++) //adelanta las cartas de oros ante las de igual valor
			{
			if (carta2[i].palo==1) 
				{
				for (int j=0; j<i; j++) 
					{
					if(carta2[j].valor==carta2[i].valor)
						{
						tmp=carta2[j];
						carta2[j]=carta2[i];
						carta2[i]=tmp;
						}
					}
				}
			}
		}

	public void copiar()
		{
		// Sorting works on carta2 so cartasm keeps its order.
		for (int i=0;i<ncmes;i++)carta2[i]=cartasm[i];
		}
	public void iguala(int l, int i, int j)
		{
		carcom[l].carm[j].palo=carta2[i].palo;
		carcom[l].carm[j].valor=carta2[i].valor;
		// Stops the current loop from filling this slot again.
		cont=false;
		}

	public int puntua(tcarta carst)
		{
		int val=vcarta;
		if(carst.palo==1) val+=voro;
		// psetenta is indexed by valor, so it must be longer than the highest value.
		if(setenta)val+=3*psetenta[carst.valor];
		else if(carst.valor==7)val+=v7;
		if(carst.valor==7 && carst.palo==1) val+=v7velo;
		return(val);
		}

	// comprueba si con las cartas de la mesa se puede sumar nec
	private boolean ocho(int l,int nec,boolean verdad)
		{
		// An empty table leaves min 10 above max 1, so no loop runs and false is returned.
		if(nec<=0) return(false);
		int max=1,min=10;
		for (int i=0;i<ncmes;i++)
			{
			if(cartasm[i].valor>max) max=cartasm[i].valor;
			if(cartasm[i].valor<min)min=cartasm[i].valor;
			}
		todas();
		if(verdad==true)
			for(int a=0;a<8;a++)estar(carcom[l].carm[a].valor);
		
		this.nec=nec;
		boolean vpes=false;
		// Tries ascending sums of up to six values, a<=b<=...<=f.
		for(int a=min;a<=max;a++)
			{
			if(a==this.nec && estar(a))vpes=true;
				for(int b=a;b<=max;b++)
					{
					if(a+b==this.nec && estar(a)&& estar(b))vpes=true;
					for(int c=b;c<=max;c++)
						{
						if(a+b+c==this.nec && estar(a)&& estar(b)&& estar(c))vpes=true;
						for(int d=c;d<=max;d++)
							{
							if(a+b+c+d==this.nec && estar(a)&& estar(b)&& estar(c)&& estar(d))vpes=true;
							for(int e=d;e<=max;e++)
								{
								if(a+b+c+d+e==this.nec && estar(a)&& estar(b)&& estar(c)&& estar(d)&& estar(e))vpes=true;
								for(int f=e;f<=max;f++)
									{
									if(a+b+c+d+e+f==this.nec && estar(a)&& estar(b)&& estar(c)&& estar(d)&& estar(e)&& estar(f))vpes=true;
									// Repeats the setup done before the loops after every check.
									todas();
									if(verdad==true)
										for(int d2=0;d2<8;d2++)estar(carcom[l].carm[d2].valor);
									if(vpes==true)return(true);
									}
								}
							}
						}
					}
				}
	return(vpes);
	}

	// elige la combinación de mayor puntuación y la deja en tirada
	public void asignar(tcarta[] cars,int nec)
		{
		int max=0,comb=0;
		copiar();
		ordenar();
		ncar=0;
		for(int l=0;l<ncom;l++)
			 {
			 todas2();
			 for(int a=0;a<8;a++)
				{
				carcom[l].carm[a].palo=0;
				carcom[l].carm[a].valor=0;
				}	
			 carcom[l].caro=combinaciones[l].caro;
			 // Each wanted value n1..n8 takes the first matching sorted card that estar2 accepts.
			 cont=true;for(int a=0;a<ncmes;a++){if(carta2[a].valor==combinaciones[l].n1 && cont && estar2(a))iguala(l,a,0);}
			 cont=true;for(int a=0;a<ncmes;a++){if(carta2[a].valor==combinaciones[l].n2 && cont && estar2(a))iguala(l,a,1);}	
			 cont=true;for(int a=0;a<ncmes;a++){if(carta2[a].valor==combinaciones[l].n3 && cont && estar2(a))iguala(l,a,2);}
			 cont=true;for(int a=0;a<ncmes;a++){if(carta2[a].valor==combinaciones[l].n4 && cont && estar2(a))iguala(l,a,3);}
			 cont=true;for(int a=0;a<ncmes;a++){if(carta2[a].valor==combinaciones[l].n5 && cont && estar2(a))iguala(l,a,4);}
			 cont=true;for(int a=0;a<ncmes;a++){if(carta2[a].valor==combinaciones[l].n6 && cont && estar2(a))iguala(l,a,5);}
			 cont=true;for(int a=0;a<ncmes;a++){if(carta2[a].valor==combinaciones[l].n7 && cont && estar2(a))iguala(l,a,6);}
			 cont=true;for(int a=0;a<ncmes;a++){if(carta2[a].valor==combinaciones[l].n8 && cont && estar2(a))iguala(l,a,7);}
			 }
		// With a single combination no scoring is done and combination 0 is used.
		if(ncom>1)
			 {
			 for(int l=0;l<ncom;l++)
				 {
				 int val=puntua(cars[carcom[l].caro]);
				 for(int a=0;a<8;a++) if(carcom[l].carm[a].valor!=0)val+=puntua(carcom[l].carm[a]);
				 if(ncmes==0)val+=vesc;
				 
				 // Subtracts vsot when the remaining table can still sum 8.
				 if((v7!=0 || v7velo!=0) && ncmes!=0 && ocho(l,8,true))
				 val=val-vsot;
				 
				 
				 carcom[l].sum=val;
				 // Strict comparison: ties keep the earlier combination, and a total of 0 or less
				 // never replaces combination 0.
				 if(val>max){comb=l;max=val;}
				 }
			 }
		tirada.caro=carcom[comb].caro;
		for(int i1=0;i1<8;i1++) {tirada.carm[i1].valor=carcom[comb].carm[i1].valor;tirada.carm[i1].palo=carcom[comb].carm[i1].palo;}
		if(ncom==0){tirada.caro=-1;for(int i1=0;i1<8;i1++) {tirada.carm[i1].palo=0;tirada.carm[i1].valor=0;}}
		}
  }
