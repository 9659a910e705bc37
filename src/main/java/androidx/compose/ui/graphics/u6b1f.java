package androidx.compose.ui.graphics;

/**
 * Holds a single static no-op method; calling it has no effect.
 */
public final class u6b1f {

    /**
     * Empty body; does nothing and returns immediately.
     */
    public static void 팡() { }
}
