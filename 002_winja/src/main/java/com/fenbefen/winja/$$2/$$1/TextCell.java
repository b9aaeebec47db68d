/*
 * Holds one cell's text as a StyledText, wraps it into a TextSegments list through setText and
 * rewrap, and paints those lines into a child DrawTarget with alignment, state colors, an optional
 * separator and an optional border. Two sizes are kept: size drives wrapping, per-line height and
 * the filled area, while paintSize drives alignment, separators, borders and the early return in
 * paint. setSelected, setActive and setActiveBorder copy one of the default, selected, alternate
 * or fixed blue and white color pairs into the current background and foreground, which paint then
 * uses. findBreak reverses the line layout to turn a point into a character index.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$1.$$6.StyledText;
import com.fenbefen.winja.$$1.$$6.TextSegments;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.ImageObserver;

/**
 * One cell of text that wraps itself into lines, picks colors from its active, selected and
 * alternate state, and paints with a FontInfo that has to be set before setText, paint or
 * findBreak.
 */
public class TextCell
{
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;
	private int alignment = ALIGN_LEFT;
	private StyledText text;
	private boolean multiLine;
	private boolean indented;
	private boolean bordered;
	private boolean active;
	private boolean selected = false;
	/**
	 * Layout size used for wrapping, per-line height and the area filled in paint; paintSize below
	 * is used for alignment, borders and separators, and both its sides must be positive for paint
	 * to draw anything.
	 */
	private Dimension size = new Dimension(0, 0);
	private Dimension paintSize = new Dimension(0, 0);
	private Point origin = new Point(0, 0);
	/**
	 * Set by setSize and by every accepted setText; only while it is false does setText skip a
	 * text that is the same as the current one.
	 */
	private boolean dirty = false;
	private TextSegments lines;
	private WinJaMain context;
	/**
	 * Fixed wrap width in pixels; zero means wrap to the cell width instead.
	 */
	private int wrapWidth;
	/**
	 * Current colors chosen by the state setters, copied from the default, selected or alternate
	 * pairs below or from the context's blue and white.
	 */
	private Color background;
	private Color foreground;
	private Color defaultBackground;
	private Color defaultForeground;
	private Color selectedBackground;
	private Color selectedForeground;
	private Color alternateBackground;
	private Color alternateForeground;
	/**
	 * When false, selected cells use the context's blue background with white text instead of
	 * selectedBackground and selectedForeground.
	 */
	public boolean customSelected = false;
	public boolean alternate = false;
	private boolean leftBorder = true;
	private boolean rightBorder = true;
	private boolean emphasis = false;
	private boolean hasSeparator = false;
	private boolean fullSeparator = false;
	private FontInfo renderer;
	/**
	 * Turns off the trailing-space check in setText and the per-line band fill in paint, and lets
	 * paint draw lines even when the whole text is empty.
	 */
	private boolean noWrap = false;
	
	/**
	 * When multiLine is false, findBreak only tests the first line.
	 */
	public TextCell(WinJaMain context, boolean multiLine)
	{
		this.context = context;
		this.multiLine = multiLine;
	}
	
	public void setPaintSize(int width, int height)
	{
		paintSize.width = width;
		paintSize.height = height;
	}
	
	public Dimension getPaintSize()
	{
		return paintSize;
	}
	
	public Dimension getSize()
	{
		return size;
	}
	
	public void setOrigin(int x, int y)
	{
		origin.x = x;
		origin.y = y;
	}
	
	public Color getBackground()
	{
		return background;
	}
	
	public Color getForeground()
	{
		return foreground;
	}
	
	public Point getOrigin()
	{
		return origin;
	}
	
	public void setEmphasis(boolean emphasis)
	{
		this.emphasis = emphasis;
	}

	public void setRenderer(FontInfo renderer)
	{
		this.renderer = renderer;
	}
	
	public FontInfo getOisObject()
	{
		return renderer;
	}
	
	public void setText(StyledText text)
	{
		setText(text, indented, wrapWidth);
	}
	
	public void setText(String text)
	{
		setText(new StyledText(text), indented, wrapWidth);
	}
	
	public void setText(String text, boolean indented, int wrapWidth)
	{
		setText(new StyledText(text, true), indented, wrapWidth);
	}

	public void setText(StyledText text, boolean indented, int wrapWidth)
	{
		this.wrapWidth = wrapWidth;
		this.indented = indented;
		StyledText newText;
		int len;
		int oldLen = len = text.length();
		// Walks back over trailing spaces without removing them, so len ends as the length without
		// them. Example: "ab  " gives len 2 and keeps the original text unchanged, while "   "
		// gives len 0.
		if (!noWrap)
		{
			while (oldLen != 0 && len == oldLen)
			{
				oldLen -= 1;
				if (text.charAt(oldLen) == ' ')
				{
					len = oldLen;
				}
			}
		}
		// Empty or all-space text becomes a single space carrying the original first character's
		// colors, which also become the default colors, so the cell still has one line to paint.
		if (len <= 0 || text.length() <= 0)
		{
			newText = new StyledText(" ");
			Color foreground = text.getForeground(0);
			Color background = text.getBackground(0);
			if (foreground != null)
			{
				setDefaultForeground(foreground);
			}
			if (background != null)
			{
				setDefaultBackground(background);
			}
			newText.setForeground(foreground, 0);
			newText.setBackground(background, 0);
		}
		else
		{
			newText = text;
		}
		if (newText.isSameAs(this.text) && !dirty)
		{
			return;
		}
		dirty = true;
		this.text = newText;
		rewrap();
	}
	
	/**
	 * Wraps to wrapWidth when it is set, otherwise to the cell width less 4 when indented, never
	 * below 2. Example: width 100 indented wraps at 96; width 3 indented wraps at 2.
	 */
	public void rewrap()
	{
		if (wrapWidth != 0)
		{
			lines = new TextSegments(text, renderer, wrapWidth, true);
		}
		else
		{
			lines = new TextSegments(text, renderer, Math.max(2, size.width - (indented ? 4 : 0)));
		}
	}
	
	/**
	 * Returns -1 when there are no lines, 0 when the text is empty, and otherwise the widest line
	 * measured by the renderer.
	 */
	public int getMaxLineWidth()
	{
		int lineCount = lines.count();
		int maxLineWidth = -1;
		int lineWidth;
		StyledText line;
		for (int k = 0; k < lineCount; k++)
		{
			lineWidth = 0;
			line = lines.getPiece(k);
			if (!text.toString().equals(""))
			{
				lineWidth = renderer.stringWidth(line.toString());
			}
			if (maxLineWidth < lineWidth)
			{
				maxLineWidth = lineWidth;
			}
		}
		return maxLineWidth;
	}

	public StyledText getText()
	{
		return text;
	}
	
	private void setCurrentBackground(Color background)
	{
		this.background = background;
	}
	
	private void setCurrentForeground(Color foreground)
	{
		this.foreground = foreground;
	}
	
	public void setDefaultBackground(Color defaultBackground)
	{
		this.defaultBackground = defaultBackground;
		background = defaultBackground;
	}
	
	public void setDefaultForeground(Color defaultForeground)
	{
		this.defaultForeground = defaultForeground;
		foreground = defaultForeground;
	}
	
	public void setSelectedBackground(Color background)
	{
		selectedBackground = background;
	}
	
	public void setSelectedForeground(Color foreground)
	{
		selectedForeground = foreground;
	}
	
	public void setAlternateBackground(Color background)
	{
		alternateBackground = background;
	}
	
	public void setAlternateForeground(Color foreground)
	{
		alternateForeground = foreground;
	}
	
	public void setNoWrap(boolean noWrap)
	{
		this.noWrap = noWrap;
	}
	
	public void setSize(int width, int height)
	{
		size.width = width;
		size.height = height;
		dirty = true;
	}
	
	/**
	 * Stores the given Dimension object itself, so later changes to it change this cell's size;
	 * neither setSize overload rewraps.
	 */
	public void setSize(Dimension size)
	{
		this.size = size;
		dirty = true;
	}
	
	public void setAlignment(int alignment)
	{
		this.alignment = alignment;
	}

	public boolean isIndented()
	{
		return indented;
	}
	
	public int getWrapWidth()
	{
		return wrapWidth;
	}
	
	public void setSeparator(boolean hasSeparator)
	{
		this.hasSeparator = hasSeparator;
	}
	
	public void setFullSeparator(boolean fullSeparator)
	{
		this.fullSeparator = fullSeparator;
	}

	/**
	 * Top of line lineIndex: lineHeight times the index, minus 1 when indented, plus 1 for a full
	 * separator, and plus 1 unless metrics are uneven. Example: lineHeight 15, index 2, indented,
	 * full separator and even metrics gives 30 - 1 + 1 + 1 = 31.
	 */
	private int lineY(int lineIndex, boolean unevenMetrics)
	{
		int y;
		if (indented)
		{
			y = ((renderer.lineHeight * lineIndex) + 1) - 2;
		}
		else
		{
			y = (renderer.lineHeight * lineIndex);
		}
		if (hasSeparator && fullSeparator)
		{
			y += 1;	
		}
		if (!unevenMetrics)
		{
			y += 1;
		}
		return y;
	}
	
	private int indentOffset()
	{
		if (indented)
		{
			return 1;
		}
		return 0;
	}
	
	private int contentWidth()
	{
		if (indented)
		{
			return size.width - 1;
		}
		return size.width;
	}
	
	/**
	 * Splits size.height evenly over the lines, dividing by 1 when there are none; height 45 with
	 * 3 lines gives 15.
	 */
	private int lineHeight()
	{
		return size.height / (lines.count() != 0 ? lines.count() : 1);
	}
	
	/**
	 * Picks the band color for a line from the active, selected, custom-selection and alternate
	 * state; with no special state it uses the text's background at index lineLength, falling back
	 * to the current background.
	 */
	private void applyLineColor(DrawTarget g, int lineLength)
	{
		if (active)
		{
			if (selected)
			{
				if (customSelected)
				{
					g.setColor(selectedBackground);
				}
				else
				{
					g.setColor(context.blueColor);
				}
			}
			else
			{
				if (alternate)
				{
					g.setColor(alternateBackground);
				}
				else
				{
					Color char0bg = text.getBackground(lineLength);
					if (char0bg != null)
					{
						g.setColor(char0bg);
					}
					else
					{
						g.setColor(getBackground());
					}
				}
			}
		}
		else
		{
			if (selected)
			{
				if (customSelected)
				{
					g.setColor(selectedBackground);
				}
				else
				{
					g.setColor(getBackground());
				}
			}
			else
			{
				Color char0bg = text.getBackground(lineLength);
				if (char0bg != null)
				{
					g.setColor(char0bg);
				}
				else
				{
					g.setColor(getBackground());
				}
			}
		}
	}
	
	/**
	 * X offset of a line within paintSize. Example with paint width 100, a 40-pixel string and
	 * even metrics: center gives 60 / 2 - 1 = 29, right gives 60 - 2 = 58, plus 1 when the string
	 * is wider than the paint width less 4 for an indented cell.
	 */
	private int alignedX(String text, boolean unevenMetrics)
	{
		int x;
		int stringWidth = renderer.stringWidth(text);
		switch(alignment)
		{
			case ALIGN_LEFT:
				x = 0;
				break;
			case ALIGN_CENTER:
				x = (getPaintSize().width - stringWidth) / 2;
				if (!unevenMetrics)
				{
					x -= 1;
				}
				break;
			case ALIGN_RIGHT:
				x = (getPaintSize().width - stringWidth);
				if (!unevenMetrics)
				{
					x -= 2;
				}
				if (stringWidth > getPaintSize().width - (4 * indentOffset()))
				{
					x++;
				}
				break;
			default:
				x = 0;
		}
		return x;
	}
	
	public void paint(DrawTarget g, int xOffset, int yOffset, ImageObserver inside,
		boolean unevenMetrics)
	{
		if (getPaintSize().width <= 0 || getPaintSize().height <= 0)
		{
			return;
		}
		// Draws into a child target clipped to size at the given offset, so the dispose at the end
		// releases only that child and not the caller's target.
		g = g.create(xOffset, yOffset, getSize().width, getSize().height, false);
		StyledText line;
		int x;
		g.setColor(getBackground());
		g.fillRect(0, 0, getSize().width, getSize().height);
		for (int k = 0; k < lines.count(); k++)
		{
			line = lines.getPiece(k);
			// Fills each line's band only when there is content width and wrapping is on; for
			// indented cells the band is 2 pixels taller.
			if (contentWidth() > 0 && !noWrap)
			{
				applyLineColor(g, line.length());
				g.fillRect(indentOffset(), lineY(k, unevenMetrics), contentWidth(),
					indented ? lineHeight()+2 : lineHeight());
			}
			// Each line is placed horizontally by alignedX and on the baseline at lineY plus the
			// renderer's ascent.
			if (!text.toString().equals("") || noWrap)
			{
				x = alignedX(line.toString(), unevenMetrics);
				if (active)
				{
					if (selected)
					{
						// Selected lines use drawString with fixed selection colors, so
						// per-character colors in the StyledText are ignored. Unselected lines use
						// drawText, which keeps them.
						if (customSelected)
						{
							// custom selection background and foreground
							renderer.drawTabbed(g, line.toString(),
								indentOffset() + x,
								lineY(k, unevenMetrics) + renderer.ascent, false, inside,
								selectedForeground, selectedBackground, true, emphasis);
						}
						else
						{
							// default selection background and foreground
							renderer.drawTabbed(g, line.toString(),
								indentOffset() + x,
								lineY(k, unevenMetrics) + renderer.ascent, false, inside,
								context.whiteColor, context.blueColor, true,
								emphasis);
						}
					}
					else
					{
						if (alternate)
						{
							renderer.drawText(g, line, indentOffset() + x,
								lineY(k, unevenMetrics) + renderer.ascent, inside,
								alternateForeground, alternateBackground, lineHeight(), emphasis);							
						}
						else
						{
							renderer.drawText(g, line, indentOffset() + x,
								lineY(k, unevenMetrics) + renderer.ascent, inside, getForeground(),
								getBackground(), lineHeight(), emphasis);
						}
					}
				}
				else
				{
					if (selected)
					{
						if (customSelected)
						{
							// custom selection background and foreground
							renderer.drawTabbed(g, line.toString(),
								indentOffset() + x,
								lineY(k, unevenMetrics) + renderer.ascent, false, inside,
								selectedForeground, selectedBackground, true, emphasis);
						}
						else
						{
							renderer.drawTabbed(g, line.toString(),
								indentOffset() + x,
								lineY(k, unevenMetrics) + renderer.ascent, false, inside,
								getForeground(), getBackground(), true, emphasis);
						}
					}
					else
					{
						renderer.drawText(g, line, indentOffset() + x,
							lineY(k, unevenMetrics) + renderer.ascent, inside, getForeground(),
							getBackground(), lineHeight(), emphasis);
					}
				}
			}
			// The separator is drawn at row 0, or at row 1 for a full separator, on each pass, so
			// it always marks the top of the cell.
			if (hasSeparator)
			{
				g.setColor(context.grayColor);
				if (fullSeparator)
				{
					g.drawLine(0, 1, getPaintSize().width, 1);
				}
				else
				{
					g.drawLine(0, 0, getPaintSize().width, 0);
				}
			}
		}
		// The border is yellow when selected and black otherwise; with both sides enabled,
		// drawWalk outlines the whole paint area, otherwise only top and bottom lines are drawn
		// plus either the left edge or the right edge.
		if (bordered)
		{
			if (selected)
			{
				g.setColor(Color.yellow);
			}
			else
			{
				g.setColor(Color.black);
			}
			if (leftBorder && rightBorder)
			{
				GuiUtil.drawWalk(g, 0, 0, getPaintSize().width, getPaintSize().height-1);
			}
			else
			{
				GuiUtil.drawHorizontalLine(g, 0, 0, getPaintSize().width);
				GuiUtil.drawHorizontalLine(g, 0, getPaintSize().height - 1, getPaintSize().width);
				if (leftBorder)
				{
					GuiUtil.drawVerticalLine(g, 0, 0, getPaintSize().height-1);
				}
				else
				{
					GuiUtil.drawVerticalLine(g, getPaintSize().width, 0, getPaintSize().height-1);						
				}
			}
		}
		g.dispose();
		g = null;
	}
	
	/**
	 * Selected cells take the custom pair only when customSelected is set and alternate is not.
	 * Unselecting always returns to the default pair, even for alternate cells, unlike
	 * updateActiveColors.
	 */
	public void setSelected(boolean selected)
	{
		this.selected = selected;
		if (selected)
		{
			if (customSelected && !alternate)
			{
				setCurrentBackground(selectedBackground);
				setCurrentForeground(selectedForeground);
			}
			else
			{
				setCurrentBackground(context.blueColor);
				setCurrentForeground(context.whiteColor);
			}
		}
		else
		{
			setCurrentBackground(defaultBackground);
			setCurrentForeground(defaultForeground);
		}
	}
	
	/**
	 * Stores active and picks the current colors: selection is checked first, then alternate
	 * (which applies only while active), then the defaults.
	 */
	private void updateActiveColors(boolean active)
	{
		this.active = active;
		if (active)
		{
			if (selected)
			{
				if (customSelected)
				{
					setCurrentBackground(selectedBackground);
					setCurrentForeground(selectedForeground);
				}
				else
				{
					setCurrentBackground(context.blueColor);
					setCurrentForeground(context.whiteColor);
				}
			}
			else
			{
				if (alternate)
				{
					setCurrentBackground(alternateBackground);
					setCurrentForeground(alternateForeground);
				}
				else
				{
					setCurrentBackground(defaultBackground);
					setCurrentForeground(defaultForeground);
				}
			}
		}
		else
		{
			if (selected)
			{
				if (customSelected)
				{
					setCurrentBackground(selectedBackground);
					setCurrentForeground(selectedForeground);
				}
				else
				{
					setCurrentBackground(context.blueColor);
					setCurrentForeground(context.whiteColor);
				}
			}
			else
			{
				setCurrentBackground(defaultBackground);
				setCurrentForeground(defaultForeground);
			}
		}
	}
	
	public void setActive(boolean active)
	{
		updateActiveColors(active);
	}
	
	/**
	 * Colors are updated on every call, but bordered and the side flags change only when active
	 * differs from bordered, so side flags passed while that state is unchanged are ignored.
	 */
	public void setActiveBorder(boolean active, boolean leftBorder, boolean rightBorder)
	{
		updateActiveColors(active);
		if (bordered != active)
		{
			bordered = active;
			this.leftBorder = leftBorder;
			this.rightBorder = rightBorder;
		}
	}
	
	/**
	 * Turns a point into a character index in the line it hits. Lines are tested top down, and the
	 * first whose band (lineHeight times its index, plus size.height divided by the line count)
	 * extends below y is used. Returns 0 when y is below every tested line.
	 */
	public int findBreak(int x, int y)
	{
		// This local paintSize shadows the field, so size here is the paint size and this.size is
		// the layout size.
		Dimension size = getPaintSize();
		int lineCount = lines.count();
		if (!multiLine && lineCount > 1)
		{
			lineCount = 1;
		}
		String text;
		int stringWidth, width;
		for (int k = 0; k < lineCount; k++)
		{
			text = lines.getPiece(k).toString();
			int xOffset, cellWidth, xWidth, yOffset, yAdj, cellHeight;
			if (indented)
			{
				xOffset = 1;
				xWidth = 2;
				yOffset = (renderer.lineHeight * k) + 1;
				width = this.size.width - 3;
				cellHeight = this.size.height / (lineCount == 0 ? 1 : lineCount);
			}
			else
			{
				xOffset = 0;
				xWidth = 0;
				yOffset = (renderer.lineHeight * k);
				width = this.size.width;
				cellHeight = this.size.height / (lineCount == 0 ? 1 : lineCount);
			}
			cellWidth = 0;
			// For indented cells xWidth becomes 1 and yAdj equals the unindented line top, so in
			// both cases each line starts at lineHeight times its index.
			xWidth = xWidth - xOffset;
			yAdj = yOffset - xOffset;
			stringWidth = renderer.stringWidth(text);
			// The alignment offset here is measured against width (the layout width, less 3 when
			// indented) rather than against paintSize as in alignedX.
			switch(alignment)
			{
				case ALIGN_LEFT:
					xOffset = 0;
					break;
				case ALIGN_CENTER:
					xOffset = (width - stringWidth) / 2;
					break;
				case ALIGN_RIGHT:
					xOffset = (width - stringWidth);
					if (stringWidth > size.width - (2 * (xWidth + indentOffset())))
					{
						xOffset += 1;
					}
					break;
				default:
					xOffset = 0;
			}

			if (y < yAdj + cellHeight)
			{
				int len = text.length();
				String str;
				// Returns the first index whose prefix, up to and including that character,
				// reaches x. Example with 10-pixel characters and no offsets: for "abc" and x =
				// 25, the result is 2, since "abc" at 30 is the first prefix to reach it.
				for (int c = 0; c < len; c++)
				{
					str = null;
					if (c + 1 == len)
					{
						str = text;
					}
					else {
						str = new String(text.substring(0, c + 1));
					}
					if (xWidth + cellWidth + xOffset +
						renderer.stringWidth(str) >= x)
					{
						return c;
					}
				}
				// Past the end of the line, adds one index for each whole space width beyond the
				// text. Example: "abc" 30 pixels wide, a 5-pixel space and x = 55 gives 3 + 25 / 5
				// = 8.
				return len +
					((x - (xWidth + cellWidth + xOffset +
						renderer.stringWidth(text))) /
							renderer.stringWidth(" "));
			}
		}
		return 0;
	}
}
