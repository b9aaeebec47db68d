/*
 * Keeps an off-screen image the size of this container, lets the owner draw into it and then
 * copies it to the screen. $1488 reuses the image while it is valid, and $1500 rebuilds it when it
 * is missing or marked dirty. A size change in setBounds or setSize marks it dirty, and $1501
 * releases the image and its graphics before the superclass runs its own release.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$2.$117;
import com.fenbefen.winja.$$1.$$6.$22;
import com.fenbefen.winja.$$2.$$2.$71;
import com.fenbefen.winja.$$2.$62;

import java.awt.Dimension;
import java.awt.Image;

public class BufferedContainer extends $88 {
	private $121        owner;
	private Image              buffer;
	private $71            graphics;
	private boolean            dirty = false;


	/**
	 * Construtor.
	 */
	public BufferedContainer($62 surface, $121 owner) {
		super(surface);
		this.owner = owner;
	}
	/**
	 * Pinta
	 */
	public void $1488($71 g) {
		// A buffer that exists and is clean is copied as it is, so the owner is not asked to draw.
		if (buffer != null && !dirty) {
			g.$636(buffer, 0, 0, this);
		} else {
			$1500(g);
		}
	}
	/**
	 * Pinta
	 */
	public void $1500($71 g) {
		$117.$1064(graphics, g);
		// Tells the owner whether the image was just created. It is true only on the call that
		// builds a new buffer, and false while the old one is reused.
		boolean redraw = false;
		if (buffer == null || dirty) {
			redraw = true;
			dirty = false;
			Dimension d = getSize();
			// With a zero or negative size it returns after clearing dirty but before releasing
			// the old image, so an existing buffer stays in use.
			if (d.width <= 0 || d.height <= 0)
				return;
			if (buffer != null) {
				buffer.flush();
				buffer = null;
			}
			if (graphics != null) {
				graphics.$625();
				graphics = null;
			}
			buffer = $22.$231(d.width, d.height, this);
			if (buffer == null)
				return;
			graphics = g.$635(buffer, false);
		}
		// Solicita ao objeto proprietário para desenhar no buffer graphics.
		owner.$1138(graphics, redraw);
		g.$636(buffer, 0, 0, this);
	}
	/**
	 * Modifica o tamanho.
	 */
	public void setBounds(int x, int y, int w, int h) {
		Dimension d = getSize();
		// Only a change of size marks the buffer dirty; moving the container keeps it.
		if (d.width != w || d.height != h)
			dirty = true;
		super.setBounds(x, y, w, h);
	}
	/**
	 * Modifica o tamanho.
	 */
	public void setSize(int w, int h) {
		Dimension d = getSize();
		// When the size is unchanged, super.setSize is not called at all.
		if (d.width != w || d.height != h) {
			dirty = true;
			super.setSize(w, h);
		}
	}

	public $121 getOwner() {
		return owner;
	}
	protected void $1501() {
		if (buffer != null) {
			buffer.flush();
			buffer = null;
		}
		if (graphics != null) {
			graphics.$625();
			graphics = null;
		}
		super.$1501();
	}
}
