/*
 * Holds one profiled request's id, its captured request and response details, and any exception
 * raised while handling it; ProfilerFilter fills it in before running the filter chain.
 */
package com.genexus.profiler.data;

import com.genexus.profiler.request.RequestInfo;
import com.genexus.profiler.request.ResponseInfo;

public class RequestData
{
    String _id;
    RequestInfo _request;
    ResponseInfo _response;
    Exception _exception;

    public RequestData( String id)
    {
        _id = id;
    }

    RequestInfo getRequestInfo() { return _request; }
    ResponseInfo getResponseInfo() { return _response; }
    public Exception getException() { return _exception; }

    public void setRequest(RequestInfo ri) { _request = ri; }
    public void setResponse(ResponseInfo ri) { _response = ri; }
    public void setException(Exception e) { _exception = e; }

    public boolean hasError( ) { return _exception != null; }
    /**
     * True once a response info is set, which ProfilerFilter does before the chain runs.
     */
    public boolean isComplete() { return _response != null; }
}
