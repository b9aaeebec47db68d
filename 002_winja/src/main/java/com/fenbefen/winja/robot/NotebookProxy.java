/*
 * Exposes a tabbed panel to the Robot test API as a tabbed pane and a container. setObject stores
 * the panel, after which selection, tab count, titles and tab switching go straight to it, and the
 * only child ever reported is the page that is currently selected. registerProperties follows the
 * same pattern as the multi-line proxy: the base class answers first, then either one named
 * property or, when the flag is set, all of them are registered from the panel's corner, border,
 * font and colour settings.
 */
package com.fenbefen.winja.robot;

import com.fenbefen.winja.$$2.$$1.TabPanel;

import rational.robot.openapi.IRbtContainer;
import rational.robot.openapi.IRbtPropertyRegistration;
import rational.robot.openapi.IRbtTabbedPane;
import rational.robot.openapi.RbtInvalidPropertyType;
import rational.robot.openapi.RbtReplayAction;

public class NotebookProxy extends BaseProxy implements IRbtTabbedPane, IRbtContainer {

    /**
     * Set only by setObject and read by every other method, so setObject must come first; a wrong
     * type leaves it unchanged, which is null on a fresh proxy.
     */
    private TabPanel notebook;

    /** Sets the object that this proxy handles. It must be of class JWNotebook */
    public void setObject(Object object){
        RoboDebug.trace(this, 0);
        if (object instanceof TabPanel){
            notebook = (TabPanel) object;
        } else {
            ignore("JWNotebook expected...");
        }

        // The object passed in goes to the base class as it is, even when it is not a TabPanel.
        super.setObject(object);
    }

    public RbtReplayAction getReplayAction(int action) {
        RoboDebug.trace(this, 0);
        // No replay action is supplied for any action code.
        return null;
    }


    public int getSelectedIndex() {
        RoboDebug.trace(this, 1);
        return notebook.getSelectedTabIndex();
    }

    public boolean isEnabled() {
        RoboDebug.trace(this, 1);
        return true;
    }


    /** The notebook exposes a single child: the selected page */
    public int getChildCount() {
        RoboDebug.trace(this, 1);
        // Only the selected page is exposed, so the container view reports one child however many
        // tabs exist.
        return 1;
    }

    /** Return the child element of the notebook:
        the selected component, whatever the index.
     */
    public Object getChild(int index){
        RoboDebug.trace(this, 1);
        // The index is ignored: getChild(0) and getChild(5) both return the selected page, unlike
        // getTitleAt and setSelectedIndex, where the index picks a tab.
        return notebook.getSelected();
    }

    /** Return the number of pages that the notebook has */
    public int getTabCount(){
        RoboDebug.trace(this, 1);
        return notebook.getTabCount();
    }


    public String getTitleAt(int index) {
        RoboDebug.trace(this, 1);
        return notebook.getTabTitle(index);
    }


    /** Selects the tab at the given index */
    public void setSelectedIndex(int ix) {
        RoboDebug.trace(this, 1);
        // The index goes to the panel unchecked, so what an index outside 0 to getTabCount()-1
        // does is up to selectTabAt.
        notebook.selectTabAt(ix);
    }

    /** See description in BaseProxy */
    public String getProgrammaticName(boolean useFullName) {
        // Only the panel's id is used, so useFullName makes no difference and an id of 7 gives
        // ".JWNotebook_7".
        RoboDebug.trace(this, 1);

        // Give just a unique identifier...
        return ".JWNotebook_" + notebook.getId();
    }

    /** See description in BaseProxy */
    protected boolean registerProperties(
        String registerName,
        IRbtPropertyRegistration registration,
        boolean flag
    ){
        RoboDebug.trace(this, 1);

        // The notebook's own properties are looked at only when the base class returns false.
        if (!super.registerProperties(registerName, registration, flag)){
            try{
                // Each test reads flag || (!registered && name matches): with the flag set every
                // block registers, otherwise only the first block whose name matches runs.
                boolean registered = false;

                if (flag || !registered && registerName.equals("Appearance.LeftTabErase")){
                    // bestand: Appearance.LeftTabErase
                    registered = true;
                    // Corner values are boxed as Integers, while RoundedTabs below is registered
                    // as a Boolean.
                    registration.registerProperty("Appearance.LeftTabErase",
                                                  new Integer(notebook.getCornerLeft()) );
                }

                if (flag || !registered && registerName.equals("Appearance.RightTabErase")){
                    // bestand: Appearance.RightTabErase
                    registered = true;
                    registration.registerProperty("Appearance.RightTabErase",
                                                  new Integer(notebook.getCornerRight()) );
                }

                if (flag || !registered && registerName.equals("Appearance.RoundedTabs")){
                    registered = true;
                    registration.registerProperty("Appearance.RoundedTabs",
                                                  new Boolean(notebook.hasRoundCorners()) );
                }

                // Style...
                if (notebook.getSpec().useBitmap) {
                  // useBitmap on the font specification decides which font blocks apply; only the
                  // bitmap set registers Style.Font.File, its size is the bitmap font's height,
                  // and bold and italic are derived from the family through isBold and isItalic.
                  if (flag || !registered && registerName.equals("Style.Font.TypeUsed")){
                    // bestand: Style.Font.TypeUsed
                    registered = true;
                    registration.registerProperty("Style.Font.TypeUsed", "SEAGULL Font");
                  }

                  if (flag || !registered && registerName.equals("Style.Font.File")){
                    // bestand: Style.Font.File
                    registered = true;
                    registration.registerProperty("Style.Font.File",
                                                  notebook.getSpec().bitmapFont.getBaseName());
                  }

                  if (flag || !registered && registerName.equals("Style.Font.FaceName")){
                    // bestand: Style.Font.FaceName
                    registered = true;
                    registration.registerProperty("Style.Font.FaceName",
                                                  notebook.getSpec().bitmapFont.getFontName());
                  }

                  if (flag || !registered && registerName.equals("Style.Font.Size")){
                    // bestand: Style.Font.Size
                    registered = true;
                    registration.registerProperty("Style.Font.Size",
                        new Integer(notebook.getSpec().bitmapFont.getHeight()));
                  }

                  if (flag || !registered && registerName.equals("Style.Font.Bold")){
                    // bestand: Style.Font.Bold
                    registered = true;
                    registration.registerProperty("Style.Font.Bold",
                        new Boolean(isBold(notebook.getSpec().family)));
                  }

                  if (flag || !registered && registerName.equals("Style.Font.Italic")){
                    // bestand: Style.Font.Italic
                    registered = true;
                    registration.registerProperty("Style.Font.Italic",
                        new Boolean(isItalic(notebook.getSpec().family)));
                  }
                } else {
                  // The JVM-font set reads face name, size, bold and italic directly from the
                  // specification's font object.
                  if (flag || !registered && registerName.equals("Style.Font.TypeUsed")){
                    // bestand: Style.Font.TypeUsed
                    registered = true;
                    registration.registerProperty("Style.Font.TypeUsed", "JVM Font");
                  }

                  if (flag || !registered && registerName.equals("Style.Font.FaceName")){
                    // bestand: Style.Font.FaceName
                    registered = true;
                    registration.registerProperty("Style.Font.FaceName",
                                                  notebook.getSpec().font.getFamily());
                  }

                  if (flag || !registered && registerName.equals("Style.Font.Size")){
                    // bestand: Style.Font.Size
                    registered = true;
                    registration.registerProperty("Style.Font.Size",
                        new Integer(notebook.getSpec().font.getSize()));
                  }

                  if (flag || !registered && registerName.equals("Style.Font.Bold")){
                    // bestand: Style.Font.Bold
                    registered = true;
                    registration.registerProperty("Style.Font.Bold",
                        new Boolean(notebook.getSpec().font.isBold()));
                  }

                  if (flag || !registered && registerName.equals("Style.Font.Italic")){
                    // bestand: Style.Font.Italic
                    registered = true;
                    registration.registerProperty("Style.Font.Italic",
                        new Boolean(notebook.getSpec().font.isItalic()));
                  }

                }

                if (flag || !registered && registerName.equals("Style.Font.Underlined")){
                    // bestand: Style.Font.Underlined
                    registered = true;
                    registration.registerProperty("Style.Font.Underlined",
                                                  new Boolean(notebook.hasBorder()));
                }


                if (flag || !registered && registerName.equals("Style.Color.Background")){
                    // Bestand: Style.Color.Background
                    registered = true;
                    registration.registerProperty("Style.Color.Background", notebook.getBackground());
                }

                if (flag || !registered && registerName.equals("Style.Color.Foreground")){
                    // Bestand: Style.Color.Foreground
                    registered = true;
                    registration.registerProperty("Style.Color.Foreground", notebook.getForeground());
                }

                // True only when a single named property was found and registered; enumeration and
                // an unknown name both give false.
                return (registered && !flag);

            } catch(RbtInvalidPropertyType e){
                System.err.println("RbtInvalidPropertyType exception in EnumerateProperties");
                // Any failure while registering is reported as handled, and the blocks after it
                // are skipped.
                return true;
            } catch( Throwable ex) {
                System.err.println("Exception when registering properties for pushbutton.");
                return true;
            }
        }
        // Reached only when the base class has already handled the request.
        return true;
    }

}// End class NotebookProxy
