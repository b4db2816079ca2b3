/*
 * Drives the real app start-up in Robolectric. welcome is built and set up, then the main looper
 * is stepped in short real-time slices until welcome asks for its next activity, and that activity
 * is built from the captured intent. After more stepping, the list's bound rows are printed. Each
 * screen's decor view is drawn into a bitmap and written out as a PNG.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import pelraro.survey.cprojwizard.R;

/**
 * Starts the app in Robolectric (README): welcome, its wait and billing check, then the list it
 * opens. Prints the list's rows and saves a screenshot of each screen in target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class AppStart {
    @Test
    public void start() throws Exception {
        Activity welcome = Robolectric.buildActivity(welcome.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the spinner turns a little
        shot(welcome, "welcome");
        Intent next = null;
        // Up to 200 rounds of about 20 ms each, because welcome starts the next activity only
        // after its own waiting work. If nothing starts, next stays null and reading its component
        // ends the test with an exception.
        for (int i = 0; i < 200 && next == null; i++) {
            idle();
            next = shadowOf(welcome).getNextStartedActivity();
        }
        System.out.println("welcome started " + next.getComponent().getShortClassName());
        Activity list = Robolectric.buildActivity(savedConversionActivity.class, next).setup().get();
        RecyclerView rv = list.findViewById(R.id.savedConversionList);
        for (int i = 0; i < 100; i++) idle(); // the list's load thread, then the row pictures
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            System.out.println("row " + i + ": " + ((TextView) row.findViewById(R.id.title)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.sub_title)).getText());
        }
        shot(list, "savedConversionList");
    }

    /**
     * Sleeping in real time lets background threads run; then main-looper tasks due within the
     * next 20 ms of virtual time are run.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void shot(Activity a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        // Uses the decor view's laid-out size, which the w400dp-h800dp qualifiers fix.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target folder must already exist, because FileOutputStream does not create folders.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot target/" + name + ".png");
    }
}
