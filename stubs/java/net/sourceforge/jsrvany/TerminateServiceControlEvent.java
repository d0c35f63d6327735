package net.sourceforge.jsrvany;

/**
 * Stand-in for the service host's terminate event (the real one is sent by the Windows service control
 * manager). Delivered by ServiceControlManager when the line "terminate" is typed on standard input.
 */
public class TerminateServiceControlEvent
{
}
