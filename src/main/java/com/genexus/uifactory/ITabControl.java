/*
 * Marker type for tab controls; it declares no members of its own.
 */
package com.genexus.uifactory;

public interface ITabControl
{
}
