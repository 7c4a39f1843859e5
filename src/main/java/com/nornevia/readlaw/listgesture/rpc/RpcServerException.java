/*
 * Checked exception thrown by RpcClient.call; it carries the fault code and message the server
 * sent.
 */
package com.nornevia.readlaw.listgesture.rpc;

/**
 * The server answered with a fault.
 */
public class RpcServerException extends Exception {

	public final int code;

	public RpcServerException(int code, String message) {
		super(message);
		this.code = code;
	}
}
