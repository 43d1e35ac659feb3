/*
 * Collects the settings for a ConfigImpl in public fields and passes them all in one constructor
 * call. build and buildWithName differ only in passing null or the given instance name. setStream
 * returns the builder, so calls can be chained.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConfigBuilder {
    public String assetPath;
    public InputStream stream;
    /**
     * mode starts as ConfigDefaults.DEFAULT_MODE, so a caller that never sets it still passes a
     * value.
     */
    public ConfigDefaults mode = ConfigDefaults.DEFAULT_MODE;
    public final Map<String, String> headers = new HashMap<String, String>();
    public final List<Interceptor> interceptors = new ArrayList<Interceptor>();

    public ConfigResult build(Context context) {
        return new ConfigImpl(context, this.assetPath, this.mode, this.stream, this.headers, this.interceptors, null);
    }

    public ConfigResult buildWithName(Context context, String instanceName) {
        return new ConfigImpl(context, this.assetPath, this.mode, this.stream, this.headers, this.interceptors, instanceName);
    }

    public ConfigBuilder setStream(InputStream stream) {
        this.stream = stream;
        return this;
    }
}
