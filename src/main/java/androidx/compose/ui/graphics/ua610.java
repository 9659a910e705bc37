package androidx.compose.ui.graphics;

public final class ua610 { }
