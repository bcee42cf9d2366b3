/*
 * Runs GarriMexPermissions through one camera permission request made from a plain fragment. The
 * rationale overlay is added to the activity's window first, and the system request follows on the
 * next pre-draw. The result then removes the overlay and runs the grant callback. The overlay is
 * found by an id that ResResolver resolves by name.
 */
package net.garrimex.core.util.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import net.garrimex.config.GarriMexContext;
import net.garrimex.utils.ResResolver;

import android.view.Display;

import org.robolectric.Robolectric;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rationale overlay shows, then the system is asked; the result takes it away. */
@RunWith(RobolectricTestRunner.class)
public class GarriMexPermissionsTest {

    /** Robolectric's activities have no display of their own; this one answers with the default one. */
    public static class HostActivity extends Activity {
        @Override
        @SuppressWarnings("deprecation")
        public Display getDisplay() {
            return getWindowManager().getDefaultDisplay();
        }
    }

    @Test
    public void rationaleShowsThenAsksAndIsDismissedOnTheResult() throws Exception {
        Activity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        GarriMexContext.getInstance().init(activity);
        Fragment host = new Fragment();
        // commitNow attaches the fragment synchronously, so it is already added when
        // requestPermissions uses it.
        activity.getFragmentManager().beginTransaction().add(host, "host").commitNow();
        // A one-element array lets the lambda record that the grant callback ran.
        boolean[] granted = {false};
        String[] camera = {Manifest.permission.CAMERA};

        GarriMexPermissions.getInstance().requestPermissions(host, camera, 7, () -> granted[0] = true);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TextView title = decor.findViewById(ResResolver.getViewId("garrimex_tv_permission_overlay_title"));
        assertNotNull(title);
        assertEquals("Why we ask for this permission", title.getText().toString());
        // Nothing has been started yet, so the overlay comes before the system request.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // The system request waits for the decor's pre-draw, which is dispatched by hand here.
        // Idling then runs the work that the pre-draw posted.
        decor.getViewTreeObserver().dispatchOnPreDraw();
        ShadowLooper.idleMainLooper();
        // The fragment asks through the system's permission screen.
        assertEquals(7, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // A grant for the same permission array is enough to remove the overlay and run the
        // callback; no request code is passed.
        GarriMexPermissions.getInstance().onRequestPermissionsResult(camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(decor.findViewById(ResResolver.getViewId("garrimex_tv_permission_overlay_title")));
        assertTrue(granted[0]);
    }
}
