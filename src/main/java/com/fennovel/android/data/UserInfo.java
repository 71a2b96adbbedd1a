/*
 * Plain holder for a user's mailchimpUsername, active flag, id and email, which RebelUserInfo
 * fills from settings or preferences and writes back field by field.
 */
package com.fennovel.android.data;

public class UserInfo 
{
	private String mailchimpUsername;
	private boolean isActive;
	private int id;
	private String email;
	
	public String getMailchimp_username() 
	{
		return mailchimpUsername;
	}
	public void setMailchimp_username(String val) 
	{
		mailchimpUsername = val;
	}
	public boolean isIs_active() 
	{
		return isActive;
	}
	public void setIs_active(boolean val) 
	{
		isActive = val;
	}
	public int getId() 
	{
		return id;
	}
	public void setId(int val) 
	{
		id = val;
	}
	public String getEmail() 
	{
		return email;
	}
	public void setEmail(String val) 
	{
		email = val;
	}	
}
