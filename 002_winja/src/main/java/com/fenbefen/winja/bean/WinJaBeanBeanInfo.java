/*
 * Supplies the introspection data for WinJaBean by passing each overridden BeanInfo query to a
 * WinJaBeanInfo built with false. Queries not overridden here, such as getDefaultEventIndex, keep
 * SimpleBeanInfo's defaults.
 */
package com.fenbefen.winja.bean;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class WinJaBeanBeanInfo extends SimpleBeanInfo
{
	protected WinJaBeanInfo delegate;

	public WinJaBeanBeanInfo()
	{
		// Each BeanInfo instance builds its own WinJaBeanInfo, and every override reads from it.
		delegate = new WinJaBeanInfo(false);
	}

	public Image getIcon(int iconKind)
	{
		return delegate.getIcon(iconKind);
	}

	public PropertyDescriptor[] getPropertyDescriptors()
	{
		return delegate.getPropertyDescriptors();
	}

	public int getDefaultPropertyIndex()
	{
		return delegate.getDefaultPropertyIndex();
	}

	public MethodDescriptor[] getMethodDescriptors()
	{
		return delegate.getMethodDescriptors();
	}

	public EventSetDescriptor[] getEventSetDescriptors()
	{
		return delegate.getEventSetDescriptors();
	}

	public BeanDescriptor getBeanDescriptor()
	{
		return delegate.getBeanDescriptor();
	}
}
