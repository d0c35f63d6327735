/*
 * Common type for menu entries and menus; it declares no members.
 */
package com.genexus.uifactory;

public interface IMenuItem
{
}
