package com.fenbefen.winja.$$1.$$1;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;

/**
 * A key event dispatcher that forwards tab key events to the focused
 * component.
 * It uses Java reflection to reach the keyboard focus manager; if the
 * runtime doesn't have the right interface, it simply won't do anything.
 */
public final class FocusKeyDispatcher 
implements KeyEventDispatcher
{
    /**
     * Both fields stay null when any reflective step fails, which turns dispatchKeyEvent into a
     * pass-through.
     */
    private Object focusManager;
    private Method focusOwnerMethod;

    public FocusKeyDispatcher()
    {
        try
        {
            // Class.forName throws rather than returning null when the class is absent, so the
            // catch below handles that case.
            Class keyboardFocusManagerClass = Class.forName("java.awt.KeyboardFocusManager");
            if(keyboardFocusManagerClass == null)
                return;

            // Call the getCurrentKeyboardFocusManager static method.
            Method m = keyboardFocusManagerClass.getDeclaredMethod("getCurrentKeyboardFocusManager",
                                                                   new Class[]{});
            focusManager = m.invoke(null, new Object[]{});

            // Cached in a static so the lookup happens once across all instances.
            if(keyEventDispatcherClass == null)
                keyEventDispatcherClass = classForName("java.awt.KeyEventDispatcher");

            // Call the addKeyEventDispatcher method on the keyboard focus manager.
            m = keyboardFocusManagerClass.getDeclaredMethod("addKeyEventDispatcher",
                                                            new Class[] { keyEventDispatcherClass });
            // Registers this instance, so the manager then holds a reference to it for as long as
            // it stays registered.
            m.invoke(focusManager, new Object[] { this });

            // get a handle to the getFocusOwner method
            focusOwnerMethod = keyboardFocusManagerClass.getDeclaredMethod("getFocusOwner",
                                                                           new Class[] {});
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Returning true tells the focus manager the event is consumed; false lets normal dispatch,
     * including focus traversal, go ahead.
     */
    public boolean dispatchKeyEvent(KeyEvent e)
    {
        // Only tab keys are forwarded
        if(e.getKeyCode() != KeyEvent.VK_TAB)
            return false;

        if(focusOwnerMethod != null) {
            try
            {
                Object focusOwner = focusOwnerMethod.invoke(focusManager, new Object[] {});
                
                // Tab events for any other focus owner are left to the default handling.
                if(focusOwner != null && focusOwner instanceof $132)
                {
                    // Forward the event to the focused component's key listener.
                    $132 component = ($132)focusOwner;
                    if(e.getID() == KeyEvent.KEY_PRESSED)
                        component.$1968.keyPressed(e);
                    else if(e.getID() == KeyEvent.KEY_RELEASED)
                        component.$1968.keyReleased(e);
                    else if(e.getID() == KeyEvent.KEY_TYPED)
                        component.$1968.keyTyped(e);
                    // The event counts as consumed even when its ID is none of the three handled
                    // kinds.
                    return true;
                }
            }
            catch(Exception ex)
            {
            }
        }
        return false;
    }

    static Class keyEventDispatcherClass;

    /**
     * Turns the checked ClassNotFoundException into an Error; inside the constructor it is still
     * caught as a Throwable only if it is an Exception, so this Error escapes.
     */
    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
