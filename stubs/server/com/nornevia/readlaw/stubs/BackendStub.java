// Stand-in for the app's backend (not the real server): used by the tests and by the start
// command (StartApp). An XML-RPC server for the app's calls plus an anonymous, read-only
// FTP server for the data-update files, both on 127.0.0.1.
package com.nornevia.readlaw.stubs;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.server.XmlRpcErrorLogger;
import org.apache.xmlrpc.server.XmlRpcHandlerMapping;
import org.apache.xmlrpc.webserver.WebServer;

/**
 * Answers the app's XML-RPC calls from the laws in its data folder, keeps accounts, mails and
 * subscription requests in memory, and never grants a licence. Method names are plain ("fts"),
 * and the first argument of every call is the device id.
 */
public final class BackendStub {

    public static final String HOST = "127.0.0.1";
    public static final String LATEST_APP_VERSION = "1.0";
    /** Fault code for an unknown law id. */
    public static final int NO_SUCH_LAW = 404;

    private final StubLaws laws;
    private final FtpServer ftp;
    private final int ftpPort;
    private final RpcServer rpc;
    private final Map<String, String> accounts = new HashMap<String, String>();
    private final List<String> outbox = new ArrayList<String>();
    private final List<String> applications = new ArrayList<String>();

    private BackendStub(File dataDir, int rpcPort, int ftpPort) throws Exception {
        laws = new StubLaws(dataDir);

        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress(HOST);
        listenerFactory.setPort(ftpPort);
        DataConnectionConfigurationFactory dataFactory = new DataConnectionConfigurationFactory();
        dataFactory.setPassiveAddress(HOST);
        dataFactory.setPassiveExternalAddress(HOST);
        listenerFactory.setDataConnectionConfiguration(dataFactory.createDataConnectionConfiguration());
        Listener listener = listenerFactory.createListener();
        serverFactory.addListener("default", listener);
        ConnectionConfigFactory connectionFactory = new ConnectionConfigFactory();
        connectionFactory.setAnonymousLoginEnabled(true);
        serverFactory.setConnectionConfig(connectionFactory.createConnectionConfig());
        // No user file: the only user is "anonymous", with no write permission.
        UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(dataDir.getAbsolutePath());
        userManager.save(anonymous);
        serverFactory.setUserManager(userManager);
        ftp = serverFactory.createServer();
        ftp.start();
        this.ftpPort = listener.getPort();

        rpc = new RpcServer(this, rpcPort);
        try {
            rpc.start();
        } catch (IOException e) {
            ftp.stop();
            throw e;
        }
    }

    /**
     * Starts both servers on 127.0.0.1, reading the laws from dataDir. A port of 0 picks a free
     * port.
     */
    public static BackendStub start(File dataDir, int rpcPort, int ftpPort) throws Exception {
        return new BackendStub(dataDir, rpcPort, ftpPort);
    }

    public String rpcUrl() {
        return "http://" + HOST + ":" + rpcPort() + "/";
    }

    public int rpcPort() {
        return rpc.getPort();
    }

    public int ftpPort() {
        return ftpPort;
    }

    /** Stops both servers; their ports are free again when this returns. */
    public void stop() {
        rpc.shutdown();
        ftp.stop();
    }

    /** Mails recorded by sendSubscriptionEmail, in order. */
    public List<String> outbox() {
        synchronized (outbox) {
            return new ArrayList<String>(outbox);
        }
    }

    /** Accounts recorded by applySubscription, in order. */
    public List<String> applications() {
        synchronized (applications) {
            return new ArrayList<String>(applications);
        }
    }

    /** Answers one call; params[0] is the device id. */
    Object call(String method, Object[] params) throws Exception {
        if ("registerAccount".equals(method)) {
            synchronized (accounts) {
                String account = str(params, 1);
                if (accounts.containsKey(account)) {
                    return "EXISTED_ACCOUNT";
                }
                accounts.put(account, str(params, 2));
                return "OK";
            }
        } else if ("loginAccount".equals(method)) {
            // A licence server's stand-in that never grants a licence: no expiry Date, ever.
            synchronized (accounts) {
                String password = accounts.get(str(params, 1));
                boolean ok = password != null && password.equals(str(params, 2));
                return new Object[] {ok ? "OK" : "FAIL", ""};
            }
        } else if ("logoutAccount".equals(method)) {
            return "OK";
        } else if ("syncLicense".equals(method)) {
            return "NO_LICENSE";
        } else if ("applySubscription".equals(method)) {
            String account = str(params, 1);
            synchronized (accounts) {
                if (!accounts.containsKey(account)) {
                    return "FAIL";
                }
            }
            synchronized (applications) {
                applications.add(account);
            }
            return "OK";
        } else if ("sendSubscriptionEmail".equals(method)) {
            synchronized (outbox) {
                outbox.add(str(params, 1));
            }
            return "OK";
        } else if ("fetchMetainfo".equals(method)) {
            StubLaws.Law law = law(params, 1);
            return new Object[] {law.ulid, law.corename, law.owner, law.level, law.effect,
                    parseDate(law.edate), law.rlrank};
        } else if ("fetchContent".equals(method)) {
            // The licence is always refused, so the content is never sent.
            StubLaws.Law law = law(params, 2);
            return new Object[] {"SERVICE-DENIAL-BY-BAD-LICENSE", law.revision};
        } else if ("ts".equals(method)) {
            return titleSearch(StubLaws.words(str(params, 1)));
        } else if ("fts".equals(method)) {
            return fulltextSearch(StubLaws.words(str(params, 1)));
        } else if ("checkDataUpdateV3".equals(method)) {
            return checkDataUpdate(integer(params, 1));
        } else if ("checkAppUpdate".equals(method)) {
            String versionName = str(params, 1);
            if (LATEST_APP_VERSION.equals(versionName)) {
                return "";
            }
            return "新版本 " + LATEST_APP_VERSION + " 可用";
        }
        throw new XmlRpcException(-32601, "no such method: " + method);
    }

    private HashMap<String, Object> titleSearch(String[] words) {
        List<Object> ids = new ArrayList<Object>();
        if (words.length > 0) {
            for (StubLaws.Law law : laws.ranked()) {
                boolean all = true;
                for (String word : words) {
                    if (!law.corename.contains(word)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    ids.add(law.ulid);
                }
            }
        }
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("content", ids.toArray());
        return result;
    }

    private HashMap<String, Object> fulltextSearch(String[] words) throws Exception {
        List<Object> content = new ArrayList<Object>();
        for (StubLaws.Law law : laws.ranked()) {
            List<Integer> hits = StubLaws.articleHits(law.xml, words);
            if (!hits.isEmpty()) {
                content.add(new Object[] {new Object[] {law.ulid, law.revision}, hits.toArray()});
            }
        }
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("content", content.toArray());
        result.put("tokens", words.clone());
        return result;
    }

    private Object[] checkDataUpdate(int dbVersion) throws IOException {
        List<Integer> updates = laws.updatesAfter(dbVersion);
        if (updates.isEmpty()) {
            return new Object[] {"数据已是最新", ""};
        }
        StringBuilder names = new StringBuilder();
        StringBuilder urls = new StringBuilder();
        for (int n : updates) {
            for (String name : laws.updateLawNames(n)) {
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append("《").append(name).append("》");
            }
            if (urls.length() > 0) {
                urls.append(";");
            }
            urls.append("ftp://" + HOST + ":" + ftpPort + "/updates/update-" + n + ".sql");
        }
        return new Object[] {"新增" + names, urls.toString()};
    }

    private StubLaws.Law law(Object[] params, int i) throws XmlRpcException {
        int ulid = integer(params, i);
        StubLaws.Law law = laws.get(ulid);
        if (law == null) {
            throw new XmlRpcException(NO_SUCH_LAW, "no such law: " + ulid);
        }
        return law;
    }

    private static String str(Object[] params, int i) {
        return i < params.length && params[i] != null ? params[i].toString() : "";
    }

    private static int integer(Object[] params, int i) throws XmlRpcException {
        Object o = i < params.length ? params[i] : null;
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            throw new XmlRpcException(400, "not an integer: " + o);
        }
    }

    private static java.util.Date parseDate(String edate) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd").parse(edate);
    }

    /**
     * The XML-RPC web server, which maps every method name to the stub. shutdown() also closes
     * the listening socket at once (WebServer alone lets it linger up to 4 s), so the port can be
     * bound again right away.
     */
    private static final class RpcServer extends WebServer
            implements XmlRpcHandlerMapping, XmlRpcHandler {
        private final BackendStub stub;
        private volatile boolean stopping;

        RpcServer(BackendStub stub, int port) throws IOException {
            super(port, InetAddress.getByName(HOST));
            this.stub = stub;
            getXmlRpcServer().setHandlerMapping(this);
            getXmlRpcServer().setErrorLogger(new XmlRpcErrorLogger() {
                @Override
                public void log(String msg, Throwable t) {
                    // Faults (such as an unknown law id) are answers, not errors.
                    if (!(t instanceof XmlRpcException)) {
                        super.log(msg, t);
                    }
                }
            });
        }

        @Override
        public XmlRpcHandler getHandler(String handlerName) {
            return this;
        }

        @Override
        public Object execute(XmlRpcRequest request) throws XmlRpcException {
            Object[] params = new Object[request.getParameterCount()];
            for (int i = 0; i < params.length; i++) {
                params[i] = request.getParameter(i);
            }
            try {
                return stub.call(request.getMethodName(), params);
            } catch (XmlRpcException e) {
                throw e;
            } catch (Exception e) {
                throw new XmlRpcException(500, e.toString(), e);
            }
        }

        @Override
        public synchronized void shutdown() {
            stopping = true;
            super.shutdown();
            ServerSocket socket = serverSocket;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }

        @Override
        public void log(Throwable error) {
            // accept() fails with "Socket closed" once shutdown has closed the socket
            if (!stopping) {
                super.log(error);
            }
        }
    }
}
