/*
 * Converts lists of survey coordinates between three panels on one screen: UTM easting, northing
 * and zone; WGS84 latitude and longitude; and a user-chosen datum panel ("ntm") whose EPSG code
 * comes from an asset list. The panel last focused or loaded is the input (sw), and compute() runs
 * each row through datum_transformation on a background task, then fills the other two panels.
 * Open, save, export and recent-file actions move the same newline-separated columns to and from
 * .txt, .csv and .xls files, record each file in a capped recent list in app storage, and restore
 * the newest file on start. Opening, saving, exporting, recent files, D.M.S switching, conversions
 * past two rows and results from WGS84 or datum input all need tools.change or tools.change1 to be
 * "Active".
 */
package pelraro.survey.cprojwizard.cprojwizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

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
 * Handles its own icon clicks and popup menu items. ut records which panel a popup was opened for,
 * so the menu handlers know which boxes to read or fill.
 */
public class MultipleConvertWorld extends Activity implements OnClickListener, OnMenuItemClickListener {
    private ImageView help,save_wgs_menu,open_wgs_menu,menu_open_ntm,menu_open_utm,menu_save_ntm,menu_save_utm,menu_convert,menu_rate;
    /**
     * input, output1 and output head the UTM, WGS84 and datum panels; swap relabels each of them
     * Input or Output.
     */
    private TextView utm,utm_desc,input,wgs_desc,output,output1,dms;
    private TextView ntm_desc,change,ntm;
    private ProgressBar prg,prgDeg;
    private EditText utm_easting,utm_northing,utmzone,ntm_easting,ntm_northing;
    private EditText lat,lon;
    private TextView path_utm,path_wgs,path_ntm;
    private String whichDatum="utm";
    /**
     * sb is rebuilt by each saveToRecent call. utm_zoneHem1 collects one zone line per converted
     * row in compute and is reset at the start of every run.
     */
    private StringBuilder sb,utm_zoneHem1;
    /**
     * Drawable ids chosen by setThemes for the current theme; swap applies them as box backgrounds
     * to mark the input panel and the output panels.
     */
    private int input_border_color,output_border_color;
    /**
     * Input panel for compute: 1 UTM, 2 WGS84, 3 the datum panel. Set by the focus listeners and
     * after files are loaded or saved; swap numbers the same panels 0, 1 and 2.
     */
    private int sw=0;
    /**
     * Last zone text built by fromLatLonToUTM, digits followed by a hemisphere letter, as
     * getDatumCode expects.
     */
    private String utm_zoneHem="32N";
    /**
     * True while the lat and lon boxes hold decimal degrees, false while they hold comma-separated
     * D.M.S. The dms button shows the mode it would switch to, so it reads D.M.S while this is
     * true.
     */
    private boolean decDeg=true;
    private int post_permission=0;
    /**
     * File path for the panel being worked on. Background tasks and menu handlers overwrite it,
     * and the panel path labels are usually set from it right after.
     */
    private String getpath;
    /**
     * Panel the last open or save icon belonged to: 1 UTM, 2 WGS84, 3 datum panel. export, save,
     * open, recentIntent and onActivityResult read it instead of the clicked view.
     */
    private int ut=1;
    private object obj;
    private AlertDialog alertDialog;
    private ProgressBar p;
    private AsyncTask<String, String, String> saving,recent,recentListFile;
    /**
     * Kept in fields so onDestroy can cancel compute and deg_min.
     */
    private AsyncTask<String, Integer, String> compute;
    private AsyncTask<Void, Integer, String> deg_min;
    /**
     * Recent file paths, newest first and at most 200 long; saveToRecent writes it one path per
     * line to the file named by Const.internal.
     */
    private ArrayList<String>recentList;
    /**
     * EPSG code used for the datum panel in every transform; changeDatum replaces it with the
     * third field of a datum entry.
     */
    private String ntmcode="EPSG:26392";
    private String theme="dark";
    private String bt;
    /**
     * Index into datum of the chosen datum. It defaults to 679 and is kept in datumWORLD.txt
     * between runs.
     */
    private int datumNo;
    /**
     * Lines of the datum.txt asset, each an entry that changeDatum splits. Filled on the recent
     * task's background thread.
     */
    private String[] datum=null;

    /**
     * setThemes must run first because it calls super.onCreate and setContentView; the ad view and
     * every findViewById in initialiseWidget need the layout it inflates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        try {
            setThemes(savedInstanceState);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            loadbannerAd();
            obj=new object(MultipleConvertWorld.this);
            initialiseWidget();
        } catch (Error e){
            showToast("initialisation error");
        }
    }

    /**
     * Hides the banner when either tools flag is "Active"; otherwise builds a plain request and
     * loads an ad into it.
     */
    private void loadbannerAd(){
        AdView mAdView = findViewById(R.id.adView);
        if (tools.change.equals("Active") || tools.change1.equals("Active")){
            mAdView.setVisibility(View.GONE);
        }else{
            //load ads
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

    }

    /**
     * Reads the theme name from Theme.txt in app storage. "dark", or a missing file, gives the
     * dark style and layout; any other content gives the light ones. setTheme has to come before
     * super.onCreate and setContentView for the style to reach the inflated views, and the border
     * drawables are picked to match.
     */
    private void setThemes(Bundle savedInstanceState){
        theme="dark";
        obj=new object(this);
        File f=new File (this.getFilesDir(),"Theme.txt");
        if (f.exists()){
            theme=obj.ReadFile(f);
        }

        if (theme.equals("dark")){
            setTheme(R.style.Theme_NoTitle);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.cprojmain);
            output_border_color = R.drawable.output_border_line;
            input_border_color = R.drawable.input_border_line;
        }else{
            setTheme(R.style.Theme_NoTitleWhite);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.cprojmain_light);
            output_border_color = R.drawable.output_border_line_light;
            input_border_color = R.drawable.input_border_line_light;
        }
    }

    /**
     * Binds views and listeners, makes UTM the input panel, then starts recent("read") to fill the
     * boxes from the newest file. Const.internal is set first because saveToRecent and getRecent
     * use it as the recent-list file name.
     */
    private void initialiseWidget(){
        try {
            recentList=new ArrayList<>();
            Const.internal="recentWORLD.txt";
            datumNo=679;
            //utm variable
            utm=findViewById(R.id.utm);
            utm_desc=findViewById(R.id.utm_desc);
            utm_easting=findViewById(R.id.utm_easting);
            utm_northing=findViewById(R.id.utm_northing);
            utmzone=findViewById(R.id.utm_zone);
            path_ntm=findViewById(R.id.path_ntm);
            //ntm
            ntm=findViewById(R.id.ntm);
            ntm_desc=findViewById(R.id.ntm_desc);
            ntm_easting=findViewById(R.id.ntm_easting);
            ntm_northing=findViewById(R.id.ntm_northing);
            output=findViewById(R.id.output);
            change= findViewById(R.id.change);
            change.setOnClickListener(this);
            menu_open_ntm=findViewById(R.id.open_ntm);
            menu_open_ntm.setOnClickListener(this);
            menu_save_ntm=findViewById(R.id.save_ntm);
            menu_save_ntm.setOnClickListener(this);
            //wgs84
            lat=findViewById(R.id.lat);
            lon=findViewById(R.id.lon);
            wgs_desc=findViewById(R.id.projectBound);
            prg=findViewById(R.id.prg);
            prgDeg=findViewById(R.id.prgDeg);
            path_wgs=findViewById(R.id.path_wgs);
            path_utm=findViewById(R.id.path_utm);
            input=findViewById(R.id.input);
            output1=findViewById(R.id.output1);
            menu_convert=findViewById(R.id.transform);
            menu_convert.setOnClickListener(this);
            menu_rate=findViewById(R.id.rate);
            menu_rate.setOnClickListener(this);
            help=findViewById(R.id.help);
            help.setOnClickListener(this);
            menu_open_utm=findViewById(R.id.open_utm);
            menu_open_utm.setOnClickListener(this);
            open_wgs_menu=findViewById(R.id.open_wgs);
            open_wgs_menu.setOnClickListener(this);
            menu_save_utm=findViewById(R.id.save_utm);
            menu_save_utm.setOnClickListener(this);
            save_wgs_menu=findViewById(R.id.save_wgs);
            save_wgs_menu.setOnClickListener(this);
            dms=findViewById(R.id.deg_min_sec);
            dms.setOnClickListener(this);
            // UTM is the default input until focus moves or a loaded file picks another panel.
            swap(0,0);
            sw=1;
            setFocusListeners();
            // Started last because its onPostExecute writes into the views bound above.
            recent("read");
        } catch (Exception e){
            showToast("switching error");
        }
    }

    /**
     * Maps zone text such as "32N" to an entry of Const.UTMCodeWORLD: north zone n uses index n-1
     * and south zone n uses n+59. "32N" gives 32-1 = 31 and "32S" gives 31+60 = 91. Only a final
     * "S" counts as south; any other last letter is treated as north. A non-numeric zone number
     * throws NumberFormatException, and zone 0 gives index -1 and throws.
     */
    private String getDatumCode(String zone){
        String hemisphere=zone.substring(zone.length()-1);
        String zoneCode=zone.substring(0,zone.length()-1);
        int no=new Integer(zoneCode).intValue(),code=0;
        no--;
        code=(hemisphere.equals("S"))?no+60 : no ;
        return Const.UTMCodeWORLD[code];
    }

    /**
     * Lets the user pick txt, Excel or csv, then opens the system create-document screen with a
     * title taken from the panel's current file and the new extension. The chosen Uri returns in
     * onActivityResult under RESULT_OK and goes to savingAs. Without an Active flag it shows
     * tools.subAlert instead.
     */
    private void export(){
        try {
            if (tools.change.equals("Active") || tools.change1.equals("Active")) {
                post_permission=2;
                alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setCancelable(true);
                LayoutInflater inflater = getLayoutInflater();
                View convertView = inflater.inflate(R.layout.cprojexport, null);
                alertDialog.setView(convertView);
                LinearLayout ltxt=convertView.findViewById(R.id.ltxt);
                ltxt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        try {
                            // checkSection validates the boxes of the panel in ut and sets
                            // getpath, whose base name becomes the suggested title.
                            if (!checkSection()){return;}
                            File file=new File(getpath);
                            String filename=file.getName();
                            // "utm_1.xls" becomes "utm_1.txt". A name without a dot makes
                            // lastIndexOf return -1, so substring throws and the catch shows the
                            // toast.
                            String txtFilename=filename.substring(0,filename.lastIndexOf("."))+".txt";

                            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TITLE, txtFilename);
                            startActivityForResult(intent, Const.INTENT_SAVETXTAS);
                        } catch (Exception e) {
                            showToast("unable to export data");
                        }
                    }
                });

                LinearLayout lexcel=convertView.findViewById(R.id.lexcel);
                lexcel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        try {
                            if (!checkSection()){return;}
                            File file=new File(getpath);
                            String filename=file.getName();
                            String xlsFilename=filename.substring(0,filename.lastIndexOf("."))+".xls";

                            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("application/vnd.ms-excel");
                            intent.putExtra(Intent.EXTRA_TITLE, xlsFilename);
                            startActivityForResult(intent, Const.INTENT_SAVEEXCELAS);
                        } catch (Exception e) {
                            showToast("viewing error");
                        }
                    }
                });

                LinearLayout lcsv=convertView.findViewById(R.id.lcsv);
                lcsv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        try {
                            if (!checkSection()){return;}
                            File file=new File(getpath);
                            String filename=file.getName();
                            String csvFilename=filename.substring(0,filename.lastIndexOf("."))+".csv";

                            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            // The csv option asks for text/plain just as the txt option does; only
                            // the title's extension and the request code differ.
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TITLE, csvFilename);
                            startActivityForResult(intent, Const.INTENT_SAVECSVAS);
                        } catch (Exception e) {
                            showToast("viewing error");
                        }
                    }
                });

                alertDialog.show();
            } else {
                tools.subAlert(this);
            }
        } catch (Exception e){}
    }

    /**
     * Returns false with a toast when any box of the ut panel is blank. Otherwise sets getpath to
     * that panel's path label, or to obj.getPathNigeria's default when the label is empty. For a
     * ut outside 1 to 3 it returns true and leaves getpath unchanged.
     */
    private boolean checkSection(){
        if (ut==1) {
            if (utm_easting.getText().toString().trim().isEmpty()|| utm_northing.getText().toString().trim().isEmpty()
                    || utmzone.getText().toString().trim().isEmpty()) {
                obj.showToast("All the utm boxes should be filled");
                return false;
            }
            if (path_utm.getText().toString().isEmpty()){
                getpath=obj.getPathNigeria(Const.utm,".txt");
            }else{
                getpath=path_utm.getText().toString();
            }
        }

        if (ut==2){
            if ( lon.getText().toString().trim().isEmpty()|| lat.getText().toString().trim().isEmpty()){
                obj.showToast("All the utm boxes should be filled");
                return false;
            }
            if (path_wgs.getText().toString().isEmpty()){
                getpath =obj.getPathNigeria(Const.wgs,".txt");
            }else{
                getpath=path_wgs.getText().toString();
            }
        }
        if (ut==3){
            if ( ntm_easting.getText().toString().trim().isEmpty()|| ntm_northing.getText().toString().trim().isEmpty()){
                obj.showToast("All the utm boxes should be filled");
                return false;
            }
            if (path_ntm.getText().toString().isEmpty()){
                getpath =obj.getPathNigeria(Const.ntm,".txt");
            }else{
                getpath=path_ntm.getText().toString();
            }
        }
        return true;
    }

    /**
     * Gaining focus in any box makes its panel the input: swap recolours the boxes and headers,
     * and sw follows so the next compute reads that panel. Losing focus changes nothing.
     */
    private void setFocusListeners(){
        utm_easting.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b==true){swap(0,0); sw=1;}
            }
        });
        utm_northing.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b==true){swap(0,1); sw=1;}
            }
        });
        utmzone.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b==true){swap(0,2); sw=1;
                }
            }
        });
        lat.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Latitude focuses the second WGS84 box (then = 1) and longitude the first (then =
                // 0).
                if (b==true){swap(1,1); sw=2; }
            }
        });
        lon.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b==true){swap(1,0); sw=2;}
            }
        });
        ntm_easting.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b==true){swap(2,0); sw=3;
                }
            }
        });
        ntm_northing.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b==true){ swap(2,1); sw=3;
                }
            }
        });
    }

    /**
     * Opens the datum chooser with the current index as a string extra. Its answer is handled in
     * onActivityResult through the Const.INTENT_DATUM result code rather than through request code
     * 1.
     */
    private void change(){
            Intent intent = new Intent(this, datum_activity.class);
            intent.putExtra("datum intent", ""+ datumNo);
            startActivityForResult(intent, 1);
    }

    /**
     * Save and open icons store their panel in ut before the popup opens, because the menu item
     * handlers read ut, not the clicked view.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.change:
                change();
                break;
            case R.id.transform:
                compute();
                break;
            case R.id.help:
                Intent intent = new Intent(MultipleConvertWorld.this, help.class);
                intent.putExtra("Help", "W");
                startActivity(intent);
                break;
            case R.id.save_utm:
                Const.INTENT_WHICH= Const.INTENT_UTM;
                ut=1;
                // Popup type 2 inflates the save menu and type 1 the open menu; see showPopup.
                showPopup(menu_save_utm, 2);
                break;
            case R.id.open_utm:
                ut=1;
                showPopup(menu_open_utm, 1);
                break;
            case R.id.save_wgs:
                Const.INTENT_WHICH=Const.INTENT_WGS;
                ut=2;
                showPopup(save_wgs_menu, 2);
                break;
            case R.id.open_wgs:
                ut=2;
                showPopup(open_wgs_menu,1);
                break;
            case R.id.deg_min_sec:
                    String  x = lon.getText().toString(), y = lat.getText().toString();
                    int cx=1, cy=1;
                    if (x.contains("\n")) {
                        String s[] = x.split("\n");
                        cx = s.length;
                    }
                    if (y.contains("\n")) {
                        String s[] = y.split("\n");
                        cy = s.length;
                    }

                    // The non-empty first argument makes deg_dms flip decDeg once the conversion
                    // succeeds.
                    deg_dms("change", decDeg);

                break;
            case R.id.save_ntm:
                ut=3;
                showPopup(menu_save_ntm, 2);
                break;
            case R.id.open_ntm:
                ut=3;
                showPopup(menu_open_ntm, 1);
                break;
            case R.id.rate:
                obj.rateApp(this, getPackageName());
                break;
        }
    }

    /**
     * Loads a file chosen on the recent screen into one panel on a background task. which picks
     * the panel: -2 UTM, -1 WGS84, 0 or more the datum panel, matching what onActivityResult
     * passes. The file is read as columns, its path moves to the top of the recent list, and
     * onPostExecute fills the boxes and makes that panel the input.
     */
    private void readRecentFile(final String path, final int which){
        recentListFile=new AsyncTask<String, String, String>() {
            String value,error="";
            ProgressDialog progress = new ProgressDialog(MultipleConvertWorld.this);
            String[] sb1={"","",""};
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
                    File file=new File(path);
                    // .txt and .csv go through obj.read and .xls through excel.read. Any other
                    // extension leaves sb1 as three empty strings, so the panel's boxes are
                    // cleared.
                    if (path.endsWith(".txt") || path.endsWith(".csv")){
                        sb1= obj.read(file);
                    }
                    if (path.endsWith(".xls")){
                        excel e=new excel();
                        sb1= e.read(new File(path));
                    }
                    // kind names the panel for saveToRecent: -1 gives wgs, 0 or more gives ntm,
                    // and -2 keeps utm.
                    String kind=Const.utm;
                    kind=(which==-1)?Const.wgs: kind;
                    kind=(which>-1)?Const.ntm: kind;
                    saveToRecent(path,kind);
                } catch (Exception e){
                    return e.getMessage();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progress.dismiss();
                // A non-null result is the message of an exception thrown during the background
                // read.
                if (s!=null){
                    showToast("file reading error");
                }else{
                    try {
                        getpath=path;
                        if (which==-2) {
                            utm_easting.setText(sb1[0].trim());
                            utm_northing.setText(sb1[1].trim());
                            utmzone.setText(sb1[2].trim());
                            path_utm.setText(getpath);
                            swap(0, 0);
                            sw = 1;
                        }
                        if (which==-1){
                            lon.setText(sb1[0].trim());
                            lat.setText(sb1[1].trim());
                            // A comma in the latitude column means the file holds DMS values, so
                            // the mode flag follows the file rather than the previous screen
                            // state.
                            if (sb1[0].contains(",")){
                                decDeg=false;
                                dms.setText("DEC");
                            }else{
                                decDeg=true;
                                dms.setText("D.M.S");
                            }
                            path_wgs.setText(getpath);
                            swap(1, 0);
                            sw = 2;
                        }
                        if (which>-1){
                            swap(2,0);
                            sw=3;
                            ntm_easting.setText(sb1[0].trim());
                            ntm_northing.setText(sb1[1].trim());
                            path_ntm.setText(getpath);
                        }
                    }catch (Exception e){
                        showToast("unexpected error");
                    }
                }

            }
        };

        // On API levels above 10, execute() runs tasks one after another on a single worker, so
        // THREAD_POOL_EXECUTOR lets this task run beside the screen's other tasks.
        if (Build.VERSION.SDK_INT>10){
            recentListFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            recentListFile.execute();
        }
    }

    /**
     * Writes one panel to a file path on a background task. text holds three columns joined by the
     * marker VLONNDEMUPDATEDEMSVLONN, each column newline-separated; what is the format without
     * its dot (txt, csv or xls), and which is the panel kind stored with the recent entry. On
     * success the panel becomes the input and its path label shows the file.
     */
    private void saving(final String path, final String which, final String what, final String text){
        try {
            saving=new AsyncTask<String, String, String>() {
                String value;
                ProgressDialog progress = new ProgressDialog(MultipleConvertWorld.this);
                String saved = "Not saved";
                StringBuilder sb=new StringBuilder();
                private String txt;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setMessage("Saving file in progress");
                    progress.setCancelable(false);
                    progress.show();
                }

                // Turns the three columns into rows, padding shorter columns with a single space
                // so each row has three fields. Example: x "1\n2", y "3\n4" and z "empty" give
                // "1,3,empty" and "2,4, ". Rows use "__" instead of commas for .xls files and,
                // while decDeg is false, for which "wgs", because D.M.S values already contain
                // commas.
                private String joinCord(){
                    txt = text;
                    // columns[2] is read without a length check, so every caller passes three
                    // columns: the zone, or the literal "empty".
                    String columns[] = txt.split("VLONNDEMUPDATEDEMSVLONN");
                    String[] x = {" "};
                    x[0]=columns[0];

                    String[] y = {" "};
                    y[0]=columns[1];
                    String[] z = {" "};
                    z[0]=columns[2];

                    if (columns[0].contains("\n")) {
                        x = columns[0].split("\n");
                    }
                    if (columns[1].contains("\n")) {
                        y = columns[1].split("\n");
                    }

                    if (columns[2].contains("\n")){
                        z=columns[2].split("\n");
                    }

                    int count=x.length;
                    if (count<y.length){
                        count=y.length;
                    }
                    if (count<z.length){
                        count=z.length;
                    }
                    for (int i=0;i<count;i++){
                        String xi=(i<x.length)?x[i]:" ";
                        String yi=(i<y.length)?y[i]:" ";
                        String zi=(i<z.length)?z[i]:" ";
                        if (path.endsWith(".txt") || path.endsWith(".csv")){
                            if  ( (!decDeg && which.equals("wgs")) ){
                                sb.append(xi+"__"+yi+"__"+zi+"\n");
                            }else{
                                sb.append(xi+","+yi+","+zi+"\n");
                            }
                        }
                        if (path.endsWith(".xls")){
                            sb.append(xi+"__"+yi+"__"+zi+"\n");
                        }
                    }
                    // txt now holds the joined rows, and it is what txt() and excel() write.
                    txt=sb.toString();
                    return "";
                }

                // Writes the rows to a sheet named "<which>_coordinates", one spreadsheet row per
                // line and one cell per "__" field, at the path with its extension replaced by
                // .xls. A line without "__" leaves its row without cells.
                private void excel(){
                    try {
                        String txti[] = {txt};
                        if (txt.contains("\n")) {
                            txti = txt.split("\n");
                        }
                        excel e = new excel();
                        e.initialise(which+"_coordinates");
                        File file = new File(path.substring(0, path.lastIndexOf(".")) + ".xls");

                        for (int i = 0; i < txti.length; i++) {
                            e.row(i);
                            if (txti[i].contains("__")) {
                                String[] x = txti[i].split("__");
                                for (int j = 0; j < x.length; j++) {
                                    e.cell(x[j], j);
                                }
                            }
                        }
                        saved=e.save(file);
                        saveToRecent(path,which);
                    } catch (Exception e1) {
                        saved=e1.getMessage();
                    }
                }

                // Writes the joined rows to path as they are; obj.WriteFile's return value becomes
                // the toast text.
                private void txt(){
                    try {
                        File file = new File(path);
                        saved = obj.WriteFile(file, txt);
                        saveToRecent(path,which);
                    } catch (Exception e) {
                        saved=e.getMessage();
                    }
                }

                @Override
                protected String doInBackground(String... strings) {
                    try {
                        joinCord();
                        // what picks the writer; any other value writes nothing, skips the recent
                        // list, and the toast shows "Not saved".
                        if (what.equals("txt")||what.equals("csv")){
                            txt();
                        }
                        if (what.equals("xls")){
                            excel();
                        }
                    } catch (Exception e){
                        // Failures are kept in saved rather than returned, so they reach the user
                        // through the toast in onPostExecute.
                        saved=e.getMessage();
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
                        if (s == null) {
                            getpath=path;
                            if (which.equals(Const.utm)){
                                swap(0,0);
                                sw=1;
                                path_utm.setText(getpath);
                            }
                            if (which.equals(Const.wgs)){
                                swap(1,0);
                                sw=2;
                                path_wgs.setText(getpath);
                            }
                            if (which.startsWith(Const.ntm)){
                                swap(2,0);
                                sw=3;
                                path_ntm.setText(getpath);
                            }
                            whichDatum=which;
                            showToast(saved);
                        } else {
                            showToast(s);
                        }
                    }catch (Exception e){
                        showToast("file writing error");
                    }
                }
            };
            if (Build.VERSION.SDK_INT>10){
                saving.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                saving.execute();
            }
        }catch (Exception e){
            showToast("file saving initialisation error");
        }
    }

    /**
     * Same three-column text as saving, written to a document Uri picked through export. The
     * format comes from the document's display name from FileUtil.getFileName. After writing, a
     * path in the panel's folder from obj.getFolderWorld is recorded as recent and shown on the
     * panel, so later saves and recent opens work with a plain file path.
     */
    private void savingAs(final Uri path, final String which, final String what, final String text){
        try {
            saving=new AsyncTask<String, String, String>() {
                String value;
                ProgressDialog progress = new ProgressDialog(MultipleConvertWorld.this);
                String saved = "Not saved ni";
                StringBuilder sb=new StringBuilder();
                private String txt;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setMessage("Saving file in progress");
                    progress.setCancelable(false);
                    progress.show();
                }

                private String joinCord(){
                    String filename=FileUtil.getFileName(MultipleConvertWorld.this,path);
                    txt = text;
                    String[] columns = txt.split("VLONNDEMUPDATEDEMSVLONN");
                    String[] x = {" "};
                    x[0]=columns[0];
                    String[] y = {" "};
                    y[0]=columns[1];
                    String[] z = {" "};
                    // onActivityResult passes only two columns for WGS84 and the datum panel, so a
                    // missing third column stays a single space.
                    if (columns.length>2){
                        z[0] = columns[2];
                        if (columns[2].contains("\n")){
                            z=columns[2].split("\n");
                        }
                    }

                    if (columns[0].contains("\n")) {
                        x = columns[0].split("\n");
                    }
                    if (columns[1].contains("\n")) {
                        y = columns[1].split("\n");
                    }

                    int count=x.length;
                    if (count<y.length){
                        count=y.length;
                    }

                    if (count<z.length){
                        count=z.length;
                    }

                    for (int i=0;i<count;i++){
                        String xi=(i<x.length)?x[i]:" ";
                        String yi=(i<y.length)?y[i]:" ";
                        String zi=(i<z.length)?z[i]:" ";
                        // The format test uses the document's display name rather than the Uri
                        // string.
                        if (filename.endsWith(".txt") || filename.endsWith(".csv")){
                            if  ( (!decDeg && which.equals("wgs")) ){
                                sb.append(xi+"__"+yi+"__"+zi+"\n");
                            }else{
                                sb.append(xi+","+yi+","+zi+"\n");
                            }
                        }
                        if (filename.endsWith(".xls")){
                            sb.append(xi+"__"+yi+"__"+zi+"\n");
                        }
                    }
                    txt=sb.toString();
                    return "";
                }
                // Builds the workbook in the panel's .xls folder under the document's display
                // name, then copies that file to the chosen Uri. The local file's absolute path
                // becomes getpath, the recent entry and the path label.
                private void excel(){
                    try {
                        String folder=obj.getFolderWorld(which,".xls");
                        File file = new File(folder,FileUtil.getFileName(MultipleConvertWorld.this,path));
                        getpath=file.getAbsolutePath();
                        String txti[] = {txt};
                        if (txt.contains("\n")) {
                            txti = txt.split("\n");
                        }
                        excel e = new excel();
                        e.initialise(which+"_coordinates");

                        for (int i = 0; i < txti.length; i++) {
                            e.row(i);
                            if (txti[i].contains("__")) {
                                String[] x = txti[i].split("__");
                                for (int j = 0; j < x.length; j++) {
                                    e.cell(x[j], j);
                                }
                            }
                        }
                        saved=e.save(file);
                        // saved is overwritten by the copy result, so the toast reports the copy
                        // to the Uri rather than the local save.
                        saved= FileUtil.copyUri(MultipleConvertWorld.this,Uri.fromFile(file),path);
                        saveToRecent(getpath,which);
                    } catch (Exception e1) {
                        saved="saving error";
                    }
                }

                // Writes the text straight to the Uri, then passes the same text and the panel
                // folder to FileUtil.convertToRecentListTxt; the path it returns is what the
                // recent list and the path label record.
                private void txt(){
                    try {
                        FileUtil.writeUri(MultipleConvertWorld.this,path,txt);
                        String folder=obj.getFolderWorld(which,what);
                        getpath=FileUtil.convertToRecentListTxt(MultipleConvertWorld.this,path,folder,txt);
                        saved="saved";
                        saveToRecent(getpath,which);
                    } catch (Exception e) {
                        saved=e.getMessage();
                    }
                }

                @Override
                protected String doInBackground(String... strings) {
                    try {
                        joinCord();
                        if (what.equals("txt")||what.equals("csv")){
                            txt();
                        }
                        if (what.equals("xls")){
                            excel();
                        }
                    } catch (Exception e){
                        saved=e.getMessage();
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
                        // The label shows getpath as txt() or excel() left it; if they threw
                        // before assigning it, it keeps its previous value.
                        if (which.equals("utm")){
                            path_utm.setText(getpath);
                        }
                        if (which.equals("ntm")){
                            path_ntm.setText(getpath);
                        }
                        if (which.equals("wgs")){
                            path_wgs.setText(getpath);
                        }
                        showToast(saved);
                    }catch (Exception e){
                        showToast("unexpected error");
                    }
                }

            };

            if (Build.VERSION.SDK_INT>10){
                saving.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                saving.execute();
            }
        }catch (Exception e){
            showToast("unexpected error in saving");
        }
    }

    /**
     * Moves path to the front of recentList, removing its first earlier copy, and drops the oldest
     * entry once the list passes 200. It then overwrites two app files: Const.whichWORLD gets
     * which, the kind of this file, and Const.internal gets the list, one path per line. getRecent
     * reads both on the next start to reopen this file in the matching panel.
     */
    private void saveToRecent(String path, String which){
        //remove path from list
        for (int i=0;i<recentList.size();i++){
            if (recentList.get(i).equals(path)){
                recentList.remove(recentList.get(i));
                break;
            }
        }
        //add path to 1st index
        recentList.add(0,path);
        //remove last recent
        if (recentList.size()> 200){
            recentList.remove(recentList.size()-1);
        }
        //new saving
        sb=new StringBuilder();
        for (String item : recentList) {
            sb.append(item + "\n");
        }
        obj.WriteFile(new File(getFilesDir(),Const.whichWORLD),which);
        obj.WriteFile(new File(getFilesDir(), Const.internal),sb.toString().trim());
    }

    /**
     * Converts every line of the lat and lon boxes between decimal degrees and comma-separated
     * DMS. decimal true converts decimal to DMS; false converts the other way. A non-empty change
     * also flips decDeg and the button text after a successful conversion, while an empty one
     * converts without touching the mode. Each column is walked only up to its own length.
     */
    private void deg_dms(final String change, final boolean decimal){
        if (tools.change.equals("Active") || tools.change1.equals("Active")) {
            deg_min = new AsyncTask<Void, Integer, String>() {
                String[] lat1 = null, lon1 = null;
                StringBuilder sb = new StringBuilder(), sb1 = new StringBuilder();
                boolean start = false;
                int latCount = 0, lonCount = 0;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The convert icon stays disabled while this runs, so compute cannot start
                    // while the boxes are being rewritten.
                    menu_convert.setEnabled(false);
                    menu_convert.setAlpha(130);
                    prgDeg.setVisibility(View.VISIBLE);
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    prgDeg.setProgress(values[0]);
                }

                @Override
                protected String doInBackground(Void... params) {
                    try {
                        // Each box is split into lines. A blank box gives a count of 0 and a null
                        // array, so only the other column is converted. latCount then becomes the
                        // longer of the two counts and sets the progress maximum.
                        String x = lat.getText().toString(), y = lon.getText().toString();
                        if (x.trim().isEmpty()) {
                            latCount = 0;
                        } else {
                            if (!x.contains("\n")) {
                                lat1 = new String[1];
                                lat1[0] = x;
                                latCount = 1;
                            } else {
                                lat1 = x.split("\n");
                                latCount = lat1.length;
                            }
                        }

                        if (y.trim().isEmpty()) {
                            lonCount = 0;
                        } else {
                            if (!y.contains("\n")) {
                                lonCount = 1;
                                lon1 = new String[1];
                                lon1[0] = y;
                            } else {
                                lon1 = y.split("\n");
                                lonCount = lon1.length;
                            }
                        }

                        latCount = (lonCount > latCount) ? lonCount : latCount;
                        prgDeg.setMax(latCount);

                        // Decimal to D.M.S: each value becomes "ddd,mm,ss.sss"; 12.25 gives
                        // 44100000 thousandths, so "012,15,00.000". With both boxes blank the task
                        // returns "empty", which onPostExecute reports as a switching error while
                        // the boxes keep their text.
                        if (decimal) { //dec to dms
                            if (latCount <= 0) {
                                return "empty";
                            }
                            for (int i = 0; i < latCount; i++) {
                                publishProgress(i);
                                if (lon1 != null) {
                                    if (i < lon1.length) {
                                        String[] latDms = DEC_DMS_CONVERT(lon1[i]);
                                        sb.append(latDms[0] + "," + latDms[1] + "," + latDms[2] + "\n");
                                    }
                                }
                                if (lat1 != null) {
                                    if (i < lat1.length) {
                                        String[] lonDms = DEC_DMS_CONVERT(lat1[i]);
                                        sb1.append(lonDms[0] + "," + lonDms[1] + "," + lonDms[2] + "\n");
                                    }
                                }
                            }
                        } else { //dms to dec
                            if (latCount <= 0) {
                                return "empty string";
                            }
                            // Each line goes through DMS_DEC_CONVERT, and lines without a comma
                            // pass through, so a column that mixes forms keeps its decimal rows.
                            // Latitude lines build sb1 and longitude lines sb, matching the boxes
                            // they are written back to.
                            for (int i = 0; i < latCount; i++) {
                                publishProgress(i);
                                if (lat1 != null) {
                                    if (i < lat1.length) {
                                        String lonDec = DMS_DEC_CONVERT(lat1[i]);
                                        if (lonDec.startsWith("minutes")) {
                                            return lonDec;
                                        }
                                        sb1.append(lonDec + "\n");
                                    }
                                }

                                if (lon1 != null) {
                                    if (i < lon1.length) {
                                        String latDec = DMS_DEC_CONVERT(lon1[i]);
                                        if (latDec.startsWith("minutes")) {
                                            return latDec;
                                        }
                                        sb.append(latDec + "\n");
                                    }
                                }
                            }
                        }
                    } catch (Exception E) {
                        return E.getMessage();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    prgDeg.setVisibility(View.GONE);
                    menu_convert.setEnabled(true);
                    menu_convert.setAlpha(255);
                    // Only a call with a non-empty change flips the mode. compute calls this with
                    // "" and true to show its decimal results as D.M.S while decDeg stays false.
                    if (!change.isEmpty() && s == null) {
                        if (decDeg) {
                            decDeg = false;
                            dms.setText("DEC");
                        } else {
                            decDeg = true;
                            dms.setText("D.M.S");
                        }
                    }

                    // On error the boxes keep their old text, and decDeg and the button keep
                    // their mode with them.
                    if (s != null) {
                        showToast("switching error");
                    } else {
                            lon.setText(sb.toString().trim());
                            lat.setText(sb1.toString().trim());
                    }
                }
            };

            if (Build.VERSION.SDK_INT > 10) {
                deg_min.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                deg_min.execute();
            }
        } else {
            tools.subAlert(this);
        }
    }

    /**
     * Restores the last session on a background task: after a one-second wait it reads the newest
     * recent file through getRecent and the datum list with the saved index. Then, on the UI
     * thread, it applies the datum and fills the panel named by the stored kind.
     */
    private void recent(final String condition){
        datum=null;

            try {
                recent=new AsyncTask<String, String, String>() {
                    String[] g={"","",""};
                    String datumName="";
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // p is the loading indicator, hidden once the task ends.
                        p=findViewById(R.id.p);
                    }

                    @Override
                    protected String doInBackground(String[] params) {
                        try {
                            //wait one sec before opening main screen
                            Thread.sleep(1000);
                            g=getRecent();
                            loadDatums();
                        } catch (Exception e){
                            return e.getMessage();
                        }
                        return null;
                    }

                    // Reads an asset as UTF-8 with each line trimmed and the whole result trimmed.
                    // On an IOException the exception message is returned in place of the content,
                    // so the caller receives it as a single line.
                    private String readAssetFile(String filename){
                        BufferedReader bReader = null;
                        String theString="";
                        try {
                            StringBuilder sb=new StringBuilder();
                            bReader = new BufferedReader(new InputStreamReader(getAssets().open(filename),"UTF-8"));
                            String line;
                            while ((line = bReader.readLine()) != null) {
                                sb.append(line.trim()+"\n");
                            }

                            theString=sb.toString().trim();
                        } catch (IOException ex){
                            theString=ex.getMessage();
                        } finally {
                            if (bReader != null) {
                                try {
                                    bReader.close();
                                } catch (IOException ex) {
                                    theString=ex.getMessage();
                                }
                            }
                        }
                        return theString;
                    }

                    // datum gets one entry per line of datum.txt. The first run writes the default
                    // index 679 to datumWORLD.txt; later runs read it back, keeping the current
                    // datumNo when the file is blank. Non-numeric content throws
                    // NumberFormatException, which doInBackground returns as an error.
                    private void loadDatums(){

                        datum=readAssetFile("datum.txt").split("\n");

                        File f=new File(getFilesDir(),"datumWORLD.txt");
                        if (!f.exists()){
                            datumNo=679;
                            obj.WriteFile(f,""+datumNo);
                        }else{
                            String datu=obj.ReadFile(f);
                            if (!datu.trim().isEmpty()){
                                datumNo = new Integer(datu.trim()).intValue();
                            }
                        }
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        p.setVisibility(View.GONE);
                        if (s != null){
                            showToast("file reading error");
                        } else {
                            try {
                                int xlen = g[2].trim().split("\n").length;
                                int ylen = g[3].trim().split("\n").length;

                                // A saved index past the end of the list throws here; the catch
                                // shows a toast and no panel is filled.
                                if (datum!=null) changeDatum(datum[datumNo]);

                                //utm recent file
                                if (g[0].equals(Const.utm)){
                                getpath=g[1];
                                    utm_easting.setText(g[2]);
                                    utm_northing.setText(g[3]);
                                    path_utm.setText(g[1]);
                                    swap(0,0);
                                    sw=1;
                                    utmzone.setText(g[4]);
                                }
                                //wgs recent file
                                if (g[0].equals(Const.wgs)){
                                    getpath=g[1];
                                    // D.M.S mode is detected from a comma in the first column, the
                                    // one that goes to the lon box, so the mode follows the file's
                                    // content.
                                    if (g[2].contains(",")){
                                        decDeg=false;
                                        dms.setText("DEC");
                                    }else{
                                        decDeg=true;
                                        dms.setText("D.M.S");
                                    }
                                    lon.setText(g[2]);
                                    lat.setText(g[3]);
                                    path_wgs.setText(g[1]);
                                    swap(1, 0);
                                    sw=2;
                                }
                                //ntm rescent file
                                if (g[0].startsWith(Const.ntm) || g[0].equals("ntm")){
                                    getpath=g[1];
                                    ntm_easting.setText(g[2]);
                                    ntm_northing.setText(g[3]);
                                    path_ntm.setText(g[1]);
                                    swap(2,0);
                                    sw=3;
                                }
                            } catch (Exception e){
                                showToast("unexpected error");
                            }
                        }

                    }
                };

                if (Build.VERSION.SDK_INT>10){
                    recent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else{
                    recent.execute();
                }
            } catch (Exception e){

            }
    }

    /**
     * Returns {kind, path, column 1, column 2, column 3} for the newest recent file. The path
     * defaults to obj.getPathWorld's UTM path, and an existing but empty recent list is seeded
     * with it. If the file at the path does not exist, non_exists writes sample UTM rows there and
     * they are returned with kind utm.
     */
    private String[] getRecent(){
        String kind=Const.utm;
        File f=new File(this.getFilesDir(),Const.internal);
        StringBuilder utmUp=new StringBuilder(),ntmUp=new StringBuilder(),latUp=new StringBuilder();
        //check if file exists
        getpath=obj.getPathWorld(Const.utm,".txt");
        if (f.exists()){
            recentList=obj.recentTextList(f);
            if (recentList.size()==0){
                recentList.add(getpath);
                obj.WriteFile(f,getpath);
            }else{
                getpath=recentList.get(0);
            }
        }
        if ( (new File(getpath)).exists()){

            //utm, ntm and utm get easting and northing in each string builder
            if (getpath.endsWith(".txt") || getpath.endsWith(".csv")){
               String  v[] = obj.read(new File(getpath));
                utmUp.append(v[0]);
                ntmUp.append(v[1]);
                latUp.append(v[2]);
            }

            if (getpath.endsWith(".xls")){
                String  v[] =(new excel()).read(new File(getpath));
                utmUp.append(v[0]);
                ntmUp.append(v[1]);
                latUp.append(v[2]);
            }
            // The stored kind is used only when Const.whichWORLD exists; otherwise kind stays utm.
            kind=(new File(this.getFilesDir(),Const.whichWORLD)).exists()?
                    obj.ReadFile(new File(this.getFilesDir(),Const.whichWORLD)) :kind;
        }else{
            non_exists(utmUp,ntmUp,latUp,f,kind);
        }
        return new String[]{kind, getpath, utmUp.toString().trim(), ntmUp.toString().trim(), latUp.toString().trim()};
    }

    /**
     * First-run seeding: writes two sample UTM rows in zone 32N to the default path, makes that
     * path the content of the recent-list file, stores the kind, and appends each row's three
     * fields to the column builders so the UTM panel shows them.
     */
    private void non_exists(StringBuilder utmUp,StringBuilder ntmUp,StringBuilder latUp,File f,String kind){
        String path=getpath;
        String utmpoint="277745.786,601745.786,32N\n291156.897,601173.889,32N";
        obj.WriteFile(new File(path), utmpoint);
        obj.WriteFile(f,path);
        obj.WriteFile(new File(this.getFilesDir(), Const.whichWORLD),kind);
        recentList.add(path);
        for (String t:utmpoint.split("\n")){
            String v[]=t.split(",");
            utmUp.append(v[0]+"\n");
            ntmUp.append(v[1]+"\n");
            latUp.append(v[2]+"\n");
        }
    }

    /**
     * Converts every row of the input panel sw on a background task and fills the other two
     * panels. Rows are paired by index, and the count converted is the shorter of the two
     * coordinate columns. Each UTM row uses the EPSG code of its own zone line, WGS84 uses
     * EPSG:4326, and the datum panel uses ntmcode.
     */
    private void compute() {
        try {
            compute = new AsyncTask<String, Integer, String>() {
                String error = "", utmcode = "EPSG:32632", out_bound="",a1[], a2[] = {"0", "0",};
                String[] transformed=null;
                String[] zones={"EPSG:32632","EPSG:32632"};
                double bb[] = {2.3, 6.3, 10.3, 14.3}, bs[] = {4, 14};
                StringBuilder sb = new StringBuilder(), sb1 = new StringBuilder();
                int k = 0, k1 = 0, proj = 0;


                String x[] = null;
                StringBuilder sb2=new StringBuilder(),sb3=new StringBuilder();
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    menu_convert.setEnabled(false);
                    menu_convert.setAlpha(130);
                    prg.setVisibility(View.VISIBLE);
                }

                @Override
                protected String doInBackground(String[] params) {
                    try {
                        utm_zoneHem1 = new StringBuilder();
                        // OrganiseText puts its first argument in x and its second in a1, so x
                        // holds northings or latitudes and a1 eastings or longitudes.
                        if (sw==1){
                            // zones is indexed by row like the coordinates. A zone box with fewer
                            // lines than rows throws ArrayIndexOutOfBoundsException, which ends as
                            // the "unexpected error" toast.
                            zones=utmzone.getText().toString().trim().split("\n");
                            OrganiseText(utm_northing.getText().toString(),utm_easting.getText().toString());
                        }
                        if (sw==2){
                            OrganiseText(lat.getText().toString(),lon.getText().toString());
                        }
                        if (sw==3){
                            OrganiseText(ntm_northing.getText().toString(),ntm_easting.getText().toString());
                        }

                        // Example: 3 northings and 2 eastings give k = 2, so the third northing is
                        // ignored. For UTM input a blank box gives k = 0, the output boxes are
                        // cleared and the success toast still shows.
                        k=(k>k1)?k1 : k;
                        prg.setMax(k);

                        for (int pt = 0; pt < k; pt++) {

                            // Rows 0 and 1 are free. From the third row on, a missing Active flag
                            // stops the run with "sub", and onPostExecute shows tools.subAlert
                            // without writing any results.
                            if (pt > 1) {
                                if (tools.change.equals("Active") || tools.change1.equals("Active")) {
                                } else {
                                    return "sub";
                                }
                            }
                            publishProgress(pt);
                            if (sw==1) {
                                utmcode=getDatumCode(zones[pt]);
                                // UTM to EPSG:4326 first, and that result then goes on to ntmcode,
                                // so the datum panel is derived from the WGS84 values, not
                                // straight from UTM. The first result fills the lat box and the
                                // second the lon box. Throughout this task the reverse flag is
                                // true exactly when the source code is not EPSG:4326.
                                transformed = transform(true, a1[pt],x[pt],utmcode,"EPSG:4326");
                                sb.append(transformed[0] + "\n");
                                sb1.append(transformed[1] + "\n");

                                transformed= transform(false, transformed[0],transformed[1],"EPSG:4326",ntmcode);
                                sb2.append(transformed[0] + "\n");
                                sb3.append(transformed[1] + "\n");
                            }

                            if (sw==2){
                                // Here x holds longitudes and a1 latitudes. fromLatLonToUTM
                                // appends the UTM values and zone, and returns the decimal lat/lon
                                // pair used for the ntm step.
                                transformed=fromLatLonToUTM(x[pt],a1[pt]);
                                transformed=transform(false, transformed[0],transformed[1],"EPSG:4326",ntmcode);
                                sb2.append(transformed[0] + "\n");
                                sb3.append(transformed[1] + "\n");
                            }

                            if (sw > 2) {
                                // Datum panel to EPSG:4326; here sb2 and sb3 collect the lat and
                                // lon box values, and fromLatLonToUTM fills the UTM builders. As
                                // long as these results contain no comma, DMS_DEC_CONVERT passes
                                // them through unchanged even when decDeg is false.
                                transformed = transform(true, a1[pt],x[pt],ntmcode,"EPSG:4326");
                                //assign transformed to east and north in screen2
                               sb2.append(transformed[0] + "\n");
                                sb3.append(transformed[1] + "\n");
                                transformed=fromLatLonToUTM(transformed[0],transformed[1]);
                            }
                        }
                        return null;
                    } catch (Exception e) {
                        return e.getMessage();
                    }
                }

                // Splits two box texts into row arrays: the first into x with count k, the second
                // into a1 with count k1. A blank text sets its count to 0 and leaves its array as
                // it was; it is never indexed, because the loop runs to the smaller count.
                private void OrganiseText(String txt, String txti){

                    if (txt.trim().isEmpty()){
                        k=0;
                    }else{
                        if (!txt.contains("\n")) {
                            k = 1;
                            x = new String[1];
                            x[0] = txt;
                        }else{
                            x=txt.split("\n");
                            k=x.length;
                        }
                    }

                    if (txti.trim().isEmpty()){
                        k1=0;
                    }else{
                        if (!txti.contains("\n")){
                            k1=1;
                            a1=new String[1];
                            a1[0]=txti;
                        }else{
                            a1=txti.split("\n");
                            k1=a1.length;
                        }
                    }
                }

                @Override
                protected void onProgressUpdate(Integer[] values) {
                    prg.setProgress(values[0]);
                }

                // x is longitude and y is latitude. In DMS mode both are first converted to
                // decimal. The zone is built as zone[0]+zone[1] and must be digits followed by a
                // hemisphere letter, because getDatumCode reads it that way. Each call appends
                // exactly one line to sb, sb1 and utm_zoneHem1, which keeps the three UTM boxes
                // row-aligned.
                private String[] fromLatLonToUTM(String x,String y){
                    String[] yx={x,y};
                    // In D.M.S mode the returned pair holds the decimal values, so the following
                    // transform to ntmcode never receives commas.
                    if (!decDeg) {
                        x = DMS_DEC_CONVERT(x);
                        y = DMS_DEC_CONVERT(y);
                        if (x.startsWith("err")){
                            return new String[]{x};
                        }
                        if (y.startsWith("err")){
                            return new String[]{y};
                        }
                        yx[0]=x;yx[1]=y;
                    }
                    WgsZoning wz = new WgsZoning();
                    String zone[] = wz.get(new Double(x).doubleValue(), new Double(y).doubleValue());
                    utm_zoneHem = zone[0] + zone[1];
                    utmcode=getDatumCode(utm_zoneHem);
                    utm_zoneHem1.append(utm_zoneHem + "\n");
                    String toutm[] = transform(false, x, y,"EPSG:4326",utmcode);
                    sb.append(toutm[0] + "\n");
                    sb1.append(toutm[1] + "\n");
                    return yx;

                }

                // Results are written only when the task returned no error; an error starting with
                // "EPSG" is reported as an impossible transform to the target. For WGS84 and datum
                // input every write needs an Active flag, while UTM input writes without that
                // check. The success toast runs only when no branch has returned early.
                @Override
                protected void onPostExecute(String s) {
                    try {
                        prg.setVisibility(View.GONE);
                        menu_convert.setEnabled(true);
                        menu_convert.setAlpha(255);
                        if (s != null) {
                            if (s.equals("sub")) {
                                tools.subAlert(MultipleConvertWorld.this);
                            } else {
                                if (s.startsWith("EPSG")){
                                    showToast("Not possible transform to target");
                                }else {
                                    showToast("unexpected error");
                                }
                            }
                            return;
                        } else {
                            //utm
                            if (sw == 1) {
                                lat.setText(sb.toString().trim());
                                lon.setText(sb1.toString().trim());
                                // The new lat/lon are decimal; in D.M.S mode deg_dms converts them
                                // for display with change "", so decDeg stays false. It runs as
                                // its own task after the boxes are set, and shows tools.subAlert
                                // itself when no flag is Active.
                                if (!decDeg) {
                                    deg_dms("", true);
                                }
                                //ntm
                                ntm_easting.setText(sb2.toString().trim());
                                ntm_northing.setText(sb3.toString().trim());
                            }

                            //wgs84
                            if (sw == 2) {
                                if (tools.change.equals("Active") || tools.change1.equals("Active")) {
                                    utm_easting.setText(sb.toString().trim());
                                    utm_northing.setText(sb1.toString().trim());
                                    // utm_zoneHem1 holds one zone per converted row, aligned with
                                    // the easting and northing lines.
                                    utmzone.setText(utm_zoneHem1.toString().trim());
                                    //ntm
                                    ntm_easting.setText(sb2.toString().trim());
                                    ntm_northing.setText(sb3.toString().trim());
                                } else {
                                    tools.subAlert(MultipleConvertWorld.this);
                                    return;
                                }
                            }

                            //ntm to utm
                            if (sw == 3) {
                                if (tools.change.equals("Active") || tools.change1.equals("Active")) {
                                    utm_easting.setText(sb.toString().trim());
                                    utm_northing.setText(sb1.toString().trim());
                                    utmzone.setText(utm_zoneHem1.toString().trim());
                                    //wgs84
                                    lat.setText(sb2.toString().trim());
                                    lon.setText(sb3.toString().trim());
                                    if (!decDeg) {
                                        deg_dms("", true);
                                    }
                                } else {
                                    tools.subAlert(MultipleConvertWorld.this);
                                    return;
                                }
                            }
                        }
                    } catch (Exception e){
                        showToast("Transformation error");
                        return;
                    }
                    showToast("Sucessfully transformed.");
                }
            };

            if (Build.VERSION.SDK_INT > 10) {
                compute.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                compute.execute();
            }
        }catch (Exception e){
            showToast("computation error");
        }
    }

    /**
     * Converts "d,m,s" or "d,m" to decimal degrees with eight decimals. Text without a comma is
     * returned unchanged, so input that is already decimal passes through. An empty minute or
     * second field counts as 0. The method returns null when minutes or seconds are 60 or more.
     * Example: "6,30,36" gives 6 + 30/60 + 36/3600 = 6.51000000. A negative degree makes the
     * minutes and seconds count negative too, so "-7,30,0" and "-007,-30,00.000" give -7.5.
     */
    private String DMS_DEC_CONVERT(String txt){
        if(txt.contains(",")){
            DecimalFormat deciF=new DecimalFormat("0.00000000", DecimalFormatSymbols.getInstance(Locale.US));
            String spilt[]= txt.split(",");
            double d=0,m=0,s=0;
            // A value whose fields after the degrees are all empty, such as "6,,", splits to a
            // single field, so neither branch reads it and the result is 0.00000000.
            if (spilt.length==2){
                d=new Double(spilt[0].trim()).doubleValue();
                m=(spilt[1].trim().isEmpty())? m: new Double(spilt[1].trim()).doubleValue();
            }

            if (spilt.length==3){
                d=new Double(spilt[0].trim()).doubleValue();
                m=(spilt[1].trim().isEmpty())? m: new Double(spilt[1].trim()).doubleValue();
                s=(spilt[2].trim().isEmpty())? s: new Double(spilt[2].trim()).doubleValue();
            }

            // neg comes from the degree text, so "-0,30,0" still counts as negative even though d
            // is -0.0: -0.0 - 0.5 gives -0.50000000.
            boolean neg=spilt[0].trim().startsWith("-");
            txt=(m>=60 || s>=60)?null: deciF.format(neg? d - (Math.abs(m) /(double)60) - (Math.abs(s) / (double)3600)
                    : d + (m /(double)60) + (s / (double)3600));
        }
        return txt;
    }

    /**
     * Splits decimal degrees into {degrees, minutes, seconds} strings. The value is taken in whole
     * thousandths of a second, then degrees and minutes are truncated. Example: 6.51 gives "006",
     * "30" and "36.000". A non-numeric value throws NumberFormatException.
     */
    private String[] DEC_DMS_CONVERT(String decimal){
        String value[] = {"", "",""};
        DecimalFormat dec = new DecimalFormat("000");
        // Whole thousandths of a second first, so 9.1 gives 009,06,00.000 and not 009,05,60.000.
        long thousandths = Math.round(new Double(decimal).doubleValue() * 3600000);
        value[0] = dec.format(thousandths / 3600000);
        dec = new DecimalFormat("00");
        // Java keeps the sign on / and %, so -7.5 gives -27000000 thousandths and the parts
        // "-007", "-30" and "00.000", which DMS_DEC_CONVERT reads back as -7.5.
        value[1] = dec.format(thousandths % 3600000 / 60000);
        // Locale.US keeps a dot as the decimal mark; a comma here would be taken as one more field
        // separator when the value is read back.
        dec = new DecimalFormat("00.000", DecimalFormatSymbols.getInstance(Locale.US));
        value[2] = dec.format(thousandths % 60000 / 1000d);
        return value;
    }

    /**
     * Inflates one of three menus into a popup anchored at v: 0 the main menu, 1 open, 2 save.
     * Every item goes to onMenuItemClick, which acts on the panel in ut.
     */
    private void showPopup(View v, int which){
        PopupMenu popup=new PopupMenu(this,v);
        popup.setOnMenuItemClickListener(this);
        MenuInflater menuInflater=popup.getMenuInflater();
        switch (which){
            case 0:
                menuInflater.inflate(R.menu.cprojmenu,popup.getMenu());
                break;
            case 1:
                menuInflater.inflate(R.menu.cprojopen,popup.getMenu());
                break;
            case 2:
                menuInflater.inflate(R.menu.cprojsave,popup.getMenu());
                break;
            default:
                break;
        }
        popup.show();
    }

    /**
     * Returns true for the four handled items so the popup counts them as consumed, and false for
     * any other.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()){
            case R.id.save_as:
                export();
                break;
            case R.id.save:
                save();
                break;
            case R.id.open_file:
                open();
                break;
            case R.id.recent_file:
                recentIntent();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Request codes 12 (UTM), 14 (WGS84) and 13 (ntm) tell onActivityResult which panel the recent
     * screen's result is for. A blank path label first gets the panel's default path; a filled one
     * is kept.
     */
    private void recentIntent(){
        try {
            if (tools.change.equals("Active")|| tools.change1.equals("Active")) {
                if (ut == 1) {
                    if (path_utm.getText().toString().trim().isEmpty()){
                        getpath=obj.getPathWorld(Const.utm,".txt");
                        path_utm.setText(getpath);
                    }
                }

                if (ut == 2) {
                    if (path_wgs.getText().toString().trim().isEmpty()){
                        getpath=obj.getPathWorld(Const.wgs,".txt");
                        path_wgs.setText(getpath);
                    }
                }

                if (ut > 2) {
                    if (path_ntm.getText().toString().trim().isEmpty()){
                        getpath=obj.getPathWorld(Const.ntm,".txt");
                        path_ntm.setText(getpath);
                    }
                }
                int requestCode=Const.INTENT_UTM;
                if (ut==2){
                    requestCode=Const.INTENT_WGS;
                }

                if (ut>2){
                    requestCode=Const.INTENT_NTM;
                }

                // The recent screen answers with result code Const.INTENT_RECENT and a list whose
                // first entry is the chosen path; onActivityResult loads it into the panel named
                // by the request code.
                Intent recentIntent = new Intent(this, recent.class);
                startActivityForResult(recentIntent, requestCode);
                this.overridePendingTransition(R.anim.zoom_in, R.anim
                        .zoom_out);
            } else {
                tools.subAlert(this);
            }
        } catch (Exception e){
            showToast("viewing error");
        }
    }

    /**
     * Offers txt, Excel or csv, records the panel and format in Const.WHICH as "<panel>_.<ext>",
     * then asks the system for a document of that type. The Uri returns under RESULT_OK with
     * Const.INTENT_PICK and is read by openFile, which splits Const.WHICH at "_" for the panel and
     * checks its ending for the format.
     */
    private void open(){
        if (tools.change.equals("Active") || tools.change1.equals("Active")) {
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setCancelable(true);
            LayoutInflater inflater = getLayoutInflater();
            View convertView = inflater.inflate(R.layout.cprojexport, null);
            alertDialog.setView(convertView);
            LinearLayout ltxt=convertView.findViewById(R.id.ltxt);
            ltxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    try {
                        if(ut==1){Const.WHICH="utm_.txt";}
                        if(ut==2){Const.WHICH="wgs_.txt";}
                        if(ut==3){Const.WHICH="ntm_.txt";}
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("text/plain");
                        Intent chooser = Intent.createChooser(intent, "Select your text file");
                        startActivityForResult(chooser, Const.INTENT_PICK);
                        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                    } catch(Exception e){
                        showToast("error in exporting file");
                    }
                }
            });

            LinearLayout lexcel=convertView.findViewById(R.id.lexcel);
            lexcel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    try {
                        if(ut==1){Const.WHICH="utm_.xls";}
                        if(ut==2){Const.WHICH="wgs_.xls";}
                        if(ut==3){Const.WHICH="ntm_.xls";}
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/vnd.ms-excel");
                        Intent chooser = Intent.createChooser(intent, "Select your excel file");
                        startActivityForResult(chooser, Const.INTENT_PICK);
                        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                    } catch (Exception e) {
                        showToast("viewing error");
                    }
                }
            });

            LinearLayout lcsv=convertView.findViewById(R.id.lcsv);
            lcsv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    try {
                        if(ut==1){Const.WHICH="utm_.csv";}
                        if(ut==2){Const.WHICH="wgs_.csv";}
                        if(ut==3){Const.WHICH="ntm_.csv";}
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("text/plain");
                        Intent chooser = Intent.createChooser(intent, "Select your text file");
                        startActivityForResult(chooser, Const.INTENT_PICK);
                        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                    } catch (Exception e) {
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
     * Writes the panel in ut to its current file, taking the format from the path's extension and
     * falling back to obj.getPathWorld's .txt path when the label is blank. Blank boxes stop with
     * a toast before anything is written.
     */
    private void save(){
        if(tools.change.equals("Active") || tools.change1.equals("Active")) {
            post_permission=1;
            if (ut==1) {
                if (utm_easting.getText().toString().trim().isEmpty()|| utm_northing.getText().toString().trim().isEmpty()
                        || utmzone.getText().toString().trim().isEmpty()) {
                    obj.showToast("All the utm boxes should be filled");
                    return;
                }
                Const.INTENT_WHICH=Const.INTENT_UTM;
                getpath=path_utm.getText().toString();
                if (getpath.trim().isEmpty()){
                    getpath=obj.getPathWorld("utm",".txt");
                    path_utm.setText(getpath);
                }

                String ext=".txt";
                if (getpath.endsWith(".xls")){
                    ext=".xls";
                }
                if (getpath.endsWith(".csv")){
                    ext=".csv";
                }
                String x=utm_easting.getText().toString();
                String y=utm_northing.getText().toString();
                String z=utmzone.getText().toString();

                // Each column must be non-empty text: String.split in saving drops trailing empty
                // fields, and a missing third column would make columns[2] throw.
                x=(x.trim().isEmpty())? " " : x;
                y=(y.trim().isEmpty())? " " : y;
                z=(z.trim().isEmpty())? " " : z;
                saving(getpath,Const.utm,ext.substring(1),x+"VLONNDEMUPDATEDEMSVLONN"+y+"VLONNDEMUPDATEDEMSVLONN"+z);
            }

            if (ut==2){
                if ( lon.getText().toString().trim().isEmpty()|| lat.getText().toString().trim().isEmpty()){
                    obj.showToast("All the utm boxes should be filled");
                    return;
                }
                Const.INTENT_WHICH=Const.INTENT_WGS;
                getpath=path_wgs.getText().toString();
                if (getpath.trim().isEmpty()){
                    getpath=obj.getPathWorld(Const.wgs,".txt");
                    path_wgs.setText(getpath);
                }
                getpath=path_wgs.getText().toString();
                if (getpath.endsWith(".xls")){
                    // The WGS84 text ends with the literal column "empty" because saving always
                    // reads three columns; it lands in the first row's third field. A path ending
                    // in none of .xls, .csv or .txt saves nothing.
                    saving(getpath,Const.wgs,"xls",lon.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+lat.getText().toString()+"VLONNDEMUPDATEDEMSVLONNempty");
                }  if (getpath.endsWith(".csv")){
                    saving(getpath,Const.wgs,"csv",lon.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+lat.getText().toString()+"VLONNDEMUPDATEDEMSVLONNempty");
                }  if (getpath.endsWith(".txt")){
                    String x=lon.getText().toString();
                    String y=lat.getText().toString();
                    x=(x.trim().isEmpty())? " " : x;
                    y=(y.trim().isEmpty())? " " : y;
                    saving(getpath,Const.wgs,"txt",x+"VLONNDEMUPDATEDEMSVLONN"+y+"VLONNDEMUPDATEDEMSVLONNempty");
                }
            }

            if (ut > 2) {
                if (ntm_easting.getText().toString().trim().isEmpty()|| ntm_northing.getText().toString().trim().isEmpty()
                        ) {
                    obj.showToast("All the utm boxes should be filled");
                    return;
                }
                Const.INTENT_WHICH=Const.INTENT_NTM;
                getpath=path_ntm.getText().toString();
                if (getpath.trim().isEmpty()){
                    getpath=obj.getPathWorld(Const.ntm,".txt");
                    path_ntm.setText(getpath);
                }
                String ext=".txt";
                if (getpath.endsWith(".xls")){
                    ext=".xls";
                }
                if (getpath.endsWith(".csv")){
                    ext=".csv";
                }
                String x=ntm_easting.getText().toString();
                String y=ntm_northing.getText().toString();
                x=(x.trim().isEmpty())? " " : x;
                y=(y.trim().isEmpty())? " " : y;
                x=(x.trim().isEmpty())? " " : x;
                y=(y.trim().isEmpty())? " " : y;
                saving(getpath,Const.ntm,ext.substring(1),x+"VLONNDEMUPDATEDEMSVLONN"+y+"VLONNDEMUPDATEDEMSVLONNempty");
            }
        }else {
            tools.subAlert(this);
        }
    }

    /**
     * Parses both texts as doubles and passes them with the two EPSG codes to
     * datum_transformation.start. Blank or non-numeric text throws NumberFormatException before
     * any transform runs.
     */
    private String[] transform(boolean reverse, String X,String Y,String from, String to){
        datum_transformation dm=new datum_transformation();
        return dm.start(reverse,new Double(X).doubleValue(),new Double(Y).doubleValue(),from,to);
    }

    /**
     * Marks panel s (0 UTM, 1 WGS84, 2 datum) as input: its boxes get the input border drawable
     * and the others the output one, and its header reads Input in the dark colour while the other
     * two read Output in grey. then picks the box to focus, and any selection there collapses to
     * its start. Callers set sw to s+1 right after.
     */
    private void swap(int s,int then){
        if(s==0){
                utm_northing.setBackground(getResources().getDrawable(input_border_color));
                utm_easting.setBackground(getResources().getDrawable(input_border_color));
                ntm_northing.setBackground(getResources().getDrawable(output_border_color));
                ntm_easting.setBackground(getResources().getDrawable(output_border_color));
                utmzone.setBackground(getResources().getDrawable(input_border_color));
            utmzone.setBackground(getResources().getDrawable(input_border_color));
                lat.setBackground(getResources().getDrawable(output_border_color));
                lon.setBackground(getResources().getDrawable(output_border_color));

            //selection
            if (then==0){
                Selection.setSelection(utm_easting.getText(), utm_easting.getSelectionStart());
                utm_easting.requestFocus();
            }
            if (then==1){
                Selection.setSelection(utm_northing.getText(), utm_northing.getSelectionStart());
                utm_northing.requestFocus();
            }
            if (then==2){
                Selection.setSelection(utmzone.getText(), utmzone.getSelectionStart());
                utmzone.requestFocus();
            }

            input.setText("Input");
            input.setTextColor(getResources().getColor(R.color.color_dark));
            output.setText("Output");
            output.setTextColor(Color.GRAY);
            output1.setText("Output");
            output1.setTextColor(Color.GRAY);
        }

        if(s==1){
                lat.setBackground(getResources().getDrawable(input_border_color));
                lon.setBackground(getResources().getDrawable(input_border_color));
                ntm_northing.setBackground(getResources().getDrawable(output_border_color));
                ntm_easting.setBackground(getResources().getDrawable(output_border_color));
                utm_northing.setBackground(getResources().getDrawable(output_border_color));
                utm_easting.setBackground(getResources().getDrawable(output_border_color));
                utmzone.setBackground(getResources().getDrawable(output_border_color));
            utmzone.setBackground(getResources().getDrawable(output_border_color));

            //selection
            if (then==0){
                Selection.setSelection(lon.getText(), lon.getSelectionStart());
                lon.requestFocus();

            }else{
                Selection.setSelection(lat.getText(), lat.getSelectionStart());
                lat.requestFocus();
            }
            output1.setText("Input");
            output1.setTextColor(getResources().getColor(R.color.color_dark));
            output.setText("Output");
            output.setTextColor(Color.GRAY);
            input.setText("Output");
            input.setTextColor(Color.GRAY);
        }

        if(s==2){
            utm_northing.setBackground(getResources().getDrawable(output_border_color));
            utm_easting.setBackground(getResources().getDrawable(output_border_color));
            utmzone.setBackground(getResources().getDrawable(output_border_color));
            utmzone.setBackground(getResources().getDrawable(output_border_color));
            lat.setBackground(getResources().getDrawable(output_border_color));
            lon.setBackground(getResources().getDrawable(output_border_color));
            ntm_northing.setBackground(getResources().getDrawable(input_border_color));
            ntm_easting.setBackground(getResources().getDrawable(input_border_color));
            //selection
            if (then==0){
                Selection.setSelection(ntm_easting.getText(), ntm_easting.getSelectionStart());
                ntm_easting.requestFocus();
            } else{
                Selection.setSelection(ntm_northing.getText(), ntm_northing.getSelectionStart());
                ntm_northing.requestFocus();
            }

            output.setText("Input");
            output.setTextColor(getResources().getColor(R.color.color_dark));
            output1.setText("Output");
            output1.setTextColor(Color.GRAY);
            input.setText("Output");
            input.setTextColor(Color.GRAY);
        }
    }

    /**
     * Splits a datum entry on "bc-ul-bc": the datum panel title becomes field 1 followed by field
     * 0 in brackets, and field 2, trimmed, becomes ntmcode for later conversions. An entry with
     * fewer than three fields throws, its message is shown, and ntmcode keeps its old value.
     */
    private void changeDatum(String entry){
        try {
            String fields[]=entry.split("bc-ul-bc");
            ntm.setText(fields[1]+" ("+fields[0]+")");
            ntmcode=fields[2].trim();
        } catch (Exception e){
            showToast(e.getMessage());
        }

    }

    /**
     * cancel(true) also interrupts the worker thread; AsyncTask then calls onCancelled instead of
     * onPostExecute, so a cancelled task does not write to the views of the destroyed screen.
     */
    private void destroy_compute(){
        try {
            if (compute!=null){
                if (!compute.isCancelled()){
                    compute.cancel(true);
                }
            }
        } catch (Exception e){

        }
    }

    private void destroy_deg_min(){
        try {
            if (deg_min!=null){
                if (!deg_min.isCancelled()){
                    deg_min.cancel(true);
                }
            }
        } catch (Exception e){

        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        //destroy asyntast
        try {
            destroy_compute();
            destroy_deg_min();
        } catch (Exception e){

        }
    }

    /**
     * Handles two kinds of result. The first switch takes RESULT_OK from the system document
     * screens, keyed by request code: a picked file goes to openFile and a created document Uri to
     * savingAs with the ut panel's columns. The second switch keys on resultCode, which this app's
     * own screens use to say what happened while the request code names the panel; paths go to
     * readRecentFile or saving, and a datum choice to changeDatum.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Const.INTENT_PICK:
                    try {
                        // Const.WHICH was set by open() before the picker started and tells
                        // openFile the panel and format; building openFile here on the UI thread
                        // also ties its handler to the main looper.
                        new openFile(Const.WHICH).onPreExecute(data.getData());
                    }catch (Exception e){
                        showToast("error in fectching activity result");
                    }
                    break;

                case Const.INTENT_SAVEEXCELAS:
                    try {
                        Uri uri=data.getData();
                        if (ut==1){
                            // UTM sends three columns, WGS84 and the datum panel two; savingAs
                            // fills in the missing third.
                            savingAs(uri, "utm", "xls", utm_easting.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+
                                    utm_northing.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+utmzone.getText().toString());
                        }
                        if (ut==3){
                            savingAs(uri, "ntm", "xls", ntm_easting.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+
                                    ntm_northing.getText().toString());
                        }
                        if (ut==2){
                            savingAs(uri, "wgs", "xls", lon.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+
                                    lat.getText().toString());
                        }
                    }catch (Exception e){
                        showToast("error in fectching activity result");
                    }
                    break;
                case Const.INTENT_SAVECSVAS:
                    try {
                        Uri uri=data.getData();
                        if (ut==1){
                            savingAs(uri, "utm", "csv", utm_easting.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+
                                    utm_northing.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+utmzone.getText().toString());
                        }
                        if (ut==3){
                            savingAs(uri, "ntm", "csv",ntm_easting.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+
                                    ntm_northing.getText().toString());
                        }
                        if (ut==2){
                            savingAs(uri, "wgs", "csv", lon.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+
                                    lat.getText().toString());
                        }
                    }catch (Exception e){
                        showToast("error in fectching activity result");
                    }
                    break;
                case Const.INTENT_SAVETXTAS:
                    try {
                        Uri uri=data.getData();
                        if (ut==1){
                            savingAs(uri, "utm", "txt", utm_easting.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+
                                    utm_northing.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+utmzone.getText().toString());
                        }
                        if (ut==3){
                            savingAs(uri, "ntm", "txt", ntm_easting.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+
                                    ntm_northing.getText().toString());
                        }
                        if (ut==2){
                            savingAs(uri, "wgs", "txt",lon.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+
                                    lat.getText().toString());
                        }
                    }catch (Exception e){
                        showToast("error in fectching activity result");
                    }
                    break;
            }
        }
        String path=null;
        switch (resultCode) {
            case Const.INTENT_PICK:
                try {
                    // A Const.INTENT_PICK result code carries a chosen path in the "pick" extra;
                    // -2, -1 and 0 select the UTM, WGS84 and datum panels in readRecentFile.
                    path=data.getStringExtra("pick");
                    if (requestCode==Const.INTENT_UTM){
                        readRecentFile(path,-2);
                    }

                    if (requestCode==Const.INTENT_WGS){
                        readRecentFile(path,-1);
                    }

                    if (requestCode==Const.INTENT_NTM){
                        readRecentFile(path,0);
                    }
                }catch (Exception e){
                    showToast("error in fectching activity result");
                }
                break;
            case Const.INTENT_SAVEEXCELAS:
                try {
                    // The "saveAs" extra is a plain file path, so these cases use saving rather
                    // than savingAs.
                    String path1=data.getStringExtra("saveAs");
                    if (requestCode==Const.INTENT_UTM){
                        path_utm.setText(path1);
                        getpath=path1;
                        saving(path1, Const.utm, "xls", utm_easting.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+
                                        utm_northing.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+utmzone.getText().toString().trim()
                                );
                    }
                    if (requestCode==Const.INTENT_NTM){
                        path_ntm.setText(path1);
                        getpath=path1;
                        saving(path1, Const.ntm, "xls", ntm_easting.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+
                                        ntm_northing.getText().toString()+"VLONNDEMUPDATEDEMSVLONNempty"

                        );
                    }
                    if (requestCode==Const.INTENT_WGS) {
                        path_wgs.setText(path1);
                        getpath=path1;
                        saving(path1, Const.wgs, "xls", lon.getText().toString() + "VLONNDEMUPDATEDEMSVLONN" +
                                        lat.getText().toString() + "VLONNDEMUPDATEDEMSVLONNempty"

                        );
                    }
                }catch (Exception e){
                    showToast("error in fectching activity result");
                }
                break;
            case Const.INTENT_SAVETXTAS:
                try {
                    String path1=data.getStringExtra("saveAs");
                    if (requestCode==Const.INTENT_UTM){
                        // Unlike the Excel and csv cases, the txt case leaves the path label and
                        // getpath alone here; saving's onPostExecute sets both once writing
                        // finishes.
                        saving(path1, Const.utm, "txt", utm_easting.getText().toString().trim()+"VLONNDEMUPDATEDEMSVLONN"+
                                utm_northing.getText().toString().trim()+"VLONNDEMUPDATEDEMSVLONN"+utmzone.getText().toString().trim()
                        );
                    }
                    if (requestCode==Const.INTENT_WGS) {
                        saving(path1, Const.wgs, "txt", lon.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+
                                lat.getText().toString()+"VLONNDEMUPDATEDEMSVLONNempty"
                        );
                    }
                    if (requestCode==Const.INTENT_NTM){
                        saving(path1, Const.ntm, "txt",  ntm_easting.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+
                                ntm_northing.getText().toString()+"VLONNDEMUPDATEDEMSVLONNempty"
                        );
                    }
                }catch (Exception e){
                    showToast("error in fectching activity result");
                }
                break;
            case Const.INTENT_SAVECSVAS:
                try {
                    String path1=data.getStringExtra("saveAs");
                    if (requestCode==Const.INTENT_UTM){
                        path_utm.setText(path1);
                        getpath=path1;
                        saving(path1, Const.utm, "csv", utm_easting.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+
                                        utm_northing.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+utmzone.getText().toString().trim()
                        );
                    }
                    if (requestCode==Const.INTENT_WGS) {
                        path_wgs.setText(path1);
                        getpath=path1;
                        saving(path1, Const.wgs, "csv",  lon.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+
                                        lat.getText().toString()+"VLONNDEMUPDATEDEMSVLONNempty"
                        );
                    }
                    if (requestCode==Const.INTENT_NTM){
                        path_ntm.setText(path1);
                        getpath=path1;
                        saving(path1, Const.ntm, "csv",  ntm_easting.getText().toString()+"VLONNDEMUPDATEDEMSVLONN"+
                                        ntm_northing.getText().toString()+"VLONNDEMUPDATEDEMSVLONNempty"
                        );
                    }
                }catch (Exception e){
                    showToast("error in fectching activity result");
                }
                break;
            case Const.INTENT_RECENT:
                try {
                    // The returned list replaces recentList, and its first entry is the chosen
                    // file.
                    recentList=data.getStringArrayListExtra("recent");
                    if (requestCode==Const.INTENT_UTM){
                        path_utm.setText(recentList.get(0));
                        getpath=recentList.get(0);
                        readRecentFile(recentList.get(0),-2);
                    }
                    if (requestCode==Const.INTENT_WGS){
                        path_wgs.setText(recentList.get(0));
                        getpath=recentList.get(0);
                        readRecentFile(recentList.get(0),-1);
                    }
                    if (requestCode==Const.INTENT_NTM){
                        path_ntm.setText(recentList.get(0));
                        getpath=recentList.get(0);
                        readRecentFile(recentList.get(0),0);
                    }
                }catch (Exception e){
                    showToast("error in fectching activity result");
                }
                break;
            case Const.INTENT_DATUM:
                try {
                    // The datum screen returns {index, entry}; the index is saved to
                    // datumWORLD.txt so recent() restores the same datum on the next start.
                    String []datu=data.getStringArrayExtra("datum intent");
                    datumNo=new Integer(datu[0].trim()).intValue();
                    obj.WriteFile(new File(getFilesDir(),"datumWORLD.txt"),""+datumNo);
                    changeDatum(datu[1]);
                } catch (Exception e){
                    showToast("error in fectching activity result");
                }
                break;
        }
    }

    private void showToast(String msg){
        Toast.makeText(MultipleConvertWorld.this,msg,Toast.LENGTH_LONG ).show();
    }

    /**
     * Reads a document picked through open() on its own thread and hands the result to the UI
     * thread through handler. which is Const.WHICH, such as "wgs_.csv": the part before "_" names
     * the panel and the ending the format. Start it with onPreExecute(uri), which stores the Uri
     * and calls start().
     */
    private class openFile extends Thread {
        Uri path;
        String[] sb1={"",""};
        String which="";
        boolean bd;

        private openFile(String which){
            this.which=which;
        }

        //main handler sending receved message
        private Handler handler=new Handler(new Handler().getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what){
                    case 2:
                        String b =message.getData().getString("RECEIVE");
                        obj.showToast(b);
                        break;
                    case 1:
                        try {
                            // UTM takes easting, northing and zone from sb1[0..2]; the datum panel
                            // takes the first two; WGS84 puts them in lon then lat and switches to
                            // D.M.S mode when the first column contains a comma.
                            if (which.startsWith("utm")) {
                                utm_easting.setText(sb1[0].trim());
                                utm_northing.setText(sb1[1].trim());
                                utmzone.setText(sb1[2].trim());
                                path_utm.setText(getpath);
                                swap(0, 0);
                                sw = 1;
                            }
                            if (which.startsWith("ntm")) {
                                ntm_easting.setText(sb1[0].trim());
                                ntm_northing.setText(sb1[1].trim());
                                path_ntm.setText(getpath);
                                swap(2, 0);
                                sw = 3;
                            }
                            if (which.startsWith("wgs")){
                                lon.setText(sb1[0].trim());
                                lat.setText(sb1[1].trim());
                                if (sb1[0].contains(",")){
                                    decDeg=false;
                                    dms.setText("DEC");
                                }else{
                                    decDeg=true;
                                    dms.setText("D.M.S");
                                }
                                path_wgs.setText(getpath);
                                swap(1, 0);
                                sw = 2;
                            }
                        }catch (Exception e){
                            Toast.makeText(MultipleConvertWorld.this,e.getMessage(),Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                return false;
            }
        });

        /**
         * Packs msg under "RECEIVE" and posts it to handler with the given what code.
         */
        private void send(Handler handler, int what, String msg){
            Message finish = handler.obtainMessage(what);
            Bundle b = new Bundle();
            b.putString("RECEIVE", msg);
            finish.setData(b);
            handler.sendMessage(finish);
        }
        public void onPreExecute(Uri uri) {
            path=uri;
            this.start();
        }

        @Override
        public void run() {
            try {
                // The local which is the bare panel prefix; this.which keeps the format suffix
                // tested below.
                String which = this.which.split("_")[0];
                if (this.which.endsWith(".txt") || this.which.endsWith(".csv")) {
                    // For text files this code passes sb1[0] on as the file's whole text and
                    // treats the following elements as the columns; an empty sb1[0] is reported as
                    // "Wrong format".
                    sb1 = FileUtil.readTextFromUri(MultipleConvertWorld.this, path);

                    if (sb1[0].isEmpty()) {
                        send(handler, 2, "Wrong format");
                        return;
                    } else {
                        // The folder depends on both the panel and the extension; the path
                        // returned by convertToRecentListTxt becomes getpath, the recent entry and
                        // the panel label.
                        String folder = (this.which.endsWith(".txt")) ? obj.getFolderNigeria(which, ".txt") : "";
                        folder = (this.which.endsWith(".csv")) ? obj.getFolderNigeria(which, ".csv") : folder;
                        getpath = FileUtil.convertToRecentListTxt(MultipleConvertWorld.this, path, folder, sb1[0]);
                        // Shifts the columns down one place so sb1[0..2] match the layout
                        // handleMessage reads; a fourth element, when present, becomes sb1[2].
                        sb1[0] = sb1[1];
                        sb1[1] = sb1[2];
                        if (sb1.length > 3) {
                            sb1[2] = sb1[3];
                        }
                    }
                }

                if (this.which.endsWith(".xls")) {
                    // Excel files are first copied into the panel's .xls folder under the
                    // document's display name, and that local copy is what gets read and recorded.
                    String folder = obj.getFolderNigeria(which, ".xls");
                    File xlsF = new File(folder, FileUtil.getFileName(MultipleConvertWorld.this, path));
                    FileUtil.copyUri(MultipleConvertWorld.this, path, Uri.fromFile(xlsF));
                    getpath = xlsF.getAbsolutePath();
                    excel e = new excel();
                    sb1 = e.read(xlsF);
                }
                // The recent entry stores the bare panel prefix as its kind, which getRecent and
                // recent() use to choose the panel on the next start.
                saveToRecent(getpath, which);

                send(handler, 1, "");
            } catch (Exception e){
                // Failures send what 2 with empty text, so the resulting toast carries no message.
                send(handler, 2, "");
            }
        }
    }
}
