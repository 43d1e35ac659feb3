/*
 * Holds the random source and strength that a key-pair producer receives in init; both fields are
 * public and mutable.
 */
package unnamed;

import java.security.SecureRandom;

public class KeyGenParams {
    public SecureRandom random;
    public int strength;

    public KeyGenParams(SecureRandom random, int strength) {
        this.random = random;
        this.strength = strength;
    }

    public SecureRandom getRandom() {
        return random;
    }

    public int getStrength() {
        return strength;
    }
}
