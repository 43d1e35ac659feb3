/*
 * A contract only, with no state and no default bodies: every implementing class answers both
 * calls itself.
 */
package unnamed;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

/**
 * What the app asks of the WebView support library provider: its feature list and its converter.
 */
public interface WebkitProviderFactory {
    String[] getSupportedFeatures();

    WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter();
}
