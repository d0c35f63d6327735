package net.sourceforge.jsrvany;

/**
 * Stand-in for the service host's interrogate event (the real one is sent by the Windows service control
 * manager). Delivered by ServiceControlManager when the line "interrogate" is typed on standard input.
 */
public class InterrogateServiceControlEvent
{
}
