/*
 * Builds step records through the static factory methods of several step classes and checks the
 * number, timestamp, object type and action type each factory stamps, and which action types each
 * step accepts. Numbers come from one sequence shared across the step classes, so steps of
 * different classes made in a row get consecutive numbers. Each factory's last argument is kept as
 * the step's base number.
 */
package com.genexus.profiler.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.genexus.profiler.ProfilerConstants.APPLICATIONACTIONTYPE;
import com.genexus.profiler.ProfilerConstants.APPLICATIONOBJECTTYPE;

/**
 * Job 3: step records from the factories.
 */
public class ProfilerStepTest
{
	@Test
	public void factoriesNumberStepsGloballyWithObjectTypeAndAction()
	{
		// The first step is given base number 0.
		ApplicationServerProfilerStep server = ApplicationServerProfilerStep.start("srv", "127.0.0.1", 1000, 0);
		ApplicationDataCommandProfilerStep call = ApplicationDataCallProfilerStep.prepare("ns", "ds", "pool", "conn",
			"provider", "cursor", "CALL proc", null, 1001, 5, server.getNumber());
		ApplicationCorbaClientProfilerStep corba = ApplicationCorbaClientProfilerStep.execute("srv", "svc", 1002,
			server.getNumber());

		// The checks are relative to the server step's number, so they hold whatever steps earlier
		// tests have already numbered.
		assertEquals(server.getNumber() + 1, call.getNumber());
		assertEquals(server.getNumber() + 2, corba.getNumber());
		assertEquals(server.getNumber(), corba.getBaseNumber());
		// The timestamp is exactly the value passed to the factory.
		assertEquals(1002, corba.getTimestamp());
		assertEquals(APPLICATIONOBJECTTYPE.ApplicationServer, server.getObjectType());
		assertEquals(APPLICATIONACTIONTYPE.Start, server.getActionType());
		assertEquals(APPLICATIONOBJECTTYPE.ApplicationDataCall, call.getObjectType());
		assertEquals(APPLICATIONACTIONTYPE.Prepare, call.getActionType());
		assertEquals(APPLICATIONOBJECTTYPE.ApplicationCorbaClient, corba.getObjectType());
		assertEquals(APPLICATIONACTIONTYPE.Execute, corba.getActionType());
	}

	@Test
	public void stepsAcceptTheActionsTheirFactoriesCreate()
	{
		// One step per factory, each checked against the action type its own factory gave it.
		BaseProfilerStep[] steps = {
			ApplicationServerProfilerStep.start("srv", "127.0.0.1", 1, 0),
			ApplicationServerProfilerStep.end("srv", 2, 0),
			ApplicationDataConnectionProfilerStep.take("ds", "pool", "conn", 3, 0),
			ApplicationDataConnectionProfilerStep.release("ds", "pool", "conn", 4, 0),
			ApplicationDataCallProfilerStep.execute("ns", "ds", "pool", "conn", "p", "c", "CALL", null, 5, 1, 0),
			ApplicationDataCommitProfilerStep.commit("ns", "ds", "pool", "conn", 6, 1, 0),
			ApplicationCorbaClientProfilerStep.disconnect("srv", "svc", 7, 0),
			ApplicationCorbaClientProfilerStep.connect("srv", "svc", 8, 0)};
		for (BaseProfilerStep step : steps)
			assertTrue(step.getActionType().toString(), step.isValidActionType(step.getActionType()));
		// A server step refuses Create and a connection step refuses Start, so each step accepts
		// only its own set of actions.
		assertFalse(steps[0].isValidActionType(APPLICATIONACTIONTYPE.Create));
		assertFalse(steps[2].isValidActionType(APPLICATIONACTIONTYPE.Start));
	}
}
