/*
 * Base adapter for an image gallery that makes square ImageViews sized by screen density and loads
 * drawables from a subclass-supplied factory. It retries once after an OutOfMemoryError.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import app.util.GcHelper;
import app.util.Logger;

public abstract class ImageGalleryAdapter extends BaseAdapter implements Tagged {
	public final int thumbSize;

 	public ImageGalleryAdapter(final Context c) {
 		super();
            if(c instanceof Activity) {
                final DisplayMetrics m = new DisplayMetrics();
                Activity activity = (Activity) c;
                activity.getWindowManager().getDefaultDisplay().getMetrics(m);
                // 89.333336 density-independent units converted to pixels. For example, density
                // 2.0 gives (int)178.66 = 178 px.
                thumbSize = (int)(m.density * 89.333336f);
            }
            else {
                // With no Activity there are no display metrics, so the size stays at 89 px
                // unscaled.
                thumbSize = 89;
            }
	}

    public Object getItem(final int position) {
    	// The item is its own position, boxed as an Integer.
    	return position;
    }

    public long getItemId(final int position) {
        return position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
	    if(convertView != null) {
	        return convertView;
	    }
	    ImageView i = new ImageView(parent.getContext());
	    i.setBackgroundResource(android.R.color.transparent);
	    i.setLayoutParams(new Gallery.LayoutParams(thumbSize, thumbSize));
        loadImage(position, i);
	    return i;
	}

	protected abstract Drawable createDrawable(int index, ImageView v);

	public void loadImage(final int index, final ImageView i) {
	    try {
	    	i.setImageDrawable(createDrawable(index, i));
	    } catch(final OutOfMemoryError e) {
	    	// After an out-of-memory error it forces a collection and tries once more. If the
	    	// second attempt also fails, it logs and leaves the view's previous drawable in place.
	    	GcHelper.collectGarbage();
	    	try {
		    	i.setImageDrawable(createDrawable(index, i));
	    	} catch(OutOfMemoryError e2) {
	    		GcHelper.collectGarbage();
	    		Logger.logErrorText(this, "OOM in the gallery");
	    	}
	    }
	}
	
	
}
