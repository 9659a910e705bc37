package androidx.compose.ui.graphics;

public final class uca6b { }
