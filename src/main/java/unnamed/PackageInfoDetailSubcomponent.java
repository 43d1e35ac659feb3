/*
 * Declares the factory that PackageInfoDetailScreenModule binds for the activity, so each activity
 * gets a new subcomponent. It declares no inject method for a fragment.
 */
package unnamed;

import com.ralvalix.pegasus.ui.package_info_detail.PackageInfoDetailActivity;

import dagger.Subcomponent;

/**
 * Injects PackageInfoDetailActivity with its RateFragment2, built from the booking or receipt and
 * the package position of the activity's intent (PackageInfoDetailModule).
 */
@Subcomponent(modules = PackageInfoDetailModule.class)
public interface PackageInfoDetailSubcomponent extends AsyncResult<PackageInfoDetailActivity> {

    @Subcomponent.Factory
    interface Factory extends AsyncResult.Factory<PackageInfoDetailActivity> {
    }
}
