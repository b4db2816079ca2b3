/*
 * Converts newline-separated coordinate columns among three box pairs for one custom projection
 * set passed in the "conversion" intent list: a zone grid pair (utm boxes), a datum grid pair (ntm
 * boxes) and a longitude/latitude pair. The list's first four entries set the icon, title, scope
 * text and abbreviation, and each later entry is one datum record whose fields fill the parallel
 * arrays indexed by datumPos. Focusing a box makes its pair the input (sw, with swap drawing the
 * borders), and the transform icon runs compute, which converts row by row through
 * datum_transformation and fills the other two pairs. Files are opened, saved and exported per
 * section (ut) through popup menus, background tasks and a reader thread, and each touched path
 * moves to the head of a per-title recent list whose top entry is reloaded at start. getpath, sw,
 * ut, decDeg, datumPos and recentList are the state these steps share.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import pelraro.survey.cprojwizard.R;

/**
 * Acts as the click listener for the toolbar icons and the d.m.s button, and as the item listener
 * of each popup menu that showPopup builds.
 */
public class MultipleConvertCustom extends Activity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    private TextView utm, title, utm_desc;
    private EditText utm_easting, utm_northing;
    private EditText lat, lon;
    /**
     * List adapter of the datum dialog, rebuilt from the current records each time datum() opens
     * that dialog.
     */
    private datum_adapter datum_adapter;
    private TextView wgs_desc,ntm_desc;
    private ProgressBar prg, prgDeg;
    private TextView path_utm, path_ntm, path_wgs;
    private TextView ntm, ntmTitle;
    private EditText ntm_easting, ntm_northing;
    /**
     * Path of the file last opened, saved or picked from the recent screen. It is written on the
     * main thread and on worker threads (getRecent, savingAs, openFile), and it is read when
     * naming exports and filling the section path labels.
     */
    private String getpath;

    /**
     * Helper behind the file reads and writes, default paths, rating link and some toasts;
     * setThemes creates it first so the theme file can be read before the layout exists.
     */
    private object obj;
    private AsyncTask<String, String, String> saving, recentListFile;
    /**
     * Input pair for compute: 1 reads the utm boxes, 2 the ntm boxes and 3 the lat/lon boxes. It
     * is set next to each swap call, after focus changes and after a file is loaded into a
     * section.
     */
    private int sw = 0;
    ArrayList<Integer> st = new ArrayList<>();
    private TextView dms;
    /**
     * True while the lat/lon boxes hold decimal degrees and false while they hold d,m,s text; the
     * dms button then reads "D.M.S" or "DEC", naming the format that a tap switches to.
     */
    private boolean decDeg = true;
    /**
     * Text buffer that saveToRecent rebuilds on each call; the background tasks declare their own
     * sb fields, which shadow this one.
     */
    private StringBuilder sb;
    /**
     * Datum dialog; a row click dismisses it and clears the field.
     */
    private AlertDialog dlg;
    /**
     * Shared by the export and open dialogs, so their row handlers dismiss whichever of the two
     * was built last.
     */
    private AlertDialog alertDialog;
    /**
     * Kept so onDestroy can cancel a running conversion; deg_min below is kept for the same
     * reason.
     */
    private AsyncTask<String, Integer, String> compute;
    private ScrollView sv;
    private String theme;
    private TextView input, output, output1;
    private ProgressBar progressBar;
    private AsyncTask<Void, Integer, String> deg_min;
    private AsyncTask<String, String, String> recent;
    /**
     * Recent paths, newest first and capped at 200 by saveToRecent. getRecent loads it from the
     * file named by Const.internal, and a result from the recent screen replaces it.
     */
    private ArrayList<String> recentList;
    private int post_permission = 0;
    /**
     * Section of the last open or save icon: 1 utm, 2 ntm, 3 wgs. checkSection, the open pickers,
     * the recent-file request code and onActivityResult all branch on it.
     */
    private int ut = 1;
    private TextView change;
    private ImageView menu_open_utm, menu_convert, menu_open_ntm, menu_open_wgs, menu_save_wgs, menu_save_utm, menu_save_ntm, menu_rate, help;
    /**
     * Index into the parallel per-record arrays. It is 0 until datumFile(true) restores a stored
     * value or a dialog row picks another record.
     */
    private int datumPos = 0;
    /**
     * Starts with one element so projB[0] exists; initialiseWidget replaces it with one flag per
     * record when the conversion list is present.
     */
    private boolean[] projB = new boolean[1];
    /**
     * Drawable resource ids chosen by setThemes; swap gives the input border to the active pair
     * and the output border to the other two pairs.
     */
    private int input_border_color, output_border_color;
    /**
     * Extra "conversion": entry 0 is the icon path, 1 the title, 2 the scope text and 3 the
     * abbreviation, followed by one datum record per entry. datum() reads it again, so the dialog
     * opens only while this list is non-null.
     */
    private ArrayList<String> custom;
    private String bt = "";


    /**
     * setThemes runs super.onCreate and setContentView, so it has to come before any findViewById
     * in loadbannerAd and initialiseWidget. A failure in any step shows one toast and leaves the
     * remaining steps undone.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setThemes(savedInstanceState);
            // Keeps the soft keyboard closed when the screen opens, even though initialiseWidget
            // requests focus on the utm easting box through swap.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            loadbannerAd();

            obj = new object(this);
            initialiseWidget();
        } catch (Exception e) {
            showToast("initialisation error");
        }
    }


    /**
     * Either flag equal to "Active" hides the banner; otherwise a default ad request is loaded
     * into it.
     */
    private void loadbannerAd() {
        AdView adView = findViewById(R.id.adView);
        if (tools.change.equals("Active") || tools.change1.equals("Active")) {
            adView.setVisibility(View.GONE);
        } else {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Theme.txt in internal storage decides the style and layout. A missing file gives "dark", and
     * any stored text other than "dark" gives the light set. The theme is set before
     * super.onCreate and setContentView so the inflated views use it.
     */
    private void setThemes(Bundle savedInstanceState) {
        // The theme string is kept in a field because datum() and the adapter's getView later pick
        // their dark or light layouts from it.
        theme = "dark";
        obj = new object(this);
        File themeFile = new File(getFilesDir(), "Theme.txt");
        if (themeFile.exists()) {
            theme = obj.ReadFile(themeFile);
        }
        if (theme.equals("dark")) {
            setTheme(R.style.Theme_NoTitle);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.cprojmain2);
            output_border_color = R.drawable.output_border_line;
            input_border_color = R.drawable.input_border_line;

        } else {
            setTheme(R.style.Theme_NoTitleWhite);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.cprojmain2_light);
            output_border_color = R.drawable.output_border_line_light;
            input_border_color = R.drawable.input_border_line_light;

        }
    }

    /**
     * Binds the views and click handlers, then, when the conversion extra is present, fills the
     * per-record arrays and shows the stored record. It ends by adding the focus listeners and
     * starting the asynchronous load of the latest recent file. Any exception shows its message
     * and skips the remaining steps.
     */
    private void initialiseWidget() {
        try {

            recentList = new ArrayList<>();
            utm = findViewById(R.id.utm);
            title = findViewById(R.id.title);
            utm_desc = findViewById(R.id.utm_desc);
            utm_easting = findViewById(R.id.utm_easting);
            utm_northing = findViewById(R.id.utm_northing);
            lat = findViewById(R.id.lat);
            lon = findViewById(R.id.lon);
            wgs_desc = findViewById(R.id.projectBound);
            prg = findViewById(R.id.prg);
            prgDeg = findViewById(R.id.prgDeg);

            path_utm = findViewById(R.id.path_utm);
            path_ntm = findViewById(R.id.path_ntm);
            path_wgs = findViewById(R.id.path_wgs);

            ntm = findViewById(R.id.ntm);
            ntm_desc = findViewById(R.id.ntm_desc);
            ntm_easting = findViewById(R.id.ntm_easting);
            ntm_northing = findViewById(R.id.ntm_northing);
            input = findViewById(R.id.input);
            output = findViewById(R.id.output);
            output1 = findViewById(R.id.output1);

            // Marks the utm pair as the input before the focus listeners exist, with sw set to
            // match, so a transform before any tap reads the utm boxes.
            swap(0, 0);
            sw = 1;

            this.change = findViewById(R.id.change);
            change.setOnClickListener(this);
            menu_convert = findViewById(R.id.transform);
            menu_convert.setOnClickListener(this);
            menu_rate = findViewById(R.id.rate);
            menu_rate.setOnClickListener(this);
            help = findViewById(R.id.help);
            help.setOnClickListener(this);
            menu_open_utm = findViewById(R.id.open_utm);
            menu_open_utm.setOnClickListener(this);
            menu_open_ntm = findViewById(R.id.open_ntm);
            menu_open_ntm.setOnClickListener(this);
            menu_open_wgs = findViewById(R.id.open_wgs);
            menu_open_wgs.setOnClickListener(this);
            menu_save_utm = findViewById(R.id.save_utm);
            menu_save_utm.setOnClickListener(this);
            menu_save_ntm = findViewById(R.id.save_ntm);
            menu_save_ntm.setOnClickListener(this);
            menu_save_wgs = findViewById(R.id.save_wgs);
            menu_save_wgs.setOnClickListener(this);
            dms = findViewById(R.id.deg_min_sec);
            dms.setOnClickListener(this);

            sv = findViewById(R.id.sv);

            CircleImageView ntImg = findViewById(R.id.ntmicon);
            // A tap copies the icon's bitmap into Const.bitmap for imageViewer to show; when the
            // icon holds a drawable that is not a BitmapDrawable, the tap does nothing.
            ntImg.setOnClickListener(v -> {if (ntImg.getDrawable() instanceof BitmapDrawable) {Const.bitmap = ((BitmapDrawable) ntImg.getDrawable()).getBitmap(); startActivity(new Intent(this, imageViewer.class));}});
            ntmTitle = findViewById(R.id.scope_abbrev);
            TextView scope_brac = findViewById(R.id.scope_brac);


            custom = getIntent().getStringArrayListExtra("conversion");

            if (custom != null) {

                // A blank icon path shows the bundled app icon. Glide is told to skip both its
                // disk and memory caches, so the file at this path is decoded again on each load.
                String path = custom.get(0).trim();
                if (!path.trim().isEmpty()) {
                    File b = new File(path);
                    Uri returnUri = Uri.fromFile(b);
                    RequestBuilder<Drawable> requestBuilders = Glide.with(this).load(returnUri.toString()).diskCacheStrategy(DiskCacheStrategy.NONE);
                    requestBuilders.skipMemoryCache(true).into(ntImg);
                } else {
                    ntImg.setImageResource(R.drawable.appicon);
                }

                title.setText(custom.get(1));
                // Names the per-title recent file, e.g. title "ABC" gives "recentCUSTOMABC.txt".
                // It has to be set before recent("read") and before any saveToRecent, because both
                // use this name.
                Const.internal = "recentCUSTOM" + title.getText().toString() + ".txt";

                scope_brac.setText("(" + custom.get(2) + ")");
                ntmTitle.setText(custom.get(3));


                // The first four entries are header data, so a list of 7 entries gives 3 records.
                // A blank record is skipped and leaves its slot in every array null.
                int customSize = custom.size() - 4;
                utmCode = new String[customSize];
                ntmCode = new Integer[customSize];
                utmName = new String[customSize];
                ntmName = new String[customSize];
                datumOrigin = new String[customSize];
                utmDesc = new String[customSize];
                ellipsoid = new String[customSize];

                dat_prg = new String[customSize];
                ntmDesc = new SpannableStringBuilder[customSize];
                projB = new boolean[customSize];


                // Entry i of the list fills slot i - 4 of each array, so array indexes follow the
                // list order that datum() and the dialog rows rely on.
                for (int i = 4; i < custom.size(); i++) {
                    String record = custom.get(i);
                    if (!record.trim().isEmpty()) {

                        int b = i - 4;
                        // Each record splits into at least nine fields: 0 is the datum.txt line
                        // index, 1 the name, 2 the datum origin, 3 the ellipsoid, 4 the utm name,
                        // 5 a zone such as "32N", 6 the utm description, 7 the bound flag and 8
                        // four comma-separated bounds. A record with fewer fields throws and ends
                        // initialisation through the outer catch.
                        String[] fields = record.split("VLONNDEMDATUMDIVEMSVLONN");
                        // new Integer throws NumberFormatException on non-numeric text, which also
                        // ends initialisation through the outer catch.
                        ntmCode[b] = new Integer(fields[0].trim());
                        ntmName[b] = fields[1];
                        datumOrigin[b] = fields[2];
                        ellipsoid[b] = fields[3];
                        utmName[b] = fields[4];
                        utmCode[b] = fields[5];
                        utmDesc[b] = fields[6];

                        // Each record has its own bound flag. datumSet has to follow this
                        // assignment, because it reads projB to decide whether to print the
                        // bounds.
                        projB[b] = new Boolean(fields[7].trim());
                        // Bounds text, read by datumSet for the description and by compute's bound
                        // check in the order x min, x max, y min, y max.
                        dat_prg[b] = fields[8];

                        ntmDesc[b] = datumSet(b);
                    }
                }

                // The position stored for this title. An index beyond the record count, left after
                // records were removed, keeps the first record.
                datumFile(true);

                // Shows the chosen record's names and descriptions on the two section headers.
                ntm.setText(ntmName[datumPos]);
                utm.setText(utmName[datumPos]);
                utm_desc.setText(utmDesc[datumPos]);
                ntm_desc.setText(ntmDesc[datumPos]);

            }


            setFocusListeners();

            // Loads the top recent file on a background task. Its callback fills one section and
            // may change sw, decDeg and the path labels after this method has returned.
            recent("read");
        } catch (Exception ex) {
            // Shows the exception's own message, e.g. an index error from a record with too few
            // fields.
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * read true loads datumPos from datumCustom<title>.txt, ignoring an empty file or an index
     * beyond the records. read false writes the current datumPos back.
     */
    private void datumFile(boolean read) {
        // One file per title, e.g. "datumCustomABC.txt", so each custom set keeps its own choice.
        File aDatumPos = new File(getFilesDir(), "datumCustom" + title.getText().toString().trim() + ".txt");
        if (read) {
            if (aDatumPos.exists()) {
                String stored = obj.ReadFile(aDatumPos);
                // A stored index equal to or above the record count is ignored, e.g. "3" with
                // three records leaves datumPos at 0. Non-numeric text throws
                // NumberFormatException, which reaches initialiseWidget's catch.
                if (!stored.isEmpty() && new Integer(stored) < ntmName.length) {
                    datumPos = new Integer(stored);
                }
            }
        } else {
            // Stores the index as decimal text, e.g. "2"; this runs after a dialog pick and at the
            // end of each save task.
            obj.WriteFile(aDatumPos, datumPos + "");
        }
    }

    /**
     * Opens a three-row dialog (text, Excel, CSV) for the section in ut. Each row asks the system
     * document creator for a target and suggests the current file's base name with the chosen
     * extension. onActivityResult then runs savingAs with the returned Uri. Without an "Active"
     * flag, tools.subAlert is shown instead; any other failure is swallowed.
     */
    private void export() {
        try {
            if (tools.change.equals("Active") || tools.change1.equals("Active")) {
                post_permission = 2;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                alertDialog = builder.create();
                alertDialog.setCancelable(true);
                View dialogView = getLayoutInflater().inflate(R.layout.cprojexport, null);
                alertDialog.setView(dialogView);

                LinearLayout ltxt = dialogView.findViewById(R.id.ltxt);
                ltxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        try {
                            checkSection();
                            // checkSection refreshes getpath for the section in ut first, so the
                            // suggested name comes from that section's file; e.g. "/f/utm_a.txt"
                            // suggests "utm_a.txt" here and "utm_a.csv" in the CSV row.
                            File fr = new File(getpath);
                            String name = fr.getName();
                            // A file name without a dot makes lastIndexOf return -1 and substring
                            // throw, which ends in the toast below.
                            int pos = name.lastIndexOf(".");
                            name = name.substring(0, pos);
                            name = name + ".txt";
                            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);

                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TITLE, name);
                            startActivityForResult(intent, Const.INTENT_SAVETXTAS);
                        } catch (Exception ex) {
                            showToast("error in exporting file");
                        }
                    }
                });

                LinearLayout lexcel = dialogView.findViewById(R.id.lexcel);
                lexcel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        try {
                            checkSection();
                            File fr = new File(getpath);
                            String name = fr.getName();
                            int pos = name.lastIndexOf(".");
                            name = name.substring(0, pos);
                            name = name + ".xls";
                            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);

                            // The Excel row uses the spreadsheet MIME type, while the text and CSV
                            // rows both ask for text/plain.
                            intent.setType("application/vnd.ms-excel");
                            intent.putExtra(Intent.EXTRA_TITLE, name);
                            startActivityForResult(intent, Const.INTENT_SAVEEXCELAS);
                        } catch (Exception ex) {
                            showToast("viewing error");
                        }
                    }
                });

                LinearLayout lcsv = dialogView.findViewById(R.id.lcsv);
                lcsv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        try {
                            checkSection();
                            File fr = new File(getpath);
                            String name = fr.getName();
                            int pos = name.lastIndexOf(".");
                            name = name.substring(0, pos);
                            name = name + ".csv";
                            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);

                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TITLE, name);
                            startActivityForResult(intent, Const.INTENT_SAVECSVAS);
                        } catch (Exception ex) {
                            showToast("viewing error");
                        }
                    }
                });

                alertDialog.show();

            } else {
                tools.subAlert(this);
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Sets getpath to the path label of the section in ut, or, when the label is blank, to
     * obj.getPathNigeria's default .txt path for that section. A ut outside 1 to 3 leaves getpath
     * unchanged.
     */
    private void checkSection() {
        if (ut == 1) {
            if (path_utm.getText().toString().isEmpty()) {
                getpath = obj.getPathNigeria(Const.utm, ".txt");
            } else {
                getpath = path_utm.getText().toString();
            }
        }

        if (ut == 2) {
            if (path_ntm.getText().toString().isEmpty()) {
                getpath = obj.getPathNigeria(Const.ntm, ".txt");
            } else {
                getpath = path_ntm.getText().toString();
            }
        }

        if (ut == 3) {
            if (path_wgs.getText().toString().isEmpty()) {
                getpath = obj.getPathNigeria(Const.wgs, ".txt");
            } else {
                getpath = path_wgs.getText().toString();
            }
        }
    }

    /**
     * Focus on any box makes its pair the input. lat passes order 1 and lon order 0, so lon is
     * treated as the pair's first box, matching readRecentFile, which puts a file's first column
     * into lon.
     */
    private void setFocusListeners() {
        utm_easting.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    swap(0, 0);
                    sw = 1;
                }
            }
        });

        utm_northing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    swap(0, 1);
                    sw = 1;
                }
            }
        });

        ntm_easting.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    swap(1, 0);
                    sw = 2;
                }
            }
        });
        ntm_northing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    swap(1, 1);
                    sw = 2;
                }
            }
        });

        lat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    swap(2, 1);
                    sw = 3;
                }
            }
        });

        lon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    swap(2, 0);
                    sw = 3;
                }
            }
        });
    }

    /**
     * Open and save icons record their section in both Const.INTENT_WHICH and ut before showing
     * the menu, because save() reads the first, while export, open, the recent request and
     * onActivityResult read the second.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.open_ntm:
                Const.INTENT_WHICH = Const.INTENT_NTM;
                ut = 2;
                showPopup(menu_open_ntm, 1);
                break;

            case R.id.save_ntm:
                Const.INTENT_WHICH = Const.INTENT_NTM;
                ut = 2;
                showPopup(menu_save_ntm, 2);
                break;

            case R.id.open_utm:
                Const.INTENT_WHICH = Const.INTENT_UTM;
                ut = 1;
                showPopup(menu_open_utm, 1);
                break;

            case R.id.save_utm:
                Const.INTENT_WHICH = Const.INTENT_UTM;
                ut = 1;
                showPopup(menu_save_utm, 2);
                break;

            case R.id.open_wgs:
                Const.INTENT_WHICH = Const.INTENT_WGS;
                ut = 3;
                showPopup(menu_open_wgs, 1);
                break;

            case R.id.save_wgs:
                Const.INTENT_WHICH = Const.INTENT_WGS;
                ut = 3;
                showPopup(menu_save_wgs, 2);
                break;


            case R.id.change:
                datum();
                break;

            // Switches the lat/lon boxes to the other format: decimal text goes to d,m,s when
            // decDeg is true, and d,m,s text goes back to decimal otherwise.
            case R.id.deg_min_sec:
                String lon1 = lon.getText().toString();
                String lat1 = lat.getText().toString();
                int lonCount = 0, latCount = 0;
                if (lon1.contains("\n")) {
                    lonCount = lon1.split("\n").length;
                }

                if (lat1.contains("\n")) {
                    latCount = lat1.split("\n").length;
                }

                deg_dms("change", decDeg);
                break;

            // compute reads whichever pair sw currently names.
            case R.id.transform:

                compute();
                break;


            case R.id.rate:
                obj.rateApp(this, getPackageName());
                break;
            case R.id.help:
                Intent intent = new Intent(this, help.class);
                intent.putExtra("Help", "C");
                startActivity(intent);

                break;
        }
    }

    /**
     * Loads a file chosen on the recent screen into the section named by which ("utm", "ntm" or
     * "wgs"). The reader is picked by extension, .txt or .csv through obj.read and .xls through
     * excel.read, and the first two returned entries become the two columns. Any other extension
     * leaves both columns empty. The path also moves to the head of the recent list before the
     * boxes are filled.
     */
    private void readRecentFile(String path, String which) {
        recentListFile = new AsyncTask<String, String, String>() {
            String a;
            ProgressDialog progress = new ProgressDialog(MultipleConvertCustom.this);
            String error = "";
            String[] sb = {"", ""};

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setMessage("opening file in progress");
                progress.setCancelable(true);
                progress.show();
            }

            @Override
            protected String doInBackground(String... strings) {
                try {
                    File file = new File(path);
                    if (path.endsWith(".txt") || path.endsWith(".csv")) {
                        sb = obj.read(file);
                    }

                    if (path.endsWith(".xls")) {
                        excel exc = new excel();
                        sb = exc.read(new File(path));
                    }

                    // Runs on the worker thread only after a successful read, so a file that fails
                    // to read is not promoted in the recent list.
                    saveToRecent(path, which);
                    return null;
                } catch (Exception ex) {
                    return ex.getMessage();
                }
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progress.dismiss();
                // A non-null result is the exception message, and the boxes then keep their old
                // text.
                if (s != null) {
                    showToast("reading error");
                } else {
                    try {
                        getpath = path;
                        if (which.equals("utm")) {
                            utm_easting.setText(sb[0].trim());
                            utm_northing.setText(sb[1].trim());
                            path_utm.setText(getpath);
                            swap(0, 0);
                            sw = 1;
                        }

                        if (which.equals("ntm")) {
                            ntm_easting.setText(sb[0].trim());
                            ntm_northing.setText(sb[1].trim());
                            path_ntm.setText(getpath);
                            swap(1, 0);
                            sw = 2;
                        }

                        // For lat/lon, a comma in the first column marks d,m,s text, so decDeg
                        // becomes false and the button offers "DEC"; e.g. "7,30,0" selects d,m,s
                        // and "7.5" selects decimal.
                        if (which.equals("wgs")) {
                            lon.setText(sb[0].trim());
                            lat.setText(sb[1].trim());
                            if (sb[0].contains(",")) {
                                decDeg = false;
                                dms.setText("DEC");

                            } else {
                                decDeg = true;
                                dms.setText("D.M.S");
                            }
                            path_wgs.setText(getpath);
                            swap(2, 0);
                            sw = 3;
                        }
                    } catch (Exception ex) {
                        Toast.makeText(MultipleConvertCustom.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }


        };

        // From API 11 on, execute runs tasks one after another on a shared serial executor, so the
        // thread pool is used to keep this task from queueing behind the other tasks started here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            recentListFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            recentListFile.execute();
        }
    }


    /**
     * Writes one section to a file path on a worker thread. tx carries the two columns joined by a
     * fixed separator, what is the format ("txt", "csv" or "xls"), and which is the section name
     * recorded with the path. The result text in saved is shown as a toast, and the section label
     * and stored datumPos are updated when the task ends.
     */
    private void saving(String path, String which, String what, String tx) {
        try {
            saving = new AsyncTask<String, String, String>() {
                String a;

                ProgressDialog progress = new ProgressDialog(MultipleConvertCustom.this);
                String saved = "Not saved";
                StringBuilder sb = new StringBuilder();
                private String txt;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setMessage("Saving file in progress");
                    progress.setCancelable(false);
                    progress.show();
                }


                private String joinCord() {

                    txt = tx;
                    // Splits the two columns and pairs them by row, padding the shorter column
                    // with a space; "1\n2" and "3" give rows "1,3" and "2, ". The text must
                    // contain the separator with a non-empty second part, because split drops a
                    // trailing empty string and txtArr[1] would then throw.
                    String[] txtArr = txt.split("VLONNDEMUPDATEDEMSVLONN");
                    String[] txt1 = new String[1];
                    txt1[0] = txtArr[0];

                    String[] txt2 = new String[1];
                    txt2[0] = txtArr[1];

                    if (txtArr[0].contains("\n")) {
                        txt1 = txtArr[0].split("\n");
                    }
                    if (txtArr[1].contains("\n")) {
                        txt2 = txtArr[1].split("\n");
                    }


                    int  count = txt1.length;
                    if (count < txt2.length)
                        count = txt2.length;

                    String utm_one = "", utm_two = "";
                    for (int i = 0; i < count; i++) {

                        if (i < txt1.length) {
                            utm_one = txt1[i];
                        } else
                            utm_one = " ";

                        if (i < txt2.length)
                            utm_two = txt2[i];
                        else
                            utm_two = " ";

                        // Text and CSV rows use a comma, except for lat/lon in d,m,s mode, whose
                        // values already contain commas, so "__" separates the columns there.
                        // Excel rows always use "__", which excel() splits into cells.
                        if (path.endsWith(".txt") || path.endsWith(".csv")) {
                            if (decDeg || !which.equals("wgs")) {
                                sb.append(utm_one + "," + utm_two + "\n");

                            } else {
                                sb.append(utm_one + "__" + utm_two + "\n");
                            }
                        }

                        if (path.endsWith(".xls")) {
                            sb.append(utm_one + "__" + utm_two + "\n");
                        }
                    }
                    txt = sb.toString();
                    return "";
                }

                // Builds a sheet named after the section, e.g. "wgs_coordinates", with one
                // spreadsheet row per text row and one cell per "__"-separated part. It saves the
                // sheet beside the path with the extension changed to .xls. A row without "__"
                // gets an empty spreadsheet row.
                private void excel() {
                    try {
                        String[] ff = new String[1];
                        ff[0] = txt;
                        if (txt.contains("\n")) {
                            ff = txt.split("\n");
                        }
                        excel ex = new excel();
                        ex.initialise(which + "_coordinates");
                        String d = path;
                        int pos = d.lastIndexOf(".");
                        d = d.substring(0, pos);
                        d = d + ".xls";
                        File fle = new File(d);
                        for (int u = 0; u < ff.length; u++) {
                            ex.row(u);
                            if (ff[u].contains("__")) {
                                String[] jj = ff[u].split("__");
                                for (int i = 0; i < jj.length; i++) {
                                    ex.cell(jj[i], i);
                                }
                            }
                        }
                        saved = ex.save(fle);
                        saveToRecent(path, which);

                    } catch (Exception ex) {
                        saved = "saving error";
                    }
                }

                // saved takes whatever obj.WriteFile returns, and the toast then shows it; an
                // exception puts its message there instead.
                private void txt() {

                    try {
                        saved = obj.WriteFile(new File(path), txt);
                        saveToRecent(path, which);
                    } catch (Exception ex) {
                        saved = ex.getMessage();
                    }

                }

                // Always returns null, so failures reach the user only through the saved text.
                @Override
                protected String doInBackground(String... strings) {
                    try {
                        joinCord();

                        if (what.equals("txt") || what.equals("csv")) {
                            txt();
                        }

                        if (what.equals("xls")) {
                            excel();

                        }
                    } catch (Exception ex) {
                        saved = ex.getMessage();
                    }
                    return null;
                }

                @Override
                protected void onProgressUpdate(String[] values) {
                    super.onProgressUpdate(values);
                }

                // Shows the written path on the section's label and stores datumPos, so reopening
                // the title restores the datum that was in use when the file was saved.
                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    progress.dismiss();

                    try {
                        if (s != null) {
                            showToast("error in saving files");
                        }
                        getpath = path;

                        if (which.equals("utm")) {
                            path_utm.setText(getpath);
                        }
                        if (which.equals("ntm")) {
                            path_ntm.setText(getpath);
                        }

                        if (which.equals("wgs")) {
                            path_wgs.setText(getpath);
                        }
                        datumFile(false);
                        showToast(saved);

                    } catch (Exception ex) {
                        showToast("unexpected error");
                    }
                }


            };

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                saving.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                saving.execute();
            }
        } catch (Exception ex) {
            showToast("unexpected error in saving");
        }
    }

    /**
     * Writes one section to a document Uri from the system creator. Text and CSV go straight to
     * the Uri, and convertToRecentListTxt then gives a local path under the title's folder for
     * that section, which goes to the recent list and the path label. Excel is built as a local
     * file in that folder, named after the Uri's display name, and then copied to the Uri.
     */
    private void savingAs(Uri path, String which, String what, String tx) {
        try {
            saving = new AsyncTask<String, String, String>() {
                String a;

                ProgressDialog progress = new ProgressDialog(MultipleConvertCustom.this);
                String saved = "Not saved";
                StringBuilder sb = new StringBuilder();
                private String txt;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setMessage("Saving file in progress");
                    progress.setCancelable(false);
                    progress.show();
                }


                private String joinCord() {

                    txt = tx;

                    // Same row pairing as in saving: the two separator-joined columns are padded
                    // to equal length, so "1\n2" and "3" give rows "1,3" and "2, ".
                    String[] txtArr = txt.split("VLONNDEMUPDATEDEMSVLONN");
                    String[] txt1 = new String[1];
                    txt1[0] = txtArr[0];
                    String[] txt2 = new String[1];
                    txt2[0] = txtArr[1];

                    if (txtArr[0].contains("\n")) {
                        txt1 = txtArr[0].split("\n");
                    }

                    if (txtArr[1].contains("\n")) {
                        txt2 = txtArr[1].split("\n");
                    }


                    int iCount = txt1.length;
                    if (iCount < txt2.length)
                        iCount = txt2.length;

                    String utm_one = "", utm_two = "";
                    for (int i = 0; i < iCount; i++) {

                        if (i < txt1.length) {
                            utm_one = txt1[i];
                        } else
                            utm_one = " ";

                        if (i < txt2.length) { //printing north
                            utm_two = txt2[i];
                        } else
                            utm_two = " ";

                        // path here is a content Uri with no file extension to test, so the
                        // separator follows what, the format picked, as the writer does.
                        if (what.equals("txt") || what.equals("csv")) {
                            if (decDeg || !which.equals("wgs")) {
                                sb.append(utm_one + "," + utm_two + "\n");

                            } else {
                                sb.append(utm_one + "__" + utm_two + "\n");
                            }
                        }

                        if (what.equals("xls")) {
                            sb.append(utm_one + "__" + utm_two + "\n");
                        }

                    }
                    txt = sb.toString();
                    return "";
                }

                private void excel() {
                    try {

                        // The local workbook goes into the title's folder for this section under
                        // the Uri's document name, e.g. a Uri titled "a.xls" gives folder/a.xls;
                        // getpath then points at it.
                        String gpath = obj.getFolderCustomized(which, ".xls", title.getText().toString());
                        String fName = FileUtil.getFileName(MultipleConvertCustom.this, path);
                        File g = new File(gpath, fName);
                        getpath = g.getAbsolutePath();
                        excel ex = new excel();
                        String[] ff = new String[1];
                        ff[0] = txt;
                        if (txt.contains("\n")) {
                            ff = txt.split("\n");
                        }
                        ex.initialise(which + "_coordinates");

                        for (int u = 0; u < ff.length; u++) {
                            ex.row(u);
                            if (ff[u].contains("__")) {
                                String[] jj = ff[u].split("__");
                                for (int i = 0; i < jj.length; i++) {
                                    ex.cell(jj[i], i);
                                }
                            }
                        }
                        saved = ex.save(g);

                        // The Uri receives a copy of the finished local file, so this copy has to
                        // follow ex.save.
                        FileUtil.copyUri(MultipleConvertCustom.this, Uri.fromFile(g), path);
                        saveToRecent(getpath, which);
                    } catch (Exception ex) {
                        saved = "saving error";
                    }
                }

                private void txt() {
                    try {
                        // The Uri is written first, and then convertToRecentListTxt supplies the
                        // local path kept in getpath for the recent list and label. saved becomes
                        // "saved" only when both calls return.
                        FileUtil.writeUri(MultipleConvertCustom.this, path, txt);
                        String folder = obj.getFolderCustomized(which, what, title.getText().toString());
                        getpath = FileUtil.convertToRecentListTxt(MultipleConvertCustom.this, path, folder, txt);
                        saved = "saved";
                        saveToRecent(getpath, which);
                    } catch (Exception ex) {
                        saved = ex.getMessage();
                    }
                }

                @Override
                protected String doInBackground(String... strings) {
                    try {
                        joinCord();

                        if (what.equals("txt") || what.equals("csv")) {
                            txt();
                        }

                        if (what.equals("xls")) {
                            excel();
                        }
                    } catch (Exception ex) {
                        saved = ex.getMessage();
                    }

                    return null;
                }

                @Override
                protected void onProgressUpdate(String[] values) {
                    super.onProgressUpdate(values);
                    obj.showToast(values[0]);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    progress.dismiss();
                    try {
                        if (s != null) {
                            showToast("error in saving files");
                        }
                        // getpath was set on the worker thread by txt() or excel(). If the write
                        // failed before that point, the label shows the previous path.
                        if (which.equals("utm")) {
                            path_utm.setText(getpath);
                        }
                        if (which.equals("ntm")) {
                            path_ntm.setText(getpath);
                        }

                        if (which.equals("wgs")) {
                            path_wgs.setText(getpath);

                        }
                        datumFile(false);
                        showToast(saved);

                    } catch (Exception ex) {
                        showToast("unexpected error");
                    }
                }


            };

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                saving.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                saving.execute();
            }
        } catch (Exception ex) {
            showToast("unexpected error in saving");
        }
    }


    /**
     * Moves gpath to the head of the recent list and drops an earlier copy, so [a, b, c] with b
     * saved becomes [b, a, c]. The list is capped at 200 and then written newline-joined to the
     * file named by Const.internal. which is written to the per-title Const.whichCustom file so
     * that startup knows which section the head path belongs to.
     */
    private void saveToRecent(String gpath, String which) {
        for (int i = 0; i < recentList.size(); i++) {
            if (recentList.get(i).equals(gpath)) {
                recentList.remove(recentList.get(i));
                break;
            }
        }


        recentList.add(0, gpath);
        // Each call adds one entry, so removing just the last entry keeps the size at 200.
        if (recentList.size() > 200) {
            recentList.remove(recentList.size() - 1);
        }

        sb = new StringBuilder();
        for (String entry : recentList) {
            sb.append(entry + "\n");
        }

        File whichFile = new File(getFilesDir(), Const.whichCustom + title.getText().toString().trim() + ".txt");
        obj.WriteFile(whichFile, which);
        obj.WriteFile(new File(getFilesDir(), Const.internal), sb.toString().trim());
    }

    /**
     * toDms true converts decimal to "ddd,mm,ss.sss", and toDms false converts d,m,s to decimal. A
     * non-empty change also flips decDeg and the button label once the boxes are converted or
     * found empty. Without an "Active" flag, tools.subAlert is shown instead.
     */
    private void deg_dms(final String change, final boolean toDms) {
        if (tools.change.equals("Active") || tools.change1.equals("Active")) {

            deg_min = new AsyncTask<Void, Integer, String>() {
                int count = 0, lonCount = 0;
                StringBuilder sb = new StringBuilder();
                StringBuilder sb1 = new StringBuilder();
                boolean start = false;

                String[] lat1 = null;
                String[] lon1 = null;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    menu_convert.setEnabled(false);
                    menu_convert.setAlpha(130);
                    prgDeg.setVisibility(View.VISIBLE);
                }

                @Override
                protected void onProgressUpdate(Integer[] values) {
                    prgDeg.setProgress(values[0]);

                }

                @Override
                protected String doInBackground(Void... voids) {
                    try {

                        String lon1 = lon.getText().toString();
                        String lat1 = lat.getText().toString();

                        // Blank text gives a count of 0 and leaves the array null, one line gives
                        // a one-element array, and several lines give one element per line; the
                        // loops below check for null before indexing.
                        if (lat1.trim().isEmpty()) {
                            count = 0;
                        } else if (!lat1.contains("\n")) {
                            count = 1;
                            this.lat1 = new String[count];
                            this.lat1[0] = lat1;
                        } else {
                            this.lat1 = lat1.split("\n");
                            count = this.lat1.length;
                        }

                        if (lon1.trim().isEmpty()) {
                            lonCount = 0;
                        } else if (!lon1.contains("\n")) {
                            lonCount = 1;
                            this.lon1 = new String[lonCount];
                            this.lon1[0] = lon1;
                        } else {
                            this.lon1 = lon1.split("\n");
                            lonCount = this.lon1.length;
                        }

                        // The longer column sets the loop count and the shorter one simply stops,
                        // so 3 longitudes and 2 latitudes give 3 converted longitudes and 2
                        // converted latitudes.
                        if (lonCount > count) {
                            count = lonCount;
                        }

                        prgDeg.setMax(count);

                        // toDms true writes each value as "ddd,mm,ss.sss"; e.g. 7.5 becomes
                        // "007,30,00.000".
                        if (toDms) {
                            if (count > 0) {

                                for (int i = 0; i < count; i++) {
                                    publishProgress(i);
                                    if (this.lon1 != null && i < this.lon1.length) {
                                        String[] dec = DEC_DMS_CONVERT(this.lon1[i]);
                                        sb.append(dec[0] + "," + dec[1] + "," + dec[2] + "\n");
                                    }

                                    if (this.lat1 != null && i < this.lat1.length) {
                                        String[] dec1 = DEC_DMS_CONVERT(this.lat1[i]);
                                        sb1.append(dec1[0] + "," + dec1[1] + "," + dec1[2] + "\n");
                                    }
                                }
                                return null;
                            } else {
                                // With both boxes blank the run returns a message. onPostExecute
                                // then flips the flag and label, because count is 0, but also
                                // shows "switching error" and leaves the boxes as they were.
                                return "empty";
                            }
                        } else {
                            if (count > 0) {

                                for (int i = 0; i < count; i++) {

                                    publishProgress(i);
                                    if (this.lat1 != null && i < this.lat1.length) {
                                        String lat = DMS_DEC_CONVERT(this.lat1[i]);
                                        // A row with 60 or more minutes or seconds ends the whole
                                        // run with DMS_DEC_CONVERT's message. Nothing is written
                                        // back, and because count is above 0, the flag keeps its
                                        // value.
                                        if (lat.startsWith("minutes")) {
                                            return lat;
                                        } else {
                                            sb1.append(lat + "\n");
                                        }
                                    }

                                    if (this.lon1 != null && i < this.lon1.length) {
                                        String lon = DMS_DEC_CONVERT(this.lon1[i]);
                                        if (lon.startsWith("minutes")) {
                                            return lon;
                                        } else {
                                            sb.append(lon + "\n");
                                        }
                                    }
                                }

                                return null;
                            } else {
                                return "empty string";
                            }
                        }
                    } catch (Exception ex) {
                        return ex.getMessage();
                    }
                }

                @Override
                protected void onPostExecute(String string1) {
                    prgDeg.setVisibility(View.GONE);
                    menu_convert.setEnabled(true);
                    menu_convert.setAlpha(255);
                    // The flag flips on a user-triggered run that converted the boxes or found
                    // them empty; compute passes "" to avoid the flip.
                    if (!change.isEmpty() && (string1 == null || count == 0)) {
                        if (decDeg) {
                            decDeg = false;
                            dms.setText("DEC");
                        } else {
                            decDeg = true;
                            dms.setText("D.M.S");
                        }
                    }

                    // Only a clean run writes back: lon gets sb and lat gets sb1, trimmed of the
                    // final newline.
                    if (string1 != null) {
                        showToast("switching error");
                    } else {
                        lon.setText(sb.toString().trim());
                        lat.setText(sb1.toString().trim());
                    }
                }


            };

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                deg_min.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                deg_min.execute();
            }
        } else {
            tools.subAlert(this);
        }

    }

    /**
     * Startup loader. After a one-second pause on a worker thread it asks getRecent for the head
     * recent file, then fills the section named by that file's stored section name.
     */
    private void recent(String demand) {
        try {

            recent = new AsyncTask<String, String, String>() {
                String[] info = new String[]{"", ""};

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressBar = findViewById(R.id.p);
                }

                @Override
                protected String doInBackground(String... strings) {
                    try {
                        Thread.sleep(1000);
                        info = getRecent();
                    } catch (Exception ex) {
                        return ex.getMessage();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    // The spinner found in onPreExecute is hidden whether or not the load worked.
                    progressBar.setVisibility(View.GONE);
                    if (s != null) {
                        showToast("switching error");
                    } else {
                        int utm_ea = info[2].trim().split("\n").length, utm_no = info[3].trim().split("\n").length;

                        // info holds the section name, path, first column and second column; a
                        // section name other than "utm", "ntm" and "wgs" leaves every box
                        // unchanged.
                        if (info[0].equals("utm")) {
                            getpath = info[1];
                            utm_easting.setText(info[2]);
                            utm_northing.setText(info[3]);
                            path_utm.setText(info[1]);
                            swap(0, 0);
                            sw = 1;
                        }
                        if (info[0].equals("ntm")) {
                            getpath = info[1];
                            ntm_easting.setText(info[2]);
                            ntm_northing.setText(info[3]);
                            path_ntm.setText(info[1]);
                            swap(1, 0);
                            sw = 2;
                        }
                        if (info[0].equals("wgs")) {
                            getpath = info[1];
                            // As when opening a file, a comma in the first column switches the
                            // lat/lon boxes to d,m,s mode.
                            if (info[2].contains(",")) {
                                decDeg = false;
                                dms.setText("DEC");

                            } else {
                                decDeg = true;
                                dms.setText("D.M.S");
                            }
                            lon.setText(info[2]);
                            lat.setText(info[3]);
                            path_wgs.setText(info[1]);
                            swap(2, 0);
                            sw = 3;
                        }

                    }
                }


            };

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                recent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                recent.execute();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Finds the file to show at start. The default is the title's utm .txt path; a non-empty
     * recent file replaces it with its head entry, and an empty one is rewritten with the default.
     * An existing file is read by exists, and a missing one is created by non_exists. Returns the
     * section name, the path and the two trimmed columns.
     */
    private String[] getRecent() {
        File recentFile = new File(getFilesDir(), Const.internal);
        StringBuilder ee = new StringBuilder();
        StringBuilder ne = new StringBuilder();
        String which;
        // which starts as "utm" and is replaced only by exists, from the stored section file.
        getpath = obj.getPathCustomized(which = "utm", ".txt", title.getText().toString());

        // With no recent file yet, recentList stays as created in initialiseWidget and the default
        // path is used.
        if (recentFile.exists()) {
            recentList = obj.recentTextList(recentFile);
            if (recentList.size() == 0) {
                recentList.add(getpath);
                obj.WriteFile(recentFile, getpath);

            } else {
                getpath = recentList.get(0);
            }
        }

        // A head entry whose file was deleted is recreated with the fixed two-row content under
        // the section name "utm".
        if (new File(getpath).exists()) {
            which = exists(ee, ne, which);
        } else {
            non_exists(ee, ne, recentFile, which);
        }
        return new String[]{which, getpath, ee.toString().trim(), ne.toString().trim()};
    }

    /**
     * Writes a fixed two-row coordinate text to getpath, makes getpath the only line of the recent
     * file and records which as the section. It then splits the same text into the two column
     * builders, with first values going to ee and second values to ne.
     */
    private void non_exists(StringBuilder ee, StringBuilder ne, File recentFile, String which) {
        // create file in default folder
        obj.WriteFile(new File(getpath), "277745.786,601745.786\n291156.897,601173.889");
        obj.WriteFile(recentFile, getpath);
        File whichFile = new File(getFilesDir(), Const.whichCustom + title.getText().toString().trim() + ".txt");
        obj.WriteFile(whichFile, which);
        recentList.add(getpath);
        String[] rows = "277745.786,601745.786\n291156.897,601173.889".split("\n");
        for (String row : rows) {
            String[] cells = row.split(",");
            ee.append(cells[0] + "\n");
            ne.append(cells[1] + "\n");
        }
    }

    /**
     * Reads the two columns by extension; a path ending in none of .txt, .csv or .xls leaves both
     * builders empty. The section name comes from the per-title Const.whichCustom file when that
     * file exists, so the head file returns to the section it was last saved or opened in.
     */
    private String exists(StringBuilder ee, StringBuilder ne, String which) {
        String[] columns;
        if (getpath.endsWith(".txt") || getpath.endsWith(".csv")) {
            columns = obj.read(new File(getpath));
            ee.append(columns[0]);
            ne.append(columns[1]);
        }

        if (getpath.endsWith(".xls")) {
            excel k = new excel();
            columns = k.read(new File(getpath));
            ee.append(columns[0]);
            ne.append(columns[1]);
        }

        File whichFile = new File(getFilesDir(), Const.whichCustom + title.getText().toString().trim() + ".txt");
        if (whichFile.exists()) {
            which = obj.ReadFile(whichFile);
        }
        return which;
    }


    /**
     * Converts the input pair named by sw row by row on a worker thread. Grid input goes grid to
     * grid first and then on to EPSG:4326 for the lat/lon boxes, while lat/lon input is
     * transformed to both grids. When the current record's flag is set, each lat/lon result is
     * checked against that record's bounds. The results replace the output boxes when the task
     * ends.
     */
    private void compute() {
        try {
            compute = new AsyncTask<String, Integer, String>() {
                // sb and sb1 collect the grid output pair, and sb2 and sb3 collect the second
                // output pair (lat/lon for grid input, datum grid for lat/lon input). point
                // carries input values into toLatLon, and proj counts out-of-bound rows.
                String[] point = {"0", "0"}, res, res1;
                StringBuilder sb = new StringBuilder(), sb1 = new StringBuilder();
                String boundMsg = "", error = "", out_bound = "";
                int proj = 0, count = 0, lonCount = 0;
                String[] lat = null;
                String[] lon = null;

                StringBuilder sb2 = new StringBuilder(), sb3 = new StringBuilder();


                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    menu_convert.setEnabled(false);
                    menu_convert.setAlpha(130);
                    prg.setVisibility(View.VISIBLE);
                }

                @Override
                protected String doInBackground(String... strings) {
                    try {
                        // lat holds the northing or latitude lines and lon the easting or
                        // longitude lines; the three branches differ only in the boxes they read.
                        if (sw == 1) {
                            String lat1 = utm_northing.getText().toString();
                            String lon1 = utm_easting.getText().toString();

                            if (lat1.trim().isEmpty()) {
                                count = 0;
                            } else if (!lat1.contains("\n")) {
                                count = 1;
                                lat = new String[count];
                                lat[0] = lat1;
                            } else {
                                lat = lat1.split("\n");
                                count = lat.length;
                            }

                            if (lon1.trim().isEmpty()) {
                                lonCount = 0;
                            } else if (!lon1.contains("\n")) {
                                lonCount = 1;
                                lon = new String[lonCount];
                                lon[0] = lon1;
                            } else {
                                lon = lon1.split("\n");
                                lonCount = lon.length;
                            }

                        }
                        if (sw == 2) {
                            String lat1 = ntm_northing.getText().toString();
                            String lon1 = ntm_easting.getText().toString();

                            if (lat1.trim().isEmpty()) {
                                count = 0;
                            } else if (!lat1.contains("\n")) {
                                count = 1;
                                lat = new String[count];
                                lat[0] = lat1;
                            } else {
                                lat = lat1.split("\n");
                                count = lat.length;
                            }

                            if (lon1.trim().isEmpty()) {
                                lonCount = 0;
                            } else if (!lon1.contains("\n")) {
                                lonCount = 1;
                                lon = new String[lonCount];
                                lon[0] = lon1;
                            } else {
                                lon = lon1.split("\n");
                                lonCount = lon.length;
                            }
                        }

                        if (sw == 3) {
                            String lat1 = MultipleConvertCustom.this.lat.getText().toString();
                            String lon1 = MultipleConvertCustom.this.lon.getText().toString();

                            if (lat1.trim().isEmpty()) {
                                count = 0;
                            } else if (!lat1.contains("\n")) {
                                count = 1;
                                lat = new String[count];
                                lat[0] = lat1;
                            } else {
                                lat = lat1.split("\n");
                                count = lat.length;
                            }

                            if (lon1.trim().isEmpty()) {
                                lonCount = 0;
                            } else if (!lon1.contains("\n")) {
                                lonCount = 1;
                                lon = new String[lonCount];
                                lon[0] = lon1;
                            } else {
                                lon = lon1.split("\n");
                                lonCount = lon.length;
                            }
                        }

                        // Each row needs both values, so the shorter column sets the count: 3
                        // eastings and 2 northings give 2 rows.
                        if (count > lonCount) {
                            count = lonCount;
                        }


                        prg.setMax(count);
                        // Refreshes datum and utm_zone from the current datumPos before any row is
                        // transformed.
                        getDatumCode();
                        for (int i = 0; i < count; i++) {
                            // Without an "Active" flag, rows 0 and 1 convert and the third row
                            // returns "sub"; onPostExecute then shows tools.subAlert and writes
                            // nothing.
                            if (i > 1) {
                                if (tools.change.equals("Active") || tools.change1.equals("Active")) {

                                } else {
                                    return "sub";
                                }
                            }


                            publishProgress(i);

                            if (sw == 1) {
                                // utm input: easting and northing go from utm_zone to the datum
                                // grid, and toLatLon takes that result on to EPSG:4326.
                                res = transform(false, lon[i], lat[i], utm_zone, datum);
                                sb.append(res[0] + "\n");
                                sb1.append(res[1] + "\n");
                                toLatLon(res, false);
                            }

                            if (sw == 2) {
                                // ntm input: the datum grid goes to utm_zone, and the original
                                // input pair is passed to toLatLon, which transforms it from the
                                // datum to EPSG:4326.
                                res = transform(false, lon[i], lat[i], datum, utm_zone);
                                sb.append(res[0] + "\n");
                                sb1.append(res[1] + "\n");
                                point[0] = lon[i];
                                point[1] = lat[i];
                                toLatLon(point, false);
                            }

                            if (sw == 3) {
                                // Lat/lon input stops at the first row whose d,m,s text is
                                // rejected and returns that message.
                                String a = fromLatLon(lat[i], lon[i]);
                                if (a != null) {
                                    return a;
                                }

                            }
                        }

                        return null;
                    } catch (Exception ex) {
                        return ex.getMessage();
                    }
                }

                @Override
                protected void onProgressUpdate(Integer[] values) {
                    prg.setProgress(values[0]);

                }

                // Transforms one lat/lon row from EPSG:4326 to the datum grid (sb2, sb3) and to
                // utm_zone (sb, sb1). In d,m,s mode both values are made decimal first, e.g.
                // "7,30,0" gives "7.50000000", and a "minutes..." message is returned before
                // anything is appended. The decimal pair then goes to the bound check.
                private String fromLatLon(String lat1, String long1) {
                    if (decDeg) {
                        res = transform(false, lat1, long1, "EPSG:4326", datum);
                        sb2.append(res[0] + "\n");
                        sb3.append(res[1] + "\n");
                        res1 = transform(false, lat1, long1, "EPSG:4326", utm_zone);
                        sb.append(res1[0] + "\n");
                        sb1.append(res1[1] + "\n");
                    } else {
                        String dlat = DMS_DEC_CONVERT(lat1);
                        String dlon = DMS_DEC_CONVERT(long1);
                        if (dlat.startsWith("minutes")) {
                            return dlat;
                        } else if (dlon.startsWith("minutes")) {
                            return dlon;
                        }
                        res = transform(false, dlat, dlon, "EPSG:4326", datum);
                        sb2.append(res[0] + "\n");
                        sb3.append(res[1] + "\n");
                        res1 = transform(false, dlat, dlon, "EPSG:4326", utm_zone);
                        sb.append(res1[0] + "\n");
                        sb1.append(res1[1] + "\n");

                        lat1 = dlat;
                        long1 = dlon;
                    }
                    point[0] = lat1;
                    point[1] = long1;
                    toLatLon(point, true);
                    return null;
                }

                // With isLatLon false, deg holds datum coordinates and is first transformed to
                // EPSG:4326, and the result is appended to the lat/lon builders. With isLatLon true,
                // deg is already lat/lon.
                private void toLatLon(String[] deg, boolean isLatLon) {
                    if (!isLatLon) {
                        deg = transform(true, deg[0], deg[1], datum, "EPSG:4326");
                        sb2.append(deg[0] + "\n");
                        sb3.append(deg[1] + "\n");
                    }
                    // The bound check runs only when the selected datum's flag is set, and it uses
                    // that datum's box, not a per-point one.
                    if (projB[datumPos]) {
                        // deg[0] is compared with the third and fourth bounds and deg[1] with the
                        // first and second. With bounds "3,6,4,14", deg[0] 9 and deg[1] 7, the
                        // value 7 exceeds 6, so proj becomes 1 and the message reads "1
                        // Projection: Out of bound."; a second such row gives "2 Projections: Out
                        // of bound.".
                        double y = new Double(deg[0]), x = new Double(deg[1]);
                        String[] bounds = dat_prg[datumPos].split(",");
                        if (!(y <= new Double(bounds[3]) && y >= new Double(bounds[2]) && x <= new Double(bounds[1]) && x >= new Double(bounds[0]))) {
                            proj++;
                            String s = proj > 1 ? "s" : "";
                            boundMsg = proj + " Projection" + s + ": Out of bound.";
                        }
                    }
                }


                // Re-enables the transform icon, then either reports the error or writes the
                // collected columns. For utm or ntm input the other grid pair is filled and the
                // lat/lon boxes get sb2 and sb3, while lat/lon input fills both grid pairs.
                // Results from ntm or lat/lon input are written only with an "Active" flag.
                @Override
                protected void onPostExecute(String string) {
                    try {
                        prg.setVisibility(View.GONE);
                        menu_convert.setEnabled(true);
                        menu_convert.setAlpha(255);
                        if (string != null) {
                            if (string.equals("sub")) {
                                tools.subAlert(MultipleConvertCustom.this);
                            } else {
                                // Messages starting with "EPSG" are replaced by a generic toast;
                                // any other text, such as DMS_DEC_CONVERT's minutes message, is
                                // shown as it is.
                                if (string.startsWith("EPSG")) {
                                    showToast("Not possible transform to target");
                                } else {
                                    showToast(string);
                                }
                            }

                        } else {
                            if (sw == 1) {
                                ntm_easting.setText(sb.toString().trim());
                                ntm_northing.setText(sb1.toString().trim());
                                if (ntm.getText().toString().contains("ZONE 33")) {
                                    utm.setText("NTM (EAST BELT)");
                                }
                                if (ntm.getText().toString().contains("ZONE 32")) {
                                    utm.setText("NTM (MID BELT)");
                                }
                                if (ntm.getText().toString().contains("ZONE 31")) {
                                    utm.setText("NTM (WEST BELT)");

                                }
                            }

                            // Without a flag the method returns here, so the lat/lon boxes and the
                            // bound message stay unchanged.
                            if (sw == 2) {
                                if (tools.change.equals("Active") || tools.change1.equals("Active")) {
                                    utm_easting.setText(sb.toString().trim());
                                    utm_northing.setText(sb1.toString().trim());
                                    if (ntm.getText().toString().contains("EAST")) {
                                        utm.setText("UTM (ZONE 33)");
                                    }
                                    if (ntm.getText().toString().contains("MID")) {
                                        utm.setText("UTM (ZONE 32)");
                                    }
                                    if (ntm.getText().toString().contains("WEST")) {
                                        utm.setText("UTM (ZONE 31)");
                                    }
                                } else {
                                    tools.subAlert(MultipleConvertCustom.this);
                                    return;
                                }
                            }

                            if (sw == 3) {
                                if (tools.change.equals("Active") || tools.change1.equals("Active")) {
                                    ntm_easting.setText(sb2.toString().trim());
                                    ntm_northing.setText(sb3.toString().trim());
                                    utm_easting.setText(sb.toString().trim());
                                    utm_northing.setText(sb1.toString().trim());
                                } else {
                                    tools.subAlert(MultipleConvertCustom.this);
                                    return;
                                }
                            } else {
                                MultipleConvertCustom.this.lat.setText(sb2.toString().trim());
                                MultipleConvertCustom.this.lon.setText(sb3.toString().trim());
                                if (!decDeg) {
                                    deg_dms("", true);
                                }
                            }

                            // After each successful run, the bound message or an empty text
                            // replaces the text of the projectBound view.
                            if (!boundMsg.isEmpty()) {
                                wgs_desc.setText(boundMsg);
                            } else {
                                wgs_desc.setText("");
                            }

                        }

                    } catch (Exception ex) {
                        showToast("Transformation error");
                    }

                    Toast.makeText(getApplicationContext(), "Sucessfully transformed.", Toast.LENGTH_LONG).show();


                }


            };

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                compute.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                compute.execute();
            }
        } catch (Exception ex) {
            menu_convert.setEnabled(true);
            menu_convert.setAlpha(255);
            showToast("conversion error");
        }
    }


    /**
     * Default per-record arrays, replaced in initialiseWidget when the conversion extra is
     * present. ntmCode entries are line indexes into datum.txt, and utmCode entries are zone names
     * such as "32N".
     */
    private Integer[] ntmCode = new Integer[]{131, 132, 133};
    private String[] utmCode = new String[]{"31N", "32N", "33N"};
    private String[] utmName;
    private String[] ellipsoid = new String[]{"clark 1880", "clark 1880", "clark 1880"};
    private String[] datumOrigin = new String[]{"minna", "minna", "minna"};
    private String[] utmDesc;
    private String[] ntmName;
    private String[] dat_prg = new String[]{"6.30°E,10.30°E,4°N,14°N"};

    private SpannableStringBuilder[] ntmDesc;
    /**
     * EPSG code strings used as transform source and target; getDatumCode overwrites both at the
     * start of each conversion.
     */
    private String datum = "EPSG:26392", utm_zone = "EPSG:32632";

    /**
     * Reads an asset as UTF-8, trimming each line and joining the lines with newlines. An
     * IOException returns its message text in place of the content.
     */
    private String readAssetFile(String fileName) {
        InputStreamReader is = null;
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            is = new InputStreamReader(this.getAssets().open(fileName), "UTF-8");
            reader = new BufferedReader(is);
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line.trim() + "\n");
            }
        } catch (IOException e) {
            return e.getMessage();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    return e.getMessage();
                }
            }
        }
        return sb.toString().trim();
    }


    private void getDatumCode() {
        String a = readAssetFile("datum.txt");
        String[] aArr = a.split("\n");
        // Line ntmCode[datumPos] of datum.txt, counting from 0, holds fields separated by
        // "bc-ul-bc", and the third field is the datum's code.
        String line = aArr[ntmCode[datumPos]];
        String[] fields = line.split("bc-ul-bc");
        datum = fields[2];

        // The zone text gives an index into Const.UTMCodeWORLD: "32N" gives 31, and "5S" gives 60
        // + 4 = 64.
        String b = utmCode[datumPos];
        String sub = b.trim();
        String hemisphere = sub.substring(sub.length() - 1);
        String num = sub.substring(0, sub.length() - 1);
        int zoneIndex = new Integer(num);
        zoneIndex -= 1;

        // southern zones follow the 60 northern ones
        if (hemisphere.equals("S")) {
            zoneIndex = 60 + zoneIndex;
        }

        utm_zone = Const.UTMCodeWORLD[zoneIndex];
    }


    /**
     * Turns "d,m" or "d,m,s" text into decimal degrees with eight places and a '.' separator from
     * the US symbols; e.g. "7,15,9" gives 7 + 0.25 + 0.0025 = "7.25250000". Text without a comma
     * is returned unchanged as already decimal. Callers detect a rejection by the "minutes" prefix
     * of the returned text, and a non-numeric part throws NumberFormatException.
     */
    private String DMS_DEC_CONVERT(String d) {
        if (d.contains(",")) {
            DecimalFormat df = new DecimalFormat("0.00000000", DecimalFormatSymbols.getInstance(Locale.US));
            String[] dArr = d.split(",");
            double deg = 0, min = 0, sec = 0;
            // A blank minute or second field counts as 0, so "7,,30" gives 7 + 30/3600 =
            // "7.00833333".
            if (dArr.length == 2) {
                deg = new Double(dArr[0].trim());
                if (!dArr[1].trim().isEmpty()) {
                    min = new Double(dArr[1].trim());
                }
            }

            if (dArr.length == 3) {
                deg = new Double(dArr[0].trim());
                if (!dArr[1].trim().isEmpty()) {
                    min = new Double(dArr[1].trim());
                }

                if (!dArr[2].trim().isEmpty()) {
                    sec = new Double(dArr[2].trim());
                }

            }

            // Minutes or seconds of 60 or more are rejected with a message rather than being
            // carried into the next unit.
            if (min >= 60 || sec >= 60) {
                return "minutes and seconds must be below 60";
            }

            // A negative degree makes the minutes and seconds count negative too, so "-7,30,0"
            // and the "-007,-30,-00.000" this screen writes both give -7.5.
            double dec = dArr[0].trim().startsWith("-") ? deg - Math.abs(min) / 60 - Math.abs(sec) / 3600 : deg + (min / 60) + (sec / 3600);
            return df.format(dec);
        }
        return d;
    }

    /**
     * Splits decimal degrees into degrees, minutes and seconds, taken in whole thousandths of a
     * second and then truncated toward zero. For 7.5 this gives "007", "30" and "00.000". For
     * 7.2525 it gives "007", "15" and "09.000", and 9.1 gives "009", "06" and "00.000" (not "05"
     * and "60.000"). A non-numeric string throws while parsing.
     */
    private String[] DEC_DMS_CONVERT(String d) {
        String[] res = new String[3];
        DecimalFormat df = new DecimalFormat("000"), df1 = new DecimalFormat("00"), df2 = new DecimalFormat("00.000", DecimalFormatSymbols.getInstance(Locale.US));
        // For 9.1 the product rounds to 32760000. Dividing by 3600000 gives 9 degrees, the
        // remainder 360000 gives 6 minutes, and 0 ms are left. A negative value gives negative
        // parts: -7.5 becomes -27000000, which gives "-007" and "-30", and DMS_DEC_CONVERT reads
        // that back as -7.5.
        long dec = Math.round(new Double(d) * 3600000);
        res[0] = df.format(dec / 3600000);
        res[1] = df1.format(dec % 3600000 / 60000);
        res[2] = df2.format(dec % 60000 / 1000d);
        return res;
    }

    /**
     * which 1 loads the open menu, 2 the save menu and 0 the general menu; item clicks reach
     * onMenuItemClick.
     */
    private void showPopup(View v, int which) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        switch (which) {
            case 1:
                inflater.inflate(R.menu.cprojopen, popup.getMenu());
                break;

            case 2:
                inflater.inflate(R.menu.cprojsave, popup.getMenu());
                break;

            case 0:
                inflater.inflate(R.menu.cprojmenu, popup.getMenu());
                break;

        }

        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.open_file:
                open();
                return true;
            // Recent file: the path label of section ut is set to getpath, and the recent screen
            // opens with a request code naming that section, so onActivityResult knows which boxes
            // to fill.
            case R.id.recent_file:

                if (tools.change.equals("Active") || tools.change1.equals("Active")) {
                    if (ut == 1) {
                        path_utm.setText(getpath);
                    }

                    if (ut == 2) {
                        path_ntm.setText(getpath);
                    }

                    if (ut == 3) {
                        path_wgs.setText(getpath);
                    }
                    int requestCode = Const.INTENT_UTM;
                    if (ut == 2) {
                        requestCode = Const.INTENT_NTM;
                    }
                    if (ut == 3) {
                        requestCode = Const.INTENT_WGS;
                    }

                    Intent intent = new Intent(this, recent.class);
                    startActivityForResult(intent, requestCode);
                    overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                } else {
                    tools.subAlert(this);
                }
                return true;
            // Save as opens the export dialog, and Save writes to the section's shown path.
            case R.id.save_as:
                export();
                return true;
            case R.id.save:
                save();
                return true;

        }
        return false;
    }

    /**
     * Open dialog for section ut, reusing the export layout. Each row stores the section and
     * extension in Const.WHICH, e.g. "ntm_.csv", and launches a content picker. The picked Uri
     * returns to onActivityResult, which hands Const.WHICH to an openFile thread. Without an
     * "Active" flag, tools.subAlert is shown instead.
     */
    private void open() {
        if (tools.change.equals("Active") || tools.change1.equals("Active")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            alertDialog = builder.create();
            alertDialog.setCancelable(true);
            View dialogView = getLayoutInflater().inflate(R.layout.cprojexport, null);
            alertDialog.setView(dialogView);

            LinearLayout ltxt = dialogView.findViewById(R.id.ltxt);
            ltxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    try {
                        if (ut == 1) {
                            Const.WHICH = "utm_.txt";
                        }

                        if (ut == 2) {
                            Const.WHICH = "ntm_.txt";
                        }

                        if (ut == 3) {
                            Const.WHICH = "wgs_.txt";
                        }
                        Intent in = new Intent(Intent.ACTION_GET_CONTENT);
                        in.setType("text/plain");
                        Intent chooser = Intent.createChooser(in, "Select your text file");
                        startActivityForResult(chooser, Const.INTENT_PICK);
                        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);

                    } catch (Exception ex) {
                        showToast("error in exporting file");
                    }
                }

            });

            LinearLayout lexcel = dialogView.findViewById(R.id.lexcel);
            lexcel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    try {
                        if (ut == 1) {
                            Const.WHICH = "utm_.xls";
                        }

                        if (ut == 2) {
                            Const.WHICH = "ntm_.xls";
                        }

                        if (ut == 3) {
                            Const.WHICH = "wgs_.xls";
                        }
                        Intent in = new Intent(Intent.ACTION_GET_CONTENT);
                        in.setType("application/vnd.ms-excel");
                        Intent chooser = Intent.createChooser(in, "Select your excel file");
                        startActivityForResult(chooser, Const.INTENT_PICK);
                        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);

                    } catch (Exception ex) {
                        showToast("viewing error");
                    }
                }
            });

            LinearLayout lcsv = dialogView.findViewById(R.id.lcsv);
            lcsv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    try {
                        if (ut == 1) {
                            Const.WHICH = "utm_.csv";
                        }

                        if (ut == 2) {
                            Const.WHICH = "ntm_.csv";
                        }

                        if (ut == 3) {
                            Const.WHICH = "wgs_.csv";
                        }
                        Intent in = new Intent(Intent.ACTION_GET_CONTENT);
                        in.setType("text/plain");
                        Intent chooser = Intent.createChooser(in, "Select your text file");
                        startActivityForResult(chooser, Const.INTENT_PICK);
                        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);

                    } catch (Exception ex) {
                        showToast("viewing error");
                    }
                }
            });

            alertDialog.show();

        } else {
            tools.subAlert(this);
        }

    }

    /**
     * Saves the section last chosen by an open or save icon (Const.INTENT_WHICH) to its shown
     * path, in the format given by the path's extension. If either box of the pair is blank, a
     * toast stops the save before any file is touched. Without an "Active" flag, tools.subAlert is
     * shown instead.
     */
    private void save() {
        if (tools.change.equals("Active") || tools.change1.equals("Active")) {
            post_permission = 1;

            if (Const.INTENT_WHICH == Const.INTENT_UTM) {
                if (utm_easting.getText().toString().trim().isEmpty() || utm_northing.getText().toString().trim().isEmpty()) {
                    obj.showToast("All the utm boxes should be filled");
                    return;
                }

                // A blank path label falls back to the title's default .txt path for the section,
                // which is then shown so later saves reuse it.
                getpath = path_utm.getText().toString();
                if (getpath.trim().isEmpty()) {
                    getpath = obj.getPathCustomized("utm", ".txt", title.getText().toString());
                    path_utm.setText(getpath);

                }

                // Any path not ending in .xls or .csv is saved as text. ty keeps the dot and
                // substring(1) drops it, e.g. ".csv" gives "csv".
                String ty = ".txt";
                if (getpath.endsWith(".xls")) {
                    ty = ".xls";
                }

                if (getpath.endsWith(".csv")) {
                    ty = ".csv";
                }

                String east = utm_easting.getText().toString(), north = utm_northing.getText().toString();
                if (east.trim().isEmpty()) {
                    east = " ";
                }

                if (north.trim().isEmpty()) {
                    north = " ";
                }
                saving(getpath, "utm", ty.substring(1), east + "VLONNDEMUPDATEDEMSVLONN" + north);
            }

            if (Const.INTENT_WHICH == Const.INTENT_NTM) {

                if (ntm_easting.getText().toString().trim().isEmpty() || ntm_northing.getText().toString().trim().isEmpty()) {
                    obj.showToast("All the utm boxes should be filled");
                    return;
                }

                getpath = path_ntm.getText().toString();
                if (getpath.trim().isEmpty()) {
                    getpath = obj.getPathCustomized("ntm", ".txt", title.getText().toString());
                    path_ntm.setText(getpath);
                }

                String ty = ".txt";
                if (getpath.endsWith(".xls")) {
                    ty = ".xls";
                }

                if (getpath.endsWith(".csv")) {
                    ty = ".csv";
                }

                String east = ntm_easting.getText().toString(), north = ntm_northing.getText().toString();
                if (east.trim().isEmpty()) {
                    east = " ";
                }

                if (north.trim().isEmpty()) {
                    north = " ";
                }
                saving(getpath, "ntm", ty.substring(1), east + "VLONNDEMUPDATEDEMSVLONN" + north);

            }

            if (Const.INTENT_WHICH == Const.INTENT_WGS) {

                if (lon.getText().toString().trim().isEmpty() || lat.getText().toString().trim().isEmpty()) {

                    obj.showToast("All the utm boxes should be filled");
                    return;
                }

                getpath = path_wgs.getText().toString();
                if (getpath.trim().isEmpty()) {
                    getpath = obj.getPathCustomized("wgs", ".txt", title.getText().toString());
                    path_wgs.setText(getpath);
                }

                // For lat/lon the extension picks the format directly, and a path ending in none
                // of the three writes nothing.
                if (getpath.endsWith(".xls")) {
                    saving(getpath, "wgs", "xls", lon.getText().toString() + "VLONNDEMUPDATEDEMSVLONN" + lat.getText().toString());
                }

                if (getpath.endsWith(".csv")) {
                    saving(getpath, "wgs", "csv", lon.getText().toString() + "VLONNDEMUPDATEDEMSVLONN" + lat.getText().toString());
                }

                if (getpath.endsWith(".txt")) {
                    String east = lon.getText().toString(), north = lat.getText().toString();
                    if (east.trim().isEmpty()) {
                        east = " ";
                    }

                    if (north.trim().isEmpty()) {
                        north = " ";
                    }
                    saving(getpath, "wgs", "txt", east + "VLONNDEMUPDATEDEMSVLONN" + north);
                }

            }
        } else {
            tools.subAlert(this);
        }
    }

    /**
     * Parses both strings as doubles and hands them, with the flag and the two codes, to a new
     * datum_transformation. Non-numeric text throws NumberFormatException, which compute returns
     * as its toast message.
     */
    private String[] transform(boolean transform, String lon1, String lat1, String from, String to) {
        datum_transformation trans = new datum_transformation();
        return trans.start(transform, new Double(lon1), new Double(lat1), from, to);
    }

    /**
     * Applies each given span to the whole text, e.g. bold on "Datum: ".
     */
    private SpannableString style(String value, StyleSpan... type) {
        SpannableString spannableString = new SpannableString(value);
        for (StyleSpan ty : type) {
            spannableString.setSpan(ty, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Opens a dialog listing each record with a non-blank name, together with its description and
     * the set's icon; datum_adapter handles the choice of a row. Any exception shows its message
     * instead.
     */
    private void datum() {
        try {
            dlg = new AlertDialog.Builder(this).create();
            LayoutInflater factory = getLayoutInflater();
            View textEntryView = factory.inflate(R.layout.cprojntm_datum_layout, null);
            // The dark layout is inflated first and then replaced when the theme is not "dark".
            if (!theme.equals("dark")) {
                textEntryView = factory.inflate(R.layout.cprojntm_datum_layout_light, null);
            }

            dlg.setView(textEntryView);

            CircleImageView settings = textEntryView.findViewById(R.id.datum_settings);
            TextView tv = textEntryView.findViewById(R.id.tv);
            // The heading uses the abbreviation from entry 3 of the conversion extra, e.g. "ABC
            // DATUM(S)".
            tv.setText(custom.get(3) + " DATUM(S)");

            String path = custom.get(0).trim();
            if (!path.trim().isEmpty()) {
                File b = new File(path);
                Uri returnUri = Uri.fromFile(b);
                RequestBuilder<Drawable> requestBuilders = Glide.with(this).load(returnUri.toString()).diskCacheStrategy(DiskCacheStrategy.NONE);
                requestBuilders.skipMemoryCache(true).into(settings);
            } else {
                settings.setImageResource(R.drawable.appicon);
            }

            ListView ntm_lv = textEntryView.findViewById(R.id.lvNtm);
            ArrayList<datum_model> header = new ArrayList<>();
            // Blank names are left out, so dialog positions can differ from array indexes; the row
            // click maps them back.
            for (int i = 0; i < ntmName.length; i++) {
                if (!ntmName[i].trim().isEmpty()) {
                    header.add(new datum_model(ntmName[i], ntmDesc[i]));
                }
            }

            datum_adapter = new datum_adapter(this, header);
            ntm_lv.setAdapter(datum_adapter);

            dlg.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
            dlg.show();
        } catch (Exception ex) {
            showToast(ex.getMessage());
        }
    }

    /**
     * Builds the description shown under the ntm name. With bounds "3,6,4,14" the first line reads
     * "WGS boundary: 3°N to 6°N And 4°E to 14°E".
     */
    private SpannableStringBuilder datumSet(int a) {
        SpannableStringBuilder dd = new SpannableStringBuilder();
        if (projB[a]) {
            dd.append(style("WGS boundary: ", new StyleSpan(Typeface.BOLD)));
            String[] bounds = dat_prg[a].split(",");
            dd.append(bounds[0] + "°N to " + bounds[1].trim() + "°N And " + bounds[2].trim() + "°E to " + bounds[3].trim() + "°E\n");
            dd.append(style("Ellipsoid: ", new StyleSpan(Typeface.BOLD)));
            dd.append(ellipsoid[a] + "\n");
            dd.append(style("Datum: ", new StyleSpan(Typeface.BOLD)));
            dd.append(datumOrigin[a]);
        } else {
            // Without a bound flag the boundary line reads "not set" and dat_prg is not read.
            dd.append(style("WGS boundary: ", new StyleSpan(Typeface.BOLD)));
            dd.append("not set\n");
            dd.append(style("Ellipsoid: ", new StyleSpan(Typeface.BOLD)));
            dd.append(ellipsoid[a] + "\n");
            dd.append(style("Datum: ", new StyleSpan(Typeface.BOLD)));
            dd.append(datumOrigin[a]);
        }
        return dd;
    }

    /**
     * Rows for the datum dialog. A row's position among the named records gives datumPos.
     */
    private class datum_adapter extends BaseAdapter {
        Context mContext;
        LayoutInflater inflater;
        private ArrayList<datum_model> list;

        private datum_adapter(Context context, ArrayList<datum_model> list) {
            mContext = context;
            this.list = list;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String getItem(int position) {
            return list.get(position).getTitle();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through its ViewHolder tag and inflates the dark or light row only
         * for a new view.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                if (theme.equals("dark")) {
                    convertView = inflater.inflate(R.layout.cprojntm_datums_row_view, null);
                } else {
                    convertView = inflater.inflate(R.layout.cprojntm_datum_row_view_light, null);
                }
                holder.layout = convertView.findViewById(R.id.ldat);
                holder.tvtitle = convertView.findViewById(R.id.tdat);
                holder.tvmeaning = convertView.findViewById(R.id.dat);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvtitle.setText(list.get(position).getTitle());
            holder.tvmeaning.setText(list.get(position).getDetails());
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    dlg = null;
                    // The choice is written to datumCustom.txt at once, so it survives a restart.
                    // Rows skip records with blank names, so the position counts named records.
                    for (int i = 0, n = -1; i < ntmName.length; i++) {
                        if (!ntmName[i].trim().isEmpty() && ++n == position) {
                            datumPos = i;
                        }
                    }
                    // Once the pick is stored, the headers switch to the chosen record's names and
                    // descriptions.
                    datumFile(false);
                    ntm.setText(ntmName[datumPos]);
                    utm.setText(utmName[datumPos]);
                    utm_desc.setText(utmDesc[datumPos]);
                    ntm_desc.setText(ntmDesc[datumPos]);

                }
            });

            return convertView;
        }

        private class ViewHolder {
            private LinearLayout layout;
            private TextView tvtitle, tvmeaning;

        }
    }

    /**
     * Holds one dialog row: the record's name and its styled description from datumSet.
     */
    private class datum_model {
        String title;
        SpannableStringBuilder details;

        public datum_model(String title, SpannableStringBuilder details) {
            this.title = title;
            this.details = details;

        }

        public String getTitle() {
            return title;
        }

        public SpannableStringBuilder getDetails() {
            return details;
        }

    }

    /**
     * Marks one pair as the input: which 0 is the utm pair, 1 the ntm pair and 2 the lat/lon pair.
     * The input pair gets the input border and its header reads "Input" in the dark colour, while
     * the other two get the output border and gray "Output" headers. order picks the box to focus:
     * 0 the easting or lon box, 1 the northing or lat box.
     */
    private void swap(int which, int order) {
        if (which == 0) {
            utm_northing.setBackground(getResources().getDrawable(input_border_color));
            utm_easting.setBackground(getResources().getDrawable(input_border_color));
            if (order == 0) {
                Selection.setSelection(utm_easting.getText(), utm_easting.getSelectionStart());
                utm_easting.requestFocus();
            } else {
                Selection.setSelection(utm_northing.getText(), utm_northing.getSelectionStart());
                utm_northing.requestFocus();
            }
            utm_easting.setText(utm_easting.getText().toString());
            utm_northing.setText(utm_northing.getText().toString());


            input.setText("Input");
            input.setTextColor(getResources().getColor(R.color.color_dark));

            ntm_northing.setBackground(getResources().getDrawable(output_border_color));
            ntm_easting.setBackground(getResources().getDrawable(output_border_color));
            output.setText("Output");
            output.setTextColor(Color.GRAY);

            lat.setBackground(getResources().getDrawable(output_border_color));
            lon.setBackground(getResources().getDrawable(output_border_color));
            output1.setText("Output");
            output1.setTextColor(Color.GRAY);
        }

        if (which == 1) {
            utm_northing.setBackground(getResources().getDrawable(output_border_color));
            utm_easting.setBackground(getResources().getDrawable(output_border_color));

            input.setText("Output");
            input.setTextColor(Color.GRAY);

            ntm_northing.setBackground(getResources().getDrawable(input_border_color));
            ntm_easting.setBackground(getResources().getDrawable(input_border_color));
            if (order == 0) {
                Selection.setSelection(ntm_easting.getText(), ntm_easting.getSelectionStart());
                ntm_easting.requestFocus();
            } else {
                Selection.setSelection(ntm_northing.getText(), ntm_northing.getSelectionStart());
                ntm_northing.requestFocus();
            }
            ntm_easting.setText(ntm_easting.getText().toString());
            ntm_northing.setText(ntm_northing.getText().toString());

            output.setText("Input");
            output.setTextColor(getResources().getColor(R.color.color_dark));

            lat.setBackground(getResources().getDrawable(output_border_color));
            lon.setBackground(getResources().getDrawable(output_border_color));
            lat.setBackground(getResources().getDrawable(output_border_color));
            lon.setBackground(getResources().getDrawable(output_border_color));
            output1.setText("Output");
            output1.setTextColor(Color.GRAY);

        }


        if (which == 2) {
            utm_northing.setBackground(getResources().getDrawable(output_border_color));
            utm_easting.setBackground(getResources().getDrawable(output_border_color));

            ntm_northing.setBackground(getResources().getDrawable(output_border_color));
            ntm_easting.setBackground(getResources().getDrawable(output_border_color));

            lat.setBackground(getResources().getDrawable(input_border_color));
            lon.setBackground(getResources().getDrawable(input_border_color));

            output.setText("Output");
            output.setTextColor(Color.GRAY);

            output1.setText("Input");
            output1.setTextColor(getResources().getColor(R.color.color_dark));

            input.setText("Output");
            input.setTextColor(Color.GRAY);
            if (order == 0) {
                Selection.setSelection(lon.getText(), lon.getSelectionStart());
                lon.requestFocus();
            } else {
                Selection.setSelection(lat.getText(), lat.getSelectionStart());
                lat.requestFocus();
            }
        }
    }

    /**
     * Cancelling with interruption stops the task, and a cancelled AsyncTask runs onCancelled
     * instead of onPostExecute, so a conversion that finishes after the activity is gone does not
     * write to its views.
     */
    private void destroy_compute() {
        try {
            if (compute != null) {
                if (!compute.isCancelled()) {
                    compute.cancel(true);
                }
            }
        } catch (Exception ex) {
        }
    }

    private void destroy_deg_min() {
        try {
            if (deg_min != null) {
                if (!deg_min.isCancelled()) {
                    deg_min.cancel(true);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            destroy_compute();
            destroy_deg_min();

        } catch (Exception ex) {
        }


    }

    /**
     * Routes results. RESULT_OK with INTENT_PICK starts an openFile thread for Const.WHICH, and
     * the three save-as codes run savingAs for section ut with the matching format and that
     * section's two columns. A result code of Const.INTENT_RECENT loads the head of the returned
     * list into the section named by the request code. Any exception, such as one from a null data
     * intent, ends in one toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == RESULT_OK) {
                if (requestCode != Const.INTENT_PICK) {
                    if (requestCode != Const.INTENT_SAVEEXCELAS) {
                        if (requestCode == Const.INTENT_SAVETXTAS) {
                            if (ut == 1) {
                                savingAs(data.getData(), "utm", "txt", utm_easting.getText().toString() + "VLONNDEMUPDATEDEMSVLONN" + utm_northing.getText().toString());
                            }

                            if (ut == 2) {
                                savingAs(data.getData(), "ntm", "txt", ntm_easting.getText().toString() + "VLONNDEMUPDATEDEMSVLONN" + ntm_northing.getText().toString());
                            }

                            if (ut == 3) {
                                savingAs(data.getData(), "wgs", "txt", lon.getText().toString() + "VLONNDEMUPDATEDEMSVLONN" + lat.getText().toString());
                            }
                        } else if (requestCode == Const.INTENT_SAVECSVAS) {
                            if (ut == 1) {
                                savingAs(data.getData(), "utm", "csv", utm_easting.getText().toString() + "VLONNDEMUPDATEDEMSVLONN" + utm_northing.getText().toString());
                            }

                            if (ut == 2) {
                                savingAs(data.getData(), "ntm", "csv", ntm_easting.getText().toString() + "VLONNDEMUPDATEDEMSVLONN" + ntm_northing.getText().toString());
                            }

                            if (ut == 3) {
                                savingAs(data.getData(), "wgs", "csv", lon.getText().toString() + "VLONNDEMUPDATEDEMSVLONN" + lat.getText().toString());
                            }
                        }
                    } else {
                        if (ut == 1) {
                            savingAs(data.getData(), "utm", "xls", utm_easting.getText().toString() + "VLONNDEMUPDATEDEMSVLONN" + utm_northing.getText().toString());
                        }

                        if (ut == 2) {
                            savingAs(data.getData(), "ntm", "xls", ntm_easting.getText().toString() + "VLONNDEMUPDATEDEMSVLONN" + ntm_northing.getText().toString());
                        }

                        if (ut == 3) {
                            savingAs(data.getData(), "wgs", "xls", lon.getText().toString() + "VLONNDEMUPDATEDEMSVLONN" + lat.getText().toString());
                        }
                    }
                } else {

                    // openFile's onPreExecute stores the Uri and starts the thread, and the
                    // results come back through its handler.
                    openFile op = new openFile(Const.WHICH);
                    op.onPreExecute(data.getData());
                }
            }

            if (resultCode == Const.INTENT_RECENT) {
                // The returned list replaces recentList, so the next saveToRecent writes it back
                // in this order with the loaded path at the head.
                recentList = data.getStringArrayListExtra("recent");

                if (requestCode == Const.INTENT_UTM) {
                    path_utm.setText(recentList.get(0));
                    getpath = recentList.get(0);
                    readRecentFile(recentList.get(0), "utm");
                }

                if (requestCode == Const.INTENT_NTM) {
                    path_ntm.setText(recentList.get(0));
                    getpath = recentList.get(0);
                    readRecentFile(recentList.get(0), "ntm");
                }

                if (requestCode == Const.INTENT_WGS) {
                    path_wgs.setText(recentList.get(0));
                    getpath = recentList.get(0);
                    readRecentFile(recentList.get(0), "wgs");
                }

            }
        } catch (Exception ex) {
            showToast("error in fectching activity result");
        }

    }

    private void showToast(String d) {
        Toast.makeText(this, d, Toast.LENGTH_LONG).show();
    }

    /**
     * Reads a picked document on a plain thread and posts the outcome to a handler: message 1
     * fills the section named by which, and message 2 shows a toast. which is the section plus
     * extension, e.g. "wgs_.xls".
     */
    private class openFile extends Thread {
        Uri path;
        boolean bd;
        String[] sb = {"", ""};
        String which = "";


        private openFile(String which) {
            this.which = which;
        }

        public void onPreExecute(Uri uri) {
            path = uri;
            start();
        }

        @Override
        public void run() {
            try {
                // type is the section part before "_", e.g. "wgs" from "wgs_.xls".
                String type = which.split("_")[0];
                String folder = "";


                // readTextFromUri returns an array whose element 0 is passed as text to
                // convertToRecentListTxt, which returns the local path kept in getpath. After the
                // shift below, elements 1 and 2 become the two columns. An empty element 0 is
                // reported as "Wrong format".
                if (which.endsWith(".txt") || which.endsWith(".csv")) {
                    sb = FileUtil.readTextFromUri(MultipleConvertCustom.this, path);
                    if (sb[0].isEmpty()) {
                        send(handler, 2, "Wrong format");
                        return;
                    }
                    if (which.endsWith(".txt")) {
                        folder = obj.getFolderCustomized(type, ".txt", title.getText().toString());
                    }
                    if (which.endsWith(".csv")) {
                        folder = obj.getFolderCustomized(type, ".csv", title.getText().toString());
                    }

                    getpath = FileUtil.convertToRecentListTxt(MultipleConvertCustom.this, path, folder, sb[0]);


                    sb[0] = sb[1];
                    sb[1] = sb[2];
                    // A fourth element, when present, moves down as well.
                    if (sb.length > 3) {
                        sb[2] = sb[3];
                    }
                }

                // Excel documents are first copied into the title's folder for the section under
                // their display name and then read from that copy. A copy status other than
                // "successful" is shown as the toast text.
                if (which.endsWith(".xls")) {
                    folder = obj.getFolderCustomized(type, ".xls", title.getText().toString());
                    String fName = FileUtil.getFileName(MultipleConvertCustom.this, path);
                    File ref = new File(folder, fName);
                    String status = FileUtil.copyUri(MultipleConvertCustom.this, path, Uri.fromFile(ref));
                    if (status.equals("successful")) {
                        getpath = ref.getAbsolutePath();
                    } else {
                        send(handler, 2, status);
                        return;
                    }
                    excel exc = new excel();
                    sb = exc.read(ref);
                }

                // The local path goes to the head of the recent list, recorded with the section
                // name taken from which.
                saveToRecent(getpath, type);
                send(handler, 1, "");
            } catch (Exception ex) {
                send(handler, 2, "");
            }

        }

        /**
         * The handler is created while the thread object is constructed, which happens in
         * onActivityResult on the main thread. Its looper is therefore the main one, and
         * handleMessage can update views.
         */
        private Handler handler = new Handler(new Handler().getLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {
                String aMessage;
                switch (message.what) {
                    case 1: // successful
                        try {

                            if (which.startsWith("utm")) {
                                utm_easting.setText(sb[0].trim());
                                utm_northing.setText(sb[1].trim());
                                path_utm.setText(getpath);
                                swap(0, 0);
                                sw = 1;
                            }

                            if (which.startsWith("ntm")) {
                                ntm_easting.setText(sb[0].trim());
                                ntm_northing.setText(sb[1].trim());
                                path_ntm.setText(getpath);
                                swap(1, 0);
                                sw = 2;
                            }

                            if (which.startsWith("wgs")) {
                                lon.setText(sb[0].trim());
                                lat.setText(sb[1].trim());
                                // A comma in the first lat/lon column selects d,m,s mode, as in
                                // the other load paths.
                                if (sb[0].contains(",")) {
                                    decDeg = false;
                                    dms.setText("DEC");

                                } else {
                                    decDeg = true;
                                    dms.setText("D.M.S");
                                }
                                path_wgs.setText(getpath);
                                swap(2, 0);
                                sw = 3;
                            }

                        } catch (Exception ex) {
                            Toast.makeText(MultipleConvertCustom.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        break;
                    // Shows the text sent under "RECEIVE"; a caught exception sends an empty text.
                    case 2:
                        aMessage = message.getData().getString("RECEIVE");
                        obj.showToast(aMessage);
                        break;
                }
                return false;
            }
        });

        /**
         * Wraps the text in a bundle under "RECEIVE" and posts it to the main-thread handler.
         */
        private void send(Handler handler, int what, String value) {
            Message message = handler.obtainMessage(what);
            Bundle bundle = new Bundle();
            bundle.putString("RECEIVE", value);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }


}
