package androidx.compose.ui.graphics;

public final class u8562 { }
