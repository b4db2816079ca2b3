/*
 * Checks the saved-conversion list screen. It verifies that the first launch writes default rows
 * to files and a second launch reads them back without rewriting. It also checks that the banner
 * follows the subscriber flag and that the theme button rewrites Theme.txt and recreates the
 * screen. launch() ties this together by waiting for the load toast and then for the row pictures,
 * and rows() checks each laid-out row.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pelraro.survey.cprojwizard.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class SavedConversionListTest {
    /**
     * Titles in display order; rows() expects the first two without an edit button.
     */
    private static final List<String> ROWS = Arrays.asList("COORDINATE CONVERTER", "UTM TO NTM",
            "UTM TO ETM", "UTM TO PRS", "UTM TO ITM");

    @After
    public void free() {
        // Resets the shared subscriber flag so the next test starts as a free user.
        tools.change = "";
    }

    /** Starts the list and waits for its load thread ("successfully loaded") and row pictures. */
    private static ActivityController<savedConversionActivity> launch(ActivityController<savedConversionActivity> c)
            throws Exception {
        // A toast count taken first means an earlier toast cannot satisfy the wait. Passing null
        // builds a new screen; a controller is reused after it recreates.
        int toasts = ShadowToast.shownToastCount();
        if (c == null) c = Robolectric.buildActivity(savedConversionActivity.class).setup();
        // Up to 500 rounds of 10 ms real sleep plus 20 ms of looper time, until a new toast
        // appears.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() == toasts; i++) idle();
        assertEquals("successfully loaded", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 25; i++) idle();
        return c;
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static List<String> rows(Activity a) {
        RecyclerView rv = a.findViewById(R.id.savedConversionList);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
            assertNotNull(titles.get(i), ((ImageView) row.findViewById(R.id.Img)).getDrawable());
            // The edit button must show only from the third row on.
            assertEquals(i > 1 ? View.VISIBLE : View.GONE, row.findViewById(R.id.edit).getVisibility());
        }
        return titles;
    }

    @Test
    public void firstLaunchWritesTheDefaultsAndTheSecondReadsThemBack() throws Exception {
        savedConversionActivity a = launch(null).get();
        assertEquals(ROWS, rows(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.adView).getVisibility()); // banner for a free user
        assertNull(shadowOf(a).getNextStartedActivity()); // update check: no update, no flow

        // The list file holds one detail path per line, each beside an image.jpg. Three rows give
        // six files, the first under UTM TO ETM.
        File list = new File(a.getFilesDir(), "savedConversionList.txt");
        String listed = new String(Files.readAllBytes(list.toPath()));
        List<File> written = new ArrayList<>();
        for (String path : listed.split("\n")) {
            File detail = new File(path);
            written.add(detail);
            written.add(new File(detail.getParentFile(), "image.jpg"));
        }
        assertTrue(written.get(0).getPath().endsWith("UTM TO ETM/detail.txt"));
        assertEquals(6, written.size());
        // Stamping a fixed time lets the second launch prove it rewrote none of the six files.
        for (File f : written) assertTrue(f.setLastModified(1000000L));

        a = launch(null).get();
        assertEquals(ROWS, rows(a));
        assertEquals(listed, new String(Files.readAllBytes(list.toPath())));
        for (File f : written) assertEquals(f.toString(), 1000000L, f.lastModified());
    }

    @Test
    public void bannerHiddenForASubscriber() throws Exception {
        tools.change = "Active";
        assertEquals(View.GONE, launch(null).get().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void themeSwitchFlipsThemeTxtAndRecreatesTheScreen() throws Exception {
        ActivityController<savedConversionActivity> c = launch(null);
        File theme = new File(c.get().getFilesDir(), "Theme.txt");
        int dark = 0xFF121212, light = Color.WHITE;
        assertEquals(dark, background(c.get()));
        for (String expected : new String[] {"light", "dark"}) {
            savedConversionActivity before = c.get();
            before.findViewById(R.id.theme).performClick();
            // Waits for the recreated screen's own load toast before reading it.
            launch(c);
            assertEquals(expected, new String(Files.readAllBytes(theme.toPath())).trim());
            assertTrue(c.get() != before);
            assertEquals(expected.equals("light") ? light : dark, background(c.get()));
            assertEquals(ROWS, rows(c.get()));
        }
    }

    private static int background(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // Reads the colour of the first child of the content view, which must be a ColorDrawable.
        return ((ColorDrawable) content.getChildAt(0).getBackground()).getColor();
    }
}
