package androidx.compose.ui.graphics;

public final class u83a0 { }
