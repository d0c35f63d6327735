package net.sourceforge.jsrvany;

/**
 * Stand-in for the service host's continue event (the real one is sent by the Windows service control
 * manager). Delivered by ServiceControlManager when the line "continue" is typed on standard input.
 */
public class ContinueServiceControlEvent
{
}
