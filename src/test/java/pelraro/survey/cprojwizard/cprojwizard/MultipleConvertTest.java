/*
 * Drives the NTM converter through its own views in paused-looper Robolectric tests, comparing
 * every conversion with proj4j and covering the free-versus-subscriber gate, belt choice,
 * DMS/decimal switching, txt/csv/xls open and save, the recent list, help and rating. Each test
 * calls start(), which builds a fresh activity over the same app files and waits for loading to
 * end, so a second start() acts as the next launch. Work finishes asynchronously, so helpers
 * alternate idling the main looper with short sleeps until a view condition holds. Tests set
 * tools.change to "Active" for a subscriber, and reset() clears it afterwards.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import pelraro.survey.cprojwizard.R;

/** The NTM converter (row 1 of the saved-conversion list), driven through its own views. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MultipleConvertTest {
    /**
     * Two UTM zone 32 points, easting then northing, matching the activity's default UTM input:
     * the first test converts them without typing, and the save-as test reads them back from
     * utm.txt.
     */
    private static final double[][] SAMPLE = {{277745.786, 601745.786}, {291156.897, 601173.889}};
    /**
     * Reassigned by every start(), so the helpers always act on the latest instance.
     */
    private MultipleConvert a;

    /**
     * Runs after each test so a subscriber tier set by one test never reaches the next.
     */
    @After
    public void reset() { tools.change = ""; }

    // Started as savedConversionActivity starts row 1; waits for the last file to load.
    private MultipleConvert start() throws Exception {
        // setup() carries the activity through create, start and resume, so restored files and
        // settings are applied before the wait below begins.
        a = Robolectric.buildActivity(MultipleConvert.class, new Intent(
                RuntimeEnvironment.getApplication(), MultipleConvert.class)).setup().get();
        waitUntil(() -> a.findViewById(R.id.p).getVisibility() == View.GONE);
        return a;
    }

    /**
     * At most 400 rounds of idle-then-sleep 25 ms (about ten seconds), then one more idle so
     * callbacks posted by the last background step run before the final check; the assert turns a
     * timeout into a failure rather than a silent pass.
     */
    private static void waitUntil(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 400 && !c.getAsBoolean(); i++) { ShadowLooper.idleMainLooper(); Thread.sleep(25); }
        ShadowLooper.idleMainLooper();
        assertTrue(c.getAsBoolean());
    }

    private String text(int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
    private void set(int id, String s) { ((EditText) a.findViewById(id)).setText(s); }
    /**
     * Idles after the click because the paused looper would otherwise hold back any handler work
     * the listener posts.
     */
    private void click(int id) { a.findViewById(id).performClick(); ShadowLooper.idleMainLooper(); }

    // Clicks id and waits for the task's progress bar to go again.
    private void run(int id, int progress) throws Exception {
        click(id);
        waitUntil(() -> a.findViewById(progress).getVisibility() == View.GONE);
    }

    /**
     * Clears earlier toasts first, so the wait ends only on a toast raised while r runs.
     */
    private String toastAfter(Runnable r) throws Exception {
        ShadowToast.reset();
        r.run();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Recognises the upgrade dialog by its bt_sub view, so any other showing dialog does not
     * count.
     */
    private boolean upgradeShown() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.bt_sub) != null;
    }

    /**
     * Fires the item's listener through the popup's shadow rather than tapping a rendered menu;
     * the assert gives a readable message instead of a null pointer when the item is missing.
     */
    private void menu(int anchor, int item) {
        click(anchor);
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("menu item " + item, p.getMenu().findItem(item));
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
        ShadowLooper.idleMainLooper();
    }

    // Picks a format (ltxt, lexcel, lcsv) in the cprojexport dialog and answers the picker with file.
    private void pick(int format, File file) {
        // The format button starts a picker for result; answering with a file: URI makes the
        // activity work on a real file in the cache directory.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(format).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Reference transform of a single point from one named CRS to another; for EPSG:4326 output, x
     * is longitude and y latitude.
     */
    private static double[] pj(String from, String to, double x, double y) {
        CRSFactory f = new CRSFactory();
        ProjCoordinate out = new ProjCoordinate();
        new CoordinateTransformFactory().createTransform(f.createFromName(from), f.createFromName(to))
                .transform(new ProjCoordinate(x, y), out);
        return new double[]{out.x, out.y};
    }

    // Each line of boxes x and y must equal proj4j's from->to of the given points.
    private void check(int x, int y, String from, String to, double[][] pts, double tol) {
        // split("\n") drops trailing empty strings, so a box ending in a newline still gives
        // pts.length entries; the length check catches extra or missing rows before values are
        // compared.
        String[] xs = text(x).split("\n"), ys = text(y).split("\n");
        assertEquals(pts.length, xs.length);
        for (int i = 0; i < pts.length; i++) {
            double[] e = pj(from, to, pts[i][0], pts[i][1]);
            assertEquals(e[0], Double.parseDouble(xs[i]), tol);
            assertEquals(e[1], Double.parseDouble(ys[i]), tol);
        }
    }

    /**
     * External app folder where opened and saved files are copied, one subfolder per format (TXT,
     * CSV, XLS).
     */
    private File nigeria(String sub) { return a.getExternalFilesDir("COORDINATE CONVERSION/NIGERIA/" + sub); }

    private String read(File f) throws Exception { return new String(Files.readAllBytes(f.toPath())); }

    @Test
    public void convertsUtmForFreeUserAndGatesTheRest() throws Exception {
        start();
        assertEquals("Input", text(R.id.input));
        // UTM is the input by default, so one transform fills the NTM and WGS boxes; tolerances
        // are a little over a millimetre for metres and 1e-7 for degrees.
        run(R.id.transform, R.id.prg);
        check(R.id.ntm_easting, R.id.ntm_northing, "EPSG:32632", "EPSG:26392", SAMPLE, 0.0011);
        // "lat" holds longitude, "lon" latitude.
        check(R.id.lat, R.id.lon, "EPSG:32632", "EPSG:4326", SAMPLE, 1e-7);
        // An empty projectBound means no point was counted out of bound.
        assertEquals("", text(R.id.projectBound));

        // A third row is for subscribers: upgrade dialog, nothing written.
        String ntm = text(R.id.ntm_easting);
        set(R.id.utm_easting, "277745.786\n291156.897\n300000");
        set(R.id.utm_northing, "601745.786\n601173.889\n600000");
        run(R.id.transform, R.id.prg);
        assertTrue(upgradeShown());
        // Comparing with the snapshot taken before the gated run shows no output was written.
        assertEquals(ntm, text(R.id.ntm_easting));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Another input (NTM) is for subscribers too.
        a.findViewById(R.id.ntm_easting).requestFocus();
        // Focusing an NTM box makes NTM the input, so the label with id output now reads Input.
        assertEquals("Input", text(R.id.output));
        run(R.id.transform, R.id.prg);
        assertTrue(upgradeShown());
        // The UTM boxes still hold the three typed rows, so the gated NTM run did not overwrite
        // them either.
        assertEquals("277745.786\n291156.897\n300000", text(R.id.utm_easting));
    }

    @Test
    public void convertsNtmAndWgsForSubscriberCountingOutOfBound() throws Exception {
        // Set before start() so every gated action in this test is allowed.
        tools.change = "Active";
        start();
        double[][] ntm = {{150000, 200000}, {180000, 400000}, {210000, 650000}};
        set(R.id.ntm_easting, "150000\n180000\n210000");
        set(R.id.ntm_northing, "200000\n400000\n650000");
        // Focusing the northing box alone is enough to make the NTM pair the input.
        a.findViewById(R.id.ntm_northing).requestFocus();
        run(R.id.transform, R.id.prg);
        check(R.id.utm_easting, R.id.utm_northing, "EPSG:26392", "EPSG:32632", ntm, 0.0011);
        check(R.id.lat, R.id.lon, "EPSG:26392", "EPSG:4326", ntm, 1e-7);
        // In the default belt the UTM label names zone 32; choosing the east belt switches it to
        // zone 33, as the belt test shows.
        assertEquals("UTM (ZONE 32)", text(R.id.utm));

        // WGS 84 in: longitude 3.0 lies west of the mid belt.
        double[][] wgs = {{8.1, 9.2}, {3.0, 9.2}};
        set(R.id.lat, "8.1\n3.0");
        set(R.id.lon, "9.2\n9.2");
        a.findViewById(R.id.lat).requestFocus();
        // With WGS focused, its label output1 reads Input while the NTM and UTM labels, ids output
        // and input, read Output.
        assertEquals("Input", text(R.id.output1));
        assertEquals("Output", text(R.id.output));
        assertEquals("Output", text(R.id.input));
        run(R.id.transform, R.id.prg);
        check(R.id.ntm_easting, R.id.ntm_northing, "EPSG:4326", "EPSG:26392", wgs, 0.0011);
        check(R.id.utm_easting, R.id.utm_northing, "EPSG:4326", "EPSG:32632", wgs, 0.0011);
        // Only the point at longitude 3.0 is counted, giving the count 1, yet both points are
        // still converted, as the checks above show.
        assertEquals("1 Projection: Out of bound.", text(R.id.projectBound));

        // A blank row is not a number: processing error, fields kept.
        set(R.id.lon, "9.2\n ");
        assertEquals("processing error", toastAfter(() -> click(R.id.transform)));
    }

    @Test
    public void beltIsChosenShownAndRemembered() throws Exception {
        start();
        click(R.id.change);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The belt dialog's mid view opens with the default belt's WGS boundary, 6.30.
        assertTrue(((TextView) d.findViewById(R.id.mid)).getText().toString().startsWith("WGS boundary: 6.30"));
        d.findViewById(R.id.east).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(d.isShowing());
        assertEquals("NTM (EAST BELT)", text(R.id.ntm));
        assertEquals("UTM (ZONE 33)", text(R.id.utm));
        // Choosing east writes "2" to datumNTM.txt in internal storage, and west writes "0"; the
        // next start reads this file back.
        assertEquals("2", read(new File(a.getFilesDir(), "datumNTM.txt")));
        run(R.id.transform, R.id.prg);
        // In the east belt, zone 33 is converted to the east-belt NTM CRS, so the same SAMPLE
        // numbers give outputs different from zone 32.
        check(R.id.ntm_easting, R.id.ntm_northing, "EPSG:32633", "EPSG:26393", SAMPLE, 0.0011);

        // Next start (light theme this time) comes back in the east belt.
        Files.write(new File(a.getFilesDir(), "Theme.txt").toPath(), "light".getBytes());
        start();
        assertEquals("NTM (EAST BELT)", text(R.id.ntm));
        // The description follows the restored belt, now showing boundary 10.30.
        assertTrue(text(R.id.ntm_desc).startsWith("WGS boundary: 10.30"));
        click(R.id.change);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.west).performClick();
        assertEquals("NTM (WEST BELT)", text(R.id.ntm));
        assertEquals("0", read(new File(a.getFilesDir(), "datumNTM.txt")));
    }

    @Test
    public void dmsAndDecimalBothWays() throws Exception {
        start();
        click(R.id.deg_min_sec);
        assertTrue(upgradeShown());
        tools.change = "Active";
        set(R.id.lat, "6.5125\n7.25");
        set(R.id.lon, "9.1");
        // Worked: 6.5125° gives 0.5125×60 = 30.75′, so 30′ and 0.75×60 = 45″, shown as
        // 006,30,45.000; 9.1 gives 9°06′00″. The button label then flips to DEC.
        run(R.id.deg_min_sec, R.id.prgDeg);
        assertEquals("006,30,45.000\n007,15,00.000", text(R.id.lat));
        assertEquals("009,06,00.000", text(R.id.lon));
        assertEquals("DEC", text(R.id.deg_min_sec));
        run(R.id.deg_min_sec, R.id.prgDeg);
        // Back to decimal with eight places: 6 + 30/60 + 45/3600 = 6.5125.
        assertEquals("6.51250000\n7.25000000", text(R.id.lat));
        assertEquals("9.10000000", text(R.id.lon));
        assertEquals("D.M.S", text(R.id.deg_min_sec));
        // A southern or western value: minutes and seconds count with the degrees' sign.
        set(R.id.lat, "-6.5125");
        run(R.id.deg_min_sec, R.id.prgDeg);
        assertEquals("-006,-30,-45.000", text(R.id.lat));
        set(R.id.lat, "-7,30,0");
        run(R.id.deg_min_sec, R.id.prgDeg);
        // -7,30,0 becomes -(7 + 30/60) = -7.5, so a minus on the degrees alone is applied to the
        // whole value rather than giving -6.5.
        assertEquals("-7.50000000", text(R.id.lat));

        set(R.id.lat, "");
        set(R.id.lon, "");
        // With both WGS boxes empty there is nothing to parse, which also raises the processing
        // error toast.
        assertEquals("processing error", toastAfter(() -> click(R.id.deg_min_sec)));
    }

    @Test
    public void opensTxtCsvAndXlsIntoPanels() throws Exception {
        tools.change = "Active";
        start();
        File c = a.getCacheDir();
        // All sources sit in the cache directory; opening copies each into the matching nigeria
        // subfolder.
        File txt = new File(c, "pts.txt"), csv = new File(c, "geo.csv"), xls = new File(c, "grid.xls"), bad = new File(c, "bad.txt");
        Files.write(txt.toPath(), "100.5,200.5\n101.5,201.5\n".getBytes());
        // Columns are split by __ here because the DMS values contain commas; opening DMS values
        // flips the toggle to DEC.
        Files.write(csv.toPath(), "009,12,00.000__008,06,00.000\n".getBytes());
        Files.write(bad.toPath(), new byte[0]);
        // Writes a one-row sheet with the excel helper: 300000.5 in column 0 and 700000.5 in
        // column 1.
        excel x = new excel();
        x.initialise("s");
        x.row(0); x.cell("300000.5", 0); x.cell("700000.5", 1);
        x.save(xls);

        menu(R.id.open_ntm, R.id.open_file);
        pick(R.id.ltxt, txt);
        waitUntil(() -> text(R.id.path_ntm).endsWith("pts.txt"));
        assertEquals("100.5\n101.5", text(R.id.ntm_easting));
        assertEquals("200.5\n201.5", text(R.id.ntm_northing));
        // The panel's path points at the copy in the TXT folder, not at the cache source.
        assertEquals(new File(nigeria("TXT"), "pts.txt").getPath(), text(R.id.path_ntm));
        assertTrue(read(new File(nigeria("TXT"), "pts.txt")).startsWith("100.5,200.5"));

        menu(R.id.open_wgs, R.id.open_file);
        pick(R.id.lcsv, csv);
        waitUntil(() -> text(R.id.path_wgs).endsWith("geo.csv"));
        assertEquals("009,12,00.000", text(R.id.lon));
        assertEquals("DEC", text(R.id.deg_min_sec));

        menu(R.id.open_utm, R.id.open_file);
        pick(R.id.lexcel, xls);
        waitUntil(() -> text(R.id.path_utm).endsWith("grid.xls"));
        assertEquals("300000.5", text(R.id.utm_easting));
        assertEquals("700000.5", text(R.id.utm_northing));
        assertTrue(new File(nigeria("XLS"), "grid.xls").exists());
        // recentNTM.txt holds one path per line, newest first, so the file just opened is the
        // first line.
        assertEquals(text(R.id.path_utm), read(new File(a.getFilesDir(), "recentNTM.txt")).split("\n")[0]);

        // An empty text file is the wrong format: fields kept.
        menu(R.id.open_utm, R.id.open_file);
        assertEquals("Wrong format", toastAfter(() -> pick(R.id.ltxt, bad)));
        assertEquals("300000.5", text(R.id.utm_easting));

        // Rows with an empty last cell read as empty values, on opening and on the next start.
        File gap = new File(c, "gap.txt");
        // Row two ends in a comma and row three in __ with nothing after it, so both rows have an
        // empty northing.
        Files.write(gap.toPath(), "100.5,200.5\n101.5,\n102.5__\n".getBytes());
        menu(R.id.open_ntm, R.id.open_file);
        pick(R.id.ltxt, gap);
        waitUntil(() -> text(R.id.path_ntm).endsWith("gap.txt"));
        assertEquals("100.5\n101.5\n102.5", text(R.id.ntm_easting));
        start();
        assertEquals("100.5\n101.5\n102.5", text(R.id.ntm_easting));
        assertEquals("200.5", text(R.id.ntm_northing));

        tools.change = "";
        menu(R.id.open_utm, R.id.open_file);
        // Back on the free tier, even opening a file shows the upgrade dialog.
        assertTrue(upgradeShown());
    }

    @Test
    public void savesAndSavesAsTxtCsvXls() throws Exception {
        start();
        menu(R.id.save_ntm, R.id.save);
        // A free user's Save is gated as well.
        assertTrue(upgradeShown());
        tools.change = "Active";

        set(R.id.ntm_easting, "1\n2");
        set(R.id.ntm_northing, "3\n4");
        // Save writes to the panel's current file, the default ntm.txt, as easting,northing rows
        // each ended by a newline: boxes 1\n2 and 3\n4 give "1,3\n2,4\n".
        assertEquals("Saved", toastAfter(() -> menu(R.id.save_ntm, R.id.save)));
        assertEquals("1,3\n2,4\n", read(new File(nigeria("TXT"), "ntm.txt")));

        // Save as .xls from the utm.txt panel: a sheet with the values.
        File out = new File(a.getCacheDir(), "out.xls");
        menu(R.id.save_utm, R.id.save_as);
        // Save as reports lowercase "saved", unlike Save's "Saved".
        assertEquals("saved", toastAfter(() -> pick(R.id.lexcel, out)));
        // excel.read returns one string per column, each value followed by a newline.
        String[] cols = new excel().read(out);
        assertEquals("277745.786\n291156.897\n", cols[0]);
        assertEquals("601745.786\n601173.889\n", cols[1]);
        // After Save as, the panel points at the copy in the XLS folder.
        assertEquals(new File(nigeria("XLS"), "out.xls").getPath(), text(R.id.path_utm));

        // Save as .csv and .txt from the (now) .xls panel: comma rows.
        File csv = new File(a.getCacheDir(), "out.csv"), txt = new File(a.getCacheDir(), "n.txt");
        menu(R.id.save_utm, R.id.save_as);
        assertEquals("saved", toastAfter(() -> pick(R.id.lcsv, csv)));
        assertEquals("277745.786,601745.786\n291156.897,601173.889\n", read(csv));
        // The picked file and its copy in the CSV folder are identical.
        assertEquals(read(csv), read(new File(nigeria("CSV"), "out.csv")));
        menu(R.id.save_ntm, R.id.save_as);
        assertEquals("saved", toastAfter(() -> pick(R.id.ltxt, txt)));
        // The NTM panel still holds the values saved earlier, so the same rows come out.
        assertEquals("1,3\n2,4\n", read(txt));

        // A text file named in capitals is saved back as rows, not emptied.
        File caps = new File(a.getCacheDir(), "PTS.TXT");
        Files.write(caps.toPath(), "5,7\n".getBytes());
        menu(R.id.open_ntm, R.id.open_file);
        pick(R.id.ltxt, caps);
        waitUntil(() -> text(R.id.path_ntm).endsWith("PTS.TXT"));
        set(R.id.ntm_easting, "5\n6");
        set(R.id.ntm_northing, "7\n8");
        assertEquals("Saved", toastAfter(() -> menu(R.id.save_ntm, R.id.save)));
        assertEquals("5,7\n6,8\n", read(new File(nigeria("TXT"), "PTS.TXT")));

        set(R.id.ntm_northing, "");
        // With northing empty, Save stops with this toast, which names the utm boxes even on the
        // NTM panel.
        assertEquals("All the utm boxes should be filled", toastAfter(() -> menu(R.id.save_ntm, R.id.save)));
    }

    @Test
    public void recentFilesReopenAndRemove() throws Exception {
        tools.change = "Active";
        start();
        set(R.id.ntm_easting, "1");
        set(R.id.ntm_northing, "3");
        toastAfter(() -> menu(R.id.save_ntm, R.id.save));
        File list = new File(a.getFilesDir(), "recentNTM.txt");
        String utm = new File(nigeria("TXT"), "utm.txt").getPath(), ntm = new File(nigeria("TXT"), "ntm.txt").getPath();
        // After one Save the list holds two entries, newest first: the saved ntm.txt, then
        // utm.txt.
        assertEquals(ntm + "\n" + utm, read(list));

        // Reopen utm.txt from the list into the UTM panel.
        set(R.id.utm_easting, "");
        menu(R.id.open_utm, R.id.recent_file);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        // The recent activity is built by hand from the captured intent, because Robolectric
        // records started activities without launching them.
        recent r = Robolectric.buildActivity(recent.class, started).setup().get();
        RecyclerView rv = r.findViewById(R.id.recentList);
        // Position 1 is utm.txt; tapping its tv sets result code 15 together with a result intent.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv).performClick();
        assertEquals(15, shadowOf(r).getResultCode());
        // Passing that result back reloads utm.txt into the UTM panel and moves it to the top of
        // the list.
        shadowOf(a).receiveResult(started, 15, shadowOf(r).getResultIntent());
        waitUntil(() -> text(R.id.utm_easting).equals("277745.786\n291156.897"));
        assertEquals(utm, text(R.id.path_utm));
        assertEquals(utm + "\n" + ntm, read(list));

        // Remove the second entry.
        menu(R.id.open_utm, R.id.recent_file);
        started = shadowOf(a).getNextStartedActivityForResult().intent;
        r = Robolectric.buildActivity(recent.class, started).setup().get();
        rv = r.findViewById(R.id.recentList);
        // Position 1 is now ntm.txt; removing it leaves only utm.txt in the list, and the wait
        // ends once recent sets a result intent.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.remove).performClick();
        // The lambda below needs a variable that is not reassigned, and r was.
        recent rr = r;
        waitUntil(() -> shadowOf(rr).getResultIntent() != null);
        assertEquals(utm, read(list));
    }

    @Test
    public void helpAndRate() throws Exception {
        start();
        click(R.id.help);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(help.class.getName(), i.getComponent().getClassName());
        // The help activity built from this same intent must mention the belt control by its
        // current label.
        assertEquals("U", i.getStringExtra("Help"));
        // The help names the belt control as the screen labels it, and the WGS column order files use.
        String shown = ((TextView) Robolectric.buildActivity(help.class, i).setup().get().findViewById(R.id.tv_help)).getText().toString();
        assertTrue(shown.contains("Tap " + text(R.id.change) + " to choose"));
        assertTrue(shown.contains("first column easting or latitude, second northing or longitude"));

        click(R.id.rate);
        // The first try uses the market: scheme.
        assertEquals("market://details?id=pelraro.survey.cprojwizard", shadowOf(a).getNextStartedActivity().getDataString());
        // No store app: the web page opens instead.
        String web = "https://play.google.com/store/apps/details?id=pelraro.survey.cprojwizard";
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "browser";
        ri.activityInfo.name = "Browser";
        // Only a browser resolves the web URL, and activity checks are turned on, so the market
        // intent finds no handler and rate falls back to the web page.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), ri);
        shadowOf(a.getApplication()).checkActivities(true);
        click(R.id.rate);
        assertEquals(web, shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void lastFileComesBackOnNextStart() throws Exception {
        tools.change = "Active";
        start();
        set(R.id.lat, "8.1");
        set(R.id.lon, "9.2");
        // Save on the WGS panel writes wgs.txt in the TXT folder.
        toastAfter(() -> menu(R.id.save_wgs, R.id.save));
        start();
        assertEquals("9.2", text(R.id.lon));
        assertEquals("8.1", text(R.id.lat));
        assertEquals(new File(nigeria("TXT"), "wgs.txt").getPath(), text(R.id.path_wgs));
        // On the next start the WGS panel reloads that file, and its label output1 reads Input, so
        // WGS is again the input.
        assertEquals("Input", text(R.id.output1));
    }
}
