package unnamed;

import java.awt.image.BufferedImage;

/**
 * Grey levels, contrast and cropping of images for the rectangle fit ({@link Checker}).
 */
public class ImageUtils {

	/** The grey level (0..255) of the colour. */
	public static double toGray( int rgb ) {
		// The weights 0.299, 0.587 and 0.114 add up to 1, so white (0xffffff) gives 255 and black
		// gives 0.
		return 0.299 * ( ( rgb >> 16 ) & 0xff ) + 0.587 * ( ( rgb >> 8 ) & 0xff ) + 0.114 * ( rgb & 0xff );
	}

	/** Stretches, in place, each channel of the image so the levels range[0]..range[1] span 0..255. */
	public static void stretch( BufferedImage image, int[] range ) {
		// A span of at least 1 keeps an empty or reversed range from dividing by zero.
		final double span = Math.max( range[ 1 ] - range[ 0 ], 1 );
		for ( int j = 0; j < image.getHeight(); j++ ) {
			for ( int i = 0; i < image.getWidth(); i++ ) {
				final int rgb = image.getRGB( i, j );
				// Alpha is carried over as it is; only the three colour channels are stretched.
				int out = rgb & 0xff000000;
				for ( int shift = 16; shift >= 0; shift -= 8 ) {
					// Example: with range 50..150, level 100 gives (100 - 50) * 255 / 100 = 127.5,
					// which rounds to 128.
					final int c = ( int ) Math.round( ( ( ( rgb >> shift ) & 0xff ) - range[ 0 ] ) * 255.0 / span );
					out |= Math.max( 0, Math.min( 255, c ) ) << shift;
				}
				image.setRGB( i, j, out );
			}
		}
	}

	/** A copy of the window (x, y, width, height) of the image. */
	public static BufferedImage crop( BufferedImage image, int x, int y, int width, int height ) {
		// The size is at least 1 because BufferedImage refuses a zero width or height; the loops
		// then copy nothing. The window must lie inside the image, because getRGB throws outside
		// it.
		final BufferedImage out = new BufferedImage( Math.max( width, 1 ), Math.max( height, 1 ), BufferedImage.TYPE_INT_RGB );
		for ( int j = 0; j < height; j++ ) {
			for ( int i = 0; i < width; i++ ) {
				out.setRGB( i, j, image.getRGB( x + i, y + j ) );
			}
		}
		return out;
	}
}
