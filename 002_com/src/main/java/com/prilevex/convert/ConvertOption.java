/*
 * Names the conversions that C.toType can perform.
 */
package com.prilevex.convert;

public enum ConvertOption {
	HexString,
	LowerCase,
	UpperCase,
	Camel,
	Pascal,
	UTF8,
	MD5,
	Pinyin,
}
