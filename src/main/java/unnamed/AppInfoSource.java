/*
 * Interface supplying the app's version name, build number, package name and key parameters.
 */
package unnamed;

public interface AppInfoSource
{
    String getVersionName();

    String getBuildNumber();

    String getPackageName();

    KeyParams getKeyParams();
}
