/*
 * Lists the image sources with their button icon and label resources. Each source class is created
 * reflectively on first use, and that one instance is cached per constant.
 */
package app.imagesource;

import com.dratevan.comicsmaskfree.R;

import app.util.StringUtils;

public enum SourceType {
    CONTINUE(0, R.string.btn_load_continue, ContinueSource.class),
    CAMERA(R.drawable.shape_btn_source_camera, R.string.btn_load_camera, CameraSource.class),
    GALLERY(R.drawable.shape_btn_source_gallery, R.string.btn_load_gallery, GallerySource.class);

    private final int labelRes;
    private final int iconRes;
    private final Class<?> sourceClass;
    private ImageSource cachedSource;

    SourceType(final int iconRes, final int labelRes, final Class<?> sourceClass) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
        this.sourceClass = sourceClass;
    }

    /**
     * Returns null for a null or empty key, and for a key that matches no constant's getKey.
     */
    public static SourceType fromKey(final String key) {
        if (StringUtils.hasText(key)) {
            for (SourceType item : values()) {
                if (item.getKey().equals(key)) {
                    return item;
                }
            }
        }
        
        return null;
    }

    public ImageSource getSource() {
        if (cachedSource == null) {
            ImageSource source;
            try {
                // Any reflection failure, such as a missing no-argument constructor, is rethrown
                // unchecked.
                source = (ImageSource)sourceClass.newInstance();
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
            
            // The type is set before caching so getRequestCode works on the returned instance.
            source.setSourceType(this);
            cachedSource = source;
        }
        return cachedSource;
    }

    public int getLabelRes() {
        return labelRes;
    }

    public String getKey() {
        // For CAMERA this gives com.dratevan.base.sources.CAMERA, since toString is the constant
        // name.
        return String.format("com.dratevan.base.sources.%s", this.toString());
    }

    public int getIconRes() {
        return iconRes;
    }
}
