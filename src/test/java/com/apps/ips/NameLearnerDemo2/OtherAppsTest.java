/*
 * Robolectric tests that a row of the other-apps screen opens the store page of the market named
 * in the "market" extra.
 */
package com.apps.ips.NameLearnerDemo2;

import static com.apps.ips.NameLearnerDemo2.AppScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {

    @Test
    public void rowOpensTheStoreLinkOfTheMarketThatTheAppPasses() throws Exception {
        MainActivity main = launch().get();
        shadowOf(main).clickMenuItem(R.id.menu_otherapps);
        OtherApps apps = next(main);

        // Row labels carry two leading spaces, so the lookup text must include them.
        tap(apps, "  " + apps.getString(R.string.RubricScorer));
        Intent store = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.apps.ips.rubricscorer", store.getDataString());

        apps.onBackPressed();
        assertTrue(apps.isFinishing());
    }

    @Test
    public void nookMarketSendsItsOwnAction() {
        // Built directly rather than through the menu, since the launcher always passes "Google"
        // as the market.
        OtherApps apps = Robolectric.buildActivity(OtherApps.class,
                new Intent().putExtra("market", "Nook")).setup().get();
        tap(apps, "  " + apps.getString(R.string.TeacherAideDemo));
        Intent store = shadowOf(apps).getNextStartedActivity();
        assertEquals("com.bn.sdk.shop.details", store.getAction());
        assertEquals("2940147214893", store.getStringExtra("product_details_ean"));
    }
}
