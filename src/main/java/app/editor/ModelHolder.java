package app.editor;

import protobuf.proto.ProjectModel;

/**
 * Gives the views the editor's project model.
 */
public interface ModelHolder {
    /**
     * The views read the project model through this rather than holding it.
     */
    ProjectModel getModel();
}
