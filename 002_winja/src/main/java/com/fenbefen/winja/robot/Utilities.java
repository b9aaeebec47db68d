/*
 * Helpers that turn menu definitions into Robot menu proxies. cleanLabel reduces a label to its
 * visible text. buildMenu walks a property tree recursively, creating a MenuObject for each entry
 * that has children and a MenuItemObject for each leaf.
 */
package com.fenbefen.winja.robot;

import com.fenbefen.winja.$$1.$$5.Prop;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$2.$$1.MenuBar;

public class Utilities
{
    static String cleanLabel( String label)
    {
        // '~' is turned into '&' so that one rule removes both mnemonic markers, e.g. "~Open"
        // gives "Open"; text before the first tab is then dropped.
        String string = label.replace( '~', '&');
        if ( string.indexOf( "\t") >= 0)
            string = string.substring( string.indexOf( "\t")+1);
        if ( string == null)
            return "";
        // Only the first single '&' is removed, and a doubled "&&" is skipped: "A&&B&C" gives
        // "A&&BC".
        int ampPos = string.indexOf( "&");
        while ( ampPos != -1)
		{
			if ( string.charAt( ampPos+1) != '&')
				return new StringBuffer( string.substring( 0, ampPos)).append( string.substring( ampPos+1)).toString();
			ampPos = string.indexOf( "&", ampPos+2); // cerchiamo la prossima occorrenza di '&' saltando questa
		}
        return string;
    }
    public static void buildMenu( PropSet menuItem, MenuObject mobParent, MenuBar parent)
    {
        Prop treeelItem = menuItem.findNth( 61464, 0);
        IMenuItem mit;
        // Item ids restart at 1 on each menu level and increase in the order entries are visited.
        int      id    = 1;
        while ( treeelItem.id != 61441)
        {
            mit  = null;
            PropSet treenItem = (PropSet) treeelItem;
            String label = cleanLabel( treenItem.getString( 57344));

            PropSet subtree = treenItem;
            Prop treeel = subtree.find( 61464);
            if ( treeel.id != 61441)
            {
                // submenu
                mit = new MenuObject( label, parent, mobParent, id, null);
                // The recursion fills the new submenu before it is added to its parent.
                buildMenu( treenItem, (MenuObject) mit, parent);
            }
            else
                mit = new MenuItemObject( label, mobParent, id);
            mobParent.addItem( mit);
            treeelItem = menuItem.next( treeelItem, 61464);
            id++;
        }
    }
   
}
