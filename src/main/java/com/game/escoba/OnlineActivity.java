/*
 * Runs a two-player online match of the card game on top of Activity1's local game, adding Play
 * Games sign-in, a friends list for choosing an opponent, and leaderboard submissions. inicializa
 * and broadcastScore pack the board into the byte buffer mMsgBuf, which is sent as an ISO-8859-1
 * string by AsyncTask HTTP posts: getSQL finds or joins a match, nuevaSQL creates one, actSQL
 * updates it and borraSQL deletes it. A one-second MyTimerTask polls with getSQL2, which checks
 * the reply with bufcorrecto and rebuilds the board through setGameplayUI. The estado counter
 * orders these states, so a reply older than it is ignored. While a request is outstanding,
 * waiting holds one deferred send, and finwait replays it.
 */
package com.game.escoba;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.FriendsResolutionRequiredException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses Activity1's hand, table, score and turn fields. The fields below add the online turn clock,
 * the penalties, and the bookkeeping for outstanding requests.
 */
public class OnlineActivity extends Activity1 implements View.OnClickListener {

    static final int RC_SELECT_PLAYERS = 10000;
    private static final int RC_SIGN_IN = 9001;
    /**
     * onActivityResult starts the game when a result arrives under this request code with
     * RESULT_OK.
     */
    static final int RC_WAITING_ROOM = 10002;
    /**
     * Turn lengths in seconds. duracion is a normal turn and iduracion is the first turn of a
     * game. setTmp chooses between them when it is given -1 as the scale.
     */
    final static int duracion = 20, iduracion=30;
    TimerTask myTimerTask;
    Timer timer;
    /**
     * sinconexion counts timer ticks during the opponent's turn that bring no fresh clock report.
     * sininiciar counts ticks while the match sits at estado 1, and the match is dropped when it
     * reaches 60.
     */
    int sinconexion,sininiciar;
    public boolean isDoingTurn = false;
    public boolean jugando = false;
    /**
     * waitcplayer and waitbuscar hold back a start until the player id or the record loading is
     * ready. sumado blocks a second ganpar for the same game. esperando is true while a created
     * match waits for an opponent.
     */
    boolean waitcplayer=false,waitbuscar=false,sumado=false,esperando=false;
    /**
     * 0 means no request is outstanding. The request constructors set it to 1. A send requested in
     * the meantime is stored as 2, 3, 4, or 1000 plus a message type, and finwait replays it.
     */
    int waiting=0;
    /**
     * id is the remote match row, or -1 when there is none. estado is the state counter shared
     * with the remote record: inicializa raises it and getSQL2 compares against it.
     */
    int id=-1,estado;
    /**
     * True on the device that created the match record. It decides byte 4 of outgoing buffers and
     * whether startGame deals.
     */
    boolean creador=false;
    /**
     * Wire buffer. Bytes 0 to 25 are the header: 0 message type, 1 and 2 totals, 4 sender side, 5
     * clock, 7 to 9 counts before the move, 10 played card, 17 to 25 counts and caro. Bytes 26 to
     * 105 hold the deck, 106 onward the scores, and 146 and 152 the two pre-move hands. From 158
     * come the pre-move table triples, then the escoba lists, hands, piles and the current table.
     */
    byte mMsgBuf[]=new byte[400];
    /**
     * Seconds left in the turn and penalties left for each side; -1 means not set. Each timeout
     * that reaches zero costs one penalty, and falling below zero loses the game.
     */
    int mSecondsLeft=-1,mPenalizaciones=-1,oPenalizaciones=-1;
    String mMyId = null;
    AlertDialog alertDialog = null;


    private boolean mSignInClicked = false;
    private boolean mResolvingConnectionFailure = false;
    private boolean mAutoStartSignInFlow = true;
    /**
     * Set when friends consent is declined, so that the next onResume starts an automatic match.
     */
    boolean startauto=false;
    /**
     * Number of loaded friends. The list row at this index is the automatic-opponent row.
     */
    int numjugs=-1;

    /**
     * Handles the loadFriends result. On success it builds one row per friend plus a final row for
     * an automatic opponent, and shows the list. On failure it requests friends consent when the
     * exception carries a resolution.
     */
    private OnCompleteListener<AnnotatedData<PlayerBuffer>> onCompleteListener = new OnCompleteListener<AnnotatedData<PlayerBuffer>>() {
        @Override
        public void onComplete(Task<AnnotatedData<PlayerBuffer>> task) {
            if (task.isSuccessful()) {
                AnnotatedData<PlayerBuffer> result1 = task.getResult();
                PlayerBuffer pbuf = result1.get();
                try {
                    numjugs=pbuf.getCount();
                    // Each array has one extra slot for the automatic-opponent row. Its playerId
                    // entry stays null and is never read, because a click on that row goes to
                    // onStartAuto.
                    String[] maintitle =new String[pbuf.getCount()+1];
                    String[] subtitle =new String[pbuf.getCount()+1];
                    String[] playerId =new String[pbuf.getCount()+1];
                    Uri[] imgid=new Uri[pbuf.getCount()+1];

                    for (int i = 0; i < pbuf.getCount(); i++) {
                        Depuracion2("am:"+pbuf.get(i).getName()+" "+pbuf.get(i).getDisplayName()+" "+pbuf.get(i).getPlayerId());
                        maintitle[i]=pbuf.get(i).getDisplayName();
                        playerId[i]=pbuf.get(i).getPlayerId();
                        // The subtitle shows the level number only when the player has level info;
                        // otherwise it is left empty.
                        if(pbuf.get(i).getLevelInfo()!=null)subtitle[i]=getString(R.string.nivel)+pbuf.get(i).getLevelInfo().getCurrentLevel().getLevelNumber();
                        else subtitle[i]="";
                        imgid[i]=pbuf.get(i).getIconImageUri();
                    }
                    // last entry: automatic opponent
                    maintitle[pbuf.getCount()]=getString(R.string.jugauto);
                    subtitle[pbuf.getCount()]="";
                    imgid[pbuf.getCount()]=null;

                    MyListAdapter adapter=new MyListAdapter(OnlineActivity.this, maintitle, subtitle,imgid);
                    ListView list=findViewById(R.id.list);
                    list.setAdapter(adapter);
                    findViewById(R.id.friends_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.matchup_layout).setVisibility(View.GONE);
                    dismissSpinner();

                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            // The last row starts an automatic match. Any friend row resets the
                            // per-game flags and searches for a match with that friend's player
                            // id.
                            if(position==numjugs){
                                onStartAuto();
                            }
                            else {
                                sumado=false;
                                mSecondsLeft=-1;
                                showSpinner();
                                keepScreenOn();
                                buscarpartida(playerId[position]);
                            }
                        }
                    });


                } finally {
                    // The buffer is released even if building the rows throws. The arrays already
                    // hold the strings that the click listener needs later.
                    pbuf.release();
                }
            } else {
                Log.e("EscobaOnline", "Getting friends failed with exception: " + task.getException());
                dismissSpinner();
                try {
                    if (task.getException() instanceof FriendsResolutionRequiredException) {
                        PendingIntent pendingIntent = ((FriendsResolutionRequiredException) task.getException()).getResolution();
                        // The result returns under request code 8888. onActivityResult then
                        // reloads friends on success, or falls back to an automatic match.
                        startIntentSenderForResult(pendingIntent.getIntentSender(), 8888, null, 0, 0, 0, null);
                    }
                } catch (Exception ex) {
                    Log.e("EscobaOnline", "Getting consent failed with exception: " + ex);
                }
            }
        }
    };


    /**
     * Recomputes sizes with calcalto, then redraws the table, both hands, both piles, the scores
     * and the game totals so the board fits the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        calcalto();
        dcarmes(cartasm,ncmes,select);
        dcarord(cartaso,nco);
        dcarjug(cartasj,ncj);
        dmono(no);
        dmonj(nj);
        puntos(mospun,false);
        partida(mospar);
        dncartas();

    }

    /**
     * Runs once per game. sumado is set after the base call and cleared only when a new search
     * starts (list click, onCheckGamesClicked or onStartAuto). Cancelling the timer here also
     * stops polling.
     */
    @Override
    public void ganpar(boolean terminado,int nganador,int motivo){
        if(sumado){
            Depuracion2("ERROR: ganpar duplicado:"+nganador+" "+motivo);
            return;
        }
        super.ganpar(terminado,nganador,motivo);
        sumado=true;
        stopKeepingScreenOn();
        if(timer!=null) {
            timer.cancel();
            timer=null;
        }
        if(terminado){

            if(nganador==-1){
                // Score is the point margin times 100 plus own points; for example, 21 to 15 gives
                // 6*100+21 = 621. The worst-game board uses the same formula from the opponent's
                // side.
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_mejor_partida),(puntuacionjug[npartidas-1]-puntuacionord[npartidas-1])*100+puntuacionjug[npartidas-1]);
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_peor_partida),(puntuacionord[npartidas-1]-puntuacionjug[npartidas-1])*100+puntuacionord[npartidas-1]);
            }
            // Game counters are submitted for every finished game, whatever nganador is.
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_jugadas),onpar);
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_perdidas),oparper);
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_partidas_ganadas),opargan);
        }
    }

    /**
     * Submits hand results after the base class scores the hand. For example, 9 points to 4
     * submits 9*100+(9-4) = 905 to the best-hand board.
     */
    @Override
    public String ganmano(boolean local){
        String cad=super.ganmano(local);
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_mejor_mano),sumjug*100+(sumjug-sumord));
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_peor_mano),sumord*100+(sumord-sumjug));
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_manos_jugadas),onman);
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_manos_perdidas),omanper);
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.leaderboard_manos_ganadas),omangan);
        return cad;
    }

    /**
     * Asks for confirmation. On yes, ganpar ends the game before the match record is deleted, so
     * the scores are submitted whether or not the delete succeeds.
     */
    @Override
    public void onCancelar(){
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.ocancelarp))
                .setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ganpar(true,0,1000);
                        new borraSQL().execute();


                    }})
                .setNegativeButton(getString(R.string.no), null).show();
    }

    /**
     * Back deletes a match that is still waiting for an opponent, asks before abandoning a game in
     * progress, and otherwise leaves the activity.
     */
    @Override
    public void onBackPressed() {
        Depuracion2("onBackPressed:"+esperando+" "+jugando);
        if(esperando){
            new borraSQL().execute();
        }
        else if(jugando) {
            onCancelar();
        }
        else {
            stopKeepingScreenOn();
            super.onBackPressed();
        }
    }


    /**
     * Marks the game as online and paused before the base onCreate runs. It also creates the
     * snapshot card objects whose fields JugClick overwrites.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Depuracion2("onCreate");
        online=true;
        pausado=true;
        jugando=false;
        isDoingTurn=false;

        // 20 table slots and 3 per hand match the sizes of the pcartasm, pcartaso and pcartasj
        // arrays.
        for(int i=0;i<20;i++){
            pcartasm[i]=new tcarta(0,0);
        }
        for(int i=0;i<3;i++){
            pcartaso[i]=new tcarta(0,0);
            pcartasj[i]=new tcarta(0,0);
        }

        Depuracion2("onCreate_on1");
        super.onCreate(savedInstanceState);
        Depuracion2("onCreate_on2");

        findViewById(R.id.blackLayout).setVisibility(View.GONE);

        GanaOp=getString(R.string.ganaon);
        Empate=getString(R.string.empateon);


        // Sizes follow the shorter screen side. On a 1080-pixel-wide portrait screen, text is 49
        // px and buttons are 540 px wide and 117 px tall (2.4 times the text size).
        int text_size;
        int sign_in_size;
        if(Width()<Height()){
            text_size=Width()/22;
            sign_in_size=Width()/2;
        }
        else {
            text_size=Height()/22;
            sign_in_size=Height()/2;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sign_in_size, (int)(2.4* text_size));
        layoutParams.setMargins(0, text_size/4, 0, text_size/4);
        findViewById(R.id.sign_out_button).setLayoutParams(layoutParams);
        findViewById(R.id.startMatchButton).setLayoutParams(layoutParams);
        findViewById(R.id.checkGamesButton).setLayoutParams(layoutParams);

        ((Button) findViewById(R.id.sign_out_button)).setTextSize(TypedValue.COMPLEX_UNIT_PX,text_size);
        ((Button) findViewById(R.id.startMatchButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX,text_size);
        ((Button) findViewById(R.id.checkGamesButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX,text_size);
        ((TextView) findViewById(R.id.name_field)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(text_size/1.25));

        // Counts start at zero, so nothing is drawn until a buffer arrives or the creator deals.
        cargar=false;
        ncmes=0;
        nco=0;
        ncj=0;
        fsumjug=0;
        fsumord=0;



        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_out_button).setOnClickListener(this);
        findViewById(R.id.progressLayout).setOnClickListener(this);
        findViewById(R.id.LayoutNoturno).setOnClickListener(this);

        registerForContextMenu(findViewById(R.id.LayoutNoturno));

        setViewVisibility();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Runs after sign-in succeeds. It shows the match buttons and refreshes the layout.
     */
    @Override
    public void Connected(){
        super.Connected();
        dismissSpinner();
        findViewById(R.id.matchup_layout).setVisibility(View.VISIBLE);
        setViewVisibility();
    }

    /**
     * Picks one of three screens: sign-in when not signed in, the board when playing past estado 1
     * or as creator, otherwise the spinner or the match buttons. LayoutNoturno covers the board
     * during the opponent's turn.
     */
    public void setViewVisibility() {
        Depuracion2("setV:" + isSignedIn()+"/"+cplayer+"/ "+esperando+" "+estado);
        if (!isSignedIn()) {
            findViewById(R.id.login_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
            findViewById(R.id.matchup_layout).setVisibility(View.GONE);
            findViewById(R.id.LayoutP).setVisibility(View.GONE);
            if(omenu!=null)omenu.findItem(R.id.cancelar).setVisible(false);
            findViewById(R.id.imenu).setVisibility(View.GONE);
            dismissSpinner();
            return;

        } else if (jugando&&(estado>1||creador)) {
            findViewById(R.id.imenu).setVisibility(View.VISIBLE);
            findViewById(R.id.LayoutP).setVisibility(View.VISIBLE);
            if(isDoingTurn){
                findViewById(R.id.LayoutNoturno).setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.LayoutNoturno).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.imenu).setVisibility(View.GONE);
            findViewById(R.id.LayoutP).setVisibility(View.GONE);
            if(esperando||(jugando&&estado<=1)) {
                showSpinner();
                ((TextView) findViewById(R.id.esperarecords)).setText(getString(R.string.espotro));
            }
            else{
                findViewById(R.id.LayoutNoturno).setVisibility(View.GONE);
                findViewById(R.id.matchup_layout).setVisibility(View.VISIBLE);
            }
        }

        // A pending start keeps the spinner and its progress text visible. The login layout is
        // hidden only when no start is pending.
        if (waitbuscar||waitcplayer) {
            showSpinner();
            actespera();

        }
        else findViewById(R.id.login_layout).setVisibility(View.GONE);
    }

    @Override
    public void actcplayer(){
        super.actcplayer();
        if(waitcplayer){
            waitcplayer=false;
            Depuracion2("waitcplayer_no:"+cplayer);
            ((TextView) findViewById(R.id.esperarecords)).setText("");
            dismissSpinner();
            loadfriends();
        }
    }

    /**
     * Also clears the progress text, so a caller that needs a message must set it after this call,
     * as setViewVisibility does.
     */
    public void showSpinner() {
        ((TextView) findViewById(R.id.esperarecords)).setText("");
        findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
    }

    public void dismissSpinner() {
        findViewById(R.id.progressLayout).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.sign_in_button:
                initcpu=0;
                // start the asynchronous sign in flow
                mSignInClicked = true;
                startSignInIntent();
                break;
            case R.id.sign_out_button:
                mSignInClicked = false;
                // If sign-out throws a SecurityException, the buttons are still disabled so the UI
                // does not stay in the signed-in state.
                try {
                    if(isSignedIn()) signOut();
                    desconectabotones();
                }
                catch (SecurityException sE){
                    desconectabotones();
                }

                setViewVisibility();
                break;
        }
    }

    /**
     * Uses the default games sign-in options. On success onActivityResult calls Connected.
     */
    private void startSignInIntent() {
        // 1999: request code of the sign-in intent
        startActivityForResult(GoogleSignIn.getClient(this,GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent(), 1999);
    }

    /**
     * Serializes the whole board into mMsgBuf and raises estado, so each upload carries a higher
     * state number than the one before. With tipo true it marks the opening deal (type 3, side
     * taken from ordpri); otherwise it is a move (type 2, side taken from creador). card is the
     * hand index just played, or -1 when none.
     */
    synchronized void inicializa(int card,boolean tipo){
        Depuracion2("inicializa:"+ncartas+" "+ncmes+" "+card+" "+ncj+" "+nco);
        estado++;
        Depuracion2("Estado2:"+estado);

        if(tipo)mMsgBuf[0]=3;
        else mMsgBuf[0]=2;
        mMsgBuf[1]=(byte) fsumjug;
        mMsgBuf[2]=(byte) fsumord;
        mMsgBuf[3]=10;
        if(tipo){
            if(ordpri) {
                mMsgBuf[4]=0;
            }
            else {
                mMsgBuf[4]=1;
            }
        }
        else {
            if (creador) {
                mMsgBuf[4]=0;
            } else {
                mMsgBuf[4]=1;
            }
        }
        mMsgBuf[6]=bool(finmano);
        // Bytes 7 to 9 are the counts saved by JugClick before the move. The receiver uses them to
        // locate the played card and the table as it was before the move.
        mMsgBuf[7]= (byte) pncmes;
        mMsgBuf[8]=(byte) pncj;
        mMsgBuf[9]=(byte) pnco;
        if(card<0){
            mMsgBuf[10]=-1;
        }
        else {
            mMsgBuf[10]=(byte) card;
        }
        Depuracion2("mMsgBuf[10]_init:"+mMsgBuf[10]);
        // Byte 11 flags the last-cards message, so the receiver shows it and plays its sound.
        if(msgonline.equals(getString(R.string.ultimas)))mMsgBuf[11]=1;
        else mMsgBuf[11]=0;
        mMsgBuf[12]=bool(ordpri);
        mMsgBuf[13]= (byte) ncartas;
        mMsgBuf[14]=bool(ordult);
        mMsgBuf[15]=bool(pausado);
        mMsgBuf[16]=bool(demostracion);
        mMsgBuf[17]=(byte)ncmes;
        mMsgBuf[18]=(byte)nco;
        mMsgBuf[19]=(byte)ncj;
        mMsgBuf[20]=(byte)no;
        mMsgBuf[21]=(byte)nj;
        mMsgBuf[22]=(byte)neo;
        mMsgBuf[23]=(byte)nej;
        mMsgBuf[24]=(byte)npartidas;
        mMsgBuf[25]=(byte)tirada.caro;
        // 40 cards of 2 bytes each fill offsets 26 to 105.
        int j=26;
        for(int i=0;i<40;i++){
            mMsgBuf[j++]=(byte)carta[i].valor;
            mMsgBuf[j++]=(byte)carta[i].palo;
        }
        // Scores are stored as opponent,player pairs from 106. Up to 20 games stay below 146.
        int id=106;
        for(int i=0;i<npartidas;i++){
            mMsgBuf[id++]=(byte)puntuacionord[i];
            mMsgBuf[id++]=(byte)puntuacionjug[i];
        }
        // Offsets 146 and 152 each hold up to three cards of a pre-move hand. The receiver reads
        // the played card at 146+2*card.
        id=146;
        for(int i=0;i<pncj;i++){
            mMsgBuf[id++]=(byte)pcartasj[i].valor;
            mMsgBuf[id++]=(byte)pcartasj[i].palo;
        }
        id=152;
        for(int i=0;i<pnco;i++){
            mMsgBuf[id++]=(byte)pcartaso[i].valor;
            mMsgBuf[id++]=(byte)pcartaso[i].palo;
        }
        // From 158 the layout varies in length: pncmes table triples (value, suit, selected), then
        // neo and nej escoba bytes, both hands, both piles, and finally the current table triples.
        // For example, with pncmes 4 and no escobas, cartaso starts at 170.
        id=158;
        for(int i=0;i<pncmes;i++){
            mMsgBuf[id++]=(byte)pcartasm[i].valor;
            mMsgBuf[id++]=(byte)pcartasm[i].palo;
            mMsgBuf[id++]=bool(pselect[i]);
        }
        for(int i=0;i<neo;i++){
            mMsgBuf[id++]=(byte)ordesc[i];
        }
        for(int i=0;i<nej;i++){
            mMsgBuf[id++]= (byte) jugesc[i];
        }

        for(int i=0;i<nco;i++){
            mMsgBuf[id++]=(byte)cartaso[i].valor;
            mMsgBuf[id++]=(byte)cartaso[i].palo;
        }
        for(int i=0;i<ncj;i++){
            mMsgBuf[id++]=(byte)cartasj[i].valor;
            mMsgBuf[id++]=(byte)cartasj[i].palo;
        }
        for(int i=0;i<no;i++){
            mMsgBuf[id++]=(byte)ordcar[i].valor;
            mMsgBuf[id++]=(byte)ordcar[i].palo;
        }
        for(int i=0;i<nj;i++){
            mMsgBuf[id++]=(byte)jugcar[i].valor;
            mMsgBuf[id++]=(byte)jugcar[i].palo;
        }

        for(int i=0;i<ncmes;i++){
            mMsgBuf[id++]=(byte)cartasm[i].valor;
            mMsgBuf[id++]=(byte)cartasm[i].palo;
            mMsgBuf[id++]=bool(select[i]);
        }

    }


    /**
     * Sends a short message with type msg in byte 0, the sender side in byte 4 and the clock in
     * byte 5. actSQL sends only 10 bytes for types 9 and above. While a request is outstanding,
     * the message is stored as 1000+msg for finwait.
     */
    synchronized void broadcastScore(final int msg) {
        mMsgBuf[0] = (byte) msg;

        if(creador){
            mMsgBuf[4]=0;
        }
        else {
            mMsgBuf[4]=1;
        }

        // Byte 5 is seconds plus 100 per penalty. For example, 15 seconds with 2 penalties gives
        // 215, stored as byte -41. getSQL2 adds 256 back and splits the value into 15 and 2.
        mMsgBuf[5]=(byte) (mSecondsLeft+mPenalizaciones*100);
        if(waiting==0){
            new actSQL(this,0).execute();
        }
        else waiting=1000+msg;
    }

    /**
     * Resets the clock to 30 seconds and both penalty counts to 2. Only a creator that is not yet
     * playing deals with nuevo; it then takes the first turn unless ordpri gives it away. A joiner
     * only sets jugando and waits for the dealt buffer.
     */
    void startGame() {
        sinconexion=0;
        mPenalizaciones=2;
        oPenalizaciones=2;
        esperando=false;
        ((TextView) findViewById(R.id.esperarecords)).setText("");
        mSecondsLeft=iduracion;
        Depuracion2("tem_dur5_i:" + mSecondsLeft);

        setPen(mPenalizaciones);

        if(!jugando&&creador){
            jugando=true;
            nuevo(false);
            Depuracion2("ordpri:"+ordpri);
            if(ordpri) {
                pausado=true;
                isDoingTurn=false;
            }
            else {
                pausado=false;
                isDoingTurn=true;
                dismissSpinner();
            }
            setViewVisibility();
        }
        else jugando=true;

        if(mSecondsLeft!=-1) setTmp(mSecondsLeft,mPenalizaciones,iduracion);
        else setTmp(iduracion,mPenalizaciones,iduracion);
    }

    /**
     * Routes activity results by request code: 1999 is sign-in, RC_WAITING_ROOM starts the game,
     * and 8888 is friends consent.
     */
    @Override
    public void onActivityResult(int request, int response, Intent intent) {
        super.onActivityResult(request, response, intent);

        switch (request) {
            case 1999:
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

                if (result.isSuccess()) {
                    // A successful result is not enough on its own; Connected runs only if
                    // isSignedIn also reports true.
                    if(isSignedIn())Connected();

                } else {
                    String message = result.getStatus().getStatusMessage();
                    if (message == null || message.isEmpty()) {
                        message = getString(R.string.signin_other_error);
                    }
                    new AlertDialog.Builder(this).setMessage(message)
                            .setPositiveButton(android.R.string.ok, null).show();
                }
                break;

            case RC_WAITING_ROOM:
                // The spinner is shown only when the match buttons are visible and the board is
                // not.
                if(findViewById(R.id.LayoutP).getVisibility()!= View.VISIBLE && findViewById(R.id.matchup_layout).getVisibility()== View.VISIBLE) {
                    showSpinner();
                }

                if ((response == Activity.RESULT_OK)) {
                    startGame();
                }
                break;

            case 8888:
                if (response == Activity.RESULT_OK){
                    Depuracion2("onActivityResult_load");
                    loadfriends();
                }
                else {
                    Depuracion2("onActivityResult_no");
                    // After declined consent, the next onResume starts an automatic match instead
                    // of showing friends.
                    startauto=true;
                }
        }

    }

    void keepScreenOn() {
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    void stopKeepingScreenOn() {
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    void switchToScreen(int screen) {}

    /**
     * Rebuilds the board from a received buffer. cambiarpausa true means this device wrote the
     * buffer, so counts and piles are read as stored; false means the opponent wrote it, so player
     * and opponent fields are swapped and the played card is shown first. anth is the new estado,
     * and 2 forces the swapped reading.
     */
    public void setGameplayUI(final boolean cambiarpausa,final int anth) {
        cargar=false;
        pausado=true;
        jugando=true;
        if(mMsgBuf[11]!=0)msgonline=getString(R.string.ultimas);
        ncartas= mMsgBuf[13];
        Depuracion2("ncartas:"+ncartas);

        demostracion=mMsgBuf[16]!=0;
        finmano=mMsgBuf[6]!=0;

        // The deck order is loaded first, so the later lookups can map value and suit pairs onto
        // the carta objects.
        int id=26;
        for(int i=0;i<40;i++){
            carta[i].valor= mMsgBuf[id++];
            carta[i].palo= mMsgBuf[id++];
        }
        // Removes the highlight from the old tirada.caro slot before caro is replaced.
        if(tirada.caro!=-1) setBackgroundEmpty(Icartasj[tirada.caro]);
        tirada.caro= mMsgBuf[25];
        npartidas=mMsgBuf[24];
        final byte card=mMsgBuf[10];
        // Buffers this device wrote are applied at once. An opponent's move waits vel ms, so the
        // card placed in the opponent's hand stays on screen first.
        int ddelay= cambiarpausa ?0: vel;
        if(cambiarpausa&&anth!=2){

            sumjug= mMsgBuf[1];
            sumord= mMsgBuf[2];
            ordpri= mMsgBuf[12]!= 0;
            ordult= mMsgBuf[14]!= 0;

            mMsgBuf[23]=(byte)nej;
            nco= mMsgBuf[18];
            ncj= mMsgBuf[19];
            no= mMsgBuf[20];
            nj= mMsgBuf[21];
            neo= mMsgBuf[22];
            nej= mMsgBuf[23];
            // Own-side reading: each score pair holds the opponent at the even offset and the
            // player at the odd one, as inicializa wrote them.
            for(int i=0;i<npartidas;i++){
                puntuacionord[i]=mMsgBuf[i*2+106];
                puntuacionjug[i]=mMsgBuf[i*2+107];
            }
            for(int i=0;i<neo;i++){
                ordesc[i]=mMsgBuf[mMsgBuf[7]*3+158+i];
            }
            for(int i=0;i<nej;i++){
                jugesc[i]= mMsgBuf[mMsgBuf[7]*3+158+i+neo];
            }
            // Each card is found by matching value and suit against the 40 carta entries, so the
            // hand and pile arrays point at the shared deck objects.
            id=mMsgBuf[7]*3+158+neo+nej;
            for(int i=0;i<nco;i++){
                for(int j=0;j<40;j++){
                    if(mMsgBuf[id +1]==carta[j].palo&&mMsgBuf[id]==carta[j].valor) {
                        cartaso[i] = carta[j];
                    }
                }
                id+=2;
            }
            id=mMsgBuf[7]*3+158+neo+nej+nco*2;
            for(int i=0;i<ncj;i++){
                for(int j=0;j<40;j++){
                    if(mMsgBuf[id +1]==carta[j].palo&&mMsgBuf[id]==carta[j].valor) {
                        cartasj[i] = carta[j];
                    }
                }
                id+=2;
            }
            id=mMsgBuf[7]*3+158+neo+nej+nco*2+ncj*2;
            for(int i=0;i<no;i++){
                for(int j=0;j<40;j++){
                    if(mMsgBuf[id +1]==carta[j].palo&&mMsgBuf[id]==carta[j].valor) {
                        ordcar[i] = carta[j];
                    }
                }
                id+=2;
            }
            id=mMsgBuf[7]*3+158+neo+nej+nco*2+ncj*2+no*2;
            for(int i=0;i<nj;i++){
                for(int j=0;j<40;j++){
                    if(mMsgBuf[id +1]==carta[j].palo&&mMsgBuf[id]==carta[j].valor) {
                        jugcar[i] = carta[j];
                    }
                }
                id+=2;
            }

        }
        else {
            // Opponent-side reading: totals, ordpri, ordult, counts, scores and escoba lists are
            // swapped, because the sender's player side is this device's opponent side.
            sumjug = mMsgBuf[2];
            sumord = mMsgBuf[1];
            if (card != -1) {
                // The played card is animated only when the sender's pre-move hand count in byte 8
                // equals this device's current opponent count, which means the move has not been
                // applied here yet.
                if(mMsgBuf[8]==nco){
                    findViewById(R.id.LayoutNoturno).setVisibility(View.GONE);
                    nco=mMsgBuf[8];
                    dcarord(cartaso, nco);
                    tcarta carta1 = new tcarta(0, 0);
                    for (int i = 0; i < 40; i++) {
                        // The played card comes from the sender's pre-move hand at 146+2*card. For
                        // example, card 2 reads the value at 150 and the suit at 151.
                        if (mMsgBuf[card * 2 + 147] == carta[i].palo && mMsgBuf[card * 2 + 146] == carta[i].valor) {
                            carta1 = carta[i];
                        }
                    }
                    Icartaso[card].setImageBitmap(numeros(carta1));
                    ncmes=mMsgBuf[7];
                    boolean sumseleccionar=false;
                    // Pre-move table triples start at 158. If any triple is selected the move
                    // captured cards, and the played card is then outlined in blue.
                    for (int i = 0; i < mMsgBuf[7]; i++) {
                        select[i] = mMsgBuf[3 * i + 160] != 0;
                        if(select[i])sumseleccionar=true;
                        for (int j = 0; j < 40; j++) {
                            if (mMsgBuf[3 * i + 159] == carta[j].palo && mMsgBuf[3 * i + 158] == carta[j].valor) {
                                cartasm[i] = carta[j];
                            }
                        }
                    }
                    if(sumseleccionar)setBackgroundColor(Icartaso[card], Color.BLUE);
                    dcarmes(cartasm, ncmes, select);
                }
            }

            ordpri= mMsgBuf[12]== 0;
            ordult= mMsgBuf[14]== 0;

            nco= mMsgBuf[19];
            ncj= mMsgBuf[18];
            no= mMsgBuf[21];
            nj= mMsgBuf[20];
            neo= mMsgBuf[23];
            nej= mMsgBuf[22];
            for(int i=0;i<npartidas;i++){
                puntuacionord[i]=mMsgBuf[i*2+107];
                puntuacionjug[i]=mMsgBuf[i*2+106];
            }
            for(int i=0;i<neo;i++){
                ordesc[i]=mMsgBuf[mMsgBuf[7]*3+158+i+nej];
            }
            for(int i=0;i<nej;i++){
                jugesc[i]= mMsgBuf[mMsgBuf[7]*3+158+i];
            }
            id=mMsgBuf[7]*3+158+neo+nej;
            for(int i=0;i<ncj;i++){
                for(int j=0;j<40;j++){
                    if(mMsgBuf[id +1]==carta[j].palo&&mMsgBuf[id]==carta[j].valor) {
                        cartasj[i] = carta[j];
                    }
                }
                id+=2;
            }
            id=mMsgBuf[7]*3+158+neo+nej+ncj*2;
            for(int i=0;i<nco;i++){
                for(int j=0;j<40;j++){
                    if(mMsgBuf[id +1]==carta[j].palo&&mMsgBuf[id]==carta[j].valor) {
                        cartaso[i] = carta[j];
                    }
                }
                id+=2;
            }
            id=mMsgBuf[7]*3+158+neo+nej+ncj*2+nco*2;
            for(int i=0;i<nj;i++){
                for(int j=0;j<40;j++){
                    if(mMsgBuf[id +1]==carta[j].palo&&mMsgBuf[id]==carta[j].valor) {
                        jugcar[i] = carta[j];
                    }
                }
                id+=2;
            }
            id=mMsgBuf[7]*3+158+neo+nej+ncj*2+nco*2+nj*2;
            for(int i=0;i<no;i++){
                for(int j=0;j<40;j++){
                    if(mMsgBuf[id +1]==carta[j].palo&&mMsgBuf[id]==carta[j].valor) {
                        ordcar[i] = carta[j];
                    }
                }
                id+=2;
            }
            // For opponent-side buffers, the board is shown the first time estado is above 2.
            if(findViewById(R.id.LayoutP).getVisibility()!= View.VISIBLE&&anth>2){
                dcarjug(cartasj,ncj);
                findViewById(R.id.LayoutP).setVisibility(View.VISIBLE);
            }

        }
        // The current table is the last block, after every other variable block. Its offset is the
        // same for both readings because the block sizes only add up.
        id=mMsgBuf[7]*3+158+neo+nej+nco*2+ncj*2+no*2+nj*2;
        ncmes=mMsgBuf[17];
        for(int i=0;i<ncmes;i++){
            for(int j=0;j<40;j++){
                if(mMsgBuf[i*3+id +1]==carta[j].palo&&mMsgBuf[i*3+id]==carta[j].valor) {
                    cartasm[i] = carta[j];
                }
            }
            select[i]=mMsgBuf[i*3+id+2]!=0;
        }
        Depuracion2("ncmes:"+ncmes+" "+ncj+" "+nco+" "+cartasm[0].valor+" "+cartasm[0].palo);
        // The delayed part hands over the turn, shows any message, plays a sound for the
        // opponent's move and redraws. It then checks whether the game or the hand ended.
        HandlerOrd.postDelayed(new Runnable() {
            public void run() {
                        pausado=cambiarpausa;
                        isDoingTurn= !cambiarpausa;
                if (!msgonline.equals("")&&mMsgBuf[3]>10||mMsgBuf[11]!=0) {
                    if(mMsgBuf[11]!=0&&findViewById(R.id.LayoutP).getVisibility()== View.VISIBLE){
                        psonido(R.raw.ultimas);
                    }

                    Toast.makeText(getApplicationContext(),msgonline,Toast.LENGTH_SHORT).show();

                }
                msgonline="";

                // Sound for an opponent move: escoba when the table was emptied, echar when the
                // table grew, and sietev when value 7 of suit 1 was played or on the old table but
                // is no longer on the table. Otherwise baza plays.
                if(card!=-1){
                    setBackgroundEmpty(Icartaso[card]);
                if(!cambiarpausa&&findViewById(R.id.LayoutP).getVisibility()== View.VISIBLE) {

                        boolean sietev = mMsgBuf[card * 2 + 147] == 1 && mMsgBuf[card * 2 + 146] == 7;
                        for (int i = 0; i < mMsgBuf[7]; i++) {
                            if (mMsgBuf[i * 3 + 159]==1 && mMsgBuf[i * 3 + 158]==7) sietev = true;
                        }
                        for (int i = 0; i < mMsgBuf[17]; i++) {
                            if (cartasm[i].palo==1 && cartasm[i].valor==7) sietev = false;
                        }


                        if(ncmes==0)psonido(R.raw.escoba);
                        else if(ncmes>mMsgBuf[7])psonido(R.raw.echar);
                        else if(sietev)psonido(R.raw.sietev);
                        else psonido(R.raw.baza);
                }
                }

                    dcarord(cartaso,nco);
                    dcarjug(cartasj,ncj);
                    dcarmes(cartasm,ncmes,select);
                    dncartas();

                // A hand end that arrives with the opponent's move is scored here with
                // ganmano(false).
                if(finmano&&!cambiarpausa){
                    ganmano(false);


                }
                initcarpun();
                puntos(mospun,false);
                partida(mospar);
                // gnj and gno are zeroed while the cleared pile canvases are redrawn, then set to
                // the new pile sizes.
                gnj=0;
                gno=0;
                marordCan.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                marjugCan.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                marjugIv.invalidate();
                marordIv.invalidate();
                dmonj(nj);
                dmono(no);
                gnj=nj;
                gno=no;
                // The game ends when either side's score in the last game reaches pungana and the
                // two are not tied. With pungana 21, 21 to 19 ends the game while 21 to 21
                // continues.
                if((npartidas>0&&(puntuacionord[npartidas-1]>=pungana||puntuacionjug[npartidas-1]>=pungana))&& puntuacionord[npartidas-1]!= puntuacionjug[npartidas -1]){
                    ganpar(true,-1,5);
                    no=0;
                    nj=0;
                    nej=0;
                    neo=0;
                    puntos(mospun,false);

                }
                else {
                    // After scoring a hand end, this device writes the next state itself with
                    // inicializa(-1,false), gives the turn away, resets the clock and penalties,
                    // and uploads. If a request is outstanding, the upload is deferred as waiting
                    // 3.
                    if(finmano&&!cambiarpausa){
                        finmano = false;
                        inicializa(-1, false);
                        isDoingTurn = false;
                        pausado = true;
                        setViewVisibility();
                        sinconexion = 0;
                        mPenalizaciones = 2;
                        oPenalizaciones = 2;
                        mSecondsLeft = duracion;
                        if (waiting == 0) {
                            new actSQL(OnlineActivity.this, 0).execute();
                        } else waiting = 3;


                    }
                    else {
                        setViewVisibility();
                        dismissSpinner();

                    }
                    // Sends whatever was deferred while this buffer was being applied.
                    finwait();
                }
            }
        }, ddelay);

    }



    /**
     * Shows a problem dialog and leaves the game state, so the match buttons return.
     */
    void showGameError() {
        BaseGameUtils.makeSimpleDialog(this, getString(R.string.game_problem));
        jugando=false;
        setViewVisibility();
    }


    /**
     * Clears the 12 score rows of both sides and resets the per-game flags before loading friends.
     */
    public void onCheckGamesClicked(View view) {
        for(int i=1;i<=12;i++){
            ((TextView) findViewById(getResources().getIdentifier("TV_POrd" + i, "id", getPackageName()))).setText("");
            ((TextView) findViewById(getResources().getIdentifier("TV_PJug" + i, "id", getPackageName()))).setText("");
        }
        creador=false;
        sumado=false;
        mSecondsLeft=-1;

        loadfriends();
        showSpinner();
    }


    /**
     * estado 0 marks a fresh search. getSQL stores it as antestado, which is how it tells a new
     * search apart from later polling.
     */
    private void buscarpartida(String player){
        estado=0;
        new getSQL(player).execute();
    }

    /**
     * Creates a match as creator. The timer starts polling every second, and type 9 in byte 0
     * makes nuevaSQL send only the first 10 bytes.
     */
    private void nuevapartida(String player){
        esperando=true;
        ((TextView) findViewById(R.id.esperarecords)).setText(getString(R.string.espotro));
        creador=true;
        if(timer!=null) {
            timer.cancel();
            timer=null;
        }
        timer = new Timer();
        myTimerTask = new MyTimerTask();
        timer.schedule(myTimerTask, 1000, 1000);
        Depuracion2("nuevapartida");


        mMsgBuf[0]=9;
        new nuevaSQL(this).execute(player);
    }

    /**
     * The progress percent is (initonl + min(minrec, initcpu)) / (onumrec + minrec). For example,
     * values 5, 10, 5 and 15 give 10/20 = 50%.
     */
    private void actespera(){
        ((TextView) findViewById(R.id.esperarecords)).setText(getString(R.string.actrecords)+" "+Math.round((initonl +Math.min(minrec, initcpu))*1.0/(onumrec +minrec)*100.0)+"%");
    }

    /**
     * Once initonl reaches onumrec, a start held back by onStartMatchClicked loads friends.
     * Otherwise the progress text is refreshed.
     */
    @Override
    public void actualizacpu(){
        super.actualizacpu();
        if( initonl >= onumrec){
            if(waitbuscar) {
                waitbuscar = false;
                ((TextView) findViewById(R.id.esperarecords)).setText("");
                dismissSpinner();
                loadfriends();
            }
        }
        else {
            if (waitbuscar)actespera();
        }
    }

    /**
     * Applies the same completion check as actualizacpu after the base initonl runs.
     */
    @Override
    public void initonl(){
        super.initonl();
        if( initonl >= onumrec){
            if(waitbuscar) {
                waitbuscar = false;
                ((TextView) findViewById(R.id.esperarecords)).setText("");
                dismissSpinner();
                loadfriends();
            }
        }
        else {
            if (waitbuscar)actespera();
        }
    }

    /**
     * Clears the score rows and the per-game flags. The empty player name makes getSQL send Inv 0,
     * which asks for a match against any player.
     */
    private void onStartAuto(){
        for(int i=1;i<=12;i++){
            ((TextView) findViewById(getResources().getIdentifier("TV_POrd" + i, "id", getPackageName()))).setText("");
            ((TextView) findViewById(getResources().getIdentifier("TV_PJug" + i, "id", getPackageName()))).setText("");
        }
        creador=false;
        sumado=false;
        mSecondsLeft=-1;
        showSpinner();
        keepScreenOn();
        buscarpartida("");

    }


    /**
     * Holds back the start until the player id exists and initonl reaches onumrec. Meanwhile the
     * spinner shows, and actcplayer or the progress callbacks finish the start later.
     */
    public void onStartMatchClicked(View view) {
        if(cplayer.equals("")){
            Depuracion2("waitcplayer");
            showSpinner();
            waitcplayer=true;
        }
        else if( initonl >= onumrec){
            loadfriends();
        }
        else {
            showSpinner();
            actespera();
            waitbuscar=true;
        }
    }


    /**
     * Loads up to 10 friends without a forced reload. Results go to onCompleteListener, bound to
     * this activity.
     */
    public void loadfriends(){
        Games.getPlayersClient(this, GoogleSignIn.getLastSignedInAccount(this)).loadFriends(10, false).addOnCompleteListener(this, onCompleteListener);
    }

    /**
     * Adds the state counter and card counts to the base debug output, as a toast shown on the
     * main thread.
     */
    public void debug(){
        super.debug();

        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), "Estado:" + estado+" "+ncj+" "+nco+" "+ncmes, Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * The snapshot also feeds inicializa (bytes 7 to 9 and offset 146 onward). Returns true only
     * when it is this player's turn and the base class accepts the card.
     */
    public boolean JugClick(int card){

        // keep a copy of the state to restore it if the move can't be sent
        for(int i=0;i<ncj;i++){
            pcartasj[i].valor=cartasj[i].valor;
            pcartasj[i].palo=cartasj[i].palo;
        }
        for(int i=0;i<nco;i++){
            pcartaso[i].valor=cartaso[i].valor;
            pcartaso[i].palo=cartaso[i].palo;
        }
        for(int i=0;i<ncmes;i++){
            pcartasm[i].valor=cartasm[i].valor;
            pcartasm[i].palo=cartasm[i].palo;
            pselect[i]=select[i];
        }
        pnco=nco;
        pncj=ncj;
        pnej=nej;
        pnj=nj;
        pno=no;
        pgnj=gnj;
        pncmes=ncmes;
        pncartas=ncartas;

        // After a valid move the board goes out as a move buffer. jugclick 1 lets a failed upload
        // roll back estado and the board.
        if(isDoingTurn&&super.JugClick(card)){

            showSpinner();
            inicializa(card,false);
            pausado = true;
            isDoingTurn = false;
            if(waiting==0){
                new actSQL(this,1).execute();
            }
            else waiting=2;



            return true;
        }
        else return false;

    }
    /**
     * Snapshot of the board before the last move. The sizes match the 3-card hands and 20 table
     * slots.
     */
    tcarta pcartaso[]=new tcarta[3];
    tcarta pcartasj[]=new tcarta[3];
    tcarta pcartasm[]=new tcarta[20];
    boolean pselect[]=new boolean[20];
    int pnco,pncj,pncartas,pnej,pnj,pno,pgnj,pncmes;
    /**
     * Replays the single deferred send, then clears waiting. Values of 1000 and above resend that
     * clock message with the current clock; 3 sends a hand-end state, 2 a move, and 4 a resend
     * after the remote state fell behind. Each deferral overwrites waiting, so only the latest one
     * survives.
     */
    void finwait(){
        if(waiting>=1000){
            mMsgBuf[0]= (byte) (waiting-1000);
            mMsgBuf[5]=(byte) (mSecondsLeft+mPenalizaciones*100);
            new actSQL(this,0).execute();
        }
        else if(waiting==3){
            new actSQL(this,0).execute();
        }
        else if(waiting==2) {
            new actSQL(this, 1).execute();
        }
        else if(waiting==4) {
            new actSQL(this, 2).execute();
        }
        waiting=0;
    }
    /**
     * Shows the penalty count floored at 0, on green while penalties remain and on red at zero or
     * below.
     */
    void setPen(int nPenalizaciones){
        ((TextView) findViewById(R.id.TV_penalizacion)).setText(String.valueOf(Math.max(0, nPenalizaciones)));
        if(nPenalizaciones>0){
            findViewById(R.id.TV_penalizacion).setBackgroundColor(Color.GREEN);
        }
        else {
            findViewById(R.id.TV_penalizacion).setBackgroundColor(Color.RED);
        }
    }
    /**
     * Draws the turn clock as a filled pie for elapsed time, a disc in color on top, and the
     * seconds as text. Pie color: 999 gives orange (used when the opponent's clock is estimated
     * locally), 0 red, anything else yellow. A value of -1 hides the penalty label.
     */
    void setTmp(int segundos,int nPenalizaciones,int iddur){
        // Sizes follow the longer side. For example, 1920 minus a 60 px status bar gives 1860/36 =
        // 51, a 76 px square and a 63 px inner disc.
        int text_size=Math.max(Width(),Height()-getStatusBarHeight())/36;
        int tam= (int) (1.5*text_size);
        float mStrokeWidth=(int)(0.25*text_size);
        float r= (int)(1.25*text_size);

        RectF oval2 = new RectF(0,0,tam,tam);
        RectF oval3 = new RectF(mStrokeWidth,mStrokeWidth,r,r);

        Paint p = new Paint();
        if(nPenalizaciones==999)p.setColor(Color.rgb(253,106,2));
        else if(nPenalizaciones==0)p.setColor(Color.RED);
        else p.setColor(Color.YELLOW);

        if(nPenalizaciones==-1)findViewById(R.id.TV_penalizacion).setVisibility(View.GONE);
        else findViewById(R.id.TV_penalizacion).setVisibility(View.VISIBLE);

        p.setAntiAlias(true);
        tmpCan.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint p2 = new Paint();
        p2.setColor(color);
        p2.setAntiAlias(true);

        // A scale of -1 picks 30 for the untouched opening position, or when more than 20 seconds
        // remain, and 20 otherwise.
        if(iddur==-1){
            if(!(nj==0&&no==0&&mPenalizaciones==2&&oPenalizaciones==2&&ncj==3&&nco==3&&npartidas==0)){
                iddur=duracion;
                if(segundos>duracion)iddur=iduracion;
            }
            else iddur=iduracion;
        }


        // Negative seconds draw nothing and leave the cleared canvas.
        if(segundos>=0){
            // The swept angle is the elapsed share. For example, 5 of 20 seconds left sweeps
            // 360-90 = 270 degrees.
            tmpCan.drawArc(oval2, 0, 360-(int) (360*(segundos*1.0/iddur)), true, p);
            tmpCan.drawArc(oval3, 0,  360, true, p2);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize((int)(Math.max(Width(),Height()-getStatusBarHeight())/36*0.55));
        int xPos = (tam / 2);
        int yPos = (int) ((tam/ 2) - ((paint.descent() + paint.ascent()) / 2)) ;
        tmpCan.drawText(String.valueOf(segundos), xPos, yPos, paint);

        tmpIv.invalidate();
        }

    }

    /**
     * Seat hjug shows this player's own name; the other seat shows the opponent name that getSQL2
     * reads.
     */
    @Override
    protected String nombre(int i){
        if(i==hjug)return nplayer;
        else return onplayer;
    }

    /**
     * onplayer is the opponent's display name. oplayer is the id that actSQL sends as username on
     * the estado 1 update.
     */
    String onplayer="";
    String oplayer="";

    /**
     * Booleans travel as bytes 1 or 0, and readers test for nonzero.
     */
    byte bool(boolean b){
        if(b) return 1;
        else return 0;
    }

    /**
     * Checks a received buffer before it replaces mMsgBuf. Each count byte must fit its target
     * array, card and caro must be -1 or valid indexes, and the variable blocks from 158 must end
     * within the buffer. For example, 4 table cards before and after, hands of 3, and escoba
     * counts of zero need 12+158+12+12 = 194 bytes.
     */
    private boolean bufcorrecto(byte[] b){
        // A buffer of 158 bytes or fewer cannot reach the table block.
        if(b.length<=158) return false;
        int pncm=b[7], card=b[10], ncm=b[17], nco1=b[18], ncj1=b[19], no1=b[20], nj1=b[21], neo1=b[22], nej1=b[23], npar=b[24], caro=b[25];
        int nmesa=Math.min(cartasm.length,select.length);
        if(pncm<0||pncm>nmesa||ncm<0||ncm>nmesa) return false;
        if(nco1<0||ncj1<0||Math.max(nco1,ncj1)>Math.min(cartaso.length,cartasj.length)) return false;
        if(no1<0||nj1<0||Math.max(no1,nj1)>Math.min(ordcar.length,jugcar.length)) return false;
        if(neo1<0||nej1<0||Math.max(neo1,nej1)>Math.min(ordesc.length,jugesc.length)) return false;
        if(npar<0||npar>Math.min(puntuacionord.length,puntuacionjug.length)||106+npar*2>b.length) return false;
        if(card<-1||card>=Icartaso.length||card*2+147>=b.length) return false;
        if(caro<-1||caro>=Icartasj.length) return false;
        return pncm*3+158+neo1+Math.max(nej1,nej)+(nco1+ncj1+no1+nj1)*2+ncm*3<=b.length;
    }

    /**
     * onPause clears a pending automatic start. The consent result arrives after the pause, so the
     * flag only triggers in the onResume that follows it.
     */
    @Override
    public void onPause() {
        Depuracion2("onPause");
        super.onPause();
        startauto=false;
    }

    @Override
    public void onResume() {
        Depuracion2("onResume");
        super.onResume();
        if(startauto) onStartAuto();
    }

    /**
     * Looks for a match for this player, with player2 as the chosen friend or empty for any
     * opponent. A reply row makes this device the joiner at estado 1. No row gives estado 0 and
     * creates a match, and an exception gives estado -1.
     */
    class getSQL extends AsyncTask<String,Void,String> {
        String player2;
        int antestado;

        public getSQL(String player2){
            this.player2=player2;
        }

        @Override
        protected void onPreExecute() {
            // Saves estado from before the call. 0 here means this search decides between creating
            // and joining.
            antestado=estado;
        }

        @Override
        protected String doInBackground(String... arg0) {
            String cad="";
            boolean fin=false;
            HttpURLConnection conn=null;
            try{
                // Enviar datos
                boolean inv=player2.equals("");
                String data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(cplayer, "UTF-8");
                data += "&" + URLEncoder.encode("Usuario2", "UTF-8") + "=" + URLEncoder.encode(player2, "UTF-8");
                // Inv is 0 for an automatic match and 1 for a friend match.
                data += "&" + URLEncoder.encode("Inv", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(inv?0:1), "UTF-8");
                URL url = new URL("https://www.cardgames.example/php/ES_ON_GET_inv.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                //Obtener respuesta
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;

                // Only the first line of the response is read.
                if ((line = rd.readLine()) != null) {
                    sb.append(line);
                    fin=true;
                }
                Depuracion2("sql_get_0:"+fin+" "+cplayer);
                rd.close();
                if(fin) {
                    // The reply is a JSON array with id at index 1, estado at index 2 and the
                    // buffer string at index 3.
                    JSONArray jsonA = new JSONArray(sb.toString());
                    try {
                        estado = jsonA.getInt(2);
                        id=jsonA.getInt(1);
                        cad=jsonA.getString(3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Depuracion2("getSQL:"+cad.length());
                    // More than 25 characters is a full state buffer; a shorter one overwrites
                    // only the first 10 bytes. ISO-8859-1 maps each character to one byte,
                    // matching how actSQL encodes the buffer.
                    if(cad.length()>25){
                        byte[] cadb = cad.getBytes("ISO-8859-1");
                        // The copy keeps at least the current buffer length, so the fixed offsets
                        // stay in range.
                        mMsgBuf=Arrays.copyOf(cadb, Math.max(cadb.length, mMsgBuf.length));
                    }
                    else {
                        byte[] cadb = cad.getBytes("ISO-8859-1");
                        for (int i = 0; i < Math.min(10, cadb.length); i++) mMsgBuf[i] = cadb[i];
                    }
                    // estado is forced to 1 after joining, whatever value the reply held.
                    estado=1;

                    Depuracion2("sql_get_1:"+estado);
                    return sb.toString();
                }
                else {
                    estado=0;
                }
            } catch(Exception e){
                id=-1;
                estado=-1;
                Depuracion2("Exception2(get): " + e.getMessage());
                return "Exception2(get): " + e.getMessage();
            }
            finally {
                if (conn != null) conn.disconnect();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String result) {

            Depuracion2( "get_Estado:" + estado +" "+antestado+"/"+cplayer+"/");
            if(estado==-1){
                dismissSpinner();
                Toast.makeText(getApplicationContext(),getString(R.string.sinconexion),Toast.LENGTH_SHORT).show();
                psonido(R.raw.error);
                estado=0;
            }
            else if(estado==0) {
                nuevapartida(player2);

            }
            else if(antestado==0){

                    // A creator starts and deals here. Otherwise the joiner starts its clock and
                    // polling timer.
                    if(creador){
                        startGame();
                        inicializa(-1,true);
                    }
                else {
                        // oplayer takes this device's own id, which the estado 1 update sends as
                        // username.
                        oplayer=recordutils.cplayer;
                        Depuracion2("oplayer1:"+oplayer);
                        startGame();

                        if(timer!=null) {
                            timer.cancel();
                            timer=null;
                        }

                        sininiciar=0;
                        timer = new Timer();
                        myTimerTask = new MyTimerTask();
                        timer.schedule(myTimerTask, 1000, 1000);
                    }
                // With estado 1, this update goes to the first-update endpoint together with the
                // names.
                new actSQL(OnlineActivity.this, 0).execute(recordutils.cplayer);
            }
        }
    }


    /**
     * Polls the match by id on every timer tick. nestado holds the reply's state, or -1 when there
     * is none or the buffer is rejected. The buffer is taken only when nestado is not older than
     * estado and the buffer passes bufcorrecto.
     */
    class getSQL2 extends AsyncTask<String,Void,String> {
        int antestado;
        int nestado;

        @Override
        protected void onPreExecute() {
            Depuracion2( "get_Estado2_i");
            nestado = -1;
            antestado=estado;
            // Marks a request as outstanding, so the timer does not start another poll.
            waiting=1;
        }

        @Override
        protected String doInBackground(String... arg0) {
            String cad="";
            HttpURLConnection conn=null;
            try{
                // Enviar datos
                String data = URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(id), "UTF-8");
                URL url = new URL("https://www.cardgames.example/php/ES_ON_GET_id.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                //Obtener respuesta
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                boolean fin=false;
                if ((line = rd.readLine()) != null) {
                    sb.append(line);
                    fin=true;
                }
                rd.close();

                if(fin) {
                    JSONObject jsonObj = new JSONObject(sb.toString());
                    nestado = jsonObj.getInt("Estado");
                    Depuracion2("Estado1:"+estado);
                    // Under the same lock as inicializa and broadcastScore, so a move written
                    // meanwhile on the UI thread is neither replaced nor mixed with this copy.
                    synchronized (OnlineActivity.this) {
                    if(nestado>=estado){
                        oplayer = jsonObj.getString("Usuario2");
                        Depuracion2("onplayer1:"+onplayer+"/");
                        // The opponent name is read once: the creator takes the joiner's name and
                        // the joiner takes the creator's. The labels are updated on the main
                        // thread.
                        if(onplayer.equals("")){
                            if(creador)onplayer = jsonObj.getString("Usuario2N");
                                else onplayer = jsonObj.getString("UsuarioOrgN");
                            Depuracion2("onplayer2:"+onplayer+"/");

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    for (int i = 0; i < 2; i++) Tjug[i].setText(nombre(i));
                                }
                            });

                        }

                        Depuracion2("oplayer2:"+oplayer);

                        id=jsonObj.getInt("id");
                        cad=jsonObj.getString("Buf");
                        Depuracion2("getSQL2:"+cad.length());
                        if(cad.length()>25){
                            byte[] cadb = cad.getBytes("ISO-8859-1");
                            // The reply is padded to at least the current length before the check,
                            // so a short reply cannot shrink the buffer below the fixed offsets.
                            cadb = Arrays.copyOf(cadb, Math.max(cadb.length, mMsgBuf.length));
                            if(!bufcorrecto(cadb)){
                                // A rejected buffer sets nestado to -1, which onPostExecute
                                // handles the same as no new state.
                                nestado=-1;
                                return sb.toString();
                            }
                            mMsgBuf=cadb;
                        }
                        else {
                            byte[] cadb = cad.getBytes("ISO-8859-1");
                            for (int i = 0; i < Math.min(10, cadb.length); i++) mMsgBuf[i] = cadb[i];
                        }
                    }
                    }
                    return sb.toString();
                }
            } catch(Exception e){
                Depuracion2("Exception2(get2): " + e.getMessage());
                return "Exception2(get2): " + e.getMessage();
            }
            finally {
                if (conn != null) conn.disconnect();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String result) {

            Depuracion2( "get_Estado2:" + nestado + " " + estado +" "+antestado+"/"+cplayer+"/");

            // Past estado 1, a poll that read no line ends the game through ganpar.
            if(estado>1&&result==null){
                ganpar(true,1,1001);
            }
            else if( nestado >= estado)
            {
                // Type 100 is the clock report from broadcastScore. It is used only during the
                // opponent's turn, and only if it shows less time at the same penalty count or
                // fewer penalties, so an older report cannot raise the clock.
                if (mMsgBuf[0] == 100){
                    if(pausado) {
                        int recl=mMsgBuf[5];
                        if(recl<0)recl+=256;
                        int recrec = recl%100;
                        recl /=100;
                        Depuracion2("tmp_rec:"+recrec+" "+recl+" "+mSecondsLeft+" "+ oPenalizaciones);
                        // For example, with 18 seconds and 2 penalties shown locally, a report of
                        // 215 sets the clock to 15.
                        if ((recrec < mSecondsLeft && recl==oPenalizaciones) ||
                                (recl < oPenalizaciones)) {
                            sinconexion=0;
                            mSecondsLeft = recrec;
                            oPenalizaciones = recl;
                            setPen(oPenalizaciones);
                            if (mSecondsLeft >= 0) setTmp(mSecondsLeft, recl, -1);
                        }
                    }
                }
                else {
                    estado=nestado;
                    // Types 10, 11 and 12 end the game with the winner and reason passed here. The
                    // timer sends types 10 and 11 through broadcastScore.
                    if (mMsgBuf[0] == 10) {
                        ganpar(true,2,2);
                    }
                    else if (mMsgBuf[0] == 11) {
                        ganpar(true,0,3);
                    }
                    else if (mMsgBuf[0] == 12) {
                        ganpar(true,1,4);
                    }
                    else if (estado == 0&&!esperando) {
                        nuevapartida("");
                    }
                    else if(estado!=0) {
                        boolean empezada=false;
                        // On the first state after creating, the creator deals. Either side then
                        // uploads at once.
                        if (antestado == 0) {

                                if(creador){
                                    Depuracion2("getSql2_startGame");
                                    startGame();
                                    inicializa(-1,true);
                                    dismissSpinner();
                                }

                            new actSQL(OnlineActivity.this, 0).execute();
                        }
                        else if( estado != antestado) {
                            empezada=true;

                            // For types 1 and 3, the clock gets 30 seconds if byte 12 is set and
                            // is left unset otherwise.
                            if(mMsgBuf[0]== 1||mMsgBuf[0]==3){
                                if(mMsgBuf[12]!=0){
                                    mSecondsLeft=iduracion;
                                }
                                else {
                                    mSecondsLeft=-1;
                                }
                                Depuracion2("tem_dur4_i:" + mSecondsLeft);

                            }
                            else {
                                // On a fresh deal (full hands and empty piles), both penalty
                                // counts go back to 2.
                                if (ncj == 3 && nco == 3 && nj == 0 && no == 0) {
                                    mPenalizaciones = 2;
                                    oPenalizaciones = 2;
                                }
                                mSecondsLeft = duracion;
                                Depuracion2("tem_dur2:" + mSecondsLeft);
                            }
                        }
                        if(empezada){

                            Depuracion2("get2:"+creador+" "+mMsgBuf[4]+" "+((!creador||mMsgBuf[4]==0)&&(creador||mMsgBuf[4]!=0)));
                            sinconexion=0;
                            // The clock is its own scale here, so a positive value starts with an
                            // empty pie.
                            setTmp( mSecondsLeft, mPenalizaciones,mSecondsLeft);
                            setPen( mPenalizaciones);
                            // The flag is true when byte 4 names this device's side (0 for the
                            // creator, nonzero for the joiner). The writer therefore stays paused
                            // and the other player gets the turn.
                            setGameplayUI((!creador||mMsgBuf[4]==0)&&(creador||mMsgBuf[4]!=0), estado);
                            return;
                        }
                    }
                }

            }
            else if(nestado<estado&&nestado!=-1){
                // The remote state is behind. Byte 4 is set back to this side, and a resend with
                // jugclick 2 is deferred to finwait.
                if(creador) mMsgBuf[4]=0;
                else mMsgBuf[4]=1;
                waiting=4;
            }
            finwait();


        }
    }

    /**
     * Deletes the match by id and returns to the menu. It clears playing and waiting, the screen
     * flag and the timer, then runs finwait.
     */
    class borraSQL extends AsyncTask<String,Void,String> {

        public borraSQL(){
            waiting=1;
        }

        @Override
        protected String doInBackground(String... arg0) {
            HttpURLConnection conn=null;
            try{
                Depuracion2("borr:"+id);
                // Enviar datos
                String data = URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(id), "UTF-8");
                URL url = new URL("https://www.cardgames.example/php/ES_ON_BOR.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                //Obtener respuesta
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                if ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                rd.close();

                return sb.toString();
            } catch(Exception e){
                // On failure the match is forgotten locally anyway.
                id=-1;
                estado=0;
                Depuracion2("Exception2(borr): " + e.getMessage());
                return "Exception2(borr): " + e.getMessage();
            }
            finally {
                if (conn != null) conn.disconnect();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            jugando=false;
            esperando=false;
            stopKeepingScreenOn();
            dismissSpinner();
            setViewVisibility();
            Depuracion2("onP_Borra:"+esperando+" "+jugando);
            if(timer!=null) {
                timer.cancel();
                timer=null;
            }
            finwait();
        }
    }

    /**
     * Creates the match record with state 0, this player's id and name, the invited player, and
     * the 10-byte buffer. The reply line is parsed as the new match id.
     */
    class nuevaSQL extends AsyncTask<String,Void,String> {
        private final Charset LATIN1_CHARSET = Charset.forName( "ISO-8859-1" );
        private Context context;

        public nuevaSQL(Context context){
            this.context=context;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {
            HttpURLConnection conn=null;
            try{
                // Without a player id no request is made, and onPostExecute shows the
                // no-connection message.
                if(recordutils.cplayer.equals("")) return null;
                String player2 = arg0[0];
                String cadb = new String(mMsgBuf,LATIN1_CHARSET);
                if(mMsgBuf[0]>=9)cadb=cadb.substring(0,10);
                    Depuracion2("nuevaSQL:"+cadb.length());
                String data = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(recordutils.cplayer, "UTF-8");
                data += "&" + URLEncoder.encode("Estado", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(0), "UTF-8");
                data += "&" + URLEncoder.encode("usernameN", "UTF-8") + "=" + URLEncoder.encode(recordutils.nplayer, "UTF-8");
                data += "&" + URLEncoder.encode("player2", "UTF-8") + "=" + URLEncoder.encode(player2, "UTF-8");
                data += "&" + URLEncoder.encode("Buf", "UTF-8") + "=" + URLEncoder.encode(cadb, "UTF-8");

                Depuracion2("Buf_l:" + cadb.length());
                URL url = new URL("https://www.cardgames.example/php/ES_ON_INS.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                //Obtener respuesta
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                if ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                rd.close();
                return sb.toString();
            } catch(Exception e){
                // A failed create clears esperando, so onPostExecute shows the error instead of
                // parsing an id.
                esperando=false;
                runOnUiThread(new Runnable() {
                    public void run() {
                       stopKeepingScreenOn();
                       dismissSpinner();
                    }});

                Depuracion2("Exception2(nuevaSQL): " + e.getMessage());
                return "Exception2: " + e.getMessage();
            }finally {
                if (conn != null) conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            Depuracion2("onP_nuevaSQL:"+result);

            // The id is stored only while still waiting. If the wait ended first, the error toast
            // is shown instead.
            if(esperando && result != null) {
                id = Integer.parseInt(result);
            }
            else {
                Toast.makeText(getApplicationContext(),getString(R.string.sinconexion),Toast.LENGTH_SHORT).show();
                psonido(R.raw.error);
            }
        }
    }


    /**
     * Uploads mMsgBuf with estado and id. jugclick 0 is a plain state or clock update, 1 a move
     * from JugClick, and 2 a resend. For nonzero values the reply decides between finishing the
     * move and restoring the snapshot.
     */
    class actSQL extends AsyncTask<String,Void,String> {
        private final Charset LATIN1_CHARSET = Charset.forName( "ISO-8859-1" );
        private Context context;
        int jugclick;

        public actSQL(Context context,int jugclick){
            this.context=context;
            this.jugclick=jugclick;
            waiting=1;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {
            String cad="";
            HttpURLConnection conn=null;

            try{
                if(recordutils.cplayer.equals("")) return "Error_cplayer";

                cad=new String(mMsgBuf,LATIN1_CHARSET);
                // Types 9 and above are control messages and send only their first 10 bytes.
                if(mMsgBuf[0]>=9)cad=cad.substring(0,10);
                Depuracion2("actSQL:"+cad.length());


                String data = URLEncoder.encode("Estado", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(estado), "UTF-8");
                data += "&" + URLEncoder.encode("Buf", "UTF-8") + "=" + URLEncoder.encode(cad, "UTF-8");
                data += "&" + URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(id), "UTF-8");
                String estring="https://www.cardgames.example/php/ES_ON_UPD.php";
                // At estado 1 the first-update endpoint also gets oplayer and a display name: the
                // stored opponent name for the creator, and the player's own name for the joiner.
                if(estado==1){
                    estring="https://www.cardgames.example/php/ES_ON_UPD1.php";
                    data += "&" + URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(oplayer, "UTF-8");
                    if(creador) {
                        data += "&" + URLEncoder.encode("usernameN", "UTF-8") + "=" + URLEncoder.encode(onplayer, "UTF-8");

                    }
                    else {
                        data += "&" + URLEncoder.encode("usernameN", "UTF-8") + "=" + URLEncoder.encode(recordutils.nplayer, "UTF-8");
                    }
                }
                URL url = new URL(estring);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                //Obtener respuesta
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                boolean fin=false;
                if ((line = rd.readLine()) != null) {
                    sb.append(line);
                    fin=true;
                }
                Depuracion2("act_SQL:"+fin+" "+estado+" "+id+" "+oplayer+" "+mMsgBuf[0]);
                rd.close();

            return sb.toString();
            } catch(Exception e){

                Depuracion2("Exception2(actSQL): " + e.getMessage());
                return "Exception2: " + e.getMessage();
            }finally {
                if (conn != null) conn.disconnect();
            }


        }


        @Override
        protected void onPostExecute(String result) {
            Depuracion2("act_Result:"+result+" "+id+" "+estado);

            if(jugclick!=0){
                dismissSpinner();
                sinconexion=0;
                // A reply of "1" confirms the move.
                if(result.equals("1")){
                    mSecondsLeft=-1;
                    // When ncartas exceeds 10 or a hand has fewer than 3 cards, the pile counter
                    // is restored from the snapshot, and the pile, table and own hand are redrawn.
                    if(ncartas>10||ncj<3||nco<3) {
                        gnj = pgnj;
                        dmonj(nj);
                        dcarmes(cartasm, ncmes, select);
                        dcarjug(cartasj, ncj);
                    }
                    if(tirada.caro!=-1) setBackgroundEmpty(Icartasj[tirada.caro]);
                    puntos(mospun,false);
                    // Sound for the player's own move. escoba plays on an emptied table unless
                    // scopa is set and all 40 cards are in piles. sietev or baza plays when cards
                    // were captured, and echar plays otherwise. sietev checks for value 7 of suit
                    // 1 in the played card and the pre-move table.
                    boolean sietev=pcartasj[mMsgBuf[10]].valor==7&&pcartasj[mMsgBuf[10]].palo==1;
                    boolean cogida=false;
                    for(int i=0;i<pncmes;i++) {
                        if(pselect[i])cogida=true;
                        if(pcartasm[i].valor==7&&pcartasm[i].palo==1) sietev = true;
                    }
                            if(ncmes==0&&(!scopa||(nj+no)<40))psonido(R.raw.escoba);
                            else {
                        if(cogida) {
                           if(sietev)psonido(R.raw.sietev);
                            else psonido(R.raw.baza);
                        }
                        else psonido(R.raw.echar);
                    }

                    if(nco==3&&ncj==3){
                        dar(false);
                    }
                    // A game decided on the last deal of the deck ends here, after the message
                    // toast.
                    if(npartidas>0&&ncj==0&&nco==0&&ncartas==40&&(puntuacionord[npartidas-1]>=pungana||puntuacionjug[npartidas-1]>=pungana)&& puntuacionord[npartidas-1]!= puntuacionjug[npartidas -1]){
                        dismissSpinner();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_SHORT).show();
                            }});
                        ganpar(true,-1,-1);
                    }
                    setViewVisibility();
                    // On this device the opponent's turn clock starts at 20 seconds.
                    mSecondsLeft=duracion;
                    Depuracion2("tem_dur1:" + mSecondsLeft);
                    setTmp( mSecondsLeft, oPenalizaciones,duracion);

                }
                else {
                    // The move was not confirmed. estado steps back for a move but not for a
                    // resend, the counts and cards are restored from the snapshot, and the turn
                    // returns to this player.
                    if(jugclick<2)estado--;
                        no=pno;
                        nj=pnj;
                        nej=pnej;
                        ncj=pncj;
                        nco=pnco;
                        ncmes=pncmes;
                        ncartas=pncartas;
                    for(int i=0;i<ncj;i++){
                        for(int j=0;j<40;j++){
                            if(pcartasj[i].palo==carta[j].palo&&pcartasj[i].valor==carta[j].valor)cartasj[i]=carta[j];
                        }
                    }
                    for(int i=0;i<nco;i++){
                        for(int j=0;j<40;j++){
                            if(pcartaso[i].palo==carta[j].palo&&pcartaso[i].valor==carta[j].valor)cartaso[i]=carta[j];
                        }
                    }
                    for(int i=0;i<ncmes;i++){
                        for(int j=0;j<40;j++){
                            if(pcartasm[i].palo==carta[j].palo&&pcartasm[i].valor==carta[j].valor)cartasm[i]=carta[j];
                        }
                        select[i]=pselect[i];
                    }
                    pausado=false;
                    isDoingTurn=true;
                    Toast.makeText(getApplicationContext(),getString(R.string.sinconexion),Toast.LENGTH_SHORT).show();
                    psonido(R.raw.error);
                }
            }
            finwait();

        }
    }

    /**
     * Fires every second on the main thread. It polls with getSQL2 when nothing is outstanding,
     * runs this player's clock or estimates the opponent's, and drops a match stuck at estado 1.
     */
    class MyTimerTask extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {

                    Depuracion2("timer2:" + id +" "+estado+" "+waiting+" "+jugando+" "+ isDoingTurn+" "+ mSecondsLeft);
                    if (id != -1 && waiting==0&&(jugando||esperando)) {
                        new getSQL2().execute();
                    }
                    if (jugando){
                        if(id != -1) {
                            if (estado > 1) {
                                if (isDoingTurn) {
                                    mSecondsLeft--;
                                    // A clock already below zero ends the tick here, without
                                    // drawing or reporting.
                                    if(mSecondsLeft<0)return;
                                    setTmp(mSecondsLeft, mPenalizaciones,-1);
                                    if (mSecondsLeft <= 5 && !pausado)
                                        psonido(R.raw.pasar);

                                    // Each tick reports the clock to the opponent as type 100.
                                    broadcastScore(100);

                                    // On timeout the clock restarts, and while penalties remain
                                    // the recommended card is played automatically. Counting 2, 1,
                                    // 0 and then -1, the third timeout loses the game and sends
                                    // type 10.
                                    if (mSecondsLeft == 0&&!pausado) {
                                        mSecondsLeft = duracion;

                                        if (mPenalizaciones > 0) {
                                            recomienda();
                                            JugClick(tirada.caro);
                                        }
                                        mPenalizaciones--;
                                        setPen(mPenalizaciones);
                                        if (mPenalizaciones < 0) {
                                            ganpar(true,0,6);
                                            broadcastScore(10);
                                        }
                                    }
                                } else {
                                    // During the opponent's turn without fresh reports, the local
                                    // clock drops by the missed ticks: every 5 ticks at 20 seconds
                                    // or more, every 3 below that. For example, 20 seconds with 5
                                    // silent ticks leaves 15.
                                    if(findViewById(R.id.progressLayout).getVisibility()!=View.VISIBLE) {
                                        sinconexion++;
                                        Depuracion2("tem_sin1:" + sinconexion + " " + mSecondsLeft);
                                        if ((sinconexion == 5 && mSecondsLeft >= duracion) || (sinconexion == 3 && mSecondsLeft < duracion)) {
                                            mSecondsLeft -= sinconexion;

                                            if (mSecondsLeft < 0) {
                                                mSecondsLeft = 0;
                                            }
                                            setTmp(mSecondsLeft, 999,-1);
                                            sinconexion = 0;
                                            Depuracion2("tem_sin2:" + sinconexion + " " + mSecondsLeft);
                                            // Reaching zero costs the opponent a penalty and
                                            // restarts its clock. If the opponent falls below zero
                                            // penalties, it loses and type 11 is sent.
                                            if (mSecondsLeft == 0) {
                                                oPenalizaciones--;
                                                mSecondsLeft = duracion;
                                                Depuracion2("tem_dur3:" + mSecondsLeft);
                                                setTmp(mSecondsLeft, oPenalizaciones,duracion);
                                                setPen( oPenalizaciones);
                                                if (oPenalizaciones < 0) {
                                                    ganpar(true,2,7);
                                                    broadcastScore(11);
                                                }
                                            }
                                        }

                                    }
                                }
                            } else {
                                // Before play starts, 60 ticks at estado 1 drop the match with an
                                // error toast and stop the timer.
                                sininiciar++;
                                if (sininiciar >= 60&&estado==1) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.game_problem), Toast.LENGTH_SHORT).show();
                                    dismissSpinner();
                                    estado = 0;
                                    id=-1;
                                    jugando = false;
                                    stopKeepingScreenOn();
                                    if(timer!=null) {
                                        timer.cancel();
                                        timer=null;
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Friend list rows built from parallel arrays of title, subtitle and icon. A null icon URI
     * shows the automatic-opponent image.
     */
    public class MyListAdapter extends ArrayAdapter<String> {
        private final Activity context;
        private final String[] maintitle;
        private final String[] subtitle;
        private final Uri[] imgid;

        public MyListAdapter(Activity context, String[] maintitle, String[] subtitle, Uri[] imgid) {
            super(context, R.layout.mylist, maintitle);
            this.context=context;
            this.maintitle=maintitle;
            this.subtitle=subtitle;
            this.imgid=imgid;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Each call inflates a fresh row; the passed-in view is not reused.
            View rowView=context.getLayoutInflater().inflate(R.layout.mylist, null, true);
            TextView titleText = rowView.findViewById(R.id.title);
            ImageView imageView = rowView.findViewById(R.id.icon);
            TextView subtitleText = rowView.findViewById(R.id.subtitle);
            titleText.setText(maintitle[position]);
            if(imgid[position]!=null) ImageManager.create(context).loadImage(imageView, imgid[position]);
            else imageView.setImageResource(R.drawable.jugauto);
            subtitleText.setText(subtitle[position]);
            return rowView;
        }
    }


}
