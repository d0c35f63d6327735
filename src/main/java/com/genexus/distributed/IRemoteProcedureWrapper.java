/*
 * Server-side callable unit: turns a packed request byte buffer into a packed reply, and has a
 * release hook.
 */
package com.genexus.distributed;

public interface IRemoteProcedureWrapper
{
	public byte[] execute_r(byte[] rawParametros);
	public void release();
}
