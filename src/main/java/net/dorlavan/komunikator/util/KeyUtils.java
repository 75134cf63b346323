package net.dorlavan.komunikator.util;

public class KeyUtils {

	private static String m_packageName;
	
	/**
	 * Returns the id prefixed with this class's package name, e.g. "x" gives
	 * "net.dorlavan.komunikator.util.x".
	 */
	public static final String key(final String id){
		if(m_packageName==null){
      	  // The enclosing class of the anonymous object is KeyUtils, so the prefix is its package.
      	  m_packageName = new Object(){}.getClass().getEnclosingClass().getPackage().getName();
      	}
		
		return m_packageName + "." + id;
	}
}
