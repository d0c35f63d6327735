/*
 * Wraps each HTTP request and response so the body bytes the application reads and writes are also
 * copied into buffers. These buffers are recorded in a RequestData keyed by the request URI, along
 * with request and response details. Non-HTTP requests pass down the chain unchanged. An exception
 * from the chain is stored in the RequestData and rethrown, and the response wrapper is flushed
 * only when the chain returns normally.
 */
package com.genexus.profiler.request;

import com.genexus.profiler.data.RequestData;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProfilerFilter implements Filter
{
    public void init(FilterConfig filterConfig) throws ServletException
    {
      // Do nothing
    }
    
    public void doFilter(ServletRequest request, ServletResponse response,
             FilterChain chain) throws IOException, ServletException
    {
        ServletRequest resultingRequest = request;
        Object resultingResponse = response;
        RequestData data = null;
        ResponseWrapper wrapper = null;
        
        if (request instanceof HttpServletRequest)
        {
            HttpServletRequest httpRequest = (HttpServletRequest)request;
            data = new RequestData(httpRequest.getRequestURI());
            // The same buffer goes to RequestInfo and RequestWrapper, so the bytes the wrapper
            // records become the info's content.
            ByteBuffer inBuffer = new ByteBuffer();
            RequestInfo reqInfo = new RequestInfo(httpRequest, inBuffer);
            data.setRequest(reqInfo);
            resultingRequest = new RequestWrapper(httpRequest, inBuffer);
            
            // Assumes an HTTP request comes with an HTTP response; otherwise this cast throws
            // ClassCastException.
            HttpServletResponse httpResponse = (HttpServletResponse)response;
            ByteBuffer buffer = new ByteBuffer();
            ResponseInfo info = new ResponseInfo(httpResponse, buffer);
            wrapper = new ResponseWrapper(httpResponse, info, buffer);
            data.setResponse(info);
            resultingResponse = wrapper;
        }
        try
        {
            chain.doFilter(resultingRequest, (ServletResponse)resultingResponse);
        }
        catch(Exception ex)
        {
            if (data != null)
                data.setException(ex);
            throw ex;
        }
        // Pushes text still held in the wrapper's writer through to the captured buffer and the
        // client.
        if (wrapper != null)
            wrapper.flushBuffer();
    }
    
    public void destroy()
    {
      // Do nothing
    }    
}
