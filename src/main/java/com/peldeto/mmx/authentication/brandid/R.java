package com.peldeto.mmx.authentication.brandid;

public final class R {

	private R() {
		
		// Private constructor to hide the public one.
		
	}

	public static final class string {
		
		private string() {
			
			// Private constructor to hide the public one.
			
		}

		public static final int app_name = 0x7f120943;
		public static final int create_account = 0x7f12097c;
		public static final int culture_preference = 0x7f1209b5;
		public static final int date_preference = 0x7f1209bd;
		
		/**
		 * The separator used to encode and decode preferences between key and value.
		 */
		public static final int key_and_value_separator_for_preference = 0x7f120a2b;
		public static final int package_name = 0x7f120a98;
		public static final int site_code_preference = 0x7f120abd;
		public static final int access_token_preference = 0x7f12093c;
		public static final int access_token_preferences_name = 0x7f12093d;
		public static final int access_token_site_code_preferences_name = 0x7f12093e;
		public static final int token_preference = 0x7f120b0a;
		public static final int token_preferences_name = 0x7f120b0b;
		public static final int token_site_code_preferences_name = 0x7f120b0c;
	}


}
