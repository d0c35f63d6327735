/*
 * A panel is a component like any other, adding no members of its own.
 */
package com.genexus.uifactory;

public interface IPanel extends IComponent
{
}
