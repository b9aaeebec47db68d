package com.fenbefen.winja.$$2.$$1;

import com.fenbefen.winja.$$1.$$1.ResizableDialog;
import com.fenbefen.winja.$$2.AbstractKeyListenerAdapter;
import com.fenbefen.winja.$$2.WinJaMain;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

/**
 * Message box of the client: the content of a ResizableDialog showing a title, an icon, the message
 * text and a row of buttons. Callers build
 * it as new MessageWindow(app, title, text, icon, buttons, defaultButton), or with a modal flag
 * before the last int; it shows itself when built and is closed with close() or setStatus(int).
 * The three numbers follow the message box of the host's system: the icon is 0 none, 1 stop,
 * 2 question, 3 exclamation, 4 information; the buttons are 0 OK, 1 OK Cancel, 2 Abort Retry
 * Ignore, 3 Yes No Cancel, 4 Yes No, 5 Retry Cancel, 6 Cancel (the print status box); the default
 * button is the index of the focused button. A button pressed closes the box with its answer code
 * (OK 1, Cancel 2, Abort 3, Retry 4, Ignore 5, Yes 6, No 7), which the box of the host's command 21
 * sends back to the host (WinJaMain.sendSize). The close box answers Cancel, or OK when OK is
 * the only button.
 */
public class MessageWindow extends AbstractKeyListenerAdapter implements ActionListener
{
    /** The answer codes of the buttons of each button set. */
    private static final int[][] BUTTON_SETS = {
        {1}, {1, 2}, {3, 4, 5}, {6, 7, 2}, {6, 7}, {4, 2}, {2}
    };

    private WinJaMain app;
    private ResizableDialog frame;
    private Button[] buttons;
    private int[] answers;
    // The dialog's components, in the order they were added (ResizableDialog.getChild reads it).
    private Vector items = new Vector();
    // The answer of the button pressed, or the result code given by setStatus; 0 until then.
    private int status;
    private String message;
    private int icon;

    public MessageWindow(WinJaMain app, String title, String text, int icon, int buttonSet,
            int defaultButton)
    {
        this(app, title, text, icon, buttonSet, false, defaultButton);
    }

    public MessageWindow(WinJaMain app, String title, String text, int icon, int buttonSet,
            boolean modal, int defaultButton)
    {
        this.app = app;
        this.message = text;
        this.icon = icon;
        answers = BUTTON_SETS[buttonSet >= 0 && buttonSet < BUTTON_SETS.length ? buttonSet : 0];
        frame = new ResizableDialog(app, modal);
        frame.content = this;
        frame.setTitle(title == null ? "" : title);
        frame.setLayout(new BorderLayout());
        if (app != null) {
            frame.setBackground(app.controlColor);
        }

        if (icon >= 1 && icon <= 4) {
            IconMark mark = new IconMark(icon);
            frame.add(mark, BorderLayout.WEST);
            items.addElement(mark);
        }
        TextArea area = new TextArea(text == null ? "" : text, 6, 50, TextArea.SCROLLBARS_VERTICAL_ONLY);
        area.setEditable(false);
        frame.add(area, BorderLayout.CENTER);
        items.addElement(area);

        Panel row = new Panel(new FlowLayout(FlowLayout.CENTER));
        buttons = new Button[answers.length];
        for (int i = 0; i < answers.length; i++) {
            buttons[i] = new Button(label(answers[i]));
            buttons[i].addActionListener(this);
            buttons[i].addKeyListener(this);
            row.add(buttons[i]);
            items.addElement(buttons[i]);
        }
        frame.add(row, BorderLayout.SOUTH);

        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                for (int i = 0; i < answers.length; i++)
                    if (answers[i] == 2 || answers.length == 1)
                        choose(answers[i]);
            }
        });

        frame.pack();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = frame.getSize();
        frame.setLocation(Math.max(0, (screen.width - size.width) / 2),
                Math.max(0, (screen.height - size.height) / 2));
        frame.setVisible(true);
        buttons[defaultButton >= 0 && defaultButton < buttons.length ? defaultButton : 0].requestFocus();
    }

    // The session's text for a button (from the session record), or the English one.
    private String label(int answer)
    {
        String[] english = {"OK", "Cancel", "Abort", "Retry", "Ignore", "Yes", "No"};
        String text = null;
        if (app != null) {
            String[] session = {app.okText, app.cancelText, app.abortText, app.retryText,
                    app.ignoreText, app.yesText, app.noText};
            text = session[answer - 1];
        }
        return text == null || text.length() == 0 ? english[answer - 1] : text;
    }

    // The components of the message box: the icon, the text area, then the buttons.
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

    // Closes the box with a button's answer; the host's box sends it to the host.
    private void choose(int answer)
    {
        status = answer;
        close();
        if (app != null && app.messageDialog == this) {
            app.sendSize(answer, 0);
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        for (int i = 0; i < buttons.length; i++)
            if (e.getSource() == buttons[i])
                choose(answers[i]);
    }

    // Enter presses the focused button.
    public void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
            for (int i = 0; i < buttons.length; i++)
                if (e.getSource() == buttons[i])
                    choose(answers[i]);
    }

    /** The icon of the box, drawn: a stop sign, a question mark, an exclamation mark or an i. */
    static class IconMark extends Canvas
    {
        private int kind;

        IconMark(int kind)
        {
            this.kind = kind;
            setPreferredSize(new Dimension(48, 48));
        }

        public void paint(Graphics g)
        {
            Color[] colors = {Color.red, Color.blue, Color.orange, Color.blue};
            String[] marks = {"X", "?", "!", "i"};
            g.setColor(colors[kind - 1]);
            if (kind == 3)
                g.fillPolygon(new int[] {24, 44, 4}, new int[] {6, 42, 42}, 3);
            else
                g.fillOval(6, 6, 36, 36);
            g.setColor(kind == 3 ? Color.black : Color.white);
            g.setFont(new Font("Dialog", Font.BOLD, 20));
            FontMetrics m = g.getFontMetrics();
            g.drawString(marks[kind - 1], 24 - m.stringWidth(marks[kind - 1]) / 2, 34);
        }
    }
}
