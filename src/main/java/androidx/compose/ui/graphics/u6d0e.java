package androidx.compose.ui.graphics;

public final class u6d0e { }
