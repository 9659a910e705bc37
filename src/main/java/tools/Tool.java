package tools;

import protobuf.proto.FontFamilyProto;

/**
 * A tool the bottom toolbar hosts: setLayer gives it the filter the mask layer records, accept or
 * cancel ends the edit, stop releases it.
 */
public interface Tool {
    /**
     * family may be null; TextEditorView then keeps its current selection.
     */
    void setLayer(FontFamilyProto family);

    void finish(boolean accept);

    void stop();
}
