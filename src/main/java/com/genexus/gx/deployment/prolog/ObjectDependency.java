/*
 * Records one object's class and table lists with an internal id key, and works out which other
 * objects it reaches through recorded calls. Two static tables are shared by all instances:
 * internalIds, which maps id keys to objects and gets an entry from each constructor, and
 * calledPrograms, the flat call list fed by ARILoader. getCalledProgramsClassList walks that list
 * from the object's own key on first use and caches the result, so the objects and calls must be
 * registered before the first call.
 */
package com.genexus.gx.deployment.prolog;

import com.genexus.gx.deployment.DeploymentUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ObjectDependency {

/**
 * A later put with an equal key replaces the earlier object; the walk also maps missing callees
 * here to NULL_CALLEE.
 */
private static Hashtable internalIds = new Hashtable();
private static Vector calledPrograms = new Vector();

private String name;
private Vector classList;
private Vector extraClassList;
private Vector tableList;
private DuplaInteger internalIdKey;
private boolean walkedThruCaller = false;
/**
 * Names of objects reached through calls, excluding any already in classList.
 */
private Vector calledProgramsClassList = new Vector();
/**
 * Declared after internalIds because its constructor registers it there during static
 * initialization; its null lists skip the merge.
 */
private static ObjectDependency NULL_CALLEE = new ObjectDependency("NullCallee", null,null,null, "-1");

public ObjectDependency(String name, Vector classList, Vector tableList, Vector extraClassList, String internalId)
{
  	this.name = name;
  	this.classList = classList;
  	this.tableList = tableList;
  	// A non-numeric internalId throws NumberFormatException before the object is registered.
  	this.internalIdKey = new DuplaInteger(getObjectType(name), new Integer(internalId));
  	this.extraClassList = extraClassList;

		internalIds.put(internalIdKey, this);
		// Merges the extra classes into classList in place, skipping duplicates, so a non-null
		// classList needs a non-null extraClassList; classes [a, b] with extras [b, c] become [a,
		// b, c].
		if (classList != null)
			for (Enumeration en = extraClassList.elements(); en.hasMoreElements(); )
			{
				String className = (String)en.nextElement();
				if (!classList.contains(className))
					classList.addElement(className);
			}
  }
  /**
   * Replaces the lists but keeps the id key and its registration; a cached walk result is not
   * cleared.
   */
  protected void setData(Vector classList, Vector tableList, Vector extraClassList)
  {
  	this.classList = classList;
  	this.tableList = tableList;
  	this.extraClassList = extraClassList;
		if (classList != null)
			for (Enumeration en = extraClassList.elements(); en.hasMoreElements(); )
			{
				String className = (String)en.nextElement();
				if (!classList.contains(className))
					classList.addElement(className);
			}
  }

  protected void setId(String internalId)
  {
		// Removes the entry while the key still matches how it was stored, only if it maps to this
		// object, then puts it back under the changed key.
		internalIds.remove(internalIdKey, this);
		this.internalIdKey.y = new Integer(internalId);
		internalIds.put(internalIdKey, this);
  }

  public String getName() {
		return name;
  }

  public Vector getTableList() {
		return tableList;
  }

  public Vector getClassList() {
		return classList;
  }

  public Vector getExtraClassList() {
	    return extraClassList;
}

  public Vector getCalledProgramsClassList()
  {
		if (!walkedThruCaller)
			walkThruCaller();
		return calledProgramsClassList;
  }

  private void walkThruCaller()
  {
		// Each object's walk starts with a fresh visited table.
		walkThruCaller(new Hashtable(2048), this.internalIdKey);
  }
  /**
   * Scans the whole call list for calls made from filterDuplaKey, records each callee's name in
   * this object's list, then recurses from each callee it followed, so A→B plus B→C gives A the
   * list [B, C]. Each level rescans the whole list.
   */
  private void walkThruCaller(Hashtable auxiliarCalledProgList, DuplaInteger filterDuplaKey)
  {
		Enumeration en;
		ObjectDependency od;
		CalledProgramObject calledProgram;
		String objectClassName;

		Vector followedCalls = new Vector();
		for (en = calledPrograms.elements(); en.hasMoreElements(); )
		{
			calledProgram = (CalledProgramObject) en.nextElement();
			// Visited entries are CalledProgramObject instances compared by identity; following
			// each call once ends cycles such as A→B→A.
			if (auxiliarCalledProgList.containsKey(calledProgram))
				continue;

			if (calledProgram.getCaller().equals(filterDuplaKey))
			{
				if (calledProgram.getCallee().x == 14 && !internalIds.containsKey(calledProgram.getCallee())) //Ignore unknown GXU routines
				{
					ARILoader.diagnosisNotes++;
					continue;
				}
				od = (ObjectDependency) internalIds.get(calledProgram.getCallee());
				if (od == null)
				{
					ARILoader.diagnosisWarnings++;
					System.err.println("ARILoader Warning: 'Called_Program_i [" + getName() + "]' seems to be invalid: callee with Id " + calledProgram.getCallee() + " not found");
					// Later lookups of this id, from any object's walk, hit NULL_CALLEE and skip
					// silently, so each missing id is warned about once until resetInternalIds.
					internalIds.put(calledProgram.getCallee(), NULL_CALLEE);
				}
				else
				{
					if (od == NULL_CALLEE)
						continue;

					objectClassName = od.getName();
					// A callee already listed is not added again, but its calls are still
					// followed.
					if (!classList.contains(objectClassName) && !calledProgramsClassList.contains(objectClassName))
						calledProgramsClassList.addElement(objectClassName);
					auxiliarCalledProgList.put(calledProgram, calledProgram);
					followedCalls.addElement(calledProgram);
				}
			}
		}
		for (en = followedCalls.elements(); en.hasMoreElements(); )
		{
			walkThruCaller(auxiliarCalledProgList, ((CalledProgramObject)en.nextElement()).getCallee());
		}
		walkedThruCaller = true;
	}


  /**
   * Call entries are kept in arrival order, and duplicates are kept.
   */
  public static void addCalledPrograms(CalledProgramObject info)
  {
		calledPrograms.addElement(info);
  }
  /**
   * Returns the shared vector itself.
   */
  public static Vector getAllCalledProgramsList()
  {
		return calledPrograms;
  }
  /**
   * Returns the shared table itself, including any NULL_CALLEE markers.
   */
  public static Hashtable getAllInternalIdsList()
  {
		return internalIds;
  }

  public static void resetInternalIds()
  {
		// Also drops NULL_CALLEE's own entry and every missing-id marker.
		internalIds.clear();
		calledPrograms.removeAllElements();
  }


	/**
	 * Maps the first letter of the file name to a type code, ignoring case; for example, "aproc"
	 * gives 1. Otherwise, file names starting with "gxu" give 14, other "gx" names give -2, and the
	 * rest give -3 with a message. Any exception gives -1.
	 */
	public static int getObjectType(String name)
	{
		try
		{
			switch(DeploymentUtil.getFileName(name).charAt(0))  //Clean possible namespace
			{
				case 'a':
				case 'A':
				case 'p':
				case 'P':
					return 1;   //procedure

				case 'n':
				case 'N':
				case 't':
				case 'T':
					return 0;   //table / transaction
					
				case 'u':
				case 'U':
				case 'w':		
				case 'W':
					return 4;   //work panel / web panel
					
				case 'l':
				case 'L':
				case 'm':
				case 'M':
					return 3;
					
				case 'r':
				case 'R':
				case 'o':
				case 'O':
					return 2;   //report
					
				case 'h':
				case 'H':
					return 13;  //help
					
				case 'b':
				case 'B':
					return 17;  //print
					
				default:
					if (DeploymentUtil.getFileName(name).toLowerCase().startsWith("gxu"))
							return 14;
					else if (DeploymentUtil.getFileName(name).toLowerCase().startsWith("gx"))
							return -2;
					else
					{
							System.err.println("Unknown ObjectType for name '" + name+"'");
							return -3;
					}
			}
		}
		catch(Exception e)
		{
			// An empty file name, for example, makes charAt(0) throw and ends here.
			return -1;
		}
	}

}
