package com.fenbefen.winja.bean;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean Info for WinJa Bean
 * @see WinJaEmbeddedBean
 * @see BeanInfoDelegate
 */
public class WinJaBeanBeanInfo extends SimpleBeanInfo {

	/** BeanInfoDelegate */
	protected BeanInfoDelegate delegate = new BeanInfoDelegate(false);
	
	/**
	 * @return icon image for bean at type
	 * @see java.beans.BeanInfo
	 */
	public Image getIcon(int type) {
		// Every method reads the delegate field at call time, so a subclass can swap the delegate
		// in its constructor and change all of the descriptors.
		return delegate.getIcon(type);
	}

	/** @see java.beans.BeanInfo */
	public PropertyDescriptor[] getPropertyDescriptors() {
		return delegate.getPropertyDescriptors();
	}
	
	/** @see java.beans.BeanInfo */
	public int getDefaultPropertyIndex() {
		return delegate.getDefaultPropertyIndex();
	}
	
	/** @see java.beans.BeanInfo */
	public MethodDescriptor[] getMethodDescriptors() {
		return delegate.getMethodDescriptors();
	}
    
	/** @see java.beans.BeanInfo */
	public EventSetDescriptor[] getEventSetDescriptors() {
		return delegate.getEventSetDescriptors();
	}

	/** @see java.beans.BeanInfo */
	public BeanDescriptor getBeanDescriptor() {
		// Icons, properties, methods, events and the bean descriptor all come from the same
		// delegate, so they stay consistent with each other.
		return delegate.getBeanDescriptor();
	}
}
