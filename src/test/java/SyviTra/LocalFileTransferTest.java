package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Deflater;
import org.junit.jupiter.api.Test;

/** The FTP data connection against loopback sockets the test opens as the server's side. */
class LocalFileTransferTest {
	/** The provider's callback, which records the starts and ends of transfers. */
	static class Events extends ProviderCallback {
		final List<String> seen = new CopyOnWriteArrayList<>();
		volatile long done;

		Events() {
			super(null);
		}

		@Override
		void startTransfer(int direction) {
			seen.add("start " + direction);
		}

		@Override
		void transfer(int direction, long done, int percent, byte[] data) {
			this.done = done;
		}

		@Override
		void endTransfer(int direction) {
			seen.add("end " + direction);
		}
	}

	private static void await(List<String> seen, String event) throws InterruptedException {
		for (int i = 0; i < 500 && !seen.contains(event); i++)
			Thread.sleep(10);
		assertTrue(seen.contains(event), seen.toString());
	}

	@Test
	void sendsTheLocalInputOverTheAcceptedConnection() throws Exception {
		Events events = new Events();
		LocalFileTransfer transfer = new LocalFileTransfer(new TransferContext(events), null);
		byte[] data = new byte[200_000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 31);
		transfer.setState(2);
		transfer.setInput(new ByteArrayInputStream(data));
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket server = new Socket(listener.getInetAddress(), listener.getLocalPort())) {
			assertTrue(transfer.acceptConnection(listener.accept()));
			assertArrayEquals(data, server.getInputStream().readAllBytes());
		}
		assertEquals(List.of("start 0", "end 0"), events.seen);
		assertEquals(data.length, events.done);
	}

	@Test
	void receivesACompressedListingLineByLineInPassiveMode() throws Exception {
		Events events = new Events();
		TransferContext context = new TransferContext(events);
		LocalFileTransfer transfer = new LocalFileTransfer(context, null);
		transfer.setState(4);
		transfer.startFilter(true, 900);
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			transfer.setPassive(true);
			transfer.setRemoteHost(listener.getInetAddress().getHostAddress());
			transfer.setRemotePort(listener.getLocalPort());
			transfer.open(false);
			try (Socket server = listener.accept()) {
				OutputStream out = server.getOutputStream();
				Deflater deflater = new Deflater();
				byte[] buffer = new byte[1024];
				// The second line is cut between two blocks.
				for (String block : new String[] { "a.txt\r\nb.t", "xt\r\nc.txt\r\n" }) {
					deflater.setInput(block.getBytes(StandardCharsets.UTF_8));
					out.write(buffer, 0, deflater.deflate(buffer, 0, buffer.length, Deflater.SYNC_FLUSH));
					out.flush();
					Thread.sleep(50);
				}
			}
		}
		await(events.seen, "end 1");
		assertEquals(List.of("a.txt", "b.txt", "c.txt"), context.lines);
		assertNull(context.error);
	}

	@Test
	void aFailedLocalWriteEndsTheDownloadWith304() throws Exception {
		Events events = new Events();
		TransferContext context = new TransferContext(events);
		LocalFileTransfer transfer = new LocalFileTransfer(context, null);
		transfer.setState(3);
		transfer.setOutput(new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				throw new IOException("disk full");
			}
		});
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket server = new Socket(listener.getInetAddress(), listener.getLocalPort())) {
			assertTrue(transfer.acceptConnection(listener.accept()));
			server.getOutputStream().write("data".getBytes(StandardCharsets.UTF_8));
			await(events.seen, "end 1");
		}
		assertEquals(304, ((ParseException) context.error).getCode());
		assertFalse(transfer.isConnected());
	}
}
