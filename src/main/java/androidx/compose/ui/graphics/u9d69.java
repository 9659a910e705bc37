package androidx.compose.ui.graphics;

public final class u9d69 { }
