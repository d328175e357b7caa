/*
 * Server base address that request URLs are built from, plus a debug flag.
 */
package com.example.mother_helper.config;

public class ConfigData {
	public final static String HOST = "http://mother-helper.example/index.php";
	
	public final static boolean DEBUG_MODE = true;
}
