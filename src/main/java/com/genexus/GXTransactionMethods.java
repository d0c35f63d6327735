package com.genexus;

/**
 * Marks the objects that carry a transaction's methods, on the client or on the server.
 */
public interface GXTransactionMethods
{
}
