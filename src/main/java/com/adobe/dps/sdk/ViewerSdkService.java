/*
 * An empty class holding one empty nested static class, SdkBinder.
 */
package com.adobe.dps.sdk;

public class ViewerSdkService
{
	public static class SdkBinder
	{
	}
}
