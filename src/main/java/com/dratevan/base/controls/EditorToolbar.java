/*
 * Editing toolbar for the current layer, shown only for modes 0, 1 and 2 when the model has
 * layers. Clicks become host calls: remove, flip and edit-text act on the layer, while erase,
 * restore and move switch the mode and show or hide the brush size bar. updateButtons re-reads the
 * model to decide which buttons show and which are selected, and the seek bar writes the brush
 * size back into that model. The host is the constructing context, cast to EditorHost, and to
 * EditorActivity for help dialogs.
 */
package com.dratevan.base.controls;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.dratevan.base.activities.EditorActivity;
import com.dratevan.comicsmaskfree.R;

import app.editor.EditorHost;
import protobuf.proto.ModelOps;
import protobuf.proto.ProjectModel;
import protobuf.proto.ViewTransform;

import app.util.Logger;
import app.util.ViewUtils;

public class EditorToolbar extends RelativeLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**
     * The constructing context; the constructor throws ClassCastException when it does not
     * implement EditorHost.
     */
    private final EditorHost editor;
    private final SeekBar brushSizeBar;
    private final Button removeSpiceButton;
    private final Button eraseSpiceButton;
    private final Button restoreSpiceButton;
    private final Button moveSpiceButton;
    private final Button flipSpiceButton;
    private final Button editTextButton;
    /**
     * In-memory flags for the two help dialogs, index 0 for erase and 1 for restore, so
     * preferences are read only until a flag turns true.
     */
    private boolean[] helpShown = new boolean[2];
    
    public EditorToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        editor = (EditorHost) context;
        ViewUtils.inflateSafely(context, R.layout.editortoolbar, this);
        // Starts hidden; updateButtons below sets the real visibility.
        setVisibility(INVISIBLE);
        brushSizeBar = findViewById(R.id.editortoolbar_brush_size_bar);
        removeSpiceButton = findViewById(R.id.editortoolbar_btn_remove_spice);
        eraseSpiceButton = findViewById(R.id.editortoolbar_btn_erase_spice);
        restoreSpiceButton = findViewById(R.id.editortoolbar_btn_restore_spice);
        moveSpiceButton = findViewById(R.id.editortoolbar_btn_move_spice);
        flipSpiceButton = findViewById(R.id.editortoolbar_btn_flip_spice);
        editTextButton = findViewById(R.id.editortoolbar_btn_edit_text);
        // Runs before the listeners are attached; its setProgress call would be ignored by
        // onProgressChanged anyway, as it does not come from the user.
        updateButtons();
        brushSizeBar.setOnSeekBarChangeListener(this);
        removeSpiceButton.setOnClickListener(this);
        eraseSpiceButton.setOnClickListener(this);
        restoreSpiceButton.setOnClickListener(this);
        moveSpiceButton.setOnClickListener(this);
        flipSpiceButton.setOnClickListener(this);
        editTextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
    	EditorActivity parent = null;
        if (view == removeSpiceButton) {
            hideBrushBar();
            editor.confirmDeleteLayer();
        } else if (view == eraseSpiceButton) {
            showBrushBar();
            // mode 1: erase
            editor.setMode(1);
            // The help dialog needs an EditorActivity, so the host is cast here and a host of
            // another type throws.
            parent = (EditorActivity) editor;
            // show help for first use
            showHelpOnce(parent, 0, R.layout.dialog_help_erase, "helpEreaseShown");
        } else if (view == restoreSpiceButton) {
            // Restore acts only when the model allows it; otherwise the click does nothing.
            if (ModelOps.canRestore(editor.getModel())) {
                showBrushBar();
                // mode 2: restore
                editor.setMode(2);
                parent = (EditorActivity) editor;
                // show help for first use
                showHelpOnce(parent, 1, R.layout.dialog_help_restore, "helpRestoreShown");
            }
        } else if (view == moveSpiceButton) {
            hideBrushBar();
            // mode 0: move
            editor.setMode(0);
        } else if (view == flipSpiceButton) {
            hideBrushBar();
            editor.flipLayer();
        } else if (view == editTextButton) {
            editor.editTextLayer();
        }
    }
    
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is zero-based while brushSize starts at one: progress 0 stores 1, progress 9
        // stores 10; updateButtons subtracts one again when setting the bar.
        if (fromUser)
            editor.getModel().brushSize = progress+1;
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    
    public void updateButtons() {
        ProjectModel model = editor.getModel();
        // Visible only with a model holding at least one layer and in mode 0, 1 or 2.
        boolean visible = (model != null) && (model.layers.length != 0) && ((model.mode == 1) ||
                          (model.mode == 2) || (model.mode == 0));

        ViewUtils.setVisible(this, visible);
        if (visible) {
            ViewTransform pos = ModelOps.currentLayer(model);
            // Layers with a group get the edit-text button; all others get erase and restore.
            boolean hasSpice = pos.hasGroupCase();
            ViewUtils.setAllVisible(hasSpice, editTextButton);
            ViewUtils.setAllVisible(!hasSpice, eraseSpiceButton, restoreSpiceButton);
            moveSpiceButton.setSelected(model.mode == 0);
            if (model.mode == 0) {
                hideBrushBar();
            }
            if (!hasSpice) {
                // The style's italic flag gates restore: when it is false in mode 2, restore is
                // disabled and not selected.
                boolean restoreEnabled = pos.getStyle().italic;
                restoreSpiceButton.setEnabled(restoreEnabled);
                eraseSpiceButton.setSelected(model.mode == 1);
                restoreSpiceButton.setSelected(restoreEnabled && (model.mode == 2));
                brushSizeBar.setProgress(model.brushSize - 1);
            }
        }
    }

    /**
     * Shows each dialog at most once per install: the flag is checked in memory, then in
     * preferences, and set in both before showing. Any error is logged and swallowed so the button
     * click still completes.
     */
    public void showHelpOnce(final EditorActivity context, int index, int layoutId, String shownPref) {
        try {
            if (!helpShown[index]) {
                SharedPreferences sp = context.getSharedPreferences("dratevan.prefs", Context.MODE_PRIVATE);
                helpShown[index] = sp.getBoolean(shownPref, false);
                if (!helpShown[index]) {
                    // Stored asynchronously before the dialog opens, so it is not shown again even
                    // if opening fails.
                    sp.edit().putBoolean(shownPref, true).apply();
                    helpShown[index] = true;
                    context.showLayoutDialog(layoutId);
                }
            }
        }catch (Throwable e) {
            Logger.logThrowable("EditorToolbar", e);
        }
    }
    
    /**
     * Toggles the bar's parent, so whatever shares that container shows or hides with it.
     */
    public void showBrushBar() {
        ViewUtils.setVisible((View)brushSizeBar.getParent(), true);
    }
    
    public void hideBrushBar() {
        ViewUtils.setVisible((View)brushSizeBar.getParent(), false);
    }
    
    public void setRemoveSelected(boolean selected) {
        removeSpiceButton.setSelected(selected);
    }
}
