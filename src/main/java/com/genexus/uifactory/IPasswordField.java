package com.genexus.uifactory;

public interface IPasswordField
{
	public void cancelContextMenu();
	public void setIsPassword(int value);
	public byte getIsPassword();
}
