/*
 * Drives the games screen with seeded data and menu clicks. It asserts on the intents the screen
 * starts, the dialogs it shows, the settings it stores and the lines it logs. Lists are bound
 * through row() before any click. Started intents are popped one at a time with nextStarted, so a
 * null after the first one proves a tap started a single screen. Topic subscriptions are checked
 * through the messaging library's stored operation queue, which fills on a background thread.
 */
package com.talvirix.dailyrewardsforcoinmaster;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.talvirix.dailyrewardsforcoinmaster.activity.LinkActivity;
import com.talvirix.dailyrewardsforcoinmaster.activity.MainActivity;
import com.talvirix.dailyrewardsforcoinmaster.common.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

public class MainActivityTest extends AppTestBase {

    private static void seedGames(int count) {
        Map<String, Object> games = new TreeMap<>();
        // Keys are zero-padded, g00 to g21 for a count of 22, so sorting by key matches numeric
        // order; the TreeMap sorts them whatever order the loop inserts them in.
        for (int i = count - 1; i >= 0; i--) {
            games.put(String.format("g%02d", i), map("name", "Game " + i, "logo", "https://example.com/" + i + ".png", "intent", "com.example.game" + i));
        }
        seed("games", games);
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for the messaging library's background thread to queue the last topic operation. */
    private static String topicQueue(String last) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart, about 10 s in all. On timeout it returns the queue
        // as it stands, so the caller's assertion fails and shows it.
        for (int i = 0; ; i++) {
            String queue = app().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).getString("topic_operation_queue", "");
            if (i == 200 || queue.endsWith(last)) return queue;
            Thread.sleep(50);
        }
    }

    @Test
    public void showsTheFirstTwentyGamesByKeyAndOpensTheTappedOnesLinks() {
        seedGames(22);
        MainActivity activity = launch(MainActivity.class, null);

        RecyclerView games = activity.findViewById(R.id.recyclerView);
        // Of the 22 seeded games only 20 are shown, the first by key, so g20 and g21 are dropped;
        // the grid has two columns.
        assertEquals(20, games.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) games.getLayoutManager()).getSpanCount());
        assertEquals("Game 0", ((TextView) row(games, 0).findViewById(R.id.nameTv)).getText().toString());
        // Row 19 is the last one shown; its extras carry the game's key as ID along with its name,
        // logo and package.
        row(games, 19).performClick();
        Intent links = nextStarted(activity);
        assertEquals(LinkActivity.class.getName(), links.getComponent().getClassName());
        assertEquals("g19", links.getStringExtra("ID"));
        assertEquals("Game 19", links.getStringExtra("NAME"));
        assertEquals("https://example.com/19.png", links.getStringExtra("LOGO"));
        assertEquals("com.example.game19", links.getStringExtra("INTENT"));
    }

    @Test
    public void bannersOpenTheirUrlAndAdvanceEveryFiveSeconds() {
        seed("banner", map(
                "b1", map("image", "https://example.com/b1.png", "url", "https://example.com/one"),
                "b2", map("image", "https://example.com/b2.png", "url", "https://example.com/two"),
                "b3", map("image", "https://example.com/b3.png", "url", "https://example.com/three")));
        // The controller is kept so the screen can be destroyed later in the test.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity activity = screen.get();

        ViewPager2 banners = activity.findViewById(R.id.bannerViewPager);
        // With three banners the pager starts on position 1.
        assertEquals(1, banners.getCurrentItem());
        // Child 0 of a ViewPager2 is its inner RecyclerView. Position 1 binds b2, whose image
        // click opens its url.
        row((RecyclerView) banners.getChildAt(0), 1).findViewById(R.id.imgBanner).performClick();
        Intent tab = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://example.com/two", tab.getDataString());
        // Advancing the clock five seconds lets the auto-advance move the pager to position 2.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, banners.getCurrentItem());

        // Once the screen is gone, banner changes no longer reach it.
        RecyclerView.Adapter<?> shown = banners.getAdapter();
        screen.pause().stop().destroy();
        seed("banner/b4", map("image", "https://example.com/b4.png", "url", "https://example.com/four"));
        // After destroy, adding b4 must leave the same adapter in place, showing the screen no
        // longer applies banner changes.
        assertSame(shown, banners.getAdapter());
    }

    @Test
    public void withoutNetworkNothingLoads() {
        seedGames(2);
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Common.isConnectedToInternet return false, so neither screen
        // loads its list.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MainActivity main = launch(MainActivity.class, null);
        assertEquals("Please check your connection", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter());

        // The reset makes the next assertion see the link screen's own toast, not the one left by
        // the main screen.
        ShadowToast.reset();
        LinkActivity link = launch(LinkActivity.class, new Intent().putExtra("ID", "g00").putExtra("NAME", "Game 0"));
        assertEquals("Please check your connection", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) link.findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void adsShowOnlyWithoutASubscriptionInTheFuture() {
        seedGames(1);
        for (String validTo : new String[]{"null", "not a date", "2020-01-01", "2099-01-01"}) {
            // Ads are expected for the literal text null, for unparsable text and for a past date;
            // only the future date hides them.
            boolean ads = !validTo.equals("2099-01-01");
            setValidTo(validTo);
            ShadowLog.clear();
            MainActivity activity = launch(MainActivity.class, null);

            // The validTo message names the failing case. One adView child is the banner, and the
            // No fill log shows an ad request was made and came back empty.
            assertEquals(validTo, ads ? 1 : 0, ((LinearLayout) activity.findViewById(R.id.adView)).getChildCount());
            assertEquals(validTo, ads, ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.equals("No fill")));
            // No ad is ever loaded here, so a tap goes straight to the game.
            row(activity.findViewById(R.id.recyclerView), 0).performClick();
            assertEquals(LinkActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
            // A second null proves the tap started one screen and nothing after it.
            assertNull(nextStarted(activity));
        }
    }

    @Test
    public void withAudienceNetworkATapWithNoAdLoadedOpensTheGameOnce() {
        seedGames(1);
        MainActivity activity = launch(MainActivity.class, null);
        // Sets the private mode field to 0 and reloads the interstitial so the mode 0 path runs.
        // Both names must match the activity's members, or the reflection calls throw.
        ReflectionHelpers.setField(activity, "adNetworkMode", "0");
        ReflectionHelpers.callInstanceMethod(activity, "loadInterstitialAd");

        row(activity.findViewById(R.id.recyclerView), 0).performClick();
        // idle runs any start posted from the ad callback before the check.
        idle();
        assertEquals(LinkActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertNull(nextStarted(activity));
    }

    @Test
    public void pushNotificationDialogStoresTheChoiceAndTheTopicAndLaunchesKeepIt() throws Exception {
        MainActivity activity = launch(MainActivity.class, null);
        // The first launch, with no choice stored, queues a subscribe, S!News.
        assertEquals(",S!News", topicQueue("S!News"));
        for (boolean subscribe : new boolean[]{false, true}) {
            shadowOf(activity).clickMenuItem(1);
            CheckBox checkBox = latestDialog().findViewById(R.id.ckbSubscribe);
            // The box starts opposite to the value about to be set: checked after the launch's
            // subscribe, and unchecked after the first pass stored false.
            assertEquals(!subscribe, checkBox.isChecked());
            checkBox.setChecked(subscribe);
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();

            // The choice is stored as the text false or true under SUB_NEWS, and a U or S
            // operation is queued to match.
            assertEquals(String.valueOf(subscribe), app().getSharedPreferences("Setting", Context.MODE_PRIVATE).getString("SUB_NEWS", null));
            String operation = (subscribe ? "S" : "U") + "!News";
            String queue = topicQueue(operation);
            assertTrue(queue.endsWith(operation));

            // The next launch subscribes again only while the stored choice is "true".
            activity = launch(MainActivity.class, null);
            // A relaunch after true queues S!News once more, while after false the queue stays as
            // it was.
            String relaunched = subscribe ? queue + ",S!News" : queue;
            assertEquals(relaunched, topicQueue(relaunched));
        }
    }

    @Test
    public void updateDialogOpensTheUpdateUrl() {
        // A single entry under update; menu item 2 reads it and shows the dialog.
        seed("update/01", map("url", "https://example.com/app.apk", "version", "2"));
        MainActivity activity = launch(MainActivity.class, null);

        shadowOf(activity).clickMenuItem(2);
        idle();
        assertEquals("UPDATE APP", shadowOf(latestDialog()).getTitle().toString());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://example.com/app.apk", nextStarted(activity).getDataString());

        // A later change to the update entry opens no dialog of its own.
        seed("update/01/version", "3");
        // The menu's dialog was closed by its button. A later write to the entry must not show it
        // again or open another.
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void policyShareAndRate() {
        MainActivity activity = launch(MainActivity.class, null);

        shadowOf(activity).clickMenuItem(3);
        assertEquals(Common.LINK_PRIVACY_POLICY, shadowOf(latestDialog()).getMessage().toString());

        shadowOf(activity).clickMenuItem(4);
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must name the app and link its store page.
        assertTrue(text, text.contains("Daily Rewards") && text.contains("https://play.google.com/store/apps/details?id=com.talvirix.dailyrewardsforcoinmaster"));

        shadowOf(activity).clickMenuItem(5);
        assertEquals("market://details?id=com.talvirix.dailyrewardsforcoinmaster", nextStarted(activity).getDataString());

        // With nothing to handle market links, the store's web page opens.
        String page = "https://play.google.com/store/apps/details?id=com.talvirix.dailyrewardsforcoinmaster";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for any intent
        // nothing resolves. Only the web page is registered, so the market intent fails this time.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(5);
        assertEquals(page, nextStarted(activity).getDataString());
    }

    @Test
    public void liveChatOpensSupport() {
        MainActivity activity = launch(MainActivity.class, null);

        activity.findViewById(R.id.fab_live_chat).performClick();
        // The chat button is checked through the log line it leaves under the support library's
        // tag.
        assertTrue(ShadowLog.getLogsForTag("Customerly").stream().anyMatch(log -> log.msg.equals("Support opened from MainActivity")));
    }

    @Test
    public void backShowsTheExitDialog() {
        MainActivity activity = launch(MainActivity.class, null);

        activity.onBackPressed();
        // Each back press shows a new exit dialog; its group button opens Common.LINK_FB_GROUP.
        latestDialog().findViewById(R.id.dialog_facebook).performClick();
        assertEquals(Common.LINK_FB_GROUP, nextStarted(activity).getDataString());

        activity.onBackPressed();
        latestDialog().findViewById(R.id.dialogCancel).performClick();
        assertFalse(latestDialog().isShowing());
        // Cancel only dismisses the dialog; the activity keeps running.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        latestDialog().findViewById(R.id.dialogExit).performClick();
        // Only the exit button finishes the screen.
        assertTrue(activity.isFinishing());
    }
}
