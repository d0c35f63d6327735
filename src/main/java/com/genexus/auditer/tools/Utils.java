/*
 * Registers and unregisters management beans with the platform MBeanServer, logging each failure
 * instead of throwing it. It also builds sample web-request events that take their id from a
 * shared static counter and get random input and output parameter counts within the static bounds
 * below.
 */
package com.genexus.auditer.tools;

import com.genexus.auditer.BTRequest;
import com.genexus.auditer.BTServer;
import com.genexus.auditer.events.BTWebRequestEvent;

import java.lang.management.ManagementFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

public class Utils {
	
	/**
	 * The name must parse as an ObjectName. A malformed name, a name already registered or a
	 * non-compliant bean is only logged, so the caller carries on with the bean unregistered.
	 */
	public static void registerMBean(String name, Object mBean) {
		// Get the platform MBeanServer
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		try {
			// Uniquely identify the MBean and register it with the platform MBeanServer 
			mbs.registerMBean(mBean, new ObjectName(name));
		} catch (MalformedObjectNameException ex) {
			Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
		} catch (InstanceAlreadyExistsException ex) {
			Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
		} catch (MBeanRegistrationException ex) {
			Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
		} catch (NotCompliantMBeanException ex) {
			Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	/**
	 * Looks the bean up by name. A name that was never registered is logged as
	 * InstanceNotFoundException, and the call returns normally.
	 */
	public static void unregisterMBean(String name, Object mBean) {
		// Get the platform MBeanServer
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		try {
			// Unregister the MBean identified by name from the platform MBeanServer 
			mbs.unregisterMBean(new ObjectName(name));
		} catch (MalformedObjectNameException ex) {
			Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
		} catch (MBeanRegistrationException ex) {
			Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
		} catch (InstanceNotFoundException ex) {
			Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	public static BTWebRequestEvent getNewBTWebRequestEvent() {
		BTRequest request = new BTRequest();
		request.setAddress("127.0.0.1");
		request.setApplication("BANTOTAL.TEST");
		request.setApplicationModule("BT.TEST");
		request.setApplicationProgram("");
		request.setApplicationParameters("com.dlya.bantotal.tools.BTEventQueue");
		request.setApplicationUser("TEST");
		request.setBranch("0");
		request.setEvent("TEST");
		// Each call takes the current id and advances the shared counter, so successive events get
		// 1, 2, 3 and so on.
		request.setId(id++);
		request.setLanguage("ES");
		request.setURL("http://localhost:9256/bankapp/servlet/com.dlya.bantotal.arribache");
		request.setURI("http://localhost:9256/bankapp/servlet/com.dlya.bantotal.arribache?id=5");
		request.setThread(Thread.currentThread().getName());
		// Random number of input parameters
		int cntinparm = MIN_PARMIN + (int)(Math.random() * ((MAX_PARMIN - MIN_PARMIN) + 1));
		// The count is MIN_PARMIN plus the floor of a random number times the range size,
		// inclusive at both ends. A random of 0.5 gives 50 + (int)(0.5 * 451) = 275, and results
		// stay within 50 to 500.
		for (int i = 0; i < cntinparm; i++) {
			request.setInVariable("VAR_IN_" + i, "VALUE");
		}
		// Random number of output parameters
		int cntoutparm = MIN_PARMOUT + (int)(Math.random() * ((MAX_PARMOUT - MIN_PARMOUT) + 1));
		for (int i = 0; i < cntoutparm; i++) {
			request.setOutVariable("VAR_IN_" + i, "0123456789001234567890012345678900123456789001234567890");
		}
		
		// Create the new BTWebRequestEvent
		return new BTWebRequestEvent(server, request);
		
	}
	
	/**
	 * These statics are read on each call, so changing a bound at run time changes the range for
	 * later events.
	 */
	public static BTServer server = new BTServer("PRUEBABT", "PRUEBA", "203.0.113.1");
	public static long id = 1;
	public static int MIN_PARMIN = 50;
	public static int MAX_PARMIN = 500;
	public static int MIN_PARMOUT = 100;
	public static int MAX_PARMOUT = 20000;
}
