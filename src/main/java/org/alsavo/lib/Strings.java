package org.alsavo.lib;

/**
 * This class features methods for handling Strings
 *
 */
public final class Strings {

	
	/**
	 * Compares two strings character by character 
	 * 
	 * @param s1 first string
	 * @param s2 second string
	 * @return 0 for equal strings, 1 if the first string is "alphabetically" larger, -1 otherwise;
	 *         if one string is a prefix of the other, the longer one counts as smaller
	 */
	public static int stringCompare(String s1, String s2)
	{
		// Null arguments throw NullPointerException here.
		if(s1.equals(s2)) return 0;
		char[] s1Char = s1.toCharArray();
		char[] s2Char = s2.toCharArray();
		boolean first_is_longer = s1.length() > s2.length() ? true : false;
		int maxLength = first_is_longer ? s2.length() : s1.length();
		
		for(int i=0; i<maxLength; i++)
		{
			// Characters are compared by UTF-16 value, so 'Z' (90) sorts below 'a' (97).
			if(s1Char[i] > s2Char[i]) return 1;
			if(s1Char[i] < s2Char[i]) return -1;
		}
		// The strings match up to the shorter length, so the longer one is smaller. For example,
		// ("abc","ab") gives -1, ("ab","abc") gives 1, and ("","x") gives 1.
		return (first_is_longer) ? -1 : 1;
		
	}

	
	/**
	 * Compares two strings character by character 
	 * 
	 * @param s1 first string as character array
	 * @param s2 second string
	 * @return 0 for equal strings, 1 if the first string is "alphabetically" larger, -1 otherwise;
	 *         if one string is a prefix of the other, the longer one counts as smaller
	 */
	public static int stringCompare(char[] s1, String s2)
	{
		// Equal contents return early, so the length fallback only sees strings that differ.
		if(s2.equals(new String(s1))) return 0;
		char[] s2Char = s2.toCharArray();
		boolean first_is_longer = s1.length > s2.length() ? true : false;
		int maxLength = first_is_longer ? s2.length() : s1.length;
		
		for(int i=0; i<maxLength; i++)
		{
			if(s1[i] > s2Char[i]) return 1;
			if(s1[i] < s2Char[i]) return -1;
		}
		return (first_is_longer) ? -1 : 1;
		
	}


}
