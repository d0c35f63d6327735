/*
 * A menu is itself a menu item, so menus can nest inside menus.
 */
package com.genexus.uifactory;

public interface IMenu extends IMenuItem
{
}
