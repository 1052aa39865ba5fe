package com.norridor.fvhd.ui;

import static org.junit.Assert.assertTrue;

import com.norridor.fvhd.DAAppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DACameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class DASmokeTest {
    @Test
    public void reachesVideoList() throws Exception {
        DACameraStandIn.Config config = new DACameraStandIn.Config("192.168.43.2", "CAM-A", 0x1234);
        config.users.put("officer1", "secret1");
        config.videos.add(new DACameraStandIn.Video("VID0001.mp4", "Pursuit", "00:01:05", 1500000,
                "01/12/2026", "10:00:00"));
        DACameraStandIn camera = new DACameraStandIn(config);
        camera.start();
        try {
            DAAppHost host = new DAAppHost();
            host.cameraList();
            host.connect("CAM-A");
            assertTrue(host.top() instanceof DAVideoListActivity);
        } finally {
            camera.stop();
        }
    }
}
