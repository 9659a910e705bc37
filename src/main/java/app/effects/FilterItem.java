package app.effects;

import android.content.Context;
import android.view.ViewGroup;

import java.io.IOException;

import effects.FilterPipeline;
import protobuf.proto.FontFamilyProto;

/**
 * One entry of the filter gallery: a name, the values it runs with, and the pixel steps built from
 * them. A layer records the filter as a FontFamilyProto of the name and values.
 */
public abstract class FilterItem {

    private final String name;
    private final int[] defaultValues;
    /**
     * Set on the UI thread by apply(FontFamilyProto), read by the worker that builds the pipeline.
     */
    private volatile int[] values;

    protected FilterItem(String name, int... defaultValues) {
        this.name = name;
        this.defaultValues = defaultValues;
        // This starts as the defaults array itself; apply either replaces it or points it back at
        // the defaults.
        this.values = defaultValues;
    }

    public String getName() {
        return name;
    }

    public FontFamilyProto getDefaultFamily() {
        FontFamilyProto family = new FontFamilyProto();
        family.name = name;
        // A clone, so edits to the returned family never change this filter's defaults.
        family.values = defaultValues.clone();
        return family;
    }

    /**
     * Every job of this item starts from the unfiltered pixels the controller backed up; throws
     * when that backup could not be written.
     */
    public void prepare(ViewGroup container, FilterController controller) throws IOException {
        controller.checkBackup();
    }

    /**
     * Takes the values to run with from the family; a family with another count of values than
     * this filter has gives the defaults.
     */
    public void apply(FontFamilyProto family) {
        // The clone keeps later edits to the family away from a worker. A Brighten family with two
        // values gets the default [40].
        values = family.values.length == defaultValues.length
                ? family.values.clone()
                : defaultValues;
    }

    public FilterPipeline buildPipeline(Context context) {
        FilterPipeline pipeline = new FilterPipeline();
        // Values are read once per pipeline, so an apply during a job only affects the next one.
        addSteps(pipeline, values);
        return pipeline;
    }

    public int[] apply(FilterPipeline pipeline, int[] pixels, int width, int height, Context context) {
        return pipeline.apply(pixels, width, height);
    }

    protected abstract void addSteps(FilterPipeline pipeline, int[] values);
}
