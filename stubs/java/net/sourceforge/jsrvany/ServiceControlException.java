package net.sourceforge.jsrvany;

/**
 * Stand-in for the service host's exception: a listener throws it when it can't handle an event.
 */
public class ServiceControlException extends Exception
{
}
