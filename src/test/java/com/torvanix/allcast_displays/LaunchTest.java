/*
 * Starts whichever activity the manifest declares as the launcher, found through the package
 * manager rather than by class name. It then checks that tapping the main view shows a Loading
 * toast and opens the first help screen.
 */
package com.torvanix.allcast_displays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensSplashWhoseButtonOpensFirstHelp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Returns null when no launcher activity is declared, which would make the next line fail.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start, resume and visible, so the view can take the click.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        splash.findViewById(R.id.miracast_view).performClick();

        assertEquals("Loading", ShadowToast.getTextOfLatestToast());
        assertEquals(HelpFirstActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
