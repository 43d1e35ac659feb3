package unnamed;

import java.security.SecureRandom;

public class GenerationParameters
{
    public final int strength;
    public final int certainty;
    public final int rounds;
    public final int cutoff;
    public final SecureRandom random;

    public GenerationParameters(int strength, int certainty, int rounds, SecureRandom random)
    {
        // Without an explicit cutoff the value is -1.
        this(strength, certainty, rounds ,random, -1);
    }

    /**
     * Stores every value without checks; the final fields never change after construction.
     */
    public GenerationParameters(int strength, int certainty, int rounds, SecureRandom random, int cutoff)
    {
        this.strength = strength;
        this.certainty = certainty;
        this.rounds = rounds;
        this.cutoff = cutoff;
        this.random = random;
    }

    /**
     * The number of test rounds to use for confidence
     */
    public int getRounds()
    {
        return rounds;
    }

    /**
     * The strength of the key in bits
     */
    public int getStrength()
    {
        return strength;
    }

    /**
     * The certainty that the generated number is prime
     */
    public int getCertainty()
    {
        return certainty;
    }

    /**
     * The source of randomness
     */
    public SecureRandom getRandom()
    {
        return random;
    }

    /**
     * Returns -1 for objects built with the four-argument constructor.
     */
    public int getCutoff()
    {
        return cutoff;
    }
}
