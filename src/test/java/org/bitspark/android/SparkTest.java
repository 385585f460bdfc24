/*
 * Starts Spark with no saved sign-in and checks its three tabs and pages and the sign-in form
 * shown first. It then checks that a tab click, focus on the settings button and a right key press
 * move the pager and the focus.
 */
package org.bitspark.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import app.live.AppState;

import org.junit.Test;

public class SparkTest extends LiveTestBase {

    @Test
    public void startsWithTabsAndThreePagesOnTheSignInForm() {
        launch(null, null);
        assertEquals(3, spark.menuList.getChildCount());
        assertEquals(3, spark.pagerAdapter.getCount());
        assertEquals(AppState.PAGE_LOGIN, spark.mainPager.getCurrentItem());
        assertTrue(spark.userTab.isChecked());
        assertEquals(View.VISIBLE, user().loginTab.deviceLoginButton.getVisibility());
        assertEquals(0, user().pager.getCurrentItem());

        spark.menuList.getChildAt(0).performClick();
        assertEquals(0, spark.mainPager.getCurrentItem());
        // Focus alone, without a click, is expected to switch the pager to the settings page.
        spark.settingsButton.requestFocus();
        assertEquals(1, spark.mainPager.getCurrentItem());
        spark.settingsButton.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(settings().autoStartBg.hasFocus());
    }
}
