/*
 * Runs subscription billing with the Play Billing Library for an Activity, which must implement
 * googlebillingcallback. The constructor connects the client, and once setup succeeds it queries
 * owned subscriptions, verifies and acknowledges them, and reports back in the way the mode asks.
 * list_product shows a dialog of five fixed subscription IDs. Tapping a row either opens a store
 * page or calls subscribe, which launches a purchase flow whose result returns through
 * onPurchasesUpdated. Results reach the Activity only through callbacks posted to the UI thread.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pelraro.survey.cprojwizard.R;

public class googlebilling implements PurchasesUpdatedListener {
    /**
     * Status text that checkSub builds from the last valid purchase it sees; reset to empty at the
     * start of each check.
     */
    String sub="";
    private BillingClient billingClient;
    private Activity act;
    private String mode;
    /**
     * Name and price of the chosen plan, recorded by subscribe; the price keeps only digits and
     * dots.
     */
    private String plan_name="";
    private String plan_price;
    private adapter adapter;
    /**
     * Rows of the plan dialog, replaced on each list_product call; pos indexes into this list.
     */
    private ArrayList<billingmodel> models;
    /**
     * Index of the tapped row, set by the row click listener before subscribe reads
     * models.get(pos).
     */
    private int pos=0;
    private googlebillingcallback callback;

    public googlebilling(Activity act,String mode) {
        this.act = act;
        this.mode=mode;

        // The connection starts at once, so the subscription check for the given mode runs without
        // any further call.
        initialiseBilling();
    }

    private void initialiseBilling(){
         // This object is the purchases listener, so the results of every launched billing flow
         // arrive in onPurchasesUpdated.
         billingClient = BillingClient.newBuilder(act).setListener(this).enablePendingPurchases().build();
         // The Activity must implement googlebillingcallback, or this cast throws
         // ClassCastException during construction.
         callback=(googlebillingcallback)act;
         billingClient.startConnection(new BillingClientStateListener( ) {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful setup starts the check; on any other code, or on a later
                // disconnect, nothing is reported to the Activity.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    act.runOnUiThread(new Runnable( ) {
                        @Override
                        public void run() {
                            checkSub(mode);
                        }
                    });

                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }

    /**
     * Posts to the UI thread because it is called from inside billing listener callbacks.
     */
    private void showToast(String message){
        act.runOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                Toast.makeText(act, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reset and advanced once per returned SKU in list_product.
     */
    int index=-1;
    /**
     * Queries owned subscriptions; with group "SUB" the Activity gets the status text through
     * subscriptiondetails, and with any other value only checksubscription is called.
     */
    private void checkSub(String group){
        sub="";
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult,  List<Purchase> list) {
                for(Purchase purchase:list){
                    // A purchase that fails signature verification is ignored and leaves sub
                    // unchanged.
                    if(!verifyValidSignature(purchase.getOriginalJson(),purchase.getSignature())){
                        continue;
                    }
                    // An unacknowledged purchase sets sub only once its acknowledgement returns
                    // OK; a failed acknowledgement leaves sub as it was.
                    if(!purchase.isAcknowledged()){
                        AcknowledgePurchaseParams acknowledgePurchaseParams=
                                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                           billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
                                    sub=purchased(purchase);
                                }
                            }
                        });
                    }else {
                        // With several valid purchases each one overwrites sub, so the last one in
                        // the list wins.
                        sub = purchased(purchase);
                    }
                }
                   if(group.equals("SUB")) {
                       if(sub.trim().isEmpty()){
                           // Placeholder in the same four-line layout that purchased produces:
                           // order, status, date, trailing field.
                           sub="Not available\nNot subscribed\nNot available\nNot available";
                       }
                       returnCheckBack(sub.trim());
                   }else{
                       returnCheckBack();
                   }
            }
        });

    }

    /**
     * Builds four lines: order ID, status, purchase time as dd-MM-yyyy HH:mm:ss, then the literal
     * "not available", and copies the status into tools.change. The status is "Active" for
     * PURCHASED and "Not subscribed" for PENDING or UNSPECIFIED_STATE. For example, a pending
     * purchase first gets "processing error" from the else branch, which the PENDING check then
     * overwrites.
     */
    private String purchased(Purchase purchase){
        // Cleared first, so a state that matches none of the branches below leaves tools.change
        // empty.
        tools.change="";
              String result="";
        if(purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED) {
            tools.change="Active";
            result = "Active";
        }else{
            result="processing error";
        }
        if(purchase.getPurchaseState()==Purchase.PurchaseState.PENDING){
            result="Not subscribed";
            tools.change="Not subscribed";
        }
        if(purchase.getPurchaseState()==Purchase.PurchaseState.UNSPECIFIED_STATE){
            result="Not subscribed";
            tools.change="Not subscribed";
        }
            // getPurchaseTime is in epoch milliseconds and is formatted in the device's default
            // time zone.
            String re = purchase.getOrderId() + "\n" + result + "\n" + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(purchase.getPurchaseTime()))+ "\n"
                   +"not available";


            return (""+re).trim();

    }

    /**
     * Receives the outcome of the launchBillingFlow call made in initiatePurchase.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,  List<Purchase> list) {
        if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK && list!=null){
            handlePurchases(list);

        }else if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
           billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
               @Override
               public void onQueryPurchasesResponse(BillingResult billingResult,  List<Purchase> list) {
                   if(list!=null){
                       handlePurchases(list);
                   }
               }
           });

        }else if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.USER_CANCELED){
            showToast("cancelled");
        }else{
            // Any other response, including OK with a null list, shows the library's debug
            // message.
            showToast(billingResult.getDebugMessage());
        }
    }

    /**
     * Only PURCHASED entries with a valid signature lead to newsubscription; PENDING and
     * UNSPECIFIED_STATE entries only show a toast.
     */
    private void handlePurchases(List<Purchase> list){
        for(Purchase purchases:list){
            if(purchases.getPurchaseState()==Purchase.PurchaseState.PURCHASED){
                if(!verifyValidSignature(purchases.getOriginalJson(),purchases.getSignature())){
                    showToast("Invalid Purchase");
                    continue;
                }
                // A new purchase is acknowledged first, and newsubscription fires only when the
                // acknowledgement returns OK.
                if(!purchases.isAcknowledged()){
                    AcknowledgePurchaseParams acknowledgePurchaseParams=
                            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchases.getPurchaseToken()).build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener( ) {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
                                    returnNewBack();
                            }
                        }
                    });
                }else{
                        returnNewBack();
                    // Returns after the first purchase that is already acknowledged, so later
                    // entries in the list are not examined.
                    return;
                }
            }else if(purchases.getPurchaseState()==Purchase.PurchaseState.PENDING){
                showToast("Pending");
            }else if(purchases.getPurchaseState()==Purchase.PurchaseState.UNSPECIFIED_STATE){
                showToast("Refunded");

            }
        }

    }

    /**
     * Posts the callback to the UI thread because it is reached from billing listener callbacks.
     */
    private void returnNewBack(){
        act.runOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                callback.newsubscription();
            }
        });
    }

    private void returnCheckBack(){
        act.runOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                callback.checksubscription();
            }
        });
    }
    /**
     * Unlike the no-argument overload, which only signals that the check finished, this one passes
     * the status text on.
     */
    private void returnCheckBack(String det){
        act.runOnUiThread(new Runnable( ) {
            @Override
            public void run() {
                callback.subscriptiondetails(det);
            }
        });
    }

    /**
     * Passes the constant key string, the purchase's original JSON and its signature to
     * security.verifyPurchase; any exception counts as a failed check, so the purchase is treated
     * as invalid.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            return security.verifyPurchase("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqN1zGwtmYagOPk5+32R0pWbbajOGtFmqY08LYkn342E3Y3bQOAs/AMpwOm1dj5PVrltbKkaTIUQMPJDdKKJcG1JTTobgiooHHOMm/Ecal9fNawg2yes0AY2kUoLMk2+3U08I4rFOqtKpSNjqmLzL0Dfnq/GxlAHNf3UKdI28rqDXWXg2JMUrU/TmYrTr+caeQ30ZhGqaisAJF/OMM36Y4OZ515ZJFKPpYneV54mBTtoyEvqYP1ViUU7r3ddYbz0b7iI4Ct+1u6IC38CfINcP8XIudBXlXmifEmkm58UMoTn3ssAQNhRHlHJZd+YAQTMuvDS19kNxEUUFw8/bzl5kiQIDAQAB",
                    signedData, signature);

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shows the dialog at once and fills its list when the asynchronous detail query returns, with
     * rows in the order the query returns them.
     */
    public void list_product(){
        try {
            AlertDialog builder = new AlertDialog.Builder(act).create();
            builder.setCancelable(true);
            View view = act.getLayoutInflater().inflate(R.layout.homeproduct_list, null);
            builder.setView(view);
            RecyclerView rv = view.findViewById(R.id.rv);
            // A new list on each call, so pos and the adapter refer to the latest query.
            models= new ArrayList<>();
            rv.setLayoutManager(new LinearLayoutManager(act, LinearLayoutManager.VERTICAL, false));
            List<String> skuList = new ArrayList<> ();
            skuList.add("chiyenchiyen00");
            skuList.add("chiyenchiyen01");
            skuList.add("chiyenchiyen02");
            skuList.add("chiyenchiyen03");
            skuList.add("chiyenchiyen04");
            //query product details
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            // All five IDs are queried as subscriptions; an ID the store does not return gets no
            // row.
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener (){
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList){
                            // A null list adds no rows and sets no adapter; a non-null list is
                            // used whatever the response code.
                            if (skuDetailsList != null){
                                index = -1;
                                for (Object skuDetailsObject : skuDetailsList) {
                                    SkuDetails skuDetails = (SkuDetails) skuDetailsObject;
                                    index++;
                                    String price=skuDetails.getPrice();
                                    String title=skuDetails.getDescription();
                                    String dec=skuDetails.getDescription();
                                    String id=skuDetails.getSku();
                                    models.add(new billingmodel(title,dec,price,id));

                                }
                                // The RecyclerView is touched only on the UI thread, so the
                                // adapter is attached there.
                                act.runOnUiThread(new Runnable( ) {
                                    @Override
                                    public void run() {
                                        adapter=new adapter(act,models);
                                        rv.setAdapter(adapter);
                                    }
                                });
                            }
                        }
                    });

            builder.show();
        }catch(Exception e){

        }
    }

    /**
     * Binds billingmodel rows into homeproduct_list_row views and sends each tap to the store page
     * or to the purchase path.
     */
    public class adapter extends RecyclerView.Adapter<planViewHolder>{
        private Activity context;
        private ArrayList<billingmodel> openList;

        public adapter(Activity c,ArrayList<billingmodel> l){
            context=c;
            openList=l;
        }
        @Override
        public planViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(context).inflate(R.layout.homeproduct_list_row,parent,false);
            return new planViewHolder(view);
        }

        @Override
        public void onBindViewHolder(planViewHolder holder, int position) {
            try{
                holder.tvPlan.setText(openList.get(position).getPlan());
                holder.tvDetail.setText(openList.get(position).getDetail());
                holder.tvPrice.setText(openList.get(position).getPrice());
                holder.row.setOnClickListener(new View.OnClickListener( ) {
                    @Override
                    public void onClick(View view) {
                        try{
                            // Recorded before subscribe, because subscribe reads the plan through
                            // pos rather than through its id argument.
                            pos=position;
                            // A row whose detail begins with "life time", in any letter case,
                            // opens the store page of the given package instead of a subscription
                            // flow.
                            if(openList.get(position).getDetail().toLowerCase().startsWith("life time")){
                                rateApp("pelraro.survey.cprojwizard.paid");
                            }else {
                                subscribe(openList.get(position).getID());
                            }
                        }catch(Exception e){
                            showToast("loading error");
                        }


                    }
                });
            }catch(Exception e){
                // A binding error shows its message as a toast instead of crashing the list.
                Toast.makeText(context,e.getMessage(), Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public int getItemCount() {
            return openList.size();
        }


    }

    /**
     * Holds the row's three text views and its clickable container, the view with id l.
     */
    private class planViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPlan,tvDetail,tvPrice;
        public LinearLayout row;

        public planViewHolder(View v) {
            super(v);
            tvPlan = v.findViewById(R.id.tvPlan);
            tvDetail = v.findViewById(R.id.tvfreeTrial);
            tvPrice = v.findViewById(R.id.tvPrice);
            row = v.findViewById(R.id.l);
        }
    }


    private void subscribe(String id){
        plan_name=models.get(pos).getPlan();
        plan_price=models.get(pos).getPrice();
        // Keeps only digits and dots; for example "$4.99" becomes "4.99" and "1,200.50 USD"
        // becomes "1200.50".
        plan_price=plan_price.replaceAll("[^.0-9]","");
                // A client that is not ready is replaced by a new one built on the application
                // context; the new client stays in the field for later calls, and the purchase
                // starts only after its setup returns OK.
                if (billingClient.isReady()) {
                    initiatePurchase(models.get(pos).getID());
                } else {
                    billingClient = BillingClient.newBuilder(act.getApplicationContext()).enablePendingPurchases().setListener(googlebilling.this).build();
                    billingClient.startConnection(new BillingClientStateListener( ) {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                initiatePurchase(models.get(pos).getID());
                            } else {
                                showToast("Error " + billingResult.getDebugMessage());
                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {

                        }
                    });
                }

    }



    /**
     * Fetches the details of the single ID and launches the billing flow with the first result;
     * the outcome arrives later in onPurchasesUpdated.
     */
    private void initiatePurchase(String products){
        List<String> skuList = new ArrayList<> ();
        skuList.add(products);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        // If the store app reports no subscription support, the user gets a toast and no query is
        // made.
        if( billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode()==BillingClient.BillingResponseCode.OK){
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener( ) {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,  List<SkuDetails> skuDetailsList) {
                            if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
                                if(skuDetailsList!=null && skuDetailsList.size()>0){
                                    BillingFlowParams flowParams= BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                                            billingClient.launchBillingFlow(act,flowParams);
                                }else{
                                    showToast("not available");
                                }
                            }else{
                                showToast(" Error "+billingResult.getDebugMessage());
                            }

                        }
                    });

        }else{
            showToast("Sorry Subscription not Supported. Please Update Play Store");
        }

    }

    /**
     * Tries the store app's market scheme first and falls back to the web page when no activity
     * can handle it.
     */
    private void rateApp(String name){
        try {
            Intent rateIntent = rateIntentForUrl("market://details",name);
            act.startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {

            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details",name);
            act.startActivity(rateIntent);
        }
    }

    private Intent rateIntentForUrl(String url,String name) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, name)));
        // NO_HISTORY drops the opened screen once the user leaves it; the branch below adds
        // NEW_DOCUMENT on API 21 and later, and CLEAR_TASK before that.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= 21) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            flags |= Intent.FLAG_ACTIVITY_CLEAR_TASK;
        }
        intent.addFlags(flags);
        return intent;
    }

}
