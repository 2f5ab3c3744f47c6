/*
 * Builds, in code, a vertical menu of three buttons. The first button starts Activity1 and the
 * second starts OnlineActivity, both through partida, which packs the launch extras that a game
 * screen reads. The third opens records1 with a plain intent. partida reads the display metrics
 * and the platform's status_bar_height dimension, so the game screen gets the screen size in
 * pixels before it lays anything out.
 */
package com.game.escoba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Start screen: a menu that opens the game's screens.
 */
public class inicio extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        Button jugar = new Button(this);
        jugar.setText(R.string.jugar);
        // Button order matters: the tests reach the play button as child 0 of this layout and the
        // online button as child 1.
        jugar.setOnClickListener(v -> startActivity(partida(Activity1.class)));
        menu.addView(jugar);
        Button online = new Button(this);
        online.setText(R.string.online);
        online.setOnClickListener(v -> startActivity(partida(OnlineActivity.class)));
        menu.addView(online);
        Button records = new Button(this);
        records.setText(R.string.records);
        records.setOnClickListener(v -> startActivity(new Intent(this, records1.class)));
        menu.addView(records);
        setContentView(menu);
    }

    /** The extras a game screen reads in onCreate: no ad shown yet, a new game, and the screen size. */
    Intent partida(Class<? extends Activity1> pantalla) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // getIdentifier returns 0 when the platform has no such dimension, so 0 is passed as the
        // bar height instead of looking up id 0.
        int barra = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return new Intent(this, pantalla)
                .putExtra("Anuncioi", 0)
                .putExtra("Anunciof", false)
                .putExtra("Cargar", false)
                .putExtra("Demo", false)
                .putExtra("Height", metrics.heightPixels)
                .putExtra("Width", metrics.widthPixels)
                .putExtra("StatusBar", barra == 0 ? 0 : getResources().getDimensionPixelSize(barra));
    }
}
