package intro;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One intro page: shows the layout it was created with.
 */
@SuppressWarnings("deprecation")
public class IntroSlide extends Fragment {
    private static final String ARG_LAYOUT = "layoutResId";

    /**
     * The layout id travels in the arguments, so a slide the system recreates shows the same page.
     */
    public static IntroSlide newInstance(int layoutResId) {
        IntroSlide slide = new IntroSlide();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT, layoutResId);
        slide.setArguments(args);
        return slide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getArguments().getInt(ARG_LAYOUT), container, false);
    }
}
