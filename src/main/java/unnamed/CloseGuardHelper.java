/*
 * Opens and checks Android close guards through reflection on dalvik.system.CloseGuard, so the
 * code still runs where that class is absent. Factory.create looks up the three methods once and
 * hands them to the constructor. open then obtains a guard and marks it open, and warnIfOpen later
 * asks that same guard to warn. When lookup fails, every method is null, and both calls quietly
 * return null or false.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Method;

public final class CloseGuardHelper {
    /**
     * Built through the marker constructor with a null marker, which just delegates to the
     * no-argument one.
     */
    public static final Factory FACTORY = new Factory((DefaultConstructorMarker) null);
    public final Method getMethod;
    public final Method openMethod;
    public final Method warnIfOpenMethod;

    public CloseGuardHelper(Method getMethod, Method openMethod, Method warnIfOpenMethod) {
        this.getMethod = getMethod;
        this.openMethod = openMethod;
        this.warnIfOpenMethod = warnIfOpenMethod;
    }

    @Nullable
    public final Object open(@NotNull String closer) {
        Intrinsics.checkNotNullParameter(closer, "closer");
        // getMethod being non-null implies openMethod is too, because create fills all three or
        // none. Any reflective failure, including a throwing guard, is swallowed and yields null.
        if (this.getMethod != null) {
            try {
                Object closeGuard = this.getMethod.invoke((Object) null);
                Method method = this.openMethod;
                Intrinsics.checkNotNull(method);
                method.invoke(closeGuard, closer);
                return closeGuard;
            }
            catch (Exception e) {
            }
        }
        return null;
    }

    public final boolean warnIfOpen(@Nullable Object closeGuard) {
        // A null guard, which open returns when reflection was unavailable, gives false without
        // any call. True means warnIfOpen was invoked, not that a warning was logged.
        if (closeGuard != null) {
            try {
                Method method = this.warnIfOpenMethod;
                Intrinsics.checkNotNull(method);
                method.invoke(closeGuard);
                return true;
            }
            catch (Exception e) {
            }
        }
        return false;
    }

    public static final class Factory {
        public Factory() {
        }

        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }

        @NotNull
        public final CloseGuardHelper create() {
            Method closeGuardGet;
            Method closeGuardWarnIfOpen;
            Method closeGuardOpen;
            // Any missing class or method resets all three to null, so the helper never holds a
            // partial set.
            try {
                Class closeGuardClass = Class.forName("dalvik.system.CloseGuard");
                closeGuardGet = closeGuardClass.getMethod("get");
                closeGuardOpen = closeGuardClass.getMethod("open", String.class);
                closeGuardWarnIfOpen = closeGuardClass.getMethod("warnIfOpen");
            }
            catch (Exception e) {
                closeGuardGet = null;
                closeGuardOpen = null;
                closeGuardWarnIfOpen = null;
            }
            return new CloseGuardHelper(closeGuardGet, closeGuardOpen, closeGuardWarnIfOpen);
        }
    }

}
