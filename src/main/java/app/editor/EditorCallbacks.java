package app.editor;

/**
 * Called by the editor's tools when they are done.
 */
public interface EditorCallbacks {
    /**
     * The tools call these when they finish; neither call takes or returns anything.
     */
    void cancelEdit();

    void resetMode();
}
