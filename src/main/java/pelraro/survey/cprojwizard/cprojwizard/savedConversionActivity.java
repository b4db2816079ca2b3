/*
 * Shows a list of coordinate conversions. The first two rows are fixed built-in entries, and the
 * rest are custom conversions, each stored as a detail file in its own folder under the app's
 * CUSTOM folder. onCreate picks the theme and layout, then initialise builds the list on a
 * background thread and hands it to the adapter through a main-looper handler. savedToRecent
 * writes the paths of custom rows to savedConversionList.txt after a load from that file, after
 * defaults are created, and after each add, edit and delete. Tapping a custom row runs open, which
 * parses its detail file for MultipleConvertCustom. Add and edit go through save_conversion and
 * return through onActivityResult and getData, with pos, post and add carrying the chosen row
 * between these calls.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import pelraro.survey.cprojwizard.R;

public class savedConversionActivity extends Activity {
    /**
     * The list view; it gets the adapter only after the loader thread has filled models.
     */
    RecyclerView rv;
    /**
     * pos is the row last tapped and is read by open; post is the row being edited or deleted and
     * defaults to 2, the first custom row.
     */
    int pos = 0,post = 2;
    /**
     * Shared list behind the adapter. Index 0 and 1 are the built-in rows, and index 2 onward are
     * custom rows whose path is a detail file.
     */
    ArrayList<model> models;
    /**
     * Chooses what getData does with an edit result: true appends a new row, false replaces the
     * row at post.
     */
    private boolean add = false;
    /**
     * Folder holding one subfolder per custom conversion; it is set by getCustom before any
     * default entry is built from it.
     */
    private File CustomPath;
    /**
     * Either "dark" or the content of Theme.txt; any value other than "dark" selects the light
     * style and layout.
     */
    private String theme="dark";
    private object obj;
    adapter adapter;

    /**
     * setThemes must run first because it calls super.onCreate and setContentView; loadbannerAd
     * needs that layout to find the ad view. onPreExecute is called directly, and it starts the
     * loader thread itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setThemes(savedInstanceState);
        loadbannerAd();
        try {
            new initialise().onPreExecute();
        }catch (Exception e){
            showToast(e.getMessage());
        }
    }
    /**
     * Hides the banner when either tools flag equals "Active"; otherwise it requests and loads an
     * ad.
     */
    private void loadbannerAd(){
        AdView adView = findViewById(R.id.adView);
        if (tools.change.equals("Active") || tools.change1.equals("Active")){
            adView.setVisibility(View.GONE);
        }else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }
    /**
     * Calls checkUpdate on a new ratingclass each time the activity comes back to the foreground.
     */
    @Override
    protected void onResume(){
        super.onResume();
        ratingclass aa = new ratingclass(this);
        aa.checkUpdate();
    }

    private void showToast(String msg){
        Toast.makeText(this,msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the saved theme, falling back to "dark" when Theme.txt is missing. setTheme has to
     * come before super.onCreate and setContentView so the chosen style applies to the inflated
     * layout. The dark and light branches load different layout files.
     */
    private void setThemes(Bundle savedInstanceState){
        theme="dark";
        obj = new object(this);
        File file = new File(getFilesDir(),"Theme.txt");
        if (file.exists()){
            theme = obj.ReadFile(file);
        }

        if(theme.equals("dark")) {
            setTheme(R.style.Theme_NoTitle);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.cprojsaved_conversion_view);
        }else {
            setTheme(R.style.Theme_NoTitleWhite);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.cprojsaved_conversion_view_light);
        }
    }

    /**
     * Loads the tapped custom row in the background and passes its fields to
     * MultipleConvertCustom. Any non-null result from doInBackground is shown as a read error
     * instead.
     */
    private void open(){
        try {
            AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
                ArrayList<String> ar;
                String data = "";
                // A one-second pause runs before reading. If the sleep throws, its message becomes
                // the result, which makes onPostExecute show the error toast.
                String[] g = {"",""};
                ProgressBar p = findViewById(R.id.prg);

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    p.setVisibility(View.VISIBLE);
                }

                @Override
                protected String doInBackground(String... strings) {

                    try {
                        ar = new ArrayList<>();
                        Thread.sleep(1000);
                    }catch (Exception e){
                        return e.getMessage();
                    }

                    try {
                        // Only custom rows (pos 2 and up) are parsed; for 0 or 1 the result is
                        // null and ar stays empty.
                        if (pos > 1){
                            String path = models.get(pos).getPath();
                            File filePath = new File(path);
                            if (filePath.exists()){
                                data = obj.ReadFile(filePath);
                                // The detail file is split on the field separator. Fields 0, 1, 2
                                // and 4 go into ar in that order, and field 3 is not passed on.
                                String[] s =data.split("VLONNDEMCLASSEMSVLONN");
                                ar.add(s[0]);//image path
                                ar.add(s[1]);
                                ar.add(s[2]);
                                ar.add(s[4]);
                                // The last field may hold several update entries joined by the
                                // update separator, and each piece is appended in order. For
                                // example, a last field "a", separator, "b" adds "a" then "b";
                                // without the separator the whole field is added once.
                                String lastRow = s[s.length -1];
                                if (lastRow.contains("VLONNDEMUPDATEDEMSVLONN")){
                                    String[] ss = lastRow.split("VLONNDEMUPDATEDEMSVLONN");
                                    for (String a:ss){
                                        ar.add(a);//update
                                    }
                                }else {
                                    ar.add(lastRow);//update
                                }
                            }else {
                                // A detail path that no longer exists gives a non-null result, so
                                // onPostExecute reports a read error instead of opening the
                                // screen.
                                return "not existing";
                            }
                        }
                    }catch (Exception e){
                    }
                    // An exception while parsing is caught and still ends here with null, so
                    // onPostExecute starts the screen with whatever ar holds at that point.
                    return null;
                }
                private void showAlert(String msg){

                    AlertDialog.Builder alert = new AlertDialog.Builder(savedConversionActivity.this);
                    alert.setMessage(msg);
                    alert.create().show();
                }
                @Override
                protected void onPostExecute(String s) {
                    // The progress bar hides first, whatever the outcome; only a null result leads
                    // to the Intent carrying ar as the "conversion" string list.
                    p.setVisibility(View.GONE);
                    if (s != null){
                        showToast("file reading error");
                    }else {
                        try {
                            Intent intent = new Intent(savedConversionActivity.this, MultipleConvertCustom.class);
                            intent.putStringArrayListExtra("conversion", ar);
                            startActivity(intent);
                        }catch (Exception e){
                            showToast(e.getMessage());
                        }
                    }
                }
                @Override
                public void onProgressUpdate(String[] value) {
                }
            };
            // Since Honeycomb, execute runs tasks one after another. The thread pool executor lets
            // this task run alongside other AsyncTasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                task.execute();
            }
        }catch (Exception e){
        }
    }
    /**
     * Opens save_conversion with request code 16. For an edit it passes the detail path of the row
     * at post; for a new entry it passes an empty string.
     */
    private void edit(boolean add){
        Intent i = new Intent(this,save_conversion.class);
        if (!add){
            // post must already point at a custom row; the adapter's edit button sets it before
            // calling here.
            String path = models.get(post).getPath();
            i.putExtra("conversion",path.toString());
        }else {
            i.putExtra("conversion","");
        }
        startActivityForResult(i,16);
    }
    /**
     * Results for the in-app update request code each show a toast. Any result other than canceled
     * or OK also runs the update check again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == Const.IMMEDIATE_APP_UPDATE_REQ_CODE){
            if (resultCode == RESULT_CANCELED){
                Toast.makeText(getApplicationContext(),"Update canceled",Toast.LENGTH_LONG).show();
            }else if (resultCode == RESULT_OK){
                Toast.makeText(getApplicationContext(),"Update success!",Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(getApplicationContext(),"Update Failed!",Toast.LENGTH_LONG).show();
                ratingclass aa = new ratingclass(this);
                aa.checkUpdate();
            }
        }
        // This checks the result code, not the request code, so any screen returning 16 triggers a
        // reload from the "conversion" extra.
        if (resultCode == 16){
            getData(data);
        }
    }

    /**
     * Reads the detail file named in the result's "conversion" extra and turns it into a row. add
     * decides whether the row is appended or replaces the row at post.
     */
    private void getData(final Intent data){
        try {
            AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
                model aaa;
                @Override
                protected String doInBackground(String... strings) {
                    try {
                        Thread.sleep(1000);// short delay
                    }catch (Exception e){
                        return e.getMessage();
                    }

                    try {
                        // Field 0 becomes the image path and fields 1 to 3 become title, subtitle
                        // and description. A missing file, a null extra, or fewer than four fields
                        // leaves aaa null.
                        File detail = new File(data.getStringExtra("conversion"));
                        String string = obj.ReadFile(detail);
                        String[] s = string.split("VLONNDEMCLASSEMSVLONN");
                        aaa = new model(R.drawable.appicon, s[0], s[1], s[2], s[3], detail.toString());
                    }catch (Exception e){}
                    return null;
                }

                // models changes here, on the UI thread, right before the adapter is notified.
                @Override
                protected void onPostExecute(String s) {
                    // When nothing could be read, the list stays as it was, but the list file is
                    // still rewritten and the adapter still notified.
                    if (aaa != null) {
                        if (add){
                            models.add(aaa);
                        }else {
                            models.set(post,aaa);
                        }
                    }
                    savedToRecent();
                    if(add){
                        // A new row is always last, so insertion is signalled at size minus one,
                        // and the list scrolls there.
                        adapter.notifyItemInserted(models.size() - 1);
                        rv.smoothScrollToPosition(models.size() - 1);
                    }else {
                        adapter.notifyItemChanged(post);
                    }
                }

                @Override
                public void onProgressUpdate(String[] value) {
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                task.execute();
            }
        }catch (Exception e){
        }
    }
    /**
     * Writes the path of every row from index 2 on, one per line, to savedConversionList.txt. The
     * built-in rows are skipped because count only passes 1 from the third row. For example, four
     * rows write two lines; with no custom rows the file ends up empty.
     */
    private void savedToRecent(){
        int count = -1;
        StringBuilder stringBuilder = new StringBuilder();
        for (savedConversionActivity.model model:models){
            count++;
            if (count >1){
                stringBuilder.append(model.getPath()+"\n");
            }
        }
        obj.WriteFile(new File(getFilesDir(),"savedConversionList.txt"),stringBuilder.toString().trim());
    }
    /**
     * Loader built on Thread. onPreExecute runs on the UI thread to wire the views and then calls
     * start. run builds models in the background and posts code 2 on success or code 1 with the
     * error message. Only code 2 reaches onPostExecute, which attaches the adapter.
     */
    private class initialise extends Thread{
        boolean ring = false,read=false;
        String url,g;
        int count = -1;

        /**
         * This field is initialised when initialise is constructed in onCreate on the UI thread,
         * so the looper is the main looper and handleMessage runs there.
         */
        private Handler handler =new Handler(new Handler().getLooper(), new
                Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if(msg.what == 2) {
                            onPostExecute();
                        }
                        return false;
                    }
                });
        /**
         * Wraps the text under the key "RECEIVE" in a message with the given code and queues it on
         * the handler.
         */
        private void send(Handler handle, int i, String text) {
            Message msg = handle.obtainMessage(i);
            Bundle b = new Bundle();
            b.putString("RECEIVE",text);
            msg.setData(b);
            handle.sendMessage(msg);
        }

        /**
         * models and adapter are created here, before start, so the background thread fills the
         * same list the adapter will display.
         */
        public void onPreExecute(){

            models = new ArrayList<>();
            adapter = new adapter(savedConversionActivity.this,models);//adapter
            //recycler;
            rv = findViewById(R.id.savedConversionList);
            LinearLayoutManager manager =new LinearLayoutManager(getApplicationContext());
            rv.setLayoutManager(manager);

            FloatingActionButton fab1 = findViewById(R.id.fab1);
            fab1.setOnClickListener(view -> {tools.checksub(savedConversionActivity.this,"SUB");});

            FloatingActionButton fab2 = findViewById(R.id.fab2);
            fab2.setOnClickListener(view -> {tools.whatsApp(savedConversionActivity.this);});
            ImageView add = findViewById(R.id.add);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The add button sets add to true, so the result from save_conversion is
                    // appended as a new row.
                    savedConversionActivity.this.add = true;
                    edit(savedConversionActivity.this.add);
                }
            });

            LinearLayout theme = findViewById(R.id.theme);
            theme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The theme button also sets add to true before switching the theme and
                    // recreating the activity.
                    savedConversionActivity.this.add = true;
                    getThemes();
                }
            });
            start();
        }
        /**
         * Writes the opposite of the current theme to Theme.txt, then calls recreate. The rebuilt
         * activity's setThemes reads that file and applies the other style and layout.
         */
        private void getThemes(){
            File file = new File(getFilesDir(),"Theme.txt");
            if (theme.equals("dark")){
                obj.WriteFile( file,"light");
            }else {
                obj.WriteFile( file,"dark");
            }
            recreate();
        }

        // The adapter is set only once the loader thread has filled models.
        private void onPostExecute(){
            rv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            showToast("successfully loaded");
        }
        /**
         * If the saved list file exists, the custom rows come from the paths it names. Otherwise
         * they come from scanning the CUSTOM folder, or from the built-in defaults.
         */
        private void getCustom(){
            CustomPath = obj.getAppFolder("COORDINATE CONVERSION/CUSTOM");
            File file = new File(getFilesDir(),"savedConversionList.txt");
            if (file.exists()){
                exist(file);
            }else {
                non_exist();
            }
        }
        /**
         * Reads one detail-file path per line. Blank lines and paths whose file is gone are
         * skipped. Each detail file must have at least four fields; an IOException is only logged,
         * but other exceptions reach run and are reported with code 1.
         */
        private void exist(File file){
            try {
                FileInputStream fIn = new FileInputStream(file);
                DataInputStream dis = new DataInputStream(fIn);
                BufferedReader br = new BufferedReader(new InputStreamReader(dis));
                // count starts at 1 and rises once per existing detail file, so count below 4
                // means fewer than three custom rows. For example, two found files give count 3,
                // so getIreland runs. It adds a row only if the Ireland detail file is missing.
                count = 1;
                String detailsFile;
                while ((detailsFile = br.readLine()) != null) {
                    if (!detailsFile.trim().isEmpty()){
                        File detail = new File(detailsFile);
                        if (detail.exists()){
                            count++;
                            object obj = new object(savedConversionActivity.this);
                            String string = obj.ReadFile(detail);
                            String[] s = string.split("VLONNDEMCLASSEMSVLONN");
                            model aaa = new model(R.drawable.appicon, s[0], s[1], s[2], s[3],detail.toString());
                            models.add(aaa);
                        }
                    }
                }
                dis.close();
                if (count <4){
                    getIreland();
                }
                // Rewriting the list here drops paths that no longer exist and blank lines, and
                // keeps a recreated Ireland default.
                savedToRecent();
            }catch (IOException e){
                e.printStackTrace();
            }
        }

        /**
         * With no list file, each subfolder of the CUSTOM folder contributes at most one row. That
         * row comes from the first detail.txt found in the subfolder, thanks to the break.
         */
        private void non_exist(){
            File[] fi = null;
            if (CustomPath.exists()){
                fi = CustomPath.listFiles();
                if (fi.length > 0){
                    for (File l:fi){
                        if (l.isDirectory()){
                            for (File file:l.listFiles()){
                                String name = file.getName();
                                if (name.equals("detail.txt")){
                                    object obj = new object(savedConversionActivity.this);
                                    String string = obj.ReadFile(file);
                                    String[] s = string.split("VLONNDEMCLASSEMSVLONN");
                                    model aaa = new model(R.drawable.appicon, s[0], s[1], s[2], s[3], file.toString());
                                    models.add(aaa);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // The defaults are created only when the CUSTOM folder is absent (fi stays null) or
            // has no entries at all. Subfolders without a detail.txt add nothing and do not
            // trigger the defaults.
            if (fi != null){
                if (fi.length == 0){
                    getCustomDefault();
                }
            }else {
                getCustomDefault();
            }
        }
        /**
         * Builds the three sample conversions in a fixed order and then saves their paths to the
         * list file.
         */
        private void getCustomDefault(){
            getEgypt();
            getPhilippines();
            getIreland();
            savedToRecent();
        }
        /**
         * Creates the sample folder and files only when its detail.txt is missing. The detail file
         * stores the image path, the separator and then the resource text. That text split on the
         * separator supplies title, subtitle and description. The same layout is used by
         * getPhilippines and getIreland.
         */
        private void getEgypt(){
            String folder = CustomPath+"/UTM TO ETM";
            if (!new File(folder).exists()){
                new File(folder).mkdirs();
            }
            File details = new File(folder,"detail.txt");
            if (!details.exists()){
                File img = new File(folder, "image.jpg");
                String defaultText = getResources().getString(R.string.egypt);
                String[] s = defaultText.split("VLONNDEMCLASSEMSVLONN");
                model aaa = new model(R.drawable.image, img.toString(), s[0], s[1], s[2],details.toString());
                models.add(aaa);
                String record = img.toString()+"VLONNDEMCLASSEMSVLONN"+defaultText;
                obj.WriteFile(details,record);
                // Writes the bundled drawable to image.jpg, the path stored as field 0, so the
                // row's image loads from that file.
                saveImageToFile(img,R.drawable.image);
            }

        }
        private void getPhilippines(){
            String folder = CustomPath+"/UTM TO PRS";
            if (!new File(folder).exists()){
                new File(folder).mkdirs();
            }
            File details = new File(folder,"detail.txt");
            if (!details.exists()){
                File img = new File(folder, "image.jpg");
                String defaultText = getResources().getString(R.string.philippines);
                String[] s = defaultText.split("VLONNDEMCLASSEMSVLONN");
                model aaa = new model(R.drawable.philippines, img.toString(), s[0], s[1], s[2],details.toString());
                models.add(aaa);
                String record = img.toString()+"VLONNDEMCLASSEMSVLONN"+defaultText;
                obj.WriteFile(details,record);
                saveImageToFile(img,R.drawable.philippines);
            }

        }
        private void getIreland(){
            String folder = CustomPath+"/UTM TO ITM";
            if (!new File(folder).exists()){
                new File(folder).mkdirs();
            }
            File details = new File(folder,"detail.txt");
            if (!details.exists()){
                File img = new File(folder, "image.jpg");
                String defaultText = getResources().getString(R.string.ireland);
                String[] s = defaultText.split("VLONNDEMCLASSEMSVLONN");
                model aaa = new model(R.drawable.ireland, img.toString(), s[0], s[1], s[2],details.toString());
                models.add(aaa);
                String record = img.toString()+"VLONNDEMCLASSEMSVLONN"+defaultText;
                obj.WriteFile(details,record);
                saveImageToFile(img,R.drawable.ireland);
            }
        }

        /**
         * Decodes the drawable, compresses it to JPEG at quality 90 in memory, and writes the
         * bytes to the file. IO failures are only logged.
         */
        private void saveImageToFile(File file, int drawable) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),drawable);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);

            try {
                file.createNewFile();
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(bos.toByteArray());
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        /**
         * Fixed row 0 with an empty image path and detail path. The adapter shows its drawable,
         * hides edit and delete, and opens MultipleConvertWorld on tap.
         */
        private void getWorld(){
            String[] texts = {"COORDINATE CONVERTER","World wide", "Unlimited 3-way multi-line conversion " +
                    "with swap feature among any UTM zones, any datum of your choice and WGS 84."};
            model aaa = new model(R.drawable.appicon, "", texts[0], texts[1], texts[2],"");
            models.add(aaa);
        }

        /**
         * Fixed row 1, built like row 0; tapping it opens MultipleConvert.
         */
        private void getNTM(){
            String[] texts = {"UTM TO NTM","Nigeria", "Unlimited 3-way multi-line conversion " +
                    "with swap feature among a specified NTM datum, it's corresponding UTM ZONE and WGS 84"};
            model aaa = new model(R.drawable.ntmicon, "", texts[0], texts[1], texts[2],"");
            models.add(aaa);
        }
        /**
         * The order matters: the two built-in rows must take index 0 and 1 before getCustom
         * appends custom rows, because pos, post and savedToRecent rely on that numbering.
         */
        @Override
        public void run(){
            try {
                getWorld();
                getNTM();
                getCustom();

            }catch (Exception e){
                send(handler,1, e.getMessage());
                return;
            }
            send(handler,2, "");
        }
    }
    /**
     * Binds models to rows and routes each row's tap, edit and delete to the activity. Built-in
     * rows (position 0 and 1) get no edit or delete buttons.
     */
    public class adapter extends RecyclerView.Adapter<viewHolder> {
        private Activity context;
        private ArrayList<model> list;

        public adapter(Activity context, ArrayList<model>list) {
            this.context = context;
            this.list = list;
        }

        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            //inflates the row
            View view = LayoutInflater.from(context).inflate(R.layout.cprojsaved_conversion_row_view,parent,false);
            return new viewHolder(view);
        }
        /**
         * A non-empty image path is loaded from the file; otherwise the row shows its drawable
         * resource. Glide's disk and memory caches are skipped, so a file rewritten at the same
         * path shows its new content.
         */
        private void bindImage(viewHolder holder, model item) {
            String img = item.getImg().trim();
            if (!img.trim().isEmpty()) {
                String drawable_uri = Uri.fromFile(new File(img)).toString();
                Glide.with(context).load(drawable_uri).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.img);
            }
            else {
                holder.img.setImageResource(item.getImg1());
            }

        }
        @Override
        public void onBindViewHolder(@NonNull final viewHolder holder, final int position){
            try {
                //binds the row;
                if (position > 1){
                    holder.edit.setVisibility(View.VISIBLE);
                    holder.delete.setVisibility(View.VISIBLE);
                }else {
                    holder.edit.setVisibility(View.GONE);
                    holder.delete.setVisibility(View.GONE);
                }

                model item = this.list.get(position);
                holder.tvTitle.setText(item.getTitle());
                holder.tvSubTitle.setText(item.getSubTitle());
                holder.tvDescription.setText(item.getDescription());

                bindImage(holder, item);

                //event handler
                //stuff to delete
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (position > 1){
                                post = position;
                                // The parent of the detail file is the conversion's own folder, so
                                // deleting it removes the detail file and its image together.
                                File parent = new File(list.get(position).getPath()).getParentFile();
                                if (parent.exists()){
                                    obj.deleteRecursive(parent);
                                }
                                list.remove(position);
                                notifyItemRemoved(position);
                                // Later rows shift up by one. Rebinding them refreshes the
                                // positions their listeners captured, so their taps, edits and
                                // deletes hit the right entry.
                                notifyItemRangeChanged(position,getItemCount());
                                savedToRecent();
                                showToast("removed");
                            }
                        }catch (Exception e){
                            Toast.makeText(context,e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                //stuff edt
                holder.edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Setting post and add before edit tells getData to replace this row
                            // when the edit result returns.
                            post = position;
                            add = false;
                            edit(add);

                        }catch (Exception e){
                            Toast.makeText(context,e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });

                //item_row view
                holder.lm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            pos = position;
                            // Position 0 opens the world converter and position 1 the NTM
                            // converter, both with request code 1. Any other position goes through
                            // open, which reads pos.
                            if (position < 2) {
                                if (pos == 0) {
                                    Intent i = new Intent(savedConversionActivity.this, MultipleConvertWorld.class);
                                    startActivityForResult(i,1);
                                }
                                if (pos == 1) {
                                    Intent i = new Intent(savedConversionActivity.this, MultipleConvert.class);
                                    startActivityForResult(i,1);
                                }

                            }else {
                                open();
                            }
                        }catch (Exception e){
                            Toast.makeText(context,e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }catch (Exception e){
                Toast.makeText(context,e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
    //viewHolder
    private class viewHolder extends RecyclerView.ViewHolder {

        public LinearLayout lm,ledit;
        public TextView tvTitle,tvSubTitle,tvDescription;
        public CircleImageView img;
        public ImageView edit,delete;

        public viewHolder(@NonNull View itemView) {
            super(itemView);

            delete = itemView.findViewById(R.id.remove);
            edit = itemView.findViewById(R.id.edit);
            lm = itemView.findViewById(R.id.lm);
            ledit = itemView.findViewById(R.id.ledit);
            img = itemView.findViewById(R.id.Img);
            tvTitle = itemView.findViewById(R.id.title);
            tvSubTitle = itemView.findViewById(R.id.sub_title);
            tvDescription = itemView.findViewById(R.id.description);
        }
    }

    /**
     * One list row. In the constructor the int is the drawable resource id, returned by getImg1,
     * and the String imagePath is the image file path, returned by getImg. path is the detail file and
     * is empty for the built-in rows.
     */
    private class model {
        private int img;
        private String image,title, sub_title, description,path;
        private model(int drawable,String imagePath, String title, String sub_title, String description , String path){
            this.image = imagePath;
            this.img = drawable;
            this.title = title;
            this.sub_title = sub_title;
            this.description = description;
            this.path = path;
        }
        public String getImg() {
            return image;
        }
        public int getImg1() {
            return img;
        }
        public String getTitle() {
            return title;
        }
        public String getSubTitle() {
            return sub_title;
        }
        public String getDescription() {
            return description;
        }
        public String getPath() {
            return path;
        }
        public void setImg1(int img){
            this.img = img;
        }
        public void setImg(String img){
            this.image = img;
        }
        public void setDescription(String description){
            this.description = description;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubTitle(String sub_title) {
            this.sub_title = sub_title;
        }

        public void setPath(String path){
            this.path = path;
        }
    }
}
