/*
 * Supplies TLS sockets to the Apache HTTP client from one shared instance and one lazily created
 * SSLContext. Plain sockets are made by createSocket, then bound, connected and given a read
 * timeout in connectSocket. Layered sockets wrap an already open connection. Both paths run
 * browser-compatible hostname verification and close the socket if it fails.
 */
package br.com.obnelia.tools.communication.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * EasySSLSocketFactory.
 * 
 */
public final class EasySSLSocketFactory implements LayeredSocketFactory, SocketFactory {

	/**
	 * Constructor for EasySSLSocketFactory.
	 */
	private EasySSLSocketFactory() {
		
	}
	
	/**
	 * Singleton instance of this class.
	 */
	private static EasySSLSocketFactory sInstance;

	private SSLContext mSslcontext = null;

	/**
	 * Return an instance of SocketFactory (Singleton).
	 * 
	 * @return an instance of SocketFactory.
	 */
	public static EasySSLSocketFactory getInstance() {
		if (sInstance == null) {
			sInstance = new EasySSLSocketFactory();
		}
		return sInstance;
	}

	private static SSLContext createEasySSLContext() throws IOException {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			// Null key managers, trust managers and random source make the context use the
			// platform defaults.
			context.init(null, null, null);
			return context;
		} catch (Exception e) {
			// Any setup failure, such as TLS being unavailable, becomes an IOException carrying
			// only the original message.
			throw new IOException(e.getMessage());
		}
	}

	private SSLContext getSSLContext() throws IOException {
		if (this.mSslcontext == null) {
			this.mSslcontext = createEasySSLContext();
		}
		return this.mSslcontext;
	}

	private static void verifyHostname(final SSLSocket socket, final String host) throws IOException {
		try {
			new BrowserCompatHostnameVerifier().verify(host, socket);
		} catch (IOException e) {
			try {
				// Closing here means a rejected socket is never handed back to the caller.
				socket.close();
			} catch (IOException ignored) {
				// nothing more to do
			}
			throw e;
		}
	}

	/**
	 * Works well with apache http component library.
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public final Socket connectSocket(final Socket sock, final String host, final int port, final InetAddress localAddress, final int localPort,
			final HttpParams params) throws IOException {

		// Both values are in milliseconds; zero means no limit for the connect and read timeouts.
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		// A socket passed in must already be an SSLSocket or the cast fails.
		SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());

		// Binding happens only with a local address or a positive port; an address with port -1
		// binds to port 0, an ephemeral port.
		if ((localAddress != null) || (localPort > 0)) {
			int bindPort = localPort;
			if (localPort < 0) {
				bindPort = 0;
			}
			InetSocketAddress isa = new InetSocketAddress(localAddress, bindPort);
			sslsock.bind(isa);
		}

		sslsock.connect(remoteAddress, connTimeout);
		sslsock.setSoTimeout(soTimeout);
		// Verification follows connect because it needs the peer certificate from the connected
		// socket.
		verifyHostname(sslsock, host);
		return sslsock;

	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public final Socket createSocket() throws IOException {
		return getSSLContext().getSocketFactory().createSocket();
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public final boolean isSecure(final Socket sock) {
		// Every socket is reported as secure, whatever is passed.
		return true;
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public final Socket createSocket(final Socket sock, final String host, final int port, final boolean autoClose) throws IOException {
		SSLSocket sslsock = (SSLSocket) this.getSSLContext().getSocketFactory().createSocket(sock, host, port, autoClose);
		verifyHostname(sslsock, host);
		return sslsock;
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public final boolean equals(final Object obj) {
		// Equality by exact class makes all instances equal, matching hashCode below.
		return ((obj != null) && obj.getClass().equals(EasySSLSocketFactory.class));
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public final int hashCode() {
		return EasySSLSocketFactory.class.hashCode();
	}
}
