/*
 * Holds an off-screen image of its page, so that repainting can copy a finished picture instead of
 * drawing the page each time. paint copies the image when it is current and otherwise hands over
 * to paintBuffer. paintBuffer rebuilds the image and its surface whenever the panel is dirty, then
 * has the page draw into that surface. setBounds marks the panel dirty, so the next paint after a
 * resize rebuilds the image at the new size. The panel also keeps a separate list of elements.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.PanelBase;
import com.fenbefen.winja.$$1.$$2.Drawing;
import com.fenbefen.winja.$$1.$$6.ImageUtil;
import com.fenbefen.winja.$$2.$$2.Surface;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Vector;

/**
 * A panel that maintains its own rendering buffer.
 */

public class BufferedPanel extends PanelBase {
	private Page page;
	private Image buffer;
	private Surface bufferSurface;

	private Vector elements = new Vector();
	/**
	 * Starts true so the first paint builds the buffer; setBounds sets it again on every resize.
	 */
	private boolean dirty = true;

	public BufferedPanel(Page page) {
		super(page.app);
		this.page = page;
		setLayout(null);
	}

	/**
	 * The first paint builds the buffer. Later paints only copy the image without redrawing the
	 * page, unless the buffer is dirty.
	 */
	public void paint(Surface surface) {
		if (buffer == null || dirty) {
			paintBuffer(surface);
			return;
		}
		surface.drawImage(buffer, 0, 0, this);
	}

	public void paintBuffer(Surface surface) {
		Drawing.swap(bufferSurface, surface);

		if (buffer == null || dirty) {
			// Cleared before the size check: a zero-size panel still has no buffer afterwards, so
			// the null-buffer test makes the next paint try again.
			dirty = false;
			Dimension size = getSize();
			if (size.width <= 0 || size.height <= 0)
				return;
			// The old image is flushed before a new one replaces it.
			if (buffer != null) {
				buffer.flush();
				buffer = null;
			}
			buffer = ImageUtil.create(size.width, size.height, this);
			// If no image could be made, the method returns with no drawing and the buffer still
			// null, so a later paint retries.
			if (buffer == null)
				return;
			if (bufferSurface != null)
				bufferSurface.dispose();
			bufferSurface = surface.createSurface(buffer, false);
		}

		// This runs on every call, not only after a rebuild, so calling paintBuffer directly
		// always redraws the page into the existing image.
		page.drawSurface(bufferSurface);
		surface.drawImage(buffer, 0, 0, this);
	}

	public Element addElement(Element element) {
		elements.addElement(element);
		return element;
	}

	public int getElementCount() {
		return elements.size();
	}

	public Element getElement(int index) {
		// Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to
		// getElementCount() - 1.
		return (Element) elements.elementAt(index);
	}

	protected void dispose() {
		if (buffer != null) {
			buffer.flush();
			buffer = null;
		}
		if (bufferSurface != null) {
			bufferSurface.dispose();
			bufferSurface = null;
		}
		super.dispose();
	}

	public void setBounds(int x, int y, int width, int height) {
		dirty = true;
		super.setBounds(x, y, width, height);
	}
}
