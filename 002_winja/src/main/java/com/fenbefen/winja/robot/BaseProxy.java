/*
 * Adapts one target object, usually an AbstractWidget or another AWT Component, to the robot
 * tool's object and property interfaces. setObject supplies the target, and then the tool asks for
 * geometry through getScreenRectangle and isPointInObject, for a containing window through
 * getParent, and for properties through EnumerateProperties and GetProperty. Both of those
 * property calls go through registerProperties, which either registers every common property or
 * looks up just one by name. Its boolean result tells a subclass whether it still needs to handle
 * the name itself, and registerStyleProperties follows the same rule for font and colour
 * properties of an InputField. Targets of other kinds fall back to neutral answers: no name, not
 * shown, no parent and no properties.
 */
package com.fenbefen.winja.robot;

import com.fenbefen.winja.$$1.$$1.WindowContainer;
import com.fenbefen.winja.$$1.$$1.ContainerPanel;
import com.fenbefen.winja.$$2.$$1.InputField;
import com.fenbefen.winja.$$2.$$1.AbstractWidget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Vector;

import rational.robot.openapi.IRbtBase;
import rational.robot.openapi.IRbtProperties;
import rational.robot.openapi.IRbtPropertyRegistration;
import rational.robot.openapi.ProxyUtilities;
import rational.robot.openapi.RbtInvalidPropertyType;

/**
 * Functionality common to all Proxy classes
 */

public class BaseProxy
  implements IRbtBase, IRbtProperties {
  
  /**
   * May hold any object, so most methods test its type before using it.
   */
  public Object target;
  
  public void setObject (Object obj) {
    RoboDebug.trace (this, 0);
    this.target = obj;
  }
  
  /**
   * Only AbstractWidget targets get a name, built from their id; for example, id 42 gives
   * ".JWUnknown_42". Every other target gets an empty string.
   */
  public String getProgrammaticName (boolean bUnique) {
    RoboDebug.trace (this, 10);
    if (target instanceof AbstractWidget)
      return ".JWUnknown_"
        + ((AbstractWidget)target).getId ();
    else
      return "";
  }
  
  public String getLabel () {
    RoboDebug.trace (this, 10);
    return null;
  }
  
  public String getToolTip (){
    RoboDebug.trace (this, 10);
    return null;
  }
  
  /**
   * The screen rectangle is the component's accumulated screen location combined with the size
   * reported by ProxyUtilities.
   */
  public Rectangle getScreenRectangle () {
    RoboDebug.trace (this, 0);
    Point p = screenLocation (target);
    Dimension d = ProxyUtilities.getSize (target);
    // An all-zero location and size count as having no rectangle, so isPointInObject then answers
    // false.
    if (p.x == 0 && p.y == 0 && d.width == 0 && d.height == 0)
      return null;
    else
      return new Rectangle (p, d);
  }
  
  /**
   * Adds up getLocation along the parent chain. For example, a button at (5,10) in a panel at
   * (20,30) inside a top-level frame at (100,200) gives (125,240). Returns null for anything that
   * is not a Component.
   */
  public static Point screenLocation (Object obj) {
    RoboDebug.trace (null, 0);
    if (!(obj instanceof Component))
      return null;
    Point point = new Point ();
    Component comp = (Component) obj;
    Component container = null;
    do {
      Point pt = comp.getLocation ();
      point.x += pt.x;
      point.y += pt.y;
      container = comp.getParent ();
      // The loop stops after adding a window's own location when its parent is also a window, so
      // the owner's position is not added a second time.
      if (comp instanceof Window && container instanceof Window)
        break;
      comp = container;
    } while (comp != null);
    return point;
  }// screenLocation
  
  public boolean isPointInObject (Point p) {
    RoboDebug.trace (this, 4);
    Rectangle r = getScreenRectangle ();
    if (r == null)
      return false;
    // Both edges count as inside; with x 10 and width 5, the x values 10 through 15 are accepted.
    return p.x >= r.x
      && p.x <= r.x + r.width
      && p.y >= r.y
      && p.y <= r.y + r.height;
  }
  
  public boolean isShowing (){
    RoboDebug.trace (this, 1);
    if (!(target instanceof Component)) {
      RoboDebug.trace (this, 1, "Returning false");
      return false;
    }
    else {
      boolean b = ((Component) target).isShowing ();
      RoboDebug.trace (this, 1, "Returning " + b);
      return b;
    }
  }
  
  public boolean isEnabled (){
    RoboDebug.trace (this, 10);
    return false;
  }
  
  public boolean hasFocus () {
    RoboDebug.trace (this, 1);
    return false;
  }
  
  /**
   * Only ContainerPanel targets have a parent here: the nearest WindowContainer among their
   * ancestors, or null when the chain ends without one.
   */
  public Object getParent (){
    RoboDebug.trace (this, 1);
    if (target instanceof ContainerPanel) {
      Component comp = (ContainerPanel) target;
      do {
        comp = comp.getParent ();
        if (comp == null)
          return null;
      }
      while (!(comp instanceof WindowContainer));
      return comp;
    }
    else
      return null;
  }
  
  /**
   * Every name and value is accepted, whatever the arguments.
   */
  public boolean isValidProperty (String name,
                                  String value,
                                  boolean bRecursive) {
    RoboDebug.trace (this, 10);
    return true;
  }
  
  public int getRobotCommand () {
    RoboDebug.trace (this, 1);
    return -1;
  }
  
  protected void ignore (String msg) {
    RoboDebug.trace (this, 10);
  }
  
  /**
   * A null name is safe here because bEnumerateAll makes each name comparison short-circuit.
   */
  public void EnumerateProperties (IRbtPropertyRegistration iRbtPropertyRegistration) {
    RoboDebug.trace (this, 0);
    
    registerProperties (null, iRbtPropertyRegistration, true);
    
  }
  
  /**
   * Registers at most the one named property; names that no block here matches register nothing.
   */
  public void GetProperty (String propertyName,
                           IRbtPropertyRegistration iRbtPropertyRegistration) {
    RoboDebug.trace (this, 10);
    
    registerProperties (propertyName, iRbtPropertyRegistration, false);
    
  }
  
  /** Helper routine for EnumerateProperties and GetProperty */
  
  protected boolean registerProperties (String propertyName,
                                        IRbtPropertyRegistration iRbtPropertyRegistration,
                                        boolean bEnumerateAll) {
    RoboDebug.trace (this, 0);
    
    // Non-widget targets register nothing and return true, so a subclass gets no request to add
    // its own properties.
    if (!(target instanceof AbstractWidget))
      return true;
    
    AbstractWidget wjc = (AbstractWidget) target;
    
    try {
      
      Point location = wjc.getLocation ();
      Dimension dimension = wjc.getSize ();
      
      // Once a single lookup has matched, bProcessed makes every later block skip. The result is
      // true only for a matched single lookup; enumerating everything, or a name with no match
      // here, returns false.
      boolean bProcessed = false;
      
      String str = null;
      
      if (bEnumerateAll
          || (!bProcessed
              && propertyName.equals ("*ControlID"))) {
        bProcessed = true;
        iRbtPropertyRegistration.registerProperty ("*ControlID",
                                                   new Integer (wjc.getId ()));
      }
      
      if (bEnumerateAll
          || (!bProcessed
              && propertyName.equals ("*Name"))) {
        bProcessed = true;
        iRbtPropertyRegistration.registerProperty ("*Name",
                                                   getProgrammaticName (true));
      }
      
      if (bEnumerateAll
          || (!bProcessed
              && propertyName.equals ("Options.HoverHelp"))) {
        bProcessed = true;
        str = wjc.getHint ();
        if (str == null)
          str = "";
        iRbtPropertyRegistration.registerProperty ("Options.HoverHelp",
                                                   str);
      }
      
      if (bEnumerateAll
          || (!bProcessed
              && propertyName.equals ("Arrange.Grouping.Tabstop"))) {
        bProcessed = true;
        iRbtPropertyRegistration.registerProperty ("Arrange.Grouping.Tabstop",
                                                   new Boolean (wjc.isFocusTarget ()));
      }
      
      if (bEnumerateAll
          || (!bProcessed
              && propertyName.equals ("Arrange.Position.X"))) {
        bProcessed = true;
        iRbtPropertyRegistration.registerProperty ("Arrange.Position.X",
                                                   new Integer (location.x));
      }
      
      if (bEnumerateAll
          || (!bProcessed
              && propertyName.equals ("Arrange.Position.Y"))) {
        bProcessed = true;
        iRbtPropertyRegistration.registerProperty ("Arrange.Position.Y",
                                                   new Integer (location.y));
      }
      
      if (bEnumerateAll
          || (!bProcessed
              && propertyName.equals ("Arrange.ResizeBehavior.Horizontal"))) {
        bProcessed = true;
        // Bit 1 wins over bit 4, so edges 5 report "Move"; with neither bit set the answer is
        // "None".
        if ((wjc.getResizeEdges () & 1) != 0)
          str = "Move";
        else if ((wjc.getResizeEdges () & 4) != 0)
          str = "Size";
        else
          str = "None";
        iRbtPropertyRegistration.registerProperty ("Arrange.ResizeBehavior.Horizontal", str);
      }
      
      if (bEnumerateAll
          || (!bProcessed
              && propertyName.equals ("Arrange.ResizeBehavior.Vertical"))) {
        bProcessed = true;
        // Vertical uses bits 2 and 8 in the same way, so edges 5 report "None" here while
        // horizontal reports "Move".
        if ((wjc.getResizeEdges () & 2) != 0)
          str = "Move";
        else if ((wjc.getResizeEdges () & 8) != 0)
          str = "Size";
        else
          str = "None";
        iRbtPropertyRegistration.registerProperty ("Arrange.ResizeBehavior.Vertical", str);
      }
      
      if (bEnumerateAll
          || (!bProcessed
              && propertyName.equals ("Arrange.Size.Width"))) {
        bProcessed = true;
        iRbtPropertyRegistration.registerProperty ("Arrange.Size.Width",
                                                   new Integer (dimension.width));
      }
      
      if (bEnumerateAll
          || (!bProcessed
              && propertyName.equals ("Arrange.Size.Height"))) {
        bProcessed = true;
        iRbtPropertyRegistration.registerProperty ("Arrange.Size.Height",
                                                   new Integer (dimension.height));
      }
      
      // Return false to indicate that derived class can
      // process properties of its own.
      return (!bProcessed || bEnumerateAll)
        ? false
        : true;
      
    }// try
    catch (RbtInvalidPropertyType e) {
      // A rejected property type ends the whole registration and returns true, so later properties
      // are not registered and the subclass is not asked to add its own.
      System.err.println ("RbtInvalidPropertyType exception in EnumerateProperties");
      return true;
    }
    
  }// registerProperties
  
  /**
   * Takes the InputField separately from target, so callers choose which field's style is
   * reported.
   */
  protected boolean
    registerStyleProperties (String propertyName,
                             IRbtPropertyRegistration iRbtPropertyRegistration,
                             InputField wjc,
                             boolean bEnumerateAll) {
    RoboDebug.trace (this, 0);
    
    try {
      
      boolean bProcessed = false;
      
      // Bitmap fonts take bold and italic from their family code through isBold and isItalic, and
      // they add a Style.Font.File entry that JVM fonts do not have.
      if (wjc.input.getTextFont ().useBitmap) {
        
        if (bEnumerateAll
            || (!bProcessed
                && propertyName.equals ("Style.Font.TypeUsed"))) {
          bProcessed = true;
          iRbtPropertyRegistration.registerProperty ("Style.Font.TypeUsed",
                                                     "SEAGULL Font");
        }
        
        // Only bitmap fonts have a font file, so on the JVM path a single lookup of this name
        // matches nothing and returns false.
        if (bEnumerateAll
            || (!bProcessed
                && propertyName.equals ("Style.Font.File"))) {
          bProcessed = true;
          iRbtPropertyRegistration.registerProperty ("Style.Font.File",
                                                     wjc.input.getTextFont ().bitmapFont.getBaseName ());
        }
        
        if (bEnumerateAll
            || (!bProcessed
                && propertyName.equals ("Style.Font.FaceName"))) {
          bProcessed = true;
          iRbtPropertyRegistration.registerProperty ("Style.Font.FaceName",
                                                     wjc.input.getTextFont ().bitmapFont.getFontName ());
        }
        
        if (bEnumerateAll
            || (!bProcessed
                && propertyName.equals ("Style.Font.Size"))) {
          bProcessed = true;
          iRbtPropertyRegistration.registerProperty ("Style.Font.Size",
                                                     new Integer (wjc.input.getTextFont ().bitmapFont.getHeight ()));
        }
        
        if (bEnumerateAll
            || (!bProcessed
                && propertyName.equals ("Style.Font.Bold"))) {
          bProcessed = true;
          iRbtPropertyRegistration.registerProperty ("Style.Font.Bold",
                                                     new Boolean (isBold (wjc.input.getTextFont ().family)));
        }
        
        if (bEnumerateAll
            || (!bProcessed
                && propertyName.equals ("Style.Font.Italic"))) {
          bProcessed = true;
          iRbtPropertyRegistration.registerProperty ("Style.Font.Italic",
                                                     new Boolean (isItalic (wjc.input.getTextFont ().family)));
        }
        
      }// Use Seagull
      else {
        
        if (bEnumerateAll
            || (!bProcessed
                && propertyName.equals ("Style.Font.TypeUsed"))) {
          bProcessed = true;
          iRbtPropertyRegistration.registerProperty ("Style.Font.TypeUsed",
                                                     "JVM Font");
        }
        
        if (bEnumerateAll
            || (!bProcessed
                && propertyName.equals ("Style.Font.FaceName"))) {
          bProcessed = true;
          iRbtPropertyRegistration.registerProperty ("Style.Font.FaceName",
                                                     wjc.input.getTextFont ().font.getFamily ());
        }
        
        if (bEnumerateAll
            || (!bProcessed
                && propertyName.equals ("Style.Font.Size"))) {
          bProcessed = true;
          iRbtPropertyRegistration.registerProperty ("Style.Font.Size",
                                                     new Integer (wjc.input.getTextFont ().font.getSize ()));
        }
        
        if (bEnumerateAll
            || (!bProcessed
                && propertyName.equals ("Style.Font.Bold"))) {
          bProcessed = true;
          iRbtPropertyRegistration.registerProperty ("Style.Font.Bold",
                                                     new Boolean (wjc.input.getTextFont ().font.isBold ()));
        }
        
        if (bEnumerateAll
            || (!bProcessed
                && propertyName.equals ("Style.Font.Italic"))) {
          bProcessed = true;
          iRbtPropertyRegistration.registerProperty ("Style.Font.Italic",
                                                     new Boolean (wjc.input.getTextFont ().font.isItalic ()));
        }// italic
        
      }// use JVM Font
      
      // Underline and the two colours are registered the same way for both kinds of font.
      if (bEnumerateAll
          || (!bProcessed
              && propertyName.equals ("Style.Font.Underlined"))) {
        bProcessed = true;
        iRbtPropertyRegistration.registerProperty ("Style.Font.Underlined",
                                                   new Boolean (wjc.input.isUnderlined ()));
      }
      
      if (bEnumerateAll
          || (!bProcessed
              && propertyName.equals ("Style.Color.Background"))) {
        bProcessed = true;
        iRbtPropertyRegistration.registerProperty ("Style.Color.Background",
                                                   wjc.getBackground ());
      }
      
      if (bEnumerateAll
          || (!bProcessed
              && propertyName.equals ("Style.Color.Foreground"))) {
        bProcessed = true;
        iRbtPropertyRegistration.registerProperty ("Style.Color.Foreground",
                                                   wjc.getForeground ());
      }
      
      // Return false to indicate that derived class can
      // process properties of its own.
      return (!bProcessed || bEnumerateAll)
        ? false
        : true;
      
    }// try
    catch (RbtInvalidPropertyType e) {
      System.err.println ("RbtInvalidPropertyType exception in EnumerateProperties");
      return true;
    }
    
  }// registerStyleProperties
  
  /**
   * Changes nothing on the target; it only traces and prints.
   */
  public void SetProperty (String propertyName, Object propertyValue) {
    RoboDebug.trace (this, 10);
    System.out.println ("BaseProxy's SetProperty called");
  }
  
  ///// Helpers /////
  
  protected static String asterisks (int i) {
    // i must lie between 0 and the template's length, or substring throws.
    String astDefault = "******************************************************";
    return astDefault.substring (0, i);
  }
  
  /**
   * Returns true if the font style has bold.
   */
  protected static boolean isBold (int style) {
    // Codes 9, 12 and 15 also appear in isItalic, so they count as both bold and italic.
    if (style == 7
        || style == 9
        || style == 10
        || style == 12
        || style == 13
        || style == 15)
      return true;
    else
      return false;
  }
  
  /**
   * Returns true if the font style has italic.
   */
  protected static boolean isItalic (int style) {
    if (style == 8
        || style == 9
        || style == 11
        || style == 12
        || style == 14
        || style == 15)
      return true;
    else
      return false;
  }
  
  protected static String describeInputType (int fieldtype) {
    // Code 7, and any code outside the listed cases, keeps "(None)".
    String s = "(None)";
    switch (fieldtype) {
      case 0:
        s = "(Autodetect)";
        break;
      case 1:
        s = "Uppercase only";
        break;
      case 2:
        s = "a-z,A-Z,.-";
        break;
      case 3:
        s = "A-Z,0-9";
        break;
      case 4:
        s = "0-9";
        break;
      case 5:
        s = "0-9,-+";
        break;
      case 6:
        s = "0-9,+-,:";
        break;
      case 8:
        s = "DBCS";
        break;
      case 9:
        s = "No DBCS";
        break;
      case 10:
        s = "All or none DBCS";
        break;
      case 11:
        s = "Katakana only";
        break;
      default:
    }
    return s;
  }
  
  /**
   * Splits on each single occurrence of delim, so the result always has at least one element. For
   * example, "a,,b" gives {"a", "", "b"} and "a," gives {"a", ""}.
   */
  protected String [] split (String str, int delim) {
    
    Vector v = new Vector (str.length ());
    int subStart = 0;
    int subEnd = -1;
    
    while ((subEnd = str.indexOf (delim, subStart)) != -1) {
      v.addElement (str.substring (subStart, subEnd));
      subStart = subEnd + 1;
    }// while
    
    // Adds the text after the last delimiter, which is the whole string when no delimiter occurs.
    v.addElement (str.substring (subStart, str.length ()));
    
    String [] array = new String [v.size ()];
    for (int i = 0; i < array.length; i++) {
      array [i] = (String) v.elementAt (i);
    }
    
    return array;
    
  }// split
  
}
