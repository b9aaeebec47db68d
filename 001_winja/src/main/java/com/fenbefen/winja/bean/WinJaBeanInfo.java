/*
 * Describes the WinJa bean classes to JavaBeans introspection in two variants, chosen by the
 * constructor flag: WinJaEmbeddedBean when embedded, WinJaBean otherwise. The flag selects which
 * class is loaded, whether noBorder is exposed, the display name and the hidden-state value.
 * Property, method and event descriptors are all built against that loaded class. Method
 * descriptors are filtered through a fixed name table, and the only event set offered is bound
 * property change.
 */
package com.fenbefen.winja.bean;

import com.fenbefen.winja.$$1.$$6.$22;
import com.fenbefen.winja.$$1.$221;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.zip.ZipInputStream;

public class WinJaBeanInfo extends SimpleBeanInfo {
    private Class beanClass;
    private Class listenerClass;
    private boolean embedded = false;

    public WinJaBeanInfo (boolean embedded) {
      this.embedded = embedded;
      // The class is loaded by name; if it is missing, loadClass throws NoClassDefFoundError from
      // this constructor.
      beanClass = loadClass(this.embedded ? "com.fenbefen.winja.bean.WinJaEmbeddedBean" : "com.fenbefen.winja.bean.WinJaBean" );
    }

    public Image getIcon(int iconKind) {
      // the image archive is loaded on every call, whatever icon kind is asked for
      try {
        InputStream in = this.getClass().getResourceAsStream( "/com/fenbefen/winja/images.jar" );
        // A failed load returns null before iconKind is checked, so then no kind yields an icon.
        $22.$235( new ZipInputStream( in ), true );
      } catch (Exception ex) {
        System.err.println("Exception caught loading default images : "+ex);
        return null;
      }
      // Only the 16x16 color kind returns an image; the other three kinds give null.
      if (iconKind != BeanInfo.ICON_COLOR_16x16 ) {
        return null;
      }
      return $22.$215( "WINJAMSG.0.GIF" );
    }

    public PropertyDescriptor[] getPropertyDescriptors () {
      try {
    // Each descriptor needs matching read and write methods on beanClass; a failure becomes an
    // unchecked Error.
    PropertyDescriptor p1 = new PropertyDescriptor ( "connectionType", beanClass );
    PropertyDescriptor p2 = new PropertyDescriptor ( "hideServerInfo", beanClass );
    PropertyDescriptor p3 = new PropertyDescriptor ( "hostAddress", beanClass );
    PropertyDescriptor p4 = new PropertyDescriptor ( "hostPort", beanClass );
    PropertyDescriptor p5 = new PropertyDescriptor ( "marketLongName", beanClass );
    PropertyDescriptor p6 = new PropertyDescriptor ( "marketShortName", beanClass );
    PropertyDescriptor p7 = new PropertyDescriptor ( "noBorder", beanClass );
    PropertyDescriptor p8 = new PropertyDescriptor ( "tunnelPort", beanClass );

    if (embedded) {
      PropertyDescriptor rv[] = { p1, p2, p3, p4, p5, p6, p7, p8 };
      return rv;
    }
    else {
      // The non-embedded array leaves out p7 (noBorder): seven entries instead of eight.
      PropertyDescriptor rv[] = { p1, p2, p3, p4, p5, p6, p8 };
      return rv;
    }
      }
      catch (IntrospectionException ex) {
    throw new Error(ex.toString());
      }
    }


    /**
     * Index 0 is connectionType, the first entry in both arrays.
     */
    public int getDefaultPropertyIndex() {return 0;}

    /**
     * Matched by name only, so one entry covers every overload of that name.
     */
    private final static String methodNames[] =  {
    "startSession",
    "start",
    "stopSession",
    "stop",
    "getErrorText",
    "getLastErrorcode",
    "getVersion",
    "hostCursorGet",
    "hostCursorPut",
    "hostDimensionsGet",
    "hostFieldGetData",
    "hostFieldGetAllLineData",
    "hostFieldGetLineData",
    "hostFieldGetProp",
    "hostFieldlistGetData",
    "hostFieldPutData",
    "hostFieldSendKey",
    "hostNameAllFieldsGet",
    "hostNameFieldGet",
    "hostNameScreenGet",
    "hostScreenGetLine",
    "hostScreenGetRaw",
    "hostScreenGetRect",
    "hostScreenGetString",
    "hostScreenPutString",
    "hostScreenSendKey",
    "hostSessionQueryStatus",
    "hostWaitForScreen",
    "panelButtonClick",
    "panelFieldGetData",
    "panelFieldGetProp",
    "panelFieldlistGetData",
    "panelFieldlistGetDataList",
    "panelFieldPutData",
    "panelNameGet",
    "panelNameAllFieldsGet",
    "panelNameAllMenuitemsGet",
    "panelNameApplicationGet",
    "panelNameApplicationFileGet",
    "panelNameFieldGet",
    "panelNamePanelGet",
    "panelNameProducerGet",
    "readParameterString",
    "scriptCall",
    "scriptExec",
    "scriptGlobalGet",
    "scriptGlobalSet",
    "serverEventLog",
    "URLOpen"
    };


      public MethodDescriptor[] getMethodDescriptors() {
    // only return methods that are relevant
    try {
         // Declared methods only, so methods inherited by beanClass are never described.
         Method ma[] = beanClass.getDeclaredMethods();
         Vector v = new Vector();

         // No name repeats in the table, so each method is added at most once; overloads each
         // match, so the five scriptGlobalSet methods give five descriptors. The result order is
         // the reverse of getDeclaredMethods, which is itself unspecified.
         for(int ii = ma.length -1; ii>=0; ii--){
             Method m = ma[ii];
             for(int jj   = methodNames.length -1; jj>=0; jj--)
             if (methodNames[jj].equals( m.getName() )){
                 v.addElement( new MethodDescriptor(m) );
             }
         }
         // Copies the collected descriptors into a typed array of exactly the matched count.
         MethodDescriptor methods[] = new MethodDescriptor[v.size()];
         for(int ii=0;ii<v.size(); ii++)
             methods[ii] = (MethodDescriptor) v.elementAt(ii);
         return methods;
    } catch (Exception ex) { throw new NoSuchMethodError( "Cannot find methods" );}
      }


    public EventSetDescriptor[] getEventSetDescriptors() {
      try {
    // Loaded once and cached in the field for later calls.
    if (listenerClass == null)
      listenerClass = loadClass("java.beans.PropertyChangeListener");
    // The descriptor looks up addPropertyChangeListener and removePropertyChangeListener on
    // beanClass, and throws IntrospectionException if they are absent.
    EventSetDescriptor eds[] = {
        new EventSetDescriptor(beanClass,
             "propertyChange", listenerClass,
             "propertyChange")
    };
    eds[0].setDisplayName("bound property change");
    return eds;
      }
      catch(IntrospectionException ex) {
    throw new Error(ex.toString());
      }
    }


    public BeanDescriptor getBeanDescriptor() {
      BeanDescriptor  bd = new BeanDescriptor(beanClass);
      // Marked hidden-state true for the non-embedded bean, false for the embedded one.
      bd.setValue("hidden-state", embedded? Boolean.FALSE: Boolean.TRUE);
      if (embedded) bd.setDisplayName($221.$2316("WinJa Embedded"));
      else          bd.setDisplayName($221.$2316("WinJa"));
      return bd;
    }


    /**
     * Turns the checked ClassNotFoundException into an Error, so callers such as the constructor
     * need not declare it.
     */
    static Class loadClass(String name) {
      try {
    return Class.forName(name);
      }
      catch (ClassNotFoundException ex) {
    throw new NoClassDefFoundError(ex.getMessage());
      }
    }
}
