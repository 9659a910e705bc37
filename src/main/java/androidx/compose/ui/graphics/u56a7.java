package androidx.compose.ui.graphics;

public final class u56a7 { }
