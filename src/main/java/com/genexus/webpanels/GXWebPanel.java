/*
 * Panel base with one JVM-wide static-generation flag: the remote-handle constructor sets it, the
 * request constructor clears it, and prefixURL and formatLink read it. initState adds to the base
 * setup by reading the static directory and then calling createObjects and initialize.
 * setparameters calls a subclass's public setparameters by reflection after converting numeric
 * arguments to the parameter's primitive type.
 */
package com.genexus.webpanels;

import com.genexus.GXRuntimeException;
import com.genexus.ModelContext;
import com.genexus.db.UserInformation;
import com.genexus.internet.HttpContext;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public abstract class GXWebPanel extends GXWebObjectBase {
	protected static boolean isStaticGeneration = false;
	protected boolean isStatic = false;
	/**
	 * Static, so each panel's initState overwrites it for all panels.
	 */
	protected static String staticDir;

	protected abstract void createObjects();

	public abstract void initialize();

	public GXWebPanel(HttpContext context) {
		super(context);
		// A panel built for a request ends static generation.
		isStaticGeneration = false;
	}

	public GXWebPanel(int remoteHandle, ModelContext context) {
		super(remoteHandle, context);
		ui.setAutoDisconnect(true);
		// The flag is static: it holds for every panel in the JVM until a panel is built for a
		// request.
		isStaticGeneration = true;
	}

	protected void initState(ModelContext context, UserInformation ui) {
		super.initState(context, ui);
		staticDir = context.getClientPreferences().getWEB_STATIC_DIR();
		createObjects();
		initialize();
	}

	/**
	 * Returns the flag as byte 1 or 0.
	 */
	public static byte isStaticGeneration() {
		return isStaticGeneration ? (byte) 1 : (byte) 0;
	}

	/**
	 * Trims the address and, outside static generation, prefixes staticDir: with "static/", "
	 * a.png " becomes "static/a.png".
	 */
	public static String prefixURL(String addr) {
		String url = addr.trim();
		if (isStaticGeneration) {
			return url;
		} else {
			return GXWebPanel.staticDir + url;
		}
	}

	public String getresponse(String format) {
		return "no content";
	}

	/**
	 * Sends the context's output to the named file; an IOException is rethrown as a
	 * RuntimeException carrying only its message.
	 */
	protected void createFile(String fileName) {
		try {
			context.getHttpContext().setOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
		} catch (IOException ex) {
			throw new RuntimeException(ex.getMessage());
		}
	}

	public void setparameters(Object[] Obj) {
		executeMethod("setparameters", Obj);
	}
	
	/**
	 * Converts each argument in place to the type of the parameter at the same index, then invokes
	 * the method; any failure is wrapped in GXRuntimeException.
	 */
	protected void executeMethod(String methodName, Object[] Obj) {
		try {
			Method m = getMethod(this.getClass(), methodName);
			Class[] classes = m.getParameterTypes();
			for (int i = 0; i < Obj.length; i++) {
				mapClass(classes[i], i, Obj);
			}
			m.invoke(this, Obj);

		} catch (Exception e) {
			throw new GXRuntimeException(e);
		}
	}

	/**
	 * Returns the first public method, in getMethods order, with that name that is not declared by
	 * GXWebComponent or GXWebPanel, or null if there is none.
	 */
	private static Method getMethod(Class cls, String methodName) {
		Method[] methods = cls.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(methodName)) {
				if (!methods[i].getDeclaringClass().getName().equals(GXWebComponent.class.getName())
							&& !methods[i].getDeclaringClass().getName().equals(GXWebPanel.class.getName()))
					return methods[i];
			}
		}
		return null;
	}

	/**
	 * Only primitive numeric parameters are converted; other arguments pass unchanged. Narrowing
	 * wraps around: an Integer 300 for a byte parameter becomes 44.
	 */
	private static void mapClass(Class cls, int i, Object[] Obj) {
		// Only Numbers need to be mapped
		if (cls.equals(Byte.TYPE))
			Obj[i] = new Byte(((Number) Obj[i]).byteValue());
		else if (cls.equals(Short.TYPE))
			Obj[i] = new Short(((Number) Obj[i]).shortValue());
		else if (cls.equals(Integer.TYPE))
			Obj[i] = new Integer(((Number) Obj[i]).intValue());
		else if (cls.equals(Float.TYPE))
			Obj[i] = new Float(((Number) Obj[i]).floatValue());
		else if (cls.equals(Double.TYPE))
			Obj[i] = new Double(((Number) Obj[i]).doubleValue());
		else if (cls.equals(Long.TYPE))
			Obj[i] = new Long(((Number) Obj[i]).longValue());

	}
}
