/*
 * Robolectric tests that launch AppActivity through AppLauncher and call MelraTixHelper's static
 * methods. They check the effects on that activity: the intents it starts and the views left in
 * its tree. Two recursive helpers search the view tree depth-first and return the first match or
 * null.
 */
package com.MelraTix;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppLauncher;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MelraTixHelperTest {
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        // Each test gets a freshly launched activity.
        activity = (AppActivity) AppLauncher.launch().get();
    }

    @Test
    public void gotoWebOpensTheUrl() {
        MelraTixHelper.gotoWeb("https://example.org/page");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.org/page"), started.getData());
    }

    @Test
    public void launchOverAndFixClientTakeTheCoverAndButtonAway() {
        // Despite its name, this holds the window's root view, so both searches cover every view
        // the activity added, the cover and the button included.
        View cover = activity.findViewById(android.R.id.content).getRootView();
        assertNotNull(findText(cover, "Fix"));

        MelraTixHelper.removeImgView();
        // The second call checks that a repeated call has no further effect and does not throw.
        MelraTixHelper.fixClient();
        MelraTixHelper.fixClient();
        // Idling the main looper runs anything the helper posted to it before the asserts.
        ShadowLooper.idleMainLooper();

        assertNull(findText(cover, "Fix"));
        assertNull(findImage(cover));
    }

    private static View findText(View view, String text) {
        // contentEquals compares the button's CharSequence text by its characters.
        if (view instanceof android.widget.Button && text.contentEquals(((android.widget.Button) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findImage(View view) {
        // ImageButton is an ImageView, so it is excluded to find only the plain image.
        if (view instanceof android.widget.ImageView && !(view instanceof android.widget.ImageButton)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findImage(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
