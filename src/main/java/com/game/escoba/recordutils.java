package com.game.escoba;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.Gravity;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import java.util.Timer;
import java.util.TimerTask;

public class recordutils extends Activity {
    static String cplayer = "";
    static String nplayer = "";
    static int initcpu=0;
    static int leido = -1;
    static int initonl=0;
    static int leidoonl=-1;
    static int anpar;
    static int anman;
    static int aonman;
    static int aonpar;
    static int aomejmanjug;
    static int aomejmanord;
    static int aomangan;
    static int aomanper;
    static int aomejparjug;
    static int aomejparord;
    static int aopargan;
    static int aoparper;
    static int aopermanjug;
    static int aopermanord;
    static int aoperparjug;
    static int aoperparord;

    static int npar;
    static int nman;
    static int mejmanjug;
    static int mejmanord;
    static int mejparjug;
    static int mejparord;
    int defrec = 0;
    static int permanjug;
    static int permanord;
    static int perparjug;
    static int perparord;
    static int pargan;
    static int parper;
    static int mangan;
    static int manper;
    static int pmangan;
    static int pmanper;
    static int ppargan;
    static int pparper;
    static int spopargan;
    static int spoparper;
    static int sponpar;
    static int sponman;
    private static final int PLUS_ONE_REQUEST_CODE = 0;
    boolean online = false;
    boolean setenta = false;
    boolean scopa = false;
    int pungana = 21;
    boolean conectado = false;
    boolean sqldat = false;
    public static  int maxreint=3;
    static int minrec = 6;
    static int onumrec = 6;
    static int collection = 3;
    int delay = 10000;
    int antinit = -1;
    static int spomangan;
    static int spomanper;
    static int spomejmanord;
    static int spomejparord;
    static int omangan;
    static int omanper;
    static int ppermanjug;
    static int pperparjug;
    static int ppermanord;
    static int pperparord;
    static int pmejmanjug;
    static int pmejparjug;
    static int pmejmanord;
    static int pmejparord;
    static int sppermanjug;
    static int spperparjug;
    static int sppermanord;
    static int spperparord;
    static int spoperparjug;
    static int spoperparord;
    static int spopermanjug;
    static int spopermanord;
    static int spomejparjug;
    static int spomejmanjug;
    static int spnman;
    static int spnpar;
    static int spmangan;
    static int spmanper;
    static int omejmanord;
    static int omejparord;
    static int onman;
    static int onpar;
    static int opargan;
    static int oparper;
    static int opermanjug;
    static int opermanord;
    static int operparjug;
    static int operparord;
    static int pnpar;
    static int pnman;
    static int pmcpu;
    static int ppcpu;
    static int spmejparjug;
    static int spmejparord;
    static int spmejmanjug;
    static int spmejmanord;
    static int spparper;
    static int sppargan;
    static int omejparjug;
    static int omejmanjug;
    static InterstitialAd interstitial;
    static InterstitialAd interstitial2;
    static InterstitialAd interstitial4;
    static Timer timer3=null;
    MyTimerTask3 myTimerTask3;
    /**
     * Runs recactl once, on the Timer's background thread. Clearing timer3 afterwards makes a
     * later run skip the body.
     */
    class MyTimerTask3 extends TimerTask {
        public void run() {
            if (timer3 != null){
                // reintentos is zeroed before recactl, so that call starts with a fresh retry
                // count.
                reintentos=0;
                recactl();
                timer3.cancel();
                timer3=null;

            }

        }
    }
    int reintentos;
    static boolean isloading=false;
    static boolean isloading2=false;
    static boolean isloading4=false;
    public void guardrecords(boolean actl) {


        // The device-wide copy is always written. The per-player copy is written only once a
        // player id is known, so records kept before sign-in stay readable under the "" prefix.
        cguardrecords("");
        Depuracion2("guardrecords1:" + onman);
        if (!cplayer.equals("")) {
            cguardrecords(cplayer);


            // The server upload needs all of these: initonl at 10, the actl flag and a signed-in
            // account. Otherwise only the local SharedPreferences copies change.
            if (initonl == 10 && actl) {
                if (isSignedIn()) {
                    Depuracion2("guardrecords2:"+sqldat+" "+onman+" "+onpar);

                    // sqldat picks between actSQL and guardSQL. Connected resets it to false, so
                    // the first save after connecting goes through guardSQL.
                    if (sqldat)
                        new actSQL().execute(cplayer);
                    else
                        new guardSQL().execute(cplayer);
                }


            }
        }
    }


    /**
     * Writes every record group (plain, O, P, S, SO) under the prefix cplayer plus the variant. An
     * empty cplayer writes the device-wide copy. commit() writes synchronously, so the values are
     * on disk when this returns.
     */
    public void cguardrecords(String cplayer){


            // key prefix for the game variant
            String tipo;
            // The key prefix is "", "Sc", "Set" or "ScSet", so each game variant keeps its own set
            // of records under otherwise identical key names.
            if (scopa) tipo = "Sc";
            else tipo = "";
            if (setenta) tipo += "Set";
            Depuracion2("graba:" + omejmanord + " " + omejmanjug+"/"+cplayer + tipo + "RecordsO_Mmanoord/");
            SharedPreferences settings = getSharedPreferences("Escoba", 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(cplayer + tipo + "Records_Npartidas", npar);
            editor.putInt(cplayer + tipo + "Records_Pganadas", pargan);
            editor.putInt(cplayer + tipo + "Records_Pperdidas", parper);
            editor.putInt(cplayer + tipo + "Records_Nmanos", nman);
            editor.putInt(cplayer + tipo + "Records_Mganadas", mangan);
            editor.putInt(cplayer + tipo + "Records_Mperdidas", manper);
            editor.putInt(cplayer + tipo + "Records_Mmanoord", mejmanord);
            editor.putInt(cplayer + tipo + "Records_Mmanojug", mejmanjug);
            editor.putInt(cplayer + tipo + "Records_Mpartidajug", mejparjug);
            editor.putInt(cplayer + tipo + "Records_Mpartidaord", mejparord);
            editor.putInt(cplayer + tipo + "Records_pmanojug", permanjug);
            editor.putInt(cplayer + tipo + "Records_pmanoord", permanord);
            editor.putInt(cplayer + tipo + "Records_ppartidajug", perparjug);
            editor.putInt(cplayer + tipo + "Records_ppartidaord", perparord);

            editor.putInt(cplayer + tipo + "RecordsO_Npartidas", onpar);
            editor.putInt(cplayer + tipo + "RecordsO_Pganadas", opargan);
            editor.putInt(cplayer + tipo + "RecordsO_Pperdidas", oparper);
            editor.putInt(cplayer + tipo + "RecordsO_Nmanos", onman);
            editor.putInt(cplayer + tipo + "RecordsO_Mganadas", omangan);
            editor.putInt(cplayer + tipo + "RecordsO_Mperdidas", omanper);
            editor.putInt(cplayer + tipo + "RecordsO_Mmanoord", omejmanord);
            editor.putInt(cplayer + tipo + "RecordsO_Mmanojug", omejmanjug);
            editor.putInt(cplayer + tipo + "RecordsO_Mpartidajug", omejparjug);
            editor.putInt(cplayer + tipo + "RecordsO_Mpartidaord", omejparord);
            editor.putInt(cplayer + tipo + "RecordsO_pmanojug", opermanjug);
            editor.putInt(cplayer + tipo + "RecordsO_pmanoord", opermanord);
            editor.putInt(cplayer + tipo + "RecordsO_ppartidajug", operparjug);
            editor.putInt(cplayer + tipo + "RecordsO_ppartidaord", operparord);

            editor.putInt(cplayer + tipo + "RecordsP_Npartidas", pnpar);
            editor.putInt(cplayer + tipo + "RecordsP_Pganadas", ppargan);
            editor.putInt(cplayer + tipo + "RecordsP_Pperdidas", pparper);
            editor.putInt(cplayer + tipo + "RecordsP_Nmanos", pnman);
            editor.putInt(cplayer + tipo + "RecordsP_Mganadas", pmangan);
            editor.putInt(cplayer + tipo + "RecordsP_Mperdidas", pmanper);
            editor.putInt(cplayer + tipo + "RecordsP_Mmanoord", pmejmanord);
            editor.putInt(cplayer + tipo + "RecordsP_Mmanojug", pmejmanjug);
            editor.putInt(cplayer + tipo + "RecordsP_Mpartidajug", pmejparjug);
            editor.putInt(cplayer + tipo + "RecordsP_Mpartidaord", pmejparord);
            editor.putInt(cplayer + tipo + "RecordsP_pmanojug", ppermanjug);
            editor.putInt(cplayer + tipo + "RecordsP_pmanoord", ppermanord);
            editor.putInt(cplayer + tipo + "RecordsP_ppartidajug", pperparjug);
            editor.putInt(cplayer + tipo + "RecordsP_ppartidaord", pperparord);

            editor.putInt(cplayer + tipo + "RecordsS_Npartidas", spnpar);
            editor.putInt(cplayer + tipo + "RecordsS_Pganadas", sppargan);
            editor.putInt(cplayer + tipo + "RecordsS_Pperdidas", spparper);
            editor.putInt(cplayer + tipo + "RecordsS_Nmanos", spnman);
            editor.putInt(cplayer + tipo + "RecordsS_Mganadas", spmangan);
            editor.putInt(cplayer + tipo + "RecordsS_Mperdidas", spmanper);
            editor.putInt(cplayer + tipo + "RecordsS_Mmanoord", spmejmanord);
            editor.putInt(cplayer + tipo + "RecordsS_Mmanojug", spmejmanjug);
            editor.putInt(cplayer + tipo + "RecordsS_Mpartidajug", spmejparjug);
            editor.putInt(cplayer + tipo + "RecordsS_Mpartidaord", spmejparord);
            editor.putInt(cplayer + tipo + "RecordsS_pmanojug", sppermanjug);
            editor.putInt(cplayer + tipo + "RecordsS_pmanoord", sppermanord);
            editor.putInt(cplayer + tipo + "RecordsS_ppartidajug", spperparjug);
            editor.putInt(cplayer + tipo + "RecordsS_ppartidaord", spperparord);

            editor.putInt(cplayer + tipo + "RecordsSO_Npartidas", sponpar);
            editor.putInt(cplayer + tipo + "RecordsSO_Pganadas", spopargan);
            editor.putInt(cplayer + tipo + "RecordsSO_Pperdidas", spoparper);
            editor.putInt(cplayer + tipo + "RecordsSO_Nmanos", sponman);
            editor.putInt(cplayer + tipo + "RecordsSO_Mganadas", spomangan);
            editor.putInt(cplayer + tipo + "RecordsSO_Mperdidas", spomanper);
            editor.putInt(cplayer + tipo + "RecordsSO_Mmanoord", spomejmanord);
            editor.putInt(cplayer + tipo + "RecordsSO_Mmanojug", spomejmanjug);
            editor.putInt(cplayer + tipo + "RecordsSO_Mpartidajug", spomejparjug);
            editor.putInt(cplayer + tipo + "RecordsSO_Mpartidaord", spomejparord);
            editor.putInt(cplayer + tipo + "RecordsSO_pmanojug", spopermanjug);
            editor.putInt(cplayer + tipo + "RecordsSO_pmanoord", spopermanord);
            editor.putInt(cplayer + tipo + "RecordsSO_ppartidajug", spoperparjug);
            editor.putInt(cplayer + tipo + "RecordsSO_ppartidaord", spoperparord);
            editor.commit();

    }

    /**
     * Loads records for one player prefix and variant. Missing count keys fall back to defrec.
     * Missing best/worst keys fall back to fixed starting values: jug 0 and ord 50 for the best
     * pairs, jug 50 and ord 0 for the worst pairs, the same values Connected gives the ao fields.
     */
    public void cargarecords(SharedPreferences settings,String cplayer,boolean actg) {
        String tipo;
        if (scopa) tipo = "Sc";
        else tipo = "";
        if (setenta) tipo += "Set";

            npar = settings.getInt(cplayer + tipo + "Records_Npartidas", defrec);
            nman = settings.getInt(cplayer + tipo + "Records_Nmanos", defrec);
            pargan = settings.getInt(cplayer + tipo + "Records_Pganadas", defrec);
            parper = settings.getInt(cplayer + tipo + "Records_Pperdidas", defrec);
            mangan = settings.getInt(cplayer + tipo + "Records_Mganadas", defrec);
            manper = settings.getInt(cplayer + tipo + "Records_Mperdidas", defrec);
            mejmanjug = settings.getInt(cplayer + tipo + "Records_Mmanojug", 0);
            mejmanord = settings.getInt(cplayer + tipo + "Records_Mmanoord", 50);
            mejparjug = settings.getInt(cplayer + tipo + "Records_Mpartidajug", 0);
            mejparord = settings.getInt(cplayer + tipo + "Records_Mpartidaord", 50);
            permanjug = settings.getInt(cplayer + tipo + "Records_pmanojug", 50);
            permanord = settings.getInt(cplayer + tipo + "Records_pmanoord", 0);
            perparjug = settings.getInt(cplayer + tipo + "Records_ppartidajug", 50);
            perparord = settings.getInt(cplayer + tipo + "Records_ppartidaord", 0);
            onpar = settings.getInt(cplayer + tipo + "RecordsO_Npartidas", defrec);
            onman = settings.getInt(cplayer + tipo + "RecordsO_Nmanos", defrec);
            opargan = settings.getInt(cplayer + tipo + "RecordsO_Pganadas", defrec);
            oparper = settings.getInt(cplayer + tipo + "RecordsO_Pperdidas", defrec);
            omangan = settings.getInt(cplayer + tipo + "RecordsO_Mganadas", defrec);
            omanper = settings.getInt(cplayer + tipo + "RecordsO_Mperdidas", defrec);
            omejmanjug = settings.getInt(cplayer + tipo + "RecordsO_Mmanojug", 0);
            omejmanord = settings.getInt(cplayer + tipo + "RecordsO_Mmanoord", 50);
            omejparjug = settings.getInt(cplayer + tipo + "RecordsO_Mpartidajug", 0);
            omejparord = settings.getInt(cplayer + tipo + "RecordsO_Mpartidaord", 50);
            opermanjug = settings.getInt(cplayer + tipo + "RecordsO_pmanojug", 50);
            opermanord = settings.getInt(cplayer + tipo + "RecordsO_pmanoord", 0);
            operparjug = settings.getInt(cplayer + tipo + "RecordsO_ppartidajug", 50);
            operparord = settings.getInt(cplayer + tipo + "RecordsO_ppartidaord", 0);
            Depuracion2("carga:" + omejmanord + " " + omejmanjug+"/"+cplayer + tipo + "RecordsO_Mmanoord/");

            // This must read the previous id. Connected writes the new id only after this method
            // returns.
            String ncplayer = settings.getString("cplayer", "");

            // The P, S and SO groups are reloaded only when cplayer is empty, or when it differs
            // from a non-empty stored "cplayer". Otherwise the in-memory values of those groups
            // are kept.
            if (cplayer.equals("") || !(cplayer.equals(ncplayer) || ncplayer.equals(""))) {
                Depuracion2("CargaP:" + cplayer + "/" + ncplayer+" "+cplayer.equals(""));
                // Each P value defaults to the plain value loaded just above. So the plain loads
                // must stay before this block. For example, with no RecordsP_Npartidas key, pnpar
                // takes the npar just read.
                pnpar = settings.getInt(cplayer + tipo + "RecordsP_Npartidas", npar);
                pnman = settings.getInt(cplayer + tipo + "RecordsP_Nmanos", nman);
                ppargan = settings.getInt(cplayer + tipo + "RecordsP_Pganadas", pargan);
                pparper = settings.getInt(cplayer + tipo + "RecordsP_Pperdidas", parper);
                pmangan = settings.getInt(cplayer + tipo + "RecordsP_Mganadas", mangan);
                pmanper = settings.getInt(cplayer + tipo + "RecordsP_Mperdidas", manper);
                pmejmanjug = settings.getInt(cplayer + tipo + "RecordsP_Mmanojug", mejmanjug);
                pmejmanord = settings.getInt(cplayer + tipo + "RecordsP_Mmanoord", mejmanord);
                pmejparjug = settings.getInt(cplayer + tipo + "RecordsP_Mpartidajug", mejparjug);
                pmejparord = settings.getInt(cplayer + tipo + "RecordsP_Mpartidaord", mejparord);
                ppermanjug = settings.getInt(cplayer + tipo + "RecordsP_pmanojug", permanjug);
                ppermanord = settings.getInt(cplayer + tipo + "RecordsP_pmanoord", permanord);
                pperparjug = settings.getInt(cplayer + tipo + "RecordsP_ppartidajug", perparjug);
                pperparord = settings.getInt(cplayer + tipo + "RecordsP_ppartidaord", perparord);

                spnpar = settings.getInt(cplayer + tipo + "RecordsS_Npartidas", defrec);
                spnman = settings.getInt(cplayer + tipo + "RecordsS_Nmanos", defrec);
                sppargan = settings.getInt(cplayer + tipo + "RecordsS_Pganadas", defrec);
                spparper = settings.getInt(cplayer + tipo + "RecordsS_Pperdidas", defrec);
                spmangan = settings.getInt(cplayer + tipo + "RecordsS_Mganadas", defrec);
                spmanper = settings.getInt(cplayer + tipo + "RecordsS_Mperdidas", defrec);
                spmejmanjug = settings.getInt(cplayer + tipo + "RecordsS_Mmanojug", 0);
                spmejmanord = settings.getInt(cplayer + tipo + "RecordsS_Mmanoord", 50);
                spmejparjug = settings.getInt(cplayer + tipo + "RecordsS_Mpartidajug", 0);
                spmejparord = settings.getInt(cplayer + tipo + "RecordsS_Mpartidaord", 50);
                sppermanjug = settings.getInt(cplayer + tipo + "RecordsS_pmanojug", 50);
                sppermanord = settings.getInt(cplayer + tipo + "RecordsS_pmanoord", 0);
                spperparjug = settings.getInt(cplayer + tipo + "RecordsS_ppartidajug", 50);
                spperparord = settings.getInt(cplayer + tipo + "RecordsS_ppartidaord", 0);

                sponpar = settings.getInt(cplayer + tipo + "RecordsSO_Npartidas", defrec);
                sponman = settings.getInt(cplayer + tipo + "RecordsSO_Nmanos", defrec);
                spopargan = settings.getInt(cplayer + tipo + "RecordsSO_Pganadas", defrec);
                spoparper = settings.getInt(cplayer + tipo + "RecordsSO_Pperdidas", defrec);
                spomangan = settings.getInt(cplayer + tipo + "RecordsSO_Mganadas", defrec);
                spomanper = settings.getInt(cplayer + tipo + "RecordsSO_Mperdidas", defrec);
                spomejmanjug = settings.getInt(cplayer + tipo + "RecordsSO_Mmanojug", 0);
                spomejmanord = settings.getInt(cplayer + tipo + "RecordsSO_Mmanoord", 50);
                spomejparjug = settings.getInt(cplayer + tipo + "RecordsSO_Mpartidajug", 0);
                spomejparord = settings.getInt(cplayer + tipo + "RecordsSO_Mpartidaord", 50);
                spopermanjug = settings.getInt(cplayer + tipo + "RecordsSO_pmanojug", 50);
                spopermanord = settings.getInt(cplayer + tipo + "RecordsSO_pmanoord", 0);
                spoperparjug = settings.getInt(cplayer + tipo + "RecordsSO_ppartidajug", 50);
                spoperparord = settings.getInt(cplayer + tipo + "RecordsSO_ppartidaord", 0);

            }
            // actualizacpu runs only for a real player id that differs from the stored one, and
            // only while initcpu is not 10 and the caller passed actg.
            if (!cplayer.equals("")&&!cplayer.equals(ncplayer)&&initcpu!=10) {
                if (actg) {
                    actualizacpu();
                }
            }
    }


    /**
     * Only checks that some account is cached. It does not check granted scopes.
     */
    protected boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    GoogleSignInOptions signInOptions;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Runs the setup steps after sign-in. The device-wide records are loaded first, so the
     * synchronous block below has values to work with before the player lookup returns.
     */
    public void Connected(){
            SharedPreferences settings = getSharedPreferences("Escoba", 0);
            if (initcpu == 0){
                cargarecords(settings,"",true);
            }
            conectado = true;
            sqldat=false;
            GamesClient gamesClient = Games.getGamesClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(this));
            gamesClient.setViewForPopups(findViewById(android.R.id.content));
            gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // cplayer stays empty until getCurrentPlayer succeeds. Any save in that window goes
            // only to the device-wide keys.
            cplayer = "";
               nplayer = "";
               GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            // signInOptions must be set before this runs, or getScopeArray throws. Without the
            // scopes no player lookup starts, and cplayer stays empty.
            if (GoogleSignIn.hasPermissions(account, signInOptions.getScopeArray())) {
                PlayersClient player=Games.getPlayersClient(this, account);
                PlayersClient jugador=Games.getPlayersClient(this, account);
                Task<Player> task2=jugador.getCurrentPlayer();
                // The listener runs later, after the synchronous block below has already finished.
                task2.addOnSuccessListener(new OnSuccessListener<Player>() {
                    public void onSuccess(Player player) {
                        cplayer=player.getPlayerId();
                        nplayer=player.getDisplayName();
                        actcplayer();
                        // The player's records are loaded before "cplayer" is overwritten, so
                        // cargarecords can still tell whether this is a different player from the
                        // last one stored.
                        if (initcpu == 0 || initonl == 10) {
                            cargarecords(settings, cplayer, true);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("cplayer", cplayer);
                            editor.commit();
                            new getSQL(recordutils.this).execute(cplayer);
                        }
                    }
                });
            }
            // This runs before the player callback. It sees the device-wide records loaded at the
            // top of this method.
            if (initcpu == 0){
                initcpu=0;
                initonl=0;
                leido=-1;
                leidoonl=-1;
                // The result matches the plain sum of the three fields except when pnpar is
                // negative. Example: pnpar 4, ppargan 3, pparper 1 gives ppcpu 8.
                if (pnpar>0) ppcpu=pnpar+ppargan+pparper;
                else ppcpu=ppargan+pparper;
                pmcpu=pnman+pmangan+pmanper;

                // Resets the ao best/worst fields to the same starting values cargarecords uses
                // for missing keys.
                aomejmanjug=0;
                aomejmanord=50;
                aomejparjug=0;
                aomejparord=50;
                aopermanjug=50;
                aopermanord=0;
                Depuracion2("aopermanord1");
                aoperparjug=50;
                aoperparord=0;
                reintentos=0;

            }else recactl();




    }


}
