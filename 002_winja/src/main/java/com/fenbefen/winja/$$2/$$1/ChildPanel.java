/*
 * Keeps an ordered list of TextCell items and paints through an offscreen image that the owning
 * ListBox fills. updateComponent builds the image at the panel's current size when there is none
 * or the size has changed, passes its graphics to the owner's paintColumn, then copies the image
 * to the target. paintComponent copies the cached image directly while it is still valid and
 * otherwise goes through update. setBounds and setSize mark the image stale, and nothing is
 * painted while shown is false.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.ContainerPanel;
import com.fenbefen.winja.$$1.$$2.Log;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$2.$$2.DrawTarget;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Vector;

public class ChildPanel extends ContainerPanel {
    private int group;
    private ListBox owner;
    private boolean shown;
    private Vector children = new Vector();
    public int alignment;
    private Image buffer;
    private DrawTarget bufferGraphics;
    private boolean dirty = false;
    /**
     * shown is fixed here and also sets the initial visibility; with a null layout, children keep
     * whatever bounds they are given.
     */
    public ChildPanel(int group, ListBox owner, boolean shown) {
        super(owner.window);
        setVisible(shown);
        this.group = group;
        this.owner = owner;
        this.shown = shown;
        setLayout(null);
    }
    public int getGroup() {
        return group;
    }
    public void updateComponent(DrawTarget cx) {
        Log.copy(bufferGraphics,cx);
        if(shown) {
            if(buffer == null || dirty) {
                dirty = false;
                Dimension area = getSize();
                int width = area.width;
                int height = area.height;
                // A zero or negative size returns before allocating anything, with dirty already
                // cleared.
                if(width <= 0 || height <= 0) {
                    return;
                }
                if(buffer != null) {
                    buffer.flush();
                    buffer = null;
                }
                buffer = GuiUtil.createImage(width,height,this);
                if(buffer == null) {
                    return;
                }
                bufferGraphics = cx.createFromImage(buffer,false);
            }
            // paintColumn runs on every update, not only when the buffer is rebuilt.
            owner.paintColumn(bufferGraphics,this);
            cx.drawImage(buffer,0,0,this);
        }
    }
    public void paintComponent(DrawTarget cx) {
        if(shown) {
            if(buffer == null || dirty) {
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
    public TextCell addItem(TextCell item) {
        children.addElement(item);
        return item;
    }
    public int itemCount() {
        return children.size();
    }
    public TextCell getItem(int index) {
        try {
            // An index outside the list yields null instead of an exception, because
            // Vector.elementAt throws ArrayIndexOutOfBoundsException for it.
            return (TextCell) children.elementAt(index);
        } catch(ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }
    protected void onDispose() {
        if(buffer != null) {
            buffer.flush();
            buffer = null;
        }
        if(bufferGraphics != null) {
            bufferGraphics.dispose();
            bufferGraphics = null;
        }
        super.onDispose();
    }
}
