// Stand-in for firebase-jobdispatcher: schedules a job on the main looper at the start of its window and
// then starts its JobService with the job's tag; a job with replaceCurrent replaces a pending one of the same tag.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class FirebaseJobDispatcher {
    private static final Map<String, Runnable> PENDING = new HashMap<>();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(final Job job) {
        if (job.service == null || job.tag == null) {
            throw new ScheduleFailedException("A job needs a service and a tag");
        }
        synchronized (PENDING) {
            if (PENDING.containsKey(job.tag)) {
                if (!job.replaceCurrent) {
                    return;
                }
                HANDLER.removeCallbacks(PENDING.get(job.tag));
            }
            final Context context = driver.getContext();
            Runnable start = new Runnable() {
                @Override
                public void run() {
                    synchronized (PENDING) {
                        PENDING.remove(job.tag);
                    }
                    context.startService(new Intent(context, job.service).putExtra(JobService.EXTRA_TAG, job.tag));
                }
            };
            PENDING.put(job.tag, start);
            HANDLER.postDelayed(start, job.trigger.windowStart * 1000L);
        }
    }

    public static class ScheduleFailedException extends RuntimeException {
        public ScheduleFailedException(String message) {
            super(message);
        }
    }
}
