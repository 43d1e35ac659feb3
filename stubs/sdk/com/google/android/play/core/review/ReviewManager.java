// Stand-in for Play Core's ReviewManager (not served by any registry): both calls succeed, as the Play Store's do whether or not a review dialog is shown; nothing is shown here.
package com.google.android.play.core.review;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    ReviewManager() {
    }

    /**
     * Succeeds at once without the Play Store, unlike the real call, which can fail.
     */
    public Task<ReviewInfo> requestReviewFlow() {
        return new DoneTask<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return new DoneTask<>(null);
    }

    private static final class DoneTask<ResultT> extends Task<ResultT> {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final ResultT result;

        DoneTask(ResultT result) {
            this.result = result;
        }

        @Override
        public boolean isSuccessful() {
            return true;
        }

        @Override
        public ResultT getResult() {
            return result;
        }

        @Override
        public Exception getException() {
            return null;
        }

        @Override
        public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
            handler.post(() -> listener.onComplete(this));
            return this;
        }

        // A successful task never calls its failure listeners.
        @Override
        public Task<ResultT> addOnFailureListener(OnFailureListener listener) {
            return this;
        }
    }
}
