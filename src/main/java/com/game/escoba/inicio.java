package com.game.escoba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
        Button records = new Button(this);
        records.setText(R.string.records);
        records.setOnClickListener(v -> startActivity(new Intent(this, records1.class)));
        menu.addView(records);
        setContentView(menu);
    }
}
