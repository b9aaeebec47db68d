/*
 * Hosts a set of TabPage children, draws a bevelled tab strip and body into an offscreen image,
 * and switches which page is visible when a tab is clicked or selected in code. Layout data comes
 * in through loadAttributes or the theme constructors; setBounds then works out the tab height
 * from the scale, recomputes the child area and moves every page into it. Painting goes
 * paintCached or paintOffscreen, then paintBody, then paintTabStrip, with the corner drawers
 * reading the per-tab colours that paintTabStrip leaves in fields. Mouse presses are mapped to a
 * tab, fire a "Tab_Change##" action with the tab's index, and lead to selectTab, which swaps page
 * visibility and moves keyboard focus. The tabs vector, selectedTab and the buffer with its dirty
 * flag are the state that these paths share.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$4.Painter;
import com.fenbefen.winja.$$1.$$4.ThemeListener;
import com.fenbefen.winja.$$1.$$5.Skin;
import com.fenbefen.winja.$$1.$$5.Bounds;
import com.fenbefen.winja.$$1.$$5.AttributeReader;
import com.fenbefen.winja.$$1.$$6.Theme;
import com.fenbefen.winja.$$1.$$6.Images;
import com.fenbefen.winja.$$2.$$2.Surface;
import com.fenbefen.winja.$$2.$$4.SessionManager;
import com.fenbefen.winja.$$2.Context;
import com.fenbefen.winja.$$2.FocusManager;
import com.fenbefen.winja.ois.WinJaSession;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * Listens to its own mouse, motion and theme events, so presses on the strip and theme swaps are
 * handled here rather than by a separate controller.
 */
public class TabbedPane extends BaseComponent implements MouseListener, MouseMotionListener, ThemeListener {
/**
 * A tabbed pane component
 */

    private long flags;
    /**
     * Raw bit set read from attribute 16385; it is stored but not interpreted anywhere in this
     * class.
     */
    private long extraFlags;
    /**
     * Current pixel bounds within the parent, kept in step with the component by setBounds;
     * paintBody and paintOffscreen size everything from it.
     */
    private Bounds bounds;
    private Skin skin;
    private Theme theme;
    /**
     * Area, in parent coordinates, that every TabPage is placed in: the pane inset by 6 pixels on
     * each side and pushed below the tab strip.
     */
    private Bounds childBounds;
    /**
     * Unscaled body area derived from the source bounds in loadAttributes; it stays null when the
     * pane is built from a Theme.
     */
    private Bounds bodyBounds;
    private Skin tabSkin;
    /**
     * Tab strip height in pixels after scaling, whereas baseTabHeight holds the unscaled value it
     * is derived from.
     */
    private int tabHeight;
    private int baseTabHeight;
    /**
     * Corner sizes in pixels for the left and right top corners of each tab; loadAttributes turns
     * a zero into 2.
     */
    private int cornerLeft;
    private int cornerRight;
    private boolean curvedCorners;
    /**
     * TabPage entries in strip order; a page's position here is the index used in "Tab_Change##"
     * events and by the index-based getters.
     */
    private Vector tabs;
    /**
     * Page currently shown; set by the first addTab and changed only through selectTab, so it is
     * null until a tab is added.
     */
    private TabPage selectedTab;
    private boolean wrapTabs = false;
    private Painter painter;
    /**
     * Offscreen image the whole pane is drawn into; bufferDirty forces it to be recreated at the
     * current size on the next paint.
     */
    private java.awt.Image buffer;
    private Surface bufferSurface;
    private boolean bufferDirty = false;
    private java.awt.Color colorDark;
    private java.awt.Color colorMid;
    private java.awt.Color colorBase;
    private java.awt.Color colorLight;
    private java.awt.Color colorHighlight;
    /**
     * Scratch colours for the tab currently being painted; paintTabStrip sets them per tab and the
     * corner drawers read tabColor for the outline fill.
     */
    private java.awt.Color tabColor;
    private java.awt.Color tabTextColor;

    public TabbedPane(Context context,FocusManager focusManager,AttributeReader attributes) {

        // Attribute-driven constructor: listeners and colours are set up first, and loadAttributes
        // runs last because it reads the colour fields indirectly through setBounds and painting.
        super(context,focusManager,61460);

        addMouseListener(this);
        addMouseMotionListener(this);
        addFocusListener(this);
        setLayout(null);
        tabs=new Vector();
        alignment=attributes.getInt(8312);
        // Converts the raw caption bytes with the platform default charset.
        text=new String(attributes.getBytes(57345));
        colorDark=app.getColor(39);
        colorMid=app.getColor(40);
        colorBase=app.defaultColor;
        colorLight=app.getColor(38);
        // Highlight is the midpoint between colorLight and white per channel, truncated; for
        // example a light colour of (200,100,0) yields (227,177,127).
        colorHighlight=new java.awt.Color((int)((colorLight.getRed()+255)/2.0),
                                          (int)((colorLight.getGreen()+255)/2.0),
                                          (int)((colorLight.getBlue()+255)/2.0));
        // Bounds, skins, flags and the painter are all set inside loadAttributes, so this
        // constructor leaves them unset until that call.
        loadAttributes(attributes);

    }

    /**
     * Default tab height is the theme padding plus 6, so a padding of 4 gives a 10-pixel strip.
     */
    public TabbedPane(Context context,Theme theme) {
    /**
     * Creates a new tabbed panel with the given theme
     */

        this(context,theme,theme.padding+6);

    }

    public TabbedPane(Context context,Theme theme,int height) {
    /**
     * Creates a new tabbed panel with the given theme and tab height
     */

        super(context,null,61460);

        addMouseListener(this);
        addFocusListener(this);
        // Placeholder bounds until the caller invokes setBounds; childBounds stays null until
        // then, so setBounds must run before addTab.
        bounds=new Bounds(10,10,10,10);
        skin=new Skin(theme,app.defaultFont,app.defaultColor);
        this.theme=skin.theme;
        // The tab skin starts with no theme and only supplies the colour painted behind the tabs.
        tabSkin=new Skin(null,app.defaultFont,app.defaultColor);
        setLayout(null);
        tabs=new Vector();
        // Without attributes there is no scale step here, so both heights start equal; setBounds
        // later rescales tabHeight from baseTabHeight.
        tabHeight=height;
        baseTabHeight=height;
        colorDark=app.getColor(39);
        colorMid=app.getColor(40);
        colorBase=app.defaultColor;
        colorLight=app.getColor(38);
        colorHighlight=new java.awt.Color((int)((colorLight.getRed()+255)/2.0),
                                          (int)((colorLight.getGreen()+255)/2.0),
                                          (int)((colorLight.getBlue()+255)/2.0));

        // A painter is only created for a non-default theme; with the default theme painter stays
        // null and themeChanged ignores every notification.
        if (!this.theme.isDefault)
        	painter=Theme.createPainter(this.theme,this,app);
		else
        	painter=null;

    }

    public void loadAttributes(AttributeReader attributes) {

        super.loadAttributes(attributes);
        // Tab height is read unscaled and then scaled; for example a base of 20 with scale 1.5
        // rounds to 30.
        baseTabHeight=attributes.getInt(8207);
        tabHeight=(int)Math.round(baseTabHeight*scale);
        // Keeps an unscaled copy of the attribute bounds so scaled layouts can always be
        // recomputed from the original values.
        sourceBounds=new Bounds(attributes.getBounds());
        bounds=new Bounds(sourceBounds);
        // Body area in source coordinates, inset 6 pixels and placed below the tab strip; source
        // bounds (0,0,300,200) with a base tab height of 20 give (6,26,288,168).
        bodyBounds=new Bounds(sourceBounds.x+6,
                              sourceBounds.y+baseTabHeight+6,
                              sourceBounds.width-12,
                              sourceBounds.height-baseTabHeight-12);
        // Must run after bounds, tabHeight and bodyBounds are set, since updateChildBounds reads
        // all three.
        updateChildBounds();
        setHidden(attributes.getState(4096)==1);
        // A hidden pane returns here, so its flags, skins, corner settings, painter and metadata
        // are left as they were before this call.
        if (isHidden()) {
            setVisible(false);
            return;
        }
        // The component is only positioned when state 4310 is 0; the same state value is stored in
        // mode further down.
        if (attributes.getState(4310)==0) {
            if (isScaled())
                setBounds(scaleBounds(sourceBounds));
            else
                setBounds(bounds.x,bounds.y,bounds.width,bounds.height);
        }
        flags=attributes.getLong(16408);
        // Both skins are rebuilt from attribute data with the previous skin passed along, and the
        // theme field follows the new outer skin.
        skin=new Skin(attributes.getSkinData(),skin);
        theme=skin.theme;
        tabSkin=new Skin(attributes.getObject(33284),tabSkin);
        mode=attributes.getState(4310);
        // Bit 0x20 of flags sets the locked state.
        locked=(flags&0x20L)!=0;
        setVisible(attributes.getState(4096)!=1);
        extraFlags=attributes.getLong(16385);
        // Bit 0x4000 of attribute 16405 turns on tab wrapping, and bit 0x800 of the same attribute
        // picks rounded corners.
        wrapTabs=(attributes.getLong(16405)&
                  0x4000L)!=0;
        // A corner size of zero falls back to 2 pixels on each side, so the corner drawers never
        // see radius 0 from attributes.
        cornerLeft=attributes.getInt(8366);
        if (cornerLeft==0)
            cornerLeft=2;
        cornerRight=attributes.getInt(8367);
        if (cornerRight==0)
            cornerRight=2;
        curvedCorners=(attributes.getLong(16405)&
                       0x800L)>0;

        // The painter is recreated for the new theme and dropped to null for the default theme,
        // which also turns off themeChanged handling.
        if (!theme.isDefault)
        	painter=Theme.createPainter(theme,this,app);
		else
        	painter=null;

        // Bit 2 of flags is passed as the last metadata argument.
        applyMetadata(attributes.getBytes(57368),
                      attributes.getInt(8199),
                      (flags&2L)!=0);

    }

    /**
     * Returns an empty caption for every index; tab captions are read from each page's button
     * instead.
     */
    public String getCaption(int index) {

        return "";

    }

    /**
     * The pane is never selectable itself; only its tab buttons and page contents react.
     */
    public boolean isSelectable() {
    /**
     * Indicates whether this component is currently selectable
     *
     * @return Boolean
     */

        return false;

    }

    public int getSpacing(int index) {
    /**
     * Returns spacing value specified by the identifier index
     *
     * @return Label spacing in pixels
     */

        return 0;

    }

    /**
     * Every resize invalidates the offscreen image and rescales the tab strip before the pages are
     * moved, so the pages always follow the new child area.
     */
    public void setBounds(int x,int y,int width,int height) {

        // Refreshes theme and painter first so anything painted after this resize uses the
        // resolved theme.
        refreshTheme();
        bufferDirty=true;
        tabHeight=(int)Math.round(baseTabHeight*scale);
        // Values are narrowed to short, so coordinates outside -32768..32767 wrap around.
        bounds=new Bounds((short)x,(short)y,(short)width,(short)height);
        super.setBounds(x,y,width,height);
        // Has to follow the bounds and tabHeight updates above, because childBounds is derived
        // from both.
        updateChildBounds();
        // Each page gets exactly the child area; all pages overlap and only the selected one is
        // visible.
        for (int k=tabs.size()-1;k>=0;k--)
            ((TabPage)tabs.elementAt(k)).setBounds(childBounds.x,
                                                   childBounds.y,
                                                   childBounds.width,
                                                   childBounds.height);

    }

    /**
     * Falls back to the first tab whose button is marked visible when the selected tab gets
     * hidden; if none is, the selection stays put.
     */
    public void onTabVisibilityChanged(TabPage tabPage,boolean visible) {
    /**
     * This method gets called once an update occurs in the visibility state
     * of a tab
     */

       if (selectedTab!=tabPage)
           return;
       // A tab becoming visible again never changes the selection, and changes to tabs other than
       // the selected one are ignored by the check above.
       if (!visible) {
           for (int k=0;k<tabs.size();k++) {
               TabPage tabPageCur=(TabPage)tabs.elementAt(k);
               if (tabPageCur.button.tabVisible) {
                   selectTab(tabPageCur);
                   return;
               }
           }
       }

    }

    /**
     * Reuses the last offscreen image when nothing has changed and otherwise rebuilds it through
     * paintOffscreen.
     */
    public void paintCached(Surface surface) {
    /**
     * Performs cached painting
     *
     * @param Surface to paint on
     */

        if (buffer!=null&&!bufferDirty)
            surface.drawImage(buffer,0,0,this);
        else
            paintOffscreen(surface);

    }

    public void paintOffscreen(Surface surface) {
    /**
     * Performs painting in an offscreen buffer
     *
     * @param Surface to paint on
     */

        if (buffer==null||bufferDirty) {
            // The dirty flag is cleared before the image is rebuilt, so a failed allocation is not
            // retried until something marks it dirty again.
            bufferDirty=false;
            // With zero width or height no new image is made; an existing image is reused and,
            // with none, the method paints nothing.
            if (bounds.width>0&&bounds.height>0) {
                if (buffer!=null) {
                    // Releases the old image's resources before it is replaced at the new size.
                    buffer.flush();
                    buffer=null;
                }
                buffer=Images.createImage(bounds.width,bounds.height,this);
            }
            if (buffer==null)
                return;
            // The wrapping surface is only rebuilt together with the image, so later clean paints
            // keep drawing into the same surface.
            bufferSurface=surface.wrap(buffer);
        }
        // Body first, then the strip, so the selected tab can paint over the body's top border and
        // join with it.
        paintBody(bufferSurface);
        paintTabStrip(bufferSurface);
        surface.drawImage(buffer,0,0,this);

    }

    /**
     * Scaled panes take the child area from the unscaled body bounds through scaleBounds;
     * otherwise it is derived from the current bounds, so bounds (10,10,300,200) with tabHeight 20
     * give (16,36,288,168).
     */
    private void updateChildBounds() {

        if (isScaled()) {
            Rectangle rectangle=scaleBounds(bodyBounds);
            childBounds=new Bounds(rectangle.x,rectangle.y,rectangle.width,rectangle.height);
        } else
            childBounds=new Bounds(bounds.x+6,
                                   bounds.y+tabHeight+6,
                                   bounds.width-12,
                                   bounds.height-tabHeight-12);

    }

    /**
     * Builds one height per column for a corner of the given radius; the array has radius+1
     * entries, so a radius below -1 throws NegativeArraySizeException.
     */
    private int[] computeArc(int radius,boolean circular) {

        double f=0;
        long arcOffset=0;
        int[] arc=new int[radius+1];

        // Circular mode rounds sqrt(r²−i²), so radius 3 yields [3,3,2,0]; the other mode gives a
        // straight diagonal, so radius 3 yields [3,2,1,0].
        if (circular) {
            for (int i=0;i<=radius;i++) {
                arc[i]=(int)Math.round(Math.sqrt((radius*radius)-(i*i)));
            }
        } else {
            for (int m=0;m<=radius;m++) {
                arc[m]=radius-m;
            }
        }

        return arc;

    }

    /**
     * Draws the two top corners of one tab with diagonal cut edges: tab colour fill, then the
     * background above the diagonal, then two one-pixel edge lines.
     */
    private void drawSquareCorners(Surface surface,int startX,int startY,int endX,int radiusLeft,int radiusRight,boolean active,boolean outline) {

        int i=0;
        int k=0;
        int counter=0;
        // The left corner grows leftwards from offsetLeftX and the right corner grows rightwards
        // from offsetRightX; the arc value for column i is measured upwards from the corner's
        // lower edge.
        int offsetLeftX=startX+radiusLeft;
        int offsetRightX=endX-radiusRight-1;
        int offsetLeftY=startY+radiusLeft;
        int offsetRightY=startY+radiusRight;
        int arrayLeft[]=computeArc(radiusLeft,false);
        int arrayRight[];
        int val=0;

        // The fill loops run up to radius−2, so a corner of size 1 gets only the two edge lines.
        if (radiusLeft>1) {
            if (outline) {
                surface.setPenColor(tabColor);
                for (i=0;i<=radiusLeft-2;i++)
                    surface.drawLine(offsetLeftX-i,offsetLeftY,offsetLeftX-i,offsetLeftY-arrayLeft[i]+2);
            }
            // Paints the background colour from just above the diagonal up to the tab top, cutting
            // the corner out of the tab shape; for radius 3, column 0 is cleared down to startY
            // and column 1 down to startY+1.
            surface.setPenColor(tabSkin.color);
            for (i=0;i<=radiusLeft-2;i++) {
                val=offsetLeftY-(radiusLeft-2-i);
                val=val-2;
                surface.drawLine(offsetLeftX-i,val,offsetLeftX-i,startY);
            }
        }
        // Inner edge line, one pixel below the outer one; with radius 2 at startX 0 and startY 2
        // it lands on (2,3) and (1,4).
        for (i=0;i<=radiusLeft-1;i++) {
            if (active)
                surface.setPenColor(colorLight);
            else
                surface.setPenColor(colorBase);
            surface.drawLine(offsetLeftX-i,
                             offsetLeftY-arrayLeft[i]+1,
                             offsetLeftX-i,
                             offsetLeftY-arrayLeft[i]+1);
        }
        // Outer edge line; with the same radius 2 example it runs (2,2), (1,3), (0,4).
        for (i=0;i<=radiusLeft;i++) {
            if (active)
                surface.setPenColor(colorHighlight);
            else
                surface.setPenColor(colorLight);
            surface.drawLine(offsetLeftX-i,
                             offsetLeftY-arrayLeft[i],
                             offsetLeftX-i,
                             offsetLeftY-arrayLeft[i]);
        }
        // The right corner mirrors the left but shades its diagonal with the right-edge colours.
        arrayRight=computeArc(radiusRight,false);
        if (radiusRight>1) {
            if (outline) {
                surface.setPenColor(tabColor);
                for (i=0;i<=radiusRight-2;i++)
                    surface.drawLine(offsetRightX+i,
                                     offsetRightY,
                                     offsetRightX+i,
                                     offsetRightY-arrayRight[i]+2);
            }
            surface.setPenColor(tabSkin.color);
            for (i=0;i<=radiusRight-2;i++) {
                val=offsetRightY-(radiusRight-2-i);
                val=val-2;
                surface.drawLine(offsetRightX+i,val,offsetRightX+i,0);
            }
        }
        if (radiusRight>0)
        for (k=0,i=0;i<=radiusRight-1;i++) {
            k=offsetRightY-arrayRight[i]+1;
            // Only the topmost pixel uses the top-edge colour so it joins the tab's top line; the
            // rest of the diagonal uses colorMid like the inner right edge.
            if (k==offsetRightY-radiusRight+1) {
    			if (active)
	                surface.setPenColor(colorLight);
                else
	                surface.setPenColor(colorBase);
            } else
                surface.setPenColor(colorMid);
            surface.drawLine(offsetRightX+i,k,offsetRightX+i,k);
        }
        for (k=0,i=0;i<=radiusRight;i++) {
            k=offsetRightY-arrayRight[i];
            // Same split for the outer line: highlight or light at the top pixel, colorDark for
            // the rest, matching the outer right edge.
            if (k==offsetRightY-radiusRight) {
                if (active)
                    surface.setPenColor(colorHighlight);
                else
                    surface.setPenColor(colorLight);
            } else
                surface.setPenColor(colorDark);
            surface.drawLine(offsetRightX+i,k,offsetRightX+i,k);
        }

    }

    /**
     * Rounded version of drawSquareCorners that draws the same four layers along a quarter circle
     * from computeArc in circular mode.
     */
    private void drawRoundedCorners(Surface surface,
                                    int startX,
                                    int startY,
                                    int endX,
                                    int radiusLeft,
                                    int radiusRight,
                                    boolean active,
                                    boolean outline) {

        int i=0;
        int k=0;
        int counter=0;
        // Corner anchors as in the square version; the radius is added on the left and subtracted
        // on the right so both corners fit inside startX..endX.
        int offsetLeftX=startX+radiusLeft;
        int offsetRightX=endX-radiusRight-1;
        int offsetLeftY=startY+radiusLeft;
        int offsetRightY=startY+radiusRight;
        boolean cancel=false;
        boolean cancelOutline=false;
        int arrayLeft[];
        int arrayRight[];
        int offset=0;
        int y=0;
        int val=0;

        // Each loop below draws column i and its mirrored row, so one pass covers both the steep
        // and the flat half of the quarter circle.
        arrayLeft=computeArc(radiusLeft,true);
        i=0;
        surface.setPenColor(tabColor);
        // The outline fill only runs when requested, filling the tab colour two pixels inside the
        // arc.
        while (!cancelOutline&&outline) {
            offset=i;
            if (radiusLeft>1)
                if (i<=radiusLeft-2)
                    surface.drawLine(offsetLeftX-i,
                                     offsetLeftY,
                                     offsetLeftX-i,
                                     offsetLeftY-arrayLeft[i]+2);
            // Stops where the arc crosses the diagonal (i equals arc[i]) or has passed it; radius
            // 3 with arc [3,3,2,0] stops at i=2, and arc[radius] is 0, so i never exceeds radius.
            if (i==arrayLeft[i]&&arrayLeft[i]==offset) {
                cancelOutline=true;
            }
            else if (i>arrayLeft[i])
                cancelOutline=true;
            else {
                if (radiusLeft>1)
                    if (offset<=radiusLeft-2)
                        surface.drawLine(offsetLeftX,
                                         offsetLeftY-offset,
                                         (offsetLeftX-arrayLeft[i])+2,
                                         offsetLeftY-offset);
            }
            i++;
        }
        // Background colour is painted from the corner's top row down to just outside the arc,
        // cutting the rounded shape out of the tab.
        surface.setPenColor(tabSkin.color);
        cancel=false;
        i=0;
        while (!cancel) {
            offset=i;
            if (radiusLeft>0)
                if (i<=radiusLeft-1)
                    surface.drawLine(offsetLeftX-i,
                                     offsetLeftY-arrayLeft[0],
                                     offsetLeftX-i,
                                     offsetLeftY-arrayLeft[i]+1);
            if (i==arrayLeft[i]&&arrayLeft[i]==offset) {
                cancel=true;
            }
            else if (i>arrayLeft[i])
                cancel=true;
            else {
                if (radiusLeft>0)
                    if (offset<=radiusLeft-1)
                        surface.drawLine((offsetLeftX-arrayLeft[i])+1,
                                         offsetLeftY-arrayLeft[0],
                                         (offsetLeftX-arrayLeft[i])+1,
                                         offsetLeftY-offset);
            }
            i++;
        }
        cancel=false;
        i=0;
        // Inner edge pixels in light or base colour, one pixel inside the outer curve.
        while (!cancel) {
            offset=i;
            if (active)
                surface.setPenColor(colorLight);
            else
                surface.setPenColor(colorBase);
            if (radiusLeft>0)
    			if (i<=radiusLeft-1)
	                surface.drawLine(offsetLeftX-i,
    	                             offsetLeftY-arrayLeft[i]+1,
        	                         offsetLeftX-i,
            	                     offsetLeftY-arrayLeft[i]+1);
            if (i==arrayLeft[i]&&arrayLeft[i]==offset) {
                cancel=true;
            }
            else if (i>arrayLeft[i])
                cancel=true;
            else {
            	if (radiusLeft>0)
	    			if (offset<=radiusLeft-1)
        	            surface.drawLine((offsetLeftX-arrayLeft[i])+1,
            	                         offsetLeftY-offset,
                	                     (offsetLeftX-arrayLeft[i])+1,
                    	                 offsetLeftY-offset);
            }
            i++;
        }
        cancel=false;
        i=0;
        // Outer edge pixels; this loop draws even for radius 0, where the single entry [0] ends it
        // after one point.
        while (!cancel) {
            offset=i;
            if (active)
                surface.setPenColor(colorHighlight);
            else
                surface.setPenColor(colorLight);
            surface.drawLine(offsetLeftX-i,
                             offsetLeftY-arrayLeft[i],
                             offsetLeftX-i,
                             offsetLeftY-arrayLeft[i]);
            if (i==arrayLeft[i]&&arrayLeft[i]==offset) {
                cancel=true;
            }
            else if (i>arrayLeft[i])
                cancel=true;
            else
                surface.drawLine(offsetLeftX-arrayLeft[i],
                                 offsetLeftY-offset,
                                 offsetLeftX-arrayLeft[i],
                                 offsetLeftY-offset);
            i++;
        }

        // The right corner repeats the same passes mirrored to the right of offsetRightX.
        arrayRight=computeArc(radiusRight,true);
        cancelOutline=false;
        i=0;
        while (!cancelOutline&&outline) {
            offset=i;
            surface.setPenColor(tabColor);
            if (radiusRight>1)
                if (i<=radiusRight-2)
                    surface.drawLine(offsetRightX+i,
                                     offsetRightY,
                                     offsetRightX+i,
                                     offsetRightY-arrayRight[i]+2);
            if (i==arrayRight[i]&&arrayRight[i]==offset) {
                cancelOutline=true;
            }
            else if (i>arrayRight[i])
                cancelOutline=true;
            else {
                if (radiusRight>1)
                    if (offset<=radiusRight-2)
                        surface.drawLine(offsetRightX,
                                         offsetRightY-offset,
                                         offsetRightX+arrayRight[i]-2,
                                         offsetRightY-offset);
            }
            i++;
        }
        surface.setPenColor(tabSkin.color);
        i=0;
        cancel=false;
        while (!cancel) {
            offset=i;
            if (radiusRight>0)
                if (i<=radiusRight-1)
                    surface.drawLine(offsetRightX+i,
                                     offsetRightY-arrayRight[0],
                                     offsetRightX+i,
                                     offsetRightY-arrayRight[i]+1);
            if (i==arrayRight[i]&&arrayRight[i]==offset) {
                cancel=true;
            }
            else if (i>arrayRight[i])
                cancel=true;
            else
                if (radiusRight>0)
                    if (offset<=radiusRight-1)
                        surface.drawLine(offsetRightX+arrayRight[i]-1,
                                         offsetRightY-arrayRight[0],
                                         offsetRightX+arrayRight[i]-1,
                                         offsetRightY-offset);
            i++;
        }
        i=0;
        cancel=false;
        while (!cancel) {
            offset=i;
            y=offsetRightY-arrayRight[i]+1;
            if (radiusRight>0)
                if (i<=radiusRight-1) {
                    // The topmost pixel takes the top-edge colour and every other inner-curve
                    // pixel takes colorMid, matching the right edge shading.
                    if (y==offsetRightY-radiusRight+1) {
 	                   if (active)
    	                   surface.setPenColor(colorLight);
           	           else
        	               surface.setPenColor(colorBase);
                    } else
                        surface.setPenColor(colorMid);
                    surface.drawLine(offsetRightX+i,y,offsetRightX+i,y);
                }
            if (i==arrayRight[i]&&arrayRight[i]==offset) {
                cancel=true;
            }
            else if (i>arrayRight[i])
                cancel=true;
            else
                if (radiusRight>0) {
                    surface.setPenColor(colorMid);
                    if (offset<=radiusRight-1) {
                        surface.drawLine(offsetRightX+arrayRight[i]-1,
                                         offsetRightY-offset,
                                         offsetRightX+arrayRight[i]-1,
                                         offsetRightY-offset);
                    }
                }
            i++;
        }
        cancel=false;
        i=0;
        while (!cancel) {
            surface.setPenColor(colorDark);
            offset=i;
            y=offsetRightY-arrayRight[i];
            // On the outer curve only the top pixel uses the highlight or light colour, and the
            // pen is reset to colorDark for the mirrored point.
            if (y==offsetRightY-radiusRight) {
                if (active)
                    surface.setPenColor(colorHighlight);
                else
                    surface.setPenColor(colorLight);
            }
            surface.drawLine(offsetRightX+i,y,offsetRightX+i,y);
            surface.setPenColor(colorDark);
            if (i==arrayRight[i]&&arrayRight[i]==offset) {
                cancel=true;
            }
            else if (i>arrayRight[i])
                cancel=true;
            else
                surface.drawLine(offsetRightX+arrayRight[i],
                                 offsetRightY-offset,
                                 offsetRightX+arrayRight[i],
                                 offsetRightY-offset);
            i++;
        }

    }

    /**
     * Two passes over all tabs: pass 0 draws every unselected tab and pass 1 draws only the
     * selected one, so it lands on top of its neighbours; x advances over every visible tab in
     * both passes so each tab keeps the same slot.
     */
    private void paintTabStrip(Surface surface) {

        int x=2;
        int k=0;
        TabPage tab;
        java.awt.Color color=null;
        java.awt.Color textColor=null;
        Surface tabSurface;
        boolean active=false;
        int xValue=0;
        int yValue=0;
        int cyValue=0;
        int widthValue=0;
        Dimension size=null;
        Point origin=null;

        // Each pass restarts layout at x=2.
        for (int i=0;i!=2;i++) {
            x=2;
            for (k=0;k<tabs.size();k++) {
                xValue=0;
                yValue=0;
                cyValue=0;
                widthValue=0;
                origin=null;
                size=null;
                tab=(TabPage)tabs.elementAt(k);
                active=tab==selectedTab;
                // Tabs whose button is not marked visible take no space in the strip.
                if (tab.button.tabVisible) {

                // The width comes from the caption text, or for icon tabs from the larger of the
                // text width and the button's content width.
                int curWidth=theme.measureText(tab.button.getCaption(-2));
                int lineHeight=Math.max(tab.button.getContentWidth(),curWidth);
                int heightVal=theme.padding;

                // An unselected tab spans x to x+width+8, so a 40-pixel caption starting at 2 ends
                // at 50 and the next tab starts there.
                if (!active) {
                    tabColor=tab.getFaceColor();
                    tabTextColor=tab.getEdgeColor();

                    int endXValue=0;
                    int widthIncXValue=0;

                    if (tab.button.getIcon()==null) {
                        endXValue=x+curWidth+8;
                        widthIncXValue=curWidth;
                        // Text-only tabs are centred on a padding-based height: tabHeight 20 and
                        // padding 4 give top 11 and height 13; icon tabs span from 4 to the bottom
                        // of the strip.
                        heightVal=tabHeight-heightVal-5;
                        yValue=heightVal;
                        cyValue=theme.padding+9;
                    } else {
                        endXValue=x+lineHeight+8;
                        widthIncXValue=lineHeight;
                        heightVal=4;
                        yValue=heightVal;
                        cyValue=tabHeight-4;
                    }

                    xValue=x+4;
                    // The button origin never goes above y=4, the top of an unselected tab's face.
                    yValue=Math.max(4,yValue);
                    widthValue=widthIncXValue;
                    origin=new Point(xValue,yValue);
                    size=new Dimension(widthIncXValue,cyValue);

                    // The button is laid out in both passes with the same arguments, even in the
                    // pass where its tab shape is not painted.
                    tab.button.paintButton(x+4,heightVal,widthIncXValue,cyValue,tabTextColor,tabColor,active,wrapTabs,theme);
                    xValue=x;

                    if (i==0) {
                        surface.setFillColor(tabColor);

                        // Three fills build the tab face: the centre between the corners plus the
                        // strips below each corner.
                        surface.fillRect(x+1+cornerLeft,
                                         4,
                                         (endXValue-x-2)-cornerLeft-cornerRight,
                                         tabHeight-4);

                        surface.fillRect(x+2,
                                         3+cornerLeft,
                                         cornerLeft-1,
                                         tabHeight-3-cornerLeft);

                        surface.fillRect(endXValue-cornerRight-1,
                                         3+cornerRight,
                                         cornerRight-1,
                                         tabHeight-3-cornerRight);

                        // Corners are drawn once with the outline fill before the button content
                        // and once without it afterwards, so the edge pixels stay on top of the
                        // content.
                        if (curvedCorners)
                            drawRoundedCorners(surface,
                                               x,
                                               2,
                                               endXValue,
                                               cornerLeft,
                                               cornerRight,
                                               false,
                                               true);
                        else
                            drawSquareCorners(surface,
                                              x,
                                              2,
                                              endXValue,
                                              cornerLeft,
                                              cornerRight,
                                              false,
                                              true);

                       tabSurface=surface.subSurface(buffer,
                                                     origin.x,
                                                     origin.y,
                                                     size.width,
                                                     size.height);

                       // When the wanted top is above 4, the origin was clamped to 4, so the
                       // surface is shifted up by the difference; tabHeight 10 with padding 4
                       // gives heightVal 1 and a shift of −3.
                       if (heightVal<4)
                           tabSurface.translate(0,heightVal-4);
                       tab.button.update(tabSurface.getGraphics());

                        if (curvedCorners)
                            drawRoundedCorners(surface,
                                               x,
                                               2,
                                               endXValue,
                                               cornerLeft,
                                               cornerRight,
                                               false,
                                               false);
                        else
                            drawSquareCorners(surface,
                                              x,
                                              2,
                                              endXValue,
                                              cornerLeft,
                                              cornerRight,
                                              false,
                                              false);

                        // Bevel: light on the outer left and top, base just inside, mid and dark
                        // on the right; unselected tabs start at y=2, two pixels below the
                        // selected one.
                        surface.setFillColor(colorLight);
                        surface.drawSegment(x,3+cornerLeft,x,tabHeight-1);
                        surface.drawSegment(x+cornerLeft+1,2,(endXValue-cornerRight-2),2);
                        surface.setFillColor(colorBase);
                        surface.drawSegment(x+1,3+cornerLeft,x+1,tabHeight-1);
                        surface.drawSegment(x+cornerLeft+1,3,(endXValue-cornerRight-2),3);
                        surface.setFillColor(colorMid);
                        surface.drawSegment(endXValue-2,3+cornerRight,endXValue-2,tabHeight-1);
                        surface.setFillColor(colorDark);
                        surface.drawSegment(endXValue-1,3+cornerRight,endXValue-1,tabHeight-1);
                    }

                    x=endXValue;

                } else {
                	// The selected tab starts 2 pixels to the left and is 4 pixels wider than its
                	// slot, so it overlaps both neighbours by 2; with x=50 and a 40-pixel caption
                	// it spans 48 to 100 and the next slot starts at 98.
                	x=x-2;
   	                tabColor=tab.getActiveFaceColor();
	                tabTextColor=tab.getActiveEdgeColor();

                    int endXValue=0;
                    int widthIncXValue=0;

                    if (tab.button.getIcon()==null) {
                        endXValue=x+curWidth+12;
                        widthIncXValue=curWidth;
                        heightVal=tabHeight-heightVal-5;
                        yValue=heightVal;
                        cyValue=theme.padding+9;
                    } else {
                        endXValue=x+lineHeight+12;
                        widthIncXValue=lineHeight;
                        heightVal=4;
                        yValue=heightVal;
                        cyValue=tabHeight-4;
                    }

                    // Its button sits 6 pixels in from the widened left edge, the same place as
                    // the 4-pixel inset of an unselected tab.
                    xValue=x+6;
                    yValue=Math.max(4,yValue);
                    widthValue=widthIncXValue;
                    origin=new Point(xValue,yValue);
                    size=new Dimension(widthIncXValue,cyValue);

                    tab.button.paintButton(x+6,heightVal,widthIncXValue,cyValue,tabTextColor,tabColor,active,wrapTabs,theme);
                    xValue=x;

                    if (i==1) {
                        surface.setFillColor(tabColor);
                        // The selected tab's face reaches up to y=0, two pixels higher than
                        // unselected tabs.
                        surface.fillRect(x+2,1+cornerLeft,(cornerLeft+1),tabHeight-1-cornerLeft);
                        surface.fillRect(x+cornerLeft+1,2,(endXValue-x-2)-cornerLeft-cornerRight,tabHeight-2);
                        surface.fillRect(endXValue-cornerRight-1,1+cornerRight,cornerRight-1,tabHeight-cornerRight-1);

                        if (curvedCorners)
                            drawRoundedCorners(surface,
                                               x,
                                               0,
                                               endXValue,
                                               cornerLeft,
                                               cornerRight,
                                               true,
                                               true);
                        else
                            drawSquareCorners(surface,
                                              x,
                                              0,
                                              endXValue,
                                              cornerLeft,
                                              cornerRight,
                                              true,
                                              true);

                       tabSurface=surface.subSurface(buffer,origin.x,origin.y,size.width,size.height);
                       if (heightVal<4)
                           tabSurface.translate(0,heightVal-4);
                       tab.button.update(tabSurface.getGraphics());

                        // Brighter bevel than unselected tabs: highlight outside, light inside.
                        surface.setFillColor(colorHighlight);
                        surface.drawSegment(x,1+cornerLeft,x,tabHeight-1);
                        surface.drawSegment(x+cornerLeft+1,0,(endXValue-cornerRight-2),0);
                        surface.setFillColor(colorLight);
                        surface.drawSegment(x+1,1+cornerLeft,x+1,tabHeight);
                        surface.drawSegment(x+cornerLeft+1,1,endXValue-cornerRight-2,1);
                        // Two rows in the tab colour at tabHeight and tabHeight+1 cover the body's
                        // top border under this tab, so the tab and its page look joined.
                        surface.setFillColor(tabColor);
                        surface.drawSegment(x+2,tabHeight,(endXValue-3),tabHeight);
                        surface.drawSegment(x+2,tabHeight+1,(endXValue-3),tabHeight+1);

                        if (curvedCorners)
                            drawRoundedCorners(surface,
                                               x,
                                               0,
                                               endXValue,
                                               cornerLeft,
                                               cornerRight,
                                               true,
                                               false);
                        else
                            drawSquareCorners(surface,
                                              x,
                                              0,
                                              endXValue,
                                              cornerLeft,
                                              cornerRight,
                                              true,
                                              false);

                        surface.setFillColor(colorMid);
                        surface.drawSegment(endXValue-2,1+cornerRight,endXValue-2,tabHeight);
                        surface.setFillColor(colorDark);
                        surface.drawSegment(endXValue-1,1+cornerRight,endXValue-1,tabHeight);
                    }

                    // Steps back 2 pixels so the next slot starts where it would have started if
                    // this tab were unselected.
                    x=endXValue-2;

                }
                }
            }
        }

    }

    /**
     * Fills the whole area with the tab skin colour (seen around the tabs), then draws a 2-pixel
     * bevel frame from tabHeight down and fills its interior with the pane's skin colour.
     */
    public void paintBody(Surface surface) {

        surface.setFillColor(tabSkin.color);
        surface.fillRect(0,0,bounds.width,bounds.height);
        // Highlight on the outer left and top, light just inside; the top lines sit at tabHeight
        // and tabHeight+1, where the selected tab paints over them.
        surface.setFillColor(colorHighlight);
        surface.drawSegment(0,tabHeight,0,bounds.height-2);
        surface.drawSegment(1,tabHeight,bounds.width-2,tabHeight);
        surface.setFillColor(colorLight);
        surface.drawSegment(1,tabHeight+1,1,bounds.height-3);
        surface.drawSegment(2,tabHeight+1,bounds.width-3,tabHeight+1);
        surface.setFillColor(colorMid);
        surface.drawSegment(1,bounds.height-2,bounds.width-2,bounds.height-2);
        surface.drawSegment(bounds.width-2,tabHeight,bounds.width-2,bounds.height-3);
        surface.setFillColor(colorDark);
        surface.drawSegment(0,bounds.height-1,bounds.width-1,bounds.height-1);
        surface.drawSegment(bounds.width-1,tabHeight,bounds.width-1,bounds.height-2);
        // Interior fill; with a 300×200 pane and tabHeight 20 it covers (2,21) with size 296×176.
        surface.setFillColor(skin.color);
        surface.fillRect(2,tabHeight+1,bounds.width-4,bounds.height-tabHeight-3);

    }

    /**
     * Requires childBounds to be set, so setBounds or loadAttributes must have run first; the
     * first added page becomes the selection and every later one starts hidden.
     */
    public void addTab(TabPage tabPage) {
    /**
     * Adds a new tab page to this tabbed widget
     *
     * @param Tab page
     */

        tabPage.setBounds(childBounds.x,
                          childBounds.y,
                          childBounds.width,
                          childBounds.height);
        // Preferred size comes from the unscaled body area when attributes were loaded and
        // otherwise from the current child area.
        if (bodyBounds!=null)
            tabPage.preferredSize=new Dimension(bodyBounds.width,bodyBounds.height);
        else
            tabPage.preferredSize=new Dimension(childBounds.width,childBounds.height);
        tabs.addElement(tabPage);
        // Only the first added page is made visible here; later pages wait for selectTab.
        if (selectedTab==null) {
            selectedTab=tabPage;
            selectedTab.setVisible(true);
        } else
            tabPage.setVisible(false);
        // Links the button back to this pane.
        tabPage.button.setOwner(this);
        // A newly added page is never deferred; layoutTabs is what sets the deferred flag.
        tabPage.setDeferred(false);
        repaint();
        selectedTab.repaint();

    }

    /**
     * Shortcut that selects with focus handling and without restoring the previous focus view.
     */
    public void selectTab(TabPage tabPage) {
    /**
     * Selects the passed tab
     *
     * @param Tab page
     */

        selectTab(tabPage,true);

    }

    /**
     * Shortcut with restoreViewpoint false.
     */
    public void selectTab(TabPage tabPage,boolean proactive) {
    /**
     * Selects the passed tab
     *
     * @param Tab page
     *
     * @param Proactive selection
     */

        selectTab(tabPage,proactive,false);

    }

    /**
     * Does nothing when the page is already selected or is not in tabs; otherwise a tab must
     * already be selected, since the previous page is hidden first.
     */
    public void selectTab(TabPage tabPage,boolean proactive,boolean restoreViewpoint) {
    /**
     * Selects the passed tab
     *
     * @param Tab page
     *
     * @param Proactive selection
     */

        TabPage tabPageCur;

        if (selectedTab==tabPage)
            return;
        // The loop exists only to confirm membership; the swap below runs at most once and then
        // breaks or returns.
        for (int i=0;i<tabs.size();i++) {
            tabPageCur=(TabPage)tabs.elementAt(i);
            if (tabPageCur==tabPage) {
                // Visibility is swapped before the form is touched, so a pane that is not in a
                // form still switches pages.
                selectedTab.setVisible(false);
                TabPage prevTab=selectedTab;
                selectedTab=tabPage;
                selectedTab.setVisible(true);
                selectedTab.repaint();
                repaint();
                // Without an owning form the switch ends here, with no commit and no focus change.
                Form form=app.getForm(this);
                if (form==null)
                    break;
                // The form commits before focus moves, as mousePressed also does before handling a
                // click.
                form.commit();
                // With proactive set, focus goes to the new page's first target when the page
                // accepts it, and the method returns at once.
                if (proactive) {
                    FocusManager focusManager=form.getFocusManager();
                    // If the new page offers a target it cannot focus, neither fallback below
                    // runs; only the release check does.
                    Component focusable=selectedTab.getBody().getFocusTarget(null);
                    if (focusable!=null) {
                        if (selectedTab.getBody().canFocus(focusable)) {
                            focusManager.focusOwner=focusable;
                            focusable.requestFocus();
                            return;
                        }
                    } else if (!restoreViewpoint) {
                        Component startUp=form.getRootPanel().getFocusTarget(null);
                        if (startUp!=null) {
                            startUp.requestFocus();
                            focusManager.focusOwner=startUp;
                        }
                    }
                    // Releases focus if it still sits inside the page that was just hidden, so no
                    // hidden control keeps it.
                    if (!restoreViewpoint) {
                        if (prevTab.getBody().canFocus(focusManager.getFocusOwner()))
                            focusManager.release();
                    }
                }
                break;
            }
        }

    }

    /**
     * If no page has a child component, nothing changes.
     */
    public void selectFirstPopulated() {
    /**
     * Activates the first tab in the tabbed pane which is populated with
     * at least one child component
     */

        TabPage tabPage;

        for(int i=0;i<tabs.size();i++) {
            tabPage=(TabPage)tabs.elementAt(i);
            // Only direct children of the page body are counted.
            if (tabPage.getBody().getComponentCount()!=0) {
                selectTab(tabPage);
                return;
            }
        }

    }

    public TabPage getSelectedTab() {
    /**
     * Returns the currently visible tab
     *
     * @return Currently visible tab or null in case no tabs are present
     */

        return selectedTab;

    }

    /**
     * The 0 fallback also covers the case with no selection, so it cannot be told apart from the
     * first tab.
     */
    public int indexOfSelected() {
    /**
     * Fetches the index of the selected tab
     *
     * @return Index or 0 in case of an invalid operation
     */

        TabPage tabPage;

        for (int i=0;i<tabs.size();i++) {
            tabPage=(TabPage)tabs.elementAt(i);
            if (tabPage==selectedTab)
                return i;
        }

        return 0;

    }

    /**
     * Returns the internal vector itself, so changes a caller makes affect the pane without going
     * through addTab.
     */
    public Vector getTabs() {
    /**
     * Returns a vector with all tab pages in this widget
     *
     * @return Tab page vector
     */

        return tabs;

    }

    /**
     * Runs the base layout, then optionally marks every page deferred; addTab clears that flag
     * again for new pages.
     */
    public void layoutTabs(boolean defer) {

        super.doLayout();
        if (defer) {
            for (int i=0;i<tabs.size();i++) {
                ((TabPage)tabs.elementAt(i)).setDeferred(true);
            }
        }

    }

    /**
     * Commits the form and activates the clicked component before any filtering, so even right
     * clicks and clicks on an inactive pane do that much.
     */
    public void mousePressed(MouseEvent event) {
    /**
     * Gets called whenever a mouse pressed event occurred
     *
     * @param Event
     */

        super.mousePressed(event);

        TabButton tabButton;
        Object source;
        TabPage tabPage;
        Form form;

        form=app.getForm(this);
        if (form!=null)
            form.commit();
        // Activation targets the component the event came from, which may be a tab button rather
        // than the pane.
        ComponentUtils.activate(app,(Component)event.getSource());
        // Presses with the third mouse button stop here.
        if ((event.getModifiers()&InputEvent.BUTTON3_MASK)>0)
            return;
        if (!isActive())
             return;

        source=event.getSource();
        // Clicks on a child component are only handled for buttons whose tabVisible flag is on.
        // The matching tab fires "Tab_Change##" with its index before it is selected.
        if (source!=this) {
            for (int i=0;i<tabs.size();i++) {
                tabPage=(TabPage)tabs.elementAt(i);
                if (tabPage.button.tabVisible) {
                    if (source==tabPage.button) {
	                    if (tabPage.button.isEnabled()) {
                    	    dispatcher.dispatch(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"Tab_Change##"+i));
        		            selectTab(tabPage);
        		            break;
        		        }
                    }
                }
            }
            return;
        }

        // Presses on the pane itself are hit-tested against the strip; the button selects itself,
        // and the event is fired afterwards, the reverse of the child-button path above.
        tabButton=findTabAt(event);
        if (tabButton!=null&&tabButton.isActive()) {

            // The pane does not call selectTab here, so any page switch depends on what the
            // button's select does.
            tabButton.select();
            for (int i=0;i<tabs.size();i++) {
                tabPage=(TabPage)tabs.elementAt(i);
                if (tabPage.button==tabButton) {
                    dispatcher.dispatch(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"Tab_Change##"+i));
                    break;
                }
            }

        }

    }

    /**
     * Returns the first visible tab button whose horizontal span contains the point, ends
     * included; a button at x=50 with width 40 matches x from 50 to 90.
     */
    private TabButton findTabAt(MouseEvent event) {

        TabPage tabPage;
        TabButton tabButton;
        int x=event.getX();
        int y=event.getY();

        // Points at or below tabHeight, in the top two rows or in the first two columns never hit
        // a tab.
        if (y>=tabHeight||y<=1||x<=1)
            return null;
        for (int i=0;i<tabs.size();i++) {
            tabPage=(TabPage)tabs.elementAt(i);
            if (!tabPage.button.tabVisible)
                continue;
            tabButton=tabPage.button;
            // Only the x range is tested per button, since the y range was already limited to the
            // strip.
            if (tabButton.getLocation().x<=x) {
                if (tabButton.getLocation().x+tabButton.getSize().width>=x)
                    return tabButton;
            }
        }

        return null;

    }

    /**
     * Only acts for notifications from the same painter id as this pane's painter; the theme field
     * is always replaced, and the skin's theme only when it matches the new one.
     */
    public void themeChanged(Painter painter,Theme theme) {
    /**
     * Gets called if the theme for this widget is going to be changed
     *
     * @param New theme
     */

        if (this.painter==null)
            return;
        // Painters are compared by id, not by reference.
        if (!painter.getId().equals(this.painter.getId()))
            return;
        if (theme.sameAs(skin.theme))
            skin.theme=theme;
        // Repaint is requested, but the offscreen image is only rebuilt when something else marks
        // it dirty.
        this.theme=theme;
        repaint();

    }

    private void refreshTheme() {
    /**
     * Refreshes the reference to the theme and recreates a theme
     * painter if neccessary
     */

        if (skin==null)
            return;

        // Resolves the skin's theme on every call; setBounds is the caller.
        theme=resolveTheme(skin.theme);

        // Unlike loadAttributes, a default theme keeps whatever painter was there before.
        if (!theme.isDefault)
        	painter=Theme.createPainter(theme,this,app);

    }

    /**
     * Unregisters from the session first, then drops pages, selection and image resources, and
     * lets the base class finish last.
     */
    protected void dispose() {

        SessionManager sessionManager=(SessionManager)app.sessionManager;
        sessionManager.unregister((WinJaSession)app.session,this);
        // Clears only the vector; the pages themselves are not disposed here.
        tabs.removeAllElements();
        selectedTab=null;
        if (buffer!=null) {
            buffer.flush();
            buffer=null;
        }
	if (bufferSurface!=null) {
            bufferSurface.dispose();
            bufferSurface=null;
        }
        super.dispose();

    }

    /**
     * Counts every page, including ones whose button is not marked visible.
     */
    public int getTabCount() {
    /**
     * Returns the total number of tabs
     *
     * @return Total number of tabs in this tabbed pane
     */

        return tabs.size();

    }

    /**
     * An out-of-range index throws from Vector.elementAt; hidden or disabled tabs are skipped, and
     * no Tab_Change event is fired on this path.
     */
    public void selectTabAt(int index) {
    /**
     * Selects the tab at the passed zero-based index
     *
     * @param Index
     */

        TabPage tabPage=(TabPage)tabs.elementAt(index);

        if (!tabPage.button.tabVisible)
	        return;
        if (tabPage.button.isEnabled()) {
            selectTab(tabPage);
        }

    }

    /**
     * Uses the button caption with argument 0, whereas the strip measures getCaption(-2); an
     * out-of-range index throws.
     */
    public String getTabCaption(int index) {
    /**
     * Gets the caption of the tab at the passed zero-based index
     *
     * @param Index
     *
     * @return Caption
     */

        return ((TabPage)tabs.elementAt(index)).button.getCaption(0);

    }

    /**
     * Same result and fallback as indexOfSelected.
     */
    public int getSelectedIndex() {
    /**
     * Fetches the index of the selected tab
     *
     * @return Index or 0 in case of an invalid operation
     */

        return indexOfSelected();

    }

    /**
     * Same live vector as getTabs.
     */
    public Vector getTabList() {
    /**
     * Returns a vector containing all tab pages in this widget
     *
     * @return Tab page vector
     */

        return getTabs();

    }

    public String getStateString() {
    /**
     * Retrieves the current state of this widget as a string: "1" if the
     * widget is active, "0" otherwise
     *
     * @return State of this widget
     */

        return isActive()?"1":"0";

    }

    public int getCornerLeft() {
    /**
     * Gets the left corner size
     */

    	return cornerLeft;

    }

    public int getCornerRight() {
    /**
     * Gets the right corner size
     */

    	return cornerRight;

    }

    public boolean isCurvedCorners() {
    /**
     * Checks whether curved or straight corners are being drawn
     */

    	return curvedCorners;

    }

    public Theme getTheme() {
    /**
     * Gets the theme used for this tabbed pane
     */

    	return theme;

    }

    public boolean isWrapTabs() {
    /**
     * Checks whether the setting for wrapping of tabs is activated
     * or not
     */

    	return wrapTabs;

    }

    /**
     * Unlike getTabCaption and selectTabAt, an out-of-range index yields null instead of throwing.
     */
    public TabPage getTab(int index) {
    /**
     * Fetches a tab page by index
     */

		TabPage tabPage;

    	if (index<tabs.size()&&index>=0)
    		tabPage=(TabPage)tabs.elementAt(index);
        else
            tabPage=null;

   	return tabPage;

    }

    /**
     * Empty constructor that leaves every field unset; getClassName uses it only to read the
     * runtime class.
     */
    private TabbedPane() {
    }

  	/**
  	 * The instance is built just to call getClass and is then discarded.
  	 */
  	static public String getClassName() {
  	/**
   	 * Returns the fully qualified class name as string
   	 *
   	 * @return Fully qualified classname
   	 */

      	return new TabbedPane().getClass().getName();

  	}

    /**
     * Always reports the pane as unmanaged.
     */
    public boolean isManaged() {

        return false;

    }

    /**
     * Passes focus straight into the selected page's first target; selectedTab must be set
     * whenever the pane sits in a form and can gain focus.
     */
    public void focusGained(FocusEvent event) {

        Form form=app.getForm(this);
        if (form==null)
            return;

        FocusManager focusManager=form.getFocusManager();

        // Unlike selectTab there is no fallback here, so when the page has no usable target the
        // focus stays on the pane.
        Component focusable=selectedTab.getBody().getFocusTarget(null);
        if (focusable!=null) {
            if (selectedTab.getBody().canFocus(focusable)) {
                focusManager.focusOwner=focusable;
                focusable.requestFocus();
            }
        }

    }

}
