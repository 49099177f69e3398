package SyviTra;

/**
 * The parameters of an Argon2 string-to-key (RFC 9580 3.7.1.4): passes, parallelism and memory as
 * a power of two in KiB. New ones take RFC 9580's second recommendation: 3 passes, 4 lanes, 64 MiB.
 */
class Argon2Params
{
	public int iterations = 3;
	public int parallelism = 4;
	public int encodedM = 16;
}
