/*
 * Walks the saved-conversion screens the way a user would. Each next activity is built from the
 * intent the previous one started, and results are handed back by hand. The app works on real
 * threads and AsyncTasks under a paused looper, so each step waits with until, which alternates
 * real sleeps with looper runs. Conversion output is checked against proj4j directly, and files
 * the app writes are read back and split on CLASS and DIV. tools.change acts as a shared paid-user
 * switch: tests set it to Active to get past the upgrade dialogs, and freeUser clears it after
 * each test.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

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

import pelraro.survey.cprojwizard.R;

/**
 * Custom conversions from the saved-conversion list: add, datum records, edit, delete, the custom
 * converter and the image viewer.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CustomConversionTest {
    /**
     * CLASS separates the fields of a conversion's detail.txt: image path, title, scope,
     * description, abbreviation, then the datum records. DIV separates the fields inside one datum
     * record.
     */
    private static final String CLASS = "VLONNDEMCLASSEMSVLONN", DIV = "VLONNDEMDATUMDIVEMSVLONN";

    @After
    public void freeUser() {
        // tools.change is static and outlives a test, so clearing it here makes each test start as
        // a free user.
        tools.change = "";
    }

    // ---- joining the screens as Android would ----

    /** The code runs real threads and AsyncTasks: let them and the main looper run until c holds. */
    private static void until(BooleanSupplier c) throws InterruptedException {
        // Up to 300 rounds of 50 ms, about 15 s of real time. A failed wait reports the latest
        // toast, which is what the app last told the user.
        for (int i = 0; i < 300 && !c.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("last toast: " + ShadowToast.getTextOfLatestToast(), c.getAsBoolean());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void set(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /** The next activity a asked for, started with its intent. */
    private static <T extends Activity> T next(Activity a, Class<T> c) {
        // Fails if a different activity was started; building it with the captured intent gives it
        // the extras the app sent.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Hands the finished activity's result back to the one that started it. */
    private static void back(Activity a, Activity done) {
        // The result exists only once the activity has called finish.
        assertTrue(done.isFinishing());
        shadowOf(a).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static RecyclerView rows(Activity list) {
        return list.findViewById(R.id.savedConversionList);
    }

    /** The list, from the start: world, NTM, then the custom rows (Egypt, Philippines, Ireland). */
    private static savedConversionActivity list() throws Exception {
        savedConversionActivity l = Robolectric.buildActivity(savedConversionActivity.class).setup().get();
        // Five rows is the seeded starting state; waiting for that count also waits for the thread
        // that fills the adapter.
        until(() -> rows(l).getAdapter() != null && rows(l).getAdapter().getItemCount() == 5);
        return l;
    }

    private static View row(Activity list, int pos, int id) {
        RecyclerView rv = rows(list);
        // A tall, exact layout makes the RecyclerView bind every row, so
        // findViewHolderForAdapterPosition finds positions beyond one screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    /** save_conversion as the list started it, once it has read its conversion. */
    private static save_conversion form(Activity list) throws Exception {
        save_conversion s = next(list, save_conversion.class);
        HorizontalListView chips = s.findViewById(R.id.datum_name);
        // The chip list ends with an add slot, so more than one item means at least one datum
        // record has loaded.
        until(() -> chips.getAdapter().getCount() > 1);
        return s;
    }

    private static HorizontalListView chips(Activity s) {
        return s.findViewById(R.id.datum_name);
    }

    private static void tapChip(Activity s, int pos) {
        HorizontalListView h = chips(s);
        // Goes through AdapterView's click listener with a freshly made view; the position is also
        // passed as the id.
        h.performItemClick(h.getAdapter().getView(pos, null, h), pos, pos);
    }

    /** Taps a custom row: MultipleConvertCustom opens with it and restores its last file. */
    private static MultipleConvertCustom open(Activity list, int pos) throws Exception {
        // The row's lm view is the tap target that opens the converter; the start can come after
        // background work, hence the wait.
        row(list, pos, R.id.lm).performClick();
        until(() -> shadowOf(list).peekNextStartedActivity() != null);
        MultipleConvertCustom m = next(list, MultipleConvertCustom.class);
        // Waits for the view with id p to be gone before any box is read.
        until(() -> m.findViewById(R.id.p).getVisibility() == View.GONE);
        return m;
    }

    private static void convert(MultipleConvertCustom m) throws Exception {
        // Resetting first means the wait only passes on a toast from this conversion, once the
        // transform button is enabled again.
        ShadowToast.reset();
        m.findViewById(R.id.transform).performClick();
        until(() -> m.findViewById(R.id.transform).isEnabled() && ShadowToast.getTextOfLatestToast() != null);
    }

    private static void menu(MultipleConvertCustom m, int button, int item) {
        m.findViewById(button).performClick();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the activity's menu handler with the item from the popup the button just opened,
        // as a tap on that item would.
        m.onMenuItemClick(p.getMenu().findItem(item));
    }

    private static View dialog() {
        // The custom view of the latest AlertDialog, so ids inside it can be looked up.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    /** proj4j straight: (x, y) from one CRS name to another. */
    private static double[] pj(String from, String to, double x, double y) {
        // Builds both CRSs from names such as EPSG:32636 and transforms one point, giving the
        // reference values that the app's output is compared with.
        CRSFactory f = new CRSFactory();
        ProjCoordinate out = new ProjCoordinate();
        new CoordinateTransformFactory().createTransform(f.createFromName(from), f.createFromName(to)).transform(new ProjCoordinate(x, y), out);
        return new double[]{out.x, out.y};
    }

    /** Row r of boxes ix/iy equals want, to tol. */
    private static void near(double[] want, MultipleConvertCustom m, int ix, int iy, int r, double tol) {
        // Each box holds one value per line; row r is line r.
        assertEquals(want[0], Double.parseDouble(text(m, ix).split("\n")[r]), tol);
        assertEquals(want[1], Double.parseDouble(text(m, iy).split("\n")[r]), tol);
    }

    // ---- jobs ----

    @Test
    public void addSavesConversionWithGalleryPictureAndRefusesDuplicatedTitle() throws Exception {
        savedConversionActivity l = list();
        l.findViewById(R.id.add).performClick();
        save_conversion s = form(l);
        // A new conversion starts with one default datum record plus the add slot.
        assertEquals(2, chips(s).getAdapter().getCount());
        assertTrue(((String) chips(s).getAdapter().getItem(0)).startsWith("679" + DIV + "NTM (MID BELT)" + DIV + "Minna"));
        set(s, R.id.title, "My Conv");
        set(s, R.id.scope, "Nigeria");
        set(s, R.id.conv_description, "Demo");
        set(s, R.id.datum_abbrev, "NTM");

        // the gallery's answer: a real PNG, compressed by Compressor, even one with a short name
        s.findViewById(R.id.gallery).performClick();
        File small = new File(s.getCacheDir(), "pick/p.png");
        small.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", small);
        // Answers the pending picker request with a file URI, as a gallery would.
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(small)));
        assertEquals(20, ((BitmapDrawable) ((ImageView) s.findViewById(R.id.gallery)).getDrawable()).getBitmap().getWidth());
        s.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(s).getNextStartedActivity();
        // The gallery button starts a chooser whose wrapped intent is GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File png = new File(s.getCacheDir(), "pick/field.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Bitmap picked = ((BitmapDrawable) ((ImageView) s.findViewById(R.id.gallery)).getDrawable()).getBitmap();
        assertEquals(40, picked.getWidth());
        assertEquals(30, picked.getHeight());

        // The view button previews the entered title and description in a dialog.
        s.findViewById(R.id.view).performClick();
        assertEquals("My Conv", text(dialog(), R.id.title));
        assertEquals("Demo", text(dialog(), R.id.description));

        s.findViewById(R.id.ok).performClick();
        until(s::isFinishing);
        // On save the form finishes with result code 16 and puts the path of the written
        // detail.txt in extra conversion.
        assertEquals(16, shadowOf(s).getResultCode());
        File detail = new File(shadowOf(s).getResultIntent().getStringExtra("conversion"));
        // The folder name is the title in capitals, so My Conv becomes MY CONV; this is also why
        // my conv is refused later.
        assertEquals("MY CONV", detail.getParentFile().getName());
        String[] f = read(detail).split(CLASS);
        // Field 0 is the image.jpg path in the same folder, and the file is non-empty, so the
        // picked picture was written.
        assertEquals(new File(detail.getParentFile(), "image.jpg").getPath(), f[0]);
        assertTrue(new File(f[0]).length() > 0);
        assertEquals(Arrays.asList("My Conv", "Nigeria", "Demo", "NTM"), Arrays.asList(f).subList(1, 5));
        // Field 5 holds the datum records, starting with the default one.
        assertTrue(f[5].startsWith("679" + DIV));

        back(l, s);
        // The list appends the new conversion as a sixth row and records its detail path in
        // savedConversionList.txt.
        until(() -> rows(l).getAdapter().getItemCount() == 6);
        assertEquals("My Conv", text(row(l, 5, R.id.title), R.id.title));
        assertTrue(read(new File(l.getFilesDir(), "savedConversionList.txt")).contains(detail.getPath()));

        // tapping the new row opens it in the custom converter
        MultipleConvertCustom m = open(l, 5);
        assertEquals("My Conv", text(m, R.id.title));
        assertEquals("(Nigeria)", text(m, R.id.scope_brac));
        assertEquals("NTM", text(m, R.id.scope_abbrev));
        assertEquals("NTM (MID BELT)", text(m, R.id.ntm));
        until(() -> ((ImageView) m.findViewById(R.id.ntmicon)).getDrawable() != null);

        // the same folder name again is refused
        l.findViewById(R.id.add).performClick();
        save_conversion again = form(l);
        set(again, R.id.title, "my conv");
        // my conv maps to the same MY CONV folder, so the title check ignores case.
        again.findViewById(R.id.ok).performClick();
        until(() -> "Duplicated title".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void datumChipTextReadsOnItsFillInBothThemes() throws Exception {
        for (String theme : new String[] {"light", "dark"}) {
            // Theme.txt is read when each activity starts, so writing it before list() sets the
            // theme of every screen built after it.
            Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Theme.txt").toPath(), theme.getBytes());
            savedConversionActivity l = list();
            l.findViewById(R.id.add).performClick();
            save_conversion s = form(l);
            View chip = chips(s).getAdapter().getView(0, null, chips(s));
            int fill = ((GradientDrawable) chip.findViewById(R.id.lm).getBackground()).getColor().getDefaultColor();
            TextView title = chip.findViewById(R.id.datumtitle);
            // The remove label is the second child of the remove icon's parent.
            TextView remove = (TextView) ((ViewGroup) chip.findViewById(R.id.remove).getParent()).getChildAt(1);
            assertEquals("NTM (MID BELT)", title.getText().toString());
            assertEquals("remove", remove.getText().toString());
            for (TextView t : new TextView[] {title, remove}) {
                // 4.5:1 is the WCAG minimum contrast for normal text.
                assertTrue(theme, ColorUtils.calculateContrast(t.getCurrentTextColor(), fill) >= 4.5);
            }
        }
    }

    @Test
    public void datumRecordsAreEditedAddedAndRemovedButNeverAllOfThem() throws Exception {
        savedConversionActivity l = list();
        l.findViewById(R.id.add).performClick();
        save_conversion s = form(l);
        set(s, R.id.scope, "Egypt");
        set(s, R.id.datum_abbrev, "ETM");

        // the chip opens its record (no title typed yet)
        tapChip(s, 0);
        savedConversionDatumDlg d = next(s, savedConversionDatumDlg.class);
        // The record screen gets the conversion as a string array whose element 11 is the path of
        // an existing file.
        assertTrue(new File(d.getIntent().getStringArrayExtra("conversion")[11]).isFile());
        assertEquals("NTM (MID BELT)", text(d, R.id.datum_name));
        assertEquals("Clarke 1880", text(d, R.id.datum_elipsoid));
        assertEquals("4.00", text(d, R.id.lat_from));
        assertEquals("10.30", text(d, R.id.lon_to));
        assertEquals("boundary projection check OFF", text(d, R.id.put));

        // the datum button picks a line of datum.txt
        d.findViewById(R.id.datum_select).performClick();
        datum_activity da = next(d, datum_activity.class);
        ListView lv = da.findViewById(R.id.list_view);
        // The datum list loads off the main thread; waiting for more than 631 items makes sure
        // position 631 exists.
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 631);
        lv.getAdapter().getView(631, null, lv).findViewById(R.id.datumClick).performClick();
        back(d, da);
        assertEquals("Egypt 1907 / Red Belt", text(d, R.id.datum_name));
        set(d, R.id.utm_zone, "36N");
        set(d, R.id.lat_from, "21.99");
        set(d, R.id.lat_to, "31.67");
        set(d, R.id.lon_from, "29.00");
        set(d, R.id.lon_to, "33.00");
        d.findViewById(R.id.put).performClick();
        assertEquals("boundary projection check ON", text(d, R.id.put));
        d.findViewById(R.id.view).performClick();
        assertEquals("Egypt 1907 / Red Belt", text(dialog(), R.id.ntm));
        assertEquals("(Egypt)", text(dialog(), R.id.scope_brac));
        assertTrue(text(dialog(), R.id.ntm_desc).startsWith("WGS boundary: 29.00 to 33.00 And 21.99 to 31.67"));
        d.findViewById(R.id.save).performClick();
        back(s, d);
        // The saved record is joined with DIV: the picked position 631, the new name, the fields
        // kept from the default record, the typed zone, the description, the check flag true, and
        // the bounds as lat from, lat to, lon from, lon to.
        assertEquals("631" + DIV + "Egypt 1907 / Red Belt" + DIV + "Minna" + DIV + "Clarke 1880" + DIV + "UTM ZONE (32)" + DIV + "36N" + DIV
                + "Corresponded UTM zone for NTM (MID BELT)" + DIV + "true" + DIV + "21.99,31.67,29.00,33.00", chips(s).getAdapter().getItem(0));

        // the add slot adds a record
        tapChip(s, 1);
        savedConversionDatumDlg d2 = next(s, savedConversionDatumDlg.class);
        set(d2, R.id.datum_name, "SECOND");
        d2.findViewById(R.id.save).performClick();
        back(s, d2);
        // Saving from the add slot puts the record before the slot, so the count goes from 2 to 3
        // and SECOND sits at position 1.
        assertEquals(3, chips(s).getAdapter().getCount());
        assertEquals("SECOND", text(chips(s).getAdapter().getView(1, null, chips(s)), R.id.datumtitle));

        // remove icons: the last record stays
        HorizontalListView h = chips(s);
        h.getAdapter().getView(1, null, h).findViewById(R.id.remove).performClick();
        assertEquals("removed", ShadowToast.getTextOfLatestToast());
        // Position 0 is now the only record, and its removal is refused, so a conversion keeps at
        // least one record.
        h.getAdapter().getView(0, null, h).findViewById(R.id.remove).performClick();
        assertEquals("Unable to remove.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, h.getAdapter().getCount());
        assertTrue(((String) h.getAdapter().getItem(0)).startsWith("631" + DIV));

        // opened without a record, its preview still opens
        ShadowAlertDialog.reset();
        // Built with no intent extras at all.
        Robolectric.buildActivity(savedConversionDatumDlg.class).setup().get().findViewById(R.id.view).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void editIconSavesChangesIntoTheRowAndMovesTheFolder() throws Exception {
        savedConversionActivity l = list();
        File custom = l.getExternalFilesDir("COORDINATE CONVERSION/CUSTOM");
        // Keeps the datum records of UTM TO ITM so the rename can be shown to leave them
        // unchanged.
        String records = read(new File(custom, "UTM TO ITM/detail.txt")).split(CLASS)[5];
        row(l, 4, R.id.edit).performClick();
        save_conversion s = form(l);
        // The form fills in the title from the existing detail file in the background.
        until(() -> text(s, R.id.title).equals("UTM TO ITM"));
        assertEquals(3, chips(s).getAdapter().getCount());
        // another conversion's title, or none, is refused and no folder changes
        set(s, R.id.title, "utm to prs");
        s.findViewById(R.id.ok).performClick();
        until(() -> "Duplicated title".equals(ShadowToast.getTextOfLatestToast()));
        set(s, R.id.title, " ");
        // A title of one space counts as empty.
        s.findViewById(R.id.ok).performClick();
        until(() -> "Title is empty".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(s.isFinishing());
        assertTrue(new File(custom, "UTM TO ITM/detail.txt").exists());
        assertEquals("UTM TO PRS", read(new File(custom, "UTM TO PRS/detail.txt")).split(CLASS)[1]);
        set(s, R.id.title, "Irish Grids");
        set(s, R.id.scope, "Ireland and Northern Ireland");
        s.findViewById(R.id.ok).performClick();
        until(s::isFinishing);
        back(l, s);
        until(() -> text(row(l, 4, R.id.title), R.id.title).equals("Irish Grids"));
        assertEquals("Ireland and Northern Ireland", text(row(l, 4, R.id.sub_title), R.id.sub_title));
        // The edit replaces row 4 in place, so the count stays 5.
        assertEquals(5, rows(l).getAdapter().getItemCount());
        // Renaming moves the folder: the old one is gone, and its records and image are now under
        // IRISH GRIDS.
        assertFalse(new File(custom, "UTM TO ITM").exists());
        File detail = new File(custom, "IRISH GRIDS/detail.txt");
        assertEquals(records, read(detail).split(CLASS)[5]);
        assertTrue(new File(custom, "IRISH GRIDS/image.jpg").length() > 0);
        String saved = read(new File(l.getFilesDir(), "savedConversionList.txt"));
        assertTrue(saved.contains(detail.getPath()));
        assertFalse(saved.contains("UTM TO ITM"));
    }

    @Test
    public void removeIconDeletesFolderRowAndListEntry() throws Exception {
        savedConversionActivity l = list();
        File dir = new File(l.getExternalFilesDir("COORDINATE CONVERSION/CUSTOM"), "UTM TO PRS");
        assertTrue(new File(dir, "detail.txt").exists());
        // The delete happens at once, with no confirmation, so the checks follow directly.
        row(l, 3, R.id.remove).performClick();
        assertFalse(dir.exists());
        assertEquals(4, rows(l).getAdapter().getItemCount());
        // The rows after it move up: UTM TO ITM was row 4.
        assertEquals("UTM TO ITM", text(row(l, 3, R.id.title), R.id.title));
        assertFalse(read(new File(l.getFilesDir(), "savedConversionList.txt")).contains("UTM TO PRS"));
    }

    @Test
    public void defaultConvertsAmongUtmItsDatumsAndWgs84() throws Exception {
        savedConversionActivity l = list();
        MultipleConvertCustom m = open(l, 2);
        assertEquals("UTM TO ETM", text(m, R.id.title));
        assertEquals("(Egypt)", text(m, R.id.scope_brac));
        assertEquals("ETM", text(m, R.id.scope_abbrev));
        assertEquals("ETM (RED BELT)", text(m, R.id.ntm));
        assertEquals("UTM ZONE (36)", text(m, R.id.utm));
        // latitudes (first pair) are north, longitudes east
        assertEquals("WGS boundary: 21.99°N to 31.67°N And 29.00°E to 33.00°E\nEllipsoid: Helmert 1906\nDatum: Egypt 1907", text(m, R.id.ntm_desc));

        // UTM 36N -> Red Belt and WGS 84; the second point lies south of the belt's bounds
        set(m, R.id.utm_easting, "355000\n200000");
        set(m, R.id.utm_northing, "3319000\n2000000");
        // Both points convert in one go, one per line.
        convert(m);
        for (int r = 0; r < 2; r++) {
            double e = r == 0 ? 355000 : 200000, n = r == 0 ? 3319000 : 2000000;
            // EPSG:32636 is WGS 84 / UTM zone 36N and EPSG:4326 is WGS 84 latitude/longitude;
            // projected values must match to 1.5 mm and geographic ones to 1e-7 degrees.
            near(pj("EPSG:32636", "EPSG:22992", e, n), m, R.id.ntm_easting, R.id.ntm_northing, r, 0.0015);
            near(pj("EPSG:32636", "EPSG:4326", e, n), m, R.id.lat, R.id.lon, r, 1e-7);
        }
        // Only the second point falls outside the belt's bound box, so one out-of-bound projection
        // is reported.
        assertEquals("1 Projection: Out of bound.", text(m, R.id.projectBound));

        // the free user meets the upgrade dialog for datum -> UTM
        m.findViewById(R.id.ntm_easting).requestFocus();
        // Focusing a datum box makes that panel the input, and its label says so.
        assertEquals("Input", text(m, R.id.output));
        m.findViewById(R.id.transform).performClick();
        // Converting from the datum panel is gated, so the free user gets the dialog with the
        // subscribe button instead of a result.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(dialog().findViewById(R.id.bt_sub) != null);
        // From here on the test acts as a paid user.
        tools.change = "Active";
        convert(m);
        String[] de = text(m, R.id.ntm_easting).split("\n"), dn = text(m, R.id.ntm_northing).split("\n");
        // Round trip: proj4j turns the datum values the app just produced back into UTM and WGS
        // 84, and these must match the app's boxes.
        near(pj("EPSG:22992", "EPSG:32636", Double.parseDouble(de[0]), Double.parseDouble(dn[0])), m, R.id.utm_easting, R.id.utm_northing, 0, 0.0015);
        near(pj("EPSG:22992", "EPSG:4326", Double.parseDouble(de[1]), Double.parseDouble(dn[1])), m, R.id.lat, R.id.lon, 1, 1e-7);

        // WGS 84 -> both; the WGS panel is the input, the datum panel an output
        m.findViewById(R.id.lat).requestFocus();
        assertEquals("Input", text(m, R.id.output1));
        assertEquals("Output", text(m, R.id.output));
        assertEquals("Output", text(m, R.id.input));
        set(m, R.id.lat, "31.25\n30.5");
        set(m, R.id.lon, "30.05\n29.75");
        convert(m);
        near(pj("EPSG:4326", "EPSG:22992", 30.5, 29.75), m, R.id.ntm_easting, R.id.ntm_northing, 1, 0.0015);
        near(pj("EPSG:4326", "EPSG:32636", 31.25, 30.05), m, R.id.utm_easting, R.id.utm_northing, 0, 0.0015);

        // the datum dialog switches to the Purple Belt, which the next conversion uses
        m.findViewById(R.id.change).performClick();
        assertEquals("ETM DATUM(S)", text(dialog(), R.id.tv));
        ListView lv = dialog().findViewById(R.id.lvNtm);
        assertEquals(4, lv.getAdapter().getCount());
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.ldat).performClick();
        // Picking the second belt also switches the UTM zone shown to 35.
        assertEquals("ETM (PURPLE BELT)", text(m, R.id.ntm));
        assertEquals("UTM ZONE (35)", text(m, R.id.utm));
        convert(m);
        near(pj("EPSG:4326", "EPSG:22993", 30.5, 29.75), m, R.id.ntm_easting, R.id.ntm_northing, 1, 0.0015);
        near(pj("EPSG:4326", "EPSG:32635", 31.25, 30.05), m, R.id.utm_easting, R.id.utm_northing, 0, 0.0015);

        // remembered for this conversion, and only for it
        assertEquals("ETM (PURPLE BELT)", text(open(l, 2), R.id.ntm));
        assertEquals("ITM (IRISH TRANSVERSE MERCATOR)", text(open(l, 4), R.id.ntm));
    }

    @Test
    public void editedDatumRecordsKeepTheConverterWorking() throws Exception {
        savedConversionActivity l = list();
        MultipleConvertCustom m = open(l, 2);
        m.findViewById(R.id.change).performClick();
        ListView lv = dialog().findViewById(R.id.lvNtm);
        // Blue Belt is the fourth of the four records; choosing it makes it the converter's
        // remembered datum before it is removed.
        lv.getAdapter().getView(3, null, lv).findViewById(R.id.ldat).performClick();
        assertEquals("ETM (BLUE BELT)", text(m, R.id.ntm));

        // the chosen Blue Belt is removed, the Red Belt loses its bound check and bounds, the Purple
        // Belt its name
        row(l, 2, R.id.edit).performClick();
        save_conversion s = form(l);
        until(() -> text(s, R.id.title).equals("UTM TO ETM"));
        // Position 3 of the form's chips is the Blue Belt record; its remove icon drops it.
        chips(s).getAdapter().getView(3, null, chips(s)).findViewById(R.id.remove).performClick();
        tapChip(s, 0);
        savedConversionDatumDlg d = next(s, savedConversionDatumDlg.class);
        // Turns the bound check off, then empties all four bound boxes.
        d.findViewById(R.id.put).performClick();
        for (int id : new int[] {R.id.lat_from, R.id.lat_to, R.id.lon_from, R.id.lon_to}) {
            set(d, id, "");
        }
        d.findViewById(R.id.save).performClick();
        back(s, d);
        tapChip(s, 1);
        savedConversionDatumDlg d2 = next(s, savedConversionDatumDlg.class);
        set(d2, R.id.datum_name, "");
        // Saving with an empty name leaves record 1 nameless.
        d2.findViewById(R.id.save).performClick();
        back(s, d2);
        s.findViewById(R.id.ok).performClick();
        until(s::isFinishing);
        back(l, s);

        // the converter opens on the first record and converts without its bound check
        MultipleConvertCustom e = open(l, 2);
        // The remembered record no longer exists, so Red Belt is shown.
        assertEquals("ETM (RED BELT)", text(e, R.id.ntm));
        set(e, R.id.utm_easting, "200000");
        set(e, R.id.utm_northing, "2000000");
        convert(e);
        near(pj("EPSG:32636", "EPSG:22992", 200000, 2000000), e, R.id.ntm_easting, R.id.ntm_northing, 0, 0.0015);
        // With the check off, the point south of the belt converts with no bound message.
        assertEquals("", text(e, R.id.projectBound));

        // the nameless record is left out of the dialog; its second row is the Extended Purple Belt
        e.findViewById(R.id.change).performClick();
        ListView rows = dialog().findViewById(R.id.lvNtm);
        // Two of the three remaining records are listed; position 1 is now the third record.
        assertEquals(2, rows.getAdapter().getCount());
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.ldat).performClick();
        assertEquals("ETM (EXTENDED PURPLE BELT)", text(e, R.id.ntm));
        assertEquals("UTM ZONE (35)", text(e, R.id.utm));
    }

    @Test
    public void converterFilesDmsHelpRateAndFreeUserGates() throws Exception {
        MultipleConvertCustom m = open(list(), 4);
        // path_utm shows the UTM section's current file, restored when the converter opened.
        File utm = new File(text(m, R.id.path_utm));
        assertEquals("utm.txt", utm.getName());
        assertEquals("277745.786\n291156.897", text(m, R.id.utm_easting));

        // free user: saving and D.M.S meet the upgrade dialog
        menu(m, R.id.save_utm, R.id.save);
        // Both the section save and the D.M.S toggle lead the free user to the subscribe dialog.
        assertTrue(dialog().findViewById(R.id.bt_sub) != null);
        // Cleared so the next check can only see a dialog opened by the D.M.S button.
        ShadowAlertDialog.reset();
        m.findViewById(R.id.deg_min_sec).performClick();
        assertTrue(dialog().findViewById(R.id.bt_sub) != null);
        tools.change = "Active";

        // save: an empty box is refused, full boxes are written to the section's file
        set(m, R.id.utm_northing, "");
        // A single empty box refuses the save for the whole section.
        menu(m, R.id.save_utm, R.id.save);
        assertEquals("All the utm boxes should be filled", ShadowToast.getTextOfLatestToast());
        set(m, R.id.utm_easting, "700000\n710000");
        set(m, R.id.utm_northing, "5900000\n5910000");
        menu(m, R.id.save_utm, R.id.save);
        until(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        // Each line is easting and northing joined by a comma.
        assertEquals("700000,5900000\n710000,5910000", read(utm).trim());

        // D.M.S and back (9.1 is 9 deg 6 min, not 5 min 60 s)
        set(m, R.id.lat, "-7.5");
        set(m, R.id.lon, "9.1");
        m.findViewById(R.id.deg_min_sec).performClick();
        until(() -> text(m, R.id.deg_min_sec).equals("DEC"));
        // Degrees are padded to three digits and seconds shown to three decimals.
        assertEquals("009,06,00.000", text(m, R.id.lon));
        set(m, R.id.lat, "-7,30,0");
        // -7,30,0 is D.M.S typed with commas and comes back as -7.5 with eight decimals.
        m.findViewById(R.id.deg_min_sec).performClick();
        until(() -> text(m, R.id.deg_min_sec).equals("D.M.S"));
        assertEquals("9.10000000", text(m, R.id.lon));
        assertEquals("-7.50000000", text(m, R.id.lat));

        // open a txt file into the datum section
        File in = new File(m.getCacheDir(), "in/points.txt");
        in.getParentFile().mkdirs();
        Files.write(in.toPath(), "600000,950000\n601000,951000".getBytes());
        menu(m, R.id.open_ntm, R.id.open_file);
        dialog().findViewById(R.id.ltxt).performClick();
        Intent pick = shadowOf(m).getNextStartedActivity();
        shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(in)));
        // Each line's first value goes to easting and its second to northing.
        until(() -> text(m, R.id.ntm_easting).equals("600000\n601000"));
        assertEquals("950000\n951000", text(m, R.id.ntm_northing));
        assertTrue(text(m, R.id.path_ntm).endsWith("points.txt"));

        // save as csv from the WGS section
        set(m, R.id.lat, "-7.5");
        set(m, R.id.lon, "53.25");
        menu(m, R.id.save_wgs, R.id.save_as);
        dialog().findViewById(R.id.lcsv).performClick();
        Intent create = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        // The save-as request suggests a file name taken from the section, wgs.csv.
        assertEquals("wgs.csv", create.getStringExtra(Intent.EXTRA_TITLE));
        File out = new File(m.getCacheDir(), "out/wgs.csv");
        out.getParentFile().mkdirs();
        shadowOf(m).receiveResult(create, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(out)));
        until(() -> "saved".equals(ShadowToast.getTextOfLatestToast()));
        // WGS points are written longitude first: lat -7.5 and lon 53.25 give 53.25,-7.5.
        assertEquals("53.25,-7.5", read(out).trim());

        // recent: the saved utm file comes back into the UTM section
        set(m, R.id.utm_easting, "");
        // The easting box is emptied first so the final wait proves the recent file was loaded.
        menu(m, R.id.open_utm, R.id.recent_file);
        recent r = next(m, recent.class);
        RecyclerView rl = r.findViewById(R.id.recentList);
        // Laid out tall so every recent entry is bound.
        rl.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rl.layout(0, 0, 1080, 4000);
        int at = -1;
        for (int i = 0; i < rl.getAdapter().getItemCount(); i++) {
            // Finds the row showing the utm.txt path saved above instead of relying on the list
            // order.
            if (text(rl.findViewHolderForAdapterPosition(i).itemView, R.id.tv).equals(utm.getPath())) at = i;
        }
        rl.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.tv).performClick();
        back(m, r);
        until(() -> text(m, R.id.utm_easting).equals("700000\n710000"));

        // help "C" and rate
        m.findViewById(R.id.help).performClick();
        Intent help = shadowOf(m).getNextStartedActivity();
        assertEquals(help.class.getName(), help.getComponent().getClassName());
        assertEquals("C", help.getStringExtra("Help"));
        String shown = text(Robolectric.buildActivity(help.class, help).setup().get(), R.id.tv_help);
        // The help string must name the change button's current label.
        assertTrue(shown.contains("Tap " + text(m, R.id.change) + " to choose"));
        assertTrue(shown.contains("first column easting or latitude, second northing or longitude"));
        m.findViewById(R.id.rate).performClick();
        // Rate opens the store page through a market URI for the app's package.
        assertEquals("market://details?id=pelraro.survey.cprojwizard", shadowOf(m).getNextStartedActivity().getDataString());
    }

    @Test
    public void pictureOpensImageViewerWhichZoomsWithTwoFingers() throws Exception {
        MultipleConvertCustom m = open(list(), 3);
        ImageView pic = m.findViewById(R.id.ntmicon);
        // The picture loads in the background; a BitmapDrawable means a real bitmap is in place.
        until(() -> pic.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) pic.getDrawable()).getBitmap();
        pic.performClick();
        imageViewer v = next(m, imageViewer.class);
        TouchImageView t = v.findViewById(R.id.img);
        // The viewer holds the same Bitmap instance, not a copy, and Const.bitmap is null
        // afterwards.
        assertSame(shown, ((BitmapDrawable) t.getDrawable()).getBitmap());
        assertNull(Const.bitmap);

        // Giving the view a 400x400 size calls onSizeChanged, which fits the image before the
        // starting scale is read.
        t.layout(0, 0, 400, 400);
        float before = scaleOf(t);
        long now = SystemClock.uptimeMillis();
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 200, 0));
        // The second finger goes down with pointer index 1 encoded in the action; both fingers sit
        // 50 px either side of x 200.
        t.dispatchTouchEvent(pinch(now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50));
        // half grows by 15 per step up to 200, so the fingers end 400 px apart against the
        // starting 100, which asks for a zoom of 4.
        for (int i = 1; i <= 10; i++) {
            t.dispatchTouchEvent(pinch(now + 10L * i, MotionEvent.ACTION_MOVE, 50 + 15 * i));
        }
        assertTrue(scaleOf(t) > before * 1.5f);
    }

    private static float scaleOf(ImageView t) {
        float[] v = new float[9];
        t.getImageMatrix().getValues(v);
        // v[0] is the matrix's x scale; without rotation it is the fit scale times the zoom.
        return v[0];
    }

    /** Two fingers at 200 +/- half on the x axis. */
    private static MotionEvent pinch(long t, int action, float half) {
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pp[0].id = 0;
        pp[1].id = 1;
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pc[0].x = 200 - half;
        pc[1].x = 200 + half;
        pc[0].y = pc[1].y = 200;
        // Down time is 100 ms before the event; two pointers, x and y precision 1, and zero for
        // meta state, buttons, device, edge flags, source and flags.
        return MotionEvent.obtain(t - 100, t, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
