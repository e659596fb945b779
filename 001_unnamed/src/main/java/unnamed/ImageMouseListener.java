package unnamed;

import geometry.Point3;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

/**
 * Lets the user click the heading on the panorama image of the scan import dialog: the marker
 * moves to the point clicked and the heading follows its place across the image (the full
 * width of the image is a full turn).
 */
class ImageMouseListener extends MouseAdapter
{
	final ScanImportDialog owner;
	final BufferedImage image;

	ImageMouseListener(ScanImportDialog owner, BufferedImage image)
	{
		this.owner = owner;
		this.image = image;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		Component panel = e.getComponent();
		// A panel of zero size is skipped so the scaling below never divides by zero; with no
		// overlay the click does nothing.
		if (owner.overlay == null || panel.getWidth() <= 0 || panel.getHeight() <= 0)
		{
			return;
		}
		// Panel coordinates scaled to image pixels: a click at x 200 on a 400-wide panel over a
		// 4000-wide image is pixel 2000.
		double x = (double) e.getX() * image.getWidth() / panel.getWidth();
		double y = (double) e.getY() * image.getHeight() / panel.getHeight();
		owner.overlay.setPosition(new Point3(x, y));
		// Heading in radians from the image column: pixel 2000 of 4000 gives π, 180 degrees.
		owner.angle = 2 * Math.PI * x / image.getWidth();
		owner.updateAngleLabel(Geometry2.toDegrees(owner.angle));
		owner.validateInputs();
		panel.repaint();
	}
}
