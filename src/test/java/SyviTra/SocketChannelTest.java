package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.apache.thrift.transport.TTransportException;
import org.junit.jupiter.api.Test;

/** The socket channel of the Thrift transport: through an HTTP tunnel firewall to an echo peer, and a lost peer. */
class SocketChannelTest {

	/** Serves one connection: echoes it, or (closeAtOnce) closes it. */
	private static ServerSocket peer(boolean closeAtOnce) throws Exception {
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			try (Socket s = server.accept()) {
				if (!closeAtOnce)
					s.getInputStream().transferTo(s.getOutputStream());
			} catch (Exception e) {
			}
		});
		t.setDaemon(true);
		t.start();
		return server;
	}

	/** An HTTP proxy that answers one CONNECT and then relays both ways. */
	private static ServerSocket tunnelProxy(StringBuilder request) throws Exception {
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			try (Socket client = server.accept()) {
				InputStream in = client.getInputStream();
				while (request.indexOf("\r\n\r\n") < 0)
					request.append((char) in.read());
				String[] target = request.toString().split(" ")[1].split(":");
				try (Socket up = new Socket(target[0], Integer.parseInt(target[1]))) {
					client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					Thread back = new Thread(() -> {
						try {
							up.getInputStream().transferTo(client.getOutputStream());
						} catch (Exception e) {
						}
					});
					back.start();
					in.transferTo(up.getOutputStream());
				}
			} catch (Exception e) {
			}
		});
		t.setDaemon(true);
		t.start();
		return server;
	}

	@Test
	void bytesGoThroughTheHttpTunnelFirewall() throws Exception {
		StringBuilder request = new StringBuilder();
		try (ServerSocket echo = peer(false); ServerSocket proxy = tunnelProxy(request)) {
			ClientConfig config = new ClientConfig(new ItemQuery("thrift"), true);
			config.setProperty("FirewallServer", "127.0.0.1");
			config.setProperty("FirewallPort", "" + proxy.getLocalPort());
			config.setProperty("FirewallType", "tunnel");
			config.setProperty("FirewallUser", "fw");
			config.setProperty("FirewallPassword", "pw");
			ProxyTransport channel = new ProxyTransport("127.0.0.1", echo.getLocalPort(), config, null);
			channel.open();
			byte[] hello = "hello".getBytes(StandardCharsets.US_ASCII);
			channel.write(hello, 0, 5);
			channel.flush();
			byte[] got = new byte[5];
			channel.readAll(got, 0, 5);
			assertArrayEquals(hello, got);
			assertTrue(request.toString().startsWith("CONNECT 127.0.0.1:" + echo.getLocalPort() + " "), request.toString());
			assertTrue(request.toString().contains("Proxy-Authorization: Basic Znc6cHc="), request.toString());
			channel.close();
			assertFalse(channel.isOpen());
		}
	}

	@Test
	void sendingToALostPeerIsATransportEndOfFile() throws Exception {
		try (ServerSocket gone = peer(true)) {
			ProxyTransport channel = new ProxyTransport("127.0.0.1", gone.getLocalPort(), new ClientConfig(new ItemQuery("thrift"), true), null);
			channel.open();
			for (int i = 0; i < 100 && channel.isOpen(); i++)
				Thread.sleep(20);
			channel.write(new byte[] { 1 }, 0, 1);
			ConnectionIOException err = assertThrows(ConnectionIOException.class, channel::flush);
			assertEquals(TTransportException.END_OF_FILE, err.getType());
			assertEquals(4, ExceptionFactory.getErrorType(err), "what ThriftOperations.recover reopens the session on");
		}
	}
}
