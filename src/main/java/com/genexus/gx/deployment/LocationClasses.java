/*
 * Keeps, for each deployment location, the set of class files and extra files that go into its
 * package. A static registry holds one instance per location name, created on first request. Each
 * instance starts from roots: its main objects and their called programs, the lines of an optional
 * list file, and its extra classes. From those roots it walks references by disassembling each
 * class and following ARI dependency lists, and records any class it cannot read as missing.
 * isDirty marks when that closure must be rebuilt, and read methods rebuild it lazily. Settings
 * are loaded from the shared INI file and written back by cleanup, which also deletes copied
 * temporary files.
 */
package com.genexus.gx.deployment;

import com.genexus.gx.deployment.classparser.Disassembler;
import com.genexus.gx.deployment.prolog.ARILoader;
import com.genexus.gx.deployment.prolog.MainObject;
import com.genexus.gx.deployment.prolog.ObjectDependency;
import com.genexus.ui.GXComboBox;
import com.genexus.ui.GXListBox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LocationClasses
{
	/**
	 * Registry keyed by location name, where "<Client>" is the client location's key;
	 * getReferencedClasses and addRemoteGXDB read other locations' data through it.
	 */
	private static Hashtable locationList = new Hashtable();
	private String location;
	private boolean remoteObjects;
	private Vector mainList;
	private Vector extraClassesList;
	private Vector bmpList;
	private String classListFile;
	/**
	 * Maps each reached class name, with ".class" added, to itself; the presence of a key is the
	 * visited mark that stops the walk on cycles and repeats.
	 */
	private Hashtable referencedClassesList;
	/**
	 * Starts true so that the first read builds the class list; addMain, addClassFile, removeFile
	 * and setClassListFile set it again when the roots change.
	 */
	private boolean isDirty = true;
	private TransferOptions transferOptions;
	private String lastCaption = "";
	/**
	 * Holds only the file-name part of each extra file that loadBMPs copied; deleteTMPFiles
	 * removes these from the package directory.
	 */
	private Vector filesToDelete = new Vector();

	public LocationClasses(String location)
	{
		this.location = location;
		remoteObjects = false;
		// Must follow the assignment above, because reset builds TransferOptions and reads INI
		// sections by this location name.
		reset();
	}
	/**
	 * Empties mainList, which is not stored in the INI, and reloads extra classes, the list file
	 * and extra files from the INI.
	 */
	public void reset()
	{
		classListFile = "";
		isDirty = true;
		extraClassesList = new Vector();
		bmpList = new Vector();
		mainList = new Vector();
		transferOptions = new TransferOptions(DeploymentUtil.getINIFile(),
							              location);
		loadINI();
	}
	TransferOptions getTransferOptions()
	{
		return transferOptions;
	}
	public static LocationClasses getLocationClasses(String location)
	{
		LocationClasses loc = (LocationClasses) locationList.get(location);
		if (loc == null)
		{
			loc = new LocationClasses(location);
			locationList.put(location,loc);
		}
		return loc;
	}
	public static void cleanupAll()
	{
		// Each location writes its settings into the shared INI object, and the single save after
		// the loop persists all of them at once.
		Enumeration classesEnum = locationList.elements();
		while (classesEnum.hasMoreElements())
		{
			LocationClasses loc = (LocationClasses) classesEnum.nextElement();
			loc.cleanup();
		}
		DeploymentUtil.getINIFile().save();
	}
	public static void resetAll()
	{
		Enumeration classesEnum = locationList.elements();
		while (classesEnum.hasMoreElements())
		{
			LocationClasses loc = (LocationClasses) classesEnum.nextElement();
			loc.reset();
		}
	}
	public static Enumeration getLocationsList()
	{
		return locationList.keys();
	}
	public static Enumeration getLocationsListElements()
	{
		return locationList.elements();
	}
	public boolean isClient()
	{
		return location.equals("<Client>");
	}
	/**
	 * Returns null until something has requested "<Client>" through getLocationClasses.
	 */
	public static LocationClasses getClientLocation()
	{
		return (LocationClasses) locationList.get("<Client>");
	}
	//gets the name of the file where the location's classes are listed (the configured name, "client" or the location name)
	public String getLocationFileName()
	{
		if (transferOptions.getLocationFileName().length()!=0)
			return transferOptions.getLocationFileName();
		if (isClient())
			return "client";
		else
			return location;
	}
	public String getLocation()
	{
		return location;
	}
	public void setLocation1(String location)
	{
		this.location = location;
	}
	
	/**
	 * Used by addRemoteGXDB, so the other location's missing classes are added to the caller's
	 * vector and no exception is thrown here.
	 */
	private Enumeration getClassesEnumeration(Vector missingClasses)
	{
		if (isDirty)
			reloadClasses(missingClasses);
		return referencedClassesList.elements();
	}

	/** 
	 * Returns the classes and extra images of the client location.
	 */
	public static Vector getBrowserClasses() throws LoadException
	{
		LocationClasses loc = LocationClasses.getLocationClasses("<Client>");
		loc.setIncludeRemoteObjects(false);
		// Gives the client's class closure followed by its extra files as package paths.
		Vector classes = loc.getClassList();
		loc.setIncludeRemoteObjects(true);
		return classes;
	}
	/**
	 * Throws LoadException if any class was missing during the reload. Class names come first,
	 * then each extra file as the package directory plus DeploymentUtil.getFileName of its entry.
	 */
	Vector getClassList() throws LoadException
	{
		if (isDirty)
		{
			reloadClasses();
		}
		Vector list = new Vector();
		Enumeration classesEnum = referencedClassesList.elements();
		while(classesEnum.hasMoreElements())
		{
			list.addElement(classesEnum.nextElement());
		}
		Enumeration bmps = bmpList.elements();
		while(bmps.hasMoreElements())
		{
			list.addElement(DeploymentUtil.getPackageDir()+ DeploymentUtil.getFileName((String) bmps.nextElement()));
		}
		return list;
	}
	public static Vector getExtraImages() throws LoadException
	{
		LocationClasses loc = LocationClasses.getLocationClasses("<Client>");
		loc.setIncludeRemoteObjects(false);
		// Clones bmpList without reloading, because extra files do not depend on the class walk.
		Vector images = (Vector) loc.bmpList.clone();
		loc.setIncludeRemoteObjects(true);
		return images;
	}

	public static Vector getGXWSClasses() throws LoadException
	{
		LocationClasses gxws = LocationClasses.getLocationClasses("<Client>");
		gxws.setIncludeRemoteObjects(false);
		Vector classes = gxws.getGXWSClassList();
		gxws.setIncludeRemoteObjects(true);
		return classes;
	}
	/**
	 * Like getClassList but leaves out the extra files.
	 */
	Vector getGXWSClassList() throws LoadException
	{
		if (isDirty)
		{
			reloadClasses();
		}
		Vector list = new Vector();
		Enumeration classesEnum = referencedClassesList.elements();
		while(classesEnum.hasMoreElements())
		{
			list.addElement(classesEnum.nextElement());
		}
		return list;
	}
	public void classesToListBox(GXListBox listBox) throws LoadException
	{
		listBox.removeAllItems();
		LoadException missingClassesException = null;
		// A failed reload is caught so the list box still shows every class that was reached, and
		// the same exception is rethrown after the box is filled.
		try
		{		
			if (isDirty)
			{
				reloadClasses();
			}
		}
		catch (LoadException e)
		{
			missingClassesException = e;
		}
		Enumeration classesEnum = referencedClassesList.elements();
		while(classesEnum.hasMoreElements())
		{
			String className = (String) classesEnum.nextElement();
			listBox.addItem(className,className);
		}
		Enumeration bmps = bmpList.elements();
		while(bmps.hasMoreElements())
		{
			String bitmapName = (String) bmps.nextElement();
			listBox.addItem(bitmapName,bitmapName);
		}
		if (missingClassesException!=null)
			throw missingClassesException;
	}
	public void mainsToComboBox(GXComboBox comboBox)
	{
		comboBox.removeAllItems();
		Enumeration mainsEnum = mainList.elements();
		while(mainsEnum.hasMoreElements())
		{
			String className = (String) mainsEnum.nextElement();
			comboBox.addItem(className,className);
		}
	}
	/**
	 * The private reload walks every root before this throws, so referencedClassesList is already
	 * rebuilt and isDirty is false when LoadException reaches the caller.
	 */
	public void reloadClasses() throws LoadException
	{
		final Vector missingClasses = new Vector();
		reloadClasses(missingClasses);
		if (missingClasses.size()>0)
			throw new LoadException(missingClasses);
	}
	/**
	 * Roots are walked in this order: mains with their called programs, list file lines, extra
	 * classes, and then the remote GXDB additions.
	 */
	private void reloadClasses(Vector missingClasses)
	{
		// Replaced rather than cleared, so classes no longer reachable from the roots drop out.
		this.referencedClassesList = new Hashtable();
		for (int i=0; i< mainList.size(); i++)
		{
			getReferencedClasses(missingClasses,DeploymentUtil.getFullPathName((String) mainList.elementAt(i)));
			try
			{
				ObjectDependency dep = ARILoader.getDependency(DeploymentUtil.getFullPathName((String) mainList.elementAt(i)));
				Enumeration depEnum = dep.getCalledProgramsClassList().elements();
				while(depEnum.hasMoreElements())
				{
					getReferencedClasses(missingClasses,DeploymentUtil.getFullPathName((String) depEnum.nextElement()));
				}
			}
			catch (Exception e)
			{
			}
		}
		BufferedReader reader;
		// Each line of the list file is treated as a root class name; an empty classListFile means
		// no list file.
		if (classListFile.length()>0)
		{
			try {
				reader = new BufferedReader(new FileReader(classListFile));
				String caption;
				while ((caption=reader.readLine())!=null)
				{
					getReferencedClasses(missingClasses, caption);
				}
				reader.close();
			} catch (IOException e) {
				System.out.println("Error reading "+classListFile);
				// A read failure adds one missing entry with the file name and exception text;
				// classes reached from lines read before the failure are kept.
				missingClasses.addElement("* '"+classListFile+"' \r\n [" + e.toString() + "]");
			}
		}
		Enumeration extraList = extraClassesList.elements();
		while(extraList.hasMoreElements())
		{
			String extraClass = (String) extraList.nextElement();
			getReferencedClasses(missingClasses, extraClass);
		}
		addRemoteGXDB(missingClasses);
		// Cleared even when classes are missing, so later reads do not repeat the walk until a
		// root changes.
		isDirty = false;
		lastCaption = "";
	}
	private boolean getRemoteObjects()
	{
		return remoteObjects;
	}
	private void putReference(String caption, String object)
	{
		// Both the key and the value get ".class" added through addExtension, so captions with and
		// without the extension match the same entry.
		referencedClassesList.put(DeploymentUtil.addExtension(caption,"class"), DeploymentUtil.addExtension(object,"class"));
	}
	private boolean isReferenced(String caption)
	{
		return referencedClassesList.get(DeploymentUtil.addExtension(caption,"class")) != null;
	}
	/**
	 * Depth-first walk of references from one caption, which adds found classes to
	 * referencedClassesList and appends unreadable ones to missingClasses.
	 */
	private void getReferencedClasses(Vector missingClasses, String caption)
	{
		if (isReferenced(caption))
		{
			return;
		}
		// With remote objects excluded, a class that is another location's main is left to that
		// location. The match is package dir plus main name against the caption without ".class".
		// A main that the ARI files do not list stays.
		if (!getRemoteObjects())
		{
			String mainObject = null;
			// For example, "com/x/Main.class" becomes "com/x/Main", which is then compared with
			// getPackageDir() plus each main name.
			String className = caption.endsWith(".class") ? caption.substring(0,caption.length() - ".class".length()) : caption;
			Enumeration e = getLocationsListElements();
			out:
			while (e.hasMoreElements())
			{
				LocationClasses loc = (LocationClasses) e.nextElement();
				Enumeration m = loc.getMainList().elements();
				while (m.hasMoreElements())
				{
					String main = (String) m.nextElement();
					if ((DeploymentUtil.getPackageDir() + main).equals(className))
					{
						mainObject = main;
						break out;
					}
				}
			}
			if (mainObject != null && ARILoader.getMainObject(mainObject) != null)
			{
				// mains belonging to another location are skipped
				if (!ARILoader.getMainObject(mainObject).getLocation().equals(location))
				{
					return;
				}
			}
		}
		// Stays empty when disassembly fails, so a missing class leads nowhere.
		Vector referencedFiles=new Vector();
		boolean foundClass = true;
		try {
			Disassembler disa=new Disassembler(DeploymentUtil.addExtension(caption,"class"));
			referencedFiles=disa.disassemble();
		} catch (FileNotFoundException e1) {
			// A missing file is recorded as "* 'caption'"; any other IOException below also
			// carries the exception text.
			missingClasses.addElement("* '"+caption+"'");
			foundClass = false;
		} catch (IOException e) {
			missingClasses.addElement("* '"+caption+"' \r\n [" + e.toString() + "]");
			foundClass = false;
		}
		if (foundClass)
		{
			// Marks the class as visited before recursing, so the walk ends on cyclic references.
			putReference(caption, caption);
			ObjectDependency dep = ARILoader.getDependency(caption);
			if (dep != null)
			{
				// The ARI class list is followed only for locations other than the client,
				// compared case-insensitively here, while the table list below is followed for
				// every location.
				if (!location.equalsIgnoreCase("<Client>"))
				{
					Enumeration classEnum = dep.getClassList().elements();
					while (classEnum.hasMoreElements())
					{
						String element = (String)classEnum.nextElement();
						if (!isReferenced(element))
							getReferencedClasses(missingClasses,element);
					}
				}
				Enumeration tableEnum = dep.getTableList().elements();
				while (tableEnum.hasMoreElements())
				{
					String element = (String) tableEnum.nextElement();
					if (!isReferenced(element))
						getReferencedClasses(missingClasses,element);
				}
				Enumeration extraClassEnum = dep.getExtraClassList().elements();
				while (extraClassEnum.hasMoreElements())
				{
					String element = (String) extraClassEnum.nextElement();
					// Extra classes from the ARI are marked as referenced without disassembly, so
					// their own references are not followed.
					if (!isReferenced(element))
						putReference(element, element);
				}
			}
		}
		// referencedFiles is empty when the class could not be read, so only found classes lead further.
		for (int i=0; i< referencedFiles.size(); i++)
		{
			getReferencedClasses(missingClasses,(String) referencedFiles.elementAt(i));
		}
		// Records the most recent caption walked; reloadClasses resets it to "" when the walk
		// ends.
		lastCaption = caption;
	}
	public void addMain(String main)
	{
		// Duplicates are not checked, but a repeated main is walked only once because of the
		// visited check.
		mainList.addElement(main);
		isDirty = true;
	}
	public Vector getMainList()
	{
		return mainList;
	}
	/**
	 * Keeps the mains whose ARI call protocol equals the argument, ignoring case. A main that
	 * ARILoader does not know is reported on stderr and left out.
	 */
	public Vector getMainList(String callProtocol)
	{
		Vector callProtocolList = new Vector();
		Enumeration mainEnum = getMainList().elements();
		while (mainEnum.hasMoreElements())
		{
			String main = (String) mainEnum.nextElement();
			MainObject mainObj = ARILoader.getMainObject(main);
			if (mainObj == null)
				System.err.println ("Cannot find call protocol for main '" + main + "'");
			else
			{
				if (callProtocol.equalsIgnoreCase(mainObj.getCallProtocol()))
				{
					callProtocolList.addElement(main);
				}
			}
		}
		return callProtocolList;
	}
	private void loadINI()
	{
		// Replaces extraClassesList with the INI "ExtraFile" list, and "FileLst" defaults to ""
		// when absent.
		extraClassesList = DeploymentUtil.getINIFile().getPropertyList(location,"ExtraFile");
		classListFile = DeploymentUtil.getINIFile().getProperty(location, "FileLst","");
		loadBMPs();
		isDirty = true;
	}
	void saveINI()
	{
		DeploymentUtil.getINIFile().setPropertyList(location,"ExtraBMP",bmpList);
		DeploymentUtil.getINIFile().setPropertyList(location,"ExtraFile",extraClassesList);
		DeploymentUtil.getINIFile().setProperty(location,"FileLst",classListFile);
		// "FromFile" is 1 when a list file name is set and 0 otherwise.
		DeploymentUtil.getINIFile().setProperty(location,"FromFile",classListFile.length() == 0 ? 0L : 1L);
		transferOptions.saveINI();
	}
	/**
	 * Each INI path is passed to copyFile and stored relative. copyFile's result decides whether
	 * cleanup deletes the file.
	 */
	void loadBMPs()
	{
		Vector extraBmpList = DeploymentUtil.getINIFile().getPropertyList(location,"ExtraBMP");
		Enumeration enumBmps = extraBmpList.elements();
		while(enumBmps.hasMoreElements())
		{
			String bmp = (String) enumBmps.nextElement();
			String relativeBmp = DeploymentUtil.getRelativePath(bmp);
			// Stores the relative path in bmpList, while the full INI path is what copyFile
			// receives.
			boolean toDelete = DeploymentUtil.copyFile(bmp);
			addExtraFile(relativeBmp,toDelete);
		}
	}
	/**
	 * Adds an extra file to the location. If toDelete is set, the file is removed from the package directory on cleanup.
	 */
	public void addExtraFile(String caption, boolean toDelete)
	{
		// A caption already present is ignored, so it never gets a second delete entry.
		if(!bmpList.contains(caption)){
			bmpList.addElement(caption);
			if(toDelete)
				filesToDelete.addElement(DeploymentUtil.getFileName(caption));
		}
	}

	/**
	 * Adds an extra class to the location.
	 */
	public void addClassFile(String caption)
	{
		extraClassesList.addElement(caption);
		isDirty = true;
	}
	/**
	 * Cleanup method it's called when finishing. Stores the location settings in the INI
	 * and deletes the temporary files.
	 */
	public void cleanup()
	{
		saveINI();
		deleteTMPFiles();
	}
	private void deleteTMPFiles(){
		Enumeration filesEnum = filesToDelete.elements();
		while(filesEnum.hasMoreElements()){
			String fileName = (String)filesEnum.nextElement();
			// The result of delete is ignored, so a file that is already gone causes no error.
			new File(DeploymentUtil.getPackageDir() + fileName).delete();
		}
	}
	/**
	 * Extra files are checked first; a match there returns without touching extra classes and
	 * leaves isDirty alone, because extra files are not part of the class walk. The filesToDelete
	 * list is not changed, so a copied file is still deleted at cleanup.
	 */
	public void removeFile(String caption)
	{
		int iBmp = bmpList.indexOf(caption);
		if (iBmp != -1)
		{
			bmpList.removeElementAt(iBmp);
			return;
		}
		int iExtraFile = extraClassesList.indexOf(caption);
		if (iExtraFile != -1)
		{
			extraClassesList.removeElementAt(iExtraFile);
			isDirty = true;
		}
	}
	private void setIncludeRemoteObjects(boolean value)
	{
	}
	public boolean getIncludeRemoteObjects()
	{
		return remoteObjects;
	}
	public boolean isAddedFile(String caption)
	{
		return bmpList.contains(caption) || extraClassesList.contains(caption);
	}
	public String getClassListFile()
	{
		return classListFile;
	}
	public void setClassListFile(String classListFile)
	{
		// Setting the same name again keeps the cached class list.
		if (!this.classListFile.equals(classListFile))
		{
			isDirty = true;
			this.classListFile = classListFile;
		}
	}
	/**
	 * Runs only for the location that DeploymentUtil.getRemoteGXDB names. For each class of every
	 * other location it walks the ARI class list into this location, and it first reloads any of
	 * those locations that are dirty.
	 */
	private void addRemoteGXDB(Vector missingClasses)
	{
		if (!location.equals(DeploymentUtil.getRemoteGXDB()))
			return;
		Enumeration e = locationList.keys();
		while (e.hasMoreElements())
		{
			String locationName = (String) e.nextElement();
			// Skips this location, whose list is being built by the current reload.
			if (locationName.equals(location))
				continue;
			LocationClasses loc = getLocationClasses(locationName);
			Enumeration classNames = loc.getClassesEnumeration(missingClasses);
			while (classNames.hasMoreElements())
			{
				String caption = (String) classNames.nextElement();
				ObjectDependency depend = ARILoader.getDependency(caption);
				if (depend == null)
					continue;
				Enumeration classEnum = depend.getClassList().elements();
				while (classEnum.hasMoreElements())
				{
					String cl = (String) classEnum.nextElement();
					getReferencedClasses(missingClasses, cl);
				}
			}
		}
	}
}
