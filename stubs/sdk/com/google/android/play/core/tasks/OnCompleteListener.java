// Stand-in for the old Play Core library's OnCompleteListener (not served by any registry).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
