package com.fenbefen.winja.bean;

/**
 * Information class for WinJa Beans.
 */
public class WinJaEmbeddedBeanBeanInfo extends WinJaBeanBeanInfo {
     /**
      * Constructor. Initializes bean descriptor.
      */
     public WinJaEmbeddedBeanBeanInfo() {
         // Replaces the descriptor set up by the parent BeanInfo with one built with the flag set
         // to true.
         delegate = new WinJaBeanInfo( true );
     }    
}
