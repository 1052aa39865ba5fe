package com.norridor.fvhd.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norridor.fvhd.DAAppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DAConfigWriter;

@RunWith(RobolectricTestRunner.class)
public class DASmokeTest {
    @Test
    public void splashOpensLogin() throws Exception {
        DAConfigWriter.main(new String[] {DAAppHost.configFile().getPath()});
        DAAppHost host = new DAAppHost();
        host.start(DASplashActivity.class, new Intent());
        assertTrue(host.waitFor(() -> host.top() instanceof DALoginActivity, 10000));
    }
}
