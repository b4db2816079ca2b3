/*
 * Drives the world conversion screen end to end under Robolectric. Each test starts the activity,
 * then either types into its multi-line boxes or loads files through the panel popup menus and the
 * file-type dialog. Results are checked against proj4j transforms computed inside the test. The
 * main looper is paused, so helpers alternate idling it with short real sleeps until a condition
 * holds, which lets the screen's background work post its results. The shared tools.change flag
 * picks free or subscriber behaviour, and the tests show that a fresh start restores the last
 * datum and files.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import pelraro.survey.cprojwizard.R;

/** The world converter (row 0 of the saved-conversion list), driven through its own views. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MultipleConvertWorldTest {
    /**
     * Activity most recently built by start(); every view helper reads from it, so calling start()
     * again points all helpers at the new screen.
     */
    private Activity act;

    @After
    public void free() {
        // Puts the shared subscriber flag back to empty so that a test which set it to "Active"
        // does not make the next test a subscriber.
        tools.change = "";
    }

    // Started with the intent savedConversionActivity uses for row 0; waits for the startup read.
    private Activity start() {
        // setup() runs create, start and resume. Each call builds a new instance and repoints act,
        // and the wait then polls until the view with id p reports GONE.
        act = Robolectric.buildActivity(MultipleConvertWorld.class,
                new Intent(RuntimeEnvironment.getApplication(), MultipleConvertWorld.class)).setup().get();
        waitFor(() -> act.findViewById(R.id.p).getVisibility() == View.GONE);
        return act;
    }

    /**
     * Polls up to 300 times, idling the paused main looper and sleeping 20 ms between checks, so
     * work on other threads gets roughly six seconds to post back.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // One last idle runs anything posted during the final sleep. On a timeout, the failure
        // message carries the latest toast, which shows what the screen last reported.
        ShadowLooper.idleMainLooper();
        assertTrue("timed out; last toast: " + toast(), done.getAsBoolean());
    }

    private String text(int id) { return ((TextView) act.findViewById(id)).getText().toString(); }
    private void set(int id, String s) { ((EditText) act.findViewById(id)).setText(s); }
    /**
     * Boxes hold one value per line. For example, "500000\n400000" with row 1 gives 400000.0. A
     * missing row or non-numeric line fails the test with an exception.
     */
    private double num(int id, int row) { return Double.parseDouble(text(id).split("\n")[row]); }
    private static String toast() { return ShadowToast.getTextOfLatestToast(); }

    private void convert() {
        // Counts as finished once the transform button reads enabled after idling. If the screen
        // disables it while converting, this waits for that work to end.
        act.findViewById(R.id.transform).performClick();
        waitFor(() -> act.findViewById(R.id.transform).isEnabled());
    }

    private void menu(int icon, int item) {
        // Opens the popup anchored on a panel icon and fires the chosen item through its menu, as
        // a tap on that item would.
        act.findViewById(icon).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(item, 0);
    }

    // The txt / xls / csv choice of the cprojexport dialog, then the document the user picks.
    private ShadowActivity.IntentForResult choose(int kind) {
        // kind is the id of a choice view in the latest dialog (ltxt, lexcel or lcsv). The click
        // must start an activity for result, which is returned so the test can answer it.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(kind).performClick();
        return shadowOf(act).getNextStartedActivityForResult();
    }

    private void pick(int icon, int kind, File f) {
        menu(icon, R.id.open_file);
        ShadowActivity.IntentForResult r = choose(kind);
        // The open route must use request code 7 and wrap an ACTION_GET_CONTENT intent as the
        // chooser's EXTRA_INTENT. The file Uri is then delivered as the result of that same
        // request.
        assertEquals(7, r.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) r.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(act).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    private static File file(String name, String body) throws Exception {
        // Files go into the app cache directory and are overwritten by name, so tests can reuse
        // names such as pts.csv or grid.txt.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), body.getBytes());
        return f;
    }

    /**
     * Reference values come straight from proj4j. For EPSG:4326, x is longitude and y is latitude;
     * for projected codes, x is easting and y is northing.
     */
    private static double[] proj(String from, String to, double x, double y) {
        CRSFactory f = new CRSFactory();
        ProjCoordinate out = new ProjCoordinate();
        new CoordinateTransformFactory().createTransform(f.createFromName(from), f.createFromName(to))
                .transform(new ProjCoordinate(x, y), out);
        return new double[]{out.x, out.y};
    }

    private static boolean upgradeShown() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The upgrade prompt is recognised as a showing dialog containing a bt_sub view, so a
        // dismissed dialog no longer counts.
        return d != null && d.isShowing() && d.findViewById(R.id.bt_sub) != null;
    }

    @Test
    public void convertsAmongUtmWgsAndDatumAsProj4jDoes() {
        start();
        // Free user: two UTM rows in zones 32N and 7N go to WGS 84 (lat box = longitude) and the datum.
        set(R.id.utm_easting, "500000\n400000");
        set(R.id.utm_northing, "1000000\n6500000");
        set(R.id.utm_zone, "32N\n7N");
        // Zone 32N pairs with EPSG:32632 and 7N with EPSG:32607, so each row must be converted in
        // its own zone rather than in the first row's zone.
        convert();
        double[] p0 = proj("EPSG:32632", "EPSG:4326", 500000, 1000000);
        double[] p1 = proj("EPSG:32607", "EPSG:4326", 400000, 6500000);
        assertEquals(p0[0], num(R.id.lat, 0), 1e-7);
        assertEquals(p0[1], num(R.id.lon, 0), 1e-7);
        assertEquals(p1[0], num(R.id.lat, 1), 1e-7);
        assertEquals(p1[1], num(R.id.lon, 1), 1e-7);
        // The datum is checked for row 0 only, to 0.01 m. It is derived from the WGS 84 result
        // rather than from the UTM input directly.
        double[] d0 = proj("EPSG:4326", "EPSG:26392", p0[0], p0[1]);
        assertEquals(d0[0], num(R.id.ntm_easting, 0), 0.01);
        assertEquals(d0[1], num(R.id.ntm_northing, 0), 0.01);

        // A third row, or another input panel, brings the upgrade dialog and writes nothing.
        String lat = text(R.id.lat);
        set(R.id.utm_easting, "500000\n400000\n500000");
        set(R.id.utm_northing, "1000000\n6500000\n1000000");
        set(R.id.utm_zone, "32N\n7N\n32N");
        // A third row is over the free allowance. The unchanged lat text shows that nothing was
        // written before the prompt appeared.
        convert();
        assertTrue(upgradeShown());
        assertEquals(lat, text(R.id.lat));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Focus decides which panel is the input. With the lat box focused, the WGS 84 panel is
        // the source, and a free user is refused there even with only two rows.
        act.findViewById(R.id.lat).requestFocus();
        convert();
        assertTrue(upgradeShown());

        // Subscriber: WGS 84 to UTM (zones 31N and 5N) and the datum.
        tools.change = "Active";
        set(R.id.lat, "3.5\n-150.2");
        set(R.id.lon, "6.51\n61.3");
        // The zone follows from longitude: 3.5 gives floor((3.5+180)/6)+1 = 31, and -150.2 gives
        // floor(29.8/6)+1 = 5. Both latitudes are positive, hence N.
        act.findViewById(R.id.lat).requestFocus();
        convert();
        assertEquals("31N\n5N", text(R.id.utm_zone));
        double[] u0 = proj("EPSG:4326", "EPSG:32631", 3.5, 6.51);
        double[] u1 = proj("EPSG:4326", "EPSG:32605", -150.2, 61.3);
        assertEquals(u0[0], num(R.id.utm_easting, 0), 0.001);
        assertEquals(u0[1], num(R.id.utm_northing, 0), 0.001);
        assertEquals(u1[0], num(R.id.utm_easting, 1), 0.001);
        assertEquals(u1[1], num(R.id.utm_northing, 1), 0.001);
        double[] w0 = proj("EPSG:4326", "EPSG:26392", 3.5, 6.51);
        assertEquals(w0[0], num(R.id.ntm_easting, 0), 0.001);
        assertEquals(w0[1], num(R.id.ntm_northing, 0), 0.001);

        // The datum to WGS 84 and UTM.
        set(R.id.ntm_easting, "230000");
        set(R.id.ntm_northing, "450000");
        // Focus on the datum easting makes the datum panel the source. Zone 31N then follows from
        // the computed longitude, as in the case above.
        act.findViewById(R.id.ntm_easting).requestFocus();
        convert();
        double[] g = proj("EPSG:26392", "EPSG:4326", 230000, 450000);
        assertEquals(g[0], num(R.id.lat, 0), 1e-7);
        assertEquals(g[1], num(R.id.lon, 0), 1e-7);
        double[] gu = proj("EPSG:4326", "EPSG:32631", g[0], g[1]);
        assertEquals("31N", text(R.id.utm_zone));
        assertEquals(gu[0], num(R.id.utm_easting, 0), 0.01);
        assertEquals(gu[1], num(R.id.utm_northing, 0), 0.01);
    }

    @Test
    public void datumIsChosenSearchedConvertedWithAndRemembered() {
        start();
        // The change button starts datum_activity for result. Robolectric does not launch it, so
        // the test builds it from the started intent.
        act.findViewById(R.id.change).performClick();
        ShadowActivity.IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(datum_activity.class.getName(), r.intent.getComponent().getClassName());
        Activity d = Robolectric.buildActivity(datum_activity.class, r.intent).setup().get();
        SearchView search = d.findViewById(R.id.search_view);
        // The visible search view is taken as the sign that the list has loaded; all counts the
        // unfiltered rows.
        waitFor(() -> search.getVisibility() == View.VISIBLE);
        ListView lv = d.findViewById(R.id.list_view);
        int all = lv.getAdapter().getCount();
        // Matches by title ("utm zone 32n") or by meaning ("nigeria"), nothing else.
        for (String q : new String[]{"utm zone 32n", "nigeria"}) {
            search.setQuery(q, false);
            int n = lv.getAdapter().getCount(), byMeaning = 0;
            // Each query must narrow the list without emptying it.
            assertTrue(n > 0 && n < all);
            for (int i = 0; i < n; i++) {
                datum_activity.datum_model m = (datum_activity.datum_model) lv.getAdapter().getItem(i);
                assertTrue((m.getTitle() + " " + m.getMeaning()).toLowerCase().contains(q));
                if (!m.getTitle().toLowerCase().contains(q)) byMeaning++;
            }
            // Only "nigeria" must reach some rows through meaning alone; "utm zone 32n" must match
            // through titles only.
            assertEquals(q.equals("nigeria"), byMeaning > 0);
        }
        search.setQuery("minna / utm zone 32n", false);
        // The full title query leaves the wanted datum first. Tapping it must finish with result
        // code 16, and that result is handed back to the converter's original request.
        lv.getAdapter().getView(0, null, lv).performClick();
        assertEquals(16, shadowOf(d).getResultCode());
        Intent res = shadowOf(d).getResultIntent();
        shadowOf(act).receiveResult(r.intent, 16, res);
        ShadowLooper.idleMainLooper();
        assertTrue(text(R.id.ntm).contains("Minna / UTM zone 32N"));

        set(R.id.utm_easting, "500000");
        set(R.id.utm_northing, "1000000");
        set(R.id.utm_zone, "32N");
        convert();
        double[] p = proj("EPSG:32632", "EPSG:4326", 500000, 1000000);
        // Expected datum numbers come from EPSG:26332, the code the test pairs with the chosen
        // Minna / UTM zone 32N.
        double[] e = proj("EPSG:4326", "EPSG:26332", p[0], p[1]);
        assertEquals(e[0], num(R.id.ntm_easting, 0), 0.01);
        assertEquals(e[1], num(R.id.ntm_northing, 0), 0.01);

        start();   // the next start shows and uses the same datum
        assertTrue(text(R.id.ntm).contains("Minna / UTM zone 32N"));
        set(R.id.utm_easting, "500000");
        set(R.id.utm_northing, "1000000");
        set(R.id.utm_zone, "32N");
        convert();
        assertEquals(e[0], num(R.id.ntm_easting, 0), 0.01);

        // Without its datum index the list reports the error in a toast.
        ShadowToast.reset();
        // Built with no intent, so it has no datum index. Any toast ends the wait.
        Robolectric.buildActivity(datum_activity.class).setup();
        waitFor(() -> toast() != null);
    }

    @Test
    public void dmsSwitchesBothWaysForSubscribers() {
        start();
        set(R.id.lat, "9.1\n-7.25");
        set(R.id.lon, "6.51\n10.125");
        // A free user gets the upgrade prompt, and the label stays "D.M.S", showing no switch
        // happened.
        act.findViewById(R.id.deg_min_sec).performClick();
        assertTrue(upgradeShown());
        assertEquals("D.M.S", text(R.id.deg_min_sec));

        tools.change = "Active";
        act.findViewById(R.id.deg_min_sec).performClick();
        // The label turns to DEC once values are in D.M.S. For example, 9.1 gives 0.1×60 = 6
        // minutes; 6.51 gives 30.6 minutes, i.e. 30 min 36 s; -7.25 puts the minus on both degrees
        // and minutes.
        waitFor(() -> text(R.id.deg_min_sec).equals("DEC"));
        assertEquals("009,06,00.000\n-007,-15,00.000", text(R.id.lat));
        assertEquals("006,30,36.000\n010,07,30.000", text(R.id.lon));
        act.findViewById(R.id.deg_min_sec).performClick();
        waitFor(() -> text(R.id.deg_min_sec).equals("D.M.S"));
        // Switching back writes decimals with eight places.
        assertEquals("9.10000000\n-7.25000000", text(R.id.lat));
        assertEquals("6.51000000\n10.12500000", text(R.id.lon));

        // A southern or western value typed with only the degree negative.
        act.findViewById(R.id.deg_min_sec).performClick();
        waitFor(() -> text(R.id.deg_min_sec).equals("DEC"));
        set(R.id.lat, "-7,30,0\n-0,30,0");
        act.findViewById(R.id.deg_min_sec).performClick();
        waitFor(() -> text(R.id.deg_min_sec).equals("D.M.S"));
        assertEquals("-7.50000000\n-0.50000000", text(R.id.lat));
    }

    @Test
    public void opensSavesAndSavesAsEachPanel() throws Exception {
        start();
        tools.change = "Active";
        // A csv into the UTM panel, zone column included.
        pick(R.id.open_utm, R.id.lcsv, file("pts.csv", "500000,1000000,32N\n400000,6500000,7N\n"));
        waitFor(() -> text(R.id.utm_zone).equals("32N\n7N"));
        assertEquals("500000\n400000", text(R.id.utm_easting));
        assertTrue(text(R.id.path_utm).endsWith("/pts.csv"));

        // A csv from the WGS 84 icon fills the WGS 84 boxes (lon = latitude column first), not the datum's.
        String datumE = text(R.id.ntm_easting);
        // The first column lands in the lon box and the second in the lat box. The datum easting
        // must stay as it was, and output1 reading "Input" marks the WGS 84 panel as loaded.
        pick(R.id.open_wgs, R.id.lcsv, file("geo.csv", "6.51,3.5\n61.3,-150.2\n"));
        waitFor(() -> text(R.id.lon).equals("6.51\n61.3"));
        assertEquals("3.5\n-150.2", text(R.id.lat));
        assertEquals(datumE, text(R.id.ntm_easting));
        assertEquals("Input", text(R.id.output1));
        // ... and saving it writes its own csv.
        set(R.id.lon, "6.6\n61.3");
        // Save writes back to the file named in path_wgs, lon column first. The expected bytes pin
        // the exact third-column text of each row.
        menu(R.id.save_wgs, R.id.save);
        waitFor(() -> "Saved".equals(toast()));
        assertEquals("6.6,3.5,empty\n61.3,-150.2, \n",
                new String(Files.readAllBytes(new File(text(R.id.path_wgs)).toPath())));

        // Save as: the WGS 84 panel to a txt, the datum panel to an xls the user creates.
        menu(R.id.save_wgs, R.id.save_as);
        // Save as uses ACTION_CREATE_DOCUMENT with a title taken from the panel file's base name
        // plus the chosen extension, so geo.csv becomes geo.txt.
        ShadowActivity.IntentForResult r = choose(R.id.ltxt);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, r.intent.getAction());
        assertEquals("geo.txt", r.intent.getStringExtra(Intent.EXTRA_TITLE));
        File txt = file("geo.txt", "");
        shadowOf(act).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(txt)));
        // Each route has its own toast text ("Saved", "saved", "successful"), and these waits
        // match it exactly.
        waitFor(() -> "saved".equals(toast()));
        assertEquals("6.6,3.5, \n61.3,-150.2, \n", new String(Files.readAllBytes(txt.toPath())));
        assertTrue(text(R.id.path_wgs).endsWith("WORLD/TXT/geo.txt"));

        set(R.id.ntm_easting, "230000\n231000");
        set(R.id.ntm_northing, "450000\n451000");
        menu(R.id.save_ntm, R.id.save_as);
        r = choose(R.id.lexcel);
        // The xls save-as request uses code 8, unlike the open route's 7.
        assertEquals(8, r.requestCode);
        File xls = file("grid.xls", "");
        shadowOf(act).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(xls)));
        waitFor(() -> "successful".equals(toast()));
        // excel().read returns one newline-joined string per column; trim drops surrounding
        // whitespace before comparing.
        String[] cols = new excel().read(xls);
        assertEquals("230000\n231000", cols[0].trim());
        assertEquals("450000\n451000", cols[1].trim());
        assertTrue(text(R.id.path_ntm).endsWith("WORLD/XLS/grid.xls"));

        // ... and that xls opens back into the datum panel.
        set(R.id.ntm_easting, "");
        // Round trip: the xls just written opens into the datum panel, and output reads "Input".
        pick(R.id.open_ntm, R.id.lexcel, xls);
        waitFor(() -> text(R.id.ntm_easting).equals("230000\n231000"));
        assertEquals("450000\n451000", text(R.id.ntm_northing));
        assertEquals("Input", text(R.id.output));
    }

    @Test
    public void recentFilesReopenAndRemove() throws Exception {
        start();
        tools.change = "Active";
        pick(R.id.open_utm, R.id.lcsv, file("pts.csv", "500000,1000000,32N\n"));
        waitFor(() -> text(R.id.utm_zone).equals("32N"));
        String pts = text(R.id.path_utm);

        // Recent from the UTM icon: two entries (pts.csv, then the sample utm.txt); tap the sample.
        menu(R.id.open_utm, R.id.recent_file);
        // Recent opens its own screen for result code 12, which the test builds from the started
        // intent.
        ShadowActivity.IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(12, r.requestCode);
        Activity rec = Robolectric.buildActivity(recent.class, r.intent).setup().get();
        RecyclerView list = rec.findViewById(R.id.recentList);
        waitFor(() -> list.getChildCount() == 2);
        TextView second = list.getChildAt(1).findViewById(R.id.tv);
        assertTrue(second.getText().toString().endsWith("WORLD/TXT/utm.txt"));
        second.performClick();
        // Tapping an entry finishes with code 15. Delivered back, it loads the sample file: two
        // rows, each in zone 32N.
        assertEquals(15, shadowOf(rec).getResultCode());
        shadowOf(act).receiveResult(r.intent, 15, shadowOf(rec).getResultIntent());
        waitFor(() -> text(R.id.utm_easting).equals("277745.786\n291156.897"));
        assertEquals("32N\n32N", text(R.id.utm_zone));

        // Remove pts.csv (second now); the last entry cannot be removed.
        menu(R.id.open_utm, R.id.recent_file);
        r = shadowOf(act).getNextStartedActivityForResult();
        Activity rec2 = Robolectric.buildActivity(recent.class, r.intent).setup().get();
        RecyclerView list2 = rec2.findViewById(R.id.recentList);
        waitFor(() -> list2.getChildCount() == 2);
        // Removing pts.csv must drop its path from recentWORLD.txt in the files directory.
        list2.getChildAt(1).findViewById(R.id.remove).performClick();
        waitFor(() -> "Removed".equals(toast()));
        File stored = new File(act.getFilesDir(), "recentWORLD.txt");
        assertFalse(new String(Files.readAllBytes(stored.toPath())).contains(pts));
        waitFor(() -> list2.getChildCount() == 1);
        // With a single entry left, removal is refused with a toast, and the stored list still
        // ends with utm.txt.
        list2.getChildAt(0).findViewById(R.id.remove).performClick();
        assertEquals("You cannot remove all the files.", toast());
        assertTrue(new String(Files.readAllBytes(stored.toPath())).endsWith("utm.txt"));

        // Backing out of the recent screen keeps the panel's file, not the one last opened elsewhere.
        String utm = text(R.id.path_utm);
        // Opening grid.txt into the datum panel makes another panel's file the latest. The recent
        // screen is then started, but no result is delivered.
        pick(R.id.open_ntm, R.id.ltxt, file("grid.txt", "230000,450000\n"));
        waitFor(() -> text(R.id.ntm_easting).equals("230000"));
        menu(R.id.open_utm, R.id.recent_file);
        assertEquals(12, shadowOf(act).getNextStartedActivityForResult().requestCode);
        assertEquals(utm, text(R.id.path_utm));
    }

    @Test
    public void helpAndRate() {
        start();
        act.findViewById(R.id.help).performClick();
        Intent help = shadowOf(act).getNextStartedActivity();
        assertEquals(help.class.getName(), help.getComponent().getClassName());
        // Help must be started with the extra "W", and its text includes the live label of the
        // change button.
        assertEquals("W", help.getStringExtra("Help"));
        String shown = ((TextView) Robolectric.buildActivity(help.class, help).setup().get().findViewById(R.id.tv_help)).getText().toString();
        assertTrue(shown.contains("Tap " + text(R.id.change) + " to pick a datum"));
        assertTrue(shown.contains("first column easting or latitude, second northing or longitude, a UTM file's third its zone"));

        act.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=pelraro.survey.cprojwizard",
                shadowOf(act).getNextStartedActivity().getDataString());
        // Without a store app, the web page.
        String web = "https://play.google.com/store/apps/details?id=pelraro.survey.cprojwizard";
        // With checkActivities on, Robolectric throws when starting an intent nothing resolves.
        // Registering a resolver only for the web page forces the rate button onto that fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        act.findViewById(R.id.rate).performClick();
        assertEquals(web, shadowOf(act).getNextStartedActivity().getDataString());
    }

    @Test
    public void lastFileOfEachPanelComesBack() throws Exception {
        start();
        tools.change = "Active";
        pick(R.id.open_ntm, R.id.ltxt, file("grid.txt", "230000,450000\n231000,451000\n"));
        waitFor(() -> text(R.id.ntm_easting).equals("230000\n231000"));
        String path = text(R.id.path_ntm);
        // A new start must restore the datum boxes and path from the last opened file and mark the
        // datum panel as input.
        start();
        assertEquals("230000\n231000", text(R.id.ntm_easting));
        assertEquals("450000\n451000", text(R.id.ntm_northing));
        assertEquals(path, text(R.id.path_ntm));
        assertEquals("Input", text(R.id.output));

        pick(R.id.open_wgs, R.id.ltxt, file("geo.txt", "6.51,3.5\n"));
        waitFor(() -> text(R.id.lon).equals("6.51"));
        // The same holds for the WGS 84 panel, whose input mark is output1.
        start();
        assertEquals("6.51", text(R.id.lon));
        assertEquals("3.5", text(R.id.lat));
        assertEquals("Input", text(R.id.output1));
    }

    @Test
    public void emptyBoxUnknownZoneAndWrongFileAreReported() throws Exception {
        start();
        set(R.id.utm_zone, "99S\n32N");
        String lat = text(R.id.lat);
        convert();
        assertEquals("unexpected error", toast());
        assertEquals(lat, text(R.id.lat));

        tools.change = "Active";
        set(R.id.lon, "");
        // With the lon box empty, save is refused with the toast shown here.
        menu(R.id.save_wgs, R.id.save);
        assertEquals("All the utm boxes should be filled", toast());

        String east = text(R.id.utm_easting);
        // An empty file is reported as "Wrong format", and the UTM boxes keep their values.
        pick(R.id.open_utm, R.id.ltxt, file("empty.txt", ""));
        waitFor(() -> "Wrong format".equals(toast()));
        assertEquals(east, text(R.id.utm_easting));
    }
}
