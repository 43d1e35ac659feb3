/*
 * Declares one method that takes two strings and returns a string.
 */
package unnamed;

public interface NameResolver {
    public String resolveName(String first, String second);
}
