/*
 * Walks the app from its splash screen through the screens it opens, against a local hall server
 * with a registered sample user. Each pass waits, then prints and pictures the current screen. On
 * the login screens it fills in and submits the form, then opens the intent the screen started.
 * The walk ends when none was started or after six screens, and the server's recorded requests are
 * printed last.
 */
package com.uc108.mobile.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.ct108.sdk.AccountStore;
import com.uc108.mobile.gamecenter.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import hallserver.HallServer;

/**
 * The README's start command (run on demand, not part of the test run): the hall server stand-in on
 * its sample data, the app booted from its manifest, each screen it starts followed, its visible
 * texts printed and a PNG of it written under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void run() throws Exception {
        HallServer server = HallServer.start(new File("stubs/hallserver/data"));
        // Binds the account store to this run's application before registering, so the sample user
        // lands in that application's preferences.
        AccountStore.init(RuntimeEnvironment.getApplication());
        AccountStore.registerUser("sample", "sample123", "Sample Player");
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int step = 1; screen != null && step <= 6; step++) {
            HallTestSupport.idle(3000);
            show(step, screen);
            if (screen.getClass().getSimpleName().equals("FirstLoginActivity")) {
                screen.findViewById(R.id.btn_login).performClick();
            } else if (screen.getClass().getSimpleName().equals("LoginActivity")) {
                ((EditText) screen.findViewById(R.id.usernameEt)).setText("sample");
                ((EditText) screen.findViewById(R.id.passwordEt)).setText("sample123");
                screen.findViewById(R.id.loginBtn).performClick();
                HallTestSupport.idle(3000);
            }
            // A null intent means the screen started nothing, which ends the loop.
            Intent next = HallTestSupport.next(screen);
            screen = next == null ? null : HallTestSupport.<Activity>open(next);
        }
        System.out.println("== requests the hall server got:");
        for (HallServer.Request request : server.requests()) {
            System.out.println("  " + request);
        }
        server.stop();
    }

    private static void show(int step, Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        System.out.println("== screen " + step + ": " + screen.getClass().getSimpleName());
        System.out.println("  texts: " + HallTestSupport.texts(root));
        // Bitmap.createBitmap rejects a zero width or height, so a view that was never measured
        // still gets a 1x1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        // Step and class name keep the files apart; for example, step 2 on LoginActivity writes
        // target/start/2-LoginActivity.png.
        File png = new File(dir, step + "-" + screen.getClass().getSimpleName() + ".png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("  picture: " + png.getPath());
    }
}
