/*
 * Builds the start screen's source picker in code: a horizontal row holding a vertical column with
 * a title, a dotted-line frame and source buttons. When a saved project preview exists, a preview
 * image acting as a continue button sits beside the column. The title's text size is derived from
 * the screen width and reused, enlarged, for the buttons. Clicking a source or the preview frees
 * the preview bitmap and asks the StartActivity to open the editor. loadPreview decodes or
 * regenerates the preview file, then registers a one-shot pre-draw listener that widens this view
 * to fit the column and preview.
 */
package com.dratevan.base.controls;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dratevan.base.activities.StartActivity;
import com.dratevan.comicsmaskfree.R;

import java.io.File;

import app.imagesource.MessageIdException;
import app.imagesource.SourceType;

import app.util.BitmapUtil;
import app.util.GcHelper;
import app.util.Logger;

public class ImageSourceView extends RelativeLayout
{
    /**
     * Owned here: clearPreview recycles it after detaching the view that shows it.
     */
    private Bitmap previewBitmap;
    private final LinearLayout sourceColumn;
    private LinearLayout rootRow;
    /**
     * Created lazily by addContinueButton and set back to null by clearPreview.
     */
    private ImageView previewView;

    private Button createSourceButton (Context context, final SourceType sourceType, float size)
    {
        Button result = new Button(context);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        result.setLayoutParams(blp);
        result.setTypeface(null, Typeface.BOLD);
        result.setTextColor(ContextCompat.getColorStateList(context, R.color.btn_source));
        result.setGravity(Gravity.LEFT);
        result.setText(sourceType.getLabelRes());
        result.setTextSize(size);
        result.setBackgroundResource(sourceType.getIconRes());
        result.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick (View view)
            {
                // A garbage collection is requested before the source and editor start.
                GcHelper.collectGarbage();

                try {
                    // Clicks do nothing unless the view lives in a StartActivity.
                    if(!(context instanceof StartActivity)) {
                        return;
                    }
                    StartActivity sa = (StartActivity)context;

                    // The StartActivity fills both parameters of launch; a false result keeps the
                    // user on this screen.
                    if(!sourceType.getSource().launch(sa, sa)) {
                        return;
                    }
                    // The preview bitmap is recycled before the editor opens.
                    clearPreview();

                    sa.launchEditor(sourceType);
                } catch (MessageIdException exc) {
                    // The exception carries a string resource id, which is shown as a long toast
                    // and logged.
                    Toast.makeText(context, exc.getMessageId(), Toast.LENGTH_LONG).show();

                    Logger.logThrowable("ImageSourceView", exc);
                }
            }
        });
        return result;
    }
    /**
     * Before the next draw, widens the view to the measured source column plus margin and a third of the screen width
     */
    private void fitWidthOnPreDraw ()
    {
        this.sourceColumn.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw ()
            {
                // The listener removes itself on its first call, so the width is set once per
                // registration; each loadPreview call adds a new one.
                sourceColumn.getViewTreeObserver().removeOnPreDrawListener(this);

                int width = sourceColumn.getMeasuredWidth();
                int widthPx = PreviewImageHelper.getMetrics(ImageSourceView.this.getContext()).widthPixels;

                // Example: a 400-pixel column, a 16-pixel margin and a 1080-pixel screen give 400
                // + 16 + 360 = 776 pixels.
                widthPx /= 3;

                int margin = ImageSourceView.this.getResources().getDimensionPixelOffset(R.dimen.image_source_view_margin);

                // This writes into the existing layout params, so this view must already have them
                // from its parent.
                getLayoutParams().width = width + margin + widthPx;
                /*
                 * Refit width
                 */
                rootRow.requestLayout();

                // Returning true lets the current draw go ahead.
                return true;
            }
        });
    }
    private void addContinueButton ()
    {
        previewView = new ImageView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        /**
         *  L  T  R  B
         */
        lp.setMargins(this.getResources().getDimensionPixelOffset(R.dimen.image_source_view_margin), 0, 0, 0);
        previewView.setLayoutParams(lp);
        // The continue label serves as the content description, since the image has no text.
        previewView.setContentDescription(this.getResources().getString(SourceType.CONTINUE.getLabelRes()));

        // Added to the row after the source column, so it appears to its right.
        this.rootRow.addView(previewView);

        previewView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick (View view)
            {
                Context context = ImageSourceView.this.getContext();
                if(!(context instanceof StartActivity)) {
                    return;
                }
                StartActivity sa = (StartActivity)context;

                // The preview bitmap is released before the editor starts.
                clearPreview();

                sa.launchEditor(SourceType.CONTINUE);
            }
        });
    }
    public synchronized void loadPreview()
    {
        // Freeing any earlier preview first means a repeated call replaces the image rather than
        // adding a second one.
        this.clearPreview();

        // Only runs when a previous project can be continued; otherwise the row is laid out again
        // with no preview.
        if(SourceType.CONTINUE.getSource().isAvailable(this.getContext())) {
            // The file is in the app's private files directory; if it is absent,
            // PreviewImageHelper is asked to write it and the path is resolved again.
            File preview = this.getContext().getFileStreamPath(".dratevan.preview.bmp");
            if(!preview.exists()) {
                PreviewImageHelper.savePreview(this.getContext());

                preview = this.getContext().getFileStreamPath(".dratevan.preview.bmp");
            }
            if(preview.exists()) {

                try {
                    // A decode failure is logged, and previewBitmap goes through
                    // BitmapUtil.recycleBitmap, whose result replaces it.
                    previewBitmap = BitmapUtil.decodeFile(this.getContext(), preview, null, false, 1);
                } catch (Throwable any) {
                    Logger.logThrowable("ImageSourceView", any);
                    previewBitmap = BitmapUtil.recycleBitmap(this.getContext(), previewBitmap);
                }

                // A bitmap that comes back already recycled is treated like a failed decode.
                if(previewBitmap != null && previewBitmap.isRecycled()) {
                    previewBitmap = BitmapUtil.recycleBitmap(this.getContext(), previewBitmap);
                }

                if(previewBitmap != null) {
                    // The image view is created only on first use.
                    if (previewView == null) {
                        this.addContinueButton();
                    }
                    previewView.setImageBitmap(previewBitmap);
                }
            } else {
                // Still no file after the save attempt, so nothing is shown.
                this.clearPreview();
            }
        }
        // Layout and width fitting run in every case, including when no preview was added.
        rootRow.requestLayout();

        this.fitWidthOnPreDraw();
    }
    public synchronized void clearPreview ()
    {
        // The field is cleared first, and work happens only when a bitmap was held; the image view
        // is emptied and removed before recycling, so it isn't left showing a recycled bitmap.
        Bitmap prevPreview = previewBitmap;
        previewBitmap = null;
        if(prevPreview != null) {
            ImageView prevView = previewView;
            previewView = null;
            /*
             * Refresh GUI
             */
            if(prevView != null) {
                prevView.setImageDrawable(null);
                rootRow.removeView(prevView);
            }
            BitmapUtil.recycleBitmap(this.getContext(), prevPreview);
        }
    }
    public ImageSourceView(Context context, AttributeSet set) {
        this(context, set, 0);
    }
    public ImageSourceView(final Context context, AttributeSet as, int defaultStyle)
    {
        super(context, as, defaultStyle);
        // In the layout editor no children are built, but the final column field must still be
        // assigned.
        if(isInEditMode()) {
            this.sourceColumn = null;
            return;
        }
        TypedArray ar = context.obtainStyledAttributes(as, com.dratevan.base.R.styleable.ImageSourceView, 0, 0);
        ar.getBoolean(com.dratevan.base.R.styleable.ImageSourceView_showPreview, false);
        ar.recycle();

        DisplayMetrics metrics = PreviewImageHelper.getMetrics(context);

        Resources res = this.getResources();

        this.rootRow = new LinearLayout(context);
        this.rootRow.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.rootRow.setOrientation(LinearLayout.HORIZONTAL);
        this.rootRow.setBackgroundColor(Color.TRANSPARENT);

        this.addView(this.rootRow);

        this.sourceColumn = new LinearLayout(context);
        this.sourceColumn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.sourceColumn.setOrientation(LinearLayout.VERTICAL);
        this.sourceColumn.setBackgroundColor(Color.TRANSPARENT);

        this.rootRow.addView(this.sourceColumn);

        TextView backTitle = new TextView(context);
        backTitle.setBackgroundResource(R.drawable.shape_source_title);
        backTitle.setTextSize(10);
        int startSourceTitleColor = ContextCompat.getColor(context, R.color.start_source_title_color);
        backTitle.setTextColor(startSourceTitleColor);
        String chooseTitle = res.getText(R.string.title_choose_source).toString();
        backTitle.setText(chooseTitle);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        backTitle.setLayoutParams(blp);

        this.sourceColumn.addView(backTitle);

        Rect titleBounds = new Rect();
        TextPaint textPaint = backTitle.getPaint();
        // The title width is measured in pixels at text size 10, the size set just above.
        textPaint.getTextBounds(chooseTitle, 0, chooseTitle.length(), titleBounds);
        int textWidth = titleBounds.width();

        int textSize = 10;
        final double baseTextWidth = 2.2;
        int idealWidth = metrics.widthPixels;

        idealWidth *= textSize;
        /*
         * Title text size chosen so the title spans the screen width
         */
        idealWidth /= textWidth * baseTextWidth;
        // Example: with a 1080-pixel screen and a 300-pixel title, 1080 × 10 = 10800 divided by
        // 300 × 2.2 = 660 gives 16.36, which the int compound assignment truncates to 16; the
        // buttons later get (int)(16 × 1.3) = 20.
        backTitle.setTextSize(textSize = idealWidth);
        /*
         * Frame for source selection
         */
        FrameLayout sourceFrame = new FrameLayout(context);

        float density = metrics.density;
        // Horizontal padding of 10 dip, scaled by density and truncated; density 2.75 gives 27
        // pixels.
        int padding = (int)(density * 10.f);
        sourceFrame.setPadding(padding, 0, padding, 0);

        sourceFrame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int buttonBg = ContextCompat.getColor(context, R.color.start_source_button_bg);
        sourceFrame.setBackgroundColor(buttonBg);

        this.sourceColumn.addView(sourceFrame);

        View line = new ImageView(context);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        line.setLayoutParams(lineParams);
        line.setBackgroundResource(R.drawable.shape_dot_line);
        // The dotted line is the frame's only child; the buttons go into the column below it.
        sourceFrame.addView(line);
        /*
         * Buttons
         */
        {
            SourceType source = SourceType.GALLERY;

            // Gallery is always offered.
            Button sourceButton = this.createSourceButton(context, source, (int)(textSize * 1.3));

            this.sourceColumn.addView(sourceButton);
        }
        {
            SourceType source = SourceType.CAMERA;

            // The camera button is added only when that source reports itself available.
            if (source.getSource().isAvailable(context)) {
                Button sourceButton = this.createSourceButton(context, source, (int)(textSize * 1.3));

                this.sourceColumn.addView(sourceButton);
            }
        }
    }
}
