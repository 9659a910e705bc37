package androidx.compose.ui.graphics;

public final class u40a4 { }
