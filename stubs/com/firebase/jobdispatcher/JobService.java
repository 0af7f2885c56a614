// Stand-in for firebase-jobdispatcher: a service that runs the job named in its start intent and stops
// itself when every started job has finished.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";
    private int running;

    public abstract boolean onStartJob(JobParameters job);

    /**
     * Never called by this stub.
     */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String tag = intent == null ? null : intent.getStringExtra(EXTRA_TAG);
        running++;
        boolean moreWork = onStartJob(new JobParameters() {
            @Override
            public String getTag() {
                return tag;
            }
        });
        if (!moreWork) {
            finished();
        }
        return START_NOT_STICKY;
    }

    /**
     * needsReschedule is ignored, so nothing is retried, unlike the library.
     */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        finished();
    }

    private void finished() {
        if (running > 0 && --running == 0) {
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
