/*
 * Checks that parseLine returns the functor and fills the Vector. Quotes are stripped, '' becomes
 * ', commas inside quotes or lists don't split, lists become nested Vectors, and numbers stay
 * strings.
 */
package com.genexus.gx.deployment.prolog;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class PrologParserTest
{
	@Test
	public void quotedAtomsKeepCommasAndDoubledQuotes()
	{
		Vector args = new Vector();
		String functor = new PrologParser().parseLine("ij_main_object('umain', 'Customers, it''s main', '', [a, 'b,c', []], 5).", args);
		assertEquals("ij_main_object", functor);
		assertEquals(Arrays.asList("umain", "Customers, it's main", "", Arrays.asList("a", "b,c", new Vector()), "5"), args);
	}
}
