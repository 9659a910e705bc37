/*
 * Bottom toolbar of the editor screen whose contents follow the mode of the project model held by
 * the hosting EditorActivity. updateToolbar does the work: it shows the main buttons for modes 0
 * to 2 or the spices gallery for mode 3, builds a text editor tool for mode 4 or a spice edit tool
 * for mode 5 inside the add container, and shows the apply row for those two modes. At most one
 * tool is held in currentTool, and clearTool stops it and empties the container before another is
 * added. Accept and cancel forward to the tool's finish, gallery taps go to selectSpice, and spice
 * edits reload the tool after a short delay.
 */
package com.dratevan.base.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dratevan.base.activities.EditorActivity;
import com.dratevan.comicsmaskfree.R;

import app.spice.SpiceAdapter;
import edit.SpiceEditView;
import text.TextEditorView;
import tools.Tool;
import app.listener.EditorListener;
import protobuf.proto.FontFamilyProto;
import protobuf.proto.ModelOps;
import protobuf.proto.ProjectModel;
import protobuf.proto.ViewTransform;

import app.util.Logger;
import app.util.ViewUtils;

import app.core.Tagged;

public class EditorBottomToolbar extends RelativeLayout implements Tagged, View.OnClickListener,
        AdapterView.OnItemClickListener, SpiceEditView.Listener {
    /**
     * Tool whose view sits in bottomAddContainer, or null; only updateToolbar sets it and
     * clearTool resets it.
     */
    private Tool currentTool;
    
    private final View filtersButton;
    private final View bottomButtons;
    private final View applyButtons;
    private final View filtersImg;
    private final View textImg;
    private final Gallery spicesGallery;
    /**
     * Holds the current tool's view; clearTool empties it, so at most the one tool view stays
     * inside.
     */
    private final LinearLayout bottomAddContainer;
    private final SpiceAdapter adapter;
    private final ImageButton acceptButton;
    private final ImageButton cancelButton;

	public EditorBottomToolbar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view first, so the findViewById calls below resolve against the
        // inflated children.
        ViewUtils.inflateSafely(context, R.layout.editorbottomtoolbar, this);
        bottomButtons = findViewById(R.id.EBT_bottom_buttons);
        applyButtons = findViewById(R.id.EBT_bottom_buttons_apply);
        filtersImg = findViewById(R.id.EBT_filters_img);
        textImg = findViewById(R.id.EBT_text_img);
        spicesGallery = findViewById(R.id.EBT_spices_gallery);
        spicesGallery.setOnItemClickListener(this);
        bottomAddContainer = findViewById(R.id.EBT_bottom_add);
        
        adapter = new SpiceAdapter(context);
        spicesGallery.setAdapter(adapter);
        acceptButton = findViewById(R.id.EBT_accept);
        acceptButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.EBT_cancel);
        cancelButton.setOnClickListener(this);
        filtersButton = findViewById(R.id.EBT_filters);
        // Called last because it reads the fields set above; getModel must return a model here,
        // since updateToolbar reads its mode without a null check.
        updateToolbar();
    }
    
    /**
     * Returns null when the context is not an EditorActivity.
     */
    private ProjectModel getModel() {
        Context context = getContext();
        ProjectModel model = null;
        if ((context != null) && (context instanceof EditorActivity))
            model = ((EditorActivity) context).getModel();
        return model;
    }
    
    /**
     * Accept and cancel both end the current tool, passing true only for accept, and do nothing
     * without a tool; any other view reaching this listener sets the editor to mode 0.
     */
    @Override
    public void onClick(View v) {
        if ((v == acceptButton) || (v == cancelButton)) {
            if (currentTool != null)
                currentTool.finish(v == acceptButton);
        } else {
        	( (EditorActivity)getContext()).setMode(0);
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
    	// The clicked item's own context must implement EditorListener, or this cast throws.
    	EditorListener context=(EditorListener)view.getContext();
        context.selectSpice(index);
    }


    /**
     * Posts to the UI thread, so it may be called from any thread; notifyDataSetChanged makes the
     * gallery re-read the adapter.
     */
    public void refreshAdapter(EditorActivity ea) {
        if (adapter != null) {
		ea.runOnUiThread( new Runnable() {@Override public void run() {
            adapter.notifyDataSetChanged();
        }});
   }
    }
    
    /**
     * Must run after each change of mode or current layer; calling it again in the same mode keeps
     * an existing tool of the matching type instead of rebuilding it.
     */
    public void updateToolbar() {
        ProjectModel model = getModel();

        // set visibility; modes 0..2 use the main buttons, mode 3 the spices gallery
		ViewUtils.setVisible(bottomButtons,model.mode == 0 || model.mode == 1 || model.mode == 2);
		ViewUtils.setVisible(spicesGallery,model.mode == 3);

        switch (model.mode) {
            case 4: {
			// Text editing needs a current layer; with none, the existing tool is left as it is.
			ViewTransform pos = ModelOps.currentLayer(model);
			if (pos != null) {
				FontFamilyProto layer = pos.getStyle().family;
				// An existing text editor is reused; any other tool is stopped and removed before
				// the new one is built.
				if ((currentTool == null) || !(currentTool instanceof TextEditorView)) {
					clearTool();
					Context context = getContext();
					if ((context != null) && (context instanceof EditorActivity)) {
						EditorActivity editor = (EditorActivity)context;
						// The tool is only built once the editor view has a spice image with a
						// bitmap; until then mode 4 shows no tool and a later update must build
						// it.
						if ((editor.editorView != null) && 
							(editor.editorView.getSpiceImg() != null) && 
							(editor.editorView.getSpiceImg().getBitmap() != null)) {
							currentTool = new TextEditorView(editor);
							bottomAddContainer.addView((View)currentTool);
							// Passes the current layer's font family to the new editor.
							currentTool.setLayer(layer);
						}
					}
				}
			}
				break;
			}
            case 3 : {
					// The gallery mode hosts no tool.
					clearTool();
				break;
			}
			case 5 :
                if ((currentTool == null) || !(currentTool instanceof SpiceEditView)) {
                    ViewTransform pos = ModelOps.currentLayer(model);
                    // A spice tool is only shown when the current layer has a group; otherwise any
                    // tool is removed.
                    if (pos.hasGroupCase()) {
                        clearTool();
                        SpiceEditView editor = new SpiceEditView(getContext());
                        currentTool = editor;
                        editor.listener = this;
                        bottomAddContainer.addView(editor);
                        // A group whose previous is set is handed over directly; one without is
                        // loaded instead and the activity's spice list refreshed.
                        if (pos.getGroup().previous != null)
                            editor.setSpice(pos.getGroup());
                        else {
                            editor.loadSpice(pos.getGroup());
                            ((EditorActivity) getContext()).refreshSpiceList();
                        }
                    }
                    else clearTool();
                }
                break;
		// Modes 0 to 2 and any other value drop the tool; the filters button shows only when the
		// model allows filters.
		default: {
                clearTool();
				ViewUtils.setVisible(filtersButton,ModelOps.canUseFilters(model));
			}
        }
        // mode 5 shows the apply buttons with the text image, mode 4 with the filters image
        boolean textApply = (model.mode == 5) && (currentTool instanceof SpiceEditView) && (((SpiceEditView) currentTool).getState() != R.id.text_typewrighter);
        boolean filtersApply = model.mode == 4;
        
        ViewUtils.setVisible(applyButtons, textApply || filtersApply);
        ViewUtils.setVisible(filtersImg, filtersApply);
        ViewUtils.setVisible(textImg, textApply);
        // Layout is requested on the toolbar and both rows so the visibility changes above are
        // measured again.
        requestLayout();
        bottomButtons.requestLayout();
        applyButtons.requestLayout();
    }
    
    /**
     * A failure in stop is logged, not thrown, so currentTool is still reset and the container
     * still emptied.
     */
    public void clearTool() {
        if (currentTool != null) {
            try {
                currentTool.stop();
            } catch (Throwable err) {
                Logger.logObjectError(this, err);
            }
            currentTool = null;
        }
        bottomAddContainer.removeAllViews();
    }
    
    @Override
    public void onSpiceChanged(SpiceEditView view) {
        // Runs 100 ms later on the UI thread and reloads only if a spice tool is still active
        // then, since the mode may have changed in between.
        postDelayed(new Runnable() {@Override public void run() {
            if ((currentTool != null) && (currentTool instanceof SpiceEditView)) {
                ((SpiceEditView) currentTool).loadSpice(ModelOps.currentLayer(getModel()).getGroup());
                ((EditorActivity) getContext()).refreshSpiceList();
            }
        }}, 100);
    }
    
    @Override
    public String getTag() {
        return "EditorBottomToolbar";
    }
}
