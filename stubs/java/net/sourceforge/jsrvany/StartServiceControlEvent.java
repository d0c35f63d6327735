package net.sourceforge.jsrvany;

/**
 * Stand-in for the service host's start event (the real one is sent by the Windows service control
 * manager). Delivered by ServiceControlManager when the line "start" is typed on standard input.
 */
public class StartServiceControlEvent
{
}
