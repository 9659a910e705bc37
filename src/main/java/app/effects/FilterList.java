package app.effects;

import effects.FilterPipeline;

/**
 * The filters the gallery offers, in gallery order. Each step works on straight (not
 * premultiplied) ARGB and keeps alpha, so the mask's transparent parts stay transparent.
 */
public final class FilterList {

    /**
     * Position 0 changes nothing: running it writes the unfiltered pixels back.
     */
    public static final FilterItem[] items = {
            new FilterItem("Original") {
                @Override
                protected void addSteps(FilterPipeline pipeline, int[] values) {
                }
            },
            new FilterItem("Grayscale") {
                @Override
                protected void addSteps(FilterPipeline pipeline, int[] values) {
                    pipeline.add(new FilterPipeline.Step() {
                        @Override
                        public int apply(int argb) {
                            // Luma weights 77/150/29 out of 256 (0.30, 0.59, 0.11).
                            int y = (red(argb) * 77 + green(argb) * 150 + blue(argb) * 29) >> 8;
                            // The weights sum to 256, so white stays white: (255 * 256) >> 8 =
                            // 255.
                            return pack(argb, y, y, y);
                        }
                    });
                }
            },
            new FilterItem("Sepia") {
                @Override
                protected void addSteps(FilterPipeline pipeline, int[] values) {
                    pipeline.add(new FilterPipeline.Step() {
                        @Override
                        public int apply(int argb) {
                            int r = red(argb), g = green(argb), b = blue(argb);
                            // The weights per channel sum to more than 1000, so bright pixels
                            // overshoot and pack clamps them. For white, red is 255 * 1351 / 1000
                            // = 344, which clamps to 255.
                            return pack(argb,
                                    (r * 393 + g * 769 + b * 189) / 1000,
                                    (r * 349 + g * 686 + b * 168) / 1000,
                                    (r * 272 + g * 534 + b * 131) / 1000);
                        }
                    });
                }
            },
            new FilterItem("Invert") {
                @Override
                protected void addSteps(FilterPipeline pipeline, int[] values) {
                    pipeline.add(new FilterPipeline.Step() {
                        @Override
                        public int apply(int argb) {
                            // This flips only the RGB bits and leaves alpha alone. Applying it
                            // twice restores the pixel.
                            return argb ^ 0x00FFFFFF;
                        }
                    });
                }
            },
            new FilterItem("Brighten", 40) {
                @Override
                protected void addSteps(FilterPipeline pipeline, final int[] values) {
                    // values[0] is added to every colour channel.
                    final int amount = values[0];
                    pipeline.add(new FilterPipeline.Step() {
                        @Override
                        public int apply(int argb) {
                            // A negative amount darkens. pack clamps the result, so 240 + 40 = 280
                            // becomes 255.
                            return pack(argb, red(argb) + amount, green(argb) + amount, blue(argb) + amount);
                        }
                    });
                }
            },
    };

    private FilterList() {
    }

    static int red(int argb) {
        // The mask drops the sign bits that the arithmetic shift copies in from alpha.
        return (argb >> 16) & 0xff;
    }

    static int green(int argb) {
        return (argb >> 8) & 0xff;
    }

    static int blue(int argb) {
        return argb & 0xff;
    }

    /**
     * Keeps the alpha of argb and clamps each channel to 0..255.
     */
    static int pack(int argb, int r, int g, int b) {
        // The alpha byte is taken unchanged from argb and only the colour channels are clamped.
        return (argb & 0xff000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}
