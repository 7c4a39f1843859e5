/*
 * Wraps the Apache XML-RPC client for one server URL. The constructor fixes the URL, and call runs
 * a method with positional params, blocking until the answer arrives. Failures are split into two
 * checked exceptions, so callers can tell a network or parse problem from a fault the server
 * returned.
 */
package com.nornevia.readlaw.listgesture.rpc;

import java.io.IOException;
import java.net.URL;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.client.XmlRpcClientException;
import org.apache.xmlrpc.client.XmlRpcHttpTransportException;

/**
 * XML-RPC client. Answers come back as String, Integer, Double, Date, Object[] for arrays and
 * HashMap for structs.
 */
public class RpcClient {

	private final XmlRpcClient client;

	public RpcClient(URL url) {
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		config.setServerURL(url);
		client = new XmlRpcClient();
		client.setConfig(config);
	}

	public Object call(String method, Object[] params) throws RpcClientException,
			RpcServerException {
		try {
			return client.execute(method, params);
		} catch (XmlRpcException e) {
			// A failed connection, read or parse of the answer is the client's; anything else is
			// the server's fault answer.
			if (e instanceof XmlRpcClientException || e instanceof XmlRpcHttpTransportException
					|| e.getCause() instanceof IOException) {
				throw new RpcClientException(e.getMessage(), e);
			}
			// e.code carries the server's fault code into RpcServerException, together with its
			// message.
			throw new RpcServerException(e.code, e.getMessage());
		}
	}
}
