/*
 * Launches the app as the launcher would and checks that the started activity is the one
 * AppActivity reports as its instance and as its context, and that its intent still names the
 * launcher alias.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startsFromTheEnabledLauncherAlias() throws Exception {
        Activity activity = AppLauncher.launch().get();

        assertSame(activity, AppActivity.getInstance());
        assertSame(activity, AppActivity.getContext());
        assertEquals(new ComponentName("com.topwar.gp", "com.velvatro.activity.MainActivity.icon1"),
                activity.getIntent().getComponent());
    }
}
