/*
 * Declares an empty final class in the reports package with no members.
 */
package com.genexus.reports;

public final class GXcfg {
}
