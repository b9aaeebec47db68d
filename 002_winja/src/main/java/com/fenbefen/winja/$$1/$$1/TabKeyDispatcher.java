package com.fenbefen.winja.$$1.$$1;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;

// For Tab key detection and dispatch
public final class TabKeyDispatcher
	implements KeyEventDispatcher
{
	private Object focusManager;
	private Method getFocusOwnerMethod;

	/**
	 * Everything is reached through reflection, so on a runtime without KeyboardFocusManager any
	 * failure is swallowed. getFocusOwnerMethod then stays null and dispatchKeyEvent passes every
	 * event on.
	 */
	public TabKeyDispatcher() {
		try {
			Class kfmc = Class.forName("java.awt.KeyboardFocusManager");
			if (kfmc == null) return;
			Method m = kfmc.getDeclaredMethod(
				"getCurrentKeyboardFocusManager", new Class[0]);
			focusManager = m.invoke(null, new Object[0]);
			Class c = (keyEventDispatcherClass != null ?
				keyEventDispatcherClass :
				(keyEventDispatcherClass = loadClass("java.awt.KeyEventDispatcher")));
			m = kfmc.getDeclaredMethod("addKeyEventDispatcher",
				new Class[] { c });
			m.invoke(focusManager, new Object[] { this });
			// Looked up last, so it is non-null only if registration succeeded.
			getFocusOwnerMethod = kfmc.getDeclaredMethod("getFocusOwner",
				new Class[0]);
		} catch (Exception e) {}
	}

	/**
	 * Claims Tab events when the focus owner is a ContainerPanel, since the focus system would
	 * otherwise consume Tab for traversal. Returning true stops further dispatch; every other
	 * event returns false and proceeds normally.
	 */
	public boolean dispatchKeyEvent(KeyEvent evt) {
		if (evt.getKeyCode() != KeyEvent.VK_TAB) return false;
		if (getFocusOwnerMethod == null) return false;
		try {
			Object c = getFocusOwnerMethod.invoke(focusManager,
				new Object[0]);
			if (c == null) return false;
			if (c instanceof ContainerPanel) {
				ContainerPanel bc = (ContainerPanel)c;
				if (evt.getID() == KeyEvent.KEY_PRESSED)
					bc.inputRouter.keyPressed(evt);
				else if (evt.getID() == KeyEvent.KEY_RELEASED)
					bc.inputRouter.keyReleased(evt);
				else if (evt.getID() == KeyEvent.KEY_TYPED)
					bc.inputRouter.keyTyped(evt);
				return true;
			}
		} catch (Exception e) {}
		return false;
	}

	static Class keyEventDispatcherClass;
	/**
	 * Turns a missing class into an Error, not a checked exception; the constructor's catch of
	 * Exception does not catch it.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
