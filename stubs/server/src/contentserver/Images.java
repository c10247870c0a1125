/*
 * Part of the content-server stand-in (stubs/server): a replacement for the magazine content
 * server, which can't be had. Not part of the app.
 */
package contentserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Placeholder pictures drawn at request time, as JPEG: pages that show their number and their
 * hotspots, and plain labelled pictures for covers of media, gallery items and logos.
 */
final class Images {

	static final int MAX = 4096;

	private Images() {
	}

	/**
	 * A page of pageW x pageH data pixels drawn at w x h: a light background in the issue's
	 * colour, the big page number, the caption and each hotspot {x, y, w, h, label}.
	 */
	static byte[] page(int w, int h, int pageW, int pageH, int pageNo, String caption, long seed,
			List<Object[]> hotspots, boolean rotate) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = start(image, Color.getHSBColor(hue(seed), 0.15f, 0.97f));
		g.setColor(new Color(40, 40, 40));
		text(g, String.valueOf(pageNo), w / 2, h / 2, w, Math.max(8, Math.min(w, h) / 3));
		text(g, caption, w / 2, h - h / 24, w, Math.max(8, h / 30));
		double sx = (double) w / pageW, sy = (double) h / pageH;
		g.setStroke(new BasicStroke(Math.max(1, w / 200f)));
		for (Object[] spot : hotspots) {
			int x = (int) ((Long) spot[0] * sx), y = (int) ((Long) spot[1] * sy);
			int sw = (int) ((Long) spot[2] * sx), sh = (int) ((Long) spot[3] * sy);
			g.setColor(new Color(21, 101, 192, 50));
			g.fillRect(x, y, sw, sh);
			g.setColor(new Color(21, 101, 192));
			g.drawRect(x, y, sw, sh);
			text(g, (String) spot[4], x + sw / 2, y + sh / 2, sw, Math.max(8, sh / 6));
		}
		g.dispose();
		if (rotate) {
			BufferedImage turned = new BufferedImage(h, w, BufferedImage.TYPE_INT_RGB);
			Graphics2D t = turned.createGraphics();
			t.translate(h, 0);
			t.rotate(Math.PI / 2);
			t.drawImage(image, 0, 0, null);
			t.dispose();
			image = turned;
		}
		return jpeg(image);
	}

	/** A w x h picture in a colour taken from the label, with the label in the middle. */
	static byte[] picture(int w, int h, String label) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = start(image, Color.getHSBColor(hue(label.hashCode()), 0.55f, 0.75f));
		g.setColor(Color.WHITE);
		text(g, label, w / 2, h / 2, w, Math.max(8, h / 6));
		g.dispose();
		return jpeg(image);
	}

	private static float hue(long seed) {
		return (float) (Math.abs(seed * 0.618034) % 1.0);
	}

	private static Graphics2D start(BufferedImage image, Color background) {
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(background);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		return g;
	}

	/** Draws the text centred on (cx, cy), shrunk to fit 90% of maxWidth. */
	private static void text(Graphics2D g, String text, int cx, int cy, int maxWidth, int size) {
		Font font = new Font(Font.SANS_SERIF, Font.BOLD, size);
		int width = g.getFontMetrics(font).stringWidth(text);
		if (width > maxWidth * 0.9 && width > 0) {
			font = font.deriveFont((float) Math.max(6, size * maxWidth * 0.9 / width));
		}
		g.setFont(font);
		g.drawString(text, cx - g.getFontMetrics().stringWidth(text) / 2,
				cy + g.getFontMetrics().getAscent() / 2 - g.getFontMetrics().getDescent() / 2);
	}

	private static byte[] jpeg(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
