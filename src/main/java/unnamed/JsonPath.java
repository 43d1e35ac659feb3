/*
 * Renders a reader's nesting stack as a path string that starts with '$'.
 */
package unnamed;

public final class JsonPath {
    /**
     * Entries 1 and 2 add "[index]" and entries 3 to 5 add ".name". For example, stack {1, 3} with
     * pathIndices[0]=2 and pathNames[1]="nm" gives "$[2].nm". Any other stack value adds nothing.
     */
    public static String buildPath(int stackSize, int[] stack, String[] pathNames, int[] pathIndices) {
        StringBuilder result = new StringBuilder();
        result.append('$');
        int i = 0;

        for(int end = stackSize; i < end; ++i) {
            switch(stack[i]) {
                case 1:
                case 2:
                    result.append('[');
                    result.append(pathIndices[i]);
                    result.append(']');
                    break;
                case 3:
                case 4:
                case 5:
                    result.append('.');
                    // A null name still leaves the '.', so the path reads "$." for that level.
                    if (pathNames[i] != null) {
                        result.append(pathNames[i]);
                    }
            }
        }

        String path = result.toString();
        return path;
    }
}
