// Stand-in for the old Play Core library's Task (not served by any registry): a result or failure whose listeners run on the main looper.
package com.google.android.play.core.tasks;

/**
 * Lacks isComplete and addOnSuccessListener, unlike Play Core's Task, which has both.
 */
public abstract class Task<ResultT> {
    public abstract boolean isSuccessful();

    public abstract ResultT getResult();

    public abstract Exception getException();

    public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener);

    public abstract Task<ResultT> addOnFailureListener(OnFailureListener listener);
}
