package com.ralvalix.pegasus;

import android.content.Context;
import android.text.TextUtils;

import com.mivitra.lib.library.LifecycleTracker;

import javax.inject.Inject;

import unnamed.ActivityInjectorSource;
import unnamed.AppComponent;
import unnamed.DaggerAppComponent;
import unnamed.LocalStore;
import unnamed.ReportManager;

/**
 * The Application: builds the app graph, injects itself (and so becomes the injector of the
 * activities, fragments and services), follows the current activity, and starts the log reports.
 */
public class BaseApplication extends ActivityInjectorSource {

    @Inject
    public LifecycleTracker lifecycleTracker;

    @Inject
    public LocalStore localStore;

    @Override
    public void onCreate() {
        super.onCreate();
        AppComponent appComponent = DaggerAppComponent.builder().application(this).build();
        appComponent.inject(this);
        registerActivityLifecycleCallbacks(lifecycleTracker);
        String reportUrl = localStore.getReportUrl();
        // Without a stored report server (first launch) reports start on a later launch.
        if (!TextUtils.isEmpty(reportUrl)) {
            String serverName = localStore.getServerName();
            ReportManager.init(this, reportUrl, serverName == null ? "" : serverName);
        }
    }

    /** The visible activity, or null when none is. */
    public Context currentContext() {
        return lifecycleTracker.getCurrentContext();
    }
}
