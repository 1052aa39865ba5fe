/*
 * Drives the app from the splash to the login screen against a DACameraStandIn camera and saves a
 * picture of each screen as it is reached. The sample deviceconfig is written before the splash
 * starts. The camera is stopped in finally, so its sockets close even when a wait or a save
 * throws. Each save follows a wait, so each picture shows the screen its file is named after.
 */
package com.norridor.fvhd;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.norridor.fvhd.ui.DALoginActivity;
import com.norridor.fvhd.ui.DASplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.DACameraStandIn;

/**
 * The start: runs the app in Robolectric, its host, with the hotspot and camera stand-ins and a
 * deviceconfig from the configuration tool stand-in, and saves a PNG of each screen up to login
 * in target/screens. Run: bash stubs/hotspot.sh && mvn -B test -Dtest=DAStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DAStart {
    private final File screens = new File("target/screens");

    @Test
    public void start() throws IOException {
        DACameraStandIn.Config config = new DACameraStandIn.Config("192.168.43.2", "CAM-A", 0x1234);
        config.users.put("officer1", "secret1");
        DACameraStandIn camera = new DACameraStandIn(config);
        camera.start();
        try {
            // Written before the host starts the splash, because the login screen's
            // new-configuration alert follows from this file.
            DAAppHost.writeSampleConfig();
            DAAppHost host = new DAAppHost();
            host.start(DASplashActivity.class, new Intent());
            save(host.top().getWindow().getDecorView(), "1-splash");
            // The splash moves on by itself, and the login screen arrives with its alert already
            // showing, so the alert is saved from the dialog's own window rather than the
            // activity's.
            host.waitFor(() -> host.top() instanceof DALoginActivity && host.dialog() != null, 10000);
            save(host.dialog().getWindow().getDecorView(), "2-login-new-config-alert");
            host.clickDialog(R.id.OkButton);
            host.waitFor(() -> host.dialog() == null, 10000);
            save(host.top().getWindow().getDecorView(), "3-login");
        } finally {
            camera.stop();
        }
    }

    private void save(View view, String name) throws IOException {
        screens.mkdirs();
        // The bitmap takes the view's laid-out size, and under the native graphics mode the draw
        // call renders real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(screens, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
