package androidx.compose.ui.graphics;

public final class ud7c4 { }
