/*
 * Plain data holder of three int fields and one string, with no behaviour.
 */
package com.valrara.hz.memyy.cellviewmodel;

public class TupianVM {
	 public int yaopinTupianId;
	 public int isShanchu;
	 public String tupianMingcheng;
	 public int yaopinId;
}
