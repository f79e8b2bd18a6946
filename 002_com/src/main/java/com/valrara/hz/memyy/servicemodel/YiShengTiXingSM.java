/*
 * Declares no fields, yet ServiceShell.selectYiShengTiXing names it as the element type of its
 * result list.
 */
package com.valrara.hz.memyy.servicemodel;

public class YiShengTiXingSM {
}
