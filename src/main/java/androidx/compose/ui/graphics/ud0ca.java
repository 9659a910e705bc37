package androidx.compose.ui.graphics;

public final class ud0ca { }
