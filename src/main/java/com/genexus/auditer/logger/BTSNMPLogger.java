/*
 * Subclass of BTLogger that adds no members and inherits only the static MDC setters.
 */
package com.genexus.auditer.logger;

public class BTSNMPLogger extends BTLogger
{
}
