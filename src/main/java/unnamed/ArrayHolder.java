/*
 * Abstract parameter type that exposes two short arrays, two short matrices, an int array and a
 * CompositeKey array, leaving storage to subclasses.
 */
package unnamed;

public abstract class ArrayHolder extends BaseParameters {

    public abstract short[] getFirstShortArray();

    public abstract short[][] getFirstShortMatrix();

    public abstract int[] getIntArray();

    public abstract short[] getSecondShortArray();

    public abstract short[][] getSecondShortMatrix();

    public abstract CompositeKey[] getStructArray();
}
