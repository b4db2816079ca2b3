/*
 * Acts as a start screen that waits about two seconds on a background thread, then starts a
 * subscription status check through googlebilling with this activity as the callback. When the
 * billing side reports back through checksubscription, the activity switches to the main thread,
 * opens savedConversionActivity and finishes itself. It also resets tools.change on creation.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pelraro.survey.cprojwizard.R;

public class welcome extends Activity implements googlebillingcallback
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        tools.change="";
        load();
    }

    private void load()
    {
        CircularProgressIndicator prg=findViewById(R.id.prg);
        // Two ticks of 1000 ms give a wait of about two seconds before the check starts.
        int MAX_TICKS=2;

        ExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    for (int i = 0; i < MAX_TICKS; i++)
                    {
                        Thread.sleep(1000);
                    }

                    // googlebilling is created off the main thread with the check-billing request,
                    // and its results come back through the callback methods of this class.
                    new googlebilling(welcome.this, tools.CHECK_BILLING);//check sub status
                } catch (Exception e)
                {
                }
            }
        });
        // Lets the worker thread end once the wait and the check have run.
        executor.shutdown();
    }

    private void whichActivity()
    {
        startActivity(new Intent(welcome.this, savedConversionActivity.class));
        finish();
    }

    @Override
    public void checksubscription()
    {
        // The callback may arrive on any thread, so navigation is posted to the main thread's
        // executor.
        ContextCompat.getMainExecutor(welcome.this).execute(new Runnable()
        {
            @Override
            public void run()
            {
                whichActivity();

            }
        });
    }

    @Override
    public void subscriptiondetails(String data)
    {

    }

    @Override
    public void newsubscription() {

    }
}
