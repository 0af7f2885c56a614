/*
 * Tracks the progress of a download that is fetched in fixed-size request batches, as a percentage
 * plus a remaining-time estimate in the same units as the request times passed in. The constructor
 * works out the request count and, when resuming, the progress already made. increaseProgress
 * records each finished request, stamps the send time and refreshes the average-based estimate.
 * Between requests, calculateChangedProgressAndEstimatedTime moves tempProgress and
 * tempEstimationTime forward in proportion to the time elapsed, never past the next step. The
 * result is read through getTempProgress and getTempEstimationTime.
 */
package com.zoho.creator.uibase;

public class DownloadingView {


    private String tableName = "", appOwner = "", appLinkName ="", viewLinkName = "";
    private String appDisplayName = "", viewDisplayName = "";
    private boolean isCancelled = false;
    /**
     * progress advances by eachProgressIncreaseValue per request toward 100. tempProgress is the
     * smoothed value shown between requests.
     */
    private float eachProgressIncreaseValue = 0, progress = 0, tempProgress = 0;
    private int totalNoOfRequest = 0, noOfRequestDone = 0;
    /**
     * A value of -1 means unknown. requestSendTime stays -1 until a request is stamped, and
     * estimationTime stays -1 until a request duration is known.
     */
    private long estimationTime = -1, totalTimeTaken = 0, tempEstimationTime = -1, requestSendTime = -1;
    private boolean isCompletedSeenByUser = false;
    private boolean isProgressCompleted = false;

    public DownloadingView(
            String tableName,
            String appOwner,
            String appLinkName,
            String viewLinkName,
            String appDisplayName,
            String viewDisplayName,
            int noOfRecords,
            int noOfRecordsPerRequest,
            int noOfRecordsDone,
            long timeTakenForLastRequest
    ) {
        this.tableName = tableName;
        this.appOwner = appOwner;
        this.appLinkName = appLinkName;
        this.viewLinkName = viewLinkName;
        this.appDisplayName = appDisplayName;
        this.viewDisplayName = viewDisplayName;
        // This is a ceiling division, and noOfRecordsPerRequest must be non-zero. For example, 250
        // records at 100 per request give 2 with remainder 50, so 3 requests.
        totalNoOfRequest = noOfRecords/noOfRecordsPerRequest;
        if (noOfRecords % noOfRecordsPerRequest != 0) {
            totalNoOfRequest = totalNoOfRequest + 1;
        }
        // When resuming, the done and remaining parts are each rounded up. For example, 250
        // records with 150 done at 100 per request give 2 done plus 1 remaining, so 3 in total,
        // and progress is 2 × 33.33 = 66.67.
        if (noOfRecordsDone > 0) {
            noOfRequestDone = noOfRecordsDone/noOfRecordsPerRequest;
            if (noOfRecordsDone % noOfRecordsPerRequest != 0) {
                noOfRequestDone = noOfRequestDone + 1;
            }
            int restOfRequests = (noOfRecords - noOfRecordsDone)/noOfRecordsPerRequest;
            if ((noOfRecords - noOfRecordsDone) % noOfRecordsPerRequest != 0) {
                restOfRequests = restOfRequests + 1;
            }
            totalNoOfRequest = noOfRequestDone + restOfRequests;
        }
        eachProgressIncreaseValue = (float) 100/totalNoOfRequest;
        if (noOfRecordsDone > 0) {
            progress = noOfRequestDone * eachProgressIncreaseValue;
            tempProgress = progress;
            // The estimate assumes every remaining request takes as long as the last one did.
            if (timeTakenForLastRequest > -1) {
                estimationTime = (totalNoOfRequest - noOfRequestDone) * timeTakenForLastRequest;
                totalTimeTaken = noOfRequestDone * timeTakenForLastRequest;
                tempEstimationTime = estimationTime;
            }
        }
    }

    public String getTableName () {
        return tableName;
    }

    public float getCurrentProgress() {
        return progress;
    }

    /**
     * Returns the percentage the next completed request will reach, or the current value once 100
     * is reached.
     */
    public float getNextProgress() {
        if (progress < 100) {
            return progress + eachProgressIncreaseValue;
        }
        return progress;
    }

    public long getEstimatedTimeForCompletion() {
        return estimationTime;
    }

    public long getEstimatedTimeForOneRequest() {
        // Splits the remaining estimate evenly over the requests left. It returns 0 when none are
        // left and -1 when the estimate is unknown.
        if (totalNoOfRequest != noOfRequestDone && estimationTime != -1) {
            return estimationTime / (totalNoOfRequest- noOfRequestDone);
        } else {
            if (estimationTime == -1) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    public long getNextProgressFinishTime() {
        if (estimationTime != -1) {
            return estimationTime - getEstimatedTimeForOneRequest();
        } else {
            return -1;
        }
    }

    /**
     * The estimate becomes the average time so far multiplied by the requests left. For example,
     * 3000 ms over 3 done with 5 in total gives 1000 × 2 = 2000. The force flag jumps progress to
     * 100 with zero time left.
     */
    public void increaseProgress(long timeTakenForLastRequest, boolean forceIncreaseProgressToFinish) {
        progress = progress + eachProgressIncreaseValue;
        totalTimeTaken = totalTimeTaken + timeTakenForLastRequest;
        noOfRequestDone++;
        if (noOfRequestDone > 0) {
            estimationTime = (totalTimeTaken/noOfRequestDone) * (totalNoOfRequest - noOfRequestDone);
        } else {
            estimationTime = -1;
        }
        if (progress != 100 && forceIncreaseProgressToFinish) {
            progress = 100;
            noOfRequestDone = totalNoOfRequest;
            estimationTime = 0;
        }
        // The completion time becomes the start point from which the interpolation below measures
        // elapsed time.
        requestSendTime = System.currentTimeMillis();
        tempProgress = progress;
        tempEstimationTime = estimationTime;
    }

    public void calculateChangedProgressAndEstimatedTime() {
        float currentProgress = getCurrentProgress();
        // With no stamped send time, no estimate, or completion reached, the smoothed values just
        // mirror the real ones.
        if (requestSendTime == -1 || estimationTime <= -1 || currentProgress >= 100) {
            tempProgress = progress;
            tempEstimationTime = estimationTime;
            return;
        }
        float nextProgress = getNextProgress();
        long estimatedTimeForOneRequest = getEstimatedTimeForOneRequest();
        long timeLeaveFromLastHitRequest = System.currentTimeMillis() - requestSendTime;
        if (estimatedTimeForOneRequest > -1) {
            // Elapsed time is divided by the time per percentage point. For example, a step of 20
            // points with 2000 ms per request gives 100 ms per point, so 500 ms elapsed adds 5
            // points. A zero per-request estimate makes this quotient infinite or NaN, which falls
            // into the clamp below.
            float estimatedProgressToAdd = timeLeaveFromLastHitRequest/((estimatedTimeForOneRequest/(nextProgress - currentProgress)));
            float estimatedTempProgress = currentProgress + estimatedProgressToAdd;
            // The smoothed progress is capped at the next real step, and the remaining time then
            // drops by one whole request.
            if (estimatedTempProgress <= nextProgress) {
                tempProgress = estimatedTempProgress;
                tempEstimationTime = estimationTime - timeLeaveFromLastHitRequest;
            } else {
                tempProgress = nextProgress;
                tempEstimationTime = estimationTime - estimatedTimeForOneRequest;
            }
        } else {
            tempProgress = progress;
            tempEstimationTime = estimationTime;
        }
    }

    public void setIsCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public String getAppDisplayName() {
        return this.appDisplayName;
    }

    public String getViewDisplayName() {
        return this.viewDisplayName;
    }

    public float getTempProgress() {
        return tempProgress;
    }

    public long getTempEstimationTime() {
        return tempEstimationTime;
    }

    public void setRequestHitTime(long requestSendTime) {
        this.requestSendTime = requestSendTime;
    }

    public void setIsCompletedSeenByUser(boolean isCompletedSeenByUser) {
        this.isCompletedSeenByUser = isCompletedSeenByUser;
    }
    
    public boolean isCompletedSeenByUser()
    {
        return this.isCompletedSeenByUser;
    }
    
    public void setIsProgressCompleted(boolean isCompleted) {
        isProgressCompleted = isCompleted;
    }
    
    public boolean isProgressCompleted() {
        return isProgressCompleted;
    }

    public String getAppOwner() {
        return appOwner;
    }

    public String getAppLinkName() {
        return appLinkName;
    }

    public String getViewLinkName() {
        return viewLinkName;
    }
}
