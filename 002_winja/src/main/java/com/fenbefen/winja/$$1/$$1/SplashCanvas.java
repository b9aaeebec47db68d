/*
 * Shows an image centred in the panel. The image comes from the cache if present; otherwise a busy
 * icon is used and drawn clipped. Its size is read once in the constructor, and onDispose()
 * flushes and drops it.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.Dimension;
import java.awt.Image;

public class SplashCanvas
	extends ContainerPanel
{
	private Image image;
	private boolean fallback = false;
	private int imageWidth;
	private int imageHeight;
	
	public SplashCanvas(WinJaMain window) {
		super(window);
		image = GuiUtil.getCachedImage("WINJAMSG.1.GIF");
		if (image == null) {
			// The fallback image is drawn clipped, at a 3px offset, in paintComponent.
			image = BusyIndicator.createBusyIcon();
			fallback = true;
		}
		imageWidth = image.getWidth(this);
		imageHeight = image.getHeight(this);
		setBackground(window.controlColor);
	}

	public void paintComponent(DrawTarget g) {
		Dimension size = this.getSize();
		// Example: a 200x100 panel and a 40x30 image give the origin (80, 35).
		int x = (size.width - imageWidth) / 2;
		int y = (size.height - imageHeight) / 2;
		if (fallback) {
			g.clipRect(x, y, 16, 13);
			g.drawImage(image, x + 3, y, this);
		} else {
			g.drawImage(image, x, y, this);
		}
	}

	protected void onDispose() {
		if (image != null) {
			// flush() frees the image's cached pixel data before the reference is cleared.
			image.flush();
			image = null;
		}
		super.onDispose();
	}
}
