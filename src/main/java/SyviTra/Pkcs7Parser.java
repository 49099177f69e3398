package SyviTra;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import javax.security.auth.x500.X500Principal;

/**
 * Parses a PKCS#7 / CMS ContentInfo (DER or BER) whose content is a SignedData. Input is taken
 * once the whole ContentInfo has arrived; the encapsulated content is then handed to the sink.
 */
class Pkcs7Parser {
	private static final String SIGNED_DATA = "1.2.840.113549.1.7.2";
	private final ContentSink sink;
	public CmsContentInfo contentInfo = new CmsContentInfo();
	/** The content of the ContentInfo once parsing is complete. */
	public AsnNode result = null;
	public boolean complete = false;

	public Pkcs7Parser(ContentSink sink) {
		this.sink = sink;
	}

	/** Parses data from offset if it holds the whole ContentInfo; returns the count of bytes used (0 while incomplete). */
	public int parse(byte[] data, int offset) {
		if (complete || offset >= data.length) {
			return 0;
		}
		Asn1Reader r = new Asn1Reader(data, offset);
		CmsContentInfo info = new CmsContentInfo();
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		try {
			r.beginSequence();
			info.contentType.oid = r.readObjectId();
			r.beginSequence(0xA0);
			info.content.value = info.contentType.oid.equals(SIGNED_DATA) ? readSignedData(r, content) : readNode(r);
			r.endSequence();
			r.endSequence();
		} catch (IllegalStateException | ArrayIndexOutOfBoundsException e) {
			return 0; // not all of it has arrived yet
		}
		contentInfo = info;
		result = info.content.value;
		complete = true;
		if (sink != null && content.size() > 0) {
			sink.write(content.toByteArray(), 0, content.size());
		}
		return r.getOffset() - offset;
	}

	/** Parses a whole encoding. */
	public void parseAll(byte[] data) {
		parse(data, 0);
	}

	private static AsnNode readNode(Asn1Reader r) {
		byte[] element = r.readElement();
		AsnNode node = new AsnNode();
		node.tag = element[0] & 0xFF;
		node.decode(element, 0);
		return node;
	}

	private static SignedData readSignedData(Asn1Reader r, ByteArrayOutputStream content) {
		SignedData sd = new SignedData();
		r.beginSequence();
		sd.version.value = r.readInteger();
		r.beginSequence(0x31);
		while (r.hasMore()) {
			sd.digestAlgorithms.add(readAlgorithm(r, new DigestAlgorithmId()));
		}
		r.endSequence();
		r.beginSequence();
		sd.encapContentInfo.contentType.oid = r.readObjectId();
		if (r.peekTag() == 0xA0) {
			r.beginSequence(0xA0);
			byte[] octets = readOctets(r);
			content.write(octets, 0, octets.length);
			sd.encapContentInfo.content = new OctetContent(octets);
			r.endSequence();
		} else {
			sd.encapContentInfo.content.setPresent(false);
		}
		r.endSequence();
		sd.certificates.setPresent(r.peekTag() == 0xA0);
		if (sd.certificates.isPresent()) {
			r.beginSequence(0xA0);
			while (r.hasMore()) {
				ExtendedCertificateOrCertificate cert = new ExtendedCertificateOrCertificate();
				cert.decode(r.readElement(), 0);
				sd.certificates.add(cert);
			}
			r.endSequence();
		}
		if (r.peekTag() == 0xA1) { // crls, not used
			r.beginSequence(0xA1);
			r.endSequence();
		}
		r.beginSequence(0x31);
		while (r.hasMore()) {
			sd.signerInfos.add(readSignerInfo(r));
		}
		r.endSequence();
		r.endSequence();
		return sd;
	}

	/** An OCTET STRING, primitive or constructed of segments (BER). */
	private static byte[] readOctets(Asn1Reader r) {
		if (r.peekTag() != 0x24) {
			return r.readContent(4);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		r.beginSequence(0x24);
		while (r.hasMore()) {
			out.writeBytes(readOctets(r));
		}
		r.endSequence();
		return out.toByteArray();
	}

	private static <T extends AlgorithmId> T readAlgorithm(Asn1Reader r, T id) {
		r.beginSequence();
		id.algorithm.oid = r.readObjectId();
		if (r.hasMore()) {
			id.parameters = id.algorithm.oid.equals("1.2.840.113549.1.1.10") ? readPssParameters(r) : readNode(r);
		}
		r.endSequence();
		return id;
	}

	/** RSASSA-PSS-params, with the defaults SHA-1, MGF1 with SHA-1 and salt length 20. */
	private static PssParameters readPssParameters(Asn1Reader r) {
		PssParameters pss = new PssParameters("1.3.14.3.2.26", "1.3.14.3.2.26", 20);
		r.beginSequence();
		if (r.peekTag() == 0xA0) {
			r.beginSequence(0xA0);
			readAlgorithm(r, pss.hashAlgorithm);
			r.endSequence();
		}
		if (r.peekTag() == 0xA1) {
			r.beginSequence(0xA1);
			AlgorithmId mgf = readAlgorithm(r, new AlgorithmId());
			if (mgf.parameters != null) {
				readAlgorithm(new Asn1Reader(mgf.parameters.getBytes()), pss.maskGenHash);
			}
			r.endSequence();
		}
		if (r.peekTag() == 0xA2) {
			r.beginSequence(0xA2);
			pss.saltLength.value = r.readInteger();
			r.endSequence();
		}
		r.endSequence();
		return pss;
	}

	private static CmsSignerInfo readSignerInfo(Asn1Reader r) {
		CmsSignerInfo si = new CmsSignerInfo();
		r.beginSequence();
		si.version.value = r.readInteger();
		if (r.peekTag() == 0x80) {
			si.subjectKeyIdentifier.bytes = r.readContent(0x80);
			si.issuerAndSerialNumber.issuer = new X500Principal("");
			si.issuerAndSerialNumber.serialNumber = BigInteger.ZERO;
		} else {
			r.beginSequence();
			si.issuerAndSerialNumber.issuer = new X500Principal(r.readElement());
			si.issuerAndSerialNumber.serialNumber = r.readBigInteger();
			r.endSequence();
		}
		readAlgorithm(r, si.digestAlgorithm);
		si.signedAttributes.setPresent(r.peekTag() == 0xA0);
		if (si.signedAttributes.isPresent()) {
			readAttributes(r, 0xA0, si.signedAttributes);
		}
		readAlgorithm(r, si.signatureAlgorithm);
		si.signature.bytes = r.readContent(4);
		if (r.peekTag() == 0xA1) {
			si.customUnsignedAttributes = new CmsAttributeSet();
			readAttributes(r, 0xA1, si.customUnsignedAttributes);
		}
		r.endSequence();
		return si;
	}

	private static void readAttributes(Asn1Reader r, int tag, CmsAttributeSet set) {
		set.tag = tag;
		r.beginSequence(tag);
		while (r.hasMore()) {
			r.beginSequence();
			String oid = r.readObjectId();
			set.getOrCreate(oid);
			r.beginSequence(0x31);
			while (r.hasMore()) {
				set.add(oid, r.readElement());
			}
			r.endSequence();
			r.endSequence();
		}
		r.endSequence();
	}
}
