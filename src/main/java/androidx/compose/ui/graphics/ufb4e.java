package androidx.compose.ui.graphics;

public final class ufb4e { }
