package app.touch;

import android.view.MotionEvent;

/**
 * Multi-touch helper: the object under the first finger is picked and brought to the front; one
 * finger drags it, two fingers move it by their midpoint, scale it by their spacing and rotate it
 * by their angle. Each change in the number of fingers starts again from the object's current
 * placement, so the object never jumps.
 */
public class TouchController<T> {

    /**
     * The spacing under which two fingers are taken as one, so a pinch that starts with the
     * fingers almost together does not scale by a huge factor.
     */
    private static final float MIN_SPACING = 10f;

    private final TouchListener<T> listener;
    private final TouchPoint point = new TouchPoint();
    private final TouchTransform start = new TouchTransform();
    private final TouchTransform current = new TouchTransform();
    /**
     * The object picked on ACTION_DOWN; while null, the rest of the gesture is ignored and false
     * returned.
     */
    private T selected;
    /**
     * startCount and the start fields hold the touch as it was at the last anchor.
     */
    private int startCount;
    private float startX, startY, startSpacing, startAngle;

    public TouchController(TouchListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Returns true while an object is being moved, so the rest of the gesture keeps coming.
     */
    public boolean handleEvent(MotionEvent evt) {
        int action = evt.getActionMasked();
        // A finger going up is still in the event; it is left out of the point.
        point.set(evt, action == MotionEvent.ACTION_POINTER_UP ? evt.getActionIndex() : -1);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only the first finger down can pick an object; later fingers only join the
                // gesture.
                selected = listener.hitTestLayer(point);
                if (selected == null) {
                    return false;
                }
                listener.bringLayerToFront(selected, point);
                anchor();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (selected == null) {
                    return false;
                }
                anchor();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    return false;
                }
                // Re-anchors when the count differs from the last anchor, so a change first seen
                // in a MOVE does not make the object jump.
                if (point.count != startCount) {
                    anchor();
                }
                move();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The end counts as handled only when an object was being moved.
                boolean handled = selected != null;
                selected = null;
                return handled;
            }
            default:
                return selected != null;
        }
    }

    private void anchor() {
        // Reads the object's placement now, so each new phase continues from where the last one
        // left it.
        listener.applyLayerTransform(selected, start);
        startCount = point.count;
        startX = point.x;
        startY = point.y;
        startSpacing = point.spacing;
        startAngle = point.angle;
    }

    private void move() {
        // The object follows the touch's shift since the anchor: anchor at (100,100), touch now at
        // (130,90) and start at (50,20) give (80,10).
        float x = start.x + (point.x - startX);
        float y = start.y + (point.y - startY);
        float scale = start.scale;
        float rotation = start.rotation;
        // Scale and rotation change only with exactly two fingers at least MIN_SPACING apart both
        // at the anchor and now; otherwise they hold.
        if (point.count == 2 && startSpacing >= MIN_SPACING && point.spacing >= MIN_SPACING) {
            if (start.scalable) {
                // Spacing 100 at the anchor and 150 now, with start scale 2, gives scale 3.
                scale = start.scale * point.spacing / startSpacing;
            }
            if (start.rotatable) {
                // Both angles are radians from atan2, so the object turns by the same angle as the
                // finger pair.
                rotation = start.rotation + (point.angle - startAngle);
            }
        }
        // stretchable false, with scaleX and scaleY equal to scale, keeps the scale uniform.
        current.transformTo(x, y, start.scalable, scale, false, scale, scale, start.rotatable, rotation);
        // The result is ignored; a refused move leaves the anchor as it was.
        listener.transformLayer(selected, current, point);
    }

    /**
     * What the controlled view does with its objects.
     */
    public interface TouchListener<T> {
        /** The object under the point, or null for none. */
        T hitTestLayer(TouchPoint point);

        /** Writes the object's current placement into out. */
        void applyLayerTransform(T layer, TouchTransform out);

        /** Moves the object to the new placement; false when it stays where it was. */
        boolean transformLayer(T layer, TouchTransform transform, TouchPoint point);

        /** The object was picked by a touch. */
        void bringLayerToFront(T layer, TouchPoint point);
    }

    /**
     * The touch: the first finger, or the midpoint of the first two with their spacing and angle.
     */
    public static class TouchPoint {
        private float x, y, spacing, angle;
        private int count;

        /**
         * skipIndex -1 skips no pointer.
         */
        void set(MotionEvent evt, int skipIndex) {
            float x0 = 0, y0 = 0;
            int found = 0;
            // At most two pointers are used, so count is 0, 1 or 2.
            for (int i = 0, n = evt.getPointerCount(); i < n && found < 2; i++) {
                if (i == skipIndex) {
                    continue;
                }
                if (found == 0) {
                    x0 = evt.getX(i);
                    y0 = evt.getY(i);
                    this.x = x0;
                    this.y = y0;
                    // Reset so one finger keeps no spacing or angle from an earlier two-finger
                    // event.
                    this.spacing = 0;
                    this.angle = 0;
                } else {
                    float dx = evt.getX(i) - x0;
                    float dy = evt.getY(i) - y0;
                    // Fingers at (0,0) and (30,40) give the midpoint (15,20) and spacing 50.
                    this.x = x0 + dx / 2;
                    this.y = y0 + dy / 2;
                    this.spacing = (float) Math.hypot(dx, dy);
                    // The angle of the second finger around the first, between -π and π.
                    this.angle = (float) Math.atan2(dy, dx);
                }
                found++;
            }
            this.count = found;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    /**
     * A placement: centre, uniform scale and rotation in radians, and whether scale and rotation
     * may change.
     */
    public static class TouchTransform {
        /**
         * scale starts at 1, so an unset placement means no scaling.
         */
        private float x, y, scale = 1f, rotation;
        private boolean scalable, rotatable;

        /**
         * Separate x and y scales are not used: the placement keeps one uniform scale.
         */
        public void transformTo(float x, float y, boolean scalable, float scale,
                                boolean stretchable, float scaleX, float scaleY,
                                boolean rotatable, float rotation) {
            this.x = x;
            this.y = y;
            this.scalable = scalable;
            this.scale = scale;
            this.rotatable = rotatable;
            this.rotation = rotation;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getScale() {
            return scale;
        }

        public float getRotation() {
            return rotation;
        }
    }
}
