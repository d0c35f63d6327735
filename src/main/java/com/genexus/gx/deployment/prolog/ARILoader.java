/*
 * Reads the main ARI and the per-object state .ari files, line by line through PrologParser, into
 * static tables of table definitions, object dependencies, main objects with their locations, and
 * automatic remote objects, and feeds call entries into ObjectDependency's shared call list.
 * Loading is lazy: getLocations, getMainObjects and getMainObject call loadARI while ariLoaded is
 * false, whereas getDependency reads the table as it stands. loadARI sets the state path from the
 * client preferences, gathers the state files into one in-memory buffer, and handles each parsed
 * line by its command name. It then rereads the main ARI to give each listed program that has no
 * state data an empty dependency. Application must be initialized first, as main does before its
 * own load, since the paths come from Application.getClientPreferences.
 */
package com.genexus.gx.deployment.prolog;

import com.genexus.Application;
import com.genexus.gx.deployment.DeploymentUtil;

import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ARILoader {

   /**
    * Keyed by the first argument of each ij_automatic_remote_object fact.
    */
   private static Hashtable automaticRemoteProcedureList = new Hashtable();
   /**
    * Keyed by the first argument of ij_main_object; a later fact with the same name replaces the
    * earlier one.
    */
   private static Hashtable mainObjectList = new Hashtable();
   /**
    * An entry created by ij_object_dependency or upd_red_proc_i is completed in place by the other
    * command rather than replaced.
    */
   private static Hashtable objectDependencyList = new Hashtable();
   private static Hashtable tableDefList = new Hashtable();
   /**
    * Used as a set: each distinct adjusted main-object location maps to itself.
    */
   private static Hashtable locationList = new Hashtable();
   /**
    * Lowercased program file names, without their first character, whose pgm_main_i location
    * differs from targetGenerator; their unreadable state files print no warning and get no empty
    * dependency.
    */
   private static Hashtable ariNamesOtherGen = new Hashtable();
   private static PrologParser prologParser = new PrologParser();
   /**
    * Set true at the end of either reading pass in loadARI and never reset here, so once a pass
    * completes the lazy getters stop loading.
    */
   private static boolean ariLoaded = false;
   private static String statePrefix;
   private static String targetGenerator;


   /**
    * Builds the path prefix of the state files and records the generator number as text for
    * comparing with pgm_main_i locations. For example, generator 12 and model 3 give
    * "../state/state12_3_"; generator 11 drops the leading "../".
    */
   private static void setStatePrefix() {
      int generator = Application.getClientPreferences().getGENERATOR_NUM();
      targetGenerator = "" + generator;
      if (generator == 11)
         statePrefix = "";
      else
         statePrefix = "../";

      statePrefix += "state/state" + generator + "_" + Application.getClientPreferences().getMODEL_NUM() + "_";
   }

   /**
    * The main ARI is one directory up for generator 11 and two directories up otherwise. For
    * example, model 3 on generator 12 gives "../../MM3.ARI".
    */
   public static String getMM_ARIFileName()
   {
      String prefix;
      if (Application.getClientPreferences().getGENERATOR_NUM() == 11)
         prefix = "../";
      else
         prefix = "../../";
	  return prefix + "MM" + Application.getClientPreferences().getMODEL_NUM() + ".ARI";
   }



   /*
   Loads every state ARI found in the state directory, not only the ones listed in the main ARI.
   */
   private static BufferedReader loadAllARIs() throws IOException
   {
      CharArrayWriter carw = new CharArrayWriter();
      // Cuts the prefix back to its last slash, leaving the state directory, e.g. "../state".
      String statePath = statePrefix.substring(0, statePrefix.lastIndexOf('/'));
      String[] arinames = new File(statePath).list();
      for (int i=0; i < arinames.length; i++)
      {
         String fileName = arinames[i];
         // Finds the second underscore; the state name lies between it and the four-character
         // extension, so "state12_3_aproc.ari" gives "aproc", which loadStateARI turns back into
         // the same path. A name with fewer than two underscores gives index -1, so the name is
         // taken from its start.
         int index = fileName.indexOf('_', fileName.indexOf('_') + 1);
         String stateName = fileName.substring(index + 1, fileName.length() - 4);
         // Passes true, so every unreadable state file here prints a warning.
         loadStateARI(carw, stateName, true);
      }
      carw.close();
      // The concatenated lines come back as one reader, so loadARI parses them like a single file.
      return new BufferedReader(new CharArrayReader(carw.toCharArray()));
   }

   /**
    * Collects each program file named in the third argument of a pgm_parm_i, pgm_prop_i or
    * pgm_main_i fact, and returns a reader over the concatenated contents of their state files.
    */
   private static BufferedReader loadARIs() throws IOException
   {
      CharArrayWriter carw = new CharArrayWriter();
      BufferedReader br = new BufferedReader(new FileReader(new File(getMM_ARIFileName())));
      Vector elements;
      Hashtable programList = new Hashtable();
      String line;
      String command;
      String fileName;
      String location;
      // Cleared here because loadARI's second pass and the warning choice below both read it.
      ariNamesOtherGen.clear();

      while ((line = br.readLine()) != null)
      {
         if (line.trim().equals(""))
            continue;
         elements = new Vector();
         command = prologParser.parseLine(line, elements);
         if (command.equals("pgm_parm_i") || command.equals("pgm_prop_i") || command.equals("pgm_main_i"))
         {
            fileName = ((String)elements.elementAt(2)).toLowerCase();
            // Keying by the lowercased name keeps each program once, even when several facts name
            // it.
            programList.put(fileName, fileName);
         }
         if (command.equals("pgm_main_i"))
         {
            // Drops the first character, so the key matches the substring(1) lookups below and in
            // loadARI's second pass.
            fileName = ((String)elements.elementAt(2)).toLowerCase().substring(1);
            // The first element of the fourth argument, a list, is compared as text with
            // targetGenerator.
            location = (String) ((Vector)elements.elementAt(3)).elementAt(0);
            if (!targetGenerator.equals(location))
               ariNamesOtherGen.put(fileName, fileName);
         }
      }

      // Hashtable key order is unspecified, so the state files are appended in no fixed order.
      Enumeration en = programList.keys();
      while(en.hasMoreElements())
      {
         fileName = (String)en.nextElement();
         // Read failures are reported only for programs not recorded under another generator's
         // location.
         loadStateARI(carw, fileName, !ariNamesOtherGen.containsKey(fileName.substring(1)));
      }
      br.close();
      carw.close();
      br = new BufferedReader(new CharArrayReader(carw.toCharArray()));
      return br;
   }

   /**
    * Appends the trimmed, non-empty lines of statePrefix + stateName + ".ari" to the buffer, one
    * per line. If reading fails partway, the lines already written stay in the buffer, and a
    * message is printed only when warnError is set.
    */
   private static void loadStateARI(CharArrayWriter carw, String stateName, boolean warnError)
   {
      try{
         BufferedReader br = new BufferedReader(new FileReader(statePrefix + stateName + ".ari"));
         String line;
         while ((line = br.readLine()) != null)
         {
            line = line.trim();
            if (!line.equals(""))
            {
               carw.write(line + "\n");
            }
         }
         br.close();
      }
      catch(IOException e)
      {
         if (warnError)
         {
            System.err.println("ARILoader: Could not parse state file '" + stateName + "'");
            System.err.println("           " + e.toString());
         }
      }
   }

   private static void loadARI() {
      setStatePrefix();

      try
      {
         // Empties ObjectDependency's id table and call list before new dependencies register
         // themselves in it.
         ObjectDependency.resetInternalIds();
         Vector elements;
         BufferedReader br;
         // Setting the loadAllAris system property to any value reads every file in the state
         // directory instead of the programs named in the main ARI.
         if (System.getProperty("loadAllAris") != null)
            br = loadAllARIs();
         else
            br = loadARIs();
         String line;
         String command;
         String key, calleeId;
         Vector classList, tableList, extraClassList;
         ObjectDependency od;
         while ((line = br.readLine()) != null)
         {
            elements = new Vector();
            command = prologParser.parseLine(line, elements);
            if (command.equals("ij_table_def"))
            {
               // The second and third arguments go through adjustClassName; the first argument is
               // the table key and the fourth is passed on as parsed.
               tableDefList.put(elements.elementAt(0), new TableDef((String) elements.elementAt(0),
                                                                     DeploymentUtil.adjustClassName((String) elements.elementAt(1)),
                                                                     DeploymentUtil.adjustClassName((String) elements.elementAt(2)),
                                                                     (Vector) elements.elementAt(3)));
            }
            else if (command.equals("ij_object_dependency"))
            {
               key = DeploymentUtil.adjustClassName((String) elements.elementAt(0));
               classList = adjustClassName((Vector) elements.elementAt(1));
               tableList = adjustClassName((Vector) elements.elementAt(2));
               // An ij_object_dependency fact has either four arguments (name, classes, tables,
               // id) or five, with an extra class list before the id; with four, the extra list is
               // empty.
               if (elements.size() == 4)
               {
                  extraClassList = new Vector();
                  calleeId = (String) elements.elementAt(3);
               }
               else
               {
                  extraClassList = adjustClassName((Vector) elements.elementAt(3));
                  calleeId = (String) elements.elementAt(4);
               }
               // An entry made earlier by upd_red_proc_i keeps its id and only gets its lists
               // here; a repeated fact for the same key replaces the lists the same way.
               od = (ObjectDependency) objectDependencyList.get(key);
               if (od == null)
                  objectDependencyList.put(key, new ObjectDependency(key, classList, tableList, extraClassList, calleeId));
               else
                  od.setData(classList, tableList, extraClassList);
            }
            else if (command.equals("ij_main_object"))
            {
               // The arguments are name, description, location, icon and an optional call
               // protocol; the constructor takes location last, and a missing fifth argument
               // becomes an empty protocol.
               String location = DeploymentUtil.adjustLocation((String) elements.elementAt(2));

               mainObjectList.put(elements.elementAt(0), new MainObject((String) elements.elementAt(0),
                                                                        (String) elements.elementAt(1),
                                                                        (String) elements.elementAt(3),
                                                                        elements.size() > 4 ? (String)elements.elementAt(4) : "",
                                                                         location));
               locationList.put(location, location);
            }
            else if (command.equals("ij_automatic_remote_object"))
            {
               automaticRemoteProcedureList.put(elements.elementAt(0),
                        new AutomaticRemoteObject((String) elements.elementAt(0), DeploymentUtil.adjustLocation((String) elements.elementAt(1))));
            }
            else if (command.equals("called_tree_i") || command.equals("called_program_i"))
            {
               // Caller type, caller id, callee type and callee id, in the order the
               // CalledProgramObject constructor takes them.
               ObjectDependency.addCalledPrograms(new CalledProgramObject((String)elements.elementAt(0),
                                                                          (String)elements.elementAt(1),
                                                                          (String)elements.elementAt(2),
                                                                          (String)elements.elementAt(3) ));
            }
            else if (command.equals("upd_red_proc_i"))
            {
               // This key is only lowercased, whereas ij_object_dependency keys go through
               // adjustClassName; the two commands share an entry only when both give the same
               // string.
               key = ((String)elements.elementAt(0)).toLowerCase();
               calleeId = (String)elements.elementAt(1);
               od = (ObjectDependency) objectDependencyList.get(key);
               if (od == null)
                  objectDependencyList.put(key, new ObjectDependency(key, new Vector(), new Vector(), new Vector(), calleeId));
               else
                 od.setId(calleeId);
            }
         }

         ariLoaded = true;
         br.close();
      }
      catch (IOException e)
      {
         // Whatever was parsed before the failure stays in the tables, and the second pass below
         // still runs.
         System.err.println("IOException in ARILoader.loadARI: " + e.getMessage());
      }
	  //Add empty dependencies for target generator programs missing from the state files
      try
      {
         Vector elements;
         String line;
         String command;
         String fileName, fixedFileName;
         // Rereads the main ARI even under loadAllAris; in that case loadARIs did not run during
         // this load, so ariNamesOtherGen holds nothing from it and every listed program without
         // data gets a placeholder.
         BufferedReader br = new BufferedReader(new FileReader(new File(getMM_ARIFileName())));
         int count = 0;
         String internalId;

         while ((line = br.readLine()) != null)
         {
            if (line.trim().equals(""))
               continue;
            elements = new Vector();
            command = prologParser.parseLine(line, elements);
            if (command.equals("pgm_parm_i") || command.equals("pgm_main_i") || command.equals("pgm_prop_i"))
            {
               fileName = ((String)elements.elementAt(2)).toLowerCase();
               fixedFileName = DeploymentUtil.adjustClassName(fileName);
               internalId = (String) elements.elementAt(1);
               // Adds an empty dependency only when none exists under the adjusted name and the
               // program is not tied to another generator; its id is the fact's second argument.
               if (!objectDependencyList.containsKey(fixedFileName) && !ariNamesOtherGen.containsKey( fileName.substring(1) ))
               {
                  if (System.getProperty("loadAllAris") != null)
                     System.err.println("Fixing information for " + fixedFileName + " (" + internalId + ")");
                  count++;
                  objectDependencyList.put(fixedFileName, new ObjectDependency(fixedFileName, new Vector(), new Vector(), new Vector(), internalId));
               }
            }
         }
         if (count != 0)
            System.out.println("Fixed information for " + count + " entries");

         // Also set here, so loading counts as done even when the first pass ended in an
         // IOException.
         ariLoaded = true;
         br.close();
      }
      catch (IOException e)
      {
         System.err.println("IOException in ARILoader.loadARI: " + e.getMessage());
      }
   }

   /**
    * Each key is one distinct main-object location.
    */
   public static Enumeration getLocations()
   {
      if (!ariLoaded)
         loadARI();
      return locationList.keys();
   }

   public static Enumeration getMainObjects()
   {
      if (!ariLoaded)
         loadARI();
      return mainObjectList.elements();
   }

   public static MainObject getMainObject(String procedureName)
   {
      if (!ariLoaded)
         loadARI();
      // Looks up the exact name from the ij_main_object fact; returns null when no such fact was
      // read.
      return (MainObject)mainObjectList.get(procedureName);
   }

   /**
    * Does not load the tables itself, so every lookup returns null until loadARI has run.
    */
   public static ObjectDependency getDependency( String objectName )
   {
      return (ObjectDependency) objectDependencyList.get(objectName);
   }

   /**
    * Rewrites each element in place through adjustClassName and returns the same vector, so the
    * parsed list itself becomes the dependency's list.
    */
   private static Vector adjustClassName(Vector v)
   {
      for (int i=0; i < v.size(); i++)
         v.setElementAt(DeploymentUtil.adjustClassName((String)v.elementAt(i)), i);

      return v;
   }
   public static boolean inDiagnosis()
   {
      return inDiagnosis;
   }


   public static boolean inDiagnosis = false;
   /**
    * Raised by ObjectDependency's call walk for each call whose callee id is not registered.
    */
   public static int diagnosisWarnings = 0;
   /**
    * Raised by ObjectDependency's call walk for each skipped call that matches its GXU-routine
    * check.
    */
   public static int diagnosisNotes = 0;
   /**
    * Runs the load as a diagnosis, then sends System.err to ARI.rpt, so the later warnings,
    * including those printed by ObjectDependency, go to the report while progress stays on
    * System.out. A first argument of /noflat skips the flat check, and /flat stops right after it.
    */
   public static void main(String args[])
   {
      try
      {
         inDiagnosis = true;
         char[] spinChars = {'-','\\','|','/'};
         Hashtable missingList;
         CalledProgramObject callee;
         ObjectDependency od;
         System.out.println("GeneXus ARILoader diagnosis tool");
         System.out.print("Loading ARI...");
         // gxcfgClass caches the loaded class; loadClass turns ClassNotFoundException into
         // NoClassDefFoundError, which the Throwable handler below prints.
         Application.init(gxcfgClass == null?gxcfgClass = ARILoader.loadClass("com.genexus.gx.deployment.GXcfg"):gxcfgClass);
         loadARI();
         System.out.println(", done!");

         System.out.println("Generating report file: ARI.rpt");
         System.out.println("Checking Object Dependency List...");
         int total = objectDependencyList.size();
         int count = 0;
         String lastObjectName = "";
         // The true flag makes the report stream flush on each println.
         System.setErr(new PrintStream(new FileOutputStream("ARI.rpt"), true));
         System.err.println("GeneXus ARILoader diagnosis tool");
         System.err.println("Checking Object Dependency List...\n");
         if (args.length == 0 || !args[0].equalsIgnoreCase("/noflat"))
         {
            System.out.println("Performing a flat check... (use /noflat to skip this phase)");
            System.err.println("Performing a flat check...\n");
            // The flat check looks each callee id up directly, without following call chains, and
            // counts the references to each missing id; an id missing from three calls appears
            // once in the compact report as "referenced 3 times".
            Hashtable ids = ObjectDependency.getAllInternalIdsList();
            Integer instances;
            missingList = new Hashtable();
            System.out.flush();
            Enumeration en = ObjectDependency.getAllCalledProgramsList().elements();
            while (en.hasMoreElements())
            {
               callee = (CalledProgramObject) en.nextElement();
               if (callee.getCallee().x == 14) //Skip calls to GXU routines
                  continue;

               od = (ObjectDependency) ids.get(callee.getCallee());
               if (od == null)
               {
                  instances = (Integer)missingList.get(callee.getCallee());
                  if (instances == null)
                     instances = new Integer(1);
                  else
                     instances = new Integer(instances.intValue() + 1);
                  missingList.put(callee.getCallee(), instances);
                  System.err.println("ARILoader Warning: FlatCheck 'Called_Program_i [" + callee.getCaller() + "]' seems to be invalid: callee with Id " + callee.getCallee() + " not found");
               }
            }
            en = missingList.keys();
            System.err.println("\n\nCompact Report:");
            while (en.hasMoreElements())
            {
               Object id = en.nextElement();
               instances = (Integer)missingList.get(id);
               System.err.println("FlatCheck 'Object with id: " + id + " referenced " + instances.intValue() + " times not found");
            }

            System.err.println();
            // Counts distinct missing ids, not failing calls.
            System.out.println(missingList.size() + " warnings issued.\n");
            System.err.println(missingList.size() + " warnings issued.\n");
            if (args.length != 0 && args[0].equalsIgnoreCase("/flat"))
            {
               System.out.println("Skipping full ckeck. See ARI.rpt for more details");
               System.exit(0);
            }
         }
         System.out.println("Performing a full check... (use /flat to skip this phase)");
         System.err.println("Performing a full check...\n");

         // With fewer than 100 objects, interval is 0, so the percentage is refreshed for every
         // object; 250 objects give an interval of 2.
         int interval = total / 100;
         int gcCount = 0;
         String completed = "Completed 0% ";
         String progressLine;
         int percentageCompleted;
         Enumeration en = objectDependencyList.keys();
         while (en.hasMoreElements())
         {
            gcCount++;
            count++;
            if (gcCount >= interval)
            {
               percentageCompleted = count * 100 / total;
               completed = "Completed " + percentageCompleted + "% ";
               gcCount = 0;
               System.gc();
            }

            lastObjectName = (String)en.nextElement();
            progressLine = completed + " [" + lastObjectName + "] (" + spinChars[count % 4] +")";
            System.out.print(progressLine);
            // Pads the line to 78 columns and returns the cursor to its start, so the next
            // progress line overwrites it.
            for (int i=progressLine.length(); i < 78; i++)
               System.out.print(' ');
            System.out.print('\r');
            System.out.flush();

            od = getDependency( lastObjectName );
            // The result is ignored: the call is made to walk the call graph, which prints
            // warnings to the report and raises diagnosisWarnings.
            od.getCalledProgramsClassList();
         }
         System.err.println("Done!");
         System.err.println();
         System.out.println("\nDone!");
         System.out.println();

         // Counts only full-check warnings; the flat-check warnings were reported above.
         if (diagnosisWarnings == 0)
         {
            System.out.println("No errors found");
            System.err.println("No errors found");
         }
         else
         {
            System.out.println(diagnosisWarnings + " warnings issued. See ARI.rpt for more details");
            System.err.println(diagnosisWarnings + " warnings issued.");
         }
      } catch (Throwable e)
      {
         e.printStackTrace();
      }
   }
   static Class gxcfgClass;
   static Class loadClass(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch( ClassNotFoundException e )
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
