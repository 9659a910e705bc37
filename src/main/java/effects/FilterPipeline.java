package effects;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of colour steps run in order over every ARGB pixel. Alpha is left to each step; the
 * steps FilterList builds keep it.
 */
public class FilterPipeline {

    /**
     * One colour change of a single ARGB pixel.
     */
    public interface Step {
        int apply(int argb);
    }

    private final List<Step> steps = new ArrayList<Step>();

    public FilterPipeline add(Step step) {
        steps.add(step);
        return this;
    }

    /**
     * Returns a new array and leaves the given one untouched, so the same pixels can be run
     * through several pipelines (FilterIconService does so for every thumbnail).
     */
    public int[] apply(int[] pixels, int width, int height) {
        int count = width * height;
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int argb = pixels[i];
            for (int n = 0, len = steps.size(); n < len; n++) {
                argb = steps.get(n).apply(argb);
            }
            result[i] = argb;
        }
        return result;
    }
}
