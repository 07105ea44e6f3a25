/*
 * Expands variables in a template in one scan, passing each name found between a leader and a
 * tailor to a callback and splicing in the replacement. The callback is also told the template at
 * the start and the final result at the end. With no callback, each variable becomes its bare
 * name.
 */
package com.veldavel.xsprite_pro.util;

public class StringSubstitutor {

	private SubstitutionCallback callback;

	private String template;

	public StringSubstitutor(String template, SubstitutionCallback callback) {
		super();
		this.callback = callback;
		this.template = template;
	}

	public static String substitute(String template, SubstitutionCallback callback) {
		return new StringSubstitutor(template, callback).substitute();
	}

	/**
	 * Replaces variables surrounded by ${ and } in template
	 */
	public String substitute() {
		return substitute("${", "}");
	}

	public String substitute(String leader, String tailor) {
		StringBuffer sb = new StringBuffer();
		StringBuffer var = null;
		boolean inVar = false;
		if (callback != null) {
			callback.onStart(template);
		}
		int a = 0;
		int b = 0;
		for (int i = 0; i < template.length(); i++) {
			char c = template.charAt(i);

			if (!inVar) {
				sb.append(c);
				if (c == leader.charAt(a)) {
					a++;
					if (a == leader.length()) {
						var = new StringBuffer();
						inVar = true;
						a = 0;
					}
				} else {
					// the leader must be contiguous, so matching starts over
					a = c == leader.charAt(0) ? 1 : 0;
				}
			} else {
				var.append(c);
				if (c == tailor.charAt(b)) {
					b++;
					if (b == tailor.length()) {
						var.delete(var.length() - tailor.length(), var.length());
						String s = var.toString();
						if (callback != null) {
							s = callback.resolve(s);
						}
						if (s != null) {
							// The leader characters were already copied to sb, so they are cut off
							// here. For "a${x}b" with x resolving to "1", sb goes from "a${" to
							// "a1", and the following "b" gives "a1b".
							sb.replace(sb.length() - leader.length(), sb.length(), s);
						} else {
							// A null resolution restores the name and tailor after the leader, so
							// the variable reads as written.
							sb.append(var + tailor);
						}
						inVar = false;
						b = 0;
					}
				}
			}
		}
		String s = sb.toString();
		if (callback != null) {
			callback.onFinish(s);
		}
		return s;
	}
}
