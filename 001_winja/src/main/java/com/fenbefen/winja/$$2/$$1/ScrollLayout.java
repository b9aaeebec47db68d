/*
 * Builds the child components of a scroll host and positions them. These are a viewport holding
 * one page, a horizontal and a vertical scroll bar, and a backdrop panel. When the header is
 * enabled they also include a header bar with five button items, a filler panel, four corner
 * panels, and the theme's caption, marker and optional footer. setCurrent swaps the page in the
 * viewport, moves the scroll bars and the host's mouse listener to the new page, and then calls
 * layoutContainer. layoutContainer works out the page scale, which bars are needed, the viewport
 * bounds and where the theme widgets go, and it writes the scale back into the theme.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.BasePanel;
import com.fenbefen.winja.$$1.$$1.Caption;
import com.fenbefen.winja.$$1.$$1.Const;
import com.fenbefen.winja.$$1.$$1.Footer;
import com.fenbefen.winja.$$1.$$1.Marker;
import com.fenbefen.winja.$$1.$$6.Registry;
import com.fenbefen.winja.$$1.Env;
import com.fenbefen.winja.$$2.$$2.Painter;
import com.fenbefen.winja.$$2.Context;
import com.fenbefen.winja.$$2.Theme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Vector;

/**
 * Lays out a scrolled page host: the optional header bar with its items, the
 * viewport holding the current page, and the horizontal and vertical scroll bars.
 * When the theme asks for stretching, the page is scaled to fit the viewport.
 */

public class ScrollLayout
{

 
    /**
     * Both bars follow whichever page setCurrent last attached; layoutContainer sets their bounds,
     * range, value and visibility.
     */
    private ScrollBar  hScroll, vScroll;
    /**
     * With SCROLL_BOTH both bars are forced on, with SCROLL_HORIZONTAL or SCROLL_VERTICAL only
     * that bar is allowed and forced on, and with SCROLL_NONE neither appears; any other value
     * lets the content size decide each bar.
     */
    private int scrollbarType;
    
    /**
     * Given a null layout in the constructor, so its single page keeps the location set by
     * setCurrent, layoutContainer and the scroll bars.
     */
    private BasePanel viewport;
    /**
     * After setCurrent, previous is the page that was shown before; it stays in the viewport until
     * the next setCurrent, whose removeCurrent removes and disposes it.
     */
    private Page previous, current;
    public BasePanel backdrop;
    private BasePanel filler;
    private BasePanel[] corners;
    private HeaderBar header;
    private Vector items = new Vector();
    /**
     * Copy of the flag from the last setCurrent call.
     */
    private boolean silent=false;
    /**
     * Extra gap kept on every side inside the host's insets.
     */
    int  borderSize;
    /**
     * Set by layoutContainer to true only when both scroll bars are shown.
     */
    public boolean cornersShown=false;
    private Context context;
    private Theme theme;

    

    /**
     * With header_enabled false, header, filler and corners stay null and items stays empty, so
     * the matching getters return null or an empty vector.
     */
    public ScrollLayout(ScrollHost pageScroller, int borderSize, int scrollbarType, boolean header_enabled, Theme theme) {
        this.context = pageScroller.context; 
        this.theme = theme;
        
        this.viewport = new BasePanel(context);
        this.hScroll = new ScrollBar(context, Const.HORIZONTAL);
        this.vScroll = new ScrollBar(context, Const.VERTICAL);
        this.borderSize = borderSize;
        this.scrollbarType = scrollbarType;
        this.backdrop= new BasePanel(context);
        if (header_enabled) {
            this.header = new HeaderBar(context);
            // Exactly five items are made; item 0 is later used as the caption's anchor.
            for (int i = 0; i < 5; ++i) {
                items.addElement( new ButtonItem(context,header));
            }
            this.header.setItems(items);
            this.filler = new BasePanel(context);
            this.corners = new BasePanel[4];
            // Corners 0 and 1 are black, corners 2 and 3 dark gray.
            for (int j = 0; j < this.corners.length; ++j) {
                this.corners[j] = new BasePanel(context);
                if (j == 0 || j == 1) {
                    this.corners[j].setBackground(Color.black);
                    continue;
                }
                this.corners[j].setBackground(Color.darkGray);
            }
        }
        // the order in which components are added decides their stacking
        if ((!Env.NATIVE_LAYOUT || Env.OVERLAY) && header_enabled) {
            // In AWT the component added first is drawn on top, so in this branch the items, theme
            // widgets, corners, filler and header lie above the viewport and scroll bars; adding
            // the items from 4 down to 0 puts item 4 on top.
            for (int k = 4; k >= 0; --k) {
                pageScroller.add((ButtonItem)this.items.elementAt(k));
            }
            if( this.theme != null) {
                Caption caption = this.theme.caption;
                Marker marker = this.theme.marker;
                Footer footer = this.theme.footer;
                // The theme widgets belong to the theme, so they are added and refreshed only
                // while they have no parent yet; this keeps a second layout on the same theme from
                // taking them into another container.
                if (caption.getParent() == null) {
                    caption.anchor = (ButtonItem)this.items.elementAt(0);
                    pageScroller.add(caption);
                    pageScroller.add(marker);
                    if(footer != null) pageScroller.add(footer);
                    caption.refresh();
                    marker.update();
                    if(footer != null) footer.update();
                }
            }
            for (int n = 0; n < this.corners.length; ++n) {
                pageScroller.add(this.corners[n]);
            }
            pageScroller.add(this.filler);
            pageScroller.add(this.header);
        }
        // The constructor always sets backdrop, so it is always added here, below anything added
        // before it.
        if (this.backdrop != null) {
            pageScroller.add(this.backdrop);
        }
        pageScroller.add(this.viewport);
        this.viewport.setLayout(null);
        pageScroller.add(this.hScroll);
        pageScroller.add(this.vScroll);
        // Native layout without overlay adds the header parts after the viewport and bars, so they
        // lie beneath them, with the items added last in order 0 to 4.
        if (Env.NATIVE_LAYOUT && header_enabled && !Env.OVERLAY) {
            pageScroller.add(this.header);
            pageScroller.add(this.filler);
            for (int l = 0; l < this.corners.length; ++l) {
                pageScroller.add(this.corners[l]);
            }
            if( this.theme!= null) {
                Caption caption = this.theme.caption;
                Marker marker = this.theme.marker;
                Footer footer = this.theme.footer;
                if (caption.getParent() == null) {
                    caption.anchor = (ButtonItem)this.items.elementAt(0);
                    pageScroller.add(caption);
                    pageScroller.add(marker);
                    if(footer != null) pageScroller.add(footer);
                    caption.refresh();
                    marker.update();
                    if(footer != null) footer.update();
                }
            }
            for (int n2 = 0; n2 < 5; ++n2) {
                pageScroller.add((ButtonItem)this.items.elementAt(n2));
            }
        }
    }

    
    /**
     * Only stored; the new size takes effect on the next layoutContainer call.
     */
    public void setBorderSize(int newSize) {
        this.borderSize = newSize;
    }

    public void setScrollbarType(int newType) {
        this.scrollbarType = newType;
    }
    
    /**
     * Drops the page kept from the previous switch; the page currently shown is left in place.
     */
    public void removeCurrent() {
        if (this.previous != null) {
            // The menu is reached through the theme, so it is reset only when a theme exists.
            if (this.theme != null) this.theme.menu.reset();
            this.viewport.remove((Component)this.previous);
            this.previous.dispose();
        }
    }

    public Page getCurrent() {
        return this.current;
    }
    
    /**
     * Defaults to laying out at once and hiding the page during that layout.
     */
    public void setCurrent(Page c) {
        this.setCurrent(c, true);
    }

    public void setCurrent(Page c, boolean doLayout) {
        this.setCurrent(c,doLayout,false);
    }
    /**
     * 
     * @param c
     * @param doLayout
     * @param silent if true, the page is shown right away instead of being hidden during layout
     */
    public void setCurrent(Page c, boolean doLayout, boolean silent) 
    {
        // Order matters: the old previous page is removed first, so the viewport then holds only
        // the page from the last call, which becomes the new previous.
        this.silent = silent;
        this.removeCurrent();
        this.current = (Page)c;
        if (this.viewport.getComponentCount() > 0) {
            this.previous = (Page)this.viewport.getComponent(0);
        }

        // In silent mode the new page is visible at once and the old page is not hidden; otherwise
        // both are hidden, so the new page is only shown after its layout below.
        if(this.silent) {
            if(!this.current.isVisible()) {
                this.current.setVisible(true);
            }
        } else {
            if (this.previous != null) {
                this.previous.setVisible(false);
                // When the theme's isFitted0 reports true, the viewport is cleared so nothing of
                // the hidden page stays drawn.
                if( this.theme != null && ((Theme)this.theme).isFitted0()) {
                    this.repaintViewport();
                }
            }
            //setting current page invisible at first
            this.current.setVisible(false);
        }
        this.viewport.add((Component)this.current);
        this.hScroll.attach(this.current);
        this.vScroll.attach(this.current);
        // The viewport's parent must be a ScrollHost; the constructor adds the viewport to one,
        // and that host becomes the page's owner and mouse listener.
        ScrollHost p = (ScrollHost)this.viewport.getParent();
        this.current.setLocation(0, 0);
        this.current.attach(p);
        this.current.addMouseListener(p);
        // The old page loses the host's mouse listener and owner, so events reach only the new
        // page.
        if (this.previous != null) {
            this.previous.removeMouseListener(p);
            this.previous.attach(null);
        }
        
        if (doLayout) {
            this.layoutContainer((Container)p,true);
        }
        if(!this.silent) this.current.setVisible(true);

    }
    
    /**
     * Clears the viewport with its background colour.
     */
    public void repaintViewport () {
        // getGraphics gives null while the viewport cannot be drawn, and then nothing is painted.
        Graphics g = this.viewport.getGraphics();
        Dimension size = this.viewport.getSize();
        if (g != null) {
            Painter p = null;
            try {
                p = Registry.instance().createPainter(g);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
            p.setBackground(this.viewport.getBackground());
            p.fillRect(0, 0, size.width, size.height);
        }
    }



    public HeaderBar getHeader() {
        return this.header;
    }

    public BasePanel getFiller() {
        return this.filler;
    }

    public BasePanel[] getCorners() {
        return this.corners;
    }

    public ScrollBar getHorizontalScrollBar() {
        return this.hScroll;
    }

    public ScrollBar getVerticalScrollBar() {
        return this.vScroll;
    }

    public BasePanel getViewport() {
        return this.viewport;
    }

    public Vector getItems() {
        return this.items;
    }

    public String toString() {
        return this.getClass().getName() + "[bordersize=" + borderSize + ",scrollbartype=" + scrollbarType + "]";
    }




    public void addLabel(String name, Component comp) {
    }

    public void removeLabel(Component comp) {
    }

    /**
     * Reports no size of its own; both this and minimumLayoutSize return 0 by 0.
     */
    public Dimension preferredLayoutSize(Container parent) {
        return new Dimension(0, 0);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(0, 0);
    }

    
    
    public void setHeader(HeaderBar header) {
        this.header = header;
    }

    
    /**
     * 
     * @param parent the scroll host to lay out
     * @param newPage passed on to the page's own layout
     */
    public void layoutContainer(Container parent, boolean newPage) {
        // Hosts lower than 10 pixels are skipped, so every component keeps its earlier bounds.
        if (parent.getSize().height < 10) {
            return;
        }
        boolean stretch = false;
        boolean fitted = false;

        // hasTheme is true only for this layout's own theme; a theme found through the context
        // supplies stretch and fitted, but only the own theme lets the page compute new scale
        // factors.
        boolean hasTheme = false;
        Theme theme = null;
        if (this.theme != null) {
            theme = this.theme;
            stretch = theme.stretch;
            fitted = theme.isFitted();
            hasTheme = true;
        } else {
            // no own theme: use the one the context finds for this container
            Probe probe = context.probe(parent);
            if (probe != null && (theme = probe.getTheme()) != null) {
                stretch = theme.stretch;
                fitted = theme.isFitted();
            }
        }
        boolean fitToView = stretch;
        // Embedded pages are never stretched to the view.
        if (this.current instanceof Embedded) {
            fitToView = false;
        }
        ScrollHost scrolled_vp = (ScrollHost)parent;
        Dimension dimension = scrolled_vp.getSize();
        boolean scrollHorz = this.scrollbarType == ScrollHost.SCROLL_BOTH || this.scrollbarType == ScrollHost.SCROLL_HORIZONTAL;
        boolean scrollVert = this.scrollbarType == ScrollHost.SCROLL_BOTH || this.scrollbarType == ScrollHost.SCROLL_VERTICAL;
        int scrollbarSize = Const.BAR_SIZE;
        Insets insets = scrolled_vp.getInsets();
        // Example: a 400 by 300 host with zero insets and borderSize 2 gives x from 2 to 398 and y
        // from 2 to 298; a 20 pixel header moves rect_y1 to 22.
        int rect_x1 = insets.left + this.borderSize;
        int rect_x2 = dimension.width - insets.right - this.borderSize;
        int rect_y1 = insets.top + this.borderSize;
        int rect_y2 = dimension.height - insets.bottom - this.borderSize;
        double[] fDimen1 = new double[2];
        if (this.header != null && this.header.isShown()) {
            rect_y1 += this.header.getSize().height;
            // The header spans the full host width at the top, ignoring insets and border.
            this.header.setBounds(0, 0, dimension.width, this.header.getSize().height);
        }
        // Without a page only the header is placed and everything else is left untouched.
        if (this.current == null) 
            return;
        // unscaled size unless a fitted theme scales the page
        boolean naturalSize = !fitted || !fitToView;
        fDimen1[1] = 1.0;
        fDimen1[0] = 1.0;
        Dimension dimension2 = this.current.preferredSize(naturalSize);

        // With the own fitted theme, fitTo fills the factors and they are stored in the theme;
        // otherwise the theme's current factors are used. Example: a preferred 800 by 600 page
        // with factors 0.5 and 0.5 becomes 400 by 300.
        if (theme != null) {
                if (fitToView) {
                    if (hasTheme && fitted) {
                        int[] nArray = new int[2];
                        Dimension dimens = new Dimension(rect_x2 - rect_x1, rect_y2 - rect_y1);
                        if (this.current.fitTo(dimens, true, true, nArray, fDimen1)) {
                            dimension2 = new Dimension((int)(dimension2.width * fDimen1[0]), (int)(dimension2.height * fDimen1[1]));
                        }
                        theme.setScale(fDimen1[0], fDimen1[1]);
                    }
                    else {
                        fDimen1[0] = theme.scaleX();
                        fDimen1[1] = theme.scaleY();
                        dimension2 = new Dimension((int)(dimension2.width * fDimen1[0]), (int)(dimension2.height * fDimen1[1]));
                    }
                    theme.scaler.setScale(fDimen1[0], fDimen1[1]);
                } else if (fitted) {
                    if(!(this.current instanceof Embedded)) {
                        theme.setScale(1.0, 1.0);
                    }
                }
        }
        // Each test allows 4 pixels of slack: a 400 pixel wide page in a 396 pixel view gets no
        // bar, since 400 - 4 is not more than 396, but a 401 pixel page does.
        if (this.scrollbarType != ScrollHost.SCROLL_NONE) {
            if (this.scrollbarType == ScrollHost.SCROLL_VERTICAL) {
                scrollHorz = false;
            } else {
                scrollHorz = scrollHorz ? true : dimension2.width - 4 > rect_x2 - rect_x1;
            }
            if (this.scrollbarType == ScrollHost.SCROLL_HORIZONTAL) {
                scrollVert = false;
            } else {
                // The height test takes the horizontal bar's height off the view when that bar is
                // already needed.
                scrollVert = scrollVert || dimension2.height - 4 > rect_y2 - rect_y1 - (scrollHorz ? scrollbarSize : 0);
            }
            // a vertical bar narrows the view, so check the width again
            if (!(this.scrollbarType == ScrollHost.SCROLL_VERTICAL || !scrollVert)) {
                // This check is skipped for SCROLL_VERTICAL, which never shows a horizontal bar.
                scrollHorz = scrollHorz ? true : dimension2.width - 4 > rect_x2 - rect_x1 - scrollbarSize;
            }
        }
        // The viewport is the content rectangle less the space of each visible bar.
        Dimension dimension4 = new Dimension(rect_x2 - rect_x1 - (scrollVert ? scrollbarSize : 0), rect_y2 - rect_y1 - (scrollHorz ? scrollbarSize : 0));
        if (this.viewport.isVisible()) {
            this.viewport.setBounds(rect_x1, rect_y1, dimension4.width, dimension4.height);
            // Resizable pages are told the visible size so they can adapt to it.
            if (this.current instanceof Resizable) {
                ((Resizable)this.current).setViewSize(dimension4.width, dimension4.height);
            }
        }
        if (scrollHorz) {
            // The bar's range is how far the page overflows, never below 0: a page 600 wide in a
            // 380 wide viewport gives a range of 220.
            int n4 = Math.max(0, dimension2.width - dimension4.width);
            this.hScroll.setBounds(rect_x1, rect_y2 - scrollbarSize, dimension4.width, scrollbarSize);
            this.hScroll.setRange(n4, true);
            this.hScroll.setVisible(true);
        } else {
            // Without a horizontal bar, the page is moved back to x 0 and the bar's value is
            // reset, so no hidden offset remains.
            this.current.setLocation(0, this.current.getLocation().y);
            this.hScroll.setVisible(false);
            this.hScroll.setValue(0);
        }
        if (scrollVert) {
            int n5 = Math.max(0, dimension2.height - dimension4.height);
            this.vScroll.setBounds(rect_x2 - scrollbarSize, rect_y1, scrollbarSize, dimension4.height);
            this.vScroll.setRange(n5, true);
            this.vScroll.setVisible(true);
        } else {
            // The same reset is applied to the vertical direction when its bar is hidden.
            this.current.setLocation(this.current.getLocation().x, 0);
            this.vScroll.setVisible(false);
            this.vScroll.setValue(0);
        }
        this.cornersShown = scrollHorz && scrollVert;
        // The page is grown to at least the viewport size, so a small page still fills the view.
        dimension2.width = Math.max(dimension2.width, rect_x2 - rect_x1 - (scrollVert ? scrollbarSize : 0));
        dimension2.height = Math.max(dimension2.height, rect_y2 - rect_y1 - (scrollHorz ? scrollbarSize : 0));
        this.current.setSize(dimension2);
        // The page gets the same scale factors used above, which stay 1 when no scaling took
        // place.
        this.current.applyLayout(fitToView, newPage, fitted, fDimen1);
        // The widgets are lined up from the right: footer at the edge, caption to its left, marker
        // to the left of the caption; with width 400 and widths 30, 50 and 20 they sit at x 370,
        // 320 and 300.
        if (this.theme != null) 
        {
            Component caption = this.theme.caption;
            Component marker = this.theme.marker;
            Component footer = this.theme.footer;
            if (caption != null && marker != null) 
            {
                Dimension footer_d = footer != null ? footer.getSize() : new Dimension(0, 0);
                Dimension caption_d = caption.getSize();
                Dimension marker_d = marker.getSize();
                // right-aligned in the header bar, or at the top right of the viewport
                if (this.header != null && this.header.isShown()) 
                {
                    // In the header the widgets use the full host width at y 0, and the method
                    // ends here.
                    if(footer != null) footer.setLocation(dimension.width - footer_d.width, 0);
                    caption.setLocation(dimension.width - footer_d.width - caption_d.width, 0);
                    marker.setLocation(dimension.width - footer_d.width - caption_d.width - marker_d.width, 0);
                    return;
                } 
                // Without a shown header they are placed at the right of the content width less
                // any vertical bar, borderSize pixels from the top.
                if(footer != null) footer.setLocation(rect_x2 - rect_x1 - (scrollVert ? scrollbarSize : 0) - footer_d.width, this.borderSize);
                caption.setLocation(rect_x2 - rect_x1 - (scrollVert ? scrollbarSize : 0) - footer_d.width - caption_d.width, this.borderSize);
                marker.setLocation(rect_x2 - rect_x1 - (scrollVert ? scrollbarSize : 0) - footer_d.width - caption_d.width - marker_d.width, this.borderSize);
            }
        }
    }
}
