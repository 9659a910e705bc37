/*
 * Gallery adapter that takes its item count and drawables from the SpiceService returned by the
 * host's getAdManager. With no service it reports zero items, and whenever no drawable comes back
 * it shows the loading icon.
 */
package app.spice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.dratevan.comicsmaskfree.R;

import app.core.ImageGalleryAdapter;
import app.host.SpiceHost;

public final class SpiceAdapter extends ImageGalleryAdapter {

    private final SpiceHost host;

    public SpiceAdapter(Context context) {
        super(context);
        // The context must implement SpiceHost, otherwise this cast throws ClassCastException.
        host = (SpiceHost) context;
    }

    private SpiceService getService() {
        return host.getAdManager();
    }

    @Override
    protected Drawable createDrawable(int position, ImageView target) {
        final SpiceService service = getService();
        Drawable drawable = service != null ? service.loadDrawable(target.getContext(), target, position) : null;
        if (drawable == null) {
            return ContextCompat.getDrawable(target.getContext(), R.drawable.loading_icon);
        }
        return drawable;
    }

    @Override
    public int getCount() {
        final SpiceService service = getService();
        if (service == null) {
            return 0;
        }
        service.getItemCount();
        return service.getItemCount();
    }

    @Override
    public String getTag() {
        return "SpiceAdapter";
    }
}
