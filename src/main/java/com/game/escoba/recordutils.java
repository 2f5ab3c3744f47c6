/*
 * Keeps a player's records against the CPU and online in shared preferences, reconciles them with
 * Play Games leaderboards and mirrors them to a records web service. After sign-in, Connected
 * looks up the player, loads that player's stored copy and starts getSQL; only when the service
 * returns no data does the leaderboard chain run, staged by initcpu and initonl: CPU stages 0-5,
 * online 0-5, CPU 6-9, online 6-9. Each CPU stage adds pending local results to the board value,
 * submits and saves, while online stages only collect values that initonl() copies in. Failed
 * loads retry up to maxreint; tim() resumes the stage on a timer.
 */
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
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import android.os.Bundle;
import android.os.AsyncTask;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import android.content.Context;
import org.json.JSONObject;

public class recordutils extends Activity {
    /**
     * Id of the signed-in player as returned by the players client, or empty until the lookup in
     * Connected completes. It is the prefix of the player's own copy of every preference key, the
     * username sent to the web service, and the id each stage handler compares with a board's top
     * entry to decide whether that entry is the player's own score.
     */
    static String cplayer = ""; // player ID local
    /**
     * Display name of the same player. Connected clears it together with cplayer, and every web
     * service request sends it as the playername field.
     */
    static String nplayer = "";

    /**
     * Stage of the CPU board chain. Each processResult method acts only at its own value (0 games
     * played, 3 hands played, 4 hands won, 5 hands lost) and advances it by one on success, so
     * results arriving at the wrong stage are ignored. The counter is shared by every instance.
     */
    static int initcpu=0;
    /**
     * First CPU stage at which a board returned this player's score, or -1 while none has. While
     * it is -1, handlers keep their local totals and submit only when a total is made up entirely
     * of pending results; once it is set, totals are rebuilt as pending plus board value.
     * actualizacpu reads it at stage 6 and at 10: 0 leads to a recount or a final flush, a
     * positive value restarts the chain with it forced to 0.
     */
    static int leido = -1;

    /**
     * Stage of the online board chain, run the same way as initcpu: each online handler acts only
     * at its own value from 0 to 9, and the initonl() method advances it. Reaching 6 and 10 copies
     * read values into the online totals, and 10 also marks the chain finished, which is what lets
     * guardrecords reach the web service and actSQL flush pending board results.
     */
    static int initonl=0;
    /**
     * Online counterpart of leido: the first online stage whose board returned the player's own
     * score, -1 until one has.
     */
    static int leidoonl=-1;
    /**
     * Games-played value read from the CPU board at stage 0, left at 0 when the board had no entry
     * for the player. At stage 6 with leido 0, actualizacpu subtracts it from won plus lost games
     * to rebuild the pending games count.
     */
    static int anpar;
    /**
     * Hands-played value read from the CPU board at stage 3, raised to nman after a submission
     * that exceeds it.
     */
    static int anman;
    /**
     * The six counters read from the online boards at stages 0-5. Stage handlers write only these
     * fields; initonl() copies them into onpar, opargan, oparper, onman, omangan and omanper when
     * it reaches 6, and saves only if one of them differs.
     */
    static int aonman;
    static int aonpar;
    /**
     * Best and worst pairs read from the online boards at stages 6-9, each split into a jug part
     * and an ord part. Connected resets them to the empty pairs, 0/50 for best and 50/0 for worst,
     * before a fresh chain; whatever they hold when initonl() reaches 10 is copied into the online
     * pairs.
     */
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
    //PARTIDAS JUGADAS
    static int npar;
    static int nman;
    /**
     * Best hand against the CPU as a jug/ord pair. 0/50 is the empty pair the code tests for:
     * actpend, actpendSQL and the stage handlers do not submit or merge a pair still at that
     * value, and cargarecords uses it as the default for missing keys.
     */
    static int mejmanjug;
    static int mejmanord;
    //MEJOR PARTIDA
    static int mejparjug;
    static int mejparord;
    /**
     * Default for every count read from preferences and the value counts return to after a
     * successful upload. The loaders' fallback path compares a total with it to decide whether an
     * empty result may stand in for a load that kept failing.
     */
    int defrec = 0;
    /**
     * Worst hand and worst game against the CPU. Their empty pair is the reverse of the best
     * pairs, jug 50 and ord 0, and it is tested the same way before anything is submitted or
     * merged.
     */
    static int permanjug;
    static int permanord;
    static int perparjug;
    static int perparord;
    //PARTIDAS GANADAS Y PERDIDAS
    static int pargan;
    static int parper;
    //MANOS
    static int mangan;
    static int manper;
    /**
     * The p-fields here and below (pnpar, pnman, the counts and the p best and worst pairs) hold
     * CPU results not yet submitted to the boards, stored under the RecordsP_ keys. Each stage
     * handler adds its pending value to the board value, submits, then zeroes the count or resets
     * the pair to empty; actpend submits whatever is left.
     */
    static int pmangan;
    static int pmanper;
    static int ppargan;
    static int pparper;
    /**
     * The sp- and spo- fields hold CPU and online results not yet sent to the web service, stored
     * under the RecordsS_ and RecordsSO_ keys. actpendSQL merges them into the totals once getSQL
     * has loaded the service's copy, and a reply of exactly 1 to an upload resets them to their
     * defaults.
     */
    static int spopargan;
    static int spoparper;
    static int sponpar;
    static int sponman;
    private static final int PLUS_ONE_REQUEST_CODE = 0;

    /**
     * When true, a null list result retries even after reintentos reaches maxreint. The retries of
     * the i* loaders still stop at maxreint.
     */
    boolean online = false;
    /**
     * Variant flags set together by onCreate when the idioma resource is it. They choose the Sc
     * and Set parts of every preference key prefix, so each variant keeps a separate record set in
     * the same preferences file.
     */
    boolean setenta = false;
    boolean scopa = false;
    /**
     * onCreate sets this to 11 for the it variant.
     */
    int pungana = 21;
    /**
     * True from Connected until onPause. onResume and signInSilently call Connected only while it
     * is false, so each resume reconnects once even if both paths fire.
     */
    boolean conectado = false;
    /**
     * True once getSQL has parsed the service's row for the player. It makes guardrecords update
     * with actSQL instead of inserting with guardSQL, stops actualizacpu's end-of-chain work and
     * keeps getSQL's onPostExecute from starting the board chain. Connected clears it before every
     * new lookup.
     */
    boolean sqldat = false;

    /**
     * Retry limit for a single stage (Reintentos). Each failure adds one to reintentos before this
     * limit is checked, so with 3 the third failed attempt goes to tim() instead of reloading. The
     * limit does not apply while online is true.
     */
    public static  int maxreint=3;
    /**
     * Stage at which actualizacpu recounts games and hands when leido is 0; with the value 6 that
     * is the point where CPU stages 0-5 have all completed.
     */
    static int minrec = 6;
    static int onumrec = 6;
    /**
     * Collection passed to every player-centred board load, CPU and online. The first load that
     * fails with the message prefix each l-loader tests first switches it to the public
     * collection, and every later centred load uses that collection.
     */
    static int collection = 3;
    /**
     * Milliseconds before tim()'s timer fires: 10000, or 61000 when neither stage counter has
     * moved since the previous tim() call.
     */
    int delay = 10000;

    /**
     * Sum of initcpu and initonl at the last tim() call, -1 before any. An unchanged sum at the
     * next call means no stage has completed in between, which selects the long delay.
     */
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
    /**
     * Snapshot of pending hand results taken by Connected, pnman + pmangan + pmanper. Hand stages
     * 3-5 submit only when it is positive, so with nothing pending those stages read the boards
     * but submit nothing.
     */
    static int pmcpu;
    /**
     * Snapshot of pending game results: pnpar + ppargan + pparper, with pnpar left out when it is
     * not positive. Game stages 0-2 submit only when it is positive.
     */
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
    /**
     * The one retry timer, shared by all instances. Non-null means a reload is already scheduled,
     * so tim() does not schedule another; onPause cancels and clears it.
     */
    static Timer timer3=null;
    MyTimerTask3 myTimerTask3;
    /**
     * Runs on the Timer's thread once the delay has passed: clears reintentos so the stage gets a
     * fresh set of attempts, reloads the current stage with its centred-list loader, then cancels
     * the timer, so the periodic schedule fires only this once.
     */
    class MyTimerTask3 extends TimerTask {
        public void run() {
            // A null timer3 means onPause has cancelled it, and the task then does nothing.
            if (timer3 != null){
                reintentos=0;
                recactl();
                timer3.cancel();
                timer3=null;

            }

        }
    }
    /**
     * Failed attempts at the current stage. Each failure path adds one before comparing with
     * maxreint; actualizacpu and actualizaonl clear it as every stage completes, and MyTimerTask3
     * clears it before its reload.
     */
    int reintentos;
    static boolean isloading=false;
    static boolean isloading2=false;
    static boolean isloading4=false;
    /**
     * Saves all records twice, under the empty prefix and under the player id, then may push them
     * to the web service. Within this class only initonl() at stage 10 passes actl true; every
     * other caller saves locally only.
     */
    public void guardrecords(boolean actl) {


        // The empty-prefix copy is always written; onStart and Connected read it before a player
        // id is known.
        cguardrecords("");
        Depuracion2("guardrecords1:" + onman);
        // With no player id yet, only the anonymous copy exists and nothing is uploaded.
        if (!cplayer.equals("")) {
            cguardrecords(cplayer);


            // Uploads wait for the end of the online chain, so the service receives totals already
            // reconciled with the boards.
            if (initonl == 10 && actl) {
                if (isSignedIn()) {
                    Depuracion2("guardrecords2:"+sqldat+" "+onman+" "+onpar);

                    // sqldat true means getSQL found a row for this player, so it is updated;
                    // otherwise a new row is inserted.
                    if (sqldat)
                        new actSQL().execute(cplayer);
                    else
                        new guardSQL().execute(cplayer);
                }


            }
        }
    }


    /**
     * Writes every record field under keys built from the given prefix, the variant part and a
     * group tag: Records_ for CPU totals, RecordsO_ for online totals, RecordsP_ for pending board
     * submissions, RecordsS_ and RecordsSO_ for pending service uploads. The parameter hides the
     * static cplayer, which lets guardrecords write the anonymous copy through the same code.
     * commit writes synchronously.
     */
    public void cguardrecords(String cplayer){


            // key prefix for the game variant
            String tipo;
            if (scopa) tipo = "Sc";
            else tipo = "";
            // Example: with both flags set, the games-played key for player id P is
            // PScSetRecords_Npartidas; with neither it is PRecords_Npartidas, and the anonymous
            // copy is just Records_Npartidas.
            if (setenta) tipo += "Set";
            Depuracion2("graba:" + omejmanord + " " + omejmanjug+"/"+cplayer + tipo + "RecordsO_Mmanoord/");
            // The same private preferences file that cargarecords, Connected and onStart read.
            SharedPreferences settings = getSharedPreferences("Escoba", MODE_PRIVATE);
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
     * Loads the CPU and online totals stored under the given prefix and, depending on the id last
     * saved under the cplayer key, the three pending groups. Missing keys fall back to defrec for
     * counts, 0/50 for best pairs and 50/0 for worst pairs. actg lets it call actualizacpu when a
     * different player id appears; actualizacpu's own reload passes false, so the two cannot call
     * each other in a loop.
     */
    public void cargarecords(SharedPreferences settings,String cplayer,boolean actg) {
        String tipo;
        if (scopa) tipo = "Sc";
        else tipo = "";
        if (setenta) tipo += "Set";

            // The totals are read first because the RecordsP_ reads below fall back to them.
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

            // Id that Connected saved after the previous successful lookup, empty if none was ever
            // saved.
            String ncplayer = settings.getString("cplayer", "");

            // The pending groups are reloaded for the empty prefix, and for an id that differs
            // from a non-empty saved id. They stay as they are in memory when the id matches the
            // saved one, or when no id has been saved yet. Example: saved A, loading B reloads
            // them; saved A, loading A keeps them.
            if (cplayer.equals("") || !(cplayer.equals(ncplayer) || ncplayer.equals(""))) {
                Depuracion2("CargaP:" + cplayer + "/" + ncplayer+" "+cplayer.equals(""));
                // With no RecordsP_ key under this prefix, the total just loaded becomes the
                // pending value, so a player's first load queues every local result for submission
                // to the boards.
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

                // Pending service uploads have no such fallback and start at their defaults.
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
            // A player id other than the saved one, while the CPU chain is not at 10, lets
            // actualizacpu act at once: at stage 6 with leido 0 that is the recount; at other
            // stages it only clears reintentos.
            if (!cplayer.equals("")&&!cplayer.equals(ncplayer)&&initcpu!=10) {
                if (actg) {
                    actualizacpu();
                }
            }
    }


    /**
     * Signed in means the sign-in API has a last signed-in account. Every board call is guarded by
     * this, because each games client is built from that account.
     */
    protected boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    GoogleSignInOptions signInOptions;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Entry point after sign-in, from onCreate, onResume and signInSilently. It loads the
     * anonymous copy if no chain has run, places popups, and starts an asynchronous lookup of the
     * current player that loads that player's records and asks the service for them. It then
     * either resets the chain state for a fresh start or, with a chain under way, resumes its
     * current stage.
     */
    public void Connected(){
            SharedPreferences settings = getSharedPreferences("Escoba", MODE_PRIVATE);
            // Only before any stage has run; a later reload would overwrite totals the chain has
            // already rebuilt.
            if (initcpu == 0){
                cargarecords(settings,"",true);
            }
            conectado = true;
            // The service copy is fetched again for whoever turns out to be signed in, so
            // guardrecords inserts until getSQL succeeds.
            sqldat=false;
            GamesClient gamesClient = Games.getGamesClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(this));
            gamesClient.setViewForPopups(findViewById(android.R.id.content));
            gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // Cleared so that no handler compares board entries with a previous player's id until
            // the lookup below completes.
            cplayer = "";
               nplayer = "";
               GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            // Without the games scopes the player lookup is skipped, cplayer stays empty and
            // guardrecords writes only the anonymous copy.
            if (GoogleSignIn.hasPermissions(account, signInOptions.getScopeArray())) {
                PlayersClient jugador=Games.getPlayersClient(this, account);
                Task<Player> task2=jugador.getCurrentPlayer();
                task2.addOnSuccessListener(new OnSuccessListener<Player>() {
                    // Runs when the player lookup completes. Records are reloaded under the id
                    // only while the chain has not started or has finished, so a chain in progress
                    // keeps its own state. The id is saved after cargarecords, which must still
                    // see the previous id to decide whether to reload the pending groups; getSQL
                    // then decides whether the board chain runs.
                    public void onSuccess(Player player) {
                        cplayer=player.getPlayerId();
                        nplayer=player.getDisplayName();
                        actcplayer();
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
            // Fresh start: both stage counters and both read markers are reset, and the pending
            // snapshots that gate submissions in every CPU stage are taken.
            if (initcpu == 0){
                initcpu=0;
                initonl=0;
                leido=-1;
                leidoonl=-1;
                // Example: pnpar 2, ppargan 1 and pparper 0 give ppcpu 3; pnpar -1 with the same
                // others gives 1, since a games delta that is not positive is left out.
                if (pnpar>0) ppcpu=pnpar+ppargan+pparper;
                else ppcpu=ppargan+pparper;
                pmcpu=pnman+pmangan+pmanper;

                // The online pairs are reset to empty values; whatever the online stages 6-9 leave
                // here is copied into the online totals at 10.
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

    private void lPJ_CPU() {
        // Loads the single player-centred entry of the CPU games-played board from the current
        // collection, forcing a reload, and passes it to the stage-0 handler. The other l-loaders
        // follow this shape and failure handling, differing in board, handler and the value
        // checked before the empty-result fallback.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).loadPlayerCenteredScores(getString(R.string.leaderboard_partidas_jugadas_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true).addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
            @Override
            public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoreAnnotatedData) {
                processResultPJ_CPU(leaderboardScoreAnnotatedData, null, true, false);
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // One failure prefix switches every later centred load to the public
                        // collection and reloads at once, without counting an attempt.
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:"+initcpu);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()) {
                                lPJ_CPU();
                            }
                        }
                        else {
                            // Any other failure counts an attempt. With maxreint 3, failures one
                            // and two reload; on the third, a failure with the second tested
                            // prefix goes to the fallback and anything else goes to tim().
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                                if (isSignedIn()) {
                                    // The fallback feeds the handler an empty result only while
                                    // the local total is still the default; with a local total in
                                    // place, this path neither advances the stage nor schedules
                                    // tim().
                                    if (npar == defrec) {
                                        processResultPJ_CPU(null, null, false, false);
                                    }
                                }
                            } else {
                                if (isSignedIn() && reintentos < maxreint) {
                                    lPJ_CPU();
                                } else {
                                    tim();
                                }

                            }
                        }
                    }
                });
    }

    private void iPJ_CPU() {
        // Loads only the player's own score on the CPU games-played board, always from the public
        // collection. The stage-0 handler calls it when the centred list is headed by another
        // player, and recact dispatches to it by stage. A null result or a failure counts an
        // attempt and reloads until maxreint, then tim() takes over.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_partidas_jugadas_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardAnnotatedData) {
                // A non-null result goes to the handler with only the own-score flag set, even if
                // the player has no score on this board.
                if (leaderboardAnnotatedData != null) {
                    Depuracion2("iPJ_0");
                    processResultPJ_CPU(null, leaderboardAnnotatedData, false, true);
                } else {
                    Depuracion2("iPJ_1:"+reintentos);
                    reintentos++;
                    if (isSignedIn() && reintentos < maxreint) {
                        iPJ_CPU();
                    } else {
                        tim();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Depuracion2("iPJ_2:"+reintentos);
                reintentos++;
                if (isSignedIn() && reintentos<maxreint) {
                    iPJ_CPU();
                }
                else{
                    tim();
                }
            }
        });

    }

    /**
     * Advances the online stage. Counters read at stages 0-5 are copied into the online totals
     * when the count reaches 6, saved only if one of them changed; the best and worst pairs read
     * at 6-9 are copied when it reaches 10, after which the records are saved with uploading
     * allowed.
     */
    public void initonl()
    {
        initonl++;
        if (initonl==6) {
            // Comparing first skips the preferences write when the boards agree with what is
            // stored.
            if (onpar != aonpar || opargan != aopargan || oparper != aoparper || onman != aonman || omangan != aomangan || omanper != aomanper) {
                onpar = aonpar;
                opargan = aopargan;
                oparper = aoparper;
                onman = aonman;
                omangan = aomangan;
                omanper = aomanper;
                // Saved with actl false, so this copy does not reach the web service yet.
                guardrecords(false);
            }
        }
        else if (initonl==10){
            // Any one of the eight values differing replaces all eight, so no pair ends up half
            // from the boards and half from storage.
            if (omejparord != aomejparord || opermanord != aopermanord || omejmanord != aomejmanord || operparord != aoperparord
                || omejparjug != aomejparjug || opermanjug != aopermanjug || omejmanjug != aomejmanjug || operparjug != aoperparjug) {

                omejparord = aomejparord;
                opermanord = aopermanord;
                omejmanord = aomejmanord;
                operparord = aoperparord;
                omejparjug = aomejparjug;
                opermanjug = aopermanjug;
                omejmanjug = aomejmanjug;
                operparjug = aoperparjug;

                Depuracion2("guardrecords_ion_10");
            }
            // Saved even when nothing changed, because actl true is what sends the record to the
            // web service once the chain is done.
            guardrecords(true);
        }
    }

    /**
     * Called after each online stage and after getSQL; it only clears the attempt counter, so the
     * next stage starts with a full set of retries.
     */
    public void actualizaonl(){
        Depuracion2("actualizaonl:"+initonl);
        reintentos=0;
    }

    /**
     * Called after each CPU stage, after getSQL and from cargarecords. Besides clearing
     * reintentos, it acts in two states: at the end of the chain (initcpu 10) when no service data
     * was loaded, and at stage 6 when the games-played count came from the board at stage 0.
     */
    public void actualizacpu(){
        Depuracion2("actualizacpu:"+initcpu);
        reintentos=0;
        if (initcpu==10 && !sqldat){
            Depuracion2("init10:"+leido);
            // The first board score appeared after stage 0, so the totals rebuilt before it used
            // local values. The whole chain, CPU and online, runs again from stage 0 with leido at
            // 0, and on that pass every handler treats its board value as read.
            if (leido>0){
                initcpu=0;
                initonl=0;
                reintentos=0;
                leido=0;
                // A SecurityException from the games client signs the player out instead of
                // propagating.
                try {
                    lPJ_CPU();
                }
                catch (SecurityException x) {
                    desconectabotones();
                }
            }
            else if (leido==0){
                actpend();
                guardrecords(false);
            }
            else
                if (leido==-1){
                    cargarecords(getSharedPreferences("Escoba", MODE_PRIVATE),cplayer,false);
                }
        }
        else
        if (initcpu==minrec && leido==0){
            pnpar=pargan+parper-anpar;
            npar=pargan+parper;
            if (nman<mangan+manper) {
                pnman = mangan + manper - anman;
                nman = mangan + manper;
            }
            // The achievement needs more wins than losses over at least 100 games against the CPU.
            if (pargan>parper && npar>=100 && isSignedIn()) {
                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .unlockImmediate(getString(R.string.achievement_ganar_a_la_cpu_en_partidas));
            }
            actpend();
            guardrecords(false);
        }
    }

    /**
     * Submits each pending CPU result to its board and then clears the pending value. Counts are
     * submitted as the current totals, not as the deltas; each best or worst pair is packed into
     * one score, and a pair still at its empty value is not sent.
     */
    protected void actpend(){
        if (isSignedIn()) {

            if (pnpar > 0) {
                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
                leaderboardsClient.submitScore(getString(R.string.leaderboard_partidas_jugadas_cpu), npar);
                pnpar = 0;
            }

            if (ppargan > 0) {
                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
                leaderboardsClient.submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu), pargan);
                ppargan = 0;
            }

            if (pparper > 0) {
                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
                leaderboardsClient.submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), parper);
                pparper = 0;
            }

            if (pnman > 0) {
                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
                leaderboardsClient.submitScore(getString(R.string.leaderboard_manos_jugadas_cpu), nman);
                pnman = 0;
            }

            if (pmangan > 0) {
                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
                leaderboardsClient.submitScore(getString(R.string.leaderboard_manos_ganadas_cpu), mangan);
                pmangan = 0;
            }

            if (pmanper > 0) {
                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
                leaderboardsClient.submitScore(getString(R.string.leaderboard_manos_perdidas_cpu), manper);
                pmanper = 0;
            }

            if (pmejparjug != 0 && pmejparord != 50) {
                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
                // Best game packs as (jug - ord) * 100 + jug: 40 against 25 gives 1540, the value
                // the stage-6 handler decodes back.
                leaderboardsClient.submitScore(getString(R.string.leaderboard_mejor_partida_cpu), (pmejparjug - pmejparord) * 100 + pmejparjug);
                pmejparjug = 0;
                pmejparord = 50;
            }

            if (pmejmanjug != 0 && pmejmanord != 50) {
                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
                // Best hand packs the player's points in the hundreds: 12 against 3 gives 12 - 3 +
                // 1200 = 1209, from which jug comes back as 1209 / 100 = 12.
                leaderboardsClient.submitScore(getString(R.string.leaderboard_mejor_mano_cpu), pmejmanjug - pmejmanord + pmejmanjug * 100);
                pmejmanjug = 0;
                pmejmanord = 50;
            }

            if (pperparjug != 50 && pperparord != 0) {
                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
                // Worst game mirrors the best-game packing with ord leading: the CPU on 40 and the
                // player on 25 gives (40 - 25) * 100 + 40 = 1540.
                leaderboardsClient.submitScore(getString(R.string.leaderboard_peor_partida_cpu), (pperparord - pperparjug) * 100 + pperparord);
                pperparjug = 50;
                pperparord = 0;
            }

            if (ppermanjug != 50 && ppermanord != 0) {
                LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
                // Worst hand mirrors the best-hand packing: the CPU on 12 and the player on 3
                // gives 12 - 3 + 1200 = 1209.
                leaderboardsClient.submitScore(getString(R.string.leaderboard_peor_mano_cpu), ppermanord - ppermanjug + ppermanord * 100);
                ppermanjug = 50;
                ppermanord = 0;
            }
        }
    }

    /**
     * Merges the pending service results into the totals just loaded from the service: counts are
     * added when positive, and a pending best or worst pair replaces the stored one only when it
     * ranks higher. If anything changed, the merged totals are uploaded with actSQL, whose reply
     * of 1 resets the pending values.
     */
    protected void actpendSQL(){

        boolean upd=false;

        if (spnpar>0){
            npar=npar+spnpar;
            upd=true;
        }

        if (sppargan>0){
            pargan=pargan+sppargan;
            upd=true;
        }
        if (spparper>0){
            parper=parper+spparper;
            upd=true;
        }
        if (spnman>0){
            nman=nman+spnman;
            upd=true;
        }
        if (spmangan>0){
            mangan=mangan+spmangan;
            upd=true;
        }
        if (spmanper>0){
            manper=manper+spmanper;
            upd=true;
        }
        // CPU pairs are considered only when both parts differ from the empty pair; the online
        // pairs further down need only one part to differ.
        if (spmejparjug!=0 && spmejparord!=50) {
            // Best game ranks by margin, ties going to more player points: 21 to 10 replaces 15 to
            // 5 (margin 11 over 10), and 21 to 10 replaces 20 to 9 (same margin, 21 over 20).
            if (spmejparjug - spmejparord > mejparjug - mejparord || (spmejparjug - spmejparord == mejparjug - mejparord && spmejparjug > mejparjug)) {
                mejparjug=spmejparjug;
                mejparord=spmejparord;
                upd=true;
            }
        }
        if (spperparjug!=50 && spperparord!=0) {
            // Worst game ranks by the CPU's margin, ties going to more CPU points.
            if (spperparord - spperparjug > perparord - perparjug || (spperparord - spperparjug == perparord - perparjug && spperparord > perparord)) {
                perparjug = spperparjug;
                perparord = spperparord;
                upd=true;
            }
        }
        if (spmejmanjug!=0 && spmejmanord!=50) {
            // Best hand ranks by the player's points first, ties going to fewer CPU points; the
            // margin is not compared.
            if (spmejmanjug > mejmanjug || (spmejmanjug == mejmanjug && spmejmanord < mejmanord)) {
                mejmanjug = spmejmanjug;
                mejmanord = spmejmanord;
                upd=true;
            }
        }
        if (sppermanjug!=50 && sppermanord!=0) {
            // Worst hand ranks by the CPU's points first, ties going to fewer player points.
            if (sppermanord > permanord || (sppermanord == permanord && sppermanjug < permanjug)) {
                permanjug = sppermanjug;
                permanord = sppermanord;
                upd=true;
            }
        }
        if (sponpar>0){
            onpar=onpar+sponpar;
            upd=true;
        }
        if (spopargan>0){
            opargan=opargan+spopargan;
            upd=true;
        }
        if (spoparper>0){
            oparper=oparper+spoparper;
            upd=true;
        }
        if (sponman>0){
            onman=onman+sponman;
            upd=true;
        }
        if (spomangan>0){
            omangan=omangan+spomangan;
            upd=true;
        }
        if (spomanper>0){
            omanper=omanper+spomanper;
            upd=true;
        }
        // Same ranking as the CPU best game, applied to the online pair.
        if (spomejparjug!=0 || spomejparord!=50) {
            if (spomejparjug - spomejparord > omejparjug - omejparord || (spomejparjug - spomejparord == omejparjug - omejparord && spomejparjug > omejparjug)) {
                omejparjug=spomejparjug;
                omejparord=spomejparord;
                upd=true;
            }
        }
        if (spoperparjug!=50 || spoperparord!=0) {
            if (spoperparord - spoperparjug > operparord - operparjug || (spoperparord - spoperparjug == operparord - operparjug && spoperparord > operparord)) {
                operparjug = spoperparjug;
                operparord = spoperparord;
                upd=true;
            }
        }
        if (spomejmanjug!=0 || spomejmanord!=50) {
            if (spomejmanjug > omejmanjug || (spomejmanjug == omejmanjug && spomejmanord < omejmanord)) {
                omejmanjug = spomejmanjug;
                omejmanord = spomejmanord;
                upd=true;
            }
        }
        if (spopermanjug!=50 || spopermanord!=0) {
            if (spopermanord > opermanord || (spopermanord == opermanord && spopermanjug < opermanjug)) {
                opermanjug = spopermanjug;
                opermanord = spopermanord;
                upd=true;
            }
        }
        // Only an actual change is uploaded; with no pending values the totals loaded from the
        // service stand unchanged.
        if (upd){
            new actSQL().execute(cplayer);
        }
    }

    /**
     * Reaction to a SecurityException from a games client: signs out if an account is present,
     * after which the isSignedIn guards stop further board loads.
     */
    protected void desconectabotones() {
        if (isSignedIn()) {
            signOut();
        }
    }

    /**
     * Uses a client built here from the default games options rather than mGoogleSignInClient;
     * nothing follows the sign-out's completion.
     */
    protected void signOut() {
        // sign out of google play games
        GoogleSignInClient client = GoogleSignIn.getClient(this,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

        client.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // at this point, the user is signed out.
                    }
                });
    }

    // Manos ganadas

    private void lMG_CPU() {
        // Stage-4 centred load of the CPU hands-won board; its fallback needs mangan still at the
        // default.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).loadPlayerCenteredScores(getString(R.string.leaderboard_manos_ganadas_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true).addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
            @Override
            public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoreAnnotatedData) {
                processResultMG_CPU(leaderboardScoreAnnotatedData, null, true, false);
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Public-collection switch, then an uncounted reload of this stage.
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:" + initcpu);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()) {
                                lMG_CPU();
                            }
                        }
                        else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                                if (isSignedIn()) {
                                    if (mangan == defrec) {
                                        processResultMG_CPU(null, null, false, false);
                                    }
                                }
                            } else {

                                if (isSignedIn() && reintentos < maxreint) {
                                    lMG_CPU();
                                } else {
                                    tim();
                                }
                            }
                        }
                    }
                });
    }

    private void iMG_CPU() {
        // Own-score load of the CPU hands-won board for stage 4, used when the centred list is
        // headed by another player.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_manos_ganadas_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
            @Override
            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardAnnotatedData) {
                if (leaderboardAnnotatedData != null) {
                    processResultMG_CPU(null, leaderboardAnnotatedData, false, true);
                } else {
                    reintentos++;
                    if (isSignedIn() && reintentos < maxreint) {
                        iMG_CPU();
                    } else {
                        tim();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reintentos++;
                if (isSignedIn() && reintentos < maxreint) {
                    iMG_CPU();
                } else {
                    tim();
                }
            }
        });
    }

    /**
     * Stage-3 handler for the CPU hands-played board. It rebuilds nman as the board value plus
     * pnman, submits it when hand results are pending, and loads stage 4. gug marks a centred
     * list, gug2 an own score, both false the empty fallback; only the data argument matching the
     * set flag is read.
     */
    private void processResultMJ_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> mejAnnotatedData, AnnotatedData<LeaderboardScore> mejAnnotatedData1, boolean gug, boolean gug2) {
        try {
            // A late result arriving after the stage has moved on is ignored, apart from the
            // release at the end.
            if (initcpu == 3) {
                // A null list is a failed attempt of the same load and counts against maxreint.
                if (mejAnnotatedData == null && gug) {
                    if (gug2) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online)) {
                            iMJ_CPU();
                        }else{
                            tim();
                        }
                    } else {
                        //google
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint||online)) {
                            lMJ_CPU();
                        }else{
                            tim();
                        }

                    }
                } else {
                    // Starts from 0, so an empty list or the fallback rebuilds nman from pending
                    // hands alone.
                    anman = 0;
                    if (gug) {
                        //google
                        if (mejAnnotatedData.get().getScores().getCount() > 0) {
                            // The centred list may be headed by another player; the player's own
                            // score is then requested and this result dropped without advancing.
                            if (!mejAnnotatedData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                if (isSignedIn()) {
                                    iMJ_CPU();
                                }
                                // Released here because the return skips the release at the end of
                                // the method.
                                mejAnnotatedData.get().release();
                                return;
                            }
                            anman = (int) mejAnnotatedData.get().getScores().get(0).getRawScore();
                            if(leido==-1){
                                leido=initcpu;
                            }
                        }
                    } else if (gug2) {
                        //interno
                        if (mejAnnotatedData1.get() != null) {
                            // An own-score result with no score leaves anman at 0 but still counts
                            // as a board read.
                            anman = (int) mejAnnotatedData1.get().getRawScore();
                        }
                        if(leido==-1){
                            leido=initcpu;
                        }
                    }
                    // Example: board value 140 and pnman 6 give nman 146, which is submitted when
                    // pmcpu is positive.
                    nman = anman + pnman;
                    // Submission needs hand results pending and either a board read at some stage
                    // or anman of 0, which makes nman equal pnman.
                    if(pmcpu>0&&(leido!=-1||nman==pnman)){
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_manos_jugadas_cpu), nman);
                            if (nman > anman) {
                                anman = nman;
                            }
                            if (pnman > 0) {
                                pnman = 0;
                                guardrecords(false);
                            }
                        }
                    }
                    // initcpu must advance before actualizacpu, which reads it to decide whether
                    // the stage-6 recount or the end-of-chain work is due.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) {
                        lMG_CPU();
                    }
                }
            }
            // The list buffer is released whether or not the stage matched, so an ignored late
            // result is freed too.
            if(gug && mejAnnotatedData != null){
                mejAnnotatedData.get().release();
            }
        }catch (SecurityException e){
            desconectabotones();
        }
    }

    private void lMP_CPU() {
        // Stage-5 centred load of the CPU hands-lost board; its fallback needs manper still at the
        // default.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).loadPlayerCenteredScores(
                getString(R.string.leaderboard_manos_perdidas_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true).addOnSuccessListener(
                this,new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMP_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    // no access to friends: reload with collection 0
                    Depuracion2("no_friends:" + initcpu);
                    collection=LeaderboardVariant.COLLECTION_PUBLIC;
                    if(isSignedIn()){
                        lMP_CPU();
                    }
                }else {
                    reintentos++;
                    if(e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint){
                        if(isSignedIn()&&manper==defrec){
                            processResultMP_CPU(null,null,false,false);
                        }
                    }else if (isSignedIn()&&reintentos<maxreint) {
                        lMP_CPU();
                    }else{
                        tim();
                    }
                }
            }
        });
    }

    private void iMP_CPU() {
        // Own-score load of the CPU hands-lost board for stage 5, used when the centred list is
        // headed by another player.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).loadCurrentPlayerLeaderboardScore(
                getString(R.string.leaderboard_manos_perdidas_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).addOnSuccessListener(
                this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData!=null){
                            processResultMP_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        }else{
                            reintentos++;
                            if (isSignedIn()&&reintentos<maxreint) {
                                iMP_CPU();
                            }else{
                                tim();
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reintentos++;
                if (isSignedIn()&&reintentos<maxreint) {
                    iMP_CPU();
                }else{
                    tim();
                }

            }
        });
    }

    /**
     * Stage-5 handler for the CPU hands-lost board. Unlike stage 3 it rebuilds the total in place:
     * once any board has been read, manper is reset to the pending count before the board value is
     * added; otherwise the local total stands unless this board returns a score. It then submits,
     * advances and starts the online chain.
     */
    private void processResultMP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> mpeAnnotatedData, AnnotatedData<LeaderboardScore> mpeAnnotatedData1, boolean gug, boolean gug2) {
        try {
            if (initcpu == 5) {
                if (mpeAnnotatedData == null && gug) {
                    if (gug2) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint||online)) {
                            iMP_CPU();
                        } else{
                            tim();
                        }
                    } else {
                        //google
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint||online)) {
                            lMP_CPU();
                        }else{
                            tim();
                        }
                    }
                } else {
                    // Kept so that a list headed by another player can restore the total before
                    // the own-score reload.
                    int manpersql=manper;
                    if(leido!=-1){
                        manper=pmanper;
                    }
                    if (gug) {
                        //google
                        if (mpeAnnotatedData.get().getScores().getCount() > 0) {
                            if (!mpeAnnotatedData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                manper=manpersql;
                                if (isSignedIn()) {
                                    iMP_CPU();
                                }
                                mpeAnnotatedData.get().release();
                                return;
                            }
                            // Example: pmanper 4 and a board value of 90 give manper 94.
                            manper = (int) (pmanper+mpeAnnotatedData.get().getScores().get(0).getRawScore());
                            if(leido==-1){
                                leido=initcpu;
                            }
                        }
                    } else if (gug2) {
                        //interno
                        if (mpeAnnotatedData1.get() != null) {
                            manper = (int) (pmanper+mpeAnnotatedData1.get().getRawScore());
                        }
                        if(leido==-1){
                            leido=initcpu;
                        }
                    }
                    // Submits when hand results are pending and either a board was read or manper
                    // is made up of pending hands only.
                    if(pmcpu>0&&(leido!=-1||manper==pmanper)){
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_manos_perdidas_cpu), manper);
                            if(pmanper>0){
                                pmanper=0;
                                guardrecords(false);
                            }
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) {
                        // After stage 5 the online counters are read before the CPU best and worst
                        // results.
                        lPJ();
                    }
                }
            }
            if(gug && mpeAnnotatedData != null){
                mpeAnnotatedData.get().release();
            }
        }catch (SecurityException e){
            desconectabotones();
        }
    }

    /**
     * Stage-4 handler for the CPU hands-won board, with the same in-place rebuild of mangan from
     * pmangan and the board value as stage 5. Once a board has been read and mangan is positive it
     * unlocks the hands-won achievement, then loads stage 5.
     */
    private void processResultMG_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> mpgAnnotatedData, AnnotatedData<LeaderboardScore> mpgAnnotatedData1, boolean gug, boolean gug2) {
        try {
            if (initcpu == 4) {
                if (mpgAnnotatedData == null && gug) {
                    if (gug2) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint||online)) {
                            iMG_CPU();
                        } else{
                            tim();
                        }
                    } else {
                        //google
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint||online)) {
                            lMG_CPU();
                        }else{
                            tim();
                        }
                    }
                } else {
                    // Kept so that a list headed by another player can restore mangan before the
                    // own-score reload.
                    int mangansql=mangan;
                    if(leido!=-1){
                        mangan=pmangan;
                    }
                    if (gug) {
                        //google
                        if (mpgAnnotatedData.get().getScores().getCount() > 0) {
                            if (!mpgAnnotatedData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                mangan=mangansql;
                                if (isSignedIn()) {
                                    iMG_CPU();
                                }
                                mpgAnnotatedData.get().release();
                                return;
                            }
                            // Example: pmangan 3 and a board value of 50 give mangan 53.
                            mangan = (int) (pmangan+mpgAnnotatedData.get().getScores().get(0).getRawScore());
                            if(leido==-1){
                                leido=initcpu;
                            }
                        }
                    } else if (gug2) {
                        //interno
                        if (mpgAnnotatedData1.get() != null) {
                            mangan = (int) (pmangan+mpgAnnotatedData1.get().getRawScore());
                        }
                        if(leido==-1){
                            leido=initcpu;
                        }
                    }
                    // Same submission rule as stage 5, gated by pmcpu.
                    if(pmcpu>0&&(leido!=-1||mangan==pmangan)){
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_manos_ganadas_cpu), mangan);
                            if(pmangan>0){
                                pmangan=0;
                                guardrecords(false);
                            }
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if(leido!=-1&&mangan>0&&isSignedIn()){
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlockImmediate
                                (getString(R.string.achievement_ganar_mano_cpu));
                    }
                    if (isSignedIn()) {
                        lMP_CPU();
                    }
                }
            }
            if(gug && mpgAnnotatedData != null){
                mpgAnnotatedData.get().release();
            }
        }catch (SecurityException e){
            desconectabotones();
        }
    }

    private void lPG_CPU() {
        // Stage-1 centred load of the CPU games-won board; its fallback needs pargan still at the
        // default.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_partidas_ganadas_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true)
                .addOnSuccessListener(this,new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPG_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Public-collection switch, then an uncounted reload of this stage.
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    // no access to friends: reload with collection 0
                    Depuracion2("no_friends:" + initcpu);
                    collection=LeaderboardVariant.COLLECTION_PUBLIC;
                    if(isSignedIn()){
                        lPG_CPU();
                    }
                }else {
                    reintentos++;
                    if(e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint){
                        if(isSignedIn()&&pargan==defrec){
                            processResultPG_CPU(null,null,false,false);
                        }
                    }else if (isSignedIn()&&reintentos<maxreint) {
                        lPG_CPU();
                    }else{
                        tim();
                    }
                }
            }
        });
    }

    private void iPG_CPU() {
        // Own-score load of the CPU games-won board for stage 1, used when the centred list is
        // headed by another player.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_partidas_ganadas_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData!=null){
                            processResultPG_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        }else{
                            reintentos++;
                            if (isSignedIn()&&reintentos<maxreint) {
                                iPG_CPU();
                            }else{
                                tim();
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reintentos++;
                if (isSignedIn() && reintentos<maxreint) {
                    iPG_CPU();
                }else{
                    tim();
                }

            }
        });
    }

    /**
     * Stage-0 handler for the CPU games-played board: npar becomes the board value plus pnpar, is
     * submitted when game results are pending, and stage 1 is loaded. As the first stage, its
     * board read is the one that sets leido to 0.
     */
    private void processResultPJ_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> jugadasAnnotatedData, AnnotatedData<LeaderboardScore> jugadasAnnotatedData1, boolean gug, boolean gug2) {
        try {
            if (initcpu == 0) {
                if (jugadasAnnotatedData == null && gug) {
                    if (gug2) {
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint||online)) {
                            iPJ_CPU();
                        } else{
                            tim();
                        }
                    } else {
                        //google
                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint||online)) {
                            lPJ_CPU();
                        }else{
                            tim();
                        }
                    }
                } else {
                    // Starts from 0, so an empty list or the fallback rebuilds npar from pending
                    // games alone.
                    anpar = 0;
                    if (gug) {
                        //google
                        if (jugadasAnnotatedData.get().getScores().getCount() > 0) {
                            // The centred list may be headed by another player; the player's own
                            // score is requested and this result dropped without advancing.
                            if (!jugadasAnnotatedData.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                if (isSignedIn()) {
                                    iPJ_CPU();
                                }
                                jugadasAnnotatedData.get().release();
                                return;
                            }
                            anpar = (int) jugadasAnnotatedData.get().getScores().get(0).getRawScore();
                            // leido 0 set here is the case actualizacpu handles at stage 6 with a
                            // recount from won and lost games.
                            if(leido==-1){
                                leido=initcpu;
                            }
                        }
                    } else if (gug2) {
                        //interno
                        if (jugadasAnnotatedData1.get() != null) {
                            anpar = (int) jugadasAnnotatedData1.get().getRawScore();
                        }
                        if(leido==-1){
                            leido=initcpu;
                        }
                    }
                    // Example: board value 30 and pnpar 2 give npar 32.
                    npar = anpar + pnpar;
                    // Games are submitted only when ppcpu is positive, and only after a board read
                    // or with anpar 0.
                    if(ppcpu>0&&(leido!=-1||npar==pnpar)){
                        if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_partidas_jugadas_cpu), npar);
                            // anpar is raised to the submitted total, so the stage-6 recount
                            // subtracts what the board now holds.
                            if (npar > anpar) {
                                anpar = npar;
                            }
                            if (pnpar > 0) {
                                pnpar = 0;
                                guardrecords(false);
                            }
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) {
                        lPG_CPU();
                    }
                }
            }
            if(gug && jugadasAnnotatedData != null){
                jugadasAnnotatedData.get().release();
            }
        }catch (SecurityException e){
            desconectabotones();
        }
    }

    private void lMejP_CPU() {
        // Stage-6 centred load of the CPU best-game board; its fallback needs the best game to be
        // the empty pair. processResultMP also starts it when online stage 5 completes.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_mejor_partida_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true)
                .addOnSuccessListener(this,new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMejP_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Public-collection switch, then an uncounted reload of this stage.
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    // no access to friends: reload with collection 0
                    Depuracion2("no_friends:" + initcpu);
                    collection=LeaderboardVariant.COLLECTION_PUBLIC;
                    if(isSignedIn()){
                        lMejP_CPU();
                    }
                }else {
                    reintentos++;
                    if(e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint){
                        if(isSignedIn()&&(mejparjug==0&&mejparord==50)){
                            processResultMejP_CPU(null,null,false,false);
                        }
                    }else if (isSignedIn()&&reintentos<maxreint) {
                        lMejP_CPU();
                    }else{
                        tim();
                    }
                }
            }
        });
    }

    private void iMejP_CPU() {
        // Own-score load of the CPU best-game board for stage 6, used when the centred list is
        // headed by another player.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_mejor_partida_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData!=null){
                            processResultMejP_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        }else{
                            reintentos++;
                            if (isSignedIn()&&reintentos<maxreint) {
                                iMejP_CPU();
                            }else{
                                tim();
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reintentos++;
                if (isSignedIn()&&reintentos<maxreint) {
                    iMejP_CPU();
                }else{
                    tim();
                }

            }
        });
    }

    private void lPP_CPU() {
        // Stage-2 centred load of the CPU games-lost board; its fallback needs parper still at the
        // default.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).loadPlayerCenteredScores(
                getString(R.string.leaderboard_partidas_perdidas_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true).addOnSuccessListener(
                this,new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPP_CPU(leaderboardScoresAnnotatedData,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if(e.getMessage().startsWith(Integer.toString(26703))){
                    // no access to friends: reload with collection 0
                    Depuracion2("no_friends:" + initcpu);
                    collection=LeaderboardVariant.COLLECTION_PUBLIC;
                    if(isSignedIn()){
                        lPP_CPU();
                    }
                }else {
                    reintentos++;
                    if(e.getMessage().startsWith(Integer.toString(26504))&&reintentos==maxreint){
                        if(isSignedIn()&&parper==defrec){
                            processResultPP_CPU(null,null,false,false);
                        }
                    }else if (isSignedIn()&&reintentos<maxreint) {
                        lPP_CPU();
                    }else{
                        tim();
                    }
                }
            }
        });
    }

    private void iPP_CPU() {
        // Own-score load of the CPU games-lost board for stage 2, used when the centred list is
        // headed by another player.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).loadCurrentPlayerLeaderboardScore(
                getString(R.string.leaderboard_partidas_perdidas_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).addOnSuccessListener(
                this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData!=null){
                            processResultPP_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        }else{
                            reintentos++;
                            if (isSignedIn()&&reintentos<maxreint) {
                                iPP_CPU();
                            }else{
                                tim();
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                reintentos++;
                if (isSignedIn() && reintentos<maxreint) {
                    iPP_CPU();
                }else{
                    tim();
                }

            }
        });
    }

    /**
     * Stage-1 handler for the CPU games-won board. It rebuilds pargan in place from ppargan and
     * the board value, submits when game results are pending, and once a board has been read with
     * pargan positive unlocks the first-win achievement and sets the 100-wins steps; it then loads
     * stage 2.
     */
    private void processResultPG_CPU(
            AnnotatedData<LeaderboardsClient.LeaderboardScores> result, AnnotatedData<LeaderboardScore> playerscore,
            boolean islist, boolean isPlayer) {
        try {
            if (initcpu == 1) {
                if ((result == null) && (islist)) {
                    if (isPlayer) {
                        reintentos++;
                        if ((isSignedIn()) && ((reintentos < maxreint) || (online))) {
                            iPG_CPU();
                        } else {
                            tim();
                        }
                    } else {
                        reintentos++;
                        if ((isSignedIn()) && ((reintentos < maxreint) || (online))) {
                            lPG_CPU();
                        } else {
                            tim();
                        }
                    }
                } else {
                    // Kept so that a list headed by another player can restore pargan before the
                    // own-score reload.
                    int pargansql = pargan;
                    if (leido != -1) {
                        pargan = ppargan;
                    }
                    if (islist) {
                        // The loop body ends with break, so only the first entry is read; with one
                        // requested result that is the player's own entry.
                        final int tamano = result.get().getScores().getCount();
                        if (tamano > 0) {
                            if (result.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                for (int i = 0; i < tamano; i++) {
                                    pargan = (int) (ppargan + result.get().getScores().get(i).getRawScore());
                                    if (leido == -1) {
                                        leido = initcpu;
                                    }
                                    break;
                                }
                            } else {
                                pargan = pargansql;
                                if (isSignedIn()) {
                                    iPG_CPU();
                                }
                                result.get().release();
                                return;
                            }
                        }
                    } else if (isPlayer) {
                        if (playerscore.get() != null)
                            pargan = (int) (ppargan + playerscore.get().getRawScore());
                        if (leido == -1) {
                            leido = initcpu;
                        }
                    }
                    // Games are submitted only when ppcpu is positive, and only after a board read
                    // or with pargan made up of pending wins alone.
                    if (ppcpu > 0) {
                        if ((leido != -1) || (pargan == ppargan)) {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this)).submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu), pargan);
                                if (ppargan > 0) {
                                    ppargan = 0;
                                    guardrecords(false);
                                }
                            }
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if ((leido != -1) && (pargan > 0)) {
                        if (isSignedIn()) {
                            Games.getAchievementsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this))
                                    .unlockImmediate(getString(R.string.achievement_ganar_partida_contra_cpu));
                            // setStepsImmediate sets progress to the total rather than adding to
                            // it, so repeating it with the same pargan leaves progress unchanged.
                            Games.getAchievementsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this))
                                    .setStepsImmediate(getString(R.string.achievement_ganar_100_partidas_cpu), pargan);
                        }
                    }
                    if (isSignedIn()) {
                        lPP_CPU();
                    }
                }
            }
            if (islist && result != null) {
                result.get().release();
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    private void lMJ_CPU() {
        // Stage-3 centred load of the CPU hands-played board; its fallback needs nman still at the
        // default.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_manos_jugadas_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMJ_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:" + initcpu);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()) {
                                lMJ_CPU();
                            }
                        } else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                                if ((isSignedIn()) && (nman == defrec)) {
                                    processResultMJ_CPU(null, null, false, false);
                                }
                            } else {
                                if ((isSignedIn()) && (reintentos < maxreint)) {
                                    lMJ_CPU();
                                } else {
                                    tim();
                                }
                            }
                        }
                    }
                });

    }

    private void iMJ_CPU() {
        // Own-score load of the CPU hands-played board for stage 3, used when the centred list is
        // headed by another player.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_manos_jugadas_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultMJ_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if ((isSignedIn()) && reintentos < maxreint) {
                                iMJ_CPU();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if ((isSignedIn()) && reintentos < maxreint) {
                            iMJ_CPU();
                        } else {
                            tim();
                        }
                    }
                });

    }

    /**
     * Stage-2 handler for the CPU games-lost board, with the same in-place rebuild as stage 1 on
     * parper and pparper; it submits when game results are pending and then loads stage 3, the
     * first hand stage.
     */
    private void processResultPP_CPU(
            AnnotatedData<LeaderboardsClient.LeaderboardScores> result, AnnotatedData<LeaderboardScore> playerscore,
            boolean islist, boolean isPlayer) {
        try {
            if (initcpu == 2) {
                if ((result == null) && (islist)) {
                    if (isPlayer) {
                        reintentos++;
                        if ((isSignedIn()) && ((reintentos < maxreint) || (online))) {
                            iPP_CPU();
                        } else {
                            tim();
                        }
                    } else {
                        reintentos++;
                        if ((isSignedIn()) && ((reintentos < maxreint) || (online))) {
                            lPP_CPU();
                        } else {
                            tim();
                        }
                    }
                } else {
                    // Kept so that a list headed by another player can restore parper before the
                    // own-score reload.
                    int parpersql = parper;
                    if (leido != -1) {
                        parper = pparper;
                    }
                    if (islist) {
                        final int tamano = result.get().getScores().getCount();
                        if (tamano > 0) {
                            if (result.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                for (int i = 0; i < tamano; i++) {
                                    // Example: pparper 1 and a board value of 20 give parper 21.
                                    parper = (int) (pparper + result.get().getScores().get(i).getRawScore());
                                    if (leido == -1) {
                                        leido = initcpu;
                                    }
                                    break;
                                }
                            } else {
                                parper = parpersql;
                                if (isSignedIn()) {
                                    iPP_CPU();
                                }
                                result.get().release();
                                return;
                            }
                        }
                    } else if (isPlayer) {
                        if (playerscore.get() != null)
                            parper = (int) (pparper + playerscore.get().getRawScore());
                        if (leido == -1) {
                            leido = initcpu;
                        }
                    }
                    if (ppcpu > 0) {
                        if ((leido != -1) || (parper == pparper)) {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this)).submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), parper);
                                if (pparper > 0) {
                                    pparper = 0;
                                    guardrecords(false);
                                }
                            }
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) {
                        lMJ_CPU();
                    }
                }
            }
            if (islist && result != null) {
                result.get().release();
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    private void lMejM_CPU() {
        // Stage-7 centred load of the CPU best-hand board; its fallback needs the best hand to be
        // the empty pair.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_mejor_mano_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMejM_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:" + initcpu);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()) {
                                lMejM_CPU();
                            }
                        } else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) &&
                                    reintentos == maxreint) {
                                if ((isSignedIn()) && (mejmanjug == 0) && (mejmanord == 50)) {
                                    processResultMejM_CPU(null, null, false, false);
                                }
                            } else {
                                if ((isSignedIn()) && (reintentos < maxreint)) {
                                    lMejM_CPU();
                                } else {
                                    tim();
                                }
                            }
                        }
                    }
                });
    }

    private void iMejM_CPU() {
        // Own-score load of the CPU best-hand board for stage 7, used when the centred list is
        // headed by another player.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_mejor_mano_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultMejM_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if ((isSignedIn()) && reintentos < maxreint) {
                                iMejM_CPU();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if ((isSignedIn()) && reintentos < maxreint) {
                            iMejM_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }

    /**
     * Stage-6 handler for the CPU best-game board. The board score is decoded into a jug/ord pair
     * and kept only if it ranks above the pending best game; the pending pair is then submitted,
     * margin achievements of 10, 15 and 20 are checked on the result, and stage 7 is loaded.
     */
    private void processResultMejP_CPU(
            AnnotatedData<LeaderboardsClient.LeaderboardScores> result, AnnotatedData<LeaderboardScore> playerscore,
            boolean islist, boolean isPlayer) {
        try {
            if (initcpu == 6) {
                if ((result == null) && (islist)) {
                    if (isPlayer) {
                        reintentos++;
                        if ((isSignedIn()) && ((reintentos < maxreint) || (online))) {
                            iMejP_CPU();
                        } else {
                            tim();
                        }
                    } else {
                        reintentos++;
                        if ((isSignedIn()) && ((reintentos < maxreint) || (online))) {
                            lMejP_CPU();
                        } else {
                            tim();
                        }
                    }
                } else {
                    // Kept so that a list headed by another player can restore the stored pair
                    // before the own-score reload.
                    int jugmejparsql = mejparjug;
                    int ordmejparsql = mejparord;
                    // Once a board has been read, the comparison base becomes the pending pair; a
                    // board score that does not beat it leaves the pending pair as the best game.
                    if (leido != -1) {
                        mejparjug = pmejparjug;
                        mejparord = pmejparord;
                    }
                    if (islist) {
                        final int tamano = result.get().getScores().getCount();
                        if (tamano > 0) {
                            if (result.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                for (int i = 0; i < tamano; i++) {
                                    // The score holds (player points - CPU points) * 100 + player points
                                    int jug = (int) (result.get().getScores().get(i).getRawScore() - ((result.get().getScores().get(i).getRawScore() / 100) * 100));
                                    // ord recovers the CPU points. From 1540 (40 against 25), jug
                                    // is 40 and ord = 40 - (1540 - 40) / 100 = 25.
                                    int ord = (int) (jug - (result.get().getScores().get(i).getRawScore() - jug) / 100);
                                    // Java's remainder keeps the sign of the raw score, so a lost
                                    // game decodes into negative parts. For 30 points against 45
                                    // the score is -1470; jug comes out as -70 and ord as -56, and
                                    // adding 100 and 101 gives back 30 and 45.
                                    if (jug < 0) {
                                        jug += 100;
                                        ord += 101;
                                    }
                                    // Ranks by margin, then by player points, against the pending
                                    // pair rather than the stored total.
                                    if ((jug - ord) > (pmejparjug - pmejparord)) {
                                        mejparjug = jug;
                                        mejparord = ord;
                                    } else {
                                        if ((jug - ord) == (pmejparjug - pmejparord)) {
                                            if (jug > pmejparjug) {
                                                mejparjug = jug;
                                                mejparord = ord;
                                            }
                                        }
                                    }
                                    if (leido == -1) {
                                        leido = initcpu;
                                    }
                                    break;
                                }
                            } else {
                                mejparjug = jugmejparsql;
                                mejparord = ordmejparsql;
                                if (isSignedIn()) {
                                    iMejP_CPU();
                                }
                                result.get().release();
                                return;
                            }
                        }
                    } else if (isPlayer) {
                        if (playerscore.get() != null) {
                            // Same decoding as the list branch, applied to the player's own score.
                            int jug = (int) (playerscore.get().getRawScore() - ((playerscore.get().getRawScore() / 100) * 100));
                            int ord = (int) (jug - (playerscore.get().getRawScore() - jug) / 100);
                            if (jug < 0) {
                                jug += 100;
                                ord += 101;
                            }
                            if ((jug - ord) > (pmejparjug - pmejparord)) {
                                mejparjug = jug;
                                mejparord = ord;
                            } else {
                                if ((jug - ord) == (pmejparjug - pmejparord)) {
                                    if (jug > pmejparjug) {
                                        mejparjug = jug;
                                        mejparord = ord;
                                    }
                                }
                            }
                        }
                        if (leido == -1) {
                            leido = initcpu;
                        }
                    }
                    // The pending pair is sent only if it is not empty, and only after a board
                    // read or when the board gave nothing better.
                    if (pmejparjug != 0) {
                        if (pmejparord != 50) {
                            if ((leido != -1) || ((mejparjug == pmejparjug) && (mejparord == pmejparord))) {
                                if (isSignedIn()) {
                                    // Same packing as actpend, then the pending pair returns to
                                    // empty.
                                    Games.getLeaderboardsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this)).submitScore(getString(R.string.leaderboard_mejor_partida_cpu), pmejparjug + (pmejparjug - pmejparord) * 100);
                                    pmejparjug = 0;
                                    pmejparord = 50;
                                    guardrecords(false);
                                }
                            }
                        }
                    }
                    if (leido != -1) {
                        // Example: 25 to 8 is a margin of 17, which unlocks the 10 and 15
                        // achievements but not the 20 one.
                        if ((mejparjug - mejparord) >= 10) {
                            if (isSignedIn()) {
                                Games.getAchievementsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this))
                                        .unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_10_o_ms));
                            }
                        }
                        if ((mejparjug - mejparord) >= 15) {
                            if (isSignedIn()) {
                                Games.getAchievementsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this))
                                        .unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_15_o_ms));
                            }
                        }
                        if ((mejparjug - mejparord) >= 20) {
                            if (isSignedIn()) {
                                Games.getAchievementsClient(recordutils.this, GoogleSignIn.getLastSignedInAccount(recordutils.this))
                                        .unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_20_o_ms));
                            }
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn()) {
                        lMejM_CPU();
                    }
                }
            }
            if (islist && result != null) {
                result.get().release();
            }
        } catch (SecurityException e) {
            desconectabotones();
        }
    }

    private void lPerP_CPU() {
        // Stage-8 centred load of the CPU worst-game board; its fallback needs the worst game to
        // be the empty pair.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_peor_partida_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPerP_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:" + initcpu);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()) {
                                lPerP_CPU();
                            }
                        } else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) &&
                                    reintentos == maxreint) {
                                if ((isSignedIn()) && (perparjug == 50) && (perparord == 0)) {
                                    processResultPerP_CPU(null, null, false, false);
                                }
                            } else {
                                if ((isSignedIn()) && (reintentos < maxreint)) {
                                    lPerP_CPU();
                                } else {
                                    tim();
                                }
                            }
                        }
                    }
                });

    }

    private void iPerP_CPU() {
        // Own-score load of the CPU worst-game board for stage 8, used when the centred list is
        // headed by another player.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_peor_partida_cpu), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultPerP_CPU(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if ((isSignedIn()) && reintentos < maxreint) {
                                iPerP_CPU();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if ((isSignedIn()) && reintentos < maxreint) {
                            iPerP_CPU();
                        } else {
                            tim();
                        }
                    }
                });
    }
    /**
     * Tries a sign-in without UI when the last account lacks the default games scopes, and
     * connects on success if not yet connected. The local signInOptions hides the field of the
     * same name; with the scopes already granted nothing happens.
     */
    protected void signInSilently() {

        GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;

        if (!GoogleSignIn.hasPermissions(
                GoogleSignIn.getLastSignedInAccount(this),
                signInOptions.getScopeArray())) {

            GoogleSignInClient signInClient = GoogleSignIn.getClient(this, signInOptions);

            signInClient.silentSignIn().addOnCompleteListener(this,
                    new OnCompleteListener<GoogleSignInAccount>() {

                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {

                            if (task.isSuccessful()) {

                                if (isSignedIn() && !conectado)
                                {
                                    Connected();
                                }

                            }

                        }

                    }

            );

        }

    }
    private void lPerM_CPU() {
        // Stage-9 centred load of the CPU worst-hand board. Its failure branches are nested
        // differently from the other loaders but choose the same outcomes.
        Games.getLeaderboardsClient(this,GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_peor_mano_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection, 1, true)
                .addOnSuccessListener(this,new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {

                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> data) {
                        processResultPerM_CPU(data,null,true,false);
                    }
                }).addOnFailureListener(new OnFailureListener() {

            @Override
            public void onFailure(Exception e) {

                // no friends collection available: retry with the public one
                if (e.getMessage().startsWith(Integer.toString(26703))){

                    Depuracion2("no_friends:"+initcpu);
                    collection=LeaderboardVariant.COLLECTION_PUBLIC;
                    if (isSignedIn()) {
                        lPerM_CPU();
                    }

                }else {

                    reintentos++;
                    // The fallback needs both this prefix and the last allowed attempt; with this
                    // prefix on an earlier attempt it reloads like any other failure.
                    if (e.getMessage().startsWith(Integer.toString(26504))) {

                        if (reintentos == maxreint) {
                            if (isSignedIn() && permanjug == 50 && permanord == 0) {
                                processResultPerM_CPU(null,null,false,false);
                            }
                        }
                        else {
                            if (isSignedIn() && reintentos < maxreint) {
                                lPerM_CPU();
                            } else {
                                tim();
                            }
                        }

                    } else {
                        if (isSignedIn() && reintentos < maxreint) {
                            lPerM_CPU();
                        } else {
                            tim();
                        }
                    }

                }

            }

        });
    }
    private void iPerM_CPU() {
        // Own-score load of the CPU worst-hand board for stage 9, used when the centred list is
        // headed by another player.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_peor_mano_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this,new OnSuccessListener<AnnotatedData<LeaderboardScore> >() {

                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> data) {
                        if (data != null) {
                            processResultPerM_CPU(null,data,false,true);
                        } else {

                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iPerM_CPU();
                            } else {
                                tim();
                            }

                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {

            @Override
            public void onFailure(Exception e) {
                reintentos++;
                if (isSignedIn() && reintentos < maxreint) {
                    iPerM_CPU();
                } else {
                    tim();
                }

            }

        });
    }
    /**
     * Chooses the variant before anything reads records, since the flags are part of every key;
     * then builds the sign-in client and connects if an account is already signed in.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Example: with idioma it the key prefix part becomes ScSet and pungana 11.
        if (getString(R.string.idioma).equals("it"))
        {
            pungana=11;
            scopa = true;
            setenta = true;
        }
        signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;

        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());

        if (isSignedIn()){
            Connected();
        }

    }

    /**
     * Schedules one deferred reload of the current stage once retries are used up. Stuck at
     * initcpu 3 and initonl 0, a first call (antinit -1) waits 10 s and stores 3; the next call,
     * still at 3, waits 61 s.
     */
    private void tim() {

        if (timer3==null) {

            // longer delay when nothing has advanced since the last retry
            if (initonl+initcpu==antinit)
                delay=61000;
            else
                delay=10000;

            antinit=initonl+initcpu;

            Depuracion2("itim:"+initcpu+" "+initonl+" "+antinit+" "+delay);

            timer3 = new Timer();
            myTimerTask3 = new MyTimerTask3();
            timer3.schedule(myTimerTask3, delay, delay);

        } else {

            // A reload is already scheduled, and this failure waits for it.
            Depuracion2("timer3_nonull");

        }

    }

    /**
     * Stage-7 handler for the CPU best-hand board; pto marks a centred list, personal an own
     * score. The board score is decoded and kept only if it ranks above the pending best hand.
     * Achievements for leaving the CPU at 0 and for margins of 5 and 10 are checked on both the
     * board pair and the pending pair; the pending pair is submitted and stage 8 loaded.
     */
    private void processResultMejM_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                       AnnotatedData<LeaderboardScore> data1, boolean pto, boolean personal) {

        try {

            if (initcpu == 7) {

                    if (data == null && pto) {

                        if (personal) {

                            reintentos++;
                            if (isSignedIn() && (reintentos < maxreint || online))
                                iMejM_CPU();
                            else {
                                tim();
                            }

                        } else {

                            reintentos++;
                            if (isSignedIn() && (reintentos < maxreint || online)) {
                                lMejM_CPU();
                            } else {
                                tim();
                            }

                        }

                    } else {

                        int mejmanjugaux,mejmanordaux;

                        // Kept so that a list headed by another player can restore the stored pair
                        // before the own-score reload.
                        mejmanjugaux=mejmanjug;mejmanordaux=mejmanord;

                        if (leido!=-1)
                        {
                            mejmanjug=pmejmanjug;mejmanord=pmejmanord;
                        }

                        int jug,ord;

                        if (pto) {

                            // get the playerId associated with the score
                            if (data.get().getScores().getCount() > 0) {
                                if (data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {

                                    // Best-hand decoding: 1209 gives jug 12 and ord 12 - 9 = 3.
                                    // When the CPU scored more, 5 to 8 packs as 497; jug comes out
                                    // 4 and ord -93, and the correction below gives back 8 and 5.
                                    jug = (int) (data.get().getScores().get(0).getRawScore() / 100);
                                    ord = (int) (jug - (data.get().getScores().get(0).getRawScore() - (jug * 100)));
                                    if (ord < 0) {
                                        ord = 100 + ord + 1;
                                        jug++;
                                    }

                                    // Ranks by player points, ties to fewer CPU points, as
                                    // actpendSQL does.
                                    if (jug>pmejmanjug || (jug==pmejmanjug && ord<pmejmanord))
                                    {
                                        mejmanjug=jug;
                                        mejmanord=ord;
                                    }

                                    if (leido == -1) {
                                        leido = initcpu;
                                    }

                                } else {

                                    mejmanjug=mejmanjugaux;mejmanord=mejmanordaux;

                                    if (isSignedIn())
                                        iMejM_CPU();

                                    data.get().release();
                                    return;

                                }
                            } else {

                                // An empty list yields the empty pair, which on its own unlocks
                                // nothing below.
                                jug=0;ord=50;

                            }

                        } else if (personal) {

                            if (data1.get() != null) {

                                jug = (int) (data1.get().getRawScore() / 100);
                                ord = (int) (jug - (data1.get().getRawScore() - (jug * 100)));
                                if (ord < 0) {
                                    ord = 100 + ord + 1;
                                    jug++;
                                }

                                if (jug>pmejmanjug || (jug==pmejmanjug && ord<pmejmanord))
                                {
                                    mejmanjug=jug;
                                    mejmanord=ord;
                                }

                            } else {

                                jug=0;ord=50;

                            }

                            if (leido == -1) {
                                leido = initcpu;
                            }

                        } else {

                            jug=0;ord=50;

                        }

                        if (leido != -1) {

                            // Either the board pair or the pending pair may qualify for each
                            // achievement.
                            if ((pmejmanord == 0 || ord == 0) && isSignedIn())
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                        .unlockImmediate(getString(R.string.achievement_dejar_cpu_a_0_en_una_mano));

                            int dif = jug - ord;

                            if ((dif >= 5 || pmejmanjug - pmejmanord >= 5) && isSignedIn())
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                        .unlockImmediate(getString(R.string.achievement_ganar_mano_cpu_5_o_ms_puntos));

                            if ((dif >= 10 || pmejmanjug - pmejmanord >= 10) && isSignedIn())
                                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                        .unlockImmediate(getString(R.string.achievement_ganar_mano_cpu_10_o_ms));

                        }

                        // The pending pair is sent only if it is not empty, and only after a board
                        // read or when the board gave nothing better.
                        if (pmejmanjug != 0 && pmejmanord != 50 && (leido != -1 || ((mejmanjug == pmejmanjug) && (mejmanord == pmejmanord))))
                            if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_mejor_mano_cpu), (pmejmanjug - pmejmanord) + (pmejmanjug*100));

                            pmejmanjug=0;pmejmanord=50;
                            guardrecords(false);
                        }

                        // Advancing to 8 before actualizacpu; the worst-game stage follows.
                        initcpu++;actualizacpu();

                        if (isSignedIn())
                            lPerP_CPU();

                    }

                }

                if (pto && data != null)
                    data.get().release();

        } catch (SecurityException e) {

            desconectabotones();

        }
    }

    /**
     * Stage-9 handler, the last CPU stage: it decodes the worst-hand board score, keeps it if it
     * ranks above the pending worst hand (more CPU points, ties to fewer player points) and
     * submits the pending pair. Advancing to 10 lets actualizacpu run its end-of-chain work, and
     * online stage 6 is loaded.
     */
    private void processResultPerM_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                       AnnotatedData<LeaderboardScore> data1, boolean pto, boolean personal) {

        try {

            if (initcpu == 9) {

                    if (data == null && pto) {

                        if (personal) {

                            reintentos++;
                            if (isSignedIn() && (reintentos < maxreint || online))
                                iPerM_CPU();
                            else {
                                tim();
                            }

                        } else {

                            reintentos++;
                            if (isSignedIn() && (reintentos < maxreint || online)) {
                                lPerM_CPU();
                            } else {
                                tim();
                            }

                        }

                    } else {

                        int permanjugaux,permanordaux;

                        permanjugaux=permanjug;permanordaux=permanord;

                        if (leido!=-1)
                        {
                            permanjug=ppermanjug;permanord=ppermanord;
                        }

                        if (pto) {

                            // get the playerId associated with the score
                            if (data.get().getScores().getCount() > 0) {
                                if (data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {

                                    // Worst-hand decoding mirrors the best hand with ord leading:
                                    // 1209 gives ord 12 and jug 3.
                                    int ord = (int) (data.get().getScores().get(0).getRawScore() / 100);
                                    int jug = (int) (ord - (data.get().getScores().get(0).getRawScore() - (ord * 100)));
                                    if (jug < 0) {
                                        jug = 100 + jug + 1;
                                        ord++;
                                    }

                                    if (ord>ppermanord || (ord==ppermanord && jug<ppermanjug))
                                    {
                                        permanjug=jug;
                                        permanord=ord;
                                    }

                                    if (leido == -1) {
                                        leido = initcpu;
                                    }

                                } else {

                                    permanjug=permanjugaux;permanord=permanordaux;

                                    if (isSignedIn())
                                        iPerM_CPU();

                                    data.get().release();
                                    return;

                                }
                            }

                        } else if (personal) {

                            if (data1.get() != null) {

                                int ord = (int) (data1.get().getRawScore() / 100);
                                int jug = (int) (ord - (data1.get().getRawScore() - (ord * 100)));
                                if (jug < 0) {
                                    jug = 100 + jug + 1;
                                    ord++;
                                }

                                if (ord>ppermanord || (ord==ppermanord && jug<ppermanjug))
                                {
                                    permanjug=jug;
                                    permanord=ord;
                                }

                            }

                            if (leido == -1) {
                                leido = initcpu;
                            }

                        }

                        // The pending pair is sent only if it is not empty, and only after a board
                        // read or when the board gave nothing better.
                        if (ppermanjug != 50 && ppermanord != 0 && (leido != -1 || ((permanjug == ppermanjug) && (permanord == ppermanord))))
                            if (isSignedIn()) {
                            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .submitScore(getString(R.string.leaderboard_peor_mano_cpu), (ppermanord - ppermanjug) + (ppermanord*100));

                            ppermanjug=50;ppermanord=0;
                            guardrecords(false);
                        }

                        initcpu++;actualizacpu();

                        if (isSignedIn())
                            lMejP();

                    }

                }

                if (pto && data != null)
                    data.get().release();

        } catch (SecurityException e) {

            desconectabotones();

        }
    }
    /**
     * Stage-8 handler for the CPU worst-game board: decodes the board score, keeps it if it ranks
     * above the pending worst game (CPU margin, ties to more CPU points), submits the pending pair
     * and loads stage 9.
     */
    private void processResultPerP_CPU( AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                                                               AnnotatedData<LeaderboardScore> data1, boolean pto, boolean personal) {

            try {

                if (initcpu == 8) {

                    if (data == null && pto) {

                        if (personal) {

                            reintentos++;
                            if (isSignedIn() && (reintentos < maxreint || online))
                                iPerP_CPU();
                            else {
                                tim();
                            }

                        } else {

                            reintentos++;
                            if (isSignedIn() && (reintentos < maxreint || online)) {
                                lPerP_CPU();
                            } else {
                                tim();
                            }

                        }

                    } else {

                        int perparjugaux,perparordaux;

                        perparjugaux=perparjug;perparordaux=perparord;

                        if (leido!=-1)
                        {
                            perparjug=pperparjug;perparord=pperparord;
                        }

                        if (pto) {

                            // get the playerId associated with the score
                            if (data.get().getScores().getCount() > 0) {
                                if (data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {

                                    // Worst-game decoding mirrors the best game with ord as the
                                    // remainder: 1540 gives ord 40 and jug 25; -980 (20 against
                                    // 30) gives ord -80 and jug -71, which the correction turns
                                    // into 20 and 30.
                                    int ord = (int) (data.get().getScores().get(0).getRawScore() - ((data.get().getScores().get(0).getRawScore() / 100) * 100));
                                    int jug = (int) (ord - (data.get().getScores().get(0).getRawScore() - ord)/100);
                                    if (ord < 0) {
                                        ord = 100 + ord;
                                        jug = jug + 101;
                                    }

                                    // The board pair is compared with the pending pair, not with
                                    // the stored total.
                                    if ((ord-jug)>(pperparord-pperparjug) || ((ord-jug)==(pperparord-pperparjug) && ord>pperparord))
                                    {
                                        perparjug=jug;
                                        perparord=ord;
                                    }

                                    if (leido == -1) {
                                        leido = initcpu;
                                    }

                                } else {

                                    perparjug=perparjugaux;perparord=perparordaux;

                                    if (isSignedIn())
                                        iPerP_CPU();

                                    data.get().release();
                                    return;

                                }
                            }

                        } else if (personal) {

                            if (data1.get() != null) {

                                int ord = (int) (data1.get().getRawScore() - ((data1.get().getRawScore() / 100) * 100));
                                int jug = (int) (ord - (data1.get().getRawScore() - ord)/100);
                                if (ord < 0) {
                                    ord = 100 + ord;
                                    jug = jug + 101;
                                }

                                if ((ord-jug)>(pperparord-pperparjug) || ((ord-jug)==(pperparord-pperparjug) && ord>pperparord))
                                {
                                    perparjug=jug;
                                    perparord=ord;
                                }

                            }

                            if (leido == -1) {

                                leido = initcpu;

                            }

                        }

                        // The pending pair is sent only if it is not empty, and only after a board
                        // read or when the board gave nothing better.
                        if (pperparjug != 50 && pperparord != 0 && (leido != -1 || ((perparjug == pperparjug) && (perparord == pperparord)))) {
                            if (isSignedIn()) {
                                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                        .submitScore(getString(R.string.leaderboard_peor_partida_cpu), ((pperparord - pperparjug) * 100) + pperparord);
                                pperparjug = 50;
                                pperparord = 0;
                                guardrecords(false);
                            }
                        }

                        initcpu++;
                        actualizacpu();

                        if (isSignedIn())
                            lPerM_CPU();

                    }

                }

                if (pto && data != null)
                    data.get().release();

            }catch (SecurityException e) {

                desconectabotones();

            }
    }
    /**
     * Online stage 0: reads the games-played board into aonpar without submitting anything,
     * advances with initonl() and loads stage 1. Online handlers only collect values; initonl()
     * decides when they reach the stored record.
     */
    private void processResultPJ(AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                                           AnnotatedData<LeaderboardScore> data1, boolean pto, boolean personal)
    {

        try {

            if (initonl==0) {
                if (data == null && pto) {

                    if (personal) {

                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online))
                            iPJ();
                        else {
                            tim();
                        }

                    } else {

                        reintentos++;
                        if (isSignedIn() && (reintentos < maxreint || online))
                            lPJ();
                        else {
                            tim();
                        }

                    }

                } else {

                    // An empty list leaves aonpar at its previous value, which is then what
                    // initonl() compares at 6.
                    if (pto) {
                        // get the playerId associated with the score
                        if (data.get().getScores().getCount() > 0) {
                            if (data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {

                                aonpar = (int) data.get().getScores().get(0).getRawScore();

                                if (leidoonl == -1)
                                    leidoonl = initonl;

                            } else {

                                // The list is headed by another player, so the own score is
                                // requested and the stage does not advance.
                                if (isSignedIn()) {

                                    iPJ();

                                }

                                data.get().release();
                                return;

                            }
                        }
                    } else if (personal) {
                        if (data1.get() != null) {

                            aonpar = (int) data1.get().getRawScore();

                        }

                        if (leidoonl == -1)
                            leidoonl = initonl;

                    }

                    initonl();
                    actualizaonl();

                    if (isSignedIn())
                        lPG();

                }

            }

            if (pto && data != null)
                data.get().release();

        }
        catch (SecurityException e) {

            desconectabotones();

        }

    }


    /**
     * Online stage 1: reads the games-won board into aopargan and loads stage 2.
     */
    private void processResultPG(AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                 AnnotatedData<LeaderboardScore> data1,
                                 boolean success,
                                 boolean nameless) {
        try {
            if (initonl == 1) {
                if (data==null && success) {
                    if ((nameless)) {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) iPG();
                        else tim();
                    } else {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) lPG();
                        else tim();
                    }
                } else {
                    if ((success)) {
                        // Without braces, the else belongs to the inner if: a list with no entries
                        // reads nothing and the stage still advances.
                        if ((data.get().getScores().getCount()>0))
                        if (!data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                            // The top score belongs to another player
                            if ((isSignedIn())) iPG();
                            data.get().release();
                            return;
                        } else {
                            aopargan = (int) data.get().getScores().get(0).getRawScore();
                            if (leidoonl==-1) leidoonl = initonl;
                        }
                    } else if ((nameless)) {
                        if (data1.get()!=null) aopargan = (int) data1.get().getRawScore();
                         if (leidoonl==-1) leidoonl = initonl;
                    }
                    initonl();
                    actualizaonl();
                    if ((isSignedIn())) lPP();
                }
            }
            if ((success) && data != null) data.get().release();
        } catch (SecurityException securityException) {
            desconectabotones();
        }
    }
    /**
     * Online stage 2: reads the games-lost board into aoparper and loads stage 3.
     */
    private void processResultPP(AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                 AnnotatedData<LeaderboardScore> data1,
                                 boolean success,
                                 boolean nameless) {
        try {
            if (initonl == 2) {
                if (data==null && success) {
                    if ((nameless)) {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) iPP();
                        else tim();
                    } else {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) lPP();
                        else tim();
                    }
                } else {
                    if ((success)) {
                        if ((data.get().getScores().getCount()>0))
                        if (!data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                            // The top score belongs to another player
                            if ((isSignedIn())) iPP();
                            data.get().release();
                            return;
                        } else {
                            aoparper = (int) data.get().getScores().get(0).getRawScore();
                            if (leidoonl==-1) leidoonl = initonl;
                        }
                    } else if ((nameless)) {
                        if (data1.get()!=null) aoparper = (int) data1.get().getRawScore();
                        if (leidoonl==-1) leidoonl = initonl;
                    }
                    initonl();
                    actualizaonl();
                    if ((isSignedIn())) lMJ();
                }
            }
            if ((success) && data != null) data.get().release();
        } catch (SecurityException securityException) {
            desconectabotones();
        }
    }
    /**
     * Online stage 3: reads the hands-played board into aonman and loads stage 4.
     */
    private void processResultMJ(AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                 AnnotatedData<LeaderboardScore> data1,
                                 boolean success,
                                 boolean nameless) {
        try {
            if (initonl == 3) {
                if (data==null && success) {
                    if ((nameless)) {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) iMJ();
                        else tim();
                    } else {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) lMJ();
                        else tim();
                    }
                } else {
                    if ((success)) {
                        if ((data.get().getScores().getCount()>0))
                        if (!data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                            // The top score belongs to another player
                            if ((isSignedIn())) iMJ();
                            data.get().release();
                            return;
                        } else {
                            aonman = (int) data.get().getScores().get(0).getRawScore();
                            if (leidoonl==-1) leidoonl = initonl;
                        }
                    } else if ((nameless)) {
                        if (data1.get()!=null) aonman = (int) data1.get().getRawScore();
                        if (leidoonl==-1) leidoonl = initonl;
                    }
                    initonl();
                    actualizaonl();
                    if ((isSignedIn())) lMG();
                }
            }
            if ((success) && data != null) data.get().release();
        } catch (SecurityException securityException) {
            desconectabotones();
        }
    }
    /**
     * Online stage 4: reads the hands-won board into aomangan and loads stage 5.
     */
    private void processResultMG(AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                 AnnotatedData<LeaderboardScore> data1,
                                 boolean success,
                                 boolean nameless) {
        try {
            if (initonl == 4) {
                if (data==null && success) {
                    if ((nameless)) {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) iMG();
                        else tim();
                    } else {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) lMG();
                        else tim();
                    }
                } else {
                    if ((success)) {
                        if ((data.get().getScores().getCount()>0))
                        if (!data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                            // The top score belongs to another player
                            if ((isSignedIn())) iMG();
                            data.get().release();
                            return;
                        } else {
                            aomangan = (int) data.get().getScores().get(0).getRawScore();
                            if (leidoonl==-1) leidoonl = initonl;
                        }
                    } else if ((nameless)) {
                        if (data1.get()!=null) aomangan = (int) data1.get().getRawScore();
                        if (leidoonl==-1) leidoonl = initonl;
                    }
                    initonl();
                    actualizaonl();
                    if ((isSignedIn())) lMP();
                }
            }
            if ((success) && data != null) data.get().release();
        } catch (SecurityException securityException) {
            desconectabotones();
        }
    }
    /**
     * Online stage 5: reads the hands-lost board into aomanper. Its initonl() call reaches 6,
     * which copies the six counters, and CPU stage 6 is loaded next.
     */
    private void processResultMP(AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                 AnnotatedData<LeaderboardScore> data1,
                                 boolean success,
                                 boolean nameless) {
        try {
            if (initonl == 5) {
                if (data==null && success) {
                    if ((nameless)) {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) iMP();
                        else tim();
                    } else {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) lMP();
                        else tim();
                    }
                } else {
                    if ((success)) {
                        if ((data.get().getScores().getCount()>0))
                        if (!data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                            // The top score belongs to another player
                            if ((isSignedIn())) iMP();
                            data.get().release();
                            return;
                        } else {
                            aomanper = (int) data.get().getScores().get(0).getRawScore();
                            if (leidoonl==-1) leidoonl = initonl;
                        }
                    } else if ((nameless)) {
                        if (data1.get()!=null) aomanper = (int) data1.get().getRawScore();
                        if (leidoonl==-1) leidoonl = initonl;
                    }
                    initonl();
                    actualizaonl();
                    if ((isSignedIn())) lMejP_CPU();
                }
            }
            if ((success) && data != null) data.get().release();
        } catch (SecurityException securityException) {
            desconectabotones();
        }
    }
    /**
     * Online stage 6: decodes the best-game board score into aomejparjug and aomejparord with the
     * CPU best-game packing and loads stage 7.
     */
    private void processResultMejP(AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                 AnnotatedData<LeaderboardScore> data1,
                                 boolean success,
                                 boolean nameless) {
        try {
            if (initonl == 6) {
                if (data==null && success) {
                    if ((nameless)) {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) iMejP();
                        else tim();
                    } else {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) lMejP();
                        else tim();
                    }
                } else {
                    if ((success)) {
                        if ((data.get().getScores().getCount()>0))
                        if (!data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                            // The top score belongs to another player
                            if ((isSignedIn())) iMejP();
                            data.get().release();
                            return;
                        } else {
                            // The raw score packs two values
                            aomejparjug = (int)( data.get().getScores().get(0).getRawScore() - (data.get().getScores().get(0).getRawScore()/100)*100);
                            aomejparord = (int)( aomejparjug - (data.get().getScores().get(0).getRawScore() - aomejparjug )/100);
                            // A negative remainder means ord exceeded jug; the same correction as
                            // the CPU best game restores both parts.
                            if (aomejparjug<0) {
                                aomejparjug+=100;
                                aomejparord+=101;
                            }
                            if (leidoonl==-1) leidoonl = initonl;
                        }
                    } else if ((nameless)) {
                        if (data1.get()!=null){
                            aomejparjug = (int)( data1.get().getRawScore() - (data1.get().getRawScore()/100)*100);
                            aomejparord = (int)( aomejparjug - (data1.get().getRawScore() - aomejparjug )/100);
                            if (aomejparjug<0) {
                                aomejparjug+=100;
                                aomejparord+=101;
                            }
                        }
                        if (leidoonl==-1) leidoonl = initonl;
                    }
                    initonl();
                    actualizaonl();
                    if ((isSignedIn())) lMejM();
                }
            }
            if ((success) && data != null) data.get().release();
        } catch (SecurityException securityException) {
            desconectabotones();
        }
    }
    /**
     * Online stage 7: decodes the best-hand board score into aomejmanjug and aomejmanord and loads
     * stage 8.
     */
    private void processResultMejM(AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                 AnnotatedData<LeaderboardScore> data1,
                                 boolean success,
                                 boolean nameless) {
        try {
            if (initonl == 7) {
                if (data==null && success) {
                    if ((nameless)) {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) iMejM();
                        else tim();
                    } else {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) lMejM();
                        else tim();
                    }
                } else {
                    if ((success)) {
                        if ((data.get().getScores().getCount()>0))
                        if (!data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                            // The top score belongs to another player
                            if ((isSignedIn())) iMejM();
                            data.get().release();
                            return;
                        } else {
                            // The raw score packs two values
                            aomejmanjug = (int)( data.get().getScores().get(0).getRawScore() / 100);
                            aomejmanord = (int)( aomejmanjug - (data.get().getScores().get(0).getRawScore()- aomejmanjug*100));
                            // Example: 497 decodes first to 4 and -93, corrected to jug 5 and ord
                            // 8.
                            if (aomejmanord<0) {
                                aomejmanord+=101;
                                aomejmanjug++;
                            }
                            if (leidoonl==-1) leidoonl = initonl;
                        }
                    } else if ((nameless)) {
                        if (data1.get()!=null){
                            aomejmanjug = (int)( data1.get().getRawScore() / 100);
                            aomejmanord = (int)( aomejmanjug - (data1.get().getRawScore()- aomejmanjug*100));
                            if (aomejmanord<0) {
                                aomejmanord+=101;
                                aomejmanjug++;
                            }
                        }
                        if (leidoonl==-1) leidoonl = initonl;
                    }
                    initonl();
                    actualizaonl();
                    Depuracion2("MejM:" +aomejmanord+ " " +aomejmanjug);
                    if ((isSignedIn())) lPerP();
                }
            }
            if ((success) && data != null) data.get().release();
        } catch (SecurityException securityException) {
            desconectabotones();
        }
    }
    /**
     * Online stage 8: decodes the worst-game board score into aoperparord and aoperparjug and
     * loads stage 9.
     */
    private void processResultPerP(AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                 AnnotatedData<LeaderboardScore> data1,
                                 boolean success,
                                 boolean nameless) {
        try {
            if (initonl == 8) {
                if (data==null && success) {
                    if ((nameless)) {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) iPerP();
                        else tim();
                    } else {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) lPerP();
                        else tim();
                    }
                } else {
                    if ((success)) {
                        if ((data.get().getScores().getCount()>0))
                        if (!data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                            // The top score belongs to another player
                            if ((isSignedIn())) iPerP();
                            data.get().release();
                            return;
                        } else {
                            // The raw score packs two values
                            aoperparord = (int)( data.get().getScores().get(0).getRawScore() - (data.get().getScores().get(0).getRawScore()/100)*100);
                            aoperparjug = (int)( aoperparord - (data.get().getScores().get(0).getRawScore() - aoperparord )/100);
                            if (aoperparord<0) {
                                aoperparord+=100;
                                aoperparjug+=101;
                            }
                            if (leidoonl==-1) leidoonl = initonl;
                        }
                    } else if ((nameless)) {
                        if (data1.get()!=null){
                            aoperparord = (int)( data1.get().getRawScore() - (data1.get().getRawScore()/100)*100);
                            aoperparjug = (int)( aoperparord - (data1.get().getRawScore() - aoperparord )/100);
                            if (aoperparord<0) {
                                aoperparord+=100;
                                aoperparjug+=101;
                            }
                        }
                        if (leidoonl==-1) leidoonl = initonl;
                    }
                    initonl();
                    actualizaonl();
                    if ((isSignedIn())) lPerM();
                }
            }
            if ((success) && data != null) data.get().release();
        } catch (SecurityException securityException) {
            desconectabotones();
        }
    }
    /**
     * Online stage 9, the last stage: decodes the worst-hand board score. Its initonl() call
     * reaches 10, which copies the pairs and saves with uploading allowed; no further load
     * follows.
     */
    private void processResultPerM(AnnotatedData<LeaderboardsClient.LeaderboardScores> data,
                                 AnnotatedData<LeaderboardScore> data1,
                                 boolean success,
                                 boolean nameless) {
        try {
            if (initonl == 9) {
                if (data==null && success) {
                    if ((nameless)) {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) iPerM();
                        else tim();
                    } else {
                        reintentos += 1;
                        if ((isSignedIn()) && ((reintentos < maxreint)||(online))) lPerM();
                        else tim();
                    }
                } else {
                    if ((success)) {
                        if ((data.get().getScores().getCount()>0))
                        if (!data.get().getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                            // The top score belongs to another player
                            if ((isSignedIn())) iPerM();
                            data.get().release();
                            return;
                        } else {
                            // The raw score packs two values
                            aopermanord = (int)( data.get().getScores().get(0).getRawScore() / 100);
                            aopermanjug = (int)( aopermanord - (data.get().getScores().get(0).getRawScore()- aopermanord*100));
                            if (aopermanjug<0) {
                                aopermanjug+=101;
                                aopermanord++;
                            }
                            if (leidoonl==-1) leidoonl = initonl;
                        }
                    } else if ((nameless)) {
                        if (data1.get()!=null){
                            aopermanord = (int)( data1.get().getRawScore() / 100);
                            aopermanjug = (int)( aopermanord - (data1.get().getRawScore()- aopermanord*100));
                            if (aopermanjug<0) {
                                aopermanjug+=101;
                                aopermanord++;
                            }
                        }
                        if (leidoonl==-1) leidoonl = initonl;
                    }
                    initonl();
                    actualizaonl();
                }
            }
            if ((success) && data != null) data.get().release();
        } catch (SecurityException securityException) {
            desconectabotones();
        }
    }
    private void lPJ() {
        // Online stage-0 centred load of the games-played board, with the same failure handling as
        // the CPU loaders.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(
                        getString(R.string.leaderboard_partidas_jugadas), LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> data) {
                        processResultPJ(data, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:" + initcpu);
                            // Friends collection not available: retry with the public collection
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()) lPJ();
                        } else {
                            reintentos += 1;
                            if ((e.getMessage().startsWith(Integer.toString(26504))) &&
                                    (reintentos == maxreint)) {
                                if ((isSignedIn()) && (npar == defrec))
                                    processResultPJ(null, null, false, false);
                            } else {
                                if ((isSignedIn()) && (reintentos < maxreint)) lPJ();
                                else tim();
                            }
                        }
                    }
                });
    }

    private void iPJ() {
        // Own-score load of the online games-played board, used when the stage-0 list is headed by
        // another player.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_partidas_jugadas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            Depuracion2("iPJ_0");
                            processResultPJ(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            Depuracion2("iPJ_1:" + reintentos);
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iPJ();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Depuracion2("iPJ_2:" + reintentos);
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) {
                            iPJ();
                        } else {
                            tim();
                        }
                    }
                });
    }

    private void lPG() {
        // Online stage-1 centred load of the games-won board.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_partidas_ganadas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1,
                        true)
                .addOnSuccessListener(this,
                        new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                            @Override
                            public void onSuccess(
                                    AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                                processResultPG(leaderboardScoresAnnotatedData, null, true, false);
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:"+initcpu);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()) {
                                lPG();
                            }
                        } else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                                if (isSignedIn() && pargan == defrec) {
                                    processResultPG(null, null, false, false);
                                }
                            } else if (isSignedIn() && reintentos < maxreint) {
                                lPG();
                            } else {
                                tim();
                            }
                        }
                    }
                });
    }

    private void iPG() {
        // Own-score load of the online games-won board for stage 1.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_partidas_ganadas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultPG(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iPG();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) {
                            iPG();
                        } else {
                            tim();
                        }
                    }
                });
    }

    private void lPP() {
        // Online stage-2 centred load of the games-lost board.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_partidas_perdidas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1,
                        true)
                .addOnSuccessListener(this,
                        new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                            @Override
                            public void onSuccess(
                                    AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                                processResultPP(leaderboardScoresAnnotatedData, null, true, false);
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:"+initcpu);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()) {
                                lPP();
                            }
                        } else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                                if (isSignedIn() && parper == defrec) {
                                    processResultPP(null, null, false, false);
                                }
                            } else if (isSignedIn() && reintentos < maxreint) {
                                lPP();
                            } else {
                                tim();
                            }
                        }
                    }
                });
    }

    private void iPP() {
        // Own-score load of the online games-lost board for stage 2.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_partidas_perdidas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultPP(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iPP();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) {
                            iPP();
                        } else {
                            tim();
                        }
                    }
                });
    }

    private void lMJ() {
        // Online stage-3 centred load of the hands-played board.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_manos_jugadas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1,
                        true)
                .addOnSuccessListener(this,
                        new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                            @Override
                            public void onSuccess(
                                    AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                                processResultMJ(leaderboardScoresAnnotatedData, null, true, false);
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:"+initcpu);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()) {
                                lMJ();
                            }
                        } else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                                if (isSignedIn() && nman == defrec) {
                                    processResultMJ(null, null, false, false);
                                }
                            } else if (isSignedIn() && reintentos < maxreint) {
                                lMJ();
                            } else {
                                tim();
                            }
                        }
                    }
                });
    }

    private void iMJ() {
        // Own-score load of the online hands-played board for stage 3.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_manos_jugadas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultMJ(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iMJ();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) {
                            iMJ();
                        } else {
                            tim();
                        }
                    }
                });
    }

    private void lMG() {
        // Online stage-4 centred load of the hands-won board.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_manos_ganadas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1,
                        true)
                .addOnSuccessListener(this,
                        new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                            @Override
                            public void onSuccess(
                                    AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                                processResultMG(leaderboardScoresAnnotatedData, null, true, false);
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:"+initcpu);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()) {
                                lMG();
                            }
                        } else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                                if (isSignedIn() && mangan == defrec) {
                                    processResultMG(null, null, false, false);
                                }
                            } else if (isSignedIn() && reintentos < maxreint) {
                                lMG();
                            } else {
                                tim();
                            }
                        }
                    }
                });
    }

    private void iMG() {
        // Own-score load of the online hands-won board for stage 4.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_manos_ganadas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultMG(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iMG();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) {
                            iMG();
                        } else {
                            tim();
                        }
                    }
                });
    }

    private void lMP() {
        // Online stage-5 centred load of the hands-lost board.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_manos_perdidas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1,
                        true)
                .addOnSuccessListener(this,
                        new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                            @Override
                            public void onSuccess(
                                    AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                                processResultMP(leaderboardScoresAnnotatedData, null, true, false);
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:"+initcpu);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()) {
                                lMP();
                            }
                        } else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                                if (isSignedIn() && manper == defrec) {
                                    processResultMP(null, null, false, false);
                                }
                            } else if (isSignedIn() && reintentos < maxreint) {
                                lMP();
                            } else {
                                tim();
                            }
                        }
                    }
                });
    }

    private void iMP() {
        // Own-score load of the online hands-lost board for stage 5.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_manos_perdidas),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultMP(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iMP();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) {
                            iMP();
                        } else {
                            tim();
                        }
                    }
                });
    }

    private void lMejP() {
        // Online stage-6 centred load of the best-game board; processResultPerM_CPU starts it
        // after the last CPU stage.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_mejor_partida),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1,
                        true)
                .addOnSuccessListener(this,
                        new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                            @Override
                            public void onSuccess(
                                    AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                                processResultMejP(leaderboardScoresAnnotatedData, null, true, false);
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()) {
                                lMejP();
                            }
                        } else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                                if (isSignedIn() && mejparjug == 0 && mejparord == 50) {
                                    processResultMejP(null, null, false, false);
                                }
                            } else if (isSignedIn() && reintentos < maxreint) {
                                lMejP();
                            } else {
                                tim();
                            }
                        }
                    }
                });
    }

    private void iMejP() {
        // Own-score load of the online best-game board for stage 6.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_mejor_partida),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultMejP(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iMejP();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) {
                            iMejP();
                        } else {
                            tim();
                        }
                    }
                });
    }

    private void lMejM() {
        // Online stage-7 centred load of the best-hand board.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_mejor_mano),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1,
                        true)
                .addOnSuccessListener(this,
                        new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                            @Override
                            public void onSuccess(
                                    AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                                processResultMejM(leaderboardScoresAnnotatedData, null, true, false);
                            }
                        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn()) {
                                lMejM();
                            }
                        } else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504)) && reintentos == maxreint) {
                                if (isSignedIn() && mejmanjug == 0 && mejmanord == 50) {
                                    processResultMejM(null, null, false, false);
                                }
                            } else if (isSignedIn() && reintentos < maxreint) {
                                lMejM();
                            } else {
                                tim();
                            }
                        }
                    }
                });
    }

    private void iMejM() {
        // Own-score load of the online best-hand board for stage 7.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(
                        getString(R.string.leaderboard_mejor_mano),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            processResultMejM(null, leaderboardScoreAnnotatedData, false, true);
                        } else {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint) {
                                iMejM();
                            } else {
                                tim();
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint) {
                            iMejM();
                        } else {
                            tim();
                        }
                    }
                });
    }

    private void lPerP()
    {

        // Online stage-8 centred load of the worst-game board.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_peor_partida), LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData)
                    {
                        processResultPerP(leaderboardScoresAnnotatedData,null,true,false);
                    }
                })
                .addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(Exception e)
                    {
                        // 26703: se reintenta con la colección 0
                        if (e.getMessage().startsWith(Integer.toString(26703)))
                        {
                            collection=LeaderboardVariant.COLLECTION_PUBLIC;
                            if(isSignedIn())
                            {
                                lPerP();
                            }
                        }
                        else
                        {
                            reintentos++;
                            if(e.getMessage().startsWith(Integer.toString(26504)) && reintentos==maxreint)
                            {
                                if(isSignedIn() && perparjug==50 && perparord==0)
                                {
                                    processResultPerP(null,null,false,false);
                                }
                            }
                            else
                            {
                                if(isSignedIn() && reintentos<maxreint)
                                {
                                    lPerP();
                                }
                                else
                                {
                                    tim();
                                }
                            }
                        }
                    }
                });
    }
    private void iPerP()
    {

        // Own-score load of the online worst-game board for stage 8.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_peor_partida), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData)
                    {
                        if(leaderboardScoreAnnotatedData!=null)
                        {
                            processResultPerP(null,leaderboardScoreAnnotatedData,false,true);
                        }
                        else
                        {
                            reintentos++;
                            if(isSignedIn() && reintentos<maxreint)
                            {
                                iPerP();
                            }
                            else
                            {
                                tim();
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener()
        {
            @Override
            public void onFailure(Exception e)
            {
                reintentos++;
                if(isSignedIn() && reintentos<maxreint)
                {
                    iPerP();
                }
                else
                {
                    tim();
                }
            }
        });
    }

    private void lPerM()
    {
        // Online stage-9 centred load of the worst-hand board.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_peor_mano), LeaderboardVariant.TIME_SPAN_ALL_TIME, collection, 1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData)
                    {
                        processResultPerM(leaderboardScoresAnnotatedData,null,true,false);
                    }
                })
                .addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(Exception e)
                    {
                        // 26703: se reintenta con la colección 0
                        if (e.getMessage().startsWith(Integer.toString(26703)))
                        {
                            collection=LeaderboardVariant.COLLECTION_PUBLIC;
                            if(isSignedIn())
                            {
                                lPerM();
                            }
                        }
                        else
                        {
                            reintentos++;
                            if(e.getMessage().startsWith(Integer.toString(26504)) && reintentos==maxreint)
                            {
                                if(isSignedIn() && permanjug==50 && permanord==0)
                                {
                                    processResultPerM(null,null,false,false);
                                }
                            }
                            else
                            {
                                if(isSignedIn() && reintentos<maxreint)
                                {
                                    lPerM();
                                }
                                else
                                {
                                    tim();
                                }
                            }
                        }
                    }
                });
    }
    private void iPerM()
    {

        // Own-score load of the online worst-hand board for stage 9.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_peor_mano), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>()
                {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData)
                    {
                        if(leaderboardScoreAnnotatedData!=null)
                        {
                            processResultPerM(null,leaderboardScoreAnnotatedData,false,true);
                        }
                        else
                        {
                            reintentos++;
                            if(isSignedIn() && reintentos<maxreint)
                            {
                                iPerM();
                            }
                            else
                            {
                                tim();
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener()
        {
            @Override
            public void onFailure(Exception e)
            {
                reintentos++;
                if(isSignedIn() && reintentos<maxreint)
                {
                    iPerM();
                }
                else
                {
                    tim();
                }
            }
        });
    }

    @Override
    public void onResume()
    {
        // Reconnects after a pause, since onPause clears conectado; with no account, silent
        // sign-in is tried only once a chain has started.
        super.onResume();

        if(isSignedIn())
        {
            if(!conectado)
            {
                Connected();
            }
        }
        else
        {
            if (initcpu>0)
            {
                signInSilently();
            }
        }
    }

    @Override
    public void onPause()
    {
        // Stops a scheduled reload and saves without uploading; on the next resume, Connected
        // resumes the stage through recactl.
        super.onPause();

        if(timer3!=null)
        {
            timer3.cancel();
            timer3=null;
        }
        guardrecords(false);
        conectado=false;
    }

    @Override
    public void onStart()
    {
        // Loads the anonymous copy while no chain has run, so records are in memory even without
        // sign-in.
        super.onStart();

        SharedPreferences prefs = getSharedPreferences("Escoba", MODE_PRIVATE);
        if(initcpu==0)
        {
            cargarecords(prefs,"",true);
        }
    }

    /**
     * Starts an own-score load for the current stage in chain order: CPU 0-5, then online 0-5,
     * then CPU 6-9, then online 6-9. With both counters at 10 it loads nothing.
     */
    private void recact()
    {
        if(isSignedIn())
        {
            if(initcpu==0)
            {
                iPJ_CPU();
            }
            else if (initcpu==1)
            {
                iPG_CPU();
            }
            else if (initcpu==2)
            {
                iPP_CPU();
            }
            else if (initcpu==3)
            {
                iMJ_CPU();
            }
            else if (initcpu==4)
            {
                iMG_CPU();
            }
            else if (initcpu==5)
            {
                iMP_CPU();
            }
            else
            {
                if(initonl==0)
                {
                    iPJ();
                }
                else if (initonl==1)
                {
                    iPG();
                }
                else if (initonl==2)
                {
                    iPP();
                }
                else if (initonl==3)
                {
                    iMJ();
                }
                else if (initonl==4)
                {
                    iMG();
                }
                else if (initonl==5)
                {
                    iMP();
                }
                else
                {
                    if (initcpu==6)
                    {
                        iMejP_CPU();
                    }
                    else if (initcpu==7)
                    {
                        iMejM_CPU();
                    }
                    else if (initcpu==8)
                    {
                        iPerP_CPU();
                    }
                    else if (initcpu==9)
                    {
                        iPerM_CPU();
                    }
                    else if (initonl==6)
                    {
                        iMejP();
                    }
                    else if (initonl==7)
                    {
                        iMejM();
                    }
                    else if (initonl==8)
                    {
                        iPerP();
                    }
                    else if (initonl==9)
                    {
                        iPerM();
                    }
                }
            }
        }
    }

    /**
     * Same dispatch with the centred-list loaders; Connected and the retry timer use it to resume
     * a stage.
     */
    private void recactl()
    {
        if(isSignedIn())
        {
            if(initcpu==0)
            {
                lPJ_CPU();
            }
            else if (initcpu==1)
            {
                lPG_CPU();
            }
            else if (initcpu==2)
            {
                lPP_CPU();
            }
            else if (initcpu==3)
            {
                lMJ_CPU();
            }
            else if (initcpu==4)
            {
                lMG_CPU();
            }
            else if (initcpu==5)
            {
                lMP_CPU();
            }
            else
            {
                if(initonl==0)
                {
                    lPJ();
                }
                else if (initonl==1)
                {
                    lPG();
                }
                else if (initonl==2)
                {
                    lPP();
                }
                else if (initonl==3)
                {
                    lMJ();
                }
                else if (initonl==4)
                {
                    lMG();
                }
                else if (initonl==5)
                {
                    lMP();
                }
                else
                {
                    if (initcpu==6)
                    {
                        lMejP_CPU();
                    }
                    else if (initcpu==7)
                    {
                        lMejM_CPU();
                    }
                    else if (initcpu==8)
                    {
                        lPerP_CPU();
                    }
                    else if (initcpu==9)
                    {
                        lPerM_CPU();
                    }
                    else if (initonl==6)
                    {
                        lMejP();
                    }
                    else if (initonl==7)
                    {
                        lMejM();
                    }
                    else if (initonl==8)
                    {
                        lPerP();
                    }
                    else if (initonl==9)
                    {
                        lPerM();
                    }
                }
            }
        }
    }

    /**
     * Trace hook with an empty body in this class, so the trace calls above have no effect unless
     * a subclass overrides it.
     */
    protected void Depuracion2(String a)
    {
    }

    /**
     * Hook called right after Connected sets the player id and name; empty in this class.
     */
    public void actcplayer()
    {
    }

    /**
     * Uploads the full record set to update the player's row on the web service. doInBackground
     * returns the first reply line or an error text; onPostExecute treats exactly 1 as success and
     * clears the pending service values.
     */
    class actSQL extends AsyncTask<String, Void, String>
    {
        public actSQL()
        {
        }

        @Override
        protected String doInBackground(String... datos)
        {
            URL url;
            HttpURLConnection urlConn =null;
            OutputStreamWriter printout;
            String resultado = "";
            try
            {
                url = new URL("https://www.records-server.example/php/ES_UPD.php");
                String content;
                String usuario=datos[0];
                // With no id there is no row to update; the error text is returned and the pending
                // values are kept.
                if(usuario.equals(""))
                {
                    Depuracion2("Error_cplayer_upd");
                    return "Error_cplayer_upd";
                }
                // Form fields, each URL-encoded as UTF-8. Best and worst pairs use the board
                // packings, so the service stores the same numbers the boards hold.
                content = URLEncoder.encode("username", "UTF-8")+ "=" + URLEncoder.encode(usuario, "UTF-8");
                content += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(nplayer, "UTF-8");
                content += "&" + URLEncoder.encode("VC", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(76), "UTF-8");
                content += "&" + URLEncoder.encode("PJ_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(npar), "UTF-8");
                content += "&" + URLEncoder.encode("PG_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(pargan), "UTF-8");
                content += "&" + URLEncoder.encode("PP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(parper), "UTF-8");
                content += "&" + URLEncoder.encode("MejP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString((mejparjug - mejparord) * 100 + mejparjug), "UTF-8");
                content += "&" + URLEncoder.encode("PerP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString((perparord - perparjug) * 100 + perparord), "UTF-8");
                content += "&" + URLEncoder.encode("MJ_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(nman), "UTF-8");
                content += "&" + URLEncoder.encode("MG_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mangan), "UTF-8");
                content += "&" + URLEncoder.encode("MP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(manper), "UTF-8");
                content += "&" + URLEncoder.encode("MejM_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mejmanjug - mejmanord + (mejmanjug * 100)), "UTF-8");
                content += "&" + URLEncoder.encode("PerM_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(permanord - permanjug + (permanord * 100)), "UTF-8");
                content += "&" + URLEncoder.encode("PJ", "UTF-8") + "=" + URLEncoder.encode(Long.toString(onpar), "UTF-8");
                content += "&" + URLEncoder.encode("PG", "UTF-8") + "=" + URLEncoder.encode(Long.toString(opargan), "UTF-8");
                content += "&" + URLEncoder.encode("PP", "UTF-8") + "=" + URLEncoder.encode(Long.toString(oparper), "UTF-8");
                content += "&" + URLEncoder.encode("MejP", "UTF-8") + "=" + URLEncoder.encode(Long.toString((omejparjug - omejparord) * 100 + omejparjug), "UTF-8");
                content += "&" + URLEncoder.encode("PerP", "UTF-8") + "=" + URLEncoder.encode(Long.toString((operparord - operparjug) * 100 + operparord), "UTF-8");
                content += "&" + URLEncoder.encode("MJ", "UTF-8") + "=" + URLEncoder.encode(Long.toString(onman), "UTF-8");
                content += "&" + URLEncoder.encode("MG", "UTF-8") + "=" + URLEncoder.encode(Long.toString(omangan), "UTF-8");
                content += "&" + URLEncoder.encode("MP", "UTF-8") + "=" + URLEncoder.encode(Long.toString(omanper), "UTF-8");
                content += "&" + URLEncoder.encode("MejM", "UTF-8") + "=" + URLEncoder.encode(Long.toString(omejmanjug - omejmanord + (omejmanjug * 100)), "UTF-8");
                content += "&" + URLEncoder.encode("PerM", "UTF-8") + "=" + URLEncoder.encode(Long.toString(opermanord - opermanjug + (opermanord * 100)), "UTF-8");
                // With output enabled the form goes in the request body as a POST.
                urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setDoOutput(true);
                printout = new OutputStreamWriter(urlConn.getOutputStream());

                printout.write(content);
                printout.flush();

                // grab the output
                StringBuilder str = new StringBuilder();
                BufferedReader input_url = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                // Only the first reply line is kept, and the success test compares it with 1.
                String line = input_url.readLine();
                if (line != null)
                {
                    str.append(line);
                }
                input_url.close();
                resultado=str.toString();
                return resultado;
            }
            catch (Exception e)
            {Depuracion2("Exception2(actSQL_rec): "+e.getMessage());
                resultado="Exception2: "+e.getMessage();
                return resultado;
            }
            finally
            {
                // Disconnecting in finally frees the connection after success and after an
                // exception; the early return happens before a connection exists.
                if (urlConn!=null)
                {
                    urlConn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            Depuracion2("actSQL_rec:"+result);
            // Any other reply, including an exception text, leaves the pending values for the next
            // upload.
            if (result.equals("1"))
            {
                spnpar=defrec;
                sppargan=defrec;
                spparper=defrec;
                spnman=defrec;
                spmangan=defrec;
                spmanper=defrec;
                spmejmanjug=0;
                spmejmanord=50;
                spmejparjug=0;
                spmejparord=50;
                sppermanjug=50;
                sppermanord=0;
                spperparjug=50;
                spperparord=0;
                sponpar=defrec;
                spopargan=defrec;
                spoparper=defrec;
                sponman=defrec;
                spomangan=defrec;
                spomanper=defrec;
                spomejmanjug=0;
                spomejmanord=50;
                spomejparjug=0;
                spomejparord=50;
                spopermanjug=50;
                spopermanord=0;
                spoperparjug=50;
                spoperparord=0;
                // Pending board submissions are flushed too, but only once the online chain has
                // finished.
                if (initonl==10)
                {
                    actpend();//si actualiza DDBB procede a actualizar pendientes
                }
                guardrecords(false);
            }
        }

        @Override
        protected void onPreExecute(){}
    }

    /**
     * Inserts a new row for the player with the same form fields as actSQL. On a reply of 1 it
     * resets the pending service values and saves, leaving pending board results untouched.
     */
    class guardSQL extends AsyncTask<String, Void, String> {
	    public guardSQL() {
	    }

	    @Override
	    protected void onPreExecute() {
        }


		protected String doInBackground(String... param) {

			String data = null;
            String php = "https://records.example/php/ES_INS.php";

			HttpURLConnection urlConnection=null;
			try {

				String usuario=param[0];
				// With no id there is no row to insert, and the pending values are kept.
				if (usuario.equals("")) {
					Depuracion2("Error_cplayer");
					return "Error_cplayer";
				}

				// Construct data
				data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(usuario, "UTF-8");
				data += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(nplayer, "UTF-8");
				data += "&" + URLEncoder.encode("VC", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(76), "UTF-8");

				data += "&" + URLEncoder.encode("PJ_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(npar), "UTF-8");
				data += "&" + URLEncoder.encode("PG_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(pargan), "UTF-8");
				data += "&" + URLEncoder.encode("PP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(parper), "UTF-8");
				data += "&" + URLEncoder.encode("MejP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString((mejparjug - mejparord) * 100 + mejparjug), "UTF-8");
				data += "&" + URLEncoder.encode("PerP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString((perparord - perparjug) * 100 + perparord), "UTF-8");

				//Puntos Mano Jugador
				data += "&" + URLEncoder.encode("MJ_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(nman), "UTF-8");
				data += "&" + URLEncoder.encode("MG_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mangan), "UTF-8");
				data += "&" + URLEncoder.encode("MP_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(manper), "UTF-8");
				data += "&" + URLEncoder.encode("MejM_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(mejmanjug - mejmanord + (mejmanjug * 100)), "UTF-8");
				data += "&" + URLEncoder.encode("PerM_CPU", "UTF-8") + "=" + URLEncoder.encode(Long.toString(permanord - permanjug + (permanord * 100)), "UTF-8");

				data += "&" + URLEncoder.encode("PJ", "UTF-8") + "=" + URLEncoder.encode(Long.toString(onpar), "UTF-8");
				data += "&" + URLEncoder.encode("PG", "UTF-8") + "=" + URLEncoder.encode(Long.toString(opargan), "UTF-8");
				data += "&" + URLEncoder.encode("PP", "UTF-8") + "=" + URLEncoder.encode(Long.toString(oparper), "UTF-8");
				data += "&" + URLEncoder.encode("MejP", "UTF-8") + "=" + URLEncoder.encode(Long.toString((omejparjug - omejparord) * 100 + omejparjug), "UTF-8");
				data += "&" + URLEncoder.encode("PerP", "UTF-8") + "=" + URLEncoder.encode(Long.toString((operparord - operparjug) * 100 + operparord), "UTF-8");

				//Puntos Mano Jugador
				data += "&" + URLEncoder.encode("MJ", "UTF-8") + "=" + URLEncoder.encode(Long.toString(onman), "UTF-8");
				data += "&" + URLEncoder.encode("MG", "UTF-8") + "=" + URLEncoder.encode(Long.toString(omangan), "UTF-8");
				data += "&" + URLEncoder.encode("MP", "UTF-8") + "=" + URLEncoder.encode(Long.toString(omanper), "UTF-8");
				data += "&" + URLEncoder.encode("MejM", "UTF-8") + "=" + URLEncoder.encode(Long.toString(omejmanjug - omejmanord + (omejmanjug * 100)), "UTF-8");
				data += "&" + URLEncoder.encode("PerM", "UTF-8") + "=" + URLEncoder.encode(Long.toString(opermanord - opermanjug + (opermanord * 100)), "UTF-8");


				URL url = new URL(php);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setDoOutput(true);

				OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
				wr.write(data);
				wr.flush();

				BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line = null;


				// Read Server Response
				line = reader.readLine();
                // Only the first reply line is compared with 1 in onPostExecute.
                if (line != null) {
                    sb.append(line);

                }
					reader.close();
				return sb.toString();


			} catch (Exception e) {
				return "Exception2: " + e.getMessage();
			}
			 finally
			    {
			       if(urlConnection!=null) urlConnection.disconnect();

			    }



		}
		@Override
		protected void onPostExecute(String result) {
			Depuracion2("PG_sql_g2:"+result);
            // Success resets the pending service values to the defaults that actpendSQL skips.
            if (result.equals("1")) {
                Depuracion2("PG_sql_g_ok:"+result);
				spnpar=defrec;
				sppargan=defrec;
				spparper=defrec;
				spnman=defrec;
				spmangan=defrec;
				spmanper=defrec;

				spmejparjug=0; spmejparord=50;
				spmejmanjug=0; spmejmanord=50;
				spperparjug=50; spperparord=0;
				sppermanjug=50; sppermanord=0;

				sponpar=defrec;
				spopargan=defrec;
				spoparper=defrec;
				sponman=defrec;
				spomangan=defrec;
				spomanper=defrec;

				spomejparjug=0; spomejparord=50;
				spomejmanjug=0; spomejmanord=50;
				spoperparjug=50; spoperparord=0;
				spopermanjug=50; spopermanord=0;
			 	guardrecords(false);
            }

	    }

	}




	/**
	 * Fetches the player's row from the web service. On the first successful parse it replaces the
	 * CPU and online totals, marks both chains finished, merges pending service values and checks
	 * achievements. When no data is loaded, onPostExecute starts the board chain instead, so the
	 * service copy and the boards are alternative sources.
	 */
	class getSQL extends AsyncTask<String, Void, String> {
	    private Context context;

	    /**
	     * Context used to build the achievement clients in doInBackground.
	     */
	    public getSQL(Context context){
	        this.context = context;
	    }
	    @Override
	    protected void onPreExecute() {
		}


		protected String doInBackground(String... param) {

			String data = null;
			String php = "https://records.example/php/ES_GET.php";

			HttpURLConnection urlConnection=null;
			try {

				String usuario=param[0];
				// Construct data
				data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(usuario, "UTF-8");
				data += "&" + URLEncoder.encode("playername", "UTF-8") + "=" + URLEncoder.encode(nplayer, "UTF-8");



				Depuracion2("PG_sql_get_1:" + data);

				URL url = new URL(php);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setDoOutput(true);

				OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
				wr.write(data);
				wr.flush();

				BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line = null;


				// Read Server Response
				Depuracion2("PG_sql_w");
				line = reader.readLine();
				if (line != null) {
					sb.append(line);
					Depuracion2("PG_sql_line:"+line);


					// Guards against a second parse once data is in; the method then returns null
					// and onPostExecute does nothing.
					if (!sqldat) {
						JSONObject jObject = new JSONObject(sb.toString());

						npar = jObject.getInt("PJ_CPU");
						pargan = jObject.getInt("PG_CPU");
						parper = jObject.getInt("PP_CPU");
						int m_Pword = jObject.getInt("MejP_CPU");
						// Same decoding as the board handlers: a packed best game of 1540 gives
						// mejparjug 40 and mejparord 25.
						int m_Pjug1 = m_Pword / 100;
						mejparjug = m_Pword - m_Pjug1 * 100;
						mejparord = mejparjug - ((m_Pword - mejparjug) / 100);
						if (mejparjug<0) {mejparjug=mejparjug+100; mejparord=mejparord+101; };
						m_Pword = jObject.getInt("PerP_CPU");
						m_Pjug1 = m_Pword / 100;
						perparord = m_Pword - m_Pjug1 * 100;
						perparjug = perparord - ((m_Pword - perparord) / 100);
						if (perparord<0) {perparord=perparord+100; perparjug=perparjug+101; };

						nman = jObject.getInt("MJ_CPU");
						mangan = jObject.getInt("MG_CPU");
						manper = jObject.getInt("MP_CPU");
						int m_Mword = jObject.getInt("MejM_CPU");
						// Best hand: 1209 gives mejmanjug 12 and mejmanord 3.
						int m_Mjug = m_Mword / 100;
						mejmanjug = m_Mjug;
						mejmanord = m_Mjug - (m_Mword - (m_Mjug * 100));
						if (mejmanord<0) {mejmanord=mejmanord+101; mejmanjug=mejmanjug+1; };
						m_Mword = jObject.getInt("PerM_CPU");
						m_Mjug = m_Mword / 100;
						permanord = m_Mjug;
						permanjug = permanord - (m_Mword - (m_Mjug * 100));
						if (permanjug<0) {permanjug=permanjug+101; permanord=permanord+1; };

						onpar = jObject.getInt("PJ");
						opargan = jObject.getInt("PG");
						oparper = jObject.getInt("PP");
						m_Pword = jObject.getInt("MejP");
						m_Pjug1 = m_Pword / 100;
						omejparjug = m_Pword - m_Pjug1 * 100;
						omejparord = omejparjug - ((m_Pword - omejparjug) / 100);
						if (omejparjug<0) {omejparjug=omejparjug+100; omejparord=omejparord+101; };
						m_Pword = jObject.getInt("PerP");
						m_Pjug1 = m_Pword / 100;
						operparord = m_Pword - m_Pjug1 * 100;
						operparjug = operparord - ((m_Pword - operparord) / 100);
						if (operparord<0) {operparord=operparord+100; operparjug=operparjug+101; };


						onman = jObject.getInt("MJ");
						omangan = jObject.getInt("MG");
						omanper = jObject.getInt("MP");
						m_Mword = jObject.getInt("MejM");
						m_Mjug = m_Mword / 100;
						omejmanjug = m_Mjug;
						omejmanord = m_Mjug - (m_Mword - (m_Mjug * 100));
						if (omejmanord<0) {omejmanord=omejmanord+101; omejmanjug=omejmanjug+1; };
						m_Mword = jObject.getInt("PerM");
						m_Mjug = m_Mword / 100;
						opermanord = m_Mjug;
						opermanjug = opermanord - (m_Mword - (m_Mjug * 100));
						if (opermanjug<0) {opermanjug=opermanjug+101; opermanord=opermanord+1; };

						// Setting both stages to 10 makes every stage handler ignore late results
						// and lets guardrecords upload.
						sqldat=true;
						initcpu=10;
						initonl=10;
						// Merging runs after the totals are replaced, so pending results add to
						// the service's copy rather than to the local one.
						actpendSQL();

							// Achievements are checked from the service totals, since no board
							// stage runs on this path.
							if (isSignedIn()) {
								if ((pargan>parper) && (npar>=100)) {
									Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
											.unlockImmediate(getString(R.string.achievement_ganar_a_la_cpu_en_partidas));
								}
								if (mangan > 0) {
									Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
											.unlockImmediate(getString(R.string.achievement_ganar_mano_cpu));
								}
								if (pargan>0) {
									Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
											.unlockImmediate(getString(R.string.achievement_ganar_partida_contra_cpu));
									Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
											.setStepsImmediate(getString(R.string.achievement_ganar_100_partidas_cpu), pargan);
								}
								if ((mejparjug - mejparord) >= 10) {
									Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
											.unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_10_o_ms));
								}
								if ((mejparjug - mejparord) >= 15) {
									Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
											.unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_15_o_ms));
								}
								if ((mejparjug - mejparord) >= 20) {
									Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
											.unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_20_o_ms));
								}
								if (mejmanord == 0) {
									Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
											.unlockImmediate(getString(R.string.achievement_dejar_cpu_a_0_en_una_mano));
								}
								if ((mejmanjug - mejmanord) >= 5) {
									Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
											.unlockImmediate(getString(R.string.achievement_ganar_mano_cpu_5_o_ms_puntos));
								}
								if ((mejmanjug - mejmanord) >= 10) {
									Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
											.unlockImmediate(getString(R.string.achievement_ganar_mano_cpu_10_o_ms));
								}
							}
						// Posted to the UI thread; actualizacpu finds sqldat set and only clears
						// reintentos.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								actualizacpu();
								actualizaonl();
							}
						});


						reader.close();
						return sb.toString();
					}
				}
				reader.close();

			} catch (Exception e) {
				// Any failure, including a missing JSON field, leaves sqldat false, so
				// onPostExecute falls back to the boards.
				sqldat=false;
				return "Exception2: " + e.getMessage();
			}
			 finally
			    {
			       if(urlConnection!=null) urlConnection.disconnect();

			    }
			return null;



		}
		@Override
		protected void onPostExecute(String result) {
			// Runs the board chain only when the service gave no data and the chain has not
			// started; a null result from an empty reply also arrives here.
			if (!sqldat) {
                if (initcpu == 0) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                lPJ_CPU();
                            } catch (SecurityException e) {
                                desconectabotones();
                            }
                        }

                    });
                }
            }

	    }

	}


}
