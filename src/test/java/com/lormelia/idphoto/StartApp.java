package com.lormelia.idphoto;

import com.lormelia.idphoto.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): launches the app as a new user, agrees to the consent dialog,
 * reaches MainActivity and writes a PNG of each screen it reaches, printing their paths.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppLauncher app = new AppLauncher();
        System.out.println(AppLauncher.screenshot(app.splash, app.consent, "1-consent"));
        MainActivity main = app.agree();
        System.out.println(AppLauncher.screenshot(main, null, "2-main-home"));
        main.findViewById(R.id.btn_tab_doc).performClick();
        AppLauncher.idle(100);
        System.out.println(AppLauncher.screenshot(main, null, "3-main-tools"));
        main.findViewById(R.id.btn_tab_user).performClick();
        AppLauncher.idle(100);
        System.out.println(AppLauncher.screenshot(main, null, "4-main-my"));
    }
}
