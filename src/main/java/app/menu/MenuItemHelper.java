/*
 * Static helpers that set a content description or tooltip text on a SupportMenuItem and return
 * whatever the item's own setter returns.
 */
package app.menu;

import android.view.MenuItem;

import androidx.core.internal.view.SupportMenuItem;

public final class MenuItemHelper {

    public static MenuItem setContentDescription(SupportMenuItem item, CharSequence charSequence) {
        return item.setContentDescription(charSequence);
    }

    public static MenuItem setTooltipText(SupportMenuItem item, CharSequence charSequence) {
        return item.setTooltipText(charSequence);
    }
}
