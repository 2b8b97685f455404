/*
 * Launches the app as a new user through AppLauncher and checks that the consent dialog is
 * showing, then agrees. The splash must then finish and MainActivity show the home tab. Its
 * MainFragment fills content_frame, and that fragment's child manager holds a visible
 * TabHomeFragment in its own content_frame. The home tab button is selected.
 */
package com.lormelia.idphoto;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lormelia.idphoto.ui.activity.MainActivity;
import com.lormelia.idphoto.ui.fragment.MainFragment;
import com.lormelia.idphoto.ui.fragment.TabHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherAgreedReachesHomeTab() {
        AppLauncher app = new AppLauncher();
        assertTrue(app.consent.isShowing());
        MainActivity main = app.agree();
        assertTrue(app.splash.isFinishing());
        MainFragment tabs = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        TabHomeFragment home = (TabHomeFragment) tabs.getChildFragmentManager().findFragmentById(R.id.content_frame);
        assertNotNull(home);
        assertTrue(home.isVisible());
        assertTrue(main.findViewById(R.id.btn_tab_home).isSelected());
    }
}
