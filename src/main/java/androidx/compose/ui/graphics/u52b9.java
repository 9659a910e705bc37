package androidx.compose.ui.graphics;

public final class u52b9 { }
