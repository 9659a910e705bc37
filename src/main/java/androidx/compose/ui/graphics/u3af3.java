package androidx.compose.ui.graphics;

public final class u3af3 { }
