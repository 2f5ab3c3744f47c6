package com.game.escoba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Help screen: the rules of the game, and a button that asks the game for a demo (the boolean
 * extra "demo" in the result).
 */
public class Ayuda extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout lista = new LinearLayout(this);
        lista.setOrientation(LinearLayout.VERTICAL);
        Button demo = new Button(this);
        demo.setText(R.string.m_demo);
        demo.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("demo", true));
            finish();
        });
        lista.addView(demo);
        TextView reglas = new TextView(this);
        reglas.setText(R.string.reglas);
        lista.addView(reglas);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(lista);
        setContentView(scroll);
    }
}
