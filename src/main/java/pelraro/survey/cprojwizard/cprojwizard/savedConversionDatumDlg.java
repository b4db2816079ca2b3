/*
 * Shows a screen for editing a saved datum conversion record and returns the edited record to the
 * activity that started it. The fields are filled from the string array in the "conversion" extra,
 * which must have at least 13 entries. A datum can be picked from datum_activity, and its result
 * replaces the datum number and name. The view button builds a preview dialog from whatever the
 * fields hold at that moment. Saving joins the fields into one delimited string and returns it
 * under the result code Const.INTENT_DATUM. The theme is read before any view is built, and it
 * also decides which preview layout is used.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import pelraro.survey.cprojwizard.R;

public class savedConversionDatumDlg extends Activity
{
    /**
     * Holds either "dark" or the text read from Theme.txt; any other value selects the light
     * layouts, both in setThemes and in view().
     */
    private String theme;

    /**
     * Number of the chosen datum. It is passed to the picker as text, replaced from the incoming
     * array or the picker's result, and written first into the saved string.
     */
    private int datumNo = 326;
    private String scope = "";

    private EditText datumName;
    private EditText datumOrigin,ellipsoid,UtmName,utmZone,utmDesc,lat_from,lat_to,lon_from,lon_to;
    private Button datum_select,view,save,cancel;
    private Switch sw;

    /**
     * The abbreviation, image and title below are used only by the preview; getData leaves them
     * out of the returned string.
     */
    private String datumAbbrev;
    private File img;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            // setThemes also calls super.onCreate and setContentView, so it must run before
            // initialise looks up any view. A failure in either step ends in the same toast.
            setThemes(savedInstanceState);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            initialise();
        } catch (Exception e)
        {
            showToast("initialisation error");
        }
    }

    private void setThemes(Bundle savedInstanceState)
    {
        // Defaults to dark when the app's files directory holds no Theme.txt.
        theme = "dark";
        File file = new File(getFilesDir(), "Theme.txt");
        if (file.exists())
        {
            object o = new object(savedConversionDatumDlg.this);
            theme = o.ReadFile(file);
        }

        if (theme.equals("dark"))
        {
            // setTheme must come before super.onCreate and setContentView for the style to reach
            // the inflated layout, and each branch pairs a style with its matching layout.
            setTheme(R.style.Theme_NoTitle);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.cprojsavedconversiondlgdatum);
        } else
        {
            setTheme(R.style.Theme_NoTitleWhite);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.cprojsavedconversiondlgdatum1);
        }
    }

    private void initialise()
    {
        try
        {
            // The extra is optional. Without it the fields stay empty and datumNo keeps its
            // initial value.
            Intent intent = getIntent();
            String[] array = intent.getStringArrayExtra("conversion");
            datumName = findViewById(R.id.datum_name);
            datumOrigin = findViewById(R.id.datum_origin);
            ellipsoid= findViewById(R.id.datum_elipsoid);
            utmDesc = findViewById(R.id.utm_desc);
            UtmName = findViewById(R.id.utm_name);
            utmZone = findViewById(R.id.utm_zone);
            lat_from = findViewById(R.id.lat_from);
            lat_to = findViewById(R.id.lat_to);
            lon_from = findViewById(R.id.lon_from);
            lon_to = findViewById(R.id.lon_to);
            datum_select = findViewById(R.id.datum_select);
            datum_select.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens the datum picker with request code 1; its answer comes back through
                    // onActivityResult.
                    Intent intent = new Intent(savedConversionDatumDlg.this, datum_activity.class);
                    intent.putExtra("datum intent", "" + datumNo);
                    startActivityForResult(intent, 1);
                }
            });
            sw = findViewById(R.id.put);
            // Keeps the switch label in step with its state when the user toggles it.
            sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (!(isChecked))
                    {
                        sw.setText("boundary projection check OFF");
                    }
                    else
                    {
                        sw.setText("boundary projection check ON");
                    }
                }
            });
            save = findViewById(R.id.save);
            save.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    getData();
                }
            });
            view = findViewById(R.id.view);
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    view();
                }
            });
            cancel = findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });

            // Array layout: 0 is the abbreviation, 1 the scope, 2 the datum number, 3 to 8 the
            // text fields, 9 the switch state as "true" or "false", 10 four comma-separated
            // bounds, 11 an image file path and 12 the preview title. A shorter array or a
            // non-numeric entry 2 throws, the catch below shows it as a toast, and the later
            // fields stay unset.
            if (array != null)
            {
                datumAbbrev = array[0];
                scope= array[1];
                datumNo = new Integer(array[2]);
                datumName.setText(array[3]);
                datumOrigin.setText(array[4]);
                ellipsoid.setText(array[5]);
                UtmName.setText(array[6]);
                utmZone.setText(array[7]);
                utmDesc.setText(array[8]);
                sw.setChecked(new Boolean(array[9]));
                // The label is also set here because the listener fires only when setChecked
                // actually changes the state.
                if (new Boolean(array[9]))
                {
                    sw.setText("boundary projection check ON");
                }
                else
                {
                    sw.setText("boundary projection check OFF");
                }
                // Bounds arrive in the order lat_from, lat_to, lon_from, lon_to, which is the
                // order getData writes them. For example, "5,6,1,2" puts 5 and 6 in the latitude
                // fields and 1 and 2 in the longitude fields.
                String[] latlon = array[10].split(",");
                img = new File(array[11]);
                title = array[12];

                lat_from.setText(latlon[0]);
                lat_to.setText(latlon[1]);
                lon_from.setText(latlon[2]);
                lon_to.setText(latlon[3]);
            }
        }
        catch (Exception e)
        {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's result code is handled, so data is read only when the picker has
        // returned a datum; other results leave the fields unchanged.
        if (resultCode == Const.INTENT_DATUM)
        {
            String[] array = data.getStringArrayExtra("datum intent");
            // Entry 0 holds the datum number and is trimmed before parsing. Entry 1 holds the
            // name, and only the text before the first "bc-ul-bc" marker is shown.
            datumNo = new Integer(array[0].trim());
            String[] nameParts = array[1].split("bc-ul-bc");
            datumName.setText(nameParts[0]);
        }
    }

    private void loadbannerAd(View preview)
    {
        // The preview never shows the banner; its ad view is only hidden.
        AdView mAdView = preview.findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);
    }

    private void view()
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(savedConversionDatumDlg.this);
            LayoutInflater li = LayoutInflater.from(savedConversionDatumDlg.this);
            // The dark layout is inflated first and is replaced by the light one for any other
            // theme.
            View preview = li.inflate(R.layout.cprojmain2, null);
            if (!(theme.equals("dark")))
            {
                preview = li.inflate(R.layout.cprojmain2_light, null);
            }
            TextView locabbrev= preview.findViewById(R.id.scope_abbrev);
            TextView scopeTV = preview.findViewById(R.id.scope_brac);
            loadbannerAd(preview);
            TextView titleTV = preview.findViewById(R.id.title);
            TextView ntmTV = preview.findViewById(R.id.ntm);
            TextView ntmDescTV = preview.findViewById(R.id.ntm_desc);
            TextView utmTV = preview.findViewById(R.id.utm);
            TextView utmDescTV = preview.findViewById(R.id.utm_desc);
            ProgressBar loadImg = preview.findViewById(R.id.p);
            loadImg.setVisibility(View.GONE);

            CircleImageView ntmImg = preview.findViewById(R.id.ntmicon);
            // When no image path came in, the load is given null instead of a file URI.
            String url = img == null ? null : Uri.fromFile(img).toString();
            // Both caches are skipped so the file is read afresh each time, which keeps a changed
            // image at the same path from being shown out of date.
            Glide.with(savedConversionDatumDlg.this)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(ntmImg);
            titleTV.setText(title);
            locabbrev.setText(datumAbbrev);
            scopeTV.setText("(" + scope + ")");
            ntmTV.setText(datumName.getText().toString());
            utmTV.setText(UtmName.getText().toString());
            // The boundary, ellipsoid and origin block appears only while the boundary check is
            // on; otherwise the description is cleared.
            if (sw.isChecked())
            {
                // The boundary text gives longitudes first, then latitudes. For example,
                // longitudes 1 and 2 with latitudes 5 and 6 read "1 to 2 And 5 to 6".
                ntmDescTV.setText(span(lon_from.getText().toString()+" to "+lon_to.getText().toString()+" And "+lat_from.getText().toString() + " to "+ lat_to.getText().toString(),ellipsoid.getText().toString(),datumOrigin.getText().toString()));
            }
            else
            {
                ntmDescTV.setText("");
            }
            utmDescTV.setText(utmDesc.getText().toString());

            builder.setCancelable(true).setView(preview);
            builder.create().show();
        } catch (Exception e)
        {
            showToast(e.getMessage());
        }
    }

    /**
     * Wraps the text and applies one span over [start, end). Callers pass an end equal to the text
     * length, so the whole label is styled.
     */
    private SpannableString style(String text, StyleSpan style, int start, int end) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(style, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Builds three lines, each a bold label followed by plain text. The bold ends 14, 11 and 7 are
     * the lengths of "WGS boundary: ", "Ellipsoid: " and "Datum: " including the trailing space.
     * Changing a label therefore means changing its end too, because an end past the text makes
     * setSpan throw.
     */
    private SpannableStringBuilder span(String boundary, String ellipsoid, String origin)
    {
        // build the spannable string
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(style("WGS boundary: " ,new StyleSpan(Typeface.BOLD), 0, 14));
        ssb.append(boundary + "\n");
        ssb.append(style("Ellipsoid: " ,new StyleSpan(Typeface.BOLD), 0, 11));
        ssb.append(ellipsoid+"\n");
        ssb.append(style("Datum: " ,new StyleSpan(Typeface.BOLD), 0, 7));
        ssb.append(origin);
        return ssb;
    }

    private void getData()
    {
        // Joins nine fields with the fixed separator token: datum number, name, origin, ellipsoid,
        // UTM name, zone, UTM description and switch state, then the four bounds comma-joined in
        // lat_from, lat_to, lon_from, lon_to order. The receiver must split on the same token, and
        // field text that contains the token, or a comma in a bound, would shift the fields.
        String send = datumNo + "VLONNDEMDATUMDIVEMSVLONN" + datumName.getText().toString() + "VLONNDEMDATUMDIVEMSVLONN"
                + datumOrigin.getText().toString() + "VLONNDEMDATUMDIVEMSVLONN" + ellipsoid.getText().toString() + "VLONNDEMDATUMDIVEMSVLONN"
                 + UtmName.getText().toString() + "VLONNDEMDATUMDIVEMSVLONN" + utmZone.getText().toString() + "VLONNDEMDATUMDIVEMSVLONN"
                + utmDesc.getText().toString()+"VLONNDEMDATUMDIVEMSVLONN"+ sw.isChecked() + "VLONNDEMDATUMDIVEMSVLONN"
                + lat_from.getText().toString()+","+lat_to.getText().toString()+","+lon_from.getText().toString()+","+lon_to.getText().toString();
        Intent iSend = new Intent();
        iSend.putExtra("datum intent", send);
        // The result code is Const.INTENT_DATUM rather than RESULT_OK, so the caller has to test
        // for that code.
        setResult(Const.INTENT_DATUM, iSend);
        finish();
    }


    private void showToast(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
