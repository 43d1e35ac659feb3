/*
 * Singleton function that turns one string into a bullet line by prefixing "- ", used as the
 * per-item transform when joining a list.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.Arrays;
import kotlin.jvm.internal.StringCompanionObject;

/**
 * Bullet Formatter
 */
public final class BulletFormatter extends Lambda<CharSequence> implements Function1<String, CharSequence>
{
    public static final BulletFormatter INSTANCE = new BulletFormatter();

    @Override
    public final CharSequence invoke(String it) {
        StringCompanionObject formatter = StringCompanionObject.INSTANCE;
        String format = "- %s";
        Object[] args = new Object[]{it};
        // For example "fixes" becomes "- fixes"; a null input gives "- null".
        it = String.format(format, Arrays.copyOf(args, args.length));

        return it;
    }

    public BulletFormatter() {
        super(1);
    }
}
