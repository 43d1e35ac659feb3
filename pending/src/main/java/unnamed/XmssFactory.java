package unnamed;

public class XmssFactory {
	/**
	 * Creates a tree key with two to the power of the tree height leaves.
	 *
	 * @param xmssParams tree parameters
	 * @param underlyingTreeService one-time signature parameters
	 * @param idx            Index
	 * @param publicSeed public seed
	 * @param rootSeed           Root seed, at least as long as the parameters require
	 */
	public static TreePrivateKey createTree(
			TreeParameters xmssParams,
			OtsParameters underlyingTreeService, int idx, byte[] publicSeed, byte[] rootSeed) throws IllegalArgumentException {
		// Rejects a null seed or one shorter than getSeedLength; longer seeds pass.
		if (rootSeed == null || rootSeed.length < xmssParams.getSeedLength())
			throw new IllegalArgumentException(
					"root seed is less than " + xmssParams.getSeedLength());

		// The leaf count is 2^height, e.g. height 10 gives 1024. A height of 31 or more overflows
		// int.
		int numLeaves = 1 << (xmssParams.getHeight());

		return new TreePrivateKey(xmssParams,
											 underlyingTreeService, idx, publicSeed, numLeaves, rootSeed);
	}

	/**
	 * Signs with the context's key, leaf index and randomizer, then pairs the result with the
	 * key's index and path.
	 */
	public static TreeSignature finishKey(SigningContext rs) {
		OtsSignature t =
				OtsSigner
						.sign(rs.getPrivateKey(), rs.getLeafIndex(), rs.getRandomizer());

		return new TreeSignature
						(rs.getPrivateKey().getIndex(), t, rs.getParameters(), rs.getPath());
	}

	/**
	 * Uses a fresh context from the key. message must not be null, since its length is read.
	 */
	public static TreeSignature finishKeyWithMessage(TreePrivateKey key, byte[] message) {
		SigningContext rs = key.createContext();
		rs.update(message, 0, message.length);

		return finishKey(rs);
	}
}
