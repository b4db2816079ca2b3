/*
 * Shows the user's subscription details and acts as the googlebillingcallback for the
 * googlebilling objects it creates. onCreate hides the keyboard and loads the layout. It then
 * calls init, which creates a googlebilling for Const.SUBSCRIPTION, and refresh, which wires
 * swipe-to-refresh to start a new Const.CHECK_BILLING request. The callbacks stop the spinner, and
 * subscriptiondetails fills four text views. swipeContainer is set only in refresh, so the
 * callbacks that use it need onCreate to have reached that call.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import pelraro.survey.cprojwizard.R;

public class account extends Activity implements googlebillingcallback {
    private boolean refresh = false, destroy = false, acc = false;
    private SwipeRefreshLayout swipeContainer;

    private googlebilling googlebilling;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is caught and ignored, leaving the screen partly set up with
        // no message shown.
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                setContentView(R.layout.account);
            init ();
            refresh();

        }catch (Exception e){

        }

    }
    private void init(){
        Button b;
        b = findViewById(R.id.btgooglesub);
        // The click listener is attached only in googlesubdetails, so the button does nothing
        // until subscription details arrive.
        b.setText("Subscribe");
        googlebilling = new googlebilling(this, Const.SUBSCRIPTION);
    }
    private void refresh(){
    swipeContainer = findViewById(R.id.swiperefresh);
    // Setup refresh listener which checks the subscription again
    swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Each pull creates a separate googlebilling with CHECK_BILLING and leaves the field
            // unchanged.
            refresh = true;
            swipeContainer.setRefreshing(true);
            new googlebilling(account.this, Const.CHECK_BILLING);
        }
    });
    }
    @Override
    public void newsubscription() {
        //for new google subscription

        new AlertDialog.Builder(this)
                .setMessage("successful")
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,  int which) {
                        dialog.dismiss();
                    }
                }).create().show();
        // This replaces the field after the dialog is shown, so later list_product calls go to the
        // new object.
        googlebilling = new googlebilling(this, Const.SUBSCRIPTION);
    }
    @Override
    public void checksubscription(){
        swipeContainer.setRefreshing(false);
    }
    @Override
    public void subscriptiondetails(String subs){
        //for list of subscription
        swipeContainer.setRefreshing(false);
        // The product list opens automatically only when the starting intent carries a
        // LIST_BILLING extra.
        if (getIntent().getStringExtra(Const.LIST_BILLING)!=null){
            googlebilling.list_product();
        }
        googlesubdetails(subs);
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        destroy =true;
    }
    /**
     * subs must hold at least four newline-separated lines: name, status, start and end. An empty
     * string only sets the status colour to red and attaches the listener, while
     * "Premium\nActive\nd1\nd2" turns all four views light green.
     */
    private void googlesubdetails(String subs){
        Button b = findViewById(R.id.btgooglesub);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click uses whichever object the googlebilling field holds at click time.
                googlebilling.list_product();
            }
        });
        TextView t, tend, tname, tstatus;
        t = findViewById(R.id.startdategoogle);
        tend = findViewById(R.id.enddategoogle);
        tname = findViewById(R.id.subnamegoogle);
        tstatus = findViewById(R.id.substatusgoogle);
        tstatus.setTextColor(Color.RED);
        if (!subs.isEmpty()){
            String[] s = subs.split("\n");
            // Green is used only when the status line is "Active". Otherwise the other texts turn
            // yellow and the status stays red.
            if (s[1].equals("Active")) {
                tstatus.setTextColor(Color.rgb(150, 255, 150));
                tname.setTextColor(Color.rgb(150, 255, 150));
                tend.setTextColor(Color.rgb(150, 255, 150));
                t.setTextColor(Color.rgb(150, 255, 150));
            }else {
                tname.setTextColor(Color.YELLOW);
                tend.setTextColor(Color.YELLOW);
                t.setTextColor(Color.YELLOW);
            }
            tname.setText(s[0]);
            tstatus.setText(s[1]);
            t.setText(s[2]);
            tend.setText(s[3]);
        }
    }
}
