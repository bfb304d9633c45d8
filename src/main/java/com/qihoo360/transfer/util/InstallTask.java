/*
 * Plain data holder for one package install request, with public fields and no logic.
 */
package com.qihoo360.transfer.util;

public class InstallTask
{
	public String	pkgName;
	public int		channel;
	public String	type;
	public String	filePath;
	public boolean	isAuto;
	public boolean	isRoot;
	public String	downloadUrl;
}
