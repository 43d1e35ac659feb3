/*
 * Adapts a WebViewProviderFactoryBoundaryInterface to WebkitProviderFactory by delegating to it.
 * Supported features pass straight through. The converter object it returns is run through
 * BoundaryProxyUtil.castTo so that it is handed out typed as
 * WebkitToCompatConverterBoundaryInterface.
 */
package unnamed;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public class SupportLibProviderFactory implements WebkitProviderFactory {
    public WebViewProviderFactoryBoundaryInterface boundary;

    public SupportLibProviderFactory(WebViewProviderFactoryBoundaryInterface boundaryInterface) {
        boundary = boundaryInterface;
    }

    @Override
    public String[] getSupportedFeatures() {
        return boundary.getSupportedFeatures();
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        return BoundaryProxyUtil.castTo(WebkitToCompatConverterBoundaryInterface.class, boundary.getWebkitToCompatConverter());
    }
}
