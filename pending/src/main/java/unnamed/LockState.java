/*
 * Supplies shared lock-state constants: three SymbolMarker sentinels, two LockStateValue wrappers
 * around LOCKED and UNLOCKED, and factories for LockResult. Each getter returns the same static
 * instance on every call, so callers can compare results by reference.
 */
package unnamed;

public final class LockState {
    public static final SymbolMarker UNLOCK_FAIL = new SymbolMarker("UNLOCK_FAIL");
    public static final SymbolMarker LOCKED = new SymbolMarker("LOCKED");
    public static final SymbolMarker UNLOCKED = new SymbolMarker("UNLOCKED");
    public static final LockStateValue lockedResult = new LockStateValue(LOCKED);
    public static final LockStateValue unlockedResult = new LockStateValue(UNLOCKED);

    public static final LockResult newLockResult(boolean locked) {
        return new LockResultImpl(locked);
    }

    // Default-argument variant: when bit 0 of mask is set, locked falls back to false.
    public static LockResult newLockResultDefault(boolean locked, int mask, Object marker) {
        // Example: mask 1 with locked true builds a result from false, while mask 2 keeps true.
        // The marker argument is never read.
        return newLockResult((mask & 1) != 0 ? false : locked);
    }

    public static final LockStateValue getLockedResult() {
        return lockedResult;
    }

    public static final LockStateValue getUnlockedResult() {
        return unlockedResult;
    }

    public static final SymbolMarker getLocked() {
        return LOCKED;
    }

    public static final SymbolMarker getUnlocked() {
        return UNLOCKED;
    }

    public static final SymbolMarker getUnlockFail() {
        return UNLOCK_FAIL;
    }
}
