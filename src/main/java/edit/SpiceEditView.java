package edit;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dratevan.base.activities.EditorActivity;
import com.dratevan.comicsmaskfree.R;

import protobuf.proto.FontFamilyProto;
import protobuf.proto.StyleGroupProto;
import tools.Tool;

/**
 * The text tool the bottom toolbar shows in mode 5. It edits the top text layer's style group: the
 * text typed in its field, and the font, colour and alignment its buttons step through. Each change
 * is reported to the listener, which redraws the layer. While the field is open for typing the
 * state is R.id.text_typewrighter and the toolbar hides its accept and cancel buttons.
 */
public class SpiceEditView extends LinearLayout implements Tool, TextWatcher, View.OnClickListener {

    /**
     * Told after each change to the style group.
     */
    public interface Listener {
        void onSpiceChanged(SpiceEditView view);
    }

    /** The font ids the font button steps through. */
    private static final int FONT_COUNT = 4;
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW,
            Color.GREEN, Color.BLUE};

    public Listener listener;
    private StyleGroupProto group;
    private int state = View.NO_ID;
    /** Set while the field is filled from the group, so that filling it is not taken as typing. */
    private boolean binding;
    private final EditText textInput;
    private final Button fontButton;
    private final Button colorButton;
    private final Button alignButton;

    public SpiceEditView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        textInput = new EditText(context);
        textInput.setId(R.id.text_typewrighter);
        textInput.setSingleLine(true);
        textInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        textInput.addTextChangedListener(this);
        textInput.setOnClickListener(this);
        textInput.setOnEditorActionListener((v, actionId, event) -> {
            setState(View.NO_ID);
            return true;
        });
        addView(textInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        fontButton = addButton(context, "Aa");
        colorButton = addButton(context, "\u25CF");
        alignButton = addButton(context, "\u2261");
    }

    private Button addButton(Context context, String label) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(this);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    /**
     * Shows an existing group in the tool.
     */
    public void setSpice(StyleGroupProto group) {
        this.group = group;
        binding = true;
        if (!textInput.getText().toString().equals(group.text)) {
            textInput.setText(group.text);
            textInput.setSelection(textInput.length());
        }
        binding = false;
        colorButton.setTextColor(group.color);
    }

    /**
     * Shows a group in the tool and opens its text for typing unless a style button was last
     * used.
     */
    public void loadSpice(StyleGroupProto group) {
        boolean first = this.group == null;
        setSpice(group);
        if (first) {
            setState(R.id.text_typewrighter);
        }
    }

    public int getState() {
        return state;
    }

    private void setState(int newState) {
        state = newState;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (newState == R.id.text_typewrighter) {
            textInput.requestFocus();
            if (imm != null) imm.showSoftInput(textInput, 0);
        }
        else if (imm != null) {
            imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
        changed();
    }

    private void changed() {
        if (listener != null) listener.onSpiceChanged(this);
    }

    @Override
    public void onClick(View v) {
        StyleGroupProto group = this.group;
        if (v == textInput) {
            setState(R.id.text_typewrighter);
            return;
        }
        if (group == null) return;
        if (v == fontButton) {
            group.fontId = (group.fontId + 1) % FONT_COUNT;
        }
        else if (v == colorButton) {
            int next = 0;
            for (int i = 0; i < COLORS.length; i++) {
                if (COLORS[i] == group.color) next = (i + 1) % COLORS.length;
            }
            group.color = COLORS[next];
            colorButton.setTextColor(group.color);
        }
        else if (v == alignButton) {
            // 0 normal, 1 centre, 2 opposite, as TextControl reads it.
            group.align = (group.align + 1) % 3;
        }
        setState(View.NO_ID);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (binding || group == null) return;
        group.text = s.toString();
        changed();
    }

    /**
     * Filters belong to the mask layer; the text tool has none to show.
     */
    @Override
    public void setLayer(FontFamilyProto family) {
    }

    /**
     * Accept keeps the text; cancel brings back the group as it was before this edit, or removes
     * a new layer.
     */
    @Override
    public void finish(boolean accept) {
        EditorActivity editor = (EditorActivity) getContext();
        InputMethodManager imm = (InputMethodManager) editor.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        if (accept) {
            editor.resetMode();
        }
        else {
            editor.undoLayer(false);
        }
    }

    @Override
    public void stop() {
        listener = null;
        group = null;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
    }
}
