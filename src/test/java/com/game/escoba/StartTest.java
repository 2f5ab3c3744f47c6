/*
 * Finds the app's launcher activity through the package manager, as a phone's home screen would,
 * and builds it with Robolectric at the class's phone size and density. It then draws the window
 * into a bitmap and writes it as a PNG. ServidorStub runs during the test, so anything the first
 * screen sends at start-up has a server to reach.
 */
package com.game.escoba;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.game.escoba.servidor.ServidorStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: starts the stand-in server, opens the launcher activity named in the manifest, as a
 * phone would, and writes a screenshot of it to the file named by -Dstart.screenshot
 * (target/start.png by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class StartTest {

    @Test
    public void opensTheLauncherActivity() throws Exception {
        ServidorStub server = new ServidorStub(443, System.getProperty("stub.keystore"), System.getProperty("stub.password"));
        // The finally block stops the server even when an assertion fails, which frees port 443
        // for the next test.
        try {
            abrir();
        } finally {
            server.stop();
        }
    }

    private void abrir() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.game.escoba");
        assertNotNull(launch);
        // asSubclass throws if the manifest's launcher is not an Activity, so that case fails
        // here.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start and resume, so the decor view has a size
        // before it is drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Bitmap shot = captura(activity);
        File file = new File(System.getProperty("start.screenshot", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + launcher.getSimpleName() + ": " + file.getAbsolutePath());
        assertTrue(file.length() > 0);
    }

    /** The activity's window as it is drawn. */
    static Bitmap captura(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // The decor view's laid-out size is used; at xxhdpi (3×), a window 411dp wide is 1233 px.
        // A view that was never laid out has size zero, and createBitmap rejects that.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        return shot;
    }
}
