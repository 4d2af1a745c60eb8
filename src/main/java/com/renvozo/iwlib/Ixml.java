/*
 * Parses a small XML subset into a tree of Ixml nodes linked by first-child and next-sibling
 * references, and looks up a node's direct children by tag name. parse skips one leading "<?"
 * header and hands the first element to parseTag. parseTag recurses for each child and reports
 * where each element ended through the static endvxml, which the caller reads right after every
 * recursive call. Text is kept only for elements without child elements and is entity-decoded by
 * filterData. Errors are logged through IW.debugSet, usually with the offending input line, and
 * return null.
 */
package com.renvozo.iwlib;

public class Ixml {

	public static String StringReplace(String s, String a, String b)
	{
		int pos = 0;
		// pos moves past the inserted text, so replacement text is never rescanned: replacing "a"
		// by "aa" in "aa" gives "aaaa" and stops.
		while ( (pos=s.indexOf(a,pos)) >= 0) {
			s = s.substring(0,pos) + b + s.substring(pos+a.length()) ;
			pos += b.length();
		}
		return s;
	}

    /**
     * Replaces each "&#x..;" hex reference with the single ISO-8859-1 char of its low byte, e.g.
     * "&#x41;" gives "A" and "&#x141;" also gives "A".
     */
    static String StringHexchar(String pword)
	{
		while (true) {
			int pos = pword.indexOf("&#x");
			if (pos < 0) {
				return pword;
			}
			int pos2 = pword.indexOf(";",pos);
			if (pos2 < 0) {
				return pword;
			}
			String c = pword.substring(pos+3,pos2);
			byte[] b = new byte[1];
			try {
				// A body that isn't hex, e.g. "&#xZZ;", throws here and returns the string decoded
				// so far, leaving later references untouched.
				b[0] = (byte)Integer.parseInt(c,16);
				String s = new String(b,"ISO8859_1");
				pword = pword.substring(0,pos) + s + pword.substring(pos2+1);
			} catch (Throwable e) {
				IW.debugSet("catch StringHexchar");
				return pword;
			}
		}
	}

	/**
	 * Decimal form of the same rule, e.g. "&#65;" gives "A"; it runs after the hex pass, so any
	 * "&#x" still present is malformed and ends decoding.
	 */
	static String StringDecchar(String pword)
	{
		while (true) {
			int pos = pword.indexOf("&#");
			if (pos < 0) {
				return pword;
			}
			int pos2 = pword.indexOf(";",pos);
			if (pos2 < 0) {
				return pword;
			}
			String c = pword.substring(pos+2,pos2);
			byte[] b = new byte[1];
			try {
				b[0] = (byte)Integer.parseInt(c);
				String s = new String(b,"ISO8859_1");
				pword = pword.substring(0,pos) + s + pword.substring(pos2+1);
			} catch (Throwable e) {
				IW.debugSet("catch StringDecchar");
				return pword;
			}
		}
	}

    /**
     * Entity names are replaced before numeric references, and "&amp;" is undone before "&lt;" is
     * seen again, so "&amp;lt;" yields "&lt;", not "<".
     */
    static String filterData(String s)
	{
		String d = s;
		d = StringReplace(d,"&lt;","<");
		d = StringReplace(d,"&gt;",">");
		d = StringReplace(d,"&amp;","&");
		d = StringReplace(d,"&quot;","\"");
		d = StringReplace(d,"&apos;","'");
		d = StringHexchar(d);
		d = StringDecchar(d);
		return d;
	}

 	/**
 	 * Each node holds its tag name, its decoded text, its first child and its next sibling; child
 	 * and next together form the whole tree.
 	 */
 	String tag;
	String val;
	Ixml child;
	Ixml next;

	Ixml(String s)
	{
		tag = s;
		val = "";
		child = null;
		next = null;
	}

	public String getVal()
	{
		if (val == null) {
			return "";
		} 
		return val;
	}

	public long getValInt()
	{
		try {
			if (val == null || val.length() == 0) {
				return 0;
			} 
			// Parses as int, so non-numeric text or text outside the int range returns 0 after
			// logging.
			return Integer.parseInt(val);
		} catch (Throwable e) {
			IW.debugSet("catch getValInt");
			return 0;
		}
	}

	public Ixml getChild()
	{
		return child;
	}

	public String subtagValue(String s)
	{
		// Only direct children are searched and the first match wins; with no match the result is
		// "", the same as for an empty value.
		Ixml x = child;
		while (x != null) {
			if (s.compareTo(x.tag) == 0) {
				return x.getVal();
			}
			x = x.next;
		}
		return "";
	}

	public long subtagValueInt(String s)
	{
		Ixml x = child;
		while (x != null) {
			if (s.compareTo(x.tag) == 0) {
				return x.getValInt();
			}
			x = x.next;
		}
		return 0;
	}

	public Ixml[] subtags(String s)
	{
		// Two passes: the first counts matches to size the array, the second fills it in child
		// order, e.g. "<a><b>1</b><c/><b>2</b></a>" gives both b nodes.
		int nb = 0;
		for (Ixml x = child;x != null;x = x.next) {
			if (s.compareTo(x.tag) == 0) {  
				nb++;
			} 
		} 
		Ixml[] l = new Ixml[nb];
		nb = 0;
		for (Ixml x = child;x != null;x = x.next) {
			if (s.compareTo(x.tag) == 0) {  
				l[nb] = x;
				nb++;
			} 
		} 
		return l;

	}
	
	public void dump()
	{
		try {
			System.out.print("<"+tag+">");
			if (child != null) {
				System.out.print("\n");
				child.dump();
			} else {
				System.out.print(val);
			}
			System.out.print("</"+tag+">\n");
			if (next != null) {
				next.dump();
			}
		} catch (Throwable e) {
			IW.debugSet("catch dump");			
		}
	}

	static void line(String s,int pos)
	{
		int i = 0;
		int cur = 0;
		int oldi = 0;
		while (i >= 0 && i <= pos) {
			cur++;
			oldi = i;
			i = s.indexOf("\n", i);
			if (i >= 0) {
				i++;
			}
		}
		if (i == -1) {
			i = s.length();
		}
		try {
			IW.debugSet("line "+cur+" : "+s.substring(oldi,i));			
		} catch (Throwable e) {
			IW.debugSet("catch line");			
		}
	}

	static String trimfirstword(String s)
	{
		if (s == null)  {
			return null;
		}
		// Keeps only the name before the first space or newline, so attributes are dropped: " item
		// id=3 " gives "item".
		String t = s.trim();
		int i = t.indexOf(" ");
		if (i >= 0) {
			t = t.substring(0,i).trim();
		}
		i = t.indexOf("\n");
		if (i >= 0) {
			t = t.substring(0,i).trim();
		}
		return t;
	}

	static Ixml tagCreate(String s,int ap,int fp)
	{
		try {
			String t = s.substring(ap,fp);
			t = trimfirstword(t);
			if (t.length() == 0) {
				line(s,ap);
				IW.debugSet("vxml error : tag is empty");			
				return null;
			}
			return new Ixml(t);

		} catch (Throwable e) {
			IW.debugSet("catch tagCreate");			
			return null;
		}
	}

	/**
	 * Index just past the element parseTag last completed, or -1 after a failure; it is shared by
	 * all calls.
	 */
	static int endvxml;

  	public static Ixml parseTag(String s, int pos)
	{
		try {
			endvxml = -1;

			int k = 0;
			int p = pos;

			k = s.indexOf(">",p);
			if (k < 0) {
				line(s,p);
				IW.debugSet ("vxml error : '>' is missing");			
				return null;
			}
			// A "/" just before ">" marks a self-closing element such as "<br/>", whose name lies
			// between "<" and "/".
			if (s.charAt(k-1) == '/') {
				Ixml x = tagCreate(s,p+1,k-1);
				if (x == null) {
					return x;
				}
				endvxml = k + 1;
				return x;
			}
			Ixml x = tagCreate(s,p+1,k);
			if (x == null) {
				return x;
			}

			k++;
			Ixml oldc = null;
			while (true) {
				// Each following "<" either closes this element or starts a child, which is parsed
				// recursively and linked after the previous child.
				int n = s.indexOf("<",k);
				if (n < 0) {
					line(s,k);
					IW.debugSet ("vxml error : closing tag </"+x.tag+"> is missing");			
					return null;
				}
				if (s.charAt(n+1) == '/') {
					int end = s.indexOf(">",n+2);
					if (end < 0) {
						line(s,n+2);
						IW.debugSet ("vxml error : '>' is missing");			
						return null;
					}
					String t = trimfirstword(s.substring(n+2,end));
					if (t.compareTo(x.tag) != 0) {
						line(s,n);

						IW.debugSet("vxml error : found </"+t+"> instead of </"+x.tag+">");			
						return null;
					}
					// When children exist, text between them is discarded; only a childless
					// element gets its decoded text.
					if (x.child == null) {
						x.val = filterData(s.substring(k,n));
					}
					endvxml = end + 1;
					return x;
				} 
				Ixml c = parseTag(s,n);
				if (c == null) {
					return null;
				}
				if (endvxml < 0) {
					return null;
				}
				if (oldc != null) {
					oldc.next = c;
				} else {
					x.child = c;
				}
				k = endvxml;
				oldc = c;	
			}
		} catch (Throwable e) {
			IW.debugSet("catch parseTag");			
			return null;
		}
	}

	public static Ixml parse(String s)
	{
		try {
			int k = 0;
			int p = 0;
			
			k = s.indexOf("<",p);
			if (k >= 0) {
				// Only one leading "<?" is skipped; the next "<" is taken as the root element.
				if (s.charAt(k+1) == '?') {
					k = s.indexOf("<",k+1);
				}
			}

			if (k < 0) {
				line(s,p);
				IW.debugSet ("vxml error : '<' is missing");			
				return null;
			}

			if (s.charAt(k+1) == '/') {
				line(s,k);
				IW.debugSet ("vxml error : '<' is missing, found '</'");			
				return null;
			}

			return parseTag(s,k);			

		} catch (Throwable e) {
			IW.debugSet("catch parse");			
			return null;
		}
	}


}
