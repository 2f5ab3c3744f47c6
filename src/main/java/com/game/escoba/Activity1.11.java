package com.game.escoba;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener{

	static int anuncioi = 0;
	String name;
	MediaPlayer mp;
	SoundPool soundPool;
	boolean soundLoaded = false;
	boolean sonido;
	boolean pausado = false;
	int pfinanimacion;
	boolean pausado2 = false;
	boolean mospun =false; 
	boolean mospar =false; 
	boolean salir = false;
	ImageView[] Icartasm;
	ImageView[] Icartasj;
	ImageView marordIv;
	ImageView marjugIv;
	int sbaza;
	int sechar;
	int serror;
	int sescoba;
	int ssietev;
	int sultimas;
	int spasar;
	int ncartas;
	int ncmes;
	int vel;
	int gnj, gno;
	boolean[] select;
	tcarta[] cartasm, cartaso, cartasj, carta ;//cartas mesa, ordenador, jug, baraja
	tcarta[] ordcar, jugcar, ucartas, ucartasm;//recogidas ordenador jugador
	boolean uordult;
	ttirada tirada = new ttirada(0, new tcarta[8], false);
	int nco,ncj;
	int unc,uncmes;
	boolean ordpri, ordult;//ordpri true el ordenador echa la primera carta, ordult true la ultima baza
	int no,nj;//numero de cartas recogidas por cada uno
	int neo,nej; //numero de puntos escoba de cada uno
	boolean demostracion = false;
	Canvas marordCan, marjugCan;
	boolean escmesa=false, descmesa=false, pnuevo = false;
	TextView[] Tjug;
	String[] nombres;
	int hjug;
	int npartidas;
	int[] puntuacionord, puntuacionjug;
	int[] ordesc, jugesc;
	boolean pescmesa;
	Handler HandlerI;
	public void carga(final String sjug){
		Depuracion2("cj_carga");
		SharedPreferences preferences = getSharedPreferences("Escoba", MODE_PRIVATE);
		
		int nc = preferences.getInt(sjug + "ncartas",0);
		// A stored ncartas of 0 means there is no saved game for this prefix, so nothing is
		// loaded.
		if(nc == 0)
			showToast(getString(R.string.nocarga));
		else{
			ncartas = nc;
			online = preferences.getBoolean(sjug+"online",false);
			ordpri = preferences.getBoolean(sjug+"ordpri",false);
			ordult = preferences.getBoolean(sjug+"ordult",false);
			uordult = preferences.getBoolean(sjug+"uordult",false);
			pausado = preferences.getBoolean(sjug+"pausado",false);
			pfinanimacion = preferences.getInt(sjug+"pfinanimacion",0);
			demostracion = preferences.getBoolean(sjug+"demostracion",false);
			ncmes = preferences.getInt(sjug+"ncmes",0);
			uncmes = preferences.getInt(sjug+"uncmes",0);
			unc = preferences.getInt(sjug+"unc",0);
			nco = preferences.getInt(sjug+"nco",0);
			ncj = preferences.getInt(sjug+"ncj",0);
			no = preferences.getInt(sjug+"no",0);
			nj = preferences.getInt(sjug+"nj",0);
			neo = preferences.getInt(sjug+"neo",0);
			nej = preferences.getInt(sjug+"nej",0);
			npartidas = preferences.getInt(sjug+"npartidas",0);
			

			// The counts read above bound every loop that follows, so each array must hold at
			// least as many entries as the saved counts.
			for(int i=0;i<npartidas;i++) {//cargamos puntuaciones
				puntuacionord[i] = preferences.getInt(sjug + "npartidasord" + i,0);
				puntuacionjug[i] = preferences.getInt(sjug + "npartidasjug" + i,0);
			}
			
			for(int i=0;i<neo;i++) //puntos escoba
				ordesc[i] =  preferences.getInt(sjug+"ordesc"+i,0);
			for(int i=0;i<nej;i++) //puntos escoba
				jugesc[i] =  preferences.getInt(sjug+"jugesc"+i,0);
			
			for(int i=0;i<40;i++){
				carta[i].valor = preferences.getInt(sjug+"cartavalor"+i,0);
				carta[i].palo = preferences.getInt(sjug+"cartapalo"+i,0);
			}
			
			// Hand slots are rebuilt by matching suit and value against the deck just loaded, so
			// hands share tcarta objects with carta. This loop must follow the deck loop, and a
			// slot with no match keeps its old reference.
			for( int j = 0; j < nco; j++){
				int valor = preferences.getInt(sjug + "cartasovalor" + j,0);
				int palo = preferences.getInt(sjug + "cartasopalo" + j,0);
				for(int i = 0; i < 40; i++)
					if(palo == carta[i].palo && valor == carta[i].valor)
						cartaso[j] = carta[i];
			}				
			for( int j = 0; j < ncj; j++){
				int valor = preferences.getInt(sjug + "cartasjvalor" + j,0);
				int palo = preferences.getInt(sjug + "cartasjpalo" + j,0);
				for(int i = 0; i < 40; i++)
					if(palo == carta[i].palo && valor == carta[i].valor)
						cartasj[j] = carta[i];
			}			
			for(int j = 0; j < ncmes; j++){
				int valor = preferences.getInt(sjug + "cartasmvalor" + j,0);
				int palo = preferences.getInt(sjug + "cartasmpalo" + j,0);
				for(int i = 0; i < 40; i++)
					if(palo == carta[i].palo && valor == carta[i].valor)
						cartasm[j] = carta[i];
				select[j] = preferences.getBoolean(sjug + "select" + j,false);
			}			
			// Unlike the hands, these slots keep their own objects and only have their values
			// overwritten.
			for(int j = 0; j < uncmes; j++){
				ucartasm[j].valor = preferences.getInt(sjug + "ucartasmvalor" + j,0);
				ucartasm[j].palo = preferences.getInt(sjug + "ucartasmpalo" + j,0);
			}	
			for(int j = 0; j < unc; j++){
				ucartas[j].valor = preferences.getInt(sjug + "ucartasvalor" + j,0);
				ucartas[j].palo = preferences.getInt(sjug + "ucartaspalo" + j,0);
			}
			for(int j = 0; j < no; j++){
				int valor = preferences.getInt(sjug + "ordcarvalor" + j,0);
				int palo = preferences.getInt(sjug + "ordcarpalo" + j,0);
				for(int i = 0; i < 40; i++)
					if(palo == carta[i].palo && valor == carta[i].valor)
						ordcar[j] = carta[i];
			}
			for(int j = 0; j < nj; j++){
				int valor = preferences.getInt(sjug + "jugcarvalor" + j,0);
				int palo = preferences.getInt(sjug + "jugcarpalo" + j,0);
				for(int i = 0; i < 40; i++)
					if(palo == carta[i].palo && valor == carta[i].valor)
						jugcar[j] = carta[i];
			}			
			for(int i=0;i<2;i++) //nombres jugadores
				nombres[i] =  preferences.getString(sjug+"nombre"+i,"");
			for(int i=0;i<2;i++) {//nombres jugadores
				Tjug[i].setText(nombre(i));
			}
			
			// -1 means no recommended card, so nothing is highlighted.
			tirada.caro = preferences.getInt(sjug + "tirada", -1);
			if (tirada.caro!=-1 && !pausado)//marco en azul la carta con la mejor posibilidad
				setBackgroundColor(Icartasj[tirada.caro],Color.BLUE);
			
			setenta = preferences.getBoolean(sjug+"setenta",false);		
			pungana = preferences.getInt(sjug+"pungana",21);
			escmesa = preferences.getBoolean(sjug+"escmesa",false);
			descmesa = preferences.getBoolean(sjug+"descmesa",false);
			pnuevo = preferences.getBoolean(sjug+"pnuevo",false);
			if(setenta) ((TextView)findViewById(R.id.TV_Sietes)).setText(getString(R.string.setenta));
			initcarpun();
			dcarord(cartaso,nco);
			dcarjug(cartasj,ncj);
			dcarmes(cartasm,ncmes,select);
			dncartas();
			puntos(mospun,online);	
			partida(mospar);
			// The counters are zeroed while the piles are redrawn on the cleared canvases, then
			// set to the loaded counts.
			gnj = 0;
			gno = 0;
			marordCan.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//pasamos las escobas
			marjugCan.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			marjugIv.invalidate();
			marordIv.invalidate();
			dmonj(nj);
			dmono(no);
			gnj = nj;
			gno = no;
			// When pnuevo is set, none of the resume logic below runs; the new game starts after
			// the 500 ms delay instead.
			if(pnuevo)
				HandlerI.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Checked again inside the runnable, because pnuevo can be cleared during
						// the 500 ms delay, and nuevo4 must then not run.
						if (pnuevo) {
							pnuevo = false;
							findViewById(R.id.blackLayout).setVisibility(View.GONE);
							nuevo4(!sjug.equals("Root"));
						}
					}
				}, 500);
			else{
				HandlerI.postDelayed(new Runnable() {
					@Override
					public void run() {
						findViewById(R.id.blackLayout).setVisibility(View.GONE);
					}
				}, 500);
				// Ten cards dealt with four on the table is the opening deal, the only point at
				// which the table is checked here.
				if(ncmes==4&&ncartas==10) detectamesa(false);				
			if(npartidas>0) cargadialogs();	
			Depuracion2("Mll_esc0:"+pescmesa+" "+pfinanimacion);
			if(!pescmesa){
				if (pfinanimacion == 23){
					pfinanimacion = 0;
					Depuracion2("Mll_esc1:"+pausado);
				}
				if(pfinanimacion == 3)
					finanimfin(online,false,false);		
				else if(pfinanimacion == 13){
					pfinanimacion = 0;
					if(npartidas>0) cargadialogs();	
				}
				else if(pausado && !online) {
					if(pfinanimacion == 1)
						finanimacionord(false);
					else if(pfinanimacion == 2)
						finanimacionjug(false);
					else if (ncartas < 40 || ncj != 0 || nco != 0)
						ordenador(vel*2);
				}
				else{
				selactjug(hjug,-1);
				if(demostracion)		
					JugDemo(vel*2);
				else{pfinanimacion=0;}
				}
			}
			}
		}
	}

	
	public void demo(){
		demostracion = true;
		// name is saved and restored around JugDemo, which may change it.
		String name1 = name;
		JugDemo(vel);
		name = name1;
	}
	/**
	 * Every key here must match the key read in carga with the same prefix. Entries past the
	 * current counts are left behind from older saves, but carga never reads past the counts.
	 */
	public void graba(final String sjug){
		SharedPreferences.Editor editor = getSharedPreferences("Escoba", MODE_PRIVATE).edit();
		editor.putBoolean(sjug+"online", online);
		editor.putBoolean(sjug+"ordpri", ordpri);
		editor.putBoolean(sjug+"ordult", ordult);
		editor.putBoolean(sjug+"uordult", uordult);
		editor.putBoolean(sjug+"pausado", pausado);
		editor.putInt(sjug + "pfinanimacion", pfinanimacion);
		editor.putBoolean(sjug+"demostracion", demostracion);
		editor.putInt(sjug+"ncartas",ncartas);
		editor.putInt(sjug+"ncmes",ncmes);
		editor.putInt(sjug+"uncmes",uncmes);
		editor.putInt(sjug+"unc",unc);
		editor.putInt(sjug+"nco",nco);
		editor.putInt(sjug+"ncj",ncj);
		editor.putInt(sjug+"no",no);
		editor.putInt(sjug+"nj",nj);
		editor.putInt(sjug+"neo",neo);
		editor.putInt(sjug+"nej",nej);
		editor.putInt(sjug+"npartidas",npartidas);
		for(int i=0;i<npartidas;i++) {//guardamos puntuaciones
			editor.putInt(sjug + "npartidasord" + i, puntuacionord[i]);
			editor.putInt(sjug + "npartidasjug" + i, puntuacionjug[i]);
		}
		for(int i=0;i<neo;i++) //puntos escoba
			editor.putInt(sjug+"ordesc"+i, ordesc[i]);
		for(int i=0;i<nej;i++) //puntos escoba
			editor.putInt(sjug+"jugesc"+i, jugesc[i]);
		for(int i=0;i<40;i++){
			editor.putInt(sjug+"cartavalor"+i, carta[i].valor);
			editor.putInt(sjug+"cartapalo"+i, carta[i].palo);
		}
		for( int j = 0; j < nco; j++){
			editor.putInt(sjug+"cartasovalor"+j, cartaso[j].valor);
			editor.putInt(sjug+"cartasopalo"+j, cartaso[j].palo);
		}
		for( int j = 0; j < ncj; j++){
			editor.putInt(sjug+"cartasjvalor"+j, cartasj[j].valor);
			editor.putInt(sjug+"cartasjpalo"+j, cartasj[j].palo);
		}
		for( int j = 0; j < ncmes; j++){
			editor.putInt(sjug+"cartasmvalor"+j, cartasm[j].valor);
			editor.putInt(sjug+"cartasmpalo"+j, cartasm[j].palo);
			editor.putBoolean(sjug+"select"+j, select[j]);
		}
		for( int j = 0; j < uncmes; j++){
			editor.putInt(sjug+"ucartasmvalor"+j, ucartasm[j].valor);
			editor.putInt(sjug+"ucartasmpalo"+j, ucartasm[j].palo);
		}
		for( int j = 0; j < unc; j++){
			editor.putInt(sjug+"ucartasvalor"+j, ucartas[j].valor);
			editor.putInt(sjug+"ucartaspalo"+j, ucartas[j].palo);
		}
		for( int j = 0; j < no; j++){
			editor.putInt(sjug+"ordcarvalor"+j, ordcar[j].valor);
			editor.putInt(sjug+"ordcarpalo"+j, ordcar[j].palo);
		}
		for( int j = 0; j < nj; j++){
			editor.putInt(sjug+"jugcarvalor"+j, jugcar[j].valor);
			editor.putInt(sjug+"jugcarpalo"+j, jugcar[j].palo);
		}
		editor.putInt(sjug+"tirada", tirada.caro);
		editor.putBoolean(sjug+"setenta", setenta);
		editor.putInt(sjug+"pungana", pungana);
		editor.putBoolean(sjug+"escmesa", escmesa);
		editor.putBoolean(sjug+"descmesa", descmesa);
		for(int i=0;i<2;i++) //nombres jugadores
			editor.putString(sjug+"nombre"+i, nombres[i]);
		
		editor.putBoolean(sjug+"pnuevo", pnuevo);
		// commit writes synchronously, and its boolean result is ignored.
		editor.commit();
	}
	
	/**
	 * The else binds to the inner if, so when paused nothing happens at all, and with an empty
	 * hand it returns early.
	 */
	public void recomienda() {//marcamos cartas recomendadas
		if(!pausado)
			if(ncj==0)return;
			else{
				pensar(cartasj,ncj);
				for(int j=0;j<ncmes;j++)//deselecciona todas
					select[j] = false;
				if(tirada.caro!=-1){
					for(int j=0;j<ncmes;j++){
						boolean t = true;
						for(int i=0;i<8;i++)
							if(cartasm[j].valor==tirada.carm[i].valor&&cartasm[j].palo==tirada.carm[i].palo&&t){
								select[j] = true;//marcamos la carta a la que va dirigido
								t = false;//para que no siga buscando
							}
						if(select[j]) setBackgroundColor(Icartasm[j],Color.BLUE);//la pone en azul
						else
							setBackgroundEmpty(Icartasm[j]);
					}
				}
				else{
					// pensar found no capture, so nocoger picks the card to discard and no table
					// card stays marked.
					tirada.caro = nocoger(cartasj,ncj);
					//deselecciona todas
					for (int j = 0; j < ncmes; j++)
						setBackgroundEmpty(Icartasm[j]);
				}
				setBackgroundColor(Icartasj[tirada.caro],Color.BLUE);//colorea de azul la carta a descartar o coger
			}
	}
	
	protected void salir(){
		getIntent().getExtras();
		Intent data = new Intent();
		data.putExtra("Anuncioi", anuncioi);
		// The caller receives result code 100 with the current anuncioi value.
		setResult(100, data);
		fsalir();
	}
	protected void fsalir(){
		if(!online){
			SharedPreferences.Editor editor = getSharedPreferences("Escoba", MODE_PRIVATE).edit();
			// Clearing this count makes a later carga of the "Root" slot report that there is no
			// saved game.
			editor.putInt("Rootncartas",0);
			editor.commit();
		}
		salir = true;
		finish();
	}
	@Override
	public void onBackPressed() {
		// In demo or online play, back exits at once without offering to save.
		if(!demostracion&&!online){
			if(!pnuevo&&!pulsap(false)&&!ocultavult()){
				if(!pausado)
					new AlertDialog.Builder(this)
					.setMessage(getString(R.string.grabar))
					.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							graba("");
							salir();
						}
					})
					.setNeutralButton(getString(R.string.cancelar), null)
					.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							salir();
						}
					})
					.show();
				else if(ncartas < 40||ncj != 0||nco != 0||ncmes != 0||pfinanimacion != 0&&!pausado2)
					showToast(getString(R.string.esperaturno));
			}
		}else salir();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	    
	}

	protected void psonido(int sonido1) {
		// Ringer mode 2 is AudioManager.RINGER_MODE_NORMAL, so sounds are muted in silent and
		// vibrate modes.
		if(sonido&&((AudioManager)getSystemService(Context.AUDIO_SERVICE)).getRingerMode()==2){
			if(soundLoaded){
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				float streamVolume = (float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				// Playback volume is the music stream level as a fraction, for example level 10 of
				// 15 gives about 0.67 on both channels.
				streamVolume = streamVolume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				if(sonido1 == R.raw.baza)
					soundPool.play(sbaza, streamVolume, streamVolume, 0, 0, 1f);
				else if(sonido1 == R.raw.echar)
					soundPool.play(sechar, streamVolume, streamVolume, 0, 0, 1f);
				else if(sonido1 == R.raw.error)
					soundPool.play(serror, streamVolume, streamVolume, 0, 0, 1f);
				else if(sonido1 == R.raw.escoba)
					soundPool.play(sescoba, streamVolume, streamVolume, 0, 0, 1f);
				else if(sonido1 == R.raw.sietev)
					soundPool.play(ssietev, streamVolume, streamVolume, 0, 0, 1f);
				else if(sonido1 == R.raw.ultimas)
					soundPool.play(sultimas, streamVolume, streamVolume, 0, 0, 1f);
				else if(sonido1 == R.raw.pasar)
					soundPool.play(spasar, streamVolume, streamVolume, 0, 0, 1f);
			}else{
				// Falls back to a one-off MediaPlayer until the SoundPool samples are loaded.
				// create returns an already prepared player, so start is called directly.
				mp = MediaPlayer.create(getApplicationContext(), sonido1);
				if(mp!=null)mp.setOnPreparedListener(this);
				if(mp!=null){
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Each fallback player releases itself once playback ends.
							mp.reset();
							mp.release();
						}
					});
					mp.setOnErrorListener( new MediaPlayer.OnErrorListener() {
							@Override
							public boolean onError(MediaPlayer mp, int what, int extra) {
								// Returning true marks the error as handled, so the completion
								// listener is not called for an error.
								return true;
							}
					});
					mp.start();
				}
			}
		}
	}
	
	@Override
	public void onPrepared(MediaPlayer mp2) {
		if(mp != null)
			mp.start();
	}
	

}
