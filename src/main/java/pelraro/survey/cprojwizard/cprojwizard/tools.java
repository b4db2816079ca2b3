/*
 * Holds app-wide constants and static helpers for toasts, the upgrade prompt and opening another
 * app's chat screen. subAlert builds a dialog from the upgrade layout, and its subscribe button
 * leads through checksub to the account activity tagged with LIST_BILLING. welcome passes
 * CHECK_BILLING to googlebilling to ask for the current subscription status.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import pelraro.survey.cprojwizard.R;

public class tools
{
    /**
     * Shared mutable strings visible to every class; welcome resets change to an empty string when
     * it starts.
     */
    public static String change = "";
    public static String change1 = "";

    public static final String LIST_BILLING = "list_sub";
    public static final String CHECK_BILLING = "check_sub";
    public static final int IMMEDIATE_APP_UPDATE_REQ_CODE = 234;
    public static final String BILLING_DLG = "billing dialog";
    public static final String SUBSCRIPTION = "SUB";

    public static final String privacy = "https://privacy.example/privacy/";

    public static final String BILLING="billing";
    public static final String vl="Active";

    public static void showtoast(Activity activity, String msg)
    {
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    public static void subAlert(Activity activity)
    {
        AlertDialog alertDialog1 = new AlertDialog.Builder(activity).create();
        // The dialog is cancelable, so the back button dismisses it without taking either action.
        alertDialog1.setCancelable(true);
        View vdl=activity.getLayoutInflater().inflate(R.layout.upgrade, null);
        alertDialog1.setView(vdl);

        Button btsub=vdl.findViewById(R.id.bt_sub);
        TextView tvupgrade =vdl.findViewById(R.id.tv_upgrade);
        tvupgrade.setText("You are using a free version, you can subscribe to the premium package for;\n\n" +
                "★ Saving and opening coordinates.\n" +
                "★ Remove Ads entirely.\n" +
                "★ Working with custom data structure.\n" +
                "★ Conversion of more than two coordinate lines.\n"+
                "★ Complete three way conversion among UTM, LOCAL DATUM and WGS 84.\n"+
                "★ Conversion from D:M:S to decimal degree and vice versa with more than two coordinate lines.\n");

        Button btexit=vdl.findViewById(R.id.bt_exit);

        btsub.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The prompt is dismissed first so it is gone when the account screen opens.
                alertDialog1.dismiss();
                checksub(activity, LIST_BILLING);
            }
        });

        btexit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog1.dismiss();
            }
        });

        alertDialog1.show();
    }
    public static void checksub(Activity activity, String content)
    {
        Intent intent = new Intent(activity, account.class);
        // The string serves as both key and value of the extra, so the request type is carried by
        // the extra's name.
        intent.putExtra(content, content);
        activity.startActivity(intent);
    }

    public static void whatsApp(Activity activity)
    {
        try
        {
            // Targets the conversation screen of the app named by the component and identifies the
            // chat by the digits-only number plus the domain suffix. If that app is missing,
            // startActivity throws and the catch shows a toast instead.
            Intent sendIntent = new Intent("android.intent.action.MAIN");
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            String number = PhoneNumberUtils.stripSeparators("15550100000");
            sendIntent.putExtra("jid", number + "@s.whatsapp.net");//phone number without "+" prefix
            activity.startActivity(sendIntent);
        }
        catch (Exception e)
        {
            showtoast(activity, "whatsapp_not_found");
        }
    }
}
