/*
 * Loads a classpath resource as a stream or URL by trying, in order, the thread context class
 * loader, this class's loader, and then Class lookup.
 */
package cn.selsalin.platform.util;

import java.io.InputStream;
import java.net.URL;

public final class ResourceUtil {
	
	public static InputStream getResourceAsStream(String classpath) {
		InputStream in = null;
		// ClassLoader lookups take names without a leading slash, so one is stripped. The last
		// fallback adds it back because Class lookup treats a leading slash as absolute.
		if(classpath.startsWith("/")){
			classpath = classpath.substring(1);
		}
		in = Thread.currentThread().getContextClassLoader().getResourceAsStream(classpath);
		if(in == null){
			in = ResourceUtil.class.getClassLoader().getResourceAsStream(classpath);
		}
		if(in == null) {
			in = ResourceUtil.class.getResourceAsStream("/" + classpath);
		}
		
		// Null when none of the three lookups finds the resource.
		return in;
	}
	
	public static URL getResource(String classpath) {
		URL url = null;
		if(classpath.startsWith("/")){
			classpath = classpath.substring(1);
		}
		url = Thread.currentThread().getContextClassLoader().getResource(classpath);
		if(url == null){
			url = ResourceUtil.class.getClassLoader().getResource(classpath);
		}
		if(url == null) {
			url = ResourceUtil.class.getResource("/" + classpath);
		}
		
		return url;
	}
	
}
