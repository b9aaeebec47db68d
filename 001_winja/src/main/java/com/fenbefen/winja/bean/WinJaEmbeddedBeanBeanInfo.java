package com.fenbefen.winja.bean;

/**
 * Bean Info for WinJaEmbeddedBean
 * @see WinJaBeanBeanInfo
 * @see WinJaEmbeddedBean
 * @see BeanInfoDelegate
 */
public class WinJaEmbeddedBeanBeanInfo extends WinJaBeanBeanInfo {

	/** constructor sets embedded true */
	public WinJaEmbeddedBeanBeanInfo() {
		// Replaces the non-embedded delegate that the superclass field initializer created.
		delegate = new BeanInfoDelegate(true);
	}
}
