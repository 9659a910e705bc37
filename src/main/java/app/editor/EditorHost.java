package app.editor;

/**
 * The editor as its views and toolbars see it: mode changes, the top layer's actions and the start
 * and end of a touch on the photo.
 */
public interface EditorHost extends ModelHolder {
    void setMode(int mode);

    void confirmDeleteLayer();

    void flipLayer();

    void editTextLayer();

    /**
     * This and stopInteraction bracket one touch on the photo, so they come in pairs.
     */
    void startInteraction();

    void stopInteraction();
}
