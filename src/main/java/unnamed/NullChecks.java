/*
 * Static precondition checks that return a non-null argument unchanged and otherwise throw. They
 * differ only in the exception and message produced.
 */
package unnamed;

public final class NullChecks {

    /**
     * Throws IllegalStateException naming the class, for example "java.lang.String must be set".
     */
    public static <T> void checkSet(T t, Class<T> cls) {
        if (t == null) {
            throw new IllegalStateException(cls.getCanonicalName() + " must be set");
        }
    }

    public static <T> T checkNotNullElseThrow(T t) {
        if (t != null) {
            return t;
        }
        // throw null raises a NullPointerException with no message.
        throw null;
    }

    public static <T> T checkNotNullWithMessage(T t, String str) {
        if (t != null) {
            return t;
        }
        throw new NullPointerException(str);
    }

    /**
     * The template must hold exactly one "%s". For example, "%s is null" with String.class gives
     * "java.lang.String is null". Zero or several specifiers give IllegalArgumentException
     * instead, but only when the value is null.
     */
    public static <T> T checkNotNullWithTemplate(T t, String str, Object obj) {
        String str2;
        if (t != null) {
            return t;
        }
        if (str.contains("%s")) {
            int indexOf = str.indexOf("%s");
            if (indexOf == str.lastIndexOf("%s")) {
                if (obj instanceof Class) {
                    str2 = ((Class) obj).getCanonicalName();
                } else {
                    str2 = String.valueOf(obj);
                }
                throw new NullPointerException(str.replace("%s", str2));
            }
            throw new IllegalArgumentException("errorMessageTemplate has more than one format specifier");
        }
        throw new IllegalArgumentException("errorMessageTemplate has no format specifiers");
    }
}
