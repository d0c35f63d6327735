/*
 * Marker type for the events passed to IItemListener; it declares no members.
 */
package com.genexus.uifactory;

public interface IItemEvent
{
}
