/*
 * Asks the store whether this app has an update and, when one is available and allowed as
 * immediate, or when an immediate update is already in progress, starts the full-screen immediate
 * update flow. The flow is started with Const.IMMEDIATE_APP_UPDATE_REQ_CODE, so its result reaches
 * the Activity's onActivityResult under that code. A failure to start the flow is only printed.
 */
package pelraro.survey.cprojwizard.cprojwizard;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public class ratingclass {
    private AppUpdateManager appUpdateManager;

    Activity act;
    public ratingclass(Activity act){
        this.act=act;
    }
    public void checkUpdate(){
        appUpdateManager= AppUpdateManagerFactory.create(act);
        com.google.android.play.core.tasks.Task<AppUpdateInfo> info = appUpdateManager.getAppUpdateInfo();
        info.addOnSuccessListener(appUpdateInfo -> {
            if(appUpdateInfo.updateAvailability()==UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)){
              startUpdateFlow(appUpdateInfo);
            }else if(appUpdateInfo.updateAvailability()==UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS){
                startUpdateFlow(appUpdateInfo);
            }
        });

    }

    private void startUpdateFlow(AppUpdateInfo info){
        try {
            appUpdateManager.startUpdateFlowForResult(info,AppUpdateType.IMMEDIATE,act,Const.IMMEDIATE_APP_UPDATE_REQ_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }
}
