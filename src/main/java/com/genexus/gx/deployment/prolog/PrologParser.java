/*
 * Parses with a cursor over one trimmed line: parseLine reads the functor, and readItems reads
 * comma-separated arguments, recursing on '[' for nested lists. line and pos are instance fields,
 * so one instance handles one line at a time and cannot be shared between threads.
 */
package com.genexus.gx.deployment.prolog;

import java.util.Vector;

/**
 * Reads one Prolog fact of an ARI file, such as "ij_main_object('uMain', 'Main', '', 'icon')." or
 * "called_program_i(1, 3, 1, 7).". Quoted atoms lose their quotes (a doubled quote stands for
 * one); lists become Vectors.
 */
public class PrologParser
{
	private String line;
	private int pos;

	/**
	 * Returns the functor and adds each argument to args: a String for an atom or number, a
	 * Vector for a list.
	 */
	public String parseLine(String line, Vector args)
	{
		this.line = line.trim();
		pos = 0;
		String functor = readAtom();
		// A fact without arguments, such as "end.", keeps the period on its atom, so it is
		// stripped here; with arguments, the period after ')' is never read.
		if (peek() == '(')
		{
			pos++;
			readItems(args, ')');
		}
		else if (functor.endsWith("."))
			functor = functor.substring(0, functor.length() - 1);
		return functor;
	}

	private void readItems(Vector items, char close)
	{
		skipBlanks();
		// An empty argument list or "[]" consumes its close and adds nothing.
		if (peek() == close)
		{
			pos++;
			return;
		}
		while (pos < line.length())
		{
			skipBlanks();
			if (peek() == '[')
			{
				pos++;
				Vector list = new Vector();
				readItems(list, ']');
				items.addElement(list);
			}
			else
				items.addElement(readAtom());
			skipBlanks();
			// A comma moves to the next item; any other character, normally the close, is consumed
			// and ends the items.
			if (pos >= line.length() || line.charAt(pos++) != ',')
				return;
		}
	}

	private String readAtom()
	{
		skipBlanks();
		char quote = peek();
		if (quote == '\'' || quote == '"')
		{
			StringBuffer atom = new StringBuffer();
			pos++;
			while (pos < line.length())
			{
				char c = line.charAt(pos++);
				// A doubled quote, as in 'it''s', adds one quote and continues; a single quote
				// ends the atom.
				if (c == quote)
				{
					if (peek() != quote)
						break;
					pos++;
				}
				atom.append(c);
			}
			return atom.toString();
		}
		int start = pos;
		// An unquoted atom or number runs up to the next parenthesis, bracket or comma and is
		// trimmed, so "(1, 3)" gives "1" and "3".
		while (pos < line.length() && "(),[]".indexOf(line.charAt(pos)) == -1)
			pos++;
		return line.substring(start, pos).trim();
	}

	private char peek()
	{
		skipBlanks();
		// Returns 0 at the end of the line, which matches none of the delimiters the callers test
		// for.
		return pos < line.length() ? line.charAt(pos) : 0;
	}

	private void skipBlanks()
	{
		while (pos < line.length() && Character.isWhitespace(line.charAt(pos)))
			pos++;
	}
}
