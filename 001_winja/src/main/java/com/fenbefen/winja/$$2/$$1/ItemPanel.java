package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.$132;
import com.fenbefen.winja.$$1.$$2.$117;
import com.fenbefen.winja.$$1.$$6.$22;
import com.fenbefen.winja.$$2.$$2.$71;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Vector;

/**
 * Painel interno de componente itens.
 */
public class ItemPanel extends $132 {
	// Índice deste painel no ItemController.
	private int        index;
	// Referência para o ItemController, que desenha os itens.
	private $121        owner;
	// Desenhar o painel?
	private boolean        drawn;
	// Itens que existem nesse controle.
	private Vector             items = new Vector();
	public int             value;
	// buffer
	private Image              buffer;
	private $71            graphics;
	private boolean            dirty = false;

	/**
	 * Cria um painel para um novo ItemController.
	 * @param index Index do ItemController.
	 * @param owner ItemController proprietário.
	 * @param draw Se o painel é visível e desenhado.
	 */
	public ItemPanel(int index, $121 owner, boolean draw) {
		super(owner.$1959);
		setVisible(draw);
		this.index = index;
		this.owner = owner;
		this.drawn = draw;
		setLayout(null); // Sem gerenciador de layout.
	}
	/**
	 * Retorna o índice deste painel no ItemController.
	 */
	public int getIndex() {
		return index;
	}
	/**
	 * Pinta
	 */
	public void $1500($71 g) {
		// $117.$1064 is called with the buffer graphics before it may be replaced, and it runs
		// even when the panel is not drawn.
		$117.$1064(graphics, g);
		if (drawn) {
			if (buffer == null || dirty) {
				dirty = false;
				Dimension d = getSize();
				// dirty is already cleared here, so a zero size leaves any old buffer in place
				// without rebuilding it until the next resize.
				if (d.width <= 0 || d.height <= 0)
					return;
				if (buffer != null) {
					buffer.flush();
					buffer = null;
				}
				buffer = $22.$231(d.width, d.height, this);
				if (buffer == null)
					return;
				graphics = g.$635(buffer, false);
			}
			// Desenhar itens.
			owner.$1261(graphics, this);
			g.$636(buffer, 0, 0, this);
		}
	}
	public void $1488($71 g) {
		if (drawn) {
			if (buffer != null && !dirty) {
				g.$636(buffer, 0, 0, this);
			} else {
				// When there is no valid buffer, painting goes through update() with a fresh
				// graphics, rather than calling $1500 directly.
				update(g.$641());
			}
		}
	}
	/**
	 * Redimensiona o painel e marca o buffer para ser recriado.
	 */
	public void setBounds(int x, int y, int w, int h) {
		dirty = true;
		super.setBounds(x, y, w, h);
	}
	/**
	 * Redimensiona o painel e marca o buffer para ser recriado.
	 * @param w The new width.
	 * @param h The new height.
	 */
	public void setSize(int w, int h) {
		dirty = true;
		super.setSize(w, h);
	}
	/**
	 * Adiciona um item.
	 * @param item the item to add to the array.
	 * @return o item adicionado.
	 */
	public $136 addItem($136 item) {
		items.addElement(item);
		return item;
	}
	/**
	 * Retorna a quantidade de itens que existem nesse ItemPanel
	 */
	public int getItemCount() {
		return items.size();
	}
	/**
	 * Retorna um item em uma posição específica na array.
	 */
	public $136 getItem(int i) {
		// An out-of-range index returns null instead of throwing.
		try {
			return ($136) items.elementAt(i);
		} catch (ArrayIndexOutOfBoundsException exc) {
		}
		return null;
	}
	/**
	 * Libera o componente.
	 */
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
