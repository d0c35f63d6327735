/*
 * Records nested, timed application operations on one shared ApplicationStack. Each method that
 * opens an operation builds a frame of its kind through that frame class's create factory, stamps
 * the start time, pushes the frame and returns it as the caller's handle. The caller later passes
 * that handle to the matching phase or end method. Those methods act only when the stack's top
 * frame has the expected STACKFRAMETYPE and the same id; otherwise they return null and leave the
 * stack as it was. Phase methods record timings on the top frame without popping it, while end
 * methods pop the frame and then close it with the end time, so operations must be ended in
 * last-in, first-out order.
 */
package com.genexus.profiler.stack;

import com.genexus.profiler.ProfilerConstants;
import com.genexus.profiler.stack.frame.ApplicationCorbaClientProfilerStackFrame;
import com.genexus.profiler.stack.frame.ApplicationDataCallProfilerStackFrame;
import com.genexus.profiler.stack.frame.ApplicationDataCommitProfilerStackFrame;
import com.genexus.profiler.stack.frame.ApplicationDataDeleteProfilerStackFrame;
import com.genexus.profiler.stack.frame.ApplicationDataForEachProfilerStackFrame;
import com.genexus.profiler.stack.frame.ApplicationDataInsertProfilerStackFrame;
import com.genexus.profiler.stack.frame.ApplicationDataRollbackProfilerStackFrame;
import com.genexus.profiler.stack.frame.ApplicationDataSQLProfilerStackFrame;
import com.genexus.profiler.stack.frame.ApplicationDataUpdateProfilerStackFrame;
import com.genexus.profiler.stack.frame.ApplicationFileProfilerStackFrame;
import com.genexus.profiler.stack.frame.ApplicationHTTPClientProfilerStackFrame;
import com.genexus.profiler.stack.frame.ApplicationProgramProfilerStackFrame;
import com.genexus.profiler.stack.frame.ApplicationRegistryProfilerStackFrame;
import com.genexus.profiler.stack.frame.ApplicationRequestProfilerStackFrame;

/**
 * Every closing and phase method reads only the top frame. A frame buried below others cannot be
 * reached until all frames above it have been ended.
 */
public class ApplicationStackManager {
	/**
	 * This is the only state. It is created in the constructor and never reassigned here, so every
	 * method and every caller of getStack works on the same stack object.
	 */
	ApplicationStack	appstack;

	public ApplicationStackManager() {
		appstack = new ApplicationStack();
	}

	/**
	 * Empties the existing stack through reset instead of replacing it, so a reference obtained
	 * earlier from getStack still points at the stack this manager uses. After this call, every
	 * end or phase method returns null until something new is pushed.
	 */
	public void clear() {
		if (appstack != null) {
			appstack.reset();
		}
	}

	/**
	 * Returns the live stack, not a copy. Pushing or popping on it directly skips the type and id
	 * checks that the end and phase methods rely on.
	 */
	public ApplicationStack getStack() {
		return this.appstack;
	}

	public String getStackTrace() {
		return appstack.getStackTrace();
	}

	/**
	 * Opening a request does not inspect the current top, so a request can be pushed above any
	 * kind of frame, including another request.
	 */
	public ApplicationRequestProfilerStackFrame startRequest(String request,
			Object[] params, long time) {
		ApplicationRequestProfilerStackFrame arpf = ApplicationRequestProfilerStackFrame
				.create(request, params);
		// The frame is timestamped before it is pushed. The returned frame is the handle the
		// caller must keep and pass to endRequest.
		arpf.start(time);
		this.appstack.push(arpf);
		return arpf;
	}

	/**
	 * Closes a request only when it is the innermost open frame. For example, request R is pushed
	 * and then program P is pushed. endRequest(R) now finds PROGRAMEXECUTE on top and returns null
	 * with both frames still in place. Calling endProgram(P) and then endRequest(R) pops them in
	 * turn.
	 */
	public ApplicationRequestProfilerStackFrame endRequest(
			ApplicationRequestProfilerStackFrame arpsf, Object[] results,
			long time) {
		// An empty stack, for instance after clear, makes the call return null instead of reaching
		// peek.
		if (this.appstack.empty()) {
			return null;
		}
		// The type test must come before the cast below. Without it, a different kind of frame on
		// top would make the cast throw ClassCastException.
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.REQUESTEXECUTE) {
			return null;
		}
		// The caller's frame must be non-null once this point is reached, because its id is read
		// in the comparison that follows.
		ApplicationRequestProfilerStackFrame _arpsf = (ApplicationRequestProfilerStackFrame) this.appstack
				.peek();
		// The type alone cannot tell two nested requests apart, so the ids confirm that the top
		// frame is the one the caller started before it is popped.
		if (arpsf.getId() != _arpsf.getId()) {
			return null;
		}
		// Pop comes first; then end is called on the stack's own instance with the results and
		// time. When the method returns, the frame is both off the stack and closed.
		this.appstack.pop();
		_arpsf.end(results, time);
		return _arpsf;
	}

	/**
	 * Uses the same push pattern as startRequest, for a program frame built from its name and
	 * parameters; the current top is not checked.
	 */
	public ApplicationProgramProfilerStackFrame startProgram(String program,
			Object[] params, long time) {
		ApplicationProgramProfilerStackFrame appsf = ApplicationProgramProfilerStackFrame
				.create(program, params);
		appsf.start(time);
		this.appstack.push(appsf);
		return appsf;
	}

	/**
	 * Mirrors endRequest for PROGRAMEXECUTE frames. An empty stack, a different type on top or a
	 * different id each return null and leave the stack unchanged.
	 */
	public ApplicationProgramProfilerStackFrame endProgram(
			ApplicationProgramProfilerStackFrame apfsf, Object[] results,
			long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.PROGRAMEXECUTE) {
			return null;
		}
		ApplicationProgramProfilerStackFrame _apfsf = (ApplicationProgramProfilerStackFrame) this.appstack
				.peek();
		if (apfsf.getId() != _apfsf.getId()) {
			return null;
		}
		// Pop and then end with results, so a program started inside a request must be closed here
		// before endRequest can succeed.
		this.appstack.pop();
		_apfsf.end(results, time);
		return _apfsf;
	}

	/**
	 * Opens a for-each frame carrying the connection details, cursor, sentence and parameters.
	 * Unlike request and program frames, it stays on the stack across several phase calls and only
	 * endDataForEach pops it.
	 */
	public ApplicationDataForEachProfilerStackFrame startDataForEach(
			String namespace, String datasource, String connectionpool,
			String connection, String datastoreprovider, String cursor,
			String sentence, Object[] params, long time) {
		ApplicationDataForEachProfilerStackFrame adfepsf = ApplicationDataForEachProfilerStackFrame
				.create(namespace, datasource, connectionpool, connection,
						datastoreprovider, cursor, sentence, params);
		// Only the overall start time is set here; each phase's timing is stamped by the separate
		// phase methods below.
		adfepsf.start(time);
		this.appstack.push(adfepsf);
		return adfepsf;
	}

	/**
	 * Starts the prepare phase on the top for-each frame without popping it. No phase method
	 * checks which phase came before, so calls out of order are not rejected here; each method
	 * only requires that the frame be on top.
	 */
	public ApplicationDataForEachProfilerStackFrame startPrepareDataForEach(
			ApplicationDataForEachProfilerStackFrame adfepsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATAFOREACHEXECUTE) {
			return null;
		}
		ApplicationDataForEachProfilerStackFrame _adfepsf = (ApplicationDataForEachProfilerStackFrame) this.appstack
				.peek();
		if (_adfepsf.getId() != adfepsf.getId()) {
			return null;
		}
		// Only the frame's timing changes and the stack stays as it is, so the same frame remains
		// the target of the next phase calls.
		_adfepsf.startPrepare(time);
		return _adfepsf;
	}

	/**
	 * The alreadyprepared flag is handed to the frame unchanged together with the time; this class
	 * does not read it.
	 */
	public ApplicationDataForEachProfilerStackFrame endPrepareDataForEach(
			ApplicationDataForEachProfilerStackFrame adfepsf,
			boolean alreadyprepared, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATAFOREACHEXECUTE) {
			return null;
		}
		ApplicationDataForEachProfilerStackFrame _adfepsf = (ApplicationDataForEachProfilerStackFrame) this.appstack
				.peek();
		if (_adfepsf.getId() != adfepsf.getId()) {
			return null;
		}
		_adfepsf.endPrepare(alreadyprepared, time);
		return _adfepsf;
	}

	/**
	 * Starts the execute phase, using the same three guards as the prepare phase.
	 */
	public ApplicationDataForEachProfilerStackFrame startExecuteDataForEach(
			ApplicationDataForEachProfilerStackFrame adfepsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATAFOREACHEXECUTE) {
			return null;
		}
		ApplicationDataForEachProfilerStackFrame _adfepsf = (ApplicationDataForEachProfilerStackFrame) this.appstack
				.peek();
		if (_adfepsf.getId() != adfepsf.getId()) {
			return null;
		}
		// The frame stays on top, so any operation the application starts during this phase is
		// pushed above it.
		_adfepsf.startExecute(time);
		return _adfepsf;
	}

	/**
	 * Ends the execute phase. The frame stays open for the fetch and close phases that follow.
	 */
	public ApplicationDataForEachProfilerStackFrame endExecuteDataForEach(
			ApplicationDataForEachProfilerStackFrame adfepsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATAFOREACHEXECUTE) {
			return null;
		}
		ApplicationDataForEachProfilerStackFrame _adfepsf = (ApplicationDataForEachProfilerStackFrame) this.appstack
				.peek();
		if (_adfepsf.getId() != adfepsf.getId()) {
			return null;
		}
		_adfepsf.endExecute(time);
		return _adfepsf;
	}

	/**
	 * With nested loops the id test is what matters. Outer for-each A is pushed, then inner B.
	 * startNextDataForEach(A) sees DATAFOREACHEXECUTE on top and passes the type test, but B's id
	 * differs from A's, so it returns null and B's timings are left alone.
	 */
	public ApplicationDataForEachProfilerStackFrame startNextDataForEach(
			ApplicationDataForEachProfilerStackFrame adfepsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATAFOREACHEXECUTE) {
			return null;
		}
		ApplicationDataForEachProfilerStackFrame _adfepsf = (ApplicationDataForEachProfilerStackFrame) this.appstack
				.peek();
		if (_adfepsf.getId() != adfepsf.getId()) {
			return null;
		}
		// This class sets no limit on how many times the fetch phase is opened on the same frame.
		_adfepsf.startNext(time);
		return _adfepsf;
	}

	/**
	 * Passes the cached flag, the fetched results and the time to the frame. This method never
	 * reads results itself.
	 */
	public ApplicationDataForEachProfilerStackFrame endNextDataForEach(
			ApplicationDataForEachProfilerStackFrame adfepsf, boolean cached,
			Object[] results, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATAFOREACHEXECUTE) {
			return null;
		}
		ApplicationDataForEachProfilerStackFrame _adfepsf = (ApplicationDataForEachProfilerStackFrame) this.appstack
				.peek();
		if (_adfepsf.getId() != adfepsf.getId()) {
			return null;
		}
		_adfepsf.endNext(cached, results, time);
		return _adfepsf;
	}

	/**
	 * Starts the close phase. Despite the name, the frame is not popped here.
	 */
	public ApplicationDataForEachProfilerStackFrame startCloseDataForEach(
			ApplicationDataForEachProfilerStackFrame adfepsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATAFOREACHEXECUTE) {
			return null;
		}
		ApplicationDataForEachProfilerStackFrame _adfepsf = (ApplicationDataForEachProfilerStackFrame) this.appstack
				.peek();
		if (_adfepsf.getId() != adfepsf.getId()) {
			return null;
		}
		// The frame stays on top, so endCloseDataForEach and endDataForEach can still find it.
		_adfepsf.startClose(time);
		return _adfepsf;
	}

	/**
	 * Ends the close phase. The frame remains on the stack until endDataForEach runs.
	 */
	public ApplicationDataForEachProfilerStackFrame endCloseDataForEach(
			ApplicationDataForEachProfilerStackFrame adfepsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATAFOREACHEXECUTE) {
			return null;
		}
		ApplicationDataForEachProfilerStackFrame _adfepsf = (ApplicationDataForEachProfilerStackFrame) this.appstack
				.peek();
		if (_adfepsf.getId() != adfepsf.getId()) {
			return null;
		}
		_adfepsf.endClose(time);
		return _adfepsf;
	}

	/**
	 * This is the only for-each method that pops. After it succeeds, phase calls for this frame
	 * return null unless the top again holds a for-each frame with the same id.
	 */
	public ApplicationDataForEachProfilerStackFrame endDataForEach(
			ApplicationDataForEachProfilerStackFrame adfepsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATAFOREACHEXECUTE) {
			return null;
		}
		ApplicationDataForEachProfilerStackFrame _adfepsf = (ApplicationDataForEachProfilerStackFrame) this.appstack
				.peek();
		if (_adfepsf.getId() != adfepsf.getId()) {
			return null;
		}
		// Pop before end, the same order used by every closing method in this class.
		this.appstack.pop();
		_adfepsf.end(time);
		return _adfepsf;
	}

	/**
	 * Insert frames take the same creation arguments as for-each frames. Their lifecycle has no
	 * fetch or close phases: open, prepare, execute, then endDataInsert.
	 */
	public ApplicationDataInsertProfilerStackFrame startDataInsert(
			String namespace, String datasource, String connectionpool,
			String connection, String datastoreprovider, String cursor,
			String sentence, Object[] params, long time) {
		ApplicationDataInsertProfilerStackFrame adipsf = ApplicationDataInsertProfilerStackFrame
				.create(namespace, datasource, connectionpool, connection,
						datastoreprovider, cursor, sentence, params);
		adipsf.start(time);
		this.appstack.push(adipsf);
		return adipsf;
	}

	/**
	 * The guards match the for-each phases but test for DATAINSERTEXECUTE. An insert phase call
	 * made while a for-each frame is on top therefore returns null.
	 */
	public ApplicationDataInsertProfilerStackFrame startPrepareDataInsert(
			ApplicationDataInsertProfilerStackFrame adipsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATAINSERTEXECUTE) {
			return null;
		}
		ApplicationDataInsertProfilerStackFrame _adipsf = (ApplicationDataInsertProfilerStackFrame) this.appstack
				.peek();
		if (_adipsf.getId() != adipsf.getId()) {
			return null;
		}
		// The frame is updated in place and not popped.
		_adipsf.startPrepare(time);
		return _adipsf;
	}

	/**
	 * The alreadyprepared flag passes straight through to the frame.
	 */
	public ApplicationDataInsertProfilerStackFrame endPrepareDataInsert(
			ApplicationDataInsertProfilerStackFrame adipsf,
			boolean alreadyprepared, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATAINSERTEXECUTE) {
			return null;
		}
		ApplicationDataInsertProfilerStackFrame _adipsf = (ApplicationDataInsertProfilerStackFrame) this.appstack
				.peek();
		if (_adipsf.getId() != adipsf.getId()) {
			return null;
		}
		_adipsf.endPrepare(alreadyprepared, time);
		return _adipsf;
	}

	/**
	 * Starts the execute phase of the insert frame on top, with the same type and id guards.
	 */
	public ApplicationDataInsertProfilerStackFrame startExecuteDataInsert(
			ApplicationDataInsertProfilerStackFrame adipsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATAINSERTEXECUTE) {
			return null;
		}
		ApplicationDataInsertProfilerStackFrame _adipsf = (ApplicationDataInsertProfilerStackFrame) this.appstack
				.peek();
		if (_adipsf.getId() != adipsf.getId()) {
			return null;
		}
		_adipsf.startExecute(time);
		return _adipsf;
	}

	/**
	 * Ends the execute phase. The insert frame stays on top until endDataInsert.
	 */
	public ApplicationDataInsertProfilerStackFrame endExecuteDataInsert(
			ApplicationDataInsertProfilerStackFrame adipsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATAINSERTEXECUTE) {
			return null;
		}
		ApplicationDataInsertProfilerStackFrame _adipsf = (ApplicationDataInsertProfilerStackFrame) this.appstack
				.peek();
		if (_adipsf.getId() != adipsf.getId()) {
			return null;
		}
		_adipsf.endExecute(time);
		return _adipsf;
	}

	/**
	 * Pops the insert frame after the same three guards and then closes it with the end time.
	 */
	public ApplicationDataInsertProfilerStackFrame endDataInsert(
			ApplicationDataInsertProfilerStackFrame adipsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATAINSERTEXECUTE) {
			return null;
		}
		ApplicationDataInsertProfilerStackFrame _adipsf = (ApplicationDataInsertProfilerStackFrame) this.appstack
				.peek();
		if (_adipsf.getId() != adipsf.getId()) {
			return null;
		}
		this.appstack.pop();
		_adipsf.end(time);
		return _adipsf;
	}

	/**
	 * Update frames have the same creation arguments and lifecycle as inserts. They differ only in
	 * frame class and in the expected type, DATAUPDATEEXECUTE.
	 */
	public ApplicationDataUpdateProfilerStackFrame startDataUpdate(
			String namespace, String datasource, String connectionpool,
			String connection, String datastoreprovider, String cursor,
			String sentence, Object[] params, long time) {
		ApplicationDataUpdateProfilerStackFrame adupsf = ApplicationDataUpdateProfilerStackFrame
				.create(namespace, datasource, connectionpool, connection,
						datastoreprovider, cursor, sentence, params);
		adupsf.start(time);
		this.appstack.push(adupsf);
		return adupsf;
	}

	/**
	 * Starts the prepare phase on the top update frame without popping it.
	 */
	public ApplicationDataUpdateProfilerStackFrame startPrepareDataUpdate(
			ApplicationDataUpdateProfilerStackFrame adupsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATAUPDATEEXECUTE) {
			return null;
		}
		ApplicationDataUpdateProfilerStackFrame _adupsf = (ApplicationDataUpdateProfilerStackFrame) this.appstack
				.peek();
		if (_adupsf.getId() != adupsf.getId()) {
			return null;
		}
		_adupsf.startPrepare(time);
		return _adupsf;
	}

	/**
	 * Forwards alreadyprepared unchanged to the update frame.
	 */
	public ApplicationDataUpdateProfilerStackFrame endPrepareDataUpdate(
			ApplicationDataUpdateProfilerStackFrame adupsf,
			boolean alreadyprepared, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATAUPDATEEXECUTE) {
			return null;
		}
		ApplicationDataUpdateProfilerStackFrame _adupsf = (ApplicationDataUpdateProfilerStackFrame) this.appstack
				.peek();
		if (_adupsf.getId() != adupsf.getId()) {
			return null;
		}
		_adupsf.endPrepare(alreadyprepared, time);
		return _adupsf;
	}

	/**
	 * Starts the execute phase of the update frame on top.
	 */
	public ApplicationDataUpdateProfilerStackFrame startExecuteDataUpdate(
			ApplicationDataUpdateProfilerStackFrame adupsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATAUPDATEEXECUTE) {
			return null;
		}
		ApplicationDataUpdateProfilerStackFrame _adupsf = (ApplicationDataUpdateProfilerStackFrame) this.appstack
				.peek();
		if (_adupsf.getId() != adupsf.getId()) {
			return null;
		}
		_adupsf.startExecute(time);
		return _adupsf;
	}

	/**
	 * Ends the execute phase. The update frame remains open.
	 */
	public ApplicationDataUpdateProfilerStackFrame endExecuteDataUpdate(
			ApplicationDataUpdateProfilerStackFrame adupsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATAUPDATEEXECUTE) {
			return null;
		}
		ApplicationDataUpdateProfilerStackFrame _adupsf = (ApplicationDataUpdateProfilerStackFrame) this.appstack
				.peek();
		if (_adupsf.getId() != adupsf.getId()) {
			return null;
		}
		_adupsf.endExecute(time);
		return _adupsf;
	}

	/**
	 * Pops and closes the update frame. A mismatched type or id returns null and pops nothing.
	 */
	public ApplicationDataUpdateProfilerStackFrame endDataUpdate(
			ApplicationDataUpdateProfilerStackFrame adupsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATAUPDATEEXECUTE) {
			return null;
		}
		ApplicationDataUpdateProfilerStackFrame _adupsf = (ApplicationDataUpdateProfilerStackFrame) this.appstack
				.peek();
		if (_adupsf.getId() != adupsf.getId()) {
			return null;
		}
		this.appstack.pop();
		_adupsf.end(time);
		return _adupsf;
	}

	/**
	 * Delete frames follow the same pattern as inserts and updates, checked against
	 * DATADELETEEXECUTE.
	 */
	public ApplicationDataDeleteProfilerStackFrame startDataDelete(
			String namespace, String datasource, String connectionpool,
			String connection, String datastoreprovider, String cursor,
			String sentence, Object[] params, long time) {
		ApplicationDataDeleteProfilerStackFrame addpsf = ApplicationDataDeleteProfilerStackFrame
				.create(namespace, datasource, connectionpool, connection,
						datastoreprovider, cursor, sentence, params);
		addpsf.start(time);
		this.appstack.push(addpsf);
		return addpsf;
	}

	/**
	 * Starts the prepare phase on the top delete frame. The stack is not changed.
	 */
	public ApplicationDataDeleteProfilerStackFrame startPrepareDataDelete(
			ApplicationDataDeleteProfilerStackFrame addpsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATADELETEEXECUTE) {
			return null;
		}
		ApplicationDataDeleteProfilerStackFrame _addpsf = (ApplicationDataDeleteProfilerStackFrame) this.appstack
				.peek();
		if (_addpsf.getId() != addpsf.getId()) {
			return null;
		}
		_addpsf.startPrepare(time);
		return _addpsf;
	}

	/**
	 * Forwards alreadyprepared unchanged to the delete frame.
	 */
	public ApplicationDataDeleteProfilerStackFrame endPrepareDataDelete(
			ApplicationDataDeleteProfilerStackFrame addpsf,
			boolean alreadyprepared, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATADELETEEXECUTE) {
			return null;
		}
		ApplicationDataDeleteProfilerStackFrame _addpsf = (ApplicationDataDeleteProfilerStackFrame) this.appstack
				.peek();
		if (_addpsf.getId() != addpsf.getId()) {
			return null;
		}
		_addpsf.endPrepare(alreadyprepared, time);
		return _addpsf;
	}

	/**
	 * Starts the execute phase of the delete frame on top.
	 */
	public ApplicationDataDeleteProfilerStackFrame startExecuteDataDelete(
			ApplicationDataDeleteProfilerStackFrame addpsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATADELETEEXECUTE) {
			return null;
		}
		ApplicationDataDeleteProfilerStackFrame _addpsf = (ApplicationDataDeleteProfilerStackFrame) this.appstack
				.peek();
		if (_addpsf.getId() != addpsf.getId()) {
			return null;
		}
		_addpsf.startExecute(time);
		return _addpsf;
	}

	/**
	 * Ends the execute phase. The delete frame stays on the stack.
	 */
	public ApplicationDataDeleteProfilerStackFrame endExecuteDataDelete(
			ApplicationDataDeleteProfilerStackFrame addpsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATADELETEEXECUTE) {
			return null;
		}
		ApplicationDataDeleteProfilerStackFrame _addpsf = (ApplicationDataDeleteProfilerStackFrame) this.appstack
				.peek();
		if (_addpsf.getId() != addpsf.getId()) {
			return null;
		}
		_addpsf.endExecute(time);
		return _addpsf;
	}

	/**
	 * Pops and closes the delete frame once the type and id match.
	 */
	public ApplicationDataDeleteProfilerStackFrame endDataDelete(
			ApplicationDataDeleteProfilerStackFrame addpsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATADELETEEXECUTE) {
			return null;
		}
		ApplicationDataDeleteProfilerStackFrame _addpsf = (ApplicationDataDeleteProfilerStackFrame) this.appstack
				.peek();
		if (_addpsf.getId() != addpsf.getId()) {
			return null;
		}
		this.appstack.pop();
		_addpsf.end(time);
		return _addpsf;
	}

	/**
	 * Call frames follow the same pattern again, checked against DATACALLEXECUTE.
	 */
	public ApplicationDataCallProfilerStackFrame startDataCall(
			String namespace, String datasource, String connectionpool,
			String connection, String datastoreprovider, String cursor,
			String sentence, Object[] params, long time) {
		ApplicationDataCallProfilerStackFrame adcpsf = ApplicationDataCallProfilerStackFrame
				.create(namespace, datasource, connectionpool, connection,
						datastoreprovider, cursor, sentence, params);
		adcpsf.start(time);
		this.appstack.push(adcpsf);
		return adcpsf;
	}

	/**
	 * Starts the prepare phase on the top call frame without popping it.
	 */
	public ApplicationDataCallProfilerStackFrame startPrepareDataCall(
			ApplicationDataCallProfilerStackFrame adcpsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATACALLEXECUTE) {
			return null;
		}
		ApplicationDataCallProfilerStackFrame _adcpsf = (ApplicationDataCallProfilerStackFrame) this.appstack
				.peek();
		if (_adcpsf.getId() != adcpsf.getId()) {
			return null;
		}
		_adcpsf.startPrepare(time);
		return _adcpsf;
	}

	/**
	 * Forwards alreadyprepared unchanged to the call frame.
	 */
	public ApplicationDataCallProfilerStackFrame endPrepareDataCall(
			ApplicationDataCallProfilerStackFrame adcpsf,
			boolean alreadyprepared, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATACALLEXECUTE) {
			return null;
		}
		ApplicationDataCallProfilerStackFrame _adcpsf = (ApplicationDataCallProfilerStackFrame) this.appstack
				.peek();
		if (_adcpsf.getId() != adcpsf.getId()) {
			return null;
		}
		_adcpsf.endPrepare(alreadyprepared, time);
		return _adcpsf;
	}

	/**
	 * Starts the execute phase of the call frame on top.
	 */
	public ApplicationDataCallProfilerStackFrame startExecuteDataCall(
			ApplicationDataCallProfilerStackFrame adcpsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATACALLEXECUTE) {
			return null;
		}
		ApplicationDataCallProfilerStackFrame _adcpsf = (ApplicationDataCallProfilerStackFrame) this.appstack
				.peek();
		if (_adcpsf.getId() != adcpsf.getId()) {
			return null;
		}
		_adcpsf.startExecute(time);
		return _adcpsf;
	}

	/**
	 * Ends the execute phase. The call frame remains open.
	 */
	public ApplicationDataCallProfilerStackFrame endExecuteDataCall(
			ApplicationDataCallProfilerStackFrame adcpsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATACALLEXECUTE) {
			return null;
		}
		ApplicationDataCallProfilerStackFrame _adcpsf = (ApplicationDataCallProfilerStackFrame) this.appstack
				.peek();
		if (_adcpsf.getId() != adcpsf.getId()) {
			return null;
		}
		_adcpsf.endExecute(time);
		return _adcpsf;
	}

	/**
	 * Pops and closes the call frame once the type and id match.
	 */
	public ApplicationDataCallProfilerStackFrame endDataCall(
			ApplicationDataCallProfilerStackFrame adcpsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATACALLEXECUTE) {
			return null;
		}
		ApplicationDataCallProfilerStackFrame _adcpsf = (ApplicationDataCallProfilerStackFrame) this.appstack
				.peek();
		if (_adcpsf.getId() != adcpsf.getId()) {
			return null;
		}
		this.appstack.pop();
		_adcpsf.end(time);
		return _adcpsf;
	}

	/**
	 * Commit frames carry only connection identification, with no cursor, sentence or parameters.
	 * They have no phase methods: they open here and close in endDataCommit.
	 */
	public ApplicationDataCommitProfilerStackFrame startDataCommit(
			String namespace, String datasource, String connectionpool,
			String connection, long time) {
		ApplicationDataCommitProfilerStackFrame adcpsf = ApplicationDataCommitProfilerStackFrame
				.create(namespace, datasource, connectionpool, connection);
		adcpsf.start(time);
		this.appstack.push(adcpsf);
		return adcpsf;
	}

	/**
	 * Closes a commit frame. A commit started inside an open insert must be ended before that
	 * insert can be.
	 */
	public ApplicationDataCommitProfilerStackFrame endDataCommit(
			ApplicationDataCommitProfilerStackFrame adcpsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATACOMMITEXECUTE) {
			return null;
		}
		ApplicationDataCommitProfilerStackFrame _adcpsf = (ApplicationDataCommitProfilerStackFrame) this.appstack
				.peek();
		if (_adcpsf.getId() != adcpsf.getId()) {
			return null;
		}
		this.appstack.pop();
		_adcpsf.end(time);
		return _adcpsf;
	}

	/**
	 * Rollback frames have the same shape as commit frames but a separate type, so endDataCommit
	 * cannot close a rollback frame and endDataRollback cannot close a commit frame.
	 */
	public ApplicationDataRollbackProfilerStackFrame startDataRollback(
			String namespace, String datasource, String connectionpool,
			String connection, long time) {
		ApplicationDataRollbackProfilerStackFrame adrpsf = ApplicationDataRollbackProfilerStackFrame
				.create(namespace, datasource, connectionpool, connection);
		adrpsf.start(time);
		this.appstack.push(adrpsf);
		return adrpsf;
	}

	/**
	 * Pops and closes the rollback frame once the type and id match.
	 */
	public ApplicationDataRollbackProfilerStackFrame endDataRollback(
			ApplicationDataRollbackProfilerStackFrame adrpsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATAROLLBACKEXECUTE) {
			return null;
		}
		ApplicationDataRollbackProfilerStackFrame _adrpsf = (ApplicationDataRollbackProfilerStackFrame) this.appstack
				.peek();
		if (_adrpsf.getId() != adrpsf.getId()) {
			return null;
		}
		this.appstack.pop();
		_adrpsf.end(time);
		return _adrpsf;
	}

	/**
	 * SQL frames take a sentence but no cursor or parameters, and, like commits, have only an open
	 * and a close.
	 */
	public ApplicationDataSQLProfilerStackFrame startDataSQL(String namespace,
			String datasource, String connectionpool, String connection,
			String sentence, long time) {
		ApplicationDataSQLProfilerStackFrame adspsf = ApplicationDataSQLProfilerStackFrame
				.create(namespace, datasource, connectionpool, connection,
						sentence);
		adspsf.start(time);
		this.appstack.push(adspsf);
		return adspsf;
	}

	/**
	 * Pops and closes the SQL frame once DATASQLEXECUTE and the id match.
	 */
	public ApplicationDataSQLProfilerStackFrame endDataSQL(
			ApplicationDataSQLProfilerStackFrame adspsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.DATASQLEXECUTE) {
			return null;
		}
		ApplicationDataSQLProfilerStackFrame _adspsf = (ApplicationDataSQLProfilerStackFrame) this.appstack
				.peek();
		if (_adspsf.getId() != adspsf.getId()) {
			return null;
		}
		this.appstack.pop();
		_adspsf.end(time);
		return _adspsf;
	}

	/**
	 * Remote client frames record a server and a service name and are closed by endCorba.
	 */
	public ApplicationCorbaClientProfilerStackFrame startCorba(String server,
			String service, long time) {
		ApplicationCorbaClientProfilerStackFrame acpsf = ApplicationCorbaClientProfilerStackFrame
				.create(server, service);
		acpsf.start(time);
		this.appstack.push(acpsf);
		return acpsf;
	}

	/**
	 * A null result here means the top frame was not this Corba frame, often because an inner
	 * operation is still open.
	 */
	public ApplicationCorbaClientProfilerStackFrame endCorba(
			ApplicationCorbaClientProfilerStackFrame acpsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.CORBAEXECUTE) {
			return null;
		}
		ApplicationCorbaClientProfilerStackFrame _acpsf = (ApplicationCorbaClientProfilerStackFrame) this.appstack
				.peek();
		if (_acpsf.getId() != acpsf.getId()) {
			return null;
		}
		this.appstack.pop();
		_acpsf.end(time);
		return _acpsf;
	}
	/**
	 * Same shape as startCorba, but the frame type differs, so endCorba cannot close an HTTP frame
	 * and endHTTP cannot close a Corba frame.
	 */
	public ApplicationHTTPClientProfilerStackFrame startHTTP(String server,
			String service, long time) {
		ApplicationHTTPClientProfilerStackFrame ahpsf = ApplicationHTTPClientProfilerStackFrame
				.create(server, service);
		ahpsf.start(time);
		this.appstack.push(ahpsf);
		return ahpsf;
	}

	/**
	 * Pops and closes the HTTP frame once HTTPEXECUTE and the id match.
	 */
	public ApplicationHTTPClientProfilerStackFrame endHTTP(
			ApplicationHTTPClientProfilerStackFrame ahpsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.HTTPEXECUTE) {
			return null;
		}
		ApplicationHTTPClientProfilerStackFrame _ahpsf = (ApplicationHTTPClientProfilerStackFrame) this.appstack
				.peek();
		if (_ahpsf.getId() != ahpsf.getId()) {
			return null;
		}
		this.appstack.pop();
		_ahpsf.end(time);
		return _ahpsf;
	}

	/**
	 * File frames record the file and the operation applied to it.
	 */
	public ApplicationFileProfilerStackFrame startFile(String file,
			String operation, long time) {
		ApplicationFileProfilerStackFrame afpsf = ApplicationFileProfilerStackFrame
				.create(file, operation);
		afpsf.start(time);
		this.appstack.push(afpsf);
		return afpsf;
	}

	/**
	 * Pops and closes the file frame once FILEEXECUTE and the id match.
	 */
	public ApplicationFileProfilerStackFrame endFile(
			ApplicationFileProfilerStackFrame afpsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.FILEEXECUTE) {
			return null;
		}
		ApplicationFileProfilerStackFrame _afpsf = (ApplicationFileProfilerStackFrame) this.appstack
				.peek();
		if (_afpsf.getId() != afpsf.getId()) {
			return null;
		}
		this.appstack.pop();
		_afpsf.end(time);
		return _afpsf;
	}

	/**
	 * Registry frames record the operation together with its key and value.
	 */
	public ApplicationRegistryProfilerStackFrame startRegistry(
			String operation, String key, String value, long time) {
		ApplicationRegistryProfilerStackFrame arpsf = ApplicationRegistryProfilerStackFrame
				.create(operation, key, value);
		arpsf.start(time);
		this.appstack.push(arpsf);
		return arpsf;
	}

	/**
	 * Like every closing method here, a registry frame can only be closed while it is the
	 * innermost open frame.
	 */
	public ApplicationRegistryProfilerStackFrame endRegistry(
			ApplicationRegistryProfilerStackFrame arpsf, long time) {
		if (this.appstack.empty()) {
			return null;
		}
		if (this.appstack.peek().getProfilerStackFrameType() != ProfilerConstants.STACKFRAMETYPE.REGISTRYEXECUTE) {
			return null;
		}
		ApplicationRegistryProfilerStackFrame _arpsf = (ApplicationRegistryProfilerStackFrame) this.appstack
				.peek();
		if (_arpsf.getId() != arpsf.getId()) {
			return null;
		}
		this.appstack.pop();
		_arpsf.end(time);
		return _arpsf;
	}
}
