/*
 * Draws and drives a scrollbar made of two arrow parts and a draggable thumb over a checkered
 * track, and implements the AWT Adjustable contract on top of the host's component model. The
 * range setters for minimum, maximum and visible amount recompute the thumb length from the track
 * length. Then updateThumb places the thumb from the value and fires a TRACK adjustment event. A
 * mouse press picks a part with partAt. Pressing an arrow sets repeatPart, which renderFrame turns
 * into repeated unit steps on later paints. Dragging the thumb moves it in pixels and converts its
 * position back to a value with pixelToValue. Painting composes the bar in off-screen buffers that
 * are kept until sizeChanged or thumbDirty asks for new ones, and releaseResources detaches every
 * listener and frees all parts, images and surfaces.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$6.ImageFactory;
import com.fenbefen.winja.$$2.$$1.MenuContainer;
import com.fenbefen.winja.$$2.$$1.MenuPopup;
import com.fenbefen.winja.$$2.$$1.MenuState;
import com.fenbefen.winja.$$2.$$2.Surface;
import com.fenbefen.winja.$$2.Host;

import java.awt.AWTEventMulticaster;
import java.awt.Adjustable;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.MemoryImageSource;

public class Scrollbar extends BaseComponent implements Adjustable, ActionListener,
                                                        MouseListener, MouseMotionListener {

	public static int HORIZONTAL = 0;

	public static int VERTICAL = 1;

	/**
	 * Length of each arrow part and thickness of the bar; setBounds forces the size across the
	 * axis to this value.
	 */
	public static int BUTTON_SIZE = 13;

	/**
	 * Smallest thumb that computeThumbLength returns for a non-empty range; the bar must also be
	 * longer than two arrows plus this (36 px) before the thumb is shown.
	 */
	public static int MIN_THUMB_SIZE = 10;

	/**
	 * Thumb length in pixels along the track, changed through setThumbLength, which also resizes
	 * the thumb part and sets thumbDirty.
	 */
	private int thumbLength = BUTTON_SIZE;

	private int orientation = VERTICAL;

	private int minimum;

	private int maximum = 100;

	/**
	 * Held as a double so that the product in computeThumbLength is done in floating point;
	 * getVisibleAmount truncates it back to int.
	 */
	private double visibleAmount;

	private int value;

	private int unitIncrement = 1;

	private int blockIncrement = 10;

	private boolean unused = true;

	/**
	 * dragStart is the pointer coordinate along the axis at the last drag step handled, and each
	 * step's offset is measured from it; pressStart records the coordinate of the press.
	 */
	private int dragStart, pressStart;

	/**
	 * Distance from the thumb's leading edge to the pointer at press time, so the thumb keeps the
	 * same point under the pointer when it is pinned at either end.
	 */
	private int grabOffset;
	
	private boolean snapToIncrement = false;

	/**
	 * True, if dragging is in progress
	 */
	private boolean dragging = false;

	/**
	 * Set by setBounds when the length along the axis changes; renderFrame then recreates the
	 * full, arrow and track buffers and clears it.
	 */
	private boolean sizeChanged = false;

	/**
	 * Set when the thumb length changes; renderFrame then recreates the thumb buffer and clears
	 * it.
	 */
	private boolean thumbDirty = false;

	/*
	 * Prevents adjust event recursion loop
	 */
	private boolean adjusting = false;

	/**
	 * activePart is the part pressed and still under the pointer, armedPart is the part hit by the
	 * last press, and repeatPart is the arrow whose unit step the paint loop repeats, null to
	 * stop.
	 */
	private ScrollPart activePart, armedPart, repeatPart;
	
	private ScrollPart decButton;
	private ScrollPart incButton;
	private ScrollPart thumb;

	/**
	 * Number of paints since the last press; the arrow auto-repeat in renderFrame starts once it
	 * reaches 5.
	 */
	private int repeatCount;

	/**
	 * Buffer the whole bar is composed in before one draw to the target surface; the Surface
	 * fields wrap these buffers for drawing.
	 */
	private Image fullImage;

	private Image decImage;

	private Image incImage;

	private Image thumbImage;

	/**
	 * Checkerboard image the size of the whole component, drawn first as the track background.
	 */
	private Image trackImage;

	private Surface fullSurface;

	private Surface decSurface;

	private Surface incSurface;

	private Surface thumbSurface;
	
	public Scrollbar(Host o) {
		// Vertical bar with minimum, maximum, value and visible amount all zero.
		this(o, Scrollbar.VERTICAL, 0, 0, 0, 0);
	}

	public Scrollbar(Host o, int orientation) {
		this(o, orientation, 0, 0, 0, 0);
	}

	public Scrollbar(Host o, int orientation, int value, int visibleAmount, int minimum, int maximum) {
		super(o);
		// part kind 4 is the thumb
		thumb = new ScrollPart(desktop, 4);
		// The value is stored after min, max and the visible amount are set, so it is clamped
		// against the requested range.
		setMinimum(minimum);
		setMaximum(maximum);
		setVisibleAmount(visibleAmount);
		applyValue(value, false);
		// Orientation is stored only after the range setters ran, so any thumb resize they did
		// used the default VERTICAL axis; updateThumb, run again by setBounds below, re-bounds the
		// thumb along the chosen axis.
		setOrientation(orientation);
		// Horizontal bars get arrow kinds 2 and 3 and vertical bars kinds 0 and 1; the thumb
		// starts just past the decrement arrow.
		if (this.orientation == HORIZONTAL) {
			decButton = new ScrollPart(desktop, 2);
			incButton = new ScrollPart(desktop, 3);
			thumb.setLocation(BUTTON_SIZE, 0);
		} else {
			decButton = new ScrollPart(desktop, 0);
			incButton = new ScrollPart(desktop, 1);
			thumb.setLocation(0, BUTTON_SIZE);
		}
		// The bar listens to its parts' actions and its own mouse events, and routes every press,
		// drag and release itself.
		decButton.addActionListener(this);
		incButton.addActionListener(this);
		thumb.addActionListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		setBackground(desktop.faceColor);
		setForeground(desktop.faceColor);
		Point l = getLocation();
		Dimension s = getSize();
		// Re-applying the current bounds runs setBounds, which lays out the arrows and thumb now
		// that they all exist.
		setBounds(l.x, l.y, s.width, s.height);
		repaint();
	}
	
	@Override
	public int getMaximum() {
		return maximum;
	}

	@Override
	public void setMaximum(int maximum) {
		applyMaximum(maximum, false);
	}

	/**
	 * With update false an unchanged maximum returns early; update true forces the thumb size and
	 * position to be recomputed even when the value is the same.
	 */
	public void applyMaximum(int value, boolean update) {
		if (this.maximum == value && !update)
			return;
		this.maximum = value;
		updateThumbSize();
		updateThumb(true);
		repaint();
	}

	@Override
	public int getMinimum() {
		return minimum;
	}

	@Override
	public void setMinimum(int minimum) {
		if (this.minimum == minimum)
			return;
		this.minimum = minimum;
		setThumbLength(computeThumbLength());
		updateThumb(true);
		repaint();
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public void setValue(int value) {
		applyValue(value, true);
	}

	/**
	 * Clamps into [minimum, maximum] only when the value differs from the stored one, e.g. with
	 * range 0..100 a request of 150 stores 100. With update set, updateThumb moves the thumb and
	 * fires a TRACK event.
	 */
	private void applyValue(int value, boolean update) {
		if (value != this.value) {
			if (value > maximum)
				value = maximum;
			if (value < minimum)
				value = minimum;
			this.value = value;
		}
		if (update)
			updateThumb(false);
		repaint();
	}

	@Override
	public int getVisibleAmount() {
		return (int) visibleAmount;
	}

	@Override
	public void setVisibleAmount(int v) {
		if (v == visibleAmount)
			return;
		// Capped at the span, e.g. range 0..100 and v 250 gives 100; updateThumb then hides the
		// thumb and disables the bar.
		visibleAmount = Math.min(v, maximum - minimum);
		setThumbLength(computeThumbLength());
		updateThumb(true);
		repaint();
	}

	@Override
	public int getBlockIncrement() {
		return blockIncrement;
	}

	@Override
	public void setBlockIncrement(int blockIncrement) {
		this.blockIncrement = blockIncrement;
	}

	@Override
	public int getUnitIncrement() {
		return unitIncrement;
	}

	@Override
	public void setUnitIncrement(int unitIncrement) {
		this.unitIncrement = unitIncrement;
	}

	public void setSnapToIncrement(boolean isSnap) {
		this.snapToIncrement = isSnap;
	}

	@Override
	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * Length between the two arrows, e.g. 100 px gives 74; anything under 26 px gives 0.
	 */
	public int getTrackLength() {
		if (getOrientation() == VERTICAL)
			return Math.max(getSize().height - 2 * BUTTON_SIZE, 0);
		else
			return Math.max(getSize().width - 2 * BUTTON_SIZE, 0);
	}
	
	@Override
	public void setBounds(int x, int y, int width, int height) {
		Dimension size = getSize();
		Point loc = getLocation();
		if (getOrientation() == HORIZONTAL) {
			if (size.width != width) {
				super.setBounds(x, y, width, BUTTON_SIZE);
				sizeChanged = true;
			} else if (loc.x != x || loc.y != y) {
				super.setBounds(x, y, width, BUTTON_SIZE);
			}
			layoutThumb();
			// Above 36 px the arrows get their full BUTTON_SIZE and the thumb shows; below it each
			// arrow takes half the length, e.g. 30 px gives two 15 px arrows. This runs after
			// layoutThumb so a short bar keeps the thumb hidden even though updateThumb showed it.
			if (width > BUTTON_SIZE * 2 + MIN_THUMB_SIZE) {
				decButton.setBounds(0, 0, BUTTON_SIZE, height);
				incButton.setBounds(width - BUTTON_SIZE, 0, BUTTON_SIZE, height);
				thumb.setVisible(true);
			} else {
				decButton.setBounds(0, 0, width / 2, height);
				incButton.setBounds(width / 2, 0, width / 2, height);
				thumb.setVisible(false);
			}
		} else {
			if (size.height != height) {
				super.setBounds(x, y, BUTTON_SIZE, height);
				sizeChanged = true;
			} else if (loc.x != x || loc.y != y) {
				super.setBounds(x, y, BUTTON_SIZE, height);
			}
			layoutThumb();
			if (height > BUTTON_SIZE * 2 + MIN_THUMB_SIZE) {
				decButton.setBounds(0, 0, width, BUTTON_SIZE);
				incButton.setBounds(0, height - BUTTON_SIZE, width, BUTTON_SIZE);
				thumb.setVisible(true);
			} else {
				decButton.setBounds(0, 0, width, height / 2);
				incButton.setBounds(0, height / 2, width, height / 2);
				thumb.setVisible(false);
			}
		}
		repaint();
	}

	// The thumb length depends on the track length, so it is recomputed from the size after
	// the new size is applied, and the thumb is placed again.
	private void layoutThumb() {
		int length = computeThumbLength();
		if (length != getThumbLength()) {
			setThumbLength(length);
			thumbDirty = true;
		}
		updateThumb(false);
	}

	@Override
	public Dimension getMinimumSize() {
		if (orientation == VERTICAL)
			return new Dimension(BUTTON_SIZE, 2 * BUTTON_SIZE);
		else
			return new Dimension(2 * BUTTON_SIZE, BUTTON_SIZE);
	}

	@Override
	public Dimension getPreferredSize() {
		if (orientation == VERTICAL)
			return new Dimension(BUTTON_SIZE, 3 * BUTTON_SIZE);
		else
			return new Dimension(3 * BUTTON_SIZE, BUTTON_SIZE);
	}
	
	/**
	 * Maps the value to a pixel position. With a 74 px track, a 20 px thumb, range 0..100 and
	 * value 50, free space is 54 and 50*54/100 is 27 in integer arithmetic, so the thumb goes to
	 * 27+13 = 40. Every call fires an adjustment event: minimum with the bar disabled when the
	 * visible amount covers the range, otherwise the current value.
	 */
	private void updateThumb(boolean update) {
		int track = Math.max(0, getTrackLength() - thumbLength);
		int pos = Math.max(0, Math.min((int) ((value - minimum) * track / Math.max(1, maximum - minimum) + 0.5), track));
		pos += BUTTON_SIZE;
		if (orientation == VERTICAL)
			thumb.setBounds(0, pos, BUTTON_SIZE, thumbLength);
		else
			thumb.setBounds(pos, 0, thumbLength, BUTTON_SIZE);
		if (visibleAmount >= maximum - minimum) {
			thumb.setVisible(false);
			setEnabled(false);
			// Scrollbar is disabled, reflect this in event
			fireAdjustmentEvent(new AdjustmentEvent(this, java.awt.event.AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
			        AdjustmentEvent.TRACK, minimum));
		} else {
			thumb.setVisible(true);
			setEnabled(true);
			// With update set, value is clamped to the current range.
			if (update)
				value = Math.max(minimum, Math.min(value, maximum));
			fireAdjustmentEvent(new AdjustmentEvent(this, java.awt.event.AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
					AdjustmentEvent.TRACK, value));
		}
		thumb.repaint();
	}
	
	/**
	 * Each arrow is enabled only while the value can still move its way; a disabled bar also hides
	 * the thumb. renderFrame calls this on every paint.
	 */
	public void updateArrows() {
		if (isEnabled()) {
			decButton.setArrowEnabled(value > minimum);
			incButton.setArrowEnabled(value < maximum);
		} else {
			thumb.setVisible(false);
			decButton.setArrowEnabled(false);
			incButton.setArrowEnabled(false);
		}
	}

	@Override
	public void paintCached(Surface g) {
		// The frame is rendered on every paint; its buffers are reused unless the size or the
		// thumb changed since it was last rendered.
		renderFrame(g);
	}

	/**
	 * Draws the track, arrows and thumb into fullImage and then copies it to g. It returns without
	 * drawing while any size is non-positive or a buffer cannot be created, and it also drives the
	 * arrow auto-repeat.
	 */
	public void renderFrame(Surface g) {
		Dimension componentSize = getSize();

		if (getSize().width <= 0 || getSize().height <= 0 || decButton.getSize().width <= 0
				|| decButton.getSize().height <= 0 || incButton.getSize().width <= 0
				|| incButton.getSize().height <= 0) {
			return;
		}

		// Allocate all needed images
		if (fullImage == null || sizeChanged) {
			// Old buffers are flushed before being replaced.
			if (fullImage != null) {
				fullImage.flush();
				fullImage = null;
			}
			fullImage = ImageFactory.createBuffer(getSize().width, getSize().height, this);
			if (fullImage == null) {
				return;
			}
			fullSurface = g.wrap(fullImage);
		}

		if (decImage == null || sizeChanged) {
			if (decImage != null) {
				decImage.flush();
				decImage = null;
			}
			decImage = ImageFactory.createBuffer(decButton.getSize().width, decButton.getSize().height, this);
			if (decImage == null) {
				return;
			}
			decSurface = g.wrap(decImage);
		}
		if (incImage == null || sizeChanged) {
			if (incImage != null) {
				incImage.flush();
				incImage = null;
			}
			incImage = ImageFactory.createBuffer(incButton.getSize().width, incButton.getSize().height, this);
			if (incImage == null) {
				return;
			}
			incSurface = g.wrap(incImage);
		}

		/*
		 * Draw checker board
		 */
		if (trackImage == null || sizeChanged) {
			// Colors are packed into opaque ARGB ints; pixels where x+y is odd get the track color
			// and the rest the face color, so (0,0) is face and (1,0) is track, giving a one-pixel
			// checkerboard.
			int argbTrackColor = 0xff000000 | desktop.trackColor.getRed() << 0x10 | desktop.trackColor.getGreen() << 0x8
			        | desktop.trackColor.getBlue();
			int argbFaceColor = 0xff000000 | desktop.faceColor.getRed() << 0x10 | desktop.faceColor.getGreen()
			        << 0x8 | desktop.faceColor.getBlue();
			int pixels[] = new int[componentSize.width * componentSize.height];
			int pos = 0;
			for (int j = 0; j < componentSize.height; j++) {
				for (int i = 0; i < componentSize.width; i++) {
					if (((i + j) & 0x01) == 0x01) {
						pixels[pos++] = argbTrackColor;
					} else {
						pixels[pos++] = argbFaceColor;
					}
				}
			}

			if (trackImage != null) {
				trackImage.flush();
				trackImage = null;
			}
			trackImage = ImageFactory.createFromProducer(new MemoryImageSource(componentSize.width, componentSize.height,
					pixels, 0, componentSize.width), this);
			if (trackImage == null) {
				return;
			}
		}

		// Cleared only after every size-dependent buffer exists; an early return above leaves it
		// set so the next paint tries again.
		sizeChanged = false;

		fullSurface.drawImage(trackImage, 0, 0, this);

		if ((thumbImage == null || thumbDirty) && thumb.getSize().width > 0 && thumb.getSize().height > 0) {
			if (thumbImage != null) {
				thumbImage.flush();
				thumbImage = null;
			}
			thumbImage = ImageFactory.createBuffer(thumb.getSize().width, thumb.getSize().height, this);
			if (thumbImage != null) {
				thumbSurface = g.wrap(thumbImage);
			}
			// Cleared even when creation failed; thumbImage is then null and the thumb is skipped
			// below.
			thumbDirty = false;
		} // thumbImage == null || thumbDirty

		updateArrows();

		decButton.update(decSurface.getImage());

		fullSurface.drawImage(decImage, decButton.getLocation().x, decButton.getLocation().y, this);

		incButton.update(incSurface.getImage());

		fullSurface.drawImage(incImage, incButton.getLocation().x, incButton.getLocation().y, this);

		int watchSize = (orientation == VERTICAL) ? componentSize.height : componentSize.width;
		// Same 36 px rule that setBounds uses to show the thumb, so the thumb is drawn only where
		// it is laid out.
		if (watchSize > BUTTON_SIZE * 2 + MIN_THUMB_SIZE) {
			if (isEnabled() && thumbImage != null) {
				thumb.update(thumbSurface.getImage());
				fullSurface.drawImage(thumbImage, thumb.getLocation().x, thumb.getLocation().y, this);
			} // enabled
		} // watchSize > ...

		g.drawImage(fullImage, 0, 0, this);

		// a held button repeats after a few repaints
		if (repeatCount < 5) {
			repeatCount++;
			repaintLater(100);
		} else {
			if (repeatPart != null) {
				int value = getValue();
				if (repeatPart == decButton)
					value = Math.max(minimum, value - unitIncrement);
				else if (repeatPart == incButton)
					value = Math.min(maximum, value + unitIncrement);
				// The UNIT event reports the new value before applyValue stores it, and applyValue
				// then fires a TRACK event through updateThumb.
				fireAdjustmentEvent(new AdjustmentEvent(this, java.awt.event.AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
						repeatPart == incButton ? AdjustmentEvent.UNIT_INCREMENT : AdjustmentEvent.UNIT_DECREMENT, value));
				applyValue(value, true);
				repaintLater(10);
			}
		} // repeat count
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Thumb action events are ignored because dragging is handled by the mouse methods here.
		if (event.getSource() == thumb) // ignore, we handle
			// those ourself
			return;
		// An arrow action steps one unit clamped to the range, e.g. value 99 with step 5 and
		// maximum 100 gives 100. Listeners get a UNIT event and then a TRACK event from
		// applyValue.
		int value = getValue();
		if (event.getSource() == decButton) {
			value = Math.max(minimum, value - unitIncrement);
			fireAdjustmentEvent(new AdjustmentEvent(this, java.awt.event.AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
					AdjustmentEvent.UNIT_DECREMENT, value));
		} else if (event.getSource() == incButton) {
			value = Math.min(maximum, value + unitIncrement);
			fireAdjustmentEvent(new AdjustmentEvent(this, java.awt.event.AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
					AdjustmentEvent.UNIT_INCREMENT, value));
		}
		applyValue(value, true);
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		/* Don't process right click here */
		if ((event.getModifiers() & InputEvent.META_MASK) > 0)
			return;
		// Set while a drag is pinned at the minimum end, so events fired from there cannot
		// re-enter this method.
		if (adjusting)
			return;
		// When no thumb drag is running and the pointer leaves the bar, an armed arrow is released
		// and the repeat stops.
		if (!dragging && (event.getX() < 0 || event.getX() > getSize().width || event.getY() < 0 || event.getY() > getSize().height)) {
			/* Outside */
			if (armedPart == decButton || armedPart == incButton)
				armedPart.mouseReleased(event);
			/*  NOT under any part */
			activePart = null;
			repeatPart = null;
			return;
		}

		/*
		 * Get part
		 */
		ScrollPart part = partAt(event);

		/* 
		 * Ignore or end
		 */
		if (activePart == null) {
			// With no active part, a drag only re-activates the armed part when the pointer comes
			// back over it, which restarts the repeat.
			if (part != armedPart || armedPart == null) {
				return;
			} else {
				/* Activation of armed part that is inside */
				activePart = armedPart;
				activePart.mousePressed(event);
				repeatPart = activePart;
				repaint();
				return;
			}
		}

		/*
		 * 	Handle button cases different as we handle thumb
		 */
		if (activePart != part &&
		// a dragged thumb stays active over empty track
		(part != null || armedPart != thumb)) {
			// The pointer has left the active part
			activePart.mouseReleased(event);
			activePart = null;
			repeatPart = null;
			repaint();
			return;
		}
		if (activePart == decButton || activePart == incButton) {
			// buttons repeat from the paint loop
			return;
		}

		if (!dragging)
			return;

		// offset is positive when the pointer moved toward the decrement end since the last step.
		int position = orientation == HORIZONTAL ? event.getX() : event.getY();
		int offset = dragStart - position;
		if (offset == 0)
			return;
		int value = getValue();

		/* 
		 * 	If we are BEFORE thumb?
		 * 
		 */
		if (position - BUTTON_SIZE < grabOffset) {
			/*
			 * Make sure we doesn't get event recursion 
			 *    loop
			 */
			adjusting = true;
			value = minimum;
			int pos = BUTTON_SIZE;
			if (orientation == HORIZONTAL) {
				thumb.setLocation(pos, thumb.getLocation().y);
			} else {
				thumb.setLocation(thumb.getLocation().x, pos);
			}
			fireAdjustmentEvent(new AdjustmentEvent(this, java.awt.event.AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
					AdjustmentEvent.TRACK, value));
			applyValue(value, false);
			dragStart = BUTTON_SIZE + grabOffset;
			repaint();
			adjusting = false;
		} else if (position - BUTTON_SIZE > getTrackLength() - thumbLength + grabOffset) {
			/* 
			 * 	If we are AFTER thumb?
			 */
			int pos = getTrackLength() - thumbLength + BUTTON_SIZE;
			if (orientation == HORIZONTAL) {
				thumb.setLocation(pos, thumb.getLocation().y);
			} else {
				thumb.setLocation(thumb.getLocation().x, pos);
			}
			value = maximum;
			fireAdjustmentEvent(new AdjustmentEvent(this, java.awt.event.AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
					AdjustmentEvent.TRACK, value));
			applyValue(value, false);
			dragStart = getTrackLength() - thumbLength + grabOffset + BUTTON_SIZE;
			repaint();
		} else {
			/*
			 * BETWEEN thumb
			 */
			int newthumb;
			// The thumb moves by -offset, clamped to both ends, and the value is derived from the
			// new pixel position, e.g. a thumb at 40 with offset 3 moves to 37.
			if (orientation == HORIZONTAL) {
				if (thumb.getLocation().x - offset <= BUTTON_SIZE) {
					newthumb = BUTTON_SIZE;
					thumb.setLocation(newthumb, thumb.getLocation().y);
					value = minimum;
				} else if (thumb.getLocation().x - offset >= getTrackLength() - thumbLength + BUTTON_SIZE) {
					newthumb = getTrackLength() - thumbLength + BUTTON_SIZE;
					thumb.setLocation(newthumb, thumb.getLocation().y);
					value = maximum;
				} else {
					newthumb = thumb.getLocation().x - offset;
					thumb.setLocation(newthumb, thumb.getLocation().y);
					value = pixelToValue(newthumb);
				}
			} else {
				if (thumb.getLocation().y - offset <= BUTTON_SIZE) {
					newthumb = BUTTON_SIZE;
					thumb.setLocation(thumb.getLocation().x, newthumb);
					value = minimum;
				} else if (thumb.getLocation().y - offset >= getTrackLength() - thumbLength + BUTTON_SIZE) {
					newthumb = getTrackLength() - thumbLength + BUTTON_SIZE;
					thumb.setLocation(thumb.getLocation().x, newthumb);
					value = maximum;
				} else {
					newthumb = thumb.getLocation().y - offset;
					thumb.setLocation(thumb.getLocation().x, newthumb);
					value = pixelToValue(newthumb);
				}
			}

			fireAdjustmentEvent(new AdjustmentEvent(this, java.awt.event.AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
					AdjustmentEvent.TRACK, value));
			// update false keeps the pixel position set here instead of letting updateThumb
			// re-round it from the value.
			applyValue(value, false);
			dragStart = position;
			repaint();
		}
	}

	@Override
	public void mousePressed(MouseEvent event) {
		if ((event.getModifiers() & InputEvent.META_MASK) > 0)
			return;
		// A popup found for this bar is deactivated; it is dismissed when the parent is not a
		// MenuContainer, or when the parent's menu state reports mode 2.
		MenuPopup tmp = desktop.findPopup(this);
		if (tmp != null) {
			tmp.setActive(false);
			Container parent = getParent();
			if (parent instanceof MenuContainer) {
				MenuContainer cparent = (MenuContainer) parent;
				MenuState state = cparent.getMenuState();
				if (state != null && state.getMode() == 2) {
					tmp.dismiss();
				}
			} else
				tmp.dismiss();
		}
		// armedPart keeps the pressed part for the drag and release handlers that follow.
		activePart = armedPart = partAt(event);
		repeatCount = 0;
		if (activePart == decButton || activePart == incButton) {
			repeatPart = activePart;
			activePart.mousePressed(event);
			repaint();
		} else if (activePart == thumb) {
			// start dragging the thumb
			dragStart = pressStart = orientation == HORIZONTAL ? event.getX() : event.getY();
			dragging = true;
			if (orientation == HORIZONTAL)
				grabOffset = event.getX() - thumb.getLocation().x;
			else
				grabOffset = event.getY() - thumb.getLocation().y;
		} else {
			// on the track somewhere
			int value = getValue();
			switch (relativeToThumb(event)) {
			case -1:
				value = Math.max(value - blockIncrement, minimum);
				fireAdjustmentEvent(new AdjustmentEvent(this, java.awt.event.AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
						AdjustmentEvent.BLOCK_DECREMENT, value));
				break;
			case 1:
				value = Math.min(value + blockIncrement, maximum);
				fireAdjustmentEvent(new AdjustmentEvent(this, java.awt.event.AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
						AdjustmentEvent.BLOCK_INCREMENT, value));
				break;
			}
			setValue(value);
		}
	}

	@Override
	public void mouseReleased(MouseEvent event) {

		// Any capture is released first, even for the (-1,-1) event that returns right after
		// without touching the repeat or drag state.
		if (desktop.captured != null) {
			desktop.setCapture(null);
			desktop.releaseCapture(false, this);
		}

		if (event.getX() == -1 && event.getY() == -1)
			return;
		repeatPart = null;
		// Don't process right click here
		if ((event.getModifiers() & InputEvent.META_MASK) > 0)
			return;
		int value = getValue();
		// Ending a drag reports the final value once more as a TRACK event.
		if (dragging) {
			fireAdjustmentEvent(new AdjustmentEvent(this, java.awt.event.AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
					AdjustmentEvent.TRACK, value));
			dragging = false;
		}
		if (armedPart == decButton || armedPart == incButton) {
			armedPart.mouseReleased(event);
			activePart = null;
			repaint();
		} else {
			// Re-applying the value with update set snaps the thumb from wherever a drag left it
			// to the position computed from the value.
			applyValue(value, true);
			repaint();
		}
	}

	@Override
	public void mouseExited(MouseEvent event) {
	}

	@Override
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	public void mouseClicked(MouseEvent event) {
	}

	@Override
	public void mouseMoved(MouseEvent event) {
	}

	/**
	 * Works in coordinates along the axis, and the arrow zone at each end is the smaller of the
	 * decrement arrow's length and BUTTON_SIZE. For a vertical 100 px bar, y <= 13 is the
	 * decrement arrow, y >= 87 the increment arrow, and a thumb at 40 of length 20 matches 40 < y
	 * < 60. Thumb edges and the empty track give null.
	 */
	public ScrollPart partAt(MouseEvent event) { // returns the part under the mouse
		int pos = event.getX();
		int size = getSize().width;
		int thumbpos = thumb.getLocation().x;
		int buttonsize = decButton.getSize().width; // deal only with
											// decButton, but could be
											// incButton;
		if (orientation == VERTICAL) {
			pos = event.getY();
			size = getSize().height;
			thumbpos = thumb.getLocation().y;
			buttonsize = decButton.getSize().height; // again..
		}

		if (event.getX() < 0 || event.getX() > getSize().width || event.getY() < 0 || event.getY() > getSize().height) {
			// Outside of any part
			return null;
		}

		if (pos <= Math.min(buttonsize, BUTTON_SIZE))
			return decButton;
		if (pos >= size - Math.min(buttonsize, BUTTON_SIZE))
			return incButton;
		if (pos < thumbpos + thumbLength && pos > thumbpos)
			return thumb;
		return null;
	}

	/**
	 * Returns -1 before the thumb's leading edge, 1 past its trailing edge, and 0 on or between
	 * the edges.
	 */
	public int relativeToThumb(MouseEvent event) { // returns mouse relative to thumb
		int pos = event.getX();
		int thumbpos = thumb.getLocation().x;
		if (orientation == VERTICAL) {
			pos = event.getY();
			thumbpos = thumb.getLocation().y;
		}
		if (pos < thumbpos)
			return -1;
		if (pos > thumbpos + thumbLength)
			return 1;
		else
			return 0;
	}

	/**
	 * Inverse of the updateThumb mapping with integer division: track 74, thumb 20 and range
	 * 0..100 map px 40 to 27*100/54 = 50. Snapping with unit 10 turns 47 into (47+5)/10*10 = 50.
	 */
	protected int pixelToValue(int px) {
		if (getTrackLength() <= 0)
			return minimum;
		int value = minimum + (px - BUTTON_SIZE) * (maximum - minimum) / Math.max(getTrackLength() - thumbLength, 1);
		if (snapToIncrement) {
			/*
			 * Round to the nearest multiple of the unit increment
			 */
			value = (value + unitIncrement / 2) / unitIncrement * unitIncrement;
		}
		return value;
	}

	private AdjustmentListener adjustmentListener;
	public void addAdjustmentListener(AdjustmentListener l) {
		// Listeners are chained with AWTEventMulticaster, and the field stays null while none is
		// registered.
		adjustmentListener = AWTEventMulticaster.add(l, adjustmentListener);
	}

	public void removeAdjustmentListener(AdjustmentListener l) {
		adjustmentListener = AWTEventMulticaster.remove(adjustmentListener, l);
	}

	public void fireAdjustmentEvent(AdjustmentEvent e) {
		// Delivery is synchronous on the calling thread, so listeners can run during layout,
		// painting and mouse handling.
		if (adjustmentListener != null)
			adjustmentListener.adjustmentValueChanged(e);
	}

	public boolean isTransparent() {
		return false;
	}

	public void updateThumbSize() {
		setThumbLength(computeThumbLength());
	}
	
	/**
	 * A change marks thumbDirty and resizes the thumb along the axis, keeping it BUTTON_SIZE thick
	 * across.
	 */
	private void setThumbLength(int l) {
		if (thumbLength == l)
			return;
		thumbDirty = true;
			
		thumbLength = l;
		if (orientation == HORIZONTAL)
			thumb.setSize(thumbLength, BUTTON_SIZE);
		else
			thumb.setSize(BUTTON_SIZE, thumbLength);
	}
	
	public int getThumbLength() {
		return thumbLength;
	}
	
	/**
	 * The thumb takes the visible fraction of the track, but never less than MIN_THUMB_SIZE: track
	 * 74 with visible 50 of 100 gives 37, and visible 10 gives 7, raised to 10. An empty range
	 * makes the thumb fill the track.
	 */
	public int computeThumbLength() {
		if (maximum - minimum == 0) {
			return Math.max(0, getTrackLength());
		} else {
			return Math.max((int) (Math.max(0, getTrackLength()) * visibleAmount / Math.max(maximum - minimum, 1)),
			        MIN_THUMB_SIZE);
		}
	}

	@Override
	protected void releaseResources() {
		// Listeners are removed before the parts are disposed and nulled; the superclass releases
		// last.
		removeMouseListener(this);
		removeMouseMotionListener(this);
		decButton.removeActionListener(this);
		decButton.dispose();
		decButton = null;
		incButton.removeActionListener(this);
		incButton.dispose();
		incButton = null;
		thumb.removeActionListener(this);
		thumb.dispose();
		thumb = null;
		
		if (fullImage != null) {
			fullImage.flush();
			fullImage = null;
		}
		if (decImage != null) {
			decImage.flush();
			decImage = null;
		}
		if (incImage != null) {
			incImage.flush();
			incImage = null;
		}
		if (thumbImage != null) {
			thumbImage.flush();
			thumbImage = null;
		}
		if (trackImage != null) {
			trackImage.flush();
			trackImage = null;
		}
		if (fullSurface != null) {
			fullSurface.dispose();
			fullSurface = null;
		}
		if (decSurface != null) {
			decSurface.dispose();
			decSurface = null;
		}
		if (incSurface != null) {
			incSurface.dispose();
			incSurface = null;
		}
		if (thumbSurface != null) {
			thumbSurface.dispose();
			thumbSurface = null;
		}
		super.releaseResources();
	}
	
	/**
	 * Builds a bare instance with no parts, used by getClassName to read the class name.
	 */
	private Scrollbar() {}
	
	public static String getClassName() {
		return (new Scrollbar()).getClass().getName();
	}
}
