package SyviTra;

import java.math.BigInteger;

/**
 * OCSPResponse ::= SEQUENCE { responseStatus ENUMERATED, responseBytes [0] EXPLICIT ResponseBytes OPTIONAL }
 */
class OcspResponse {
	public int status = -1;
	public ResponseBytes responseBytes = null;

	/** ResponseBytes ::= SEQUENCE { responseType OBJECT IDENTIFIER, response OCTET STRING } */
	static class ResponseBytes {
		public String responseType = "";
		public BasicOcspResponse response = null;
	}

	public void decode(Asn1Reader r) {
		r.beginSequence();
		status = new BigInteger(r.readContent(0x0A)).intValue();
		if (r.peekTag() == 0xA0) {
			r.beginSequence(0xA0);
			r.beginSequence();
			responseBytes = new ResponseBytes();
			responseBytes.responseType = r.readObjectId();
			byte[] body = r.readBytes();
			if (responseBytes.responseType.equals("1.3.6.1.5.5.7.48.1.1")) {
				responseBytes.response = new BasicOcspResponse();
				responseBytes.response.decode(new Asn1Reader(body));
			}
			r.endSequence();
			r.endSequence();
		}
		r.endSequence();
	}

	public String getStatusText() {
		switch (status) {
			case 0: return "successful";
			case 1: return "malformedRequest";
			case 2: return "internalError";
			case 3: return "tryLater";
			case 5: return "sigRequired";
			case 6: return "unauthorized";
			default: return "Unknown response status: " + status;
		}
	}
}
