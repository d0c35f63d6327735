/*
 * Parses a class file only as far as the constant pool and this_class, then from the Class
 * constants picks the classes of the declaring class's own package. disassemble must run first,
 * because it fills completeClassName, which getCompleteClassName returns.
 */
package com.genexus.gx.deployment.classparser;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Reads the constant pool of a compiled class file: the name of the class it declares and the
 * classes it refers to.
 */
public class Disassembler
{
	/**
	 * Tags from the class file format; every other known tag is skipped by its fixed size.
	 */
	private static final int CONSTANT_Utf8 = 1;
	private static final int CONSTANT_Class = 7;

	private String classFile;
	private String completeClassName;

	public Disassembler(String classFile)
	{
		this.classFile = classFile;
	}

	/**
	 * Returns the class files of the declaring class's own package that it refers to, as paths
	 * such as "pkg/name.class" (or "name.class" in the unnamed package), itself left out. A missing
	 * file throws FileNotFoundException; a file that is not a class file throws IOException.
	 */
	public Vector disassemble() throws IOException
	{
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(classFile)));
		String[] utf8;
		int[] classNames;
		int thisClass;
		try
		{
			if (in.readInt() != 0xCAFEBABE)
				throw new IOException("'" + classFile + "' is not a class file");
			// The minor and major versions are not needed.
			in.readUnsignedShort();
			in.readUnsignedShort();
			// The pool count is one more than the number of entries; index 0 is unused, so the
			// loop starts at 1.
			int count = in.readUnsignedShort();
			utf8 = new String[count];
			classNames = new int[count];
			for (int i = 1; i < count; i++)
			{
				int tag = in.readUnsignedByte();
				switch (tag)
				{
					case CONSTANT_Utf8:	utf8[i] = in.readUTF(); break;
					case CONSTANT_Class:	classNames[i] = in.readUnsignedShort(); break;
					case 8: case 16: case 19: case 20:	in.skipBytes(2); break;
					case 15:	in.skipBytes(3); break;
					case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:	in.skipBytes(4); break;
					// Long and double entries occupy two pool slots, hence the extra i++.
					case 5: case 6:	in.skipBytes(8); i++; break;
					default:	throw new IOException("'" + classFile + "' has an unknown constant pool tag " + tag);
				}
			}
			// Skips the access flags; the next value is this_class, the pool index of the
			// declaring class's Class entry.
			in.readUnsignedShort();
			thisClass = in.readUnsignedShort();
		}
		finally
		{
			in.close();
		}

		// A Class entry points to the Utf8 entry that holds the name, e.g. "com/x/Foo".
		completeClassName = utf8[classNames[thisClass]];
		// Takes everything up to and including the last slash, "com/x/" in that example, or "" in
		// the unnamed package.
		String packageDir = completeClassName.substring(0, completeClassName.lastIndexOf('/') + 1);
		Vector classes = new Vector();
		for (int i = 1; i < classNames.length; i++)
		{
			if (classNames[i] == 0 || i == thisClass)
				continue;
			String name = utf8[classNames[i]];
			// Keeps direct members of the package only, not subpackages; in the unnamed package
			// every name starts with "", so the '[' test is what drops array types such as
			// "[Lcom/x/Bar;".
			if (name.startsWith(packageDir) && name.indexOf('/', packageDir.length()) == -1 && name.charAt(0) != '[')
				classes.addElement(name + ".class");
		}
		return classes;
	}

	/**
	 * The declared class name in its internal form, e.g. "pkg/name", once disassemble has run.
	 */
	public String getCompleteClassName()
	{
		return completeClassName;
	}
}
