/*
 * Maps two security-category codes to a fixed private-key size, public-key size and algorithm
 * name. Each lookup is an independent switch over the same two private constants.
 */
package unnamed;

public class QTeslaParameters
{
    /**
     * qTESLA provably-secure, category 1
     */
    private static final int crypto_sign_algo_qTesla_Provable1 = 5;
    /**
     * qTESLA provably-secure, category 3
     */
    private static final int crypto_sign_algo_qTesla_Provable3 = 6;

    /**
     * Only the codes 5 and 6 are accepted. Any other value, including 0 or a negative number,
     * throws an IllegalArgumentException that names the code.
     */
    public static int getPrivateKeySize(int crypto_sign_algo) {
        switch (crypto_sign_algo) {
            case crypto_sign_algo_qTesla_Provable1: {
                return 5224;
            }
            case crypto_sign_algo_qTesla_Provable3: {
                return 12392;
            }
            default: {
                throw new IllegalArgumentException("unknown security category: " + crypto_sign_algo);
            }
        }
    }

    /**
     * Same two-code switch as getPrivateKeySize. Code 6 yields 38432, and code 5 yields 14880.
     */
    public static int getPublicKeySize(int crypto_sign_algo) {
        switch (crypto_sign_algo) {
            case crypto_sign_algo_qTesla_Provable1: {
                return 14880;
            }
            case crypto_sign_algo_qTesla_Provable3: {
                return 38432;
            }
            default: {
                throw new IllegalArgumentException("unknown security category: " + crypto_sign_algo);
            }
        }
    }

    /**
     * Accepts the same two codes, so any code that gets a name here also works in both size
     * lookups.
     */
    public static String getAlgorithmName(int crypto_sign_algo) {
        switch (crypto_sign_algo) {
            case crypto_sign_algo_qTesla_Provable1: {
                return "qTESLA-p-I";
            }
            case crypto_sign_algo_qTesla_Provable3: {
                return "qTESLA-p-III";
            }
            default: {
                throw new IllegalArgumentException("unknown security category: " + crypto_sign_algo);
            }
        }
    }
}
