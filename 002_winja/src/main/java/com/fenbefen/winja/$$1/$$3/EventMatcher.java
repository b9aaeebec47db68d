/*
 * Decides whether an incoming event cancels a pending one.
 */
package com.fenbefen.winja.$$1.$$3;

/**
 * Matcher for ExtendedActionEvents.
 */
public interface EventMatcher {

    public boolean matches(ExtendedActionEvent ev1, ExtendedActionEvent ev2);
}
