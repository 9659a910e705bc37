package androidx.compose.ui.graphics;

public final class u5c4a { }
