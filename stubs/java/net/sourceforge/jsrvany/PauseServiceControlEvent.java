package net.sourceforge.jsrvany;

/**
 * Stand-in for the service host's pause event (the real one is sent by the Windows service control
 * manager). Delivered by ServiceControlManager when the line "pause" is typed on standard input.
 */
public class PauseServiceControlEvent
{
}
