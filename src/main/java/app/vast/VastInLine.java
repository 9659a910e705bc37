/*
 * Parses an InLine element. The constructor walks its direct children and stores creatives,
 * extensions and the ad system, each replacing any earlier value. It appends each Impression and
 * Error text, so repeated elements accumulate, and skips any other child.
 */
package app.vast;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VastInLine extends VastAd {

	/* package */ VastInLine(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		super(parser);
		parser.require(XmlPullParser.START_TAG, null, "InLine");
		// Each branch consumes its child through that child's end tag, so next() only reaches
		// END_TAG here when InLine itself closes.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			final String name = parser.getName();
			if (StreamCipher.tagEquals(name, "Creatives")) {
				setCreatives(readCreatives(parser));
			} else if (StreamCipher.tagEquals(name, "Extensions")) {
				setExtensions(readExtensions(parser));
			} else if (StreamCipher.tagEquals(name, "Impression")) {
				addImpression(StreamCipher.readText(parser));
			} else if (StreamCipher.tagEquals(name, "Error")) {
				addError(StreamCipher.readText(parser));
			} else if (StreamCipher.tagEquals(name, "AdSystem")) {
				setAdSystem(new VastAdSystem(parser));
			} else {
				// Skip elements not handled here
				StreamCipher.skip(parser);
			}
		}
		parser.require(XmlPullParser.END_TAG, null, "InLine");
	}
}
