// Stand-in for the old Play Core library's OnFailureListener (not served by any registry).
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
