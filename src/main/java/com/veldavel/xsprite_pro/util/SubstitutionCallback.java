package com.veldavel.xsprite_pro.util;

/**
 * StringSubstitutor makes none of these calls when no callback is set.
 */
public interface SubstitutionCallback {

	/**
	 * Called at the beginning of a substitute operation
	 * @param template template
	 */
	public void onStart(String template);
	/**
	 * Called to resolve a variable
	 * @param variable the variable to resolve
	 * @return the replacement, or null to keep the variable as written
	 */
	public String resolve(String variable);
	/**
	 * Called at the end of a substitute operation
	 * @param result output
	 */
	public void onFinish(String result);
}
