package androidx.compose.ui.graphics;

public final class u36f6 { }
