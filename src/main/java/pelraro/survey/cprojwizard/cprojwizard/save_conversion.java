/*
 * Lets the user create or edit a custom coordinate conversion, made of a title, scope, datum
 * abbreviation, description, picture and a list of datum records, and stores it as a folder
 * holding image.jpg and detail.txt. On creation the theme is chosen, the views are wired, and
 * read() fills the form on a background task. It fills it either from the detail file whose path
 * comes in the "conversion" extra or, when that extra is empty, with one default datum and a
 * placeholder picture. Tapping a datum row opens savedConversionDatumDlg, and onActivityResult
 * writes its answer back into the shared datums list, whose last entry is an empty add slot.
 * save() writes the folder on a background task and returns the detail file path to the caller.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import pelraro.survey.cprojwizard.R;

public class save_conversion extends Activity {
    /**
     * Datum records, each a string of fields joined by the DATUMDIV divider. read() always appends
     * an empty string last; the adapter draws it as the add button, and getArray() leaves it out
     * when saving.
     */
    private ArrayList<String> datums;
    private horizontal_listview_adapter adapter;
    private HorizontalListView datum_name;
    private EditText title,scope,datumAbbrev,conv_desc;
    private CircleImageView img;
    private Button cancel,save,view;
    /**
     * Picture to be saved: the compressed gallery pick, or the placeholder drawable for a new
     * conversion. It stays null while editing until a new picture is picked, and then save() takes
     * the picture from the image view instead.
     */
    private Bitmap bitmap;
    /**
     * parts holds the fields of the loaded detail file in the order save() writes them (image
     * path, title, scope, description, abbreviation, datum list). For a new conversion it becomes
     * a one-entry array holding the default image path once a datum row is tapped.
     */
    String[] parts;private String theme;
    /**
     * pos is the row being edited in the datum dialog. file first holds the detail file path from
     * the intent; read()'s onPostExecute then replaces it with the folder containing the saved
     * image, which is what save() compares and deletes. It stays null for a new conversion.
     */
    int pos = 0;private File file;
    /**
     * addDatum decides whether the next datum result fills the add slot or replaces row pos. add
     * marks a new conversion, which may not reuse any existing folder name.
     */
    private boolean addDatum = false,add = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        file = null;
        // setThemes has to run before any view is touched, because it is the step that calls
        // super.onCreate and setContentView.
        setThemes(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initialise();
    }
    private void setThemes(Bundle savedInstanceState) {
        // Defaults to the dark look when no Theme.txt exists; any value read other than exactly
        // "dark" selects the white style and layout.
        theme = "dark";
        File f = new File(getFilesDir(), "Theme.txt");
        if (f.exists()) {
            object cb = new object(this);
            theme = cb.ReadFile(f);
        }
        if (theme.equals("dark")) {
            // setTheme comes before super.onCreate and setContentView so the chosen style applies
            // to the inflated layout.
            setTheme(R.style.Theme_NoTitle);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.cprojsaved_conversion_dlg);
        } else {
            setTheme(R.style.Theme_NoTitleWhite);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.cprojsaved_conversion_dlg1); 
        }
    }
    private void initialise() {
        try {
            datums = new ArrayList<>();
            // The adapter is built over the datums list object itself, so read() and
            // onActivityResult change that list and then only need notifyDataSetChanged().
            adapter = new horizontal_listview_adapter(this,datums);
            datum_name = findViewById(R.id.datum_name);datum_name.setAdapter(adapter);
            title = findViewById(R.id.title);
            scope = findViewById(R.id.scope);
            datumAbbrev = findViewById(R.id.datum_abbrev);
            conv_desc = findViewById(R.id.conv_description);
            img = findViewById(R.id.gallery);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    galleryIntent();
                }
            });
            view = findViewById(R.id.view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view();
                }
            });
            save = findViewById(R.id.ok);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });
            cancel = findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops the picked picture and closes without saving or setting a result.
                    bitmap = null;
                    finish();
                }
            });
            // A tap on any row except the last edits that datum; a tap on the last row, the empty
            // add slot, starts a new datum from defaultDatum() and leaves addDatum true. Example:
            // with datums [A, B, ""], position 2 is not below 2, so the dialog opens on the
            // default record and its result is appended.
            datum_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    try{
                        String datum = defaultDatum();
                        addDatum = true;
                        // parts is still null for a new conversion, yet the conversion array needs
                        // an image path, so the bundled ntmicon drawable is written as
                        // default_image.jpg in the app folder and that path is used.
                        if (parts == null) {
                            File f = new File(new object(save_conversion.this).getAppFolder(null), "default_image.jpg");
                            // save image to file;
                            saveImageToFile1(f);
                            parts = new String[1];
                            parts[0] = f.getAbsolutePath();
                        }
                        if (position < datums.size()-1) {
                            addDatum = false;
                            datum = datums.get(position);
                        }
                        // Because datum uses the same divider, the split spreads the datum record's
                        // own fields into the array between scope and image path. The default
                        // record has 9 fields, so this gives 13 entries: abbreviation, scope, 9
                        // datum fields, image path and title. The limit -1 keeps trailing empty
                        // strings, so an empty title still gives 13.
                        String conv[] = (datumAbbrev.getText().toString().trim()+"VLONNDEMDATUMDIVEMSVLONN"+scope.getText().toString().trim()+"VLONNDEMDATUMDIVEMSVLONN"+datum.trim()+"VLONNDEMDATUMDIVEMSVLONN"+parts[0].trim()+"VLONNDEMDATUMDIVEMSVLONN"+title.getText().toString().trim()).split("VLONNDEMDATUMDIVEMSVLONN", -1);
                        // Remembered so onActivityResult knows which row to replace.
                        pos = position;
                        add(conv);
                    }catch (Exception ex){
                        tools.showtoast(save_conversion.this,ex.getMessage());
                    }
                }
            });
            // Runs last so every view and the adapter exist before its background task fills them.
            read();
        }catch (Exception ex){showToast("initialisation error");}
    }

    /**
     * Writes the bundled ntmicon drawable as a JPEG at quality 90. Write errors are only printed,
     * so the caller goes on using the path even if no file was written.
     */
    private void saveImageToFile1(File file) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ntmicon);
        b.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        try {
            file.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(file)) {
                fo.write(bytes.toByteArray());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the conversion array to the datum dialog; its answer comes back to onActivityResult
     * under the result code Const.INTENT_DATUM.
     */
    private void add(String[] conv) {
        Intent intent = new Intent(save_conversion.this,savedConversionDatumDlg.class);
        intent.putExtra("conversion",conv);
        startActivityForResult(intent,Const.INTENT_DATUM1);
    }

    /**
     * Opens a system chooser for any image type; the picked content returns through
     * onActivityResult with request code Const.INTENT_GALLERY.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), Const.INTENT_GALLERY);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery picks are matched on request code after RESULT_OK, while the datum dialog is
        // recognised by its result code alone.
        if (resultCode == RESULT_OK) {if (requestCode == Const.INTENT_GALLERY) { onSelectFromGalleryResult(data); }}
        if(resultCode == Const.INTENT_DATUM){
            try{
                String datum = data.getStringExtra("datum intent");
                // A new datum takes the place of the empty add slot and a fresh empty slot is
                // appended, keeping the add button last. Example: [A, ""] with result X becomes
                // [A, X, ""]; then editing row 0 with Y gives [Y, X, ""].
                if(addDatum){
                    datums.set(datums.size()-1,datum);
                    datums.add("");
                }else{
                    datums.set(pos,datum);
                }
                adapter.notifyDataSetChanged();
            }catch (Exception ex){showToast("activity communication error");}
        }
    }

    /**
     * Copies the picked content into a File through FileUtil, then Compressor shrinks it to a
     * bitmap. That bitmap is shown and becomes what save() writes. A failure shows its message and
     * keeps the previous picture.
     */
    private void onSelectFromGalleryResult(Intent data) {
        if (data != null) {
            try {
                Uri img_uri = data.getData();
                File ff = FileUtil.from(save_conversion.this, img_uri);
                Compressor compressor = new Compressor(this);
                bitmap = compressor.compressToBitmap(ff);
                img.setImageBitmap(bitmap);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows an unsaved preview dialog built from the current form text and the picture that
     * bindImage resolves.
     */
    private void view() {
        try{
        AlertDialog.Builder builder = new AlertDialog.Builder(this);LayoutInflater inflater = LayoutInflater.from(this);
        final View preview = inflater.inflate(R.layout.cprojsaved_conversion_row_view,null);
        TextView title_,subtitle_,dName_;CircleImageView img_;
        title_ = preview.findViewById(R.id.title);
        subtitle_ = preview.findViewById(R.id.sub_title);
        dName_ = preview.findViewById(R.id.description);
        img_ = preview.findViewById(R.id.Img);
        builder.setCancelable(true).setView(preview);
        // file is the conversion folder when editing; for a new conversion it is null, and File
        // with a null parent yields just "image.jpg".
        bindImage(new File(file,"image.jpg").toString(),img_);
        title_.setText(title.getText().toString());
        subtitle_.setText(scope.getText().toString());
        dName_.setText(conv_desc.getText().toString());
        builder.create().show();
        }catch (Exception ex){showToast(ex.getMessage());}
    }
    /**
     * Writes the current bitmap as a JPEG at quality 90, so bitmap must be non-null; write
     * failures are only printed.
     */
    public void saveImageToFile(File file) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        try {
            file.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(file)) {
                fo.write(bytes.toByteArray());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Both branches turn off Glide's disk and memory caches, because the image files keep the name
     * image.jpg while their contents are overwritten, and a cached copy could show an old picture.
     */
    private void bindImage(String img, CircleImageView img_) {
        String imgUri;
        // An empty path loads nothing. If the file is missing or a picture was picked, the
        // current bitmap is written to the preview folder and shown from there.
        if (!img.trim().isEmpty()) {
            // With no new picture, the saved file itself is shown.
            if(new File(img).exists() && bitmap == null){
            Uri uri = Uri.fromFile(new File(img));
            imgUri = uri.toString();
            Glide.with(this)
                    .load(imgUri) .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .into(img_);
            }else{
                object cb = new object(this);
                File fi = cb.getAppFolder("PELRARO/COORDINATE CONVERSION/PICTURE/PREVIEW");
                if(!fi.exists()) {
                    fi.mkdirs();
                }
                fi = new File(fi,"image.jpg");
                // save image to file;
                saveImageToFile(fi);
                Glide.with(this)
                        .load(fi) .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .into(img_);
            }
        }
    }
    private void save() {
        // Checks the title, creates the folder named after it, removes the old folder when an edit
        // changed the title, then writes image.jpg and detail.txt. doInBackground returns null on
        // success and a message otherwise for onPostExecute.
        AsyncTask<String, String, String> ASY = new AsyncTask<String, String, String>() {
            ProgressDialog progress = new ProgressDialog(save_conversion.this);
            String details;
            // fi first names the image and then the detail file, whose path is returned to the
            // caller.
            File fi = null;boolean duplicate = false;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setMessage("Saving...");
                // The spinner can be dismissed by the user, but that does not cancel the task.
                progress.setCancelable(true);
                progress.show();
            }
            @Override
            protected String doInBackground(String[] datains) {
                try {
                    final object cb = new object(save_conversion.this);
                    File dir = cb.getAppFolder("COORDINATE CONVERSION/CUSTOM");
                    if(!dir.exists()){
                        dir.mkdirs();
                    }
                    File[] dirx = dir.listFiles();
                    File folder = cb.getAppFolder("COORDINATE CONVERSION/CUSTOM/"+title.getText().toString().toUpperCase());
                    // Folder names are upper-cased titles, so titles that differ only in case
                    // collide. A new conversion is blocked, and an edited one may reuse only its
                    // own folder. An empty title would name the custom root itself.
                    // The non-null "" with duplicate set makes onPostExecute report the duplicate.
                    if (title.getText().toString().trim().isEmpty()) {
                        return "Title is empty";
                    }
                    if(dirx.length>0) {
                        // Example with folders ROADS and BRIDGE: a new conversion titled roads
                        // maps to ROADS and is refused. Editing BRIDGE to Roads is refused because
                        // ROADS is not its own folder. Editing BRIDGE and keeping bridge matches
                        // only itself and goes on. For a new conversion add short-circuits, so the
                        // null file is never read.
                        for (File dxx : dirx) {
                            if (folder.getName().equals(dxx.getName())) {
                                if (add || !dxx.getName().equals(file.getName())) {
                                    // save not possible
                                    duplicate = true;
                                    return "";
                                }
                            }
                        }
                    }      
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    // When an edit changed the title, the old folder is removed after the new one
                    // exists. The picture is kept because saveBitmapToFile takes it from bitmap or
                    // from the image view, not from the old file.
                    if(file != null) {
                        if (file.exists()) {
                            if (!file.getAbsolutePath().equals(folder.getAbsolutePath())) {
                                cb.deleteRecursive(file);
                            }
                        }
                    }
                    // image
                    fi = new File(folder, "image.jpg");
                    // save image to file;
                    saveBitmapToFile(fi);
                   // details
                    details = fi.toString()+"VLONNDEMCLASSEMSVLONN"+title.getText().toString().trim()+"VLONNDEMCLASSEMSVLONN"+scope.getText().toString().trim()+"VLONNDEMCLASSEMSVLONN"+conv_desc.getText().toString().trim()+"VLONNDEMCLASSEMSVLONN"+datumAbbrev.getText().toString().trim()+"VLONNDEMCLASSEMSVLONN"+getArray();
                    // fi now names the detail file, so onPostExecute hands the caller this path
                    // rather than the image path.
                    fi = new File(folder, "detail.txt");
                    cb.WriteFile(fi,details);

                } catch (Exception ex) {
                    return ex.getMessage();
                }
                return null;
            }

            // Joins every datum but the last, the empty add slot, with the UPDATED divider, then
            // cuts the trailing divider. Example: [A, B, ""] builds A, divider, B, divider and
            // returns A, divider, B. The adapter never removes below two entries, which keeps one
            // datum ahead of the slot; with none, lastIndexOf gives -1 and substring throws, which
            // doInBackground reports.
            private String getArray() {
                int s = 0 ; String encode = null;StringBuilder sb = new StringBuilder();
                for(String conv : datums){
                    s++;
                    if(s < datums.size()) {
                        sb.append(conv+"VLONNDEMUPDATEDEMSVLONN");
                    }
                }
                String tt= sb.toString();
                encode = tt.substring(0,tt.lastIndexOf("VLONNDEMUPDATEDEMSVLONN"));
                return encode;
            }

            @Override
            protected void onPostExecute(String msg) {
                super.onPostExecute(msg);
                progress.dismiss();
                // The duplicate-title case shows its own toast, any other error its message.
                if (msg != null) {
                    if(duplicate){
                        showToast("Duplicated title");
                    } else {
                        showToast(msg);
                    }
                } else {
                    try {
                       Intent i = new Intent();
                       i.putExtra("conversion",fi.toString());
                       // Result code 16 carries the detail file path under "conversion", the same
                       // extra read() takes as its input.
                       setResult(16,i);
                       finish();
                        showToast("saved");
                    } catch (Exception ex) {
                         showToast("saving error");
                    }
                }
            }

            // A failed write throws, so doInBackground reports it instead of saving the details.
            private void saveBitmapToFile(File file) throws IOException {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // When editing without a new pick, bitmap is null and the picture is taken from
                // the image view that Glide filled. A drawable that is not a BitmapDrawable throws
                // a ClassCastException, which doInBackground returns as its message.
                if(bitmap == null){
                    Drawable d = img.getDrawable();
                    bitmap = ((BitmapDrawable)d.getCurrent()).getBitmap();
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                file.createNewFile();
                try (FileOutputStream fo = new FileOutputStream(file)) {
                    fo.write(bytes.toByteArray());
                }
            }
        };
        // From Honeycomb on, plain execute() runs tasks one at a time, so the thread pool executor
        // is named to run this task alongside others.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ASY.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ASY.execute();
        }

    }

    /**
     * Loads the form on a background task. A detail file path in the "conversion" extra is split
     * into parts and datum records; an empty path sets up a new conversion with the default datum
     * and the gallery drawable as picture. onPostExecute then refreshes the list and fills the
     * views on the main thread.
     */
    private void read() {
        AsyncTask<String,String,String> ASY = new AsyncTask<String, String, String>() {
            ProgressDialog progress = new ProgressDialog(save_conversion.this);String details;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setMessage("reading...");
                // The dialog cannot be dismissed, so the form is not used while the list is still
                // being filled.
                progress.setCancelable(false);
                progress.show();
            }
            @Override
            protected String doInBackground(String[] voids) {
                try{
                    // A missing extra makes equals throw on null, which ends as the "file reading
                    // error" toast.
                    String path = getIntent().getStringExtra("conversion");
                    if(!path.equals("")) {
                        save_conversion.this.file = new File(path);
                        if (save_conversion.this.file.exists()) {
                            object cb = new object(save_conversion.this);
                            details = cb.ReadFile(save_conversion.this.file);
                           
                            details = details.trim();
                            // Fields follow save()'s order, so index 5 holds the datum list.
                            parts = details.split("VLONNDEMCLASSEMSVLONN");
                            String datumString = parts[5].trim();
                            // A single datum has no UPDATED divider and is added whole; otherwise
                            // each split piece is trimmed and added.
                            if (datumString.contains("VLONNDEMUPDATEDEMSVLONN")) {
                                for (String conv : datumString.split("VLONNDEMUPDATEDEMSVLONN")) {
                                    datums.add(conv.trim());
                                }
                            } else {
                                datums.add(datumString);
                            }
                        }
                    }else{
                        // A new conversion: taps on the add slot append, and add makes save()
                        // refuse every existing folder name.
                        addDatum = true;add = true;
                        String datum = defaultDatum().trim();
                        datums.add(datum);
                        // Gives bindImage and save() a picture to write when the user picks none.
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.gallery);
                    }
                    // The empty entry at the end is the add slot that the adapter draws as the add
                    // button and that getArray() drops.
                    datums.add("");
                }catch (Exception ex){
                    return ex.getMessage();
                }
                return null;
            }
            private void toastOnMain(final String msg){
                ContextCompat.getMainExecutor(save_conversion.this).execute(new Runnable() {
                    @Override
                    public void run() {
                        tools.showtoast(save_conversion.this,msg);
                    }
                });
            }
            @Override
            protected void onPostExecute(String msg) {
                super.onPostExecute(msg);
                progress.dismiss();
                // datums was filled off the main thread, so the list is refreshed here whether or
                // not reading failed.
                adapter.notifyDataSetChanged();
                if(msg != null){
                    showToast("file reading error");
                }else{
                    try{
                        if(parts != null) {
                            // From here file names the conversion folder, the parent of the saved
                            // image.jpg. save() compares this folder against existing ones, and
                            // view() looks in it for the picture.
                            file = new File(parts[0]).getParentFile();
                            String img = parts[0];
                            if (!img.trim().isEmpty()) {
                                Uri uri = Uri.fromFile(new File(img));
                                String imgUri = uri.toString();
                                Glide.with(save_conversion.this)
                                        .load(imgUri) .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                                        .into(save_conversion.this.img);
                            }
                            // Fields 1 to 4 go back into the form in the order save() wrote them.
                            title.setText(parts[1].trim());
                            scope.setText(parts[2].trim());
                            conv_desc.setText(parts[3].trim());
                            datumAbbrev.setText(parts[4]);

                        }
                    }catch (Exception ex){
                        showToast("unexpected error");
                    }
                }
            }
            private void saveBitmapToFile(File file) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                try {
                    file.createNewFile();
                    try (FileOutputStream fo = new FileOutputStream(file)) {
                        fo.write(bytes.toByteArray());
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ASY.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ASY.execute();
        }
    }
    private void showToast(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_LONG).show();
    }

    /**
     * One datum record of DATUMDIV-separated fields. It is the starting datum for a new conversion
     * and for each new row, and the adapter's row label is its field at index 1.
     */
    private String defaultDatum() {
        return "679VLONNDEMDATUMDIVEMSVLONNNTM (MID BELT)VLONNDEMDATUMDIVEMSVLONNMinnaVLONNDEMDATUMDIVEMSVLONNClarke 1880VLONNDEMDATUMDIVEMSVLONNUTM ZONE (32)VLONNDEMDATUMDIVEMSVLONN32NVLONNDEMDATUMDIVEMSVLONNCorresponded UTM zone for NTM (MID BELT)VLONNDEMDATUMDIVEMSVLONNfalseVLONNDEMDATUMDIVEMSVLONN4.00,14.00,6.30,10.30";
    }

    /**
     * Draws each entry of the shared datums list: a filled record shows its label and remove
     * control, and the empty add slot shows only the add button.
     */
    public class horizontal_listview_adapter extends ArrayAdapter<String> {
        private ArrayList<String> values;private LayoutInflater mInflater;

        public horizontal_listview_adapter(Context context, ArrayList<String> values) {
            super(context, R.layout.cprojsave_conversion_row_view1, values);
            this.values = values;
            mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Rows are recycled; the Holder kept in the tag avoids repeating findViewById on
            // reuse.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.cprojsave_conversion_row_view1, parent,false);
                holder = new Holder();
                holder.remove = convertView.findViewById(R.id.remove);
                holder.tv = convertView.findViewById(R.id.datumtitle);
                holder.lm = convertView.findViewById(R.id.lm);
                holder.add = convertView.findViewById(R.id.add);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Both lm and add get their visibility in each branch because a recycled row may last
            // have shown the other kind of entry.
            if (!getItem(position).isEmpty()) {
                holder.lm.setVisibility(View.VISIBLE);
                holder.add.setVisibility(View.GONE);
                // The label is field 1 of the record, so the record needs at least one divider.
                String conv[] = getItem(position).split("VLONNDEMDATUMDIVEMSVLONN");
                holder.tv.setText(conv[1]);
            }else {
                holder.add.setVisibility(View.VISIBLE);
                holder.lm.setVisibility(View.GONE);
            }
            holder.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Removal needs more than two entries, so at least one datum stays beside
                        // the add slot. Example: [A, B, ""] loses A and becomes [B, ""], after
                        // which removal is refused.
                        if(values.size()>2) {
                            values.remove(position);
                            notifyDataSetChanged();
                            showToast("removed");
                        }else{
                            showToast("Unable to remove.");
                        }
                    }catch (Exception ex){
                        showToast("adapter error");
                    }
                }
            });
            return convertView;
        }
        private class Holder {
            public TextView tv;
            public ImageView remove;
            public LinearLayout lm;
            public ImageView add;
        }

    }
   
   }
