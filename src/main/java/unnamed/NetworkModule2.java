/*
 * Builds one Gson from the GsonBuilder binding; Singleton makes every consumer share it, and
 * builder changes made after creation do not reach it.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * The Gson of the socket and the remote source, from NetworkModule's builder (with the Book
 * adapter).
 */
@Module
public abstract class NetworkModule2 {

    @Provides
    @Singleton
    static Gson provideGson(GsonBuilder builder) {
        return builder.create();
    }
}
