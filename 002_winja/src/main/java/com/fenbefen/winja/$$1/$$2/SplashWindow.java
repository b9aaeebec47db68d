/*
 * Shows an image in an AWT frame with a green background, framed by black lines that run along its
 * edges and stick out past each corner. The constructor shows the frame before reading its insets,
 * so the frame has a native peer and the insets report real border sizes. It then places the image
 * MARGIN pixels inside those insets and sizes the frame around it. paint draws through a
 * DrawTarget from GuiUtil's graphics factory, and closing the window hides and disposes it.
 */
package com.fenbefen.winja.$$1.$$2;

import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$2.$$2.DrawTarget;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Display a splash image.
 */
public class SplashWindow extends Frame implements WindowListener {

    private int imageWidth;
    private int imageHeight;
    private int imageX;
    private int imageY;
    private static int MARGIN = 20;
    private Image image;

    public SplashWindow(Image image, String title) {
        super(title);
        this.image = image;
        addWindowListener(this);
        setBackground(Color.green);
        show();
        Insets insets = getInsets();
        // The size is read only once, and Image.getWidth and getHeight return -1 while the image's
        // size is not yet known.
        imageWidth = image.getWidth(this);
        imageHeight = image.getHeight(this);
        imageX = MARGIN + insets.left;
        imageY = MARGIN + insets.top;
        // For example, a 100x50 image with a left inset of 4 and a top inset of 30 gives a 144x120
        // frame, with the image at (24,50).
        setSize(imageWidth + 2 * MARGIN + insets.left, imageHeight + 2 * MARGIN + insets.top);
    }

    /**
     * Paint the splash window.
     * @see Frame#paint(Graphics)
     */
    public void paint(Graphics g) {
        DrawTarget pg = null;
        try {
            pg = GuiUtil.getGraphicsFactory().fromGraphics(g);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        pg.setColor(Color.black);
        // The lines run along the image's top and bottom rows and its left and right columns, each
        // extending MARGIN beyond the image on both ends.
        pg.drawLine(imageX - MARGIN, imageY, imageX + imageWidth + MARGIN, imageY);
        pg.drawLine(imageX - MARGIN, imageY + imageHeight - 1, imageX + imageWidth + MARGIN, imageY + imageHeight - 1);
        pg.drawLine(imageX, imageY - MARGIN, imageX, imageY + imageHeight + MARGIN);
        pg.drawLine(imageX + imageWidth - 1, imageY - MARGIN, imageX + imageWidth - 1, imageY + imageHeight + MARGIN);
        pg.drawImage(image, imageX, imageY, this);
    }

    /**
     * Close the splash window when the window is being closed.
     * @see WindowListener#windowClosing(WindowEvent)
     */
    public void windowClosing(WindowEvent ev) {
        setVisible(false);
        dispose();
    }

    public void windowActivated(WindowEvent ev) {
    }

    public void windowDeactivated(WindowEvent ev) {
    }

    public void windowDeiconified(WindowEvent ev) {
    }

    public void windowIconified(WindowEvent ev) {
    }

    public void windowOpened(WindowEvent ev) {
    }

    public void windowClosed(WindowEvent ev) {
    }

}
