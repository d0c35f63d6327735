package net.sourceforge.jsrvany;

/**
 * Stand-in for the service host's stop event (the real one is sent by the Windows service control
 * manager). Delivered by ServiceControlManager when the line "stop" is typed on standard input.
 */
public class StopServiceControlEvent
{
}
