package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.BasePanel;
import com.fenbefen.winja.$$1.$$2.GraphicsUtil;
import com.fenbefen.winja.$$1.$$6.ImageUtil;
import com.fenbefen.winja.$$2.$$2.GraphicsContext;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Vector;

/**
 * A panel for one group of items. Its owner paints into it, and the result is cached in an image
 * until the panel is resized.
 */
public class ChildPanel extends BasePanel {
    private int group;
    private WinJaHost owner;
    private boolean shown;
    private Vector children = new Vector();
    public int order;
    private Image buffer;
    private GraphicsContext bufferGraphics;
    private boolean dirty = false;
    public ChildPanel(int group, WinJaHost owner, boolean shown) {
        super(owner.app);
        setVisible(shown);
        this.group = group;
        this.owner = owner;
        this.shown = shown;
        setLayout(null);
    }
    public int getGroup() {
        return group;
    }
    public void paintBuffer(GraphicsContext cx) {
        // The buffer graphics are prepared from the current context, even before the buffer
        // exists, when bufferGraphics is still null.
        GraphicsUtil.prepare(bufferGraphics,cx);
        if(shown) {
            if(buffer == null || dirty) {
                // Dirty is cleared before the size check, so a zero-sized panel will not retry
                // until the next resize unless buffer is still null.
                dirty = false;
                Dimension area = getSize();
                int width = area.width;
                int height = area.height;
                if(width <= 0 || height <= 0) {
                    return;
                }
                if(buffer != null) {
                    buffer.flush();
                    buffer = null;
                }
                buffer = ImageUtil.createImage(width,height,this);
                if(buffer == null) {
                    return;
                }
                bufferGraphics = cx.createGraphics(buffer,false);
            }
            // The owner redraws the contents on every call, including when the cached image is
            // reused.
            owner.paintInto(bufferGraphics,this);
            cx.drawImage(buffer,0,0,this);
        }
    }
    public void paint(GraphicsContext cx) {
        if(shown) {
            if(buffer == null || dirty) {
                // While the buffer is missing or stale, painting goes through update instead of
                // drawing the image directly.
                update(cx.getGraphics());
            } else {
                cx.drawImage(buffer,0,0,this);
            }
        }
    }
    public void setBounds(int x,int y,int w,int h) {
        dirty = true;
        super.setBounds(x,y,w,h);
    }
    public void setSize(int w,int h) {
        dirty = true;
        super.setSize(w,h);
    }
    public ChildItem addItem(ChildItem item) {
        children.addElement(item);
        return item;
    }
    public int itemCount() {
        return children.size();
    }
    public ChildItem getItem(int index) {
        try {
            return (ChildItem) children.elementAt(index);
        } catch(ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }
    protected void dispose() {
        if(buffer != null) {
            buffer.flush();
            buffer = null;
        }
        if(bufferGraphics != null) {
            bufferGraphics.dispose();
            bufferGraphics = null;
        }
        super.dispose();
    }
}
