/*
 * Base class for server-side transaction objects driven by one request buffer per client event.
 * execute_r first resets the per-request messages, error flag and focus state. It then reads an
 * event byte, fills either key fields (getKey) or the full record (getData), and calls the
 * matching handler. Finally it runs set_caption and packs the reply with sendData. Subclasses
 * supply the marshalling and the handlers; the static counter is shared by all instances.
 */
package com.genexus.distributed;

import com.genexus.Application;
import com.genexus.DefaultErrorHandler;
import com.genexus.GXParameterPacker;
import com.genexus.GXParameterUnpacker;
import com.genexus.GXTransactionMethods;
import com.genexus.IErrorHandler;
import com.genexus.IGetSubfileElement;
import com.genexus.LocalUtil;
import com.genexus.ModelContext;
import com.genexus.db.UserInformation;
import com.genexus.ui.GXSubfileElement;

abstract public class GXServerTransaction implements IRemoteProcedureWrapper,
GXTransactionMethods,
IGetSubfileElement, IErrorHandler
{
	public void VariablesToControls()
	{
	}

	protected void setFocusNext(){
	}

   public void keepFocus()
   {
	   keepFocus = true;
   }

	/**
	 * Only the first focus request in each request takes effect, and none does after keepFocus.
	 * execute_r resets both at the start of every request.
	 */
	protected void setNextFocus(String nextControl)
	{
		if (GX_FocusControl.equals("") && !keepFocus)
		{
			GX_FocusControl = nextControl;
		}
	}

	protected void cleanup()
	{
	}


	protected abstract void sendData(GXParameterPacker packer);
	protected abstract void getData(GXParameterUnpacker unpacker);
	protected abstract void getKey(GXParameterUnpacker unpacker);

	protected abstract void btn_get();
	protected abstract void btn_enter();
	protected abstract void btn_last();
	protected abstract void btn_first();
	protected abstract void btn_next();
	protected abstract void btn_previous();
	protected abstract void delete();
	protected abstract void geteq();
	protected abstract void geteq_nomod();
	protected abstract void sanomod();
	protected abstract void samod();
	protected abstract void initialize();
	protected abstract void sa_startup_srv();

	protected void after_level()
	{
	}

	protected void btn_back()
	{
	}

	/**
	 * The handle, context, location and locale are assigned before initialize runs, so initialize
	 * can use them. The locale comes from the connection's user information for remoteHandle.
	 */
	public GXServerTransaction(int remoteHandle,
							ModelContext p_context,
							String location)
	{
		this.remoteHandle = remoteHandle;
		context = p_context;
		this.location = location;
		UserInformation ui = Application.getConnectionManager().getUserInformation(remoteHandle);
		localUtil = ui.getLocalUtil();
		initialize();
	}

	public byte[] execute_r(byte []buffer)
	{
		GXParameterUnpacker unpacker = new GXParameterUnpacker(buffer);
		GXParameterPacker packer     = new GXParameterPacker();
		boolean callSendData = true;
		msgStatus = "";
		errorMsg = "";
		msgMsg = "";
		AnyError        = 0;
		GX_FocusControl = "";
		keepFocus		= false;
		loopOnce        = false;
		// First byte of the request is the event code sent by the client
		byte event = unpacker.readByte();

		// Uses the same class lock as the synchronized static getter, so concurrent requests never
		// lose a count.
		synchronized (GXServerTransaction.class)
		{
			transactionRequestNumber++;
		}

		// Examples: byte 12 reads key fields and then calls btn_get, and byte 5 reads the full
		// data and then calls btn_enter. A byte matching no case runs no handler, but set_caption
		// and sendData still run, so the reply carries the freshly reset state.
		switch	(event)
		{
			case 2:
				getKey(unpacker);
				btn_back();
				break;

			case 3:
				getKey(unpacker);
				btn_next();
				break;

			case 11:
				getKey(unpacker);
				btn_previous();
				break;

			case 1:
				btn_first();
				break;

			case 4:
				btn_last();
				break;

			case 12:
				getKey(unpacker);
				btn_get();
				break;

			case 5:
				getData(unpacker);
				btn_enter();
				break;
			case 6:
				getData(unpacker);
				delete();
				break;

			case 7:
				getData(unpacker);
				sa_startup_srv();
				break;

			case 8:
				getKey(unpacker);
				geteq();
				break;

			case 9:
				getKey(unpacker);
				geteq_nomod();
				break;

			case 10:
				getData(unpacker);
				sanomod();
				break;

			case 13:
				getData(unpacker);
				samod();
				break;

			case 20:
				getData(unpacker);
				after_level();
				break;

			case 30:
				cleanup();
				// Event 30 is the only one that skips sendData, so its reply is an empty byte
				// array.
				callSendData = false;
				break;
		}
		set_caption();
		if (callSendData)
		{
			sendData(packer);
		}
		return packer.toByteArray();
	}

   protected void set_caption()
   {
   }

	/**
	 * Rejects every id at this level.
	 */
	public GXSubfileElement getSubfileElement(int id)
	{
		throw new IllegalArgumentException();
	}

	public void release()
	{
	}

	public void handleError()
	{
	    new DefaultErrorHandler().handleError(context, remoteHandle);
	}

    protected void GXExit()
    {
    }

	public static synchronized int getTransacctionRequestNumber()
	{
		return transactionRequestNumber;
	}

	static int transactionRequestNumber = 0;

	// -- State --

	public String	GX_FocusControl = "";
	public LocalUtil localUtil;

	public String msgStatus = "";
	public String errorMsg	= "";
	public String msgMsg	= "";

	public ModelContext context;
	public int      remoteHandle;

	public boolean  cleanedUp = false;
	public boolean  loopOnce  = false;
	public String	  Gx_mode	  = "   ";
	protected boolean exitExecuted = false;

	// -- Error Handling --

	public int      AnyError	    = 0;

	protected int      sanomodError = 0;

	protected String location;

	private boolean keepFocus = false;
}
