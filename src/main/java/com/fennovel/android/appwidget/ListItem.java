/*
 * Holds the text, image URL and source post for one widget list row; the post is kept as a
 * Parcelable so it can be put into the row's click intent.
 */
package com.fennovel.android.appwidget;

import android.os.Parcelable;

import com.fennovel.android.data.RebelBlocObject;

public class ListItem
{
	public ListItem(String headline, String author, String imageUrl, RebelBlocObject sourceObject)
	{
		this.headline = headline;
		this.author = author;
		this.imageUrl = imageUrl;
		this.sourceObject = sourceObject;
	}
	public String headline;
	public String author;
	public String imageUrl;
	public Parcelable sourceObject;
}
