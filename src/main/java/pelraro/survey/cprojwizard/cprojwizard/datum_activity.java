/*
 * Shows a searchable list of geodetic datums read from the datum.txt asset and returns the chosen
 * one to the calling activity. onCreate picks a dark or light theme from Theme.txt, then starts a
 * background task that parses the asset into datum_model items while a progress dialog is shown.
 * When parsing succeeds, settings_adapter displays the list, checks the entry whose index matches
 * the incoming "datum intent" extra and scrolls to it. Typing in the search view narrows the
 * shared list in place and rebuilds it from allDatums. Tapping a row sends back that datum's index
 * and fields and closes the activity.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pelraro.survey.cprojwizard.R;

public class datum_activity extends Activity {

    private AsyncTask<String, String, String> loadTask;

    /**
     * Line index of the datum the caller has selected, parsed from the "datum intent" extra. Rows
     * whose check value equals it show a checked radio button.
     */
    private int selectedIndex;
    private String datumProjCheck = "";
    private object fileHelper;
    TextView tv;
    private ListView lv;
    /**
     * Full unfiltered copy of the parsed datums, filled in onPostExecute; filter rebuilds the
     * visible list from it.
     */
    List<datum_model> allDatums;

    /**
     * Only the first entry is used, as the heading shown with the item count.
     */
    final private String[] title_name = new String[]{
            "Geodetic Reference System",
            "Leveling Method",
            "Leveling allowable misclosure",
            "GPS Accuracy",
            "GPS Pause Timing",
            "Error Handling",
            "Undo/Redo Speed",
            "Undo/Redo"};

    /**
     * Backing list of the adapter: filter clears and refills this same list, so its size is the
     * number of rows currently shown.
     */
    private List<datum_model> datum_model;
    settings_adapter adapter = null;

    /**
     * Stays "dark" unless Theme.txt exists and holds another value; getView also uses it to pick
     * the row layout.
     */
    String theme = "dark";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setThemes also calls super.onCreate and sets the content view, so it must run before
        // getDatums looks up views.
        setThemes(savedInstanceState);
        getDatums();
    }

    private void setThemes(Bundle savedInstanceState){
        File themeFile = new File(getFilesDir(),"Theme.txt");
        if(themeFile.exists()){
            object fileHelper=new object(this);
            theme = fileHelper.ReadFile(themeFile);
        }
        // The theme is set before super.onCreate and setContentView so the inflated layout takes
        // its styles; any value other than "dark" gives the light theme and layout.
        if(theme.equals("dark")) {
            setTheme(R.style.Theme_NoTitle1);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.cprojdatum);
        }else{
            setTheme(R.style.Theme_NoTitleWhite);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.cprojdatum_light);
        }
    }

    private void getDatums(){
        try {
            loadTask = new AsyncTask<String, String, String>() {
                SearchView searchview = null;
                ProgressDialog p = new ProgressDialog(datum_activity.this);

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    // Not cancellable, so the dialog stays up until onPostExecute dismisses it.
                    p.setCancelable(false);
                    p.setMessage("Loading...");
                    p.show();

                    // A fresh list on each load; doInBackground fills it off the UI thread.
                    datum_model = new ArrayList<datum_model>();

                    lv = findViewById(R.id.list_view);

                    searchview = findViewById(R.id.search_view);
                    // Hidden until the adapter exists, because query changes call adapter.filter;
                    // onPostExecute shows it only after a successful load.
                    searchview.setVisibility(View.INVISIBLE);
                    searchview.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {

                        }
                    });

                    searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                        public boolean onQueryTextChange(String newText) {
                            adapter.filter(newText);
                            return false;
                        }

                        public boolean onQueryTextSubmit(String query) {
                            return false;
                        }
                    });
                }

                // Returns the asset text with each line trimmed, lines joined by newlines and the
                // whole text trimmed; on an IOException it returns the exception message instead
                // of the content.
                private String readAssetFile(String file)
                {
                    String ret = "";

                    try {
                        InputStream inputStream = getAssets().open(file);

                        //Convert the Byte stream to character stream using InputStreamReader
                        BufferedReader bufferedReader = null;
                        try {
                            bufferedReader = new BufferedReader(
                                    new InputStreamReader(inputStream, "UTF-8"));

                            StringBuilder sb = new StringBuilder();
                            String line = "";

                            while ((line = bufferedReader.readLine()) != null)
                            {
                                sb.append(line.trim() + "\n");
                            }
                            ret = sb.toString();
                            ret = ret.trim();
                        } catch (IOException e) {
                            ret = e.getMessage();
                        } finally {
                            try {bufferedReader.close();} catch (IOException e) {ret = e.getMessage();}
                        }

                    } catch (IOException e) {
                        ret = e.getMessage();
                    }

                    return ret;
                }

                @Override
                protected String doInBackground(String... params) {
                    fileHelper = new object(datum_activity.this);
                    String options[] = readAssetFile("datum.txt").split("\n");

                    int i = -1;
                    try{
                        Thread.sleep(100);

                        // Throws if the extra is missing or not a number; the loop has not started
                        // then, so i is still -1 and the error text is just the message.
                        selectedIndex = new Integer(getIntent().getStringExtra("datum intent"));

                        for(i=0; i < options.length; i++){
                            String separator ="bc-ul-bc";
                            // Each line holds three fields split by the marker: field 1 becomes
                            // the title, field 0 the meaning and field 2 the code, and the line
                            // index i becomes the item's check value.
                            String optionsDetail[] = options[i].split(separator);
                            datum_model.add(new datum_model(optionsDetail[1],optionsDetail[0],optionsDetail[2],datumProjCheck,i));
                        }
                    }catch (Exception e){
                        // A line with fewer than three fields throws, and the returned error
                        // begins with that line: a line "abc" gives "abc: " followed by the
                        // exception message.
                        return (i < 0 ? "" : options[i]+": ")+ e.getMessage();
                    }
                    // null signals success to onPostExecute.
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);

                    p.dismiss();
                    // The copy is taken before any filter can shrink datum_model, so it keeps
                    // every parsed item.
                    allDatums = new ArrayList<>();
                    allDatums.addAll(datum_model);
                    tv = findViewById(R.id.tv_setting);
                    setTitleText();

                    // On error only the toast is shown and no adapter is set, leaving the list
                    // empty and the search view hidden.
                    if(result != null){
                        Toast.makeText(datum_activity.this, result, Toast.LENGTH_LONG).show();
                    }else {
                        try {
                            adapter = new settings_adapter(datum_activity.this, datum_model);
                            lv.setAdapter(adapter);

                            // selectedIndex works as a list position here because the unfiltered
                            // list keeps the file's line order.
                            lv.setSelection(selectedIndex);
                            searchview.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            Toast.makeText(datum_activity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            };
            // From Honeycomb on, execute runs tasks one after another on a single background
            // thread, so the thread pool executor is named explicitly there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                loadTask.execute();
            }
        }catch(Exception e){
        }
    }

    /**
     * Twelve visible datums give "Geodetic Reference System (12)"; filter calls this again so the
     * count follows the search.
     */
    private void setTitleText(){
        tv.setText(title_name[0] + " ("+datum_model.size()+")");
    }

    private class settings_adapter extends BaseAdapter {

        Context mContext;
        private List<datum_model> FilterList;
        LayoutInflater inflater;

        /**
         * FilterList is the activity's datum_model list itself, not a copy.
         */
        private settings_adapter(Context mContext, List<datum_model> FilterList) {
            this.mContext = mContext;
            this.FilterList = FilterList;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return FilterList.size();
        }

        @Override
        public datum_model getItem(int position) {
            return FilterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are recycled: a new view is inflated and its child views cached in a ViewHolder
            // only when no convertView is offered.
            if (convertView == null) {
                holder = new ViewHolder();

                if(theme.equals("dark")) {
                    convertView = inflater.inflate(R.layout.cprojdatum_row_view, null);
                }else{
                    convertView = inflater.inflate(R.layout.cprojdatum_row_view_light, null);
                }

                holder.row = convertView.findViewById(R.id.datumClick);

                holder.tvtitle = convertView.findViewById(R.id.datum);
                holder.tvmeaning = convertView.findViewById(R.id.country);
                holder.tvRad = convertView.findViewById(R.id.datum_select);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvtitle.setText(FilterList.get(position).getTitle());
            holder.tvmeaning.setText(FilterList.get(position).getMeaning());

            // Compares the item's original line index, not its position, so the check mark stays
            // on the right datum while filtering moves rows.
            if(FilterList.get(position).getCheck() == selectedIndex){
                holder.tvRad.setChecked(true);
            }else{
                holder.tvRad.setChecked(false);
            }

            // The listener is set on every bind because recycled rows move to other positions.
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.tvRad.setChecked(true);

                    int index = FilterList.get(position).getCheck();

                    String title = FilterList.get(position).getTitle();
                    String meaning = FilterList.get(position).getMeaning();
                    String code = FilterList.get(position).getCode();

                    String separator ="bc-ul-bc";

                    // Output order is title, meaning, code, while datum.txt lines hold meaning,
                    // title, code.
                    String s = title+separator+meaning+separator+code;

                    // The extra is a String array holding the line index as text and the joined
                    // fields, such as {"3", title+separator+meaning+separator+code}.
                    String result[] = {index+"",s};

                    Intent i = new Intent();
                    i.putExtra("datum intent", result);
                    setResult(Const.INTENT_DATUM,i);
                    finish();
                }
            });

            return convertView;
        }

        /**
         * Matching ignores case, using the default locale.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            FilterList.clear();
            // Empty text restores the full list from allDatums.
            if (charText.isEmpty()) {
                FilterList.addAll(allDatums);
            } else {
                // A datum is added when the text appears anywhere in its title or meaning. The
                // else-if chain adds each datum at most once, and each contains test already
                // covers the startsWith test before it.
                for (datum_model datum : allDatums) {
                    if (datum.getTitle().toLowerCase(Locale.getDefault()).startsWith(charText)) {
                        FilterList.add(datum);
                    }else
                    if (datum.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                        FilterList.add(datum);
                    }else
                    if (datum.getMeaning().toLowerCase(Locale.getDefault()).startsWith(charText)) {
                        FilterList.add(datum);
                    }else
                    if (datum.getMeaning().toLowerCase(Locale.getDefault()).contains(charText)) {
                        FilterList.add(datum);
                    }
                }
            }

            // Refreshes the rows, updates the count in the heading and scrolls back to the first
            // row.
            notifyDataSetChanged();
            setTitleText();
            lv.setSelection(0);
        }

        private class ViewHolder {
            private RelativeLayout row;

            private TextView tvtitle;
            private TextView tvmeaning;
            private RadioButton tvRad;
        }
    }

    /**
     * One parsed line of datum.txt; check holds its line index and identifies the datum for
     * selection and for the returned result.
     */
    public class datum_model {
        public String title;
        public String meaning;
        public String code;
        public int check;

        public datum_model(String title,String meaning,String code,String projCheck,int check) {
            this.title = title;
            this.meaning = meaning;
            this.check = check;
            this.code = code;
        }

        public String getTitle() {
            return title;
        }
        public String getMeaning() { return meaning; }
        public String getCode() { return code; }
        public int getCheck() { return check; }
        public void setCheck(int check) { this.check =check; }

        public void setTitle(String title) { this.title = title; }

        public void setMeaning(String meaning) { this.meaning = meaning; }

        public void setCode(String code) { this.code = code; }
    }
}
