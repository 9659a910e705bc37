/*
 * Exposes WAV extraction through the ExtractorsFactory interface. Each method forwards to a static
 * helper and returns its result unchanged, passing this factory to the u1338 helpers.
 */
package app.wav;

import android.net.Uri;

import io.bidmachine.media3.extractor.Extractor;
import io.bidmachine.media3.extractor.ExtractorsFactory;
import io.bidmachine.media3.extractor.text.SubtitleParser;
import io.bidmachine.media3.extractor.u1338;
import io.bidmachine.media3.extractor.wav.WavExtractor;

import java.util.Map;

/** An {@link ExtractorsFactory} that creates WAV extractors. */
public final class WavExtractorsFactory implements ExtractorsFactory {

    @Override
    public final Extractor[] createExtractors() {
        return WavExtractor.팡();
    }

    @Override
    public ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean enabled) {
        return u1338.흙(this, enabled);
    }

    @Override
    public ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory factory) {
        return u1338.卭(this, factory);
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        // The Uri and map are handed on as received; this method does not read them itself.
        return u1338.팡(this, uri, map);
    }
}
