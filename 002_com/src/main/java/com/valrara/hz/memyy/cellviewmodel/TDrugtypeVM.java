/*
 * Plain data holder with an int id, a name and an int ifdel; no logic.
 */
package com.valrara.hz.memyy.cellviewmodel;

public class TDrugtypeVM {

	public int drugtypeid;
	public String name;
	public int ifdel;

}
