package com.game.escoba;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Activity1 extends recordutils implements MediaPlayer.OnPreparedListener {
    static int anuncioi = 0;
    static boolean anunciof = false;
    String GanaOp;
    String Empate;

    public class tcarta {
        int valor;
        int palo;

        public tcarta(int valor, int palo) {
            this.valor = valor;
            this.palo = palo;
        }

        /**
         * Builds the drawable name from suit and rank. Suit 1 is "oro", 2 "cop", 3 "esp", and any
         * other value falls to "bas". With cartashd the "hd" suffix is added.
         */
        public String getbitmapname() {
            String palos;
            if (this.palo == 1) palos = "oro";
            else if (this.palo == 2) palos = "cop";
            else if (this.palo == 3) palos = "esp";
            else palos = "bas";

            int valor_aux = valor;
            // Ranks above 7 are shifted by 2 in the name, so tcarta(8,1) gives "oro10" and
            // tcarta(10,3) gives "esp12". Ranks up to 7 keep their number.
            if (valor > 7) valor_aux = valor + 2;

            if (cartashd) return palos + Integer.toString(valor_aux) + "hd";
            else return palos + Integer.toString(valor_aux);
        }
    }

    public class ttirada {
        int caro;
        tcarta[] carm;
        boolean estar;

        public ttirada(int caro, tcarta[] carm, boolean estar) {
            this.caro = caro;
            this.carm = carm;
            this.estar = estar;
        }
    }

    public class tcarcom {

        private int caro;
        private int sum;
        private tcarta[] carm;

        public tcarcom(int caro, int sum, tcarta[] carm) {

            this.caro = caro;
            this.sum = sum;
            this.carm = carm;
        }
    }
    public class tcombinaciones {
        int caro;
        int n1;
        int n2;
        int n3;
        int n4;
        int n5;
        int n6;
        int n7;
        int n8;

        public tcombinaciones(int caro, int n1, int n2, int n3, int n4, int n5, int n6, int n7, int n8) {
            this.caro = caro;
            this.n1 = n1;
            this.n2 = n2;
            this.n3 = n3;
            this.n4 = n4;
            this.n5 = n5;
            this.n6 = n6;
            this.n7 = n7;
            this.n8 = n8;
        }
    }

    Handler HandlerI, HandlerOrd;
    int[] puntuacionord, puntuacionjug;
    ImageView[] Icartaso, Icartasj, Icartasm;
    tcarta[] cartasj, cartasm, cartaso, ucartas, ucartasm;
    boolean[] select;
    Canvas marordCan;
    Canvas marjugCan;
    int sumord, sumjug, unc, uncmes, gno;
    int vel;
    int npartidas;
    int ncartas;
    boolean pausado, pausado2, uordult, ordpri;
    boolean cargar, cartashd, salir, pnuevo, demostracion, pescmesa;
    int nj, no, nco, ncj, gnj, ncmes, pfinanimacion;
    AlertDialog alertDialog;

    Menu omenu;


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // No menu while pnuevo is set or while pulsap(false) or ocultavult() return true.
        if (!pnuevo && !pulsap(false) && !ocultavult()) {
            if (pausado && !online) {
                //excepción: final de la partida (fin mano, no ultima)
                if ((ncartas < 40)|| (ncj != 0) || (nco != 0) || (ncmes != 0) || (pfinanimacion != 0 && !pausado2))
                    showToast(getString(R.string.esperaturno));
            } else {
                super.onCreateContextMenu(menu, v, menuInfo);
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.menu_partida, menu);
                menu.findItem(R.id.recomienda).setVisible(!online);
                menu.findItem(R.id.opciones).setVisible(!online);
                menu.findItem(R.id.cancelar).setVisible(online);
                menu.findItem(R.id.salir).setVisible(!online);
                menu.findItem(R.id.vultbaza).setVisible(!online);
                omenu = menu;
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item ) {
        // Context items go through the options handler, so both menus share one set of actions.
        onOptionsItemSelected(item);
        return super.onContextItemSelected( item );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.recomienda) {
            if (pausado) {
                psonido(R.raw.error);
                showToast(getString(R.string.noturno));
            } else {
                if (!demostracion) recomienda();
            }
        } else if (id == R.id.vultbaza) {
            // Replay is offered only when a last move was recorded.
            if (unc > 0 || uncmes > 0) vultbaza(false);
        } else if (id == R.id.grabar) {
            graba("");
        } else if (id == R.id.cargar) {
            carga("");
        } else if (id == R.id.opciones) {
            Intent intent = new Intent(this, opciones1.class);
            startActivityForResult(intent, 100);
        } else if (id == R.id.demo) {
            demo();
        } else if (id == R.id.ayuda) {
            if (pausado && !online) {
                showToast(getString(R.string.esperaturno));
            } else if (!demostracion) {
                //ir al activity de Ayuda
                Intent intent = new Intent(this, Ayuda.class);
                startActivityForResult(intent, 101);
            }

        } else if (id == R.id.salir) {
            onBackPressed();
        } else if (id == R.id.cancelar) {
            onCancelar();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key always consumes the event, but opens the menu only when LayoutP is visible.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.LayoutP);
            if (layout.getVisibility() == View.VISIBLE) openContextMenu(layout);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void confjugador(SharedPreferences preferences) {
    }

    public void debug() {
    }


    public void onCancelar() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After options (offline only) the activity restarts with Cargar and Demo false. It
        // carries the static ad flags and copies the size extras from the current intent, using 0
        // when one is absent.
        if (requestCode == 100 && online == false) {    //Configuración
            Bundle extras = getIntent().getExtras();
            Intent intent1 = new Intent(this, Activity1.class);
            intent1.putExtra("Anuncioi", Activity1.anuncioi);
            intent1.putExtra("Anunciof", Activity1.anunciof);
            intent1.putExtra("Cargar", false);
            intent1.putExtra("Demo", false);
            intent1.putExtra("Height", extras.getInt("Height", 0));
            intent1.putExtra("Width", extras.getInt("Width", 0));
            intent1.putExtra("StatusBar", extras.getInt("StatusBar", 0));
            startActivity(intent1);
            finish();

        } else if (requestCode == 101) {   //Ayuda
            if (data != null && data.getBooleanExtra("demo", false))
                showToast(getString(R.string.nodemo));
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (alertDialog != null && online == false) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
        // Pending posts on both handlers are dropped so nothing runs while paused.
        HandlerOrd.removeCallbacksAndMessages(null);
        HandlerI.removeCallbacksAndMessages(null);
        // A replay was in progress: restore the current table and clear both played-card slots.
        if (pausado2) {
            dcarmes(cartasm, ncmes, select);
            for (int i = 0; i < 3; i++) setBackgroundEmpty(Icartaso[i]);
            for (int i = 0; i < 3; i++) setBackgroundEmpty(Icartasj[i]);
            pausado2 = false;
        }
        // State is saved under "Root" unless leaving or online, and cargar makes onResume reload
        // it.
        if (salir == false && online == false) {
            graba("Root");
            cargar = true;
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Running animations are cleared before the reload so they do not act on the restored
        // cards.
        if (cargar) {
            for (int i = 0; i < 3; i++) Icartaso[i].setAnimation(null);
            for (int i = 0; i < 3; i++) Icartasj[i].setAnimation(null);
            for (int i = 0; i < 20; i++) Icartasm[i].setAnimation(null);
            carga("Root");
        }
    }


   /**
    * Replays the last move. It redraws the table and hand as they were, marks the played card,
    * then plays a sound and closes the move after a delay.
    */
   private void vultbaza(boolean arg0)
    {	int imesa=-1;
        Depuracion2("Mll_vult:"+uncmes+" "+unc+" "+ncmes+" "+uordult+" "+no+" "+nj);
        // Returns only when all of these hold at once: nothing was on the table last time, nothing
        // has been taken, both hands hold 3, and ncartas is 10.
        if (!(uncmes != 0 || nj != 0 || no != 0 || ncj != 3 || nco != 3 || ncartas != 10))
            return;
        pulsap(true);
        final boolean[] isSelectedm= new boolean[20];
        int wc=0, sum=0;
        for (int i=0;i<uncmes;i++) {
            sum=sum+ucartasm[i].valor;
            // With no last hand card and a table still in play (or all 40 cards out), no table
            // card is marked. Otherwise a previous table card is marked only if it is no longer on
            // the current table.
            if (unc==0 && (ncmes!=0 || ncartas==40) ) isSelectedm[i]=false;
            else {
                isSelectedm[i]=true;
                for (int i2=0;i2<ncmes;i2++)
                    if (ucartasm[i].valor==cartasm[i2].valor && ucartasm[i].palo==cartasm[i2].palo ) isSelectedm[i]=false;
            }
        }
        if (ncartas==10 && unc==0) {
            wc=0;
            // A previous table summing exactly 30 picks the pdescmesa message instead of pescmesa.
            if (sum==30) wc=1;
            String jugador;
            if (ordpri) jugador = getString(R.string.jug);
            else jugador = getString(R.string.ord);
            if (wc==1) showToast(getString(R.string.pdescmesa)+" "+jugador);
            else showToast(getString(R.string.pescmesa)+" "+jugador);
        }
        dcarmes(ucartasm, uncmes,isSelectedm);

        if (unc!=0) {
            if (uordult) {
                dcarord(ucartas, unc);
                marordCan.drawColor(0, PorterDuff.Mode.CLEAR);
                gno = 0;
                // gno is zeroed before dmono and set to the same count afterwards. The count is no
                // - (uncmes - ncmes) - 1, so no=5, uncmes=4, ncmes=2 gives 2.
                dmono(no - (uncmes - ncmes) - 1);
                gno = no - (uncmes - ncmes) - 1;
                // primera carta distinta de la mano actual
                int i2 = 0;
                // Finds the first slot where the last hand differs from the current one, and a
                // null slot counts as different. With one card the index is 0. If nothing differs,
                // the last slot unc-1 is used.
                if (unc != 1) {
                    i2 = -1;
                    for (int i = 0; (i < unc); i++)
                        if (i2 == -1 && (cartaso[i] == null || ucartas[i].valor != cartaso[i].valor || ucartas[i].palo != cartaso[i].palo)) i2 = i;
                }
                if (i2 == -1) i2 = unc - 1;
                imesa = i2;
                Icartaso[imesa].setImageBitmap(numeros(ucartas[imesa]));
                // No highlight when the table grew by exactly one card (ncmes == uncmes+1). The
                // same test picks the "echar" sound in the runnable.
                if (ncmes!=uncmes+1) setBackgroundColor (Icartaso[imesa],  Color.BLUE);
            } else {
                dcarjug(ucartas, unc);
                marjugCan.drawColor(0, PorterDuff.Mode.CLEAR);
                gnj = 0;
                // Same count as the opponent branch: nj - (uncmes - ncmes) - 1.
                dmonj(nj - (uncmes - ncmes) - 1);
                gnj = nj - (uncmes - ncmes) - 1;
                int i2 = 0;
                if (unc != 1) {
                    i2 = -1;
                    for (int i = 0; (i < unc); i++)
                        if (i2 == -1 && (cartasj[i] == null || ucartas[i].valor != cartasj[i].valor || ucartas[i].palo != cartasj[i].palo)) i2 = i;
                }
                if (i2 == -1) i2 = unc - 1;
                imesa = i2;
                setBackgroundColor (Icartasj[imesa],  Color.BLUE);
            }
        }
        else if (ncartas==10) {
            if (uordult) marordCan.drawColor(0, PorterDuff.Mode.CLEAR);else marjugCan.drawColor(0, PorterDuff.Mode.CLEAR);
        }


        Depuracion2("Dbg_vult:"+imesa+" "+unc);
        // The delayed runnable acts only while pausado2 is true. onPause clears it and removes the
        // handler's callbacks, which drops a pending replay.
        pausado2=true;
        // imesa is copied to a final local so the runnable can read it.
        final int fcaro=imesa;
        HandlerOrd.postDelayed(new Runnable() {				//HandlerOrd
            @Override
            public void run()
            {
                if (pausado2)
                {  	if (unc==0)
                {
                    psonido(R.raw.baza);
                    animfin(false, true);
                }	else {
                    if (ncmes!=uncmes+1) {
                        int wescoba=0;
                        // The card with valor 7 and palo 1, whether played or on the last table,
                        // selects the sietev sound. An emptied table without scopa gives the
                        // escoba sound first.
                        if (ucartas[fcaro].valor == 7 && ucartas[fcaro].palo == 1) wescoba = 1;
                        for (int i=0;i<uncmes;i++)
                            if (ucartasm[i].valor==7 && ucartasm[i].palo==1) wescoba = 1;
                        if (ncmes==0 && !scopa) psonido(R.raw.escoba);
                        else if (wescoba==1) psonido(R.raw.sietev);
                        else psonido(R.raw.baza);
                    }
                    else psonido(R.raw.echar);

                    if (uordult) fin(fcaro, true, unc-1); else finjug(fcaro, true, unc-1);
                }}	}
        }, Math.max(vel,Math.min(vel*2,2500)) );


    } // vultbaza

    private void cargadialogs() {
        // While a dialog is already up, only the scoreboard is refreshed.
        if (alertDialog != null && alertDialog.isShowing()) {
            if (online == false && demostracion == false) mostrarmarc();
            return;
        }
        // The game ends when either score reaches pungana and the scores differ. A tie at or above
        // pungana keeps playing.
        if ((((puntuacionord[npartidas - 1] >= pungana) || (puntuacionjug[npartidas - 1] >= pungana)))
                && (puntuacionord[npartidas - 1] != puntuacionjug[npartidas - 1])) {
            ganpar(false, -1, -1);
            if (online == false && demostracion == false) mostrarmarc();
        } else if (ncartas >= 40 && ncj == 0 && nco == 0
                && online == false && demostracion == false && pfinanimacion == 0) {
            String sanuncio = "";
            if (sumord == sumjug)
                sanuncio=Empate+" "+getString(R.string.enestamano)+ " "+sumord;
            else if (sumord > sumjug)
                sanuncio= GanaOp+" "+getString(R.string.lamano) + ": " + sumord + " - " + sumjug;
            else if (sumord < sumjug)
                sanuncio=getString(R.string.ganasmano)+ ": " + sumjug + " - " + sumord;
            AlertDialog.Builder adb = new AlertDialog.Builder(Activity1.this);
            adb.setMessage(sanuncio)
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.vultbazad),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    vultbaza(true);
                                }
                            })
                    .setPositiveButton(getString(R.string.aceptar),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    siguientemano(online);
                                }
                            });
            alertDialog = adb.create();
            // Skips showing a dialog on an activity that is finishing.
            if (!isFinishing())
                alertDialog.show();
            if (online == false && demostracion == false) mostrarmarc();
        }

    }


    /**
     * Sends an error report in the background. It needs exactly three arguments: user, error and
     * extra.
     */
    class err extends AsyncTask<String, Void, String> {

        public err() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {

            String usuario = (String) arg0[0];
            String error = (String) arg0[1];
            String extra = (String) arg0[2];

            String link;
            HttpURLConnection conn = null;
            try {
                Depuracion2("Err_guard");
                String data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(usuario, "UTF-8");
                // VC is sent as the fixed value 76.
                data += "&" + URLEncoder.encode("VC", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(76), "UTF-8");
                data += "&" + URLEncoder.encode("Error", "UTF-8") + "=" + URLEncoder.encode(error, "UTF-8");
                data += "&" + URLEncoder.encode("Extra", "UTF-8") + "=" + URLEncoder.encode(extra, "UTF-8");

                link = "https://www.errlog.example/php/ErrES_INS.php";

                URL url = new URL(link);

                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write( data );
                wr.flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Solo se lee la primera linea de la respuesta
                while((line = reader.readLine()) != null)
                {
                    sb.append(line);
                    break;
                }
                reader.close();

                return sb.toString();

            } catch (Exception e) {
                // Any failure, including a null argument during encoding, comes back as text, so
                // onPostExecute always receives a string.
                return new String("Exception2: " + e.getMessage());
            } finally {
                // The connection is released on both the success and the failure path.
                if (conn != null) {
                    conn.disconnect();
                }
            }

        }
        @Override
        protected void onPostExecute(String resultx){
            Depuracion2("Err_sql_g2:"+resultx);
            // A reply of "1" is logged as a successful save.
            if (resultx.equals("1")) Depuracion2("Err_g_ok:"+resultx);
        }
    }

}
