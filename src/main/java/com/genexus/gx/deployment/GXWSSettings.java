/*
 * Holds the options used to build a GXWS deployment as protected fields that a constructor fills
 * once and this class never changes; subclasses and classes in the same package read them
 * directly, as no accessors are defined here. The shorter constructor forwards to the full one
 * with splitMainJarInClasses set to false, so a caller that leaves out that last option gets
 * false. The only value altered on the way in is appName, whose double quotes become single
 * quotes; every other argument is stored exactly as given.
 */
package com.genexus.gx.deployment;

import com.genexus.ui.GUIObjectString;

public class GXWSSettings {

	/**
	 * No field is checked on entry: strings may be null and numbers may take any value of their
	 * type.
	 */
	protected String appName, dirPrepend, version;
	protected boolean includeDeps;
	protected GUIObjectString depsGUI;
	protected String depsPath, vendor, description;
	/**
	 * Kept as the given int with no range check.
	 */
	protected int targetVM;
	
	protected boolean includeDCOMSetup, dcomTcp, dcomHttp, dcomHttpFirst;
	/**
	 * Kept as the given byte; all 256 values are accepted.
	 */
	protected byte dcomAuthType;
	
	protected boolean instVM, instCurrentVM;
	protected String instUserVM;
	
	protected boolean includeClientCfg;
	
	protected boolean createCDSetup;
	protected String CDSetupTargetDir;
	protected boolean CDSetupInstallVM, CDSetupInstallCurrentVM;
	protected String CDSetupInstallUserVM, CDSetupVMLocation;
	protected String CDSetupAppURL;
	protected boolean CDSetupAskAppURL, CDSetupOverwriteGXWS;
	
	protected String runtimeArgs;
	
	/**
	 * Stored as one string; nothing in this class parses it.
	 */
	protected String gxwsProperties;
	
	// [begin] Target Directory Options
	protected boolean useCustomTargetDir;
	protected String customTargetDir;
	
	// [begin] Unload server
	protected boolean useGXClassD;
	protected boolean useCustomServerAppDir;
	protected String customServerAppDir;
	// [end] Unload server
	
	// [begin] Install application to all users
	protected boolean installApplicationToAllUsers;
	// [end]
	
	// [begin] Split main jar in Jar Per class
	protected boolean splitMainJarInClasses;
	// [end]

    protected GXWSSettings(String appName, String version, boolean includeDeps, GUIObjectString depsGUI, String depsPath, String vendor, String description, int targetVM, boolean includeDCOMSetup, boolean dcomTcp, boolean dcomHttp, boolean dcomHttpFirst, byte dcomAuthType, boolean instVM, boolean instCurrentVM, String instUserVM, boolean includeClientCfg, boolean createCDSetup, String CDSetupTargetDir, boolean CDSetupInstallVM, boolean CDSetupInstallCurrentVM, String CDSetupInstallUserVM, String CDSetupVMLocation, String CDSetupAppURL, boolean CDSetupAskAppURL, boolean CDSetupOverwriteGXWS, String runtimeArgs, boolean useCustomTargetDir, String customTargetDir, boolean useGXClassD, boolean useCustomServerAppDir, String customServerAppDir, String gxwsProperties, boolean installToAllUsers, boolean splitMainJarInClasses) {
    	// Example: My "App" becomes My 'App'; a null appName throws NullPointerException here,
    	// before any field is set.
    	this.appName = appName.replace('"','\'');
    	// The remaining arguments are assigned one to one, with no copy or check, so later changes
    	// to the passed depsGUI object are seen through this field.
    	this.version = version;
    	this.includeDeps = includeDeps;
    	this.depsGUI = depsGUI;
    	this.depsPath = depsPath;
    	this.vendor = vendor;
    	this.description = description;
    	this.targetVM = targetVM;
    	this.includeDCOMSetup = includeDCOMSetup;
    	this.dcomTcp = dcomTcp;
    	this.dcomHttp = dcomHttp;
    	this.dcomHttpFirst = dcomHttpFirst;
    	this.dcomAuthType = dcomAuthType;
    	this.instVM = instVM;
    	this.instCurrentVM = instCurrentVM;
    	this.instUserVM = instUserVM;
    	this.includeClientCfg = includeClientCfg;
    	this.createCDSetup = createCDSetup;
    	this.CDSetupTargetDir = CDSetupTargetDir;
    	this.CDSetupInstallVM = CDSetupInstallVM;
    	this.CDSetupInstallCurrentVM = CDSetupInstallCurrentVM;
    	this.CDSetupInstallUserVM = CDSetupInstallUserVM;
    	this.CDSetupVMLocation = CDSetupVMLocation;
    	this.CDSetupAppURL = CDSetupAppURL;
    	this.CDSetupAskAppURL = CDSetupAskAppURL;
    	this.CDSetupOverwriteGXWS = CDSetupOverwriteGXWS;
    	this.runtimeArgs = runtimeArgs;
    	// [begin] Target Directory Options
    	this.useCustomTargetDir = useCustomTargetDir;
    	this.customTargetDir = customTargetDir;
    	// [begin] Unload server
    	this.useGXClassD = useGXClassD;
    	this.useCustomServerAppDir = useCustomServerAppDir;
    	this.customServerAppDir = customServerAppDir;
    	// [end] Unload server
    	this.gxwsProperties = gxwsProperties;
    	//[begin] Install application to all users
    	this.installApplicationToAllUsers = installToAllUsers;
    	//[begin] Split main jar in Jar per class
    	this.splitMainJarInClasses = splitMainJarInClasses;
    	//[end]
    }

    /**
     * Passes every argument on unchanged and adds false for splitMainJarInClasses, so both
     * constructors apply the same appName quote replacement.
     */
    protected GXWSSettings(String appName, String version, boolean includeDeps, GUIObjectString depsGUI, String depsPath, String vendor, String description, int targetVM, boolean includeDCOMSetup, boolean dcomTcp, boolean dcomHttp, boolean dcomHttpFirst, byte dcomAuthType, boolean instVM, boolean instCurrentVM, String instUserVM, boolean includeClientCfg, boolean createCDSetup, String CDSetupTargetDir, boolean CDSetupInstallVM, boolean CDSetupInstallCurrentVM, String CDSetupInstallUserVM, String CDSetupVMLocation, String CDSetupAppURL, boolean CDSetupAskAppURL, boolean CDSetupOverwriteGXWS, String runtimeArgs, boolean useCustomTargetDir, String customTargetDir, boolean useGXClassD, boolean useCustomServerAppDir, String customServerAppDir, String gxwsProperties, boolean installToAllUsers) {
    	this(appName, version, includeDeps, depsGUI, depsPath, vendor, description, targetVM, includeDCOMSetup, dcomTcp, dcomHttp, dcomHttpFirst, dcomAuthType, instVM, instCurrentVM, instUserVM, includeClientCfg, createCDSetup, CDSetupTargetDir, CDSetupInstallVM, CDSetupInstallCurrentVM, CDSetupInstallUserVM, CDSetupVMLocation, CDSetupAppURL, CDSetupAskAppURL, CDSetupOverwriteGXWS, runtimeArgs, useCustomTargetDir, customTargetDir, useGXClassD, useCustomServerAppDir, customServerAppDir, gxwsProperties, installToAllUsers, false);
    }
    

}
