/*
 * Supplies a version code as an Integer. get() fetches an UpdateActivity from the injected
 * provider and passes it to provideVersionCode, which delegates to VersionCodes.versionCode;
 * create() is a static constructor.
 */
package unnamed;

import com.ralvalix.pegasus.ui.update.UpdateActivity;

import javax.inject.Provider;

public final class UpdateVersionCodeFactory implements ValueFactory<Integer> {
    public final Provider<UpdateActivity> activityProvider;

    public UpdateVersionCodeFactory(Provider<UpdateActivity> provider) {
        this.activityProvider = provider;
    }

    @Override
    public Integer get() {
        // The provider is asked again on every call, and nothing is cached here.
        return Integer.valueOf(provideVersionCode(this.activityProvider.get()));
    }

    public static UpdateVersionCodeFactory create(Provider<UpdateActivity> provider) {
        return new UpdateVersionCodeFactory(provider);
    }

    public static int provideVersionCode(UpdateActivity updateActivity) {
        return VersionCodes.versionCode(updateActivity);
    }
}
