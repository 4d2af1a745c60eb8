/*
 * Keeps a fixed number of longs, newest first, and round-trips them through a comma-separated
 * string.
 */
package com.renvozo.iwlib;

public class Stack {
	
	private long tb[];
	private int n;
	private long def;
	
	public Stack(String s,int size,long def)
	{
		tb = new long[size];
		n = size;
		this.def = def;
		for (int i = 0;i < size;i++) {
			tb[i] = def;
		}
		if (s.length() > 0){
			Tokenizer st = new Tokenizer(s,",");
			int i = 0;
			// Parsing stops at the first token Util.atoi throws on, leaving later slots at def;
			// tokens beyond size are ignored.
			while(i < size){
				try{
					tb[i] = Util.atoi(st.nextToken());
					i++;
				}catch(Throwable e){
					return;					
				}
			}			
		}
	}

	public void clear()
	{
		for (int i = 0;i < n;i++) {
			tb[i] = def;
		}
	}

	public void push(long x)
	{
		// Each entry moves one slot toward the end and the oldest is dropped, so last() returns
		// the value pushed n-1 pushes before the latest.
		for (int i = n-1;i > 0;i--) {
			tb[i] = tb[i-1];
		}
		tb[0] = x;
	}

	public String tostring()
	{
		String s = "";
		for (int i = 0;i < n-1;i++) {
			s += tb[i]+",";
		}
		s += tb[n-1];
		return s;
	}

	public boolean contains(long x)
	{ 
		for (int i = 0;i < n;i++) {
			if (x == tb[i]) {
				return true;
			}
		}
		return false;
	}
	
	public void clearfirst()
	{
		tb[0] = 0;
	}

	public long last()
	{
		return tb[n-1];
	}

}
