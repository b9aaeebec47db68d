package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Message box of the client: a window with a title, the message text and a button that closes it.
 * Defined in neither copy (002 calls it $185, 001 $114); callers build it as
 * new MessageWindow(app, title, text, buttons, icon, defaultButton), or with a modal flag before
 * the last int, and close it with close(). The window shows itself when built.
 */
public class MessageWindow extends Dialog implements ActionListener
{
    private Button closeButton;
    // Result code given by setStatus; 0 until then.
    private int status;

    public MessageWindow(WinJaMain app, String title, String text, int buttons, int icon,
            int defaultButton)
    {
        this(app, title, text, buttons, icon, false, defaultButton);
    }

    public MessageWindow(WinJaMain app, String title, String text, int buttons, int icon,
            boolean modal, int defaultButton)
    {
        super(ownerOf(app), title == null ? "" : title, modal);
        // The button-set, icon and default-button codes are shown by no caller's copy; the window
        // offers the one button that closes it.

        setLayout(new BorderLayout());
        TextArea area = new TextArea(text == null ? "" : text, 6, 50, TextArea.SCROLLBARS_VERTICAL_ONLY);
        area.setEditable(false);
        add(area, BorderLayout.CENTER);

        Panel row = new Panel(new FlowLayout(FlowLayout.CENTER));
        closeButton = new Button(app != null && app.okText != null ? app.okText : "OK");
        closeButton.addActionListener(this);
        row.add(closeButton);
        add(row, BorderLayout.SOUTH);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });

        pack();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = getSize();
        setLocation(Math.max(0, (screen.width - size.width) / 2),
                Math.max(0, (screen.height - size.height) / 2));
        setVisible(true);
        closeButton.requestFocus();
    }

    // The owner frame of the client, or a new hidden frame when the client has none.
    private static Frame ownerOf(WinJaMain app)
    {
        if (app != null && app.ownerFrame != null) {
            return app.ownerFrame;
        }
        return new Frame();
    }

    // Hides and releases the window.
    public void close()
    {
        setVisible(false);
        dispose();
    }

    // Records the result code of the work the window stood for and closes the window.
    public void setStatus(int code)
    {
        status = code;
        close();
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == closeButton) {
            close();
        }
    }
}
