/*
 * Stores the target class given at construction. parseResultForString replaces result with a new
 * Gson-built instance of that class, and getResult returns null until that call.
 */
package com.calbedor.vendor.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class CommonHttpGsonResult implements Serializable{
	private static final long serialVersionUID = 7687878644115718172L;
	private Object result;
	private Class type;

	public CommonHttpGsonResult(Class type) {
		this.type = type;
	}

	public Object getResult() {
		return result;
	}
	
	public void parseResultForString(String result) {
		Gson gson = new Gson(); 
		this.result = gson.fromJson(result, this.type);  
	}
}
