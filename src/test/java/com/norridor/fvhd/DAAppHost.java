package com.norridor.fvhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.os.Bundle;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norridor.fvhd.businesslayer.DACameraDetails;
import com.norridor.fvhd.businesslayer.socket.DATCPSocketService;
import com.norridor.fvhd.businesslayer.socket.DAUDPSocketListenerService;
import com.norridor.fvhd.ui.DACameraListActivity;
import com.norridor.fvhd.ui.DAConfigDetailsActivity;
import com.norridor.fvhd.ui.DALoginActivity;
import com.norridor.fvhd.ui.DASplashActivity;
import com.norridor.fvhd.ui.DAVideoListActivity;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import standin.DAConfigWriter;

/**
 * Plays the Android system's part for the tests and the start, and no more: starts each activity
 * the app asks for and keeps their back stack, hands results back, creates the UDP service when
 * started and the TCP service when bound. Every class of the app comes from src/main.
 */
public class DAAppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    /** The back stack, top last; each entry keeps the request code it was started with. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    /** Intents for other apps (settings screens), which the host only records. */
    public final List<Intent> external = new ArrayList<>();
    private ServiceController<DAUDPSocketListenerService> udpService;
    private final ServiceController<DATCPSocketService> tcpService;

    public DAAppHost() {
        tcpService = Robolectric.buildService(DATCPSocketService.class).create();
        // Android calls onServiceDisconnected only when the service dies, never on unbind.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DATCPSocketService.class), tcpService.get().onBind(null));
    }

    public static File configFile() {
        return new File(Environment.getExternalStorageDirectory(), "deviceconfig");
    }

    /** Launches an activity as the launcher or another screen would. */
    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        push(Robolectric.buildActivity(cls, intent), -1);
        @SuppressWarnings("unchecked")
        T activity = (T) top();
        return activity;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Presses back on the top activity. */
    public void back() {
        top().onBackPressed();
        step();
    }

    /** Recreates the top activity as a rotation does: its state saved, a new instance created from it. */
    public void recreate() {
        ActivityController<? extends Activity> old = stack.get(stack.size() - 1);
        Bundle state = new Bundle();
        old.saveInstanceState(state);
        destroy(old);
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(old.get().getClass(), old.get().getIntent());
        stack.set(stack.size() - 1, controller);
        showSurface(controller.create(state).get());
        controller.start().restoreInstanceState(state).postCreate(state).resume().visible().topActivityResumed(true);
        step();
    }

    /** The user leaves the top activity (the home button) and comes back to it. */
    public void leaveAndReturn() {
        ActivityController<? extends Activity> controller = stack.get(stack.size() - 1);
        controller.pause().stop();
        step();
        controller.restart().resume();
        step();
    }

    /** Runs the app until cond holds or timeoutMs of real time pass; the clock moves with it. */
    public boolean waitFor(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            step();
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Lets the app run for ms of real time. */
    public void run(long ms) {
        waitFor(() -> false, ms);
    }

    /** Runs what is due on the main looper and the system's part of it, until nothing changes. */
    public void step() {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = startServices() | startActivities() | closeFinished();
        }
    }

    private boolean startServices() {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (udpService == null) {
                udpService = Robolectric.buildService(DAUDPSocketListenerService.class, intent).create();
            }
            udpService.startCommand(0, 1);
            changed = true;
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            if (udpService != null) {
                udpService.destroy();
                udpService = null;
            }
            changed = true;
        }
        return changed;
    }

    private boolean startActivities() {
        boolean changed = false;
        IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            changed = true;
            ComponentName component = next.intent.getComponent();
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                external.add(next.intent);
                continue;
            }
            try {
                Class<? extends Activity> cls =
                        Class.forName(component.getClassName()).asSubclass(Activity.class);
                if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                    clearTo(cls);
                }
                push(Robolectric.buildActivity(cls, next.intent), next.requestCode);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return changed;
    }

    /** FLAG_ACTIVITY_CLEAR_TOP: an instance of cls in the stack and all above it go. */
    private void clearTo(Class<? extends Activity> cls) {
        for (int i = 0; i < stack.size(); i++) {
            if (cls.isInstance(stack.get(i).get())) {
                while (stack.size() > i) {
                    destroy(remove(stack.size() - 1));
                }
                return;
            }
        }
    }

    private void push(ActivityController<? extends Activity> controller, int requestCode) {
        ActivityController<? extends Activity> below =
                stack.isEmpty() || stopped.contains(stack.get(stack.size() - 1)) ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        stack.add(controller);
        requestCodes.add(requestCode);
        // setup() with the surface given right after onCreate, before the app can ask for a stream
        showSurface(controller.create().get());
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        if (below != null) {
            below.stop();
            stopped.add(below);
        }
    }

    /** Takes an activity through the rest of its life, from wherever it stands, to destroyed. */
    private void destroy(ActivityController<? extends Activity> controller) {
        if (!stopped.remove(controller)) {
            controller.pause().stop();
        }
        controller.destroy();
    }

    private ActivityController<? extends Activity> remove(int index) {
        requestCodes.remove(index);
        return stack.remove(index);
    }

    private boolean closeFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            int requestCode = requestCodes.get(i);
            destroy(remove(i));
            if (wasTop && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                if (requestCode >= 0) {
                    shadowOf(below.get()).callOnActivityResult(requestCode,
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                stopped.remove(below);
                below.restart().resume();
            }
            changed = true;
        }
        return changed;
    }

    /** The dialog showing now, or null. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The text of a TextView of the top activity. */
    public String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    /** The text of a TextView of the dialog showing now, or null when none shows. */
    public String dialogText(int id) {
        Dialog dialog = dialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Clicks a view of the dialog showing now. */
    public void clickDialog(int id) {
        dialog().findViewById(id).performClick();
        step();
    }

    /** Clicks a view of the top activity. */
    public void click(int id) {
        top().findViewById(id).performClick();
        step();
    }

    /** Writes the stand-in tool's sample deviceconfig, unless a test wrote its own. */
    public static void writeSampleConfig() throws IOException {
        if (!configFile().exists()) {
            DAConfigWriter.main(new String[] {configFile().getPath()});
        }
    }

    /** Splash, the new-configuration alert's OK, login as user: the configuration details. */
    public DAConfigDetailsActivity login(String user, String password) throws IOException {
        writeSampleConfig();
        start(DASplashActivity.class, new Intent());
        waitFor(() -> top() instanceof DALoginActivity && dialog() != null, 10000);
        if (dialog() != null) {
            clickDialog(R.id.OkButton);
        }
        waitFor(() -> dialog() == null, 10000);
        ((EditText) top().findViewById(R.id.et_UserName)).setText(user);
        ((EditText) top().findViewById(R.id.et_Password)).setText(password);
        click(R.id.bt_Login);
        waitFor(() -> top() instanceof DAConfigDetailsActivity, 10000);
        return (DAConfigDetailsActivity) top();
    }

    /** Logs in as officer1 and presses Ready: the camera list, searching. */
    public DACameraListActivity cameraList() throws IOException {
        login("officer1", "secret1");
        click(R.id.bt_Ready);
        waitFor(() -> top() instanceof DACameraListActivity, 10000);
        return (DACameraListActivity) top();
    }

    /** The camera list's row of the camera with that name, once an ack has brought it. */
    public int cameraRow(String name) {
        ListView list = ((DACameraListActivity) top()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof DACameraDetails
                    && name.equals(((DACameraDetails) list.getAdapter().getItem(i)).getCameraName())) {
                return i;
            }
        }
        return -1;
    }

    /** From the camera list: taps the camera's row once it shows, then logs in to the camera. */
    public Activity connect(String name) {
        waitFor(() -> cameraRow(name) >= 0, 15000);
        ListView list = ((DACameraListActivity) top()).getListView();
        int row = cameraRow(name);
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        waitFor(() -> top() instanceof DAVideoListActivity, 15000);
        return top();
    }

    /** Gives the activity's SurfaceView, if it has one, a valid surface and tells its holder's callbacks, as the window system does. */
    private void showSurface(Activity activity) {
        if (!(activity.findViewById(R.id.surface) instanceof SurfaceView)) {
            return;
        }
        SurfaceView view = activity.findViewById(R.id.surface);
        Surface surface = new Surface(new SurfaceTexture(0));
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 1280, 720);
        }
    }

    /** Ends the app after a test, so no timer or thread of it acts in the next: every activity, then the services. */
    public void close() {
        while (!stack.isEmpty()) {
            destroy(remove(stack.size() - 1));
            step();
        }
        tcpService.destroy();
    }
}
