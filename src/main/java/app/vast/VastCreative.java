/*
 * Builds an element entirely through its superclass from the parser, adding no behaviour of its
 * own.
 */
package app.vast;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VastCreative extends StreamCipher {

	/* package */ VastCreative(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		super(parser);
	}
}
