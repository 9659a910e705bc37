package text;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.dratevan.base.activities.EditorActivity;

import app.effects.FilterController;
import app.effects.FilterList;
import app.filters.FilterAdapter;
import app.filters.FilterIconService;
import app.gallery.GalleryController;
import protobuf.proto.FontFamilyProto;
import tools.Tool;

/**
 * The filter tool (mode 4): a gallery of the filters, each shown as a thumbnail with that filter
 * applied and its name. A tap runs the filter over the mask; accept keeps it, cancel puts the
 * unfiltered pixels back.
 */
public class TextEditorView extends LinearLayout implements Tool, AdapterView.OnItemClickListener {

    private final Gallery gallery;
    private final FilterAdapter adapter;
    private final FilterController controller;
    private final FilterIconService iconService;
    /**
     * The adapter holds its controller only weakly, so the tool keeps it.
     */
    private final GalleryController galleryController;

    public TextEditorView(EditorActivity editor) {
        super(editor);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        controller = new FilterController(editor);
        adapter = new FilterAdapter(editor);
        // The controller is set on the adapter before the gallery and its listener exist.
        adapter.controller = controller;
        // Icons are rendered at the adapter's thumbnail size, the same size that sets the
        // gallery's height below.
        iconService = new FilterIconService(editor, adapter.thumbnailSize);
        gallery = new Gallery(editor);
        // The gallery's height equals thumbnailSize, so one row of thumbnails fills it.
        gallery.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                adapter.thumbnailSize));
        addView(gallery);
        galleryController = new GalleryController(gallery, adapter, iconService);
        // The listener is set last, once the gallery controller is attached.
        gallery.setOnItemClickListener(this);
    }

    /**
     * Selects the filter the layer records, if any, without running it again: the mask already
     * shows it.
     */
    @Override
    public void setLayer(FontFamilyProto family) {
        // A null family leaves the current selection as it is.
        if (family == null) return;
        for (int i = 0; i < FilterList.items.length; i++) {
            // Names must match exactly; with no match nothing is selected and no filter runs.
            if (FilterList.items[i].getName().equals(family.name)) {
                gallery.setSelection(i);
                adapter.selectFilter(this, i);
                return;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each tap runs with the filter's default family, so values set before are not carried
        // over.
        adapter.applyFilter(this, position, FilterList.items[position].getDefaultFamily());
    }

    /**
     * Accept keeps the mask as filtered, with the filter recorded in the layer; cancel queues the
     * unfiltered pixels back and clears the record.
     */
    @Override
    public void finish(boolean accept) {
        EditorActivity editor = (EditorActivity) getContext();
        if (accept) {
            // Mode 0 ends the filter tool; the mask keeps its filtered pixels.
            editor.setMode(0);
        } else {
            // Item 0 returns colour and alpha unchanged in eachFilterChangesColourAndKeepsAlpha,
            // so this puts the unfiltered look back before the state reset.
            adapter.applyFilter(this, 0, FilterList.items[0].getDefaultFamily());
            editor.resetSpiceState(false);
        }
    }

    @Override
    public void stop() {
        // The controller's work is stopped before the thumbnail pixels are cleared.
        controller.stop(getContext());
        iconService.clearPixels();
    }
}
