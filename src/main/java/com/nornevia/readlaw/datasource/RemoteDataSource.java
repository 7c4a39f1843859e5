/*
 * Wraps the app's remote calls. One shared RPC client is built once from the readlaw.rpc.url
 * system property. A generic callRpc puts the device id in front of every argument list, and typed
 * fetches for law metadata and content turn a null reply into NetworkException. Every failure
 * inside callRpc is logged and collapsed to null, so callers can tell success from failure but not
 * the cause. fetchUrlLines separately reads a text file over anonymous FTP into a list of lines.
 */
package com.nornevia.readlaw.datasource;

import android.util.Log;

import com.nornevia.readlaw.auth.AccountManager;
import com.nornevia.readlaw.listgesture.rpc.RpcClient;
import com.nornevia.readlaw.listgesture.rpc.RpcClientException;
import com.nornevia.readlaw.listgesture.rpc.RpcServerException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTPClient;

public class RemoteDataSource {

	/**
	 * Stays null if building the URL or the client fails; every later callRpc then fails, logs,
	 * and returns null.
	 */
	static private RpcClient rpcClient;

	static {

		rpcClient = null;
		try {

			URL url = new URL(System.getProperty("readlaw.rpc.url", "https://rpc.example:12359/"));
			rpcClient = new RpcClient(url);

		} catch (Exception e) {
			Log.e("setup rpc client error", e.toString());
		}
	}

	static public MetaInfo getMetaInfo(int aLawId) throws NetworkException {

		// The server receives [deviceId, aLawId]; the reply is an Object array that MetaInfo
		// unpacks.
		Object ret = callRpc("fetchMetainfo", aLawId);

		if (null == ret)
			throw new NetworkException();

		return new MetaInfo((Object[]) ret);
	}

	static public Object callRpc(String aMethodName, Object... aArgs) {

		// The device id always goes first, so "fts" with query "tax" is sent as [deviceId, "tax"].
		Object[] args = new Object[aArgs.length + 1];
		args[0] = AccountManager.getDeviceId();
		for (int i = 0; i < aArgs.length; ++i)
			args[i + 1] = aArgs[i];

		Object ret = null;

		// Any exception, including one from a null rpcClient, is logged and leaves ret null.
		try {

			ret = rpcClient.call(aMethodName, args);

		} catch (RpcServerException e) {

			Log.e("rpc server error", e.toString());

		} catch (RpcClientException e) {

			Log.e("rpc client error", e.toString());

		} catch (Exception e) {

			Log.e("rpc call error", e.toString());
		}

		return ret;
	}

	static public ArrayList fetchUrlLines(String aUrl) {

		ArrayList lines = new ArrayList();

		try {

			URL url = new URL(aUrl);

			FTPClient ftp = new FTPClient();

			// URL.getPort returns -1 when the URL names no port, so the scheme's default is used
			// instead, e.g. 21 for ftp.
			int port = -1 == url.getPort() ? url.getDefaultPort() : url.getPort();
			ftp.connect(url.getHost(), port);
			ftp.login("anonymous", "");
			ftp.enterLocalPassiveMode();
			ftp.changeWorkingDirectory(url.getPath());

			InputStream in = ftp.retrieveFileStream(url.getFile());

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in, "UTF8"));

			String line;
			while (null != (line = reader.readLine()))
				lines.add(line);

			reader.close();

			ftp.completePendingCommand();
			ftp.disconnect();

		} catch (Exception e) {

			Log.e("get url's content failure", e.toString());
			// A failure anywhere, even partway through reading, discards the lines already read
			// and returns null rather than a partial list.
			lines = null;
		}

		return lines;
	}

	static public ContentRecord getContent(int aLawId) throws NetworkException,
			LicenseDeniedException {

		// The arguments reach the server as [deviceId, account, aLawId].
		Object ret = callRpc("fetchContent", AccountManager.getAccount(),
				aLawId);

		if (null == ret)
			throw new NetworkException();

		// The reply is a pair: the content text at index 0 and the revision number at index 1.
		Object[] pair = (Object[]) ret;
		String content = (String) pair[0];

		// The denial arrives in-band in the content string and is checked before the revision is
		// read.
		if (content.contentEquals("SERVICE-DENIAL-BY-BAD-LICENSE"))
			throw new LicenseDeniedException();

		int revision = (Integer) pair[1];

		return new ContentRecord(aLawId, revision, content);

	}
}
