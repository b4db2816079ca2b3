/*
 * Shows the stored list of recent files in a single-column list, lets the user pick one or remove
 * one, and hands the resulting list back to the calling activity. On start it reads the theme from
 * Theme.txt, sets the matching theme and layout, then builds the adapter from the list that
 * object.recentTextList reads from the internal file. The adapter edits that same list in place: a
 * row click moves the entry to the front and finishes, and a removal runs the save task, which
 * rewrites the internal file and sets the result while the screen stays open.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import pelraro.survey.cprojwizard.R;

public class recent extends Activity {
    /**
     * Holds "dark" unless Theme.txt supplies another value; any other value selects the light
     * layouts, here and in the adapter's row inflation.
     */
    String theme;
    String text = null;

    // Initialize the activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemes(savedInstanceState);
    }

    private void setThemes(Bundle savedInstanceState) {
        theme = "dark";
        File file = new File(this.getFilesDir(),"Theme.txt");

        if (file.exists())
        {
            object obj = new object(this);
            theme = obj.ReadFile(file);
        }

        // setTheme runs before setContentView because a theme only affects views inflated after it
        // is set.
        if (theme.equals("dark")) {
            setTheme(R.style.Theme_NoTitle);
            setContentView(R.layout.cprojrecent);
            getRecentList();
        } else {
            setTheme(R.style.Theme_NoTitleWhite);
            setContentView(R.layout.cprojrecent_light);
            getRecentList();
        }
    }

    private void getRecentList() {
        try {

            RecyclerView recentList = findViewById(R.id.recentList);
            // A span count of 1 gives a grid with one column, which lays out as a plain vertical
            // list.
            recentList.setLayoutManager(new GridLayoutManager(this, 1));
            recentList.setHasFixedSize(true);

            recent_adapter adapter = new recent_adapter(this,(new object(this).recentTextList(new File(getFilesDir(), Const.internal))));
            recentList.setAdapter(adapter);
        }
        catch (Exception ex)
        {
            // Any failure while building the list only shows this toast, so the screen stays up
            // with no adapter attached.
            showToast("initialisation error");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set after super.onBackPressed has finished the activity, so it
        // animates that exit.
        overridePendingTransition(R.anim.zoom_in1, R.anim.zoom_out1);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private class recent_adapter extends RecyclerView.Adapter<recentViewHolder> {

        private ArrayList<String> openList;
        private Activity context;

        public recent_adapter(Activity _context, ArrayList<String> _openList) {
            context = _context;
            openList = _openList;
        }

        @Override
        public recentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.cprojrecent_row_view, parent, false);

            // For any theme other than dark, the dark row inflated above is replaced by the light
            // row layout.
            if (!theme.equals("dark")) {
                view = LayoutInflater.from(context).inflate(R.layout.cprojrecent_row_view_light, parent, false);
            }

            return new recentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(recentViewHolder holder, final int position) {
            try {
                holder.tv.setText(openList.get(position));

                holder.tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        {
                            // Moves the clicked entry to the front: with [a, b, c], a click on c
                            // at position 2 gives [c, a, b]. The reordered list goes back only in
                            // the result intent and is not written to the internal file here.
                            String recentItem = openList.get(position);
                            openList.remove(openList.get(position));
                            openList.add(0, recentItem);

                            Intent result = new Intent();
                            result.putStringArrayListExtra("recent", openList);
                            // The result code is Const.INTENT_RECENT, and the reordered list
                            // travels under the "recent" extra.
                            context.setResult(Const.INTENT_RECENT, result);
                            context.finish();
                            context.overridePendingTransition(R.anim.zoom_in,R.anim.zoom_out);
                        }
                    }
                });

                holder.remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // SAVE UPDATED LIST
                        if (openList.size() == 1) {
                            // At least one entry must remain, so removing the last one is refused.
                            Toast.makeText(context, "You cannot remove all the files.", Toast.LENGTH_LONG).show();
                            return;
                        } else if (position == 0) {
                            // Position 0 is the current file, so its removal waits for the user to
                            // confirm it in the dialog.
                            dlg(position);
                        } else {
                            new save(position).execute();
                        }
                    }
                });
            }
            catch (Exception e)
            {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public int getItemCount() {
            return openList.size();
        }

        /**
         * Kept as a field because the button listeners are built before create() returns the
         * dialog, and they dismiss it through this reference.
         */
        private AlertDialog alertDialog;

        private void dlg(final int position) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(("Do you want to remove the current file? Removing this file will be replaced by the second file in the selected coordinate boxes."))
                    .setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            alertDialog.dismiss();
                            new save(position).execute();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            alertDialog.dismiss();
                        }
                    });

            alertDialog = builder.create();
            alertDialog.show();
        }


        /**
         * Removes the entry at position and refreshes the rows, rewrites the stored list, then
         * sets the result.
         */
        private class save extends AsyncTask<Void, Void, Void> {
            /**
             * Each task builds its own spinner when it is constructed, so it needs the adapter's
             * context to exist already.
             */
            ProgressDialog progress = new ProgressDialog(context);

            int position;

            private save(int _position) {
                position = _position;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setMessage("Removing...");
                progress.setCancelable(true);
                progress.show();
                // REMOVE, on the UI thread together with the notifications, so the list never
                // holds a change the adapter has not been told of.
                openList.remove(openList.get(position));
                notifyItemRemoved(position);
                // Rebinding the rows from position onward makes them capture their new positions
                // in fresh click listeners after the shift.
                notifyItemRangeChanged(position, getItemCount());
            }

            @Override
            protected Void doInBackground(Void... params) {
                // SAVE
                StringBuilder text = new StringBuilder();

                // Joins the entries one per line, then trim drops the trailing newline: [a, b]
                // becomes "a\nb\n" and then "a\nb".
                for (String read : openList) {
                    text.append(read).append("\n");
                }
                object obj = new object(recent.this);
                obj.WriteFile(new File(context.getFilesDir(), Const.internal), text.toString().trim());

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                progress.dismiss();

                Intent returnIntent = new Intent();
                returnIntent.putStringArrayListExtra("recent", openList);
                // The result is set without finishing, so a later back press still returns this
                // list unless a row click sets a new result first.
                context.setResult(Const.INTENT_RECENT, returnIntent);

                Toast.makeText(context, "Removed", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Holds the label showing the entry and the remove icon for one row, looked up once when the
     * row view is created.
     */
    public class recentViewHolder extends RecyclerView.ViewHolder {
        public TextView tv;
        public ImageView remove;

        public recentViewHolder(View itemView) {
            super(itemView);

            tv = itemView.findViewById(R.id.tv);
            remove = itemView.findViewById(R.id.remove);
        }
    }
}
