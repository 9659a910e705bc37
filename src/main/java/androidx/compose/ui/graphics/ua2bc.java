package androidx.compose.ui.graphics;

public final class ua2bc { }
