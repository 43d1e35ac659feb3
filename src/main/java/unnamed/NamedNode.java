/*
 * Interface for a named node that can be linked to parent and child node lists.
 */
package unnamed;

import java.util.List;

public interface NamedNode
{
    String getName();

    void link(List<NamedNode> parent, List<NamedNode> child);
}
