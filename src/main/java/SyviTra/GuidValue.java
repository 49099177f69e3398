package SyviTra;

/**
 * An ODBC SQLGUID read from a bound parameter buffer.
 */
class GuidValue {
	int data1;
	short data2;
	short data3;
	byte[] data4;
}
