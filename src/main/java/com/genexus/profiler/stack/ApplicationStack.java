/*
 * Keeps profiler frames last-in-first-out on a java.util.Stack and renders them as text; pop or
 * peek on an empty stack throws EmptyStackException.
 */
package com.genexus.profiler.stack;

import com.genexus.profiler.stack.frame.ProfilerStackFrame;

import java.util.Iterator;
import java.util.Stack;

public class ApplicationStack<T extends ProfilerStackFrame>
{	
	Stack<T> stack;
	
	public ApplicationStack()
	{
		stack = new Stack();
	}
	public void push(T stackframe)
	{
		stack.push(stackframe);
	}
	public T pop()
	{
		return stack.pop();
	}
	public T peek()
	{
		return stack.peek();
	}
	public boolean empty()
	{
		return stack.empty();
	}
	public void reset()
	{
		stack.clear();
	}
	public String getStackTrace()
	{
		String stacktrace = "";
		Iterator i = stack.iterator();
		ProfilerStackFrame psf;
		// Iterates from the first-pushed frame to the newest, writing one newline-led line for
		// each; any exception ends the loop and keeps the text built so far.
		while (i.hasNext())
		{
			try 
			{
				psf = (ProfilerStackFrame)i.next();
				stacktrace += "\n" + psf.getStackFrame();
			} 
			catch (Exception e) 
			{
				break;
			
			}
		}
		return stacktrace;
	}
}
