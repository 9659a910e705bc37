package app.vast;

import android.text.TextUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Element with a {@code creativeType} attribute.
 */
public class VastImageCreative extends StreamCipher {

	/* package */ VastImageCreative(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		super(parser);
	}


	@Override
	public String[] getAttributeNames() {
		return ATTRIBUTE_NAMES;
	}


	@Override
	public boolean isResource() {
		return true;
	}

	/**
	 * Indicates that the creative type names a GIF, JPEG, BMP or PNG image.
	 */
	public boolean isImageCreative() {
		String type = getAttribute("creativeType");
		// The media type must start with "image/" and end in one of the listed extensions, which
		// match in any case, so "image/PNG" is accepted.
		return !TextUtils.isEmpty(type) &&
				type.matches("image/.*(?i)(gif|jpeg|jpg|bmp|png)");
	}


	/**
	 * The only attribute read for this element.
	 */
	private static final String[] ATTRIBUTE_NAMES = new String[] {
		"creativeType"
	};
}
