// Stand-in for firebase-jobdispatcher: what a running job is told about itself.
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
