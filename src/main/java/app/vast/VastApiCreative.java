/*
 * Builds an element whose fields its superclass reads from the parser. It reports itself as a
 * resource and exposes exactly one attribute name, apiFramework.
 */
package app.vast;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Element with an {@code apiFramework} attribute.
 */
public class VastApiCreative extends StreamCipher {

	/* package */ VastApiCreative(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		super(parser);
	}


	@Override
	public boolean isResource() {
		return true;
	}


	private static final String[] ATTRIBUTE_NAMES = new String[] {
			"apiFramework"
	};

	@Override
	public String[] getAttributeNames() {
		return ATTRIBUTE_NAMES;
	}
}
