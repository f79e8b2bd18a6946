/*
 * Plain data holder pairing a TDrugtypeVM and a YaopinBiaoVM, each also kept as an int id.
 */
package com.valrara.hz.memyy.cellviewmodel;

public class TDrugtypeDrugVM {

	public int drugtypeDrugId;
	public TDrugtypeVM drugtype;
	public int drugTypeId;
	public YaopinBiaoVM drug;
	public int drugId;

}
