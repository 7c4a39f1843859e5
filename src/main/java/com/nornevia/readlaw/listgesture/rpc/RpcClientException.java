/*
 * Checked exception thrown by RpcClient.call; it keeps the underlying XML-RPC error as its cause.
 */
package com.nornevia.readlaw.listgesture.rpc;

/**
 * The call did not reach the server, or its answer could not be read.
 */
public class RpcClientException extends Exception {

	public RpcClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
