/*
 * Wraps android.os.Trace with a stack of section names and start times, so that endSection can
 * check nesting and report elapsed milliseconds. Both methods skip their work while enabled is
 * false, and the arrays need room for indices 0 to 19.
 */
package unnamed;

public class Trace {
    public static boolean logging;
    public static boolean enabled;
    public static String[] sectionNames;
    public static long[] sectionStartTimes;
    public static int depth;
    public static int overflowCount;

    public static void beginSection(String str) {
        if (!enabled) {
            return;
        }
        int i = depth;
        // At depth 20 the section is only counted, and the matching endSection consumes that count
        // before it touches the stack.
        if (i == 20) {
            overflowCount++;
            return;
        }
        sectionNames[i] = str;
        sectionStartTimes[i] = System.nanoTime();
        android.os.Trace.beginSection(str);
        depth++;
    }

    public static float endSection(String str) {
        int i = overflowCount;
        if (i > 0) {
            overflowCount = i - 1;
            return 0.0f;
        } else if (!enabled) {
            return 0.0f;
        } else {
            int i2 = depth - 1;
            // The stack is popped first, and -1 means no section is open.
            depth = i2;
            if (i2 == -1) {
                throw new IllegalStateException("Can't end trace section. There are none.");
            }
            if (str.equals(sectionNames[i2])) {
                android.os.Trace.endSection();
                // Converts nanoseconds to milliseconds: 2,500,000 ns gives 2.5.
                return ((float) (System.nanoTime() - sectionStartTimes[depth])) / 1000000.0f;
            }
            throw new IllegalStateException("Unbalanced trace call " + str + ". Expected " + sectionNames[depth] + ".");
        }
    }
}
