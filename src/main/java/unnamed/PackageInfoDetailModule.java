/*
 * Gives Dagger one provider that reads the activity's launching intent and returns a new, already
 * filled RateFragment2 on every request.
 */
package unnamed;

import com.ralvalix.pegasus.ui.package_info_detail.PackageInfoDetailActivity;

import dagger.Module;
import dagger.Provides;

/**
 * The PackageInfoDetail screen's fragment, from the extras PackageInfoDetailActivity's intent
 * builders put: the booking ("MODELBOOK") or the receipt ("MODELRRECEIPT"), whichever is given
 * (null otherwise), and the package position ("POSITION", 0 when absent).
 */
@Module
public abstract class PackageInfoDetailModule {

    /** RateFragment2 has no injectable constructor; its three values are set here. */
    @Provides
    static RateFragment2 provideFragment(PackageInfoDetailActivity activity) {
        RateFragment2 fragment = new RateFragment2();
        // The two extras are read independently, so either field can be null; an extra of the
        // wrong class throws ClassCastException at the cast.
        fragment.book = (Book) activity.getIntent().getSerializableExtra("MODELBOOK");
        fragment.receipt = (Booking) activity.getIntent().getSerializableExtra("MODELRRECEIPT");
        fragment.position = activity.getIntent().getIntExtra("POSITION", 0);
        return fragment;
    }
}
