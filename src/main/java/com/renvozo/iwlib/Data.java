/*
 * Holds a client's saved state and turns it into, and back from, one string of fields joined by
 * "&&". The constructor reads the first token as a version and maps it to a number with
 * versionNumber. It then passes the rest of the tokenizer to load0xx for 0.0.x strings, or to
 * load1xx for 0.2.x and current ones; StorageDataGet writes the current layout back. Services,
 * secrets and messages live in parallel arrays sized by iwsrvn, iwsecn and iwmsgn. synchro,
 * addSecret, password and checknewversion change the state and call dataTouch, and dataChanged
 * then reports that a save is due. Which optional fields exist depends on IW.IsMa() and
 * IW.IsMac(), so a string must be loaded by a build that gives the same answers as the one that
 * saved it.
 */
package com.renvozo.iwlib;

import com.renvozo.iwlib.security.Sha256;

public class Data
{
	/**
	 * Version strings a saved state may start with. versionNumber maps the 0.0.x ones below 256
	 * and the 0.2.x ones from 513 up.
	 */
	static String V0_0_10 = "0.0.10";
	static String V0_0_11 = "0.0.11";
	static String V0_0_12 = "0.0.12";
	static String V0_0_13 = "0.0.13";
	static String V0_2_1 = "0.2.1";
	static String V0_2_2 = "0.2.2";
	static String V0_2_3 = "0.2.3";
	static String V0_2_4 = "0.2.4";
	static String V0_2_5 = "0.2.5";
	static String V0_2_6 = "0.2.6";
	static String V0_2_7 = "0.2.7";
	static String V0_2_8 = "0.2.8";
	static String V0_2_9 = "0.2.9";
	static String V0_2_10 = "0.2.10";
	
	/**
	 * Separator between stored fields. Text fields that may hold "&" pass through filterSave
	 * first, so they cannot form it.
	 */
	static String separe = "&&";
	
	/**
	 * Set by load0xx. While true, the state is never written in the new layout: StorageDataGet
	 * returns initialState and dataChanged returns 0.
	 */
	public boolean mustupgrade;
	public String iwid;
	public String iwalea;
	public long iwblocked;
	public long iwhasnopin;
	public long iwTsync;
	public String iwKpubFactory;
	public long iwconnected;
	public String iwserver;
	public String iwJ;
	public String iwK;
	public String iwK0;
	public String iwK1;
	public long iwTref;
	public long iwcancelpin;
	public long iwnboka;
	public long iwlastt1;
	public long iwlastt2;
	public long iwlastt3;
	public long iwlastbp;
	public String iwstackrand;
	public String iwstack;
	public String iwH;
	public long iwsrvn;
	/**
	 * Per-service parallel arrays, indexed 0 to iwsrvn-1. iwsrvconnected is only allocated on Mac
	 * builds.
	 */
	public String[] iwsrvid;
	public String[] iwsrvname;
	public String[] iwsrvlogo;
	public String[] iwsrvurl;
	public long[] iwsrvonlineotp;
	public String[] iwsrvsecure;
	public long[] iwsrvconnected;
	public String[] iwsrvksc;
	public long iwsecn;
	/**
	 * Secret ids and values, parallel and sized by iwsecn, searched by id.
	 */
	public String[] iwsecid;
	public String[] iwsecval;
	public long iwmsgtime;
	public long iwmsgn;
	/**
	 * Message arrays, parallel and sized by iwmsgn.
	 */
	public String[] iwmsgid;
	public String[] iwmsgtitle;
	public String[] iwmsgcontent;
	public long[] iwmsgack;
	public long iwmajorversion;
	public String iwnewversion;
	public String iwnewversionurl;
	
	/**
	 * Dirty flag, set to 1 by dataTouch and cleared by dataChanged.
	 */
	long dataupdate;
	/**
	 * The raw string given to the constructor, returned unchanged by StorageDataGet while
	 * mustupgrade is set.
	 */
	String initialState;

	IW iw;

	public Data(String data,IW i)
	{
		iw = i;
		mustupgrade = false;
		iwid = "";
		iwalea = "";
		iwblocked = 0;
		iwhasnopin = 0;
		iwTsync = 0;
		iwKpubFactory = "";
		iwconnected = 0;
		iwserver = "";
		iwJ = "";
		iwK = "";
		iwK0 = "";
		iwK1 = "";
		iwTref = 0;
		iwcancelpin = 0;
		iwnboka = 0;
		iwlastt1 = 0;
		iwlastt2 = 0;
		iwlastt3 = 0;
		iwlastbp = 0;
		iwstackrand = "";
		iwstack = "";
		iwH = "";
		iwsrvn = 0;
		iwsecn = 0;
		iwmsgtime = 0;
		iwmsgn = 0;
		iwmajorversion = 0;
		iwnewversion = "";
		iwnewversionurl = "";

		dataupdate = 0;
		initialState = data;

		// The first token picks the layout. An unknown version gives 0 and keeps the defaults
		// above; the arrays stay null, but the counts are 0, so no loop reads them.
		Tokenizer tk = new Tokenizer(data,separe);
		long v = versionNumber(tk.nextToken());
		if( v == 0 )
			return;
		else if( v < 256 )
			load0xx(v,tk);
		else
			load1xx(v,tk);
	}

	public void dataTouch()
	{
		dataupdate = 1;
	}
	public long dataChanged()
	{
		// Read-and-clear: returns 1 once after any dataTouch, then 0 until the next touch. An
		// old-format state always reports 0.
		if( mustupgrade )
			return 0;
		long u = dataupdate;
		dataupdate = 0;
		return u;
	}

	private long versionNumber(String v)
	{
		// The running library version is tested first and gets 529, above every listed release, so
		// load1xx reads every version-gated field for it. Listed 0.2.x releases get 513 and up,
		// 0.0.x releases get their patch number, and anything else gets 0.
		if( v.compareTo(IW.VersionGet()) == 0 )	return 529;
		if( v.compareTo(V0_2_10) == 0 )	return 528;
		if( v.compareTo(V0_2_9) == 0 )	return 521;
		if( v.compareTo(V0_2_8) == 0 )	return 520;
		if( v.compareTo(V0_2_7) == 0 )	return 519;
		if( v.compareTo(V0_2_6) == 0 )	return 518;
		if( v.compareTo(V0_2_5) == 0 )	return 517;
		if( v.compareTo(V0_2_4) == 0 )	return 516;
		if( v.compareTo(V0_2_3) == 0 )	return 515;
		if( v.compareTo(V0_2_2) == 0 )	return 514;
		if( v.compareTo(V0_2_1) == 0 )	return 513;
		if( v.compareTo(V0_0_13) == 0 )	return 13;
		if( v.compareTo(V0_0_12) == 0 )	return 12;
		if( v.compareTo(V0_0_11) == 0 )	return 11;
		if( v.compareTo(V0_0_10) == 0 )	return 10;
		return 0;
	}

	private String filterSave(String s)
	{
		// Only "&" is escaped, so free text containing "&&" cannot be taken for the separator. For
		// example, "a&&b" is saved as "a&amp;&amp;b". Only filtered fields are safe to hold "&";
		// ids, keys and numbers are written raw.
		return Ixml.StringReplace(s,"&","&amp;");
	}
	/**
	 * Reverses filterSave, so "a&amp;&amp;b" becomes "a&&b". Only load1xx applies it; load0xx
	 * keeps tokens as read.
	 */
	private String filterLoad(String s)
	{
		return Ixml.StringReplace(s,"&amp;","&");
	}
	// Sortir l'état de cette instance sous forme d'une chaine afin de la stocker
	public String StorageDataGet()
	{
		// Old-format data is handed back as it was loaded, not rewritten in the new layout.
		if( mustupgrade )
			return initialState;

		String r;

		// Always stamped with the running version, so the next load maps it to 529. That load then
		// reads every gated field, including iwhasnopin, which is written here unconditionally.
		r = IW.VersionGet();
		r += separe;
		r += iwid;
		r += separe;
		r += iwalea;
		r += separe;
		r += iwblocked;
		r += separe;
		r += iwhasnopin;
		r += separe;
		r += iwTsync;
		r += separe;
		r += iwKpubFactory;

		// Fields inside IsMac or IsMa tests exist only in strings written by such builds; load1xx
		// reads them under the same tests.
		if( IW.IsMac() )
		{
			r += separe;
			r += iwconnected;
			r += separe;
			r += iwserver;

		}
		r += separe;
		r += iwJ;
		r += separe;
		r += iwK;
		r += separe;
		r += iwK0;
		r += separe;
		r += iwK1;
		r += separe;
		r += iwTref;
		r += separe;
		r += iwcancelpin;
		r += separe;
		r += iwnboka;
		r += separe;
		r += iwlastt1;
		r += separe;
		r += iwlastt2;
		r += separe;
		r += iwlastt3;
		r += separe;
		r += iwlastbp;
		r += separe;
		r += iwstackrand;
		r += separe;
		r += iwstack;
		r += separe;
		r += iwH;
		r += separe;
		r += iwsrvn;
		for( int i=0 ; i<iwsrvn ; i++ )
		{
			r += separe;
			r += iwsrvid[i];
			r += separe;
			r += filterSave(iwsrvname[i]);
			r += separe;
			r += filterSave(iwsrvlogo[i]);
			if( IW.IsMa() )
			{
				r += separe;
				r += filterSave(iwsrvurl[i]);
				r += separe;
				r += iwsrvonlineotp[i];
			}
			if( IW.IsMac() )
			{
				r += separe;
				r += iwsrvconnected[i];
			}
			r += separe;
			r += iwsrvsecure[i];
			if( IW.IsMac() )
			{
				r += separe;
				r += iwsrvksc[i];
			}
		}

		// Each count is written before its entries, so the loader can size its arrays before
		// reading them.
		r += separe;
		r += iwsecn;
		for( int i=0 ; i<iwsecn ; i++ )
		{
			r += separe;
			r += iwsecid[i];
			r += separe;
			r += iwsecval[i];
		}

		// For messages the count comes before iwmsgtime, and load1xx reads them in that order.
		r += separe;
		r += iwmsgn;
		r += separe;
		r += iwmsgtime;
		for( int i=0 ; i<iwmsgn ; i++ )
		{
			r += separe;
			r += iwmsgid[i];
			r += separe;
			r += filterSave(iwmsgtitle[i]);
			r += separe;
			r += filterSave(iwmsgcontent[i]);
			r += separe;
			r += iwmsgack[i];
		}
		r += separe;
		r += iwmajorversion;
		r += separe;
		r += filterSave(iwnewversion);
		r += separe;
		r += filterSave(iwnewversionurl);
		// The string ends with a separator after the last field.
		r += separe;

		return r;
	}

	// Mettre à jour les notion de version de l'api et de leur url
	// ces info sont issues de la reponse xml du serveur
	public void checknewversion(Ixml x)
	{
		// Both values are stored even when empty, unlike synchro, which keeps the old value when a
		// tag is empty.
		iwnewversion =  x.subtagValue("newversion");
		iwnewversionurl =  x.subtagValue("newversionurl");
		dataTouch();
	}

	// Chargement des données stockées avec une version d'api 0 pour etre migrées en version 1
	private void load0xx(long version,Tokenizer tk)
	{
		// Keeps StorageDataGet returning the original string, so old data is not rewritten.
		mustupgrade = true;
	
		boolean allinstall;
		// The last three fields exist only from 0.0.12 on; for 0.0.10 and 0.0.11 they keep their
		// defaults.
		if( version >= 12 )
			allinstall = true;
		else
			allinstall = false;
		
		iwid =  tk.nextToken();
		// deux champs non repris
		tk.nextToken();
		tk.nextToken();
		iwJ =  tk.nextToken();
		iwK =  tk.nextToken();
		iwK1 =  tk.nextToken();
		iwTref =  tk.nextTokenI();

		iwcancelpin =  tk.nextTokenI();
		iwnboka =  tk.nextTokenI();
		iwlastt1 =  tk.nextTokenI();
		iwlastt2 =  tk.nextTokenI();
		iwlastt3 =  tk.nextTokenI();
		iwlastbp =  tk.nextTokenI();

		iwstackrand =  tk.nextToken();
		iwstack =  tk.nextToken();
		iwH = tk.nextToken();

		iwsrvn =  tk.nextTokenI();
			// Old strings carry no ksc, so iwsrvksc gets "" for each service.
			iwsrvid = new String[(int)iwsrvn];
			iwsrvname = new String[(int)iwsrvn];
			iwsrvlogo = new String[(int)iwsrvn];
			iwsrvsecure = new String[(int)iwsrvn];
			iwsrvksc = new String[(int)iwsrvn];
		if( IW.IsMac() )
			iwsrvconnected = new long[(int)iwsrvn];
		for( int i=0 ; i<iwsrvn ; i++ )
		{
			iwsrvid[i] =  tk.nextToken();
			iwsrvname[i] =  tk.nextToken();
			// An old per-service field between name and logo is read and discarded.
			tk.nextToken();
			iwsrvlogo[i] =  tk.nextToken();
			iwsrvsecure[i] =  tk.nextToken();
			iwsrvksc[i] = "";
		}

		iwmsgn =  tk.nextTokenI();
		iwmsgtime =  tk.nextTokenI();
			iwmsgid = new String[(int)iwmsgn];
			iwmsgtitle = new String[(int)iwmsgn];
			iwmsgcontent = new String[(int)iwmsgn];
			iwmsgack = new long[(int)iwmsgn];
		for( int i=0 ; i<iwmsgn ; i++ )
		{
			iwmsgid[i] =  tk.nextToken();
			iwmsgtitle[i] =  tk.nextToken();
			iwmsgcontent[i] =  tk.nextToken();
			iwmsgack[i] =  tk.nextTokenI();
		}

		if( allinstall )
		{
			iwmajorversion =  tk.nextTokenI();
			iwnewversion =  tk.nextToken();
			iwnewversionurl =  tk.nextToken();
		}
	}

	// Chargement des données stockées avec une version d'api 1
	private void load1xx(long version,Tokenizer tk)
	{
		mustupgrade = false;

		iwid =  tk.nextToken();
		iwalea =  tk.nextToken();
		iwblocked =  tk.nextTokenI();
		// iwhasnopin exists from 0.2.7 (519) on; older strings keep the default 0.
		if( version >= 519 )
			iwhasnopin =  tk.nextTokenI();
		iwTsync =  tk.nextTokenI();
		iwKpubFactory =  tk.nextToken();

		// Connection state is present only in strings written by Mac builds.
		if( IW.IsMac() )
		{
			iwconnected =  tk.nextTokenI();
			iwserver =  tk.nextToken();
		}
		iwJ =  tk.nextToken();
		iwK =  tk.nextToken();
		iwK0 =  tk.nextToken();
		iwK1 =  tk.nextToken();
		iwTref =  tk.nextTokenI();
		iwcancelpin =  tk.nextTokenI();
		iwnboka =  tk.nextTokenI();
		iwlastt1 =  tk.nextTokenI();
		iwlastt2 =  tk.nextTokenI();
		iwlastt3 =  tk.nextTokenI();
		iwlastbp =  tk.nextTokenI();
		iwstackrand =  tk.nextToken();
		iwstack =  tk.nextToken();
		iwH =  tk.nextToken();
		iwsrvn =  tk.nextTokenI();
			iwsrvid = new String[(int)iwsrvn];
			iwsrvname = new String[(int)iwsrvn];
			iwsrvlogo = new String[(int)iwsrvn];
			iwsrvurl = new String[(int)iwsrvn];
			iwsrvonlineotp = new long[(int)iwsrvn];
		if( IW.IsMac() )
			iwsrvconnected = new long[(int)iwsrvn];
			iwsrvsecure = new String[(int)iwsrvn];
			iwsrvksc = new String[(int)iwsrvn];
		for( int i=0 ; i<iwsrvn ; i++ )
		{
			iwsrvid[i] =  tk.nextToken();
			iwsrvname[i] =  filterLoad(tk.nextToken());
			iwsrvlogo[i]=  filterLoad(tk.nextToken());

			if( IW.IsMac() )
				iwsrvconnected[i] =  tk.nextTokenI();
			// A url needs 515 (0.2.3) and an online-OTP value needs 520 (0.2.8), both on a Ma
			// build; ksc needs 515 on a Mac build. Missing ones get "" or 0. For example, a 0.2.3
			// string loaded on Ma reads the url but sets iwsrvonlineotp to 0.
			if( version >= 515 && IW.IsMa() )
				iwsrvurl[i] =  filterLoad(tk.nextToken());
			else
				iwsrvurl[i] = "";
			if( version >= 520 && IW.IsMa() )
				iwsrvonlineotp[i] =  tk.nextTokenI();
			else
				iwsrvonlineotp[i] = 0;
			iwsrvsecure[i] =  tk.nextToken();
			if( version >= 515 && IW.IsMac() )
				iwsrvksc[i] =  tk.nextToken();
			else
				iwsrvksc[i] = "";
		}

		// Secrets are a count followed by id/value pairs, read without filterLoad.
		iwsecn=  tk.nextTokenI();
			iwsecid = new String[(int)iwsecn];
			iwsecval = new String[(int)iwsecn];
		for( int i=0 ; i<iwsecn ; i++ )
		{
			iwsecid[i] =  tk.nextToken();
			iwsecval[i] =  tk.nextToken();
		}

		iwmsgn =  tk.nextTokenI();
		iwmsgtime =  tk.nextTokenI();
			iwmsgid = new String[(int)iwmsgn];
			iwmsgtitle = new String[(int)iwmsgn];
			iwmsgcontent = new String[(int)iwmsgn];
			iwmsgack = new long[(int)iwmsgn];
		for( int i=0 ; i<iwmsgn ; i++ )
		{
			iwmsgid[i] =  tk.nextToken();
			iwmsgtitle[i] =  filterLoad(tk.nextToken());
			iwmsgcontent[i] =  filterLoad(tk.nextToken());
			iwmsgack[i] =  tk.nextTokenI();
		}

		iwmajorversion =  tk.nextTokenI();
		iwnewversion =  filterLoad(tk.nextToken());
		iwnewversionurl =  filterLoad(tk.nextToken());
	}

	public String getSecret(String k)
	{
		// Linear search on id. An unknown id returns the literal "none", which a caller cannot
		// tell apart from a stored value "none".
		for( int i=0 ; i<iwsecn ; i++ )
			if(iwsecid[i].equals(k))
				return iwsecval[i];
		return "none";
	}
	public void addSecret(String k,String v)
	{
		// An existing id is overwritten in place. Otherwise both arrays are copied into arrays one
		// longer and the new pair is appended.
		for( int i=0 ; i<iwsecn ; i++ )
			if(iwsecid[i].equals(k))
			{
				iwsecval[i] = v;
				dataTouch();
				return;
			}

		int n = (int)(iwsecn + 1);
		String[] tid = new String[n];
		String[] tval = new String[n];
		for( int i=0 ; i<iwsecn ; i++ )
			tid[i] = iwsecid[i];
		for( int i=0 ; i<iwsecn ; i++ )
			tval[i] = iwsecval[i];
		tid[(int)iwsecn] = k;
		// The post-increment stores v at the old count and only then raises iwsecn, so iwsecn
		// matches the new array length.
		tval[(int)iwsecn++] = v;
		iwsecid = tid;
		iwsecval = tval;
		dataTouch();
	}

	private static long boundedCount(long n, Ixml[] tags)
	{
		// Clamps a declared count to how many tags are really there; a negative count or a missing
		// list gives 0. For example, n=5 with three tags gives 3.
		if( n < 0 || tags == null )
			return 0;
		return Math.min(n, (long)tags.length);
	}

	public int getServiceIndex(String idservice)
	{
    // Null or empty ids never match. Otherwise the first service with an equal id wins, and -1
    // means none matched.
    if( idservice == null || idservice.isEmpty() )
      return -1;

    for( int i=0 ; i<iwsrvn ; i++ )
      if( iwsrvid[i].equals(idservice) )
        return i;

    return -1;
	}

	// Mettre à jour un état à partir des données xml reçues durant une synchro
	public void synchro(IW iw,Ixml x,String Kma)
	{
		// Each single field changes only when its tag is non-empty, so a partial reply keeps the
		// rest of the state.
		String v;
			v = x.subtagValue("id");
			if( v.length() > 0 )
				iwid = v;
			v = x.subtagValue("server");
			if( v.length() > 0 )
				iwserver = v;
			// K0, K1 and H arrive encrypted and are decoded with Kma.
			v = x.subtagValue("K0");
			if( v.length() > 0 )
				iwK0 = Util.decodeAesFromHex128(v,Kma);
			v = x.subtagValue("K1");
			if( v.length() > 0 )
				iwK1 = Util.decodeAesFromHex128(v,Kma);
			// dK1 derives a new K1 by hashing the current K1 with ";" and the tag value. It runs
			// after any K1 just received, so when both tags are present the decoded K1 is the one
			// hashed.
			v = x.subtagValue("dK1");
			if( v.length() > 0 )
				iwK1 =  Sha256.sha256_128(iwK1 + ";" + v);
			v = x.subtagValue("J");
			if( v.length() > 0 )
			{
				iwJ = v;
				iwTref = Util.time70();
				iw.otpRetryService = -1;
			}
			v = x.subtagValue("K");
			if( v.length() > 0 )
				iwK = v;
			v = x.subtagValue("H");
			if( v.length() > 0 )
				iwH = Util.decodeAesFromHex128(v,Kma);
			v = x.subtagValue("connected");
			// The tag value is added to Util.time70() to store an absolute value; for example,
			// "60" stores now plus 60.
			if( v.length() > 0 )
				iwconnected = Util.atoi(v)+Util.time70();

			// A service list replaces all service state and also clears the PIN counters and stack
			// fields.
			if( x.subtagValue("s_n").length() > 0 )
			{
				iwcancelpin = 0;
				iwnboka = 0;
				iwlastt1 = 0;
				iwlastt2 = 0;
				iwlastt3 = 0;
				iwlastbp = 0;
				iwstackrand = "";
				iwstack = "";

				iwTsync = x.subtagValueInt("Tsync");
				// The count is cut to the shortest tag list indexed below, so si[i] stays in
				// range. For example, s_n=4 with three s_name tags gives 3. s_onlineotp is not
				// part of this; it is checked per index instead.
				iwsrvn =  x.subtagValueInt("s_n");
				iwsrvn = boundedCount(iwsrvn, x.subtags("s_id"));
				iwsrvn = boundedCount(iwsrvn, x.subtags("s_name"));
				iwsrvn = boundedCount(iwsrvn, x.subtags("s_icon"));
				iwsrvn = boundedCount(iwsrvn, x.subtags("s_secure"));
				if( IW.IsMa() )
					iwsrvn = boundedCount(iwsrvn, x.subtags("s_url"));
				if( IW.IsMac() )
				{
					iwsrvn = boundedCount(iwsrvn, x.subtags("s_connected"));
					iwsrvn = boundedCount(iwsrvn, x.subtags("s_ksc"));
				}
				iwsrvid = new String[(int)iwsrvn];
				iwsrvname = new String[(int)iwsrvn];
				iwsrvlogo = new String[(int)iwsrvn];
				iwsrvurl = new String[(int)iwsrvn];
				iwsrvonlineotp = new long[(int)iwsrvn];
				if( IW.IsMac() )
					iwsrvconnected = new long[(int)iwsrvn];
				iwsrvksc = new String[(int)iwsrvn];
				iwsrvsecure = new String[(int)iwsrvn];

				Ixml[] si;
					si = x.subtags("s_id");
					for( int i=0 ; i<iwsrvn ; i++ )
						iwsrvid[i] = si[i].getVal();
					si = x.subtags("s_name");
					for( int i=0 ; i<iwsrvn ; i++ )
						iwsrvname[i] = si[i].getVal();
					si = x.subtags("s_icon");
					for( int i=0 ; i<iwsrvn ; i++ )
						iwsrvlogo[i] = si[i].getVal();
				if( IW.IsMa() )
				{
					si = x.subtags("s_url");
					Ixml[] sonlineotp = x.subtags("s_onlineotp");
					for( int i=0 ; i<iwsrvn ; i++ )
					{
						iwsrvurl[i] = si[i].getVal();
						if( i< sonlineotp.length )
							iwsrvonlineotp[i] = Util.atoi(sonlineotp[i].getVal());
						else
							iwsrvonlineotp[i] = 0;
					}
				}
				else
				{
					for( int i=0 ; i<iwsrvn ; i++ )
					{
						iwsrvurl[i] = "";
						iwsrvonlineotp[i] = 0;
					}
				}
				if( IW.IsMac() )
				{
					si = x.subtags("s_connected");
					for( int i=0 ; i<iwsrvn ; i++ )
						iwsrvconnected[i] = Util.atoi(si[i].getVal());
					si = x.subtags("s_ksc");
					for( int i=0 ; i<iwsrvn ; i++ )
					iwsrvksc[i] = si[i].getVal();
				}
				else
				{
					for( int i=0 ; i<iwsrvn ; i++ )
						iwsrvksc[i] = "";
				}
				si = x.subtags("s_secure");
				for( int i=0 ; i<iwsrvn ; i++ )
					iwsrvsecure[i] = si[i].getVal();

				// Tells the IW that a service list was just received.
				iw.synchroJustDone = 1;
			}

			if( x.subtagValue("m_n").length() > 0 )
			{
				// si il y a des nouveaux messages , on met à jour le temps de réception
				iwmsgtime = Util.time70();
				// Messages are replaced as a whole, and the count is clamped to the shortest of
				// the four lists, as for services.
				iwmsgn =  x.subtagValueInt("m_n");
				iwmsgn = boundedCount(iwmsgn, x.subtags("m_id"));
				iwmsgn = boundedCount(iwmsgn, x.subtags("m_title"));
				iwmsgn = boundedCount(iwmsgn, x.subtags("m_content"));
				iwmsgn = boundedCount(iwmsgn, x.subtags("m_ack"));
				iwmsgid = new String[(int)iwmsgn];
				iwmsgtitle = new String[(int)iwmsgn];
				iwmsgcontent = new String[(int)iwmsgn];
				iwmsgack = new long[(int)iwmsgn];

				Ixml[] mi;
					mi = x.subtags("m_id");
					for( int i=0 ; i<iwmsgn ; i++ )
						iwmsgid[i] = mi[i].getVal();											
					mi = x.subtags("m_title");
					for( int i=0 ; i<iwmsgn ; i++ )
						iwmsgtitle[i] = mi[i].getVal();
					mi = x.subtags("m_content");
					for( int i=0 ; i<iwmsgn ; i++ )
						iwmsgcontent[i] = mi[i].getVal();
					mi = x.subtags("m_ack");
					for( int i=0 ; i<iwmsgn ; i++ )
						iwmsgack[i] = mi[i].getValInt();
			}

		// The state is marked changed even when no tag applied.
		dataTouch();
	}

	// User à  demandé le changement de mot de passe
	// décrypter tout avec l'ancien mdp et re crypter avec le nouveau
	public void password(String old,String nouv)
	{
		// Only Ma builds re-encrypt; on other builds the call does nothing and the state is not
		// marked changed.
		if( IW.IsMa() )
		{
			String s;
			for( int i=0 ; i<iwsecn ; i++ )
			{
				// Each secret value is decoded with the old password and re-encoded in place with
				// the new one.
				s = Util.decodeAesFromHex128(iwsecval[i],old);
				iwsecval[i] = Util.encodeAesFromHex(s,nouv);
			}
			dataTouch();
		}
	}

	public boolean isOk()
	{
		// A state counts as usable once it has an id, which a load or synchro sets.
		if( iwid.length() > 0 )
			return true;
		return false;
	}
	public void dump(IW iw,String Kma)
	{
		// Keys and Kma are logged only as set or empty, and secrets by id only. Counters, stack
		// fields and service and message texts are logged in full.
		IW.log("dump");
		IW.log("id=" + iwid);
		IW.log("serial=" + iw.getSerial());
		IW.log("J=" + (iwJ.length() > 0 ? "set" : "empty"));
		IW.log("K=" + (iwK.length() > 0 ? "set" : "empty"));
		IW.log("H=" + (iwH.length() > 0 ? "set" : "empty"));
		IW.log("K0=" + (iwK0.length() > 0 ? "set" : "empty"));
		IW.log("K1=" + (iwK1.length() > 0 ? "set" : "empty"));
		IW.log("Kma=" + (Kma != null && Kma.length() > 0 ? "set" : "empty"));
		if( IW.IsMac() )
			IW.log("connected=" + iw.Connected());
		IW.log("cancelpin=" + iwcancelpin + " nboka=" + iwnboka + " lastt=" + iwlastt1 + "," + iwlastt2 + "," + iwlastt3 + " lastbp=" + iwlastbp);
		IW.log("stackrand=" + iwstackrand + " stack=" + iwstack);

		// On a Ma build each service line has four fields. Only a non-Ma Mac build adds live
		// connection state from iw and ksc.
		for( int i=0 ; i<iwsrvn ; i++ )
			if( IW.IsMa() )
				IW.log("srv : " + iwsrvid[i] + " / " + iwsrvname[i] + " / " + iwsrvlogo[i]  + " / " + iwsrvsecure[i]);
			else if( IW.IsMac() )
				IW.log("srv : " + iwsrvid[i] + " / " + iwsrvname[i] + " / " + iwsrvlogo[i]  + " / "  + iwsrvsecure[i] + " / " + iw.ServiceConnected(i) + " / " + iwsrvksc[i]);
		for( int i=0 ; i<iwsecn ; i++ )
			IW.log("sec : " + iwsecid[i]);
		for( int i=0 ; i<iwmsgn ; i++ )
			IW.log("msg : " + iwmsgid[i] + " / " + iwmsgtitle[i] + " / " + iwmsgcontent[i] + " / " + iwmsgack[i]);
	}
}
