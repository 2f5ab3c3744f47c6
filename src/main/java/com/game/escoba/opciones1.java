/*
 * Builds a scrolling form in code from three pairs of parallel arrays, each pair holding key names
 * and their defaults, for booleans, ints and strings. onCreate reads each key with its default and
 * creates a CheckBox for each boolean and a label plus EditText for each int and string. The
 * labels come in order from R.array.opciones. Pressing the button calls guardar, which writes
 * every field back in one commit, and the screen then finishes with RESULT_OK.
 */
package com.game.escoba;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Options screen. Each field edits one key of the "Escoba" preferences, shown with the value the
 * game reads (or its default); Guardar writes them all and returns to the game, which restarts.
 */
public class opciones1 extends Activity {

    /**
     * Each key array is matched by index with its _DEF array, so a new key needs its default at
     * the same index and its label at the matching place in R.array.opciones.
     */
    static final String[] BOOLEANOS = {"sonido", "mospar", "mospun", "nofiligrana", "numgrandes", "marind",
            "Pescmesa", "Pdescmesa", "Psetenta"};
    static final boolean[] BOOLEANOS_DEF = {true, true, true, false, true, false, false, false, false};
    static final String[] ENTEROS = {"PPungana", "vel", "mosncartas", "ctapete", "cdorso", "cmarcador", "modoint",
            "animacion"};
    static final int[] ENTEROS_DEF = {21, 1500, 1, 0, 0, 0, 2, 2};
    static final String[] TEXTOS = {"opcnombre0", "opcnombre1", "TCarta", "CartasHD"};
    static final String[] TEXTOS_DEF = {"", "", "Auto", "Auto"};

    CheckBox[] cbooleanos = new CheckBox[BOOLEANOS.length];
    EditText[] eenteros = new EditText[ENTEROS.length];
    EditText[] etextos = new EditText[TEXTOS.length];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences pref = getSharedPreferences("Escoba", MODE_PRIVATE);
        // The counter e runs through all three loops: labels 0 to 8 go to the booleans, 9 to 16 to
        // the ints and 17 to 20 to the texts, so the array needs at least 21 entries in that
        // order.
        String[] etiquetas = getResources().getStringArray(R.array.opciones);
        LinearLayout lista = new LinearLayout(this);
        lista.setOrientation(LinearLayout.VERTICAL);
        int e = 0;
        for (int i = 0; i < BOOLEANOS.length; i++) {
            cbooleanos[i] = new CheckBox(this);
            cbooleanos[i].setText(etiquetas[e++]);
            cbooleanos[i].setChecked(pref.getBoolean(BOOLEANOS[i], BOOLEANOS_DEF[i]));
            lista.addView(cbooleanos[i]);
        }
        for (int i = 0; i < ENTEROS.length; i++) {
            // Ints are shown as text; the numeric input type only changes the keyboard, so guardar
            // still parses each field and handles text that is not a number.
            eenteros[i] = campo(lista, etiquetas[e++], Integer.toString(pref.getInt(ENTEROS[i], ENTEROS_DEF[i])));
            eenteros[i].setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        for (int i = 0; i < TEXTOS.length; i++) {
            etextos[i] = campo(lista, etiquetas[e++], pref.getString(TEXTOS[i], TEXTOS_DEF[i]));
        }
        Button guardar = new Button(this);
        guardar.setText(R.string.aceptar);
        guardar.setOnClickListener(v -> {
            guardar();
            setResult(RESULT_OK);
            finish();
        });
        lista.addView(guardar);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(lista);
        setContentView(scroll);
    }

    /**
     * Appends a label and then its editor to lista, so each int or text field takes two
     * consecutive children; the options test finds the name editor as the child right after its
     * label.
     */
    private EditText campo(LinearLayout lista, String etiqueta, String valor) {
        TextView texto = new TextView(this);
        texto.setText(etiqueta);
        lista.addView(texto);
        EditText editor = new EditText(this);
        editor.setText(valor);
        lista.addView(editor);
        return editor;
    }

    /** An empty or unreadable number keeps the value stored before. */
    void guardar() {
        SharedPreferences pref = getSharedPreferences("Escoba", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        for (int i = 0; i < BOOLEANOS.length; i++) editor.putBoolean(BOOLEANOS[i], cbooleanos[i].isChecked());
        for (int i = 0; i < ENTEROS.length; i++) {
            try {
                // trim lets " 15 " save as 15; an empty field, a non-digit or a value past the int
                // range throws NumberFormatException.
                editor.putInt(ENTEROS[i], Integer.parseInt(eenteros[i].getText().toString().trim()));
            } catch (NumberFormatException ex) {
                // Rewrites the value already stored, or the default if none was stored, so a bad
                // entry leaves the key as the game already reads it.
                editor.putInt(ENTEROS[i], pref.getInt(ENTEROS[i], ENTEROS_DEF[i]));
            }
        }
        // Texts are stored trimmed and as typed, an empty field included.
        for (int i = 0; i < TEXTOS.length; i++) editor.putString(TEXTOS[i], etextos[i].getText().toString().trim());
        // commit writes the changes before it returns, so the stored values are in place when the
        // game gets this screen's result.
        editor.commit();
    }
}
