/*
 * Describes one of two bean classes to bean introspection: the constructor flag selects the
 * embedded or the standard bean class, loaded by name, and each descriptor method builds its
 * answer against that class. Properties come from a fixed list that includes noBorder only for the
 * embedded bean. Methods are the bean's declared methods whose names appear in METHOD_NAMES, and
 * the only event set is bound property change. Failures while building descriptors become Errors,
 * so callers see no checked exceptions.
 */
package com.fenbefen.winja.bean;

import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.SysInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.zip.ZipInputStream;

public class WinJaBeanInfo
extends SimpleBeanInfo
{

    /**
     * Holds the PropertyChangeListener class once getEventSetDescriptors has loaded it, so later
     * calls skip the lookup.
     */
    private Class propertyChangeType;
    /**
     * Set once in the constructor; if the class is missing, loadClass throws NoClassDefFoundError
     * and construction fails.
     */
    private Class beanClass;
    /**
     * Methods are matched by exact, case-sensitive name only, so every overload with a listed name
     * is exposed.
     */
    private static final String METHOD_NAMES[] =
            {
        "startSession", "start", "stopSession", "stop", "getErrorText", "getLastErrorcode", "getVersion", "hostCursorGet", "hostCursorPut", "hostDimensionsGet",
        "hostFieldGetData", "hostFieldGetAllLineData", "hostFieldGetLineData", "hostFieldGetProp", "hostFieldlistGetData", "hostFieldPutData", "hostFieldSendKey", "hostNameAllFieldsGet", "hostNameFieldGet", "hostNameScreenGet",
        "hostScreenGetLine", "hostScreenGetRaw", "hostScreenGetRect", "hostScreenGetString", "hostScreenPutString", "hostScreenSendKey", "hostSessionQueryStatus", "hostWaitForScreen", "panelButtonClick", "panelFieldGetData",
        "panelFieldGetProp", "panelFieldlistGetData", "panelFieldGetDataList", "panelFieldPutData", "panelNameGet", "panelNameAllFieldsGet", "panelNameAllMenuitemsGet", "panelNameApplicationGet", "panelNameApplicationFileGet", "panelNameFieldGet",
        "panelNamePanelGet", "panelNameProducerGet", "readParameterString", "scriptCall", "scriptExec", "scriptGlobalGet", "scriptGlobalSet", "serverEventLog", "URLOpen"
            };
    private boolean embedded;

    public WinJaBeanInfo(boolean flag)
    {
        embedded = false;
        
        embedded = flag;
        // The flag decides which bean class every descriptor below refers to.
        beanClass = loadClass(embedded ? "com.fenbefen.winja.bean.WinJaEmbeddedBean" : "com.fenbefen.winja.bean.WinJaBean");
    }

    /**
     * The image archive is read into GuiUtil's cache on every call, before the kind is checked.
     * Only kind 1 (BeanInfo.ICON_COLOR_16x16) returns an image; any exception during loading is
     * printed and gives null.
     */
    public Image getIcon(int i)
    {
        InputStream inputstream = null;
        try
        {
            inputstream = getClass().getResourceAsStream("/com/fenbefen/winja/images.jar");
            GuiUtil.loadZip(new ZipInputStream(inputstream), true);
        }
        catch(Exception exception)
        {
            System.err.println((new StringBuffer("Exception caught loading default images : ")).append(exception).toString());
            return null;
        }

        if(i != 1)
            return null;

        return GuiUtil.getCachedImage("WINJAMSG.0.GIF");
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // Each constructor throws IntrospectionException when the bean class lacks the
            // matching getter or setter; the catch below turns that into an Error.
            PropertyDescriptor connectionTypeProperty = new PropertyDescriptor("connectionType", beanClass);
            PropertyDescriptor hideServerInfoProperty = new PropertyDescriptor("hideServerInfo", beanClass);
            PropertyDescriptor hostAddressProperty = new PropertyDescriptor("hostAddress", beanClass);
            PropertyDescriptor hostPortProperty = new PropertyDescriptor("hostPort", beanClass);
            PropertyDescriptor marketLongNameProperty = new PropertyDescriptor("marketLongName", beanClass);
            PropertyDescriptor marketShortNameProperty = new PropertyDescriptor("marketShortName", beanClass);
            PropertyDescriptor noBorderProperty = new PropertyDescriptor("noBorder", beanClass);
            PropertyDescriptor tunnelPortProperty = new PropertyDescriptor("tunnelPort", beanClass);

            // The two arrays differ only in noBorder, and connectionType comes first in both,
            // which getDefaultPropertyIndex depends on.
            if (embedded)
                return (new PropertyDescriptor[] {
            connectionTypeProperty, hideServerInfoProperty, hostAddressProperty, hostPortProperty, marketLongNameProperty, marketShortNameProperty, noBorderProperty, tunnelPortProperty
                });
            else
                return (new PropertyDescriptor[] {
            connectionTypeProperty, hideServerInfoProperty, hostAddressProperty, hostPortProperty, marketLongNameProperty, marketShortNameProperty, tunnelPortProperty
                });
        }
        catch(IntrospectionException introspectionexception)
        {
            throw new Error(introspectionexception.toString());
        }
    }

    public int getDefaultPropertyIndex()
    {
        // Index 0 is connectionType in both property arrays.
        return 0;
    }

    public MethodDescriptor[] getMethodDescriptors()
    {
        try
        {
            // getDeclaredMethods returns only methods declared by the bean class itself,
            // non-public ones included, and no inherited methods. Scanning both arrays backward
            // means the result follows the reverse of the declared-method order.
            Method amethod[] = beanClass.getDeclaredMethods();
            Vector vector = new Vector();

            for(int i = amethod.length - 1; i >= 0; i--)
            {
                Method method = amethod[i];

                for(int j = METHOD_NAMES.length - 1; j >= 0; j--)
                    if(METHOD_NAMES[j].equals(method.getName()))
                        vector.addElement(new MethodDescriptor(method));

            }

            MethodDescriptor amethoddescriptor[] = new MethodDescriptor[vector.size()];

            for(int k = 0; k < vector.size(); k++)
                amethoddescriptor[k] = (MethodDescriptor)vector.elementAt(k);

            return amethoddescriptor;
        }
        catch(Exception exception)
        {
            // Any failure during reflection ends up as a NoSuchMethodError, and its cause is not
            // kept.
            throw new NoSuchMethodError("Cannot find methods");
        }
    }

    public EventSetDescriptor[] getEventSetDescriptors()
    {
        try
        {
            Class listenerType;

            // Loads the listener class lazily and keeps it in propertyChangeType for later calls.
            if(propertyChangeType != null) listenerType = propertyChangeType;
            else
                propertyChangeType = listenerType = loadClass("java.beans.PropertyChangeListener");

            // This constructor needs the bean class to have addPropertyChangeListener and
            // removePropertyChangeListener; without them it throws IntrospectionException, which
            // becomes an Error below.
            EventSetDescriptor eventsetdescriptor = new EventSetDescriptor(beanClass, "propertyChange", listenerType, "propertyChange");
            eventsetdescriptor.setDisplayName("bound property change");

            return (new EventSetDescriptor[] {
                eventsetdescriptor
            });
        }
        catch(IntrospectionException introspectionexception)
        {
            throw new Error(introspectionexception.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor beandescriptor = new BeanDescriptor(beanClass);

        // The standard bean is marked TRUE for hidden-state and the embedded bean FALSE.
        beandescriptor.setValue("hidden-state", embedded ? Boolean.FALSE : Boolean.TRUE);

        if (embedded)
            beandescriptor.setDisplayName(SysInfo.propertyKey("WinJa Embedded"));
        else
            beandescriptor.setDisplayName(SysInfo.propertyKey("WinJa"));

        return beandescriptor;
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the constructor and
     * getEventSetDescriptors need no try block around it.
     */
    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
