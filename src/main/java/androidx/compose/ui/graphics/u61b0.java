package androidx.compose.ui.graphics;

public final class u61b0 { }
