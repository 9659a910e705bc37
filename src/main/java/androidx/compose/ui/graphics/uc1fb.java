package androidx.compose.ui.graphics;

public final class uc1fb { }
