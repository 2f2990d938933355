/*
 * Drives the launcher activity intangible under Robolectric with the sample "osaka" preferences.
 * The tests check its texts and button layout, where its buttons lead, and how ads counted in
 * "osaka" decide whether coming back to the screen ends it. Each test reinstalls the sample file
 * and resets the static ad state in Ads. A test varies a setting by replacing text in the stored
 * "enterprise" string before start(), so the screen is built with the change already in place.
 */
package com.syderex.wallpaper.horsedulalwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {

    private static final String STORE_PAGE = "appstore://details?id=com.syderex.wallpaper.horsedulalwallpaper";

    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences osaka;

    @Before
    public void sampleSettings() throws IOException {
        Start.settings(app);
        osaka = app.getSharedPreferences("osaka", Context.MODE_PRIVATE);
        Ads.lastShownKey = "";
        // Without this reset, a test could begin with a shown key or a preloaded ad left over from
        // an earlier test.
        Ads.dropPreloaded(app);
    }

    private void enterprise(String from, String to) {
        // commit writes synchronously, so the edit is stored before the screen reads it; if from
        // is not in the sample string, nothing changes and the test runs on the unedited settings.
        osaka.edit().putString("enterprise", osaka.getString("enterprise", "").replace(from, to)).commit();
    }

    private ActivityController<intangible> start() {
        // setup() takes the activity through create, start and resume to a visible state.
        return Robolectric.buildActivity(intangible.class).setup();
    }

    private static void click(ActivityController<intangible> screen, int id) {
        screen.get().findViewById(id).performClick();
        // Idling one second runs the work that Ads.show posts with postDelayed, as long as the
        // rule's delay is under a second, such as the delay of 0 in the exit rules.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(ActivityController<intangible> screen, int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    private static int visibility(ActivityController<intangible> screen, int id) {
        return screen.get().findViewById(id).getVisibility();
    }

    private Intent next() {
        // Each call removes and returns the oldest activity start that the screen has made.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launcherOpensRatePromptWithSettingsTexts() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(intangible.class.getName(), launch.getComponent().getClassName());
        ActivityController<intangible> screen = start();
        assertEquals("Enjoying the wallpaper? Rate it", text(screen, R.id.defeat));
        assertEquals(View.VISIBLE, visibility(screen, R.id.sengannan));
        assertEquals("Rate", text(screen, R.id.numerical));
        assertEquals("Exit", text(screen, R.id.napster));
        assertEquals("Sample note one", text(screen, R.id.rafat));
        assertEquals("Sample note two", text(screen, R.id.units));
        assertEquals(View.VISIBLE, visibility(screen, R.id.napster));
        assertEquals(0, osaka.getLong("associate", 0));
    }

    @Test
    public void ratedShowsOtherTitleWithoutRatingBar() {
        // A "convince" of 1 is what tapping Rate stores, and it marks the app as rated.
        osaka.edit().putLong("convince", 1).commit();
        ActivityController<intangible> screen = start();
        assertEquals("More wallpapers", text(screen, R.id.defeat));
        assertEquals(View.GONE, visibility(screen, R.id.sengannan));
    }

    @Test
    public void pastClickThresholdHidesExitCentresRateAndCountsPrompt() {
        // A "pedigree" of 4 is past the click threshold set in the sample settings.
        osaka.edit().putLong("pedigree", 4).commit();
        ActivityController<intangible> screen = start();
        assertEquals(View.GONE, visibility(screen, R.id.napster));
        // getRules holds 0 for an unset rule and RelativeLayout.TRUE for a set one, so Rate has
        // moved from the right edge to the centre.
        int[] rules = ((RelativeLayout.LayoutParams) screen.get().findViewById(R.id.numerical).getLayoutParams()).getRules();
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(1, osaka.getLong("associate", 0));
    }

    @Test
    public void closeEndsScreen() {
        ActivityController<intangible> screen = start();
        click(screen, R.id.runtime);
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void rateOpensStoreAppCountsRatingAndReturnKeepsScreen() {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "org.example.store.Details";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "org.example.store";
        // Registers a resolver for the store page intent; with a match, the screen opens that
        // exact component.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)), store);
        ActivityController<intangible> screen = start();
        click(screen, R.id.numerical);
        Intent opened = next();
        assertEquals(new ComponentName("org.example.store", "org.example.store.Details"), opened.getComponent());
        assertEquals(STORE_PAGE, opened.getDataString());
        assertEquals(1, osaka.getLong("convince", 0));
        // Pausing and resuming stands for coming back from the store; a rating leaves the screen
        // open.
        screen.pause().resume();
        assertFalse(screen.get().isFinishing());
    }

    @Test
    public void rateOpensWebPageWithoutStoreApp() {
        ActivityController<intangible> screen = start();
        click(screen, R.id.numerical);
        // With no resolver registered for the store page, Rate falls back to a web page.
        assertEquals("https://store.example/details?id=com.syderex.wallpaper.horsedulalwallpaper", next().getDataString());
        assertEquals(1, osaka.getLong("convince", 0));
    }

    @Test
    public void ratedOpensPublisherLinkAndReturnEndsScreen() {
        osaka.edit().putLong("convince", 1).commit();
        ActivityController<intangible> screen = start();
        click(screen, R.id.numerical);
        Intent opened = next();
        assertEquals("https://publisher.example/apps", opened.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // "paging" set to "link" marks the return from the publisher's link, and the resume then
        // finishes the screen.
        assertEquals("link", osaka.getString("paging", ""));
        screen.pause().resume();
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void ratedWithoutPublisherLinkOpensCashmere() {
        osaka.edit().putLong("convince", 1).commit();
        // Turning "Always" into "Never" in the sample settings leaves no publisher's link, as this
        // test's name says.
        enterprise("Always", "Never");
        ActivityController<intangible> screen = start();
        click(screen, R.id.numerical);
        assertEquals(cashmere.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void openAdShowsAfterItsDelayAndReturnKeepsScreen() {
        // This sets the open rule's first field from 1 to 0, so the first chance, n = 1, passes n
        // > first.
        enterprise("2,500,10,1,", "2,500,10,0,");
        ActivityController<intangible> screen = start();
        assertEquals("More wallpapers", text(screen, R.id.defeat));
        assertEquals(0, Ads.shown(app, "open"));
        // The ad is counted only when the posted show runs, after exactly the rule's 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, Ads.shown(app, "open"));
        assertEquals("open", Ads.lastShownKey);
        assertTrue(Ads.isPreloaded(app));
        screen.pause().resume();
        assertFalse(screen.get().isFinishing());
        assertTrue(Ads.isPreloaded(app));
        // The open ad does not consume the exit ad, which is still preloaded under "exit".
        assertEquals("exit", Ads.preloadedKey);
    }

    @Test
    public void exitShowsPreloadedAdAndReturnEndsScreen() {
        ActivityController<intangible> screen = start();
        assertTrue(Ads.isPreloaded(app));
        click(screen, R.id.napster);
        assertFalse(screen.get().isFinishing());
        assertEquals(1, Ads.shown(app, "exit"));
        assertEquals("exit", Ads.lastShownKey);
        // InterstitialAd.show clears isLoaded, so the shown ad is no longer preloaded.
        assertFalse(Ads.isPreloaded(app));
        screen.pause().resume();
        assertTrue(screen.get().isFinishing());
    }

    private boolean exitAdShown() {
        // Each call builds a new screen, while the counts in "osaka" carry over from call to call;
        // the screen stays open only when Exit showed an ad.
        ActivityController<intangible> screen = start();
        click(screen, R.id.napster);
        return !screen.get().isFinishing();
    }

    @Test
    public void exitEndsScreenWhenNetworkIsNotAdmob() {
        // Ads.load requests an ad only for the network "admob", so with "other" nothing loads and
        // Exit finishes at once.
        enterprise("admob,exit", "other,exit");
        assertFalse(exitAdShown());
        assertEquals(0, Ads.shown(app, "exit"));
    }

    @Test
    public void exitAdRuleCountsFirstChancesAndShows() {
        // With maxShows 2, maxChances 3 and first 1, the first call takes chance 1 and fails 1 >
        // 1. Chances 2 and 3 pass the rule's every and offset, so those two ads show. The fourth
        // call stops at 2 shows without counting a chance. After maxShows is raised to 3, the
        // fifth call stops because the chances have reached maxChances 3.
        enterprise("2,0,10,0,", "2,0,3,1,");
        assertFalse(exitAdShown());
        assertTrue(exitAdShown());
        assertTrue(exitAdShown());
        assertFalse(exitAdShown());
        enterprise("2,0,3,1,", "3,0,3,1,");
        assertFalse(exitAdShown());
        assertEquals(2, Ads.shown(app, "exit"));
        assertEquals(3, Ads.chances(app, "exit"));
    }
}
