package androidx.compose.ui.graphics;

public final class u73e2 { }
