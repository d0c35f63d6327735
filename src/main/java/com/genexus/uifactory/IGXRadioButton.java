/*
 * Marker type for radio buttons; it declares no members of its own.
 */
package com.genexus.uifactory;

public interface IGXRadioButton
{
}
