package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.ResizableDialog;
import com.fenbefen.winja.$$2.AbstractKeyListenerAdapter;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

/**
 * Message box of the client: the content of a ResizableDialog showing a title, the message text
 * and a button that closes it. Defined in neither copy (002 calls it $185, 001 $114; in 001 it is
 * dialog content like the date picker; the robot's WindowProxy calls it JMessageBar). Callers build it as
 * new MessageWindow(app, title, text, buttons, icon, defaultButton), or with a modal flag before
 * the last int; it shows itself when built and is closed with close() or setStatus(int).
 */
public class MessageWindow extends AbstractKeyListenerAdapter implements ActionListener
{
    private ResizableDialog frame;
    private Button closeButton;
    // The dialog's components, in the order they were added (ResizableDialog.getChild reads it).
    private Vector items = new Vector();
    // Result code given by setStatus; 0 until then.
    private int status;
    private String message;
    private int icon;

    public MessageWindow(WinJaMain app, String title, String text, int buttons, int icon,
            int defaultButton)
    {
        this(app, title, text, buttons, icon, false, defaultButton);
    }

    public MessageWindow(WinJaMain app, String title, String text, int buttons, int icon,
            boolean modal, int defaultButton)
    {
        // The button-set, icon and default-button codes are shown by no caller's copy; the window
        // offers the one button that closes it.
        this.message = text;
        this.icon = icon;
        frame = new ResizableDialog(app, modal);
        frame.content = this;
        frame.setTitle(title == null ? "" : title);
        frame.setLayout(new BorderLayout());
        if (app != null) {
            frame.setBackground(app.controlColor);
        }

        TextArea area = new TextArea(text == null ? "" : text, 6, 50, TextArea.SCROLLBARS_VERTICAL_ONLY);
        area.setEditable(false);
        frame.add(area, BorderLayout.CENTER);
        items.addElement(area);

        Panel row = new Panel(new FlowLayout(FlowLayout.CENTER));
        closeButton = new Button(app != null && app.okText != null ? app.okText : "OK");
        closeButton.addActionListener(this);
        closeButton.addKeyListener(this);
        row.add(closeButton);
        frame.add(row, BorderLayout.SOUTH);
        items.addElement(closeButton);

        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });

        frame.pack();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = frame.getSize();
        frame.setLocation(Math.max(0, (screen.width - size.width) / 2),
                Math.max(0, (screen.height - size.height) / 2));
        frame.setVisible(true);
        closeButton.requestFocus();
    }

    // The components of the message box: the text area, then the button.
    public Vector getItems()
    {
        return items;
    }

    // The message text and icon code the box was built with.
    public String getMessage()
    {
        return message;
    }

    public int getIcon()
    {
        return icon;
    }

    public void addWindowListener(WindowListener listener)
    {
        frame.addWindowListener(listener);
    }

    public void removeWindowListener(WindowListener listener)
    {
        frame.removeWindowListener(listener);
    }

    // Records the result code of the work the window stood for and closes the window.
    public void setStatus(int code)
    {
        status = code;
        close();
    }

    // Hides and releases the window.
    public void close()
    {
        frame.setVisible(false);
        frame.dispose();
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == closeButton) {
            close();
        }
    }
}
