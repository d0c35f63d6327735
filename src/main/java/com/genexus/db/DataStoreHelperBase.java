package com.genexus.db;

/**
 * Base of the helpers that hold a data store's cursors for a program.
 */
public class DataStoreHelperBase
{
}
