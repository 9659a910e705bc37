package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small view helpers shared by the custom controls.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Inflates the layout into root. When memory runs out, garbage is collected and the inflation
     * is tried once more; a second failure is thrown.
     */
    public static View inflateSafely(Context context, int layoutId, ViewGroup root) {
        try {
            return LayoutInflater.from(context).inflate(layoutId, root, true);
        } catch (OutOfMemoryError e) {
            GcHelper.collectGarbage();
            return LayoutInflater.from(context).inflate(layoutId, root, true);
        }
    }

    /**
     * Shows the view, or removes it from the layout (GONE); a null view is ignored.
     */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setAllVisible(boolean visible, View... views) {
        for (View view : views) {
            setVisible(view, visible);
        }
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    /**
     * An id no other generated view uses.
     */
    public static int generateViewId() {
        return View.generateViewId();
    }
}
