/*
 * Hook that receives a UrlContext and may rewrite its template or values.
 */
package com.prilevex.http;

public abstract class UrlModifier
{
	public abstract void modifyUrl(UrlContext context);
}
