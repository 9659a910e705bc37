package androidx.compose.ui.graphics;

public final class u6c5b { }
