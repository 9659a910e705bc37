package androidx.compose.ui.graphics;

public final class u4e2b { }
