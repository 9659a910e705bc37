package androidx.compose.ui.graphics;

/**
 * Holds a single static no-op method; calling it has no effect.
 */
public final class u5fe9 {

    /**
     * Empty body; does nothing and returns immediately.
     */
    public static void 팡() { }
}
