package unnamed;

import dagger.Module;

/**
 * Bindings of the add-emergency-contact screen's subcomponent; the screen needs none beyond the
 * app graph.
 */
@Module
public abstract class EmergencyAddModule {
}
