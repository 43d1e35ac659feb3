/*
 * Keeps two values of type T. setValues stores t0 and t1, ignores every float argument and returns
 * this for chaining.
 */
package unnamed;

public class Sampler<T> {

    public T first;
    public T second;
    public Sampler<T> setValues(float start0, float start1, T t0, T t1, float end0, float end1,
                                float progress) {
        this.first = t0;
        this.second = t1;
        return this;
    }
}
