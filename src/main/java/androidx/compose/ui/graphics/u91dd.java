package androidx.compose.ui.graphics;

public final class u91dd { }
