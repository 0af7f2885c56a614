/*
 * Runs the scheduled background jobs, choosing the work by the job tag and by whether a user is
 * signed in, either through OAuth or through the framework's stored user. Each recognised path
 * first calls jobFinished with no reschedule, then records its result in shared preferences. That
 * result is a flag to show feedback info, a retry flag for fetching the version, or analytics
 * built from offline form lookup counts, which are then cleared. The force update job re-arms
 * itself on each run through MobileUtil, using the first schedule interval.
 */
package com.dalbetix.daaaasi;

import android.content.SharedPreferences;

import com.firebase.jobdispatcher.JobService;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.HashMap;
import java.util.Map;

public class AppUpdateService extends JobService {
    /**
     * The intervals are in ascending order. This class reads only the first entry, which the note
     * below labels as three days.
     */
    public static final int[] SCHEDULE_DAYS = {259200, 432000, 864000, 1296000, 2592000};

    //3Days
    public static final int FORCE_UPDATE_CHECK_INTERVAL = SCHEDULE_DAYS[0];  //3 Days

    @Override
    public boolean onStartJob(com.firebase.jobdispatcher.JobParameters job) {
        // A null job or tag returns false, which tells the dispatcher that no work is pending. Any
        // tagged job returns true, even though it has already been finished synchronously by then.
        if (job != null && job.getTag() != null) {
            String jobTag = job.getTag();
            // Signed-in users only run the offline form access task. The force update, update
            // recommendation and feedback jobs run only when no user is signed in. A job that does
            // not run is still finished, and the force update check is still rescheduled.
            if (isUserSignedIn()) {
                switch (jobTag) {
                    case "OFFLINE_FORM_ACCESS_SCHEDULE":
                        completeOfflineFormAccessScheduleTask(job);
                        break;
                    case "FORCE_UPDATE_JOB":
                        completeForceUpdateJobAndScheduleNextJob(job);
                        break;
                    default:
                        completeCurrentJob(job);
                        break;
                }
            } else {
                switch (jobTag) {
                    case "FORCE_UPDATE_JOB":
                        completeForceUpdateJobAndScheduleNextJob(job);
                        // Set after the job has finished and the next check has been scheduled.
                        // The version fetch is therefore flagged for retry on every signed-out run
                        // of the force update job.
                        setRetryVersionFetchTask(true);
                        break;
                    case "APP_UPDATE_RECOMMENTATION":
                        completeCurrentJob(job);
                        // Sets the same retry flag as the force update branch, but the
                        // recommendation job schedules nothing further.
                        setRetryVersionFetchTask(true);
                        break;
                    case "FEEDBACK_INFO_SCHEDULE":
                        // The feedback task runs only in the signed-out branch. With a user signed
                        // in, this tag falls to the default case and the job is only finished.
                        completeFeedBackScheduleTask(job);
                        break;
                    default:
                        completeCurrentJob(job);
                        break;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * When OAuth is enabled, only the OAuth provider decides. Otherwise a ZCException while
     * reading the stored user leaves loggedInUser null, so the user counts as signed out.
     */
    private boolean isUserSignedIn() {
        if (ZOHOCreator.INSTANCE.getOAuthImplementationEnabled()) {
            if (CreatorOAuthUtil.getOAuthProvider().isUserSignedIn(getApplicationContext())) {
                return true;
            }
        } else {
            ZOHOUser loggedInUser = null;
            try {
                loggedInUser = ZOHOCreator.getZohoUser(false);
            } catch (ZCException e) {
                e.printStackTrace();
            }
            if (loggedInUser != null) {
                return true;
            }
        }
        return false;
    }

    private void completeCurrentJob(com.firebase.jobdispatcher.JobParameters job) {
        // Passing false tells the dispatcher not to reschedule this run. Recurrence is arranged
        // explicitly through MobileUtil instead.
        jobFinished(job, false);
    }

    private void completeForceUpdateJobAndScheduleNextJob(com.firebase.jobdispatcher.JobParameters job) {
        completeCurrentJob(job);
        // Re-arms the FORCE_UPDATE_JOB tag with FORCE_UPDATE_CHECK_INTERVAL each time this job
        // runs, in both the signed-in and signed-out branches.
        MobileUtil.createAppUpdateSchedule(getApplicationContext(), true, FORCE_UPDATE_CHECK_INTERVAL, "FORCE_UPDATE_JOB");
    }

    //Feedback Schedule
    private void completeFeedBackScheduleTask(com.firebase.jobdispatcher.JobParameters job) {
        completeCurrentJob(job);
        // commit writes synchronously, so SHOW_FEEDBACK_INFO is stored before the method returns.
        SharedPreferences feedBackJobSharedPref = SharedPreferencesUtil.INSTANCE.getSharedPreferencesObj("SAKE_FEDBACK_INFO");
        SharedPreferences.Editor editor = feedBackJobSharedPref.edit();
        editor.putBoolean("SHOW_FEEDBACK_INFO", true);
        editor.commit();
    }

    private void completeOfflineFormAccessScheduleTask(com.firebase.jobdispatcher.JobParameters job) {
        completeCurrentJob(job);
        SharedPreferences offlineFormStructure = SharedPreferencesUtil.INSTANCE.getSharedPreferencesObj("OFFLINE_FORM_ACCESS");
        Map<String, String> dimensions = new HashMap<>(2);
        // Each stored key keeps only the text after its last slash in the dimension name. The
        // stored value's toString becomes the dimension value. For example, a second entry with
        // key "a/b/Orders" and value 4 gives "f2_noOfLookups_Orders" mapped to "4". A key with no
        // slash is kept whole, because lastIndexOf returns -1. The f-numbers follow the map's
        // iteration order, which is not fixed.
        Map<String, ?> offLineFormAccessDetails = offlineFormStructure.getAll();
        if (offLineFormAccessDetails != null && offLineFormAccessDetails.size() > 0) {
            int counter = 1;
            for (Map.Entry entry : offLineFormAccessDetails.entrySet()) {
                dimensions.put("f" + counter + "_" + "noOfLookups" + "_" + ((String) entry.getKey()).substring(((String) entry.getKey()).lastIndexOf("/") + 1), entry.getValue().toString());
                counter++;
            }
            // Sent only when at least one entry exists. The dimensions map is sized for two
            // entries but grows as needed.
            ZOHOCreator.INSTANCE.addJAnalyticsEvent(9000, dimensions);
        }

        // Cleared whether or not an event was sent, so the next run reports only lookups recorded
        // after this point.
        SharedPreferences.Editor offlineFormStructureClearEditor = offlineFormStructure.edit();
        offlineFormStructureClearEditor.clear();
        offlineFormStructureClearEditor.commit();

        // The finished flag is kept in a separate preferences file from the counts it follows.
        SharedPreferences offlineFormAccessSched = SharedPreferencesUtil.INSTANCE.getSharedPreferencesObj("OFFLINE_FORM_ACCESS_SCHEDULE");
        SharedPreferences.Editor offlineFormAccessSchedEditor = offlineFormAccessSched.edit();
        offlineFormAccessSchedEditor.putBoolean("IS_OFFLINE_FORM_ACCESS_SCHEDULE_FINISHED", true);
        offlineFormAccessSchedEditor.commit();
    }

    private void setRetryVersionFetchTask(boolean retry) {
        // Both callers pass true.
        SharedPreferences appUpdateRecommentationTask =
                SharedPreferencesUtil.INSTANCE.getSharedPreferencesObj("APP_UPDATE_RECOMMENTATION");
        SharedPreferences.Editor appUpdateRecommentationTaskEditor =
                appUpdateRecommentationTask.edit();
        appUpdateRecommentationTaskEditor.putBoolean("RETRY_VERSION_FETCH_TASK",
                retry);
        appUpdateRecommentationTaskEditor.commit();
    }

    @Override
    public boolean onStopJob(com.firebase.jobdispatcher.JobParameters job) {
        // Returning true asks the dispatcher to retry the job if it is stopped before completion.
        return true;
    }

}
