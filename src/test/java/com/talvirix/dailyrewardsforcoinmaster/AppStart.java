/*
 * Drives the app without seeding any data, so what it prints is whatever the database holds when
 * the screens read it. It does not extend AppTestBase, so it calls Host.boot itself and uses only
 * that class's static helpers. Each screen is launched from the intent the previous one started,
 * taken with nextStarted, so the extras reach each screen as they would on a device.
 */
package com.talvirix.dailyrewardsforcoinmaster;

import static android.os.Looper.getMainLooper;
import static com.talvirix.dailyrewardsforcoinmaster.AppTestBase.laidOut;
import static com.talvirix.dailyrewardsforcoinmaster.AppTestBase.launch;
import static com.talvirix.dailyrewardsforcoinmaster.AppTestBase.nextStarted;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.talvirix.dailyrewardsforcoinmaster.activity.LinkActivity;
import com.talvirix.dailyrewardsforcoinmaster.activity.MainActivity;
import com.talvirix.dailyrewardsforcoinmaster.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app under Robolectric as a device would: the splash, its 2 s, then the main screen it
 * launches, and prints what the main screen shows; then taps the first game and prints its Link
 * screen. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Host.boot();
        SplashActivity splash = launch(SplashActivity.class, null);
        // Advancing the main looper's clock by two seconds lets the splash's timed start run;
        // earlier, nextStarted(splash) would return null.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = launch(MainActivity.class, nextStarted(splash));

        ViewPager2 banners = main.findViewById(R.id.bannerViewPager);
        // The list is laid out so the RecyclerView binds its rows; before layout getChildCount is
        // 0 and no game would print.
        RecyclerView games = laidOut(main.findViewById(R.id.recyclerView));
        System.out.println("Main screen: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        System.out.println("Banner pages: " + banners.getAdapter().getItemCount());
        for (int i = 0; i < games.getChildCount(); i++) {
            System.out.println("Game: " + text(games.getChildAt(i), R.id.nameTv));
        }

        // A user taps the first game: its Link screen.
        if (games.getChildCount() == 0) return;
        // The click runs the row's listener, which starts LinkActivity; that started intent is
        // then launched with its extras.
        games.getChildAt(0).performClick();
        LinkActivity link = launch(LinkActivity.class, nextStarted(main));
        RecyclerView links = laidOut(link.findViewById(R.id.recyclerView));
        System.out.println("Link screen: " + ((Toolbar) link.findViewById(R.id.toolbar)).getTitle());
        for (int i = 0; i < links.getChildCount(); i++) {
            View row = links.getChildAt(i);
            System.out.println("  " + text(row, R.id.dateTv) + " | " + text(row, R.id.titleTv) + " | " + text(row, R.id.urlTv)
                    + " | " + text(row, R.id.timeTv) + " | " + text(row, R.id.viewsTv) + " views");
        }
    }

    /**
     * Hidden views print as empty, so a row whose date header is gone shows a blank date column.
     */
    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }
}
