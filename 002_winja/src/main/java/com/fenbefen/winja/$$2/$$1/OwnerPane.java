/*
 * Double-buffers painting for a page panel whose content is drawn by a ListBox host. When there is
 * no buffer or the size has changed, updateComponent disposes the old image and graphics and
 * allocates new ones. It then passes the graphics to the host's paintContent, with fresh true only
 * for a newly created buffer. setBounds and setSize mark the buffer stale only on a real size
 * change, so a move alone keeps it.
 */
package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$2.Log;
import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$2.$$2.DrawTarget;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.Dimension;
import java.awt.Image;

public class OwnerPane extends PagePanel {
    private ListBox host;
    private Image buffer;
    private DrawTarget bufferGraphics;
    private boolean dirty = false;
    public OwnerPane(WinJaMain context,ListBox host) {
        super(context);
        this.host = host;
    }
    public void paintComponent(DrawTarget cx) {
        if(buffer != null && !dirty) {
            cx.drawImage(buffer,0,0,this);
        } else {
            updateComponent(cx);
        }
    }
    public void updateComponent(DrawTarget cx) {
        Log.copy(bufferGraphics,cx);
        boolean fresh = false;
        if(buffer == null || dirty) {
            fresh = true;
            dirty = false;
            Dimension area = getSize();
            int width = area.width;
            int height = area.height;
            // A zero or negative size returns before the old buffer is released, leaving dirty
            // already cleared.
            if(width <= 0 || height <= 0) {
                return;
            }
            if(buffer != null) {
                buffer.flush();
                buffer = null;
            }
            if(bufferGraphics != null) {
                bufferGraphics.dispose();
                bufferGraphics = null;
            }
            buffer = GuiUtil.createImage(width,height,this);
            if(buffer == null) {
                return;
            }
            bufferGraphics = cx.createFromImage(buffer,false);
        }
        host.paintContent(bufferGraphics,fresh);
        cx.drawImage(buffer,0,0,this);
    }
    public void setBounds(int x,int y,int w,int h) {
        Dimension d = getSize();
        if(d.width != w || d.height != h) {
            dirty = true;
        }
        super.setBounds(x,y,w,h);
    }
    public void setSize(int w,int h) {
        Dimension d = getSize();
        if(d.width != w || d.height != h) {
            // An unchanged size skips the superclass call entirely, unlike setBounds, which always
            // applies the new position.
            dirty = true;
            super.setSize(w,h);
        }
    }
    public ListBox getHost() {
        return host;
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
