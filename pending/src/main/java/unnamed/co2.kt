/*
 * Abstract base that is both an hh2 and a context element under key hh2.b0. c wraps a continuation
 * in jt2 bound to this instance, and a releases it again.
 */
package unnamed

public abstract class co2 :
    dh2(hh2.b0),
    hh2 {

    // Context key for co2 instances, matched by a safe cast
    public companion object a : eh2<hh2, co2>(
        hh2.b0,
        { it as? co2 })

    public open fun V(context: jh2): Boolean = true

    /**
     * Subclasses must supply T; by default U delegates here and V returns true.
     */
    public abstract fun T(context: jh2, block: Runnable)

    public open fun U(context: jh2, block: Runnable) {
        T(context, block)
    }

    /**
     * Expects a continuation produced by c, since any other type fails the cast with
     * ClassCastException.
     */
    override fun a(continuation: gh2<*>) {
        (continuation as jt2<*>).p()?.t()
    }

    final override fun <T> c(continuation: gh2<T>): gh2<T> =
        jt2(this, continuation)

    /**
     * Both supertypes supply get and minusKey, so these pick the hh2 versions.
     */
    public override operator fun <E : jh2.b> get(key: jh2.c<E>): E? =
        super<hh2>.get(key)

    public override fun minusKey(key: jh2.c<*>): jh2 =
        super<hh2>.minusKey(key)

    override fun toString(): String = no2.a(this) + "@" + no2.b(this)

}
