/*
 * Gives text clipboard access that falls back to a private in-memory string when the system
 * clipboard cannot be obtained. The first call to isEmpty, getText or setText runs init. init asks
 * for permission through whichever mechanism SysInfo reports, fetches the system clipboard and
 * releases the privilege again. After that each call goes either to that clipboard or to
 * localText, never to both.
 */
package com.fenbefen.winja.$$1.$$6;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import com.fenbefen.winja.$$1.SysInfo;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

public class ClipboardAccess implements ClipboardOwner {

    private Clipboard clipboard;
    private String localText;
    private boolean initialized;

    public ClipboardAccess() {
        localText = new String();
        initialized = false;
    }

    /**
     * initialized is set first, so a failed init is not retried and later calls stay in local
     * mode.
     */
    private void init() {
        initialized = true;

        boolean hasPermission = false;

        // With a privilege manager the enable method is invoked reflectively with the permission
        // name as its only argument, and any failure leaves hasPermission false. With neither
        // mechanism the clipboard is requested directly.
        if (SysInfo.hasPrivilegeManager)
            try
            {
                SysInfo.privilegeArgs[0] = new String("UniversalSystemClipboardAccess");
                SysInfo.enablePrivilege.invoke(null, SysInfo.privilegeArgs );
                hasPermission = true;
            }
            catch (Exception e) { }
        else if (SysInfo.hasPolicyEngine)
            try {
                PolicyEngine.assertPermission(PermissionID.UI);
                hasPermission = true;
            }
            catch (Exception e) { }
        else
            hasPermission = true;

        if (hasPermission)
            try {
                clipboard =
                    Toolkit.getDefaultToolkit().getSystemClipboard();
            }
            catch (Exception e) {
                hasPermission = false;
                clipboard = null;
            }
        else
            clipboard = null;

        // The privilege is turned off again only when it was turned on through the privilege
        // manager; the clipboard reference obtained meanwhile is kept.
        if (hasPermission && SysInfo.hasPrivilegeManager)
            try
            {
                SysInfo.privilegeArgs[0] = new String("UniversalSystemClipboardAccess");
                SysInfo.disablePrivilege.invoke( null, SysInfo.privilegeArgs );
            }
            catch (Exception e) { }
    }

    /**
     * With the system clipboard, any contents count as non-empty whatever their flavours.
     */
    public boolean isEmpty() {
        if (!initialized) init();

        if (clipboard == null) {
            if (localText != null)
                return false;
            else
                return true;
        }
        else {
            if (clipboard.getContents(this) != null)
                return false;
            else
                return true;
        }
    }

    /**
     * Stores an empty string rather than removing contents, so isEmpty returns false afterwards.
     */
    public void clear() {
        setText("");
    }

    /**
     * Returns a copy of localText in local mode; otherwise the string-flavour data, or null when
     * there are no contents, no string flavour or the transfer fails.
     */
    public Object getText() {
        if (!initialized) init();

        if (clipboard == null) {
            return new String(localText);
        }
        else {
            Transferable text = clipboard.getContents(this);

            if ((text != null) && text.isDataFlavorSupported(DataFlavor.stringFlavor))
                try {
                    return text.getTransferData(DataFlavor.stringFlavor);
                }
                catch (Exception e) { return null; }
            else
                return null;
        }
    }

    public void setText(String s) {
        if (!initialized) init();

        if (clipboard == null)
            localText = new String(s);
        else
            clipboard.setContents(new StringSelection(s), this);
    }

    /**
     * Nothing is held besides the clipboard's own contents, so losing ownership needs no cleanup.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        /* No-op */
    }
}
