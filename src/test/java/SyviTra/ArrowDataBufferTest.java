package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArrowDataBufferTest {
	@Test
	void handsOutChunksInIndexOrderAndStopsAtAFailedOne(@TempDir Path dir) throws Exception {
		ArrowLogger log = new ArrowLogger(TraceLogger.open(dir.resolve("trace.log").toString(), 2, "UTF-8"));
		ArrowDataBuffer buffer = new ArrowDataBuffer(log, new ChunkInfo[]{new ChunkInfo(0), new ChunkInfo(1), new ChunkInfo(2)});
		boolean[] last = new boolean[1];
		buffer.onChunk(1, new byte[]{1}, false);
		assertNull(buffer.nextChunk(last), "chunk 0 has not arrived");
		buffer.onChunk(0, new byte[]{0}, false);
		assertArrayEquals(new byte[]{0}, buffer.nextChunk(last));
		assertArrayEquals(new byte[]{1}, buffer.nextChunk(last));

		ChainedException denied = ExceptionUtils.build(new ErrorBuilder.Builder().withMessage("Server failed to authenticate the request. Make sure the value of "
			+ "Authorization header is formed correctly including the signature..").withParameter(ErrorBuilder.HTTP_STATUS_CODE, "403").build());
		buffer.onError(2, denied);
		buffer.onChunk(2, new byte[]{2}, true);
		Exception error = assertThrows(ConfigException.class, () -> buffer.nextChunk(last));
		assertNotSame(denied, error);
		assertTrue(last[0]);
	}
}
