/*
 * Exercises RpcClient against a BackendStub started before each test and stopped after it. A
 * successful call returns the decoded answer: an Object[] for fetchMetainfo and a HashMap for ts.
 * A server fault surfaces as RpcServerException carrying the fault code, and an unreachable server
 * surfaces as RpcClientException.
 */
package com.nornevia.readlaw.listgesture.rpc;

import com.nornevia.readlaw.stubs.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class RpcClientTest {

    private BackendStub backend;
    private RpcClient client;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStub.start(new File("stubs/server/data"), 0, 0);
        client = new RpcClient(new URL(backend.rpcUrl()));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void callReturnsDecodedAnswer() throws Exception {
        // The metadata answer is an array whose first two entries are the law id and its name.
        Object[] meta = (Object[]) client.call("fetchMetainfo", new Object[] {"device", 1});
        assertEquals(1, meta[0]);
        assertEquals("中华人民共和国合同法", meta[1]);
        HashMap result = (HashMap) client.call("ts", new Object[] {"device", "物业"});
        assertEquals(3, ((Object[]) result.get("content")).length);
    }

    @Test
    public void faultAndTransportFailureRaiseTheirExceptions() throws Exception {
        try {
            // An unknown law id makes the stub return a fault, whose code must be NO_SUCH_LAW.
            client.call("fetchMetainfo", new Object[] {"device", 12345});
            fail("no fault");
        } catch (RpcServerException e) {
            assertEquals(BackendStub.NO_SUCH_LAW, e.code);
        }

        int freePort;
        InetAddress host = InetAddress.getByName(BackendStub.HOST);
        // Binding port 0 takes a free port from the system; the socket is closed at once, so
        // nothing listens there and the call fails before any RPC answer.
        try (ServerSocket socket = new ServerSocket(0, 1, host)) {
            freePort = socket.getLocalPort();
        }
        RpcClient unreachable = new RpcClient(
                new URL("http://" + BackendStub.HOST + ":" + freePort + "/"));
        try {
            unreachable.call("fetchMetainfo", new Object[] {"device", 1});
            fail("no transport failure");
        } catch (RpcClientException e) {
            // expected
        }
    }
}
