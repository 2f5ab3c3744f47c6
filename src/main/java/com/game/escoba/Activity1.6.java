package com.game.escoba;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener{
	
	/**
	 * Card with a numeric value and a suit code; palo 1, 2 and 3 map to their own image prefixes,
	 * and any other suit falls through to "bas".
	 */
	public class tcarta{
		int valor;
		int palo;
		public tcarta(int valor,int palo){
			this.valor=valor;
			this.palo=palo;
		}

		public String getbitmapname(){
			String stpal="";
			if (palo==1){
				stpal="oro";
			}else{
				if (palo==2){
					stpal="cop";
				}else{
					if (palo==3){
						stpal="esp";
					}else{
						stpal="bas";
					}
				}
			}
			int vaa=valor;
			// Image names skip 8 and 9, so value 8 maps to 10. For example, suit 1 with value 8
			// gives "oro10", or "oro10hd" when cartashd is set.
			if (valor > 7){
				vaa=vaa+2;
			}
			if (cartashd){
				return stpal+Integer.toString(vaa)+"hd";
			}else{
				return stpal+Integer.toString(vaa);
			}
		}
	}

	tcarta[] cartaso;
	tcarta[] cartasm;
	ImageView[] Icartasm;
	ImageView[] Icartaso;
	int ncj;
	int ncom;
	int ncmes;
	tcarta[] ucartas;
	int unc;
	tcarta[] ucartasm;
	int uncmes;
	int nco;
	int cpad;
	int altoc;
	int anchoc;
	boolean oland;
	int vel;
	int gno;
	boolean pausado=false;
	boolean pausado2=false;
	int vsot;
	int v7;
	int v7velo;
	boolean mospun;
	boolean demostracion;
	int animacion;
	boolean cartashd;

	int hjug;
	int ojug;

	boolean uordult;
	boolean[] select;
	TextView[] Tjug;
	int no;

	// Chooses the card to play when none of the cards in hand can take anything from the table
	int nocoger(tcarta[] da,int nd){
		// combo and puq have three slots, so nd must not exceed 3.
		int combo[]=new int[3];
		combo[0]=0;
		combo[1]=0;
		combo[2]=0;
		// With a single card there is nothing to choose.
		if (nd==1){
			return 0;
		}

		if (scopa){
			int vsm=1000;
			int dent=0;
			int puq[]=new int[3];
			puq[0]=0;
			puq[1]=0;
			puq[2]=0;
			for (int i=0;i<nd;i++){
				puq[i]=puntua(da[i]);
				// Picks the lowest puntua score. On a tie, the higher card value wins. The 1000
				// start makes the first card always taken.
				if ((puq[i]<vsm)||((puq[i]==vsm)&&(da[i].valor >da[dent].valor))){
					dent=i;
					vsm=puq[i];
				}
			}
			return dent;
		}
		int vsm=0;
		int dent=0;
		int puq[]=new int[3];
		puq[0]=0;
		puq[1]=0;
		puq[2]=0;
		// vsm becomes the sum of the table's values. The branches below depend on it.
		for (int i=0;i<ncmes;i++){
			vsm=vsm+cartasm[i].valor;
		}
		if (vsm<4){
			int tem[]=new int[3];
			tem[0]=0;
			tem[1]=0;
			tem[2]=0;
			int tam=0;
			for (int i=0;i<nd;i++){
				// Only cards that keep the table total below 5 qualify. For example, with a table
				// sum of 2 and a hand of 1, 2 and 5, the 1 and the 2 qualify and only the 2 is
				// kept.
				if (da[i].valor+vsm<5){
					tem[tam]=i;
					tam++;
				}
			}
			int mv=0;
			if (tam>0){

				for (int i=0;i<tam;i++){
					if(da[tem[i]].valor >=mv){
						mv=da[tem[i]].valor;
					}
				}
			}
			// When no card qualified, tam is 0 and dent stays 0, which sends the choice to the
			// fallback below.
			for (int i=0;i<tam;i++){
				if (da[tem[i]].valor==mv){
					combo[dent]=tem[i];
					dent=dent+1;
				}
			}
		}else{
			if (vsm<15){
				for (int i=0;i<nd;i++){
					// Cards that push the table to 15 or more. A 7 or 8 is only allowed when v7
					// and v7velo are both zero.
					if ((da[i].valor+vsm>=15)&&(((da[i].valor!=7)&&(da[i].valor!=8))||((v7==0)&&(v7velo==0)))){
						combo[dent]=i;
						dent=dent+1;
					}
				}

				if (dent>0){
					int tam=0;
					int tem[]=new int[3];
					tem[0]=0;
					tem[1]=0;
					tem[2]=0;
					for (int t=0;t<dent;t++){
						if ((da[combo[t]].valor>8)||(((da[combo[t]].valor==8))&&((v7==0)&&(v7velo==0)))){
							boolean fr=true;
							// fr stops one hand card from being added twice when several table
							// cards share its value.
							for (int i=0;i<ncmes;i++){
								if ((da[combo[t]].valor==cartasm[i].valor)&&fr){
									tem[tam]=combo[t];
									tam=tam+1;
									fr=false;
								}
							}
						}

					}
					// The narrowed list only replaces combo when it found at least one card.
					if (tam>0){
						dent=tam;
						for (int t=0;t<tam;t++){
							combo[t]=tem[t];
						}
					}

				}
			}
		}
		if (dent==0){
			for (int i=0;i<nd;i++){
				if ((da[i].valor>8)||(((da[i].valor==8))&&((v7==0)&&(v7velo==0)))){
					boolean fr=true;
					for (int t=0;t<ncmes;t++){
						if ((da[i].valor==cartasm[t].valor)&&fr){
							combo[dent]=i;
							dent=dent+1;
							fr=false;
						}
					}
				}
			}
		}
		// Combo holds indices into da, so pos is returned as a hand index.
		if (dent >0){
			int pos=0;
			vsm=1000;
			for (int i=0;i<dent;i++){
				if ((da[combo[i]].valor==8)&&((v7!=0) || (v7velo!=0))){
					puq[i]=vsot+puntua(da[combo[i]]);
				}else{
					puq[i]=puntua(da[combo[i]]);
				}
				if (ocho(0,8-da[combo[i]].valor,false)&&((v7!=0) || (v7velo!=0))){
					puq[i]=puq[i]+vsot;
				}
				if ((da[combo[i]].valor>8)||((da[combo[i]].valor==8)&&(v7==0))||(v7velo==0)){
					puq[i]=puq[i]-vsot;
				}
				if (puq[i]<vsm){
					pos=combo[i];
					vsm=puq[i];
				}
			}
			return pos;
		}else{
			vsm=1000;
			int pos=0;
			for (int i=0;i<nd;i++){
				if ((da[i].valor==8)&&((v7!=0) || (v7velo!=0))){
					puq[i]=vsot+puntua(da[i]);
				}else{
					puq[i]=puntua(da[i]);
				}
				if (ocho(0,8-da[i].valor,false)&&((v7!=0) || (v7velo!=0))){
					puq[i]=puq[i]+vsot;
				}
				if ((da[i].valor>8)||((da[i].valor==8)&&(v7==0))||(v7velo==0)){
					puq[i]=puq[i]-vsot;
				}
				if (puq[i]<vsm){
					pos=i;
					vsm=puq[i];
				}
			}
			return pos;
		}
	}

	tcarcom[] carcom=new tcarcom[200];
	ttirada tirada=new ttirada(0,new tcarta[8],false);

	// Searches every combination of table cards that each card in hand can take
	public void pensar(tcarta[] da,int nd){
		int s2;
		int s3;
		int s4;
		int s5;
		int s6;
		int s7;
		int s8;
		for (int i=0;i<8;i++){
			tirada.carm[i].valor=0;
			tirada.carm[i].palo=0;
		}
		// This must run before ncom is reset, because it clears the entries of the previous
		// search.
		for (int i=0;i<ncom;i++){
			carcom[i].caro=0;
		}
		// The output is reset to no chosen card.
		tirada.caro=-1;
		int often=10;
		int vao=1;
		ncom=0;
		// The search is bounded by the lowest and highest table values.
		for (int i=0;i<ncmes;i++){
			if (cartasm[i].valor>vao){
				vao=cartasm[i].valor;
			}
			if (cartasm[i].valor<often){
				often=cartasm[i].valor;
			}
		}
		todas();
		for (int ca=0;ca<nd;ca++){
			boolean va=false;
			int val1;
			if (scopa){
				val1=da[ca].valor;
			}else{
				// Outside scopa, the target is the sum that makes 15 together with the played
				// card.
				val1=15-da[ca].valor;
			}
			if (scopa){
				for (int i=0;i<ncmes;i++){
					if (cartasm[i].valor==val1){
						guarda(ca,val1,0,0,0,0,0,0,0);
						va=true;
					}
				}
			}
			// In scopa, an exact single-card match suppresses the search for combinations.
			if (!va){
				for (int m=often;m<=vao;m++){
					if ((m==val1)&&(estar(m))){
						guarda(ca,m,0,0,0,0,0,0,0);
					}

					// Each loop starts at the previous value. Values never decrease, so each
					// multiset of up to 8 values is tried once.
					for (int i2=m;i2<=vao;i2++){
						s2=m+i2;
						if ((s2==val1)&&(estar(m))&&(estar(i2))){
							guarda(ca,m,i2,0,0,0,0,0,0);
						}

						for (int k=i2;k<=vao;k++){
							s3=s2+k;
							if ((s3==val1)&&(estar(m))&&(estar(i2))&&(estar(k))){
								guarda(ca,m,i2,k,0,0,0,0,0);
							}

							for (int p=k;p<=vao;p++){
								s4=s3+p;
								if ((s4==val1)&&(estar(m))&&(estar(i2))&&(estar(k))&&(estar(p))){
									guarda(ca,m,i2,k,p,0,0,0,0);
								}
								for (int ll=p;ll<=vao;ll++){
									s5=s4+ll;
									if ((s5==val1)&&(estar(m))&&(estar(i2))&&(estar(k))&&(estar(p)&&(estar(ll)))){
										guarda(ca,m,i2,k,p,ll,0,0,0);
									}

									for (int aa=ll;aa<=vao;aa++){
										s6=s5+aa;
										if ((s6==val1)&&(estar(m))&&(estar(i2))&&(estar(k))&&(estar(p)&&(estar(ll)&&(estar(aa))))){
											guarda(ca,m,i2,k,p,ll,aa,0,0);
										}

										for (int f7=aa;f7<=vao;f7++){
											s7=s6+f7;
											if ((s7==val1)&&(estar(m))&&(estar(i2))&&(estar(k))&&(estar(p)&&(estar(ll)&&(estar(aa)&&(estar(f7))))))
												guarda(ca,m,i2,k,p,ll,aa,f7,0);
											for (int ocho=f7;ocho<=vao;ocho++){
												s8=s7+ocho;
												if ((s8==val1)&&(estar(m))&&(estar(i2))&&(estar(k))&&(estar(p)&&(estar(ll)&&(estar(aa)&&(estar(f7)&&(estar(ocho))))))){
													guarda(ca,m,i2,k,p,ll,aa,f7,ocho);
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
			}
		}
		asignar(da,nd);
	}

	public void finanimacionord(boolean verant){
		// Zero marks no move animation as pending. fin sets 1, or 11 when verant is set.
		pfinanimacion=0;
		for (int i=0;i<3;i++){
			Icartaso[i].bringToFront();
		}
		// Icartaso needs at least 3 views and Icartasm at least 20.
		for (int i=0;i<20;i++){
			Icartasm[i].bringToFront();
		}
		RelativeLayout miLayout = (RelativeLayout) findViewById(R.id.LayoutP);
		miLayout.requestLayout();
		miLayout.invalidate();
		dcarord(cartaso,nco);
		dcarmes(cartasm,ncmes,select);
		dmono(no);
		gno=no;
		if (!verant){
			puntos(mospun,online);
			tirada.caro=-1;
			boolean fi=false;
			if ((nco==0)&&(ncj==0)){
				// When both hands are empty, a new deal is tried. If dar returns true, the turn is
				// not handed over here.
				if (dar(online)){
					fi=true;
				}
			}
			if (!fi){
				pausado=false;
				selactjug(hjug,ojug);
				if ((demostracion)&&(ncj!=0)){
					JugDemo(vel);
				}
			}
		}else{
			pausado2=false;
			if ((ncj==0)&&(nco==0)){
				cargadialogs();
			}
		}
	}
	int pfinanimacion;
	public void fin(int caro,final boolean verant,int nco){
		// Runs without animation when online, when animacion is neither 1 nor 2, or when animacion
		// is 1 and the table only grew by the played card.
		if (((animacion!=2)&&((animacion!=1)||(ncmes==uncmes+1)))||online){
			finanimacionord(verant);
		}else{
			if (verant){
				pfinanimacion=11;
			}else{
				pfinanimacion=1;
			}
			// The first max(ncmes, uncmes+1) slots hold the table cards and the played card. The
			// rest hold the remaining nco opponent cards.
			TranslateAnimation[] misAnims=new TranslateAnimation[Math.max(ncmes,uncmes+1)+nco];
			double pp=0.88;
			double pm=0.06;
			double pt=0.5;
			double c=0.5;
			if (oland){
				pm=0;
				pt=0.75;
				pp=1;
				c=2;
			}
			if (cartashd){
				c=c*5/3.5;
			}
			// Left edge of the opponent's row before the play. For example, with Width 1000, cpad
			// 5, anchoc 100, nco 2 and c 0.5, it is (1000-335)/2 = 332, and xant is 332+112*caro.
			int alo=(int) ((Width()-((cpad*2+anchoc)*(nco+1)+(c*cpad*nco)))/2.0);
			int xant= (alo+(int) (anchoc+cpad*(c+2))*caro);
			int yant=(int) ((Height()-(getStatusBarHeight()))*pm+((Height()-(getStatusBarHeight()))*(pp/3.0)-(altoc+cpad*2))*pt);
			int hasfin=(int) ((Height()-getStatusBarHeight())/3.0+((Height()-getStatusBarHeight())/3.0-(altoc+cpad*2))/2);
			if (ncmes!=uncmes+1){
				// number of table cards that stay on the table
				int pmes=0;
				for (int i=0;i<uncmes+1;i++){
					int dmaf=0;
					if (i==uncmes){
						misAnims[i]=new TranslateAnimation(0, -anchoc-cpad-xant, 0, -altoc-cpad-yant);
					}else{
						// When unc is 0, every earlier table card counts as taken.
						if(unc==0){
							dmaf=1;
						}else{
							dmaf=1;
							for (int j=0;j<ncmes;j++){
								if ((ucartasm[i].valor==cartasm[j].valor)&&(ucartasm[i].palo==cartasm[j].palo)){
									dmaf=0;
								}
							}
						}

						int posi=(int) Math.round(((Width()-((anchoc+cpad*2)*(uncmes)+Math.round(cpad*c*(uncmes-1))))/2.0));
						int posi2=(int) Math.round(((Width()-((anchoc+cpad*2)*(ncmes)+Math.round(cpad*c*(ncmes-1))))/2.0));
						// pmes counts kept cards so far, which gives each kept card its new slot.
						int posch=0;
						if (posi2>0){
							posch=(int) (posi2+(pmes)*Math.round(anchoc+cpad*(c+2)));
						}else{
							posch=Math.round((Width()-anchoc-cpad*2)*pmes/(ncmes-1));
						}
						int posma=0;
						if (posi>0){
							posma=(int) (posi+(i)*Math.round(anchoc+cpad*(c+2)));
						}else{
							posma=Math.round((Width()-anchoc-cpad*2)*i/(uncmes-1));
						}
						// Taken cards fly off past the top-left corner. Kept cards slide sideways
						// to their new slot.
						if (dmaf!=0){
							Icartasm[i].bringToFront();
							misAnims[i]=new TranslateAnimation(0, -anchoc-cpad-posma, 0, -altoc-cpad-hasfin);
						}else{
							misAnims[i]=new TranslateAnimation(0, -posma+posch, 0, 0);
							pmes=pmes+1;
						}
					}
					misAnims[i].setInterpolator(new LinearInterpolator());
					misAnims[i].setFillAfter(true);
					misAnims[i].setRepeatCount(0);
					misAnims[i].setDuration((int) (vel/4.5));
				}
			}else{
				for (int i=0;i<ncmes;i++){
					int posi=(int) Math.round(((Width()-((anchoc+cpad*2)*(ncmes)+Math.round(cpad*c*(ncmes-1))))/2.0));
					int posma=0;
					if (posi>0){
						posma=(int) (posi+(i)*Math.round(anchoc+cpad*(c+2)));
					}else{
						posma=Math.round((Width()-anchoc-cpad*2)*i/(ncmes-1));
					}
					// The last slot is the played card moving from the opponent's row to its table
					// position.
					if (i==ncmes-1){
						misAnims[i]=new TranslateAnimation(0, posma-xant, 0, hasfin-yant);
					}else{
						int posi2=(int) Math.round(((Width()-((anchoc+cpad*2)*(uncmes)+Math.round(cpad*c*(uncmes-1))))/2.0));
						int posch=0;
						if (posi2>0){
							posch=(int) (posi2+(i)*Math.round(anchoc+cpad*(c+2)));
						}else{
							posch=Math.round((Width()-anchoc-cpad*2)*i/(uncmes-1));
						}
						misAnims[i]=new TranslateAnimation(0, posma-posch, 0, 0);
					}
					misAnims[i].setInterpolator(new LinearInterpolator());
					misAnims[i].setFillAfter(true);
					misAnims[i].setRepeatCount(0);
					misAnims[i].setDuration((int) (vel/4.5));
				}
			}
			int lugar=0;
			for (int i=0;i<=nco;i++){
				// Cards other than caro close the gap and re-centre on a row of nco cards.
				if (i!=caro){
					misAnims[Math.max(ncmes,uncmes+1)+lugar]=new TranslateAnimation(0, (int) ((Width()-((cpad*2+anchoc)*(nco)+(c*cpad*(nco-1))))/2.0)+(int) (anchoc+cpad*(c+2))*lugar-((int) ((Width()-((cpad*2+anchoc)*(nco+1)+(c*cpad*(nco))))/2.0)+(int) (anchoc+cpad*(c+2))*i), 0, 0);
					misAnims[Math.max(ncmes,uncmes+1)+lugar].setInterpolator(new LinearInterpolator());
					misAnims[Math.max(ncmes,uncmes+1)+lugar].setFillAfter(true);
					misAnims[Math.max(ncmes,uncmes+1)+lugar].setRepeatCount(0);
					misAnims[Math.max(ncmes,uncmes+1)+lugar].setDuration((int) (vel/4.5));
					lugar=lugar+1;
				}
			}
			Tjug[ojug].setVisibility(View.GONE);
			Icartaso[caro].bringToFront();
			RelativeLayout miLayout = (RelativeLayout) findViewById(R.id.LayoutP);
			miLayout.requestLayout();
			miLayout.invalidate();
			int lugcomb=0;
			// All animations share the duration vel/4.5 (200 ms at vel 900), so the end of the
			// first one is used to finish the whole move.
			misAnims[0].setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}
				@Override
				public void onAnimationEnd(Animation arg0) {
					for (int i=0;i<Math.max(ncmes,uncmes+1);i++){
						if (i==Math.max(ncmes,uncmes+1)-1){
							Icartaso[caro].setAnimation(null);
						}else{
							Icartasm[i].setAnimation(null);
						}
					}
					for (int i=0;i<=nco;i++){
						if (i!=caro){
							Icartaso[i].setAnimation(null);
						}
					}
					finanimacionord(verant);
				}
			});
			for (int i=0;i<Math.max(ncmes,uncmes+1);i++){
				if (i==Math.max(ncmes,uncmes+1)-1){
					setBackgroundEmpty(Icartaso[caro]);
					Icartaso[caro].startAnimation(misAnims[i]);
				}else{
					setBackgroundEmpty(Icartasm[i]);
					Icartasm[i].startAnimation(misAnims[i]);
				}
			}
			for (int i=0;i<=nco;i++){
				if (i!=caro){
					Icartaso[i].startAnimation(misAnims[Math.max(ncmes,uncmes+1)+lugcomb]);
					lugcomb=lugcomb+1;
				}
			}

		}
	}

	private void almacenaulto(){
		unc=nco;
		uordult=true;
		for (int i=0;i<nco;i++){
			// Fields are copied into the existing ucartas objects, so fin can compare the earlier
			// table and hand against the current ones.
			ucartas[i].valor=cartaso[i].valor;
			ucartas[i].palo=cartaso[i].palo;
		}
		uncmes=ncmes;
		for (int i=0;i<ncmes;i++){
			ucartasm[i].valor=cartasm[i].valor;
			ucartasm[i].palo=cartasm[i].palo;
		}
	}

}
