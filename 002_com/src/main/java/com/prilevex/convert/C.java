/*
 * Converts a value to a String or a byte array according to a ConvertOption, choosing first by the
 * target class and then by the option and the runtime type of the input. For MD5, the digest is
 * computed up front from a String's UTF-8 bytes or from a byte array, then returned either as raw
 * bytes or as lowercase hex. toString is shorthand for a String target. A null input returns null.
 * Every other unmatched combination, and any exception raised along the way, ends in an
 * IllegalArgumentException naming the input class, the target and the option.
 */
package com.prilevex.convert;

public class C {
	
 public static String toString(Object from, ConvertOption option) {
	 return toType(from, String.class, option);
 }
	
 public static <T> T toType(Object from, Class<T> toType, ConvertOption option) {
	 if(from==null) {
		 return null;
	 }
	 byte[] bs = null;
	 try {
		 Object o = null;
		 if(option == ConvertOption.MD5) {
			 byte[] source = null;
			 if(from instanceof String) {
				 source = ((String) from).getBytes("utf-8");
			 }
			 else if(from instanceof byte[]){
				 source = (byte[]) from;
			 }
			 if(source!=null) {
				 bs = ConvertToBytes.ToMD5(source);
				 o = bs;
			 }
		 }
		 if(toType.equals(byte[].class)) {
			 if(option == ConvertOption.MD5) {
				 if(o != null) {
					 return (T)o;
				 }
			 }
			 else if(option == ConvertOption.UTF8) {
				 if(from instanceof String) {
					 return (T) ((String) from).getBytes("utf-8");
				 }
			 }
		 }
		 else if(toType.equals(String.class)) {
			 if(option == ConvertOption.MD5) {
				 if(o != null) {
					 return (T)ConvertToString.toHexString(bs);
				 }
			 }
			 else if(option == ConvertOption.Pinyin) {
				 if(from instanceof String) {
					 return (T) Pinyin.getInitials((String)from);
				 }
			 }
			 else if(option == ConvertOption.UTF8) {
				 if(from instanceof byte[]) {
					 return (T) new String((byte[])from, "utf-8");
				 }			 
			 }
			 else if(option == ConvertOption.UpperCase) {
				 if(from instanceof String) {
					 return (T) ConvertToString.toUpperCase((String)from);
				 }
			 }
			 else if(option == ConvertOption.LowerCase) {
				 if(from instanceof String) {
					 return (T) ConvertToString.toLowerCase((String)from);
				 }
			 }
			 else if(option == ConvertOption.HexString) {
				 if(from instanceof byte[]) {
					 return (T) ConvertToString.toHexString((byte[])from);
				 }
				 else if(from instanceof Long) {
					 return (T) ConvertToString.toHexString((long)from);
				 }
				 else if(from instanceof Integer) {
					 // Integer, Short, Character and Byte are widened to int and cut to 8, 4, 4
					 // and 2 hex digits, which drops sign extension: (short)-1 gives "ffff" and
					 // (byte)-1 gives "ff".
					 return (T) ConvertToString.toHexString((int)from, 8);
				 }
				 else if(from instanceof Short) {
					 return (T) ConvertToString.toHexString((short)from,4);
				 }
				 else if(from instanceof Character) {
					 return (T) ConvertToString.toHexString((char)from, 4);
				 }
				 else if(from instanceof Byte) {
					 return (T) ConvertToString.toHexString((byte)from, 2);
				 }
			 }
			 else if(option == ConvertOption.Camel) {
				 if(from instanceof String) {
					 return (T) ConvertToString.toCamel((String)from);
				 }
			 }
			 else if(option == ConvertOption.Pascal) {
				 if(from instanceof String) {
					 return (T) ConvertToString.toPascal((String)from);
				 }
			 }
		 }
	 } catch (Exception e) {
	 }
	 // Reached both when no branch matched and when a conversion threw, since the catch above
	 // discards the exception.
	 throw new IllegalArgumentException(String.format("Cannot convert from %s to %s with option %s.", from.getClass(), toType, option));
 }
}
