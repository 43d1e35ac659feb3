/*
 * Adds nothing to LinearLayoutManager; the context-only constructor gives its default vertical,
 * non-reversed layout.
 */
package com.mivitra.lib.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** Vertical LinearLayoutManager used by the app's lists. */
public class CustomLayoutManager extends LinearLayoutManager {

    public CustomLayoutManager(Context context) {
        super(context);
    }
}
