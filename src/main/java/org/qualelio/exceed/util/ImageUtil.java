/*
 * Loads PNG resources by name and scales images against values from t.X(); both helpers return
 * null rather than throwing when there is no image.
 */
package org.qualelio.exceed.util;

import c.a.q.b0;
import c.a.q.o0;
import c.a.q.t;

import java.io.InputStream;

import org.qualelio.exceed.forms.MenuScreen;

public class ImageUtil {
	public static b0 loadImage(String imageName) {
		try {
			Logger.info("ImageUtil->getImage() image: ", imageName);
			// loadImage("logo") asks e0 for "/logo.png" relative to MenuScreen.
			InputStream is = t.X().e0(MenuScreen.class, "/" + imageName + ".png");
			if (is == null) {
				return null;
			}
			b0 img = b0.j(is);
			return new o0(img);
		} catch (Exception e) {
			Logger.error(e, "ImageUtil -> IMAGE FAILED");
		}
		return null;
	}

	public static b0 resizeImage(b0 image, boolean fixedWidth) {
		if (image == null) {
			return null;
		}
		double origWidth = image.v();
		double origHeight = image.E();
		double width = t.X().O();
		double height = t.X().Q();
		double multiplyFactor;
		int imageHeight = 0;
		int imageWidth = 0;

		// With fixedWidth the width becomes 10% of t.X().O(): O()=1080 and a 200x100 image give
		// factor 0.54 and 108x54. Otherwise the height becomes 78% of t.X().Q(): Q()=1920 and a
		// 300x400 image give 1123x1497.
		if (fixedWidth) {
			double desiredWidth = width * 0.1;//10%
			multiplyFactor = (desiredWidth / origWidth);
			imageHeight = (int) (origHeight * multiplyFactor);
			imageWidth = (int) (origWidth * multiplyFactor);
		} else {
			multiplyFactor = (height / origHeight);
			imageHeight = (int) ((origHeight * multiplyFactor) * .78);
			imageWidth = (int) ((origWidth * multiplyFactor) * .78);
		}
		image.R(imageHeight, imageWidth);
		return image;
	}
}
