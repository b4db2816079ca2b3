package pelraro.survey.cprojwizard.cprojwizard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

import pelraro.survey.cprojwizard.R;

/**
 * Shows the help of the screen that started it: extra "Help" is "U" (NTM converter), "W" (world
 * converter) or "C" (custom conversion), read from the strings help_u, help_w and help_c.
 */
public class help extends Activity {
    String theme = "dark";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setThemes(savedInstanceState);
        showHelp();
    }

    private void setThemes(Bundle savedInstanceState){
        File themeFile = new File(getFilesDir(),"Theme.txt");
        if(themeFile.exists()){
            theme = new object(this).ReadFile(themeFile);
        }
        // Any value other than "dark" selects the light theme.
        if(theme.equals("dark")) {
            setTheme(R.style.Theme_NoTitle);
        }else{
            setTheme(R.style.Theme_NoTitleWhite);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cprojhelp);
    }

    private void showHelp(){
        String which = getIntent().getStringExtra("Help");
        TextView tv_help = findViewById(R.id.tv_help);
        tv_help.setText(getResources().getIdentifier("help_" + which.toLowerCase(), "string", getPackageName()));
    }
}
