package unnamed;

/**
 * Holds a value and reuses one sampler for every compute call, so concurrent callers would
 * overwrite each other's inputs.
 */
public class Accumulator<T> {
    public final Sampler<T> engine = new Sampler<>();
    public T value = null;

    public Accumulator() {
    }

    /**
     * Create possessing a constant value
     * @param value Initial value
     */
    public Accumulator(T value) {
        this.value = value;
    }

    /**
     * Get the current value of this Accumulator
     */
    public T getValue(Sampler<T> sampler) {
        return value;
    }

    /**
     * Fills the shared sampler with the given arguments and returns the value for it
     */
    public final T compute(float alpha, float version, T defaultA, T defaultB, float versionA, float versionB, float time) {
        Sampler<T> sampler = engine;
        sampler.setValues(alpha, version, defaultA, defaultB, versionA, versionB, time);
        return getValue(sampler);
    }

    /**
     * Does nothing here.
     */
    public final void bind(Binding<?, ?> binding) {
    }
}
