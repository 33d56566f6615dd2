/*
 * Checks the link screen for one game, launched with the extras the games screen sends and links
 * seeded under the links node. The tests cover the order of the rows, their date headers, view
 * counts and clock times, the empty state, and the details screen a row opens. They also cover the
 * more button: with the game not installed it counts a view and offers a download. With the game
 * installed it opens the reward in a way chosen per game, and for a plain code it copies the code.
 */
package com.talvirix.dailyrewardsforcoinmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.talvirix.dailyrewardsforcoinmaster.activity.LinkActivity;
import com.talvirix.dailyrewardsforcoinmaster.activity.LinkDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

public class LinkActivityTest extends AppTestBase {

    /**
     * Base time for the seeded links. Offsets are in ms, so each row's clock time is exact in UTC.
     * For example, +32707000 ms is 9 h 5 min 7 s, shown as 9:05:7 AM, and +115200000 ms is 32 h,
     * the next day's 8:00:0 AM.
     */
    private static final long DAY12 = 1797033600000L;

    /**
     * ID selects the links whose gameId matches, and NAME is the toolbar title. INTENT is the
     * game's package, used for the install check and the store link.
     */
    private static Intent gameIntent(String id, String name, String gamePackage) {
        return new Intent(app(), LinkActivity.class).putExtra("ID", id).putExtra("NAME", name)
                .putExtra("LOGO", "https://example.com/logo.png").putExtra("INTENT", gamePackage);
    }

    /**
     * Three links for g1 spread over two dates and one for g2, which must not appear when g1 is
     * shown; the numeric values become Long in the database.
     */
    private void seedLinks() {
        seed("links", map(
                "l01", map("gameId", "g1", "title", "25 Spins", "url", "cm-25", "view", 1500, "time", DAY12 + 32707000L, "date", "12 Dec"),
                "l02", map("gameId", "g1", "title", "2M Coins", "url", "cm-2m", "view", 870, "time", DAY12 + 55842000L, "date", "12 Dec"),
                "l03", map("gameId", "g1", "title", "50 Spins", "url", "cm-50", "view", 2300000, "time", DAY12 + 115200000L, "date", "13 Dec"),
                "l04", map("gameId", "g2", "title", "Other game", "url", "pk-10", "view", 1, "time", DAY12, "date", "12 Dec")));
    }

    @Test
    public void listsTheGamesLinksNewestFirstWithDateHeaders() {
        seedLinks();
        LinkActivity activity = launch(LinkActivity.class, gameIntent("g1", "Coin Master", "com.moonactive.coinmaster"));

        assertEquals("Coin Master", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Only g1's three links are counted, so l04 is filtered out.
        assertEquals(3, list.getAdapter().getItemCount());
        // Rows run newest time first: l03, l02, l01. A date header is expected only where the date
        // changes from the row above, so l01, which shares 12 Dec with l02, has it hidden. Views
        // are expected as 2300000 to 2.3M, 1500 to 1.5K, and 870 unchanged.
        String[][] expected = {
                {"50 Spins", "2.3M", "8:00:0 AM", "13 Dec"},
                {"2M Coins", "870", "3:30:42 PM", "12 Dec"},
                {"25 Spins", "1.5K", "9:05:7 AM", null}};
        for (int i = 0; i < expected.length; i++) {
            View row = row(list, i);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.titleTv)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.viewsTv)).getText().toString());
            assertEquals(expected[i][2], ((TextView) row.findViewById(R.id.timeTv)).getText().toString());
            TextView date = row.findViewById(R.id.dateTv);
            assertEquals(expected[i][3] == null ? View.GONE : View.VISIBLE, date.getVisibility());
            if (expected[i][3] != null) assertEquals(expected[i][3], date.getText().toString());
        }
        // The header image is a bundled drawable, not the LOGO url; getCreatedFromResId tells
        // which resource was set.
        assertEquals(R.drawable.ic_cm, shadowOf(((ImageView) activity.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noLinksShowsTheEmptyViewUnderTheGamesHeader() {
        seedLinks();
        LinkActivity activity = launch(LinkActivity.class, gameIntent("g9", "Pirate Kings", "com.example.pirates"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        // With no link for g9, the list gets no adapter at all and only the empty view shows, so
        // the check is for null rather than a zero count.
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter());
        assertEquals(R.drawable.ic_pk, shadowOf(((ImageView) activity.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rowOpensItsDetails() {
        seedLinks();
        LinkActivity activity = launch(LinkActivity.class, gameIntent("g1", "Coin Master", "com.moonactive.coinmaster"));
        // Row 0 is the newest link, l03, so its fields must reach the details screen, and the NAME
        // extra is passed on as that screen's toolbar title.
        row(activity.findViewById(R.id.recyclerView), 0).performClick();

        LinkDetailsActivity details = launch(LinkDetailsActivity.class, nextStarted(activity));
        assertEquals("Coin Master", ((Toolbar) details.findViewById(R.id.toolbar)).getTitle());
        assertEquals("50 Spins", ((TextView) details.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("cm-50", ((TextView) details.findViewById(R.id.urlTv)).getText().toString());
        assertEquals("13 Dec", ((TextView) details.findViewById(R.id.dateTv)).getText().toString());
        assertEquals("2.3M", ((TextView) details.findViewById(R.id.viewsTv)).getText().toString());
        details.findViewById(R.id.openBtn).performClick();
        Intent open = nextStarted(details);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The bare code becomes the view intent's data unchanged.
        assertEquals("cm-50", open.getDataString());
    }

    @Test
    public void moreOnAGameNotInstalledCountsTheViewAndOffersTheDownload() {
        seedLinks();
        LinkActivity activity = launch(LinkActivity.class, gameIntent("g1", "Coin Master", "com.moonactive.coinmaster"));
        // One child in adView means a banner ad was added, since no subscription date is stored in
        // this test.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.adView)).getChildCount());

        // No launcher activity is registered for the package, so the game counts as not installed
        // and the more button shows the download dialog.
        row(activity.findViewById(R.id.recyclerView), 0).findViewById(R.id.moreIb).performClick();
        AlertDialog download = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        download.findViewById(R.id.dialogDownload).performClick();
        // The download button opens the store page built from the INTENT extra.
        assertEquals("https://play.google.com/store/apps/details?id=com.moonactive.coinmaster", nextStarted(activity).getDataString());
        idle();
        // The extra idle lets the database write settle. The client returns whole numbers as Long,
        // hence 2300001L, one more than the seeded count.
        assertEquals(2300001L, read("links/l03/view"));
    }

    @Test
    public void moreOnAnInstalledGameOpensTheReward() {
        seed("links", map(
                "l1", map("gameId", "cm", "title", "Spins", "url", "cm-50", "view", 1, "time", DAY12, "date", "12 Dec"),
                "l2", map("gameId", "cc", "title", "Code", "url", "CC7X2K", "view", 1, "time", DAY12, "date", "12 Dec"),
                "l3", map("gameId", "cc", "title", "Jump", "url", "jump-20261212", "view", 1, "time", DAY12 + 1, "date", "12 Dec"),
                "l4", map("gameId", "pk", "title", "Spins", "url", "https://example.com/pk", "view", 1, "time", DAY12, "date", "12 Dec")));
        // Registering a MAIN/LAUNCHER activity for each package makes the package manager report
        // all three games as installed.
        for (String game : new String[]{"com.moonactive.coinmaster", "com.superant.crazygod", "com.example.pirates"}) {
            ComponentName main = new ComponentName(game, game + ".Main");
            ShadowPackageManager packages = shadowOf(app().getPackageManager());
            packages.addActivityIfNotPresent(main);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(main, launcher);
        }

        LinkActivity coinMaster = launch(LinkActivity.class, gameIntent("cm", "Coin Master", "com.moonactive.coinmaster"));
        row(coinMaster.findViewById(R.id.recyclerView), 0).findViewById(R.id.moreIb).performClick();
        Intent deepLink = nextStarted(coinMaster);
        // For this game the url becomes the campaign value of a fixed deep link, aimed at the
        // game's own activity class.
        assertEquals("coinmaster://promotions?af_deeplink=true@campaign=cm-50", deepLink.getDataString());
        assertEquals("com.moon.coinmaster.android.GameActivity", deepLink.getComponent().getClassName());

        LinkActivity crazyCoin = launch(LinkActivity.class, gameIntent("cc", "Crazy Coin", "com.superant.crazygod"));
        RecyclerView codes = crazyCoin.findViewById(R.id.recyclerView);
        // l3's time is 1 ms later than l2's, so l3 is row 0; its url is opened through the game's
        // own scheme as the jump value.
        row(codes, 0).findViewById(R.id.moreIb).performClick();
        assertEquals("superant://crazygod?jump=jump-20261212", nextStarted(crazyCoin).getDataString());
        // Row 1 holds a plain code, and its dialog's download button copies the code to the
        // clipboard.
        row(codes, 1).findViewById(R.id.moreIb).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialogDownload).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CC7X2K", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        LinkActivity other = launch(LinkActivity.class, gameIntent("pk", "Pirate Kings", "com.example.pirates"));
        row(other.findViewById(R.id.recyclerView), 0).findViewById(R.id.moreIb).performClick();
        // For the third package the https url is opened unchanged.
        assertEquals("https://example.com/pk", nextStarted(other).getDataString());
    }
}
