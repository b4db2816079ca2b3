/*
 * Drives the list, account and MultipleConvert screens under Robolectric with the main looper
 * paused, so posted billing answers arrive only when idle() runs the looper. Tests click through
 * buttons and check texts, colours, dialogs, toasts and started intents to show the app stays
 * unpaid: plans can be listed but not bought, and a purchase signed with an unknown key is
 * refused.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pelraro.survey.cprojwizard.R;

/** Subscription, upgrade prompt and contact, with the billing stand-in (always unpaid). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "h900dp") // tall enough for all five plan rows at once
public class SubscriptionTest {
    /**
     * Product ids that the plan dialog's rows must read, in this order, compared with planList()
     * as a whole list.
     */
    private static final List<String> PLANS = Arrays.asList(
            "chiyenchiyen00", "chiyenchiyen01", "chiyenchiyen02", "chiyenchiyen03", "chiyenchiyen04");

    @Before
    public void free() {
        // Later assertions expect tools.change to still hold this value after a refused purchase,
        // so a value left by another test could hide a failure.
        tools.change = "";
        tools.change1 = "";
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        // setup() takes the activity through create, start, resume and visible; idle() then lets
        // the callbacks posted during those steps run before the caller asserts.
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int colour(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    /** The plan names shown in the open plan list. */
    private static List<String> planList() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        RecyclerView rv = d.findViewById(R.id.rv);
        List<String> names = new ArrayList<>();
        for (int k = 0; k < rv.getChildCount(); k++) {
            names.add(((TextView) rv.getChildAt(k).findViewById(R.id.tvPlan)).getText().toString());
        }
        return names;
    }

    @Test
    public void listFirstButtonOpensAccountWithUnpaidStatusAndPullRefreshes() throws Exception {
        savedConversionActivity list = start(savedConversionActivity.class, null);
        list.findViewById(R.id.fab1).performClick();
        // The shadow records the started intent without running it, and the same intent is then
        // used to start account for real.
        Intent i = shadowOf(list).getNextStartedActivity();
        assertEquals(account.class.getName(), i.getComponent().getClassName());

        account a = start(account.class, i);
        assertEquals("Not available", text(a, R.id.subnamegoogle));
        assertEquals("Not subscribed", text(a, R.id.substatusgoogle));
        assertEquals("Not available", text(a, R.id.startdategoogle));
        assertEquals("Not available", text(a, R.id.enddategoogle));
        assertEquals(Color.RED, colour(a, R.id.substatusgoogle));
        assertEquals(Color.YELLOW, colour(a, R.id.subnamegoogle));
        assertEquals(Color.YELLOW, colour(a, R.id.enddategoogle));

        SwipeRefreshLayout swipe = a.findViewById(R.id.swiperefresh);
        // SwipeRefreshLayout offers no getter for its listener, so reflection reaches the field
        // and onRefresh() is called as a pull would call it.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        // Refreshing is expected to be on straight after the pull and off only once the looper has
        // run the work it posted.
        assertTrue(swipe.isRefreshing());
        idle();
        assertFalse(swipe.isRefreshing());

        // A subscriber's status as googlebilling.purchased() words it (reached only here).
        a.subscriptiondetails("GPA.1\nActive\n01-01-2024 10:00:00\nnot available");
        // An active status is expected in rgb(150, 255, 150), not the red of the unpaid case
        // above.
        assertEquals(Color.rgb(150, 255, 150), colour(a, R.id.substatusgoogle));
    }

    @Test
    public void subscribeListsTheFivePlansAndAPurchaseIsAnsweredUnpaid() {
        account a = start(account.class, new Intent().putExtra("SUB", "SUB"));
        a.findViewById(R.id.btgooglesub).performClick();
        idle();
        assertEquals(PLANS, planList());

        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        assertNull(ShadowToast.getLatestToast());
        rv.getChildAt(0).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not available"));
        assertEquals("", tools.change);
    }

    @Test
    public void upgradeDialogFromDmsExitsOrOpensAccountWithPlanList() {
        MultipleConvert m = start(MultipleConvert.class, null);
        m.findViewById(R.id.deg_min_sec).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(R.id.tv_upgrade)).getText().toString()
                .startsWith("You are using a free version"));
        d.findViewById(R.id.bt_exit).performClick();
        assertFalse(d.isShowing());
        assertNull(shadowOf(m).getNextStartedActivity());

        m.findViewById(R.id.deg_min_sec).performClick();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.bt_sub).performClick();
        assertFalse(d.isShowing());
        Intent i = shadowOf(m).getNextStartedActivity();
        // tools.LIST_BILLING set to "list_sub" makes account open the plan list by itself, as the
        // planList() check after start shows.
        assertEquals("list_sub", i.getStringExtra(tools.LIST_BILLING));
        start(account.class, i);
        assertEquals(PLANS, planList());
    }

    @Test
    public void secondButtonTriesWhatsAppAndToastsWhenMissing() {
        savedConversionActivity list = start(savedConversionActivity.class, null);
        list.findViewById(R.id.fab2).performClick();
        // Robolectric does not resolve intents by default, so the first click succeeds and the
        // WhatsApp intent is only recorded.
        assertEquals("com.whatsapp", shadowOf(list).getNextStartedActivity().getComponent().getPackageName());
        assertNotEquals("whatsapp_not_found", ShadowToast.getTextOfLatestToast());

        // With checkActivities on, starting an intent that no installed activity handles throws
        // ActivityNotFoundException, so the app is expected to fall back to its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.findViewById(R.id.fab2).performClick();
        assertEquals("whatsapp_not_found", ShadowToast.getTextOfLatestToast());
    }

    /** The store answers with the purchases this test puts in OWNED. */
    @Implements(BillingClient.class)
    public static class ShadowStore {
        static List<Purchase> owned = Collections.emptyList();

        @Implementation
        protected void queryPurchasesAsync(String type, PurchasesResponseListener l) {
            l.onQueryPurchasesResponse(BillingClient.newBuilder(null).build().isFeatureSupported(type), owned);
        }
    }

    @Test
    @Config(shadows = ShadowStore.class)
    public void aPurchaseSignedWithAnotherKeyIsSkippedAndRefused() throws Exception {
        String json = "{\"orderId\":\"GPA.1\",\"purchaseToken\":\"t\",\"purchaseTime\":1,"
                + "\"purchaseState\":0,\"acknowledged\":true}";
        Signature s = Signature.getInstance("SHA1withRSA");
        // A freshly generated key pair that the app's public key cannot match, so verifying this
        // signature is expected to fail.
        s.initSign(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
        s.update(json.getBytes());
        ShadowStore.owned = Collections.singletonList(
                new Purchase(json, Base64.encodeToString(s.sign(), Base64.NO_WRAP)));

        account a = start(account.class, new Intent().putExtra("SUB", "SUB"));
        // The shadowed query hands this purchase to account on start, yet the status stays unpaid
        // and tools.change is unchanged.
        assertEquals("Not subscribed", text(a, R.id.substatusgoogle));
        assertEquals("", tools.change);

        googlebilling g = new googlebilling(a, Const.SUBSCRIPTION);
        g.onPurchasesUpdated(BillingClient.newBuilder(null).build().isFeatureSupported(""), ShadowStore.owned);
        idle();
        assertEquals("Invalid Purchase", ShadowToast.getTextOfLatestToast());
        assertEquals("", tools.change);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty()); // no "successful"

        savedConversionActivity list = start(savedConversionActivity.class, null);
        assertEquals(View.VISIBLE, list.findViewById(R.id.adView).getVisibility());
    }
}
