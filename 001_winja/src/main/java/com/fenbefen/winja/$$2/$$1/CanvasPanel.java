/*
 * Lays out, paints and steers focus through child controls that sit at absolute positions in a
 * panel, and descends into the canvases of nested sub-pages for every lookup and walk. Painting
 * fills the background colour, draws an optional image, then repaints only the children that ask
 * for it, gated by a needsPaint flag that repaint, setBounds and refresh set and paintContents
 * clears. For layout, computeScale turns the parent's size and the page or window content size
 * into offsets and scale factors, and layoutChildren uses them with each control's constraints and
 * anchor bits to set bounds. Focus movement runs through search, which walks children forward or
 * backward, enters sub-page canvases and wraps around only when unfenced. Each search stores its
 * delta argument in includeDisabled, which the traversal helpers then read. Mouse and focus events
 * are handed on to the page's form.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.BasePanel;
import com.fenbefen.winja.$$1.$$1.Dialog;
import com.fenbefen.winja.$$1.$$1.Frame;
import com.fenbefen.winja.$$1.$$1.Ribbon;
import com.fenbefen.winja.$$1.$$1.ScrollBar;
import com.fenbefen.winja.$$1.$$1.Toolbar;
import com.fenbefen.winja.$$1.$$5.Attributes;
import com.fenbefen.winja.$$1.$$5.Constraints;
import com.fenbefen.winja.$$1.Config;
import com.fenbefen.winja.$$2.$$2.Painter;
import com.fenbefen.winja.$$2.Form;
import com.fenbefen.winja.$$2.Host;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * An area for layout.
 */
public class CanvasPanel extends BasePanel
    implements MouseListener, MouseMotionListener, FocusListener
{
    /**
     * Offscreen image and its graphics; disposeBuffers flushes and disposes both and clears them
     * before handing on to the base class.
     */
    private Image buffer;
    private Graphics bufferGraphics;
    private Dimension zero = new Dimension(0, 0);
    private boolean boundsChanged = false;
    /**
     * Set by setBackgroundImage, refresh and repaint (and so by setBounds on a size change), and
     * cleared only at the end of paintContents; while false, paintContents redraws the background
     * alone.
     */
    private boolean needsPaint = false;
    private boolean forceBackground = false;
    private Attributes attributes;
    /**
     * Both come from setAttributes: flags holds the horizontal image alignment bits read by
     * xOffset, extraFlags the vertical bits read by yOffset plus the bit that clears floating.
     */
    private long flags;
    private long extraFlags;
    public boolean locked = false;
    private boolean attributesSet = false;
    private boolean ready = true;
    private Page page;
    private Image background;
    private boolean tiled = false;
    /**
     * Stays true until setAttributes finds bit 0x8000 in extraFlags; while true the background
     * image is always centred, whatever the alignment bits say.
     */
    private boolean floating = true;
    /**
     * Overwritten at the start of every search call with its delta argument, and read by search
     * and findNextInGroup to let a locked sub-page be entered when it would otherwise be skipped.
     */
    private boolean includeDisabled = false;

/**
 * Construct a new instance.
 */
public CanvasPanel(Host host)
{
    super(host);
    // With no layout manager, children keep exactly the bounds that layoutChildren gives them.
    setLayout(null);
    // The panel listens to its own mouse, motion and focus events so it can pass them to the
    // page's form.
    addMouseListener(this);
    addMouseMotionListener(this);
    addFocusListener(this);
}

public void setPage(Page page)
{
    this.page = page;
}

public Page getPage()
{
    return this.page;
}

/**
 * When tiled is true, the image is stretched over the whole panel by drawImageScaled, not
 * repeated.
 */
public void setBackgroundImage(Image background, boolean tiled)
{
    this.needsPaint = true;
    this.background = background;
    this.tiled = tiled;
    repaint();
}

public void refresh(Painter painter)
{
    // Marking the panel dirty first makes update repaint the children as well as the background.
    this.needsPaint = true;
    update(painter.graphics());
}

public void setForceBackground(boolean forceBackground)
{
    this.forceBackground = forceBackground;
}

public boolean hasBackground()
{
    if (background == null)
        return false;
    return true;
}

/**
 * Bit 0x10 centres the image and bit 8 aligns it right; centring wins when both are set, and with
 * neither the image sits at the left edge. For a width of 200 and an image 50 wide, centring gives
 * 75 and right alignment gives 150.
 */
private int xOffset(int width, Image image)
{
    if ((flags & 0x10L) != 0)
        return (width - image.getWidth(this)) / 2;
    else if ((flags & 8L) != 0)
        return width - image.getWidth(this);
    return 0;
}

/**
 * Bit 0x20000 puts the image at the bottom and bit 0x10000 at the top; bottom wins when both are
 * set, and the default is centred. For a height of 100 and an image 40 high, bottom gives 60 and
 * centre gives 30.
 */
private int yOffset(int height, Image image)
{
    if ((extraFlags & 0x20000L) != 0)
        return height - image.getHeight(this);
    else if ((extraFlags & 0x10000L) != 0)
        return 0;  // top
    return (height - image.getHeight(this)) / 2;
}

public void paintBackground(Painter painter)
{
    Dimension d    = getSize();
    int       rx   = d.width;
    int       ry   = d.height;
    // The whole panel is filled with the background colour first, so any area the image does not
    // cover is still painted.
    painter.setColor(getBackground());
    painter.fillRect(0, 0, rx, ry);
    if ((background == null) && !forceBackground)
        return;
    if (background == null)
        return;
    if (tiled)
    {
        painter.drawImageScaled(background, 0, 0, rx, ry, this);
        return;
    }
    // Centred by default; the offset turns negative when the image is larger than the panel, so it
    // is cropped evenly on both sides, e.g. a panel 100 wide and an image 140 wide give -20.
    int xoffset = (rx - background.getWidth(this)) / 2;
    int yoffset = (ry - background.getHeight(this)) / 2;
    // Alignment bits apply only after setAttributes has run and only when the floating bit is off.
    if (attributesSet() && !floating)
    {
        xoffset = xOffset(rx, background);
        yoffset = yOffset(ry, background);
    }
    painter.drawImage(background, xoffset, yoffset, this);
}

public void paintContents(Painter painter)
{
    paintBackground(painter);
    // With nothing marked dirty, only the background is redrawn and the children are left alone.
    if (!needsPaint)
        return;
    int cnt = getComponentCount();
    try
    {
        // Children are visited from last to first; each Control that reports needsRepaint is
        // repainted, and a BoxControl that needs it also repaints its inner component.
        for (int i = cnt - 1; i >= 0; --i)
        {
            Component comp = getComponent(i);
            if (comp instanceof Control)
            {
                Control c = (Control) comp;
                if (c.needsRepaint())
                    c.repaint();
                if (c instanceof BoxControl)
                    if (((BoxControl) c).needsRepaint())
                        ((BoxControl) c).inner.repaint();
            }
        }
    }
    catch (Exception e)
    {
        // errors while repainting the children are ignored
    }
    // Cleared even when the loop stopped on a swallowed exception, so the children are not tried
    // again until something marks the panel dirty.
    this.needsPaint = false;
}

public void repaint()
{
    // Marking needsPaint here makes the next paintContents repaint the children too, not just the
    // background.
    this.needsPaint = true;
    super.repaint();
}

public void setBounds(int x, int y, int width, int height)
{
    // The old size has to be read before super.setBounds, because getSize returns the new size
    // afterwards; a move with no change of size neither sets boundsChanged nor repaints.
    boolean changed = false;
    Dimension size = getSize();
    if ((size.width != width) || (size.height != height))
        changed = true;
    super.setBounds(x, y, width, height);
    if (changed)
    {
        boundsChanged = true;
        repaint();
    }
}

/**
 * Takes the largest minimumExtent x and the largest y separately across all Control children, so
 * the two maxima may come from different controls; with no controls the result is 0 by 0.
 */
public Dimension computeExtent()
{
    int w = 0;
    int h = 0;
    for (int i = getComponentCount() - 1; i >= 0; --i)
    {
        Component comp = getComponent(i);
        if (comp instanceof Control)
        {
            Control c = (Control) comp;
            Point d = c.minimumExtent();
            w = Math.max(d.x, w);
            h = Math.max(d.y, h);
        }
    }
    return (new Dimension(w, h));
}

/**
 * Runs in two passes: the first derives the shared offsets dW and dH from the anchored controls,
 * and the second asks every control for computeSize(keep, dW, dH) and returns the largest x and y.
 */
public Dimension computeLayoutSize(boolean keep)
{
    final int min = -99999;
    int dW = min;
    int dH = min;
    int min_x = 0;
    int min_y = 0;

    // get form restrictions
    int limitW = 0;
    int limitH = 0;
    // Without a page or a window both limits stay 0, which turns off the scroll clamps used below.
    if (page != null)
    {
        Window window = Ui.windowOf(page);
        if (window != null)
        {
            Form form = window.form();
            limitW = form.limitWidth;
            limitH = form.limitHeight;
        }
    }

    // adjust for anchors
    for (int i = getComponentCount() - 1; i >= 0; --i)
    {
        Component comp = getComponent(i);
        if (!(comp instanceof Control))
            continue;
        if (comp instanceof HiddenControl)
            continue;
        // Collapsed sub-pages, hidden controls and controls with no layout flags play no part in
        // the offsets.
        if (comp instanceof SubPage)
            if (!((SubPage) comp).isExpanded())
                continue;
        Control c = (Control) comp;
        int anchor = 0;
        if ((anchor = c.layoutFlags()) == 0)
            continue;
        Constraints cnst = c.constraints();
        short x = cnst.x;
        short y = cnst.y;
        short xp = cnst.width;
        short yp = cnst.height;
        Point loc = c.getLocation();
        // Anchor bit 1: with limitW 0, x 10 and dW still at -99999, posX is below 0, so horScroll
        // stays 0 and dW becomes -10, which makes x + dW land on 0.
        if ((anchor & 1) != 0)
        {
            int horScroll = 0;
            int posX = x + dW;
            if ((posX < loc.x) && (limitW > 0))
                horScroll = Math.min(loc.x, limitW);
            if (posX < horScroll)
                dW = horScroll - x;
            min_x = Math.max(horScroll, posX);
        }
        if ((anchor & 2) != 0)
        {
            int vertScroll = 0;
            int posY = y + dH;
            if ((posY < loc.y) && (limitH > 0))
                vertScroll = Math.min(loc.y, limitH);
            if (posY < vertScroll)
                dH = vertScroll - y;
            min_y = Math.max(vertScroll, posY);
        }
        // Anchor bit 4: when width plus dW is not positive, dW is set to minus the width, e.g.
        // width 50 with dW -99999 gives dW -50.
        if ((anchor & 4) != 0)
        {
            int adjustX = Math.max(0, xp + dW);
            if (adjustX <= 0)
                dW = -xp;
        }
        if ((anchor & 8) != 0)
        {
            int adjustY = Math.max(0, yp + dH);
            if (adjustY <= 0)
                dH = -yp;
        }
    }

    // measure the components
    int max_x = 0;
    int max_y = 0;
    // Unlike the first loop, this one measures every Control, including hidden controls and
    // collapsed sub-pages.
    for (int i = getComponentCount() - 1; i >= 0; --i)
    {
        Component comp = getComponent(i);
        if (comp instanceof Control)
        {
            Control c = (Control) comp;
            Point d = c.computeSize(keep, dW, dH);
            max_x = Math.max(d.x, max_x);
            max_y = Math.max(d.y, max_y);
        }
    }
    return (new Dimension(max_x, max_y));
}

/**
 * Returns the bottom-right corner over all children of any type, e.g. a child at (10,20) with size
 * 30 by 40 reaches (40,60).
 */
public Dimension computeContentSize(int m)
{
    int max_x = 0;
    int max_y = 0;

    // measure the components
    for (int i = 0; i < getComponentCount(); ++i)
    {
        Component comp = getComponent(i);
        Dimension d = comp.getSize();
        Point p = comp.getLocation();
        int rectX = p.x + d.width;
        if (rectX > max_x)
            max_x = rectX;
        int rectY = p.y + d.height;
        if (rectY > max_y)
            max_y = rectY;
    }
    return (new Dimension(max_x, max_y));
}

public Point absoluteLocation(Control child)
{
    // AWT getLocation returns a fresh Point, so adding to p does not move the child.
    Point p      = child.getLocation();
    Component c   = child.getParent();
    boolean found = false;
    // Climbs the parent chain and adds each parent's location until this panel is reached; it
    // returns null if a Frame, Dialog, Toolbar or Ribbon comes first. A child at (5,5) inside a
    // sub-panel at (100,20) inside this panel gives (105,25).
    while (!found)
    {
        if ((c instanceof Frame) || (c instanceof Dialog))
            return (null);
        if ((c instanceof Toolbar) || (c instanceof Ribbon))
            return (null);
        if (c == this)
            found = true;
        else
        {
            Point pp = c.getLocation();
            p.x += pp.x;
            p.y += pp.y;
            c = c.getParent();
        }
    }
    return (p);
}

/**
 * Depth-first in child order: a sub-page's own id is checked before its canvas is searched, and
 * the first match wins.
 */
public Component findById(int id)
{
    for (int i = 0; i < getComponentCount(); ++i)
    {
        Component comp = getComponent(i);
        if (!(comp instanceof Control))
            continue;
        if (((Control) comp).getId() == id)
            return (comp);
        if (comp instanceof SubPage)
        {
            SubPage page = (SubPage) comp;
            comp = page.getCanvas().findById(id);
            if (comp != null)
                return (comp);
        }
    }
    return (null);
}

public Component findByName(String name)
{
    // A null or empty name returns null at once, so controls without a name never match.
    if (name == null)
        return (null);
    if (name.equals(""))
        return (null);
    for (int i = 0; i < getComponentCount(); ++i)
    {
        Component comp = getComponent(i);
        if (!(comp instanceof Control))
            continue;
        if (name.equals(((Control) comp).controlName()))
            return (comp);
        if (comp instanceof SubPage)
        {
            SubPage page = (SubPage) comp;
            comp = page.getCanvas().findByName(name);
            if (comp != null)
                return (comp);
        }
    }
    return (null);
}

/**
 * Looks for the first default Button, searching sub-page canvases first. The first default button
 * found settles the result: it is returned if enabled, and if disabled the search ends with null
 * even when later children hold an enabled default.
 */
public Component findEnabledSelectable()
{
    for (int i = 0; i < getComponentCount(); ++i)
    {
        Component comp = getComponent(i);
        if (comp instanceof SubPage)
        {
            SubPage page = (SubPage) comp;
            comp = page.getCanvas().findEnabledSelectable();
            // When the sub-page finds nothing, comp is now null, so the Button test below fails
            // for it.
            if (comp != null)
                return (comp);
        }
        if (comp instanceof Button)
        {
            Button button = (Button) comp;
            if (button.isDefault())
            {
                if (comp.isEnabled())
                    return (comp);
                return (null);
            }
        }
    }
    return (null);
}

/**
 * Hands every Control to form.collect, but for a sub-page it recurses into its canvas instead of
 * collecting the sub-page itself; returns true if any collect did, and stops at the first null
 * child.
 */
public boolean updateForm(Form form)
{
    boolean retVal = false;
    for (int i = 0; i < getComponentCount(); ++i)
    {
        Component comp = getComponent(i);
        if (comp == null)
            break;
        if (comp instanceof SubPage)
        {
            CanvasPanel canvas = ((SubPage) comp).getCanvas();
            if (canvas != null)
            {
                if (canvas.updateForm(form))
                    retVal = true;
            }
        }
        else if (comp instanceof Control)
        {
            Control control = (Control) comp;
            if (form.collect(control, false, false))
                retVal = true;
        }
    }
    return (retVal);
}

public Component findNextTarget(int[] chars)
{
    // The first call is fenced and not limited to focus targets, so it returns the first Control
    // in traversal order, or null when there is none.
    Component comp = searchNoSelection(null, !Config.rightToLeft, true, false, true);
    if (comp == null)
        return (null);

    // Walks the whole cycle from that start until it comes back to it, ranking each eligible
    // control. A later control replaces the candidate only when its rank is strictly higher, so on
    // a tie the earlier one is kept.
    int level = 0;
    Component candidate = null;
    Component start = comp;
    do
    {
        if (comp instanceof Control)
        {
            Control control = (Control) comp;
            SubPage group = null;
            // Eligible when enabled and visible, when it is an expanded sub-page, or when it lies
            // in a locked group; Ui.groupOf is called only if the first two tests fail.
            if ((control.isEnabled() && control.isVisible()) ||
                (control instanceof SubPage) && ((SubPage) control).isExpanded() ||
                (group = Ui.groupOf(control)) != null && group.isLocked())
            {
                // rank the candidate by control type and key match
                int newLevel = 0;
                // Type codes missing from the switch rank 0 and never become a candidate. A
                // matching checked toggle ranks 7 and an unchecked one 6, while a text control
                // ranks 8 only when it matches and is writable, and 0 otherwise.
                switch (control.getType())
                {
                case 61446:
                    if (control.matchesKeys(chars))
                        newLevel = 7;
                    else
                        newLevel = 2;
                    break;
                case 61447:
                    if (control.matchesKeys(chars))
                        newLevel = ((ToggleControl) control).isChecked() ? 7 : 6;
                    else
                        newLevel = ((ToggleControl) control).isChecked() ? 2 : 1;
                    break;
                case 61448:
                    if (control.matchesKeys(chars) && ((TextControl) control).isWritable())
                        newLevel = 8;
                    break;
                case 61449:
                case 61450:
                    if (control.isEnabled())
                    {
                        if (control.matchesKeys(chars))
                            newLevel = 9;
                        else
                            newLevel = 5;
                    }
                    break;
                case 61451:
                case 61452:
                    if (control.matchesKeys(chars))
                        newLevel = 9;
                    else
                        newLevel = 5;
                    break;
                case 61455:
                    Button button = (Button) control;
                    if (!button.isFixed())
                    {
                        if (button.isDefault())
                            newLevel = 3;
                        else
                            newLevel = 1;
                    }
                    break;
                case 61458:
                    if (control.matchesKeys(chars))
                        newLevel = 9;
                    else
                    {
                        newLevel = 4;
                        if (((ComboControl) control).hasListMatch(chars))
                            newLevel = 9;
                    }
                    break;
                }
                // Example: a plain non-default button ranks 1 and becomes the candidate, an
                // unmatched combo ranking 4 replaces it, a matching writable text control ranking
                // 8 replaces that, and any rank of 9 is returned at once.
                if (newLevel > level)
                {
                    candidate = comp;
                    if (newLevel == 9)
                        return candidate;
                    level = newLevel;
                }
            }
        }
        comp = searchNoSelection(comp, !Config.rightToLeft, false, false, true);
    } while (comp != start);
    return candidate;
}

/**
 * The first sub-page that is visible, focusable and enabled, or locked while includeDisabled is
 * set, settles the result: its canvas's answer, or fallback if that is null. Since findNextFor
 * depends only on cur, the first plain Control child returns its result whenever that is non-null.
 */
private Component findNextInGroup(Component cur, Component fallback)
{
    for (int i = 0; i < getComponentCount(); ++i)
    {
        Component comp = getComponent(i);
        if (comp instanceof Control)
        {
            if (comp instanceof SubPage)
            {
                SubPage subPage = (SubPage) comp;
                if (subPage.isVisible() || subPage.canTakeFocus() && subPage.isEnabled() ||
                    includeDisabled() && subPage.isLocked())
                {
                    Component next = subPage.getCanvas().findNextInGroup(cur, fallback);
                    if (next != null)
                        return (next);
                    return fallback;
                }
                else // skip the panel
                    continue;
            }
            Component next = findNextFor(cur);
            if (next != null)
                return (next);
        }
    }
    return (fallback);
}

private Component findNextFor(Component ctrl)
{
    // page must be set, because form() is called on it before anything else.
    Form form = page.form();
    String next = "";
    String prev = "";
    if (ctrl != null)
    {
        next = ((Control) ctrl).getNextName();
        prev = ((Control) ctrl).getPrevName();
        // Direction 1 follows the control's next name and -1 its previous name, each looked up in
        // the page's form; any other direction, or a null ctrl, gives null.
        if (Ui.direction == 1)
            return form.findControl(next);
        else if (Ui.direction == -1)
            return form.findControl(prev);
        else
            return null;
    }
    return null;
}

/**
 * Does nothing to comp itself; if comp belongs to a group that has a chooser, the chooser is told
 * to select that group.
 */
private void activateControl(Component comp)
{
    Chooser choose = null;
    SubPage group = Ui.groupOf(comp);
    if (group != null)
    {
        choose = group.getChooser();
        if (choose != null)
            choose.select(group, false, true);
    }
}

/**
 * Follows the next or previous name chain from comp, one recursive step per link, until it reaches
 * an actionable control and activates its group; a null link ends the chain.
 */
private void dispatchActivation(Component comp)
{
    if (comp == null)
        return;
    if (((Control) comp).isActionable())
        activateControl(comp);
    else
    {
        Component next = findNextFor(comp);
        dispatchActivation(next);
    }
}

/**
 * Finds the next control in the group, activates it, and returns it if it can take focus;
 * otherwise it returns the control one link further along the name chain.
 */
private Component findNext(Component ctrl, Component cur)
{
    Component comp = findNextInGroup(ctrl, cur);
    dispatchActivation(comp);
    if (((Control) comp).isFocusTarget())
        return (comp);
    comp = findNextFor(comp);
    return (comp);
}

public Component nextControl(Component cur, boolean up)
{
    return (nextControl(cur, false, up));
}

/**
 * Unfenced with writable true and delta false, so only focus-target controls are returned and the
 * walk wraps around.
 */
public Component nextControl(Component cur, boolean select, boolean up)
{
    return search(cur, select, up, false, true, false);
}

private Component searchNoSelection(Component start, boolean up,
    boolean fence, boolean writable, boolean delta)
{
    return search(start, false, up, fence, writable, delta);
}

/**
 * Walks this panel's children from the start position and returns the first match. up moves from
 * the last child towards the first, and the loop ends on getting back to where it started. fence
 * forbids wrapping, writable limits matches to focus targets, and delta sets includeDisabled.
 */
private Component search(Component start, boolean select, boolean up,
    boolean fence, boolean writable, boolean delta)
{
    int idx = -1;
    Component comp = null;

    setIncludeDisabled(delta);

    // An empty panel gives null to a fenced search and returns start unchanged otherwise.
    if (getComponentCount() == 0)
    {
        if (fence)
            return (null);
        return (start);
    }

    if (start != null)
    {
        for (int i = 0; i < getComponentCount(); ++i)
        {
            comp = getComponent(i);
            if (!(comp instanceof Control))
                continue;
            if (comp == start)
            {
                idx = i;
                break;
            }
            // When start lies inside a nested sub-page, that canvas is searched first with fence
            // set so it cannot wrap inside itself; if it finds nothing, the walk continues from
            // the sub-page's own position here.
            if (comp instanceof SubPage)
            {
                SubPage subPage = (SubPage) comp;
                if (subPage.getCanvas().containsDeep(start))
                {
                    comp = subPage.getCanvas().search(start, select, up, true, writable, delta);
                    if (comp != null)
                        return (comp);

                    idx = i;
                    break;
                }
            }
        }

        // If start is not in this panel, a fenced search gives up; otherwise the walk begins just
        // outside the range, as if there were no start.
        if (idx == -1)  // special cases
        {
            if (fence)
                return (null);
            if (up)
                idx = getComponentCount();
            else
                idx = -1;
        }
    }
    else if (up)
        idx = getComponentCount();
    else
        idx = -1;
    // end records the start position. Example with 4 children, start at index 1, not up: the walk
    // visits 2 and 3, wraps from 4 to 0, and stops on reaching 1.
    int end = idx;

    // find the next controller
    if (up)
        --idx;
    else
        ++idx;
    while (idx != end)
    {
        // Stepping below zero wraps to the last child, but only for an unfenced search that has a
        // start control within this panel.
        if (idx < 0)
        {
            if (start == null)
                return (null);
            if (fence)
                return (null);
            // An end outside the range means start was not among the children and one full pass is
            // done, so start is handed back.
            if ((end < 0) || (end >= getComponentCount()))
                return (start);
            idx = getComponentCount() - 1;
            continue;
        }
        // The upper edge follows the same rules as the lower: wrap to index 0 only for an unfenced
        // search whose start is among this panel's children.
        if (idx >= getComponentCount())
        {
            if (start == null)
                return (null);
            if (fence)
                return (null);
            if ((end < 0) || (end >= getComponentCount()))
                return (start);
            idx = 0;
            continue;
        }

        comp = getComponent(idx);
        // A sub-page is entered only when it is visible, or focusable and enabled, or locked while
        // includeDisabled is set, and its canvas is showing; it is searched from its edge with
        // fence set.
        if (comp instanceof SubPage)
        {
            SubPage page = (SubPage) comp;
            if (page.isVisible() || page.canTakeFocus() && page.isEnabled() ||
                includeDisabled() && page.isLocked())
                if (page.getCanvas().isShowing())
                {
                    comp = page.getCanvas().search(null, select, up, true, writable, delta);
                    if (comp != null)
                        return (comp);
                }
        }
        else if (comp instanceof Control)
        {
            // With select, findNext resolves the target through the name chain and activates its
            // group; without it, a control counts when it is a focus target, or always when
            // writable is false.
            if (select)
            {
                comp = findNext(start, comp);
                if (comp != null)
                    return (comp);
            }
            else if (((Control) comp).isFocusTarget() || !writable)
                return (comp);
        }
        if (up)
            --idx;
        else
            ++idx;
    }

    // Reached only when the walk is back at end, which the edge checks leave within range. If that
    // slot is the sub-page holding start, it is searched again, unfenced, from its edge.
    comp = getComponent(idx);
    if (comp instanceof SubPage)
    {
        SubPage page = (SubPage) comp;
        if (page.isVisible() && page.isEnabled() || includeDisabled() && page.isLocked())
        {
            comp = page.getCanvas().search(null, select, up, false, writable, delta);
            if (comp != null)
                return (comp);
        }
    }
    return (start);
}

/**
 * Identity search through the children and the canvases of nested sub-pages at any depth.
 */
public boolean containsDeep(Component comp2)
{
    for (int i = 0; i < getComponentCount(); ++i)
    {
        Component comp = getComponent(i);
        if (comp == comp2)
            return (true);
        else if (comp instanceof SubPage)
        {
            if (((SubPage) comp).getCanvas().containsDeep(comp2))
                return (true);
        }
    }
    return (false);
}

public Component findInOrder(int id)
{
    Component ret    = null;
    Component group = null;
    int             start;
    int             end;
    int             inc;
    // Children are scanned from last to first unless Config.rightToLeft is set, in which case they
    // are scanned from first to last.
    if (!Config.rightToLeft)
    {
        start = getComponentCount() - 1;
        end = -1;
        inc = -1;
    }
    else
    {
        start = 0;
        end = getComponentCount();
        inc = 1;
    }
    for (int i = start; i != end; i += inc)
    {
        Component comp = getComponent(i);
        if (!(comp instanceof Control))
            continue;
        if (((Control) comp).getId() == id)
            return (comp);
        // Remembers the most recent Chooser; it stays set across following sub-pages and is
        // cleared by any other Control, while non-Control children leave it alone.
        if (comp instanceof Chooser)
        {
            group = comp;
            continue;
        }
        if (comp instanceof SubPage)
        {
            SubPage page = (SubPage) comp;
            if ((ret = page.getCanvas().findInOrder(id)) != null)
            {
                // A match found inside a sub-page that follows a chooser first has that page
                // detached from the chooser.
                if (group != null)
                    ((Chooser) group).detach(page, false);
                return (ret);
            }
        }
        else
            group = null;
    }
    return (null);
}

public void mousePressed(MouseEvent e)
{
    // The press goes to the page's form first; then, if this panel owns the window's focus,
    // Ui.setActive(false, this) is called.
    if (page != null)
    {
        Form d = page.form();
        if (d != null)
            d.mousePressed(e);
    }
    Window window = Ui.windowOf(this);
    boolean activePanel = false;
    if (window != null)
        activePanel = (window.focusOwner() == this);
    if (activePanel)
        Ui.setActive(false, this);
}

public void mouseReleased(MouseEvent e)
{
    if (page != null)
    {
        Form d = page.form();
        if (d != null)
            d.mouseReleased(e);
    }
}

/**
 * Exit, enter, click and move events are ignored; only press, release and drag reach the form.
 */
public void mouseExited(MouseEvent e) {}
public void mouseEntered(MouseEvent e) {}
public void mouseClicked(MouseEvent e) {}
public void mouseMoved(MouseEvent e) {}

public void mouseDragged(MouseEvent e)
{
    if (page != null)
    {
        Form d = page.form();
        if (d != null)
            d.mouseDragged(e);
    }
}

public void focusGained(FocusEvent e)
{
    // Uses the same focus-owner check as mousePressed.
    Window window = Ui.windowOf(this);
    boolean activePanel = false;
    if (window != null)
        activePanel = (window.focusOwner() == this);
    if (activePanel)
        Ui.setActive(false, this);
}

public void focusLost(FocusEvent e) {}

/**
 * Writes two offsets and, if scales is non-null, two factors; returns false and writes nothing
 * when there is no page or window. For a SubPage, the available size grows by twice the margin and
 * the base is page.size; otherwise the base is the window's content size.
 */
public boolean computeScale(Dimension aw, boolean pack, boolean scale,
    int[] offsets, double[] scales)
{
    if (page == null)
        return (false);
    Window window = Ui.windowOf(page);
    if (window == null)
        return (false);
    double sx   = 0.0;
    double sy   = 0.0;
    int x0   = 0;
    int y0   = 0;
    int gap  = 0;
    int ax   = aw.width;
    int ay   = aw.height;
    int bx   = 0;
    int by   = 0;
    if (page instanceof SubPage)
    {
        gap = page.margin();
        ax += 2 * gap;
        ay += 2 * gap;
        bx  = page.size.width;
        by  = page.size.height;
    }
    else
    {
        bx = window.contentWidth;
        by = window.contentHeight;
    }
    // Pack scaling fits the base to the available size with zero offsets, e.g. 400 available over
    // a base of 200 gives sx 2.0.
    if (scale && pack)
    {
        sx = (double) ax / bx;
        sy = (double) ay / by;
        x0 = 0;
        y0 = 0;
    }
    else
    {
        sx = 1.0;
        sy = 1.0;
        if (scale && (page != null) && (page.form() != null))
        {
            sx = page.form().scaleX();
            sy = page.form().scaleY();
            bx = (int) (bx * sx);
            by = (int) (by * sy);
        }
        // Otherwise the offsets are the spare space, e.g. 500 available and a base of 400 give x0
        // 100, or 0 once a form scale of 1.25 grows the base to 500.
        x0 = ax - bx;
        y0 = ay - by;
    }
    offsets[0] = x0;
    offsets[1] = y0;
    if (scales != null)
    {
        scales[0] = sx;
        scales[1] = sy;
    }
    return (true);
}

public void layoutChildren(boolean scale, boolean repaint, boolean pack,
    double[] scales)
{
    // get container width
    Component parent = getParent();
    if (parent == null)
        return;
    Dimension aw = parent.getSize();

    // compute panel scale
    int[] offsets = new int[2];
    // scales is passed as null here, so the factors read just below come from the caller's array,
    // not from computeScale.
    if (!computeScale(aw, pack, scale, offsets, null))
        return;
    int x0 = offsets[0];
    int y0 = offsets[1];
    double sx = scales[0];
    double sy = scales[1];

    // get form restrictions
    int limitW = 0;
    int limitH = 0;
    if (page == null)
        return;
    Window window = Ui.windowOf(page);
    if (window == null)
        return;
    Form form = window.form();
    if (form.limitWidth != 0)
        limitW = form.limitWidth;
    if (form.limitHeight != 0)
        limitH = form.limitHeight;

    // measure components
    int idx = 0;
    // Pass 0 only moves the offsets x0 and y0 for anchored controls, and pass 1 sets bounds using
    // them; under scale with pack, anchors are not applied, so pass 0 is skipped.
    if (scale && pack)
        idx = 1;
    for (int pass = idx; pass < 2; ++pass)
    {
        for (int i = 0; i < getComponentCount(); ++i)
        {
            Component comp = getComponent(i);
            if (!(comp instanceof Control))
                continue;
            if (comp instanceof HiddenControl)
                continue;
            // An expanded sub-page only receives the scale (when pack or repaint is set) and is
            // not repositioned; a collapsed one is laid out and then placed like any other
            // control.
            if (comp instanceof SubPage)
            {
                SubPage page = (SubPage) comp;
                if (page.isExpanded())
                {
                    Control c = (Control) comp;
                    if (pack || repaint)
                    {
                        c.scaleY(sy);  // propagate the scale
                        c.scaleX(sx);
                    }
                    continue;
                }
                ((SubPage) comp).doLayout();
            }

            // extract the anchor flags
            int anchor = ((Control) comp).layoutFlags();
            // A control with no anchor bits stays where it is unless the pass is scaling or
            // repainting.
            if (!scale && (anchor == 0) && !repaint)
                continue;

            // compute actual bounds
            Constraints cnst = ((Control) comp).constraints();
            int x    = cnst.x;
            int y    = cnst.y;
            int srcX = cnst.width;
            int srcY = cnst.height;
            int tgtX = srcX;
            int tgtY = srcY;
            Point p = comp.getLocation();
            // Example: x 10 with sx 1.5 gives 15, and width 25 gives 37.5, which rounds to 38.
            if (scale)
            {
                x    = (int) Math.round(x * sx);
                y    = (int) Math.round(y * sy);
                tgtX = (int) Math.round(srcX * sx);
                tgtY = (int) Math.round(srcY * sy);
            }

            // adjust for anchors
            if (!pack || !scale)
            {
                // Anchor bit 1: with x 20 and x0 -50, posX is -30; with limitW 0, horScroll stays
                // 0, so pass 0 raises x0 by 30 to -20 and x becomes 0.
                if ((anchor & 1) != 0)
                {
                    int horScroll = 0;
                    int posX = x + x0;
                    if ((posX < p.x) && (limitW > 0))
                        horScroll = Math.min(p.x, limitW);
                    if (pass == 0)
                        if (posX < horScroll)
                            x0 += horScroll - posX;
                    x = Math.max(horScroll, posX);
                }
                if ((anchor & 2) != 0)
                {
                    int vertScroll = 0;
                    int posY = y + y0;
                    if ((posY < p.y) && (limitH > 0))
                        vertScroll = Math.min(p.y, limitH);
                    if (pass == 0)
                        if (posY < vertScroll)
                            y0 += vertScroll - posY;
                    y = Math.max(vertScroll, posY);
                }
                // Anchor bit 4: the width grows by x0 and is clamped at 0; in pass 0 a width
                // driven to 0 sets x0 to minus the source width, e.g. srcX 100 with x0 -150 gives
                // x0 -100.
                if ((anchor & 4) != 0)
                {
                    tgtX = Math.max(0, tgtX + x0);
                    if (pass == 0)
                        if (tgtX <= 0)
                            x0 = -srcX;
                }
                if ((anchor & 8) != 0)
                {
                    tgtY = Math.max(0, tgtY + y0);
                    if (pass == 0)
                        if (tgtY <= 0)
                            y0 = -srcY;
                }
            }

            // apply the layout
            if (pass == 1)
            {
                if (comp instanceof Adjustable)
                    ((Adjustable) comp).relayout();
                Control c = (Control) comp;
                if (scale || repaint)
                {
                    c.scaleY(sy);  // propagate the scale
                    c.scaleX(sx);
                }
                Point p2 = comp.getLocation();
                Dimension d2 = comp.getSize();
                if ((p2.x != x) || (p2.y != y) || (d2.width != tgtX) ||
                    (d2.height != tgtY) || form.forceBounds)
                    comp.setBounds(x, y, tgtX, tgtY);
                if (repaint)
                {
                    // A chooser is refreshed before the repaint itself.
                    if (comp instanceof Chooser)
                        ((Chooser) comp).refresh(repaint);
                    comp.repaint();
                }
            }
        }
    }
}

/**
 * AWT calls doLayout when validating, so this panel's layout is always driven by its page.
 */
public void doLayout()
{
    if (page == null)
        return;
    page.doLayout();
}

protected void disposeBuffers()
{
    if (buffer != null)
    {
        buffer.flush();
        buffer = null;
    }
    if (bufferGraphics != null)
    {
        bufferGraphics.dispose();
        bufferGraphics = null;
    }
    super.disposeBuffers();
}

public void resetScrollBars()
{
    resetScrollBars(this);
}

/**
 * Sets both scroll bars of the page's scroller to 0, then recurses into each sub-page's content
 * canvas; a canvas with no page or scroller stops there and its children are not visited.
 */
private void resetScrollBars(CanvasPanel canvas)
{
    Page p = canvas.page;
    if (p == null)
        return;
    Scroller s = p.scroller();
    if (s == null)
        return;
    s.horizontal().setValue(0);
    s.vertical().setValue(0);
    for (int i = 0; i < canvas.getComponentCount(); ++i)
    {
        Component comp = canvas.getComponent(i);
        if (comp instanceof SubPage)
        {
            SubPage subPage = (SubPage) comp;
            resetScrollBars(subPage.contentCanvas());
        }
    }
}

public void scrollToControl(Control control)
{
    // The control's bounds are taken in this panel's coordinates.
    scrollToRect(new Rectangle(control.getLocation(), control.getSize()));
}

public void scrollToRect(Rectangle r)
{
    if (page == null)
        return;
    Scroller s = page.scroller();
    if (s == null)
        return;
    Component comp = s.viewport();
    if (comp == null)
        return;
    // This panel's location is negative when scrolled, so translating the viewport by minus that
    // location puts it in panel coordinates.
    Rectangle d  = new Rectangle(comp.getSize());
    Point p = getLocation();
    d.translate(-p.x, -p.y);  // view port coordinates
    boolean contains = d.intersection(r).equals(r);
    if (!contains)
    {
        ScrollBar hor = s.horizontal();
        ScrollBar vert = s.vertical();
        int x1 = r.x + r.width;
        int y1 = r.y + r.height;
        int x2 = d.x + d.width;
        int y2 = d.y + d.height;
        boolean bott = y1 > y2;
        boolean top  = r.y < d.y;
        boolean left = r.x < d.x;
        boolean rite = x1 > x2;
        int cur      = vert.getValue();
        // Example: a viewport spanning y 100 to 300 and r at y 280 with height 50 end at 330, past
        // 300, so the bar moves down min(30, 180) = 30; r at y 60 moves it up 40.
        if (top)
            vert.setValue(cur - (d.y - r.y));
        else if (bott)
            vert.setValue(cur + Math.min(y1 - y2, r.y - d.y));
        cur = hor.getValue();
        if (left)
            hor.setValue(cur - (d.x - r.x));
        else if (rite)
            hor.setValue(cur + Math.min(x1 - x2, r.x - d.x));
    }
    Window window = Ui.windowOf(this);
    boolean activePanel = false;
    if (window != null)
        activePanel = (window.focusOwner() == this);
    // When this panel does not own the window's focus and its page sits in another CanvasPanel,
    // the rectangle is moved into the outer canvas's coordinates and scrolled into view there too.
    // rc is the same object as r, so the caller's rectangle is translated as well.
    if (!activePanel)
    {
        Container cont = page.getParent();
        if (cont instanceof CanvasPanel)
        {
            Rectangle rc = r;
            Point m = getLocation();
            rc.translate(m.x, m.y);
            m = page.getLocation();
            rc.translate(m.x, m.y);
            CanvasPanel canvas = (CanvasPanel) cont;
            canvas.scrollToRect(rc);
        }
    }
}

public void pressAt(int x, int y)
{
    // Builds a pressed event on the page with timestamp 0, modifiers 4, click count 1 and the
    // popup-trigger flag set, at x and y shifted by offsetX and offsetY, and calls
    // page.mousePressed directly instead of posting it.
    MouseEvent ev = new MouseEvent(page, MouseEvent.MOUSE_PRESSED, 0,
        4, offsetX + x, offsetY + y, 1, true);
    page.mousePressed(ev);
}

/**
 * Unlike the public constructor, this one sets no null layout and registers no listeners.
 */
protected CanvasPanel()
{
    super();
}

public boolean attributesSet()
{
    return attributesSet;
}

public void setAttributes(Attributes x)
{
    attributes  = x;
    // x must be non-null; both values are read by numeric key, and setting attributesSet lets
    // paintBackground apply the alignment bits.
    flags       = x.getLong(16384);
    extraFlags  = x.getLong(16405);
    floating    = (extraFlags & 0x8000L) == 0;
    attributesSet = true;
}

private boolean includeDisabled() { return includeDisabled; };

private void setIncludeDisabled(boolean flag) { includeDisabled = flag; }
} // end of CanvasPanel
