package androidx.compose.ui.graphics;

public final class u57f3 { }
