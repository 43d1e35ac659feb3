/*
 * Builds one shared instance that wires caches, pools, decoders, model loaders and transcoders
 * together, and offers static helpers that route through it. get creates the instance on its first
 * call under a class lock. Manifest modules set builder options before build and register
 * components after it. The constructor fills the decoder registry, then the model loader factories
 * keyed by model and data class, then the transcoders and the two request factories, all sharing
 * one memory cache. The model loader helpers go through get, so any of them may create the
 * instance, while clearMemory, trimMemory and clearTarget assert the main thread.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.file_descriptor.FileDescriptorFileLoader;
import com.bumptech.glide.load.model.file_descriptor.FileDescriptorResourceLoader;
import com.bumptech.glide.load.model.file_descriptor.FileDescriptorStringLoader;
import com.bumptech.glide.load.model.file_descriptor.FileDescriptorUriLoader;
import com.bumptech.glide.load.model.stream.StreamByteArrayLoader;
import com.bumptech.glide.load.model.stream.StreamFileLoader;
import com.bumptech.glide.load.model.stream.StreamResourceLoader;
import com.bumptech.glide.load.model.stream.StreamStringLoader;
import com.bumptech.glide.load.model.stream.StreamUriLoader;
import com.bumptech.glide.load.model.stream.StreamUrlLoader;
import com.bumptech.glide.load.resource.bitmap.BitmapDrawableResource;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.module.ManifestParser;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.resource.transcode.TranscoderRegistry;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * Process-wide singleton holding the caches, pools and the decoder, loader and transcoder
 * registries.
 */
public class ImageLoader {
    /**
     * Volatile so the unlocked check in get never sees a half-built instance.
     */
    public static volatile ImageLoader instance;
    /**
     * When false, no modules are read from the manifest and the default builder is used.
     */
    public static boolean manifestParsingEnabled = true;

    public final DiskCache diskCache;
    public final MemoryCache memoryCache;
    public final BitmapPool bitmapPool;
    public final ArrayPool arrayPool;
    public final DecoderRegistry decoderRegistry;
    /**
     * Initialized at declaration, so it already exists when the constructor body registers
     * transcoders into it.
     */
    public final TranscoderRegistry transcoderRegistry = new TranscoderRegistry();
    public final StreamCodec streamCodec;
    public final FileCodec fileCodec;
    /**
     * Also initialized at declaration; buildTarget delegates to it and the constructor never
     * touches it.
     */
    public final TargetFactory targetFactory = new TargetFactory();
    public final LoaderRegistry loaderRegistry;
    /**
     * Assigned at the end of the constructor, after the codec it wraps; the file factory below
     * pairs with fileCodec the same way.
     */
    public final RequestFactory streamRequestFactory;
    public final RequestFactory fileRequestFactory;

    /**
     * Double-checked: the unlocked test skips the lock once the instance exists, and the second
     * test inside the lock stops two threads that both saw null from building twice.
     */
    public static ImageLoader get(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    // Application context, so the singleton never holds on to an activity.
                    Context applicationContext = context.getApplicationContext();
                    // The builder collects options from every module before build turns them into
                    // the instance.
                    LoaderBuilder builder = new LoaderBuilder(applicationContext);
                    List<LoaderModule> modules = parseModules(applicationContext);
                    // All modules set options before build; registration below runs after, since
                    // it needs the built instance.
                    for (LoaderModule module : modules) {
                        module.applyOptions(applicationContext, builder);
                    }
                    instance = builder.build();
                    for (LoaderModule module : modules) {
                        module.registerComponents(applicationContext, instance);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * When enabled, modules come from the application's manifest via ManifestParser; otherwise the
     * result is an immutable empty list, so both module loops in get do nothing and the builder's
     * defaults stand.
     */
    public static List<LoaderModule> parseModules(Context context) {
        if (manifestParsingEnabled) {
            return new ManifestParser(context).parse();
        } else {
            return Collections.emptyList();
        }
    }

    public static void clearTarget(RequestTarget<?> target) {
        // Main thread only; detaches the request so the target will not reuse a cleared one. No
        // request means no-op.
        ThreadChecks.assertMainThread();
        Request request = target.getRequest();
        if (request != null) {
            request.clear();
            target.setRequest(null);
        }
    }

    /**
     * Looks up the factory registered for the model and data class pair and builds a loader from
     * it. For example, String.class with InputStream.class finds the StreamStringLoader factory
     * the constructor registers.
     */
    public static <T, Y> ModelLoader<T, Y> buildModelLoader(Class<T> modelClass,
                                                             Class<Y> resourceClass, Context context) {
        // A null model class gives a null loader, logged only at debug level.
        if (modelClass == null) {
            // The tag check keeps the message from being logged unless debug logging is enabled
            // for that tag.
            if (Log.isLoggable("Glide", Log.DEBUG)) {
                Log.d("Glide", "Unable to load null model, setting placeholder only");
            }
            return null;
        }

        // May create the singleton on first use.
        return get(context).getRegistry().build(modelClass, resourceClass);
    }

    /**
     * These three lookups go to the RequestManagerRetriever singleton and never touch the
     * ImageLoader instance, so they do not create it.
     */
    public static RequestManager getFragmentRequestManager(FragmentActivity fragmentActivity) {
        return RequestManagerRetriever.getInstance().getForFragmentActivity(fragmentActivity);
    }

    public static RequestManager getActivityRequestManager(Activity activity) {
        return RequestManagerRetriever.getInstance().getForActivity(activity);
    }

    public static RequestManager getContextRequestManager(Context context) {
        return RequestManagerRetriever.getInstance().getForContext(context);
    }

    /**
     * Fixes the data class to InputStream; for Uri.class this reaches the StreamUriLoader factory.
     */
    public static <T> ModelLoader<T, InputStream> getStreamModelLoader(Class<T> clazz, Context context) {
        return buildModelLoader(clazz, InputStream.class, context);
    }

    /**
     * Fixes the data class to ParcelFileDescriptor; for Uri.class this reaches the
     * FileDescriptorUriLoader factory.
     */
    public static <T> ModelLoader<T, ParcelFileDescriptor> getFileDescriptorModelLoader(Class<T> clazz, Context context) {
        return buildModelLoader(clazz, ParcelFileDescriptor.class, context);
    }

    /**
     * Reads the decoder registry, not the loader registry, keyed by source class and resource
     * class.
     */
    public <T, Z> DecoderProvider<T, Z> getModelLoader(Class<T> clazz, Class<Z> resourceClass) {
        return decoderRegistry.get(clazz, resourceClass);
    }

    public <R> RequestTarget<R> buildTarget(ImageView view, Class<R> transcodeClass) {
        return targetFactory.buildTarget(view, transcodeClass);
    }

    /**
     * Looks up a pair the constructor registered, such as Bitmap to BitmapDrawableResource.
     */
    public <Z, R> ResourceTranscoder<Z, R> getTranscoder(Class<Z> resourceClass, Class<R> transcodedClass) {
        return transcoderRegistry.get(resourceClass, transcodedClass);
    }

    /**
     * The registries must exist before their register calls, since register writes into
     * loaderRegistry and the decoder calls write into decoderRegistry.
     */
    public ImageLoader(
            DiskCache diskCache, BitmapPool bitmapPool, MemoryCache memoryCache, Context context, ArrayPool arrayPool) {
        this.diskCache = diskCache;
        this.memoryCache = memoryCache;
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;

        loaderRegistry = new LoaderRegistry(context);

        Handler mainHandler = new Handler(Looper.getMainLooper());
        EngineFactory engineFactory = new EngineFactory(bitmapPool, memoryCache, arrayPool);

        decoderRegistry = new DecoderRegistry();

        StreamBitmapDecoder streamBitmapDecoder = new StreamBitmapDecoder(memoryCache, arrayPool);
        // Base decoders first; the combined decoders below are built from them, so this order must
        // hold.
        decoderRegistry.register(InputStream.class, Bitmap.class, streamBitmapDecoder);

        FileDescriptorVideoDecoder fileDescriptorVideoDecoder = new FileDescriptorVideoDecoder(memoryCache, arrayPool);
        decoderRegistry.register(ParcelFileDescriptor.class, Bitmap.class, fileDescriptorVideoDecoder);

        // Combines the stream and file descriptor bitmap decoders into one decoder keyed by
        // ImageVideoSource.
        ParcelFileDescriptorBitmapDecoder parcelFileDescriptorBitmapDecoder = new ParcelFileDescriptorBitmapDecoder(streamBitmapDecoder, fileDescriptorVideoDecoder);
        decoderRegistry.register(ImageVideoSource.class, Bitmap.class, parcelFileDescriptorBitmapDecoder);

        StreamGifDecoder streamGifDecoder = new StreamGifDecoder(context, memoryCache);
        decoderRegistry.register(InputStream.class, GifData.class, streamGifDecoder);

        // Keyed by ImageVideoSource to GifBitmapHolder, a different resource class from the Bitmap
        // entry above, so both stay registered.
        decoderRegistry.register(ImageVideoSource.class, GifBitmapHolder.class, new GifBitmapDecoder(parcelFileDescriptorBitmapDecoder, streamGifDecoder, memoryCache));

        // A third resource class for InputStream, beside Bitmap and GifData.
        StreamFileDecoder gifFrameDecoder = new StreamFileDecoder();
        decoderRegistry.register(InputStream.class, File.class, gifFrameDecoder);

        // Each register call replaces and releases any factory for the same pair.
        register(File.class, ParcelFileDescriptor.class, new FileDescriptorFileLoader.Factory());
        // File gets both data classes, so a request picks the stream or file descriptor path by
        // the data class it asks for.
        register(File.class, InputStream.class, new StreamFileLoader.Factory());

        // int and Integer are distinct class keys, so both are registered.
        register(int.class, ParcelFileDescriptor.class, new FileDescriptorResourceLoader.Factory());
        register(int.class, InputStream.class, new StreamResourceLoader.Factory());
        register(Integer.class, ParcelFileDescriptor.class, new FileDescriptorResourceLoader.Factory());
        register(Integer.class, InputStream.class, new StreamResourceLoader.Factory());

        register(String.class, ParcelFileDescriptor.class, new FileDescriptorStringLoader.Factory());
        register(String.class, InputStream.class, new StreamStringLoader.Factory());

        register(Uri.class, ParcelFileDescriptor.class, new FileDescriptorUriLoader.Factory());
        register(Uri.class, InputStream.class, new StreamUriLoader.Factory());

        // URL, UrlModel and byte[] get only InputStream factories, so the file descriptor helper
        // finds no factory for them among these registrations.
        register(URL.class, InputStream.class, new StreamUrlLoader.Factory());

        register(UrlModel.class, InputStream.class, new UrlModelLoader.Factory());

        register(byte[].class, InputStream.class, new StreamByteArrayLoader.Factory());

        // Two transcoder instances share the same resources and memory cache.
        transcoderRegistry.register(Bitmap.class, BitmapDrawableResource.class, new BitmapDrawableTranscoder(context.getResources(), memoryCache));
        transcoderRegistry.register(GifBitmapHolder.class, GifBitmapDrawable.class, new GifBitmapDrawableTranscoder(new BitmapDrawableTranscoder(context.getResources(), memoryCache)));

        // Must be assigned before the request factory that takes it; the same holds for fileCodec
        // below.
        streamCodec = new StreamCodec(memoryCache);
        // Stream and file request factories each get their own codec but share the memory cache.
        streamRequestFactory = new RequestFactory(memoryCache, streamCodec);

        fileCodec = new FileCodec(memoryCache);
        fileRequestFactory = new RequestFactory(memoryCache, fileCodec);
    }
    public MemoryCache getMemoryCache() {
        return memoryCache;
    }

    public ArrayPool getArrayPool() {
        return arrayPool;
    }

    public RequestFactory getStreamRequestFactory() {
        return streamRequestFactory;
    }

    public RequestFactory getFileRequestFactory() {
        return fileRequestFactory;
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    /**
     * Final, so a subclass cannot swap the registry that buildModelLoader reads.
     */
    public final LoaderRegistry getRegistry() {
        return loaderRegistry;
    }

    public StreamCodec getStreamCodec() {
        return streamCodec;
    }

    public FileCodec getFileCodec() {
        return fileCodec;
    }

    /**
     * Main thread only; empties the bitmap pool and then the memory cache.
     */
    public void clearMemory() {
        ThreadChecks.assertMainThread();
        bitmapPool.clearMemory();
        memoryCache.clearMemory();
    }

    /**
     * Returns nothing; the registry reports the replaced factory. For example, registering a
     * second String to InputStream factory releases the StreamStringLoader factory added in the
     * constructor.
     */
    public <T, Y> void register(Class<T> dataClass, Class<Y> resourceClass,
                                ModelLoaderFactory<T, Y> factory) {
        // A factory replaced for the same pair is released so it does not linger.
        final ModelLoaderFactory<T, Y> removed = loaderRegistry.register(dataClass, resourceClass, factory);
        if (removed != null) {
            removed.release();
        }
    }

    public void trimMemory(int level) {
        // Main thread only; the level is passed unchanged to the pool and the cache.
        ThreadChecks.assertMainThread();
        bitmapPool.trimMemory(level);
        // Same order as clearMemory, pool first and then cache.
        memoryCache.trimMemory(level);
    }
}
