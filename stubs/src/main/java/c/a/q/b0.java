package c.a.q;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** Stand-in for the UI framework's image: a decoded picture that can be scaled in place. */
public class b0 {
	private BufferedImage pixels;

	b0(BufferedImage pixels) {
		this.pixels = pixels;
	}

	public static b0 j(InputStream in) throws IOException {
		BufferedImage read = ImageIO.read(in);
		if (read == null) {
			throw new IOException("not a readable image");
		}
		return new b0(read);
	}

	BufferedImage im() {
		return pixels;
	}

	public int v() {
		return pixels.getWidth();
	}

	public int E() {
		return pixels.getHeight();
	}

	public void R(int height, int width) {
		BufferedImage out = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = out.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2.drawImage(pixels, 0, 0, out.getWidth(), out.getHeight(), null);
		g2.dispose();
		pixels = out;
	}
}
