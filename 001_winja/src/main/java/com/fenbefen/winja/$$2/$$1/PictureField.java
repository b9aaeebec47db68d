/*
 * A field that shows an image named by the text before the first tab on a FieldCanvas, while an
 * owned ActionButton shows the rest of the text as its caption. load reads bounds, visibility,
 * intensity, colours and option bits from a DataRecord. When two picture bits are set, load splits
 * the text, starts the image through TextImage, and writes the caption and the cleared flag back
 * into the record before handing it to the button. Image results come back through imageUpdated,
 * and refreshStretch decides stretching again before resizes. Fields given a container register
 * with it when constructed, report their shown state to it and unregister through detach.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$4.ImageListener;
import com.fenbefen.winja.$$1.$$4.ImageSource;
import com.fenbefen.winja.$$1.$$4.TextImage;
import com.fenbefen.winja.$$1.$$5.Bounds;
import com.fenbefen.winja.$$1.$$5.ColorPair;
import com.fenbefen.winja.$$1.$$5.DataRecord;
import com.fenbefen.winja.$$1.$$6.AppFont;
import com.fenbefen.winja.$$1.Util;
import com.fenbefen.winja.$$2.$$4.ColorPalette;
import com.fenbefen.winja.$$2.$$4.FieldRegistry;
import com.fenbefen.winja.$$2.ActionTarget;
import com.fenbefen.winja.$$2.WinJaApp;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A picture field. The text before a tab is used as an image name and the
 * image is shown in a FieldCanvas; an owned ActionButton shows the field text.
 */

public class PictureField extends Field implements MouseListener, MouseMotionListener, ImageListener
{
    private Bounds fieldBounds;
    private String text, imageName;

    public ActionButton button;
    private FieldContainer container;
    private FieldCanvas canvas;
    private ColorPair textColors, highlightColors, fieldColors;
    private Image currentImage;
    private boolean stretchRequested = false, stretch = false;
    private boolean selectable = false, readOnly = false;
    private boolean opaque = true, highIntensity = false;
    private TextImage textImage, readyTextImage;

    /**
     * Constructor.
     *
     * @param app WinJaApp.
     */
    public PictureField(WinJaApp app, ActionTarget target, DataRecord info, FieldContainer container)
    {
        // Builds a field from a DataRecord. The canvas and button must exist before load runs,
        // because load fills both of them.
        super(app, target, Field.INTENSITY_NORMAL, Field.HIGHLIGHT_NORMAL, 61454);

        canvas = new FieldCanvas(app);
        canvas.setLayout(null);
        this.container = container;
        canvas.setBackground(app.background);
        content.add(canvas);

        spec = info.getSpec(8312);
        label = new String(info.getChars(57345));

        button = new ActionButton(app, target, info, true);

        load(info);
        canvas.load(info);

        canvas.addMouseMotionListener(this);

        // Register the field when specified.
        //
        if (this.container != null)
        {
            // Registration happens last, so the container only ever sees a fully loaded field.
            this.container.registerField(this);
        }
    }

    /**
     * Constructor.
     *
     * @param app WinJaApp.
     */
    public PictureField(WinJaApp app, String caption, AppFont font, FieldContainer container)
    {
        // Builds a caption-only field with no target and no record. Its colours come from the font
        // and the app's foreground and background, fieldBounds is a small 10 by 10 placeholder,
        // and the field is read-only.
        super(app, null, Field.INTENSITY_NORMAL, Field.HIGHLIGHT_NORMAL, 61454);

        this.container = container;
        text = Util.resolve(caption);

        canvas = new FieldCanvas(app);
        canvas.setBackground(app.background);
        content.add(canvas);
        fieldBounds = new Bounds((short)10, (short)10, (short)10, (short)10);

        button = new ActionButton(app, text, font);
        textColors = new ColorPair(font, app.foreground, app.background);
        highlightColors = new ColorPair(font, app.foreground, app.background);
        fieldColors = new ColorPair(font, app.foreground, app.background);
        button.setForeground(textColors.foreground);
        button.setBackground(textColors.background);
        button.owner = this;
        canvas.setBackground(fieldColors.background);

        setIntensity(Field.INTENSITY_NORMAL);
        readOnly = true;
        canvas.addMouseMotionListener(this);

        // Register the field when specified.
        //
        if (this.container != null)
        {
            this.container.registerField(this);
        }
    }

    public boolean acceptsFocus(boolean editable)
    {
        return true;
    }

    /**
     * Loads the field.
     *
     * @param data DataRecord.
     */
    public void load(DataRecord data)
    {
        // initialBounds is a separate copy of the loaded bounds. Later moves change fieldBounds
        // but not initialBounds, which is used for relative placement and for the stretch
        // decision.
        fieldBounds = data.getBounds();
        initialBounds = new Bounds(fieldBounds);
        index = data.getInt(4310);
        setFieldVisible(data.getInt(4096) != 1);

        // A hidden field with no container stops here and skips colours and the image; a field in
        // a container keeps loading so the container can still track it.
        if (isHidden() && (container == null))
        {
            setVisible(false);
            return;
        }

        color = ColorPalette.lookup(app, data.getColorIndex(61475));
        text = new String(data.getChars(57344));
        long flags = data.getLong(16384);
        long modFlags = data.getLong(16405);
        long options = data.getLong(16408);

        // Flag 0x8000 selects normal intensity and its absence selects high intensity;
        // highIntensity mirrors that choice.
        if ((flags & 0x8000L) != 0)
        {
            highIntensity = false;
            setIntensity(Field.INTENSITY_NORMAL);
        }
        else
        {
            setIntensity(Field.INTENSITY_HIGH);
            highIntensity = true;
        }

        // Each colour pair is rebuilt from the record's colour data together with the previously
        // held pair.
        fieldColors = new ColorPair(data.getColorData(33280), fieldColors);
        highlightColors = new ColorPair(data.getColorData(33282), highlightColors);
        textColors = new ColorPair(data.getColorData(33283), textColors);
        opaque = (options & 8L) != 0;
        autoSkip = ((options & 0x20L) != 0);
        imageName = null;

        // The image path runs only when bit 0x1000 is set in both the modification flags and the
        // flags. Option 0x10 makes the field non-selectable, and a non-selectable field never
        // requests stretching.
        if (((modFlags & 0x1000L) != 0) && ((flags & 0x1000L) != 0))
        {
            stretchRequested = ((flags & 0x2000L) != 0);
            selectable = ((options & 0x10L) == 0);

            if (!selectable)
            {
                stretchRequested = false;
            }

            // For example, the text "logo\tOK" gives the image name "logo" and the caption "OK".
            // Without a tab, index is -1, so the name is the whole text and substring(0) also
            // makes the caption the whole text.
            int index = text.indexOf("\t");

            if (index != -1)
            {
                imageName = new String(text.substring(0, index));
            }
            else
            {
                imageName = new String(text);
            }

            stretch = stretchRequested;
            loadImage(imageName);

            String caption = text.substring(index + 1);

            // Clear my flags.
            //
            flags ^= 0x1000L;
            data.putString(57344, caption);
            data.putLong(16384, flags);
        }

        //
        // Now let the button do its thing.
        //
        button.load(data);
        canvas.setBackground(fieldColors.background);

        // Bit 0x8000000 with 0x10000000 selects underscore and 0x8000000 alone selects blink;
        // 0x10000000 alone selects reverse, and neither selects normal.
        if ((flags & 0x8000000L) != 0)
        {
            if ((flags & 0x10000000L) != 0)
            {
                setHighlight(Field.HIGHLIGHT_UNDERSCORE);
            }
            else
            {
                setHighlight(Field.HIGHLIGHT_BLINK);
            }
        }
        else
        if ((flags & 0x10000000L) != 0)
        {
            setHighlight(Field.HIGHLIGHT_REVERSE);
        }
        else
        {
            setHighlight(Field.HIGHLIGHT_NORMAL);
        }

        setContent(data.getChars(57368), data.getSpec(8199), (options & 2L) != 0);
        // Size it when not in a container.
        //
        if (container == null)
        {
            // Only a field without a container sets its own preferred size.
            preferredSize = new Dimension(fieldBounds.width, fieldBounds.height);
        }
 
        origin = new Point(fieldBounds.x, fieldBounds.y);
        // Move it when the index is zero and not in a container.
        //
        if ((data.getInt(4310) == 0) && (container == null))
        {
            if (usesRelativeBounds())
            {
                setBounds(toScreenBounds(initialBounds));
            }
            else
            {
                setBounds(fieldBounds.x, fieldBounds.y, fieldBounds.width,fieldBounds.height);
            }
        }

        // Done with setup. Show or hide
        // if we are in a parent container.
        //
        if (container != null)
        {
            // Inside a container, the shown state is kept on the button; the container is updated
            // with it and repainted. Without a container, the component's own visibility is set
            // instead.
            button.shown = (data.getInt(4096) != 1);
            button.owner = this;

            if (!container.isVisible())
            {
                setVisible(false);
            }

            // Option bit 1 sets read-only only for fields in a container.
            readOnly = ((options & 1L) > 0);
            container.updateField(this, button.shown);
            container.repaint();
        }
        else
        {
            setVisible((data.getInt(4096) != 1));
        }
    }

    private void loadImage(String path)
    {
        // Each call creates a new TextImage. readyTextImage is replaced only when the render is
        // ready at once, so it can still hold an earlier image; imageUpdated accepts results from
        // either.
        textImage = new TextImage(app, this);
        textImage.render(path, false, new Color(0));

        if (textImage.isReady())
        {
            readyTextImage = textImage;
        }
    }

    public Color getTextBackground()
    {
        return textColors.background;
    }

    public Color getHighlightBackground()
    {
        return highlightColors.background;
    }

    public Color getTextForeground()
    {
        return textColors.foreground;
    }

    public Color getHighlightForeground()
    {
        return highlightColors.foreground;
    }

    public boolean isInContainer()
    {
        if (container == null) return false;
        return true;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public String textAt(int index)
    {
        return text;
    }

    public boolean isMultiline()
    {
        return false;
    }

    public int keyOffset(int index)
    {
        // Gives an offset of 14 only for index 3 and 0 for every other index.
        if (index == 3)
        {
            return 14;
        }

        return 0;
    }

    public void detach()
    {
        if (container != null)
        {
            container.unregisterField(this);
        }
    }

    public Bounds getFieldBounds()
    {
        return fieldBounds;
    }

    public void setFieldBounds(Bounds bounds)
    {
        // Copies the values into the existing Bounds, then setBounds replaces fieldBounds with a
        // new Bounds built from the same values.
        fieldBounds.x = bounds.x;
        fieldBounds.y = bounds.y;
        fieldBounds.width = bounds.width;
        fieldBounds.height = bounds.height;

        setBounds(fieldBounds.x, fieldBounds.y, fieldBounds.width, fieldBounds.height);
    }

    public void setSize(int width, int height)
    {
        super.setSize(width, height);
        // Each geometry override rebuilds fieldBounds with short casts, so values outside the
        // short range wrap. Only setSize(Dimension) and setBounds call refreshStretch before
        // resizing.
        fieldBounds = new Bounds(fieldBounds.x, fieldBounds.y, (short)width, (short)height);
    }

    public void setSize(Dimension size)
    {
        refreshStretch();
        super.setSize(size);
        fieldBounds = new Bounds(fieldBounds.x, fieldBounds.y, (short)size.width, (short)size.height);
    }

    public void setLocation(int x, int y)
    {
        super.setLocation(x, y);
        fieldBounds = new Bounds((short)x, (short)y, fieldBounds.width, fieldBounds.height);
    }

    public void setBounds(int x, int y, int width, int height)
    {
        refreshStretch();
        super.setBounds(x, y, width, height);
        fieldBounds = new Bounds((short)x, (short)y, (short)width, (short)height);
    }

    public void setShown(boolean shown)
    {
        button.shown = shown;
    }

    public boolean isShown()
    {
        // Inside a container, the button's shown flag is the answer, not the component's
        // visibility.
        if (isInContainer())
        {
            return button.shown;
        }

        return isVisible();
    }

    public int innerWidth()
    {
        return button.getSize().width;
    }

    public String rawText()
    {
        return text;
    }

    public FieldCanvas getCanvas()
    {
        return canvas;
    }

    protected void cleanup()
    {
        ((FieldRegistry)app.registry).removeField((WinJaSession)app.session, this);
        canvas.removeMouseListener(this);
        canvas.removeMouseMotionListener(this);
        container = null;
        button.destroy();
        button = null;
        super.cleanup();
    }

    public void imageRemoved(ImageSource source, Image image)
    {
    }

    public void imageUpdated(TextImage source, Image image)
    {
        // Results from any TextImage other than the current or the last ready one are ignored.
        if ((source != readyTextImage) && (source != textImage))
        {
            return;
        }

        // A field that never took the image path has no name and ignores image results.
        if (imageName == null) return;
        currentImage = image;
        // Shows a placeholder when a name is set but no image arrived. An opaque field without an
        // image also gets a pure blue background.
        canvas.setPlaceholder(imageName.length() != 0 && currentImage == null);

        if (currentImage == null && opaque)
        {
            canvas.setBackground(new Color(0, 0, 255));
        }

        canvas.setImage(currentImage, stretch);
    }

    private void refreshStretch()
    {
        // Stretching starts from the requested value. If it was not requested and an image name is
        // set, the scaler decides, but only when a scaler exists and the initial bounds exceed 50
        // in width or height. For example, initial bounds of 40 × 60 qualify because the height is
        // over 50.
        stretch = stretchRequested;

        if (stretch) return;

        if (imageName != null)
        {
            if ((initialBounds != null) && ((initialBounds.width > 50) || (initialBounds.height > 50)) && (scaler != null))
            {
                stretch = scaler.needsScale();
            }

            canvas.setImage(currentImage, stretch);
        }
    }

    public boolean isVisibleField()
    {
        return true;
    }

    public FieldContainer getContainer()
    {
        return container;
    }

    public boolean isSelectable()
    {
        return selectable;
    }

    public String getImageName()
    {
        return imageName;
    }

    public boolean isStretchRequested()
    {
        return stretchRequested;
    }

    public boolean isTransparent()
    {
        if (opaque) return false;
        return true;
    }

    public boolean isHighIntensity()
    {
        return highIntensity;
    }

    public ColorPair getFieldColors()
    {
        return fieldColors;
    }

    public ColorPair getHighlightColors()
    {
        return highlightColors;
    }

    public ColorPair getTextColors()
    {
        return textColors;
    }

    // Private c'tor to get class name.
    //
    private PictureField()
    {
        super();
    }

    /**
     * Returns the name of the PictureField class.
     *
     * @return String.
     */
    public static String className()
    {
        return new PictureField().getClass().getName();
    }
}
