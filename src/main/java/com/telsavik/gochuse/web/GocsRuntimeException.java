/*
 * Unchecked exception for this package, built with or without a detail message.
 */
package com.telsavik.gochuse.web;

public class GocsRuntimeException extends RuntimeException{
	
	private static final long serialVersionUID = 1L;
	
	public GocsRuntimeException() {
		
	}
	
	public GocsRuntimeException(String detailMessage) {
		super(detailMessage);
	}
}
