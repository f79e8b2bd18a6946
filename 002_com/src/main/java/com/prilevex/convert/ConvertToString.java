/*
 * Hand-written string helpers for fixed-width lowercase hex of numbers and byte arrays, ASCII-only
 * case changes, and joining words into camel or Pascal case. Hex digits are built nibble by nibble
 * from the lowest, filling the char array from its end so the most significant digit comes first.
 * The case helpers change only A–Z and a–z and keep every other character. Null and empty strings
 * come back unchanged.
 */
package com.prilevex.convert;

public class ConvertToString {
	
	public static String toHexString(long t) {
		char[] b = new char[16];
		long v = 0xf;
		int shift = 0;
		// Each pass masks the next nibble and shifts it down, and 16 passes cover all 64 bits, so
		// 0x1a yields "000000000000001a".
		for(int i = 0; i <= 15; shift+=4,v<<=4,i++) {
			long d = (t & v) >>> shift;
			b[15-i] = (char)(d<=9?(d + '0'):((d - 10) + 'a'));
		}
		return new String(b);
	}
	
	public static String toHexString(int t, int length) {
		char[] b = new char[length];
		int v = 0x0f;
		int shift = 0;
		// length sets how many low nibbles are printed and higher bits are dropped:
		// toHexString(255, 2) is "ff" and toHexString(-1, 4) is "ffff".
		for(int i = 0; i <= length-1; shift+=4,v<<=4,i++) {
			int d = (t & v) >>> shift;
			b[length-1-i] = (char)(d<=9?(d + '0'):((d - 10) + 'a'));
		}
		return new String(b);
	}
	
	public static String toHexString(byte[] instance) {
		char[] b = new char[instance.length<<1];
		for(int i = 0; i<=instance.length-1; i++) {
			int c = instance[i];
			// Bytes are signed, so -1 becomes 255 before it is split into high and low nibbles,
			// giving "ff".
			if(c < 0) {
				c += 256;
			}
			int r1 = c>>4;
			int r2 = c&0x0f;
			b[(i<<1)] = (char)(r1<=9?(r1 + '0'):((r1 - 10) + 'a'));
			b[(i<<1)+1] = (char)(r2<=9?(r2 + '0'):((r2 - 10) + 'a'));
		}
		return new String(b);
	}
	
	public static String toUpperCase(String s) {
		if(s==null || s.length()==0) {
			return s;
		}
		char[] b = null;
		for(int i = 0; i<=s.length()-1; i++) {
			char c = s.charAt(i);
			Boolean isLowerCaseLetter = (c>='a' && c<='z');
			// The copy buffer is made only at the first letter that needs changing, and the prefix
			// before it is copied in. If no letter changes, the original instance is returned.
			if(isLowerCaseLetter && b==null) {
				b = new char[s.length()];
				for(int j=0; j<=i-1; j++) {
					b[j] = s.charAt(j);
				}
			}
			if(b!=null) {
				if(isLowerCaseLetter) {
					c -= 32;
				}
				b[i] = c;
			}
		}
		if(b!=null) {
			s = new String(b);
		}
		return s;
	}
	
	public static String toLowerCase(String s) {
		if(s==null || s.length()==0) {
			return s;
		}
		char[] b = null;
		for(int i = 0; i<=s.length()-1; i++) {
			char c = s.charAt(i);
			Boolean isUpperCaseLetter = (c>='A' && c<='Z');
			if(isUpperCaseLetter && b==null) {
				b = new char[s.length()];
				for(int j=0; j<=i-1; j++) {
					b[j] = s.charAt(j);
				}
			}
			if(b!=null) {
				if(isUpperCaseLetter) {
					c += 32;
				}
				b[i] = c;
			}
		}
		if(b!=null) {
			s = new String(b);
		}
		return s;		
	}
	
	public static String toCamel(String s) {
		if(s==null || s.length()==0) {
			return s;
		}
		StringBuilder b = new StringBuilder();
		Boolean atWordStart = true;
		for(int i = 0; i<=s.length()-1; i++) {
			char c = s.charAt(i);
			// Underscore, ASCII letters, digits and any char at or above 256 belong to words.
			// Everything else only ends a word and is dropped, so "hello world-x" becomes
			// "helloWorldX".
			Boolean isWordChar = ((c=='_')||(c>='a'&&c<='z') || (c>='A'&&c<='Z') || (c>='0'&&c<='9')||(c>=256));
			if(isWordChar) {
				if(atWordStart) {
					atWordStart = false;
					// Only the very first word starts lowercase. Later words get an uppercase
					// first letter, and the rest of each word is kept as it is.
					if(b.length() == 0) {
						if(c>='A' && c<='Z') {
							c += 32;
						}
						b.append(c);
					}
					else {
						if(c>='a' && c<='z') {
							c -= 32;
						}
						b.append(c);
					}
				} else {
					b.append(c);
				}
			} else {
				atWordStart = true;
			}
		}
		return b.toString();
	}
	
	public static String toPascal(String s) {
		if(s==null || s.length()==0) {
			return s;
		}
		StringBuilder b = new StringBuilder();
		Boolean atWordStart = true;
		for(int i = 0; i<=s.length()-1; i++) {
			char c = s.charAt(i);
			Boolean isWordChar = ((c=='_')||(c>='a'&&c<='z') || (c>='A'&&c<='Z') || (c>='0'&&c<='9')||(c>=256));
			// Unlike toCamel, every word here, the first included, starts uppercase: "hello world"
			// gives "HelloWorld".
			if(isWordChar) {
				if(atWordStart) {
					atWordStart = false;
					if(c>='a' && c<='z') {
						c -= 32;
					}
					b.append(c);
				} else {
					b.append(c);
				}
			} else {
				atWordStart = true;
			}
		}
		return b.toString();
	}
}
