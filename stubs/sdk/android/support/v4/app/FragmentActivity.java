/*
 * Stand-in for the old support library's FragmentActivity, which Glide 3.8 names in its with(...)
 * overloads and instanceof checks. The app uses AndroidX, so no instance of it ever exists.
 */
package android.support.v4.app;

/**
 * Adds nothing to Activity, unlike the support library's FragmentActivity, which also hosts
 * fragments.
 */
public class FragmentActivity extends android.app.Activity {
}
