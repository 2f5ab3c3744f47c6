/*
 * Robolectric tests that drive Activity1 the way a player would. jugar clicks the launcher's first
 * button and returns the intent that inicio started, so each game gets the same extras a device
 * would. The helpers move the game along by advancing the main looper's clock (idle, turno) and
 * write a chosen hand and table straight into the game's fields before redrawing them (cartas).
 * Other helpers play hinted cards until a hand's dialog or the game's closing dialog shows. Each
 * test first calls RecordsTest.nuevoProceso.
 */
package com.game.escoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The game against the computer, started from the launcher as a player would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class GameTest {

    @Before
    public void signedOut() {
        RecordsTest.nuevoProceso();
    }

    static Intent jugar() {
        // setup runs create, start and resume, so the content view exists; the menu is the only
        // child of android.R.id.content.
        inicio start = Robolectric.buildActivity(inicio.class).setup().get();
        ViewGroup menu = (ViewGroup) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
        menu.getChildAt(0).performClick();
        // The click only records the intent in the shadow and launches nothing, so the intent is
        // returned for the caller to build Activity1 with.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(Activity1.class.getName(), next.getComponent().getClassName());
        return next;
    }

    static Activity1 play() {
        // Once setup has run, the first deal is already on screen, as
        // playOpensTheTableWithBothHands checks right away.
        return Robolectric.buildActivity(Activity1.class, jugar()).setup().get();
    }

    static void idle(long ms) {
        // idleFor moves the paused main looper's clock forward and runs the posted and delayed
        // tasks that fall due within ms; the game's timed steps move forward only this way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits until the player may play. */
    static void turno(Activity1 game) {
        // Polls at most 100 times 250 ms, 25 s of looper time, while the game is paused or an
        // animation is pending; the assert fails the test if the turn never comes.
        for (int i = 0; i < 100 && (game.pausado || game.pfinanimacion != 0); i++) idle(250);
        assertFalse(game.pausado);
    }

    /** Lays out the player's hand and the table, as cards valor/palo. */
    static void cartas(Activity1 game, int[][] mano, int[][] mesa) {
        // Skips the deal: the counts and card objects are set directly, then dcarjug and dcarmes
        // redraw both rows so the views match the arrays.
        game.ncj = mano.length;
        for (int i = 0; i < mano.length; i++) game.cartasj[i] = game.new tcarta(mano[i][0], mano[i][1]);
        game.ncmes = mesa.length;
        for (int i = 0; i < mesa.length; i++) {
            game.cartasm[i] = game.new tcarta(mesa[i][0], mesa[i][1]);
            // Each table slot that is used is unselected, so selections from before the swap do
            // not carry over into the next play.
            game.select[i] = false;
        }
        game.dcarjug(game.cartasj, game.ncj);
        game.dcarmes(game.cartasm, game.ncmes, game.select);
    }

    static void menu(Activity1 game, int item) {
        game.onContextItemSelected(new RoboMenuItem(item));
    }

    static AlertDialog dialogo() {
        // getLatestAlertDialog still returns the last dialog after it is dismissed, so only a
        // dialog that is showing counts.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Plays the hinted card whenever it is the player's turn, until a dialog shows. */
    static AlertDialog jugarHastaDialogo(Activity1 game) {
        // Up to 400 steps of 500 ms, 200 s of looper time, and each step checks for a dialog
        // before playing again.
        for (int step = 0; step < 400; step++) {
            idle(500);
            if (dialogo() != null) return dialogo();
            // Plays only when the player holds cards, nothing is paused and no animation is
            // pending; the recommend menu item leaves the chosen hand index in tirada.caro, which
            // JugClick then plays.
            if (!game.pausado && game.pfinanimacion == 0 && game.ncj > 0) {
                menu(game, R.id.recomienda);
                game.JugClick(game.tirada.caro);
            }
        }
        throw new AssertionError("no dialog");
    }

    /** Plays hands, accepting each hand's dialog, until the game's end dialog shows. */
    static AlertDialog jugarHastaElFin(Activity1 game) {
        AlertDialog dialog = jugarHastaDialogo(game);
        // Keeps accepting hand dialogs while the current game is tied or both scores are under
        // pungana, so it returns only once one side has reached pungana and leads.
        while (game.puntuacionjug[game.npartidas - 1] == game.puntuacionord[game.npartidas - 1]
                || game.puntuacionjug[game.npartidas - 1] < game.pungana && game.puntuacionord[game.npartidas - 1] < game.pungana) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            dialog = jugarHastaDialogo(game);
        }
        return dialog;
    }

    @Test
    public void playOpensTheTableWithBothHands() {
        Activity1 game = play();
        assertEquals(3, game.ncj);
        assertEquals(3, game.nco);
        // A new game deals three cards to each player and four to the table, and every one of
        // those views is visible.
        assertEquals(4, game.ncmes);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, game.Icartasj[i].getVisibility());
            assertEquals(View.VISIBLE, game.Icartaso[i].getVisibility());
        }
        for (int i = 0; i < 4; i++) assertEquals(View.VISIBLE, game.Icartasm[i].getVisibility());
    }

    @Test
    public void aCardThatMakesFifteenCapturesAndTheComputerAnswers() {
        Activity1 game = play();
        turno(game);
        int nco = game.nco;
        // Worked case: 7 + 5 + 3 = 15, so selecting table cards 0 and 1 and playing the 7 takes
        // them and leaves only the 4; nj counts the three cards taken and nej stays 0 because the
        // table is not cleared.
        cartas(game, new int[][] {{7, 2}, {9, 3}, {1, 4}}, new int[][] {{5, 2}, {3, 3}, {4, 4}});
        game.MesaClick(0);
        game.MesaClick(1);
        assertTrue(game.JugClick(0));
        assertEquals(1, game.ncmes);
        assertEquals(4, game.cartasm[0].valor);
        assertEquals(3, game.nj);
        assertEquals(0, game.nej);
        // Five seconds of looper time let the computer answer, which takes one card from its hand.
        idle(5000);
        assertEquals(nco - 1, game.nco);
    }

    @Test
    public void clearingTheTableCountsAnEscoba() {
        Activity1 game = play();
        turno(game);
        // The same play with no 4 on the table: 7 + 5 + 3 = 15 empties it, so nej rises to 1.
        cartas(game, new int[][] {{7, 2}, {9, 3}, {1, 4}}, new int[][] {{5, 2}, {3, 3}});
        game.MesaClick(0);
        game.MesaClick(1);
        assertTrue(game.JugClick(0));
        assertEquals(0, game.ncmes);
        assertEquals(1, game.nej);
    }

    @Test
    public void aCardGoesToTheTableOnlyWhenItCanCaptureNothing() {
        Activity1 game = play();
        turno(game);
        // The 7 could take 5 + 3, so playing it with nothing selected is refused with the
        // puedescoger toast. The 9 makes 14, 12 or 17 with 5, 3 or both, never 15, so it is laid
        // on the table as its third card.
        cartas(game, new int[][] {{7, 2}, {9, 3}}, new int[][] {{5, 2}, {3, 3}});
        assertFalse(game.JugClick(0));
        assertEquals(game.getString(R.string.puedescoger), ShadowToast.getTextOfLatestToast());
        assertEquals(2, game.ncj);
        assertTrue(game.JugClick(1));
        assertEquals(3, game.ncmes);
        assertEquals(9, game.cartasm[2].valor);
        assertEquals(0, game.nj);
    }

    @Test
    public void cardsThatDoNotMakeFifteenAreRefusedWithTheErrorSound() {
        Activity1 game = play();
        turno(game);
        // Marks the pool loaded and reports the error sound ready, so the shadow records when it
        // is played.
        game.soundLoaded = true;
        shadowOf(game.soundPool).notifyResourceLoaded(R.raw.error, true);
        cartas(game, new int[][] {{7, 2}, {9, 3}}, new int[][] {{5, 2}, {3, 3}});
        // 7 + 5 = 12 is not 15, so the play is refused and both the table and the hand keep their
        // two cards.
        game.MesaClick(0);
        assertFalse(game.JugClick(0));
        assertEquals(game.getString(R.string.noquince), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(game.soundPool).wasResourcePlayed(R.raw.error));
        assertEquals(2, game.ncmes);
        assertEquals(2, game.ncj);
    }

    @Test
    public void aHandEndsWithItsDialogAndTheScoreMarker() {
        Activity1 game = play();
        AlertDialog dialog = jugarHastaDialogo(game);
        assertEquals(1, game.npartidas);
        assertEquals(40, game.ncartas);
        String message = shadowOf(dialog).getMessage().toString();
        // The score may show in either order, or only the computer's sum at the end, so all three
        // forms are accepted.
        assertTrue(message, message.contains(game.sumjug + " - " + game.sumord)
                || message.contains(game.sumord + " - " + game.sumjug) || message.endsWith(" " + game.sumord));
        assertEquals(View.VISIBLE, game.findViewById(R.id.tableMarc).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(5000);
        // Accepting the dialog starts the next hand; after 5 s the test expects ncartas to read
        // 10, down from 40 while the dialog showed.
        assertEquals(10, game.ncartas);
    }

    @Test
    public void aGamePlayedToItsPointsEndsAndCountsInTheRecords() {
        // A one-point game ends at the first hand that leaves a leader; with four games already
        // recorded, the end must store five, and one win only if the player led.
        RuntimeEnvironment.getApplication().getSharedPreferences("Escoba", 0).edit()
                .putInt("PPungana", 1).putInt("Records_Npartidas", 4).commit();
        Activity1 game = play();
        assertEquals(1, game.pungana);
        AlertDialog dialog = jugarHastaElFin(game);
        boolean won = game.puntuacionjug[game.npartidas - 1] > game.puntuacionord[game.npartidas - 1];
        assertTrue(shadowOf(dialog).getMessage().toString().contains(
                game.getString(won ? R.string.ganaspartida : R.string.lapartida)));
        android.content.SharedPreferences records = game.getSharedPreferences("Escoba", 0);
        assertEquals(5, records.getInt("Records_Npartidas", 0));
        assertEquals(won ? 1 : 0, records.getInt("Records_Pganadas", 0));
        // Accepting the closing dialog finishes the activity instead of dealing again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(game.isFinishing());
    }

    @Test
    public void theHintMarksAPlay() {
        Activity1 game = play();
        turno(game);
        // The 9 makes no 15 with any set drawn from 5, 3 and 4, while the 7 does with 5 + 3, so
        // the hint picks hand card 1, paints it blue and selects table card 0 and one other.
        cartas(game, new int[][] {{9, 3}, {7, 2}}, new int[][] {{5, 2}, {3, 3}, {4, 4}});
        menu(game, R.id.recomienda);
        assertEquals(1, game.tirada.caro);
        assertEquals(Color.BLUE, shadowOf((GradientDrawable) game.Icartasj[1].getBackground()).getLastSetColor());
        assertTrue(game.select[0] && game.select[1] ^ game.select[2]);
    }

    @Test
    public void replayShowsTheLastPlay() {
        Activity1 game = play();
        turno(game);
        cartas(game, new int[][] {{7, 2}, {9, 3}, {1, 4}}, new int[][] {{5, 2}, {3, 3}, {4, 4}});
        game.MesaClick(0);
        game.MesaClick(1);
        game.JugClick(0);
        turno(game);
        // The replay item sets pausado2 and shows uncmes table cards, counted here over the first
        // 20 table views.
        menu(game, R.id.vultbaza);
        assertTrue(game.pausado2);
        int shown = 0;
        for (int i = 0; i < 20; i++) if (game.Icartasm[i].getVisibility() == View.VISIBLE) shown++;
        assertEquals(game.uncmes, shown);
    }

    @Test
    public void saveThenLoadGivesBackTheSameTable() {
        Activity1 game = play();
        turno(game);
        cartas(game, new int[][] {{7, 2}, {9, 3}, {1, 4}}, new int[][] {{5, 2}, {3, 3}, {4, 4}});
        // Saves before the capture, so loading afterwards must bring back the hand of three, the
        // table of three and nj of 0.
        menu(game, R.id.grabar);
        game.MesaClick(0);
        game.MesaClick(1);
        game.JugClick(0);
        idle(5000);
        menu(game, R.id.cargar);
        idle(1000);
        assertEquals(3, game.ncj);
        assertEquals(3, game.ncmes);
        assertEquals(7, game.cartasj[0].valor);
        assertEquals(5, game.cartasm[0].valor);
        assertEquals(0, game.nj);
    }

    @Test
    public void theDemoPlaysOnItsOwn() {
        Activity1 game = play();
        turno(game);
        // Cards that have left both hands so far; after 20 s of demo more than two more must have
        // been played with no input from the test.
        int played = game.ncartas * 2 - game.ncj - game.nco;
        menu(game, R.id.demo);
        idle(20000);
        assertTrue(game.demostracion);
        assertTrue(game.ncartas * 2 - game.ncj - game.nco > played + 2);
    }

    @Test
    public void aChangedOptionTakesEffectAtTheNextNewGame() {
        ActivityController<Activity1> controller = Robolectric.buildActivity(Activity1.class, jugar()).setup();
        menu(controller.get(), R.id.opciones);
        // The options screen is started for result from the game's menu; its intent is read from
        // the stopped game and used to build opciones1 directly.
        Intent options = shadowOf(controller.pause().stop().get()).getNextStartedActivityForResult().intent;
        opciones1 screen = Robolectric.buildActivity(opciones1.class, options).setup().get();
        // Editor 0 is PPungana, set to 15; the name editor is found as the child right after its
        // label, and the last child is the save button.
        screen.eenteros[0].setText("15");
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) if ("Tu nombre".contentEquals(((TextView) list.getChildAt(i)).getText())) ((TextView) list.getChildAt(i + 1)).setText("Ana");
        list.getChildAt(list.getChildCount() - 1).performClick();
        // Delivering the result makes the game start itself again; the new instance still plays to
        // 21, so the stored 15 only applies from the next game launched from the menu.
        shadowOf(controller.restart().get()).receiveResult(options, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ActivityController<Activity1> again = Robolectric.buildActivity(Activity1.class, shadowOf(controller.stop().destroy().get()).getNextStartedActivity()).setup();
        assertEquals(21, again.get().pungana);
        turno(again.get());
        again.get().onBackPressed();
        // The negative button leaves without saving, which clears the stored hand as the back test
        // shows, so the next game starts fresh and reads the new options.
        dialogo().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        again.pause().stop().destroy();
        Activity1 next = play();
        assertEquals(15, next.pungana);
        assertEquals("Ana", next.nombre(next.hjug));
    }

    @Test
    public void helpOpensAndItsDemoRequestIsAnswered() {
        Activity1 game = play();
        turno(game);
        menu(game, R.id.ayuda);
        ShadowActivity.IntentForResult help = shadowOf(game).getNextStartedActivityForResult();
        // The help screen is requested with code 101; its first child, the demo button, returns
        // the demo extra, and the game answers with the nodemo toast.
        assertEquals(101, help.requestCode);
        Ayuda screen = Robolectric.buildActivity(Ayuda.class, help.intent).setup().get();
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        list.getChildAt(0).performClick();
        shadowOf(game).receiveResult(help.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(game.getString(R.string.nodemo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOffersToSaveAndLeavingClearsTheStoredHand() {
        ActivityController<Activity1> controller = Robolectric.buildActivity(Activity1.class, jugar()).setup();
        Activity1 game = controller.get();
        turno(game);
        // Pausing stores the hand, seen as a nonzero Rootncartas; leaving through back's negative
        // button must reset it to 0.
        controller.pause().resume();
        idle(1000);
        turno(game);
        assertNotEquals(0, game.getSharedPreferences("Escoba", 0).getInt("Rootncartas", 0));
        game.onBackPressed();
        AlertDialog dialog = dialogo();
        assertNotNull(dialog);
        assertEquals(game.getString(R.string.grabar), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertTrue(game.isFinishing());
        assertEquals(0, game.getSharedPreferences("Escoba", 0).getInt("Rootncartas", 0));
    }

    @Test
    public void pausingAndResumingMidHandGivesBackTheSameTable() {
        Intent start = jugar();
        ActivityController<Activity1> controller = Robolectric.buildActivity(Activity1.class, start).setup();
        Activity1 game = controller.get();
        turno(game);
        // The chosen cards are drawn and the activity is destroyed; a new one built from the same
        // launch intent must restore this two-card hand and four-card table.
        cartas(game, new int[][] {{7, 2}, {9, 3}}, new int[][] {{5, 2}, {3, 3}, {4, 4}, {10, 1}});
        controller.pause().stop().destroy();
        Activity1 back = Robolectric.buildActivity(Activity1.class, start).setup().get();
        idle(1000);
        assertEquals(2, back.ncj);
        assertEquals(9, back.cartasj[1].valor);
        assertEquals(4, back.ncmes);
        assertEquals(10, back.cartasm[3].valor);
        assertEquals(1, back.cartasm[3].palo);
    }
}
