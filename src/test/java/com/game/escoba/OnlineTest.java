/*
 * Robolectric tests for OnlineActivity against a ServidorStub on port 443, whose keystore path and
 * password come from system properties. Each player is a separate OnlineActivity opened from the
 * inicio menu, with its id, its name and any friends set in stub.* system properties before
 * GoogleSignIn.signIn. esperar advances the main looper in 100 ms steps while sleeping on the real
 * clock, so server replies that arrive on other threads can land. After each test every opened
 * activity's timer is cancelled, the stub properties are cleared and the server stops.
 */
package com.game.escoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.game.escoba.servidor.ServidorStub;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Online play. Each test plays the other player's side with a second OnlineActivity that talks to
 * the first only through the stand-in server, as a second phone would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class OnlineTest {
    /**
     * The tests read its partidas map of games by id and its peticiones list of request names to
     * check what the players sent.
     */
    ServidorStub server;
    /**
     * Every activity opened during the test, so stopServer can cancel each one's timer.
     */
    final List<OnlineActivity> abiertas = new ArrayList<>();
    /**
     * Controller of the most recent activity, used for the configuration change.
     */
    ActivityController<OnlineActivity> ultima;

    @Before
    public void startServer() throws Exception {
        server = new ServidorStub(443, System.getProperty("stub.keystore"), System.getProperty("stub.password"));
        RecordsTest.nuevoProceso();
    }

    @After
    public void stopServer() {
        for (OnlineActivity a : abiertas) if (a.timer != null) a.timer.cancel();
        for (String k : new String[] {"stub.friends", "stub.player", "stub.playerName"}) System.clearProperty(k);
        RecordsTest.nuevoProceso();
        server.stop();
    }

    /** Runs the main looper, letting the turn timers and the server requests go on, until done. */
    static void esperar(BooleanSupplier hecho, int segundos) throws InterruptedException {
        // The deadline is on the wall clock, not looper time: each pass idles the looper 100 ms
        // and sleeps 20 ms, and the final assert fails the test on timeout.
        long fin = System.currentTimeMillis() + segundos * 1000L;
        while (!hecho.getAsBoolean() && System.currentTimeMillis() < fin) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(hecho.getAsBoolean());
    }

    OnlineActivity abrir() {
        inicio start = Robolectric.buildActivity(inicio.class).setup().get();
        ViewGroup menu = (ViewGroup) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
        // Child 1 of the launcher menu is the online button.
        menu.getChildAt(1).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(OnlineActivity.class.getName(), next.getComponent().getClassName());
        ultima = Robolectric.buildActivity(OnlineActivity.class, next).setup();
        OnlineActivity a = ultima.get();
        abiertas.add(a);
        return a;
    }

    /** A player signed in on a phone of its own: the records are loaded and the match buttons show. */
    OnlineActivity jugador(String id, String nombre) throws Exception {
        System.setProperty("stub.player", id);
        System.setProperty("stub.playerName", nombre);
        GoogleSignIn.signIn();
        // Resetting initcpu and initonl makes the wait below track this player's record load
        // rather than counts left by the previous player.
        recordutils.initcpu = 0;
        recordutils.initonl = 0;
        OnlineActivity a = abrir();
        // Done once the current player is this id and the online records loaded have reached
        // onumrec.
        esperar(() -> id.equals(recordutils.cplayer) && recordutils.initonl >= recordutils.onumrec, 20);
        return a;
    }

    /** Start match or check games, then the entry of the list at that position (-1: the automatic opponent). */
    static void elegir(OnlineActivity a, int boton, int posicion) throws Exception {
        a.findViewById(boton).performClick();
        esperar(() -> a.findViewById(R.id.friends_layout).getVisibility() == View.VISIBLE, 5);
        assertEquals(View.GONE, a.findViewById(R.id.progressLayout).getVisibility());
        ListView list = a.findViewById(R.id.list);
        // The automatic opponent is the list's last entry, so -1 maps to count - 1.
        shadowOf(list).performItemClick(posicion < 0 ? list.getAdapter().getCount() - 1 : posicion);
    }

    /** Two players who picked the automatic opponent, with the first deal on both tables. */
    OnlineActivity[] partida() throws Exception {
        OnlineActivity ana = jugador("ana", "Ana");
        elegir(ana, R.id.startMatchButton, -1);
        // The first player must be waiting with a positive game id before the second player signs
        // in and picks the automatic opponent.
        esperar(() -> ana.esperando && ana.id > 0, 5);
        OnlineActivity bea = jugador("bea", "Bea");
        elegir(bea, R.id.startMatchButton, -1);
        // Both sides are in estado 2 or later, and one of them holds the turn.
        esperar(() -> ana.estado >= 2 && bea.estado >= 2 && (ana.isDoingTurn || bea.isDoingTurn), 10);
        return new OnlineActivity[] {ana, bea};
    }

    static void mismaMesa(OnlineActivity a, OnlineActivity b) {
        // One side's hand is the other's opponent row, card by card in the same order, and both
        // tables hold the same cards.
        assertEquals(a.ncj, b.nco);
        assertEquals(a.nco, b.ncj);
        for (int i = 0; i < a.ncj; i++) {
            assertEquals(a.cartasj[i].valor, b.cartaso[i].valor);
            assertEquals(a.cartasj[i].palo, b.cartaso[i].palo);
        }
        assertEquals(a.ncmes, b.ncmes);
        for (int i = 0; i < a.ncmes; i++) {
            assertEquals(a.cartasm[i].valor, b.cartasm[i].valor);
            assertEquals(a.cartasm[i].palo, b.cartasm[i].palo);
        }
    }

    @Test
    public void onlineOpensWithSignInAndTheMatchButtonsAfterIt() throws Exception {
        OnlineActivity a = abrir();
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.sign_in_button).getVisibility());
        RecordsTest.signIn(a, android.app.Activity.RESULT_OK, new Intent());
        esperar(() -> "jugador1".equals(recordutils.cplayer), 5);
        assertEquals(View.VISIBLE, a.findViewById(R.id.matchup_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.login_layout).getVisibility());
        a.findViewById(R.id.sign_out_button).performClick();
        esperar(() -> a.findViewById(R.id.login_layout).getVisibility() == View.VISIBLE, 5);
        assertEquals(View.GONE, a.findViewById(R.id.matchup_layout).getVisibility());
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-port-mdpi")
    public void turningToAHeightOf480PixelsRedrawsWithTheSmallCards() {
        OnlineActivity a = abrir();
        // At w480dp-h800dp mdpi the portrait screen uses HD cards; turning to landscape makes the
        // height 480 px, and the same instance, not a new one, redraws with small cards.
        assertTrue(a.cartashd);
        RuntimeEnvironment.setQualifiers("+land");
        ultima.configurationChange();
        assertTrue(a == ultima.get() && !a.cartashd);
    }

    @Test
    public void startMatchShowsTheRecordsProgressThenTheFriendsAndTheAutomaticOpponent() throws Exception {
        System.setProperty("stub.friends", "luis=Luis,marta=Marta");
        GoogleSignIn.signIn();
        // The records request is held, so the records are still loading when Start match is pressed.
        List<Runnable> retenidas = new ArrayList<>();
        // overrideExecutor sends every AsyncTask to retenidas::add, so each queued task waits in
        // the list instead of running.
        ShadowPausedAsyncTask.overrideExecutor(retenidas::add);
        OnlineActivity a = abrir();
        esperar(() -> !recordutils.cplayer.isEmpty() && !retenidas.isEmpty(), 5);
        a.findViewById(R.id.startMatchButton).performClick();
        // With no records loaded yet, the progress reads 0% and the friends list stays hidden.
        assertEquals(a.getString(R.string.actrecords) + " 0%", ((TextView) a.findViewById(R.id.esperarecords)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.friends_layout).getVisibility());
        ShadowPausedAsyncTask.reset();
        // Running the held tasks on threads of their own lets the records load, after which the
        // list appears.
        for (Runnable r : retenidas) new Thread(r).start();
        esperar(() -> a.findViewById(R.id.friends_layout).getVisibility() == View.VISIBLE, 20);
        ListView list = a.findViewById(R.id.list);
        // Friends from stub.friends come first in the given order, with the automatic opponent
        // last.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Luis", list.getAdapter().getItem(0));
        assertEquals("Marta", list.getAdapter().getItem(1));
        assertEquals(a.getString(R.string.jugauto), list.getAdapter().getItem(2));
    }

    /** What the player's window shows at the middle of the first card of the hand. */
    static int primeraCarta(OnlineActivity a) {
        // StartTest.captura draws the activity into a bitmap; the pixel sampled is the centre of
        // the first hand card's view, in window coordinates.
        Bitmap shot = StartTest.captura(a);
        int[] at = new int[2];
        a.Icartasj[0].getLocationInWindow(at);
        return shot.getPixel(at[0] + a.Icartasj[0].getWidth() / 2, at[1] + a.Icartasj[0].getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoPlayersMeetThroughTheAutomaticOpponentAndSeeTheSameDeal() throws Exception {
        OnlineActivity ana = jugador("ana", "Ana");
        elegir(ana, R.id.startMatchButton, -1);
        esperar(() -> ana.esperando && ana.id > 0, 5);
        assertEquals(ana.getString(R.string.espotro), ((TextView) ana.findViewById(R.id.esperarecords)).getText().toString());
        // The server keeps the waiting game under its id with the creator's username.
        assertEquals("ana", server.partidas.get(ana.id).get("username"));
        OnlineActivity bea = jugador("bea", "Bea");
        elegir(bea, R.id.startMatchButton, -1);
        esperar(() -> ana.estado >= 2 && bea.estado >= 2 && (ana.isDoingTurn || bea.isDoingTurn), 10);
        assertTrue(ana.creador);
        assertFalse(bea.creador);
        assertEquals(ana.id, bea.id);
        for (OnlineActivity a : new OnlineActivity[] {ana, bea}) {
            // A pixel that differs from the tapete colour shows that each player's first hand card
            // was really drawn.
            assertNotEquals(a.getColor(R.color.tapete), primeraCarta(a));
        }
        assertEquals(3, ana.ncj);
        assertEquals(4, ana.ncmes);
        mismaMesa(ana, bea);
        assertEquals("Bea", ana.onplayer);
        assertEquals("Ana", bea.onplayer);
    }

    /** Whether the play that arrived was heard. */
    static boolean sono(OnlineActivity a) {
        for (int sonido : new int[] {R.raw.echar, R.raw.baza, R.raw.escoba, R.raw.sietev}) {
            if (shadowOf(a.soundPool).wasResourcePlayed(sonido)) return true;
        }
        return false;
    }

    @Test
    public void turnsAlternateThroughTheServerToTheEndOfTheGame() throws Exception {
        OnlineActivity[] p = partida();
        // Offline records that a one-hand game cannot reach, and no online record yet.
        recordutils.mejparjug = 40; recordutils.mejparord = 0; recordutils.perparjug = 0; recordutils.perparord = 40;
        // With the online best at 0 to 50 and the worst at 50 to 0, any finished game replaces
        // both, and since both players share recordutils in this process, best ends at +margin and
        // worst at -margin.
        recordutils.omejparjug = 0; recordutils.omejparord = 50; recordutils.operparjug = 50; recordutils.operparord = 0;
        int onpar = recordutils.onpar;
        int ganadas = recordutils.opargan + recordutils.oparper;
        for (OnlineActivity a : p) {
            // A pungana of 1 ends the game at the first hand with a leader; loading the echar
            // sound lets the shadow record the sounds that are played.
            a.pungana = 1;
            a.soundLoaded = true;
            shadowOf(a.soundPool).notifyResourceLoaded(R.raw.echar, true);
        }
        int jugadas = 0;
        while (!(p[0].sumado && p[1].sumado)) {
            // Only one side holds the turn; it plays its hint, then the other side must reach a
            // higher estado with either side holding the turn, or finish.
            OnlineActivity turn = p[0].isDoingTurn ? p[0] : p[1];
            OnlineActivity other = turn == p[0] ? p[1] : p[0];
            assertFalse(other.isDoingTurn);
            int estado = other.estado;
            int npartidas = other.npartidas;
            turn.recomienda();
            assertTrue(turn.JugClick(turn.tirada.caro));
            assertTrue(server.peticiones.contains("ES_ON_UPD.php"));
            esperar(() -> other.estado > estado && (other.isDoingTurn || turn.isDoingTurn) || other.sumado, 15);
            // A higher npartidas means the hand was scored: each side's scores must be the
            // other's, swapped.
            if (other.npartidas > npartidas) {
                assertEquals(other.npartidas, turn.npartidas);
                int m = other.npartidas - 1;
                assertEquals(other.puntuacionjug[m], turn.puntuacionord[m]);
                assertEquals(other.puntuacionord[m], turn.puntuacionjug[m]);
            } else if (!other.sumado) {
                // Mid-hand, the receiving side must show the mirrored table and have played one of
                // the play sounds.
                mismaMesa(turn, other);
                assertTrue(sono(other));
            }
            // Cleared so that the next check sees only the sounds of the next play.
            shadowOf(other.soundPool).clearPlayed();
            jugadas++;
            // Fails the test after 200 plays if the game never ends.
            assertTrue(jugadas < 200);
        }
        // Both players record the game in the shared recordutils, so the counts rise by two.
        assertEquals(onpar + 2, recordutils.onpar);
        assertEquals(ganadas + 2, recordutils.opargan + recordutils.oparper);
        int m = p[0].npartidas - 1, margen = Math.abs(p[0].puntuacionjug[m] - p[0].puntuacionord[m]);
        assertEquals(margen, recordutils.omejparjug - recordutils.omejparord);
        assertEquals(-margen, recordutils.operparjug - recordutils.operparord);
        String fin = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(fin, fin.contains(p[0].getString(R.string.ganaspartida)) || fin.contains(p[0].getString(R.string.lapartida)));
    }

    @Test
    public void aTurnThatRunsOutPlaysTheHintAndCostsAPenaltyUntilTheGameIsLost() throws Exception {
        OnlineActivity[] p = partida();
        OnlineActivity turn = p[0].isDoingTurn ? p[0] : p[1];
        OnlineActivity other = turn == p[0] ? p[1] : p[0];
        int ncj = turn.ncj;
        // A player starts with 2 penalties; with 2 seconds left the timer runs out, plays the
        // hinted card for them and takes one penalty away.
        assertEquals(2, turn.mPenalizaciones);
        turn.mSecondsLeft = 2;
        esperar(() -> turn.ncj == ncj - 1, 10);
        assertEquals(1, turn.mPenalizaciones);
        esperar(() -> other.isDoingTurn, 10);
        other.recomienda();
        assertTrue(other.JugClick(other.tirada.caro));
        esperar(() -> turn.isDoingTurn, 10);
        // With no penalties left, the next timeout loses the game, and the other player's closing
        // message starts with the ontiempo text.
        turn.mPenalizaciones = 0;
        turn.mSecondsLeft = 1;
        esperar(() -> turn.sumado && other.sumado, 15);
        assertTrue(turn.mPenalizaciones < 0);
        String ganador = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(ganador, ganador.startsWith(other.getString(R.string.ontiempo)));
    }

    @Test
    public void aFriendPickedFromTheListJoinsTheGameCreatedForThem() throws Exception {
        System.setProperty("stub.friends", "bea=Bea");
        OnlineActivity ana = jugador("ana", "Ana");
        // Picking friend 0 creates a game that names them as player2; that friend then finds the
        // game through Check games.
        elegir(ana, R.id.startMatchButton, 0);
        esperar(() -> ana.esperando && ana.id > 0, 5);
        assertEquals("bea", server.partidas.get(ana.id).get("player2"));
        System.setProperty("stub.friends", "ana=Ana");
        OnlineActivity bea = jugador("bea", "Bea");
        elegir(bea, R.id.checkGamesButton, 0);
        esperar(() -> ana.estado >= 2 && bea.estado >= 2 && (ana.isDoingTurn || bea.isDoingTurn), 10);
        assertEquals(ana.id, bea.id);
        mismaMesa(ana, bea);
    }

    @Test
    public void cancelFromTheMenuEndsTheGameForBoth() throws Exception {
        OnlineActivity[] p = partida();
        // Accepting the cancel confirmation deletes the game on the server and ends it for both
        // players; the other player's message starts with the onabandonado text.
        GameTest.menu(p[0], R.id.cancelar);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(p[0].getString(R.string.ocancelarp), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> server.partidas.isEmpty() && p[0].sumado && p[1].sumado, 15);
        String ganador = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(ganador, ganador.startsWith(p[1].getString(R.string.onabandonado)));
    }

    @Test
    public void backWhileWaitingDeletesTheWaitingGame() throws Exception {
        OnlineActivity ana = jugador("ana", "Ana");
        elegir(ana, R.id.startMatchButton, -1);
        esperar(() -> ana.esperando && ana.id > 0, 5);
        // Back while waiting removes the game from the server and shows the match buttons again.
        ana.onBackPressed();
        esperar(() -> server.partidas.isEmpty() && !ana.esperando, 5);
        assertEquals(View.VISIBLE, ana.findViewById(R.id.matchup_layout).getVisibility());
    }

    @Test
    public void aGameStartedBeforeThePlayerIsKnownSaysThereIsNoConnection() throws Exception {
        OnlineActivity ana = jugador("ana", "Ana");
        ana.findViewById(R.id.startMatchButton).performClick();
        esperar(() -> ana.findViewById(R.id.friends_layout).getVisibility() == View.VISIBLE, 5);
        // Clearing cplayer after the list is open makes the automatic-opponent pick end in the
        // sinconexion toast, with no game created on the server.
        recordutils.cplayer = "";
        ListView list = ana.findViewById(R.id.list);
        shadowOf(list).performItemClick(list.getAdapter().getCount() - 1);
        esperar(() -> ana.getString(R.string.sinconexion).equals(ShadowToast.getTextOfLatestToast()), 5);
        assertTrue(server.partidas.isEmpty());
    }
}
