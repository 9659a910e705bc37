package androidx.compose.ui.graphics;

public final class u7495 { }
