/*
 * Key parameters that expose a matrix, a vector and an inverse matrix, each made of shorts.
 */
package unnamed;

public abstract class ShortArrayHolder extends KeyParameters
{
	public abstract short[][] getMatrix();
	public abstract short[] getVector();
	public abstract short[][] getInverseMatrix();
}
