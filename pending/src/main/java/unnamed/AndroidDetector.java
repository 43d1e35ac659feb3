/*
 * Decides once, when the class loads, whether the Android class android.os.Build can be loaded,
 * and exposes the answer as a constant flag.
 */
package unnamed;

public final class AndroidDetector {

    public static final boolean isAndroid;

    public static final boolean getIsAndroid() {
        return isAndroid;
    }

    static {
        Object result;
        try {
            Result.Companion companion = Result.Companion;
            result = Result.constructor_impl(Class.forName("android.os.Build"));
        } catch (Throwable e) {
            Result.Companion companion = Result.Companion;
            result = Result.constructor_impl(ResultKt.createFailure(e));
        }
        isAndroid = Result.isSuccess_impl(result);
    }
}
