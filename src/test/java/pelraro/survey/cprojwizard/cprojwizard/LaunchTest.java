/*
 * Checks the launch path under Robolectric: the welcome activity shows a circular progress
 * indicator, waits at least two seconds, then starts the saved-conversion list and finishes
 * itself, leaving tools.change empty. The helper below pumps the main looper until an activity
 * start is recorded, so the delay is measured as it happens rather than by a fixed sleep.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import pelraro.survey.cprojwizard.R;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void welcomeWaitsChecksBillingThenOpensTheList() throws Exception {
        Robolectric.buildActivity(welcome.class).setup(); // a first start loads the classes, so
        nextStarted();                                     // the timing below is the app's own
        // Seeding a non-empty value lets the final assert show that the welcome run overwrote it.
        tools.change = "stale";
        long start = System.currentTimeMillis();
        welcome w = Robolectric.buildActivity(welcome.class).setup().get();
        View prg = w.findViewById(R.id.prg);
        assertTrue(prg instanceof CircularProgressIndicator && prg.isShown());

        Intent next = nextStarted();
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals(savedConversionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(w.isFinishing());
        assertEquals("", tools.change); // the billing stand-in: not subscribed
    }

    /**
     * Polls up to 500 times at 20 ms (about ten seconds), idling the main looper each round so
     * posted work runs; returns null if nothing started, which then fails the test at the first
     * dereference.
     */
    private static Intent nextStarted() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }
}
