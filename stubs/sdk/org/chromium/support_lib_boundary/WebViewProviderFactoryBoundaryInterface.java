// Stand-in for androidx.webkit's WebViewProviderFactoryBoundaryInterface (not served by any registry): the two calls the code makes on the WebView provider.
package org.chromium.support_lib_boundary;

import java.lang.reflect.InvocationHandler;

public interface WebViewProviderFactoryBoundaryInterface {
    String[] getSupportedFeatures();

    InvocationHandler getWebkitToCompatConverter();
}
