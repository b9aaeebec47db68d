/*
 * Shows a picture inside an off-screen buffer, either centred or stretched, with an optional
 * etched border. The picture comes from image bytes in the resource or else from a default GIF.
 * $2056 reads colours, flags, bounds and the image. setBounds marks the buffer dirty, and $1488
 * copies a clean buffer or calls $1500. $1500 sends a single "Graph" action event while no picture
 * is loaded, rebuilds the buffer if needed, then fills the background, draws the image and border,
 * and copies the result. $1501 removes the listeners and frees the buffer and its graphics.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$5.$11;
import com.fenbefen.winja.$$1.$$5.$242;
import com.fenbefen.winja.$$1.$$5.$54;
import com.fenbefen.winja.$$1.$$6.$22;
import com.fenbefen.winja.$$1.$$6.$240;
import com.fenbefen.winja.$$2.$$2.$71;
import com.fenbefen.winja.$$2.$$4.$12;
import com.fenbefen.winja.$$2.$$4.$4;
import com.fenbefen.winja.$$2.$62;
import com.fenbefen.winja.$$2.$87;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A PictureBox containing a picture or icon
 */

public class PictureBox extends $201 implements MouseListener, MouseMotionListener, FocusListener {
	private $242     bounds = new $242(0, 0, 0, 0);
	private $11    colors;
	private long            flags;
	private long            extraFlags;
	private String          caption;

	private Image              buffer;
	private $71          graphics;
	private boolean            dirty = false;

	private Image              picture;
	private Image              defaultPicture;
	private boolean            stretch = false;
	private MediaTracker       tracker;
	private int                trackerId;

	private boolean            border = false;
	/**
	 * Makes sure the "Graph" request is sent only once until a picture is shown.
	 */
	private boolean            graphRequested = false;

	/**
	 * Constructor.<br>
	 * @param surface Parent window.
	 * @param data Data to this window.
	 * @param rsrc WinJa descriptor of this PictureBox.
	 */
	public PictureBox($62 surface, $87 data, $54 rsrc) {
		super(surface, data, 61462);
		// Adiciona capacidade para receber eventos do mouse.
		addMouseListener(this);
		addMouseMotionListener(this);
		addFocusListener(this);
		// WinJa properties
		$3448 = rsrc.$443(8312);
		$3452 = new String(rsrc.$452(57345));
		// Loaded before $2056, so it is drawn whenever no picture has been loaded.
		defaultPicture = $22.$215("GRAPH.GIF");
		$2056(rsrc);
	}
	/*
	 * Carrega/Recarrega propriedades do PictureBox.
	 */
	public void $2056($54 rsrc) {
		// Frame properties
		$3449 = new $242(rsrc.$445());
		$3451 = rsrc.$460(4310);
		$2046(rsrc.$460(4096) == 1);
		// A box hidden at load returns before colors is set, which is why the colour setters check
		// colors for null.
		if ($2054()) {
			setVisible(false);
			return;
		}
		// PictureBox properties
		$3456 = $4.$14($1959, rsrc.$456(61475));
		caption = rsrc.$452(57344);
		flags = rsrc.$458(16384);
		extraFlags = rsrc.$458(16408);
		// The new colour object is built from the resource colours and the previous object, which
		// is null on the first load.
		colors = new $11(rsrc.$461(), colors);
		// Setar borda
		border = (flags & 0x8000L) == 0L;
		$3455 = (extraFlags & 0x20L) != 0L;
		//
		super.setForeground(colors.$106);
		super.setBackground(colors.$107);
		//
		if ($3451 == 0) {
			if ($2022()) {
				setBounds($2052($3449));
			} else
				setBounds($3449.$3822, $3449.$3823, $3449.$3824, $3449.$3825);
		}
		$2021(rsrc.$452(57368), rsrc.$443(8199), (extraFlags & 2L) != 0L);
		setVisible(rsrc.$460(4096) != 1);
		// Carregar imagem
		if (picture != null)
			defaultPicture = picture;
		picture = null;
		byte[] idata = rsrc.$459(60934);
		if (idata != null) {
			// Stretch is updated only when image data is present; otherwise it keeps its earlier
			// value.
			stretch = (flags & 0x2000L) > 0L;
			byte[] ndata = $22.$219(idata);
			picture = new $240(ndata).$2376();
			$1959.$637.$2278((byte) 5);
		}
		repaint();
	}
	// Retorna o caption.
	public String $2035(int topic) {
		return caption;
	}
	// WinJa method
	public int $2026(int mode) {
		if (mode == 3) {
			return 22;
		} else
			return 0;
	}
	/**
	 * setCaption (Swing)<br>
	 * @param label Label
	 */
	public void setCaption(String label) {
		repaint();
	}
	/**
	 * setForeground (Swing)<br>
	 * @param c Cor.
	 */
	public void setForeground(Color c) {
		super.setForeground(c);
		if (colors != null)
			colors.$106 = c;
		repaint();
	}
	/**
	 * setBackground (Swing)<br>
	 * @param c Cor.
	 */
	public void setBackground(Color c) {
		super.setBackground(c);
		if (colors != null)
			colors.$107 = c;
		repaint();
	}
	/**
	 * setBounds (Swing)<br>
	 */
	public void setBounds(int x,int y,int w,int h) {
		dirty = true;
		super.setBounds(x, y, w, h);
		// The bounds are stored as shorts, so values outside -32768..32767 wrap; for example a
		// width of 40000 is stored as -25536.
		bounds = new $242((short) x, (short) y, (short) w, (short) h);
		repaint();
	}
	public boolean $2031() {
		return false;
	}
	/**
	 * Exibe a imagem do buffer em vez de redesenhar, quando o buffer é válido.
	 */
	public void $1488($71 g) {
		if (buffer != null && !dirty) {
			g.$636(buffer, 0, 0, this);
		} else {
			$1500(g);
		}
	}
	/*
	 * Desenha no buffer.
	 */
	public void $1500($71 g) {
		Dimension d = getSize();
		int w = d.width;
		int h = d.height;
		// Se a imagem não foi carregada e o componente está visível,
		// solicita-a uma única vez.
		if ((picture == null) && isVisible() && !graphRequested) {
			$1968.$1636(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Graph"));
			dirty = true;
			graphRequested = true;
		}
		if ((buffer == null) || dirty) {
			//
			if (w > 0 && h > 0) {
				if (buffer != null) {
					buffer.flush();
					buffer = null;
				}
				buffer = $22.$231(w, h, this);
			}
			// With zero width or height and no buffer yet, it returns without painting.
			if (buffer == null)
				return;
			graphics = g.$646(buffer);
			dirty = false;
		}
		d = getSize();
		graphics.$629(getBackground());
		graphics.$645(0, 0, d.width, d.height);
		Image image = defaultPicture;
		if (picture != null) {
			image = picture;
			// Once a picture is shown the flag is cleared, so a later reload without image data
			// sends the request again.
			graphRequested = false;
		}
		if (image != null) {
			if (!stretch) {
				// Centres the image; a 100 pixel wide box with a 40 pixel image draws at x = 30. A
				// wider image gets a negative offset and is clipped equally on both sides.
				graphics.$636(image, (w - image.getWidth(this)) / 2, (h - image.getHeight(this)) / 2, this);
			} else
				graphics.$639(image, 0, 0, d.width, d.height, this);
		}
		if (border) {
			graphics.$629($1959.$653);
			// Draws a highlight rectangle at 0,0 and a shadow rectangle one pixel lower and to the
			// right, both w-2 by h-2. For a 50x30 box they span 0..48 and 1..49.
			graphics.$647(0, 0, d.width - 2, d.height - 2);
			graphics.$629($1959.$654);
			graphics.$647(1, 1, d.width - 2, d.height - 2);
		}
		g.$636(buffer, 0, 0, this);
	}
	protected void $1501() {
		(($12) $1959.$2349).$71((WinJaSession) $1959.$2347, this);
		// The listeners added in the constructor are removed before the buffer and graphics are
		// freed.
		removeMouseListener(this);
		removeMouseMotionListener(this);
		removeFocusListener(this);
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
	// Getters
	public boolean $2044() {
		return true;
	}

	public $11 getColors() {
		return colors;
	}

	// Class name
	private PictureBox() {
		;
	}
	public static String className() {
		// Builds a throwaway instance with the private constructor, which loads no resource and
		// adds no listeners, only to read the class name.
		return new PictureBox().getClass().getName();
	}

	public boolean $2028() {
		return false;
	}
}
