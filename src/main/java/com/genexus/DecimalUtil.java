/*
 * One shared BigDecimal zero of scale 0; because BigDecimal is immutable, every caller can use it.
 */
package com.genexus;

import java.math.BigDecimal;

public class DecimalUtil
{
	public static final BigDecimal ZERO = new BigDecimal(0);
}
