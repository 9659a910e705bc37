package androidx.compose.ui.graphics;

public final class uaa71 { }
