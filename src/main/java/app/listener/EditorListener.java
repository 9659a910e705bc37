package app.listener;

/**
 * Told which spice the user picked in the gallery.
 */
public interface EditorListener {
    /**
     * Takes only the picked spice's id; which ids exist is up to the gallery.
     */
    void selectSpice(int id);
}
