/*
 * Holds the single count returned by the river counter request.
 */
package com.fennovel.android.api.river;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CounterResponse implements Serializable {

	private static final long serialVersionUID = 2362833118555117427L;

	@Expose
	public int count;

}
