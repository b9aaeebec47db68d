package com.fenbefen.winja.robot;

// Marker interface; declares no methods.
public interface IMenuItem
{

}
