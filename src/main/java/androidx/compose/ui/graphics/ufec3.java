package androidx.compose.ui.graphics;

public final class ufec3 { }
