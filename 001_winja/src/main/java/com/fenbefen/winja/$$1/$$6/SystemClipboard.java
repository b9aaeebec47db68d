/*
 * Gives plain-text access to the AWT system clipboard and falls back to a private string when the
 * clipboard can't be reached. The first call to isEmpty, getText or setText runs initClipboard.
 * That method gains access through the security model Platform reports, fetches the clipboard, and
 * releases any privilege it granted. Later calls go to the system clipboard, or to fallbackText if
 * clipboard stayed null.
 */
package com.fenbefen.winja.$$1.$$6;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import com.fenbefen.winja.$$1.Platform;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

public class SystemClipboard implements ClipboardOwner {
    private Clipboard clipboard;
    /**
     * Holds the text in fallback mode; it starts empty rather than null.
     */
    private String fallbackText = new String();
    private boolean initialized = false;

    private void initClipboard() {
        boolean accessGranted = false;

        // This is set first, so a failed setup is never retried and the instance stays in fallback
        // mode.
        initialized = true;

        // There are three paths: a privilege grant by reflection, a policy assertion for UI
        // permission, or no check. An exception leaves access denied.
        if (Platform.privilegesEnabled) {
            try {
                Platform.privilegeArgs[0] = new String
                    ("UniversalSystemClipboardAccess");
                Platform.grantMethod.invoke(null, Platform.privilegeArgs);
                accessGranted = true;
            } catch (Exception eSecurity) {
            }
        } else if (Platform.policyChecksEnabled) {
            try {
                PolicyEngine.assertPermission(PermissionID.UI);
                accessGranted = true;
            } catch (Exception eSecurity) {
            }
        } else {
            accessGranted = true;
        }

        if (accessGranted) {
            try {
                clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            } catch (Exception eClipboard) {
                // Failing to fetch the clipboard also selects fallback mode.
                accessGranted = false;
                clipboard = null;
            }
        } else {
            clipboard = null;
        }

        // Only a privilege that was actually granted is released, and only after the clipboard
        // reference is held.
        if (accessGranted && Platform.privilegesEnabled == true) {
            try {
                Platform.privilegeArgs[0] = new String
                    ("UniversalSystemClipboardAccess");
                Platform.releaseMethod.invoke(null, Platform.privilegeArgs);
            } catch (Exception ePrivilege) {
            }
        }
    }

    /**
     * Indicates that the clipboard is empty.
     */
    public boolean isEmpty() {
        if (initialized == false) initClipboard();
        if (clipboard == null) {
            // Fallback mode tests only for null, so the empty string stored by clear still returns
            // false.
            if (fallbackText != null) return false;
            return true;
        } else {
            if (clipboard.getContents(this) != null) return false;
            return true;
        }
    }

    /**
     * Empties the contents of the clipboard.
     */
    public void clear() {
        setText("");
    }

    /**
     * Returns the contents of the clipboard (if possible).
     * @return The current contents o the clipboard.
     */
    public Object getText() {
        if (initialized == false) initClipboard();
        if (clipboard == null) {
            return new String(fallbackText);
        } else {
            Transferable t = clipboard.getContents(this);
            if (t != null && t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                try {
                    // Only string data is returned; missing contents, another flavor or a failed
                    // transfer give null.
                    return t.getTransferData(DataFlavor.stringFlavor);
                } catch (Exception eData) {}
            }
        }
        return null;
    }


    /**
     * Sets the contents of the clipboard (if possible).
     * @param text The new contents for the clipboard.
     */
    public void setText(String text) {
        if (initialized == false) initClipboard();
        if (clipboard == null) {
            fallbackText = new String(text);
        } else {
            clipboard.setContents(new StringSelection(text), this);
        }
    }

    /**
     * Implementation of ClipboardOwner.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        // Nothing at the moment.
    }
}
