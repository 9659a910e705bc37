/*
 * Maps an optional target string and an optional Bundle to a string, which may be null.
 */
package app.prepare;

import android.os.Bundle;

import androidx.annotation.Nullable;

public interface Preparer {
    @Nullable
    String prepare(@Nullable String target, @Nullable Bundle extra);
}
