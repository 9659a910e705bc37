package androidx.compose.ui.graphics;

public final class u4379 { }
