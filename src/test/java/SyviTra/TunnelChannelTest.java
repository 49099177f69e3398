package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The SSH tunnel channel: to an echo peer through an SSH server on loopback, and a refused login. */
class TunnelChannelTest {
	private SshServer sshd;
	private ServerSocket echo;

	@BeforeEach
	void start() throws Exception {
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(0);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		sshd.setPasswordAuthenticator((user, password, session) -> "tun".equals(user) && "secret".equals(password));
		sshd.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
		sshd.start();
		echo = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			try (Socket s = echo.accept()) {
				s.getInputStream().transferTo(s.getOutputStream());
			} catch (Exception e) {
			}
		});
		t.setDaemon(true);
		t.start();
	}

	@AfterEach
	void stop() throws Exception {
		sshd.stop(true);
		echo.close();
	}

	private TunnelChannel channel(String password) {
		ClientConfig config = new ClientConfig(new ItemQuery("thrift"), true);
		config.setProperty("SSHServer", "127.0.0.1");
		config.setProperty("SSHPort", "" + sshd.getPort());
		config.setProperty("SSHUser", "tun");
		config.setProperty("SSHPassword", password);
		config.setProperty("SSHAuthMode", "Password");
		return new TunnelChannel("127.0.0.1", echo.getLocalPort(), config, null);
	}

	@Test
	void bytesGoThroughTheSshServer() throws Exception {
		TunnelChannel channel = channel("secret");
		channel.open();
		byte[] hello = "hello".getBytes(StandardCharsets.US_ASCII);
		channel.write(hello, 0, 5);
		channel.flush();
		byte[] got = new byte[5];
		channel.readAll(got, 0, 5);
		assertArrayEquals(hello, got);
		channel.close();
		assertFalse(channel.isOpen());
	}

	@Test
	void aRefusedLoginIsATransportError() {
		ConnectionIOException err = assertThrows(ConnectionIOException.class, () -> channel("wrong").open());
		assertTrue(err.getMessage().contains("Auth"), err.getMessage());
	}
}
