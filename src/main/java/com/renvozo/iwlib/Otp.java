/*
 * Generates a one-time code for one service from state kept in Data, through calls that must come
 * in order. The constructor snapshots J, K, H and Tref and picks an option from the service flag,
 * past outcomes and recent use. generate derives and stores new state and returns the encoded
 * code, and result records the outcome, restoring the snapshot when it is 1. The code packs a
 * random value and two SHA-256 derived values into one number sized for the chosen format. When
 * the option isn't 1, J, K and the secret are stored AES-encrypted under a key derived from the
 * PIN.
 */
package com.renvozo.iwlib;

import com.renvozo.iwlib.security.SecureRandom;
import com.renvozo.iwlib.security.Sha256;


public class Otp {

	/**
	 * With delta2 at 45, the three windows are 225, 585 and 900, in the units of nt.
	 */
	private static long getShortRetryWindow() {
		return delta2 * 5;
	}
	
	private static long getMediumRetryWindow() {
		return delta2 * 13;
	}
	
	private static long getLongRetryWindow() {
		return delta2 * 20;
	}
	

	public static long displayTime() {
		return delta2 - 5;
	}
	
	static long domainTagA =  97841;
	static long domainTagB =  88813;
	static long domainTagC =  77263;
	static long delta2 = 45;
	static String[] base36 = {"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z","0","1","2","3","4","5","6","7","8","9"};	

	String secure;
	String ksc;
	long option;
	int serviceid;
	String secret;
	SecureRandom rnd;

	String lastJ;
	String lastK;
	String lastH;
	long lastTref;

	long retry;
	

    public Otp(Data data, int serviceid, long nt)
    {    
    	 this.secure = data.iwsrvsecure[serviceid];
    	 this.ksc = data.iwsrvksc[serviceid];
    	 // The first character of the secure string selects option 1 (no PIN) unless it is "b";
    	 // the second is the tag read in generateUsingFormat, and from index 3 on is the format.
    	 if (secure.substring(0,1).compareTo("b") != 0) {
    		 option = 1;
    	 } else {
    		 option = 2;
    	 }
    	 this.serviceid = serviceid;
    	 secret = data.getSecret(data.iwsrvid[serviceid]);
    	 rnd = new SecureRandom();

         lastJ = data.iwJ;
         lastK = data.iwK;
         lastH = data.iwH;
         lastTref = data.iwTref;
         
         
         if (data.iwcancelpin == 1 && option == 1) {
        	 option = 2;
         }
         if (data.iwnboka >= 5 && option == 1) {
        	 option = 2;
         }
         
         retry = 0;
         // Each of the last three generation times is checked against its own window: a call 100
         // after iwlastt1 sets retry, as 100 < 225.
         if (nt - data.iwlastt1 < getShortRetryWindow()) {
             retry = 1;         	 
         }
         if (nt - data.iwlastt2 < getMediumRetryWindow()) {
             retry = 1;         	 
         }
         if (nt - data.iwlastt3 < getLongRetryWindow()) {
             retry = 1;         	 
         }

         // On retry option 1 becomes 3 and 2 becomes 4, and a positive iwlastbp forces 4; the
         // 4-entry time stack is then reset to "0,0,0,0".
         if (retry == 1) {
                 if (option == 1) {
                	 option = 3;
                 } else if (option == 2) {
                	 option = 4;
                 }
                 if (data.iwlastbp > 0) {
                	 option = 4;
                 }
                 if (option == 3 || option == 4) {
                	 data.iwstack = new Stack("",4,0).tostring();
                 }
         }         	 

         data.dataTouch();
    }

   public boolean getPinrequired()
	{
	     return option != 1;
	}
     
    public static String tobase36(long nb,int len)
	{
		String t = "";
		for (int i = 0;i < len;i++) {
			// Digits come out least significant first and only len of them, so tobase36(37,2)
			// gives "bb" and higher digits are dropped.
			long nn = nb / 36;
			long r = nb - 36 * nn;
			nb = nn;
			t += base36[(int)r];
		}
		return t;
	}

	public static String tobase10(long nb,int len)
	{
		// Left-pads with zeros: tobase10(42,4) gives "0042"; longer numbers are kept whole.
		String t = ""+nb;
		while (true) {
			if (t.length() >= len) {
				return t;
			}
			t = "0"+t;
		}
	}
	
	long _nrfromformat(String format)
	{
		// nr, n1 and n2 are the bit widths of rand, m1 and m2; their sums, e.g. 31 for 6LC and 23
		// for 7C, keep the packed code below 36^6 and 10^7.
		if (format.compareTo("6LC") == 0) {
			return 11;
		}
		if (format.compareTo("7LC") == 0) {
			return 15;
		}
		if (format.compareTo("8LC") == 0) {
			return 18;
		}
		if (format.compareTo("7C") == 0) {
			return 9;
		}
		if (format.compareTo("8C") == 0) {
			return 9;
		}
		return 11;
	}

	long _n1fromformat(String format)
	{
		if (format.compareTo("6LC") == 0) {
			return 9;
		}
		if (format.compareTo("7LC") == 0) {
			return 10;
		}
		if (format.compareTo("8LC") == 0) {
			return 12;
		}
		if (format.compareTo("7C") == 0) {
			return 7;
		}
		if (format.compareTo("8C") == 0) {
			return 7;
		}
		return 9;
	}

	long _n2fromformat(String format)
	{
		if (format.compareTo("6LC") == 0) {
			return 11;
		}
		if (format.compareTo("7LC") == 0) {
			return 11;
		}
		if (format.compareTo("8LC") == 0) {
			return 11;
		}
		if (format.compareTo("7C") == 0) {
			return 7;
		}
		if (format.compareTo("8C") == 0) {
			return 10;
		}
		return 11;
	}
	
	String _encodefromformat(String format,long n)
	{
		if (format.compareTo("6LC") == 0) {
			return tobase36(n,6);
		}
		if (format.compareTo("7LC") == 0) {
			return tobase36(n,7);
		}
		if (format.compareTo("8LC") == 0) {
			return tobase36(n,8);
		}
		if (format.compareTo("7C") == 0) {
			return tobase10(n,7);
		}
		if (format.compareTo("8C") == 0) {
			return tobase10(n,8);
		}
		return tobase36(n,6);
	}

	long otprand(long n)
	{
		// Keeps the low n bits, giving a value from 0 to 2^n - 1.
		return rnd.nextInt() & ((1 << n) - 1);
	}

	long E_x(String k1i, long r, long j, long n)
	{
		String s = k1i+":"+r+":"+j;

		long t = Sha256.sha256int(s)  & ((1 << n) - 1);
		IW.log("M1="+t);
		return t;
	}
	
	
	String F_x(String pin, String Kalreadythere, String K1, long r, long option, String format, long jx)
	{
		// The hashed text always holds K1, r and jx, then format when option isn't 1 or pin when
		// it is; Kalreadythere is left out only for option 4.
		String s = K1+":"+r+":"+jx;
		if (option != 1) {
			s += ":"+format;
		} else { 
			s += ":"+pin;  
		}
		if (option != 4) {
			s += ":"+Kalreadythere;
		} 

		return Sha256.sha256_128(s);
	}
	
	long G_x(String J, String K, String H, long r, long option, long rhodt, String Kma, String Hfromthere, long n2)
	{
		String s = J+":"+K+":"+H+":"+Kma+":"+rhodt+":"+Hfromthere;
		long t = Sha256.sha256int(s) & ((1 << n2) - 1);
		IW.log("M2="+t);
		return t;
	}

	long rho(long dt)
	{
		return dt / 45;
	}

	long randselect(String k1,long nr, Stack old, long n1)
	{
	boolean b = true;
		long r =0;
		while (b == true) {
			b = false;
			r = otprand(nr);
				
			// Zero and any value still among the last ten rands are rejected and another is drawn.
			if (r == 0 || old.contains(r) == true) {  // is rand in old stack ?
				b = true;
			}
			if (b == false) {
				// E_x is checked for j from 1 to 4 because generateUsingFormat passes the option
				// as j, so an accepted rand gives a different m1 for each option.
				long m1 = E_x(k1,r,1,n1);
				long m2 = E_x(k1,r,2,n1);
				long m3 = E_x(k1,r,3,n1);
				long m4 = E_x(k1,r,4,n1);
				// the four values must all differ
				if (m2 == m1) {
					b = true;
				}
				if (m3 == m1) {
					b = true;
				}
				if (m3 == m2) {
					b = true;
				}
				if (m4 == m1) {
					b = true;
				}
				if (m4 == m2) {
					b = true;
				}
				if (m4 == m3) {
					b = true;
				}
			}
		}
		return r;
	}

	
	public long generateUsingFormat(IW iw, String pin, long nt, String format, String key) {
		Data data = iw.data;
		
		String securetag = secure.substring(1,2);

         long nr = _nrfromformat(format);
         long n1 = _n1fromformat(format);
         long n2 = _n2fromformat(format);

         Stack stackrand = new Stack(data.iwstackrand,10,0);
         Stack stacknt = new Stack(data.iwstack,4,0);

         String xJ = data.iwJ;
         String xK = data.iwK;
         if (option != 1) {
        	 // Stored J, K and secret are AES-encrypted under key when option isn't 1, so they are
        	 // decrypted before hashing.
        	 xJ = Util.decodeAesFromHex128(xJ,key);
        	 xK = Util.decodeAesFromHex128(xK,key);
        	 secret = Util.decodeAesFromHex128(secret,key);
         }

         
         long rand = randselect(data.iwK1,nr,stackrand,n1);
         stackrand.push(rand);
         data.iwstackrand = stackrand.tostring();

         stacknt.push(rand);
         data.iwstack = stacknt.tostring();

         // last() is the oldest of the four entries; when nonzero it is folded into H as SHA-256
         // of "H:value" before H enters G_x.
         long lastbaset2 = stacknt.last();
         if (lastbaset2 != 0) {
             String oldh = data.iwH;
             String s = oldh+":"+lastbaset2;
             String xh = Sha256.sha256_128(s);
             data.iwH = ""+xh;
             IW.log("H from "+lastbaset2);
         }
         
         long m1 = E_x(data.iwK1,rand,option,n1);
         // New J always comes from F_x, and new K does too unless option is 1, when it is the old
         // J; new H comes from F_x only for option 4 and is otherwise the old K. The F_x calls
         // differ by their domain tag.
         String nxJ = F_x(xJ,xK,data.iwK1,rand,option,pin,Otp.domainTagA);
         String nxK = null;

         if (option != 1) {
        	 nxK = F_x(xJ,xK,data.iwK1,rand,option,pin,Otp.domainTagB);
         } else {
        	 nxK = xJ;
         }
         String nxH = null;

         if (option == 4) {
        	 nxH = F_x(xJ,xK,data.iwK1,rand,option,pin,Otp.domainTagC);
         } else {
        	 nxH = xK;
         }

         long dt = nt - data.iwTref;
         IW.log("nr "+nr);
         IW.log("n1 "+n1);
         IW.log("n2 "+n2);
         IW.log("nt "+nt);
         IW.log("dt "+dt);

         long rhodt = rho(dt) + iw.deltarhodt;
         // On a retry for a service tagged "U", rhodt is replaced by -99 unless iw.nounsync is
         // set.
         if (retry == 1 &&
          securetag.compareTo("U") == 0  &&
          iw.nounsync == false) {
             rhodt = -99;
         }

         long m2 = G_x(nxJ,nxK,nxH,rand,option,rhodt,secret,data.iwH,n2);
         
         // The stored J and K become the encrypted new K and H; with option 1 the old J and K are
         // written back unchanged.
         if (option != 1) {
        	 xJ = Util.encodeAesFromHex(nxK,key);
        	 xK = Util.encodeAesFromHex(nxH,key);
         }
         
         data.iwJ = xJ;
         data.iwK = xK;
         data.iwTref = nt;

         long res = concat(m1,m2,rand,n2,nr);
         
         IW.log("rhodt="+rhodt);
         IW.log("option="+option);
         IW.log("rand="+rand);
         IW.log("m1="+m1);
         IW.log("m2="+m2);
         IW.log("res="+res);

         // The last three times shift so the constructor's windows see this call as the newest.
         data.iwlastt3 = data.iwlastt2;
         data.iwlastt2 = data.iwlastt1;
         data.iwlastt1 = nt;
         
         // Option 4 sets a count of 3 that each other generation lowers toward 0; while it is
         // above 0, a retry forces option 4.
         if (option == 4) {
        	 data.iwlastbp = 3;
         } else {
                 data.iwlastbp = data.iwlastbp - 1;
         }
         if (data.iwlastbp < 0) {
                 data.iwlastbp = 0;
         }

         data.dataTouch();
         
         return res;
    }

    public String generate(IW iw, String pin, long nt)
    {
         String format = secure.substring(3);
         String key = iw.generateKma(pin);
         long code = generateUsingFormat(iw, pin, nt, format, key);
         return _encodefromformat(format,code);
    }
    
    
    
    public void result(Data data, long res)
    {
		data.iwcancelpin=0;
         // res 1 with a PIN option sets iwcancelpin, which makes the next constructor require a
         // PIN; any other res clears it.
         if (res == 1 && option != 1) {
                 data.iwcancelpin = 1;
         } else {
        	 data.iwcancelpin = 0;
         }
         // Outcomes other than 1 without a PIN are counted; at 5 the constructor switches to PIN
         // mode.
         if (res != 1 && option == 1) {  // no pin authentication mode
                 data.iwnboka = data.iwnboka + 1;
         } else {
                 data.iwnboka = 0;
         }
         // res 1 undoes the generation: the newest time-stack entry is zeroed and J, K, Tref and H
         // return to the constructor's snapshot.
         if (res == 1) {
                 Stack stackuser = new Stack(data.iwstack,4,0);
                 stackuser.clearfirst();
                 data.iwstack = stackuser.tostring();
                 data.iwJ = lastJ;
                 data.iwK = lastK;
                 data.iwTref = lastTref;
                 data.iwH = lastH;
        }
         data.dataTouch();
    }

    
    long concat(long m1,long m2,long rand,long n2,long n1)
    {
        // Packs m1, m2 and rand from high to low bits; for 6LC that is 9, 11 and 11 bits, so res <
        // 2^31.
        long res = m1*(1 << n2) + m2;
        res *= (1 << n1);
        res += rand;
        return res;
    }
	

}
