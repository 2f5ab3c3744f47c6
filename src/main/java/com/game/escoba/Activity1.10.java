package com.game.escoba;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.Locale;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener {
	/**
	 * The play holds up to 8 cards.
	 */
	ttirada tirada = new ttirada(0,new tcarta[8],false);
	boolean numgrandes=true;
	/**
	 * A stored name is shown only offline or for the own seat. Otherwise this falls back to the
	 * uppercased player, opponent (online) or computer label.
	 */
	protected String nombre(int ind){return !nombres[ind].equals("") && (!online || ind==hjug) ? nombres[ind] : ind==hjug ? getString(R.string.jug).toUpperCase(Locale.getDefault()) : online ? getString(R.string.op).toUpperCase(Locale.getDefault()) : getString(R.string.ord).toUpperCase(Locale.getDefault());}
	
	TextView Tjug[];
	String nombres[];
	int hjug;
	ImageView marordIv,marjugIv,tmpIv;
	tcarta carta[],ucartas[],ucartasm[];
	ImageView Icartasm[],Icartaso[],Icartasj[];
	boolean select[];

	boolean soundLoaded,cargar,demostracion,mospar,mospun,oland,salir,marind,pausado,pausado2,pescmesa,ordpri,sonido,nofiligrana,escmesa,descmesa;
	static boolean anunciof;
	static int anuncioi;
	int uncmes,unc,vel,ctapete,cdorso,cmarcador,pfinanimacion;
	int modoint;
	SoundPool soundPool;
	int sbaza,sechar,serror,sescoba,spasar,ssietev,sultimas;
	Handler HandlerOrd,HandlerI;
	int mosncartas; 
	int animacion;
	String GanaOp;
	String Empate; 

	public class tcarta{

		int valor,palo;
		public tcarta(int nvalor,int npalo) {
			this.valor=nvalor;
			this.palo=npalo;
			
		}
		// Name of the card image: suit prefix, face value (8..10 become 10..12) and "hd" suffix for HD cards
		public String getbitmapname()
		{String nombre="bas";
		switch(palo){case 1: nombre="oro";break;case 2: nombre="cop";break;case 3: nombre="esp";break;}
		if (valor>7)nombre+=Integer.toString(valor+2);
		else nombre+=Integer.toString(valor);
		if(cartashd)return nombre+"hd";
		else return nombre;
		 
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    outState.putInt("anuncioi",anuncioi);
	    outState.putBoolean("anunciof",anunciof);
        // Read back in onCreate to decide whether the black cover is removed with a delay.
        outState.putInt("Black", ((RelativeLayout) findViewById(R.id.blackLayout)).getVisibility());
	}
	
	  @Override
	public void onCreate(Bundle savedInstanceState) {
	    setContentView(R.layout.activity1);
	    super.onCreate(savedInstanceState);
	    Depuracion2("onCreate");
		  GanaOp=getString(R.string.ganacpu);
		  Empate=getString(R.string.empatecpu);
	    HandlerOrd = new Handler();
	    HandlerI = new Handler();
	    soundLoaded=false;
        final AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        // At most 3 effects play at the same time.
        soundPool=new SoundPool.Builder().setMaxStreams(3).setAudioAttributes(attributes).build();

    	soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
    		@Override
    		public void onLoadComplete(SoundPool pool, int sampleId, int status) {
    			
    			// The flag is set as soon as any single sample finishes, whatever its status.
    			soundLoaded=true;
    		}});    
    	sbaza = soundPool.load(this, R.raw.baza, 1);
    	sechar = soundPool.load(this, R.raw.echar, 1);
    	serror = soundPool.load(this, R.raw.error, 1);
    	sescoba = soundPool.load(this, R.raw.escoba, 1);
    	spasar = soundPool.load(this, R.raw.pasar, 1);
    	ssietev = soundPool.load(this, R.raw.sietev, 1);
    	sultimas = soundPool.load(this, R.raw.ultimas, 1);

    	SharedPreferences prefe=getSharedPreferences("Escoba",Context.MODE_PRIVATE);
    	Bundle extras = getIntent().getExtras();
    // Restored state takes precedence over the intent. On a fresh start the intent must carry
    // extras, because they are also read without a null check further down.
    if(savedInstanceState!=null){anuncioi=savedInstanceState.getInt("anuncioi",0);anunciof=savedInstanceState.getBoolean("anunciof",false);}
    else {anuncioi=extras.getInt("Anuncioi",0);anunciof=extras.getBoolean("Anunciof",false);}
	Depuracion2("mllad1:"+anuncioi+" "+anunciof);
    		// The first interstitial found is shown, in the order interstitial, interstitial4,
    		// interstitial2, and anuncioi becomes 2. With none available it becomes 1 and the
    		// black cover is dropped at once.
    		if(anuncioi==0&&!anunciof){if(interstitial!=null) {interstitial.show(this); anuncioi = 2;}if(anuncioi==0&&interstitial4!=null) {interstitial4.show(this); anuncioi = 2;} if(anuncioi==0&&interstitial2!=null) {interstitial2.show(this); anuncioi = 2;} if(anuncioi==0) {anuncioi=1;findViewById(R.id.blackLayout).setVisibility(View.GONE);}}
    else{if(anuncioi==0)anuncioi=1;
        // After recreation, a cover that was visible when the state was saved is hidden after 500
        // ms instead of immediately.
        if(savedInstanceState!=null ){if(savedInstanceState.getInt("Black", View.GONE)==View.VISIBLE){HandlerI.postDelayed(new Runnable() {public void run() {findViewById(R.id.blackLayout).setVisibility(View.GONE);}},500);}else findViewById(R.id.blackLayout).setVisibility(View.GONE);}else findViewById(R.id.blackLayout).setVisibility(View.GONE);
    }
	      int ncartas = prefe.getInt("Rootncartas",0);
	      boolean cargarPartida=extras.getBoolean("Cargar",false);
	      demostracion=extras.getBoolean("Demo",false);
	      RelativeLayout imgV = (RelativeLayout)findViewById(R.id.LayoutP); 
	      registerForContextMenu(imgV);
	      // A stored round (Rootncartas not zero) is resumed only offline. In that case nuevo() is
	      // skipped and cargar is set instead.
	      if(ncartas!=0&&!online){for(int i=0;i<2;i++){nombres[i]=prefe.getString("Rootnombre"+i, "");}}
	      else
	      if(!cargarPartida){
	    	  // Online games ignore saved options and use a 21-point game with blank names, so
	    	  // nombre() shows the generic labels.
	    	  if(online){pungana=21;escmesa=false;descmesa=false;setenta=false;
	    	  for(int i=0;i<2;i++){nombres[i]="";}}
	    	  else{pungana=prefe.getInt("PPungana", 21);escmesa=prefe.getBoolean("Pescmesa", false);descmesa=prefe.getBoolean("Pdescmesa", false);setenta=prefe.getBoolean("Psetenta", false);      
	    	  for(int i=0;i<2;i++){nombres[i]=prefe.getString("opcnombre"+i, "");}}
	      }
	      else 
	      for(int i=0;i<2;i++){nombres[i]=prefe.getString("nombre"+i, "");}
	      
	      if(!online)((ImageView) findViewById(R.id.imenu)).setVisibility(View.VISIBLE);
	      imgV.addView(marordIv =new ImageView(this));
		  imgV.addView(marjugIv =new ImageView(this));
		  imgV.addView(tmpIv =new ImageView(this));
	      // The table holds up to 20 card slots. The arrays used here must hold at least that many
	      // entries.
	      for(int i=0;i<20;i++){select[i]=false;Icartasm[i]=new ImageView(this);Icartasm[i].setVisibility(View.GONE);imgV.addView(Icartasm[i]);ucartasm[i]= new tcarta(0,0);}

	      uncmes=0;
	      for(int i=0;i<3;i++){Icartaso[i]=new ImageView(this);Icartaso[i].setVisibility(View.GONE);imgV.addView(Icartaso[i]);ucartas[i]= new tcarta(0,0);}
	      unc=0;
			Depuracion2("rel:"+(Width()* 1.0/Height()));


	      for(int i=0;i<3;i++){Icartasj[i]=new ImageView(this);Icartasj[i].setVisibility(View.GONE);imgV.addView(Icartasj[i]);}
			// Runs after the names are filled above, since nombre() reads them.
			for(int i=0;i<2;i++){Tjug[i]= new TextView(this);imgV.addView(Tjug[i]); Tjug[i].setTypeface(Typeface.DEFAULT_BOLD); Tjug[i].setText(nombre(i)); }
	      
	      // 40 cards in the deck.
	      for(int i=0;i<40;i++){carta[i]=new tcarta(0,0);}
		  calcalto();
	      if(ncartas!=0&&!online){cargar=true;}
	      else 
	      {tirada.caro=-1;
		  nuevo(cargarPartida);
	    // commit() writes synchronously, so ncartas is 0 on disk before play continues.
	    if(cargarPartida){carga("");SharedPreferences.Editor edit = prefe.edit(); edit.putInt("ncartas",0); edit.commit(); }
	    cargar=false;
	    // The demo starts the computer's play after twice the delay, but only when neither ordpri
	    // nor pescmesa is set.
	    if(demostracion&&!ordpri&&!pescmesa)JugDemo(vel*2);}
	    salir=false;

	    // Table cards
	    for(int i=0;i<20;i++){final int ind=i;
	    Icartasm[i].setOnClickListener(new View.OnClickListener() {
		    
		    @Override
		    public void onClick(View v) {
			    MesaClick(ind);
		    }
	    });}
	    // Player cards, ignored in demo mode
	    for(int i=0;i<3;i++){final int ind=i;
	    Icartasj[i].setOnClickListener(new View.OnClickListener() {
		    
		    @Override
		    public void onClick(View v) {
			    // Taps on the player's hand do nothing in demo mode.
			    if(!demostracion)JugClick(ind);
		    }
	    });}
	    
	    ((findViewById(R.id.textMano))).setOnClickListener(new View.OnClickListener() {
		    
			@Override
			public void onClick(View v) {
				// The scoreboard opens only when not paused, when score display is enabled and
				// when no animation is pending.
				if(!pausado&&mospun&&!pausado2&&pfinanimacion==0)mostrarmarc();
				
				
			}
		});
    ((findViewById(R.id.textViewMarc))).setOnClickListener(new View.OnClickListener() {
	    
		@Override
		public void onClick(View v) {
			if(!pausado&&mospun&&!pausado2&&pfinanimacion==0)mostrarmarc();
			
			
		}
	});
    Tjug[0].setOnClickListener(new View.OnClickListener() {
	    
		@Override
		public void onClick(View v) {
			if(!pausado&&mospun&&!pausado2&&pfinanimacion==0)mostrarmarc();
			
			
		}
	});
    Tjug[1].setOnClickListener(new View.OnClickListener() {
	    
		@Override
		public void onClick(View v) {
			if(!pausado&&mospun&&!pausado2&&pfinanimacion==0)mostrarmarc();
			
			
		}
	});
    	findViewById(R.id.textPartida).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same guard as the scoreboard, but gated by mospar.
				if(!pausado&&mospar&&!pausado2&&pfinanimacion==0)mostrarpar();
			}
		});
	    findViewById(R.id.textViewPartida).setOnClickListener(new View.OnClickListener() {
		    
		    @Override
		    public void onClick(View v) {
			    if(!pausado&&mospar&&!pausado2&&pfinanimacion==0)mostrarpar();
		    }
	    });
	    findViewById(R.id.LayoutP).setOnClickListener(new View.OnClickListener() {
		    
		    @Override
		    public void onClick(View v) {
			    pulsap(false);
		    }
	    });
	    ((ImageView) findViewById(R.id.imenu)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				debug();
                openContextMenu(findViewById(R.id.LayoutP));			}
		});
	  
	}
	  public void cargaconf()
	  {SharedPreferences pref = getSharedPreferences("Escoba", Context.MODE_PRIVATE);
	    sonido = pref.getBoolean("sonido", true);
	    mospar = pref.getBoolean("mospar", true);
	    mospun = pref.getBoolean("mospun", true);
	    mosncartas = pref.getInt("mosncartas", 1);
	    vel = pref.getInt("vel", 1500);
	    ctapete=pref.getInt("ctapete", 0);
	    cdorso=pref.getInt("cdorso", 0);
	    nofiligrana=pref.getBoolean("nofiligrana", false);
	    // The demo runs 1.5 times slower, e.g. the default 1500 ms becomes 2250 ms.
	    if(demostracion)vel=(int)(vel*1.5);
	    modoint=pref.getInt("modoint", 2);
	    numgrandes=pref.getBoolean("numgrandes", true);
	    cmarcador=pref.getInt("cmarcador", 0);
	    animacion=pref.getInt("animacion", 2);
	    marind=pref.getBoolean("marind", false);
	  	  confjugador(pref);
			
		}

	
	/**
	 * The card counter stays visible when oland is set.
	 */
	public void mostrarmarc()
	{if(!oland)findViewById(R.id.TV_NCartas).setVisibility(View.GONE);findViewById(R.id.textMano).setVisibility(View.GONE);
	findViewById(R.id.textViewMarc).setVisibility(View.GONE);
	findViewById(R.id.tableMarc).bringToFront();
	findViewById(R.id.tableMarc).setVisibility(View.VISIBLE);RelativeLayout imgV = (RelativeLayout)findViewById(R.id.LayoutP); imgV.requestLayout();
	imgV.invalidate();

}
	public void mostrarpar()
	{if (marind||!oland){findViewById(R.id.textPartida).setVisibility(View.GONE);}
	findViewById(R.id.textViewPartida).setVisibility(View.GONE);
	findViewById(R.id.tablePartida).bringToFront();
	findViewById(R.id.tablePartida).setVisibility(View.VISIBLE);RelativeLayout imgV = (RelativeLayout)findViewById(R.id.LayoutP); imgV.requestLayout();
	imgV.invalidate();

	}
}
