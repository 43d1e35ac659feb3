/*
 * Wraps one value that is either an ordinary value or an instance of a carrying a cause. Equality,
 * hashing and text all come from the wrapped value. The static helpers c, d and e do this work on
 * the raw value, so they can be used without a wrapper instance.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class bs2<T> {

    public static final b b = new b(null);
    public static final class b {
        public b() {
        }

        public b(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }


    public static final class a {

        public final Throwable a;

        public a(Throwable cause) {
            this.a = cause;
        }


        public  boolean equals(Object obj) {
            // Two a instances are equal when their causes are equal, and two null causes also
            // match.
            return obj instanceof a && Intrinsics.areEqual(a, ((a) obj).a);
        }


        public  int hashCode() {
            Throwable th = a;
            return th == null ? 0 : th.hashCode();
        }


        public  String toString() {
            return "Closed(" + a + ')';
        }
    }


    public static String e(Object obj) {
        // For example, e("x") gives Value(x), and e(new a(null)) gives Closed(null).
        return obj instanceof a ? obj.toString() : "Value(" + obj + ')';
    }


    public  boolean equals(Object other) {
        return c( a,  other);
    }


    public  int hashCode() {
        return d( a);
    }


    public  String toString() {
        return e( a);
    }

    public static final bs2 a(Object value) {
        return new bs2<>(value);
    }

    public final Object a;

    public bs2(Object value) {
        this.a = value;
    }

    public final Object f() {
        return a;
    }

    public static Object b(Object obj) {
        return obj;
    }

    public static boolean c(Object arg0, Object other) {
        // Compares arg0 with the other wrapper's stored value. Any other that is not a bs2 is
        // never equal, even if it equals arg0.
        return other instanceof bs2 && Intrinsics.areEqual(arg0, ((bs2) other).f());
    }

    public static int d(Object arg0) {
        if (arg0 != null) {
            return arg0.hashCode();
        }
        return 0;
    }
}
