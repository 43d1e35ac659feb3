/*
 * Dagger module that supplies the pickupGeo string extra from IntercityActivity's intent as an
 * injectable String; the extra must be present.
 */
package unnamed

import com.ralvalix.pegasus.ui.intercity.IntercityActivity
import dagger.Module
import dagger.Provides

@Module
abstract class PickupGeoModule {

    @Module
    companion object {

        @JvmStatic
        @Provides
        fun providePickupGeo(activity: IntercityActivity) : String {
            return activity.intent.getStringExtra("pickupGeo") as String
        }
    }
}
