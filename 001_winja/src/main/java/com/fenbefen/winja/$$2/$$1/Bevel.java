package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$5.$11;
import com.fenbefen.winja.$$1.$$5.$242;
import com.fenbefen.winja.$$1.$$5.$54;
import com.fenbefen.winja.$$1.$$6.$22;
import com.fenbefen.winja.$$2.$$2.$71;
import com.fenbefen.winja.$$2.$$4.$12;
import com.fenbefen.winja.$$2.$62;
import com.fenbefen.winja.$$2.$87;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A Bevel object in which to display an etched frame.
 */

public class Bevel extends $201 implements MouseListener, MouseMotionListener, FocusListener {
	private $242   bounds;
	private $11  colors;
	private long          flags;
	private int           width;

	private Image              buffer;
	private $71            bufferGraphics;
	private boolean            dirty = false;
	private boolean            transparent = false;
	/**
	 * Creates a new Bevel object.
	 * @param surface Reference to the surface (Parent/Owner).
	 * @param data Reference to the project/form in the .OIS.
	 * @param rsrc Reference to the Bevel in the .OIS.
	 */
	public Bevel($62 surface, $87 data, $54 rsrc) {
		super(surface, data, 61445);
		// Adiciona capacidade para receber eventos do mouse.
		addMouseListener(this);
		addMouseMotionListener(this);
		addFocusListener(this);
		// WinJa properties
		$3448 = rsrc.$443(8312);
		$3452 = new String(rsrc.$452(57345));
		$2056(rsrc);
	}
	/*
	 * Carrega/recarrega propriedades
	 */
	public void $2056($54 rsrc) {
		width = rsrc.$443(8193);
		// Valor de 16 bits com sinal.
		if (width > 32768) {
			width = 0xFFFF0000 + width;
		}
		bounds = new $242(rsrc.$445());
		if (rsrc.$438())
			colors = rsrc.$461();
		else
			colors = null;
		$3449 = new $242(bounds);
		$3451 = rsrc.$460(4310);
		// Transparent
		transparent = (rsrc.$458(16405) & 0x400L) != 0L;
		flags = rsrc.$458(16408);
		$2021(rsrc.$452(57368), rsrc.$443(8199), (flags & 2L) != 0L);
		setVisible(rsrc.$460(4096) != 1);
		if (rsrc.$460(4310) == 0) {
			if ($2022()) {
				setBounds($2052($3449));
			} else
				setBounds(bounds.$3822, bounds.$3823, bounds.$3824, bounds.$3825);
		}
		repaint();
	}
	// Bevel não tem texto.
	public String $2035(int topic) {
		return "";
	}
	public boolean $2031() {
		return false;
	}
	// WinJa method
	public int $2026(int mode) {
		if (mode == 3) {
			return 5;
		} else
			return 0;
	}
	/**
	 * Redimensiona um componente
	 */
	public void setBounds(int x,int y,int w,int h) {
		super.setBounds(x, y, w, h);
		// Sizes are kept as shorts in bounds, so values above 32767 wrap around. paintBevel reads
		// its size from here, not from getSize().
		bounds.$3824 = (short) w;
		bounds.$3825 = (short) h;
		// This forces $1500 to rebuild the buffer at the new size on the next paint.
		dirty = true;
		repaint();
	}
	/*
	 * Desenha
	 */
	public void $1488($71 g) {
		if ((buffer == null) || dirty) {
			$1500(g);
		} else {
			g.$636(buffer, 0, 0, this);
		}
	}
	/**
	 * Pinta no buffer, então exibe o resultado.
	 */
	public void $1500($71 g) {
		if ((buffer == null) || dirty) {
			if (buffer != null) {
				buffer.flush();
				buffer = null;
			}
			// dirty is cleared before allocation, so a failed allocation leaves buffer null, and
			// the next paint will try again.
			dirty = false;
			buffer = $22.$231(bounds.$3824, bounds.$3825, this);
			if (buffer == null)
				return;
			bufferGraphics = g.$646(buffer);
		}
		// The bevel is repainted into the buffer on every call, even when the buffer is reused.
		paintBevel(bufferGraphics, bounds.$3824, bounds.$3825);
		g.$636(buffer, 0, 0, this);
	}

	private void paintBevel($71 g, int w, int h) {
		Color hilo = $1959.$653;
		Color shado = $1959.$654;
		// Fundo: transparente ou cor do pai
		if (transparent)
			$1485(g);
		else {
			g.$629(this.getParent().getBackground());
			g.$645(0, 0, w, h);
		}
		Color bg = null;
		if (colors != null)
			bg = colors.$106;
		//	Desenhar
		if (width == 0) { // Tipo Frame.
			if (bg == null)
				bg = shado;
			// The two-pixel inset leaves room for the second frame drawn one pixel down and right.
			// If the size is under 2, that offset is clamped to zero and the axis is flagged as
			// degenerate.
			int w2 = w - 2, h2 = h - 2;
			int cx1 = 0, cx2 = 0;
			if (w2 < 0) {
				cx1 = 1;
				w2 = 0;
			}
			if (h2 < 0) {
				cx2 = 1;
				h2 = 0;
			}
			// moldura com a cor de destaque
			g.$629($1959.$653);
			// A zero-width or zero-height rectangle is drawn as a line, because a degenerate
			// rectangle might otherwise draw nothing.
			if (w2 == 0 || h2 == 0)
				g.$630(0, 0, w2, h2);
			else
				g.$647(0, 0, w2, h2);
			// moldura deslocada com a cor do componente
			g.$634(bg);
			if (cx1 == 0 && cx2 == 0) {
				if (w2 == 0 || h2 == 0)
					g.$630(1, 1, w2 + 1, h2 + 1);
				else
					g.$647(1, 1, w2, h2);
			} else
				g.$630(cx1 == 0 ? 1 : 0, cx2 == 0 ? 1 : 0, cx1 == 0 ? w2 : 0, cx2 == 0 ? h2 : 0);
		} else {
			if (bg == null)
				bg = this.getParent().getBackground();
			// Boxes smaller than 4 pixels cannot hold the bevel lines, so when opaque they are
			// first outlined in the background colour.
			if ((w < 4 || h < 4) && !transparent) {
				g.$629(bg);
				g.$647(0, 0, Math.max(1, w - 1), Math.max(1, h - 1));
			}
			// Only the magnitude of the width sets how many border lines are drawn, while its sign
			// picks which colour goes on the top/left edges. Width 0 draws the single-line frame
			// style.
			int bv = width;
			// Largura positiva inverte as cores de destaque e sombra.
			if (bv > 0) {
				Color c = hilo;
				hilo = shado;
				shado = c;
			} else
				bv = -bv;
			g.$629(hilo);
			// Destacar bordas superior e esquerda
			for (int x = bv; x > 0; x--) {
				g.$630(x, x, w - x - 1, x); // borda superior
				g.$630(x, x, x, h - x - 1); // borda esquerda
			}
			g.$629(shado);
			// Sombra nas bordas inferior e direita
			for (int x = bv; x > 0; x--) {
				g.$630(x + 1, h - x - 1, w - x - 1, h - x - 1); // borda inferior
				g.$630(w - x - 1, x, w - x - 1, h - x - 1); // borda direita
			}
			if (w > 2 && h > 2 && !transparent) { // borda externa
				g.$629(bg);
				g.$647(0, 0, w - 1, h - 1);
			}
			if (w < 3 && !transparent) {
				g.$629(bg);
				g.$630(w - 1, bv + 1, w - 1, h - bv - 1);
			}
		}
	}
	/**
	 * Se verdadeiro, então o componente é transparente.
	 */
	public boolean isTransparent() {
		return transparent;
	}
	/* Mouse handlers */
	public void mousePressed(MouseEvent evt) {
		super.mousePressed(evt);
		if ($3463 != null)
			$3463.$754(evt);
		// Passar o evento para a janela proprietária.
		$79 w = (($88) getParent()).$797();
		$79 f = w.$2019();
		if (f != null) {
			f.$691(this);
			f.$675(evt);
			f.$691(null);
		}
	}
	public void mouseReleased(MouseEvent evt) {
		super.mouseReleased(evt);
		if ($3463 != null)
			$3463.$777(evt);
	}
	public void mouseDragged(MouseEvent evt) {
		if ($3463 != null)
			$3463.$774(evt);
		super.mouseDragged(evt);
	}
	public void focusGained(FocusEvent e) {
	}
	protected void $1501() {
		(($12) $1959.$2349).$71((WinJaSession) $1959.$2347, this);
		removeMouseListener(this);
		removeMouseMotionListener(this);
		removeFocusListener(this);
		if (buffer != null) {
			buffer.flush();
			buffer = null;
		}
		if (bufferGraphics != null) {
			bufferGraphics.$625();
			bufferGraphics = null;
		}
		super.$1501();
	}
	// Getters
	public boolean $2044() {
		return true;
	}
	public int getBevelWidth() {
		return width;
	}

	public $11 getColors() {
		return colors;
	}
	// Class name
	private Bevel() {
		;
	}
	public static String className() {
		// The private no-arg constructor exists only so the class name can be obtained without
		// resource data.
		return new Bevel().getClass().getName();
	}

	public boolean $2028() {
		return false;
	}
}
