package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$1.$129;
import com.fenbefen.winja.$$1.$$1.$19;
import com.fenbefen.winja.$$1.$$6.$22;
import com.fenbefen.winja.$$1.$221;
import com.fenbefen.winja.$$2.$$1.$127;
import com.fenbefen.winja.$$2.$$1.$198;
import com.fenbefen.winja.$$2.$$1.$201;
import com.fenbefen.winja.$$2.$$1.$88;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

/**
 * Base for dialogs that disable their parent while open and re-enable it when closed. The result
 * stays RESULT_CANCEL unless close is given another value.
 */
public abstract class ModalDialog extends DialogBase implements ActionListener, WindowListener, FocusListener, KeyListener {

    public static int RESULT_OK = 1;
    public static int RESULT_CANCEL = 2;
    
    /**
     * The screen on which to display the dialog.
     */
    private int screenIndex = 1;
    
    /**
     * The result of the dialog (defaults to 'cancel').
     */
    private int result = RESULT_CANCEL;
    
    /**
     * Is the dialog enabled?
     */
    private boolean enabledFlag = true;
    
    /**
     * Is this the active dialog?
     */
    private boolean activeFlag = true;
    
    /**
     * Have we already shown the window?
     */
    private boolean opened = false;
    
    /**
     * The latest key character entered.
     */
    protected char lastKeyChar;
    
    /**
     * The number of times this key character has been repeated.
     */
    protected int keyRepeatCount;
    
    /**
     * The component that currently has focus.
     */
    protected Component focusedComponent;
    
    /**
     * The application session.
     */
    protected $62 app;
    
    /**
     * The navigator.
     */
    protected $19 navigator;
    
    /**
     * The frame containing this dialog.
     */
    private $129 frame;
    
    /**
     * The panel containing this dialog.
     */
    private $198 panel;
    
    /**
     * The circular focus manager of this dialog.
     */
    private $88 focusCycle;
    
    /**
     * The dialog that this was spawned by.
     */
    private ModalDialog parentDialog;

    /**
     * The focused component of the parent.
     */
    private Component parentFocus;

    /**
     * This dialog's components.
     */
    private Vector components = new Vector();
    
    /**
     * Construct a virgin dialog.
     */
    public ModalDialog($62 app) {
        this.app = app;
    }
    
    /**
     * Open the dialog.
     */
    public void open(String title,
                     ModalDialog parent,
                     Dimension size) {
        // The parent's focused component is saved so focus can go back to it after closing.
        this.parentDialog = parent;
        if (parent != null) {
            this.parentFocus = parent.focusedComponent;
        }
        this.navigator = new $19(this.app, this);

        // Create the frame.
        boolean isHelp = (this instanceof $51 && $221.$3748);
        this.frame = new $129(this.app, 99, true, null, !isHelp);
        this.panel = new $198(this.app, null, 61441);
        this.focusCycle = new $88(this.app);
        
        this.frame.$1916 = this;
        this.frame.setResizable(false);
        this.frame.$1460(this);
        this.frame.addWindowListener(this);
        this.frame.setBackground(this.app.$652);
        this.frame.setTitle(title);
        this.frame.setLayout(new BorderLayout());
        this.panel.$1985($198.$3411);
        this.panel.$1991().$51(this.focusCycle);
        this.frame.add("Center", this.panel);

        // Add its notification peer. 
        if (!$221.$3713) {
            this.frame.addNotify();
        }
        
        // Calculate the size of the borders of the dialog.
        Insets borders = this.app.$562(this.frame);
        Rectangle screenBounds;
        try {
            screenBounds = this.app.$529(this.screenIndex).$779().$1416();
        } catch (Exception e) {
            // Fall back to the default area.
            screenBounds = new Rectangle(0, 0, $22.$212.width, $22.$212.height);
        }
        Point center = new Point(screenBounds.x + screenBounds.width / 2, screenBounds.y + screenBounds.height / 2);

        // Set the bounds.
        int width = size.width + borders.left + borders.right;
        int height = size.height + borders.top + borders.bottom;
        this.frame.setBounds(center.x - width / 2,
                             center.y - height / 2,
                             width, height);

        // Create the contents of the dialog. (Overridden by the subclass.)
        this.buildComponents(this.components);
        this.focusCycle.$1487(this.components, this.app.$652);
        this.frame.doLayout();
        
        // Activate the dialog.
        this.setActive(true);
        if (parent != null) {
            parent.setActive(false);
        }
        
        // Show the frame.
        this.frame.show();
    }

    /**
     * Build the components of the concrete dialog.
     */
    protected abstract void buildComponents(Vector components);

    /**
     * Close the dialog.
     */
    protected void close(int result) {
        // Set the result.
        this.result = result;
        
        // Close the frame.
        this.frame.dispose();
        // The frame is disposed before the references are cleared; close must not be called twice,
        // since frame and focusCycle become null.
        $127.$1450(this.frame, null, this.app);
        
        // Destroy all components.
        this.focusCycle.removeAll();
        
        // Dismember the dialog.
        this.focusCycle = null;
        this.panel = null;
        this.frame.$1461(this);
        this.frame.removeWindowListener(this);
        this.frame = null;
        // The subclass releases its components while navigator is still set; $139 is called last.
        this.releaseComponents();
        this.navigator.$139();

        // Is there any dialog to activate?
        if (this.parentDialog != null) {
            this.parentDialog.setActive(true);
        }
        if (this.parentFocus != null) {
            this.parentFocus.requestFocus();
        }
    }
    
    /**
     * Get the dialog result.
     */
    public int getResult() {
        return this.result;
    }
    
    /**
     * Release the components of the concrete dialog.
     */
    protected abstract void releaseComponents();

    public void setEnabledState(boolean enable) {
        this.enabledFlag = enable;
        // The focus cycle is flagged and the frame disabled whenever the dialog is either disabled
        // or inactive.
        this.focusCycle.$1486(!this.enabledFlag || !this.activeFlag);
        this.frame.setEnabled(this.enabledFlag && this.activeFlag);
    }
    
    /**
     * Set the active state of this window.
     */
    public void setActive(boolean active) {
        // Requires an open dialog, because focusCycle and frame are null before open and after
        // close.
        this.activeFlag = active;
        this.focusCycle.$1486(!this.enabledFlag || !this.activeFlag);
        this.frame.setEnabled(this.enabledFlag && this.activeFlag);
    }

    /**
     * Move the focus within the dialog forward or backward.
     */
    protected void moveFocus(boolean backward) {
        // Focus on the cycle container itself counts as no focus, so the search starts fresh.
        if (this.focusedComponent instanceof $88) {
            this.focusedComponent = null;
        }
        // A focused component moves on only if $2051 returns true; it must be a $201 or the cast
        // fails.
        if (this.focusedComponent == null || (this.focusedComponent != null && (($201)this.focusedComponent).$2051(backward))) { 
        Component nextComponent;
        // The direction flag is inverted unless $221.$3709 is set.
        if (!$221.$3709) {
            nextComponent = this.focusCycle.$816(this.focusedComponent, !backward);
        } else {
            nextComponent = this.focusCycle.$816(this.focusedComponent, backward);
        }
        if (nextComponent != null) {
                if (nextComponent != this.focusedComponent) {
                this.focusedComponent = nextComponent;
                }
                nextComponent.requestFocus();
            }
         }
    }
    
    /**
     * Called when an action is performed on a button in the dialog.
     */
    public void actionPerformed(ActionEvent event) {
        this.handleAction(event);
    }
    
    /**
     * Call back this method to indicate that the action was handled.
     */
    protected abstract boolean handleAction(ActionEvent event);
    
    public void windowOpened(WindowEvent event) {
        // Initial focus is requested only on the first windowOpened event.
        if (!this.opened) {
            this.opened = true;
            if (this.focusedComponent != null) {
                this.focusedComponent.requestFocus();
            }
        }
    }

    /**
     * Closing the window counts as cancel.
     */
    public void windowClosing(WindowEvent event) {
        this.close(RESULT_CANCEL);
    }

    public void windowClosed(WindowEvent event) {
    }

    public void windowIconified(WindowEvent event) {
    }

    public void windowDeiconified(WindowEvent event) {
    }

    public void windowActivated(WindowEvent event) {
    }

    public void windowDeactivated(WindowEvent event) {
    }

    /**
     * A component in the dialog just received focus.
     */
    public void focusGained(FocusEvent event) {
        Object source = event.getSource();
        if (source == null) {
            return;
        }
        // Focus landing on a $127 is sent back to the last focused component.
        if (source instanceof $127) {
            if (this.focusedComponent != null) {
                this.focusedComponent.requestFocus();
            }
        } else {
            this.focusedComponent = (Component)source;
        }
    }
    
    /**
     * A component in the dialog just lost focus.
     */
    public void focusLost(FocusEvent event) {
    }
    
    /**
     * Only keyPressed reaches handleKey; typed and released events are ignored.
     */
    public void keyTyped(KeyEvent event) {
    }
    
    public void keyPressed(KeyEvent event) {
        this.handleKey(event);
    }
    
    public void keyReleased(KeyEvent event) {
    }
    
    /**
     * Get the components of the dialog.
     */
    public Vector getComponents() {
        return this.components;
    }
    
    /**
     * Called to handle this key.
     */
    protected abstract boolean handleKey(KeyEvent event);    
}
