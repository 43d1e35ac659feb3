/*
 * Lets an implementing type hand out its DomainParameters through one getter.
 */
package unnamed;

public interface ParameterHolder
{
    DomainParameters getParameters();
}
