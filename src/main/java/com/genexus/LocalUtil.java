package com.genexus;

/**
 * The local formats (numbers, dates, language) a user's programs work with.
 */
public class LocalUtil
{
}
