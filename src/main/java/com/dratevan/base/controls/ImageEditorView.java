/*
 * Hosts the photo editor canvas: a background photo (workImage) plus an ordered list of overlay
 * layers, text controls and a brush-editable spice layer, all built from the host's ProjectModel.
 * Layers are drawn and hit-tested by list position, so the last entry is on top. Moving the photo
 * through the TouchController moves and scales every overlay with it. In brush modes, touches
 * become strokes on the spice layer, which either erase pixels or paint the original photo back
 * through a lazily built bitmap shader. renderToBitmap flattens the photo and layers into the work
 * image's cached bitmap, and the view's Context must be an EditorHost because it is cast to one.
 */
package com.dratevan.base.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.dratevan.base.activities.EditorActivity;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import app.editor.EditorHost;

import app.util.DimensionUtil;
import app.util.ExifData;
import app.util.GcHelper;
import app.util.Logger;

import app.core.Startable;

import protobuf.proto.ModelOps;
import protobuf.proto.ProjectModel;
import protobuf.proto.ViewTransform;

import app.touch.TouchController;

import app.task.ImportCallback;

public class ImageEditorView extends View
    implements Startable, TouchController.TouchListener<BaseControl>
{
    /**
     * For touch transformations
     */
    private final TouchController<BaseControl> touchController = new TouchController<BaseControl>(this);
    /**
     * For destructive  "restore original photo" drawing action
     */
    private Paint getRestoreTouchPaint() {

        // The shader is built once and reused until resetRestoreState clears the flag, so later
        // restore strokes don't decode the original again.
        if (!this.restorePaintReady) {
            // workImage.onReset and a garbage collection run before the original bitmap is
            // decoded.
            this.workImage.onReset();

            GcHelper.collectGarbage();

            Bitmap originalBmp;
            try {
                originalBmp = this.getSpiceImg().getDecodedBitmap(this.getContext());
            } catch (Throwable any) {
                Logger.logTaggedError("ImageEditorView", any, "getRestoreTouchPaint");
                return null;
            }

            if (originalBmp == null || originalBmp.isRecycled()) {
                return null;
            }

            // CLAMP on both axes repeats the edge pixels, so strokes past the photo's edges still
            // pick up a colour; with no local matrix, bitmap pixels map one to one onto canvas
            // coordinates.
            BitmapShader shader = new BitmapShader(originalBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.restorePaint.setShader(shader);
            this.restorePaintReady = true;
        }

        return restorePaint;
    }
    /**
     * For "restore original photo" brush
     */
    private Paint restorePaint;
    /**
     * False until the shader is attached; resetRestoreState sets it back to false so the next
     * restore stroke rebuilds it.
     */
    private boolean restorePaintReady;
    /**
     * For "remove selected pixels" brush
     */
    private Paint erasePaint;

    /**
     * Background photo, created by ensureWorkImage from model.source and returned by hitTestLayer
     * when no overlay is hit.
     */
    public BackgroundImageView workImage;
    /**
     * Decorations, text, spice etc.
     */
    public List<BaseControl> layers = new LinkedList<BaseControl>();

    private final int maxLayers = 3;

    private void propagateTransform(BaseControl parent, BaseControl child,
                                       float srcX, float srcY, float scale)
    {
        if(child == null) return;

        ViewTransform ct = child.transform;
        ViewTransform pt = parent.transform;

        // endX serves as the scale throughout this class, so the child's scale is multiplied by
        // the same factor as the parent's.
        float newScale = ct.endX * scale;
        /*
         * Relative placement to parent + global scale
         */
        float relX = (ct.startX - srcX) * scale;
        float relY = (ct.startY - srcY) * scale;

        // Example: parent moved from (100, 50) to (120, 50) with scale factor 2, child at (150,
        // 70): the offset (50, 20) doubles to (100, 40), giving (220, 90), and a child endX of 0.5
        // becomes 1.0.
        float newX = pt.startX + relX;
        float newY = pt.startY + relY;

        // endY is passed through unchanged; only position and scale follow the parent.
        child.tryPlace(newX, newY, newScale, ct.endY);
    }
    private void initPaints(Context context)
    {
        this.setBackgroundColor(Color.BLACK);
        /*
         * For drawing transparent areas (Erase)
         */
        this.erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_OUT with a transparent colour gives zero wherever the brush covers the destination,
        // which leaves transparent holes in the spice layer.
        this.erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        this.erasePaint.setColor(Color.TRANSPARENT);
        // A 3-pixel NORMAL blur softens the brush edge.
        this.erasePaint.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL));
        /*
         * For restoring original source
         */
        this.restorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // No shader yet; getRestoreTouchPaint attaches one on first use.
        this.restorePaint.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL));
    }
    /**
     * The Context, cast once in the constructor; it supplies the ProjectModel.
     */
    private final EditorHost host;
    /**
     * Trims layers to the current model and refreshes the top text layer
     */
    private void syncModelLayers()
    {
        ProjectModel model = this.host.getModel();
        // Only shrinks the list: view layers beyond the model's count are removed from the end and
        // released, and a model with more layers adds nothing here.
        while(model.layers.length < this.layers.size()) {
            /*
             * Remove surplus layers
             */
            this.layers.remove(this.layers.size()-1).release();
        }
        ViewTransform vt = ModelOps.currentLayer(model);

        // Only the last view layer is refreshed, and only if it is a TextControl. It takes the
        // group settings of ModelOps.currentLayer and reloads, and failures are logged, not
        // thrown.
        int layerIndex = this.layers.size()-1;

        if(layerIndex < 0) return;

        BaseControl layer = this.layers.get(layerIndex);

        if(layer instanceof TextControl) {
            TextControl text = (TextControl)layer;
            text.settings = vt.getGroup();
            try {
                text.load(this.getContext(), null);
            } catch(Throwable any) {
                Logger.logThrowable("ImageEditorView", any);
            }
        }
    }
    private void drawLayer(Canvas canvas, BaseControl layer)
    {
        if(layer == null || canvas == null || layer.isInvalid()) return;

        // Each layer's failure is caught, so one bad layer doesn't stop the rest of the frame from
        // drawing.
        try {
            layer.onDraw(canvas);
        } catch(Throwable any) {
            Logger.logThrowable("ImageEditorView", any);
        }
    }
    private <T extends BaseControl> void drawLayers(Canvas canvas, List<T> layers)
    {
        if(layers == null || layers.isEmpty()) return;

        // Drawn in list order, so later layers appear above earlier ones, which is the reverse of
        // hitTestLayer's scan.
        int total = layers.size();
        for(int i=0;i < total;i++) {
            drawLayer(canvas, layers.get(i));
        }
    }
    /**
     * @param size Brush size
     * @return Brush width in pixels, growing quadratically with size, at least 1 dip
     */
    private float brushWidth(int size)
    {
        // Example: size 10 gives 10 × 11 × 0.016393442 ≈ 1.80 dip, while size 2 gives 6 ×
        // 0.016393442 ≈ 0.098, which is raised to 1.
        float touchWidth = 0.016393442f * size * (size + 1);

        if(touchWidth < 1.f) {
            touchWidth = 1.f;
        }
        // The floor is applied before conversion, so the minimum is 1 dip, not 1 pixel.
        touchWidth = DimensionUtil.viewDipToPixels(touchWidth, this);
        return touchWidth;
    }
    /**
     * Null until a work image exists.
     */
    public ExifData getExif() { return this.workImage != null ? this.workImage.sourceData : null; }

    public SpiceBrushView getSpiceImg()
    {
        // Returns the first SpiceBrushView found, or null; addSpiceLayer removes any earlier one
        // before adding, so that path keeps a single spice layer.
        SpiceBrushView spiceImg = null;
        for(int i=0,len=this.layers.size();i<len;i++) {
            BaseControl layer = this.layers.get(i);
            if(layer instanceof SpiceBrushView) {
                spiceImg = (SpiceBrushView)layer;
                break;
            }
        }
        return spiceImg;
    }
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        /*
         * Draw background
         */
        drawLayer(canvas, this.workImage);
        /*
         * Draw foreground objects
         */
        drawLayers(canvas, this.layers);
    }
    @Override
    public boolean onTouchEvent(MotionEvent evt)
    {
        EditorHost host;

        // Both this cast and the host field come from the same Context object.
        host = (EditorHost)this.getContext();

        ProjectModel model = host.getModel();
        // No model yet, so the touch is not consumed.
        if(model == null) {
            return false;
        }
        // Mode 0 moves and scales layers; modes 3 (the spice gallery), 4 and 5 ignore touch; modes 1
        // and 2 draw with the brush.
        switch(model.mode) {
            case 0:
            {
                // Mode 0 starts a host interaction before the touch controller sees the event;
                // brush modes call stopInteraction instead.
                host.startInteraction();
                /*
                 * Move mode, no spot
                 */
                return touchController.handleEvent(evt);
            }
            case 3:
            case 4:
            case 5:
            {
                return false;
            }
            default:
            {
                host.stopInteraction();

                break;
            }
        }
        if(model.mode == 0) {
            /*
             * Move mode
             */
            return touchController.handleEvent(evt);
        }
        SpiceBrushView spiceImg;
        /*
         * Nothing to draw on
         */
        if((spiceImg = this.getSpiceImg()) == null) {
            return false;
        }
        int mode = model.mode;
        /*
         * Mode 2 restores the original photo, other modes erase
         */
        Paint paint = mode == 2 ? this.getRestoreTouchPaint() : erasePaint;
        // A null paint means the restore shader could not be built; the event is still consumed
        // and a toast explains it.
        if(paint == null) {
            Toast.makeText(this.getContext(), "Bitmap was not loaded into paint, probably there is no space left", Toast.LENGTH_LONG).show();
            return true;
        }
        // The down flag is true only for ACTION_DOWN, and the width comes from brushWidth in
        // pixels; invalidate then shows the stroke.
        spiceImg.drawStroke(evt.getX(), evt.getY(), this.brushWidth(model.brushSize), evt.getAction() == MotionEvent.ACTION_DOWN, false, paint);
        this.invalidate();
        return true;
    }
    /**
     * Adds a text layer for the given transform
     */
    public void addPhotoLayer(ViewTransform vt)
            throws InterruptedException, IOException
    {
        BaseControl control = new TextControl(this.getContext(), vt);

        // The layer is appended on top before load runs, so if load throws, the layer remains in
        // the list; addSpiceLayer loads first instead.
        this.layers.add(this.layers.size(), control);

        control.load(this.getContext(), null);
    }
    /**
     * Use for model synchronization
     */
    public void loadFromModel ()
            throws IOException, InterruptedException
    {
        ProjectModel model = this.host.getModel();
        /*
         * Reload source if needed
         */
        this.ensureWorkImage();
        /*
         * Load decorations
         */
        for(int i=0,len=model.layers.length;i<len;i++) {
            ViewTransform vt = model.layers[i];

            if(vt.hasStyleCase()) {
                this.addSpiceLayer(vt, null);
            }  else if(vt.hasGroupCase()) {
                this.addPhotoLayer(vt);
            }
        }
    }
    /**
     * Renders current state of editor onto the work image's cached bitmap
     * @return render result
     */
    public Bitmap renderToBitmap()
    {
        // Marks the restore shader stale and resets the spice layer, so the next restore stroke
        // decodes the original again.
        this.resetRestoreState();

        BackgroundImageView source;
        /*
         * Marks & background
         */
        Bitmap result;
        /*
         * Source photo (tuned)
         */
        {
            Bitmap src;
            source = this.workImage;
            src = source.getBitmap();
            // Drawing goes straight into the bitmap returned by getCachedBitmap, which is also
            // this method's return value.
            result = workImage.getCachedBitmap();
            /*
             * Use canvas
             */
            Canvas canvas = new Canvas(result);

            // The black fill covers the previous render and any area the photo doesn't reach.
            canvas.drawColor(Color.BLACK);
            canvas.save();
            /*
             * Correct the bitmap as per exif
             */
            if(source.rotated) {
                float axis = result.getHeight()/2.f;
                // Orientation 8 also needs a shift by the width-height difference to bring the
                // rotated image back into the canvas.
                canvas.rotate(-ExifData.orientationToDegrees(source.orientation), axis, axis);
                if(source.orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    canvas.translate(0f, -(canvas.getWidth() - canvas.getHeight()));
                }
            }
            /*
             * Draw source photo
             */
            if(src != null && !src.isRecycled()) {
                // The source is drawn at the origin of the rotated canvas; a null or recycled
                // bitmap is skipped, so only the black fill lies under the layers.
                canvas.drawBitmap(src, 0, 0, null);
            }
            /*
             * Scale & move to same coordinates were at the moment of user action
             */
            {
                // Layers use view coordinates, so a view point maps to ((x - left) / endX, (y -
                // top) / endX); with endX 2 and left 40, view x 140 lands at bitmap x 50.
                float scale = 1.f/source.transform.endX;

                canvas.scale(scale, scale);
                canvas.translate(-source.left, -source.top);
            }
            /*
             * Draw spice & text
             */
            for(int i = 0,len = this.layers.size();i < len;i++) {
                BaseControl layer = this.layers.get(i);

                // Unlike drawLayer, there is no isInvalid check or catch here, so a layer's
                // throwable leaves this method.
                layer.onDraw(canvas);
            }
        }
        return result;
    }
    public void clearLayers()
    {
        // Removing the spice layer also resets restore state; the remaining layers are released
        // from the top down, then the list is emptied.
        this.clearSpiceImage();
        for(int i=this.layers.size()-1;i>=0;i--) {
            this.layers.get(i).release();
        }
        this.layers.clear();
    }
    public void removeTopLayer()
    {
        if(this.layers.size() == 0) {
            return;
        }
        // Removes and releases the last, topmost layer; an empty list is left as is.
        this.layers.remove(this.layers.size() - 1).release();
    }
    /**
     * Add cleared {@link SpiceBrushView}
     * @param callback Passed to the layer's load
     */
    public void addSpiceLayer (ViewTransform vt, ImportCallback callback)
            throws IOException, InterruptedException
    {
        // Any existing spice layer is removed and released first, and the new one is loaded before
        // it is appended, so a failed load leaves no spice layer.
        this.clearSpiceImage();

        Context context = this.getContext();
        BaseControl control = new SpiceBrushView(context, vt);
        control.load(context, callback);
        this.layers.add(control);
    }
    /**
     * Startable: releases the layers and the photo.
     */
    @Override
    public void start()
    {
        this.clearLayers();
        // workImage is released but keeps its reference, so a later ensureWorkImage reloads the
        // same object instead of building one from the model.
        if(this.workImage != null) {
            this.workImage.release();
        }
    }
    public void resetSpice()
    {
        this.clearSpiceImage();
    }
    private void clearSpiceImage()
    {
        // Restore state is reset while the spice layer is still in the list, so its onReset runs
        // before release.
        this.resetRestoreState();

        SpiceBrushView spiceImg = this.getSpiceImg();
        if(spiceImg != null) {
            this.layers.remove(spiceImg);
            spiceImg.release();
        }
    }
    private void ensureWorkImage ()
        throws IOException, InterruptedException
    {
        Context context = this.getContext();

        BackgroundImageView result = this.workImage;

        // The view is built from model.source only the first time; load runs on every call, so an
        // existing work image is reloaded too.
        if(result == null) {
            ProjectModel model = this.host.getModel();

            result = new BackgroundImageView(context, model.source);
        }
        result.load(context, null);

        this.workImage = result;
    }
    public ImageEditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ImageEditorView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // The Context must implement EditorHost; otherwise this cast throws ClassCastException.
        this.host = (EditorHost)context;

        this.initPaints(context);
    }
    @Override
    public void applyLayerTransform (BaseControl layer, TouchController.TouchTransform touchX)
    {
        // Seeds the touch transform with the layer's position, its endX scale (passed in three
        // slots) and endY, plus a flag from the lowest bit of layer.layer.
        ViewTransform vt = layer.transform;
        /*
         * Start the touch transform from the layer's current placement
         */
        touchX.transformTo(
            vt.startX, vt.startY, true,
            vt.endX, false,
            vt.endX, vt.endX,
            (layer.layer & 1) != 0, vt.endY
        );
    }
    public synchronized void resetRestoreState ()
    {
        // Synchronized on the view; clearing the flag makes the next restore stroke rebuild the
        // shader from a fresh decode.
        this.restorePaintReady = false;

        SpiceBrushView spice = this.getSpiceImg();
        if(spice == null) {//Not loaded!
            return;
        }
        spice.onReset();
    }
    @Override
    public boolean transformLayer (BaseControl layer, TouchController.TouchTransform touchX,
                                   TouchController.TouchPoint evt)
    {
        boolean hasChanges;

        // Moving the photo while overlays exist drags them along, so the old scale and position
        // are saved before placeAt changes them.
        if(layer.equals(this.workImage) && !this.layers.isEmpty()) {
            ViewTransform vt = layer.transform;
            float lastScale = vt.endX;
            float lastX = vt.startX;
            float lastY = vt.startY;

            hasChanges = layer.placeAt (touchX);
            /*
             * Match image transformations
             */
            if(hasChanges) {
                /*
                 * Scale changes
                 */
                vt = layer.transform;
                /*
                 * Transforming from current position
                 */
                float scale = vt.endX/lastScale;

                // The scale is the ratio of new to old: a photo going from 1.5 to 3 gives 2, and
                // each overlay is repositioned around the photo's old origin.
                for(int i=0,len=this.layers.size();i < len;i++) {
                    /*
                     * Xform
                     */
                    this.propagateTransform(layer, this.layers.get(i), lastX, lastY, scale);
                }
            }
        } else {
            // Overlays move alone, and so does the photo when there are no overlays.
            hasChanges = layer.placeAt(touchX);
        }

        // Redraws only when placeAt reports a change.
        if(hasChanges) {
            this.invalidate();
        }
        return hasChanges;
    }
    @Override
    public BaseControl hitTestLayer (TouchController.TouchPoint evt)
    {
        // Overlays are tested from the last (topmost) to the first; when none is hit, the photo is
        // returned, and transformLayer spreads its movement to every overlay.
        float x = evt.getX();
        float y = evt.getY();
        /*
         * Layers
         */
        if(!this.layers.isEmpty()) {
            for(int i=this.layers.size()-1;i >= 0;i--) {
                BaseControl layer = this.layers.get(i);
                boolean hit = layer.hitTest(x, y);
                if(hit) {
                    return layer;
                }
            }
        }
        /*
         * No layer selected - return photo
         */
        return this.workImage;
    }
    /**
     * Syncs layers with the model and redraws
     */
    public void rebuildAndRedraw ()
    {
        this.syncModelLayers();
        // postInvalidate, unlike invalidate, may be called from a non-UI thread.
        this.postInvalidate();
    }
    @Override
    public void bringLayerToFront (BaseControl layer, TouchController.TouchPoint evt)
    {
        // Neither null nor the photo can be reordered.
        if(layer == null || layer == this.workImage) return;

        int idx = -1;
        for(int i=0,len=this.layers.size();i < len;i++) {
            if(layer == this.layers.get(i)) {
                idx = i;
                break;
            }
        }
        // The search is by identity; a layer not in this view's list changes nothing.
        if(idx < 0) return;

        // The model moves the layer's own transform (its model index can differ from the view
        // index), then the view list moves the layer, so both keep matching order.
        ModelOps.moveToTop(this.host.getModel(), Arrays.asList(this.host.getModel().layers).indexOf(layer.transform));
        /*
         * Rebuild view, bring
         */
        this.layers.add(this.layers.remove(idx));
        // The following refresh casts the Context to EditorActivity, so this view must live in
        // one.
        this.invalidate();
        ((EditorActivity)this.getContext()).refreshViews();
    }
}
