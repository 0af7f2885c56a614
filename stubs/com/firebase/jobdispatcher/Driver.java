// Stand-in for firebase-jobdispatcher: what a dispatcher schedules through.
package com.firebase.jobdispatcher;

import android.content.Context;

public interface Driver {
    Context getContext();
}
