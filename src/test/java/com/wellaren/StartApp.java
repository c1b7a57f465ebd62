/*
 * Points the config's forum module at a local ForumServer before the activity exists, so the first
 * load talks to it, then polls the paused main looper until the background load has made the forum
 * card visible.
 */
package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fat.burning.recipes.gongadev.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import standin.forum.ForumServer;

/**
 * Starts the app as a new user does: MainActivity in Robolectric, against the stand-in forum. It
 * prints what the two cards show and draws the screen into target/screenshot.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which url() then reports.
        ForumServer forum = new ForumServer(0);
        forum.settings.put("signUpEnabled", "1");
        forum.settings.put("guestPeopleEnabled", "1");
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        // ForumManager wraps this same module object, so the url must be set before setupActivity
        // starts the first load.
        app.configManager.forumModule.url = forum.url();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Up to 200 rounds of 50 ms, about 10 s: the sleep gives the background thread time, and
        // idle runs what it posted back to the main looper.
        for (int wait = 0; wait < 200 && activity.findViewById(R.id.card_forum).getVisibility() != View.VISIBLE; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Advances the paused looper's clock a second so delayed posts run before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int card : new int[] {R.id.card_account, R.id.card_forum}) {
            ViewGroup rows = activity.findViewById(card);
            // Child 0 is the card header and the rest are rows, each label found by its own view
            // id.
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                System.out.println((i == 0 ? "# " : "  - ")
                        + ((TextView) row.findViewById(i == 0 ? R.id.card_header_title : R.id.row_label)).getText());
            }
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality 100 has no effect; the target directory must already
            // exist.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        forum.stop();
    }
}
