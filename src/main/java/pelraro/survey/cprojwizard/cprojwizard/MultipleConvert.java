package pelraro.survey.cprojwizard.cprojwizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import pelraro.survey.cprojwizard.R;

public class MultipleConvert extends Activity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    /**
     * Handle of the running conversion task, kept so onDestroy can cancel it before it writes to
     * views that are gone.
     */
    private AsyncTask<String, Integer, String> compute;
    /**
     * Handle of the decimal/D.M.S conversion task started by deg_dms, also cancelled in onDestroy.
     */
    private AsyncTask<Void, Integer, String> deg_min;
    /**
     * Multi-line fields: line i of an easting field pairs with line i of its northing field, and
     * line i of lon pairs with line i of lat.
     */
    private EditText utm_easting, utm_northing, ntm_easting, ntm_northing, lat, lon;
    private TextView utm_desc, wgs_desc, ntm_desc, path_utm, path_ntm, path_wgs,change;
    /**
     * menu_convert is the Convert icon; compute and deg_dms disable and dim it while they run and
     * restore it when they finish.
     */
    private ImageView menu_convert, menu_rate, help, menu_open_utm, menu_open_ntm, menu_open_wgs, menu_save_utm, menu_save_ntm, menu_save_wgs;
    /**
     * input, output and output1 head the UTM, NTM and WGS columns and read "Input" or "Output" as
     * swap sets them; dms shows the mode the next press of that button converts to.
     */
    private TextView ntm, utm, output, input,output1,dms;
    /**
     * prg tracks compute rows, prgDeg tracks deg_dms rows, and recentProgress is the spinner
     * hidden when the startup load ends.
     */
    private ProgressBar prg, prgDeg, recentProgress;
    /**
     * Rebuilt by saveToRecent each time as the newline-joined text of recentList.
     */
    private StringBuilder sb;
    /**
     * Helper that the methods here use for reading and writing files, default paths, folders,
     * toasts and the rate link.
     */
    private object obj;
    /**
     * Paths of recently used files, newest first, capped at 200 by saveToRecent and mirrored to
     * the internal file named by Const.internal.
     */
    private ArrayList<String> recentList, custom;
    /**
     * recent loads the last file at start, saving writes files, and recentListFile reads a file
     * picked from the recent screen.
     */
    private AsyncTask<String, String, String> recent, saving, recentListFile;
    private ScrollView sv;
    /**
     * Set compute reads from: 1 UTM, 2 NTM, 3 WGS. Set by the focus listeners, by initialiseWidget
     * and after any file load.
     */
    private int focusedSet = 0;
    private String bt = "";
    /**
     * getpath is the path of the file last read, written or validated; readers, writers, export
     * and the recent screen all share it. theme holds the text of Theme.txt, or "dark" when that
     * file is absent.
     */
    private String getpath,theme;
    /**
     * Shared by the export and open dialogs so the option listeners can dismiss whichever one is
     * showing.
     */
    private AlertDialog alertDialog;
    /**
     * Starting NTM and UTM codes handed to transform; setWest, setMid and setEast replace them
     * with Const.NTMCode and Const.UTMCode entries when a belt is applied.
     */
    private String minna_datum = "EPSG:26392";
    private String utm_zone = "EPSG:32632";
    /**
     * True while the WGS columns hold decimal degrees, false while they hold "d,m,s" lines.
     * Loaders set it from the text (a comma means D.M.S) and deg_dms flips it after a successful
     * button conversion.
     */
    private boolean decDeg = true;
    private int post_permission = 0;
    /**
     * Drawable ids picked by setThemes for the theme in use; swap applies them to mark input and
     * output fields.
     */
    private int output_border_color,input_border_color;
    /**
     * Set picked through its open or save icon (1 UTM, 2 NTM, 3 WGS); export, open, the recent
     * screen and onActivityResult use it, while compute uses focusedSet.
     */
    private int selectedSet = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // setThemes calls super.onCreate and setContentView, so it must run before
            // loadbannerAd and initialiseWidget, which look up views in that layout.
            setThemes(savedInstanceState);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            loadbannerAd();
            obj = new object(this);
            initialiseWidget();
        } catch (Exception e) {
            // Any exception in the steps above ends here with one toast, so later widgets may stay
            // unbound.
            showToast("Initialisation error");
        }
    }

    /**
     * Hides the banner when either tools flag is "Active"; otherwise a default ad request is
     * loaded into it.
     */
    private void loadbannerAd(){
        AdView adView = findViewById(R.id.adView);
        if (tools.change.equals("Active")||tools.change1.equals("Active")){adView.setVisibility(View.GONE);}
        else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Reads Theme.txt from app storage and keeps "dark" when the file is missing. setTheme is
     * called before super.onCreate and setContentView, as Android needs for the theme to reach the
     * inflated views, and the matching border drawables are stored for swap.
     */
    private void setThemes(Bundle savedInstanceState){
        theme="dark";
        obj=new object(this);
        File fl=new File(getFilesDir(),"Theme.txt");
        if(fl.exists()){
            theme=obj.ReadFile(fl);
        }
        // Only the exact text "dark" selects the dark layout; any other content of Theme.txt picks
        // the light layout and drawables.
        if(theme.equals("dark")){
            setTheme(R.style.Theme_NoTitle);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.cprojmain1);
            output_border_color=R.drawable.output_border_line;
            input_border_color=R.drawable.input_border_line;
        }
        else{
            setTheme(R.style.Theme_NoTitleWhite);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.cprojmain1_light);
            output_border_color=R.drawable.output_border_line_light;
            input_border_color=R.drawable.input_border_line_light;
        }

    }
    private void initialiseWidget() {
        try {
            // Const.internal names the internal file holding the recent list; it is set here,
            // before recent() and saveToRecent read or write it.
            custom=getIntent().getStringArrayListExtra("conversion");
            Const.internal = "recentNTM.txt";
            recentList = new ArrayList<String>();
            utm = findViewById(R.id.utm);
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
            // The mid-belt text is shown until loadDatum applies the saved belt.
            ntm_desc.setText(datum_mid());
            ntm_easting = findViewById(R.id.ntm_easting);
            ntm_northing = findViewById(R.id.ntm_northing);
            input = findViewById(R.id.input);
            output = findViewById(R.id.output);
            output1 = findViewById(R.id.output1);
            // UTM is the starting input until another field gains focus or a loaded file selects
            // its own set.
            swap(0, 0);
            focusedSet = 1;
            change = findViewById(R.id.change);change.setOnClickListener(this);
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
            dms=findViewById(R.id.deg_min_sec);dms.setOnClickListener(this);
            sv = findViewById(R.id.sv);

            // The loader starts last because its onPostExecute fills fields and labels that must
            // already be bound.
            setFocusListeners();
            recent("read");


        } catch (Exception e) {
            showToast("unable to initialise widgets");
        }
    }

    /**
     * Save As: checkSection checks the set picked by selectedSet and fills getpath, whose base
     * name with the chosen extension becomes the suggested title in the system create-document
     * screen. The result comes back to onActivityResult under the matching request code, where
     * savingAs writes to the new document. Without an "Active" flag only tools.subAlert is shown.
     */
    private void export(){
        try{
            if (tools.change.equals("Active")||tools.change1.equals("Active")) {
                post_permission=2;
                AlertDialog.Builder ald = new AlertDialog.Builder(this);
                alertDialog = ald.create();alertDialog.setCancelable(true);
                LayoutInflater inf=getLayoutInflater();
                View layout=inf.inflate(R.layout.cprojexport,null);
                alertDialog.setView(layout);
                LinearLayout ltxt=layout.findViewById(R.id.ltxt);
                ltxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        try{
                            // A false result has already shown a toast; the dialog is dismissed
                            // either way.
                            if(!checkSection())return;
                            File f=new File(getpath);
                            String name=f.getName();
                            // For a path ending "points.xls" the title is "points.txt"; a name
                            // with no dot makes substring throw and ends in the toast below.
                            String name2=name.substring(0,name.lastIndexOf("."))+".txt";
                            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TITLE, name2);
                            startActivityForResult(intent,Const.INTENT_SAVETXTAS);
                        }catch (Exception e){showToast("unexpected error");}
                    }
                });
                LinearLayout lexcel=layout.findViewById(R.id.lexcel);
                lexcel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        try{
                            if(!checkSection())return;
                            File f=new File(getpath);
                            String name=f.getName();
                            String name2=name.substring(0,name.lastIndexOf("."))+".xls";
                            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("application/vnd.ms-excel");
                            intent.putExtra(Intent.EXTRA_TITLE, name2);
                            startActivityForResult(intent,Const.INTENT_SAVEEXCELAS);
                        }catch (Exception e){showToast("unable to save data");}
                    }
                });
                LinearLayout lcsv=layout.findViewById(R.id.lcsv);
                lcsv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        try{
                            if(!checkSection())return;
                            File f=new File(getpath);
                            String name=f.getName();
                            String name2=name.substring(0,name.lastIndexOf("."))+".csv";
                            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("text/csv");
                            intent.putExtra(Intent.EXTRA_TITLE, name2);
                            startActivityForResult(intent,Const.INTENT_SAVECSVAS);
                        }catch (Exception e){showToast("unable to save data");}
                    }
                });
                alertDialog.show();
            } else{ tools.subAlert(this); }
        }catch (Exception e){}
    }



    /**
     * Checks the set picked by selectedSet: both columns must be non-blank, and getpath becomes
     * that set's path label, or a default path from obj.getPathNigeria when the label is empty. A
     * selectedSet outside 1 to 3 returns true and leaves getpath as it was.
     */
    private boolean checkSection(){
        if(selectedSet==1){
            if(utm_easting.getText().toString().trim().isEmpty()||utm_northing.getText().toString().trim().isEmpty()){
                obj.showToast("All the utm boxes should be filled");return false;
            }
            if(path_utm.getText().toString().isEmpty()){
                getpath=obj.getPathNigeria(Const.utm,".txt");
            }else{getpath=path_utm.getText().toString(); }
        }
        if(selectedSet==3){
            if(lon.getText().toString().trim().isEmpty()||lat.getText().toString().trim().isEmpty()){
                obj.showToast("All the utm boxes should be filled");return false;
            }
            if(path_wgs.getText().toString().isEmpty()){
                getpath=obj.getPathNigeria(Const.wgs,".txt");
            }else{  getpath=path_wgs.getText().toString(); }
        }
         if(selectedSet==2){
            if(ntm_easting.getText().toString().trim().isEmpty()||ntm_northing.getText().toString().trim().isEmpty()){
                obj.showToast("All the utm boxes should be filled");return false;
            }
             if(path_ntm.getText().toString().isEmpty()){
                 getpath=obj.getPathNigeria(Const.ntm,".txt");
             }else{  getpath=path_ntm.getText().toString();}
        }
     return true;
    }

    /**
     * Focusing any field marks its set as input through swap and sets focusedSet, so the next
     * compute reads from that set. The second swap argument picks which field of the pair keeps
     * focus: 0 for easting or lon, 1 for northing or lat.
     */
    private void setFocusListeners() {
        utm_easting.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {if (hasFocus) {swap(0, 0);focusedSet = 1; }}
        });

        utm_northing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {if (hasFocus) {swap(0, 1);focusedSet = 1;}}
        });

        ntm_easting.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {if (hasFocus) {swap(1, 0);focusedSet = 2;}}
        });

        ntm_northing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {if (hasFocus) {swap(1, 1);focusedSet = 2;}}
        });

        lat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {if (hasFocus) {swap(2, 1);focusedSet = 3;}}
        });

        lon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {if (hasFocus) {swap(2, 0);focusedSet = 3;}}
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rate:obj.rateApp(this, getPackageName());break;
            case R.id.help:Intent i=new Intent(this,help.class);
                i.putExtra("Help","U");startActivity(i);
            break;
            case R.id.transform:compute(); break;
            // Opens the belt picker; a choice applies and saves the belt at once.
            case R.id.change:datum();break;
            case R.id.deg_min_sec:
                String lonText=lon.getText().toString();
                String latText=lat.getText().toString();
                if(lonText.contains("\n")){int lonLines=lonText.split("\n").length;}
                if(latText.contains("\n")){int latLines=latText.split("\n").length;}
                // decDeg gives the direction: true converts decimals to D.M.S and false the
                // reverse; the non-empty "change" makes deg_dms flip the mode once the conversion
                // succeeds.
                deg_dms("change",decDeg);
                break;
            // Each open or save icon records both Const.INTENT_WHICH, which save() reads, and
            // selectedSet, which export, open and the results read, then shows the open menu (1)
            // or save menu (2).
            case R.id.open_utm: Const.INTENT_WHICH=Const.INTENT_UTM;selectedSet=1;
                showPopup(menu_open_utm,1);
                break;
            case R.id.open_ntm:Const.INTENT_WHICH=Const.INTENT_NTM;selectedSet=2;
                showPopup(menu_open_ntm,1);
                break;
            case R.id.open_wgs:Const.INTENT_WHICH=Const.INTENT_WGS;selectedSet=3;
                showPopup(menu_open_wgs,1);
                break;
            case R.id.save_utm:Const.INTENT_WHICH=Const.INTENT_UTM;selectedSet=1;showPopup(menu_save_utm,2);break;
            case R.id.save_ntm:Const.INTENT_WHICH=Const.INTENT_NTM;selectedSet=2;showPopup(menu_save_ntm,2);break;
            case R.id.save_wgs:Const.INTENT_WHICH=Const.INTENT_WGS;selectedSet=3;showPopup(menu_save_wgs,2);break;
        }

    }

    //-----------------------------LOAD POINTS----------------------------------------------------------------------------//
    private void readRecentFile(final String path,final String which) {
        // Loads a file picked on the recent screen: .txt or .csv through obj.read, .xls through
        // excel.read, each giving the two column strings. The path is moved to the front of the
        // recent list in the background, and onPostExecute writes the columns into the set named
        // by which and makes it the input. Any other extension leaves both columns empty, so that
        // set's fields are cleared.
        recentListFile = new AsyncTask<String, String, String>() {
            String result;
            ProgressDialog progress = new ProgressDialog(MultipleConvert.this);
            String error = "";
            String[] sb1 = new String[]{"", ""};

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setMessage("opening file in progress");
                progress.setCancelable(true);
                progress.show();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    File fl = new File(path);
                    if (path.endsWith(".txt") || path.endsWith(".csv")) {
                        sb1 = obj.read(fl);
                    }
                    if (path.endsWith(".xls")) {
                        excel ex = new excel();
                        sb1 = ex.read(new File(path));
                    }saveToRecent(path,which);
                } catch (Exception e) {
                    return e.getMessage();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progress.dismiss();
                // Any exception text shows only "read error" and leaves the fields as they were.
                if (s != null) {
                    showToast("read error");
                    return;
                }
                try {
                    getpath = path;
                    if (which.equals("utm")) {
                        utm_easting.setText(sb1[0].trim());
                        utm_northing.setText(sb1[1].trim());
                        path_utm.setText(getpath);
                        swap(0, 0);
                        focusedSet = 1;
                    }
                    if (which.equals("ntm")) {
                        ntm_easting.setText(sb1[0].trim());
                        ntm_northing.setText(sb1[1].trim());
                        path_ntm.setText(getpath);
                        swap(1, 0);
                        focusedSet = 2;
                    }
                    if (which.equals("wgs")) {
                        lon.setText(sb1[0].trim());
                        lat.setText(sb1[1].trim());
                        // A comma in the longitude text means "d,m,s" lines, so the mode and
                        // button text follow the loaded data rather than the previous state.
                        if (sb1[0].contains(",")) {decDeg = false;dms.setText("DEC");} else {decDeg = true;dms.setText("D.M.S");}
                        path_wgs.setText(getpath);
                        swap(2, 0);
                        focusedSet = 3;
                    }

                } catch (Exception e) {
                    showToast("unexpected error");
                }

            }
        };
        // From API 11 on, a plain execute() runs tasks one at a time; the thread pool lets this
        // task run without waiting behind another task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            recentListFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            recentListFile.execute();
        }
    }
    //--------------------------SAVING POINTS---------------------------------------------------//
    private void saving(final String path, final String which, final String what,final String tx) {
        try {
            // Writes one set to path in the background. tx holds the two columns joined by the
            // marker; joinCord pairs them line by line, and what picks the writer: "txt" or "csv"
            // through obj.WriteFile, "xls" through excel at the same path with .xls. The path
            // label then shows path, and saved becomes the toast.
            saving = new AsyncTask<String, String, String>() {
                String result;
                private String txt;
                ProgressDialog progress = new ProgressDialog(MultipleConvert.this);
                String saved = "Not saved";
                StringBuilder sb = new StringBuilder();

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setMessage("Saving file in progress");
                    progress.setCancelable(false);
                    progress.show();
                }

                private String joinCord(){
                    txt = tx;
                    // The text after the marker must be non-empty: split drops a trailing empty
                    // part, st[1] then throws, and the task ends with the exception message as the
                    // toast.
                    String[] st = txt.split("VLONNDEMUPDATEDEMSVLONN");
                    String[] xt = new String[]{st[0]};
                    String[] yt = new String[]{st[1]};
                    if (st[0].contains("\n")) {
                        xt = st[0].split("\n");
                    }
                    if (st[1].contains("\n")) {
                        yt = st[1].split("\n");
                    }
                    // The longer column sets the row count and the shorter one is padded with a
                    // space: xt = {"1","2","3"} and yt = {"4"} give the rows "1,4", "2, " and "3,
                    // ".
                    int max = xt.length;
                    if (max < yt.length) {
                        max = yt.length;
                    }
                    for (int i = 0; i < max; i++) {
                        String speX = "", spey = "";
                        if (i < xt.length) {
                            speX = xt[i];
                        } else {
                            speX = " ";
                        }
                        if (i < yt.length) {
                            spey = yt[i];
                        } else {
                            spey = " ";
                        }
                        if (what.equals("txt")||what.equals("csv")) {
                            // D.M.S WGS values already contain commas, so "__" separates the pair
                            // in text and csv output; the xls layout always uses "__" because
                            // excel() splits each row on it.
                            if (!decDeg && which.equals("wgs")) {
                                sb.append(speX + "__" + spey + "\n");
                            } else {
                                sb.append(speX + "," + spey + "\n");
                            }
                        }
                        if (what.equals("xls")) {
                            sb.append(speX + "__" + spey + "\n");
                        }

                    }txt = sb.toString(); return "";
                }

                // Each row that contains "__" becomes one spreadsheet row with one cell per part
                // in column order; rows without it get no cells. The sheet is named which +
                // "_coordinates" and saved as path with its extension replaced by .xls.
                private void excel() {
                    try {
                        String[] xt = new String[]{txt};
                        if (txt.contains("\n")) xt = txt.split("\n");

                        excel excel3 = new excel();
                        excel3.initialise(which+"_coordinates");
                        String pathc = path.substring(0, path.lastIndexOf(".")) + ".xls";
                        File fl = new File(pathc);

                        for (int i = 0; i < xt.length; i++) {
                            excel3.row(i);
                            if (xt[i].contains("__")) {
                                String[] xtP = xt[i].split("__");
                                for (int j = 0; j < xtP.length; j++) {
                                    excel3.cell(xtP[j], j);
                                }
                            }
                        }saved = excel3.save(fl);
                        saveToRecent(path, which);
                    } catch (Exception e) {
                        saved = e.getMessage();
                    }
                }

                private void txt() {
                    try {
                        // The text WriteFile returns becomes the toast shown when the task ends.
                        saved = obj.WriteFile(new File(path), txt);
                        saveToRecent(path, which);
                    } catch (Exception e) {
                        saved = e.getMessage();
                    }
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        joinCord();
                        if (what.equals("txt")||what.equals("csv")) {
                            txt();
                        }
                        if (what.equals("xls")) {
                            excel();
                        }
                        // Runs even when txt() or excel() caught a write error, so Const.whichNTM
                        // names this set either way.
                        File fl = new File(getFilesDir(), Const.whichNTM);
                        obj.WriteFile(fl, which);
                    } catch (Exception e) {
                        saved = e.getMessage();
                        return null;
                    }
                    return null;
                }

                @Override
                protected void onProgressUpdate(String[] values) {
                    super.onProgressUpdate(values);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    progress.dismiss();
                    try {
                        if (s != null) { showToast("saving error");}
                        // The label changes even when the write failed; saved carries the outcome
                        // to the toast.
                        getpath=path;
                        if(which.equals("utm")){path_utm.setText(getpath); }
                        if(which.equals("ntm")){path_ntm.setText(getpath); }
                        if(which.equals("wgs")){path_wgs.setText(getpath); }
                        showToast(saved);
                    } catch (Exception e) { showToast("unexpected error"); }

                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {saving.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);}
            else{  saving.execute();}

        }catch (Exception e){showToast(e.getMessage());}
    }

    /**
     * Save As: path is the content Uri from the create-document screen, and the column text goes
     * to it in the format named by what. Each writer also keeps a local copy in the set's folder
     * from obj.getFolderNigeria and puts that copy's path, not the Uri, into getpath and the
     * recent list, because readRecentFile and getRecent open entries as File paths.
     */
    private void savingAs(final Uri path, final String which, final String what,final String tx) {
        try {
            saving = new AsyncTask<String, String, String>() {
                String result;
                private String txt;
                ProgressDialog progress = new ProgressDialog(MultipleConvert.this);
                String saved = "Not saved";
                StringBuilder sb = new StringBuilder();

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setMessage("Saving file in progress");
                    progress.setCancelable(false);
                    progress.show();
                }

                private String joinCord(){
                    txt = tx;
                    // Save As comes only through export, where checkSection refused blank columns,
                    // so both parts of the marker split are present here.
                    String[] st = txt.split("VLONNDEMUPDATEDEMSVLONN");
                    String[] xt = new String[]{st[0]};
                    String[] yt = new String[]{st[1]};
                    if (st[0].contains("\n")) {
                        xt = st[0].split("\n");
                    }
                    if (st[1].contains("\n")) {
                        yt = st[1].split("\n");
                    }
                    int max = xt.length;
                    if (max < yt.length) {
                        max = yt.length;
                    }
                    for (int i = 0; i < max; i++) {
                        String speX = "", spey = "";
                        if (i < xt.length) {
                            speX = xt[i];
                        } else {
                            speX = " ";
                        }
                        if (i < yt.length) {
                            spey = yt[i];
                        } else {
                            spey = " ";
                        }
                        // In savingAs the layout is chosen from what, the format picked.
                        if (what.equals("txt") || what.equals("csv")) {
                            if (!decDeg && which.equals("wgs")) {
                                sb.append(speX + "__" + spey + "\n");
                            } else {
                                sb.append(speX + "," + spey + "\n");
                            }
                        }
                        if (what.equals("xls")) {
                            sb.append(speX + "__" + spey + "\n");
                        }

                    }txt = sb.toString(); return "";
                }

                private void excel() {
                    try {
                        // The sheet is first built in the set's folder under the name
                        // FileUtil.getFileName gives for the Uri; fileInFolder keeps only that
                        // name's last element and rejects one that resolves outside the folder.
                        String recentFolder=obj.getFolderNigeria(which,".xls");
                        String name = FileUtil.getFileName(MultipleConvert.this,path);
                        File fl = fileInFolder(recentFolder, name);
                        getpath=fl.getAbsolutePath();
                        excel excel3 = new excel();
                        String[] xt = new String[]{txt};
                        if (txt.contains("\n")) xt = txt.split("\n");
                        excel3.initialise(which+"_coordinates");
                        for (int i = 0; i < xt.length; i++) {
                            excel3.row(i);
                            if (xt[i].contains("__")) {
                                String[] xtP = xt[i].split("__");
                                for (int j = 0; j < xtP.length; j++) {
                                    excel3.cell(xtP[j], j);
                                }
                            }
                        }saved = excel3.save(fl);
                        // The finished local file is then copied to the picked Uri; the local copy
                        // stays and is the entry added to the recent list.
                        FileUtil.copyUri(MultipleConvert.this,Uri.fromFile(fl),path);
                        saveToRecent(getpath, which);
                    } catch (Exception e) {saved = "saving error"; }
                }

                private void txt() {
                    try {
                        // The text goes to the picked document first; convertToRecentListTxt then
                        // returns the path of a local copy in the set's folder, which becomes
                        // getpath.
                        FileUtil.writeUri(MultipleConvert.this,path,txt);
                        String recentFolder=obj.getFolderNigeria(which,what);
                        getpath=FileUtil.convertToRecentListTxt(MultipleConvert.this,path,recentFolder,txt);
                        saved="saved";
                        saveToRecent(getpath,which);
                    } catch (Exception e) { saved=e.getMessage();} }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        joinCord();
                        if (what.equals("txt")||what.equals("csv")) {
                            txt();
                        }
                        if (what.equals("xls")) {
                            excel();
                        }
                    } catch (Exception e) { saved=e.getMessage(); }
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
                        if (s != null) { showToast("error in saving files");}
                        // getpath is the local copy's path after a successful write, so the label
                        // points at a file the recent list can reopen.
                        if(which.equals("utm")){path_utm.setText(getpath); }
                        if(which.equals("ntm")){path_ntm.setText(getpath); }
                        if(which.equals("wgs")){path_wgs.setText(getpath); }
                        showToast(saved);
                    } catch (Exception e) { showToast("unexpected error"); }
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {saving.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);}
            else{  saving.execute();}

        }catch (Exception e){showToast("unexpected error in saving");}
    }

    /**
     * Moves path to the front of recentList, removing its first earlier copy, and drops the last
     * entry once the list passes 200. It then writes which to Const.whichNTM and the list, one
     * path per line and trimmed, to Const.internal; getRecent reads both at the next start.
     * readRecentFile, saving, savingAs and openFile call it from their background work.
     */
    private void saveToRecent(String path, String which) {
        for (int i = 0; i < recentList.size(); i++) {
            if (recentList.get(i).equals(path)) {
                recentList.remove(recentList.get(i));
                break;
            }
        }
        recentList.add(0, path);
        // With 200 entries and a new path the list briefly holds 201, and the oldest entry, at the
        // end, is removed.
        if (recentList.size() > 200) {
            recentList.remove(recentList.size() - 1);
        }

        sb = new StringBuilder();
        for (String st : recentList) {
            sb.append(st + "\n");
        }
        File fl1 = new File(getFilesDir(), Const.whichNTM);
        obj.WriteFile(fl1, which);
        File fl = new File(getFilesDir(), Const.internal);
        obj.WriteFile(fl, sb.toString().trim());
    }
    /**
     * Converts the WGS fields in the background. toDms turns decimal degrees into "d,m,s" lines;
     * otherwise D.M.S lines become decimals. Each column is converted on its own, up to the longer
     * column, so unequal lengths stay unequal. A non-empty change flips decDeg and the button text
     * after a successful conversion, while an empty one only converts. Both columns blank returns
     * an error text, shown as "processing error".
     */
    private void deg_dms(final String change,final boolean toDms){
        // Without an "Active" flag nothing is converted and only tools.subAlert is shown.
        if (tools.change.equals("Active")||tools.change1.equals("Active")) {
            deg_min = new AsyncTask<Void, Integer, String>() {
                // k counts latitude lines and k1 longitude lines; a blank column counts 0 and
                // leaves its array null, which the loops check before each read.
                String[] lat1 = null, lon1 = null;
                StringBuilder sb = new StringBuilder();
                StringBuilder sb1 = new StringBuilder();
                boolean start = false;
                int k = 0, k1 = 0;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The Convert icon stays disabled until onPostExecute, so compute cannot start
                    // while these columns are being rewritten.
                    menu_convert.setEnabled(false);
                    menu_convert.setAlpha(130);
                    prgDeg.setVisibility(View.VISIBLE);
                }

                @Override
                protected void onProgressUpdate(Integer[] values) {prgDeg.setProgress(values[0]);}

                @Override
                protected String doInBackground(Void... params) {
                    try {
                        String lonText=lon.getText().toString();
                        String latText=lat.getText().toString();
                        if(lonText.trim().isEmpty()){k1=0;}else if(!lonText.contains("\n")){k1=1;lon1=new String[]{lonText};}else
                        {lon1=lonText.split("\n");k1=lon1.length;}
                        if(latText.trim().isEmpty()){k=0; }
                        else if(!latText.contains("\n")){
                            k=1;lat1=new String[]{latText};
                        }else{
                            lat1=latText.split("\n");    k=lat1.length;}
                         // The longer count sets the passes: 3 longitudes and 2 latitudes give 3,
                         // and the third pass converts only the longitude.
                         int max=k;
                        if(max<k1){max=k1;}
                        prgDeg.setMax(max);


                        if (toDms) {
                            if (max <= 0) { return "empty";}
                            else {
                                for (int i = 0; i < max; i++) {
                                    publishProgress(i);
                                    if (lon1 != null&&i<lon1.length) {
                                        // A longitude that is not a plain number, such as a line
                                        // already in "d,m,s" form, throws, and the run ends with
                                        // "processing error" and both fields unchanged.
                                        String[] ff1 = DEC_DMS_CONVERT(lon1[i]);
                                        sb.append(ff1[0] + "," + ff1[1] + "," + ff1[2] + "\n");
                                    }
                                    if (lat1 != null&&i<lat1.length) {
                                        String[] ff1 = DEC_DMS_CONVERT(lat1[i]);
                                        sb1.append(ff1[0] + "," + ff1[1] + "," + ff1[2] + "\n");
                                    }

                                }
                            }
                        } else {
                            if (max <= 0) { return "empty string";}
                            else {
                                for (int i = 0; i < max; i++) {
                                    publishProgress(i);
                                    if (lat1 != null&&i<lat1.length) {
                                         String xt=DMS_DEC_CONVERT(lat1[i]);
                                        if(xt.startsWith("minutes")){return xt; }
                                        sb1.append(xt + "\n");
                                    }
                                    if (lon1 != null&&i<lon1.length) {
                                        String yt=DMS_DEC_CONVERT(lon1[i]);
                                        if(yt.startsWith("minutes")){return yt; }
                                        sb.append(yt + "\n");
                                    }
                                }
                            }

                        }
                        return null;
                    } catch (Exception e) {
                        return e.getMessage();
                }

                }

                @Override
                protected void onPostExecute(String s) {
                    prgDeg.setVisibility(View.GONE);
                    menu_convert.setEnabled(true);
                    menu_convert.setAlpha(255);
                    // Only button presses pass a non-empty change; compute passes "" when it
                    // refills the D.M.S columns, so decDeg stays false there.
                    if(!change.isEmpty() && s == null) {
                        if (decDeg) {
                            decDeg = false;
                            dms.setText("DEC");
                        } else {decDeg = true;  dms.setText("D.M.S"); }
                    }
                    if (s != null) {showToast("processing error");}
                    else {lon.setText(sb.toString().trim());
                        lat.setText(sb1.toString().trim());
                    }
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                deg_min.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {deg_min.execute();}
        } else{ tools.subAlert(this);}
    }

    //-------------------------------RECENT LIST---------------------------------------------------------------------------//
    private void recent(final String action) {
        // Startup load: waits one second, then getRecent reads the newest file from the recent
        // list, creating a sample file when none exists. onPostExecute first restores the saved
        // belt through loadDatum, then fills the set named by the first returned value with the
        // two columns and makes it the input.
        try {
            recent = new AsyncTask<String, String, String>() {
                String[] recentData = new String[]{"", ""};

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The spinner is looked up here because initialiseWidget does not bind it;
                    // onPostExecute hides it whether the load succeeded or not.
                    recentProgress = findViewById(R.id.p);
                }

                @Override
                protected String doInBackground(String... params) {
                    try {
                        Thread.sleep(1000);
                        recentData = getRecent();
                    } catch (Exception e) {return e.getMessage(); }
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    recentProgress.setVisibility(View.GONE);
                    if (s != null) {showToast("processing error");}
                    else {
                        loadDatum();
                        int xL = recentData[2].trim().split("\n").length;
                        int yL = recentData[3].trim().split("\n").length;

                        // recentData is {which, path, first column, second column}; a which other
                        // than "utm", "ntm" or "wgs" fills no field.
                        if (recentData[0].equals("utm")) {
                            getpath = recentData[1];
                            utm_easting.setText(recentData[2]);
                            utm_northing.setText(recentData[3]);
                            path_utm.setText(recentData[1]);
                            swap(0, 0);focusedSet=1;
                        }

                        if (recentData[0].equals("ntm")) {
                            getpath = recentData[1];
                            ntm_easting.setText(recentData[2]);
                            ntm_northing.setText(recentData[3]);
                            path_ntm.setText(recentData[1]);
                            swap(1, 0);focusedSet=2;
                        }

                        if (recentData[0].equals("wgs")) {
                            getpath = recentData[1];
                            // As in readRecentFile, a comma in the longitude text means the loaded
                            // WGS columns are D.M.S.
                            if(recentData[2].contains(",")){decDeg=false;dms.setText("DEC");}else {decDeg=true;dms.setText("D.M.S");}
                            lon.setText(recentData[2]);
                            lat.setText(recentData[3]);
                            path_wgs.setText(recentData[1]);
                            swap(2, 0);focusedSet=3;
                        }
                    }
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {recent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);}
            else{  recent.execute();}
        } catch (Exception e) {}
    }
    /**
     * Index of the chosen belt: 0 west, 1 mid, 2 east; saveDatum stores it as text in
     * datumNTM.txt.
     */
    private int datumNo=1;
    /**
     * Restores the belt saved by saveDatum. A missing or blank file keeps the starting codes and
     * the mid-belt text from initialiseWidget, and a number outside 0 to 2 applies no belt.
     */
    private void loadDatum(){
        File fl = new File(getFilesDir(),"datumNTM.txt");
        if (fl.exists()) {
            String init = obj.ReadFile(fl);
            if(!init.trim().isEmpty()) {
                datumNo = new Integer(init.trim());
                if(datumNo==0){setWest();}
                if(datumNo==1){setMid();}
                if(datumNo==2){setEast();}

            }
        }
    }

    /**
     * Picks the file shown at start: the first entry of the recent list, or a default UTM path
     * when the list file is missing or holds no entries. exists() reads a file that is present;
     * otherwise non_exists writes two sample UTM points to that path and uses them. Returns
     * {which, path, first column, second column}, with both columns trimmed.
     */
    private String[] getRecent() {
        File fl = new File(getFilesDir(), Const.internal);
        StringBuilder xt = new StringBuilder();
        StringBuilder yt = new StringBuilder();
        getpath = obj.getPathNigeria("utm",".txt");
        String which="utm";
        if (fl.exists()) {
            recentList = obj.recentTextList(fl);
            if (recentList.size() == 0) {
                // An empty list file is reseeded with the default path so the list always has an
                // entry to show.
                recentList.add(getpath);
                obj.WriteFile(fl, getpath);
            } else {
                getpath = recentList.get(0);
            }
        }
        if (new File(getpath).exists()) {
            which=exists(xt,yt,which);
        } else {non_exists(xt,yt,fl,which) ; }
        return new String[]{which, getpath, xt.toString().trim(), yt.toString().trim()};
    }

    /**
     * Seeds a first run: writes two sample points to getpath, records that path in the list file
     * and which (always "utm" from getRecent) in Const.whichNTM. The same two points are split on
     * "," into xt and yt, giving the columns 277745.786/291156.897 and 601745.786/601173.889
     * without rereading the file.
     */
    private void non_exists(StringBuilder xt,StringBuilder yt,File fl,String which) {
        String xy = "277745.786,601745.786" + "\n" + "291156.897,601173.889";
        obj.WriteFile(new File(getpath), "277745.786,601745.786" + "\n" + "291156.897,601173.889");
        obj.WriteFile(fl, getpath);
        File whichFile=new File(getFilesDir(),Const.whichNTM);
        obj.WriteFile(whichFile,which);
        recentList.add(getpath);String[] dt = xy.split("\n");
        for(String xyy:dt) {
            String xyy1[]=xyy.split(",");
            xt.append(xyy1[0]+"\n");
            yt.append(xyy1[1]+"\n");  }
    }

    /**
     * Reads the file at getpath into xt and yt by its extension; other extensions leave both
     * empty. The set comes from Const.whichNTM when that file exists and from the passed default
     * otherwise.
     */
    private String exists(StringBuilder xt,StringBuilder yt,String which) {
        String[] sb;
        if (getpath.endsWith(".txt")||getpath.endsWith(".csv")) {
            sb = obj.read(new File(getpath));
            xt.append(sb[0]);
            yt.append(sb[1]);}

        if(getpath.endsWith(".xls")){
            sb = new excel().read(new File(getpath));
            xt.append(sb[0]);
            yt.append(sb[1]);   }
        File whichFile=new File(getFilesDir(),Const.whichNTM);
         which=whichFile.exists()?obj.ReadFile(whichFile):which;
        return which;
    }

    private void compute() {
        try {
            compute = new AsyncTask<String, Integer, String>() {
                // transformed holds each row's result pair and proj counts out-of-bound points.
                // sb/sb1 collect the UTM or NTM output, whichever set is not the input; sb2/sb3
                // collect geographic values, or the NTM values when WGS is the input.
                String[] transformed,transformed1, empty = new String[]{"0", "0"};
                String boundMessage = "";
                // minbound holds the belt edges: west uses [0] and [1] (2.3 to 6.3), mid [1] and
                // [2] (6.3 to 10.3), east [2] and [3] (10.3 to 14.3), as in the boundary text of
                // datum_west, datum_mid and datum_east; endBound is the 4 to 14 range for the
                // other value.
                double[] minbound = new double[]{2.3d, 6.3d, 10.3d, 14.3d};
                double[] endBound = new double[]{4d, 14d};
                String error = "";
                String out_bound = "";
                StringBuilder sb = new StringBuilder();
                StringBuilder sb1 = new StringBuilder();
                String[] lat1 = null,lon1=null;
                int k = 0,k1=0;
                StringBuilder sb2 = new StringBuilder();
                StringBuilder sb3 = new StringBuilder();
                int proj = 0;
                // The source set is taken when the run starts, so focusing another set meanwhile
                // changes neither the rows read nor the fields written.
                final int focusedSet = MultipleConvert.this.focusedSet;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    menu_convert.setEnabled(false);
                    menu_convert.setAlpha(130);
                    prg.setVisibility(View.VISIBLE);
                }

                @Override
                protected String doInBackground(String... params) {
                    try {

                        //------------------------------utm data collection
                        if(focusedSet==1){
                            String latText=utm_northing.getText().toString();
                            String lonText=utm_easting.getText().toString();
                            if(latText.trim().isEmpty()){k=0; }
                            else if(!latText.contains("\n")){
                                k=1;lat1=new String[]{latText};
                            }else{
                                lat1=latText.split("\n");    k=lat1.length;}
                            if(lonText.trim().isEmpty()){k1=0;}else if(!lonText.contains("\n")){k1=1;lon1=new String[]{lonText};}else
                            {lon1=lonText.split("\n");k1=lon1.length;}
                        }
                        //-------------------------------------ntm data collection
                        if(focusedSet==2){
                            String latText=ntm_northing.getText().toString();
                            String lonText=ntm_easting.getText().toString();
                            if(latText.trim().isEmpty()){k=0; }
                            else if(!latText.contains("\n")){
                                k=1;lat1=new String[]{latText};
                            }else{
                                lat1=latText.split("\n");    k=lat1.length;}
                            if(lonText.trim().isEmpty()){k1=0;}else if(!lonText.contains("\n")){k1=1;lon1=new String[]{lonText};}else
                            {lon1=lonText.split("\n");k1=lon1.length;}
                        }
                        //---------wgs data collection

                            if (focusedSet == 3) {
                                String latText = lat.getText().toString();
                                String lonText = lon.getText().toString();
                                if (latText.trim().isEmpty()) {
                                    k = 0;
                                } else if (!latText.contains("\n")) {
                                    k = 1;
                                    lat1 = new String[]{latText};
                                } else {
                                    lat1 = latText.split("\n");
                                    k = lat1.length;
                                }
                                if (lonText.trim().isEmpty()) {
                                    k1 = 0;
                                } else if (!lonText.contains("\n")) {
                                    k1 = 1;
                                    lon1 = new String[]{lonText};
                                } else {
                                    lon1 = lonText.split("\n");
                                    k1 = lon1.length;
                                }

                            }



                        // Only rows present in both columns are converted: 5 eastings and 3
                        // northings give k = 3, and the two extra eastings are ignored.
                        if(k>k1){k=k1;}
                        prg.setMax(k);

                        //----------------------------------------process--------------------------------------//

                        for(int i=0;i<k;i++){
                            // Without an "Active" flag, rows 0 and 1 convert and reaching row 2
                            // stops the run with "sub"; two rows or fewer finish normally.
                            if(i>1&&!(tools.change.equals("Active")||tools.change1.equals("Active"))) return "sub";
                            publishProgress(i);
                            //--------------------utm-----------------------
                            if(focusedSet==1){
                                // UTM input: UTM to NTM goes into sb/sb1, then toLatLon turns that
                                // NTM result into geographic values for the WGS fields and checks
                                // it against the belt.
                                transformed=transform(false,lon1[i],lat1[i],utm_zone,minna_datum);
                                sb.append(transformed[0]+"\n");
                                sb1.append(transformed[1]+"\n");
                                toLatLon(transformed,false);
                            }

                            //---------------------------ntm----------------------
                            if(focusedSet==2){
                                // NTM input: NTM to UTM goes into sb/sb1, while the geographic
                                // values and the belt check use the NTM input row itself.
                                transformed=transform(false,lon1[i],lat1[i],minna_datum,utm_zone);
                                sb.append(transformed[0]+"\n");
                                sb1.append(transformed[1]+"\n");
                                toLatLon(new String[]{lon1[i],lat1[i]},false);
                            }
                            //------------------------wgs-------------------------------
                            if(focusedSet==3){
                                // fromLatLon gets the latitude line first; a non-null return stops
                                // the run with that text as the error.
                                String xt=fromLatLon(lat1[i],lon1[i]);
                                if(xt!=null)return xt;
                            }

                    } return null;

                    } catch (Exception e) {return e.getMessage();}
                }

                @Override
                protected void onProgressUpdate(Integer[] values) {
                    prg.setProgress(values[0]);
                }

                // WGS input: both targets come from EPSG:4326, NTM into sb2/sb3 and UTM into
                // sb/sb1. In D.M.S mode each value is turned into decimals first; toLatLon then
                // runs with geographic set, so only the belt check applies.
                private String fromLatLon(String st1,String st2){
                    if(decDeg){
                        transformed=transform(false,st1,st2,"EPSG:4326",minna_datum);
                        sb2.append(transformed[0]+"\n");
                        sb3.append(transformed[1]+"\n");
                        transformed1=transform(false,st1,st2,"EPSG:4326",utm_zone);
                        sb.append(transformed1[0]+"\n");
                        sb1.append(transformed1[1]+"\n");
                    }else { st1=DMS_DEC_CONVERT(st1);st2=DMS_DEC_CONVERT(st2);
                        if(st1.startsWith("err")){return st1;}
                        if(st2.startsWith("err")){return st2;}
                        transformed=transform(false,st1,st2,"EPSG:4326",minna_datum);
                        sb2.append(transformed[0]+"\n");
                        sb3.append(transformed[1]+"\n");
                        transformed1=transform(false,st1,st2,"EPSG:4326",utm_zone);
                        sb.append(transformed1[0]+"\n");
                        sb1.append(transformed1[1]+"\n");
                    }
                    toLatLon(new String[]{st1,st2},true);
                return null;}

                // When geographic is false, st holds projected values and is first turned into
                // geographic ones, which are also appended to sb2/sb3 for the lat/lon output. The
                // first value must lie in the belt's pair of minbound entries, and the second
                // within endBound, 4 to 14. Each miss raises proj and rewrites boundMessage; after the second
                // miss boundMessage reads "2 Projections: Out of bound.". Codes other than the three NTM
                // codes skip the check.
                private void toLatLon(String[] st,boolean geographic) {
                    if (!geographic) {
                        st = transform(true, st[0], st[1], minna_datum, "EPSG:4326");
                        sb2.append(st[0] + "\n");
                        sb3.append(st[1] + "\n");
                    }
                    if(minna_datum.equals(Const.NTMCode[0])) {
                        // The two values of the transform output are parsed again, and both must
                        // lie inside their ranges, bounds included.
                        if (new Double(st[0]) <= minbound[1] && new Double(st[0]) >= minbound[0] && new Double(st[1]) <= endBound[1] && new Double(st[1]) >= endBound[0]) {
                            return;
                        }
                        else {
                            // boundMessage keeps only the latest count, so five misses end as "5
                            // Projections: Out of bound.".
                            String plural=++proj>1?"s":"";
                            boundMessage = proj + " Projection" + plural + ": Out of bound.";
                        }
                    }else if(minna_datum.equals(Const.NTMCode[1])) {
                        if (new Double(st[0]) <= minbound[2] && new Double(st[0]) >= minbound[1] && new Double(st[1]) <= endBound[1] && new Double(st[1]) >= endBound[0]) {
                            return;
                        }
                        else {
                            String plural=++proj>1?"s":"";
                            boundMessage = proj + " Projection" + plural + ": Out of bound.";
                        }
                    }else if(minna_datum.equals(Const.NTMCode[2])) {
                        if (new Double(st[0]) <= minbound[3] && new Double(st[0]) >= minbound[2] && new Double(st[1]) <= endBound[1] && new Double(st[1]) >= endBound[0]) {
                            return;
                        }
                        else {
                            String plural=++proj>1?"s":"";
                            boundMessage = proj + " Projection" + plural + ": Out of bound.";
                        }
                    }
                }




                @Override
                protected void onPostExecute(String s) {
                    try {
                        prg.setVisibility(View.GONE);
                        menu_convert.setEnabled(true);
                        menu_convert.setAlpha(255);
                        if (s != null) {
                            // "sub" means the row limit was reached; no field is written.
                            if(s.equals("sub")) {tools.subAlert(MultipleConvert.this);return; }
                            // An error text starting with "EPSG" gets the target message and any
                            // other error "processing error"; in both cases no field is written
                            // and the success toast is skipped.
                            if(s.startsWith("EPSG")){showToast("Not possible to transform to target");}
                            else{showToast("processing error"); } return;
                        }
                        //-----------------utm------------------
                        if (focusedSet == 1) {
                            ntm_easting.setText(sb.toString().trim());
                            ntm_northing.setText(sb1.toString().trim());
                            if (ntm.getText().toString().contains("ZONE 33")) {utm.setText("NTM (EAST BELT)");}
                            if (ntm.getText().toString().contains("ZONE 32")) {utm.setText("NTM (MID BELT)");}
                            if (ntm.getText().toString().contains("ZONE 31")) {utm.setText("NTM (WEST BELT)");}
                        }
                        //----------------------------ntm---------------------
                        if (focusedSet == 2) {
                            // For NTM and WGS input the results are written only with an "Active"
                            // flag, while UTM input writes the rows that were converted.
                            if(!(tools.change.equals("Active")||tools.change1.equals("Active"))){
                                tools.subAlert(MultipleConvert.this);return;
                            }
                            utm_easting.setText(sb.toString().trim());
                            utm_northing.setText(sb1.toString().trim());
                            if (ntm.getText().toString().contains("EAST")) {utm.setText("UTM (ZONE 33)");}
                            if (ntm.getText().toString().contains("MID")) { utm.setText("UTM (ZONE 32)");}
                            if (ntm.getText().toString().contains("WEST")) {utm.setText("UTM (ZONE 31)");}
                        }
                        //----------------------------------wgs
                        if(focusedSet==3){
                            if(!(tools.change.equals("Active")||tools.change1.equals("Active"))){
                                tools.subAlert(MultipleConvert.this);return;
                            }
                            ntm_easting.setText(sb2.toString().trim());
                            ntm_northing.setText(sb3.toString().trim());
                            utm_easting.setText(sb.toString().trim());
                            utm_northing.setText(sb1.toString().trim());
                        }else {
                            lat.setText(sb2.toString().trim());
                            lon.setText(sb3.toString().trim());
                            if (!decDeg) {deg_dms("", true);}

                        }

                        // An empty boundMessage means every point fell inside the belt, so the label is
                        // cleared.
                        if(!boundMessage.isEmpty()){wgs_desc.setText(boundMessage);}else{wgs_desc.setText("");}

                    } catch (Exception e) {showToast("Transformation error");
                    } showToast("Sucessfully transformed.");
                }

            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                compute.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else {compute.execute(); }
        } catch (Exception e) {
            // Reached only if creating or starting the task fails, so the icon is restored here
            // since onPostExecute will not run.
            menu_convert.setEnabled(true);
            menu_convert.setAlpha(255);
            showToast("processing error");
        }
    }




    /**
     * Turns "deg,min[,sec]" into decimal degrees with eight places. For example, "6,30,45" gives 6
     * + 30/60 + 45/3600 = 6.51250000. Text without a comma is returned unchanged as already
     * decimal. Minutes or seconds of 60 or more return null. A blank minute or second part counts
     * as 0. A split that yields one part, such as "6,", or more than three parts leaves the
     * degrees at 0. A negative degree part makes the minutes and seconds count negative too, so
     * "-7,30,0" and "-007,-30,00.000" give -7.50000000. The output always has a point as the
     * decimal separator.
     */
    private String DMS_DEC_CONVERT(String data1) {
        if (data1.contains(",")) {
            DecimalFormat dft = new DecimalFormat("0.00000000", DecimalFormatSymbols.getInstance(Locale.US));
            double d = 0, min = 0, sec = 0;
            String data = null;
            // split drops trailing empty parts: "6,30," gives two parts and 6.50000000, while
            // "6,," gives one part and 0.00000000.
            String[] dt = data1.split(",");
            if (dt.length == 2) {
                d = new Double(dt[0].trim());
                if (!dt[1].trim().isEmpty()) min = new Double(dt[1].trim());
            }
            if (dt.length == 3) {
                d = new Double(dt[0].trim());
                if (!dt[1].trim().isEmpty()) min = new Double(dt[1].trim());
                if (!dt[2].trim().isEmpty()) {
                    sec = new Double(dt[2].trim());
                }
            }
            if ((min >= 60)||(sec>=60)) {return null;}
            else if (dt[0].trim().startsWith("-")) {data = dft.format(d - (Math.abs(min) / 60) - (Math.abs(sec) / 3600));}
            else{data = dft.format(d + (min / 60) + (sec / 3600));}
            return data;
        }return data1;
    }

    /**
     * Splits decimal degrees into three strings; for example, 6.5125 gives "006", "30" and
     * "45.000". The value is rounded to whole thousandths of a second first, then degrees and
     * minutes are cut toward zero, so 9.1 gives "009", "06", "00.000" (not "05", "60.000").
     * Callers join the parts with commas, which is how the readers later tell D.M.S text from
     * decimal text.
     */
    private String[] DEC_DMS_CONVERT(String decimalDegrees) {
        String[] d = new String[3];
        DecimalFormat dft = new DecimalFormat("000");
        // Scaling by 3600000 counts thousandths of a second: 6.5125 becomes 23445000, and 23445000
        // / 3600000 = 6 degrees.
        long data = Math.round(new Double(decimalDegrees) * 3600000);
        // Long division and remainder cut toward zero, so a negative value signs every part:
        // -6.5125 gives "-006", "-30" and "-45.000", which DMS_DEC_CONVERT reads back as
        // -6.51250000.
        d[0] = dft.format(data / 3600000);
        dft = new DecimalFormat("00");
        // The remainder 1845000 divided by 60000 gives 30 whole minutes; the 45000 left over in
        // the line below becomes 45.000 seconds.
        d[1] = dft.format(data % 3600000 / 60000);
        dft = new DecimalFormat("00.000", DecimalFormatSymbols.getInstance(Locale.US));
        d[2] = dft.format(data % 60000 / 1000d);
        return d;
    }

    /**
     * WHICH picks the menu: 0 the main menu, 1 open, 2 save; any other value shows an empty popup.
     * Chosen items go to onMenuItemClick.
     */
    private void showPopup(View v, int WHICH) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.setOnMenuItemClickListener(this);
        MenuInflater inflater = popupMenu.getMenuInflater();
        switch (WHICH) {
            case 0:
                inflater.inflate(R.menu.cprojmenu, popupMenu.getMenu());
                break;
            case 2:
                inflater.inflate(R.menu.cprojsave, popupMenu.getMenu());
                break;
            case 1:
                inflater.inflate(R.menu.cprojopen, popupMenu.getMenu());
                break;
            default:
                break;
        }
        popupMenu.show();
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Recent files: the set's path label takes getpath before the recent screen opens,
            // with the set as request code. The choice returns through onActivityResult with
            // result code Const.INTENT_PICK or Const.INTENT_RECENT.
            case R.id.recent_file:
                if (tools.change.equals("Active")||tools.change1.equals("Active")) {
                    if (selectedSet == 1) {
                        path_utm.setText(getpath);
                    }
                    if (selectedSet == 2) {
                        path_ntm.setText(getpath);
                    }
                    if (selectedSet == 3) {
                        path_wgs.setText(getpath);
                    }

                    Intent i = new Intent(this, recent.class);
                    // The UTM code is the default, so a selectedSet outside 1 to 3 opens the
                    // screen as if for UTM.
                    int requestCode = Const.INTENT_UTM;
                    if (selectedSet == 1) requestCode = Const.INTENT_UTM;
                    if (selectedSet == 2) requestCode = Const.INTENT_NTM;
                    if(selectedSet==3)requestCode=Const.INTENT_WGS;
                    startActivityForResult(i, requestCode);
                    overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                }else {tools.subAlert(this); }
                return true;
            case R.id.save:save();
                return true;
            case R.id.open_file:open();
                return true;
            case R.id.save_as:export();
                return true;
        }
        return false;
    }
    /**
     * Open: each dialog option stores in Const.WHICH the set prefix and extension, such as
     * "ntm_.csv", which openFile splits on "_" to get the set and checks by its ending to pick the
     * reader. The picked Uri returns to onActivityResult under Const.INTENT_PICK with RESULT_OK.
     */
    private void open() {
        if (tools.change.equals("Active")||tools.change1.equals("Active")) {
            AlertDialog.Builder ald = new AlertDialog.Builder(this);
            alertDialog = ald.create();alertDialog.setCancelable(true);
            LayoutInflater inf=getLayoutInflater();
            View layout=inf.inflate(R.layout.cprojexport,null);
            alertDialog.setView(layout);
            LinearLayout ltxt=layout.findViewById(R.id.ltxt);
            ltxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    try{
                        if(selectedSet==1){Const.WHICH="utm_.txt";}
                        if(selectedSet==2){Const.WHICH="ntm_.txt"; }
                        if(selectedSet==3){Const.WHICH="wgs_.txt";}
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("text/plain");
                        Intent chooser = Intent.createChooser(intent, "Select your text file");
                        startActivityForResult(chooser, Const.INTENT_PICK);
                        overridePendingTransition(R.anim.zoom_in,R.anim.zoom_out);
                    }catch (Exception e){showToast("error in exporting file");}
                }
            });
            LinearLayout lexcel=layout.findViewById(R.id.lexcel);
            lexcel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    try{
                        if(selectedSet==1){Const.WHICH="utm_.xls";}
                        if(selectedSet==2){Const.WHICH="ntm_.xls"; }
                        if(selectedSet==3){Const.WHICH="wgs_.xls";}
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/vnd.ms-excel");
                        Intent chooser = Intent.createChooser(intent, "Select your excel file");
                        startActivityForResult(chooser, Const.INTENT_PICK);
                        overridePendingTransition(R.anim.zoom_in,R.anim.zoom_out);
                    }catch (Exception e){showToast("viewing error");}
                }
            });
            LinearLayout lcsv=layout.findViewById(R.id.lcsv);
            lcsv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    try{
                        if(selectedSet==1){Const.WHICH="utm_.csv";}
                        if(selectedSet==2){Const.WHICH="ntm_.csv"; }
                        if(selectedSet==3){Const.WHICH="wgs_.csv";}
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("text/plain");
                        Intent chooser = Intent.createChooser(intent, "Select your text file");
                        startActivityForResult(chooser, Const.INTENT_PICK);
                        overridePendingTransition(R.anim.zoom_in,R.anim.zoom_out);
                    }catch (Exception e){showToast("viewing error");}
                }
            });

            alertDialog.show();
        } else{ tools.subAlert(this);}
    }
    /**
     * Saves the set named by Const.INTENT_WHICH to its current path, or to a default .txt path
     * that is also shown in the label when the label is empty. The extension of that path decides
     * the format passed to saving.
     */
    private void  save() {
        if (tools.change.equals("Active")||tools.change1.equals("Active")) {
            post_permission=1;
            if (Const.INTENT_WHICH == Const.INTENT_UTM) {
                if(utm_easting.getText().toString().trim().isEmpty()||utm_northing.getText().toString().trim().isEmpty()){
                    obj.showToast("All the utm boxes should be filled");return;
                }
                getpath = path_utm.getText().toString();
                if(getpath.trim().isEmpty()){ getpath=obj.getPathNigeria("utm",".txt");
                    path_utm.setText(getpath);
                }
                String ext=".txt";
                // Any extension other than .xls or .csv is written as text to the same path.
                if(getpath.endsWith(".xls")){ext=".xls";}
                if(getpath.endsWith(".csv")){ext=".csv";}
                String setE=utm_easting.getText().toString();
                String setN=utm_northing.getText().toString();
                if(setE.trim().isEmpty()){setE=" "; }
                if(setN.trim().isEmpty()){setN=" ";}
                saving(getpath, "utm",ext.substring(1), setE + "VLONNDEMUPDATEDEMSVLONN" + setN);
            } if (Const.INTENT_WHICH == Const.INTENT_NTM){
                if(ntm_easting.getText().toString().trim().isEmpty()||ntm_northing.getText().toString().trim().isEmpty()){
                    obj.showToast("All the utm boxes should be filled");return;
                }
                getpath = path_ntm.getText().toString();
                if(getpath.trim().isEmpty()){
                    getpath=obj.getPathNigeria("ntm",".txt");
                    path_ntm.setText(getpath);
                }
                String ext=".txt";
                if(getpath.endsWith(".xls")){ext=".xls";}
                if(getpath.endsWith(".csv")){ext=".csv";}
                String setE=ntm_easting.getText().toString();
                String setN=ntm_northing.getText().toString();
                if(setE.trim().isEmpty()){setE=" "; }
                if(setN.trim().isEmpty()){setN=" ";}
                saving(getpath, "ntm", ext.substring(1), setE+ "VLONNDEMUPDATEDEMSVLONN" + setN);
            }
            if(Const.INTENT_WHICH==Const.INTENT_WGS){
                if(lon.getText().toString().trim().isEmpty()||lat.getText().toString().trim().isEmpty()){
                    obj.showToast("All the utm boxes should be filled");return;
                }
                getpath = path_wgs.getText().toString();
                if(getpath.trim().isEmpty()){
                    getpath=obj.getPathNigeria("wgs",".txt");
                    path_wgs.setText(getpath);
                }
                // For WGS, a path ending in none of .xls, .csv or .txt saves nothing.
                if(getpath.endsWith(".xls")){saving(getpath, "wgs","xls", lon.getText().toString()+"VLONNDEMUPDATEDEMSVLONN" + lat.getText().toString());}
                if(getpath.endsWith(".csv")){saving(getpath, "wgs","csv", lon.getText().toString()+"VLONNDEMUPDATEDEMSVLONN" + lat.getText().toString());}
                if(getpath.endsWith(".txt")){
                    String setE=lon.getText().toString();
                    String setN=lat.getText().toString();
                    if(setE.trim().isEmpty()){setE=" ";}
                    if(setN.trim().isEmpty()){setN=" ";}
                    saving(getpath,"wgs","txt",setE+"VLONNDEMUPDATEDEMSVLONN" + setN);}
            }
        } else{ tools.subAlert(this);}
    }
    /**
     * Parses both strings as doubles, so a non-number throws NumberFormatException, and returns
     * the pair datum_transformation.start gives for from to to. det is passed through; only
     * toLatLon passes true, when going from NTM to EPSG:4326.
     */
    private String[] transform(boolean det,String X, String Y, String from, String to) {
        return new datum_transformation().start(det,new Double(X), new Double(Y), from, to);
    }
    /**
     * Wraps str and applies style over [start, end); SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted
     * at either edge outside the span.
     */
    private SpannableString style(String str, StyleSpan style, int start, int end) {
        SpannableString str2 = new SpannableString(str);
        str2.setSpan(style, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str2;
    }
    /**
     * Picking a belt applies its codes and labels at once and saves the index to datumNTM.txt, so
     * loadDatum restores it.
     */
    private void datum(){
        AlertDialog.Builder ald = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = ald.create();
        LayoutInflater inf = getLayoutInflater();
        View layout = inf.inflate(R.layout.cprojntm_datums, null);
        // The light layout is inflated in place of the dark one, so the dialog matches the theme
        // read in setThemes.
        if(!theme.equals("dark")) {
           layout = inf.inflate(R.layout.cprojntm_datum_light, null);
        }
        alertDialog.setView(layout);
        TextView west_desc = layout.findViewById(R.id.west);
        west_desc.setText(datum_west());
        west_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                alertDialog.dismiss();
                setWest();
                datumNo=0;saveDatum();
                showToast("NTM (WEST BELT)");
            }
        });
        TextView mid_desc = layout.findViewById(R.id.mid);
        mid_desc.setText(datum_mid());
        mid_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                alertDialog.dismiss();
                setMid();
                datumNo=1;saveDatum();
                showToast("NTM (MID BELT)");
            }
        });
        TextView east_desc = layout.findViewById(R.id.east);
        east_desc.setText(datum_east());
        east_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                alertDialog.dismiss();
                setEast();
                datumNo=2;saveDatum();
                showToast("NTM (EAST BELT)");
            }
        });
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        alertDialog.show();
    }
    /**
     * Writes datumNo as decimal text, for example "2" for the east belt, which loadDatum parses
     * back.
     */
    private void saveDatum(){
        File fl=new File(getFilesDir(),"datumNTM.txt");
        obj.WriteFile(fl,""+datumNo);
    }
    /**
     * Applies the west belt: Const.NTMCode[0] and Const.UTMCode[0] become the codes compute uses,
     * and the labels pair it with zone 31. Mid and east below do the same with index 1 (zone 32)
     * and 2 (zone 33).
     */
    private void setWest(){
        ntm_desc.setText(datum_west());
        utm_desc.setText("UTM (ZONE 31)");
        utm.setText("UTM (ZONE 31)");
        // toLatLon compares minna_datum with the Const.NTMCode entries, so this code also selects
        // which bounds are checked.
        minna_datum = Const.NTMCode[0];
        utm_zone = Const.UTMCode[0];
        ntm.setText("NTM (WEST BELT)");
        utm_desc.setText("Corresponded UTM zone for NTM (WEST BELT)");
    }
    private void setMid(){
        utm_desc.setText("UTM (ZONE 32)");
        utm.setText("UTM (ZONE 32)");
        ntm_desc.setText(datum_mid());
        ntm.setText("NTM (MID BELT)");
        minna_datum = Const.NTMCode[1];
        utm_zone = Const.UTMCode[1];
        utm_desc.setText("Corresponded UTM zone for NTM (MID BELT)");
    }
    private void setEast(){
        utm_desc.setText("UTM (ZONE 33)");
        utm.setText("UTM (ZONE 33)");
        ntm_desc.setText(datum_east());
        minna_datum = Const.NTMCode[2];
        utm_zone = Const.UTMCode[2];
        ntm.setText("NTM (EAST BELT)");
        utm_desc.setText("Corresponded UTM zone for NTM (EAST BELT)");
    }
    /**
     * Builds the belt description: bold labels followed by the longitude and latitude range, the
     * ellipsoid and the datum.
     */
    private SpannableStringBuilder datum_west() {
        SpannableStringBuilder valueToDescribe = new SpannableStringBuilder();
        // The span ends match the label lengths: "WGS boundary: " is 14 characters, "Ellipsoid: "
        // 11 and "Datum: " 7.
        valueToDescribe.append(style("WGS boundary: ", new StyleSpan(Typeface.BOLD), 0, 14));
        valueToDescribe.append("2.30\u00b0E to 6.30\u00b0E And 4.00\u00b0N to 14.00\u00b0N" + "\n");
        valueToDescribe.append(style("Ellipsoid: ", new StyleSpan(Typeface.BOLD), 0, 11));
        valueToDescribe.append("Clarke 1880" + "\n");
        valueToDescribe.append(style("Datum: ", new StyleSpan(Typeface.BOLD), 0, 7));
        valueToDescribe.append("Minna");
        return valueToDescribe;
    }
    private SpannableStringBuilder datum_mid() {
        SpannableStringBuilder valueToDescribe = new SpannableStringBuilder();
        valueToDescribe.append(style("WGS boundary: ", new StyleSpan(Typeface.BOLD), 0, 14));
        valueToDescribe.append("6.30\u00b0E to 10.30\u00b0E And 4.00\u00b0N to 14.00\u00b0N" + "\n");
        valueToDescribe.append(style("Ellipsoid: ", new StyleSpan(Typeface.BOLD), 0, 11));
        valueToDescribe.append("Clarke 1880" + "\n");
        valueToDescribe.append(style("Datum: ", new StyleSpan(Typeface.BOLD), 0, 7));
        valueToDescribe.append("Minna");
        return valueToDescribe;
    }
    private SpannableStringBuilder datum_east() {
        SpannableStringBuilder valueToDescribe = new SpannableStringBuilder();
        valueToDescribe.append(style("WGS boundary: ", new StyleSpan(Typeface.BOLD), 0, 14));
        valueToDescribe.append("10.30\u00b0E to 14.30\u00b0E And 4.00\u00b0N to 14.00\u00b0N" + "\n");
        valueToDescribe.append(style("Ellipsoid: ", new StyleSpan(Typeface.BOLD), 0, 11));
        valueToDescribe.append("Clarke 1880" + "\n");
        valueToDescribe.append(style("Datum: ", new StyleSpan(Typeface.BOLD), 0, 7));
        valueToDescribe.append("Minna");
        return valueToDescribe;
    }
    /**
     * Marks set which (0 UTM, 1 NTM, 2 WGS) as input: its fields get the input border and its
     * heading reads "Input" in the dark colour, while the other two get the output border and a
     * grey "Output". out picks which field of the pair takes focus: 0 easting or lon, 1 northing
     * or lat.
     */
    private void swap(int which, int out) {
        if (which == 0) {
            this.utm_northing.setBackground(getResources().getDrawable(input_border_color));this.utm_easting.setBackground(getResources().getDrawable(input_border_color));
            if (out == 0) {
                // The selection is set to its current start, so the cursor stays where it was when
                // focus moves to the field.
                Selection.setSelection(utm_easting.getText(), utm_easting.getSelectionStart());
                utm_easting.requestFocus(); }
            else {
                Selection.setSelection(utm_northing.getText(), utm_northing.getSelectionStart());
                utm_northing.requestFocus(); }
            this.utm_easting.setText(this.utm_easting.getText().toString());
            this.utm_northing.setText(this.utm_northing.getText().toString());
            input.setText("Input");
            this.input.setTextColor(getResources().getColor(R.color.color_dark));
            this.ntm_northing.setBackground(getResources().getDrawable(output_border_color));
            this.ntm_easting.setBackground(getResources().getDrawable(output_border_color));
            this.output.setText("Output");
            this.output.setTextColor(Color.GRAY);
            lat.setBackground(getResources().getDrawable(output_border_color));
            lon.setBackground(getResources().getDrawable(output_border_color));
            output1.setText("Output");
            this.output1.setTextColor(Color.GRAY);
        }
        if (which == 1) {

            this.utm_northing.setBackground(getResources().getDrawable(output_border_color));
            this.utm_easting.setBackground(getResources().getDrawable(output_border_color));
            this.input.setText("Output");
            this.input.setTextColor(Color.GRAY);
            this.ntm_northing.setBackground(getResources().getDrawable(input_border_color));
            this.ntm_easting.setBackground(getResources().getDrawable(input_border_color));
            if (out == 0) {
                Selection.setSelection(ntm_easting.getText(), ntm_easting.getSelectionStart());
                ntm_easting.requestFocus(); } else {
                Selection.setSelection(ntm_northing.getText(), ntm_northing.getSelectionStart());
                ntm_northing.requestFocus(); }
            ntm_easting.setText(ntm_easting.getText().toString());
            ntm_northing.setText(ntm_northing.getText().toString());
            this.output.setText("Input");
            this.output.setTextColor(getResources().getColor(R.color.color_dark));
            lat.setBackground(getResources().getDrawable(output_border_color));
            lon.setBackground(getResources().getDrawable(output_border_color));
            lat.setBackground(getResources().getDrawable(output_border_color));
            lon.setBackground(getResources().getDrawable(output_border_color));
            this.output1.setText("Output");
            this.output1.setTextColor(Color.GRAY);
        }
        if (which == 2) {

            this.utm_northing.setBackground(getResources().getDrawable(output_border_color));
            this.utm_easting.setBackground(getResources().getDrawable(output_border_color));
            this.ntm_northing.setBackground(getResources().getDrawable(output_border_color));
            this.ntm_easting.setBackground (getResources().getDrawable(output_border_color));
            lat.setBackground(getResources().getDrawable(input_border_color));
            lon.setBackground(getResources().getDrawable(input_border_color));
            this.output1.setText("Input");
            this.output1.setTextColor(getResources().getColor(R.color.color_dark));
            this.output.setText("Output");
            this.output.setTextColor(Color.GRAY);
            this.input.setText("Output");
            this.input.setTextColor(Color.GRAY);
            if (out == 0) {
                Selection.setSelection(lon.getText(), lon.getSelectionStart());
                lon.requestFocus(); }
            else {
                Selection.setSelection(lat.getText(), lat.getSelectionStart());
                lat.requestFocus(); }
        }
    }

    /**
     * Cancels a task that was started and not yet cancelled; cancel(true) also interrupts its
     * worker thread, and onPostExecute then does not run.
     */
    private void destroy_compute() {try {if(compute!=null&&!compute.isCancelled()){compute.cancel(true);} }catch (Exception e){}; }
    private void destroy_deg_min() {try {if(deg_min!=null&&!deg_min.isCancelled()){deg_min.cancel(true);} }catch (Exception e){} }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            destroy_compute();
            destroy_deg_min();
        }catch (Exception e){}
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==RESULT_OK){
            if(requestCode==Const.INTENT_PICK){
                try{
                    Uri uri=data.getData();
                    // openFile reads the Uri on its own thread and fills the set named by
                    // Const.WHICH when done.
                    openFile openFile=new openFile(Const.WHICH);
                    openFile.onPreExecute(uri);
                }catch (Exception e){showToast("error in fectching activity result");}
            }
            else if(requestCode==Const.INTENT_SAVETXTAS){
                try{
                    // export already checked this set, so Save As writes both of its columns to
                    // the document the user created.
                    if(selectedSet==1){
                        savingAs(data.getData(),"utm","txt",utm_easting.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+utm_northing.getText().toString());
                    }
                    if(selectedSet==2){
                        savingAs(data.getData(),"ntm","txt",ntm_easting.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+ntm_northing.getText().toString());
                    }
                    if(selectedSet==3){
                        savingAs(data.getData(),"wgs","txt",lon.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+lat.getText().toString());
                    }
                }catch (Exception e){showToast("error in fectching activity result");}
            }
            else if(requestCode==Const.INTENT_SAVEEXCELAS){
                try{
                    if(selectedSet==1){
                        savingAs(data.getData(),"utm","xls",utm_easting.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+utm_northing.getText().toString());
                    }
                    if(selectedSet==2){
                        savingAs(data.getData(),"ntm","xls",ntm_easting.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+ntm_northing.getText().toString());
                    }
                    if(selectedSet==3){
                        savingAs(data.getData(),"wgs","xls",lon.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+lat.getText().toString());
                    }
                }catch (Exception e){showToast("error in fectching activity result");}
            }
            else if(requestCode==Const.INTENT_SAVECSVAS){
                try{
                    if(selectedSet==1){
                        savingAs(data.getData(),"utm","csv",utm_easting.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+utm_northing.getText().toString());
                    }
                    if(selectedSet==2){
                        savingAs(data.getData(),"ntm","csv",ntm_easting.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+ntm_northing.getText().toString());
                    }
                    if(selectedSet==3){
                        savingAs(data.getData(),"wgs","csv",lon.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+lat.getText().toString());
                    }
                }catch (Exception e){showToast("error in fectching activity result");}
            }
        }
        // The recent screen returned one picked path in the extra "pick"; it is loaded into the
        // set named by the request code.
        if(resultCode==Const.INTENT_PICK){
            try{
                String picked=data.getStringExtra("pick");
                if (requestCode == Const.INTENT_UTM) {
                    readRecentFile(picked, "utm");
                }
                if (requestCode == Const.INTENT_NTM) {
                    readRecentFile(picked, "ntm");
                }
                if (requestCode == Const.INTENT_WGS) {
                    readRecentFile(picked, "wgs");
                }
            }catch (Exception e){
                showToast("error in fectching activity result");
            }
        }
        if(resultCode==Const.INTENT_RECENT){
            try{
                // The returned list replaces recentList, and its first entry is shown in the path
                // label and loaded.
                recentList=data.getStringArrayListExtra("recent");
                if (requestCode == Const.INTENT_UTM) {
                    path_utm.setText(recentList.get(0));
                    getpath=recentList.get(0);
                    readRecentFile(recentList.get(0), "utm");
                }
                if (requestCode == Const.INTENT_NTM) {
                    path_ntm.setText(recentList.get(0));
                    getpath=recentList.get(0);
                    readRecentFile(recentList.get(0), "ntm");
                }
                if (requestCode == Const.INTENT_WGS) {
                    path_wgs.setText(recentList.get(0));
                    getpath=recentList.get(0);
                    readRecentFile(recentList.get(0), "wgs");
                }
            }catch (Exception e){ showToast("error in fectching activity result");
            }
        }
        // Results carrying a path in "saveAs": the text save leaves the label to saving's
        // onPostExecute, while the xls and csv saves set the label and getpath before writing.
        if(resultCode==Const.INTENT_SAVETXTAS){
            try{
                if (requestCode == Const.INTENT_UTM) {
                  saving(data.getStringExtra("saveAs"),"utm","txt", utm_easting.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+utm_northing.getText().toString());
                }
                if (requestCode == Const.INTENT_NTM) {
                    saving(data.getStringExtra("saveAs"),"ntm","txt", ntm_easting.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+ntm_northing.getText().toString());
                }
                if (requestCode == Const.INTENT_WGS) {
                    saving(data.getStringExtra("saveAs"),"wgs","txt", lon.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+lat.getText().toString());
                }
            }catch (Exception e){
                showToast("error in fectching activity result");
            }
        }
        if(resultCode==Const.INTENT_SAVEEXCELAS){
            try{
                if (requestCode == Const.INTENT_UTM) {
                    String data2=data.getStringExtra("saveAs");
                    path_utm.setText(data2);
                    getpath=data2;
                    saving(data2,"utm","xls",utm_easting.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+utm_northing.getText().toString());
                }
                if (requestCode == Const.INTENT_NTM) {
                    String data2=data.getStringExtra("saveAs");
                    path_ntm.setText(data2);
                    getpath=data2;
                    saving(data2,"ntm","xls",ntm_easting.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+ntm_northing.getText().toString());
                }
                if (requestCode == Const.INTENT_WGS) {
                    String data2=data.getStringExtra("saveAs");
                    path_wgs.setText(data2);
                    getpath=data2;
                    saving(data2,"wgs","xls",lon.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+lat.getText().toString());
                }
            }catch (Exception e){
                showToast("error in fectching activity result");
            }
        }
        if(resultCode==Const.INTENT_SAVECSVAS){
            try{
                if (requestCode == Const.INTENT_UTM) {
                    String data2=data.getStringExtra("saveAs");
                    path_utm.setText(data2);
                    getpath=data2;
                    saving(data2,"utm","csv",utm_easting.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+utm_northing.getText().toString());
                }
                if (requestCode == Const.INTENT_NTM) {
                    String data2=data.getStringExtra("saveAs");
                    path_ntm.setText(data2);
                    getpath=data2;
                    saving(data2,"ntm","csv",ntm_easting.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+ntm_northing.getText().toString());
                }
                if (requestCode == Const.INTENT_WGS) {
                    String data2=data.getStringExtra("saveAs");
                    path_wgs.setText(data2);
                    getpath=data2;
                    saving(data2,"wgs","csv",lon.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+lat.getText().toString());
                }
            }catch (Exception e){
                showToast("error in fectching activity result");
            }
        }
    }
    private void showToast(String text) { Toast.makeText(this,text,Toast.LENGTH_LONG).show(); }

    /**
     * Builds folder/name from only the last element of name, then compares canonical parents.
     * "sub/x.xls" becomes folder/x.xls, while a name of ".." resolves above the folder, and a
     * canonical file with no parent, both throw IOException("Invalid file name").
     */
    private File fileInFolder(String folder, String name) throws IOException {
        File base = new File(folder);
        File fl = new File(base, new File(name).getName());
        File parent = fl.getCanonicalFile().getParentFile();
        if (parent == null || !parent.equals(base.getCanonicalFile())) {
            throw new IOException("Invalid file name");
        }
        return fl;
    }


    /**
     * Worker thread for files chosen in the system picker. onPreExecute stores the Uri and starts
     * the thread; run reads the content, keeps a local copy for the recent list and posts message
     * 1 (fill fields) or 2 (toast) to handler. which is Const.WHICH, such as "wgs_.xls": the text
     * before "_" names the set and the ending picks the reader.
     */
    private class openFile extends Thread {
        Uri path;
        boolean done;
        String[] sb1 = new String[]{"", ""};
        String which = "";
        /**
         * The handler is built when onActivityResult creates this object on the main thread, so
         * its callback can touch the views while run stays in the background.
         */
        private Handler handler = new Handler(new Handler().getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        try {
                            if (which.startsWith("utm")) {
                                utm_easting.setText(sb1[0].trim());
                                utm_northing.setText(sb1[1].trim());
                                path_utm.setText(getpath);
                                swap(0, 0);
                                focusedSet = 1;
                            }
                            if (which.startsWith("ntm")) {
                                ntm_easting.setText(sb1[0].trim());
                                ntm_northing.setText(sb1[1].trim());
                                path_ntm.setText(getpath);
                                swap(1, 0);
                                focusedSet = 2;
                            }
                            if (which.startsWith("wgs")) {
                                lon.setText(sb1[0].trim());
                                lat.setText(sb1[1].trim());
                                if(sb1[0].contains(",")){decDeg=false;dms.setText("DEC");}else {decDeg=true;dms.setText("D.M.S");}
                                path_wgs.setText(getpath);
                                swap(2, 0);
                                focusedSet = 3;
                            }
                        }catch (Exception e){Toast.makeText(MultipleConvert.this,e.getMessage(),Toast.LENGTH_LONG).show();}
                        break;
                    case 2:
                        // Case 2 shows the text send stored under "RECEIVE"; failures in run post
                        // it with an empty text.
                        obj.showToast(msg.getData().getString("RECEIVE"));
                        break;
                }return false;
            }
        });

        /**
         * Packs st under the key "RECEIVE" so case 2 of the handler can show it.
         */
        private void send(Handler handler, int what, String st) {
            final Message msg = handler.obtainMessage(what);
            Bundle bd = new Bundle();
            bd.putString("RECEIVE", st);
            msg.setData(bd);
            handler.sendMessage(msg);
        }
        private openFile(String which) { this.which = which; }
        public void onPreExecute(Uri path){this.path = path;this.start(); }
        @Override
        public void run() {
            try {
                // For "utm_.csv" this gives "utm", the set name passed to the folder lookup and to
                // saveToRecent.
                String current=which.split("_")[0];
                if(which.endsWith(".txt")||which.endsWith(".csv")) {
                    sb1=FileUtil.readTextFromUri(MultipleConvert.this,path);
                    // An empty first entry from readTextFromUri is reported as "Wrong format" and
                    // nothing else changes.
                    if(sb1[0].isEmpty()){
                        send(handler,2,"Wrong format");
                        return;
                    }
                    String externalPath="";
                    if(which.endsWith(".txt")){externalPath=obj.getFolderNigeria(current,".txt");}
                    if(which.endsWith(".csv")){externalPath=obj.getFolderNigeria(current,".csv");}
                    // The first entry is the content for the local copy, whose path becomes
                    // getpath; the entries are then shifted down so sb1[0] and sb1[1] hold the two
                    // columns the handler shows.
                    getpath=FileUtil.convertToRecentListTxt(MultipleConvert.this,path,externalPath,sb1[0]);
                    sb1[0]=sb1[1];
                    sb1[1]=sb1[2];
                    if(sb1.length>3){
                        sb1[2]=sb1[3];
                    }
                }
                // An xls document is copied into the set's folder first and read from that copy,
                // whose path then goes into getpath and the recent list.
                if (which.endsWith(".xls")) {
                    String recentFolder=obj.getFolderNigeria(current,".xls");
                    String name = FileUtil.getFileName(MultipleConvert.this,path);
                    File fl = fileInFolder(recentFolder,name);
                    FileUtil.copyUri(MultipleConvert.this,path,Uri.fromFile(fl));
                    getpath=fl.getAbsolutePath();

                    excel excel1 = new excel();
                    sb1 = excel1.read(fl);
                }
                // Runs only after a successful read, so the recent list and Const.whichNTM name
                // the file just opened.
                saveToRecent(getpath,current);
                send(handler,1,"");
            } catch (Exception e) {send(handler, 2, ""); }
        }
    }
}
