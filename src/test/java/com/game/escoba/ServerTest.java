/*
 * Runs the signed-in app against ServidorStub on port 443 and checks what reaches it. The stub
 * logs each PHP request name in peticiones, keeps a row of fields per player id in records, and
 * collects error reports in errores. Before each test the server starts, recordutils is reset and
 * the stub account is signed in; after it the account signs out and the server stops. esperar runs
 * the main looper until a condition holds, because requests and their callbacks run in the
 * background.
 */
package com.game.escoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.game.escoba.servidor.ServidorStub;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The records, the error log and the app talking to the stand-in server, signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class ServerTest {
    /**
     * A new server for each test, so the requests, records and errors of one test never show up in
     * the next.
     */
    ServidorStub server;

    @Before
    public void startServerAndSignIn() throws Exception {
        // The TLS keystore and its password come from the stub.keystore and stub.password system
        // properties.
        server = new ServidorStub(443, System.getProperty("stub.keystore"), System.getProperty("stub.password"));
        // The reset has to come first: nuevoProceso signs out, which would undo a sign-in done
        // before it.
        RecordsTest.nuevoProceso();
        GoogleSignIn.signIn();
    }

    @After
    public void stopServer() {
        // The stub account is static, so this sign-out keeps later test classes from starting
        // signed in.
        GoogleSignIn.getClient(RuntimeEnvironment.getApplication(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        server.stop();
    }

    /** Runs the main looper and lets the app's background requests reach the server. */
    static void esperar(BooleanSupplier hecho) throws InterruptedException {
        // Up to 200 rounds, each moving the looper clock 200 ms and sleeping 20 ms of real time;
        // it stops early once the condition holds.
        for (int i = 0; i < 200 && !hecho.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertTrue(hecho.getAsBoolean());
    }

    @Test
    public void aFinishedGameSendsTheRecordsAndClearsThePendingCounters() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("Escoba", 0).edit().putInt("PPungana", 1).commit();
        Activity1 game = Robolectric.buildActivity(Activity1.class, GameTest.jugar()).setup().get();
        // The server has no row for jugador1, so after ES_GET the app loads from the leaderboards
        // and both counters reach 10.
        esperar(() -> recordutils.initonl == 10 && recordutils.initcpu == 10);
        assertTrue(server.peticiones.contains("ES_GET.php"));
        GameTest.jugarHastaElFin(game);
        // With no row on the server, saving the finished game inserts one, which is why ES_INS is
        // expected.
        esperar(() -> server.records.containsKey("jugador1"));
        assertTrue(server.peticiones.contains("ES_INS.php"));
        Map<String, String> row = server.records.get("jugador1");
        assertEquals("1", row.get("PJ_CPU"));
        assertEquals(Integer.toString(recordutils.pargan), row.get("PG_CPU"));
        // Both pending counters go back to zero only after the save has gone through, so this
        // waits instead of checking once.
        esperar(() -> recordutils.spnpar == 0 && recordutils.sppargan == 0);
    }

    @Test
    public void aNewRunReadsTheServersRecordsAndTheNextSaveUpdatesThem() throws Exception {
        Map<String, String> row = new HashMap<>();
        // Every numeric field starts at "0", so only the CPU fields set below differ and can show
        // on screen.
        for (String campo : new String[] {"PJ_CPU", "PG_CPU", "PP_CPU", "MJ_CPU", "MG_CPU", "MP_CPU", "PJ", "PG", "PP", "MJ",
                "MG", "MP"}) row.put(campo, "0");
        row.put("PJ_CPU", "7");
        row.put("PG_CPU", "4");
        row.put("PP_CPU", "3");
        row.put("MejP_CPU", "2121");
        server.records.put("jugador1", row);
        records1 records = Robolectric.buildActivity(records1.class).setup().get();
        esperar(() -> "7".equals(((TextView) records.findViewById(R.id.TV_JugadasP)).getText().toString()));
        // 4 wins out of 7 games is 57.1%, shown as 57.
        assertEquals("4 (57%)", ((TextView) records.findViewById(R.id.TV_GanadasP)).getText().toString());
        assertEquals("21-0", ((TextView) records.findViewById(R.id.TV_MejorP)).getText().toString());
        assertEquals(10, recordutils.initonl);
        // The player already has a row, so the save is expected to update it (ES_UPD) and never
        // insert (ES_INS); PJ_CPU stays 7 because no game was played.
        records.guardrecords(true);
        esperar(() -> server.peticiones.contains("ES_UPD.php"));
        assertFalse(server.peticiones.contains("ES_INS.php"));
        assertEquals("7", server.records.get("jugador1").get("PJ_CPU"));
    }

    @Test
    public void recordsWithNegativeMarginsComeBackFromTheServerAsTheyWent() throws Exception {
        // A known player: the records come from ES_GET, so no leaderboard load runs alongside.
        server.records.put("jugador1", new HashMap<>());
        records1 records = Robolectric.buildActivity(records1.class).setup().get();
        esperar(() -> records.sqldat);
        // Some pairs have the first value below the second (30 and 40, 2 and 10) and some above
        // (35 and 12), so the margins go both ways.
        int[] sent = {30, 40, 2, 10, 35, 12, 9, 3, 15, 21, 1, 8, 20, 4, 6, 0};
        recordutils.mejparjug = sent[0]; recordutils.mejparord = sent[1];
        recordutils.mejmanjug = sent[2]; recordutils.mejmanord = sent[3];
        recordutils.perparjug = sent[4]; recordutils.perparord = sent[5];
        recordutils.permanjug = sent[6]; recordutils.permanord = sent[7];
        recordutils.omejparjug = sent[8]; recordutils.omejparord = sent[9];
        recordutils.omejmanjug = sent[10]; recordutils.omejmanord = sent[11];
        recordutils.operparjug = sent[12]; recordutils.operparord = sent[13];
        recordutils.opermanjug = sent[14]; recordutils.opermanord = sent[15];
        records.new guardSQL().execute("jugador1");
        esperar(() -> server.peticiones.contains("ES_INS.php"));
        // Four fields are set to -1 so that the array check proves getSQL really read them back,
        // instead of them keeping their sent values.
        recordutils.mejparjug = recordutils.mejparord = recordutils.omejmanjug = recordutils.operparord = -1;
        // Clearing the flag makes the next wait see this new load and not the one from setup.
        records.sqldat = false;
        records.new getSQL(records).execute("jugador1");
        esperar(() -> records.sqldat);
        int[] back = {recordutils.mejparjug, recordutils.mejparord, recordutils.mejmanjug, recordutils.mejmanord,
                recordutils.perparjug, recordutils.perparord, recordutils.permanjug, recordutils.permanord,
                recordutils.omejparjug, recordutils.omejparord, recordutils.omejmanjug, recordutils.omejmanord,
                recordutils.operparjug, recordutils.operparord, recordutils.opermanjug, recordutils.opermanord};
        org.junit.Assert.assertArrayEquals(sent, back);
    }

    @Test
    public void aPlayerTheServerDoesNotKnowGetsTheLeaderboardChain() throws Exception {
        records1 records = Robolectric.buildActivity(records1.class).setup().get();
        esperar(() -> recordutils.initonl == 10 && recordutils.initcpu == 10);
        // The first request is the lookup; because it finds no row, sqldat stays false.
        assertEquals("ES_GET.php", server.peticiones.get(0));
        assertFalse(records.sqldat);
    }

    @Test
    public void aClickPastThePlayersHandIsReportedToTheErrorLog() throws Exception {
        Activity1 game = Robolectric.buildActivity(Activity1.class, GameTest.jugar()).setup().get();
        GameTest.turno(game);
        GameTest.menu(game, R.id.recomienda);
        // Once one card has been played, index 2 is past the hand, so the click is refused and
        // reported with error 22 and the player's id.
        game.JugClick(game.tirada.caro);
        GameTest.turno(game);
        assertFalse(game.JugClick(2));
        esperar(() -> !server.errores.isEmpty());
        assertEquals("22", server.errores.get(0).get("Error"));
        assertEquals("jugador1", server.errores.get(0).get("username"));
        assertTrue(server.errores.get(0).get("Extra").startsWith("2 2 "));
    }
}
