/*
 * Callbacks an Activity implements to receive googlebilling's results on the UI thread.
 */
package pelraro.survey.cprojwizard.cprojwizard;

public interface googlebillingcallback {
    void newsubscription();
    void subscriptiondetails(String detail);
    void checksubscription();

}
