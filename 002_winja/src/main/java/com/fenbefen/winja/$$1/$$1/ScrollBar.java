/*
 * Implements a scroll bar widget made of two arrow parts and a draggable thumb over a checkerboard
 * track, keeping an integer value within minimum..maximum and reporting changes as
 * AdjustmentEvents. Range setters and setBounds recompute the thumb length from the visible
 * amount, then updateThumb positions the thumb, enables or disables the bar and notifies
 * listeners. Mouse handlers pick a part with partAt: arrows step by unitIncrement, track presses
 * step by blockIncrement, and thumb drags turn pixel moves into values through valueForPosition.
 * Painting composes the parts into an off-screen buffer that is rebuilt when sizeChanged or
 * thumbChanged is set, and the same paint pass drives arrow auto-repeat.
 */
package com.fenbefen.winja.$$1.$$1;

import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$2.$$1.WindowController;
import com.fenbefen.winja.$$2.$$1.ComboBox;
import com.fenbefen.winja.$$2.$$1.TextPanel;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.WinJaMain;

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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.MemoryImageSource;

/**
 * Acts as its own listener for the three ScrollPart children (action events) and for its own mouse
 * events, so all interaction state lives in the fields below.
 */
public class ScrollBar extends ContainerPanel
				   implements Adjustable, ActionListener, MouseListener, MouseMotionListener {

	/**
	 * 水平滚动条
	 */
	public static int HORIZONTAL = 0;

	/**
	 * 垂直滚动条
	 */
	public static int VERTICAL = 1;

	/**
	 * 滚动条厚度
	 */
	public static int THICKNESS = 13;

	/**
	 * 滑块的最小长度
	 */
	public static int MIN_THUMB_SIZE = 10;

	/**
	 * Child parts whose pixel bounds are set by setBounds and updateThumb; the hit tests in partAt
	 * and thumbSide read these bounds.
	 */
	private ScrollPart decButton;
	private ScrollPart incButton;
	private ScrollPart thumb;

	/**
	 * activePart is the part under a live press, pressedPart is the part the press began on and is
	 * kept after release, and repeatPart is the arrow whose held press drives auto-repeat in
	 * updateComponent; null means none.
	 */
	private ScrollPart activePart;
	private ScrollPart pressedPart;
	private ScrollPart repeatPart;

	/**
	 * Thumb length in pixels along the axis; it changes only through setThumbSize, which keeps
	 * thumbChanged in step.
	 */
	private int thumbSize = THICKNESS;
	private int orientation = VERTICAL;
	private int minimum;
	private int maximum = 100;
	/**
	 * Held as a double so computeThumbSize divides without integer truncation; getVisibleAmount
	 * truncates it back.
	 */
	private double visibleAmount;
	private int value;
	private int unitIncrement = 1;
	private int blockIncrement = 10;
	private boolean active = true;
	/**
	 * Axis coordinate of the last handled drag event; each drag step moves the thumb by the
	 * difference from it.
	 */
	private int lastPos;
	private int pressPos;
	/**
	 * Distance from the thumb's leading edge to the point where it was grabbed, used to tell when
	 * the pointer has gone past a track end.
	 */
	private int grabOffset;
	private boolean snapToTicks = false;
	private boolean dragging = false;
	/**
	 * Set when the bar's length changes, telling updateComponent to rebuild every cached image.
	 */
	private boolean sizeChanged = false;
	/**
	 * Set when the thumb length changes, telling updateComponent to rebuild only the thumb image.
	 */
	private boolean thumbChanged = false;
	/**
	 * Set only while the snap-to-minimum branch of mouseDragged notifies listeners, so drag events
	 * arriving meanwhile are dropped.
	 */
	private boolean firing = false;
	/**
	 * Counts paints since the last press; auto-repeat stepping starts only once it reaches five.
	 */
	private int repeatCount;

	/**
	 * Off-screen images for the whole bar, each arrow, the thumb and the checkerboard track; each
	 * is flushed before it is replaced.
	 */
	private Image bufferImage;
	private Image decImage;
	private Image incImage;
	private Image thumbImage;
	private Image trackImage;

	/**
	 * Drawing targets made from the matching images by createFromImage.
	 */
	private DrawTarget bufferGraphics;
	private DrawTarget decGraphics;
	private DrawTarget incGraphics;
	private DrawTarget thumbGraphics;

	/**
	 * Multicaster chain; null while no listener is registered.
	 */
	private AdjustmentListener adjustmentListener;

	/**
	 * 默认的方向为【垂直】
	 */
	public ScrollBar(WinJaMain host) {
		// A range of 0..0 gives a thumb covering the whole track, so updateThumb hides it and
		// disables the bar until a real range is set.
		this(host, VERTICAL, 0, 0, 0, 0);
	}

	public ScrollBar(WinJaMain host, int orientation) {
		this(host, orientation, 0, 0, 0, 0);
	}

	/**
	 * Order matters: the thumb must exist before the range setters, because they call setThumbSize
	 * and updateThumb, while the arrow parts are needed only by the setBounds call at the end.
	 */
	public ScrollBar(WinJaMain host, int orientation, int value, int visible, int minimum, int maximum) {
		super(host);

		thumb = new ScrollPart(window, 4);

		setMinimum(minimum);
		setMaximum(maximum);
		setVisibleAmount(visible);
		// Runs after maximum and minimum are set, so it clamps against the real range.
		setValueInternal(value, false);
		// Applied after the range setters, so those setters laid out the thumb along the default
		// vertical axis; updateThumb, run from setBounds below, repositions it along the real
		// axis.
		setOrientation(orientation);

		// Arrow parts get codes 2 and 3 on a horizontal bar and 0 and 1 on a vertical one; the
		// thumb uses 4.
		if (this.orientation == HORIZONTAL) {
			decButton = new ScrollPart(window, 2);
			incButton = new ScrollPart(window, 3);
			thumb.setLocation(THICKNESS, 0);
		} else {
			decButton = new ScrollPart(window, 0);
			incButton = new ScrollPart(window, 1);
			thumb.setLocation(0, THICKNESS);
		}

		decButton.addListener(this);
		incButton.addListener(this);
		thumb.addListener(this);

		addMouseListener(this);
		addMouseMotionListener(this);

		setBackground(window.controlColor);
		setForeground(window.controlColor);

		Point loc = getLocation();
		Dimension size = getSize();

		// Re-applies the current bounds so setBounds forces the THICKNESS cross size and lays out
		// the arrows and thumb.
		setBounds(loc.x, loc.y, size.width, size.height);
		repaint();
	}

	/**
	 * 滚动条的最大值
	 */
	@Override
	public int getMaximum() {
		return maximum;
	}

	@Override
	public void setMaximum(int maximum) {
		setMaximum(maximum, false);
	}

	public void setMaximum(int maximum, boolean forced) {
		// forced lets a caller rerun the thumb sizing and value clamping even when the maximum is
		// unchanged.
		if (this.maximum == maximum && !forced) {
			return;
		}

		this.maximum = maximum;

		// Resizes the thumb for the new range, then repositions it and clamps value through
		// updateThumb(true), which also notifies listeners.
		updateThumbSize();
		updateThumb(true);
		repaint();
	}

	/**
	 * 滚动条可用的最小值
	 */
	@Override
	public int getMinimum() {
		return minimum;
	}

	@Override
	public void setMinimum(int minimum) {
		if (this.minimum == minimum) {
			return;
		}

		this.minimum = minimum;
		setThumbSize(computeThumbSize());
		updateThumb(true);
		repaint();
	}

	/**
	 * 滚动条的当前值
	 */
	@Override
	public int getValue() {
		return value;
	}

	@Override
	public void setValue(int value) {
		setValueInternal(value, true);
	}

	private void setValueInternal(int value, boolean reset) {
		// Clamping happens only when the value differs; with range 0..100, a request for 150
		// stores 100.
		if (value != this.value) {
			if (value > maximum) {
				value = maximum;
			}

			if (value < minimum) {
				value = minimum;
			}

			this.value = value;
		}

		// reset repositions the thumb from the value and notifies listeners through updateThumb;
		// drag handlers pass false because they have already placed the thumb under the pointer.
		if (reset) {
			updateThumb(false);
		}

		repaint();
	}

	/**
	 * （滑块的）可见长度
	 */
	@Override
	public int getVisibleAmount() {
		return (int) visibleAmount;
	}

	public void setVisibleAmount(int visible) {
		if (visible == visibleAmount) {
			return;
		}

		// Capped at the range: with range 0..100, setVisibleAmount(150) stores 100, so updateThumb
		// hides the thumb and disables the bar.
		this.visibleAmount = Math.min(visible, maximum - minimum);

		setThumbSize(computeThumbSize());
		updateThumb(true);
		repaint();
	}

	/**
	 * 每次鼠标单击增减track的数量（不是滑块），默认值：10
	 */
	@Override
	public int getBlockIncrement() {
		return blockIncrement;
	}

	@Override
	public void setBlockIncrement(int increment) {
		blockIncrement = increment;
	}

	/**
	 * 每次点击两端的按钮时数值的增减值，默认值：1
	 */
	@Override
	public int getUnitIncrement() {
		return unitIncrement;
	}

	@Override
	public void setUnitIncrement(int increment) {
		unitIncrement = increment;
	}

	/**
	 * When true, valueForPosition rounds drag values to multiples of unitIncrement.
	 */
	public void setSnapToTicks(boolean value) {
		snapToTicks = value;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int value) {
		// Only records the axis; it does not rebuild the arrow parts, whose codes were fixed in
		// the constructor.
		orientation = value;
	}

	/**
	 * 当前track的长度（不是滚动条的长度、需要去掉两端各THICKNESS的宽度）
	 */
	public int getTrackLength() {
		// Bar length minus both arrow areas, never negative; a 100-pixel vertical bar gives 74.
		if (getOrientation() == VERTICAL) {
			return Math.max(getSize().height - 2 * THICKNESS, 0);
		}
		return Math.max(getSize().width - 2 * THICKNESS, 0);
	}

	/**
	 * The cross size is always forced to THICKNESS; super.setBounds runs only when the length or
	 * location changes, and a length change sets sizeChanged so the cached images are rebuilt.
	 */
	public void setBounds(int x, int y, int width, int height) {
		Dimension size = getSize();
		Point loc = getLocation();

		if (getOrientation() == HORIZONTAL) {
			if (size.width != width) {
				super.setBounds(x, y, width, THICKNESS);
				sizeChanged = true;
			} else if (loc.x != x || loc.y != y) {
				super.setBounds(x, y, width, THICKNESS);
			}

			// Bars longer than 36 pixels (two arrows plus MIN_THUMB_SIZE) show the thumb; shorter
			// ones split their length between the two arrows and hide it, so a 30-pixel bar gets
			// two 15-pixel arrows.
			if (width > THICKNESS * 2 + MIN_THUMB_SIZE) {
				decButton.setBounds(0, 0, THICKNESS, height);
				incButton.setBounds(width - THICKNESS, 0, THICKNESS, height);
				thumb.setVisible(true);
			} else {
				decButton.setBounds(0, 0, width / 2, height);
				incButton.setBounds(width / 2, 0, width / 2, height);
				thumb.setVisible(false);
			}
		} else {
			if (size.height != height) {
				super.setBounds(x, y, THICKNESS, height);
				sizeChanged = true;
			} else if (loc.x != x || loc.y != y) {
				super.setBounds(x, y, THICKNESS, height);
			}

			if (height > THICKNESS * 2 + MIN_THUMB_SIZE) {
				decButton.setBounds(0, 0, width, THICKNESS);
				incButton.setBounds(0, height - THICKNESS, width, THICKNESS);
				thumb.setVisible(true);
			} else {
				decButton.setBounds(0, 0, width, height / 2);
				incButton.setBounds(0, height / 2, width, height / 2);
				thumb.setVisible(false);
			}
		}

		// Thumb length depends on the track length, so a resize may change it, and the next paint
		// then rebuilds the thumb image.
		int prevSize = getThumbSize();

		int newSize = computeThumbSize();
		if (newSize != prevSize) {
			setThumbSize(newSize);
			thumbChanged = true;
		}
		// Repositions the thumb for the new track without clamping value.
		updateThumb(false);

		repaint();
	}

	public Dimension getMinimumSize() {
		if (orientation == VERTICAL) {
			return new Dimension(THICKNESS, 2 * THICKNESS);
		}
		return new Dimension(2 * THICKNESS, THICKNESS);
	}

	public Dimension getPreferredSize() {
		if (orientation == VERTICAL) {
			return new Dimension(THICKNESS, 3 * THICKNESS);
		}
		return new Dimension(3 * THICKNESS, THICKNESS);
	}

	private void updateThumb(boolean updateValue) {
		// track的长度减去滚动块的长度
		int tlen = Math.max(0, getTrackLength() - thumbSize);

		// Example: track 74 and thumb 20 give tlen 54; value 50 in 0..100 gives 50*54/100 = 27, so
		// the thumb starts at 27+13 = 40. denom is at least 1, so an empty range cannot divide by
		// zero.
		int num = value - minimum;
		int denom = Math.max(1, maximum - minimum);

		// thumb的位置：THICKNESS + track长度中的百分比（减去滑块长度——【滑块的宽度保持不变】）
		int thumbPos = Math.max(0, Math.min((int) (num * tlen / denom + 0.5), tlen)) + THICKNESS;

		if (orientation == VERTICAL) {
			thumb.setBounds(0, thumbPos, THICKNESS, thumbSize);
		} else {
			thumb.setBounds(thumbPos, 0, thumbSize, THICKNESS);
		}

		// When everything is visible the thumb has nowhere to move: it is hidden, the bar
		// disabled, and listeners receive minimum.
		if (visibleAmount >= maximum - minimum) {
			thumb.setVisible(false);
			setEnabled(false);

			// Every updateThumb call notifies listeners, including calls from the range setters,
			// setBounds and setValue, even when the value did not change.
			fireAdjustment(
					new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, minimum));
		} else {
			thumb.setVisible(true);
			setEnabled(true);

			// 将value限制在当前的取值范围内。
			if (updateValue) {
				value = Math.max(minimum, Math.min(value, maximum));
			}

			fireAdjustment(new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, value));
		}

		thumb.repaint();
	}

	/**
	 * Greys out an arrow once value reaches its end of the range; on a disabled bar both arrows
	 * and the thumb are turned off.
	 */
	public void updateButtons() {
		if (isEnabled()) {
			decButton.setArrowEnabled(value > minimum);
			incButton.setArrowEnabled(value < maximum);
		} else {
			thumb.setVisible(false);
			decButton.setArrowEnabled(false);
			incButton.setArrowEnabled(false);
		}
	}

	/**
	 * Paints the bar into bufferImage and copies that to painter. Images are made lazily; if any
	 * creation fails the method returns early with sizeChanged still set, so the next paint tries
	 * again.
	 */
	public void updateComponent(DrawTarget painter) {
		final Dimension size = getSize();

		// Skipped entirely while the bar or either arrow has zero width or height, since no image
		// of that size can be made.
		if (getSize().width > 0 && getSize().height > 0 && decButton.getSize().width > 0 && decButton.getSize().height > 0
				&& incButton.getSize().width > 0 && incButton.getSize().height > 0) {
			if (bufferImage == null || sizeChanged) {
				if (bufferImage != null) {
					bufferImage.flush();
					bufferImage = null;
				}

				bufferImage = GuiUtil.createImage(getSize().width, getSize().height, this);
				if (bufferImage == null) {
					return;
				}

				bufferGraphics = painter.createFromImage(bufferImage);
			}

			if (decImage == null || sizeChanged) {
				if (decImage != null) {
					decImage.flush();
					decImage = null;
				}

				decImage = GuiUtil.createImage(decButton.getSize().width, decButton.getSize().height, this);
				if (decImage == null) {
					return;
				}

				decGraphics = painter.createFromImage(decImage);
			}

			if (incImage == null || sizeChanged) {
				if (incImage != null) {
					incImage.flush();
					incImage = null;
				}

				incImage = GuiUtil.createImage(incButton.getSize().width, incButton.getSize().height, this);
				if (incImage == null) {
					return;
				}

				incGraphics = painter.createFromImage(incImage);
			}

			// Check if we need to recreate the track (checkerboard of alternate and base color)
			if (trackImage == null || sizeChanged) {
				// Opaque ARGB pixels: cells where x+y is odd use lightGrayColor and the rest
				// controlColor, so (0,0) is base while (1,0) and (0,1) are alt.
				int alt = (255 << 24) | (window.lightGrayColor.getRed() << 16)
						| (window.lightGrayColor.getGreen() << 8) | (window.lightGrayColor.getBlue());

				int base = (255 << 24) | (window.controlColor.getRed() << 16)
						| (window.controlColor.getGreen() << 8) | (window.controlColor.getBlue());

				int[] pixels = new int[size.width * size.height];
				int count = 0;
				for (int y = 0; y < size.height; y++) {
					for (int x = 0; x < size.width; x++) {
						if ((((x + y) & 1) == 1)) {
							pixels[count++] = alt;
						} else {
							pixels[count++] = base;
						}
					}
				}

				if (trackImage != null) {
					trackImage.flush();
					trackImage = null;
				}

				// The track image covers the whole bar; the arrows and thumb are drawn over it.
				trackImage = GuiUtil.createImage(new MemoryImageSource(size.width, size.height, pixels, 0, size.width), this);

				if (trackImage == null) {
					return;
				}
			}

			// Cleared only after every size-dependent image was made.
			sizeChanged = false;

			bufferGraphics.drawImage(trackImage, 0, 0, this);

			// Thumb size as needed
			if ((thumbImage == null || thumbChanged) && thumb.getSize().width > 0 && thumb.getSize().height > 0) {
				if (thumbImage != null) {
					thumbImage.flush();
					thumbImage = null;
				}
				thumbImage = GuiUtil.createImage(thumb.getSize().width, thumb.getSize().height, this);
				if (thumbImage != null) {
					thumbGraphics = painter.createFromImage(thumbImage);
				}
				thumbChanged = false;
			}

			// Arrow enablement is refreshed before drawing so the arrows show the current value.
			updateButtons();

			decButton.update(decGraphics.getGraphics());
			bufferGraphics.drawImage(decImage, decButton.getLocation().x, decButton.getLocation().y, this);

			incButton.update(incGraphics.getGraphics());
			bufferGraphics.drawImage(incImage, incButton.getLocation().x, incButton.getLocation().y, this);

			int len = (orientation == VERTICAL) ? size.height : size.width;

			// The thumb is drawn only on bars long enough to hold it and while enabled, matching
			// the rules in setBounds and updateThumb.
			if (len > 2 * THICKNESS + MIN_THUMB_SIZE && isEnabled() && thumbImage != null) {
				thumb.update(thumbGraphics.getGraphics());
				bufferGraphics.drawImage(thumbImage, thumb.getLocation().x, thumb.getLocation().y, this);
			}

			painter.drawImage(bufferImage, 0, 0, this);

			// Auto-repeat pacing: the first five runs after a press only schedule another paint
			// with delay 100, and later runs step the held arrow and schedule with delay 10.
			// repeatCount is reset in mousePressed.
			if (repeatCount < 5) {
				// This will see to it that we repeat rapidly later on
				repeatCount++;

				// Wait a tad
				repaintLater(100L);
				return;
			}

			// Each step moves one unitIncrement toward the held arrow's end, clamped, fires a UNIT
			// event and then calls setValueInternal, which fires a TRACK event through
			// updateThumb.
			if (repeatPart != null) {
				int value = getValue();

				if (repeatPart == decButton) {
					value = Math.max(minimum, value - unitIncrement);
				} else if (repeatPart == incButton) {
					value = Math.min(maximum, value + unitIncrement);
				}

				fireAdjustment(new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
						repeatPart == incButton ? AdjustmentEvent.UNIT_INCREMENT : AdjustmentEvent.UNIT_DECREMENT, value));
				setValueInternal(value, true);
				repaintLater(10L);
			}
		}
	}

	@Override
	public void paintComponent(DrawTarget painter) {
		// Only dirty states go through updateComponent; otherwise the cached buffer is drawn
		// unchanged.
		if (bufferImage == null || sizeChanged || thumbChanged) {
			updateComponent(painter);
		} else {
			painter.drawImage(bufferImage, 0, 0, this);
		}
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// Thumb actions are ignored because the thumb is moved through mouse drag events.
		if (evt.getSource() == thumb) {
			return;
		}

		int value = getValue();

		// With value 0, minimum 0 and unitIncrement 1, a decrement stays at 0 but still fires
		// UNIT_DECREMENT.
		if (evt.getSource() == decButton) {
			int newValue = value - unitIncrement;
			value = Math.max(minimum, newValue);
			fireAdjustment(new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.UNIT_DECREMENT, value));
		} else if (evt.getSource() == incButton) {
			int newValue = value + unitIncrement;
			value = Math.min(maximum, newValue);
			fireAdjustment(new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.UNIT_INCREMENT, value));
		}

		// Applies the value and repositions the thumb; listeners get the TRACK event from
		// updateThumb after the UNIT event.
		setValueInternal(value, true);
	}

	@Override
	public void mouseDragged(MouseEvent evt) {
		// 处理抓取拖拽的情况
		if ((evt.getModifiers() & MouseEvent.BUTTON3_MASK) > 0) {
			return;
		}

		if (firing) {
			return;
		}

		// Leaving the bar releases a held arrow button and stops auto-repeat; a thumb drag goes on.
		if (!dragging && (evt.getX() < 0 || evt.getX() > getSize().width || evt.getY() < 0 || evt.getY() > getSize().height)) {
			// Make sure we get to release the pressed button if we have one of the repeating ones
			if (pressedPart == decButton || pressedPart == incButton) {
				pressedPart.mouseReleased(evt);
			}

			activePart = null;
			repeatPart = null;
			return;
		}

		ScrollPart part = partAt(evt);

		// After leaving and coming back, a press resumes only when the pointer returns onto the
		// part it started on.
		if (activePart == null) {
			if (part == pressedPart) {
				if (pressedPart != null) {
					activePart = pressedPart;
					activePart.mousePressed(evt);
					repeatPart = activePart;
					repaint();
				}
			}
			return;
		} else {
			// Moving off the active part cancels it. An exception is when the thumb was pressed
			// and the pointer is elsewhere on the bar, which lets the thumb drag continue to the
			// track ends.
			if (activePart != part && pressedPart != thumb) {
				activePart.mouseReleased(evt);
				activePart = null;
				repeatPart = null;
				repaint();
				return;
			}
		}

		// Arrow presses need no drag math; their repeat runs from updateComponent.
		if (activePart == decButton || activePart == incButton) {
			return;
		}

		if (!dragging) {
			return;
		}

		// Where we currently are in pixels
		int pos = (orientation == HORIZONTAL) ? evt.getX() : evt.getY();

		// How much we are moving in pixels
		int delta = lastPos - pos;
		// delta is positive when the pointer moved toward the start of the track.
		if (delta == 0) {
			return;
		}

		int newValue = 0;
		int oldValue = getValue();

		// Check if we are out of bounds
		if (pos - THICKNESS < grabOffset) {
			// pos - THICKNESS < grabOffset means the thumb would start before the track; with
			// grabOffset 5, a pointer at 15 gives 2 < 5, so the thumb snaps to THICKNESS and value
			// to minimum.
			firing = true;

			int newPos = THICKNESS;
			if (orientation == HORIZONTAL) {
				thumb.setLocation(newPos, thumb.getLocation().y);
			} else {
				thumb.setLocation(thumb.getLocation().x, newPos);
			}

			newValue = minimum;

			fireAdjustment(new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, newValue));
			setValueInternal(newValue, false);

			// lastPos becomes the pointer spot that matches the snapped thumb, so the next delta
			// is measured from the track start rather than from the overshoot.
			lastPos = grabOffset + THICKNESS;
			repaint();

			firing = false;

			return;
		}

		// Mirror case at the far end: with track 74, thumb 20 and grabOffset 5 the snap happens
		// once pos - 13 > 59, that is pos above 72, putting the thumb at 67 and value at maximum.
		if (pos - THICKNESS > getTrackLength() - thumbSize + grabOffset) {
			int newpos = getTrackLength() - thumbSize + THICKNESS;

			if (orientation == HORIZONTAL) {
				thumb.setLocation(newpos, thumb.getLocation().y);
			} else {
				thumb.setLocation(thumb.getLocation().x, newpos);
			}

			newValue = maximum;

			fireAdjustment(new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, newValue));
			setValueInternal(newValue, false);

			lastPos = getTrackLength() - thumbSize + grabOffset + THICKNESS;
			repaint();
			return;
		}

		// Check if we need to move it to its new location
		if (orientation == HORIZONTAL) {
			// The thumb moves by -delta, clamped to THICKNESS and to the last start pixel;
			// positions in between map to a value through valueForPosition.
			if (thumb.getLocation().x - delta <= THICKNESS) {
				int newpos = THICKNESS;

				thumb.setLocation(newpos, thumb.getLocation().y);
				newValue = minimum;
			} else if (thumb.getLocation().x - delta >= getTrackLength() - thumbSize + THICKNESS) {
				int newpos = getTrackLength() - thumbSize + THICKNESS;

				thumb.setLocation(newpos, thumb.getLocation().y);
				newValue = maximum;
			} else {
				int newpos = thumb.getLocation().x - delta;

				thumb.setLocation(newpos, thumb.getLocation().y);
				newValue = valueForPosition(newpos);
			}
		} else {
			if (thumb.getLocation().y - delta <= THICKNESS) {
				int newpos = THICKNESS;

				thumb.setLocation(thumb.getLocation().x, newpos);
				newValue = minimum;
			} else if (thumb.getLocation().y - delta >= getTrackLength() - thumbSize + THICKNESS) {
				int newpos = getTrackLength() - thumbSize + THICKNESS;

				thumb.setLocation(thumb.getLocation().x, newpos);
				newValue = maximum;
			} else {
				int newpos = thumb.getLocation().y - delta;

				thumb.setLocation(thumb.getLocation().x, newpos);
				newValue = valueForPosition(newpos);
			}
		}

		fireAdjustment(new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, newValue));
		// false keeps the thumb at the dragged pixel instead of moving it to the value's computed
		// position; mouseReleased does that move.
		setValueInternal(newValue, false);

		lastPos = pos;
		repaint();
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		if ((evt.getModifiers() & MouseEvent.BUTTON3_MASK) > 0) {
			return;
		}

		// A press first deactivates the owning window controller; hideContent runs unless the
		// parent is a TextPanel whose model is absent or has a mode other than 2.
		WindowController tt = window.panelOf(this);
		if (tt != null) {
			tt.setActive(false);

			Container parent = getParent();
			if (parent instanceof TextPanel) {
				TextPanel dialog = (TextPanel) parent;
				ComboBox layer = dialog.getModel();
				if (layer != null && layer.getMode() == 2) {
					tt.hideContent();
				}
			} else
				tt.hideContent();
		}

		// pressedPart keeps the start part for the drag and release handlers; resetting
		// repeatCount restarts auto-repeat pacing.
		activePart = partAt(evt);
		pressedPart = activePart;

		int value = 0;
		repeatCount = 0;

		if (activePart == decButton || activePart == incButton) { // 矢印ボタンが押された場合
			repeatPart = activePart;
			activePart.mousePressed(evt);

			repaint();
		} else if (activePart == thumb) { // つまみをドラッグする場合
			// grabOffset keeps the pointer on the same spot of the thumb during the drag; a press
			// 5 pixels inside the thumb gives 5.
			lastPos = (orientation == HORIZONTAL) ? evt.getX() : evt.getY();
			pressPos = lastPos;
			dragging = true;

			if (orientation == HORIZONTAL) {
				grabOffset = evt.getX() - thumb.getLocation().x;
			} else {
				grabOffset = evt.getY() - thumb.getLocation().y;
			}
		} else { // thumb（つまみ）の上下左右をクリックして、単に位置ジャンプの場合
			value = getValue();
			// A press exactly on a thumb edge is not a thumb hit, because partAt uses strict
			// bounds, and thumbSide returns 0 there, so the value stays the same though setValue
			// still notifies listeners.
			switch (thumbSide(evt)) {
				case -1:
					value = Math.max(value - blockIncrement, minimum);
					fireAdjustment(new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.BLOCK_DECREMENT, value));
					break;
				case 1:
					value = Math.min(value + blockIncrement, maximum);
					fireAdjustment(new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.BLOCK_INCREMENT, value));
					break;
			}
			setValue(value);
		}
	}

	@Override
	public void mouseReleased(MouseEvent evt) {
		// Every release hands focus back through the window before any other handling.
		if (window.currentFocus != null) {
			window.setFocusComponent(null);
			window.restoreFocus(false, this);
		}

		// Events at (-1, -1) return here, before repeatPart is cleared, so repeat and drag state
		// stay as they were.
		if (evt.getX() == -1 && evt.getY() == -1) {
			return;
		}

		// Clearing repeatPart stops auto-repeat stepping in updateComponent.
		repeatPart = null;

		if ((evt.getModifiers() & MouseEvent.BUTTON3_MASK) > 0) {
			return;
		}

		int value = getValue();

		// A finished drag sends one more TRACK event with the final value.
		if (dragging) {
			fireAdjustment(new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, value));
			dragging = false;
		}

		if (pressedPart == decButton || pressedPart == incButton) {
			pressedPart.mouseReleased(evt);
			activePart = null;
			repaint();
		} else {
			// After a drag or track press this moves the thumb to the position computed from
			// value, which can differ from the dragged pixel position.
			setValueInternal(value, true);
			repaint();
		}
	}

	@Override
	public void mouseEntered(MouseEvent evt) {
	}

	@Override
	public void mouseExited(MouseEvent evt) {
	}

	@Override
	public void mouseClicked(MouseEvent evt) {
	}

	@Override
	public void mouseMoved(MouseEvent evt) {
	}

	/**
	 * 返回鼠标位置下的部件；track部分（non-thumb）返回null
	 */
	public ScrollPart partAt(MouseEvent evt) {
		// Maps the pointer to the axis coordinate. On a 100-pixel vertical bar with 13-pixel
		// arrows, y <= 13 is the decrement arrow, y >= 87 the increment arrow, strictly inside the
		// thumb is the thumb, and anything else, including points off the bar, is null.
		int pos = evt.getX();
		int len = getSize().width;
		int th = thumb.getLocation().x;
		int bt = decButton.getSize().width;

		if (orientation == VERTICAL) {
			pos = evt.getY();
			len = getSize().height;
			th = thumb.getLocation().y;
			bt = decButton.getSize().height;
		}

		if (evt.getX() >= 0 && evt.getX() <= getSize().width && evt.getY() >= 0 && evt.getY() <= getSize().height) {
			// min(bt, THICKNESS) keeps the arrow zones at most THICKNESS long even when a short
			// bar gives each arrow half its length.
			if (pos <= Math.min(bt, THICKNESS)) {
				return decButton;
			} else if (pos >= len - Math.min(bt, THICKNESS)) {
				return incButton;
			} else if (pos < th + thumbSize && pos > th) {
				return thumb;
			} else {
				return null;
			}
		}

		return null;
	}

	/**
	 * Returns -1 before the thumb's leading edge, 1 past its trailing edge, and 0 on the thumb
	 * including both edges.
	 */
	public int thumbSide(MouseEvent evt) {
		int pos = evt.getX();
		int th = thumb.getLocation().x;

		if (orientation == VERTICAL) {
			pos = evt.getY();
			th = thumb.getLocation().y;
		}

		if (pos < th) {
			return -1;
		} else if (pos > th + thumbSize) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Inverse of updateThumb for a thumb start pixel: track 74 and thumb 20 give hsize 54, and
	 * position 40 gives 0 + 27*100/54 = 50. A track of zero or less returns 0, not minimum.
	 */
	protected int valueForPosition(int position) {
		final int base = THICKNESS;
		int trackLength = getTrackLength();

		if (trackLength <= 0) {
			return 0;
		}

		int hsize = Math.max(trackLength - thumbSize, 1);

		int range = maximum - minimum;

		int value = minimum + (position - base) * range / hsize;

		// Rounds to the nearest multiple of unitIncrement counted from zero: with unit 5, 52
		// becomes 50 and 53 becomes 55.
		if (snapToTicks) {
			value = (value + unitIncrement / 2) / unitIncrement * unitIncrement;
		}

		return value;
	}

	public void addAdjustmentListener(AdjustmentListener listener) {
		// Listeners are chained with AWTEventMulticaster, so fireAdjustment reaches each
		// registered one synchronously on the calling thread.
		adjustmentListener = AWTEventMulticaster.add(listener, adjustmentListener);
	}

	public void removeAdjustmentListener(AdjustmentListener l) {
		adjustmentListener = AWTEventMulticaster.remove(adjustmentListener, l);
	}

	public void fireAdjustment(AdjustmentEvent e) {
		if (adjustmentListener != null) {
			adjustmentListener.adjustmentValueChanged(e);
		}
	}

	public boolean isOpaqueWidget() {
		return false;
	}

	public void updateThumbSize() {
		setThumbSize(computeThumbSize());
	}

	/**
	 * Equal sizes are a no-op; otherwise thumbChanged is set and the thumb is resized along the
	 * axis, with THICKNESS across.
	 */
	private void setThumbSize(int size) {
		if (thumbSize == size) {
			return;
		}

		thumbChanged = true;
		thumbSize = size;

		if (orientation == HORIZONTAL) {
			thumb.setSize(thumbSize, THICKNESS);
		} else {
			thumb.setSize(THICKNESS, thumbSize);
		}
	}

	public int getThumbSize() {
		return thumbSize;
	}

	/**
	 * An empty range gives a thumb covering the whole track. Otherwise length = track * visible /
	 * range, at least MIN_THUMB_SIZE: track 74, visible 20 and range 100 give 14, while visible 5
	 * gives 3, raised to 10.
	 */
	public int computeThumbSize() {
		// If maximum and minimum are the same, full thumb size
		if ((maximum - minimum) == 0) {
			return Math.max(0, getTrackLength());
		}

		// otherwise calculate as the ratio of visible items to max/min items
		return Math.max((int) (Math.max(0, getTrackLength()) * visibleAmount / Math.max((maximum - minimum), 1)), MIN_THUMB_SIZE);
	}

	/**
	 * Detaches listeners and disposes the three parts before releasing images and draw targets;
	 * the part fields end up null, so the bar must not be laid out or painted afterwards.
	 */
	@Override
	protected void onDispose() {
		// Listeners
		removeMouseListener(this);
		removeMouseMotionListener(this);
		decButton.removeListener(this);
		decButton.disposePanel();
		decButton = null;
		incButton.removeListener(this);
		incButton.disposePanel();
		incButton = null;
		thumb.removeListener(this);
		thumb.disposePanel();
		thumb = null;

		// Images
		if (bufferImage != null) {
			bufferImage.flush();
			bufferImage = null;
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

		// Painters
		if (bufferGraphics != null) {
			bufferGraphics.dispose();
			bufferGraphics = null;
		}
		if (decGraphics != null) {
			decGraphics.dispose();
			decGraphics = null;
		}
		if (incGraphics != null) {
			incGraphics.dispose();
			incGraphics = null;
		}
		if (thumbGraphics != null) {
			thumbGraphics.dispose();
			thumbGraphics = null;
		}

		// Super
		super.onDispose();
	}

	/**
	 * Called only by getClassName; it skips the host constructor, so no parts or range are set up.
	 */
	private ScrollBar() {
	}

	/**
	 * Always returns this class's fully qualified name, since the instance is created as exactly
	 * ScrollBar.
	 */
	public static String getClassName() {
		return (new ScrollBar()).getClass().getName();
	}
}
