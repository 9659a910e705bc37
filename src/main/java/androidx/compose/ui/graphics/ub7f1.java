package androidx.compose.ui.graphics;

public final class ub7f1 { }
