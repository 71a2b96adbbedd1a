/*
 * Holds one shortcode embed: its unique id, HTML and string parameters. It is read from JSON
 * through Gson annotations and passed around as a Parcelable or Serializable. The parcel carries
 * uniqueId, html, then params as a Bundle of strings, and the Parcel constructor reads them back
 * in that order.
 */
package com.fennovel.android.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;

public class ShortcodeEmbed implements Parcelable, Serializable{

	private static final long serialVersionUID = 6331504179310786448L;
	
	@SerializedName("unique_id")
	@Expose public String uniqueId;
	
	@Expose public String html;
	
	@Expose public Hashtable<String, String> params; 

	public ShortcodeEmbed(){}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(uniqueId);

		parcel.writeString(html);
		
		new Bundle();
		// A null params is written as an empty Bundle, so the reader always finds one. After the
		// round trip params is an empty table, never null.
		parcel.writeBundle(params != null ? toBundle(params) : new Bundle());		
	}

	public static final Parcelable.Creator<ShortcodeEmbed> CREATOR = new ShortcodeEmbedCreator();
	
	public ShortcodeEmbed(Parcel parcel) {
		uniqueId = parcel.readString();
		html = parcel.readString();
		Bundle bundle = parcel.readBundle();
		params = new Hashtable<String, String>();
		fillFromBundle(bundle, params);
	}	

	/**
	 * Copies each key with getString, so only string values come back.
	 */
	private static void fillFromBundle(Bundle bundle, Hashtable hashtable)
	{
		Set<String> keys = bundle.keySet();
		for(Object key : keys)
		{
			String ts = key.toString();
			hashtable.put(ts, bundle.getString(ts));
		}
	}

	private static Bundle toBundle(Hashtable hashtable)
	{
		Bundle bundle = new Bundle();
		Enumeration enumeration = hashtable.keys();
		while(enumeration.hasMoreElements())
		{
			String key = enumeration.nextElement().toString();
			bundle.putString(key, (String)hashtable.get(key));
		}

		return bundle;
	}
}
