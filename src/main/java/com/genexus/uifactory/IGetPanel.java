/*
 * Declares no members; implementing it adds nothing but the type itself.
 */
package com.genexus.uifactory;

public interface IGetPanel
{
}
