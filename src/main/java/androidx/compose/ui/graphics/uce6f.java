package androidx.compose.ui.graphics;

public final class uce6f { }
